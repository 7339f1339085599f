/*
 * Reasons the camera cannot be used: not available, or permission missing.
 */
package com.ralnevio.facesdk.enums;

public enum CameraErrorCode {
    CAMERA_NOT_AVAILABLE, CAMERA_NO_PERMISSION
}
