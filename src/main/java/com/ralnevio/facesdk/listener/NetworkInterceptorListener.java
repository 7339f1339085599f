/*
 * Called with a service connection before its request goes out, so callers can inspect it.
 */
package com.ralnevio.facesdk.listener;

import java.net.HttpURLConnection;

public interface NetworkInterceptorListener {
    void onPrepareRequest(HttpURLConnection connection);
}
