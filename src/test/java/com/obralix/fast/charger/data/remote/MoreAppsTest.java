/*
 * Runs the app's more-apps lookup against a local MoreAppsServer, both directly through the
 * repository and through the settings screen row. The base URL reaches the app through the
 * moreapps.base_url system property. The AppDataManager singleton is cleared by reflection before
 * and after each test, so the repository is rebuilt with the current property. Stopping the server
 * partway through a test turns the same calls into failures.
 */
package com.obralix.fast.charger.data.remote;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.data.AppDataManager;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

import moreapps.MoreAppsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    // apps.properties answers this link for YOUR_APP_ID only (404 for other ids)
    private static final String LINK = "https://play.google.com/store/apps/developer?id=Example";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server
        // address.
        server = MoreAppsServer.start(0);
        System.setProperty("moreapps.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        freshDataManager();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Clearing the property and the singleton keeps this server's address out of later tests.
        System.clearProperty("moreapps.base_url");
        freshDataManager();
    }

    /**
     * Nulls the private static instance field so the next getInstance builds a new manager; this
     * depends on the field keeping that name.
     */
    private static void freshDataManager() throws Exception {
        Field instance = AppDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls up to 100 rounds of 30 ms, about three seconds, idling the main looper each round so
     * the result posted from the IO thread can start its activity; returns null if nothing
     * started.
     */
    private Intent nextOpened() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(app).getNextStartedActivity();
    }

    // The real repository sends the app's id and parses the payload; with the server down it errors.
    @Test
    public void repositoryFetchesPayloadAndErrorsWhenServerIsDown() {
        MoreAppsRepository repository = AppDataManager.getInstance().getMoreAppsRepository();
        repository.getMoreApps().test().assertValue(apps -> LINK.equals(apps.moreApps));
        server.stop(0);
        // Once the server stops, the connection fails and the Single ends with an IOException.
        repository.getMoreApps().test().assertError(IOException.class);
    }

    // Settings' "More apps" opens the returned link; with the server down nothing opens.
    @Test
    public void moreAppsRowOpensReturnedLink() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        a.findViewById(R.id.iv_btn_setting).performClick();
        // Idling lets settings appear; the empty loop after it drops every activity start recorded
        // so far, so nextOpened sees only the more-apps link.
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        a.findViewById(R.id.ll_more_app).performClick();
        Intent opened = nextOpened();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());

        // With the server down, the fetch error is only logged, so no activity starts and the
        // screen stays open.
        server.stop(0);
        a.findViewById(R.id.ll_more_app).performClick();
        assertNull(nextOpened());
        assertFalse(a.isFinishing());
    }
}
