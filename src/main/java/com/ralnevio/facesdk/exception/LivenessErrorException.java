/*
 * Carries the LivenessErrorCode a liveness check ended with, such as CANCEL from the close button;
 * the message is the code's name.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LivenessErrorCode;

public class LivenessErrorException extends Exception {
    private final LivenessErrorCode errorCode;

    public LivenessErrorException(LivenessErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public LivenessErrorCode getErrorCode() {
        return errorCode;
    }
}
