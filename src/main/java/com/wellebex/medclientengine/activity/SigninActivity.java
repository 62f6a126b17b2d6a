/*
 * Sign-in screen: the button reads the phone and password and passes them to UserManager.signin.
 * Its handler either closes the screen with RESULT_OK or shows the reply's msg and leaves the form
 * open for another try.
 */
package com.wellebex.medclientengine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.R;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

// Stand-in for the larger program's sign-in screen, which this part of the program does not hold.
/**
 * The sign-in screen that CloudUtils.gotoSignin opens: phone and password, checked by the cloud.
 */
public class SigninActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        findViewById(R.id.signin_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = ((TextView) findViewById(R.id.signin_phone)).getText().toString().trim();
        String password = ((TextView) findViewById(R.id.signin_password)).getText().toString();
        UserManager.signin(this, phone, password, new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                MessageUtils.showMessage(SigninActivity.this, "登录成功");
                // RESULT_OK tells the activity that started this screen that the sign-in worked.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                // Any non-200 status ends here, with the message taken from the reply's msg field.
                MessageUtils.showMessage(SigninActivity.this, JsonUtils.getStr(json, "msg"));
            }
        });
    }
}
