/*
 * Builds one LivenessResponse in place: each with-call writes a field of the same object that
 * build returns. Passing null to withLiveness replaces the UNKNOWN default, and getLiveness then
 * returns null.
 */
package com.ralnevio.facesdk.model.results;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

public class LivenessResponseBuilder {
    private final LivenessResponse response = new LivenessResponse();

    public LivenessResponseBuilder withBitmap(Bitmap bitmap) { response.bitmap = bitmap; return this; }

    public LivenessResponseBuilder withLiveness(LivenessStatus liveness) { response.liveness = liveness; return this; }

    public LivenessResponseBuilder withException(LivenessErrorException exception) { response.exception = exception; return this; }

    public LivenessResponse build() { return response; }
}
