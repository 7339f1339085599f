/*
 * Receives progress statuses of a liveness check, such as START and PROCESSING.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.enums.LivenessProcessStatus;

public interface LivenessNotificationCallback {
    void onLivenessNotification(LivenessProcessStatus status);
}
