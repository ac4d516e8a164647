/*
 * Shows a city map screen that takes a city id, a title and optional coordinates from the
 * launching intent, or from saved state after recreation. When both coordinates are present it
 * builds a LatLng from them. On first creation it adds a map fragment under a fixed tag. Saved
 * state stores the raw strings again, so a recreated activity rebuilds the same fields and keeps
 * the fragment the fragment manager restored. Menu items look that fragment up by tag and pass
 * map-type, centering and user-location requests to it, doing nothing while it is absent.
 */
package pl.wm.coreguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.FragmentMapAllPoints;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

public class ActivityCityMap extends ActionBarActivity {

    /**
     * The same keys are read from the intent extras and from the saved-state bundle, so the
     * launching intent must use these exact strings.
     */
    private static final String CITI_LATITUDE = "latitude";
    private static final String CITI_LONGITUDE = "longitude";
    private static final String CITI_ID = "id";
    private static final String CITI_MAP_FRAGMENT = "CITI_MAP_FRAGMENT";
    private static final String CITI_TITLE = "title";
    private String latitude;
    private String longitude;
    private String cityId;
    private LatLng near;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_map);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // loadData must run before the title is set and before the fragment is built, because both
        // read title, cityId and near.
        loadData(savedInstanceState);
        actionBar.setTitle(title);
        // Only on first creation. After recreation the fragment manager has already restored the
        // tagged fragment, and replacing it would swap in a fresh instance.
        if (savedInstanceState == null) {
            FragmentMapAllPoints fragmentMapAllPoints = FragmentMapAllPoints.newInstance(cityId);
            // near is null when either coordinate was missing, so the fragment must accept a null
            // location.
            fragmentMapAllPoints.setLocation(near);
            getSupportFragmentManager().beginTransaction().replace(R.id.map_current_city, fragmentMapAllPoints, CITI_MAP_FRAGMENT).commit();
        }

    }


    private void loadData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            latitude = savedInstanceState.getString(CITI_LATITUDE);
            longitude = savedInstanceState.getString(CITI_LONGITUDE);
            cityId = savedInstanceState.getString(CITI_ID);
            title = savedInstanceState.getString(CITI_TITLE);

        } else {
            Intent intent = getIntent();
            latitude = intent.getStringExtra(CITI_LATITUDE);
            longitude = intent.getStringExtra(CITI_LONGITUDE);
            cityId = intent.getStringExtra(CITI_ID);
            title = intent.getStringExtra(CITI_TITLE);
        }
        // Both coordinates are needed, and they are stored as text. For example, "52.23" and
        // "21.01" give LatLng(52.23, 21.01). Text that is not numeric makes Double.valueOf throw
        // NumberFormatException.
        if (latitude != null && longitude != null) {
            near = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        putToBundle(outState, CITI_ID, cityId);
        putToBundle(outState, CITI_TITLE, title);
        putToBundle(outState, CITI_LATITUDE, latitude);
        putToBundle(outState, CITI_LONGITUDE, longitude);

    }

    /**
     * Null values are skipped, so an absent field simply has no key, and getString returns null
     * for it again on restore.
     */
    private void putToBundle(Bundle outState, String key, String value) {
        if (value != null) {
            outState.putString(key, value);
        }
    }

    private FragmentMapAllPoints getMapAllPoints() {

        return (FragmentMapAllPoints) getSupportFragmentManager().findFragmentByTag(CITI_MAP_FRAGMENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comm_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        int itemId = item.getItemId();
        // The fragment is looked up on every call and may be null, which is why each map action
        // below is guarded.
        FragmentMapAllPoints fragmentMapAllPoints = getMapAllPoints();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_switch_map_type) {
            if (fragmentMapAllPoints != null) {
                fragmentMapAllPoints.changeMapType();
            }
        } else if (itemId == R.id.action_center) {
            if (fragmentMapAllPoints != null) {
                fragmentMapAllPoints.centerMap();
            }
        } else if (itemId == R.id.action_you) {
            if (fragmentMapAllPoints != null) {
                fragmentMapAllPoints.centerToUserLocation();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
