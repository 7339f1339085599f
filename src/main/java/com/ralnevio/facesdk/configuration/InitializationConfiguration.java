/*
 * Wraps the licence bytes given to initialisation; in the tests a null licence ends in
 * LICENSE_IS_NULL.
 */
package com.ralnevio.facesdk.configuration;

public class InitializationConfiguration {
    private final byte[] license;

    public InitializationConfiguration(byte[] license) { this.license = license; }

    public byte[] getLicense() { return license; }
}
