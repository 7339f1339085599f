/*
 * One face found: its index within the image and its bounding Rect. From JSON, a missing index
 * becomes 0 and a missing rect becomes null.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import android.graphics.Rect;

public class MatchFacesDetectionFace {
    private final int faceIndex;
    private final Rect rect;

    public MatchFacesDetectionFace(int faceIndex, Rect rect) {
        this.faceIndex = faceIndex;
        this.rect = rect;
    }

    public int getFaceIndex() { return faceIndex; }

    public Rect getRect() { return rect; }
}
