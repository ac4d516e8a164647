/*
 * Shows one community's about page. onCreate reads its HTML from the read-only database by idComm
 * and loads the header drawable synchronously through the shared ImageLoader. onCreateView then
 * puts both into an image view and a WebView that uses the client built in FragmentBaseWeb.
 */
package pl.wm.coreguide.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;

public class FragmentAboutCommunity extends FragmentBaseWeb {	
	
	private String mHtml;
	private Bitmap mPicture;

	/**
	 * Drawable resource id of the header picture; the default constructor leaves it 0.
	 */
	private int drawablePic;
	private String idComm;
	
	public FragmentAboutCommunity() {}
	
	public FragmentAboutCommunity(int drawablePic) {
		this();
		this.drawablePic = drawablePic;
	}
	
	public FragmentAboutCommunity(int drawablePic, String idComm) {
		this(drawablePic);
		this.idComm = idComm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		mHtml = db.getAboutCommunity(idComm);
		
		mPicture = ImageLoader.getInstance().loadImageSync("drawable://" + drawablePic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getIdentifier returns 0 when the app package has no layout named view_comm, which
		// selects the fallback layout below.
		int lay_id = getResources().getIdentifier("view_comm", "layout", getActivity().getPackageName());
		if(lay_id == 0) lay_id = R.layout.activity_ogminie;
		View view = inflater.inflate(lay_id, container, false);
		ImageView head_icon = (ImageView) view.findViewById(R.id.object_desc_obrazek);
		WebView webView = (WebView) view.findViewById(R.id.webView1);
		
		if (mPicture != null) {
			head_icon.setImageBitmap(mPicture);
		}

		webView.setWebViewClient(myWebViewClient);
		// Without HTML the WebView stays empty, though the client is still attached.
		if (mHtml != null) {
			webView.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties ImageLoader's whole memory cache, including bitmaps loaded for other screens.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
