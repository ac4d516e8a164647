/*
 * Drives MainActivity under Robolectric against the backend that serve() starts, covering the news
 * grid opened from drawer row 1 and the links inside pages and articles. The grid is checked while
 * loading (spinning wheel, loading text), after a served reply (titles newest first), offline
 * (stored titles at once) and per community. Link taps must be handled by the WebView's client:
 * stream links open WMVideoStreamActivity, YouTube links open YouTubePlayerActivity and other
 * links an ACTION_VIEW intent. Every helper reads the field main, so a test must build the
 * activity before it opens a drawer row.
 */
package pl.wm.dzialdowo.news;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.wm.coreguide.activity.ActivityNewsMore;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.stream.WMVideoStreamActivity;
import pl.wm.coreguide.widget.ProgressWheel;
import pl.wm.coreguide.youtube.YouTubePlayerActivity;
import pl.wm.dzialdowomiasto.BackendTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news grid of drawer 1, the article, and the links in a page. */
public class NewsTest extends BackendTest {

    // The stand-in's news (stubs/server/news.txt) by add_date, newest first.
    private static final List<String> SERVED_TITLES = Arrays.asList("Jarmark Bożonarodzeniowy na Rynku",
            "Zimowe utrzymanie dróg", "Transmisja sesji Rady Miejskiej", "Film: Działdowo z lotu ptaka",
            "Remont Rynku zakończony");

    /**
     * Set by each test, or by openArticle, before openDrawerItem runs; the helpers read it.
     */
    private MainActivity main;

    @Test
    public void drawerOneShowsTheServedNewsNewestFirstAndTheStoredOnesOffline() throws Exception {
        // Stored earlier, but older than the 90 days the grid shows.
        long old = System.currentTimeMillis() / 1000 - 91 * 86400L;
        // Gson reads the lenient JSON literal into one CGNews, which is saved under the same "61"
        // that getSingle is given later.
        CGNews.saveWithTX(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{id: 1, com_id: 1, add_date: " + old + ", update_date: " + old + ", title: 'Stara wiadomość'}", CGNews.class))), "61");
        // Stopping the server before the activity is built makes the grid's first fetch fail.
        stopServing();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        NewsGridFragment grid = (NewsGridFragment) openDrawerItem(1);
        assertTrue(wheel(grid).isSpinning());
        assertEquals(View.VISIBLE, info(grid).getVisibility());
        assertEquals("Pobieranie wiadomości…", info(grid).getText().toString());
        // The failed fetch stops the wheel, but the info text stays visible and the grid stays
        // empty, because the stored item is outside the shown window.
        waitFor(() -> !wheel(grid).isSpinning());
        assertEquals(View.VISIBLE, info(grid).getVisibility());
        assertEquals(0, titles(grid).size());

        // With the bundled database served, the same drawer row builds a new fragment, which
        // fetches again.
        serve(true);
        NewsGridFragment served = (NewsGridFragment) openDrawerItem(1);
        assertTrue(wheel(served).isSpinning());
        waitFor(() -> !wheel(served).isSpinning());
        // The five served titles ordered by add_date, newest first, show the reply replaced the
        // empty list.
        assertEquals(SERVED_TITLES, titles(served));
        assertEquals(View.GONE, info(served).getVisibility());

        stopServing();
        // Offline, the titles kept from the served reply are shown at once: wheel() returns null
        // because the root's first child is no ProgressWheel.
        NewsGridFragment offline = (NewsGridFragment) openDrawerItem(1);
        assertNull(wheel(offline));
        assertEquals(SERVED_TITLES, titles(offline));
        // Idling for a second confirms no later failed reply clears the stored list.
        idleFor(1000);
        assertEquals(SERVED_TITLES, titles(offline));
        assertEquals(View.GONE, info(offline).getVisibility());

        // One community's news only, and the no-news text when it has none.
        offline.changeCommunityId(2);
        assertEquals(Arrays.asList("Zimowe utrzymanie dróg"), titles(offline));
        // Community 3 has no news, so the adapter is empty and the info view switches to the
        // no-news text.
        offline.changeCommunityId(3);
        assertEquals(0, titles(offline).size());
        assertEquals(View.VISIBLE, info(offline).getVisibility());
        assertEquals("Brak wiadomości", info(offline).getText().toString());
    }

    /** A reply that comes after the grid was left is dropped. */
    @Test
    public void aReplyAfterTheGridWasLeftIsDropped() throws Exception {
        serve(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 replaces the grid before its request returns. The test has no assertion, so it
        // passes as long as delivering the reply to the removed fragment throws nothing.
        openDrawerItem(1);
        openDrawerItem(0);
        // the reply is taken now, with the grid gone
        idleFor(1000);
    }

    @Test
    public void aTapOnTheGridOpensTheArticleAndSoDoesReadMore() throws Exception {
        // In the newest-first order, position 3 holds the film news, whose title and formatted
        // date are the only shown texts.
        ActivityNewsMore article = openArticle(3);
        assertEquals(Arrays.asList("Film: Działdowo z lotu ptaka", "06.11.2037 13:30"),
                shownTexts(article.findViewById(android.R.id.content)));
        // The article body reaches webText through loadDataWithBaseURL, so the shadow's last call
        // holds the HTML.
        String html = shadowOf((WebView) article.findViewById(R.id.webText)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a href=\"http://youtu.be/dzialdowo01\">Obejrzyj film</a>"));

        // readMore takes the news from the view's tag. Item 101 is the oldest served one, so its
        // title and date must reach the intent extras unchanged.
        View tagged = new View(main);
        tagged.setTag(CGNews.getSingle(101, "61"));
        main.readMore(tagged);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewsMore.class.getName(), intent.getComponent().getClassName());
        assertEquals("Remont Rynku zakończony", intent.getStringExtra("title"));
        assertEquals("02.11.2037 10:00", intent.getStringExtra("date"));
        assertTrue(intent.getStringExtra("html").contains("http://www.dzialdowo.pl/"));
    }

    @Test
    public void aStreamLinkInAPageOpensTheStreamPlayer() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment page = openDrawerItem(11);
        // Drawer row 11 shows a page whose WebView client must take the stream link itself and
        // start the stream player.
        clickLink((WebView) page.getView().findViewById(R.id.webView), "http://stream_osa/rtsp://stream.example/dzialdowo/sesja-rady");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WMVideoStreamActivity.class.getName(), intent.getComponent().getClassName());

        // The stream is ready a second later, while the screen is paused: it plays once the screen resumes.
        String stream = "rtsp://stream.example/dzialdowo/sesja-rady";
        // The shadow player finds this data source with a 60000 ms duration and a 1000 ms
        // preparation delay, so it becomes ready one second after prepareAsync.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the activity creates is collected, so the test can count the players
        // and inspect them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<WMVideoStreamActivity> video = Robolectric.buildActivity(WMVideoStreamActivity.class, intent).setup();
        SurfaceView surface = (SurfaceView) video.get().findViewById(R.id.surfaceview);
        // The fake holder never creates a surface on its own, so each registered callback is
        // called by hand to start the player setup.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Pausing first means the one-second preparation completes inside the two-second idle
        // while the screen is paused.
        video.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one player exists, it is set to the stream, and it stays stopped until resume.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(stream), shadowOf(players.get(0)).getDataSource());
        assertFalse(players.get(0).isPlaying());
        video.resume();
        assertTrue(players.get(0).isPlaying());

        // Leaving the screen releases the player.
        video.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aYouTubeLinkInTheArticleOpensTheVideo() throws Exception {
        ActivityNewsMore article = openArticle(3);
        clickLink((WebView) article.findViewById(R.id.webText), "http://youtu.be/dzialdowo01");
        Intent player = shadowOf(article).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The video id is the part of the short link after its host.
        assertEquals("dzialdowo01", player.getStringExtra("video_id"));

        // On setup the player screen starts an ACTION_VIEW intent for the watch page and finishes
        // itself.
        YouTubePlayerActivity youTube = Robolectric.buildActivity(YouTubePlayerActivity.class, player).setup().get();
        Intent watch = shadowOf(youTube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=dzialdowo01"), watch.getData());
        assertTrue(youTube.isFinishing());
    }

    @Test
    public void anotherLinkInTheArticleOpensTheBrowser() throws Exception {
        // Position 4 is the oldest news, whose HTML holds the city site link that line-level
        // checks above also rely on.
        ActivityNewsMore article = openArticle(4);
        clickLink((WebView) article.findViewById(R.id.webText), "http://www.dzialdowo.pl/");
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.dzialdowo.pl/"), browser.getData());
        // A null component means an implicit intent, resolved by the system's browser choice.
        assertNull(browser.getComponent());
    }

    /** Drawer 1 with the served news, then a tap on the cell at the position. */
    private ActivityNewsMore openArticle(int position) throws Exception {
        serve(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsGridFragment grid = (NewsGridFragment) openDrawerItem(1);
        // Waiting for the wheel to stop ensures the served reply is in the adapter before a cell
        // is tapped.
        waitFor(() -> !wheel(grid).isSpinning());
        GridView gridView = grid.getView().findViewById(R.id.gridview);
        // A fresh cell from the adapter stands as the clicked view; the position doubles as the
        // id.
        gridView.performItemClick(gridView.getAdapter().getView(position, null, gridView), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewsMore.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityNewsMore.class, intent).setup().get();
    }

    /** What a tap on a link does: the WebView asks its client. */
    private static void clickLink(WebView webView, String url) {
        // A false return would mean the WebView loads the URL itself, so the assertion fails
        // unless the app handles the tap.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    private Fragment openDrawerItem(int position) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
        // Opening without animation lets the row click act at once.
        drawer.openDrawer(list, false);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Without running the pending transaction, findFragmentById would still return the
        // previous fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ProgressWheel wheel(Fragment grid) {
        ViewGroup root = (ViewGroup) grid.getView();
        // A null return means no loading is shown; callers that expect loading call isSpinning on
        // it directly.
        return root.getChildAt(0) instanceof ProgressWheel ? (ProgressWheel) root.getChildAt(0) : null;
    }

    private static TextView info(Fragment grid) {
        return grid.getView().findViewById(R.id.info_download);
    }

    private static List<String> titles(Fragment grid) {
        GridView gridView = grid.getView().findViewById(R.id.gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
            // A new cell per position, with no view to reuse, so each title is read from its own
            // bound view; an empty adapter gives an empty list.
            View cell = gridView.getAdapter().getView(i, null, gridView);
            titles.add(((TextView) cell.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of at least 50 ms each, so the wait gives up after roughly ten seconds
        // or more.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idleFor(50);
        }
        // Fails with "timed out" when the condition still does not hold after the last round.
        assertFalse("timed out", !done.getAsBoolean());
    }
}
