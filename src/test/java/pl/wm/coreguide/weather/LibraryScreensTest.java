/*
 * Robolectric tests that host library screens the app itself never opens. Each screen is placed
 * inside a small Host activity, or a subclass of it that implements the callback interface the
 * screen expects from its activity. host() stores the screen in the static Host.screen and only
 * then builds the activity, whose onCreate adds that fragment; so each build picks up the screen
 * most recently stored. Server replies arrive asynchronously, so tests poll with waitFor until the
 * adapter or dialog they expect appears. Then they read list rows, map markers, dialogs, WebView
 * HTML and started intents.
 */
package pl.wm.coreguide.weather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activity.ActivityCityMap;
import pl.wm.coreguide.activity.ActivityEvent;
import pl.wm.coreguide.activity.ActivityPersonDescription;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.district.FragmentCommInfo;
import pl.wm.coreguide.fragments.FragmentCalendar;
import pl.wm.coreguide.fragments.FragmentMapAllPoints;
import pl.wm.coreguide.fragments.FragmentMapCurrentPoints;
import pl.wm.coreguide.fragments.FragmentNews;
import pl.wm.coreguide.fragments.FragmentPeoples;
import pl.wm.coreguide.plots.CGPlot;
import pl.wm.coreguide.weather.dbmodel.DBWOneDay;
import pl.wm.dzialdowomiasto.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library screens the app doesn't open, each hosted as another app of the library would host it: an
 * activity that adds the screen and implements what the screen asks of its host.
 */
@Config(qualifiers = "h2000dp")
public class LibraryScreensTest extends BackendTest {

    /** Adds the screen it is given; a subclass adds the interface that screen asks of its host. */
    public static class Host extends ActionBarActivity {
        /**
         * Static, so that onCreate, which Robolectric reaches without constructor arguments, can
         * find it. It stays set between tests until the next host() or closeBeforeTheReply()
         * overwrites it.
         */
        static Fragment screen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commit() is asynchronous, so the screen's view exists only once pending transactions
            // have run. host() therefore follows setup() with idleFor before anything is read.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
        }
    }

    public static class WeatherHost extends Host implements FragmentWeather.OnFragmentWeatherDelegate {
        /**
         * Counts onDialogPositiveClicked calls. The failure test expects exactly one after
         * pressing the dialog's positive button.
         */
        int positiveClicks;

        @Override
        public void onDialogPositiveClicked() {
            positiveClicks++;
        }
    }

    /** The news row's read-more calls android:onClick="readMore" on its activity. */
    public static class NewsHost extends Host {
        CGNews readMore;

        /**
         * android:onClick finds its handler by reflection, so this must stay public with a single
         * View parameter. The row's read-more view carries its CGNews as its tag.
         */
        public void readMore(View v) {
            readMore = (CGNews) v.getTag();
        }
    }

    public static class PeopleHost extends Host implements FragmentPeoples.OnListPeopleClickListener {
        @Override
        public void onItemPersonCLick(String[] person) {
            // Hands the whole person row to the person screen as the "person" extra.
            startActivity(new Intent(this, ActivityPersonDescription.class).putExtra("person", person));
        }
    }

    private static <T extends Host> T host(Class<T> type, Fragment screen) {
        Host.screen = screen;
        // setup() runs the full lifecycle up to visible. Unlike closeBeforeTheReply, the screen is
        // left attached.
        T activity = Robolectric.buildActivity(type).setup().get();
        idleFor(50);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock deadline, polled every 50 ms of idleFor. The final assert checks
        // the condition again, so a condition that becomes true on the last pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static ListView list(Fragment screen) {
        // Throws a ClassCastException for a screen that is not a ListFragment.
        return ((ListFragment) screen).getListView();
    }

    private static GoogleMap mapOf(Fragment screen) {
        // Every map screen here, the city map included, puts its map in a child fragment with the
        // id map_map_all_points.
        return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map_map_all_points)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        // Duplicate titles are kept, so a point added twice would fail the match.
        Collections.sort(titles);
        return titles;
    }

    private static List<String> sorted(String... texts) {
        // List.of is immutable, so it is copied into an ArrayList before sorting.
        List<String> list = new ArrayList<>(List.of(texts));
        Collections.sort(list);
        return list;
    }

    /** The forecast for the community's position, with its glyphs, stored; the next open lists it without the server. */
    @Test
    public void weatherListsTheForecastAndKeepsItForTheNextOpen() throws Exception {
        serve(true);
        FragmentWeather screen = FragmentWeather.newInstance(R.layout.weather_fragment, R.layout.w_weather_day);
        host(WeatherHost.class, screen);
        ListView days = list(screen);
        // The adapter fills only after the server replies, so the test polls rather than checking
        // once.
        waitFor(() -> days.getAdapter().getCount() > 0);
        idleFor(50);
        // now to three days ahead, at 02:00 and 14:00: the three whole days always, today's rest at most
        int count = days.getAdapter().getCount();
        assertTrue("rows " + count, count >= 6 && count <= 8);
        // The stored forecast rows must match the shown rows one for one, since the second open
        // reads only what was stored.
        assertEquals(count, DBWOneDay.getAll().size());
        // Each icon must be exactly one of these letters, drawn in a typeface other than the
        // default.
        String glyphs = "BCHINQOPXUVRZ0WY";
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            String date = ((TextView) row.findViewById(R.id.date)).getText().toString();
            assertTrue(date, date.endsWith("02:00") || date.endsWith("14:00"));
            assertTrue(((TextView) row.findViewById(R.id.temp)).getText().toString().matches("-?\\d+°C"));
            TextView icon = (TextView) row.findViewById(R.id.icon);
            assertEquals(1, icon.getText().length());
            assertTrue(icon.getText().toString(), glyphs.contains(icon.getText()));
            assertNotEquals(Typeface.DEFAULT, icon.getTypeface());
        }
        // Once the list has loaded, no dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, a fresh screen must show the same number of rows, all taken
        // from storage, and no dialog.
        stopServing();
        screen = FragmentWeather.newInstance(R.layout.weather_fragment, R.layout.w_weather_day);
        host(WeatherHost.class, screen);
        idleFor(300);
        assertEquals(count, list(screen).getAdapter().getCount());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
    }

    /** A forecast for tomorrow is labelled so, also in a time zone other than UTC. */
    @Test
    public void tomorrowsForecastIsLabelledTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // In a +9 h zone the local date and the UTC date differ for the first nine hours of
            // each local day, so a label worked out on the UTC day would then be off by one.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
            // Tomorrow at 14:00:00.000 local time.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 14);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            String label = HelperWeather.getStringDate(tomorrow.getTime(), app);
            assertTrue(label, label.startsWith(app.getString(R.string.tommorrow) + " "));
        } finally {
            // Restores the default zone so that later tests run in the usual zone.
            TimeZone.setDefault(zone);
        }
    }

    /** With nothing stored and the service failing, the error dialog shows and its button tells the delegate. */
    @Test
    public void weatherFailureShowsTheErrorDialogAndTellsTheDelegate() {
        stopServing();
        WeatherHost host = host(WeatherHost.class, FragmentWeather.newInstance(R.layout.weather_fragment, R.layout.w_weather_day));
        // Polls until an AlertDialog is the latest dialog; only then is the message read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.wystapil_blad), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button must reach the host's delegate callback exactly once.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals(1, host.positiveClicks);
    }

    /** A reply that comes after the screen was closed is dropped, with no error shown and no crash. */
    @Test
    public void aReplyAfterTheScreenIsClosedIsDropped() throws Exception {
        stopServing();
        // With the server stopped, the latest dialog must still be the screen's progress dialog,
        // not shown. So no error alert was created after the screen closed.
        closeBeforeTheReply(FragmentWeather.newInstance(R.layout.weather_fragment, R.layout.w_weather_day));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        serve(true);
        // The news screen goes through the same close-before-reply path with the server answering.
        // Only the absence of an exception is checked.
        closeBeforeTheReply(FragmentNews.newInstance(-1, -1, false));
    }

    /** The screen is made, then closed before the main thread takes the server's reply. */
    private static void closeBeforeTheReply(Fragment screen) {
        Host.screen = screen;
        // The activity is only created and started, not resumed. commitNow removes the screen at
        // once, and the idleFor afterwards gives the reply time to arrive after the removal.
        WeatherHost host = Robolectric.buildActivity(WeatherHost.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        idleFor(1000);
    }

    /** The news from the backend, newest first; a row expands and collapses; read-more hands the host its item. */
    @Test
    public void newsRowExpandsAndReadMoreGivesTheItem() throws Exception {
        serve(true);
        FragmentNews screen = FragmentNews.newInstance(-1, -1, false);
        NewsHost host = host(NewsHost.class, screen);
        ListView news = list(screen);
        // The backend serves five news items. The list is read only once all five are there.
        waitFor(() -> news.getAdapter().getCount() == 5);
        idleFor(50);
        // The download notice is hidden once the items have loaded.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.info_download).getVisibility());
        View row = news.getChildAt(0);
        assertEquals("Jarmark Bożonarodzeniowy na Rynku", ((TextView) row.findViewById(R.id.title)).getText().toString());
        View description = row.findViewById(R.id.description_belka);
        assertEquals(View.GONE, description.getVisibility());
        // The first click on the bar shows the description and switches the arrow to arrow2_u. The
        // click further down hides the description again.
        row.findViewById(R.id.belka_rozwijana).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(R.drawable.arrow2_u, shadowOf(((ImageView) row.findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.read_more).performClick();
        // The handler reads the clicked view's tag, so the tag must be the row's CGNews.
        assertEquals("Jarmark Bożonarodzeniowy na Rynku", host.readMore.getTitle());
        // a short description has no read-more
        View shortRow = news.getChildAt(1);
        assertEquals("Zimowe utrzymanie dróg", ((TextView) shortRow.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, shortRow.findViewById(R.id.read_more).getVisibility());

        row.findViewById(R.id.belka_rozwijana).performClick();
        assertEquals(View.GONE, description.getVisibility());
    }

    /** The active events still to come, by date; a row opens its event; adding one starts the calendar's edit screen. */
    @Test
    public void calendarListsTheEventsAndAddsOneToTheCalendar() {
        FragmentCalendar screen = new FragmentCalendar(ActivityEvent.class, R.layout.list);
        Host host = host(Host.class, screen);
        ListView events = list(screen);
        // Each event gives three texts: title, category and date. A several-day event shows a
        // "from - to" range, and a one-day event a single date.
        assertEquals(List.of("Wystawa „Działdowo dawniej”", "Wystawa", "01 maja 2015 - 31 grudnia 2099",
                "Dni Działdowa", "Festyn", "20 czerwca 2099 - 22 czerwca 2099",
                "Jarmark Krzyżacki", "Jarmark", "15 lipca 2099",
                "Koncert w Parku Miejskim", "Koncert", "01 sierpnia 2099",
                "Bieg Uliczny o Puchar Burmistrza", "Sport", "10 września 2099"), shownTexts(events));

        events.performItemClick(events.getChildAt(2), 2, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityEvent.class.getName(), started.getComponent().getClassName());
        // The third row opens the event with id "2", passed as a String extra.
        assertEquals("2", started.getStringExtra("id"));

        Calendar day = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of getInstance unchanged, but both the expected and
        // the actual times come from this same object, so they cancel out.
        day.set(2099, Calendar.JULY, 15, 10, 0, 0);
        long ten = day.getTimeInMillis();
        screen.addEventToCalendar("Jarmark Krzyżacki", day, 2, 5, "Rękodzieło", "Rynek");
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals("vnd.android.cursor.item/event", started.getType());
        // The begin and end arguments are hour offsets from the given time: 2 h gives ten + 7 200
        // 000 ms, which is 12:00, and 5 h gives ten + 18 000 000 ms, which is 15:00.
        assertEquals(ten + 2 * 3600000L, started.getLongExtra("beginTime", 0));
        assertEquals(ten + 5 * 3600000L, started.getLongExtra("endTime", 0));
        assertEquals("Jarmark Krzyżacki", started.getStringExtra("title"));
        assertEquals("Rynek", started.getStringExtra("eventLocation"));
    }

    /** People under their groups; a tap opens the library's person screen with that person. */
    @Test
    public void peopleListOpensAPerson() {
        // Section and person layouts with the view ids they fill, and the columns to read. The
        // third column is an SQL concatenation, which gives names such as peoples_thumb_burmistrz
        // for the image below.
        FragmentPeoples screen = new FragmentPeoples(R.layout.people_section, R.layout.people_person,
                new int[]{R.id.title}, new int[]{R.id.role, R.id.name},
                new String[]{"role", "person", "'peoples_thumb_' || photo", "description", "id"});
        PeopleHost host = host(PeopleHost.class, screen);
        ListView people = list(screen);
        List<String> shown = shownTexts(people);
        // Each group header comes before its people.
        assertEquals(List.of("Władze miasta", "Burmistrz Miasta", "Jan Kowalski", "Zastępca Burmistrza", "Anna Nowak",
                "Rada Miejska", "Przewodniczący Rady Miejskiej", "Piotr Wiśniewski"), shown.subList(0, 8));

        // Position 1 is the first person after the header at position 0, Jan Kowalski.
        people.performItemClick(people.getChildAt(1), 1, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityPersonDescription.class.getName(), started.getComponent().getClassName());
        ActivityPersonDescription person = Robolectric.buildActivity(ActivityPersonDescription.class, started).setup().get();
        assertEquals("Jan Kowalski", person.getSupportActionBar().getTitle().toString());
        String html = shadowOf((WebView) person.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"peoples_thumb_burmistrz.jpg\"") && html.contains("Burmistrz Miasta")
                && html.contains("Dyżur: poniedziałek 10:00-15:00."));
    }

    /** The points within range of the user's position; a move under 500 m keeps them, a longer one reloads. */
    @Test
    public void currentPointsReloadAfterAMoveOfMoreThan500m() {
        FragmentMapCurrentPoints screen = new FragmentMapCurrentPoints();
        Host host = host(Host.class, screen);
        GoogleMap map = mapOf(screen);
        String lake = host.getString(R.string.lake) + " ";

        // Setting a location on the map makes the screen load the points around that position and
        // centre the camera on it.
        map.setMyLocation(location(53.2700, 20.1800));
        List<Marker> north = map.getMarkers();
        assertEquals(sorted("Hotel Pod Zamkiem", "Hotel Działdowo", "Pensjonat Nad Działdówką", "Agroturystyka Kisiny",
                "Restauracja Ratuszowa", "Restauracja Zamkowa", "Pizzeria Napoli", "Kawiarnia Cynamon", "Galeria Działdowska",
                "Bank Spółdzielczy", "Bankomat Dworzec", "Strefa Przemysłowa Północ", "Stadion Miejski", "Hala Sportowa",
                "Plac zabaw os. Grunwaldzkie", "Zamek Krzyżacki", "Ratusz", "Kościół Świętej Katarzyny", "Pomnik Grunwaldzki",
                "Plaża nad Zalewem", lake + "Zalew Działdowski"), titles(map));
        // One polygon: the plot that falls within range.
        assertEquals(1, map.getPolygons().size());
        assertEquals(53.27, map.getCameraPosition().target.latitude, 1e-9);

        // 0.003° of latitude is about 334 m (1° ≈ 111.2 km), which is under 500 m, so the markers
        // must stay the same.
        map.setMyLocation(location(53.2670, 20.1800));
        assertEquals(north, map.getMarkers());

        // 0.036° south of the first load, about 4 km, so the points reload. The guesthouse drops
        // out and the lake to the south comes in.
        map.setMyLocation(location(53.2340, 20.1800));
        List<String> titles = titles(map);
        assertFalse(titles.contains("Agroturystyka Kisiny"));
        assertTrue(titles.contains(lake + "Jezioro Zakrzewskie"));
        assertEquals(1, map.getPolygons().size());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The city map shows every point of its community, each once, with or without the city's position. */
    @Test
    public void cityMapShowsTheCommunitysPoints() {
        List<String> community = sorted("Agroturystyka Kisiny", "Gospodarstwo Pod Lipami", "Tereny inwestycyjne Księżodworska",
                "Dolina Działdówki");
        Intent intent = new Intent().putExtra("id", "2").putExtra("title", "Gmina Działdowo");
        // The first pass has no position extras. The last line of the pass adds latitude and
        // longitude, so the second pass runs with a position and must give the same four points.
        for (int i = 0; i < 2; i++) {
            ActivityCityMap city = Robolectric.buildActivity(ActivityCityMap.class, intent).setup().get();
            idleFor(50);
            assertEquals("Gmina Działdowo", city.getSupportActionBar().getTitle().toString());
            assertEquals(community, titles(mapOf(city.getSupportFragmentManager().findFragmentById(R.id.map_current_city))));
            intent.putExtra("latitude", "53.2340").putExtra("longitude", "20.1800");
        }
    }

    /**
     * The all-points map starts with interesting places, lists only the categories that have points (the lakes
     * make that of rest on the water, which has no objects), and filters by them.
     */
    @Test
    public void allPointsMapFiltersByCategory() {
        FragmentMapAllPoints screen = FragmentMapAllPoints.newInstance(false);
        Host host = host(Host.class, screen);
        GoogleMap map = mapOf(screen);
        List<String> interesting = sorted("Zamek Krzyżacki", "Ratusz", "Kościół Świętej Katarzyny", "Pomnik Ofiar Obozu Soldau",
                "Pomnik Grunwaldzki", "Park Miejski", "Dolina Działdówki");
        assertEquals(interesting, titles(map));

        screen.showFiltr();
        idleFor(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each filter row is a String[] whose field 1 is the category label.
            categories.add(((String[]) rows.getAdapter().getItem(i))[1]);
        }
        assertEquals(List.of(host.getString(R.string.accommodation), host.getString(R.string.gastronomy),
                host.getString(R.string.commerce_and_services), host.getString(R.string.rest_water),
                host.getString(R.string.rest_land), host.getString(R.string.interesting_places)), categories);
        // Each click toggles a category. From the starting state, where only interesting places
        // show, these three clicks turn on rest on water and rest on land and turn off interesting
        // places.
        rows.getChildAt(3).performClick();
        rows.getChildAt(4).performClick();
        rows.getChildAt(5).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertFalse(dialog.isShowing());
        String lake = host.getString(R.string.lake) + " ";
        assertEquals(sorted("Stadion Miejski", "Hala Sportowa", "Plac zabaw w Parku Miejskim", "Plac zabaw os. Grunwaldzkie",
                "Plaża nad Zalewem", lake + "Zalew Działdowski", lake + "Jezioro Zakrzewskie"), titles(map));
    }

    /** A community's facts, description and picture comm_<id>. */
    @Test
    public void districtShowsItsFactsAndPicture() {
        // The array gives the community id and the title shown.
        FragmentCommInfo screen = FragmentCommInfo.newInstance(new String[]{"2", "Gmina Działdowo"});
        host(Host.class, screen);
        View view = screen.getView();
        assertEquals("Gmina Działdowo", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // loaded as plain text, not URL-encoded, so "%" and "#" in it stay
        String html = shadowOf((WebView) view.findViewById(R.id.webText)).getLastLoadDataWithBaseURL().data;
        // The community's own area must be shown, and the town's 11,52 km² must not.
        assertTrue(html, html.contains("<td>Powierzchnia</td><td id=\"dane\">251 km²</td>")
                && html.contains("Gmina wiejska otaczająca Działdowo") && !html.contains("11,52 km²"));
        // The title picture is comm_ followed by the id, so id 2 gives comm_2.
        assertEquals(R.drawable.comm_2, shadowOf(((ImageView) view.findViewById(R.id.image_title)).getDrawable()).getCreatedFromResId());
    }

    /** The plot whose outline holds a position, also in a plot's second outline; none outside. */
    @Test
    public void plotAtAPosition() {
        List<CGPlot> plots = CGPlot.getAll(app);
        assertEquals(2, plots.size());
        assertEquals("Strefa Przemysłowa Północ", CGPlot.plotInPosition(new LatLng(53.2540, 20.1800), plots).getName());
        // This position lies in the second outline of plot 18, which the next line checks has two
        // outlines.
        assertEquals(18, CGPlot.plotInPosition(new LatLng(53.2010, 20.2030), plots).getId());
        assertEquals(2, CGPlot.getSingle(app, 18).getPolygons().size());
        // A point outside every outline gives null. The next check is close to plot 18's second
        // outline, yet is still outside it.
        assertNull(CGPlot.plotInPosition(new LatLng(53.2340, 20.1800), plots));
        assertNull(CGPlot.plotInPosition(new LatLng(53.2025, 20.2030), plots));
    }
}
