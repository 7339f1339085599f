/*
 * Outcome of matching: pairwise similarity results, per-image detections, or an exception on
 * failure. The fields are package-private for MatchFacesResponseBuilder, and any part not set
 * stays null.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

import java.util.List;

public class MatchFacesResponse {
    List<MatchFacesComparedFacesPair> results;
    List<MatchFacesDetection> detections;
    MatchFacesException exception;

    public List<MatchFacesComparedFacesPair> getResults() { return results; }

    public List<MatchFacesDetection> getDetections() { return detections; }

    public MatchFacesException getException() { return exception; }
}
