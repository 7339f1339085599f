/*
 * Runs a liveness check. Each preview frame is kept in a bounded list. When the controller reports
 * a still frame, the kept frames are turned into JPEGs on the shared worker, optionally written to
 * a cache file, and posted to the service through RequestFactory. The verdict or an error reaches
 * the caller's liveness callback once through deliverResult, which also closes the screen; back
 * and close deliver a CANCEL error the same way.
 */
package com.ralnevio.facesdk;

import android.os.Bundle;

import com.ralnevio.facesdk.api.CaptureFragment;
import com.ralnevio.facesdk.api.ImageDecoder;
import com.ralnevio.facesdk.api.RequestFactory;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Liveness screen: sends the session's frames to the face service once a face is held still, and
 * hands its verdict with the image to the caller. Recording writes the frames as a Motion JPEG.
 */
public final class LivenessCaptureActivity extends BaseCaptureActivity {
    /** The session's latest frames are kept; at 30 frames a second, two seconds of them. */
    private static final int MAX_FRAMES = 60;
    private final List<byte[]> frames = new ArrayList<>();
    /**
     * Size of the latest frame, used to decode every kept frame of the session.
     */
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording is on unless the launching intent sets DoRecordLiveness to false.
        isStartRecording = getIntent().getBooleanExtra("DoRecordLiveness", true);
        controller.setFrameCallback((frame, w, h) -> {
            // Dropping the oldest frame first keeps at most the 60 newest.
            if (frames.size() == MAX_FRAMES) frames.remove(0);
            frames.add(frame);
            width = w;
            height = h;
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.uiCustomLayout, new CaptureFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void processImageAsync(String imageBase64) {
        controller.reset();
        onLivenessStatus(LivenessProcessStatus.PROCESSING);
        // Frames and session id are taken now, so the worker sends this session's frames even as
        // new ones arrive.
        List<byte[]> session = new ArrayList<>(frames);
        String id = sessionId;
        FaceSDK sdk = FaceSDK.Instance();
        WORKER.execute(() -> {
            List<byte[]> jpegs = new ArrayList<>();
            for (byte[] frame : session) jpegs.add(ImageDecoder.jpeg(ImageDecoder.fromNv21(frame, width, height)));
            if (shouldRecordVideo()) record(id, jpegs);
            // Without a configured service URL, a built-in default is used. The answer arrives on
            // the main thread: a failure becomes API_CALL_FAILED, and a success carries the
            // verdict and the still frame decoded back to a picture.
            RequestFactory.create(sdk.serviceUrl == null ? "https://faceapi.vendor.example" : sdk.serviceUrl,
                    sdk.networkInterceptorRef, null).execute(id, jpegs, (liveness, e) -> deliverResult(e != null
                    ? new LivenessResponseBuilder().withException(new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED)).build()
                    : new LivenessResponseBuilder().withLiveness(liveness).withBitmap(ImageDecoder.decode(imageBase64)).build()));
        });
    }

    private void record(String id, List<byte[]> jpegs) {
        // The JPEGs are concatenated into a Motion JPEG named after the session id. After a write
        // error the failure is logged and no completion is posted.
        File video = new File(getCacheDir(), id + ".mjpeg");
        try (FileOutputStream out = new FileOutputStream(video)) {
            for (byte[] jpeg : jpegs) out.write(jpeg);
        } catch (IOException e) {
            FaceSDK.Instance().LOG.d("Cannot write the liveness video: " + e);
            return;
        }
        IVideoEncoderCompletion completion = FaceSDK.Instance().videoEncoderRef == null ? null : FaceSDK.Instance().videoEncoderRef.get();
        if (completion != null) handler.post(() -> completion.onVideoEncoderCompletion(id, video));
    }

    private void deliverResult(LivenessResponse response) {
        LivenessCallback callback = FaceSDK.Instance().livenessCallback;
        FaceSDK.Instance().livenessCallback = null;
        finish();
        if (callback != null) callback.onLivenessCompete(response);
    }

    private void cancel() {
        deliverResult(new LivenessResponseBuilder().withException(new LivenessErrorException(LivenessErrorCode.CANCEL)).build());
    }

    @Override
    public void onBackPressed() {
        // super closes the screen, and the caller then hears CANCEL.
        super.onBackPressed();
        cancel();
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        cancel();
    }

    @Override
    protected void handleCameraError(CameraErrorCode error) {
        // Mapped by name; valueOf throws if LivenessErrorCode has no constant named like the
        // camera error.
        deliverResult(new LivenessResponseBuilder().withException(new LivenessErrorException(LivenessErrorCode.valueOf(error.name()))).build());
    }

    @Override
    protected void onLivenessStatus(LivenessProcessStatus status) {
        if (FaceSDK.Instance().livenessNotificationCallback != null) FaceSDK.Instance().livenessNotificationCallback.onLivenessNotification(status);
    }
}
