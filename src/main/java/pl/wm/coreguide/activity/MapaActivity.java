/*
 * Shows a map of one place whose data comes entirely from intent extras. onCreate only sets the
 * layout and action bar. The map is built on the first resume where Play services are present:
 * initActivity draws the community outline, adds the marker and keeps the place's position and
 * camera update. The navigate and center menu actions then reuse those fields. onPause and
 * onResume switch the my-location layer off and on as a pair.
 */
package pl.wm.coreguide.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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
import com.google.android.gms.maps.model.MarkerOptions;

import de.quist.app.errorreporter.ExceptionReporter;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

/**
 * Map of one place: its marker (the "marker" extra is the drawable of its category) and the
 * community outline. The coordinates come as strings in "latitude" and "longitude".
 */
public class MapaActivity extends ActionBarActivity {

    /**
     * Stays null until initActivity runs, and onResume uses that null to decide whether to build
     * the map.
     */
    private GoogleMap myMap;
    /**
     * Parsed from the string extras in initActivity and read by navigate().
     */
    LatLng position;
    CameraUpdate cu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExceptionReporter.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The same "title" extra also becomes the marker title.
        actionBar.setTitle(getIntent().getStringExtra("title"));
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
        // Passes latitude, then longitude, as strings, with null as the third argument.
        Operations.startNavigation(Double.toString(position.latitude),
                Double.toString(position.longitude), null, this);
    }

    private void changeMapType() {
        // Satellite switches to normal, and any other type, terrain included, switches to
        // satellite.
        if (myMap != null)
            myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL
                    : GoogleMap.MAP_TYPE_SATELLITE);
    }

    private void center() {
        // Guards against the menu being used before the map has been built.
        if (myMap != null) {
            myMap.animateCamera(cu);
        }
    }

    private void initActivity() {
        FragmentManager myFragmentManager = getSupportFragmentManager();
        SupportMapFragment myMapFragment = ((SupportMapFragment) myFragmentManager
                .findFragmentById(R.id.map));
        myMap = myMapFragment.getMap();

        position = new LatLng(
                Operations.getDoubleFromString(getIntent().getStringExtra("latitude")),
                Operations.getDoubleFromString(getIntent().getStringExtra("longitude")));
        // The outline polygon is built from the community route held in the metadata.
        myMap.addPolygon(Operations.getLine(MetadataInfo.gminaRoute(this)));

        MarkerOptions mo = new MarkerOptions();
        mo.title(getIntent().getStringExtra("title"));
        // The description is the object's HTML text; the info window shows it as plain text.
        String description = getIntent().getStringExtra("description");
        // With no "description" extra the snippet is left out, so the info window shows only the
        // title.
        if (description != null)
            mo.snippet(Html.fromHtml(description).toString().trim());
        // Falls back to R.drawable.red5 when the intent has no "marker" extra.
        mo.icon(BitmapDescriptorFactory.fromResource(getIntent().getIntExtra("marker", R.drawable.red5)));
        mo.position(position);
        myMap.addMarker(mo);

        // Kept so center() returns to the place.
        cu = CameraUpdateFactory.newLatLngZoom(position, 15f);
        // Moves the camera at once, without animation, for the first view. Later centring animates
        // with the same cu.
        myMap.moveCamera(cu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before the map exists, for example when Play services are
        // missing.
        if (myMap != null) {
            myMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only SERVICE_MISSING stops the setup. Any other non-success result still reaches
        // initActivity.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING)
            return;
        // Set up on the first resume only, as in the lake and trail maps.
        if (myMap == null)
            initActivity();
        // Turned back on at every resume to balance the switch-off in onPause.
        myMap.setMyLocationEnabled(true);
    }
}
