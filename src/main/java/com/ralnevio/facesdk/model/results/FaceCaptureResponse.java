/*
 * Result of a capture: the image, or the exception that ended it. FaceCaptureResponseBuilder sets
 * the package-private fields directly.
 */
package com.ralnevio.facesdk.model.results;

import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;

public class FaceCaptureResponse {
    Image image;
    FaceCaptureException exception;

    public Image getImage() { return image; }

    public FaceCaptureException getException() { return exception; }
}
