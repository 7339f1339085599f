/*
 * Image kinds; capture results carry LIVE, and JSON input defaults to PRINTED.
 */
package com.ralnevio.facesdk.enums;

public enum ImageType {
    PRINTED, LIVE
}
