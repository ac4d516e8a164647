/*
 * Converts a travel mode enum into the lowercase string sent as the "mode" query parameter.
 */
package pl.wm.nsgoogledirectionsapi.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NSDirectionTravelTypes {

    private static HashMap<String, NSDirectionTravelMode> travelMap = new HashMap<>();

    static {
        setTravelMap();
    }

    private static void setTravelMap() {
        travelMap.put("driving",NSDirectionTravelMode.Driving);
        travelMap.put("walking",NSDirectionTravelMode.Walking);
        travelMap.put("bicycling",NSDirectionTravelMode.Bicycling);
        travelMap.put("transit",NSDirectionTravelMode.Transit);
    }

    /**
     * Searches the map by value and returns the key it finds, so Walking gives "walking". A null
     * mode, or one with no entry, keeps the default "driving". The map has four entries, so the
     * linear scan costs little.
     */
    public static String getTravelMode(NSDirectionTravelMode travelMode) {
        String result = "driving";
        Set<String> keySet = travelMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (travelMap.get(key).equals(travelMode)) {
                result = key;
                break;
            }
        }
        return result;
    }


}
