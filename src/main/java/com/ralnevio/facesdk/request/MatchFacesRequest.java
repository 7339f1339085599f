/*
 * The images to compare, kept as given; in the tests an empty list ends in API_CALL_FAILED.
 */
package com.ralnevio.facesdk.request;

import com.ralnevio.facesdk.model.MatchFacesImage;

import java.util.List;

public class MatchFacesRequest {
    private final List<MatchFacesImage> images;

    public MatchFacesRequest(List<MatchFacesImage> images) { this.images = images; }

    public List<MatchFacesImage> getImages() { return images; }
}
