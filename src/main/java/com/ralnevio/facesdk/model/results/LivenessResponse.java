/*
 * Outcome of a liveness check: the captured bitmap, the verdict and any error. The verdict starts
 * at UNKNOWN, so a response built without withLiveness never reads as PASSED.
 */
package com.ralnevio.facesdk.model.results;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

public class LivenessResponse {
    Bitmap bitmap;
    LivenessStatus liveness = LivenessStatus.UNKNOWN;
    LivenessErrorException exception;

    public Bitmap getBitmap() { return bitmap; }

    public LivenessStatus getLiveness() { return liveness; }

    public LivenessErrorException getException() { return exception; }
}
