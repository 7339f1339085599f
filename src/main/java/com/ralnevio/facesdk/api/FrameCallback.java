package com.ralnevio.facesdk.api;

public interface FrameCallback {
    /** Each camera preview frame, in NV21. */
    void onFrame(byte[] nv21, int width, int height);
}
