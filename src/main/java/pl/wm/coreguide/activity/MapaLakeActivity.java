/*
 * Shows a lake on a Google map. The map is set up lazily in onResume, once Play services are
 * present and the map fragment returns a map. Setup adds a route polygon, the lake marker and
 * nearby points from the database, kept as a marker-to-id map, then zooms by the lake's size. An
 * info-window click opens an object description for the marker's id. Menu actions start navigation
 * to the lake, toggle satellite and normal map types, and re-center with the stored camera update.
 * The my-location layer is on while the activity is resumed and off after onPause.
 */
package pl.wm.coreguide.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.quist.app.errorreporter.ExceptionReporter;

import java.util.HashMap;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class MapaLakeActivity extends ActionBarActivity implements
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Opened in onCreate and used by goToMyHome to load the points near the lake.
     */
    DatabaseControlReadOnly db;
    private GoogleMap myMap;
    LatLng position;
    /**
     * Replaced by the database result in goToMyHome. onInfoWindowClick looks the tapped marker up
     * here to find the id it sends on.
     */
    HashMap<Marker, String> markery = new HashMap<>();
    /**
     * Holds the initial camera position and zoom, so center replays exactly the view set in
     * goToMyHome.
     */
    CameraUpdate cu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExceptionReporter.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        db = new DatabaseControlReadOnly(this, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.lake)
                + " "
                + getIntent().getStringExtra("title"));
        actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mapa_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_navigate) {
            navigate();
        } else if (id == R.id.action_switch_map_type) {
            changeMapType();
        } else if (id == R.id.action_center) {
            center();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;

    }

    private void navigate() {
        // Uses position set in initActivity. A null third argument is passed through to
        // Operations.startNavigation.
        Operations.startNavigation(Double.toString(position.latitude),
                Double.toString(position.longitude), null, this);
    }

    private void changeMapType() {
        // Satellite switches to normal, and any other type switches to satellite.
        if (myMap != null)
            myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL
                    : GoogleMap.MAP_TYPE_SATELLITE);

    }

    private void center() {
        if (myMap != null) {
            myMap.animateCamera(cu);

        }

    }

    private void initActivity() {
        FragmentManager myFragmentManager = getSupportFragmentManager();
        SupportMapFragment myMapFragment = ((SupportMapFragment) myFragmentManager
                .findFragmentById(R.id.map));
        // getMap can return null while the map is not ready. myMap then stays null, and onResume
        // retries initActivity on the next resume.
        myMap = myMapFragment.getMap();

        // Missing coordinate extras default to 0, so the lake is then placed at latitude 0,
        // longitude 0.
        position = new LatLng(
                getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0));
        if (myMap != null) {
            myMap.setOnInfoWindowClickListener(this);
            myMap.addPolygon(Operations.getLine(MetadataInfo
                    .gminaRoute(MapaLakeActivity.this)));
            MarkerOptions mo = new MarkerOptions();
            mo.snippet(getIntent().getStringExtra("title"));
            mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.new_woda));
            mo.position(position);
            myMap.addMarker(mo);
            goToMyHome();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (myMap != null) {
            myMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only SERVICE_MISSING stops setup. Any other result still attempts to initialise the map.
        int error = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (error == ConnectionResult.SERVICE_MISSING)
            return;
        if (myMap == null)
            initActivity();
        if (myMap != null)
            myMap.setMyLocationEnabled(true);

    }

    private void goToMyHome() {
        // Defaults used when either size extra is missing: 1000 for both dimensions and zoom 15.
        Float myWidth = 1000f;
        Float myLength = 1000f;
        Float zoom = 15f;
        if (getIntent().getStringExtra("length") != null
                && getIntent().getStringExtra("szer") != null) {
            myLength = Float.valueOf(getIntent().getStringExtra("length"));
            myWidth = Float.valueOf(getIntent().getStringExtra("szer"));
            // zoom depends on the larger of the lake's dimensions
            Float size = myLength < myWidth ? myWidth : myLength;
            // The larger dimension picks the zoom. Example: length 2500 and width 1800 give size
            // 2500, which falls in [2000, 4000), so zoom is 13.5.
            if (size < 1000f) {
                zoom = 15f;
            } else if (size >= 1000f && size < 2000f) {
                zoom = 14f;
            } else if (size >= 2000f && size < 4000f) {
                zoom = 13.5f;
            } else if (size >= 4000f && size < 10000f) {
                zoom = 13f;
            } else {
                zoom = 12.8f;
            }

        }

        // Each dimension is divided by 150000 for the search range around position. For example,
        // 1500 becomes 0.01.
        markery = db.getAllPointsNearLake(myMap,
                myLength / 150000f,
                myWidth / 150000f,
                position);
        cu = CameraUpdateFactory.newLatLngZoom(position, zoom);
        myMap.animateCamera(cu);

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String value = markery.get(marker);
        Intent intent = new Intent();
        // Targets the description activity by class name through a ComponentName, and passes the
        // id stored for the tapped marker.
        intent.setComponent(new ComponentName(getPackageName(),
                "pl.wm.core.main.ActivityObjectDescription"));
        intent.putExtra("zmapy", "tak");
        intent.putExtra("id", value);
        intent.putExtra("view_type", "1");
        intent.putExtra("in", "1");
        startActivity(intent);
    }

}
