/*
 * Private singleton typed as a function; invoking it passes a nullable JSONObject to
 * matchFacesDetectionFaceFromJSON.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetectionFace
import org.json.JSONObject

private object MatchFacesDetectionFaceRef : (JSONObject?) -> MatchFacesDetectionFace by ::matchFacesDetectionFaceFromJSON
