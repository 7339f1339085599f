/*
 * Receives the MatchFacesResponse holding similarities, detections or the error.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;

public interface MatchFaceCallback {
    void onFaceMatched(MatchFacesResponse response);
}
