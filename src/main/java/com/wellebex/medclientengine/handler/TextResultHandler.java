/*
 * Callback base that sends a text result to onSuccess or onFailure by its status code.
 */
package com.wellebex.medclientengine.handler;

import java.net.HttpURLConnection;

/**
 * Receives a text result, such as a downloaded file's path, on the main thread.
 */
public abstract class TextResultHandler {

    protected abstract void onSuccess(int statusCode, String text);

    protected abstract void onFailure(int statusCode, String text);

    /** An HTTP 200 result is a success; any other status (0 when nothing answered) a failure. */
    public void sendResult(int statusCode, String text) {
        // Only exactly 200 counts as success; any other code, including other 2xx codes, reaches
        // onFailure.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            onSuccess(statusCode, text);
        } else {
            onFailure(statusCode, text);
        }
    }
}
