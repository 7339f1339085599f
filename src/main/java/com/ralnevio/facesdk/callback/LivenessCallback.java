/*
 * Receives the LivenessResponse that ends a liveness check, through its one method.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.LivenessResponse;

public interface LivenessCallback {
    void onLivenessCompete(LivenessResponse response);
}
