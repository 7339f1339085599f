/*
 * Fills one FaceCaptureResponse through its package-private fields. build returns that same
 * object, so each builder yields one response, and a with-call made afterwards changes a response
 * already handed out.
 */
package com.ralnevio.facesdk.model.results;

import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;

public class FaceCaptureResponseBuilder {
    private final FaceCaptureResponse response = new FaceCaptureResponse();

    public FaceCaptureResponseBuilder withImage(Image image) { response.image = image; return this; }

    public FaceCaptureResponseBuilder withException(FaceCaptureException exception) { response.exception = exception; return this; }

    public FaceCaptureResponse build() { return response; }
}
