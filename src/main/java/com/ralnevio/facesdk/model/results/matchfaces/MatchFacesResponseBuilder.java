/*
 * Assembles a MatchFacesResponse in place: each with-call sets one field on the single instance
 * that build returns. Lists are stored by reference, so changes to them after building show in the
 * response, and parts never set stay null.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

import java.util.List;

public class MatchFacesResponseBuilder {
    private final MatchFacesResponse response = new MatchFacesResponse();

    public MatchFacesResponseBuilder withResults(List<MatchFacesComparedFacesPair> results) { response.results = results; return this; }

    public MatchFacesResponseBuilder withDetections(List<MatchFacesDetection> detections) { response.detections = detections; return this; }

    public MatchFacesResponseBuilder withException(MatchFacesException exception) { response.exception = exception; return this; }

    public MatchFacesResponse build() { return response; }
}
