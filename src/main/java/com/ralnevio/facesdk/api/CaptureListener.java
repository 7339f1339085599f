package com.ralnevio.facesdk.api;

/** What a capture screen hears from its camera and controller. */
public interface CaptureListener {
    void onCameraOpened(boolean success);

    void onCaptureStarted();

    void onTimeout();

    /** A frame held still long enough, as a Base64 JPEG. */
    void processImageAsync(String imageBase64);
}
