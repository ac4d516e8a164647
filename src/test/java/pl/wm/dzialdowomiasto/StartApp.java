package pl.wm.dzialdowomiasto;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches MainActivity as the device would and prints what its screen shows. Not part of the test run;
 * README says how to start it (with the backend stand-in running).
 */
public class StartApp extends DeviceTest {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(Long.getLong("start.seconds", 5) * 1000);
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " — " + activity.getSupportActionBar().getSubtitle());
        for (String text : shownTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            for (String text : shownTexts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
    }
}
