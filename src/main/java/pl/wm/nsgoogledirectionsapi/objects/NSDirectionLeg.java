/*
 * Models one leg: its addresses, distance, durations, ordered steps and endpoint coordinates held
 * as maps keyed "lat" and "lng". String and list getters replace null with empty values, while
 * object and coordinate getters may return null.
 */
package pl.wm.nsgoogledirectionsapi.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NSDirectionLeg {

    String end_address;

    String start_address;

    NSDirectionDistance distance;

    NSDirectionDuration duration;

    NSDirectionDuration duration_in_traffic;

    ArrayList<NSDirectionStep> steps;

    HashMap<String, Double> start_location;

    HashMap<String, Double> end_location;

    public String getEnd_address() {
        if (end_address == null)
            return "";
        return end_address;
    }

    public String getStart_address() {
        if (start_address == null)
            return "";
        return start_address;
    }

    public NSDirectionDistance getDistance() {
        return distance;
    }

    public NSDirectionDuration getDuration() {
        return duration;
    }

    public NSDirectionDuration getDuration_in_traffic() {
        return duration_in_traffic;
    }

    public LatLng getStart_location() {
        if (start_location == null)
            return null;
        // A new LatLng is built on each call; a map missing "lat" or "lng" throws
        // NullPointerException on unboxing.
        double latitude = start_location.get("lat"), longitude = start_location.get("lng");
        return new LatLng(latitude, longitude);
    }

    public LatLng getEnd_location() {
        if (end_location == null)
            return null;
        double latitude = end_location.get("lat"), longitude = end_location.get("lng");
        return new LatLng(latitude, longitude);
    }

    /**
     * A null steps field yields a fresh empty list on each call, so additions to it are lost;
     * otherwise the stored list itself is returned.
     */
    public List<NSDirectionStep> getSteps() {
        if (steps == null) {
            return new ArrayList<>();
        }
        return steps;
    }
}
