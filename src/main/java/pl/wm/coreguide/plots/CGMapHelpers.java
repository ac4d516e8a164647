/*
 * Parses the text form of map plot shapes into Google Maps polygon options. Points are written as
 * "lat,lng", separated by a single n, and shapes are separated by nn. Each shape gets the same
 * fill colour, a semi-transparent version of a #rrggbb string. Its stroke is that colour fully
 * opaque. Invalid or missing text yields an empty list instead of an exception.
 */
package pl.wm.coreguide.plots;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class CGMapHelpers {
    /**
     * The whole string must start and end with a digit and hold only digits, commas, dots and n.
     * For example "52.1,21.0n52.2,21.1nn50.0,19.9" passes.
     */
    private final static String PATTERN_COORDINATES = "^[0-9][0-9,.n]*[0-9]$";
    private final static String PATTERN_COLOR = "^#[0-9,a-f]{6}";

    /**
     * Placed in the top byte by colorFromString, this gives fill alpha 0x44 out of 0xff.
     */
    private final static int DEFAULT_ALPHA = 0x44;
    /**
     * Fallback fill: black with alpha 0x77, which gives a stroke of 0xff000000.
     */
    private final static int DEFAULT_COLOR = 0x77000000;

    public static List<PolygonOptions> polygonsFromString(String values, String color) {
        List<PolygonOptions> polygons = new ArrayList<>();
        String trimingCoordinates = values == null ? null : values.trim();
        if (!isValidCoordinates(trimingCoordinates))
            return polygons;
        // Splitting on "nn" runs before pointsFromString splits on single n, so "AnBnnC" gives two
        // shapes, "AnB" and "C".
        String[] shapes = trimingCoordinates.split("nn");
        PolygonOptions polygonOptions;
        for (String shape : shapes) {
            polygonOptions = polygonFromString(shape, color);
            // Shapes with no points come back as null and are left out.
            if (polygonOptions != null) {
                polygons.add(polygonOptions);
            }
        }
        return polygons;
    }

    private static PolygonOptions polygonFromString(String values, String colorString) {
        List<LatLng> points = pointsFromString(values);
        PolygonOptions polygon;
        if (points.size() == 0) {
            polygon = null;
        } else {
            int color = colorFromString(colorString);
            // Keeps the RGB and forces full opacity. For a fill of 0x44ff0000 the stroke is
            // 0xffff0000.
            int strokeColor = (color & 0x00ffffff) | 0xff000000;
            polygon = new PolygonOptions();
            polygon.addAll(points);
            polygon.fillColor(color);
            polygon.strokeColor(strokeColor);
            polygon.strokeWidth(3f);
        }
        return polygon;
    }

    private static List<LatLng> pointsFromString(String coordinates) {
        List<LatLng> points = new ArrayList<>();
        String[] coords = coordinates.split("n");
        for (int i = 0; i < coords.length; i++) {
            String[] positon = coords[i].split(",");
            // Each pair is read as latitude then longitude, e.g. "52.1,21.0" becomes LatLng(52.1,
            // 21.0).
            LatLng point = new LatLng(Double.valueOf(positon[0]), Double.valueOf(positon[1]));
            points.add(point);
        }
        return points;
    }

    private static int colorFromString(String colorString) {
        if (isValidColor(colorString)) {
            int color = Color.parseColor(colorString);
            // Replaces the alpha byte: "#ff0000" parses to 0xffff0000, is masked to 0x00ff0000,
            // then OR 0x44 shifted 24 bits gives 0x44ff0000.
            color = (color & 0x00ffffff) | (DEFAULT_ALPHA << 6 * 4);
            return color;
        } else {
            return DEFAULT_COLOR;
        }
    }

    private static boolean isValidColor(String color) {
        // The pattern only accepts lowercase hex, so "#FF0000" falls back to DEFAULT_COLOR.
        return (color == null) ? false : color.matches(PATTERN_COLOR);
    }

    private static boolean isValidCoordinates(String coordinates) {
        return (coordinates == null) ? false : coordinates.matches(PATTERN_COORDINATES);
    }
}
