/*
 * Shows one event's HTML description in a WebView. The event id comes from the constructor or,
 * after recreation, from the saved state under "event_id". onCreate then loads the event from the
 * read-only database, and onCreateView renders its description.
 */
package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.events.CGEventObject;

public class FragmentNoProgram extends FragmentBaseWeb {

    WebView webView;
    private String eventId;
    private CGEventObject event;

    public FragmentNoProgram() {

    }

    public FragmentNoProgram(String eventId) {
        this();
        this.eventId = eventId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the constructor value, since a recreated fragment is
        // built through the empty constructor.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getString("event_id");
        }
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        event = db.getEvent(eventId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_event_noprogram, container, false);
        webView = (WebView) v.findViewById(R.id.webView);
        webView.setWebViewClient(myWebViewClient);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A null base URL with UTF-8 text/html loads the description as an inline document; event
        // must already have been loaded in onCreate.
        webView.loadDataWithBaseURL(null, event.htmlDescription(), "text/html", "UTF-8", null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("event_id", eventId);
    }

}
