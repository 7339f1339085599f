/*
 * A plain exception with only a message, used as MatchFacesException's cause.
 */
package com.ralnevio.facesdk.exception;

public class UnderlineException extends Exception {
    public UnderlineException(String message) {
        super(message);
    }
}
