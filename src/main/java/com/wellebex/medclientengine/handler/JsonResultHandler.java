/*
 * Callback base that sends a cloud reply to onSuccess or onFailure by its HTTP status.
 */
package com.wellebex.medclientengine.handler;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Receives a cloud reply on the main thread.
 */
public abstract class JsonResultHandler {

    protected abstract void onSuccess(int statusCode, JSONObject json);

    protected abstract void onFailure(int statusCode, JSONObject json);

    /** An HTTP 200 reply is a success; any other status (0 when nothing answered) a failure. */
    public void sendResult(int statusCode, JSONObject json) {
        // Only exactly 200 counts as success: a 201 or 204 reply goes to onFailure as well.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            onSuccess(statusCode, json);
        } else {
            onFailure(statusCode, json);
        }
    }
}
