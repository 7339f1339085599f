/*
 * Readers use opt getters, so absent keys fall back to defaults instead of throwing; the one
 * exception is a detection's faces array.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import android.graphics.*
import com.ralnevio.facesdk.api.ImageDecoder
import com.ralnevio.facesdk.enums.ImageType
import com.ralnevio.facesdk.model.MatchFacesImage
import com.ralnevio.facesdk.model.results.matchfaces.*
import com.ralnevio.facesdk.model.results.person.SearchPersonImage
import org.json.JSONObject

// Converters between the face SDK's types and the JSON that crosses the Flutter channel; images travel as Base64.

fun generatePoint(input: Point): JSONObject = JSONObject().put("x", input.x).put("y", input.y)

fun pointFromJSON(input: JSONObject) = Point(input.optInt("x"), input.optInt("y"))

fun generateSearchPersonImage(input: SearchPersonImage): JSONObject = JSONObject().put("id", input.id).put("url", input.url)

fun searchPersonImageFromJSON(input: JSONObject) = SearchPersonImage(input.optString("id"), input.optString("url"))

/**
 * imageType falls back to PRINTED for a missing key or null input; an unknown name makes valueOf
 * throw IllegalArgumentException. With null input the bitmap is null.
 */
fun matchFacesImageFromJSON(input: JSONObject?) = MatchFacesImage(
    ImageType.valueOf(input?.optString("imageType", "PRINTED") ?: "PRINTED"),
    input?.optString("image")?.let { ImageDecoder.decode(it) })

/**
 * Null input yields a null Rect; missing edges read as 0.
 */
private fun rectFromJSON(input: JSONObject?) =
    input?.run { Rect(optInt("left"), optInt("top"), optInt("right"), optInt("bottom")) }

fun matchFacesDetectionFaceFromJSON(input: JSONObject?) =
    MatchFacesDetectionFace(input?.optInt("faceIndex") ?: 0, rectFromJSON(input?.optJSONObject("rect")))

/**
 * Builds the face list in array order; a missing faces key throws JSONException, unlike the
 * optional fields.
 */
fun matchFacesDetectionFromJSON(input: JSONObject) = MatchFacesDetection(input.optInt("imageIndex"),
    input.getJSONArray("faces").let { faces -> List(faces.length()) { matchFacesDetectionFaceFromJSON(faces.getJSONObject(it)) } })

/**
 * A missing similarity becomes NaN through optDouble.
 */
fun comparedFacesPairFromJSON(input: JSONObject) = MatchFacesComparedFacesPair(
    input.optInt("firstImageIndex"), input.optInt("secondImageIndex"), input.optDouble("similarity"))
