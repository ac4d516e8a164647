/*
 * Holds one event or promo record as strings and turns them into display values. The promo
 * constructor fills only id, lead, dates and photo path; the full constructor reuses it and adds
 * place, text, type, community and photo. Instances travel between components as Parcelable,
 * writing and reading the same fourteen values in the same order. Getters convert raw strings on
 * demand: coordinates and community id are parsed, missing texts become empty, and getEventTime
 * and htmlDescription assemble dates and HTML from the stored fields.
 */
package pl.wm.coreguide.events;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

public class CGEventObject implements Parcelable{
	// Main id
	public String id;

	public String description;
	public String name;
	public String date_from;
	public String date_to;
	public String photo_path;
	public String promo_lead;
	public String type;
	
	private String id_place_objects;
	private String longitude;
	private String latitude;
	private String placeName;
	private String community_id;
	private String photo;
	
	/**
	 * Month names shared by all instances; filled from the first context passed to months() and
	 * reused afterwards.
	 */
	private static String[] months;

	/**
	 * constructor for promo
	 * @param id
	 * @param promo_lead
	 * @param date_from
	 * @param date_to
	 * @param photo_path
	 */
	public CGEventObject(String id, String promo_lead, String date_from, String date_to, String photo_path) {
		this.id = id;
		this.promo_lead = promo_lead;
		this.date_from = date_from;
		this.date_to = date_to;
		this.photo_path = photo_path;
	}

	/**
	 * 
	 * @param id
	 * @param id_place_objects - null is reported as -1
	 * @param description
	 * @param name
	 * @param date_from
	 * @param date_to
	 * @param photo_path
	 * @param longitude
	 * @param latitude
	 * @param placeName
	 * @param type
	 * @param community_id
	 * @param photo
	 */
	public CGEventObject(String id, String id_place_objects, 
			String description, String name, 
			String date_from, String date_to, String photo_path, 
			String longitude, String latitude, String placeName, 
			String type,
			String community_id,
			String photo) {
		
		// promo_lead stays null for full events.
		this(id, null, date_from, date_to, photo_path);
		this.id_place_objects = id_place_objects;
		this.description = description;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.placeName = placeName;
		this.type = type;
		this.community_id = community_id;
		this.photo = photo;
	}
	
	public static final Parcelable.Creator<CGEventObject> CREATOR = new Parcelable.Creator<CGEventObject>() {

		public CGEventObject createFromParcel(Parcel source) {
			return new CGEventObject(source);
		}

		public CGEventObject[] newArray(int size) {
			return new CGEventObject[size];
		}
	};
	
	/**
	 * Must read in exactly the order writeToParcel writes; a new field has to go at the same
	 * position in both.
	 */
	public CGEventObject(Parcel in) {
		id = (String) in.readValue(String.class.getClassLoader());
		promo_lead = (String) in.readValue(String.class.getClassLoader());
		date_from = (String) in.readValue(String.class.getClassLoader());
		date_to = (String) in.readValue(String.class.getClassLoader());
		photo_path = (String) in.readValue(String.class.getClassLoader());
		
		id_place_objects = (String) in.readValue(String.class.getClassLoader());
		description = (String) in.readValue(String.class.getClassLoader());
		name = (String) in.readValue(String.class.getClassLoader());
		longitude = (String) in.readValue(String.class.getClassLoader());
		latitude = (String) in.readValue(String.class.getClassLoader());
		placeName = (String) in.readValue(String.class.getClassLoader());
		type = (String) in.readValue(String.class.getClassLoader());
		community_id = (String) in.readValue(String.class.getClassLoader());
		photo = (String) in.readValue(String.class.getClassLoader());
	}
	
	@Override
	public int describeContents() { return 0; }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(promo_lead);
		dest.writeValue(date_from);
		dest.writeValue(date_to);
		dest.writeValue(photo_path);
		
		dest.writeValue(id_place_objects);
		dest.writeValue(description);
		dest.writeValue(name);
		dest.writeValue(longitude);
		dest.writeValue(latitude);
		dest.writeValue(placeName);
		dest.writeValue(type);
		dest.writeValue(community_id);
		dest.writeValue(photo);
	}
	
	public String getIdPlaceObjects() {
		// A null place reference is reported as the string -1.
		return id_place_objects == null ? "-1" : id_place_objects;
	}
	
	public LatLng getCoordinate() {
		// Both strings must hold numbers; a null or non-numeric value makes Double.valueOf throw.
		return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
	}
	
	public String getPlaceName() {
		return emptyStringIfNull(placeName);
	}
	
	public String getImageThumbPath(Context context) {
		// A null photo, or one holding the text null, leaves the path ending in events_thumb_ with
		// no file name.
		return "file://data/data/" + context.getPackageName() + "/temp" + MetadataInfo.appID(context) + "/events_thumb_" + emptyStringIfNull(photo);
	}

	public int getCommunityId() {
		// Missing community becomes 0; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		return community_id == null ? 0 : Integer.valueOf(community_id);
	}

    public String getTypeName() {
		return emptyStringIfNull(type);
	}

    public String getEventTime(Context context) {
		if (context == null) {
			return null;
		}
		
		// Dates are read by fixed positions: characters 0-1 day, 3-4 month, 6-9 year, so each date
		// needs at least ten characters. Month digits 03 give index 2 and the name from
		// R.string.march.
		String monthFromName = months(context)[Integer.valueOf(date_from.substring(3, 5))-1];
		String monthToName = months(context)[Integer.valueOf(date_to.substring(3, 5))-1];

		String newFromDate = date_from.substring(0, 2) + " " + monthFromName + " " +date_from.substring(6, 10);
		String newToDate = date_to.substring(0, 2) + " " + monthToName + " " + date_to.substring(6, 10);
		
		// When start and end format the same, one line is shown; otherwise the end date follows on
		// a second line.
		if (!newFromDate.equalsIgnoreCase(newToDate)) {
			newFromDate += "\n" + newToDate;
		}
		return newFromDate;
	}

	private static String emptyStringIfNull(String in) {
		if (in == null) {
			in = "";
		}
		// the literal text "null" is treated as empty too
		else if (in.equalsIgnoreCase("null")) {
			in = "";
		}
		
		return in;
	}

	private static String[] months(Context context) {
		// Filled once; later calls return the same array whatever context is passed.
		if (months == null) {
			months = new String[12];
			months[0] = context.getResources().getString(R.string.january);
			months[1] = context.getResources().getString(R.string.february);
			months[2] = context.getResources().getString(R.string.march);
			months[3] = context.getResources().getString(R.string.april);
			months[4] = context.getResources().getString(R.string.may);
			months[5] = context.getResources().getString(R.string.june);
			months[6] = context.getResources().getString(R.string.july);
			months[7] = context.getResources().getString(R.string.august);
			months[8] = context.getResources().getString(R.string.september);
			months[9] = context.getResources().getString(R.string.october);
			months[10] = context.getResources().getString(R.string.november);
			months[11] = context.getResources().getString(R.string.december);
		}
		return months;
	}

	public String htmlDescription() {
		
		String html = description;
		
		// Equal dates give one heading and different ones give the range form. description,
		// date_from and date_to must be non-null here.
		String date = date_from.equalsIgnoreCase(date_to) ? "<h4>"+date_from+"</h4>" : "<h4>od "+date_from+" do "+date_to+"</h4>";
		
		// A description starting with <! is treated as a full document, and fields are inserted
		// into its body. Each insert goes right after <body>, so the last one ends up first: the
		// result order is name, place, date, the same as the other branch. replace changes every
		// <body> occurrence.
		if(description.startsWith("<!")) {
			html = html.replace("<body>", "<body>" + date);
			html = html.replace("<body>", "<body><h5>" + getPlaceName() + "</h5>");
			html = html.replace("<body>", "<body><h2>" + name + "</h2>");
			html = html.replace("</body>", "<img src=\""+photo_path+"\" style=\"max-width:100%; height:auto\"></body>");
			return html;
		} else {
			
			// A plain fragment is wrapped in a minimal page whose style keeps long words and
			// images within the width.
			String start = "<html><head>"
					+ "<style>body{ max-width: 100%; word-wrap: break-word; } h2, h5, h4 {margin: 5px 0} </style>"
					+ "</head><body>";
			String end = "</body></html>";
			
			html = start
					+ "<h2>"+name+"</h2>"
					+ "<h5>"+getPlaceName()+"</h5>"
					+ date
					+ "<div>"+description+"</div><br/>"
					+ "<img src=\""+photo_path+"\" style=\"max-width:100%; height:auto\">"
					+ end;
		}
		
		return html;
	}
}
