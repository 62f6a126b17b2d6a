/*
 * Base class for the Robolectric UI tests. Before each test it starts the hospital cloud server
 * once, on the port of the app's configured server URL, and resets it. Subclasses drive screens
 * with waitFor, open and the text, title and click helpers.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;

import hospitalcloud.HospitalCloudServer;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the hospital cloud stand-in on the address the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the JVM; a test that stops it must set this to
     * null so that the next startCloud starts a new one.
     */
    protected static HospitalCloudServer server;
    protected Context context;

    @Before
    public void startCloud() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = HospitalCloudServer.start(new URL(UrlConfig.getHospitalServerUrl(context)).getPort());
        }
        // Reset runs before every test so that server state set by an earlier test, such as a
        // raised latest version, does not carry over.
        server.reset();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs everything queued on the main looper, so callbacks posted there from network
            // threads execute between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs the seed user in through the app's UserManager. */
    protected void signIn() {
        // A one-element array lets the anonymous handler set the flag, because a captured local
        // variable must be effectively final.
        final boolean[] done = {false};
        UserManager.signin(context, "13800000000", "123456", new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                done[0] = true;
            }

            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                throw new AssertionError(json.toString());
            }
        });
        waitFor(() -> done[0]);
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Waits until the activity starts one of the given class, and builds that screen. */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so the check can repeat; only the next intent is
        // compared, so if a different screen was started first, the wait times out.
        waitFor(() -> next(from) != null && cls.getName().equals(next(from).getComponent().getClassName()));
        // getNextStartedActivity then consumes that intent, and building with it hands its extras
        // to the new screen.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen's title in its title bar. */
    protected static String title(Activity activity) {
        return text(activity, R.id.uikit_title_text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when the view has a click listener, so this also asserts
        // that the view reacts to taps.
        assertTrue(view.performClick());
    }
}
