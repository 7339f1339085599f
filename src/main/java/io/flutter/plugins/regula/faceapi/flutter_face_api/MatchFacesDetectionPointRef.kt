/*
 * Function object forwarding each JSONObject to pointFromJSON, yielding a Point.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import android.graphics.Point
import org.json.JSONObject

private object MatchFacesDetectionPointRef : (JSONObject) -> Point by ::pointFromJSON
