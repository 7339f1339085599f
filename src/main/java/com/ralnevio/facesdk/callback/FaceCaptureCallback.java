/*
 * Receives the one response that ends a face capture, image or error.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

public interface FaceCaptureCallback {
    void onFaceCaptured(FaceCaptureResponse response);
}
