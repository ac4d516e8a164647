/*
 * Tests the GCM push flow under Robolectric, from a delivered message to the screen it opens, plus
 * registration and the push settings switches. push builds a message's extras, receive broadcasts
 * them and runs the service the receiver starts, notified returns the intent of the notification
 * that was posted, and open starts GcmReceiverActivity from that intent. The tests then check the
 * shown fragment, dialogs, stored rows, the receiver's enabled state (receiverState) and the
 * backend's active flag (active). Loading happens off the test's call path, so waitFor idles the
 * looper until a condition holds.
 */
package pl.wm.gcm;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.fragments.FragmentNewsMore;
import pl.wm.coreguide.fragments.FragmentNoProgram;
import pl.wm.dzialdowomiasto.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A GCM message, its notification and what opening it shows; registration and push settings. */
public class PushTest extends BackendTest {

    /**
     * Registration must end with exactly this id stored in GcmPreferences, and active looks it up
     * in the backend's registration list.
     */
    private static final String REGISTRATION_ID = "pl.wm.dzialdowomiasto:123456789012";

    /** As an app would extend it: its own sender id. */
    public static class TownGcmActivity extends GcmActivity {
        {
            // An instance initializer runs inside the constructor, so the inherited SENDER_ID is
            // set before Robolectric drives onCreate.
            SENDER_ID = "123456789012";
        }
    }

    /** As an app would extend it: its own version texts. */
    public static class PushSettingsFragment extends AbstractGcmFragment {
        @Override
        protected void setAppInfo() {
            // Fills the version view the base fragment provides; no test reads this text.
            textAppVersion.setText("1.0");
        }
    }

    public static class SettingsActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so the settings checkboxes can be found
            // as soon as setup() returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PushSettingsFragment()).commitNow();
        }
    }

    @Test
    public void eachMessageWithAnIdPostsItsNotification() {
        // With sound mode on, every posted notification is expected to carry DEFAULT_SOUND in its
        // defaults.
        GcmPreferences.setSoundMode(app, true);
        // The returned intent is kept so the test can check which activity a tap on this
        // notification starts.
        Intent news = notified(push("1", "news", "102", "Film: Działdowo z lotu ptaka"));
        notified(push("2", "events", "8", "Noc Muzeów na Zamku"));
        // A null push_type makes this a plain message, which is checked in
        // openingAPlainPushShowsTheMessageAndItsWebPage.
        notified(push("3", null, "http://www.dzialdowo.pl/komunikaty", "Przerwa w dostawie wody"));
        Bundle noId = push("4", null, "http://www.dzialdowo.pl/", "Bez numeru");
        noId.remove("id");
        // receive is called directly here because notified parses the id, and
        // Integer.parseInt(null) would throw NumberFormatException.
        receive(noId);

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        }
        // Exactly three titles, in the order they were posted: the message without an id posts no
        // notification.
        assertEquals(Arrays.asList("Film: Działdowo z lotu ptaka", "Noc Muzeów na Zamku", "Przerwa w dostawie wody"), titles);
        assertTrue(GcmPreferences.isNewPush(app));
        assertEquals(GcmReceiverActivity.class.getName(), news.getComponent().getClassName());
    }

    @Test
    public void openingANewsPushShowsAndStoresThatNews() throws Exception {
        serve(true);
        GcmReceiverActivity activity = open(push("1", "news", "102", "Film: Działdowo z lotu ptaka"));
        // The cast throws ClassCastException unless the latest dialog right after setup is the
        // progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pobieranie…", shadowOf(progress).getMessage().toString());
        // The news fragment only replaces the content after the looper has been idled, so the test
        // polls for it.
        waitFor(() -> content(activity) instanceof FragmentNewsMore);
        assertFalse(progress.isShowing());
        // The date 06.11.2037 13:30 is not the push's time of 16.05.2037 10:00, so the shown date
        // comes from the fetched news, not from the extras.
        assertEquals(Arrays.asList("Film: Działdowo z lotu ptaka", "06.11.2037 13:30"), shownTexts(content(activity).getView()));
        WebView webView = content(activity).getView().findViewById(R.id.webText);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("http://youtu.be/dzialdowo01"));
        assertEquals("Film: Działdowo z lotu ptaka", CGNews.getSingle(102, "61").getTitle());
    }

    @Test
    public void openingAnEventPushStoresAndShowsThatEvent() throws Exception {
        serve(true);
        // Checking that the event is absent first shows that the row asserted below was stored by
        // opening the push.
        assertNull(new DatabaseControlReadOnly(app).getEvent("8"));
        GcmReceiverActivity activity = open(push("2", "events", "8", "Noc Muzeów na Zamku"));
        waitFor(() -> content(activity) instanceof FragmentNoProgram);
        WebView webView = content(activity).getView().findViewById(R.id.webView);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>Noc Muzeów na Zamku</h2>"));
        assertTrue(html, html.contains("16.05.2099"));
        assertTrue(html, html.contains("Zwiedzanie Zamku Krzyżackiego po zmroku"));
        assertNotNull(new DatabaseControlReadOnly(app).getEvent("8"));
    }

    @Test
    public void openingAPlainPushShowsTheMessageAndItsWebPage() {
        // No serve call: a plain push is shown from its own extras alone.
        GcmReceiverActivity activity = open(push("3", null, "http://www.dzialdowo.pl/komunikaty", "Przerwa w dostawie wody"));
        idleFor(100);
        Fragment fragment = content(activity);
        assertTrue(fragment instanceof GcmReceiverStandardFragment);
        // The third text is the link button, present because the url is not null; compare the
        // message without a url below.
        assertEquals(Arrays.asList("Przerwa w dostawie wody", "16.05.2037 10:00", "Zobacz więcej na www.dzialdowo.pl"),
                shownTexts(fragment.getView()));
        WebView webView = fragment.getView().findViewById(R.id.webView);
        // The page is the message extra exactly as push builds it: "<p>Treść: " plus the title.
        assertEquals("<p>Treść: Przerwa w dostawie wody</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        ((Button) fragment.getView().findViewById(R.id.article_www)).performClick();
        // getNextStartedActivity returns the browser intent that the link button's click started.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.dzialdowo.pl/komunikaty"), browser.getData());

        // a message without a url: no link button
        GcmReceiverActivity noUrl = open(push("6", null, null, "Zmiana rozkładu jazdy"));
        idleFor(100);
        assertEquals(Arrays.asList("Zmiana rozkładu jazdy", "16.05.2037 10:00"), shownTexts(content(noUrl).getView()));
    }

    /** A news that comes after the screen was left shows on the return; one that comes after it was destroyed is dropped. */
    @Test
    public void aNewsAfterTheScreenWasLeftShowsOnTheReturn() throws Exception {
        serve(true);
        Intent intent = notified(push("1", "news", "102", "Film: Działdowo z lotu ptaka"));
        ActivityController<GcmReceiverActivity> left = Robolectric.buildActivity(GcmReceiverActivity.class, intent)
                .create().start().resume();
        // The activity is stopped after saving its state while the news is still loading; the 1000
        // ms idle lets the load finish while it is stopped.
        left.pause().saveInstanceState(new Bundle()).stop();
        idleFor(1000);
        left.start().resume();
        // After the restart the news fragment is shown, even though it arrived while the screen
        // was stopped.
        assertTrue(content(left.get()) instanceof FragmentNewsMore);

        Robolectric.buildActivity(GcmReceiverActivity.class, intent).create().start().resume()
                .pause().saveInstanceState(new Bundle()).stop().destroy();
        idleFor(1000);
    }

    @Test
    public void anUnknownNewsShowsTheErrorAndCloses() throws Exception {
        serve(true);
        GcmReceiverActivity activity = open(push("5", "news", "999", "Nieznana"));
        // ProgressDialog is an AlertDialog, so the test waits until the latest alert dialog is
        // some other one, the error.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wystąpił błąd", shadowOf(error).getMessage().toString());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the progress, shown first
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Clicking the error's positive button is what finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGcmActivityRegistersWithGcmAndOnTheBackend() throws Exception {
        serve(true);
        Robolectric.buildActivity(TownGcmActivity.class).setup();
        // Polls because registration ends only after the looper has been idled; a non-empty stored
        // id marks that it has finished.
        waitFor(() -> GcmPreferences.getRegistrationId(app).length() > 0);
        assertEquals(REGISTRATION_ID, GcmPreferences.getRegistrationId(app));
        // "1" is the active flag as the backend's JSON gives it, as a string.
        assertEquals("1", active(REGISTRATION_ID));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        // Notifications switched off: the next start turns the receiver off.
        GcmPreferences.setGcmEnable(app, false);
        Robolectric.buildActivity(TownGcmActivity.class).setup();
        // No waitFor here: the receiver is disabled during the second setup() itself.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void theNotificationsSwitchTogglesTheReceiverAndPausingReRegisters() throws Exception {
        serve(true);
        // The stored id gives the settings screen a registration to send to the backend on pause.
        GcmPreferences.setRegistrationId(app, REGISTRATION_ID);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        CheckBox notifications = (CheckBox) settings.get().findViewById(R.id.settings_notifi);
        CheckBox sound = (CheckBox) settings.get().findViewById(R.id.settingsSound);
        assertTrue(notifications.isChecked());
        // Initial states: notifications on, sound off.
        assertFalse(sound.isChecked());

        notifications.performClick();
        sound.performClick();
        // Unchecking notifications disables the receiver at once, while the backend flag changes
        // only on pause, as polled below.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertTrue(GcmPreferences.isSound(app));
        settings.pause();
        waitFor(() -> "0".equals(active(REGISTRATION_ID)));

        settings.resume();
        notifications.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        settings.pause();
        // Checking the box again re-enables the receiver at once, and the next pause sets the
        // backend flag back to "1".
        waitFor(() -> "1".equals(active(REGISTRATION_ID)));
    }

    /** A GCM message's extras, as the backend sends them. */
    private static Bundle push(String id, String type, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        // A null type or url is stored as a null extra, which the receiving code reads as a plain
        // message or a missing link.
        extras.putString("push_type", type);
        extras.putString("url", url);
        extras.putString("title", title);
        extras.putString("message", "<p>Treść: " + title + "</p>");
        // A fixed time, which is the date a plain message shows; news and events show their own
        // dates instead.
        extras.putString("time", "16.05.2037 10:00");
        return extras;
    }

    /**
     * Google Play services (which holds the SEND permission the receiver asks for) delivers the message to the
     * app's package: the receiver starts the service, Android runs it.
     */
    private void receive(Bundle extras) {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtras(extras);
        // The permission argument means only receivers holding C2D_MESSAGE get the broadcast.
        app.sendBroadcast(message, app.getPackageName() + ".permission.C2D_MESSAGE");
        // Idling runs the queued broadcast so that the receiver's startService call is recorded
        // before it is read.
        idleFor(0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, on the test thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    /** The intent of the notification the message posts. */
    private Intent notified(Bundle extras) {
        receive(extras);
        // Notifications are posted under the message's numeric id, so "2" looks up notification 2;
        // a missing or non-numeric id throws NumberFormatException.
        int id = Integer.parseInt(extras.getString("id"));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        // getSavedIntent gives back the Intent wrapped in the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A tap on the message's notification. */
    private GcmReceiverActivity open(Bundle extras) {
        return Robolectric.buildActivity(GcmReceiverActivity.class, notified(extras)).setup().get();
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private int receiverState() {
        // The tests expect ENABLED or DISABLED here, values set explicitly, not
        // COMPONENT_ENABLED_STATE_DEFAULT.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, GcmBroadcastReceiver.class));
    }

    /** The active flag of the stand-in's stored registration of the id, or null. */
    private static String active(String registrationId) {
        try (InputStreamReader reader = new InputStreamReader(
                new URL("http://127.0.0.1:18089/api/push/registrations").openStream(), StandardCharsets.UTF_8)) {
            List<Map<String, String>> registrations = new Gson().fromJson(reader, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            for (Map<String, String> registration : registrations) {
                // Both the id and the application must match; a registration missing either key
                // throws NullPointerException, which the catch below turns into an AssertionError.
                if (registration.get("registrationId").equals(registrationId)
                        && registration.get("application").equals("pl.wm.dzialdowomiasto")) {
                    return registration.get("active");
                }
            }
            // Null when the id is not registered, which the callers' "0".equals and "1".equals
            // treat as not yet done.
            return null;
        } catch (Exception e) {
            // Any connection or JSON failure fails the calling test.
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of 50 ms of idled time, 10 s in all, stopping early once done returns
        // true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idleFor(50);
        }
        // Checked once more, so a condition that became true on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
