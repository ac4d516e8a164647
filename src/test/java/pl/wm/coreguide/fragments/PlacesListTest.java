/*
 * Robolectric tests of the category place lists that MainActivity shows. Each test starts from a
 * fresh activity and opens a list from the drawer or a home button. It then drives the grouped
 * ExpandableListView, the plain near-me list, the subcategory filter dialog and the menu actions.
 * Results are read back from the adapters, the laid-out rows, the dialog's checkboxes and the
 * intents that the taps start. Menu actions go through clickMenu, which rebuilds the menu the way
 * the activity would. The list is looked up again on each call, so the check always reads the list
 * currently shown.
 */
package pl.wm.coreguide.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pl.wm.core.main.FragmentMap;
import pl.wm.coreguide.main.GroupItem;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places by category, from MainActivity: category lists, filter, expand/collapse, near-me, row taps. */
public class PlacesListTest extends DeviceTest {

    /**
     * Rebuilt before each test, so no test sees another's list, filter or fragment.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        // The idle lets the home screen finish loading before a test taps anything.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
    }

    /** A home button lists its category grouped by subcategory, nearest first, in km, with thumbnails and the hint. */
    @Test
    public void homeButtonListsItsCategoryGroupedNearestFirst() {
        // Opens the accommodation category from its home-screen button rather than from the
        // drawer.
        main.findViewById(R.id.btn_noclegi).performClick();
        idleFor(50);
        assertEquals(main.getString(R.string.noclegi), main.getSupportActionBar().getTitle());
        assertEquals(List.of("Agroturystyka", "Gospodarstwo Pod Lipami", "Agroturystyka Kisiny",
                "Hotele", "Hotel Pod Zamkiem", "Hotel Działdowo",
                "Pensjonaty", "Pensjonat Przy Rynku", "Pensjonat Nad Działdówką"), groups());
        List<String> shown = shownTexts(list());
        // Distances are shown with one decimal and " km" on the row below each title.
        assertEquals("3.0 km", shown.get(shown.indexOf("Gospodarstwo Pod Lipami") + 1));
        assertEquals("4.5 km", shown.get(shown.indexOf("Agroturystyka Kisiny") + 1));
        // 5_1.jpg is among the pictures (16 px); object 6 has none and gets the category's placeholder
        assertEquals(16, thumbnailWidth("Agroturystyka Kisiny"));
        // The placeholder used for an object without a picture is wider than the 16 px picture.
        assertTrue(thumbnailWidth("Gospodarstwo Pod Lipami") > 16);
        // The hint view is animated in when the list opens.
        assertNotNull(main.findViewById(R.id.info).getAnimation());
    }

    /** The hint shows on the first six openings of a list only. */
    @Test
    public void hintShowsOnTheFirstSixOpenings() {
        // Opens drawer entries 5, 6, 7, 8, 9, 5, 6 in turn. The count runs across lists: the
        // seventh opening, entry 6 for the second time, no longer shows the hint.
        for (int i = 0; i < 7; i++) {
            openDrawerEntry(5 + i % 5);
            assertEquals("opening " + i, i < 6 ? View.VISIBLE : View.GONE, main.findViewById(R.id.info).getVisibility());
        }
    }

    /** Drawer 8 starts with the trails; a row tap starts the pager at that object, also once filtered. */
    @Test
    public void rowTapStartsTheObjectPagerAtThatObject() {
        openDrawerEntry(8);
        assertEquals(List.of("Szlaki", "Szlak Historyczny Działdowa", "Obiekty sportowe", "Hala Sportowa", "Stadion Miejski",
                "Place zabaw", "Plac zabaw w Parku Miejskim", "Plaża nad Zalewem", "Plac zabaw os. Grunwaldzkie"), groups());
        // Taps group 1, child 1, "Stadion Miejski". The position 2 that is sent is its index in
        // the flattened object list (trail 0, Hala Sportowa 1, Stadion Miejski 2).
        Intent started = tapChild(1, 1);
        assertEquals("pl.wm.core.fragments.ActivityObjects", started.getComponent().getClassName());
        assertEquals("19", started.getStringExtra("id"));
        assertEquals("1", started.getStringExtra("view_type"));
        assertEquals(2, started.getIntExtra("position", -1));

        AlertDialog dialog = openFilter();
        // Filter rows start ticked, so this tap unticks the trails subcategory.
        assertEquals(main.getString(R.string.trails), tick(dialog, 0).name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals("Obiekty sportowe", groups().get(0));
        // With the trails gone, sports becomes group 0 and Stadion Miejski moves to position 1.
        started = tapChild(0, 1);
        assertEquals("19", started.getStringExtra("id"));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    /** The filter: accept narrows to the ticked subcategories; clear; accept with none ticked only toasts; cancel reverts. */
    @Test
    public void filterNarrowsToTheTickedSubcategories() {
        openDrawerEntry(6);
        AlertDialog dialog = openFilter();
        assertEquals("Pizzerie", tick(dialog, 0).name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Restauracje", "Restauracja Ratuszowa", "Restauracja Zamkowa",
                "Inne", "Kawiarnia Cynamon", "Bar Mleczny Smak"), groups());

        dialog = openFilter();
        // The neutral button clears every tick while the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleFor(50);
        assertEquals(List.of(false, false, false), ticks(dialog));
        // Accepting with nothing ticked is refused: the dialog stays open and only a toast is
        // shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.error_check_subcategory), ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog and restores the last accepted ticks, so Pizzerie stays
        // unticked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(50);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(false, true, true), ticks(openFilter()));
        // Six entries: two groups of two objects each, the same as before the cancelled edit.
        assertEquals(6, groups().size());
    }

    /** Expand and collapse open and close every group, also when the plain list is shown. */
    @Test
    public void expandAndCollapseAllGroups() {
        openDrawerEntry(7);
        assertEquals(List.of(true, true, true), expanded());
        clickMenu(main, R.id.action_collapse);
        assertEquals(List.of(false, false, false), expanded());
        clickMenu(main, R.id.action_expand);
        assertEquals(List.of(true, true, true), expanded());

        // Switching to the near-me list must not stop collapse from acting on the grouped list's
        // groups.
        clickMenu(main, R.id.action_near);
        idleFor(50);
        clickMenu(main, R.id.action_collapse);
        idleFor(50);
        assertEquals(List.of(false, false, false), expanded());
    }

    /** Near-me shows one list by distance (filtered too, rows open their object); the map's list toggle returns to it. */
    @Test
    public void nearMeShowsOneListByDistance() {
        openDrawerEntry(9);
        clickMenu(main, R.id.action_near);
        idleFor(50);
        // One flat list with no groups, sorted by distance from the nearest.
        assertEquals(List.of("Ratusz", "Zamek Krzyżacki", "Kościół Świętej Katarzyny", "Park Miejski",
                "Pomnik Grunwaldzki", "Pomnik Ofiar Obozu Soldau", "Dolina Działdówki"), plainTitles());
        AlertDialog dialog = openFilter();
        assertEquals("Pomniki", tick(dialog, 0).name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        // Unticking Pomniki removes both monuments; the rest keep their order.
        assertEquals(List.of("Ratusz", "Zamek Krzyżacki", "Kościół Świętej Katarzyny", "Park Miejski",
                "Dolina Działdówki"), plainTitles());
        ListView plain = ((FragmentSectionList) container()).getListView();
        // Row 4 is Dolina Działdówki. The started intent carries its id and its index in this
        // filtered list.
        plain.performItemClick(plain.getChildAt(4), 4, 4);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("29", started.getStringExtra("id"));
        assertEquals(4, started.getIntExtra("position", -1));

        clickMenu(main, R.id.action_switch_view);
        idleFor(50);
        assertTrue(container() instanceof FragmentMap);
        clickMenu(main, R.id.action_switch_list);
        idleFor(50);
        assertTrue(container() instanceof FragmentSectionList);
        // a drawer selection starts over: the toggle then opens the grouped list
        openDrawerEntry(9);
        clickMenu(main, R.id.action_switch_view);
        idleFor(50);
        clickMenu(main, R.id.action_switch_list);
        idleFor(50);
        assertTrue(container() instanceof FragmentSectionExpandable);
    }

    /** Clicks a menu item after checking that the screen's current menu shows it. */
    public static void clickMenu(Activity activity, int id) {
        // Builds a new RoboMenu and runs the activity's own create and prepare callbacks, so
        // visibility reflects the current state. A missing item fails with its resource name. A
        // hidden item also fails before the selection is sent to onOptionsItemSelected.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("menu item " + activity.getResources().getResourceEntryName(id), item);
        assertTrue(item.isVisible());
        activity.onOptionsItemSelected(item);
    }

    private void openDrawerEntry(int position) {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // getChildAt counts laid-out rows, so it matches position only while the drawer is not
        // scrolled.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idleFor(50);
    }

    private android.support.v4.app.Fragment container() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ExpandableListView list() {
        return (ExpandableListView) main.findViewById(R.id.listView);
    }

    /** Group titles, each followed by its objects' titles. */
    private List<String> groups() {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        // Reads the adapter and not the views, so collapsed groups still list their children.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts.add(((GroupItem) adapter.getGroup(g)).section.getTitle());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                texts.add(((Obiekt) adapter.getChild(g, c)).getTitle());
            }
        }
        return texts;
    }

    private List<String> plainTitles() {
        ListView plain = ((FragmentSectionList) container()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < plain.getAdapter().getCount(); i++) {
            titles.add(((Obiekt) plain.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private List<Boolean> expanded() {
        List<Boolean> open = new ArrayList<>();
        for (int g = 0; g < list().getExpandableListAdapter().getGroupCount(); g++) {
            open.add(list().isGroupExpanded(g));
        }
        return open;
    }

    private Intent tapChild(int group, int child) {
        ExpandableListView list = list();
        // Turns (group, child) into a position that counts group headers and expanded children.
        // With group 0 expanded and holding one child, (1, 1) gives 0 header, 1 child, 2 header,
        // 3, 4. The row view is found relative to the first visible position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Searches only rows that are laid out. Group headers have no row_tytul, so the null check
     * skips them.
     */
    private int thumbnailWidth(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            TextView text = row.findViewById(R.id.row_tytul);
            if (text != null && title.equals(text.getText().toString())) {
                return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.row_ikona_mala)).getDrawable()).getBitmap().getWidth();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private AlertDialog openFilter() {
        clickMenu(main, R.id.action_filtr);
        idleFor(50);
        // The filter dialog is held in the alert field of whichever list fragment is showing.
        AlertDialog dialog = container() instanceof FragmentSectionList
                ? ((FragmentSectionList) container()).alert : ((FragmentSectionExpandable) container()).alert;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the checklist row and gives its subcategory. */
    private static Podkategoria tick(AlertDialog dialog, int row) {
        // Relies on the row being laid out. Each tap toggles that subcategory's tick.
        dialog.getListView().getChildAt(row).performClick();
        return (Podkategoria) dialog.getListView().getAdapter().getItem(row);
    }

    private static List<Boolean> ticks(AlertDialog dialog) {
        List<Boolean> ticks = new ArrayList<>();
        // Reads the zaznacz checkbox of each laid-out row, in the dialog's order.
        for (int i = 0; i < dialog.getListView().getChildCount(); i++) {
            ticks.add(((CheckBox) dialog.getListView().getChildAt(i).findViewById(R.id.zaznacz)).isChecked());
        }
        return ticks;
    }
}
