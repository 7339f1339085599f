/*
 * Private singleton delegating its (Point) -> JSONObject invoke to generatePoint.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import android.graphics.Point
import org.json.JSONObject

private object GeneratePointRef : (Point) -> JSONObject by ::generatePoint
