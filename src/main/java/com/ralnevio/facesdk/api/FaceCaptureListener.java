/*
 * Capture listener that is also told when a session times out.
 */
package com.ralnevio.facesdk.api;

public interface FaceCaptureListener extends CaptureListener {
    void onSessionTimeout();
}
