/*
 * Checks that the first use of each database control copies its bundled file from the assets into
 * the app's database directory.
 */
package pl.wm.coreguide.database;

import org.junit.Test;

import java.io.File;

import pl.wm.dzialdowomiasto.DeviceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first open installs the bundled databases from the assets. */
public class BundledDatabaseTest extends DeviceTest {

    @Test
    public void firstOpenInstallsTheBundledDatabases() {
        assertEquals("1700000000", new DatabaseControlReadOnly(app).getVersion());
        // The user database ships with no objects, so a new install counts zero.
        assertEquals(0, new DatabaseControlUserReadOnly(app).getObjectsCount());
        assertTrue(new File(app.getDatabasePath("db_dzialdowo.db").getPath()).exists());
        assertTrue(new File(app.getDatabasePath("db_user_v3.sqlite").getPath()).exists());
    }
}
