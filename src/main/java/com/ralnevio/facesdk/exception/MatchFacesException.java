/*
 * Pairs a MatchFacesErrorCode with an UnderlineException kept as the cause; the message holds only
 * the code's name, so the underlying detail comes from getCause.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;

public class MatchFacesException extends Exception {
    private final MatchFacesErrorCode errorCode;

    public MatchFacesException(MatchFacesErrorCode errorCode, UnderlineException cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }

    public MatchFacesErrorCode getErrorCode() {
        return errorCode;
    }
}
