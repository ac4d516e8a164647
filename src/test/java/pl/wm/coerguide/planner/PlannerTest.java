/*
 * Robolectric tests drive the trip planner dialog and the trail screen through their real views,
 * and check both what is shown and what CGPlanedTrail and CGPlanedTrailPoint store. Taps and long
 * presses are simulated by dispatching touch events straight to the planner's RecyclerView, with
 * the main looper advanced between DOWN and UP. Trails are either built through the dialog or
 * written directly with plan, then opened in TrailActivity from an intent. The route tests call
 * serve(true) first and then poll with waitFor until the trail's coordinates_path is stored,
 * because the route arrives asynchronously.
 */
package pl.wm.coerguide.planner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.PolyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.wm.coerguide.planner.model.CGPlanedTrail;
import pl.wm.coerguide.planner.model.CGPlanedTrailPoint;
import pl.wm.coerguide.planner.view.PlannerListDialog;
import pl.wm.coerguide.planner.view.PlannerListFragment;
import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.main.OpisObiektu;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.fragments.TrailActivity;
import pl.wm.coreguide.trail.fragments.TrailSlideFragment;
import pl.wm.coreguide.trail.model.CGTrailPointObject;
import pl.wm.coreguide.widget.dragtoplayout.DragTopLayout;
import pl.wm.dzialdowomiasto.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip planner and planned trails: the planner, a planned trail's view, its walking route and its points list. */
@Config(qualifiers = "h2000dp")
public class PlannerTest extends BackendTest {

    /** A screen of a place, as the library's caller: it gives PlannerListDialog the place to add. */
    public static class PlaceHost extends ActionBarActivity implements PlannerListFragment.IPlannerListFragment {
        /**
         * Returned by toInsertInPlaner; it stays null until the test assigns it, and the test
         * swaps it before each tap so that each tap offers a different place.
         */
        OpisObiektu place;
        /**
         * Records every planner callback in call order: a trail name for each accepted place, or a
         * PLANNER_ERROR constant for each refused one, so one equality check covers the whole
         * sequence.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public OpisObiektu toInsertInPlaner() {
            return place;
        }

        @Override
        public void onPlannerSelectedTrail(CGPlanedTrail planedTrail) {
            answers.add(planedTrail.name);
        }

        @Override
        public void onPlannerError(PlannerListFragment.PLANNER_ERROR plannerError) {
            answers.add(plannerError);
        }
    }

    /** A screen without a place: the planner only browses the trails. */
    public static class BrowseHost extends ActionBarActivity {
    }

    /**
     * getDialog and the list only exist once the fragment transaction from show has run, which is
     * why the looper is idled before the lookup.
     */
    private static RecyclerView openPlanner(ActionBarActivity host) {
        PlannerListDialog dialog = PlannerListDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), "planner");
        idleFor(100);
        return (RecyclerView) dialog.getDialog().findViewById(R.id.my_recycler_view);
    }

    /**
     * Dispatches DOWN at the row's centre, advances the looper by pressMillis, then dispatches UP
     * with the same down time. The looper is advanced rather than only the clock so a pending
     * long-press callback can fire: 50 ms acts as a tap and 1000 ms as a long press. The
     * coordinates come from the row's position within the list, for example left 0, width 400, top
     * 100 and height 80 give x = 200 and y = 140.
     */
    private static void touch(RecyclerView list, int position, long pressMillis) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this only
     * works for rows currently on screen; the tall qualifier on the class leaves room for them.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Every place here is read with view type "1".
     */
    private OpisObiektu place(int id) {
        return new DatabaseControlReadOnly(app).getObject(Integer.toString(id), "1");
    }

    /**
     * Polls the looper in 50 ms steps for up to 10 s of wall time; the final assert checks the
     * condition once more, so a condition met on the last poll still passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A trail is created, the host's places go into it, none twice and at most eight; a long press deletes it. */
    @Test
    public void plannerAddsPlacesToATrailOnceAndAtMostEight() {
        PlaceHost host = Robolectric.buildActivity(PlaceHost.class).setup().get();
        RecyclerView trails = openPlanner(host);
        // Before any trail exists the list holds a single row, and tapping it brings up the naming
        // form.
        assertEquals(1, trails.getAdapter().getItemCount());
        touch(trails, 0, 50);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(form).getView()).setText("Spacer");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // The row shows the name in upper case, while the stored name, which later reaches
        // answers, keeps its case.
        assertEquals("SPACER", rowText(trails, 0, R.id.title));
        assertEquals("0 / 8", rowText(trails, 0, R.id.number_of_points));

        // Trace: 24 and 23 are accepted, the second 24 is refused as ITEM_EXIST, 1 to 6 fill slots
        // three to eight, and 7 as the ninth distinct place is refused as FULL, giving ten
        // answers.
        int[] places = {24, 23, 24, 1, 2, 3, 4, 5, 6, 7};
        for (int id : places) {
            host.place = place(id);
            touch(trails, 0, 50);
        }
        assertEquals(List.of("Spacer", "Spacer", PlannerListFragment.PLANNER_ERROR.ITEM_EXIST, "Spacer", "Spacer", "Spacer",
                "Spacer", "Spacer", "Spacer", PlannerListFragment.PLANNER_ERROR.FULL), host.answers);
        assertEquals("8 / 8", rowText(trails, 0, R.id.number_of_points));
        List<String> names = new ArrayList<>();
        // point_order runs 0 to 7 in the order of acceptance; refused places take no order number.
        for (CGPlanedTrailPoint point : CGPlanedTrail.getAll().get(0).points()) {
            names.add(point.point_order + " " + point.name);
        }
        assertEquals(List.of("0 Ratusz", "1 Zamek Krzyżacki", "2 Hotel Pod Zamkiem", "3 Hotel Działdowo",
                "4 Pensjonat Przy Rynku", "5 Pensjonat Nad Działdówką", "6 Agroturystyka Kisiny", "7 Gospodarstwo Pod Lipami"), names);

        // A 1000 ms press is long enough to count as a long press, which asks for a delete
        // confirmation instead of adding a place.
        touch(trails, 0, 1000);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Czy na pewno chcesz usunąć?", shadowOf(delete).getTitle().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(1, trails.getAdapter().getItemCount());
        // Both tables are empty afterwards, so deleting a trail also removes its points.
        assertEquals(0, CGPlanedTrail.getAll().size());
        assertEquals(0, CGPlanedTrailPoint.getAll().size());
    }

    /**
     * The trail is saved before its points are added, so it has an id for them to refer to; each
     * point's order is its index in ids. The point constructor takes longitude before latitude.
     */
    private CGPlanedTrail plan(int... ids) {
        CGPlanedTrail trail = new CGPlanedTrail("Spacer", null);
        trail.save();
        for (int i = 0; i < ids.length; i++) {
            OpisObiektu p = place(ids[i]);
            trail.addPointToTrail(new CGPlanedTrailPoint(trail, p.getId(), p.getTitle(), "", p.getLongitude(), p.getLatitude(),
                    p.getMainOId(), p.getIdPod(), i));
        }
        return trail;
    }

    private TrailActivity openTrail(Intent intent) {
        TrailActivity trail = Robolectric.buildActivity(TrailActivity.class, intent).setup().get();
        idleFor(100);
        return trail;
    }

    private static GoogleMap mapOf(TrailActivity activity) {
        // The map is a child fragment of the fragment tagged trail_map_fragment, so it is looked
        // up in that fragment's child manager.
        Fragment trailMap = activity.getSupportFragmentManager().findFragmentByTag("trail_map_fragment");
        return ((SupportMapFragment) trailMap.getChildFragmentManager().findFragmentById(R.id.map_map_all_points)).getMap();
    }

    private static List<LatLng> markers(GoogleMap map) {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    /**
     * LatLng takes latitude first, the opposite of the point constructor used in plan.
     */
    private List<LatLng> positions(int... ids) {
        List<LatLng> positions = new ArrayList<>();
        for (int id : ids) {
            positions.add(new LatLng(place(id).getLatitude(), place(id).getLongitude()));
        }
        return positions;
    }

    private static List<String> names(CGPlanedTrail trail) {
        List<String> names = new ArrayList<>();
        for (CGPlanedTrailPoint point : trail.points()) {
            names.add(point.name);
        }
        return names;
    }

    /**
     * A tap on a trail opens it; the walking route from the directions service puts the points in its order
     * (the northernmost first, the southernmost last), the markers follow it and the path is stored; the floating
     * button shows the trail's description.
     */
    @Test
    public void trailShowsItsPointsInTheRoutesOrder() throws Exception {
        serve(true);
        // Ratusz, Market Pod Wieżą, Agroturystyka Kisiny, Park Miejski, Pomnik Grunwaldzki
        long id = plan(24, 14, 5, 28, 27).getId();
        BrowseHost host = Robolectric.buildActivity(BrowseHost.class).setup().get();
        // With BrowseHost, tapping row 0 starts TrailActivity instead of adding anything; that
        // started intent is then replayed through openTrail.
        touch(openPlanner(host), 0, 50);
        TrailActivity trail = openTrail(shadowOf(host).getNextStartedActivity());
        waitFor(() -> CGPlanedTrail.getTrail(id).coordinates_path != null);
        idleFor(100);

        // The expected route order differs from the order of plan(24, 14, 5, 28, 27), so a passing
        // check shows the stored order was rewritten.
        List<LatLng> route = positions(5, 27, 24, 28, 14);
        assertEquals(List.of("Agroturystyka Kisiny", "Pomnik Grunwaldzki", "Ratusz", "Park Miejski", "Market Pod Wieżą"),
                names(CGPlanedTrail.getTrail(id)));
        List<LatLng> path = PolyUtil.decode(CGPlanedTrail.getTrail(id).coordinates_path);
        // Decoded points are compared within 1e-5 degrees because the encoded polyline format
        // stores coordinates rounded to five decimal places.
        assertEquals(route.size(), path.size());
        for (int i = 0; i < route.size(); i++) {
            assertEquals(route.get(i).latitude, path.get(i).latitude, 1e-5);
            assertEquals(route.get(i).longitude, path.get(i).longitude, 1e-5);
        }
        GoogleMap map = mapOf(trail);
        assertEquals(route, markers(map));
        assertEquals(2, map.getPolylines().size());
        ViewPager pages = (ViewPager) trail.getSupportFragmentManager().findFragmentByTag("trail_points_fragment").getView()
                .findViewById(R.id.pager);
        // The pager holds one page per point, and page 0 is the first point in route order.
        assertEquals(5, pages.getAdapter().getCount());
        Fragment first = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
        assertEquals("Agroturystyka Kisiny", ((TextView) first.getView().findViewById(R.id.title)).getText().toString());

        trail.getSupportFragmentManager().findFragmentByTag("trail_map_fragment").getView()
                .findViewById(R.id.floatingActionButton).performClick();
        idleFor(50);
        Dialog description = ShadowDialog.getLatestDialog();
        assertTrue(description.isShowing());
        assertEquals("Spacer", ((TextView) description.findViewById(R.id.title)).getText().toString());
        // The description numbers the points from 1 in route order.
        assertEquals("1. Agroturystyka Kisiny\n2. Pomnik Grunwaldzki\n3. Ratusz\n4. Park Miejski\n5. Market Pod Wieżą",
                ((TextView) description.findViewById(R.id.pointsDescription)).getText().toString());
    }

    /** A tap on a point's slide, or Back while the map is closed, is told once. */
    @Test
    public void aSlideTellsATapOrBackOnce() throws Exception {
        serve(true);
        // as on a device after a tap: only views focusable in touch mode, such as the slide, take the focus
        new Instrumentation().setInTouchMode(true);
        // The trail is passed to TrailActivity directly, without going through the planner.
        TrailActivity trail = openTrail(new Intent().putExtra("trailObject", plan(24, 23).prepareForTrailView()));
        ViewPager pages = (ViewPager) trail.getSupportFragmentManager().findFragmentByTag("trail_points_fragment").getView()
                .findViewById(R.id.pager);
        TrailSlideFragment slide = (TrailSlideFragment) ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
        // A one-element array lets the anonymous class increment the counter.
        int[] clicks = {0};
        slide.setInterface(new ITrailInterface.ITrailInteractionInterfaceMP() {
            public void onMarkerPointClicked(int markerNumber) {
            }

            public void onTouchModeChange(boolean state) {
            }

            // Reporting the panel as COLLAPSED stands for the map being closed, which is the case
            // where Back on a slide counts as a click.
            public DragTopLayout.PanelState panelState() {
                return DragTopLayout.PanelState.COLLAPSED;
            }

            public void onClickView() {
                clicks[0]++;
            }

            public void onSlidePointSelected(int selectedPosition) {
            }
        });
        // The tap on the slide's layout must be reported once.
        slide.getView().findViewById(R.id.layout_slide).performClick();
        assertEquals(1, clicks[0]);
        View root = slide.getView();
        // The slide's root needs focus to receive key events, which it can only take in the touch
        // mode set above.
        root.requestFocus();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // DOWN and UP of one Back press together raise the count by exactly one, from 1 to 2.
        assertEquals(2, clicks[0]);
    }

    /** action_map shows the trail's points; the trash of one deletes it, and the reopened trail is without it. */
    @Test
    public void trailPointsListDeletesAPoint() throws Exception {
        serve(true);
        CGPlanedTrail planned = plan(24, 23, 25);
        long id = planned.getId();
        TrailActivity trail = openTrail(new Intent().putExtra("trailObject", planned.prepareForTrailView()));
        waitFor(() -> CGPlanedTrail.getTrail(id).coordinates_path != null);

        // A RoboMenu is inflated by the activity itself so that the real action_map item can be
        // passed to onOptionsItemSelected.
        Menu menu = new RoboMenu(trail);
        trail.onCreateOptionsMenu(menu);
        trail.onOptionsItemSelected(menu.findItem(R.id.action_map));
        idleFor(100);
        RecyclerView grid = (RecyclerView) trail.getSupportFragmentManager().findFragmentByTag("points_list").getView()
                .findViewById(R.id.my_recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            shown.add(rowText(grid, i, R.id.name));
        }
        // The grid lists the points in the stored route order, not in the order given to plan.
        assertEquals(names(CGPlanedTrail.getTrail(id)), shown);
        // Ratusz's position is looked up because the route may have put it anywhere.
        int ratusz = shown.indexOf("Ratusz");
        grid.findViewHolderForAdapterPosition(ratusz).itemView.findViewById(R.id.trashh).performClick();
        // The stored path is cleared as soon as the trash is clicked, before the looper runs, so
        // reopening the trail has to fetch a route again.
        assertNull(CGPlanedTrail.getTrail(id).coordinates_path);
        idleFor(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        List<String> left = new ArrayList<>(shown);
        left.remove("Ratusz");
        assertEquals(left, names(CGPlanedTrail.getTrail(id)));
        // The activity's in-memory point list shrinks along with the database.
        assertEquals(2, trail.points().size());

        TrailActivity reopened = openTrail(new Intent().putExtra("trailObject", CGPlanedTrail.getTrail(id).prepareForTrailView()));
        waitFor(() -> CGPlanedTrail.getTrail(id).coordinates_path != null);
        idleFor(100);
        List<LatLng> points = new ArrayList<>();
        for (CGTrailPointObject point : reopened.points()) {
            points.add(point.getPosition());
        }
        assertEquals(2, points.size());
        assertEquals(points, markers(mapOf(reopened)));
        // After the new route the two remaining points may come in either order, so only
        // membership is checked.
        assertTrue(left.contains(reopened.points().get(0).getName()) && left.contains(reopened.points().get(1).getName()));
    }
}
