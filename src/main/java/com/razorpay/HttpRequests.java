/*
 * Sends HTTP GETs on a new thread for each call and hands the body of a 200 answer to the
 * Callback, on that thread. Any other status or an IOException is only logged, so the callback
 * never hears of a failure.
 */
package com.razorpay;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpRequests {
    interface Callback {
        void onResponse(String body);
    }

    /** Fetches the URL on a background thread and hands a successful answer's body to the callback. */
    static void get(String url, Callback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() == 200) callback.onResponse(BaseUtils.read(connection.getInputStream()));
                else Log.w("HttpRequests", url + " answered " + connection.getResponseCode());
            } catch (IOException e) {
                Log.w("HttpRequests", url + " failed: " + e);
            }
        }).start();
    }
}
