/*
 * Outcome of a face detection: the rectangles of the faces found, or the DetectFacesErrorException
 * that stopped it, each left null when not set. The nested Builder fills a single instance that
 * build returns, so a setter called after build changes the response already handed out.
 */
package com.ralnevio.facesdk.detection.response;

import android.graphics.Rect;

import com.ralnevio.facesdk.exception.DetectFacesErrorException;

import java.util.List;

public class DetectFacesResponse {
    private List<Rect> faces;
    private DetectFacesErrorException exception;

    public List<Rect> getFaces() { return faces; }

    public DetectFacesErrorException getException() { return exception; }

    public static class Builder {
        private final DetectFacesResponse response = new DetectFacesResponse();

        public Builder withFaces(List<Rect> faces) { response.faces = faces; return this; }

        public Builder withException(DetectFacesErrorException exception) { response.exception = exception; return this; }

        public DetectFacesResponse build() { return response; }
    }
}
