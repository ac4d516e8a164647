/*
 * Robolectric tests for the events list and the single-event screen. They run on a 2000dp-tall
 * screen, so long lists have room to lay out their rows. Each test builds MainActivity and taps a
 * drawer row or the home button, or it builds ActivityEvent straight from an intent. It then idles
 * the main looper so the loaded content is shown. Helpers find the event map inside its fragment
 * and the HTML last loaded into the description's WebView. Calendar times are checked against
 * wall-clock strings that warsaw turns into epoch milliseconds.
 */
package pl.wm.coreguide.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.fragments.FragmentMapProgram;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events list and the event screen. */
@Config(qualifiers = "h2000dp")
public class EventsTest extends DeviceTest {

    /**
     * Builds MainActivity through its full setup and taps the drawer row at position. The drawer
     * fragment's root view is the ListView itself. No row view is passed, so only the position and
     * an id equal to it reach the listener. The idle afterwards lets the screen that the tap
     * starts be laid out before the caller reads it.
     */
    private MainActivity openDrawer(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        idleFor(100);
        return activity;
    }

    /**
     * The intent must carry the "id" extra that the list puts there. The idle lets the
     * description, programme and map fill in.
     */
    private ActivityEvent openEvent(Intent intent) {
        ActivityEvent activity = Robolectric.buildActivity(ActivityEvent.class, intent).setup().get();
        idleFor(100);
        return activity;
    }

    /**
     * Parses the date in Warsaw time, so the result does not depend on the machine's zone. For
     * example, "2099-06-20 16:00" falls in summer time (UTC+2) and gives the instant of 14:00 UTC.
     * Locale.US keeps the parsing of digits fixed. A string that does not match the pattern throws
     * a ParseException.
     */
    private static long warsaw(String date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
        return format.parse(date).getTime();
    }

    /**
     * The event's map fragment holds the SupportMapFragment as a child, so the lookup goes through
     * its child fragment manager.
     */
    private static GoogleMap map(ActivityEvent activity) {
        FragmentMapProgram mapProgram = (FragmentMapProgram) activity.getSupportFragmentManager().findFragmentById(R.id.event_map);
        return ((SupportMapFragment) mapProgram.getChildFragmentManager().findFragmentById(R.id.map_map_all_points)).getMap();
    }

    /**
     * Gives only the HTML body of the last loadDataWithBaseURL call, as the Robolectric shadow
     * recorded it.
     */
    private static String description(ActivityEvent activity) {
        WebView web = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.event_description).getView().findViewById(R.id.webView);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Drawer 2 lists the running events in date order with type and dates; finished and inactive ones are left out. */
    @Test
    public void drawerListsTheRunningEvents() {
        // The five running events in start-date order. Each row gives its name, its type and its
        // dates; a single-day event has one date line.
        MainActivity activity = openDrawer(2);
        List<String> texts = shownTexts(activity.findViewById(android.R.id.list));
        assertEquals(Arrays.asList(
                "Wystawa „Działdowo dawniej”", "Wystawa", "01 maja 2015\n31 grudnia 2099",
                "Dni Działdowa", "Festyn", "20 czerwca 2099\n22 czerwca 2099",
                "Jarmark Krzyżacki", "Jarmark", "15 lipca 2099",
                "Koncert w Parku Miejskim", "Koncert", "01 sierpnia 2099",
                "Bieg Uliczny o Puchar Burmistrza", "Sport", "10 września 2099"), texts);
        // The download/empty info view stays hidden because the list is not empty.
        assertEquals(View.GONE, activity.findViewById(R.id.info_download).getVisibility());
    }

    /** With no running event btn_imprezy shows the no-events text. */
    @Test
    public void noRunningEventShowsTheEmptyText() {
        // Opening the read-only control first installs the bundled database, so the file exists
        // before it is opened directly here.
        new DatabaseControlReadOnly(app).getVersion();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_dzialdowo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Moves the end date of every active event into the past, so none is running any more. The
        // database is closed before the activity starts, so the activity reads the committed
        // change.
        db.execSQL("UPDATE Ev_events SET date_to = '2001-01-02' WHERE active = 1");
        db.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_imprezy).performClick();
        idleFor(100);
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
        assertEquals(Arrays.asList(activity.getString(R.string.lack_of_events)), shownTexts(activity.findViewById(R.id.info_download)));
    }

    /**
     * A tap opens the event with its description and programme, its active places and frame on the map;
     * add to calendar gives the programme's first start and last end, navigate goes to the event place.
     */
    @Test
    public void tapOpensTheEventWithProgrammeMapAndCalendar() throws Exception {
        MainActivity main = openDrawer(2);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Position 1 is the second row, "Dni Działdowa". The list passes its id as the string "1".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEvent.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));

        // Starts the event screen from the captured intent, so it gets exactly the extras that the
        // list set.
        ActivityEvent activity = openEvent(intent);
        assertEquals("Dni Działdowa", activity.getSupportActionBar().getTitle());
        // The description starts with the name, the place and the dates in dd.MM.yyyy form, then
        // the event's own text.
        assertTrue(description(activity).contains("<h2>Dni Działdowa</h2><h5>Stadion Miejski</h5><h4>od 20.06.2099 do 22.06.2099</h4>"
                + "<div><p>Trzy dni koncertów"));
        ListView program = (ListView) activity.findViewById(R.id.event_program);
        assertEquals(View.VISIBLE, program.getVisibility());
        List<String> programTexts = shownTexts(program);
        // The programme starts with a day header and then, for each item, its time range, title
        // and text.
        assertEquals(Arrays.asList("sobota, 20.06.2099", "16:00 - 17:00", "Otwarcie Dni Działdowa", "Powitanie gości przez burmistrza."),
                programTexts.subList(0, 4));
        assertTrue(programTexts.contains("niedziela, 21.06.2099"));

        GoogleMap map = map(activity);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Nine markers: the event place and the event's active places. An inactive place such as
        // "Stary parking" is left out. The single polygon is the event's frame.
        assertEquals(9, titles.size());
        assertTrue(titles.contains("Miejsce wydarzenia"));
        assertFalse(titles.contains("Stary parking"));
        assertEquals(1, map.getPolygons().size());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_add_to_calendar);
        Intent calendar = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Dni Działdowa", calendar.getStringExtra("title"));
        // Begin is the programme's first start (20 June, 16:00) and end is its last end (22 June,
        // 22:00), both in Warsaw time.
        assertEquals(warsaw("2099-06-20 16:00"), calendar.getLongExtra("beginTime", 0));
        assertEquals(warsaw("2099-06-22 22:00"), calendar.getLongExtra("endTime", 0));
        assertEquals("Stadion Miejski", calendar.getStringExtra("eventLocation"));

        shadow.clickMenuItem(R.id.action_navigate);
        // Navigation goes to the event place's coordinates as a google.navigation query.
        assertEquals("google.navigation:q=53.2385,20.167", shadow.getNextStartedActivity().getData().toString());
    }

    /**
     * An event without programme or places: no programme list, one marker at the event, no frame, and the
     * calendar takes the event's own dates; its description, a whole HTML document, gets name and dates inserted.
     */
    @Test
    public void eventWithoutProgrammeUsesItsOwnPlaceAndDates() throws Exception {
        // Opens event 4 directly, without going through the list.
        ActivityEvent activity = openEvent(new Intent(app, ActivityEvent.class).putExtra("id", "4"));
        assertEquals(View.GONE, activity.findViewById(R.id.event_program).getVisibility());
        // The description is already a whole HTML document, so the heading goes right after
        // <body>.
        assertTrue(description(activity).contains("<body><h2>Wystawa „Działdowo dawniej”</h2>"));
        assertTrue(description(activity).contains("od 01.05.2015 do 31.12.2099"));
        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        // With no places, the only marker sits at the event's own position; 1e-9 is the tolerance
        // for the latitude.
        assertEquals(53.2361, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(0, map.getPolygons().size());

        shadowOf(activity).clickMenuItem(R.id.action_add_to_calendar);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // The event has dates without times, so begin and end are both Warsaw midnight. The end is
        // the start of 31 December, not its end.
        assertEquals(warsaw("2015-05-01 00:00"), calendar.getLongExtra("beginTime", 0));
        assertEquals(warsaw("2099-12-31 00:00"), calendar.getLongExtra("endTime", 0));
        assertEquals("Zamek Krzyżacki", calendar.getStringExtra("eventLocation"));
    }
}
