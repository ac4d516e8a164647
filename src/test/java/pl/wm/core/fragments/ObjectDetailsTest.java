/*
 * Tests the object details pager, ActivityObjects, which is reached by tapping an entry in
 * MainActivity's category list, and the single-object screen, ActivityObjectDescription, which is
 * opened directly with id and view_type extras. Each check reads the shown views, a menu built
 * fresh through onCreateOptionsMenu and onPrepareOptionsMenu, the latest toast, or the intents the
 * activity started. Favourite state is verified by reading the Items table of the user database
 * file directly, so the check does not depend on the app's own reading code.
 */
package pl.wm.core.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pl.wm.core.main.ActivityObjectDescription;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wm.coreguide.fragments.PlacesListTest.clickMenu;

/** Object details: the pager opened from a category list, and the single-object screen. */
public class ObjectDetailsTest extends DeviceTest {

    /** The pager opens at the tapped object with its details and both distances, and swipes to the next. */
    @Test
    public void pagerOpensAtTheTappedObjectAndSwipesToTheNext() {
        // Location permission and an enabled GPS provider let the pager listen for fixes, so that
        // the simulated fix below fills the distance to the user.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityObjects activity = openPager(tapStadionInTheList());
        // The tapped child lands on pager index 2, not 0, so the pager opens at the tapped object
        // rather than at the start.
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Stadion Miejski", activity.getSupportActionBar().getTitle());
        assertTrue(shownTexts(page(activity)).containsAll(List.of("Stadion Miejski", "Kategoria: Obiekty sportowe",
                "ul. Sportowa 1", "Zadzwoń: 23 697 50 01", "Napisz: osir@osir-dzialdowo.example",
                "Zobacz: www.osir-dzialdowo.example", "Stadion z boiskiem pełnowymiarowym i bieżnią.")));
        String toCenter = ((TextView) page(activity).findViewById(R.id.toCenter)).getText().toString();
        // With no fix yet, only the distance from the town centre is shown, as a whole number of
        // metres.
        assertTrue(toCenter, toCenter.matches("Od centrum gminy: \\d+ m"));
        Location atTheCentre = new Location(LocationManager.GPS_PROVIDER);
        atTheCentre.setLatitude(53.2340);
        atTheCentre.setLongitude(20.1800);
        shadowOf(locations).simulateLocation(atTheCentre);
        idleFor(50);
        // The simulated fix gives the same distance as the centre, so the distance to the user
        // must read the same with only its label changed.
        assertEquals(toCenter.replace("centrum gminy", "twojej lokalizacji"),
                ((TextView) page(activity).findViewById(R.id.toYou)).getText().toString());

        swipe(activity, 3);
        assertEquals("Plac zabaw w Parku Miejskim", activity.getSupportActionBar().getTitle());
        assertTrue(shownTexts(page(activity)).contains("Plac zabaw w Parku Miejskim"));
    }

    /** Adding to my points toasts, flips the menu and stores the row; another page shows add; reopened it shows remove, which undoes it. */
    @Test
    public void addAndRemoveMyPointInThePager() {
        Intent intent = tapStadionInTheList();
        ActivityObjects activity = openPager(intent);
        toggleFavourite(activity, true);
        // The saved row is id 19 with type 1.
        assertEquals(List.of("19/1"), savedPoints());
        swipe(activity, 3);
        // Favourite state is per object: the next page offers add again.
        assertEquals(app.getString(R.string.action_add_favourite), favouriteTitle(activity));

        // A pager reopened from the same intent reads the saved state and offers remove; clicking
        // it empties the table.
        toggleFavourite(openPager(intent), false);
        assertEquals(List.of(), savedPoints());
    }

    /** Navigate starts navigation to the object; a trail's page has no navigate item. */
    @Test
    public void navigateStartsNavigationToTheObject() {
        ActivityObjects activity = openPager(tapStadionInTheList());
        clickMenu(activity, R.id.action_navigate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The navigation URI carries the object's latitude and longitude.
        assertEquals("google.navigation:q=53.2385,20.167", started.getDataString());
        swipe(activity, 0);
        // Page 0 is a trail, whose menu hides navigate.
        assertFalse(menu(activity).findItem(R.id.action_navigate).isVisible());
    }

    /** The photo (or the search button) opens the gallery of the object's pictures; action_close or Back closes it. */
    @Test
    public void photoOpensTheGalleryAndCloseOrBackClosesIt() {
        ActivityObjects activity = openPager(tapStadionInTheList());
        page(activity).findViewById(R.id.object_desc_obrazek).performClick();
        idleFor(50);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.galley_pager)).getAdapter().getCount());
        // While the gallery is open the menu has a single item, and closing the gallery brings the
        // object's menu back.
        assertEquals(1, menu(activity).size());
        clickMenu(activity, R.id.action_close);
        idleFor(50);
        assertNull(activity.findViewById(R.id.galley_pager));
        assertEquals(app.getString(R.string.action_add_favourite), favouriteTitle(activity));

        page(activity).findViewById(R.id.search).performClick();
        idleFor(50);
        assertNotNull(activity.findViewById(R.id.galley_pager));
        activity.onBackPressed();
        idleFor(50);
        assertNull(activity.findViewById(R.id.galley_pager));
        // Back closes only the gallery and leaves the activity running.
        assertFalse(activity.isFinishing());

        swipe(activity, 1); // Hala Sportowa: no photo
        // Page 1 has no photo, so its search button is gone and its image has no click listener.
        assertEquals(View.GONE, page(activity).findViewById(R.id.search).getVisibility());
        assertFalse(page(activity).findViewById(R.id.object_desc_obrazek).hasOnClickListeners());
    }

    /** The phone, e-mail and www rows start dial, mail and browser; an object without them hides the rows. */
    @Test
    public void contactRowsStartDialMailAndBrowser() {
        ActivityObjects activity = openPager(tapStadionInTheList());
        List<Intent> started = contactIntents(activity, page(activity));
        assertEquals(Intent.ACTION_DIAL, started.get(0).getAction());
        // The dial URI keeps only the phone number's digits, without the spaces shown in the row.
        assertEquals("tel:236975001", started.get(0).getDataString());
        // The e-mail row wraps a SENDTO intent in a chooser, so the mailto address is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, started.get(1).getAction());
        Intent mail = started.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("osir@osir-dzialdowo.example", mail.getData().getSchemeSpecificPart());
        assertEquals(Intent.ACTION_VIEW, started.get(2).getAction());
        // The shown address gets an http scheme prefixed.
        assertEquals("http://www.osir-dzialdowo.example", started.get(2).getDataString());

        swipe(activity, 3);
        // Page 3 has no phone, e-mail or www, so all three rows are gone.
        for (int id : new int[] {R.id.object_desc_numer, R.id.object_desc_email, R.id.object_desc_www}) {
            assertEquals(View.GONE, page(activity).findViewById(id).getVisibility());
        }
    }

    /** Opened with an object's id and view type, the single-object screen shows it with the same actions. */
    @Test
    public void descriptionScreenShowsTheObjectWithTheSameActions() {
        ActivityObjectDescription activity = openDescription("23", "1");
        View content = activity.findViewById(android.R.id.content);
        assertEquals("Zamek Krzyżacki", activity.getSupportActionBar().getTitle());
        assertTrue(shownTexts(content).containsAll(List.of("Kategoria: Zabytki", "ul. Zamkowa 12")));

        toggleFavourite(activity, true);
        assertEquals(List.of("23/1"), savedPoints());
        toggleFavourite(activity, false);
        assertEquals(List.of(), savedPoints());

        clickMenu(activity, R.id.action_switch_view);
        // On this screen action_switch_view is the item that starts navigation.
        assertEquals("google.navigation:q=53.23611,20.17872", shadowOf(activity).getNextStartedActivity().getDataString());
        List<Intent> started = contactIntents(activity, content);
        assertEquals("tel:236976001", started.get(0).getDataString());
        assertEquals("http://www.dzialdowo.pl", started.get(2).getDataString());

        activity.findViewById(R.id.object_desc_obrazek).performClick();
        idleFor(50);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.galley_pager)).getAdapter().getCount());
        clickMenu(activity, R.id.action_close);
        idleFor(50);
        assertNull(activity.findViewById(R.id.galley_pager));

        activity = openDescription("1", "3");
        assertEquals("Szlak Historyczny Działdowa", activity.getSupportActionBar().getTitle());
        // A trail, view type "3", hides that item.
        assertFalse(menu(activity).findItem(R.id.action_switch_view).isVisible());
    }

    /** Drawer 8 (rest on land), then a tap on "Stadion Miejski" (group 1, child 1): the intent the list starts. */
    private Intent tapStadionInTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // The drawer row is passed as its eighth child, which assumes no scrolling: child index
        // and adapter position are both 8.
        drawer.performItemClick(drawer.getChildAt(8), 8, 8);
        idleFor(50);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView);
        // Converts group 1, child 1 into a flat row position; getChildAt needs that position made
        // relative to the first visible row.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityObjects openPager(Intent intent) {
        ActivityObjects pager = Robolectric.buildActivity(ActivityObjects.class, intent).setup().get();
        idleFor(50);
        return pager;
    }

    private ActivityObjectDescription openDescription(String id, String viewType) {
        Intent intent = new Intent(app, ActivityObjectDescription.class).putExtra("id", id).putExtra("view_type", viewType);
        ActivityObjectDescription activity = Robolectric.buildActivity(ActivityObjectDescription.class, intent).setup().get();
        idleFor(50);
        return activity;
    }

    private static View page(ActivityObjects activity) {
        // fragments is indexed like the pager, so the current item gives the page that is shown.
        return activity.fragments.get(activity.pager.getCurrentItem()).getView();
    }

    private static void swipe(ActivityObjects activity, int page) {
        activity.pager.setCurrentItem(page);
        idleFor(50);
    }

    /**
     * The menu is built anew on each call, so it reflects the activity's current state, for
     * example the favourite title after a toggle.
     */
    private static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static String favouriteTitle(Activity activity) {
        // action_example is the favourite item, whose title switches between add and remove.
        return menu(activity).findItem(R.id.action_example).getTitle().toString();
    }

    /** Taps the favourite item showing add (or remove), checks the toast and that it then shows the other. */
    private void toggleFavourite(Activity activity, boolean adding) {
        String add = app.getString(R.string.action_add_favourite), remove = app.getString(R.string.action_remove_favourite);
        assertEquals(adding ? add : remove, favouriteTitle(activity));
        clickMenu(activity, R.id.action_example);
        assertEquals(adding ? "Dodano do ulubionych" : "Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals(adding ? remove : add, favouriteTitle(activity));
    }

    /**
     * Returns the started intents in the order dial, mail and browser; performClick returns true
     * only when a click listener ran, so every row must be clickable.
     */
    private static List<Intent> contactIntents(Activity activity, View content) {
        List<Intent> started = new ArrayList<>();
        for (int id : new int[] {R.id.object_desc_numer, R.id.object_desc_email, R.id.object_desc_www}) {
            assertTrue(content.findViewById(id).performClick());
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        return started;
    }

    /** The user database's saved points as "id/type". */
    private List<String> savedPoints() {
        List<String> rows = new ArrayList<>();
        // The user database file is opened read-only and read directly; try-with-resources closes
        // the cursor and then the database, and each row becomes "id/type", for example "19/1".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_user_v3.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("SELECT id, type FROM Items", null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + "/" + c.getInt(1));
            }
        }
        return rows;
    }
}
