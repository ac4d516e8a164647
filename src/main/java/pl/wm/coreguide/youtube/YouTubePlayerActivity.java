package pl.wm.coreguide.youtube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the video with the id in "video_id" on to whatever plays YouTube addresses (the YouTube
 * app or the browser) and closes.
 */
public class YouTubePlayerActivity extends Activity {

    private static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("video_id");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_URL + videoId)));
        finish();
    }
}
