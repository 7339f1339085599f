package com.ralnevio.facesdk.configuration;

/** Look of the SDK's screens; nothing is customised yet. */
public class Customization {
}
