/*
 * Owns the camera for a capture screen. It opens the camera on resume, makes the screen's
 * controller its preview callback, tells the screen whether opening worked and releases the camera
 * on pause. The preview is shown once the SurfaceView's surface exists.
 */
package com.ralnevio.facesdk.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.facesdk.BaseCaptureActivity;

import java.io.IOException;

/** Shows the camera preview and hands its frames to the screen's controller. */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {
    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView view = new SurfaceView(requireContext());
        view.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseCaptureActivity activity = (BaseCaptureActivity) requireActivity();
        try {
            // No open is tried without the CAMERA permission, and an open that throws counts as a
            // failure; either way the screen hears false.
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null) camera.setPreviewCallback(activity.controller);
        activity.onCameraOpened(camera != null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera == null) return;
        // The callback is removed before stopping and releasing, so no frame reaches the
        // controller from a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            // A failure to attach the surface is reported to the screen as a failed open.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            ((BaseCaptureActivity) requireActivity()).onCameraOpened(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
