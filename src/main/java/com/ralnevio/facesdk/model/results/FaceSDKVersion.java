/*
 * Holds the SDK's API version string; the test expects it to equal faceSdkVersion.
 */
package com.ralnevio.facesdk.model.results;

public class FaceSDKVersion {
    private final String api;

    public FaceSDKVersion(String api) { this.api = api; }

    public String getApi() { return api; }
}
