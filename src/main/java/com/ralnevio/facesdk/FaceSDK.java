package com.ralnevio.facesdk;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.facesdk.api.PersonDatabaseImpl;
import com.ralnevio.facesdk.api.RequestFactory;
import com.ralnevio.facesdk.api.SdkCore;
import com.ralnevio.facesdk.callback.DetectFacesCompletion;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.FaceCaptureNotificationCallback;
import com.ralnevio.facesdk.callback.FaceInitializationCompletion;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.callback.LivenessNotificationCallback;
import com.ralnevio.facesdk.callback.MatchFaceCallback;
import com.ralnevio.facesdk.configuration.Customization;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.configuration.InitializationConfiguration;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.response.DetectFacesResponse;
import com.ralnevio.facesdk.enums.DetectFacesErrorCode;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.enums.InitErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.enums.ProcessingMode;
import com.ralnevio.facesdk.exception.DetectFacesErrorException;
import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.exception.LivenessErrorException;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.exception.UnderlineException;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.lang.ref.WeakReference;

/**
 * Main singleton class that centralizes FaceSDK communication and functionality.
 * 
 * This class provides the primary interface for SDK initialization, face capture,
 * liveness detection, and face matching operations. It follows the singleton pattern
 * to ensure only one instance exists across the application.
 * 
 * <p>Key features:</p>
 * <ul>
 *   <li>SDK initialization with various configuration options</li>
 *   <li>Face capture</li>
 *   <li>Liveness detection capabilities</li>
 *   <li>Face matching</li>
 *   <li>Integrated person database</li>
 *   <li>Network interception</li>
 * </ul>
 */
public final class FaceSDK extends FaceSDKBase {
    private final PersonDatabaseImpl personDatabaseImpl = new PersonDatabaseImpl();
    /**
     * Held weakly, so the SDK does not keep the listener alive. The caller must keep its own
     * strong reference or the listener can be collected.
     */
    WeakReference<NetworkInterceptorListener> networkInterceptorRef;
    /**
     * Created on the first call to Instance() and reused afterwards.
     */
    static FaceSDK instance;

    /**
     * A null completion is only logged and nothing is reported. Every other validation failure
     * reaches the completion as REQUEST_FAILED, checked in order: request, image, then
     * scenario/configuration.
     */
    public void detectFaces(DetectFacesRequest detectFacesRequest, DetectFacesCompletion detectFacesCompletion) {
        if (detectFacesCompletion == null) {
            Instance().LOG.d("Completion is null");
            return;
        }
        if (detectFacesRequest == null) {
            detectFacesCompletion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                    .withException(new DetectFacesErrorException(
                            DetectFacesErrorCode.REQUEST_FAILED, "Input request cannot be null"))
                    .build());
            return;
        }
        if (detectFacesRequest.getBase64Image() == null) {
            detectFacesCompletion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                    .withException(new DetectFacesErrorException(
                            DetectFacesErrorCode.REQUEST_FAILED, "Image cannot be null"))
                    .build());
            return;
        }
        // At least one of scenario or configuration must be set; either one alone is enough. The
        // request goes to serviceUrl, or to the built-in default URL when none is set.
        if (detectFacesRequest.getScenario() != null || detectFacesRequest.getConfiguration() != null) {
            RequestFactory.create(
                            serviceUrl == null ? "https://faceapi.vendor.example" : serviceUrl,
                            networkInterceptorRef, null
                    )
                    .execute(detectFacesRequest, detectFacesCompletion::onDetectFacesCompleted);
            return;
        }
        detectFacesCompletion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                .withException(new DetectFacesErrorException(
                        DetectFacesErrorCode.REQUEST_FAILED, "Configuration and scenario cannot be null both"))
                .build());
    }

    /**
     * Initializes FaceSDK with default configuration.
     * 
     * @param context the application context
     * @param faceInitializationCompletion callback to handle initialization result
     */
    public void initialize(Context context, FaceInitializationCompletion faceInitializationCompletion) {
        // Passes a null configuration, so this path never runs the license check in the other
        // initialize overload.
        initializeSdk(context, null, faceInitializationCompletion);
    }
    /**
     * Performs face matching.
     * 
     * @param context the application context
     * @param matchFacesRequest request to process
     * @param matchFaceCallback callback to handle matching results
     */
    public void matchFaces(Context context, MatchFacesRequest matchFacesRequest, MatchFaceCallback matchFaceCallback) {
        if (matchFaceCallback == null) {
            Instance().LOG.d("Completion is null");
            return;
        }
        if (matchFacesRequest == null) {
            matchFaceCallback.onFaceMatched(new MatchFacesResponseBuilder()
                    .withException(new MatchFacesException(MatchFacesErrorCode.PROCESSING_FAILED,
                            new UnderlineException("Input request cannot be null")))
                    .build());
            return;
        }
        // Context is needed for the location tracker. The processing mode follows
        // SdkCore.offlineMode as it is at call time, not at initialization.
        if (context != null) {
            DeviceMetadataUtil.initLocationTracker(context);
            ProcessingMode mode = SdkCore.offlineMode ? ProcessingMode.OFFLINE : ProcessingMode.ONLINE;
            MatchFacesConfiguration configuration = new MatchFacesConfiguration.Builder()
                    .setProcessingMode(mode)
                    .build();
            // Hands off to the configured overload, which repeats the callback, request and
            // context checks.
            matchFaces(context, matchFacesRequest, configuration, matchFaceCallback);
            return;
        }
        Instance().LOG.d("Context is null");
        matchFaceCallback.onFaceMatched(new MatchFacesResponseBuilder()
                .withException(new MatchFacesException(MatchFacesErrorCode.CONTEXT_IS_NULL,
                        new UnderlineException("Context cannot be null")))
                .build());
    }

    /**
     * Returns the internal person database instance for managing stored person records.
     * 
     * @return the internal PersonDatabase instance
     */
    public IPersonDatabase personDatabase() {
        // The API is rebuilt on every call so the current service URL and interceptor apply. The
        // same database object is returned each time.
        personDatabaseImpl.setApi(RequestFactory.create(
                serviceUrl == null ? "https://faceapi.vendor.example" : serviceUrl,
                networkInterceptorRef, null
        ));
        return personDatabaseImpl;
    }

    /**
     * Launches the face capture activity with default configuration.
     * 
     * @param context the application context
     * @param faceCaptureCallback callback to handle capture results
     */
    public void presentFaceCaptureActivity(Context context, FaceCaptureCallback faceCaptureCallback) {
        presentFaceCaptureActivity(context, faceCaptureCallback, null);
    }

    /**
     * Starts liveness probe with default configuration.
     * 
     * @param context the application context
     * @param livenessCallback callback to handle liveness results
     */
    public void startLiveness(Context context, LivenessCallback livenessCallback) {
        startLiveness(context, livenessCallback, null);
    }

    /**
     * Initializes FaceSDK with the given configuration. Fails with
     * {@link InitErrorCode#LICENSE_IS_NULL} if no license is provided.
     *
     * @param context the application context
     * @param configuration initialization configuration containing the license
     * @param faceInitializationCompletion callback to handle initialization result
     */
    public void initialize(Context context, InitializationConfiguration configuration,
            FaceInitializationCompletion faceInitializationCompletion) {
        // A license is required. A null configuration and a null license fail the same way, with
        // LICENSE_IS_NULL.
        if (configuration != null && configuration.getLicense() != null) {
            initializeSdk(context, configuration, faceInitializationCompletion);
            return;
        }
        // With a null completion, a missing license produces no report at all.
        if (faceInitializationCompletion != null) {
            faceInitializationCompletion.onInitCompleted(false, new InitException(InitErrorCode.LICENSE_IS_NULL));
        }
    }

    /**
     * Launches the face capture activity with default configuration and notification callback.
     * 
     * @param context the application context
     * @param faceCaptureCallback callback to handle capture results
     * @param faceCaptureNotificationCallback callback to handle capture notifications
     */
    public void presentFaceCaptureActivity(Context context, FaceCaptureCallback faceCaptureCallback, FaceCaptureNotificationCallback faceCaptureNotificationCallback) {
        FaceCaptureConfiguration configuration = new FaceCaptureConfiguration.Builder()
                .setCameraId(-1)
                .build();

        presentFaceCaptureActivity(context, configuration, faceCaptureCallback, faceCaptureNotificationCallback);
    }

    /**
     * Starts liveness probe with default configuration and notification callback.
     * 
     * @param context the application context
     * @param livenessCallback callback to handle liveness results
     * @param livenessNotificationCallback callback to handle liveness notifications
     */
    public void startLiveness(Context context, LivenessCallback livenessCallback, LivenessNotificationCallback livenessNotificationCallback) {
        LivenessConfiguration configuration = new LivenessConfiguration.Builder().build();

        startLiveness(context, configuration, livenessCallback, livenessNotificationCallback);
    }

    /**
     * Launches the face capture activity with custom configuration.
     * 
     * @param context the application context
     * @param configuration custom configuration for face capture
     * @param faceCaptureCallback callback to handle capture results
     */
    public void presentFaceCaptureActivity(Context context, FaceCaptureConfiguration configuration, FaceCaptureCallback faceCaptureCallback) {
        presentFaceCaptureActivity(context, configuration, faceCaptureCallback, null);
    }

    /**
     * Starts liveness probe with custom configuration.
     * 
     * @param context the application context
     * @param livenessConfiguration custom configuration for liveness detection
     * @param livenessCallback callback to handle liveness results
     */
    public void startLiveness(Context context, LivenessConfiguration livenessConfiguration, LivenessCallback livenessCallback) {
        startLiveness(context, livenessConfiguration, livenessCallback, null);
    }

    /**
     * Performs face matching with specified configuration.
     *
     * @param context the application context
     * @param matchFacesRequest request to process
     * @param configuration configuration for face matching operation
     * @param matchFaceCallback callback to handle matching results
     */
    public void matchFaces(Context context, MatchFacesRequest matchFacesRequest, MatchFacesConfiguration configuration, MatchFaceCallback matchFaceCallback) {
        if (matchFaceCallback == null) {
            Instance().LOG.d("Completion is null");
            return;
        }
        if (matchFacesRequest == null) {
            matchFaceCallback.onFaceMatched(new MatchFacesResponseBuilder()
                    .withException(new MatchFacesException(MatchFacesErrorCode.PROCESSING_FAILED, new UnderlineException("Input request cannot be null")))
                    .build());
            return;
        }
        if (context != null) {
            DeviceMetadataUtil.initLocationTracker(context);
            // The configuration is passed both when building the request and when executing it.
            RequestFactory.create(serviceUrl != null ? serviceUrl : "https://faceapi.vendor.example", configuration, networkInterceptorRef)
                    .execute(matchFacesRequest, configuration, matchFaceCallback::onFaceMatched);
            return;
        }
        Instance().LOG.d("Context is null");
        matchFaceCallback.onFaceMatched(new MatchFacesResponseBuilder()
                .withException(new MatchFacesException(MatchFacesErrorCode.CONTEXT_IS_NULL,
                        new UnderlineException("Context cannot be null")))
                .build());
    }

    /**
     * Launches the face capture activity with custom configuration and notification callback.
     * 
     * @param context the application context
     * @param configuration custom configuration for face capture
     * @param faceCaptureCallback callback to handle capture results
     * @param faceCaptureNotificationCallback callback to handle capture notifications
     */
    public void presentFaceCaptureActivity(Context context, FaceCaptureConfiguration configuration, FaceCaptureCallback faceCaptureCallback, FaceCaptureNotificationCallback faceCaptureNotificationCallback) {
        // Both flags are read once at the start. Checks run in order: callback, context,
        // initialized, already in progress. A null callback returns with no report.
        final boolean isDetecting = this.isDetecting;
        final boolean initialized = this.initialized;
        if (faceCaptureCallback == null) {
            Instance().LOG.d("Completion is null");
            return;
        }

        if (context == null) {
            Instance().LOG.d("Context is null");
            faceCaptureCallback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .withException(new FaceCaptureException(FaceCaptureErrorCode.CONTEXT_IS_NULL))
                    .build());
            return;
        }
        if (!initialized) {
            Instance().LOG.d("FaceSDK core is not initialized");
            faceCaptureCallback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .withException(new FaceCaptureException(FaceCaptureErrorCode.NOT_INITIALIZED))
                    .build());
            return;
        }
        if (isDetecting) {
            Instance().LOG.d("Is detecting face already");
            faceCaptureCallback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .withException(new FaceCaptureException(FaceCaptureErrorCode.IN_PROGRESS_ALREADY))
                    .build());
            return;
        }
        // Stored on the singleton, replacing any callbacks from an earlier capture.
        this.faceCaptureCallback = faceCaptureCallback;
        this.faceCaptureNotificationCallback = faceCaptureNotificationCallback;

        launchActivity(context, configuration, FaceCaptureActivity.class);
    }

    /**
     * Starts liveness probe with custom configuration and notification callback.
     * 
     * @param context the application context
     * @param configuration custom configuration for liveness detection
     * @param livenessCallback callback to handle liveness results
     * @param livenessNotificationCallback callback to handle liveness notifications
     */
    public void startLiveness(Context context, LivenessConfiguration configuration, LivenessCallback livenessCallback, LivenessNotificationCallback livenessNotificationCallback) {
        // Follows the same check order as face capture: callback, context, initialized, already in
        // progress.
        final boolean isDetecting = this.isDetecting;
        final boolean initialized = this.initialized;
        if (livenessCallback == null) {
            Instance().LOG.d("Completion is null");
            return;
        }

        if (context == null) {
            Instance().LOG.d("Context is null");
            livenessCallback.onLivenessCompete(new LivenessResponseBuilder()
                    .withException(new LivenessErrorException(LivenessErrorCode.CONTEXT_IS_NULL))
                    .build());
            return;
        }
        if (!initialized) {
            Instance().LOG.d("FaceSDK core is not initialized");
            livenessCallback.onLivenessCompete(new LivenessResponseBuilder()
                    .withException(new LivenessErrorException(LivenessErrorCode.NOT_INITIALIZED))
                    .build());
            return;
        }
        if (isDetecting) {
            Instance().LOG.d("Is detecting face already");
            livenessCallback.onLivenessCompete(new LivenessResponseBuilder()
                    .withException(new LivenessErrorException(LivenessErrorCode.IN_PROGRESS_ALREADY))
                    .build());
            return;
        }
        // Stored on the singleton, replacing any earlier liveness callbacks.
        this.livenessCallback = livenessCallback;
        this.livenessNotificationCallback = livenessNotificationCallback;
        launchActivity(context, configuration, LivenessCaptureActivity.class);
    }

    /**
     * Performs face matching with the processing mode of the SDK core.
     *
     * @param matchFacesRequest request to process
     * @param matchFaceCallback callback to handle matching results
     */
    @Deprecated
    public void matchFaces(MatchFacesRequest matchFacesRequest, MatchFaceCallback matchFaceCallback) {
        // This overload takes no context, so the location tracker is never initialized on this
        // path.
        ProcessingMode mode = SdkCore.offlineMode ? ProcessingMode.OFFLINE : ProcessingMode.ONLINE;
        MatchFacesConfiguration configuration = new MatchFacesConfiguration.Builder()
                .setProcessingMode(mode)
                .build();
        matchFaces(matchFacesRequest, configuration, matchFaceCallback);
    }

    /**
     * Performs face matching with specified configuration.
     *
     * @param matchFacesRequest request to process
     * @param configuration configuration for face matching operation
     * @param matchFaceCallback callback to handle matching results
     */
    @Deprecated
    public void matchFaces(MatchFacesRequest matchFacesRequest, MatchFacesConfiguration configuration, MatchFaceCallback matchFaceCallback) {
        if (matchFaceCallback == null) {
            Instance().LOG.d("Completion is null");
            return;
        }
        if (matchFacesRequest == null) {
            matchFaceCallback.onFaceMatched(new MatchFacesResponseBuilder()
                    .withException(new MatchFacesException(MatchFacesErrorCode.PROCESSING_FAILED,
                            new UnderlineException("Input request cannot be null")))
                    .build());
            return;
        }
        // Unlike the context overloads, this one has no context check and sends the request
        // directly.
        RequestFactory.create(serviceUrl != null ? serviceUrl : "https://faceapi.vendor.example", configuration, networkInterceptorRef)
                .execute(matchFacesRequest, configuration, matchFaceCallback::onFaceMatched);
    }

    private FaceSDK() {
    }

    /**
     * Returns the singleton instance of the FaceSDK.
     * 
     * @return the singleton FaceSDK instance
     */
    public static FaceSDK Instance() {
        if (instance == null) {
            instance = new FaceSDK();
        }
        return instance;
    }

    /**
     * Deinitializes the FaceSDK.
     * 
     * @return true if deinitialization was successful, false otherwise
     * @deprecated Use {@link #deinitialize()} instead
     */
    @Deprecated
    public boolean deinit() {
        return deinitialize();
    }

    /**
     * Deinitializes the FaceSDK.
     * 
     * <p>This method should be called when the SDK is no longer needed to free up
     * resources and clear the initialized state.</p>
     * 
     * @return true if deinitialization was successful, false otherwise
     */
    public boolean deinitialize() {
        // Returns false without touching the core when not initialized. State is cleared only if
        // release succeeds, so a failed release leaves the SDK marked initialized and keeps
        // version.
        if (!initialized) {
            return false;
        }
        boolean deinitResult = SdkCore.release();
        if (deinitResult) {
            this.initialized = false;
            this.version = null;
        }
        return deinitResult;
    }

    public Customization getCustomization() {
        if (customization == null) {
            customization = new Customization();
        }
        return customization;
    }

    /**
     * Gets the FaceSDK version string.
     * 
     * @return the version string
     * @deprecated Use {@link #getVersion()} instead to get detailed version information
     */
    @Deprecated
    public String getFaceSdkVersion() {
        // A fixed string that does not depend on initialization, unlike getVersion(), which is
        // null after deinitialize.
        return "6.3.3356";
    }

    public String getServiceUrl() {
        // The default URL is reported as null, so an explicitly set default cannot be told apart
        // from no setting.
        return serviceUrl == null || serviceUrl.equals("https://faceapi.vendor.example") ? null : serviceUrl;
    }

    /**
     * Gets detailed FaceSDK version information.
     * 
     * @return FaceSDKVersion object containing version details, or null after deinitialization
     */
    public FaceSDKVersion getVersion() {
        return this.version;
    }

    @Deprecated
    public void init(Context context, FaceInitializationCompletion faceInitializationCompletion) {
        initialize(context, faceInitializationCompletion);
    }

    /**
     * Checks if the FaceSDK is initialized.
     * 
     * @return true if the SDK is initialized, false otherwise
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Enables or disables log output.
     * 
     * @param isEnableLog true to enable log output, false to disable
     */
    public void setLogs(boolean isEnableLog) {
        // Instance() returns this same singleton, so this sets the shared logger.
        Instance().LOG.isEnableLog = isEnableLog;
    }

    /**
     * Sets the folder path for log files.
     * 
     * @param logsFolder the path to the logs folder
     */
    public void setLogsFolder(String logsFolder) {
        this.logsFolder = logsFolder;
    }

    /**
     * Sets the network interceptor listener used for API requests.
     * 
     * @param networkInterceptorListener the network interceptor listener
     */
    public void setNetworkInterceptorListener(NetworkInterceptorListener networkInterceptorListener) {
        // A null listener is still wrapped, which leaves a reference that yields null.
        this.networkInterceptorRef = new WeakReference<>(networkInterceptorListener);
    }

    /**
     * Sets the on-click listener.
     * 
     * @param onClickListener the click listener to set
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sets the status of saving logs to a file.
     * 
     * @param isSaveLog true to enable log saving to file, false to disable
     */
    public void setSaveLogs(boolean isSaveLog) {
        Instance().LOG.isSaveLog = isSaveLog;
    }

    public void setServiceUrl(String url) {
        // A null or non-URL value resets to the default. Exactly one trailing slash is removed,
        // e.g. ".../api/" becomes ".../api" and ".../api//" becomes ".../api/".
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
            serviceUrl = null;
        } else {
            serviceUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    /**
     * Sets the completion listener for video encoding operations.
     * 
     * @param iVideoEncoderCompletion the completion listener to set
     */
    public void setVideoEncoderCompletion(IVideoEncoderCompletion iVideoEncoderCompletion) {
        videoEncoderRef = new WeakReference<>(iVideoEncoderCompletion);
    }

    /**
     * Stops the face capture activity.
     * 
     * <p>This method should be called to programmatically stop and close the face capture activity.</p>
     * 
     * @param context the application context
     */
    public void stopFaceCaptureActivity(Context context) {
        // Callbacks are cleared only after stopCapture returns.
        stopCapture(context);
        this.faceCaptureCallback = null;
        this.faceCaptureNotificationCallback = null;
    }

    /**
     * Stops liveness processing.
     * 
     * <p>This method should be called to programmatically stop and close the liveness detection activity.</p>
     * 
     * @param context the application context
     */
    public void stopLivenessProcessing(Context context) {
        stopCapture(context);
        this.livenessCallback = null;
        this.livenessNotificationCallback = null;
        // Stopping liveness also clears the face capture notification callback.
        this.faceCaptureNotificationCallback = null;
    }
}
