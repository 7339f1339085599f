/*
 * Wraps an InitErrorCode and uses its name as the message, so a null code throws
 * NullPointerException.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.InitErrorCode;

public class InitException extends Exception {
    private final InitErrorCode errorCode;

    public InitException(InitErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public InitErrorCode getErrorCode() {
        return errorCode;
    }
}
