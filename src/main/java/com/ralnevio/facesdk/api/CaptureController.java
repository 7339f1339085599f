/*
 * Watches preview frames for stillness. Each frame goes to the optional frame callback and is
 * compared with the previous one. Once the picture has stayed still for the hold-still duration,
 * it is encoded as a Base64 JPEG and passed to processImageAsync. start arms the optional timeout,
 * and reset cancels it and restarts the still count.
 */
package com.ralnevio.facesdk.api;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Passes on a preview frame held still for the hold-still duration; times out when none is in time. */
public final class CaptureController implements Camera.PreviewCallback {
    /** Mean change of brightness between two frames below which the picture counts as still. */
    private static final int STILL = 8;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CaptureSettings settings;
    private final CaptureListener listener;
    private FrameCallback frameCallback;
    private byte[] previous;
    private long stillSince;
    private boolean started;

    public CaptureController(CaptureSettings settings, CaptureListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void start() {
        reset();
        // Converts seconds to milliseconds; a null timeout posts nothing.
        if (settings.getTimeout() != null) handler.postDelayed(listener::onTimeout, (long) (settings.getTimeout() * 1000));
    }

    /** Cancels the timeout and starts the hold-still count again. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        previous = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (!started) {
            started = true;
            listener.onCaptureStarted();
        }
        if (frameCallback != null) frameCallback.onFrame(data, size.width, size.height);
        long now = SystemClock.uptimeMillis();
        // A big change, or the first frame after reset, restarts the still period.
        if (previous == null || change(previous, data, size.width * size.height) >= STILL) stillSince = now;
        previous = data;
        if (now - stillSince >= settings.getHoldStillDuration() * 1000) {
            listener.processImageAsync(ImageDecoder.encode(ImageDecoder.fromNv21(data, size.width, size.height)));
        }
    }

    private static long change(byte[] a, byte[] b, int pixels) {
        long sum = 0;
        // Takes the mean change over every 97th luma byte. At 640x480 that is 3168 samples, and a
        // difference of 10 at each gives 31680 * 97 / 307200 = 10, which is not still.
        for (int i = 0; i < pixels; i += 97) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        return sum * 97 / pixels;
    }
}
