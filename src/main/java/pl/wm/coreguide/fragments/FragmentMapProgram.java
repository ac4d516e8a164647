/*
 * Shows an event's map points, frames the camera around them and the event's own coordinates, and
 * can start navigation to the marker titled as the event place. newInstance stores longitude,
 * latitude and event id as arguments, which onCreate reads back. setUpMap loads markers from the
 * read-only database onto the inherited map, builds and applies a camera update, and keeps both in
 * fields so center() and navigate() can reuse them later.
 */
package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.other.Operations;

public class FragmentMapProgram extends FragmentBaseMap {

    private String longitude;
    private String latitude;
    private List<Marker> markers;
    private CameraUpdate cu;
    private String eventId;

    /**
     * Coordinates are passed as strings and parsed only when the camera is built, so they must be
     * valid decimal text.
     */
    public static FragmentMapProgram newInstance(String longitude, String latitude, String eventId) {
        FragmentMapProgram fragment = new FragmentMapProgram();
        Bundle args = new Bundle();
        args.putString("longitude", longitude);
        args.putString("latitude", latitude);
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentMapProgram() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");
        eventId = getArguments().getString("eventId");
        try {
            // If Play services are missing, the exception is only printed and creation goes on.
            MapsInitializer.initialize(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_all_points, container, false);
    }

    /**
     * Does nothing until setUpMap has filled markers, or when no marker title matches the
     * event-place string ignoring case. The first match wins, and its latitude and longitude are
     * passed on as text.
     */
    public void navigate() {
        //find event_place
        if (markers != null) {
            Marker point = null;
            for (Marker m : markers) {
                if (m.getTitle().equalsIgnoreCase(getResources().getString(R.string.event_place))) {
                    point = m;
                    break;
                }
            }
            if (point != null) {
                Operations.startNavigation(Double.toString(point.getPosition().latitude), Double
                        .toString(point.getPosition().longitude), null, getActivity());
            }
        }
    }

    private void centerMap(List<Marker> markers) {
        // The event's own position is passed along with the markers, and the result is kept in cu
        // for later re-centering.
        cu = buildBounds(markers,
                new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
        map.moveCamera(cu);
    }

    @Override
    public void center() {
        center(cu, true);
    }

    @Override
    protected void setUpMap() {
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        markers = db.addEventMapPoints(eventId, map);
        // Markers must be loaded before centering, because buildBounds takes them.
        centerMap(markers);
        db.addEventFrame(eventId, map);
    }

}
