/*
 * Detection failures: an unusable request, or a failed service call.
 */
package com.ralnevio.facesdk.enums;

public enum DetectFacesErrorCode {
    REQUEST_FAILED, API_CALL_FAILED
}
