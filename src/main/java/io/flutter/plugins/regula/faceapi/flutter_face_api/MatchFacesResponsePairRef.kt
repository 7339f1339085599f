/*
 * Private singleton implementing (JSONObject) -> MatchFacesComparedFacesPair by delegating every
 * invoke call to comparedFacesPairFromJSON.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFacesPair
import org.json.JSONObject

private object MatchFacesResponsePairRef : (JSONObject) -> MatchFacesComparedFacesPair by ::comparedFacesPairFromJSON
