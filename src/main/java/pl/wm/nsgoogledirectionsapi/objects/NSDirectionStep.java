/*
 * Models one step with its distance, duration, polyline, HTML instruction text and endpoint
 * coordinates held as maps keyed "lat" and "lng". Only the instruction getter replaces null, with
 * ""; the others may return null.
 */
package pl.wm.nsgoogledirectionsapi.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class NSDirectionStep {

    NSDirectionDistance distance;

    NSDirectionDuration duration;

    NSDirectionPolyline polyline;

    String html_instructions;

    HashMap<String, Double> start_location;

    HashMap<String, Double> end_location;

    public NSDirectionDistance getDistance() {
        return distance;
    }

    public NSDirectionDuration getDuration() {
        return duration;
    }

    /**
     * The polyline's getDecodedPoints turns this step's encoded path into points.
     */
    public NSDirectionPolyline getPolyline() {
        return polyline;
    }

    public String getHtml_instructions() {
        if (html_instructions == null)
            return "";
        return html_instructions;
    }

    public LatLng getStart_location() {
        if (start_location == null)
            return null;
        // Needs both "lat" and "lng" present; a missing key unboxes null and throws
        // NullPointerException.
        double latitude = start_location.get("lat"), longitude = start_location.get("lng");
        return new LatLng(latitude, longitude);
    }

    public LatLng getEnd_location() {
        if (end_location == null)
            return null;
        double latitude = end_location.get("lat"), longitude = end_location.get("lng");
        return new LatLng(latitude, longitude);
    }
}
