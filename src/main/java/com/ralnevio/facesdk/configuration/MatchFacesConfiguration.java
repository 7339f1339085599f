/*
 * Chooses where face matching runs, starting at ONLINE. The Builder writes into one instance that
 * build returns, so a builder used again after build keeps changing the configuration already
 * handed out.
 */
package com.ralnevio.facesdk.configuration;

import com.ralnevio.facesdk.enums.ProcessingMode;

public class MatchFacesConfiguration {
    private ProcessingMode processingMode = ProcessingMode.ONLINE;

    public ProcessingMode getProcessingMode() { return processingMode; }

    public static class Builder {
        private final MatchFacesConfiguration configuration = new MatchFacesConfiguration();

        public Builder setProcessingMode(ProcessingMode mode) { configuration.processingMode = mode; return this; }

        public MatchFacesConfiguration build() { return configuration; }
    }
}
