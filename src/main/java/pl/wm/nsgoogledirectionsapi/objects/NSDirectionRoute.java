package pl.wm.nsgoogledirectionsapi.objects;

import java.util.ArrayList;
import java.util.List;

public class NSDirectionRoute {

    ArrayList<String> warnings;

    ArrayList<NSDirectionLeg> legs;

    ArrayList<Integer> waypoint_order;

    NSDirectionPolyline overview_polyline;

    String summary;

    String copyrights;

    NSDirectionBounds bounds;

    public String getCopyrights() {
        if (copyrights == null)
            return "";
        return copyrights;
    }

    public String getSummary() {
        if (summary == null)
            return "";
        return summary;
    }

    /**
     * Returns the overview_polyline field, not a per-step polyline.
     */
    public NSDirectionPolyline getPolyline() {
        return overview_polyline;
    }

    /**
     * A null list yields a fresh empty list that is not stored; a present list is returned itself,
     * so callers can modify it.
     */
    public List<Integer> getWaypoint_order() {
        if (waypoint_order == null) {
            return new ArrayList<Integer>();
        }
        return waypoint_order;
    }

    public List<String> getWarnings() {
        if (warnings == null) {
            return new ArrayList<>();
        }
        return warnings;
    }

    public List<NSDirectionLeg> getLegs() {
        if (legs == null) {
            return new ArrayList<>();
        }
        return legs;
    }

    public NSDirectionBounds getBounds() {
        return bounds;
    }
}
