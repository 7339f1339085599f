/*
 * Progress stages sent to a LivenessNotificationCallback, START before PROCESSING.
 */
package com.ralnevio.facesdk.enums;

public enum LivenessProcessStatus {
    START, PROCESSING
}
