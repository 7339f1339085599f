/*
 * Where matching runs; a MatchFacesConfiguration starts at ONLINE.
 */
package com.ralnevio.facesdk.enums;

public enum ProcessingMode {
    ONLINE, OFFLINE
}
