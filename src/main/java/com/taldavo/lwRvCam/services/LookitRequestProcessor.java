package com.taldavo.lwRvCam.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * Sends one HTTP request on a background thread, then builds the response from the body and code
 * and hands it to the callback on the main thread.
 */
public class LookitRequestProcessor implements Runnable {

    /**
     * How the request is authorized and encoded.
     */
    public enum RequestType {
        /** Lookit API call carrying the stored bearer token. */
        DEFAULT,
        /** Lookit API login, no token yet. */
        LOGIN,
        /** OAuth2 token request: a form post with the client id and secret. */
        AUTHENTICATION_TOKEN,
        /** Lookit API registration, no token yet. */
        ACCOUNT_CREATION,
        /** Lookit API version check, no token. */
        APP_VERSION,
        /** Vehicle list service, JSON, no Lookit authorization. */
        VEHICLE_IMAGE
    }

    public enum HTTPMethod {
        GET, POST, PUT, DELETE
    }

    private static final String TAG = "LookitRequestProcessor";

    private final String url;
    private final ICallback callback;
    private final IResponse response;
    private final HTTPMethod method;
    private final String body;
    private final RequestType requestType;
    private final String bearerToken;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public LookitRequestProcessor(String url, ICallback callback, IResponse response, HTTPMethod method, String body, RequestType requestType) {
        this.url = url;
        this.callback = callback;
        this.response = response;
        this.method = method;
        this.body = body;
        this.requestType = requestType;
        // Read on the caller's thread: the request carries the token of the moment it was made,
        // even if the session is cleared right after (logout).
        this.bearerToken = requestType != RequestType.DEFAULT ? null : LookitApplication.getContext()
                .getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString("token.authentication.current", "");
    }

    public void execute() {
        new Thread(this, TAG).start();
    }

    /**
     * The request is dropped: its callback is not called.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Accept", "application/json");

            if (requestType == RequestType.DEFAULT) {
                conn.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }

            String payload = body;
            if (requestType == RequestType.AUTHENTICATION_TOKEN) {
                payload = String.format("%s&client_id=%s&client_secret=%s", body,
                        URLEncoder.encode(Constants.CLIENT_ID, "UTF-8"), URLEncoder.encode(Constants.CLIENT_SECRET, "UTF-8"));
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }

            if (payload != null && method != HTTPMethod.GET) {
                byte[] bytes = payload.getBytes("UTF-8");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }

            final int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            final String text = in == null ? "" : readAll(in);
            conn.disconnect();

            deliver(new Runnable() {
                @Override
                public void run() {
                    response.build(text, code);
                    callback.onResult(response);
                }
            });
        } catch (UnknownHostException e) {
            Log.d(TAG, "[run] - Unknown host for " + url);
            deliverError(Constants.UNKNOWN_HOST);
        } catch (IOException e) {
            Log.d(TAG, "[run] - No connection to " + url + ": " + e.getMessage());
            deliverError(Constants.NO_CONNECTION);
        }
    }

    private void deliverError(final int code) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    private void deliver(final Runnable task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    task.run();
                }
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
