package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.medclientengine.manager.UserManager;

import org.junit.Test;
import java.time.Duration;

import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    @Test
    public void launchShowsDrawerAndBothPages() {
        MainUIActivity activity = Robolectric.buildActivity(MainUIActivity.class).setup().get();
        assertEquals("0", activity.findViewById(R.id.mui_message_badge).getVisibility() == android.view.View.GONE ? "0" : "shown");
        assertEquals(1, UserManager.getUserType(activity));
        ListView drawer = (ListView) activity.findViewById(R.id.mui_leftdrawer);
        assertEquals(6, drawer.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.mui_module_register) != null);
        assertTrue(activity.findViewById(R.id.mui_module_hospital) != null);
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.mui_drawerlayout);
        click(activity, R.id.uikit_title_left);
        settle(layout);
        assertTrue(layout.isDrawerOpen(drawer));
        click(activity, R.id.uikit_title_left);
        settle(layout);
        assertFalse(layout.isDrawerVisible(drawer));
    }

    /** Lets the drawer's slide run to its end (nothing draws under Robolectric). */
    private static void settle(DrawerLayout layout) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
    }
}
