/*
 * A face capture screen that turns camera errors, user exits, timeouts and a finished capture into
 * one FaceCaptureResponse, handed over through deliverResult. The base activity runs the camera
 * and session and calls the hook methods here. Those hooks fix the capture parameters: no video,
 * no mirroring, overlay shown, one retry. They read the hold-still time, the timeout and occlusion
 * detection from the FaceCaptureConfiguration. A captured image arrives as Base64 through
 * processImageAsync, is decoded on the shared worker thread, and the delivery is posted through
 * the handler. lastResponse keeps a camera error, so a later back press or close delivers it again
 * instead of a cancellation.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralnevio.facesdk.api.CaptureFragment;
import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.CaptureSettings;
import com.ralnevio.facesdk.api.FaceCaptureListener;
import com.ralnevio.facesdk.api.ImageDecoder;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;

import java.util.UUID;

/**
 * Internal face capture activity that implements the actual face capture processing
 * and result handling.
 * 
 * This activity is launched by FaceSDK.presentFaceCaptureActivity() and manages
 * the face capture session and result delivery.
 */
public final class FaceCaptureActivity extends BaseCaptureActivity implements FaceCaptureListener {

    /**
     * Only handleCameraError sets this, so it is non-null only after a camera error.
     */
    private FaceCaptureResponse lastResponse;

    /**
     * @see BaseCaptureActivity#handleCameraError(CameraErrorCode)
     */
    @Override
    protected void handleCameraError(CameraErrorCode error) {
        // Any camera error other than CAMERA_NOT_AVAILABLE is reported as CAMERA_NO_PERMISSION.
        FaceCaptureErrorCode code = FaceCaptureErrorCode.CAMERA_NO_PERMISSION;
        if (error == CameraErrorCode.CAMERA_NOT_AVAILABLE) {
            code = FaceCaptureErrorCode.CAMERA_NOT_AVAILABLE;
        }
        lastResponse = new FaceCaptureResponseBuilder()
                .withException(new FaceCaptureException(code))
                .build();
        deliverResult(lastResponse);
    }

    /**
     * Processes the image in the background and delivers it as the capture result.
     *
     * @param imageBase64 encoded image
     */
    public void processImageAsync(String imageBase64) {
        // The controller is reset before decoding starts. The Base64 decode runs on the screens'
        // shared worker thread, off the calling thread.
        controller.reset();
        WORKER.execute(() -> sendFaceImageResult(imageBase64));
    }

    /**
     * @see BaseCaptureActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With no stored camera error, leaving the screen is reported as CANCEL; otherwise the
        // earlier camera error is delivered again.
        if (lastResponse != null) {
            deliverResult(lastResponse);
        } else {
            deliverResult(new FaceCaptureResponseBuilder()
                    .withException(new FaceCaptureException(FaceCaptureErrorCode.CANCEL)).build());
        }
    }

    /**
     * @see BaseCaptureActivity#onCloseClicked()
     */
    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        // Same choice as onBackPressed, so closing and going back report the same result.
        if (lastResponse != null) {
            deliverResult(lastResponse);
        } else {
            deliverResult(new FaceCaptureResponseBuilder()
                    .withException(new FaceCaptureException(FaceCaptureErrorCode.CANCEL)).build());
        }
    }

    /**
     * @see BaseCaptureActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Liveness recording defaults to true when the launching intent lacks the
            // "DoRecordLiveness" extra.
            isStartRecording = intent.getBooleanExtra("DoRecordLiveness", true);
        }
        CaptureFragment fragment = new CaptureFragment();
        // commitAllowingStateLoss lets the fragment swap run even after the activity state was
        // saved, at the risk of losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.uiCustomLayout, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * @see FaceCaptureListener#onTimeout()
     */
    @Override
    public void onTimeout() {
        deliverResult(new FaceCaptureResponseBuilder()
                .withException(new FaceCaptureException(FaceCaptureErrorCode.TIMEOUT)).build());
    }

    private void sendFaceImageResult(String base64) {
        // The decode runs on the worker thread. Only the delivery below is posted to the handler,
        // so the bitmap is built off the handler's thread.
        Bitmap faceImage = ImageDecoder.decode(base64);
        Image output = new Image(ImageType.LIVE, faceImage);

        handler.post(() -> {
            FaceSDK.Instance().LOG.d("Notify client with face results");
            deliverResult(new FaceCaptureResponseBuilder().withImage(output).build());
        });
    }

    /**
     * @see BaseCaptureActivity#onCaptureStarted()
     */
    @Override
    public void onCaptureStarted() {
        super.onCaptureStarted();
        // Removes any frame callback on the controller once capture has started.
        controller.setFrameCallback(null);
    }

    @Override
    protected CaptureListener getListener() {
        return this;
    }

    @Override
    protected boolean shouldShowOverlay() {
        return true;
    }

    @Override
    protected void onPreviewReady() {
        // Nothing needed.
    }

    @Override
    protected boolean shouldRecordVideo() {
        return false;
    }

    @Override
    protected String getCaptureUserId() {
        return null;
    }

    @Override
    protected String getCustomLayoutName() {
        return null;
    }

    @Override
    protected boolean shouldMirrorPreview() {
        return false;
    }

    @Override
    protected int getCameraMode() {
        return 2;
    }

    @Override
    protected String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    @Override
    protected void onLivenessStatus(LivenessProcessStatus status) {
        // not needed
    }

    @Override
    protected Float getHoldStillDuration() {
        // This cast, and those in createCaptureSettings and getTimeoutSeconds, require
        // configuration to be a FaceCaptureConfiguration; any other type throws
        // ClassCastException.
        Float holdStillDuration = ((FaceCaptureConfiguration) this.configuration).getHoldStillDuration();
        // An unset duration falls back to 1.5, for example a configuration built without setting
        // it.
        return holdStillDuration != null ? holdStillDuration : 1.5f;
    }

    @Override
    protected Integer getRetryCount() {
        return 1;
    }

    @Override
    protected Integer getMinValue() {
        return -100000;
    }

    @Override
    protected Float getMaxScale() {
        return 2f;
    }

    @Override
    protected CaptureSettings createCaptureSettings() {
        // Keeps every base setting and overrides only occlusion detection.
        CaptureSettings settings = super.createCaptureSettings();
        settings.setDetectOcclusion(((FaceCaptureConfiguration) this.configuration).isDetectOcclusion());
        return settings;
    }

    @Override
    public void onSessionTimeout() {
        // Gives the same TIMEOUT code as onTimeout, so the receiver cannot tell the two timeouts
        // apart.
        deliverResult(new FaceCaptureResponseBuilder().withException(
                new FaceCaptureException(FaceCaptureErrorCode.TIMEOUT)
        ).build());
    }

    @Override
    protected Float getTimeoutSeconds() {
        // Returned as is, possibly null; unlike the hold-still duration, no default is applied
        // here.
        return ((FaceCaptureConfiguration) this.configuration).getTimeout();
    }

    @Override
    public void onCameraOpened(boolean success) {
        super.onCameraOpened(success);
        // When no session exists after the camera opens, the capture ends with
        // SESSION_START_FAILED and cameraStartPending keeps its value.
        if (!hasSession()) {
            deliverResult(new FaceCaptureResponseBuilder().withException(
                    new FaceCaptureException(FaceCaptureErrorCode.SESSION_START_FAILED)
            ).build());
            return;
        }
        // Cleared only on the path where a session exists.
        cameraStartPending = false;
    }

}
