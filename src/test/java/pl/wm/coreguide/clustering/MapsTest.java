package pl.wm.coreguide.clustering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.wm.core.fragments.ActivityObjects;
import pl.wm.core.fragments.FragmentSectionListUser;
import pl.wm.core.main.ActivityObjectDescription;
import pl.wm.coreguide.activity.MapaActivity;
import pl.wm.coreguide.activity.MapaLakeActivity;
import pl.wm.coreguide.activity.MapaTrailActivity;
import pl.wm.coreguide.fragments.FragmentSectionExpandable;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The maps, from the drawer and from an object's screen, and the object screen their info windows open. */
public class MapsTest extends DeviceTest {

    private static final LatLng RYNEK = new LatLng(53.2340, 20.1800);

    /** Drawer 3 shows the objects and lakes within range of the user, clustered; its three actions. */
    @Test
    public void nearMeMapShowsTheObjectsInRangeClustered() {
        MainActivity activity = start();
        pick(activity, 3);
        GoogleMap map = map(container(activity));
        menu(activity, R.id.action_current_you);
        assertEquals(app.getString(R.string.nie_mozemy_ustalic), ShadowToast.getTextOfLatestToast());

        // Close up every point stands alone. Before a fix, and with one more than 10 km away: all of them.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RYNEK, 19));
        assertEquals(32, titles(map).size());
        locate(location(52.2297, 21.0122));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RYNEK, 19));
        assertTrue(titles(map).contains("Dolina Działdówki"));
        // At the Rynek: those within range only (Dolina Działdówki and Kisiny are farther out).
        locate(location(RYNEK.latitude, RYNEK.longitude));
        List<String> near = titles(map);
        assertEquals(30, near.size());
        assertTrue(near.containsAll(Arrays.asList("Ratusz", "Plaża nad Zalewem", "Jezioro Zalew Działdowski")));
        assertFalse(near.contains("Dolina Działdówki") || near.contains("Agroturystyka Kisiny"));
        map.performInfoWindowClick(marker(map, "Jezioro Zalew Działdowski"));
        Intent lake = opened(activity, "1");
        assertEquals("2", lake.getStringExtra("view_type"));
        ActivityObjectDescription screen = Robolectric.buildActivity(ActivityObjectDescription.class, lake).setup().get();
        assertTrue(shownTexts(screen.getWindow().getDecorView()).contains("Zalew Działdowski"));

        // Farther out they cluster; a tap on a cluster zooms in to its points.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RYNEK, 11));
        assertTrue(map.getMarkers().size() < 30);
        Marker cluster = marker(map, null);
        assertTrue(map.performMarkerClick(cluster));
        assertTrue(map.getCameraPosition().zoom > 11);

        menu(activity, R.id.action_current_you);
        assertEquals(RYNEK, map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        menu(activity, R.id.action_switch_map_type2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        menu(activity, R.id.action_switch_map_type2);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        menu(activity, R.id.action_center2);
        assertTrue(map.getCameraPosition().zoom < 15);
    }

    /**
     * The category map of drawer 8 (rest on land) shows its markers, the land trail and the outline;
     * the filter drops an unticked subcategory; map type, centre, an info window, and back to the list.
     */
    @Test
    public void categoryMapShowsTheCategoryAndFiltersIt() {
        MainActivity activity = start();
        pick(activity, 8);
        menu(activity, R.id.action_switch_view);
        GoogleMap map = map(container(activity));
        assertEquals(set("Stadion Miejski", "Hala Sportowa", "Plac zabaw w Parku Miejskim", "Plac zabaw os. Grunwaldzkie",
                "Plaża nad Zalewem"), new HashSet<>(titles(map)));
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(1, map.getPolygons().size());
        assertTrue(map.getPolygons().get(0).getPoints().size() > 3);

        // Nothing ticked is refused; then trails and sports only.
        menu(activity, R.id.action_example);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Musisz zaznaczyć conajmniej jedną podkategorię.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        tapRow(dialog.getListView(), app.getString(R.string.trails));
        tapRow(dialog.getListView(), "Obiekty sportowe");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(set("Stadion Miejski", "Hala Sportowa"), new HashSet<>(titles(map)));
        assertEquals(1, map.getPolylines().size());
        assertEquals(1, map.getPolygons().size());

        menu(activity, R.id.action_switch_map_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        CameraPosition fitted = map.getCameraPosition();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RYNEK, 3));
        menu(activity, R.id.action_center);
        assertEquals(fitted.target, map.getCameraPosition().target);
        assertEquals(fitted.zoom, map.getCameraPosition().zoom, 0f);

        map.performInfoWindowClick(marker(map, "Stadion Miejski"));
        assertEquals("1", opened(activity, "19").getStringExtra("view_type"));
        menu(activity, R.id.action_switch_list);
        assertTrue(container(activity) instanceof FragmentSectionExpandable);
    }

    /** A place's map: MapaActivity with its marker at its position and the outline. */
    @Test
    public void placeOpensItsMap() {
        MapaActivity activity = objectMap("Galeria Działdowska", MapaActivity.class);
        GoogleMap map = map(activity);
        assertEquals(Arrays.asList("Galeria Działdowska"), titles(map));
        assertEquals(new LatLng(53.23945, 20.18525), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(53.23945, 20.18525), map.getCameraPosition().target);
        assertEquals(1, map.getPolygons().size());
    }

    /** A lake's map: the lake and the points near it; an info window opens the point. */
    @Test
    public void lakeOpensItsMapWithThePointsNearIt() {
        MapaLakeActivity activity = objectMap("Zalew Działdowski", MapaLakeActivity.class);
        GoogleMap map = map(activity);
        assertEquals(2, map.getMarkers().size());
        assertEquals("Zalew Działdowski", map.getMarkers().get(0).getSnippet());
        assertEquals(new LatLng(53.2450, 20.1650), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(53.2450, 20.1650), map.getCameraPosition().target);
        map.performInfoWindowClick(marker(map, "Plaża nad Zalewem"));
        opened(activity, "30");
    }

    /**
     * A trail's map: the trail's line, start and stop, its points numbered in their order (a tap shows
     * the point's description) and the objects at them (an info window opens the object).
     */
    @Test
    public void trailOpensItsMapWithItsPoints() {
        MapaTrailActivity activity = objectMap("Szlak Historyczny Działdowa", MapaTrailActivity.class);
        GoogleMap map = map(activity);
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        List<Marker> markers = map.getMarkers();
        assertEquals(10, markers.size());
        assertEquals(app.getString(R.string.begining_road), markers.get(0).getTitle());
        assertEquals(new LatLng(53.2340, 20.18075), markers.get(0).getPosition());
        assertEquals(app.getString(R.string.end_road), markers.get(1).getTitle());
        assertEquals(new LatLng(53.23046, 20.17896), markers.get(1).getPosition());
        List<String> numbered = new ArrayList<>();
        Marker zamekPoint = null, zamekObject = null;
        for (Marker marker : markers.subList(2, markers.size())) {
            if (marker.getSnippet() != null) {
                numbered.add(marker.getTitle());
                zamekPoint = "Zamek Krzyżacki".equals(marker.getTitle()) ? marker : zamekPoint;
            } else if ("Zamek Krzyżacki".equals(marker.getTitle())) {
                zamekObject = marker;
            }
        }
        assertEquals(Arrays.asList("Ratusz", "Kościół Świętej Katarzyny", "Zamek Krzyżacki", "Park Miejski"), numbered);

        assertTrue(map.performMarkerClick(zamekPoint));
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Zamek i muzeum.\nWstęp płatny"));
        assertFalse(map.performMarkerClick(zamekObject));
        map.performInfoWindowClick(zamekObject);
        opened(activity, "23");
    }

    /**
     * The map action_switch_view opens on the screen of an object found by the search in my points, started as
     * that intent asks.
     */
    private <T extends Activity> T objectMap(String title, Class<T> kind) {
        MainActivity activity = start();
        pick(activity, 21);
        search(activity).setQuery("Działdow", false);
        int position = rows(activity).indexOf(title);
        ((FragmentSectionListUser) container(activity)).getListView().performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityObjects.class.getName(), intent.getComponent().getClassName());
        ActivityObjects objects = Robolectric.buildActivity(ActivityObjects.class, intent).setup().get();
        menu(objects, R.id.action_switch_view);
        intent = shadowOf(objects).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    /** The object screen the activity started last, for that object id. */
    public static Intent opened(Activity activity, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityObjectDescription.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    // Shared with MyPointsTest.

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(0);
        return activity;
    }

    /** A tap on a drawer row, the drawer opened before and closed after as the user does. */
    public static void pick(MainActivity activity, int position) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawerLayout.openDrawer(drawer, false);
        idleFor(0);
        drawer.performItemClick(null, position, position);
        drawerLayout.closeDrawer(drawer, false);
        idleFor(0);
    }

    /** A tap on an item of the action bar's menu as shown. */
    public static void menu(Activity activity, int id) {
        idleFor(0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        assertNotNull("not in the menu: " + activity.getResources().getResourceEntryName(id), menu.findItem(id));
        assertTrue(menu.performIdentifierAction(id, 0));
        idleFor(0);
    }

    /** The search field of my points' menu, opened. */
    public static SearchView search(MainActivity activity) {
        idleFor(0);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(item);
        idleFor(0);
        return (SearchView) MenuItemCompat.getActionView(item);
    }

    public static Fragment container(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The titles of the rows my points' list shows. */
    public static List<String> rows(MainActivity activity) {
        idleFor(0);
        List<String> titles = new ArrayList<>();
        ListView list = ((FragmentSectionListUser) container(activity)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_tytul)).getText().toString());
        }
        return titles;
    }

    /** The map of a screen made on FragmentBaseMap. */
    public static GoogleMap map(Fragment fragment) {
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_map_all_points)).getMap();
    }

    private static GoogleMap map(FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    public static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }

    /** The marker of that title (null: a cluster's). */
    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    public static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /** A fix of the device's location manager, which the map's my-location layer follows. */
    private void locate(Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleFor(100);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** A tap on the filter dialog's row of that subcategory. */
    private static void tapRow(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((Podkategoria) rows.getAdapter().getItem(i)).name)) {
                rows.getAdapter().getView(i, null, rows).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
