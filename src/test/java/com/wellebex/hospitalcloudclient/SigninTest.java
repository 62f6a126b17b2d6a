package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.wellebex.medclientengine.activity.SigninActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientuikit.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 30: sign-in through the screen CloudUtils.gotoSignin opens; the session rides on later requests. */
public class SigninTest extends AppTestBase {

    private SigninActivity signinScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CloudUtils.gotoSignin(from);
        return open(from, SigninActivity.class);
    }

    private static void submit(SigninActivity screen, String phone, String password) {
        ((TextView) screen.findViewById(R.id.signin_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.signin_password)).setText(password);
        click(screen, R.id.signin_button);
    }

    @Test
    public void signinStoresSessionAndAutoSigninRepeatsIt() {
        SigninActivity screen = signinScreen();
        submit(screen, "13800000000", "123456");
        waitFor(screen::isFinishing);
        assertTrue(UserManager.isSignin(context));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        int[] status = {-1};
        UserManager.autoSignin(context, handler(status, new JSONObject[1]));
        waitFor(() -> status[0] == 200);
    }

    @Test
    public void wrongPasswordShowsTheCloudsMessage() {
        SigninActivity screen = signinScreen();
        submit(screen, "13800000000", "000000");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(UserManager.isSignin(context));
    }

    @Test
    public void userRequestsCarryTheSession() throws Exception {
        JSONObject request = new JSONObject().put("request_type", 1029);
        int[] status = {-1};
        JSONObject[] reply = new JSONObject[1];
        CloudUtils.sendRequests(context, false, request, handler(status, reply));
        waitFor(() -> status[0] != -1);
        assertEquals(401, status[0]);
        assertEquals("请先登录", reply[0].getString("msg"));

        signIn();
        status[0] = -1;
        CloudUtils.sendRequests(context, false, request, handler(status, reply));
        waitFor(() -> status[0] != -1);
        assertEquals(200, status[0]);
        assertEquals(2, reply[0].getJSONArray("items").length());
    }

    private static JsonResultHandler handler(int[] status, JSONObject[] reply) {
        return new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                reply[0] = json;
                status[0] = statusCode;
            }

            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                reply[0] = json;
                status[0] = statusCode;
            }
        };
    }
}
