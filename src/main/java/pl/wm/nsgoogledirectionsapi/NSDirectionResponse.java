/*
 * Holds a directions reply made of a route list, a status string and an error message, and exposes
 * it through getters that tolerate null fields. No code here assigns the fields. The status string
 * is turned into an enum through a static lookup table.
 */
package pl.wm.nsgoogledirectionsapi;

import java.util.ArrayList;
import java.util.HashMap;

import pl.wm.nsgoogledirectionsapi.objects.NSDirectionRoute;

public class NSDirectionResponse {
    ArrayList<NSDirectionRoute> routes;
    String error_message;
    String status;

    /**
     * Maps the status strings as the service spells them to enum constants. It is filled once by
     * the static block below.
     */
    private static HashMap<String, NSDirectionsResponseStatus> responseMap = new HashMap<>();

    static {
        responseMap.put("OK",NSDirectionsResponseStatus.OK);
        responseMap.put("NOT_FOUND",NSDirectionsResponseStatus.NotFound);
        responseMap.put("ZERO_RESULTS",NSDirectionsResponseStatus.ZeroResults);
        responseMap.put("MAX_WAYPOINTS_EXCEEDED",NSDirectionsResponseStatus.MaxWaypointsExceeded);
        responseMap.put("INVALID_REQUEST",NSDirectionsResponseStatus.InvalidRequest);
        responseMap.put("OVER_QUERY_LIMIT",NSDirectionsResponseStatus.OverQueryLimit);
        responseMap.put("REQUEST_DENIED",NSDirectionsResponseStatus.RequestDenied);
        responseMap.put("UNKNOWN_ERROR", NSDirectionsResponseStatus.UnknownError);
    }

    public static enum  NSDirectionsResponseStatus {
        OK,
        NotFound,
        ZeroResults,
        MaxWaypointsExceeded,
        InvalidRequest,
        OverQueryLimit,
        RequestDenied,
        UnknownError
    }


    public String getError_message() {
        return error_message;
    }

    /**
     * A null status gives UnknownError. A status string missing from the table makes the map
     * lookup return null, not UnknownError.
     */
    public NSDirectionsResponseStatus getStatus() {
        if (status == null)
            return NSDirectionsResponseStatus.UnknownError;
        return responseMap.get(status);
    }

    /**
     * Goes through getRoutes, so a null route list counts as empty and yields null instead of
     * throwing.
     */
    public NSDirectionRoute getRoute() {
        ArrayList<NSDirectionRoute> allRoutes = getRoutes();
        if (allRoutes.size() == 0)
            return null;
        return allRoutes.get(0);
    }


    /**
     * When routes is null, a new empty list is returned each time. Anything added to that list is
     * not kept in the response.
     */
    public ArrayList<NSDirectionRoute> getRoutes() {
        if (routes == null)
            return new ArrayList<>();
        return routes;
    }

}
