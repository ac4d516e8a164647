package pl.wm.coreguide.models;

import android.content.Context;

import pl.wm.coreguide.database.DatabaseControlReadOnly;

/**
 * One event as the server sends it (event-read); the field names are the JSON names and the
 * Ev_events columns.
 */
public class EventModel {

    public String id;
    public String is_promo;
    public String name;
    public String description;
    public String latitude;
    public String longitude;
    public String date_from;
    public String date_to;
    public String photo;
    public String photo_path;
    public String active;
    public String promo_lead;
    public String ev_type;
    public String place_name;

    /**
     * Inserts the event into Ev_events, or updates the row with the same id.
     */
    public void save(Context context) {
        new DatabaseControlReadOnly(context).addEvent(this);
    }
}
