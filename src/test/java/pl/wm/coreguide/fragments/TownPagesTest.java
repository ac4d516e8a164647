/*
 * Robolectric tests that drive MainActivity through its navigation drawer and its contact button,
 * then check the fragment left in the container: the HTML last loaded into its WebView, or its
 * list rows, and the intents that a tap starts. Each test calls start() first, because it fills
 * the shared activity field that drawer() and shown() read. drawer() clicks a drawer position, and
 * shown() returns whatever fragment R.id.container then holds, so tests can compare fragment
 * identity across clicks. The h2000dp qualifier gives a very tall screen, so that the rows a test
 * reaches by getChildAt are laid out as child views.
 */
package pl.wm.coreguide.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.wm.dzialdowo.peoples.ActivityPersonDescription;
import pl.wm.dzialdowomiasto.DeviceTest;
import pl.wm.dzialdowomiasto.MainActivity;
import pl.wm.dzialdowomiasto.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About the town, document pages, people and a person, the contact directory. */
@Config(qualifiers = "h2000dp")
public class TownPagesTest extends DeviceTest {

    /**
     * Null until start() runs. Every helper except web() reads it.
     */
    private MainActivity activity;

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so fragment views
        // exist before idleFor and the checks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
    }

    private void drawer(int position) {
        // The drawer fragment's root view must itself be a ListView, or this cast throws.
        // performItemClick is given the position as the id as well, and no row view.
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        idleFor(100);
    }

    private Fragment shown() {
        // Returns whatever fragment sits in the container at the moment, so a caller sees the
        // result of the last drawer click.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ShadowWebView web(View root, int id) {
        // The WebView shadow records the last loadDataWithBaseURL call, which the tests read back.
        // The cast throws if the id names another kind of view.
        return shadowOf((WebView) root.findViewById(id));
    }

    /** Drawer 10 shows the header picture and the facts of Application_info: the table, then the description. */
    @Test
    public void drawerShowsTheTownFacts() {
        start();
        drawer(10);
        View view = ((FragmentAboutCommunity) shown()).getView();
        assertNotNull(((ImageView) view.findViewById(R.id.object_desc_obrazek)).getDrawable());
        // loaded as plain text, not URL-encoded, so "%" and "#" in it stay
        String html = web(view, R.id.webView1).getLastLoadDataWithBaseURL().data;
        // indexOf gives -1 when the text is absent, so the next line checks that the table start
        // exists and that the postal-code row comes after it.
        int table = html.indexOf("<table><tr><td>Województwo</td><td id=\"dane\">warmińsko-mazurskie</td></tr>");
        int description = html.indexOf("<h3>Działdowo</h3><p>Miasto nad rzeką");
        assertTrue(table >= 0 && html.indexOf("<td>Kod pocztowy</td><td id=\"dane\">13-200</td></tr></table>") > table);
        // If the description heading were absent, -1 would not be after the table's end, so this
        // also checks that the heading is present.
        assertTrue(description > html.indexOf("</table>"));
        assertFalse(html.contains("<td>Opis</td>"));
    }

    /** Two document positions in a row update the same page fragment; page 10, missing, shows the fallback. */
    @Test
    public void documentPagesUpdateInPlaceWithFallback() {
        start();
        drawer(11);
        FragmentDocs docs = (FragmentDocs) shown();
        assertTrue(web(docs.getView(), R.id.webView).getLastLoadDataWithBaseURL().data.contains("Cel podróży: Działdowo"));
        drawer(12);
        // assertSame checks that the second document position reuses the same fragment instance
        // instead of replacing it.
        assertSame(docs, shown());
        assertTrue(web(docs.getView(), R.id.webView).getLastLoadDataWithBaseURL().data.contains("<h2>Dojazd</h2>"));
        drawer(20);
        assertSame(docs, shown());
        // The whole loaded data must equal the example_text string, not merely contain it.
        assertEquals(activity.getString(R.string.example_text), web(docs.getView(), R.id.webView).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Drawer 14 lists the people by priority without group headers, also in a view made again (as on a
     * return from the back stack); a tap shows the chosen person.
     */
    @Test
    public void peopleByPriorityAndTapShowsThePerson() {
        start();
        drawer(14);
        Fragment people = shown();
        // Detaching and attaching again destroys and rebuilds the fragment's view. commitNow
        // applies each step at once, so the rebuild happens before the list is read.
        activity.getSupportFragmentManager().beginTransaction().detach(people).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(people).commitNow();
        idleFor(100);
        // The view is looked up again through shown(), because the view from before the detach was
        // replaced.
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.my_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // The first eight texts cover three rows in priority order, with no group header text
        // between them.
        assertEquals(Arrays.asList("Burmistrz Miasta", "Jan Kowalski", "Burmistrz Działdowa.\nDyżur: poniedziałek 10:00-15:00.",
                "Zastępca Burmistrza", "Anna Nowak", "Nadzoruje inwestycje i oświatę.",
                "Przewodniczący Rady Miejskiej", "Piotr Wiśniewski"), shownTexts(list).subList(0, 8));

        // The third row is tapped with a real down/up touch pair 10 px inside its bounds, rather
        // than with performClick. Its left and top are relative to the list, which is the frame
        // dispatchTouchEvent uses. The expected "id" extra is 3.
        View third = list.getChildAt(2);
        float x = third.getLeft() + 10, y = third.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPersonDescription.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));

        // The person activity is built from the captured intent, to check what that intent makes
        // it render.
        ActivityPersonDescription person = Robolectric.buildActivity(ActivityPersonDescription.class, intent).setup().get();
        assertEquals("Piotr Wiśniewski", person.getSupportActionBar().getTitle());
        ShadowWebView.LoadDataWithBaseURL page = web(person.getWindow().getDecorView(), R.id.webView).getLastLoadDataWithBaseURL();
        // The image src below is a relative name, so it resolves against this base URL.
        assertEquals("file:///data/data/pl.wm.dzialdowomiasto/temp61/", page.baseUrl);
        assertTrue(page.data.contains("<img src=\"peoples_thumb_przewodniczacy.jpg\""));
        assertTrue(page.data.contains("Przewodniczący Rady Miejskiej</p>"));
        // The newline in the description comes out as a <br /> tag.
        assertTrue(page.data.contains("<div>Przewodniczący Rady.<br />Dyżur: wtorek 15:00-16:00.</div>"));
    }

    /**
     * btn_contact shows the directory, each group under its header (group 4 with its own icon), entries
     * ordered by community with the community shown; a tap on an entry dials its number.
     */
    @Test
    public void contactDirectoryUnderHeadersAndDial() {
        start();
        activity.findViewById(R.id.btn_contact).performClick();
        idleFor(100);
        ListView list = ((FragmentInformacje) shown()).getListView();
        List<String> headers = new ArrayList<>();
        // Each row is a String[]. A first field of "0" marks a group header, and the header's
        // position and its next two fields are recorded. For example, "4 8 Szpitale i przychodnie"
        // is position 4, with "8" as its second field.
        for (int i = 0; i < list.getCount(); i++) {
            String[] item = (String[]) list.getItemAtPosition(i);
            if (item[0].equals("0")) {
                headers.add(i + " " + item[1] + " " + item[2]);
            }
        }
        assertEquals(Arrays.asList("0 9 Telefony alarmowe", "4 8 Szpitale i przychodnie", "7 a Policja", "10 b Taxi"), headers);
        List<String> texts = shownTexts(list);
        // Nine texts from the hospitals header on: the header, then for each entry its name,
        // number, address and community.
        assertEquals(Arrays.asList("Szpitale i przychodnie",
                "Szpital Powiatowy", "23 697 01 00", "ul. Leśna 1, Działdowo", "Działdowo (miasto)",
                "Ośrodek Zdrowia Uzdowo", "23 697 02 00", "Uzdowo 5", "Gmina Działdowo"),
                texts.subList(texts.indexOf("Szpitale i przychodnie"), texts.indexOf("Szpitale i przychodnie") + 9));

        // Position 5 is the first entry after the header at position 4. The dialled URI drops the
        // spaces from "23 697 01 00", giving tel:236970100.
        list.performItemClick(list.getChildAt(5), 5, 5);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:236970100", dial.getDataString());
    }
}
