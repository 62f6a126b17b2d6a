/*
 * Clicks items of the launcher's left drawer and checks the screens, toasts and dialogs they lead
 * to, against the shared server from AppTestBase. Each drawer click first sleeps past the repeat
 * guard, and any step that waits on a server reply goes through waitFor.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.AboutActivity;
import com.wellebex.lib.activity.FeedbackActivity;
import com.wellebex.lib.activity.FriendsActivity;
import com.wellebex.lib.activity.StartActivity;
import com.wellebex.lib.activity.StatementActivity;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientuikit.ui.dialog.UpgradeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5–10: the launcher's drawer items. */
public class DrawerTest extends AppTestBase {

    @Test
    public void plainScreensOpenWithTheirTitles() throws Exception {
        MainUIActivity main = launch();
        assertEquals("建议反馈", title(pick(main, 0, FeedbackActivity.class)));
        assertEquals("关于我们", title(pick(main, 1, AboutActivity.class)));
        assertEquals("免责声明", title(pick(main, 3, StatementActivity.class)));
        Activity settings = pick(main, 5, StartActivity.class);
        assertEquals("设置", title(settings));
        assertEquals("HMC_MORE", text(settings));
    }

    @Test
    public void shareOpensFriendsWhenSignedInElseToasts() throws Exception {
        MainUIActivity main = launch();
        drawer(main, 2);
        // Before sign-in, position 2 gives the failure toast instead of a screen; after signIn,
        // the same item opens the friends screen.
        waitFor(() -> "获取邀请二维码失败！".equals(ShadowToast.getTextOfLatestToast()));
        signIn();
        Activity friends = pick(main, 2, FriendsActivity.class);
        assertEquals("好友分享", title(friends));
        // The friends screen shows the server's reply as JSON text, so its fields can be checked
        // directly.
        JSONObject shown = new JSONObject(text(friends));
        assertTrue(shown.getBoolean("result"));
        assertEquals("/images/qrcode.png", shown.getString("qrcode"));
        assertTrue(shown.has("code") && shown.has("url") && shown.has("appId"));
    }

    @Test
    public void upgradeShowsLatestVersionDialog() throws Exception {
        MainUIActivity main = launch();
        drawer(main, 4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("客户端已经是最新版本！", shadowOf(dialog).getMessage().toString());
        assertEquals("在线升级", shadowOf(dialog).getTitle().toString());
        // With the server stopped, the second upgrade check cannot get a reply, and the app shows
        // the same up-to-date message as a toast instead of a dialog.
        server.stop();
        // Cleared so that the next test's startCloud starts a new server instead of resetting the
        // stopped one.
        server = null;
        drawer(main, 4);
        waitFor(() -> "客户端已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void upgradeOffersNewerVersionAndOpensItsUrl() throws Exception {
        // Raised before launch, so the app already offers the upgrade at startup; that first
        // dialog is kept so the wait below can tell the drawer's dialog apart from it.
        server.setLatestVersion(2, false);
        MainUIActivity main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        drawer(main, 4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        // Accepting the offer starts an ACTION_VIEW intent for the download path under the
        // configured server URL.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> next(main) != null);
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(UrlConfig.getHospitalServerUrl(context) + "/download/app.apk", view.getDataString());
    }

    private static MainUIActivity launch() {
        return Robolectric.buildActivity(MainUIActivity.class).setup().get();
    }

    /** Clicks a drawer item as a user does (a click within 500 ms of the last one is ignored). */
    private static void drawer(Activity main, int position) throws InterruptedException {
        // Sleeping 600 ms clears the guard even when the previous click happened just before.
        Thread.sleep(600);
        ((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, position, position);
    }

    /**
     * Clicks the item at that position, then waits for and builds the screen of the given class.
     */
    private static <T extends Activity> T pick(Activity main, int position, Class<T> cls) throws Exception {
        drawer(main, position);
        return open(main, cls);
    }

    private static String text(Activity activity) {
        return text(activity, R.id.plain_text);
    }
}
