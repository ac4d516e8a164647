/*
 * Base for fragments with WebViews: onCreate builds one MyWebViewClient and registers this
 * fragment as its media listener, so subclasses must call super.onCreate before giving
 * myWebViewClient to a WebView. YouTube ids open the player activity; stream URLs open the stream
 * activity.
 */
package pl.wm.coreguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.wm.coreguide.stream.WMVideoStreamActivity;
import pl.wm.coreguide.widget.MyWebViewClient;
import pl.wm.coreguide.youtube.YouTubePlayerActivity;

public abstract class FragmentBaseWeb extends Fragment implements MyWebViewClient.OnMediaClickListener {
	
	protected MyWebViewClient myWebViewClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myWebViewClient = new MyWebViewClient();
		myWebViewClient.setOnMediaClickListener(this);
	}

	@Override
	public void onClickedYoutubeUrl(String url_id) {
		Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
		intent.putExtra("video_id", url_id);
		// NO_HISTORY drops the player from the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		this.startActivity(intent);
	}

	@Override
	public void onClikcedStreamUrl(String url) {
		WMVideoStreamActivity.startWMVideoStreamActivity(getActivity(), url);
	}
	
	
}
