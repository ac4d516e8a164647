/*
 * Holds one trail point as strings and draws it as a numbered map pin. Parcelling writes seven
 * string values in a fixed order, and the parcel constructor reads them back in that same order.
 * The position is parsed from the latitude and longitude text each time it is asked for. The two
 * bitmap methods differ only in icon style: blue for the default pin and red for the selected one.
 */
package pl.wm.coreguide.trail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

public class CGTrailPointObject implements Parcelable {
    String id, latitude, longitude, name, description, order, Object_id;

    /**
     * The parameters put longitude before latitude. The fields and the parcel order put latitude
     * first, so callers must pass longitude as the second argument.
     */
    public CGTrailPointObject(String id, String longitude, String latitude, String name, String description, String order, String object_id) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.description = description;
        this.order = order;
        Object_id = object_id;
    }

    public CGTrailPointObject(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        latitude = (String) in.readValue(String.class.getClassLoader());
        longitude = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        order = (String) in.readValue(String.class.getClassLoader());
        Object_id = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(name);
        dest.writeValue(description);
        dest.writeValue(order);
        dest.writeValue(Object_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {

        return name == null ? "" : name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public LatLng getPosition() {
        // Both strings must hold decimal numbers such as "52.23". Double.valueOf throws
        // NumberFormatException for other text and NullPointerException for null.
        return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    /**
     * k is passed straight to the default bitmap, so -1 labels the pin with the stored order and
     * any other value labels it with k.
     */
    public MarkerOptions getMarker(Context context, int k) {
        MarkerOptions mo = new MarkerOptions();

        mo.position(getPosition());
        mo.icon(BitmapDescriptorFactory.fromBitmap(getDefaultBitmap(context, k)));

        return mo;
    }

    public Bitmap getDefaultBitmap(Context context, int k) {
        // Each call builds its own generator, so the style set here applies only to this icon.
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setStyle(IconGenerator.STYLE_BLUE);
        Bitmap pin = null;
        // With k = -1 the stored order text becomes the label. Otherwise k is shown, so k = 3
        // gives a pin labelled 3.
        if (k == -1)
            pin = iconGenerator.makeIcon(order);
        else
            pin = iconGenerator.makeIcon(Integer.toString(k));

        return pin;
    }

    public Bitmap getSelectedBitmap(Context context, int k) {
        // Uses the same labelling rule as getDefaultBitmap, with a red style in place of blue.
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setStyle(IconGenerator.STYLE_RED);
        Bitmap pin = null;
        if (k == -1)
            pin = iconGenerator.makeIcon(order);
        else
            pin = iconGenerator.makeIcon(Integer.toString(k));
        return pin;
    }

    public static final Parcelable.Creator<CGTrailPointObject> CREATOR = new Parcelable.Creator<CGTrailPointObject>() {
        @Override
        public CGTrailPointObject createFromParcel(Parcel source) {
            return new CGTrailPointObject(source);
        }

        @Override
        public CGTrailPointObject[] newArray(int size) {
            return new CGTrailPointObject[size];
        }
    };
}
