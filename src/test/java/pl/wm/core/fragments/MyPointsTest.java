/*
 * Tests the my-points screen chosen as drawer item 21 in MainActivity, using screen helpers shared
 * from MapsTest: pick opens a drawer item, rows and titles read the list and map, search and menu
 * drive the toolbar. Places are saved straight into the user database with save, so the list only
 * shows them after the screen is paused and resumed or opened anew. The tests then check list
 * order, the intent a row starts, search results, the soft keyboard, and the markers, lines and
 * polygons of the map view.
 */
package pl.wm.core.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.lokalizacja.GPSTrackerTheBestLocation;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.wm.coreguide.clustering.MapsTest.container;
import static pl.wm.coreguide.clustering.MapsTest.map;
import static pl.wm.coreguide.clustering.MapsTest.marker;
import static pl.wm.coreguide.clustering.MapsTest.menu;
import static pl.wm.coreguide.clustering.MapsTest.opened;
import static pl.wm.coreguide.clustering.MapsTest.pick;
import static pl.wm.coreguide.clustering.MapsTest.rows;
import static pl.wm.coreguide.clustering.MapsTest.search;
import static pl.wm.coreguide.clustering.MapsTest.set;
import static pl.wm.coreguide.clustering.MapsTest.start;
import static pl.wm.coreguide.clustering.MapsTest.titles;

/** My points (drawer 21), the search over all places, and both on a map. */
public class MyPointsTest extends DeviceTest {

    /** The user's location is unknown: distances are taken from the town centre. */
    @Before
    public void noLocation() {
        // location is a static field, so it is cleared before every test to keep one test's fix
        // out of the next.
        GPSTrackerTheBestLocation.location = null;
    }

    /** My points: the empty text, then the saved places and trail nearest first; a tap opens them. */
    @Test
    public void myPointsListsTheSavedOnesNearestFirst() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        pick(activity, 21);
        assertTrue(shownTexts(container(activity).getView()).contains(app.getString(R.string.user_nie_dodales)));

        // Saved as their screens save them (farthest first), then back to the list.
        save("5", "1");
        save("2", "3");
        save("24", "1");
        // Pausing and resuming reloads the list, which picks up the rows that save wrote directly.
        controller.pause().resume();
        // idleFor(0) runs the tasks already posted without advancing the clock.
        idleFor(0);
        assertFalse(shownTexts(container(activity).getView()).contains(app.getString(R.string.user_nie_dodales)));
        assertEquals(Arrays.asList("Ratusz", "Spływ kajakowy Działdówką", "Agroturystyka Kisiny"), rows(activity));

        FragmentSectionListUser list = (FragmentSectionListUser) container(activity);
        // Position 1 is the second row of the sorted list, the place saved with id "2" and view
        // type "3".
        list.getListView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityObjects.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("3", intent.getStringExtra("view_type"));
        // The "user" extra is a string, not a boolean.
        assertEquals("true", intent.getStringExtra("user"));
        assertEquals(1, intent.getIntExtra("position", -1));
        ActivityObjects objects = Robolectric.buildActivity(ActivityObjects.class, intent).setup().get();
        assertEquals("Spływ kajakowy Działdówką", objects.getSupportActionBar().getTitle());
    }

    /** Three letters search places, lakes and trails; two change nothing; empty brings my points back. */
    @Test
    public void searchFindsPlacesLakesAndTrails() {
        MainActivity activity = start();
        pick(activity, 21);
        SearchView search = search(activity);

        search.setQuery("Działdow", false);
        List<String> found = Arrays.asList("Szlak Historyczny Działdowa", "Galeria Działdowska", "Hotel Działdowo",
                "Zalew Działdowski", "Jezioro Zakrzewskie");
        assertEquals(found, rows(activity));
        // A query of only two letters leaves the previous results on screen.
        search.setQuery("Dz", false);
        assertEquals(found, rows(activity));
        // An empty query removes all results and brings back the empty text.
        search.setQuery("", false);
        assertTrue(rows(activity).isEmpty());
        assertTrue(shownTexts(container(activity).getView()).contains(app.getString(R.string.user_nie_dodales)));

        // Typing in the search field, with the keyboard up.
        View field = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Submitting the query, the true argument, hides the soft keyboard, while the earlier
        // unsubmitted queries left it as it was.
        search.setQuery("Zalew", true);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /** My points on a map (places and the trail's line), its info window, back; then a search's results. */
    @Test
    public void myPointsAndSearchResultsOnAMap() {
        // Two places of type "1" and one trail of type "3" are saved before the screen opens.
        save("24", "1");
        save("13", "1");
        save("1", "3");
        MainActivity activity = start();
        pick(activity, 21);
        menu(activity, R.id.action_switch_view_favorites_map);
        GoogleMap map = map(container(activity));
        // Only the two places become markers; the trail is drawn as one line of five points.
        assertEquals(set("Ratusz", "Galeria Działdowska"), new HashSet<>(titles(map)));
        assertEquals(1, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(1, map.getPolygons().size());

        map.performInfoWindowClick(marker(map, "Galeria Działdowska"));
        opened(activity, "13");

        menu(activity, R.id.action_switch_view_favorites_list);
        // Back in the list all three saved entries are shown.
        assertEquals(3, rows(activity).size());

        search(activity).setQuery("Zalew", false);
        menu(activity, R.id.action_switch_view_favorites_map);
        map = map(container(activity));
        assertEquals(set("Plaża nad Zalewem", "Jezioro Zalew Działdowski"), new HashSet<>(titles(map)));
        // The search results contain no trail, so no line is drawn.
        assertEquals(0, map.getPolylines().size());
    }

    /**
     * Reads the object from the main database by id and view type, then adds it to the user's
     * points.
     */
    private void save(String id, String viewType) {
        new DatabaseControlUserReadOnly(app).addMyPoint(new DatabaseControlReadOnly(app).getObject(id, viewType));
    }
}
