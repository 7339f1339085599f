/*
 * Base of the capture screens. onCreate takes the launch configuration from the FaceSDK singleton,
 * registers the screen there by weak reference, wires the close button and builds the
 * CaptureController from the overridable hooks. The camera fragment reports through
 * onCameraOpened, which on success starts a new session and the controller. The controller then
 * calls onCaptureStarted, onTimeout and processImageAsync. finish clears the SDK's detecting flag
 * and cancels the controller's pending timeout.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ralnevio.facesdk.api.CaptureController;
import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.CaptureSettings;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A capture screen: the camera in uiCustomLayout, a close button, and the controller watching the frames. */
public abstract class BaseCaptureActivity extends FragmentActivity implements CaptureListener {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** One worker thread for every screen's background work. */
    protected static final Executor WORKER = Executors.newSingleThreadExecutor();
    /** The configuration the screen was launched with. */
    protected Object configuration;
    /**
     * Built in onCreate, so subclasses may use it only after super.onCreate; CaptureFragment sets
     * it as the camera's preview callback.
     */
    public CaptureController controller;
    protected boolean isStartRecording;
    protected boolean cameraStartPending = true;
    protected String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDK sdk = FaceSDK.Instance();
        configuration = sdk.configuration;
        sdk.captureActivity = new WeakReference<>(this);
        setContentView(R.layout.activity_capture);
        // The SDK's own click listener runs before the screen's close handling.
        findViewById(R.id.closeButton).setOnClickListener(v -> {
            if (sdk.onClickListener != null) sdk.onClickListener.onClick(v);
            onCloseClicked();
        });
        controller = new CaptureController(createCaptureSettings(), getListener());
    }

    @Override
    public void finish() {
        FaceSDK.Instance().isDetecting = false;
        // Without this reset a pending timeout could still call onTimeout after the screen has
        // closed.
        controller.reset();
        super.finish();
    }

    public void onCloseClicked() {
        finish();
    }

    @Override
    public void onCameraOpened(boolean success) {
        if (!success) {
            // A failed open despite a granted CAMERA permission means the camera itself is
            // unavailable.
            handleCameraError(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    ? CameraErrorCode.CAMERA_NOT_AVAILABLE : CameraErrorCode.CAMERA_NO_PERMISSION);
            return;
        }
        // The fragment reports an open on every resume, so each resume starts a new session id and
        // rearms the timeout.
        sessionId = generateSessionId();
        controller.start();
        onPreviewReady();
    }

    @Override
    public void onCaptureStarted() {
        onLivenessStatus(LivenessProcessStatus.START);
    }

    @Override
    public void onTimeout() {
    }

    protected boolean hasSession() {
        return sessionId != null;
    }

    /** Hands the result to the caller's callback, once, and closes the screen. */
    protected void deliverResult(FaceCaptureResponse response) {
        FaceCaptureCallback callback = FaceSDK.Instance().faceCaptureCallback;
        // Cleared before finishing so that a second call finds null and the caller hears only
        // once.
        FaceSDK.Instance().faceCaptureCallback = null;
        finish();
        if (callback != null) callback.onFaceCaptured(response);
    }

    protected CaptureSettings createCaptureSettings() {
        return new CaptureSettings(getHoldStillDuration(), getTimeoutSeconds());
    }

    protected abstract void handleCameraError(CameraErrorCode error);

    protected CaptureListener getListener() { return this; }

    protected boolean shouldShowOverlay() { return false; }

    protected void onPreviewReady() { }

    protected boolean shouldRecordVideo() { return isStartRecording; }

    protected String getCaptureUserId() { return null; }

    protected String getCustomLayoutName() { return null; }

    protected boolean shouldMirrorPreview() { return false; }

    protected int getCameraMode() { return 0; }

    protected String generateSessionId() { return UUID.randomUUID().toString(); }

    protected void onLivenessStatus(LivenessProcessStatus status) { }

    /**
     * Defaults: hold still for 1.5 seconds. The null timeout below means CaptureController posts
     * no timeout at all.
     */
    protected Float getHoldStillDuration() { return 1.5f; }

    protected Integer getRetryCount() { return 1; }

    protected Integer getMinValue() { return 0; }

    protected Float getMaxScale() { return 1f; }

    protected Float getTimeoutSeconds() { return null; }
}
