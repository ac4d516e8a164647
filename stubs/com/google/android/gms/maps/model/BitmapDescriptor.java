// Stand-in for Google Play services (maps model): an icon as given, a drawable resource id or a
// Bitmap; nothing is decoded.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The Bitmap, or null when made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
