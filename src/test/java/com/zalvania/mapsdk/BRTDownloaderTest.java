/*
 * Checks the map downloader in two steps. The public loadMap stops at the licence check, so the
 * private downloadMap behind it is called through reflection. Both report through one callback
 * that appends either {old version, new version, building} or the Error to a shared list, and
 * waitForResults idles the main looper until enough entries arrive. The server host and a fresh
 * temporary root are set before each test, so files written by one test are not seen by the next.
 */
package com.zalvania.mapsdk;

import android.app.Application;
import android.os.Looper;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.util.HttpHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map data download (J45): the licence check refuses, and what lies behind it is tested from
 * behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTDownloaderTest extends TestBuilding.WithServer {
    private static final String BUILDING = "07550035";

    /**
     * TemporaryFolder creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Wrapped by synchronizedList so that each add and size call is atomic.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
    private final BRTDownloader.OnMapDataLoad callback = new BRTDownloader.OnMapDataLoad() {
        public void onCompetion(String oldVersion, String newVersion, BRTBuilding building) {
            // Stored as an array so the tests can read each argument back by index.
            results.add(new Object[] { oldVersion, newVersion, building });
        }

        public void onError(Error error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() {
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // Points map files at the per-test folder, so the file checks below see only this test's
        // output.
        BRTMapEnvironment.setRootDirectoryForMapFiles(root.getRoot().getPath());
    }

    @Test
    public void licenceCheckRefusesAndNothingIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A licence is cached under the building ID plus the app key; loadMap still answers with
        // an Error.
        HttpHandler.saveLocalValue(app, BUILDING + "key", "cached-licence");
        BRTDownloader.loadMap(app, BUILDING, "key", callback);
        waitForResults(1);

        assertTrue(results.get(0) instanceof Error);
        // No building folder is created when the check refuses.
        assertFalse(new File(root.getRoot(), "0755").exists());
    }

    @Test
    public void downloadsMapDataBehindTheCheck() throws Exception {
        // downloadMap is private and static, so it is looked up by its exact parameter types and
        // invoked with a null receiver.
        Method downloadMap = BRTDownloader.class.getDeclaredMethod("downloadMap", android.content.Context.class, String.class,
                String.class, String.class, BRTDownloader.OnMapDataLoad.class);
        downloadMap.setAccessible(true);
        downloadMap.invoke(null, RuntimeEnvironment.getApplication(), BUILDING, "key", "licence#1:a", callback);
        waitForResults(1);

        Object[] done = (Object[]) results.get(0);
        // An empty old version marks a first download, with no map on disk yet.
        assertEquals("", done[0]);
        assertEquals(BUILDING, ((BRTBuilding) done[2]).getBuildingID());
        // The map file lands at 0755/<id>/<id>.tymap under the root folder.
        assertTrue(new File(root.getRoot(), "0755/" + BUILDING + "/" + BUILDING + ".tymap").exists());

        // With the map on disk, the next download first reports the local building.
        results.clear();
        downloadMap.invoke(null, RuntimeEnvironment.getApplication(), BUILDING, "key", "licence#1:a", callback);
        // Two callbacks this time: first the building already on disk, then the download's own
        // completion.
        waitForResults(2);
        // The report of the building on disk carries a null new version.
        assertNull(((Object[]) results.get(0))[1]);
        // The second report's new version equals the one from the first download.
        assertEquals(done[1], ((Object[]) results.get(1))[1]);
    }

    private void waitForResults(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            // Idles the main looper so that callbacks posted there run during the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails after 10 seconds rather than hanging.
        assertTrue("timed out", results.size() >= count);
    }
}
