/*
 * Shows the HTML of one document page from the database in a WebView. newInstance stores the page
 * number in the arguments, onCreateView sets up the WebView and loads that page, and update loads
 * another page and records it. loadData shows the first cell of the first row, or the example_text
 * string when the result is null or empty.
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

public class FragmentDocs extends FragmentBaseWeb {

	/**
	 * Argument key under which the page number is stored.
	 */
	private static final String DOCS_PAGE = "id";
	private WebView webView;
	
	/**
	 * @return a new instance of FragmentDocs
	 */
	public static FragmentDocs newInstance(int pageNumber) {
		FragmentDocs fragmentDocs = new FragmentDocs();
		Bundle args = new Bundle(1);
		args.putInt(DOCS_PAGE, pageNumber);
		fragmentDocs.setArguments(args);
		return fragmentDocs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.view_docs, container, false);
		initViews(view);
		if(getArguments() != null) {
			initData(getArguments().getInt(DOCS_PAGE));
		}
		return view;
	}
	
	private void initViews(View superView) {
		webView = (WebView)superView.findViewById(R.id.webView);
		webView.setWebViewClient(myWebViewClient);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Returning true consumes long presses, so the WebView's own long-press handling, such as
		// text selection, does not start.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}
	
	private void initData(int pageNumber) {
		String[][] doc = new DatabaseControlReadOnly(getActivity()).getDocument(pageNumber);
		loadData(doc);
	}
	
	public void update(int id) {
    	String[][] doc = null;
    	// Kept as the page's argument, so a recreated view shows this page.
    	if(getArguments() != null) {
    		getArguments().putInt(DOCS_PAGE, id);
    	}
    	// Before the fragment is attached no lookup runs and doc stays null, so loadData falls
    	// back to the example text, provided the view exists.
    	if(getActivity() != null) {
    		doc = new DatabaseControlReadOnly(getActivity()).getDocument(id);
    	}
    	loadData(doc);
    }
	
	private void loadData(String[][] html) {
		// Before onCreateView the WebView is null and nothing loads; the page id stored in the
		// arguments is shown once the view is created.
		if(webView != null) {
			if(html != null && html.length > 0) {
				webView.loadDataWithBaseURL(null, html[0][0], "text/html", "UTF-8", null);
			} else {
				webView.loadDataWithBaseURL(null, getResources().getString(R.string.example_text), "text/html", "UTF-8", null);
			}
		}
	}
}
