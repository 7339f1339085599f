/*
 * An exception carrying a DetectFacesErrorCode, whose message joins the code and the given text:
 * REQUEST_FAILED with "no image" reads "REQUEST_FAILED: no image".
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.DetectFacesErrorCode;

public class DetectFacesErrorException extends Exception {
    private final DetectFacesErrorCode errorCode;

    public DetectFacesErrorException(DetectFacesErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public DetectFacesErrorCode getErrorCode() {
        return errorCode;
    }
}
