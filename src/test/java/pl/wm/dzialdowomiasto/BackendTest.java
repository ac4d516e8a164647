package pl.wm.dzialdowomiasto;

import org.junit.AfterClass;

import server.BackendServer;

/**
 * Tests that talk to the backend. The test run's settings (pom.xml) point the app at 127.0.0.1:18089, where
 * serve() starts the stand-in server in-process.
 */
public abstract class BackendTest extends DeviceTest {

    private static BackendServer server;
    private static boolean servedBundled;

    /** Serves the newer database (bundled false) or the bundled one (true, no update offered). */
    protected static void serve(boolean bundled) throws Exception {
        if (server != null && servedBundled == bundled) {
            return;
        }
        stopServing();
        server = BackendServer.start(18089, bundled);
        servedBundled = bundled;
    }

    @AfterClass
    public static void stopServing() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
