/*
 * Checks the database update flow against the backend in two modes: serve(false) offers a newer
 * database and serve(true) the bundled, equal one. It covers the offer dialog at start, the state
 * of the help page's update button, the download of database then pictures with their progress
 * dialogs and final toast, and the promoted event on home that only the downloaded database
 * contains. The database version is read back with DatabaseControlReadOnly to confirm each result.
 * start() turns the GPS provider on so the GPS settings dialog does not become the latest shown
 * dialog.
 */
package pl.wm.dzialdowomiasto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.wm.coreguide.activity.CGMainActivity;
import pl.wm.coreguide.database.DatabaseControlReadOnly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the start; the help page, its update button and the download of database and pictures. */
public class HelpUpdateTest extends BackendTest {

    /**
     * Shown on home only once the downloaded database is in use.
     */
    private static final String FESTIVAL = "Festiwal z pobranej bazy – nowa wersja bazy danych!";

    private MainActivity start() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Polls on a ten-second deadline, then asserts, so a condition that never comes true fails
        // the test.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Button helpButton(MainActivity activity) {
        // The short idle lets the help page attach before its update button is looked up.
        activity.findViewById(R.id.btn_help).performClick();
        idleFor(100);
        return (Button) activity.findViewById(R.id.txt_aktualizacja);
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Titles in the order the dialogs were shown; String.valueOf turns a missing title
            // into "null".
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        return titles;
    }

    /** A newer database at the start offers the download; taking it refreshes home with the downloaded promoted event. */
    @Test
    public void newerDatabaseAtStartOffersTheDownload() throws Exception {
        serve(false);
        MainActivity activity = start();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nowa wersja bazy danych", shadowOf(dialog).getTitle().toString());
        // The positive button starts the download; the toast marks its end.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Pobieranie zakończone".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(100);
        assertTrue(shownTexts(activity.findViewById(R.id.here_promo)).contains(FESTIVAL));
    }

    /**
     * No dialog and no download with an equal version, nor while the local database is younger than six hours
     * (help still tells of the newer one), nor with the server down.
     */
    @Test
    public void noOfferWithAnEqualVersionARecentDatabaseOrTheServerDown() throws Exception {
        serve(true);
        MainActivity activity = start();
        // With an equal version, neither the start nor a tap on help's button shows any dialog.
        idleFor(1500);
        assertNull(ShadowDialog.getLatestDialog());
        Button button = helpButton(activity);
        idleFor(1500);
        assertEquals("Brak aktualizacji", button.getText().toString());
        button.performClick();
        idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());

        serve(false);
        // TIME is static, so it is saved here and restored in the finally block to keep the change
        // out of later tests.
        int time = CGMainActivity.TIME;
        try {
            // the bundled database (u_date 1700000000) now counts as an hour old
            CGMainActivity.TIME = (int) (System.currentTimeMillis() / 1000 - 1700000000 + 3600);
            activity = start();
            Button newer = helpButton(activity);
            waitFor(() -> newer.getText().toString().equals("Nowa wersja bazy danych"));
            // Help still reports the newer database, but no offer dialog opens at start.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            CGMainActivity.TIME = time;
        }

        // With the server down, the check fails quietly: the button falls back to no update and
        // help's title remains.
        stopServing();
        activity = start();
        button = helpButton(activity);
        idleFor(1500);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Brak aktualizacji", button.getText().toString());
        assertEquals("Pomoc", activity.getSupportActionBar().getTitle().toString());
    }

    /**
     * Help offers the newer database; a tap downloads it, then the pictures, each with its progress dialog, and home
     * then shows the downloaded database. With the server down a tap leaves the database as it was.
     */
    @Test
    public void helpDownloadsTheNewerDatabaseThenThePictures() throws Exception {
        serve(false);
        MainActivity activity = start();
        Button button = helpButton(activity);
        assertEquals("Pomoc", activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> button.getText().toString().equals("Nowa wersja bazy danych"));

        // The server stops after help has seen the newer version, so the tap's download fails and
        // leaves the bundled version in place.
        stopServing();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1700000000", new DatabaseControlReadOnly(app).getVersion());
        activity.onBackPressed();
        idleFor(100);
        assertFalse(shownTexts(activity.findViewById(R.id.here_promo)).contains(FESTIVAL));

        serve(false);
        // Clearing the shadows keeps earlier dialogs and toasts out of the checks that follow.
        ShadowDialog.reset();
        ShadowToast.reset();
        File picture = new File("data/data/" + app.getPackageName() + "/temp61/1_1.jpg");
        // The picture was unpacked at start, so deleting it must succeed; its return after the
        // download shows the pictures were fetched.
        assertTrue(picture.delete());
        Button again = helpButton(activity);
        waitFor(() -> again.getText().toString().equals("Nowa wersja bazy danych"));
        again.performClick();
        waitFor(() -> "Pobieranie zakończone".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picture.exists());
        List<String> titles = dialogTitles();
        // The database dialog must come before the pictures dialog in the shown order.
        assertTrue(titles.toString(), titles.indexOf("Pobieranie bazy danych") >= 0
                && titles.indexOf("Pobieranie zdjęć") > titles.indexOf("Pobieranie bazy danych"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Brak aktualizacji", again.getText().toString());
        // The downloaded version replaces the bundled one and the button reverts to no update.
        assertEquals("1750000000", new DatabaseControlReadOnly(app).getVersion());

        activity.onBackPressed();
        idleFor(100);
        assertTrue(shownTexts(activity.findViewById(R.id.here_promo)).contains(FESTIVAL));
    }
}
