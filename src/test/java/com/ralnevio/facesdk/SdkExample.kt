/*
 * Drives FaceSDK end to end under Robolectric against the service named by serviceUrl. It detects
 * faces in the first picture, matches all pictures pairwise, then plays the capture and liveness
 * screens with synthetic camera frames. playCamera stands in for the user by opening the screen
 * the SDK just requested and feeding preview frames to its camera, so it must follow the SDK call
 * that requested that screen. Results are printed, never asserted.
 */
package com.ralnevio.facesdk

import android.Manifest
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Looper
import com.priberio.Faces
import com.ralnevio.facesdk.api.*
import com.ralnevio.facesdk.detection.request.DetectFacesRequest
import com.ralnevio.facesdk.detection.response.DetectFacesResponse
import com.ralnevio.facesdk.enums.ImageType
import com.ralnevio.facesdk.model.MatchFacesImage
import com.ralnevio.facesdk.model.results.*
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse
import com.ralnevio.facesdk.request.MatchFacesRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Opens the screen FaceSDK asked for and plays the camera: each frame, then a second's wait. */
fun <T : BaseCaptureActivity> playCamera(type: Class<T>, vararg frames: ByteArray): T {
    // nextStartedActivity takes and removes the most recently started intent, so this opens the
    // screen that the preceding SDK call asked for; setup() then runs it through create, start and
    // resume.
    val activity = Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    val fragment = activity.supportFragmentManager.findFragmentById(R.id.uiCustomLayout)
    // The camera sits in a private field of the fragment, so it is read by reflection to reach its
    // shadow and push frames into it.
    val camera = CaptureFragment::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(fragment) as Camera?
    for (frame in frames) {
        shadowOf(camera).invokePreviewCallback(frame)
        // Advancing the main looper by a simulated second lets work posted or delayed after each
        // frame run before the next frame arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    return activity
}

/** The frame with every pixel a little brighter, as a live face differs from frame to frame. */
fun brighter(frame: ByteArray) = frame.copyOf().also { for (i in 0 until 640 * 480) it[i] = minOf(255, (it[i].toInt() and 255) + 3).toByte() }

/**
 * Runs the SDK against a running face service (-DserviceUrl) on the pictures of -Dimages: detects
 * the faces of the first, matches them all, then captures a face and runs liveness on the first.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = FaceSDK.Instance()
        // Paths are split on single spaces with empty pieces dropped, so with no images property
        // the list is empty and pictures[0] below throws.
        val pictures = System.getProperty("images", "").split(' ').filter { it.isNotEmpty() }.map { BitmapFactory.decodeFile(it) }
        sdk.initialize(app) { ok, e -> println("initialize: $ok $e") }
        sdk.setServiceUrl(System.getProperty("serviceUrl"))
        val detected = Faces.reply<DetectFacesResponse> { sdk.detectFaces(DetectFacesRequest(ImageDecoder.encode(pictures[0]), "match", null), it) }
        println("detectFaces: ${detected.faces} ${detected.exception}")
        val matched = Faces.reply<MatchFacesResponse> { sdk.matchFaces(app, MatchFacesRequest(pictures.map { p -> MatchFacesImage(ImageType.PRINTED, p) }), it) }
        matched.results?.forEach { println("matchFaces: images ${it.firstImageIndex} and ${it.secondImageIndex}: ${it.similarity}") }
        println("matchFaces: faces per image ${matched.detections?.map { it.faces.size }} ${matched.exception}")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val frame = Faces.nv21(pictures[0])
        val captured = Faces.reply<FaceCaptureResponse> {
            sdk.presentFaceCaptureActivity(app, it)
            playCamera(FaceCaptureActivity::class.java, frame, frame, frame)
        }
        println("capture: ${captured.image?.bitmap?.width}x${captured.image?.bitmap?.height} ${captured.image?.imageType} ${captured.exception}")
        sdk.setVideoEncoderCompletion { id, video -> println("video of session $id: $video, ${video.length()} bytes") }
        val live = Faces.reply<LivenessResponse> {
            sdk.startLiveness(app, it) { status -> println("liveness status: $status") }
            // The brightened middle frame makes the liveness frames differ, unlike the three
            // identical capture frames.
            playCamera(LivenessCaptureActivity::class.java, frame, brighter(frame), frame)
        }
        println("liveness: ${live.liveness} ${live.bitmap?.width}x${live.bitmap?.height} ${live.exception}")
    }
}
