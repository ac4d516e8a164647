/*
 * Reads the guide's bundled SQLite database and turns its rows into what the screens show:
 * subcategory arrays, place/lake/trail lists sorted by distance with optional section headers, map
 * marker option maps, trail polylines, people lists, event data and HTML "about" pages. Most query
 * methods call open(), run raw queries, build the result and call close(), so the database field
 * only holds a live connection inside one call. Methods that need getVersion(), getEvent() or
 * getTrail() call them before their own open(), or after their own close(), because those helpers
 * open and close the same field. Distances are measured from the static current location, which
 * inCommunity() sets. Several queries pick their column lists by comparing the Version table's
 * u_date with fixed thresholds.
 */
package pl.wm.coreguide.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;

import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.wm.coreguide.R;
import pl.wm.coreguide.events.CGEventObject;
import pl.wm.coreguide.lokalizacja.GPSTrackerTheBestLocation;
import pl.wm.coreguide.main.GroupItem;
import pl.wm.coreguide.main.Item;
import pl.wm.coreguide.main.ManagerPunktow;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.OpisObiektu;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.coreguide.main.SectionItem;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.models.EventModel;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.peoples.model.CGPersonBase;
import pl.wm.coreguide.peoples.model.CGPersonCategoryModel;
import pl.wm.coreguide.peoples.model.CGPersonModel;
import pl.wm.coreguide.plots.CGPlot;
import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

public class DatabaseControlReadOnly {
    private Context context;
    /**
     * Holds a live connection only between open() and close(). Being protected, it is reachable
     * from subclasses, which must likewise open before use and close afterwards.
     */
    protected SQLiteDatabase database;
    /**
     * Replaced by a new helper on every open(). close() dereferences it, so calling close() before
     * any open() throws NullPointerException.
     */
    private BaseDatabaseHelper dbHelper;

    /**
     * Static, so every instance shares one reference point. inCommunity() sets it, and the list
     * builders pass it to Operations.getDistance. It stays null until inCommunity() has run at
     * least once.
     */
    static Location current;
    /**
     * Synthetic subcategory ids. getSubcategories() emits Podkategoria entries with these ids for
     * lakes (LAKE_ID) and trails (TRAIL_ID). The list builders then look for these ids in
     * ManagerPunktow.getIdiki() and check the status flag to decide whether the lake and trail
     * groups are shown.
     */
    static int LAKE_ID = 300;
    static int TRAIL_ID = 400;

    /**
     * Fallback icon resource, used when IconNameProvider returns -1 for a subcategory or a marker.
     * Only the two-argument constructor assigns it, so after the one-argument constructor it stays
     * 0.
     */
    int markers;

    /**
     * Leaves markers at 0. Methods that fall back to the field then pass 0 as the icon resource.
     */
    public DatabaseControlReadOnly(Context context) {
        this.context = context;
    }

    public DatabaseControlReadOnly(Context context, String in) {
        this.context = context;
        // A null category defaults to "1". A non-numeric string makes Integer.valueOf throw
        // NumberFormatException. Numbers outside 1–6 match no case and leave markers at 0.
        // Example: "3" selects R.drawable.new_handel and "6" selects R.drawable.new_ciekawe.
        switch (Integer.valueOf(in != null ? in : "1")) {
            case 1:
                markers = R.drawable.new_nocleg;
                break;
            case 2:
                markers = R.drawable.new_gastro;
                break;
            case 3:
                markers = R.drawable.new_handel;
                break;
            case 4:
                markers = R.drawable.nad_woda;
                break;
            case 5:
                markers = R.drawable.new_lad;
                break;
            case 6:
                markers = R.drawable.new_ciekawe;
                break;
        }

    }

    /**
     * Creates a fresh helper for the file named after MetadataInfo.databaseName; a name "x" gives
     * "db_x.db", with "db_x.zip" passed alongside. It then takes the readable database and returns
     * this, so callers can chain calls.
     */
    public DatabaseControlReadOnly open() throws SQLiteException {
        dbHelper = new BaseDatabaseHelper(context,
                "db_" + MetadataInfo.databaseName(context) + ".db", "db_" + MetadataInfo.databaseName(context) + ".zip");
        database = dbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes the handle and helper from the last open(). It must follow an open() because both
     * fields are dereferenced.
     */
    public void close() {
        database.close();
        dbHelper.close();
    }

    //stara metoda parsowania
    private ArrayList<String[]> getInfoOld() {
        // Produces a flat list for a sectioned view. A row starting with "0" is a group header
        // holding an image code and a localized title. A row starting with "1" is an entry holding
        // name, phone and description.
        open();
        ArrayList<String[]> inf = new ArrayList<String[]>();
        // image and describeImage are parallel arrays: position k holds the image code and title
        // for group id k + 1.
        String[] image = {"9", "8", "a", "b"};
        String[] describeImage = {context.getResources().getString(R.string.alert_phones), context.getResources().getString(R.string.hospitals), context.getResources().getString(R.string.police), context.getResources().getString(R.string.taxi)};

        Cursor c = database.rawQuery("SELECT id_grupy, nazwa, telefon, opis FROM Geo_community_info ORDER BY id_grupy, nazwa;", null);
        if (c.moveToFirst()) {
            int temp_id_grupy = -1;
            do {
                // Rows are ordered by id_grupy, so a rising id marks the start of a new group and
                // adds one header before that group's first entry. Ids 1 to 4 pick entries 0 to 3;
                // larger ids fall back to entry 0. Example: id_grupy 2 gives image[1] with the
                // R.string.hospitals title. Ids below 1 would index -1, so the table is expected
                // to hold ids of 1 or more.
                if (temp_id_grupy < c.getInt(0)) {
                    temp_id_grupy = c.getInt(0);
                    inf.add(new String[]{"0", image[temp_id_grupy <= 4 ? temp_id_grupy - 1 : 0], describeImage[temp_id_grupy <= 4 ? temp_id_grupy - 1 : 0]});
                }
                inf.add(new String[]{"1", c.getString(1), c.getString(2), c.getString(3)});
            } while (c.moveToNext());
        }
        c.close();
        close();
        return inf;
    }

    /**
     * Uses the same row shapes as getInfoOld, with two differences. The header title comes from
     * group_id_name in the database. Each entry carries a fifth field: the community name when
     * sort_by_community is set, otherwise the empty string selected as ''.
     */
    private ArrayList<String[]> getInfoNew(boolean sort_by_community) {
        open();
        ArrayList<String[]> inf = new ArrayList<String[]>();
        String[] image = {"9", "8", "a", "b"};

        // The constant '' keeps seven columns in both query forms, so the loop below can always
        // read column 6.
        String query = "SELECT id_grupy, nazwa, telefon, opis, group_id_name, Geo_community_com_id, '' FROM Geo_community_info ORDER BY id_grupy, nazwa;";
        if (sort_by_community) {
            // The LEFT JOIN keeps entries whose community id has no Geo_community row; their
            // com_name comes back null. Within each group, entries are ordered by community name
            // and then by entry name.
            query = "SELECT id_grupy, nazwa, telefon, opis, group_id_name, Geo_community_com_id, Geo_community.com_name FROM Geo_community_info LEFT JOIN Geo_community ON Geo_community_info.Geo_community_com_id = Geo_community.com_id  ORDER BY id_grupy, Geo_community.com_name, nazwa;";
        }
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            int temp_id_grupy = -1;
            do {
                if (temp_id_grupy < c.getInt(0)) {
                    temp_id_grupy = c.getInt(0);
                    // The header title is read from the first row of each group, since every row
                    // of a group is expected to share the same group_id_name.
                    inf.add(new String[]{"0", image[temp_id_grupy <= 4 ? temp_id_grupy - 1 : 0], c.getString(4)});
                }
                inf.add(new String[]{"1", c.getString(1), c.getString(2), c.getString(3), c.getString(6)});
            } while (c.moveToNext());
        }
        c.close();
        close();
        return inf;
    }

    public ArrayList<String[]> getInfo(boolean sort_by_community) {
        // getVersion() opens and closes the database itself, so it runs before either parser opens
        // it. An empty Version table yields "0", which is below the threshold and selects the old
        // parser.
        long dbV = Long.valueOf(this.getVersion());
        if(dbV >= 1411463717)
            return getInfoNew(sort_by_community);
        else
            return getInfoOld();
    }

    //pozyskiwanie informacji o "O miejscowości" z bazy danych
    //stare parsowanie
    public String getAboutCommunityOld(String id) {
        open();
        // Parameters whose param_code equals "description" (ignoring case) are held back and
        // placed after the divider; if several match, the last one wins. Every other parameter
        // becomes a two-column table row, with the value cell styled by the #dane rule.
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><style>html, body { background-color:#FFF; font-family:Arial; font-size: 1.0 em;}table tr, table td { font-family:Arial; font-size: 3.2vw;}#dane {font-weight: bold;}</style><body>", opis = "";
        Cursor c1 = null;
        if (id != null) {
            // A community id selects that community's parameters. A null id falls back to the
            // Application_info table, which has the same columns. The id is spliced into the SQL
            // text, so it has to be a numeric string.
            c1 = database.rawQuery("SELECT id,param_name,description,param_code From Geo_community_params WHERE com_id=" + id + " ORDER BY id ASC;", null);
        } else {
            c1 = database.rawQuery("SELECT id,param_name,description,param_code From Application_info ORDER BY id ASC;", null);
        }
        // The table element is opened only when at least one row exists, so an empty result
        // produces no table markup.
        if (c1.moveToFirst()) {
            text += "<table>";
            do {
                if (c1.getString(3).equalsIgnoreCase("description"))
                    opis = c1.getString(2);
                else
                    text += "<tr><td>" + c1.getString(1) + "</td><td id=\"dane\">" + c1.getString(2) + "</td></tr>";
            } while (c1.moveToNext());
            text += "</table>";
        }
        c1.close();
        close();
        // Appended whether or not rows came back, so an empty result still ends with the divider
        // followed by an empty description.
        text += "<div style=\"border-top: 1px dashed #333333; height: 2px; overflow: hidden; margin-top: 5px; margin-bottom: 5px;\"></div>" + opis;
        text += "</body></html>";
        return text;
    }

    public String getAboutCommunity(String id) {
        // An application id equal to "42" (ignoring case) uses the styling of
        // getAboutCommunityElk; every other id uses getAboutCommunityOld. Both variants treat id
        // the same way, including null.
        return MetadataInfo.appID(context).equalsIgnoreCase("42") ? getAboutCommunityElk(id) : getAboutCommunityOld(id);
    }

    //pozyskiwanie informacji o "O miejscowości" z bazy danych
    public String getAboutCommunityElk(String id) {
        open();
        // Handles rows exactly as getAboutCommunityOld does; only the markup differs. The table
        // sits inside a grey padded block, the value cells are coloured, and the description
        // follows a solid divider inside its own padded div.
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><style>html, body { background-color:#FFF; font-family:Arial; font-size: 1.0 em; margin: 0; padding: 0}table tr, table td { font-family:Arial; font-size: 3.2vw;}#dane {font-weight: bold; color: #B0B559;}</style><body>", opis = "";
        Cursor c1 = null;
        if (id != null) {
            c1 = database.rawQuery("SELECT id,param_name,description,param_code From Geo_community_params WHERE com_id=" + id + " ORDER BY id ASC;", null);
        } else {
            c1 = database.rawQuery("SELECT id,param_name,description,param_code From Application_info ORDER BY id ASC;", null);
        }
        if (c1.moveToFirst()) {
            // The grey wrapper div opens and closes together with the table, so both are present
            // only when rows exist.
            text += "<div style=\"background-color:#EBEBEB; padding: 15px 20px 15px 20px;\"><table>";
            do {
                if (c1.getString(3).equalsIgnoreCase("description"))
                    opis = c1.getString(2);
                else
                    text += "<tr><td>" + c1.getString(1) + "</td><td id=\"dane\">" + c1.getString(2) + "</td></tr>";
            } while (c1.moveToNext());
            text += "</table></div>";
        }
        c1.close();
        close();
        // The padded description div is always emitted and closed with the body, even when opis is
        // empty.
        text += "<div style=\"border-top: 2px solid #B7D5F0; height: 1px; overflow: hidden; margin-bottom: 5px;\"></div><div style=\"padding: 10px 20px 10px 20px;\">" + opis;
        text += "</div></body></html>";
        return text;
    }

    //pozyskiwanie informacji o "O miejscowości" z bazy danych
    public String getAboutCommunity() {
        // Unlike the variants that take an id, this reads every row of Geo_community_params with
        // no com_id filter, so the parameters of all communities land in one table. The
        // description rule is the same, with the last match winning.
        open();
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><style>html, body { background-color:#FFF; font-family:Arial; font-size: 1.0 em;}table tr, table td { font-family:Arial; font-size: 3.2vw;}#dane {font-weight: bold}</style><body>", opis = "";
        Cursor c1 = null;
        c1 = database.rawQuery("SELECT id,param_name,description,param_code From Geo_community_params ORDER BY id ASC;", null);
        if (c1.moveToFirst()) {
            text += "<table>";
            do {
                if (c1.getString(3).equalsIgnoreCase("description"))
                    opis = c1.getString(2);
                else
                    text += "<tr><td>" + c1.getString(1) + "</td><td id=\"dane\">" + c1.getString(2) + "</td></tr>";
            } while (c1.moveToNext());
            text += "</table>";
        }
        c1.close();
        close();
        text += "<div style=\"border-top: 1px dotted #666; height: 2px; overflow: hidden; margin: 5px 0 5px 0;\"></div>" + opis;
        text += "</body></html>";
        return text;
    }

    //pozyskiwanie podkategorii z bazy danych
    public Podkategoria[] getSubcategories(String in) {
        open();

        Podkategoria[] idiki = null;
        boolean is_lake = false;
        // The array size is counted first; the array is then filled in a fixed order: trails,
        // lakes, named subcategories sorted by name, and finally one 'Inne' entry. c holds every
        // subcategory except 'Inne', and c2 holds the 'Inne' rows. in is spliced into both
        // queries, so it has to be a numeric category id.
        Cursor c = database.rawQuery("SELECT distinct(id_sub),sub_name, main_o_id From Object WHERE sub_name NOT LIKE 'Inne' AND main_o_id=" + in + " ORDER BY sub_name", null);
        Cursor c2 = database.rawQuery("SELECT distinct(id_sub),sub_name From Object WHERE sub_name LIKE 'Inne' AND main_o_id=" + in + " ORDER BY sub_name", null);
        int licznik = 0;
        if (c.moveToFirst())
            licznik = licznik + c.getCount();
        // Only one slot is counted for 'Inne', and only the first c2 row fills it.
        if (c2.moveToFirst())
            licznik = licznik + 1;
        // Category "4" gets a lakes entry when Geo_lake has at least one row.
        if (in.equalsIgnoreCase("4")) {
            Cursor c3 = database.rawQuery("SELECT lake_id FROM Geo_lake", null);
            if (c3.moveToFirst()) {
                licznik = licznik + 1;
                is_lake = true;
            }
            c3.close();
        }
        boolean is_trail = false;
        // Categories "4" and "5" split the Trail table by type: "4" takes trails of type 3, and
        // "5" takes every other type. Example: in "5" with two trails of type 1 adds one entry,
        // which uses R.drawable.szlak_lad.
        if (in.equalsIgnoreCase("4") || in.equalsIgnoreCase("5")) {
            Cursor c4 = database.rawQuery("SELECT id FROM Trail WHERE " + (in.equalsIgnoreCase("4") ? "type=3" : "type!=3"), null);
            if (c4.moveToFirst()) {
                licznik = licznik + 1;
                is_trail = true;
            }
            c4.close();
        }

        // licznik now equals the number of slots the code below writes, so the fill index i ends
        // exactly at the array length.
        idiki = new Podkategoria[licznik];

        int i = 0;
        if (is_trail) {
            // The trail entry gets id TRAIL_ID so that the list builders can recognize it later by
            // that id.
            idiki[i] = new Podkategoria(Integer.toString(TRAIL_ID), context.getResources().getString(R.string.trails), in.equalsIgnoreCase("4") ? R.drawable.szlak : R.drawable.szlak_lad);
            i = i + 1;
        }
        if (is_lake) {
            idiki[i] = new Podkategoria(Integer.toString(LAKE_ID), context.getResources().getString(R.string.lakes), R.drawable.new_woda);
            i = i + 1;
        }
        if (c.moveToFirst()) {

            do {
                // IconNameProvider is given the category (column 2) and the subcategory id (column
                // 0). When it returns -1, the markers field chosen by the constructor is used
                // instead.
                int result = IconNameProvider.getIcon(context, c.getString(2), c.getString(0));
                idiki[i] = new Podkategoria(Integer.toString(c.getInt(0)), c.getString(1), (result != -1) ? result : markers);
                i = i + 1;
            } while (c.moveToNext());
        }
        if (c2.moveToFirst()) {

            // 'Inne' always uses the markers field, without an IconNameProvider lookup.
            idiki[i] = new Podkategoria(Integer.toString(c2.getInt(0)), c2.getString(1), markers);
            i = i + 1;
        }
        c2.close();
        c.close();

        close();

        return idiki;
    }

    /**
     * Calls the single-category overload for each id in list order and concatenates the arrays
     * with Operations.concat. Each call opens and closes the database by itself. An empty list
     * yields an empty array.
     */
    public Podkategoria[] getSubcategories(ArrayList<String> in_list) {
        Podkategoria[] idiki = new Podkategoria[0];

        for (String in: in_list) {

            Podkategoria[] temp = this.getSubcategories(in);
            idiki = Operations.concat(idiki, temp);
        }
        return idiki;
    }

    //pozyskiwanie informacji o miejscu z bazy danych
    public OpisObiektu getObject(String id, String view_type) {
        // The version is read before open() because getVersion() closes the database. view_type
        // selects the source: 1 is an Object row, 2 a Geo_lake row, 3 a Trail row. Every SELECT
        // aligns its columns so that OpisObiektu reads name, description, longitude, latitude,
        // contact, address, id, type, media, subcategory id, subcategory name and category at
        // positions 0 to 11.
        long dbV = Long.valueOf(this.getVersion());
        open();
        OpisObiektu object = null;
        int marker = -1;
        String SELECT = "";
        switch (Integer.valueOf(view_type)) {
            case 1:
                // Older databases lack id_sub2 and audio. The literal '99999' and NULL keep
                // positions 16 and 17 in place for the reads below. The newest form includes
                // audio, and the middle threshold only adds id_sub2.
                SELECT = "SELECT name,description,longitude,latitude,contact,address,id,Type,Media_url,id_sub,sub_name,main_o_id, 'a', galleries, email, www, '99999', NULL FROM Object WHERE id = " + id + ";";
                if (dbV >= 1415124342) {
                    SELECT = "SELECT name,description,longitude,latitude,contact,address,id,Type,Media_url,id_sub,sub_name,main_o_id, 'a', galleries, email, www, id_sub2, audio FROM Object WHERE id = " + id + ";";
                }else if(dbV >= 1410340096){
                    SELECT = "SELECT name,description,longitude,latitude,contact,address,id,Type,Media_url,id_sub,sub_name,main_o_id, 'a', galleries, email, www, id_sub2, NULL FROM Object WHERE id = " + id + ";";
                }
                marker = R.drawable.red5;
                break;
            case 2:
                marker = R.drawable.new_woda;
                // Lakes report LAKE_ID as their subcategory and category 4. Positions 13 to 19
                // carry the lake measurements, which become the attributes.
                SELECT = "SELECT lake_name, lake_description, lake_longitude, lake_latitude, ' ', nazwa_gm, lake_id, '3', Media_url, " + Integer.toString(LAKE_ID) + ", 'Jeziora', 4, 'a',lake_altitude, lake_area, lake_max_depth, lake_average_depth, lake_max_length, lake_max_width, lake_coastline_length FROM Geo_lake WHERE lake_id = " + id + ";";
                break;
            case 3:
                marker = R.drawable.red5;
                // Trails report TRAIL_ID as their subcategory. Position 12 holds the coordinates
                // string, and position 13 holds the trail type, which is used below to choose the
                // category.
                SELECT = "SELECT name, description, coordinates_longitude, coordinates_latitude , ' ', ' ' , id, '3', Media_url, " + Integer.toString(TRAIL_ID) + ", 'Szlaki', 5, coordinates, type FROM Trail WHERE id = " + id + ";";
                break;
        }
        // When no row matches the id, object stays null and the method returns null.
        Cursor c = database.rawQuery(SELECT, null);

        if (c.moveToFirst()) {
            if (Integer.valueOf(view_type) == 1) {
                // For objects, the icon comes from IconNameProvider using category, subcategory
                // and id_sub2. On -1 it falls back to the per-category drawable at index main_o_id
                // - 1; for example, category 2 gives R.drawable.new_gastro. The fallback therefore
                // expects main_o_id values from 1 to 6.
                int result = IconNameProvider.getIcon(context, c.getString(11), c.getString(9), c.getString(16));
                marker = (result != -1) ? result : new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe}[c.getInt(11) - 1];
            }
            String[] attributes = null;
            switch (Integer.valueOf(view_type)) {
                case 1: {
                    // Object attributes are galleries, email, www and audio. Position 16 (id_sub2)
                    // is skipped because it only serves the icon lookup.
                    attributes = new String[]{c.getString(13), c.getString(14), c.getString(15), c.getString(17)};
                    break;
                }
                case 2: {
                    attributes = new String[]{c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18), c.getString(19)};
                    break;
                }
                case 3: {
                    attributes = new String[]{c.getString(12)};
                    break;
                }
            }

            // For trails, column 11 holds the constant 5, so the category is derived from the
            // trail type instead: type 3 gives 4, any other type gives 5.
            object = new OpisObiektu(c.getString(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7),
                    c.getString(8), c.getInt(9), c.getString(10), !view_type.equalsIgnoreCase("3") ? c.getInt(11) : (c.getInt(13) == 3) ? 4 : 5, marker, Integer.valueOf(view_type), attributes);
        }
        c.close();
        close();
        return object;
    }

    //główna metoda odpowiedzialna za wyświetlanie listy w trybie custom przez użytkownika
    public ArrayList<Item> getAllObjectForCategory3User(String[] in_list) {
        // in_list holds three comma-separated id lists: [0] objects, [1] lakes and [2] trails,
        // each spliced into an IN clause. All three sources are merged into one headerless list
        // sorted by distance from current. The last Obiekt argument marks the source: 1 for an
        // object, 2 for a lake, 3 for a trail.
        open();
        ArrayList<Item> lista2 = new ArrayList<Item>();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name,main_o_id FROM Object WHERE id IN(" + in_list[0] + ") ORDER BY id_sub;", null);
        Cursor c2 = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id  FROM Geo_lake WHERE lake_id IN(" + in_list[1] + ")", null);
        Cursor c3 = database.rawQuery("SELECT name, coordinates_longitude, coordinates_latitude, id, type  FROM Trail WHERE id IN(" + in_list[2] + ")", null);
        if (c3.moveToFirst()) {


            do {

                // Operations.getDistance takes latitude first and then longitude, so column 2 is
                // passed before column 1 here. Trails of type 3 are filed under category 4 and all
                // others under 5.
                listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(2), c3.getString(1), current), c3.getInt(3), (c3.getInt(4) == 3)?4:5, 3));
            } while (c3.moveToNext());
        }
        if (c2.moveToFirst()) {

            do {

                // Every lake is filed under category 4.
                listaSort.add(new Obiekt(c2.getString(0), Operations.getDistance(c2.getString(1), c2.getString(2), current), c2.getInt(3), 4, 2));
            } while (c2.moveToNext());
        }
        if (c.moveToFirst()) {

            do {

                // Objects keep their own main_o_id as the category.
                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), c.getInt(6), 1));
            } while (c.moveToNext());
        }
        // Sorter orders by ascending distance, so the nearest places come first whatever their
        // source.
        Collections.sort(listaSort, new Sorter());
        for (Obiekt o : listaSort) {
            lista2.add(o);
        }
        c3.close();
        c2.close();
        c.close();
        close();

        return lista2;
    }

    //główna metoda odpowiedzialna za wyświetlanie listy w trybie bez custom
    public List<GroupItem> getAllObjectForExpandableAdapter(String in, String idiki) {

        // Builds expandable groups for category in, limited to the subcategory ids listed
        // comma-separated in idiki. Groups come in this order: trails, lakes, named subcategories,
        // then the 'Inne' group. Each group's items are sorted by distance on their own.
        open();


        List<GroupItem> lista2 = new ArrayList<GroupItem>();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name NOT LIKE 'Inne' AND main_o_id =" + in + " AND id_sub IN(" + idiki + ") ORDER BY sub_name;", null);
        Cursor c2 = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name LIKE 'Inne' AND main_o_id =" + in + " AND id_sub IN(" + idiki + ") ORDER BY sub_name;", null);
        boolean l_e = false, t_e = false;
        // Lake and trail groups appear only when their synthetic Podkategoria (LAKE_ID or
        // TRAIL_ID) is present in ManagerPunktow.getIdiki() with status set.
        for (Podkategoria i : ManagerPunktow.getIdiki()) {
            if (i.id.equalsIgnoreCase(Integer.toString(LAKE_ID)) && i.status) {
                l_e = true;

            } else if (i.id.equalsIgnoreCase(Integer.toString(TRAIL_ID)) && i.status) {
                t_e = true;

            }
        }


        // Category "5" lists trails of any type except 3, and category "4" lists type 3 trails.
        // Because each branch has already tested in, the icon ternaries inside it resolve to one
        // fixed drawable per branch.
        if (in.equalsIgnoreCase("5") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type!=3", null);
            if (c3.moveToFirst()) {
                GroupItem grupa = new GroupItem();
                grupa.section = new SectionItem("Szlaki", in.equalsIgnoreCase("4") ? R.drawable.szlak : R.drawable.szlak_lad);

                listaSort = new ArrayList<Obiekt>();
                do {
                    // Trail coordinates are passed latitude first (column 4) and longitude second
                    // (column 3). Trail items carry the requested category and source flag 3.
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    grupa.items.add(a);
                }
                lista2.add(grupa);
            }
            c3.close();
        } else if (in.equalsIgnoreCase("4") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type=3", null);
            if (c3.moveToFirst()) {
                GroupItem grupa = new GroupItem();
                grupa.section = new SectionItem(context.getResources().getString(R.string.trails), in.equalsIgnoreCase("4") ? R.drawable.szlak : R.drawable.szlak_lad);

                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    grupa.items.add(a);
                }
                lista2.add(grupa);
            }
            c3.close();
        }
        // The lakes group follows the trails group and only belongs to category "4".
        if (in.equalsIgnoreCase("4") && l_e) {
            Cursor c3 = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id FROM Geo_lake", null);
            if (c3.moveToFirst()) {
                GroupItem grupa = new GroupItem();
                grupa.section = new SectionItem(context.getResources().getString(R.string.lakes), R.drawable.new_woda);

                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(1), c3.getString(2), current), c3.getInt(3), Integer.valueOf(in), 2));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    grupa.items.add(a);
                }
                lista2.add(grupa);
            }
            c3.close();
        }
        // Rows of c are ordered by sub_name. A change of id_sub between consecutive rows closes
        // the current group and opens the next one. A header takes the subcategory name from the
        // row and the icon from the marker of the matching Podkategoria.
        if (c.moveToFirst()) {
            GroupItem grupa = null;
            listaSort = new ArrayList<Obiekt>();

            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                if (l.id.equalsIgnoreCase(c.getString(4))) {
                    grupa = new GroupItem();
                    grupa.section = new SectionItem(c.getString(5), l.marker);
                }
            }

            int temp = c.getInt(4);
            do {
                // On a change, the collected items are sorted into the current group before the
                // group is replaced. The replaced group is added to lista2 only when a
                // Podkategoria matches the new subcategory.
                if (temp != c.getInt(4)) {

                    Collections.sort(listaSort, new Sorter());
                    for (Obiekt a : listaSort) {

                        grupa.items.add(a);
                    }

                    temp = c.getInt(4);
                    for (Podkategoria l : ManagerPunktow.getIdiki()) {
                        if (l.id.equalsIgnoreCase(c.getString(4))) {
                            if (grupa != null) lista2.add(grupa);
                            grupa = new GroupItem();
                            grupa.section = new SectionItem(c.getString(5), l.marker);

                        }
                    }
                    listaSort = new ArrayList<Obiekt>();
                }
                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), Integer.valueOf(in), 1));
            } while (c.moveToNext());
            // The last subcategory's items are flushed here, since the loop only flushes when the
            // subcategory changes.
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                grupa.items.add(a);
            }

            lista2.add(grupa);
        }

        // 'Inne' rows form one trailing group, whose header comes from the first row's subcategory
        // id and name.
        if (c2.moveToFirst()) {

            GroupItem grupa = null;


            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                if (l.id.equalsIgnoreCase(c2.getString(4))) {
                    grupa = new GroupItem();
                    grupa.section = new SectionItem(c2.getString(5), l.marker);

                }
            }

            listaSort = new ArrayList<Obiekt>();
            do {

                listaSort.add(new Obiekt(c2.getString(0), Operations.getDistance(c2.getString(1), c2.getString(2), current), c2.getInt(3), Integer.valueOf(in), 1));
            } while (c2.moveToNext());
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                grupa.items.add(a);
            }
            lista2.add(grupa);
        }

        c2.close();
        c.close();
        close();

        return lista2;
    }

    //metoda uzywana przy sortowaniu
    public class Sorter implements Comparator<Obiekt> {
        /**
         * Returns the sign of the distance difference instead of casting the difference to int. A
         * small gap such as 0.4 therefore still orders the two places, where a cast would give 0.
         * Equal distances compare as 0, and Collections.sort keeps such places in query order.
         */
        public int compare(Obiekt place1, Obiekt place2) {
            double lenA = place1.getLenght();
            double lenB = place2.getLenght();
            double result = lenA - lenB;
            return result > 0 ? 1 : (result < 0 ? -1 : 0);
        }
    }

    public ArrayList<Item> getAllObjectForCategoryFiltr(String in, String idiki) {
        // The two-argument form always builds the list with section headers.
        return getAllObjectForCategoryFiltrWithSection(in, idiki);
    }

    //główna metoda odpowiedzialna za wyświetlanie listy w trybie bez custom filtrowana
    public ArrayList<Item> getAllObjectForCategoryFiltr(String in, String idiki, boolean use_section) {
        // Chooses between a list broken up by SectionItem headers and one flat list sorted by
        // distance.
        if (use_section)
            return getAllObjectForCategoryFiltrWithSection(in, idiki);
        else
            return getAllObjectForCategoryFiltrWithoutSection(in, idiki);
    }

    //lista filtrowana bez header
    private ArrayList<Item> getAllObjectForCategoryFiltrWithoutSection(String in, String idiki) {
        // Builds one flat list with no headers: trails, lakes and every object of the category
        // within idiki, including 'Inne'. Everything is sorted together by distance.
        open();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();

        // This query has no 'Inne' filter, so a single cursor covers every subcategory.
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE main_o_id =" + in + " AND id_sub IN(" + idiki + ") ORDER BY sub_name;", null);



        boolean l_e = false, t_e = false;
        for (Podkategoria i : ManagerPunktow.getIdiki()) {
            if (i.id.equalsIgnoreCase(Integer.toString(LAKE_ID)) && i.status) {
                l_e = true;

            } else if (i.id.equalsIgnoreCase(Integer.toString(TRAIL_ID)) && i.status) {
                t_e = true;

            }
        }


        // The trail and lake rules match the sectioned variants: "5" takes non-type-3 trails, "4"
        // takes type 3 trails and lakes, subject to the status flags.
        if (in.equalsIgnoreCase("5") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type!=3", null);
            if (c3.moveToFirst()) {

                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

            }
            c3.close();
        } else if (in.equalsIgnoreCase("4") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type=3", null);
            if (c3.moveToFirst()) {

                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

            }
            c3.close();
        }
        if (in.equalsIgnoreCase("4") && l_e) {
            Cursor c3 = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id FROM Geo_lake", null);
            if (c3.moveToFirst()) {

                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(1), c3.getString(2), current), c3.getInt(3), Integer.valueOf(in), 2));
                } while (c3.moveToNext());

            }
            c3.close();
        }
        if (c.moveToFirst()) {


            do {

                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), Integer.valueOf(in), 1));
            } while (c.moveToNext());

        }

        ArrayList<Item> lista2 = new ArrayList<Item>();
        // One sort runs over all sources at once, so trails, lakes and objects interleave by
        // distance.
        Collections.sort(listaSort, new Sorter());
        for (Obiekt a : listaSort) {
            lista2.add(a);
        }
        c.close();
        close();
        return lista2;
    }


    /**
     * Looks up the object by its id column, which is passed as a bound parameter. Returns null
     * when no row matches. The category comes from main_o_id and the source flag is 1.
     */
    public Obiekt getObjectForMainOId(String mainOId){

        open();

        Obiekt object = null;

        Cursor cursorObject = database.rawQuery("SELECT name, latitude, longitude, id, id_sub, sub_name, main_o_id FROM Object WHERE id = ?",
                new String[]{mainOId});

        if (cursorObject.moveToFirst()) {
            object = new Obiekt(cursorObject.getString(0),
                    Operations.getDistance(cursorObject.getString(1), cursorObject.getString(2), current),
                    cursorObject.getInt(3), cursorObject.getInt(6), 1);}


        cursorObject.close();
        close();

        return object;
    }

    /**
     * Looks up a trail by id. Type 3 maps to category 4 and every other type to 5; the source flag
     * is 3. Returns null when no row matches.
     */
    public Obiekt getTrailForMainOId(String mainOId){

        open();

        Obiekt object = null;

        Cursor cursorObject = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude, type FROM Trail WHERE id = ?",
                new String[]{mainOId});

        if (cursorObject.moveToFirst()) {
            object = new Obiekt(cursorObject.getString(0),
                    Operations.getDistance(cursorObject.getString(4), cursorObject.getString(3), current),
                    cursorObject.getInt(2), cursorObject.getInt(5) != 3 ? 5 : 4, 3);}


        cursorObject.close();
        close();

        return object;
    }


    //główna metoda odpowiedzialna za wyświetlanie listy w trybie bez custom filtrowana
    //lista filtrowana z header
    private ArrayList<Item> getAllObjectForCategoryFiltrWithSection(String in, String idiki) {
        // Uses the same grouping as getAllObjectForExpandableAdapter, flattened. A SectionItem
        // header goes into the list directly ahead of each block, followed by that block's items
        // sorted by distance.
        open();


        ArrayList<Item> lista2 = new ArrayList<Item>();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name NOT LIKE 'Inne' AND main_o_id =" + in + " AND id_sub IN(" + idiki + ") ORDER BY sub_name;", null);
        Cursor c2 = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name LIKE 'Inne' AND main_o_id =" + in + " AND id_sub IN(" + idiki + ") ORDER BY sub_name;", null);

        boolean l_e = false, t_e = false;
        for (Podkategoria i : ManagerPunktow.getIdiki()) {
            if (i.id.equalsIgnoreCase(Integer.toString(LAKE_ID)) && i.status) {
                l_e = true;

            } else if (i.id.equalsIgnoreCase(Integer.toString(TRAIL_ID)) && i.status) {
                t_e = true;

            }
        }


        if (in.equalsIgnoreCase("5") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type!=3", null);
            if (c3.moveToFirst()) {
                // The header is added only when at least one trail row exists, so an empty trail
                // set leaves no orphan header.
                lista2.add(new SectionItem("Szlaki", in.equalsIgnoreCase("4") ? R.drawable.szlak : R.drawable.szlak_lad));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        } else if (in.equalsIgnoreCase("4") && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type=3", null);
            if (c3.moveToFirst()) {
                lista2.add(new SectionItem("Szlaki", in.equalsIgnoreCase("4") ? R.drawable.szlak : R.drawable.szlak_lad));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), Integer.valueOf(in), 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        }
        // The lakes block gets its own header and is sorted separately from the trails block above
        // it.
        if (in.equalsIgnoreCase("4") && l_e) {
            Cursor c3 = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id FROM Geo_lake", null);
            if (c3.moveToFirst()) {
                lista2.add(new SectionItem(context.getResources().getString(R.string.lakes), R.drawable.new_woda));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(1), c3.getString(2), current), c3.getInt(3), Integer.valueOf(in), 2));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        }
        if (c.moveToFirst()) {

            listaSort = new ArrayList<Obiekt>();

            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                // One header is added for each Podkategoria whose id matches the first row's
                // subcategory. When none matches, the items follow without a header.
                if (l.id.equalsIgnoreCase(c.getString(4))) {
                    lista2.add(new SectionItem(c.getString(5), l.marker));
                }
            }

            int temp = c.getInt(4);
            do {
                // A new id_sub flushes the sorted items of the previous subcategory and then adds
                // the header for the new one, so headers always precede their items.
                if (temp != c.getInt(4)) {


                    Collections.sort(listaSort, new Sorter());
                    for (Obiekt a : listaSort) {

                        lista2.add(a);
                    }

                    temp = c.getInt(4);
                    for (Podkategoria l : ManagerPunktow.getIdiki()) {
                        if (l.id.equalsIgnoreCase(c.getString(4))) {
                            lista2.add(new SectionItem(c.getString(5), l.marker));

                        }
                    }
                    listaSort = new ArrayList<Obiekt>();

                }
                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), Integer.valueOf(in), 1));
            } while (c.moveToNext());
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                lista2.add(a);
            }


        }

        // 'Inne' rows become a last block whose header is taken from the first 'Inne' row.
        if (c2.moveToFirst()) {


            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                if (l.id.equalsIgnoreCase(c2.getString(4))) {
                    lista2.add(new SectionItem(c2.getString(5), l.marker));
                }
            }

            listaSort = new ArrayList<Obiekt>();
            do {

                listaSort.add(new Obiekt(c2.getString(0), Operations.getDistance(c2.getString(1), c2.getString(2), current), c2.getInt(3), Integer.valueOf(in), 1));
            } while (c2.moveToNext());
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                lista2.add(a);
            }

        }

        c2.close();
        c.close();
        close();
        return lista2;
    }

    //główna metoda odpowiedzialna za wyświetlanie listy w trybie bez custom
    public ArrayList<Item> getAllObjectForCategoryFiltrWithSection(ArrayList<String> in_list) {
        // Combines several categories at once. The loop joins the ids with commas, so ["4","5"]
        // gives "4,5" for the IN clauses. It also records whether 4 and 5 are present, which
        // decides the trail and lake blocks. Entries that are not numbers make Integer.valueOf
        // throw.
        open();
        ArrayList<Item> lista2 = new ArrayList<Item>();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();
        String temp_in = "";
        boolean _5 = false, _4 = false;
        for (int i = 0; i < in_list.size(); i++) {

            String temp = in_list.get(i);
            if (Integer.valueOf(temp) == 5) {
                _5 = true;
            } else if (Integer.valueOf(temp) == 4) _4 = true;
            temp_in = temp_in + temp;
            if (i != in_list.size() - 1) {
                temp_in = temp_in + ",";
            }
        }
        // No idiki filter applies here; every subcategory of the listed categories is included.
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name NOT LIKE 'Inne' AND main_o_id IN (" + temp_in + ") ORDER BY sub_name;", null);
        Cursor c2 = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object WHERE sub_name LIKE 'Inne' AND main_o_id IN (" + temp_in + ") ORDER BY sub_name;", null);


        boolean l_e = false, t_e = false;
        for (Podkategoria i : ManagerPunktow.getIdiki()) {
            if (i.id.equalsIgnoreCase(Integer.toString(LAKE_ID)) && i.status) {
                l_e = true;

            } else if (i.id.equalsIgnoreCase(Integer.toString(TRAIL_ID)) && i.status) {
                t_e = true;

            }
        }


        // The non-type-3 trails block (flag _5) comes before the type 3 trails block (flag _4).
        // Both blocks file their items under category 4 in this method.
        if (_5 && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type!=3", null);
            if (c3.moveToFirst()) {
                lista2.add(new SectionItem("Szlaki", R.drawable.szlak_lad));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), 4, 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        }

        // A plain if rather than else-if, so a list holding both 4 and 5 gets both trail blocks,
        // each with its own header.
        if (_4 && t_e) {
            Cursor c3 = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail WHERE type=3", null);
            if (c3.moveToFirst()) {
                lista2.add(new SectionItem("Szlaki", R.drawable.szlak));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(4), c3.getString(3), current), c3.getInt(2), 4, 3));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        }
        if (_4 && l_e) {
            Cursor c3 = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id FROM Geo_lake", null);
            if (c3.moveToFirst()) {
                lista2.add(new SectionItem(context.getResources().getString(R.string.lakes), R.drawable.new_woda));
                listaSort = new ArrayList<Obiekt>();
                do {
                    listaSort.add(new Obiekt(c3.getString(0), Operations.getDistance(c3.getString(1), c3.getString(2), current), c3.getInt(3), 4, 2));
                } while (c3.moveToNext());

                Collections.sort(listaSort, new Sorter());
                for (Obiekt a : listaSort) {

                    lista2.add(a);
                }
            }
            c3.close();
        }
        // Objects from all requested categories are grouped by subcategory. Each group is headed
        // by its Podkategoria's marker and sorted by distance. Category 4 is passed for every
        // object, whatever its main_o_id.
        if (c.moveToFirst()) {

            listaSort = new ArrayList<Obiekt>();

            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                if (l.id.equalsIgnoreCase(c.getString(4))) {
                    lista2.add(new SectionItem(c.getString(5), l.marker));
                }
            }

            int temp = c.getInt(4);
            do {
                if (temp != c.getInt(4)) {

                    Collections.sort(listaSort, new Sorter());
                    for (Obiekt a : listaSort) {

                        lista2.add(a);
                    }

                    temp = c.getInt(4);
                    for (Podkategoria l : ManagerPunktow.getIdiki()) {
                        if (l.id.equalsIgnoreCase(c.getString(4))) {
                            lista2.add(new SectionItem(c.getString(5), l.marker));

                        }
                    }
                    listaSort = new ArrayList<Obiekt>();

                }
                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), 4, 1));
            } while (c.moveToNext());
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                lista2.add(a);
            }


        }

        if (c2.moveToFirst()) {


            for (Podkategoria l : ManagerPunktow.getIdiki()) {

                if (l.id.equalsIgnoreCase(c2.getString(4))) {
                    lista2.add(new SectionItem(c2.getString(5), l.marker));
                }
            }

            listaSort = new ArrayList<Obiekt>();
            do {

                listaSort.add(new Obiekt(c2.getString(0), Operations.getDistance(c2.getString(1), c2.getString(2), current), c2.getInt(3), 4, 1));
            } while (c2.moveToNext());
            Collections.sort(listaSort, new Sorter());
            for (Obiekt a : listaSort) {
                lista2.add(a);
            }

        }

        c2.close();
        c.close();
        close();


        return lista2;
    }

    /**
     * Uses the default searching range of 2.0.
     */
    public List<HashMap<MarkerOptions, String[]>> getAllObjectForCurrentMapCLustering(Location current) {
        return getAllObjectForCurrentMapCLustering(current, 2.0);
    }

    /**
     * Returns up to two maps for a clustering map, lakes first and then objects. Each is keyed by
     * MarkerOptions, with the value {tag, icon resource id as text, title}. The tag is the row id
     * plus "_2" for lakes or "_1" for objects, so object 15 gives "15_1". The current parameter
     * shadows the static field.
     */
    public List<HashMap<MarkerOptions, String[]>> getAllObjectForCurrentMapCLustering(Location current, double searching_range) {
        long dbV = Long.valueOf(this.getVersion());

        open();
        int result;
        String SELECT;
        List<HashMap<MarkerOptions, String[]>> lista = new ArrayList<HashMap<MarkerOptions, String[]>>();
        HashMap<MarkerOptions, String[]> temp = new HashMap<MarkerOptions, String[]>();

        PointF center_coord,north_point, east_point, south_point, west_point;

        String WHERE1 = "", WHERE2 = "";
        // With a location, the points at bearings 0, 90, 180 and 270 at distance searching_range ×
        // 2000 (4000 for the default 2.0) bound a box. Longitude must lie between the x of the
        // 180° and 0° points, and latitude between the y of the 270° and 90° points. Without a
        // location, no filter is applied.
        if (current != null) {
            center_coord = new PointF((float)current.getLongitude(),(float)current.getLatitude());
            float range = 2000;
            north_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 0.0);
            east_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 90.0);
            south_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 180.0);
            west_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 270.0);
            WHERE1 = " WHERE lake_longitude > " + String.valueOf(south_point.x) + " AND lake_longitude < " + String.valueOf(north_point.x) + " AND lake_latitude < " + String.valueOf(east_point.y) + " AND lake_latitude > " + String.valueOf(west_point.y);
            WHERE2 = " WHERE longitude > " + String.valueOf(south_point.x) + " AND longitude < " + String.valueOf(north_point.x) + " AND latitude < " + String.valueOf(east_point.y) + " AND latitude > " + String.valueOf(west_point.y);

        }

        Cursor c3 = database.rawQuery("SELECT lake_id, lake_name AS name, lake_longitude, lake_latitude FROM Geo_lake" + (current == null ? "" : WHERE1), null);
        if (c3.moveToFirst()) {
            temp = new HashMap<MarkerOptions, String[]>();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
            // The loop runs getCount() times and advances with moveToNext() after each row;
            // moveToFirst() above has placed the cursor on row 0.
            for (int i = 0; i < c3.getCount(); i++) {
                MarkerOptions mar = new MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c3.getString(3)),
                        Operations.getDoubleFromString(c3.getString(2)))).title(context.getString(R.string.lake) + " " + c3.getString(1)).icon(icon);
                // The value's middle element repeats the icon resource id as text, so the receiver
                // can rebuild the icon without the MarkerOptions.
                temp.put(mar, new String[]{Integer.toString(c3.getInt(0))+"_2",Integer.toString(R.drawable.new_woda),(context.getString(R.string.lake) + " " + c3.getString(1))});
                c3.moveToNext();
            }
            lista.add(temp);


        }
        c3.close();

        // id_sub2 exists only from the threshold version on. Older databases get the literal
        // '99999' in its place, so IconNameProvider receives a third value either way.
        SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, '99999' FROM Object" + (current == null ? "" : WHERE2);
        if(dbV >= 1410340096){
            SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, id_sub2 FROM Object" + (current == null ? "" : WHERE2);
        }

        Cursor c2 = database.rawQuery(SELECT, null);
        // This local array shadows the markers field. It maps main_o_id 1 to 6 to a default
        // drawable, which is used when IconNameProvider returns -1.
        int[] markers = new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};

        if (c2.moveToFirst()) {
            temp = new HashMap<MarkerOptions, String[]>();

            for (int i = 0; i < c2.getCount(); i++) {

                // IconNameProvider receives category (column 4), subcategory (column 6) and
                // id_sub2 (column 7).
                result = IconNameProvider.getIcon(context, c2.getString(4), c2.getString(6), c2.getString(7));


                MarkerOptions mar = new MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c2.getString(3)),
                        Operations.getDoubleFromString(c2.getString(2)))).title(c2.getString(1)).icon(BitmapDescriptorFactory.fromResource((result != -1) ? result : markers[c2.getInt(4) - 1]));
                temp.put(mar, new String[]{(Integer.toString(c2.getInt(0))+"_1"),Integer.toString((result != -1) ? result : markers[c2.getInt(4) - 1]),(c2.getString(1))});

                c2.moveToNext();
            }
            lista.add(temp);

        }

        c2.close();

        close();

        return lista;
    }

    /**
     * Uses the default searching range of 2.0.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjectForCurrentMap(Location current) {
        return getAllObjectForCurrentMap(current, 2.0);
    }

    //wyświetlenie markerów na mapie
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjectForCurrentMap(Location current, double searching_range) {
        long dbV = Long.valueOf(this.getVersion());

        open();
        int result;
        String SELECT;
        List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

        PointF center_coord,north_point, east_point, south_point, west_point;

        String WHERE1 = "", WHERE2 = "";
        if (current != null) {
            center_coord = new PointF((float)current.getLongitude(),(float)current.getLatitude());
            float range = 2000;
            north_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 0.0);
            east_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 90.0);
            south_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 180.0);
            west_point = Operations.calculateDerivedPosition(center_coord, searching_range * range, 270.0);
            WHERE1 = " WHERE lake_longitude > " + String.valueOf(south_point.x) + " AND lake_longitude < " + String.valueOf(north_point.x) + " AND lake_latitude < " + String.valueOf(east_point.y) + " AND lake_latitude > " + String.valueOf(west_point.y);
            WHERE2 = " WHERE longitude > " + String.valueOf(south_point.x) + " AND longitude < " + String.valueOf(north_point.x) + " AND latitude < " + String.valueOf(east_point.y) + " AND latitude > " + String.valueOf(west_point.y);

        }

        // ORDER BY RANDOM() LIMIT 5 picks a fresh random subset of at most five lakes on each
        // call.
        Cursor c3 = database.rawQuery("SELECT lake_id, lake_name AS name, lake_longitude, lake_latitude FROM Geo_lake" + (current == null ? "" : WHERE1) + " ORDER BY RANDOM() LIMIT 5", null);
        if (c3.moveToFirst()) {
            temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
            for (int i = 0; i < c3.getCount(); i++) {
                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c3.getString(3)),
                        Operations.getDoubleFromString(c3.getString(2)))).title(context.getString(R.string.lake) + " " + c3.getString(1)).icon(icon);
                temp.put(mar, Integer.toString(c3.getInt(0))+"_2");
                c3.moveToNext();
            }
            lista.add(temp);


        }
        c3.close();

        // The object sample is capped at 25 rows in both version forms of the query.
        SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, '99999' FROM Object" + (current == null ? "" : WHERE2) + " ORDER BY RANDOM() LIMIT 25";
        if(dbV >= 1410340096){
            SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, id_sub2 FROM Object" + (current == null ? "" : WHERE2) + " ORDER BY RANDOM() LIMIT 25";
        }

        Cursor c2 = database.rawQuery(SELECT, null);
        int[] markers = new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};

        if (c2.moveToFirst()) {
            temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

            for (int i = 0; i < c2.getCount(); i++) {

                result = IconNameProvider.getIcon(context, c2.getString(4), c2.getString(6), c2.getString(7));


                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c2.getString(3)),
                        Operations.getDoubleFromString(c2.getString(2)))).title(c2.getString(1)).icon(BitmapDescriptorFactory.fromResource((result != -1) ? result : markers[c2.getInt(4) - 1]));
                temp.put(mar, (Integer.toString(c2.getInt(0))+"_1"));

                c2.moveToNext();
            }
            lista.add(temp);

        }

        c2.close();

        close();

        return lista;
    }

    /**
     * Places markers for every object of one category and subcategory in a single map, with tags
     * "<id>_1". No location filter applies. Both ids are spliced into the SQL text.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getMapOneSubcategory( String main_o_id, String id_sub) {
        long dbV = Long.valueOf(this.getVersion());

        open();
        int result;
        String SELECT;
        List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();


        SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, '99999' FROM Object WHERE main_o_id = "+main_o_id+ " AND id_sub = "+id_sub;
        if(dbV >= 1410340096){
            SELECT = "SELECT id, name, longitude, latitude, main_o_id,Type, id_sub, id_sub2 FROM Object WHERE main_o_id = "+main_o_id+ " AND id_sub = "+id_sub;
        }

        Cursor c2 = database.rawQuery(SELECT, null);
        int[] markers = new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};

        if (c2.moveToFirst()) {
            temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

            for (int i = 0; i < c2.getCount(); i++) {

                result = IconNameProvider.getIcon(context, c2.getString(4), c2.getString(6), c2.getString(7));


                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c2.getString(3)),
                        Operations.getDoubleFromString(c2.getString(2)))).title(c2.getString(1)).icon(BitmapDescriptorFactory.fromResource((result != -1) ? result : markers[c2.getInt(4) - 1]));
                temp.put(mar, (Integer.toString(c2.getInt(0))+"_1"));
                c2.moveToNext();
            }
            lista.add(temp);

        }

        c2.close();

        close();

        return lista;
    }

    //pozyskanie listy markerow na mape legend  -color2
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjectForMapv2Color2(String in, boolean is_trail) {
        // Builds one marker map per group for category in. Lakes come first when in is "4". Then
        // comes one map for each run of equal id_sub among the objects ordered by name, and
        // finally one map of 'Inne' objects.
        long dbV = Long.valueOf(this.getVersion());

        open();
        String SELECT;
        List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
        // The 'Inne' cursor is opened now but read only after the named subcategories, which keeps
        // the 'Inne' map last.
        Cursor c2 = database.rawQuery("SELECT id, name, longitude, latitude, id_sub,Type FROM Object WHERE main_o_id =" + in + " AND sub_name LIKE 'Inne'", null);
        if (in.equalsIgnoreCase("4")) {


            Cursor c3 = database.rawQuery("SELECT lake_id, lake_name AS name, lake_longitude, lake_latitude FROM Geo_lake", null);
            if (c3.moveToFirst()) {
                temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
                for (int i = 0; i < c3.getCount(); i++) {
                    com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                    mar.position(new LatLng(Operations.getDoubleFromString(c3.getString(3)),
                            Operations.getDoubleFromString(c3.getString(2)))).title(context.getString(R.string.lake) + " " + c3.getString(1)).icon(icon);
                    temp.put(mar, Integer.toString(c3.getInt(0))+"_2");
                    c3.moveToNext();
                }
                lista.add(temp);
            }
            c3.close();
        }

        SELECT = "SELECT id, name, longitude, latitude,id_sub,Type, '99999' FROM Object WHERE main_o_id =" + in + " AND sub_name NOT LIKE 'Inne' ORDER BY sub_name;";
        if(dbV >= 1410340096){
            SELECT = "SELECT id, name, longitude, latitude,id_sub,Type,id_sub2 FROM Object WHERE main_o_id =" + in + " AND sub_name NOT LIKE 'Inne' ORDER BY sub_name;";
        }

        Cursor c = database.rawQuery(SELECT, null);

        if (c.moveToFirst()) {

            // id_pod starts at the first row's subcategory, so the first row does not trigger a
            // flush.
            int id_pod = c.getInt(4), result;
            temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers);
            com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
            for (int i = 0; i < c.getCount(); i++) {


                result = IconNameProvider.getIcon(context, in, c.getString(4), c.getString(6));
                // A change of id_sub stores the finished map and starts a new one before the
                // current row is added, so each map holds exactly one subcategory.
                if (id_pod != c.getInt(4)) {
                    lista.add(temp);
                    temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
                    id_pod = c.getInt(4);
                }
                // A -1 from IconNameProvider falls back to the markers field, which the
                // constructor chose for the category.
                result = (result != -1) ? result : markers;
                icon = BitmapDescriptorFactory.fromResource(result);
                mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c.getString(3)),
                        Operations.getDoubleFromString(c.getString(2)))).title(c.getString(1)).icon(icon);
                temp.put(mar, (Integer.toString(c.getInt(0))+"_1"));

                c.moveToNext();
            }
            lista.add(temp);

        }
        if (c2.moveToFirst()) {
            temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

            // All 'Inne' markers share the fallback markers icon, without an IconNameProvider
            // lookup.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers);
            com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
            for (int i = 0; i < c2.getCount(); i++) {


                mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c2.getString(3)),
                        Operations.getDoubleFromString(c2.getString(2)))).title(c2.getString(1)).icon(icon);
                temp.put(mar, Integer.toString(c2.getInt(0))+"_1");
                c2.moveToNext();
            }
            lista.add(temp);

        }
        c.close();
        c2.close();

        close();

        return lista;
    }

    /**
     * Builds markers for the user's picks: in_list[0] holds object ids and in_list[1] lake ids.
     * Everything goes into one map, and the returned list always holds exactly that map, even when
     * it is empty.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjectForMapv2Color2User(String[] in_list) {

        long dbV = Long.valueOf(this.getVersion());
        String SELECT;
        open();
        List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

        SELECT = "SELECT id, name, longitude, latitude, id_sub, Type, main_o_id, '99999' FROM Object WHERE id IN (" + in_list[0] + ");";
        if(dbV >= 1410340096){
            SELECT = "SELECT id, name, longitude, latitude, id_sub, Type, main_o_id, id_sub2 FROM Object WHERE id IN (" + in_list[0] + ");";
        }
        Cursor c = database.rawQuery(SELECT, null);

        Cursor c3 = database.rawQuery("SELECT lake_id, lake_name, lake_longitude, lake_latitude FROM Geo_lake WHERE lake_id IN (" + in_list[1] + ")", null);
        // Positions c3 on its first row, since the lake loop below reads by getCount() and
        // moveToNext() without a moveToFirst() of its own.
        c3.moveToFirst();

        if (c.moveToFirst()) {



            int markers[] = new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};
            for (int i = 0; i < c.getCount(); i++) {


                // The fallback index here is main_o_id (column 6) minus 1.
                int result = IconNameProvider.getIcon(context, c.getString(6), c.getString(4), c.getString(7));


                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c.getString(3)),
                        Operations.getDoubleFromString(c.getString(2)))).title(c.getString(1)).icon(BitmapDescriptorFactory.fromResource((result != -1) ? result : markers[c.getInt(6) - 1]));
                temp.put(mar, (Integer.toString(c.getInt(0))+"_1"));
                c.moveToNext();
            }
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
        for (int i = 0; i < c3.getCount(); i++) {
            com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
            mar.position(new LatLng(Operations.getDoubleFromString(c3.getString(3)),
                    Operations.getDoubleFromString(c3.getString(2)))).title(context.getString(R.string.lake) + " " + c3.getString(1)).icon(icon);
            temp.put(mar, (Integer.toString(c3.getInt(0))+"_2"));
            c3.moveToNext();
        }
        lista.add(temp);
        c3.close();

        c.close();

        close();

        return lista;
    }

    //sprawdzenie czy szlak ma jakies miejsca przy sobie
    public HashMap<Marker, String> getObjectNearLake(GoogleMap mMap, String[][] ids) {
        // Column 5 of each ids row holds an object oid. The oids are joined with commas and the
        // trailing comma is cut, so rows ending in "7" and "9" give "7,9". Markers are added
        // straight to mMap, and the returned map links each Marker to the object id.
        open();

        String ids_all = "";

        for (String[] i : ids) {
            ids_all = ids_all + i[5] + ",";
        }
        // Trims only when something was appended, so an empty ids array leaves ids_all empty.
        if (ids_all.length() > 0) {
            ids_all = ids_all.substring(0, ids_all.length() - 1);
        }

        HashMap<Marker, String> places = new HashMap<Marker, String>();
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,main_o_id FROM Object WHERE oid IN(" + ids_all + ")", null);
        int[] markers = {R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};
        if (c.moveToFirst()) {
            do {
                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.title(c.getString(0));
                mar.position(new LatLng(c.getDouble(1), c.getDouble(2)));
                // Icons come from the array at main_o_id - 1, with no IconNameProvider lookup.
                mar.icon(BitmapDescriptorFactory.fromResource(markers[c.getInt(4) - 1]));
                places.put(mMap.addMarker(mar), c.getString(3));
            } while (c.moveToNext());
        }
        c.close();

        close();
        return places;
    }

    //pobranie punktow w pobliu mapy
    public HashMap<Marker, String> getAllPointsNearLake(GoogleMap mMap, Float d_l, Float s_z, LatLng point) {
        // Finds up to 25 objects within latitude ± d_l and longitude ± s_z of point, adds them to
        // mMap and maps each Marker to its object id.
        open();


        HashMap<Marker, String> places = new HashMap<Marker, String>();
        // Locale.US keeps a dot as the decimal separator in the SQL whatever the device locale.
        // For example, latitude 53.8 with d_l 0.05 gives latitude>53.750000 AND
        // latitude<53.850000.
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,main_o_id FROM Object WHERE latitude>" + String.format(Locale.US, "%f", point.latitude - d_l) + " AND latitude<" + String.format(Locale.US, "%f", point.latitude + d_l) + " AND longitude>" + String.format(Locale.US, "%f", point.longitude - s_z) + " AND longitude<" + String.format(Locale.US, "%f", point.longitude + s_z) + " LIMIT 25", null);
        int[] markers = {R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};
        if (c.moveToFirst()) {
            do {
                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.title(c.getString(0));
                mar.position(new LatLng(c.getDouble(1), c.getDouble(2)));
                mar.icon(BitmapDescriptorFactory.fromResource(markers[c.getInt(4) - 1]));
                places.put(mMap.addMarker(mar), c.getString(3));
            } while (c.moveToNext());
        }
        c.close();

        close();
        return places;
    }

    //pobieranie trasy szlaku na mapie
    public List<PolylineOptions> getPolylines(String last_search, String type_trail) {
        // type_trail "4" keeps type 3 trails and "5" keeps the others; null or any other value
        // keeps every trail. Any search text replaces that filter with a LIKE match on name or
        // description, passed as bound arguments.
        open();
        List<PolylineOptions> lista = new ArrayList<PolylineOptions>();
        String cos = "";
        String[] args = null;

        if (type_trail != null && type_trail.equalsIgnoreCase("4"))
            cos = "WHERE type=3";
        else if (type_trail != null && type_trail.equalsIgnoreCase("5"))
            cos = "WHERE type!=3";
        if (last_search != null) {
            cos = "WHERE name LIKE ? OR description LIKE ?";
            args = new String[]{"%" + last_search + "%", "%" + last_search + "%"};
        }
        Cursor c = database.rawQuery("SELECT coordinates FROM Trail " + cos, args);
        if (c.moveToFirst()) {

            do {

                // Each trail becomes a blue polyline 3 wide, filled by
                // Operations.addPointsToPolyline from the trail's coordinates string.
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.width(3);
                rectOptions.color(Color.BLUE);

                Operations.addPointsToPolyline(c.getString(0), rectOptions);
                lista.add(rectOptions);
            } while (c.moveToNext());
        }
        c.close();

        close();
        return lista;
    }

    /**
     * Builds the same blue polylines for the trails whose ids appear in the comma-separated
     * id_list.
     */
    public List<PolylineOptions> getPolylinesUser(String id_list) {
        open();
        List<PolylineOptions> list = new ArrayList<PolylineOptions>();

        Cursor c = database.rawQuery("SELECT coordinates FROM Trail WHERE id IN(" + id_list + ")", null);
        if (c.moveToFirst()) {

            do {

                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.width(3);
                rectOptions.color(Color.BLUE);

                Operations.addPointsToPolyline(c.getString(0), rectOptions);
                list.add(rectOptions);
            } while (c.moveToNext());
        }
        c.close();

        close();
        return list;
    }

    /**
     * Returns the trail's points ordered by the `order` column, which is back-quoted because ORDER
     * is an SQL keyword. Each point is one String row built by getAllItemsFromCursor.
     */
    public String[][] getTrailPoints(String id_trail) {
        open();
        Cursor c = database.rawQuery("SELECT id, latitude, longitude, name, description, Object_id FROM Trail_point WHERE Trail_id=" + id_trail + " ORDER BY `order` ASC                         ", null);
        String[][] items = getAllItemsFromCursor(c);
        c.close();
        close();
        return items;
    }

    /**
     * Sets the shared current location. The last GPS fix is used only when it lies under 20 km
     * from the community center, which Operations computes from the given coordinates. When the
     * fix is farther away, or there is no fix, the center itself is used.
     */
    public void inCommunity(String longitue, String latitude) {
        Location temp = null;
        temp = GPSTrackerTheBestLocation.location;
        if (temp == null) {
            temp = new Location("");
            temp.setLongitude(Operations.getLongCenterCommunity(context, longitue));
            temp.setLatitude(Operations.getLatCenterCommunity(context, latitude));
        } else {
            final double DELTA = 20;

            Location centrum = new Location("centrum");
            centrum.setLongitude(Operations.getLongCenterCommunity(context, longitue));
            centrum.setLatitude(Operations.getLatCenterCommunity(context, latitude));

            // distanceTo returns metres, hence the division by 1000. A fix 25 000 m away gives 25,
            // which is not below 20, so the center replaces it.
            float spr_odl= temp.distanceTo(centrum)/1000;
            if(!(spr_odl<DELTA)){
                temp = new Location("");
                temp.setLongitude(Operations.getLongCenterCommunity(context, longitue));
                temp.setLatitude(Operations.getLatCenterCommunity(context, latitude));
            }
        }
        current = temp;
    }

    /**
     * Reads u_date from the first Version row as an int and returns it as text, or "0" when the
     * table has no rows. It opens and closes the database itself, so callers must not hold an open
     * connection they still need.
     */
    public String getVersion() {
        open();
        String version = "0";
        Cursor c = database.rawQuery("SELECT u_date FROM Version;", null);
        if (c.moveToFirst()) {
            version = Integer.toString(c.getInt(0));
        }
        c.close();
        close();
        return version;
    }
    //////////////////////////////////////////////////////////////Ludzie -->
    @Deprecated
    public ArrayList<String[]> getAllPeople() {
        // Rows are ordered by priority. A "header" row is inserted whenever group_name differs
        // (ignoring case) from the previous row's, followed by "object" rows of role and person.
        open();
        ArrayList<String[]> lista = new ArrayList<String[]>();
        Cursor c = database.rawQuery("SELECT group_name, role, person FROM Peoples ORDER BY priority ASC;", null);
        String group_name = "";
        if (c.moveToFirst()) {
            do {
                if (!group_name.equalsIgnoreCase(c.getString(0))) {
                    group_name = c.getString(0);
                    lista.add(new String[]{"header", group_name});
                }
                lista.add(new String[]{"object", c.getString(1), c.getString(2)});
            } while (c.moveToNext());
        }
        c.close();
        close();
        return lista;
    }

    /**
     * Returns null when no row has that id. CGPersonModel reads its fields from the cursor's
     * current row.
     */
    public CGPersonModel getPerson(int personId) {
        CGPersonModel people = null;
        this.open();
        Cursor cursorPeoples = database.rawQuery("SELECT id, group_name, role, person, photo, description FROM Peoples WHERE id = ?",
                new String[]{personId + ""});
        if (cursorPeoples.moveToFirst()) {
            people = new CGPersonModel(cursorPeoples, context);
        }

        cursorPeoples.close();
        this.close();

        return people;
    }

    /**
     * Uses the same grouping as getAllPeople, with model objects. A CGPersonCategoryModel precedes
     * each run of rows sharing one group name.
     */
    public List<CGPersonBase> getPeoples() {
        List<CGPersonBase> peoples = new ArrayList<>();
        this.open();
        Cursor cursorPeoples = database.rawQuery("SELECT id, group_name, role, person, photo, description FROM Peoples ORDER BY priority ASC", null);

        if (cursorPeoples.moveToFirst()) {
            String activeGroupName = null;
            do {
                CGPersonModel person = new CGPersonModel(cursorPeoples, context);
                String personGroupName = person.getGroupName();

                // activeGroupName starts as null, so the first person always gets a header.
                if (activeGroupName == null || !activeGroupName.equalsIgnoreCase(personGroupName)) {
                    activeGroupName = personGroupName;
                    peoples.add(new CGPersonCategoryModel(activeGroupName));
                }

                peoples.add(person);
            } while (cursorPeoples.moveToNext());
        }

        cursorPeoples.close();
        this.close();

        return peoples;
    }

    @Deprecated
    public ArrayList<String[]> getAllPeople(String[] columns, boolean with_header) {
        open();
        ArrayList<String[]> lista = new ArrayList<String[]>();
        String SELECT = "";
        for (String column : columns) {
            SELECT += "," + column;

        }


        Cursor c = database.rawQuery("SELECT group_name " + SELECT + " FROM Peoples ORDER BY priority ASC;", null);
        String group_name = "";
        if (c.moveToFirst()) {
            do {
                if (with_header && !group_name.equalsIgnoreCase(c.getString(0))) {
                    group_name = c.getString(0);
                    lista.add(new String[]{"header", group_name});
                }
                String[] ob = new String[columns.length + 1];

                ob[0] = "object";
                for (int i = 1; i < columns.length + 1; i++) {
                    ob[i] = c.getString(i);

                }
                lista.add(ob);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return lista;
    }
    //////////////////////////////////////////////////////////////Ludzie <--

    public Location getCenterCommunity(String longitude, String latitude) {
        // Needs no database. Operations resolves both coordinates from the community settings.
        Location location = new Location("center");
        location.setLatitude(Operations.getLatCenterCommunity(context, latitude));
        location.setLongitude(Operations.getLongCenterCommunity(context, longitude));
        return location;
    }


    /**
     * Returns true when the category has objects, or for "4" when there are lakes or type 3
     * trails, or for "5" when there are trails of other types. All four queries run whatever id is
     * given.
     */
    public boolean isCategory(String id) {
        boolean is = false;
        open();
        Cursor c = database.rawQuery("SELECT id FROM Object WHERE main_o_id=" + id, null);
        Cursor c2 = database.rawQuery("SELECT lake_id FROM Geo_lake", null);
        Cursor c3 = database.rawQuery("SELECT id FROM Trail WHERE type=3", null);
        Cursor c4 = database.rawQuery("SELECT id FROM Trail WHERE type!=3", null);

        // The else-if chain stops at the first source that has rows.
        if (c.moveToFirst()) {
            is = true;
        } else if (id.equalsIgnoreCase("4") && c2.moveToFirst()) {
            is = true;
        }else if (id.equalsIgnoreCase("4") && c3.moveToFirst()) {
            is = true;
        }
        else if (id.equalsIgnoreCase("5") && c4.moveToFirst()) {
            is = true;
        }

        c4.close();
        c3.close();
        c2.close();
        c.close();
        close();
        return is;
    }

    /**
     * The search text is wrapped in % for a substring LIKE match and bound as an argument. GROUP
     * BY _id keeps one row per _id. Trails, lakes and objects are merged and sorted by distance
     * from current.
     */
    public ArrayList<Item> getAllObjectForSearch(String query) {
        open();
        ArrayList<Item> lista2 = new ArrayList<Item>();
        ArrayList<Obiekt> listaSort = new ArrayList<Obiekt>();
        String like = "%" + query + "%";
        Cursor c = database.rawQuery("SELECT name,latitude,longitude,id,type,id_sub,sub_name,main_o_id FROM Object WHERE name like ? OR description like ? OR address LIKE ? OR sub_name LIKE ? GROUP BY _id ORDER BY sub_name;", new String[]{like, like, like, like});
        Cursor c2 = database.rawQuery("SELECT lake_id, lake_name, lake_latitude, lake_longitude FROM Geo_lake WHERE lake_name like ? OR lake_description like ? OR nazwa_gm LIKE ? GROUP BY _id", new String[]{like, like, like});
        Cursor c3 = database.rawQuery("SELECT id, name, coordinates_longitude, coordinates_latitude, type FROM Trail WHERE name like ? OR description like ? GROUP BY _id", new String[]{like, like});
        if (c3.moveToFirst()) {

            do {

                // For trails, column 3 is the latitude and column 2 the longitude, in the order
                // getDistance expects.
                listaSort.add(new Obiekt(c3.getString(1), Operations.getDistance(c3.getString(3), c3.getString(2), current), c3.getInt(0), (c3.getInt(4) == 3)?4:5, 3));
            } while (c3.moveToNext());
        }
        if (c2.moveToFirst()) {

            do {

                listaSort.add(new Obiekt(c2.getString(1), Operations.getDistance(c2.getString(2), c2.getString(3), current), c2.getInt(0), 4, 2));
            } while (c2.moveToNext());
        }
        if (c.moveToFirst()) {

            do {

                listaSort.add(new Obiekt(c.getString(0), Operations.getDistance(c.getString(1), c.getString(2), current), c.getInt(3), c.getInt(7), 1));
            } while (c.moveToNext());
        }
        Collections.sort(listaSort, new Sorter());
        for (Obiekt a : listaSort) {

            lista2.add(a);
        }


        c3.close();
        c2.close();
        c.close();
        close();


        return lista2;
    }

    /**
     * Puts the objects and lakes matching the text into one map, tagged "_1" and "_2". Trails are
     * not searched here. This fallback array has new_woda at index 3.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjectForMapSearch(String query) {
        open();
        int result;
        List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
        String like = "%" + query + "%";
        Cursor c = database.rawQuery("SELECT id, name, longitude, latitude, id_sub, Type, main_o_id FROM Object WHERE name like ? OR description like ? OR address LIKE ? OR sub_name LIKE ? GROUP BY _id;", new String[]{like, like, like, like});
        Cursor c2 = database.rawQuery("SELECT lake_id, lake_name, lake_longitude, lake_latitude FROM Geo_lake WHERE lake_name like ? OR lake_description like ? OR nazwa_gm LIKE ?", new String[]{like, like, like});
        // Positions c2 on its first row for the lake loop below, which advances only with
        // moveToNext().
        c2.moveToFirst();

        if (c.moveToFirst()) {

            int markers[] = new int[]{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.new_woda, R.drawable.new_lad, R.drawable.new_ciekawe};
            for (int i = 0; i < c.getCount(); i++) {

                // This lookup passes only category and subcategory, without id_sub2.
                result = IconNameProvider.getIcon(context, c.getString(6), c.getString(4));


                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c.getString(3)),
                        Operations.getDoubleFromString(c.getString(2)))).title(c.getString(1)).icon(BitmapDescriptorFactory.fromResource((result != -1) ? result : markers[c.getInt(6) - 1]));
                temp.put(mar, (Integer.toString(c.getInt(0))+"_1"));
                c.moveToNext();
            }
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
        for (int i = 0; i < c2.getCount(); i++) {
            com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
            mar.position(new LatLng(Operations.getDoubleFromString(c2.getString(3)),
                    Operations.getDoubleFromString(c2.getString(2)))).title(context.getResources().getString(R.string.lake) + " " + c2.getString(1)).icon(icon);
            temp.put(mar, (Integer.toString(c2.getInt(0))+"_2"));
            c2.moveToNext();
        }
        lista.add(temp);
        c2.close();
        c.close();

        close();

        return lista;
    }

    /**
     * Returns the description rows of the page whose pg_number equals id.
     */
    public String[][] getDocument(int id) {
        open();
        Cursor c = database.rawQuery("SELECT description FROM pages WHERE pg_number =" + id + ";", null);
        String[][] items = getAllItemsFromCursor(c);
        c.close();
        close();
        return items;
    }

    public ArrayList<String[]> getAllEvents() {
        return getAllEvents(false);
    }

    /**
     * Lists active events that have not ended, meaning date_to is on or after SQLite's
     * DATE('now'), ordered by start. Each row is {row type, type id, name, date text, type name,
     * event id, photo}; row type "0" marks promoted events and "1" the rest.
     */
    public ArrayList<String[]> getAllEvents(boolean div_date_if_date_diff) {
        open();
        ArrayList<String[]> lista = new ArrayList<String[]>();

        Cursor c = database.rawQuery("SELECT Ev_events_type.id, Ev_events.name, date_from, date_to,Ev_events_type.name, is_promo,Ev_events.id, Ev_events.photo FROM Ev_events LEFT JOIN Ev_events_type ON ev_type =Ev_events_type.id  WHERE Ev_events.active = 1 AND Ev_events.date_to >= DATE('now') ORDER BY date_from ASC;", null);
        String[] mo = new String[]{context.getResources().getString(R.string.january), context.getResources().getString(R.string.february), context.getResources().getString(R.string.march), context.getResources().getString(R.string.april), context.getResources().getString(R.string.may), context.getResources().getString(R.string.june), context.getResources().getString(R.string.july), context.getResources().getString(R.string.august), context.getResources().getString(R.string.september), context.getResources().getString(R.string.october), context.getResources().getString(R.string.november), context.getResources().getString(R.string.december)};

        if (c.moveToFirst()) {

            do {
                // Dates are cut by position from a year-month-day string: characters 8–10 give the
                // day, 5–7 the month and 0–4 the year. The month indexes mo after subtracting 1,
                // so month "03" picks mo[2]. The result reads day, month name, year.
                String date_from = c.getString(2).substring(8, 10) + " " + mo[Integer.valueOf(c.getString(2).substring(5, 7)) - 1] + " " + c.getString(2).substring(0, 4);
                String date_to = c.getString(3).substring(8, 10) + " " + mo[Integer.valueOf(c.getString(3).substring(5, 7)) - 1] + " " + c.getString(3).substring(0, 4);
                // When the raw start and end strings are equal, a single date is shown. Otherwise
                // both are shown, split by a newline when div_date_if_date_diff is set and by " -
                // " otherwise.
                lista.add(new String[]{c.getString(5).equalsIgnoreCase("1") ? "0" : "1", /*typ imprezy (promowana lub nie - rodzaj wiersza)*/
                        c.getString(0), /*id typu imprezy*/
                        c.getString(1), /*nazwa imprezy*/
                        (!c.getString(2).equalsIgnoreCase(c.getString(3))) ? date_from + (div_date_if_date_diff ? "\n" : " - ") + date_to : date_from, /*data trwania imprezy*/
                        c.getString(4),/*nazwa typu imprezy*/
                        c.getString(6),/*id imprezy*/
                        c.getString(7)});
            } while (c.moveToNext());
        }
        c.close();

        close();
        return lista;
    }

    /**
     * The probe query reads one row to see whether Ev_events has a community_id column. If the
     * table is empty, the probe has no row and '0' is selected in its place. Events stay listed
     * until one day after date_to.
     */
    public ArrayList<CGEventObject> getEvents() {
        open();
        ArrayList<CGEventObject> events = new ArrayList<>();
        boolean isCommIdExist = false;

        Cursor structCursor = database.rawQuery("SELECT * FROM Ev_events LIMIT 1", null);
        if (structCursor.moveToFirst() && structCursor.getColumnIndex("community_id") != -1) {
            isCommIdExist = true;
        }

        structCursor.close();

        // SQLite strftime reformats both dates to dd.mm.yyyy before they reach the model.
        Cursor c = database.rawQuery("SELECT EE.id, EE.description , EE.name, strftime('%d.%m.%Y',date_from) AS date_from, strftime('%d.%m.%Y',date_to) AS date_to, EE.photo_path, EE.latitude, EE.longitude, EE.id_place_objects, EP.name, ET.name AS type, "
                + (isCommIdExist ? "EE.community_id " : "'0' ") + ", "
                + "EE.photo "
                + "FROM Ev_events EE LEFT JOIN Ev_places EP ON EP.id = EE.id_place"
                + " LEFT JOIN Ev_events_type ET ON ET.id = EE.ev_type WHERE EE.active = 1 AND EE.date_to >= DATE('now','-1 day') ORDER BY EE.date_from ASC;", null);

        if (c.moveToFirst()) {

            do {
                // The constructor takes longitude before latitude, so columns 7 and 6 are passed
                // in that order.
                CGEventObject event = new CGEventObject(
                        c.getString(0), //idEvent
                        c.getString(8), //idPlaceObject
                        c.getString(1), //description
                        c.getString(2), //name
                        c.getString(3), //dateFrom
                        c.getString(4), //dateTo
                        c.getString(5), //photoPath
                        c.getString(7), //longitude
                        c.getString(6), //latitude
                        c.getString(9), //placeName
                        c.getString(10),
                        c.getString(11),
                        c.getString(12)
                );

                events.add(event);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return events;
    }

    /**
     * Loads one event by id, or returns null when none matches. Type, community and photo are left
     * null.
     */
    public CGEventObject getEvent(String idEvent) {
        open();
        Cursor c = database.rawQuery("SELECT EE.description , EE.name, strftime('%d.%m.%Y',date_from), strftime('%d.%m.%Y',date_to), " +
                "EE.photo_path, EE.latitude, EE.longitude, EE.id_place_objects, EP.name " +
                "FROM Ev_events EE LEFT JOIN Ev_places EP ON EP.id = EE.id_place " +
                "WHERE EE.id = " + idEvent + ";", null);

        CGEventObject event = null;

        if (c.moveToFirst()) {
            event = new CGEventObject(
                    idEvent,//idEvent
                    c.getString(7), //idPlaceObject
                    c.getString(0), //description
                    c.getString(1), //name
                    c.getString(2), //dateFrom
                    c.getString(3), //dateTo
                    c.getString(4), //photoPath
                    c.getString(6), //longitude
                    c.getString(5), //latitude
                    c.getString(8),  //placeName
                    null,
                    null,
                    null
            );
        }

        c.close();
        close();
        return event;
    }

    /**
     * Returns at most limit promoted, active, unfinished events, earliest first, built with the
     * five-field constructor.
     */
    public ArrayList<CGEventObject> getPromoEvents(int limit) {
        open();
        Cursor c = database.rawQuery("SELECT id, promo_lead, date_from, date_to, photo_path FROM Ev_events WHERE is_promo = 1 AND active = 1 AND date_to >= DATE('now') ORDER BY date_from LIMIT " + Integer.toString(limit) + ";", null);
        ArrayList<CGEventObject> lista = new ArrayList<CGEventObject>();
        if (c.moveToFirst()) {
            do {
                CGEventObject event = new CGEventObject(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4)
                );
                lista.add(event);
            } while (c.moveToNext());
        }
        c.close();
        close();

        return lista;
    }

    /**
     * A null id returns false without touching the database. Otherwise the result is true when at
     * least one program row exists for the event.
     */
    public boolean isProgramInEvent(String idEvent) {
        if (idEvent == null) return false;
        this.open();
        boolean value = false;
        Cursor cursor = database.rawQuery("SELECT id FROM Ev_events_program WHERE id_event =" + idEvent, null);
        if (cursor.moveToFirst()) value = true;

        cursor.close();
        this.close();
        return value;
    }

    /**
     * The aggregates produce one row. Start is the earliest program date_from, or the event's
     * date_from with ' 00:00:00' appended when there are no program rows, because the LEFT JOIN
     * leaves MIN null. End is built the same way from date_to.
     */
    public String[][] getCalendarEvent(String idEvent) {
        open();
        Cursor cursor = database.rawQuery("SELECT Ev_events.name" +
                ", Ev_events.description" +
                ", (CASE WHEN MIN(Ev_events_program.date_from) IS NULL THEN (Ev_events.date_from  || ' 00:00:00') ELSE MIN(Ev_events_program.date_from) END)" +
                ", (CASE WHEN MAX(Ev_events_program.date_to) IS NULL THEN (Ev_events.date_to || ' 00:00:00') ELSE MAX(Ev_events_program.date_to) END )" +
                ", Ev_events.place_name " +
                " FROM Ev_events" +
                " LEFT JOIN Ev_events_program ON Ev_events.id = Ev_events_program.id_event" +
                " WHERE Ev_events.id = " + idEvent, null);
        String[][] items = getAllItemsFromCursor(cursor);

        cursor.close();
        close();

        return items;
    }

    /**
     * Builds a program list grouped by day. A "0" header row carries weekday and date; "1" rows
     * follow with "HH:mm - HH:mm", name, description and "0". ParseException from the date parse
     * propagates to the caller.
     */
    public List<String[]> getEventProgram2(String idEvent) throws ParseException {

        open();
        List<String[]> programs = new ArrayList<String[]>();

        Cursor cursor = database.rawQuery("SELECT id, id_place_object, name, description, date_from, date_to, strftime('%d.%m.%Y',date_from) FROM Ev_events_program WHERE id_event =" + idEvent + " ORDER BY date_from ASC", null);

        String[] days = new String[]{context.getResources().getString(R.string.sunday), context.getResources().getString(R.string.monday), context.getResources().getString(R.string.tuesday), context.getResources().getString(R.string.wednesday), context.getResources().getString(R.string.thursday), context.getResources().getString(R.string.friday), context.getResources().getString(R.string.saturday)};
        // Parsing and the calendar share the Europe/Warsaw zone, so DAY_OF_WEEK refers to the same
        // day as the text. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching days, which
        // starts at Sunday; 2 gives days[1], Monday.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Warsaw"));
        SimpleDateFormat formatHeader = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        formatHeader.setTimeZone(cal.getTimeZone());

        Date temp = null;
        if (cursor.moveToFirst()) {
            do {
                Date date = formatHeader.parse(cursor.getString(6));
                // Rows are ordered by start, so a header is added only when a row's day is later
                // than the last header's; rows on the same day share one header.
                if (temp == null || date.after(temp)) {

                    cal.setTime(date);

                    int day = cal.get(Calendar.DAY_OF_WEEK);

                    programs.add(new String[]{"0", days[(day - 1)] + ", " + cursor.getString(6)});
                    temp = date;
                }

                // Characters 11–16 of a "yyyy-mm-dd hh:mm:ss" value hold the hours and minutes.
                programs.add(new String[]{"1", cursor.getString(4).substring(11, 16) + " - " + cursor.getString(5).substring(11, 16), cursor.getString(2), cursor.getString(3), "0"});

            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return programs;
    }

    /**
     * Draws the event place's frame as a polygon only when the stored text is longer than 20
     * characters and is not the literal "NULL".
     */
    public void addEventFrame(String idEvent, GoogleMap mMap) {
        open();
        Cursor c = database.rawQuery("SELECT frame FROM Ev_places WHERE id = (SELECT id_place FROM Ev_events WHERE id= " + idEvent + ") ", null);
        if (c.moveToFirst()) {
            String frame = c.getString(0);
            if (frame != null && frame.length() > 20 && !frame.equalsIgnoreCase("NULL")) {
                mMap.addPolygon(Operations.getLine(frame));
            }
        }
        c.close();

        close();
    }

    /**
     * getEvent() runs before open() since it closes the database itself. Markers for the active
     * place objects listed by the event are added to mMap. With no such objects, one marker is
     * added at the event coordinates, using ico[0] when given and ev_blank otherwise.
     */
    public List<Marker> addEventMapPoints(String idEvent, GoogleMap mMap, Integer... ico) {

        CGEventObject eventObject = getEvent(idEvent);
        open();
        Cursor c = database.rawQuery("SELECT id, name, longitude, latitude, o_type FROM Ev_places_object WHERE active=1 AND id IN (" + eventObject.getIdPlaceObjects() + ")", null);
        List<Marker> markers = new ArrayList<Marker>();
        int[] icons = new int[]{R.drawable.ev_blank, R.drawable.ev_wc, R.drawable.ev_parking, R.drawable.ev_pole, R.drawable.ev_medyk, R.drawable.ev_pole, R.drawable.ev_main, R.drawable.ev_trybuny, R.drawable.ev_trybuny, R.drawable.ev_trybuny};
        if (c.moveToFirst()) {
            do {
                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.title(c.getString(1));
                mar.position(new LatLng(c.getDouble(3), c.getDouble(2)));
                // o_type indexes icons directly; values above 9 use index 0 (ev_blank).
                mar.icon(BitmapDescriptorFactory.fromResource(icons[(c.getInt(4) > 9) ? 0 : c.getInt(4)]));
                markers.add(mMap.addMarker(mar));
            } while (c.moveToNext());
        } else {
            com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
            mar.title(eventObject.getPlaceName());
            mar.position(eventObject.getCoordinate());
            mar.icon(BitmapDescriptorFactory.fromResource((ico.length != 0 && ico[0] != null) ? ico[0] : R.drawable.ev_blank));
            markers.add(mMap.addMarker(mar));
        }

        c.close();
        close();
        return markers;
    }

    /**
     * Returns the place objects of the event's place as String rows of id, name, longitude,
     * latitude and type.
     */
    public String[][] getEventMapPoints(String id_event) {
        open();
        Cursor c = database.rawQuery("SELECT id, name, longitude, latitude, type FROM ev_places_object WHERE id_place = (SELECT id_place FROM ev_events WHERE id = " + id_event + " )", null);
        String[][] items = getAllItemsFromCursor(c);
        c.close();
        close();
        return items;
    }

    /**
     * Returns the place row referenced by the event as String rows.
     */
    public String[][] getEventMapFrame(String id_event) {
        open();
        Cursor c = database.rawQuery("SELECT id, name, longitude, latitude, type FROM ev_places WHERE id = (SELECT id_place FROM ev_events WHERE id = " + id_event + " )", null);
        String[][] items = getAllItemsFromCursor(c);
        c.close();
        close();
        return items;
    }

    /**
     * Returns six maps, slot k-1 for category k (main_o_id 1 to 6), holding objects inside a box
     * of 5 × 2000 = 10 000 around current. Lakes are merged into slot 3.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllMapObjectSortByCategory( LatLng current) {
        open();

        int category;
        Cursor c;
        ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista;
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp2 = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>(), temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
        lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        // All six slots start as the same empty map instance, and a slot is replaced when its
        // category is met. temp is then replaced so that later puts do not reach that shared map.
        lista.add(0, temp);
        lista.add(1, temp);
        lista.add(2, temp);
        lista.add(3, temp);
        lista.add(4, temp);
        lista.add(5, temp);
        temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();

        String WHERE1 = "", WHERE2 = "";
        if (current != null) {
            PointF center_coord,north_point, east_point, south_point, west_point;
            center_coord = new PointF((float)current.longitude,(float)current.latitude);
            float range = 2000;
            north_point = Operations.calculateDerivedPosition(center_coord, 5*range, 0.0);
            east_point = Operations.calculateDerivedPosition(center_coord, 5*range, 90.0);
            south_point = Operations.calculateDerivedPosition(center_coord, 5*range, 180.0);
            west_point = Operations.calculateDerivedPosition(center_coord, 5*range, 270.0);
            WHERE1 = " WHERE lake_longitude > " + String.valueOf(south_point.x) + " AND lake_longitude < " + String.valueOf(north_point.x) + " AND lake_latitude < " + String.valueOf(east_point.y) + " AND lake_latitude > " + String.valueOf(west_point.y);
            WHERE2 = " WHERE longitude > " + String.valueOf(south_point.x) + " AND longitude < " + String.valueOf(north_point.x) + " AND latitude < " + String.valueOf(east_point.y) + " AND latitude > " + String.valueOf(west_point.y);
        }

        // With a null location, WHERE1 and WHERE2 stay empty and every lake and object is loaded.
        Cursor c3 = database.rawQuery("SELECT lake_id, lake_name AS name, lake_longitude, lake_latitude FROM Geo_lake" + WHERE1, null);
        if (c3.moveToFirst()) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.new_woda);
            for (int i = 0; i < c3.getCount(); i++) {
                com.google.android.gms.maps.model.MarkerOptions mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c3.getString(3)),
                        Operations.getDoubleFromString(c3.getString(2)))).title(context.getResources().getString(R.string.lake) + " " + c3.getString(1)).icon(icon);
                temp2.put(mar, Integer.toString(c3.getInt(0))+"_2");
                c3.moveToNext();
            }
        }
        c3.close();
        c = database.rawQuery("SELECT id, name, longitude, latitude, id_sub, Type, id_sub2, main_o_id FROM Object" + WHERE2 + " ORDER BY main_o_id;", null);
        if (c.moveToFirst()) {

            category = 1;

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers);
            com.google.android.gms.maps.model.MarkerOptions mar;
            int result;
            do {

                // Rows are ordered by main_o_id, so a new value finishes the previous category and
                // its map goes into slot category - 1. category starts at 1, so when the first
                // rows belong to category 2, slot 0 receives an empty map.
                if (c.getInt(7) != category) {
                    lista.set(category - 1, temp);
                    category = c.getInt(7);
                    temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
                    icon = BitmapDescriptorFactory.fromResource(markers);
                }

                // IconNameProvider receives category, subcategory and id_sub2; -1 falls back to
                // the markers field.
                result = IconNameProvider.getIcon(context, c.getString(7), c.getString(4), c.getString(6));
                icon = BitmapDescriptorFactory.fromResource((result != -1) ? result : markers);


                mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c.getString(3)),
                        Operations.getDoubleFromString(c.getString(2)))).title(c.getString(1)).icon(icon);
                temp.put(mar, Integer.toString(c.getInt(0))+"_1");


            } while (c.moveToNext());
            // Stores the last category's map, since the loop only stores on a change.
            lista.set(category - 1, temp);


        }
        // lakes join the group of category 4, wherever it stands; with no objects of category 4
        // they make that group alone
        if (lista.get(3).isEmpty()) {
            lista.set(3, temp2);
        } else {
            lista.get(3).putAll(temp2);
        }

        c.close();

        close();

        return lista;
    }

    /**
     * Uses the same slot layout as getAllMapObjectSortByCategory, without lakes or a location box.
     * community_id "0" loads every object; any other value loads only that community's objects,
     * passed as a bound parameter.
     */
    public List<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> getAllObjects(String community_id) {
        open();

        int category;
        Cursor c;
        ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>> lista;
        HashMap<com.google.android.gms.maps.model.MarkerOptions, String> temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
        lista = new ArrayList<HashMap<com.google.android.gms.maps.model.MarkerOptions, String>>();
        lista.add(0, temp);
        lista.add(1, temp);
        lista.add(2, temp);
        lista.add(3, temp);
        lista.add(4, temp);
        lista.add(5, temp);
        temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();


        if (community_id.equalsIgnoreCase("0")) {
            c = database.rawQuery("SELECT id, name, longitude, latitude, id_sub, Type, id_sub2, main_o_id FROM Object ORDER BY main_o_id;", null);
        } else {
            c = database.rawQuery("SELECT id, name, longitude, latitude, id_sub, Type, id_sub2, main_o_id FROM Object WHERE community_id = ? ORDER BY main_o_id;", new String[]{community_id});
        }

        if (c.moveToFirst()) {

            category = 1;

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers);
            com.google.android.gms.maps.model.MarkerOptions mar;
            int result;
            do {

                // A new main_o_id moves the finished map into its slot and starts an empty one for
                // the next category.
                if (c.getInt(7) != category) {


                    lista.set(category - 1, temp);
                    category = c.getInt(7);
                    temp = new HashMap<com.google.android.gms.maps.model.MarkerOptions, String>();
                    icon = BitmapDescriptorFactory.fromResource(markers);
                }

                result = IconNameProvider.getIcon(context, c.getString(7), c.getString(4), c.getString(6));
                icon = BitmapDescriptorFactory.fromResource((result != -1) ? result : markers);


                mar = new com.google.android.gms.maps.model.MarkerOptions();
                mar.position(new LatLng(Operations.getDoubleFromString(c.getString(3)),
                        Operations.getDoubleFromString(c.getString(2)))).title(c.getString(1)).icon(icon);
                temp.put(mar, Integer.toString(c.getInt(0))+"_1");


            } while (c.moveToNext());
            // Stores the last category's map; categories without objects keep the shared empty
            // map.
            lista.set(category - 1, temp);


        }

        c.close();

        close();

        return lista;
    }

    /**
     * Performs an upsert. The lookup through getEvent() runs before open() because getEvent()
     * opens and closes the database itself. An existing id is updated and a new one inserted,
     * using the same ContentValues in both cases.
     */
    public void addEvent(EventModel event) {
        CGEventObject eventObject = this.getEvent(event.id);

        open();
        ContentValues cv = new ContentValues();
        cv.put("id", event.id);
        cv.put("is_promo", event.is_promo);
        cv.put("name", event.name);
        cv.put("description", event.description);
        cv.put("latitude", event.latitude);
        cv.put("longitude", event.longitude);
        cv.put("date_from", event.date_from);
        cv.put("date_to", event.date_to);
        cv.put("photo", event.photo);
        cv.put("photo_path", event.photo_path);
        cv.put("active", event.active);
        cv.put("promo_lead", event.promo_lead);
        cv.put("ev_type", event.ev_type);
        cv.put("place_name", event.place_name);

        if (eventObject != null) {
            database.update("Ev_events", cv, "id = ?", new String[]{event.id});
        } else {
            database.insert("Ev_events", null, cv);
        }

        this.close();
    }

    public CGTrailObject getTrail(String trailId) {

        open();

        CGTrailObject trailObject = null;

        // The trail id is bound as a parameter. Returns null when the id is unknown.
        Cursor trailCursor = database.rawQuery("SELECT id, name, description, coordinates, length FROM Trail WHERE id = ?", new String[]{trailId});
        if (trailCursor.moveToFirst()) {

            // The points cursor is read while trailCursor is still open on the same connection,
            // and it is closed before the shared close().
            Cursor pointsCursor = database.rawQuery("SELECT id, latitude, longitude, name, description, `order`, Object_id FROM Trail_point WHERE Trail_id = ? ORDER BY `order`", new String[]{trailId});

            List<CGTrailPointObject> trailPointObjects = new ArrayList<CGTrailPointObject>();

            if (pointsCursor.moveToFirst()) {

                do {

                    // CGTrailPointObject takes longitude (column 2) before latitude (column 1).
                    CGTrailPointObject pointObject = new CGTrailPointObject(pointsCursor.getString(0),
                            pointsCursor.getString(2),
                            pointsCursor.getString(1),
                            pointsCursor.getString(3),
                            pointsCursor.getString(4),
                            pointsCursor.getString(5),
                            pointsCursor.getString(6));

                    trailPointObjects.add(pointObject);

                }while (pointsCursor.moveToNext());

            }

            trailObject = new CGTrailObject(trailCursor.getString(0),
                    trailCursor.getString(1),
                    trailCursor.getString(2),
                    trailCursor.getString(3),
                    trailCursor.getString(4),
                    trailPointObjects);

            pointsCursor.close();
        }

        trailCursor.close();

        close();

        return trailObject;
    }

    /**
     * The ids are collected and the connection closed before getTrail() runs for each one, because
     * getTrail() opens and closes the same database field. The result keeps the Trail table's
     * order.
     */
    public List<CGTrailObject> getTrails() {

        List<CGTrailObject> resultList = new ArrayList<>();
        List<String> idsObjects = new ArrayList<>();

        open();

        Cursor trailIdsCursor = database.rawQuery("SELECT id FROM Trail;", null);
        if (trailIdsCursor.moveToFirst()) {
            do {

                idsObjects.add(trailIdsCursor.getString(0));

            } while (trailIdsCursor.moveToNext());
        }
        trailIdsCursor.close();

        close();

        for (String trailId : idsObjects) {

            CGTrailObject object = this.getTrail(trailId);
            resultList.add(object);
        }

        return resultList;
    }

    /**
     * Reads the objects with main_o_id 3 and id_sub 143. Each CGPlot is built from the cursor's
     * current row of id, coordinates, polygons, color and name.
     */
    public List<CGPlot> getPlots() {
        List<CGPlot> plots = new ArrayList<>();

        open();
        Cursor plotsCursor =  database.rawQuery("SELECT id, longitude, latitude, polygons, color, name FROM Object WHERE main_o_id = 3 AND id_sub = 143", null);
        if (plotsCursor.moveToFirst()) {
            do {
                plots.add(new CGPlot(plotsCursor));
            } while (plotsCursor.moveToNext());
        }

        plotsCursor.close();
        close();

        return plots;
    }

    /**
     * Reads the same columns for a single object id and returns null when none matches.
     */
    public CGPlot getPlot(int id) {
        CGPlot plotObject = null;

        open();

        Cursor plotsCursor =  database.rawQuery("SELECT id, longitude, latitude, polygons, color, name FROM Object WHERE id = ?", new String[]{Integer.toString(id)});
        if (plotsCursor.moveToFirst()) {
            plotObject = new CGPlot(plotsCursor);
        }

        plotsCursor.close();
        close();

        return plotObject;
    }

    /**
     * Copies every row into a String table of size count × columns. An empty cursor reports
     * isAfterLast() true, so the table stays empty. Otherwise one pass from moveToFirst() fills
     * every row and leaves the cursor past the last one, which ends the while loop. The caller
     * still closes the cursor.
     */
    private String[][] getAllItemsFromCursor(Cursor c) {
        String[][] table = new String[c.getCount()][c.getColumnCount()];
        while (c.isAfterLast() == false) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    for (int j = 0; j < c.getColumnCount(); j++)
                        table[i][j] = c.getString(j);
                    c.moveToNext();
                }
            }
        }
        return table;
    }
}
