/*
 * Shows a generic push message: its title, its time, an image loaded with disk caching, an HTML
 * body in a WebView with JavaScript on, and a button labelled with the host of the message url.
 * The message is taken from the constructor, then the fragment's saved state, then the "message"
 * argument. startWWW opens the full url in a browser.
 */
package pl.wm.gcm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.R;
import pl.wm.gcm.model.GcmMessage;

public class GcmReceiverStandardFragment extends Fragment {
	
	/**
	 * The framework recreates the fragment through this no-argument constructor, after which the
	 * message comes from saved state or arguments.
	 */
	public GcmReceiverStandardFragment() {};
	
	public GcmReceiverStandardFragment(GcmMessage gcmMessage) {
		this();
		this.gcmMessage = gcmMessage;
	}
	
	GcmMessage gcmMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.gcmMessage = savedInstanceState.getParcelable("message");;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convert = inflater.inflate(R.layout.gcm_standard_fragment, container, false);
		
		TextView title = (TextView) convert.findViewById(R.id.title);
		TextView info = (TextView) convert.findViewById(R.id.info);
		ImageView picture = (ImageView) convert.findViewById(R.id.picture);
		WebView webView = (WebView) convert.findViewById(R.id.webView);
		Button article_www = (Button) convert.findViewById(R.id.article_www);
		
		// The arguments are read only when neither the constructor nor saved state supplied a
		// message.
		if(gcmMessage == null)
			gcmMessage = getArguments().getParcelable("message");
		
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(gcmMessage.image, picture, options);  
		webView.getSettings().setJavaScriptEnabled(true);
		// There is no base URL, and the body is loaded as HTML in UTF-8.
		webView.loadDataWithBaseURL(null, gcmMessage.message, "text/html",  "UTF-8", null);
		
		// A message without a url has no link button.
		String[] url_split = gcmMessage.url == null ? new String[0] : gcmMessage.url.split("/");
		if (url_split.length >= 3) {
			String url_link = url_split[2];
			article_www.setText(getString(R.string.zobacz_wiecej_na) + " "
					+ url_link);				
		} else {
			article_www.setVisibility(View.GONE);
		}
		info.setText(gcmMessage.time);
		title.setText(gcmMessage.title);
		return convert;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here so onCreate can restore the message after recreation.
		outState.putParcelable("message", gcmMessage);
	}
	
	public void startWWW() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(gcmMessage.url));
		// The browser is started in a new task of its own.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browserIntent);
	}

}
