/*
 * Holds an encoded polyline string and decodes it into LatLng points with PolyUtil.
 */
package pl.wm.nsgoogledirectionsapi.objects;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class NSDirectionPolyline {

    String points;

    public String getPoints() {
        if (points == null)
            return "";
        return points;
    }

    /**
     * Decodes again on every call, using "" when the encoding is null.
     */
    public List<LatLng> getDecodedPoints() {
        return PolyUtil.decode(getPoints());
    }
}
