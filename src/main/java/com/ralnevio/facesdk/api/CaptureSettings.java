/*
 * Holds the hold-still duration and the optional timeout, both in seconds, that CaptureController
 * reads; a null timeout means none is posted.
 */
package com.ralnevio.facesdk.api;

public class CaptureSettings {
    private final Float holdStillDuration;
    private final Float timeout;
    private boolean detectOcclusion;

    public CaptureSettings(Float holdStillDuration, Float timeout) {
        this.holdStillDuration = holdStillDuration;
        this.timeout = timeout;
    }

    public Float getHoldStillDuration() { return holdStillDuration; }

    public Float getTimeout() { return timeout; }

    public void setDetectOcclusion(boolean detectOcclusion) { this.detectOcclusion = detectOcclusion; }
}
