// Stand-in for Google Play services (maps): makes camera changes; pure, needs no map or set-up.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width and height in pixels of the whole world at zoom 0. */
    private static final double WORLD_PIXELS = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    /** Centres on the bounds at the largest zoom that fits them in width x height less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate(current -> {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360.0;
            }
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    bounds.southwest.longitude + lngSpan / 2);
            double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double zoom = Math.min(zoomToFit(width - 2 * padding, lngSpan / 360.0),
                    zoomToFit(height - 2 * padding, latSpan));
            float clamped = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            return new CameraPosition(centre, clamped, 0f, 0f);
        });
    }

    /** Zoom at which a span (as a fraction of the world) fills the given pixels. */
    private static double zoomToFit(int pixels, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(Math.max(1, pixels) / (WORLD_PIXELS * worldFraction)) / Math.log(2);
    }

    /** Web Mercator y of a latitude, as a fraction of the world's height. */
    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }
}
