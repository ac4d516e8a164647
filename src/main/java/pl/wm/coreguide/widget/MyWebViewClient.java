/*
 * Routes link clicks inside a WebView. youtu.be and stream_osa links go to the registered
 * listener, and every other URL opens in an external activity through ACTION_VIEW.
 */
package pl.wm.coreguide.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
	
	OnMediaClickListener callback;
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if(url.startsWith("http://youtu.be/")) {
			if(callback != null) {
				String[] split_url = url.split("/");
				callback.onClickedYoutubeUrl(split_url[split_url.length - 1]);
			}
		} else if(url.startsWith("http://stream_osa/")) {
			if(callback != null) {
				callback.onClikcedStreamUrl(url.replace("http://stream_osa/", ""));
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse(url));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        view.getContext().startActivity(intent);
		}
	    // Returns true in every branch, so the WebView never loads the clicked URL itself. With no
	    // listener set, media links do nothing.
	    return true;
	}

	public interface OnMediaClickListener {
		public void onClickedYoutubeUrl(String id);
		
		public void onClikcedStreamUrl(String url);
	}
	
	public void setOnMediaClickListener(OnMediaClickListener callback) {
		this.callback = callback;
	}
}
