/*
 * Delivery takes two steps: BaseActivity.registerReceiver sets the listener, then onReceive passes
 * the message extra to it. getAction builds the action from the package name, so the sender and
 * the filter must both use it for the broadcast to match.
 */
package com.wellebex.medclientuikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientuikit.listener.IMessageListener;

/**
 * Hands a push message broadcast (its JSON text under "message") to the screen that registered
 * this receiver, when that screen is an IMessageListener (BaseActivity.registerReceiver tells it).
 */
public class ToolbarReceiver extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = "message";

    private IMessageListener mListener;

    public void setListener(IMessageListener listener) {
        mListener = listener;
    }

    public static String getAction(Context context) {
        return context.getPackageName() + ".TOOLBAR_MESSAGE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is dropped; a missing message extra arrives as null.
        if (mListener != null) {
            mListener.updateMessageInfo(intent.getStringExtra(EXTRA_MESSAGE));
        }
    }
}
