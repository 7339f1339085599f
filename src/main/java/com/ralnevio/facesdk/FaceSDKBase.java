/*
 * Holds the SDK singleton's shared state, which the capture screens read and write directly: the
 * callbacks, the configuration for the next screen and a weak handle on the running one.
 * initializeSdk runs the core init and reports through the optional completion. launchActivity
 * stores the configuration that the started screen reads back in onCreate, and stopCapture
 * finishes that screen. Logger writes to logcat and, when asked, to a file.
 */
package com.ralnevio.facesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralnevio.facesdk.api.SdkCore;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.FaceCaptureNotificationCallback;
import com.ralnevio.facesdk.callback.FaceInitializationCompletion;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.callback.LivenessNotificationCallback;
import com.ralnevio.facesdk.configuration.Customization;
import com.ralnevio.facesdk.configuration.InitializationConfiguration;
import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

/** FaceSDK's state, logger, and the start and stop of the core and of the capture screens. */
public abstract class FaceSDKBase {
    public final Logger LOG = new Logger();
    String serviceUrl;
    boolean initialized;
    /**
     * True from launchActivity until the capture screen's finish.
     */
    boolean isDetecting;
    FaceSDKVersion version;
    Customization customization;
    String logsFolder;
    View.OnClickListener onClickListener;
    WeakReference<IVideoEncoderCompletion> videoEncoderRef;
    FaceCaptureCallback faceCaptureCallback;
    FaceCaptureNotificationCallback faceCaptureNotificationCallback;
    LivenessCallback livenessCallback;
    LivenessNotificationCallback livenessNotificationCallback;
    /** The configuration handed to the screen being launched. */
    Object configuration;
    /**
     * Set by the capture screen in onCreate; because it is weak, it does not keep a closed screen
     * in memory.
     */
    WeakReference<Activity> captureActivity;

    void initializeSdk(Context context, InitializationConfiguration configuration,
            FaceInitializationCompletion completion) {
        try {
            // A missing configuration passes a null licence.
            SdkCore.init(configuration == null ? null : configuration.getLicense());
        } catch (InitException e) {
            LOG.d("Initialization failed: " + e.getMessage());
            // On failure, initialized and version keep whatever values they had.
            if (completion != null) completion.onInitCompleted(false, e);
            return;
        }
        initialized = true;
        version = new FaceSDKVersion(FaceSDK.Instance().getFaceSdkVersion());
        if (completion != null) completion.onInitCompleted(true, null);
    }

    void launchActivity(Context context, Object configuration, Class<? extends Activity> activityClass) {
        this.configuration = configuration;
        isDetecting = true;
        Intent intent = new Intent(context, activityClass);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the running capture screen, if any. */
    void stopCapture(Context context) {
        Activity activity = captureActivity == null ? null : captureActivity.get();
        if (activity != null) activity.finish();
    }

    public final class Logger {
        public boolean isEnableLog;
        public boolean isSaveLog;

        /** Writes to logcat when logs are on, and appends to facesdk.log in the logs folder when saving. */
        public void d(String message) {
            if (isEnableLog) Log.d("FaceSDK", message);
            if (!isSaveLog || logsFolder == null) return;
            // The file is opened in append mode for each message and closed by try-with-resources.
            // A write failure only leaves a logcat warning.
            try (FileWriter out = new FileWriter(new File(logsFolder, "facesdk.log"), true)) {
                out.write(new Date() + " " + message + "\n");
            } catch (IOException e) {
                Log.w("FaceSDK", "Cannot write the log: " + e);
            }
        }
    }
}
