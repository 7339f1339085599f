/*
 * Talks to the face service through three calls: detect, match and liveness. Each builds a JSON
 * body and hands it to post. post adds the last known location, sends the body to the path under
 * url/api on a new thread, and delivers the parsed reply or the exception on the main thread.
 * Detect and match turn a failure into API_CALL_FAILED, while liveness passes the exception on.
 * Both create overloads build the same client.
 */
package com.ralnevio.facesdk.api

import android.graphics.Rect
import android.os.*
import android.util.Base64
import com.ralnevio.common.utils.DeviceMetadataUtil
import com.ralnevio.facesdk.callback.*
import com.ralnevio.facesdk.configuration.MatchFacesConfiguration
import com.ralnevio.facesdk.detection.request.DetectFacesRequest
import com.ralnevio.facesdk.detection.response.DetectFacesResponse
import com.ralnevio.facesdk.enums.*
import com.ralnevio.facesdk.exception.*
import com.ralnevio.facesdk.listener.NetworkInterceptorListener
import com.ralnevio.facesdk.model.results.matchfaces.*
import com.ralnevio.facesdk.request.MatchFacesRequest
import org.json.*
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.function.BiConsumer

/** Client of the face service: posts each request as JSON on a background thread and answers on the main thread. */
class RequestFactory private constructor(private val url: String, private val interceptor: WeakReference<NetworkInterceptorListener>?) {
    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun create(url: String, interceptor: WeakReference<NetworkInterceptorListener>?, configuration: MatchFacesConfiguration?) = RequestFactory(url, interceptor)

        @JvmStatic
        fun create(url: String, configuration: MatchFacesConfiguration?, interceptor: WeakReference<NetworkInterceptorListener>?) = RequestFactory(url, interceptor)

        /**
         * Reads a four-number JSON array into a Rect, taken as left, top, right and bottom.
         */
        private fun rect(a: JSONArray) = Rect(a.getInt(0), a.getInt(1), a.getInt(2), a.getInt(3))

        /**
         * Builds a list by calling f with the array and each index.
         */
        private fun <T> JSONArray.map(f: (JSONArray, Int) -> T) = List(length()) { f(this, it) }
    }

    fun execute(request: DetectFacesRequest, completion: DetectFacesCompletion) = post("detect", JSONObject()
        .put("image", request.base64Image).put("scenario", request.scenario).put("configuration", request.configuration)) { json, e ->
        val response = DetectFacesResponse.Builder()
        // json is null exactly when the request failed, and then e holds the cause.
        if (json == null) response.withException(DetectFacesErrorException(DetectFacesErrorCode.API_CALL_FAILED, e?.message))
        else response.withFaces(json.getJSONArray("faces").map { a, i -> rect(a.getJSONArray(i)) })
        completion.onDetectFacesCompleted(response.build())
    }

    fun execute(request: MatchFacesRequest, configuration: MatchFacesConfiguration?, callback: MatchFaceCallback) {
        // Each image goes as a Base64 JPEG together with its type.
        val images = JSONArray(request.images.map { JSONObject().put("image", ImageDecoder.encode(it.bitmap)).put("imageType", it.imageType) })
        post("match", JSONObject().put("images", images).put("processingMode", configuration?.processingMode)) { json, e ->
            val response = MatchFacesResponseBuilder()
            // On success, results give each compared pair with its similarity, and detections
            // give, for each position in the array, the face rects numbered in their order.
            if (json == null) response.withException(MatchFacesException(MatchFacesErrorCode.API_CALL_FAILED, UnderlineException(e?.message)))
            else response.withResults(json.getJSONArray("results").map { a, i ->
                a.getJSONObject(i).run { MatchFacesComparedFacesPair(getInt("first"), getInt("second"), getDouble("similarity")) }
            }).withDetections(json.getJSONArray("detections").map { a, i ->
                MatchFacesDetection(i, a.getJSONArray(i).map { faces, j -> MatchFacesDetectionFace(j, rect(faces.getJSONArray(j))) })
            })
            callback.onFaceMatched(response.build())
        }
    }

    /** Sends a liveness session's frames (JPEG) and hands on the service's verdict. */
    fun execute(sessionId: String, frames: List<ByteArray>, done: BiConsumer<LivenessStatus?, Exception?>) =
        post("liveness", JSONObject().put("sessionId", sessionId)
            .put("frames", JSONArray(frames.map { Base64.encodeToString(it, Base64.NO_WRAP) }))) { json, e ->
            done.accept(json?.let { LivenessStatus.valueOf(it.getString("liveness")) }, e)
        }

    private fun post(path: String, body: JSONObject, done: (JSONObject?, Exception?) -> Unit) {
        // The location goes into every request body whenever DeviceMetadataUtil holds one.
        DeviceMetadataUtil.location?.let { body.put("metadata", JSONObject().put("latitude", it.latitude).put("longitude", it.longitude)) }
        Thread {
            // The block yields either the parsed JSON or an exception, so one value carries both
            // outcomes.
            val reply = try {
                val connection = URL("$url/api/$path").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // The interceptor can adjust the connection before the body is written.
                interceptor?.get()?.onPrepareRequest(connection)
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // Any status other than 200 reads the error stream and becomes an IOException with
                // the code and body text.
                val ok = connection.responseCode == 200
                val text = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
                if (ok) JSONObject(text) else IOException("${connection.responseCode} $text")
            } catch (e: Exception) {
                e
            }
            // Exactly one of the two arguments is non-null.
            main.post { done(reply as? JSONObject, reply as? Exception) }
        }.start()
    }
}
