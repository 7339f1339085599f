/*
 * Delegation by function reference makes this object callable; each call forwards its JSONObject
 * to matchFacesDetectionFromJSON.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetection
import org.json.JSONObject

private object MatchFacesResponseDetectionRef : (JSONObject) -> MatchFacesDetection by ::matchFacesDetectionFromJSON
