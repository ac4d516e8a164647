/*
 * Carries the fields of a push notification, which are read from an incoming Bundle, and lets the
 * object travel between Android components as a Parcel. The Bundle constructor turns the
 * "push_type" string into a GCM_TYPE. The Parcel constructor and writeToParcel must handle the
 * fields in the same order: id, title, image, message, url, time, then the type ordinal.
 */
package pl.wm.gcm.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GcmMessage implements Parcelable {

    public static final String TAG = "GcmMessage";

    private static final String typeEvents = "events";
    private static final String typeNews = "news";

    /**
     * The parcel stores only the ordinal, so the constant order here decides which type a stored
     * integer reads back as.
     */
    public static enum GCM_TYPE {GCM_STANDARD, GCM_EVENTS, GCM_NEWS};

    public String image;
    public String title;
    public String message;
    public String url;
    public String time;
    public GCM_TYPE type;
    private String id;

    public GcmMessage() {}

    public GcmMessage(Bundle extras) {
        id = extras.getString("id");
        image = extras.getString("image");
        title = extras.getString("title");
        message = extras.getString("message");
        url = extras.getString("url");
        time = extras.getString("time");
        type = gcmTypeFromString(extras.getString("push_type"));
    }


    /**
     * Parses id as an integer, so an id of "42" yields 42. A missing id gives 1. A non-numeric id
     * makes Integer.valueOf throw NumberFormatException.
     */
    public int getNotifiId() {
        if (id != null)
            return Integer.valueOf(id);
        return 1;
    }

    public GcmMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        message = in.readString();
        url = in.readString();
        time = in.readString();
        // Indexes values() with the ordinal that writeToParcel wrote.
        type = GCM_TYPE.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeString(time);
        // The Bundle constructor always sets type, because gcmTypeFromString never returns null.
        dest.writeInt(type.ordinal());
    }

    public static final Creator<GcmMessage> CREATOR = new Creator<GcmMessage>() {
        public GcmMessage createFromParcel(Parcel in) {
            return new GcmMessage(in);
        }

        public GcmMessage[] newArray(int size) {
            return new GcmMessage[size];
        }
    };

    /**
     * Matching ignores case, so "EVENTS" and "events" both give GCM_EVENTS. Null or any
     * unrecognised string gives GCM_STANDARD.
     */
    private GCM_TYPE gcmTypeFromString(String stringType) {
        if (stringType == null) {
            return GcmMessage.GCM_TYPE.GCM_STANDARD ;
        }
        if (stringType.equalsIgnoreCase(typeEvents)) {
            return GcmMessage.GCM_TYPE.GCM_EVENTS;
        } else if (stringType.equalsIgnoreCase(typeNews)) {
            return GcmMessage.GCM_TYPE.GCM_NEWS;
        }
        return GcmMessage.GCM_TYPE.GCM_STANDARD;
    }

}
