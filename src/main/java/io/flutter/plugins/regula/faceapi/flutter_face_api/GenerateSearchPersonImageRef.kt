/*
 * Private singleton whose invoke forwards each SearchPersonImage to generateSearchPersonImage,
 * returning its JSONObject.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import com.ralnevio.facesdk.model.results.person.SearchPersonImage
import org.json.JSONObject

private object GenerateSearchPersonImageRef : (SearchPersonImage) -> JSONObject by ::generateSearchPersonImage
