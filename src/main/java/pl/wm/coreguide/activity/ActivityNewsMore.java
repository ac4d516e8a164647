/*
 * Shows one news item: the title, the date and an HTML body read from the launching intent's
 * extras, or from saved state under the same keys. The body is rendered in a WebView whose client
 * reports YouTube and stream links back through the listener callbacks. Those callbacks open a
 * player screen or a stream screen.
 */
package pl.wm.coreguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.widget.MyWebViewClient;
import pl.wm.coreguide.stream.WMVideoStreamActivity;
import pl.wm.coreguide.youtube.YouTubePlayerActivity;

public class ActivityNewsMore extends ActionBarActivity implements MyWebViewClient.OnMediaClickListener {




    /**
     * Filled only by loadData. Each field is null when its key is absent from the bundle it was
     * read from.
     */
    String title;
    String html;
    String date;
    private static final String STATE_TITLE = "title";
    private static final String STATE_HTML = "html";
    private static final String STATE_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_more);
        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView title_textview = (TextView) findViewById(R.id.title);
        TextView date_textview = (TextView) findViewById(R.id.date);
        WebView desc_webview = (WebView) findViewById(R.id.webText);
        MyWebViewClient webViewClient = new MyWebViewClient();
        webViewClient.setOnMediaClickListener(this);
        desc_webview.setWebViewClient(webViewClient);
		/* Load saved state */
        if (savedInstanceState != null) {
            loadData(savedInstanceState);
        } else {

            // loadData reads the same three keys from the extras as from saved state, so the
            // caller must put title, html and date under those names.
            Bundle exBundle = getIntent().getExtras();
            loadData(exBundle);
        }

        actionBar.setTitle(title);
        title_textview.setText(title);
        date_textview.setText(date);
        // Opening and closing the document through JavaScript clears whatever the WebView showed
        // before the new HTML is loaded.
        desc_webview.loadUrl("javascript:document.open();document.close();");
        desc_webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each field is stored only when it is non-null, so a missing value stays missing after
        // recreation instead of being written as null.
        if (title != null)
            outState.putString(STATE_TITLE, title);
        if (html != null)
            outState.putString(STATE_HTML, html);
        if (date != null)
            outState.putString(STATE_DATE, date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

    private void loadData(Bundle bundle) {

        title = bundle.getString(STATE_TITLE);
        html = bundle.getString(STATE_HTML);
        date = bundle.getString(STATE_DATE);
    }

    @Override
    public void onClickedYoutubeUrl(String url_id) {
        Intent intent = new Intent(this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", url_id);
        // With NO_HISTORY the player is not kept in the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onClikcedStreamUrl(String url) {
        WMVideoStreamActivity.startWMVideoStreamActivity(this, url);
    }



}
