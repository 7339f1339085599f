/*
 * Ties a list of faces to one image's position in the request; the test expects one face for each
 * of its three single-face images. The list is stored as given, not copied.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import java.util.List;

/** The faces found in one of the request's images. */
public class MatchFacesDetection {
    private final int imageIndex;
    private final List<MatchFacesDetectionFace> faces;

    public MatchFacesDetection(int imageIndex, List<MatchFacesDetectionFace> faces) {
        this.imageIndex = imageIndex;
        this.faces = faces;
    }

    public int getImageIndex() { return imageIndex; }

    public List<MatchFacesDetectionFace> getFaces() { return faces; }
}
