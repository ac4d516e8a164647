/*
 * Shows nearby guide objects on a map that follows the user's position. setUpMap draws every
 * object, centres on the community at zoom 11 and subscribes to location changes. A handled fix
 * within 10 km of the centre reloads objects for that location and recentres on it; a first fix
 * farther away fits all objects plus the user. Markers map to object strings in markery so that an
 * info-window click can open the description screen.
 */
package pl.wm.coreguide.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class FragmentMapCurrentPoints extends FragmentBaseMap implements GoogleMap.OnMyLocationChangeListener, GoogleMap.OnInfoWindowClickListener {
    List<HashMap<MarkerOptions, String>> mapa;
    HashMap<Marker,String> markery = new HashMap<Marker,String>();
    /**
     * The last fix that was acted on, not the last one reported.
     */
    private Location myLastLocation = null;
    /**
     * Community centre, the reference point for the 10 km test; createMap sets it.
     */
    Location centrum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_all_points, container, false);
    }

    @Override
    protected void setUpMap(){
       createMap(null);
    }

    private void createMap(View v){
        // The provider name is only a label; only the coordinates set below are used.
        centrum = new Location("centrum");
        centrum.setLongitude(Operations.getLongCenterCommunity(getActivity(), MetadataInfo.gminaLong(getActivity())));
        centrum.setLatitude(Operations.getLatCenterCommunity(getActivity(), MetadataInfo.gminaLat(getActivity())));
        map.clear();
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        // The first load passes no location; reloadPoints later passes the user's fix.
        mapa = db.getAllObjectForCurrentMap(null);
        addPoints(mapa);
        map.addPolygon(Operations.getLine(MetadataInfo.gminaRoute(getActivity())));
        map.setOnInfoWindowClickListener(this);
        // The listener is registered after mapa and centrum are set, since onMyLocationChange
        // reads both.
        map.setOnMyLocationChangeListener(this);
        CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
            .target(new LatLng(Operations.getLatCenterCommunity(getActivity(), MetadataInfo.gminaLat(getActivity())),
                    Operations.getLongCenterCommunity(getActivity(), MetadataInfo.gminaLong(getActivity())))).zoom(11).build());
        map.moveCamera(myLoc);
    }

    /**
     * Fits the markers of every category plus the optional user position, with no filtering. Only
     * the latitude span is tested: under 0.0001 degrees the camera centres at zoom 15, otherwise
     * the bounds are fitted into 70% of the screen with 4 px padding. The move is always animated.
     */
    private void gotoMyHome(List<HashMap<MarkerOptions,String>> mapa, Location location) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Iterator<MarkerOptions> myVeryOwnIterator;
        for (HashMap<MarkerOptions,String> elementy : mapa) {
            myVeryOwnIterator = elementy.keySet().iterator();
            while(myVeryOwnIterator.hasNext()) {
                MarkerOptions mo = myVeryOwnIterator.next();
                builder.include(mo.getPosition());
            }
        }
        if (location!=null) {
         builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        LatLngBounds bounds = builder.build();
        CameraUpdate cu;
        if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) < 0.0001) {
            cu = CameraUpdateFactory.newLatLngZoom(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2, (bounds.northeast.longitude + bounds.southwest.longitude)/2), 15.0F);
        } else {
           cu = CameraUpdateFactory.newLatLngBounds(bounds,(int)(getResources().getDisplayMetrics().widthPixels*0.7), (int)(getResources().getDisplayMetrics().heightPixels*0.7) , 4);
        }
        map.animateCamera(cu);
    }

    private void addPoints(List<HashMap<MarkerOptions,String>> mapa) {
        Iterator<MarkerOptions> myVeryOwnIterator;
        for (HashMap<MarkerOptions,String> elementy : mapa) {
            myVeryOwnIterator = elementy.keySet().iterator();
            while(myVeryOwnIterator.hasNext()) {
                MarkerOptions mo = myVeryOwnIterator.next();
                Marker m = map.addMarker(mo);
                markery.put(m, elementy.get(mo));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) {
            // Paired with onPause, which switches the my-location layer off again.
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // react only to the first fix or to a move of more than 500 m
        if (map != null && (myLastLocation == null || location.distanceTo(myLastLocation) > 500)) {
            // Within 10 km (10000 m) of the centre, the points are reloaded for the fix and the
            // camera follows it. The zoom stays as it is unless the view is zoomed out below 8, in
            // which case it jumps to 16.
            if (centrum.distanceTo(location) < 10000) {
                reloadPoints(location);
                CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(map.getCameraPosition().zoom < 8 ? 16 : map.getCameraPosition().zoom).build());
                map.animateCamera(myLoc);
            } else if (myLastLocation == null) {
                gotoMyHome(mapa, location);
            }
            // Updated only for handled fixes, so the 500 m is measured from the last handled fix.
            // For example, fixes 300 m and then 600 m from the first: the first is ignored and the
            // second is handled.
            myLastLocation = location;
        }
    }

    public void centerToUserLocation() {
        if(map != null){
            Location myLoc = map.getMyLocation();
            if(myLoc!= null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), 17.0F));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.cant_find_your_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void changeMapType() {
        if (map != null) {
            // Toggles between satellite and normal; any type other than satellite becomes
            // satellite.
            map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    public void centerMap() {
        if (map!=null)
            gotoMyHome(mapa, null);
    }

    private void reloadPoints(Location location) {
        // Clears markery along with the map so the lookup holds only the new markers; the polygon
        // is redrawn because clear() removes it.
        map.clear();
        markery.clear();
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        mapa = db.getAllObjectForCurrentMap(location);
        addPoints(mapa);
        map.addPolygon(Operations.getLine(MetadataInfo.gminaRoute(getActivity())));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String value;
        // value holds the object id, a separator and the view type as its last character
        value = markery.get(marker);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity().getPackageName(), "pl.wm.core.main.ActivityObjectDescription"));
        intent.putExtra("zmapy", "tak");
        // Example: "123_5" gives id "123" and view_type "5".
        intent.putExtra("id", value.substring(0, value.length() - 2));
        intent.putExtra("view_type", value.substring(value.length() - 1, value.length()));
        intent.putExtra("typ", 2);
        intent.putExtra("in", 1);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
