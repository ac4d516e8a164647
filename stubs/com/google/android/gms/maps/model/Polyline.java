// Stand-in for Google Play services (maps model): a line the stand-in map shows.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    /** Made by the stand-in GoogleMap from the options it was given. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /** A copy of the options' points. */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.getPoints());
    }
}
