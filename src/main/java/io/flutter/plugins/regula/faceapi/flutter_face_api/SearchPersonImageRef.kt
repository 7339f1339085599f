/*
 * Private singleton whose invoke delegates to searchPersonImageFromJSON, turning a non-null
 * JSONObject into SearchPersonImage.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.results.person.SearchPersonImage
import org.json.JSONObject

private object SearchPersonImageRef : (JSONObject) -> SearchPersonImage by ::searchPersonImageFromJSON
