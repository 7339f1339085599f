/*
 * Callable private object; invoking it returns the Point that pointFromJSON builds from the
 * JSONObject.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import android.graphics.Point
import org.json.JSONObject

private object SearchPersonDetectionPointRef : (JSONObject) -> Point by ::pointFromJSON
