/*
 * Capture settings made with a Builder that fills one shared instance, so build hands back that
 * instance and a setter called later still changes it. Hold-still duration and occlusion detection
 * have no setter and stay null and false.
 */
package com.ralnevio.facesdk.configuration;

public class FaceCaptureConfiguration {
    private int cameraId;
    private Float timeout;
    private Float holdStillDuration;
    private boolean detectOcclusion;

    public Float getHoldStillDuration() { return holdStillDuration; }

    public Float getTimeout() { return timeout; }

    public boolean isDetectOcclusion() { return detectOcclusion; }

    public static class Builder {
        private final FaceCaptureConfiguration configuration = new FaceCaptureConfiguration();

        public Builder setCameraId(int cameraId) { configuration.cameraId = cameraId; return this; }

        /** Seconds to wait for a face before the capture ends with TIMEOUT; null waits for ever. */
        public Builder setTimeout(Float timeout) { configuration.timeout = timeout; return this; }

        public FaceCaptureConfiguration build() { return configuration; }
    }
}
