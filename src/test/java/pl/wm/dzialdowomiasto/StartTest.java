/*
 * Runs MainActivity with no backend, checking the start and the home screen: the
 * FragmentCategories home, the promoted events pager, the bundled pictures unpacked under temp61,
 * and navigation through home buttons, the drawer and Back. The promoted events are changed by
 * writing to the app's SQLite database directly and calling home's update(). start(gps) sets the
 * GPS provider before the activity is built, since the start reads it, then idles so the start's
 * queued work runs.
 */
package pl.wm.dzialdowomiasto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import pl.wm.coreguide.activity.ActivityEvent;
import pl.wm.coreguide.fragments.FragmentCategories;
import pl.wm.coreguide.fragments.FragmentDocs;
import pl.wm.coreguide.fragments.FragmentSectionExpandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the home screen and the navigation; no backend runs here. */
public class StartTest extends DeviceTest {

    private MainActivity start(boolean gps) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return activity;
    }

    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Lets the drawer's animated close finish (Robolectric's clock stands still otherwise). */
    private static void settle(DrawerLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock alone does not move the drawer; computeScroll steps its scroller to
        // the end position.
        layout.computeScroll();
        idleFor(100);
    }

    private static AlertDialog gpsDialog() {
        // Searched by title among all shown dialogs; null when none matches, which the GPS-on
        // tests expect.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("Ustawienia GPS".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The start unpacks the bundled pictures and shows home with the running promoted events in date order. */
    @Test
    public void startShowsHomeWithPromotedEventsAndUnpacksPictures() throws Exception {
        MainActivity activity = start(true);

        assertEquals("Przewodnik", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentCategories);
        List<String> texts = shownTexts(activity.findViewById(R.id.container));
        assertTrue(texts.containsAll(List.of("Noclegi", "Gastronomia", "Informator", "Pomoc")));
        // events 1, 2 and 5; 6 has finished and 7 is inactive
        ViewPager pager = (ViewPager) activity.findViewById(R.id.promo_pager);
        // Three pages, for events 1, 2 and 5.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts.contains("Dni Działdowa: koncerty, sport i pokaz sztucznych ogni!"));
        assertFalse(texts.contains("Festyn noworoczny (zakończony)"));
        assertFalse(texts.contains("Odwołany"));
        assertNull(gpsDialog());

        File pictures = new File("data/data/" + app.getPackageName() + "/temp61");
        // Every non-blank name in the list must be a non-empty file; a missing file has length 0,
        // so it fails too.
        for (String name : Files.readAllLines(Paths.get("src/main/db/pictures.txt"))) {
            if (!name.isBlank()) {
                assertTrue(name, new File(pictures, name).length() > 0);
            }
        }
    }

    /** A tap on a promoted event opens it. */
    @Test
    public void promoTapOpensTheEvent() {
        MainActivity activity = start(true);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.promo_pager);
        // Only the cards the pager has laid out are searched; the one with event 2's lead is
        // tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (shownTexts(card).contains("Jarmark Krzyżacki na rynku – jeden dzień średniowiecza.")) {
                card.performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEvent.class.getName(), intent.getComponent().getClassName());
        // The event id travels as a string extra.
        assertEquals("2", intent.getStringExtra("id"));
    }

    /** One promoted event is shown alone, none gives the placeholder without a lead. */
    @Test
    public void onePromotedEventAloneAndNoneAsPlaceholder() {
        MainActivity activity = start(true);
        // Flags 0 opens the app's database read-write, so the updates below change what home
        // reads.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(app.getDatabasePath("db_dzialdowo.db").getPath(), null, 0);
        FragmentCategories home = (FragmentCategories) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        // With events 1 and 2 demoted only event 5 stays promoted, so home shows it alone without
        // a pager.
        database.execSQL("UPDATE Ev_events SET is_promo = 0 WHERE id IN (1, 2)");
        home.update();
        idleFor(100);
        assertNull(activity.findViewById(R.id.promo_pager));
        assertTrue(shownTexts(activity.findViewById(R.id.here_promo)).contains("Zapisz się na Bieg Uliczny – 5 i 10 km!"));

        // With no promoted event the promo area shows no text, only the no_promo picture.
        database.execSQL("UPDATE Ev_events SET is_promo = 0");
        database.close();
        home.update();
        idleFor(100);
        assertEquals(List.of(), shownTexts(activity.findViewById(R.id.here_promo)));
        ImageView picture = (ImageView) activity.findViewById(R.id.promo_picture);
        assertEquals(R.drawable.no_promo, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /** A home button and a drawer row select their position; Back closes the drawer, returns home, then finishes. */
    @Test
    public void buttonsDrawerAndBack() {
        MainActivity activity = start(true);

        activity.findViewById(R.id.btn_noclegi).performClick();
        idleFor(100);
        assertEquals("Noclegi", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentSectionExpandable);

        activity.onBackPressed();
        idleFor(100);
        assertEquals("Przewodnik", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentCategories);

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = (ListView) drawer.getView();
        // The drawer lists 23 rows.
        assertEquals(23, rows.getAdapter().getCount());
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(drawer.getView(), false);
        // Row 13 is clicked with no view, which is enough for the list's click listener.
        rows.performItemClick(null, 13, 13);
        settle(layout);
        assertEquals("Historia", rows.getAdapter().getItem(13));
        assertEquals("Historia", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentDocs);

        // Back with the drawer open only closes it, keeping the current screen.
        layout.openDrawer(drawer.getView(), false);
        activity.onBackPressed();
        settle(layout);
        assertFalse(drawer.isDrawerOpen());
        assertEquals("Historia", title(activity));

        // Back from a section returns home; Back at home finishes the activity.
        activity.onBackPressed();
        idleFor(100);
        assertEquals("Przewodnik", title(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** With the GPS off the start offers the location settings. */
    @Test
    public void gpsOffOffersTheLocationSettings() {
        MainActivity activity = start(false);

        AlertDialog dialog = gpsDialog();
        assertTrue(dialog.isShowing());
        // The positive button closes the dialog and starts the location settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
