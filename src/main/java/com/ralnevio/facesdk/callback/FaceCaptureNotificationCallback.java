/*
 * An empty callback type; it declares no methods to implement.
 */
package com.ralnevio.facesdk.callback;

public interface FaceCaptureNotificationCallback {
}
