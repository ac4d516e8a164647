/*
 * Holds a rectangle as two corner maps keyed "lat" and "lng" and turns each into a LatLng on
 * request, returning null when that corner is absent.
 */
package pl.wm.nsgoogledirectionsapi.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class NSDirectionBounds {

    HashMap<String, Double> northeast;

    HashMap<String, Double> southwest;

    public LatLng getNortheast() {
        if (northeast == null)
            return null;
        // Both keys must be present; a missing one unboxes null and throws NullPointerException.
        double latitude = northeast.get("lat"), longitude = northeast.get("lng");
        return new LatLng(latitude, longitude);
    }

    public LatLng getSouthwest() {
        if (southwest == null)
            return null;

        double latitude = southwest.get("lat"), longitude = southwest.get("lng");
        return new LatLng(latitude, longitude);
    }
}
