/*
 * Round-trips a Point and a SearchPersonImage through the plugin's JSON generators and parsers,
 * and parses a match detection from literal JSON. Robolectric supplies working Android Point, Rect
 * and org.json classes.
 */
package io.flutter.plugins.regula.faceapi.flutter_face_api

import android.graphics.Point
import android.graphics.Rect
import com.ralnevio.facesdk.model.results.person.SearchPersonImage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSONConstructorTest {
    @Test
    fun convertsBothWays() {
        assertEquals(Point(3, 4), pointFromJSON(generatePoint(Point(3, 4))))
        val image = searchPersonImageFromJSON(generateSearchPersonImage(SearchPersonImage("7", "http://host/7.jpg")))
        assertEquals(listOf("7", "http://host/7.jpg"), listOf(image.id, image.url))
        // The rect's left, top, right and bottom become Rect(1, 2, 3, 4); comparing lists checks
        // several fields in one assert.
        val detection = matchFacesDetectionFromJSON(JSONObject("""{"imageIndex": 1, "faces": [{"faceIndex": 2, "rect": {"left": 1, "top": 2, "right": 3, "bottom": 4}}]}"""))
        assertEquals(listOf(1, 2, Rect(1, 2, 3, 4)), listOf(detection.imageIndex, detection.faces[0].faceIndex, detection.faces[0].rect))
    }
}
