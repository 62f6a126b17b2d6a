/*
 * Runs every cloud call on a shared background pool and posts the outcome back to the main thread,
 * where the handler's sendResult runs. sendRequests posts JSON to the server's /api path with the
 * stored session as a cookie. downloadImage saves a file into the cache folder. Both turn any
 * thrown exception into status 0. What needs the Context (server url, session, cache folder) is
 * read on the calling thread before the work is queued.
 */
package com.wellebex.medclientengine.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.medclientengine.activity.SigninActivity;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medutilities.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Talks to the hospital cloud off the main thread and hands each result back on the main thread.
 */
public class CloudUtils {
    /**
     * A cached pool makes threads as needed and reuses idle ones, so requests run side by side and
     * replies may come back in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * POSTs the request to the cloud's api, with the session when signed in. The reply goes to
     * handler.sendResult: HTTP 200 is a success; an error status, or no answer at all (status 0,
     * msg 网络请求失败), a failure.
     */
    public static void sendRequests(Context context, boolean showProgress, JSONObject request,
            final JsonResultHandler handler) {
        // The dialog is made on the calling thread, so with showProgress true this must be called
        // on the main thread with an Activity context. It is dismissed on the main thread once the
        // reply is posted.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, "", "请稍候...") : null;
        final String url = UrlConfig.getHospitalServerUrl(context) + "/api";
        // Session and body are taken now, so a sign-in that finishes while this request waits does
        // not change what it sends.
        final String session = UserManager.getSession(context);
        final byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject reply;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (session != null) {
                        // The session travels as the sid cookie; with no stored session the
                        // request goes without one.
                        conn.setRequestProperty("Cookie", "sid=" + session);
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    status = conn.getResponseCode();
                    // Codes below 400 read the normal body, others the error body. Either body
                    // must be JSON, so a 500 carrying an HTML page fails to parse and reaches the
                    // handler as status 0, not 500.
                    InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream()
                            : conn.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    copy(in, text);
                    reply = new JSONObject(text.toString("UTF-8"));
                } catch (Exception e) {
                    // Connect or read timeouts, I/O errors and unparsable replies all end here.
                    status = 0;
                    reply = new JSONObject();
                    JsonUtils.put(reply, "msg", "网络请求失败");
                }
                // Final copies let the posted Runnable capture the outcome.
                final int code = status;
                final JSONObject result = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already have been closed by the user, so it is dismissed
                        // only while still showing.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        handler.sendResult(code, result);
                    }
                });
            }
        });
    }

    /** Opens the sign-in screen. */
    public static void gotoSignin(Context context) {
        // No intent flags are added, so the sign-in screen opens on top of the caller's task.
        context.startActivity(new Intent(context, SigninActivity.class));
    }

    /**
     * Downloads an image into the cache folder; success hands on the file's path. A relative url
     * is taken from the cloud server.
     */
    public static void downloadImage(Context context, final String url, final TextResultHandler handler) {
        final String server = UrlConfig.getHospitalServerUrl(context);
        final File dir = context.getCacheDir();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String text;
                try {
                    // A url starting with a slash resolves from the server's root, a bare relative
                    // path resolves from the server url's last folder, and a full url ignores the
                    // server.
                    URL source = new URL(new URL(server), url);
                    HttpURLConnection conn = (HttpURLConnection) source.openConnection();
                    status = conn.getResponseCode();
                    // For a status other than 200, the handler gets the server's status text
                    // instead of a path, and no file is written.
                    text = conn.getResponseMessage();
                    if (status == HttpURLConnection.HTTP_OK) {
                        // The name is the hex hash of the full url plus the last path segment, so
                        // a path ending in a.png gives a name like <hash>_a.png. The same url
                        // always lands on, and overwrites, the same file.
                        File file = new File(dir, Integer.toHexString(source.toString().hashCode())
                                + "_" + new File(source.getPath()).getName());
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            copy(in, out);
                        }
                        text = file.getPath();
                    }
                } catch (Exception e) {
                    status = 0;
                    // On any exception the handler gets status 0 and the exception's text.
                    text = e.toString();
                }
                final int code = status;
                final String result = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendResult(code, result);
                    }
                });
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read reports the end of the stream; closing both streams is
        // left to the caller.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
