/*
 * Full-screen activity that plays one stream URL by placing a WMVideoStreamFragment in the content
 * area, with an up button that acts as back.
 */
package pl.wm.coreguide.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import de.quist.app.errorreporter.ExceptionReporter;

import pl.wm.coreguide.metadatainfo.MetadataInfo;

/**
 * Activity showing a video stream
 */
public class WMVideoStreamActivity extends ActionBarActivity {

    /**
     * Stream address, taken from the launch intent the first time and from saved state after
     * recreation.
     */
    String url;

    /**
     * The same key is used for the intent extra and the saved-state bundle.
     */
    private static final String URL = "URL";

    /**
     * Start activity
     *
     * @param context context
     * @param url     url full address of stream
     */
    public static void startWMVideoStreamActivity(Context context, String url) {
        Intent intent = new Intent(context, WMVideoStreamActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so failures during the rest of creation are covered
        // too.
        ExceptionReporter.register(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL);
        } else {
            url = getIntent().getStringExtra(URL);
        }

        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a second player.
        if (savedInstanceState == null) {
            attachVideoFragment();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (url != null) {
            outState.putString(URL, url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the home item is treated as handled once it has called
        // onBackPressed.
        return true;
    }

    void attachVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, WMVideoStreamFragment.newInstance(url))
                .commit();
    }
}
