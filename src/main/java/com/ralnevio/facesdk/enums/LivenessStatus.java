/*
 * Liveness verdict; UNKNOWN is the default until a check sets PASSED.
 */
package com.ralnevio.facesdk.enums;

public enum LivenessStatus {
    PASSED, UNKNOWN
}
