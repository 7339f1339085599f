/*
 * Holds one match score: the positions of two images in the request's list and their similarity.
 * The test maps pairs (0,1) and (0,2) to their scores and needs the same-person pair 0–1 to beat
 * 0–2 by more than 0.2.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

/** The similarity (-1 to 1) of the main faces of two of the request's images. */
public class MatchFacesComparedFacesPair {
    private final int firstImageIndex;
    private final int secondImageIndex;
    private final double similarity;

    public MatchFacesComparedFacesPair(int firstImageIndex, int secondImageIndex, double similarity) {
        this.firstImageIndex = firstImageIndex;
        this.secondImageIndex = secondImageIndex;
        this.similarity = similarity;
    }

    public int getFirstImageIndex() { return firstImageIndex; }

    public int getSecondImageIndex() { return secondImageIndex; }

    public double getSimilarity() { return similarity; }
}
