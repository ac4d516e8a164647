/*
 * Holds one trail and its ordered list of points, and carries both between Android components as a
 * Parcelable. The parcel constructor reads values in the same order that writeToParcel writes
 * them, so the two must change together. The getters turn a null name or description into an empty
 * string. They also build two displayable forms of the trail: a polyline from the coordinates
 * string and a numbered list of point names.
 */
package pl.wm.coreguide.trail.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.other.Operations;

public class CGTrailObject implements Parcelable {
	String id, name, description, coordinates, length;
	List<CGTrailPointObject> points;

	public CGTrailObject(String id, String n, String desc, String coords, String length, List<CGTrailPointObject> points) {
		this.id = id;
		name = n;
		description = desc;
		coordinates = coords;
		this.points = points;
		this.length = length;

	}

	/**
	 * Reads id, name, description, coordinates, length and then the list. If either side changes
	 * this order, fields receive each other's values without an error.
	 */
	public CGTrailObject(Parcel in) {

		this.id = (String) in.readValue(String.class.getClassLoader());
		this.name = (String) in.readValue(String.class.getClassLoader());
		this.description = (String) in.readValue(String.class.getClassLoader());
		this.coordinates = (String) in.readValue(String.class.getClassLoader());
		this.length = (String) in.readValue(String.class.getClassLoader());

		// The list is created first because readList adds elements into an existing list. The
		// point class loader lets each element be rebuilt through that class's CREATOR.
		points = new ArrayList<CGTrailPointObject>();
		in.readList(points, CGTrailPointObject.class.getClassLoader());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeValue(id);
		dest.writeValue(name);
		dest.writeValue(description);
		dest.writeValue(coordinates);
		dest.writeValue(length);
		dest.writeList(points);

	}

	public String getId() {
		return id;
	}

	public List<CGTrailPointObject> getPoints() {
		return points;
	}

	public PolylineOptions getPolyline() {
		// A null coordinates string gives an empty PolylineOptions, so callers can add the result
		// to a map without a null check.
		return coordinates == null ? new PolylineOptions() : Operations.getTrail(coordinates);
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getLength() {

		// The check ignores case, so NULL, null or Null all return null, and a missing length also
		// stays null.
		return length != null ? (length.equalsIgnoreCase("NULL") ? null : length) : length;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public String imageName() {
		return id + "_3.png";
	}

	public CharSequence getTrailPointsDescription() {
		CharSequence result = null;
		// With no points the method returns null, not an empty string.
		if (points.size() == 0) {

		} else {
			result = "";
			for (int i = 0; i < points.size(); i++) {
				CGTrailPointObject object = points.get(i);
				String ending = "";
				// For points A, B and C the result is "1. A", a newline, "2. B", a newline, "3.
				// C". Each number prefix is bold and 1.1 times larger, and no newline follows the
				// last name.
				SpannableString ss1 = new SpannableString((i + 1) + ". ");
				ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), 0);
				ss1.setSpan(new RelativeSizeSpan(1.1f), 0, ss1.length(), 0);
				if (i != points.size() - 1) {
					ending = '\n' + "";
				}
				// TextUtils.concat keeps the spans of its parts, which plain string concatenation
				// would drop.
				result = TextUtils.concat(result, ss1, object.getName(), ending);

			}

		}

		return result;
	}

	public static final Parcelable.Creator<CGTrailObject> CREATOR = new Parcelable.Creator<CGTrailObject>() {
		@Override
		public CGTrailObject createFromParcel(Parcel source) {
			return new CGTrailObject(source);
		}

		@Override
		public CGTrailObject[] newArray(int size) {
			return new CGTrailObject[size];
		}
	};
}
