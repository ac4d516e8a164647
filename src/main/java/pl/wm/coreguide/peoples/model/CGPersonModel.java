/*
 * Person row built from one database cursor row or from explicit values, with text getters that
 * turn null into an empty string. The photo value is kept twice: raw as the short name, and
 * expanded into a file URL under the app's data directory. That URL is built from the package name
 * and MetadataInfo.appID.
 */
package pl.wm.coreguide.peoples.model;

import android.content.Context;
import android.database.Cursor;

import pl.wm.coreguide.metadatainfo.MetadataInfo;

public class CGPersonModel extends CGPersonBase {

    private static final String CGPersonModelID = "id";
    private static final String CGPersonModelGroup = "group_name";
    private static final String CGPersonModelRole = "role";
    private static final String CGPersonModelPerson = "person";
    private static final String CGPersonModelDescription = "description";
    private static final String CGPersonModelThumb = "photo";

    private String group_name;
    private String role;
    private String person;
    private String description;
    private String thumb_full_url;
    private String thumb_short;
    private int id;



    /**
     * The cursor must be positioned on a row that has the id, group_name, role, person,
     * description and photo columns.
     */
    public CGPersonModel(Cursor c, Context context) {
        this(c.getInt(c.getColumnIndex(CGPersonModelID)),
                c.getString(c.getColumnIndex(CGPersonModelGroup)),
                c.getString(c.getColumnIndex(CGPersonModelRole)),
                c.getString(c.getColumnIndex(CGPersonModelPerson)),
                c.getString(c.getColumnIndex(CGPersonModelDescription)),
                c.getString(c.getColumnIndex(CGPersonModelThumb)),
                context);
    }

    public CGPersonModel(int idPersom, String group_name, String role, String person, String description, String thumb, Context context) {
        this.id = idPersom;
        this.group_name = group_name;
        this.role = role;
        this.person = person;
        this.description = description;
        // Needs a non-null context, because the package name and app id become part of the path.
        this.thumb_full_url = setThumbURL(thumb, context);
        this.thumb_short = thumb;
    }

    @Override
    public int classType() {
        return TYPE_PERSON;
    }

    public String getGroupName() {
        return emptyStringIfNull(group_name);
    }

    public String getRole() {
        return emptyStringIfNull(role);
    }


    public String getName() {
        return emptyStringIfNull(person);
    }

    public String getDescription() {
        return emptyStringIfNull(description);
    }

    public String getThumbUrl() {
        return thumb_full_url;
    }

    /**
     * Treats both null and the literal text NULL, in any letter case, as no photo, so callers only
     * need to check for null.
     */
    public String getThumbShortUrl() {
        if (thumb_short == null || thumb_short.equalsIgnoreCase("NULL")) {
            return null;
        }
        return thumb_short;
    }


    public int getId() {
        return id;
    }

    private String setThumbURL(String thumb, Context context) {
        // A null thumb still gives a full path ending in peoples_thumb_, so getThumbUrl never
        // returns null once the object is built.
        return "file://data/data/" + context.getPackageName() + "/temp" + MetadataInfo.appID(context) + "/peoples_thumb_" + emptyStringIfNull(thumb);
    }

    private static String emptyStringIfNull(String in) {
        return (in == null) ? "" : in;
    }

}
