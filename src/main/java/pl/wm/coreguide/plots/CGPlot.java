/*
 * A map plot read from one database row: id, name, centre point and the polygons parsed by
 * CGMapHelpers from the row's polygons and color columns. The static helpers load plots through
 * DatabaseControlReadOnly and find which plot contains a map position.
 */
package pl.wm.coreguide.plots;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.database.DatabaseControlReadOnly;

public class CGPlot {
    private int id;
    private String name;
    private LatLng center;
    private List<PolygonOptions> polygons = new ArrayList<>();

    /**
     * A null cursor leaves id 0, a null name (read back as ""), a null centre and an empty polygon
     * list.
     */
    public CGPlot(Cursor c) {
        if (c != null) {
            float longitude = c.getFloat(c.getColumnIndex("longitude"));
            float latitude = c.getFloat(c.getColumnIndex("latitude"));
            String coordinates = c.getString(c.getColumnIndex("polygons"));
            String color = c.getString(c.getColumnIndex("color"));
            name = c.getString(c.getColumnIndex("name"));
            // The cursor stores the two values separately; LatLng takes latitude first.
            center = new LatLng(latitude, longitude);
            id = c.getInt(c.getColumnIndex("id"));
            polygons = CGMapHelpers.polygonsFromString(coordinates, color);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return emptyStringIfNull(name);
    }

    public LatLng getCenter() {
        return center;
    }

    public List<PolygonOptions> getPolygons() {
        return polygons;
    }

    private String emptyStringIfNull(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * Checks plots in list order and returns the first one with any polygon containing the
     * position, or null if none does. Edges are tested as straight lines (geodesic false).
     */
    public static CGPlot plotInPosition(LatLng position, List<CGPlot> plots) {
        CGPlot result = null;
        for (CGPlot plot : plots) {
            List<PolygonOptions> polygons = plot.getPolygons();
            for (PolygonOptions polygon : polygons) {
                if (PolyUtil.containsLocation(position, polygon.getPoints(), false)) {
                    return plot;
                }
            }
        }
        return result;
    }

    public static List<CGPlot> getAll(Context context) {
        // Each call opens a new read-only database helper rather than sharing one.
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(context);
        return db.getPlots();
    }

    public static CGPlot getSingle(Context context, int plotId) {
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(context);
        return db.getPlot(plotId);
    }
}
