/*
 * Liveness settings with no fields; each build returns a new empty instance.
 */
package com.ralnevio.facesdk.configuration;

public class LivenessConfiguration {
    public static class Builder {
        public LivenessConfiguration build() { return new LivenessConfiguration(); }
    }
}
