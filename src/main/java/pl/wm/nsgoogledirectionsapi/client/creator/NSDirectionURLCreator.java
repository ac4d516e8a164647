/*
 * Builds the query-parameter maps for a directions request from a shared singleton that holds the
 * API key, language, travel mode and optimisation flag. Each getAddress overload reads the current
 * settings when it is called, so the setters must run first. Every map holds parameter names
 * mapped to values that are ready to send: text addresses are URL-encoded, coordinates are plain
 * "lat,lng", and waypoints are joined with %7C. These maps match NSService's @EncodedQueryMap,
 * which sends values exactly as given.
 */
package pl.wm.nsgoogledirectionsapi.client.creator;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.wm.nsgoogledirectionsapi.common.NSDirectionTravelMode;
import pl.wm.nsgoogledirectionsapi.common.NSDirectionTravelTypes;

public class NSDirectionURLCreator {

    /**
     * One shared instance for the whole process. Settings changed by one caller affect every later
     * request, and nothing synchronises access.
     */
    private static NSDirectionURLCreator ourInstance = new NSDirectionURLCreator();

    String apiKey;
    String language;
    NSDirectionTravelMode travleMode;
    Boolean optimize;

    public static NSDirectionURLCreator getInstance() {
        return ourInstance;
    }

    private NSDirectionURLCreator() {

    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTravleMode(NSDirectionTravelMode travleMode) {
        this.travleMode = travleMode;
    }

    public void setOptimize(Boolean optimize) {
        this.optimize = optimize;
    }

    /**
     * A null travleMode matches no entry in the lookup, so it becomes "driving".
     */
    private String getTravelMode() {
        return NSDirectionTravelTypes.getTravelMode(travleMode);
    }

    /**
     * An unset flag counts as false, so waypoints are not optimised by default.
     */
    private boolean getOptimize() {
        if (optimize == null)
            return false;
        return optimize.booleanValue();
    }

    /**
     * "mode" is always present. "key" and "language" are added only when they have been set.
     */
    private Map<String,String> getInitialMap() {
        //Return parts which we can get, without origin;
        Map<String,String> settingsMap = new HashMap<>();
        settingsMap.put(NSDirectionURLConstans.AttributeTravelMode, getTravelMode());

        if (apiKey != null) {
            settingsMap.put(NSDirectionURLConstans.AttributeKey, apiKey);
        }
        if (language != null) {
            settingsMap.put(NSDirectionURLConstans.AttributeLanguage, language);
        }
        return settingsMap;
    }

    //For String address
    public Map getAddress( String originName, String destinationName) {
        Map<String, String> settingsMap = getInitialMap();

        Map<String, String> addressMap = new HashMap<>();
        addressMap.put(NSDirectionURLConstans.AttributeOrigin, stringEncode(originName, true));
        addressMap.put(NSDirectionURLConstans.AttributeDestination, stringEncode(destinationName, true));
        addressMap.putAll(settingsMap);
        return addressMap;
    }

    /**
     * Each waypoint is encoded on its own before joining, which keeps the %7C separators from
     * being encoded a second time. An empty list gives an empty "waypoints" value.
     */
    public Map getAddress(String originName, String destinationName, List<String> wayPoints) {
        Map<String, String> settingsMap = getInitialMap();
        Map<String, String> originMap = getAddress(originName, destinationName);

        Map<String, String> waypointsMap = new HashMap<>();
        waypointsMap.put(NSDirectionURLConstans.AttributeWaypoints, addSeparate(wayPoints, true));
        Map finalMap = new HashMap<>();
        finalMap.putAll(originMap);
        finalMap.putAll(waypointsMap);
        finalMap.putAll(settingsMap);
        return finalMap;
    }


    //For LatLng address
    public Map getAddress( LatLng originLocation, LatLng destinationLocation) {
        Map<String, String> settingsMap = getInitialMap();

        Map<String, String> addressMap = new HashMap<>();
        addressMap.put(NSDirectionURLConstans.AttributeOrigin, coordinates(originLocation));
        addressMap.put(NSDirectionURLConstans.AttributeDestination, coordinates(destinationLocation));
        addressMap.putAll(settingsMap);
        return addressMap;
    }

    /**
     * Points are converted to "lat,lng" and joined without encoding. For two points with optimise
     * on, the value is "optimize:true%7C52.2,21.0%7C50.0,19.9".
     */
    public Map getAddress(LatLng originLocation, LatLng destinationLocation, List<LatLng> wayPoints) {
        Map<String, String> settingsMap = getInitialMap();
        Map<String, String> originMap = getAddress(originLocation, destinationLocation);


        Map<String, String> waypointsMap = new HashMap<>();

        List<String> newWayPoints = new ArrayList<>();
        for (LatLng point : wayPoints) {
            newWayPoints.add(coordinates(point));
        }
        waypointsMap.put(NSDirectionURLConstans.AttributeWaypoints, addSeparate(newWayPoints, false));
        Map finalMap = new HashMap<>();
        finalMap.putAll(originMap);
        finalMap.putAll(waypointsMap);
        finalMap.putAll(settingsMap);
        return finalMap;
    }

    //Private base of converted waypoints List to String with separator
    private String addSeparate(List<String> inputList, boolean encode) {
        String newList = "";
        if (inputList.size() != 0) {
            if (getOptimize()) {
                newList = NSDirectionURLConstans.AttributeWaypointsOptimize + NSDirectionURLConstans.AttributeSeparator;
            }

            if (inputList.size() == 1) {
                newList += stringEncode(inputList.get(0), encode);
            } else {
                for (int i = 0; i < inputList.size(); i++) {
                    newList += stringEncode(inputList.get(i), encode);

                    if (i != inputList.size() - 1) {
                        newList += NSDirectionURLConstans.AttributeSeparator;
                    }
                }
            }
        }
        return newList;
    }


    /**
     * Uses the default double-to-string conversion, so no fixed number of decimals is applied.
     */
    private String coordinates(LatLng position) {
        return position.latitude + "," + position.longitude;
    }

    //URL-encodes the string when requested; empty string if encoding fails.
    private String stringEncode(String inputString, boolean encode) {

        if (encode) {
            try {
                // URLEncoder turns spaces into "+" and commas into "%2C", so "Main St, 5" becomes
                // "Main+St%2C+5".
                inputString = URLEncoder.encode(inputString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                inputString = "";
            }
        }
        return inputString;
    }
}
