/*
 * Match failures: processing error, null Android context, or failed service call.
 */
package com.ralnevio.facesdk.enums;

public enum MatchFacesErrorCode {
    PROCESSING_FAILED, CONTEXT_IS_NULL, API_CALL_FAILED
}
