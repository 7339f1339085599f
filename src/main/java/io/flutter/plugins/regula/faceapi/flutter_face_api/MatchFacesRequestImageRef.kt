/*
 * Private function singleton handing a possibly null JSONObject to matchFacesImageFromJSON for a
 * MatchFacesImage.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.MatchFacesImage
import org.json.JSONObject

private object MatchFacesRequestImageRef : (JSONObject?) -> MatchFacesImage by ::matchFacesImageFromJSON
