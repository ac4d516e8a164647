package pl.wm.dzialdowomiasto;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric. The code writes its files to data/data/&lt;package&gt;/..., a path taken
 * from the device's root, which is the working folder here: that path is linked to the app's own data folder before
 * each test, so what the code writes there is what the app then opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {

    protected Application app;

    @Before
    public void linkDevicePaths() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Path dataDir = Paths.get(app.getApplicationInfo().dataDir).toAbsolutePath();
        Files.createDirectories(dataDir);
        Path link = Paths.get("data", "data", app.getPackageName());
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, dataDir);
    }

    /** Runs what the main thread has queued, also what background threads post to it, for up to the given time. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The texts of the shown text views under the given view, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
