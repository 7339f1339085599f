/*
 * Receives the response of a face detection call as its one method.
 */
package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.detection.response.DetectFacesResponse;

public interface DetectFacesCompletion {
    void onDetectFacesCompleted(DetectFacesResponse response);
}
