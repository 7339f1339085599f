/*
 * Carries the FaceCaptureErrorCode a capture ended with, such as CANCEL or TIMEOUT, and uses the
 * code's name as its message.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;

public class FaceCaptureException extends Exception {
    private final FaceCaptureErrorCode errorCode;

    public FaceCaptureException(FaceCaptureErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public FaceCaptureErrorCode getErrorCode() {
        return errorCode;
    }
}
