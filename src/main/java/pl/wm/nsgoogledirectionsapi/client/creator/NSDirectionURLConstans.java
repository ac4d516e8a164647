/*
 * Names the query parameters and fixed fragments used to build a directions request. The fields
 * are public and not final, so any code can reassign them at runtime.
 */
package pl.wm.nsgoogledirectionsapi.client.creator;

public class NSDirectionURLConstans {

    /**
     * Ends with "?" so that a query string can follow it directly.
     */
    public static String APIJSON = "https://maps.googleapis.com/maps/api/directions/json?";


    public static String AttributeOrigin = "origin";

    public static String AttributeDestination = "destination";

    public static String AttributeSensor = "sensor";

    public static String AttributeTravelMode = "mode";

    public static String AttributeWaypoints = "waypoints";

    /**
     * Placed in front of the waypoint list when waypoint optimisation is turned on.
     */
    public static String AttributeWaypointsOptimize = "optimize:true";

    public static String AttributeRestrictions = "avoid";

    public static String AttributeUnits = "units";

    public static String AttributeRegion = "region";

    public static String AttributeKey = "key";

    public static String AttributeAlternatives = "alternatives";

    public static String AttributeLanguage = "language";

    /**
     * This is the percent-encoded form of "|". It stays pre-encoded because the query map is sent
     * without further encoding.
     */
    public static String AttributeSeparator = "%7C";

}
