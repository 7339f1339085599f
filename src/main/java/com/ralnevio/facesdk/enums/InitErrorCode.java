/*
 * Initialisation failures: no licence given, or initialisation itself failing.
 */
package com.ralnevio.facesdk.enums;

public enum InitErrorCode {
    LICENSE_IS_NULL, INIT_FAILED
}
