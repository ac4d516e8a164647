// Stand-in for Google Play services (common): the checked exception MapsInitializer declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;
}
