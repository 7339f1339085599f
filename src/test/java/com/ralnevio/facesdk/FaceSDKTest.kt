/*
 * Robolectric tests of the face SDK against a local FaceService, started on a free port for each
 * test and stopped afterwards. setUp resets the singleton, initialises without a licence, points
 * the SDK at the local server and grants camera permission, so every test starts from the same
 * state. Callbacks are awaited through Faces.reply, which idles the main looper until an answer
 * arrives. Faces are supplied as Base64 strings, as bitmaps, or as NV21 frames passed to
 * playCamera. The tests cover initialisation, settings and logs, detection, matching, capture,
 * liveness and closing the screens.
 */
package com.ralnevio.facesdk

import android.Manifest
import android.os.Looper
import android.view.View
import com.priberio.Faces
import com.ralnevio.facesdk.api.ImageDecoder
import com.ralnevio.facesdk.callback.FaceCaptureCallback
import com.ralnevio.facesdk.configuration.*
import com.ralnevio.facesdk.detection.request.DetectFacesRequest
import com.ralnevio.facesdk.detection.response.*
import com.ralnevio.facesdk.enums.*
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode.*
import com.ralnevio.facesdk.exception.InitException
import com.ralnevio.facesdk.listener.*
import com.ralnevio.facesdk.model.MatchFacesImage
import com.ralnevio.facesdk.model.results.*
import com.ralnevio.facesdk.model.results.matchfaces.*
import com.ralnevio.facesdk.request.MatchFacesRequest
import faceservice.FaceService
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FaceSDKTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port; setUp reads it back from server.address.
     */
    private val server = FaceService.start(0)
    /**
     * One NV21 frame of person 0, reused wherever a still face is fed to the camera.
     */
    private val frame = Faces.nv21(Faces.draw(0, 50f, .5f, .5f))
    private val seen = mutableListOf<String>()
    /**
     * Records the path of each request the SDK prepares, to check which endpoint was called.
     */
    private val interceptor = NetworkInterceptorListener { seen.add(it.url.path) }
    private var video: File? = null
    /**
     * Keeps the video the SDK reports; the liveness test waits for it.
     */
    private val encoder = IVideoEncoderCompletion { _, file -> video = file }
    private lateinit var sdk: FaceSDK

    @Before
    fun setUp() {
        // Clearing the singleton first keeps an earlier test's state, such as a deinitialised SDK,
        // from leaking into this one.
        FaceSDK.instance = null
        sdk = FaceSDK.Instance()
        // Initialises with no configuration; the first test expects this to leave the SDK
        // initialised.
        sdk.initialize(app, null)
        sdk.setServiceUrl("http://127.0.0.1:${server.address.port}/")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * Stopping with no delay frees the server before the next test starts its own.
     */
    @After
    fun tearDown() = server.stop(0)

    @Test
    fun initializeRefusesAnUnverifiableLicenceAndDeinitializes() {
        assertTrue(sdk.isInitialized)
        assertEquals(sdk.faceSdkVersion, sdk.getVersion().api)
        var error: InitException? = null
        // A one-byte licence fails, so the callback gets ok=false and INIT_FAILED.
        sdk.initialize(app, InitializationConfiguration(byteArrayOf(1))) { ok, e -> if (!ok) error = e }
        assertEquals(InitErrorCode.INIT_FAILED, error?.errorCode)
        // A configuration holding a null licence gives LICENSE_IS_NULL.
        sdk.initialize(app, InitializationConfiguration(null)) { _, e -> error = e }
        assertEquals(InitErrorCode.LICENSE_IS_NULL, error?.errorCode)
        // The first deinitialize returns true and clears the version; the deinit call after it
        // returns false.
        assertTrue(sdk.deinitialize())
        assertNull(sdk.getVersion())
        assertFalse(sdk.deinit())
    }

    @Test
    fun settingsAndLogs() {
        // The trailing slash given in setUp is gone when the URL is read back.
        assertEquals("http://127.0.0.1:${server.address.port}", sdk.getServiceUrl())
        // Neither this unparseable string nor the https address below is kept; getServiceUrl
        // answers null after each.
        sdk.setServiceUrl("not a url")
        assertNull(sdk.getServiceUrl())
        sdk.setServiceUrl("https://faceapi.vendor.example")
        assertNull(sdk.getServiceUrl())
        val folder = Files.createTempDirectory("logs").toFile()
        sdk.setLogsFolder(folder.path)
        sdk.setLogs(true)
        // With logs on but saving off, this message goes only to logcat, so only the line logged
        // after setSaveLogs(true) may appear in facesdk.log.
        sdk.LOG.d("kept in logcat only")
        sdk.setSaveLogs(true)
        sdk.LOG.d("saved")
        // The last space-separated word of each saved line is its message, so any prefix fields
        // are ignored.
        assertEquals(listOf("saved"), File(folder, "facesdk.log").readLines().map { it.substringAfterLast(' ') })
    }

    @Test
    fun detectFacesFindsEachFaceOrAnswersItsError() {
        sdk.setNetworkInterceptorListener(interceptor)
        // Two faces of person 1 side by side, sent as Base64 with the "match" scenario.
        val two = ImageDecoder.encode(Faces.draw(1, 30f, .25f, .5f, .75f, .5f))
        assertEquals(2, Faces.reply<DetectFacesResponse> { sdk.detectFaces(DetectFacesRequest(two, "match", null), it) }.faces.size)
        // Exactly one request, to /api/detect, reached the interceptor.
        assertEquals(listOf("/api/detect"), seen)
        // A null request, a null image, and a null scenario with no configuration each end in
        // REQUEST_FAILED.
        for (request in listOf(null, DetectFacesRequest(null, "match", null), DetectFacesRequest(two, null, null)))
            assertEquals(DetectFacesErrorCode.REQUEST_FAILED, Faces.reply<DetectFacesResponse> { sdk.detectFaces(request, it) }.exception.errorCode)
    }

    @Test
    fun matchFacesScoresTheSamePersonAboveAnother() {
        // Images 0 and 1 show the same person at different sizes and canvas shapes; image 2 shows
        // another person.
        val images = listOf(Faces.draw(0, 50f, .5f, .5f), Faces.draw(0, 62f, .52f, .48f, w = 300, h = 260), Faces.draw(1, 50f, .5f, .5f))
        val response = Faces.reply<MatchFacesResponse> { sdk.matchFaces(app, MatchFacesRequest(images.map { i -> MatchFacesImage(ImageType.PRINTED, i) }), it) }
        val similarity = response.results.associate { (it.firstImageIndex to it.secondImageIndex) to it.similarity }
        // The same-person pair (0,1) must beat the different-person pair (0,2) by more than 0.2.
        assertTrue(similarity[0 to 1]!! > similarity[0 to 2]!! + 0.2)
        assertEquals(listOf(1, 1, 1), response.detections.map { it.faces.size })
        // The overload without a context, given an empty list, ends in API_CALL_FAILED.
        assertEquals(MatchFacesErrorCode.API_CALL_FAILED, Faces.reply<MatchFacesResponse> { sdk.matchFaces(MatchFacesRequest(emptyList()), it) }.exception.errorCode)
        // Passing a null context instead gives CONTEXT_IS_NULL.
        assertEquals(MatchFacesErrorCode.CONTEXT_IS_NULL, Faces.reply<MatchFacesResponse> { sdk.matchFaces(null, MatchFacesRequest(emptyList()), it) }.exception.errorCode)
    }

    @Test
    fun captureDeliversTheFaceHeldStill() {
        val response = Faces.reply<FaceCaptureResponse> {
            sdk.presentFaceCaptureActivity(app, it)
            // Three identical frames of one face are enough for the capture to count it as held
            // still.
            playCamera(FaceCaptureActivity::class.java, frame, frame, frame)
        }
        assertEquals(ImageType.LIVE, response.image.imageType)
        // 640 is the width of the NV21 frames from Faces.nv21.
        assertEquals(640, response.image.bitmap.width)
        // Detection has stopped once the capture has answered.
        assertFalse(sdk.isDetecting)
    }

    @Test
    fun captureEndsWithItsErrorCodes() {
        val codes = mutableListOf<Any?>()
        val record = FaceCaptureCallback { codes.add(it.exception?.errorCode) }
        sdk.presentFaceCaptureActivity(app, record)
        // A second start while the first is still open answers IN_PROGRESS_ALREADY at once; the
        // back press then cancels the first.
        sdk.presentFaceCaptureActivity(app, record)
        playCamera(FaceCaptureActivity::class.java).onBackPressed()
        // A two-second timeout with no frames fed; idling the looper for those two seconds ends
        // the capture with TIMEOUT.
        sdk.presentFaceCaptureActivity(app, FaceCaptureConfiguration.Builder().setTimeout(2f).build(), record)
        playCamera(FaceCaptureActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // With camera permission denied, the next screen ends with CAMERA_NO_PERMISSION.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        sdk.presentFaceCaptureActivity(app, record)
        playCamera(FaceCaptureActivity::class.java)
        // After deinitialize, the next start answers NOT_INITIALIZED.
        sdk.deinitialize()
        sdk.presentFaceCaptureActivity(app, record)
        // Codes arrive in the order the attempts ended, with the duplicate start first.
        assertEquals(listOf(IN_PROGRESS_ALREADY, CANCEL, TIMEOUT, CAMERA_NO_PERMISSION, NOT_INITIALIZED), codes)
    }

    @Test
    fun livenessSendsTheSessionAndRecordsIt() {
        val statuses = mutableListOf<LivenessProcessStatus>()
        sdk.setVideoEncoderCompletion(encoder)
        val live = Faces.reply<LivenessResponse> {
            sdk.startLiveness(app, it) { status -> statuses.add(status) }
            // The middle frame is brightened; the second run below feeds three equal frames and
            // answers UNKNOWN instead of PASSED.
            playCamera(LivenessCaptureActivity::class.java, frame, brighter(frame), frame)
        }
        assertEquals(LivenessStatus.PASSED, live.liveness)
        assertEquals(640, live.bitmap.width)
        // One START notification, then one PROCESSING notification.
        assertEquals(listOf(LivenessProcessStatus.START, LivenessProcessStatus.PROCESSING), statuses)
        // The video may arrive after the response, so the test waits for the encoder callback.
        Faces.await { video != null }
        assertTrue(video!!.length() > 0)
        val photo = Faces.reply<LivenessResponse> {
            sdk.startLiveness(app, it)
            playCamera(LivenessCaptureActivity::class.java, frame, frame, frame)
        }
        assertEquals(LivenessStatus.UNKNOWN, photo.liveness)
    }

    @Test
    fun closeButtonAndStopEndTheScreens() {
        var clicked = false
        sdk.setOnClickListener { clicked = true }
        val cancelled = Faces.reply<LivenessResponse> {
            sdk.startLiveness(app, it)
            // Clicking closeButton ends liveness with CANCEL and also calls the listener given to
            // setOnClickListener.
            playCamera(LivenessCaptureActivity::class.java).findViewById<View>(R.id.closeButton)!!.performClick()
        }
        assertEquals(LivenessErrorCode.CANCEL, cancelled.exception.errorCode)
        assertTrue(clicked)
        sdk.presentFaceCaptureActivity(app) { }
        val screen = playCamera(FaceCaptureActivity::class.java)
        // stopFaceCaptureActivity finishes the open screen and stops detection.
        sdk.stopFaceCaptureActivity(app)
        assertTrue(screen.isFinishing)
        assertFalse(sdk.isDetecting)
    }
}
