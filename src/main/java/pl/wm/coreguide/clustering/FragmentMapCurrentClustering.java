package pl.wm.coreguide.clustering;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.fragments.FragmentBaseMap;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

/**
 * Objects and lakes near the user, as in FragmentMapCurrentPoints, but clustered: markers that fall
 * into the same square of CLUSTER_SIZE at the current zoom are shown as one marker with their count.
 * A tap on a cluster zooms to its markers; the clusters are made again when the zoom changes.
 */
public class FragmentMapCurrentClustering extends FragmentBaseMap implements GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener {

    /** Side of a cluster square in map units (the world is 256 wide at zoom 0, as a tile in dp). */
    private static final double CLUSTER_SIZE = 64;

    /** Values are {id + "_" + view type, icon drawable id, title}, as the database gives them. */
    List<HashMap<MarkerOptions, String[]>> mapa;
    HashMap<Marker, String[]> markery = new HashMap<Marker, String[]>();
    HashMap<Marker, LatLngBounds> clusters = new HashMap<Marker, LatLngBounds>();
    private Location myLastLocation = null;
    Location centrum;
    private float clusterZoom = -1;
    private IconGenerator iconGenerator;

    public FragmentMapCurrentClustering() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_all_points, container, false);
    }

    @Override
    protected void setUpMap() {
        // centrum is only the reference point for the 10 km check in onMyLocationChange.
        centrum = new Location("centrum");
        centrum.setLongitude(Operations.getLongCenterCommunity(getActivity(), MetadataInfo.gminaLong(getActivity())));
        centrum.setLatitude(Operations.getLatCenterCommunity(getActivity(), MetadataInfo.gminaLat(getActivity())));
        iconGenerator = new IconGenerator(getActivity());
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        // Until a location fix arrives every object and lake is shown.
        mapa = db.getAllObjectForCurrentMapCLustering(null);
        map.setOnInfoWindowClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnMyLocationChangeListener(this);
        map.setOnCameraChangeListener(this);
        // The map opens on the community centre at zoom 11.
        CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(centrum.getLatitude(), centrum.getLongitude())).zoom(11).build());
        map.moveCamera(myLoc);
        cluster();
    }

    /**
     * Puts the markers on the map again, one per square of CLUSTER_SIZE at the current zoom: a
     * single marker as the database made it, several as one marker at their mean position with
     * their count. The community outline is added after them, since clear() removes it.
     */
    private void cluster() {
        clusterZoom = map.getCameraPosition().zoom;
        double worldSize = 256 * Math.pow(2, clusterZoom);
        LinkedHashMap<Point, List<MarkerOptions>> squares = new LinkedHashMap<Point, List<MarkerOptions>>();
        HashMap<MarkerOptions, String[]> values = new HashMap<MarkerOptions, String[]>();
        for (HashMap<MarkerOptions, String[]> elementy : mapa) {
            for (MarkerOptions mo : elementy.keySet()) {
                values.put(mo, elementy.get(mo));
                // Web Mercator position of the marker in map units at this zoom.
                double x = (mo.getPosition().longitude + 180) / 360 * worldSize;
                double sin = Math.sin(Math.toRadians(mo.getPosition().latitude));
                double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
                Point square = new Point((int) Math.floor(x / CLUSTER_SIZE), (int) Math.floor(y / CLUSTER_SIZE));
                if (!squares.containsKey(square)) {
                    squares.put(square, new ArrayList<MarkerOptions>());
                }
                squares.get(square).add(mo);
            }
        }

        map.clear();
        markery.clear();
        clusters.clear();
        for (List<MarkerOptions> group : squares.values()) {
            if (group.size() == 1) {
                Marker m = map.addMarker(group.get(0).real);
                markery.put(m, values.get(group.get(0)));
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                double latitude = 0, longitude = 0;
                for (MarkerOptions mo : group) {
                    builder.include(mo.getPosition());
                    latitude += mo.getPosition().latitude;
                    longitude += mo.getPosition().longitude;
                }
                Marker m = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new LatLng(latitude / group.size(), longitude / group.size()))
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(Integer.toString(group.size())))));
                clusters.put(m, builder.build());
            }
        }
        map.addPolygon(Operations.getLine(MetadataInfo.gminaRoute(getActivity())));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Moving alone keeps the squares; only a new zoom changes them.
        if (position.zoom != clusterZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLngBounds bounds = clusters.get(marker);
        if (bounds == null) {
            // An object or a lake: the default, its info window.
            return false;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (getResources().getDisplayMetrics().widthPixels * 0.7),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.7), 4));
        return true;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // As in FragmentMapCurrentPoints: the first fix or a move of more than 500 m; within 10 km
        // of the centre the points reload around the user and the camera follows.
        if (map != null && (myLastLocation == null || location.distanceTo(myLastLocation) > 500)) {
            if (centrum.distanceTo(location) < 10000) {
                DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
                mapa = db.getAllObjectForCurrentMapCLustering(location);
                CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(map.getCameraPosition().zoom < 8 ? 16 : map.getCameraPosition().zoom).build());
                map.animateCamera(myLoc);
                cluster();
            } else if (myLastLocation == null) {
                gotoMyHome(location);
            }
            myLastLocation = location;
        }
    }

    /**
     * Shows all loaded points, and the location when given; with none, the community centre.
     */
    private void gotoMyHome(Location location) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (HashMap<MarkerOptions, String[]> elementy : mapa) {
            for (MarkerOptions mo : elementy.keySet()) {
                points.add(mo.getPosition());
            }
        }
        if (location != null) {
            points.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        map.animateCamera(buildBounds(points));
    }

    public void centerToUserLocation() {
        centerToUser();
    }

    public void centerMap() {
        if (map != null)
            gotoMyHome(null);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // value[0] holds the object id, a separator and the view type as its last character.
        String value = markery.get(marker)[0];
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity().getPackageName(), "pl.wm.core.main.ActivityObjectDescription"));
        intent.putExtra("zmapy", "tak");
        intent.putExtra("id", value.substring(0, value.length() - 2));
        intent.putExtra("view_type", value.substring(value.length() - 1, value.length()));
        intent.putExtra("typ", 2);
        intent.putExtra("in", "1");
        startActivity(intent);
    }
}
