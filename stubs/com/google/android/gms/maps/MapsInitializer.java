// Stand-in for Google Play services (maps): nothing needs initialising here.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Does nothing; declares the exception the real one may throw. */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
