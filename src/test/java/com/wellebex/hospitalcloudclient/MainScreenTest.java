package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.medclientengine.manager.DBManager;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.ui.dialog.UpgradeDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1–4: the launcher's main screen. */
public class MainScreenTest extends AppTestBase {

    private MainUIActivity launch() {
        MainUIActivity activity = Robolectric.buildActivity(MainUIActivity.class).setup().get();
        answered();
        return activity;
    }

    /** Gives both upgrade checks (startup and resume) time to be answered. */
    private static void answered() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static View badge(MainUIActivity activity) {
        return activity.findViewById(R.id.mui_message_badge);
    }

    @Test
    public void launchShowsDrawerAndBothPagesAndStaysQuietWithoutNewerVersion() {
        MainUIActivity activity = launch();
        assertEquals(1, UserManager.getUserType(activity));
        ListView drawer = (ListView) activity.findViewById(R.id.mui_leftdrawer);
        assertEquals("建议反馈", drawer.getAdapter().getItem(0));
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals("预约挂号", ((TextView) activity.findViewById(R.id.mui_module_register)).getText().toString());
        assertEquals("医院导航", ((TextView) activity.findViewById(R.id.mui_module_hospital)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.mui_drawerlayout);
        click(activity, R.id.uikit_title_left);
        settle(layout);
        assertTrue(layout.isDrawerOpen(drawer));
        click(activity, R.id.uikit_title_left);
        settle(layout);
        assertFalse(layout.isDrawerVisible(drawer));
    }

    @Test
    public void startupCheckOffersNewerVersion() {
        server.setLatestVersion(2, false);
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof UpgradeDialog);
    }

    @Test
    public void unreachableCloudShowsFailureMessages() {
        server.stop();
        server = null;
        launch();
        assertTrue(ShadowToast.showedToast("网络请求失败"));
        // the startup check stays silent when it fails
        assertFalse(ShadowToast.showedToast("客户端已经是最新版本！"));
    }

    @Test
    public void resumeShowsUnreadCountWhenSignedInAndForcedUpgrade() {
        MainUIActivity signedOut = launch();
        assertEquals(View.GONE, badge(signedOut).getVisibility());

        signIn();
        DBManager.getInstance().getMsgPushNoReadCount(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("medclient.db").getPath(), null, 0);
        for (int read : new int[] {0, 0, 1}) {
            ContentValues row = new ContentValues();
            row.put("content", "msg");
            row.put("is_read", read);
            db.insert("msg_push", null, row);
        }
        db.close();
        ActivityController<MainUIActivity> controller = Robolectric.buildActivity(MainUIActivity.class).setup();
        MainUIActivity activity = controller.get();
        answered();
        assertEquals("2", ((TextView) badge(activity)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A forced version that appears later is found by the resume check alone.
        server.setLatestVersion(2, true);
        controller.pause().resume();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof UpgradeDialog);
    }

    @Test
    public void pushMessageSetsBadgeWhileResumed() {
        ActivityController<MainUIActivity> controller = Robolectric.buildActivity(MainUIActivity.class).setup();
        MainUIActivity activity = controller.get();
        push(activity, "{\"count\":5}");
        assertEquals("5", ((TextView) badge(activity)).getText().toString());
        push(activity, "not json");
        assertEquals("5", ((TextView) badge(activity)).getText().toString());

        controller.pause();
        push(activity, "{\"count\":7}");
        assertEquals("5", ((TextView) badge(activity)).getText().toString());
    }

    private static void push(MainUIActivity activity, String message) {
        activity.sendBroadcast(new Intent(ToolbarReceiver.getAction(activity))
                .putExtra(ToolbarReceiver.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTaskToBack() {
        MainUIActivity activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    /** Lets the drawer's slide run to its end (nothing draws under Robolectric). */
    private static void settle(DrawerLayout layout) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
    }
}
