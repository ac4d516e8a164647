/*
 * Fragment that plays a network video into a SurfaceView with MediaPlayer, with the stream URL
 * passed in its arguments. Creating the view makes the player and starts asynchronous preparation.
 * Two flags track the independent callbacks: prepared from onPrepared and created from
 * surfaceCreated. Whichever arrives second starts playback, as long as the fragment is resumed
 * when preparation finishes. Pause and resume follow the fragment lifecycle, and destroying the
 * view releases the player and clears both flags.
 */
package pl.wm.coreguide.stream;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import pl.wm.coreguide.R;

public class WMVideoStreamFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer
        .OnPreparedListener {

    public static final String TAG = "WMVideoStreamFragment";

    /**
     * Argument key, prefixed with TAG so it cannot clash with other bundle keys.
     */
    public static final String URL = TAG + ".URL";

    private String url;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set by onPrepared; playback must not start before this, because start on an unprepared
     * player is an illegal state.
     */
    private boolean prepared;
    /**
     * Set by surfaceCreated once the player has a display to draw on.
     */
    private boolean created;

    public static WMVideoStreamFragment newInstance(String url) {
        WMVideoStreamFragment result = new WMVideoStreamFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(URL, url);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wm_video_stream, container, false);
        bind(view);
        setupViews();
        return view;
    }

    private void bind(View view) {
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceview);
    }

    @SuppressWarnings("Annotator")
    private void setupViews() {
        surfaceHolder = surfaceView.getHolder();
        // The callback is registered before the player exists, but surfaceCreated only comes after
        // the view is attached, by which time mediaPlayer is set.
        surfaceHolder.addCallback(this);


        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);

        try {
            mediaPlayer.setDataSource(url);
            // Prepares in the background; onPrepared is called when ready. Without a data source
            // the player is not prepared.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // On a bad URL or player state the error is only printed; onPrepared never comes, so
            // nothing plays.
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        // Skips starting on the first resume before preparation ends; onPrepared then starts
        // playback itself.
        if (prepared) {

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing player is paused, so a paused screen can later be restarted by onResume.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The player belongs to the view: it is released with it, and a new view makes a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaPlayer.release();
        prepared = false;
        created = false;
    }

    private void start() {
        mediaPlayer.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder field is the same one passed in, since both come from this SurfaceView.
        mediaPlayer.setDisplay(surfaceHolder);
        created = true;
        if (prepared) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        resizeView();
        // The flag is set after resizing, and start here covers a surface that already exists.
        // A paused screen starts playing in onResume.
        prepared = true;
        if (created && isResumed()) {
            start();
        }
    }

    private void resizeView() {
        // Height-to-width ratio of the video; the surface takes the full screen width and a
        // matching height. For example a 1280x720 video on a 1080-pixel-wide screen gives 0.5625
        // and a height of 607 after truncation.
        float prop = (float) videoHeight / videoWidth;
        ViewGroup.LayoutParams p = surfaceView.getLayoutParams();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * prop);

        p.height = height;
        surfaceView.setLayoutParams(p);
        // Fixes the drawing buffer to the same size as the view, so the frame is scaled to the
        // computed box.
        surfaceHolder.setFixedSize(width, height);
    }

}
