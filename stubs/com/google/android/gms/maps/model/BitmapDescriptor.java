// Stand-in for Google Play services (maps model): an icon as given, a Bitmap or (for a drawable
// resource id) nothing; nothing is decoded.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The Bitmap, or null when made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
