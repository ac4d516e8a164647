/*
 * Holds the app's custom maps-receive permission name as a string constant.
 */
package pl.wm.dzialdowomiasto;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="pl.wm.dzialdowomiasto.permission.MAPS_RECEIVE";
    }
}
