/*
 * title, date and html are set by the three-argument constructor, written to the saved state and
 * restored from it in onCreate after recreation. onCreateView puts them into the news layout. The
 * title and date go into text views, and the HTML goes into a WebView that uses the
 * myWebViewClient field inherited from FragmentBaseWeb.
 */
package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import pl.wm.coreguide.R;

/**
 * One news item (title, date and an HTML body), the fragment form of ActivityNewsMore.
 */
public class FragmentNewsMore extends FragmentBaseWeb {

    private static final String STATE_TITLE = "title";
    private static final String STATE_HTML = "html";
    private static final String STATE_DATE = "date";

    private String title;
    private String date;
    private String html;

    /**
     * After recreation through this constructor the fields are null until onCreate restores them
     * from saved state.
     */
    public FragmentNewsMore() {

    }

    /**
     * The values are not put into arguments. They survive recreation only through
     * onSaveInstanceState below.
     */
    public FragmentNewsMore(String title, String date, String html) {
        this();
        this.title = title;
        this.date = date;
        this.html = html;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation savedInstanceState is null and the constructor's values stay. On
        // recreation the saved values replace them.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE);
            html = savedInstanceState.getString(STATE_HTML);
            date = savedInstanceState.getString(STATE_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_news_more, container, false);
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        TextView dateTextView = (TextView) v.findViewById(R.id.date);
        WebView webView = (WebView) v.findViewById(R.id.webText);
        webView.setWebViewClient(myWebViewClient);
        titleTextView.setText(title);
        dateTextView.setText(date);
        // The body is loaded as a string, not from a URL, and with a null base URL any relative
        // links or images in it resolve against about:blank.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString(STATE_TITLE, title);
        outState.putString(STATE_HTML, html);
        outState.putString(STATE_DATE, date);
    }

}
