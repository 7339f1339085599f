/*
 * Robolectric tests that drive the face-recognition Flutter plugin over its method channel, using
 * drawn faces saved as PNG files. Before each test a plugin is attached to the test's messenger.
 * The tests then send addFace, checkFace, recognizeFace and clearRegisteredUser and check the
 * replies: 1 for an accepted face, 2 for a picture with two faces, 3 for a small face near a
 * corner, and 0 for a missing file. recognizeFace gives a name, "Unknown", or the same codes as
 * strings. Repository.registeredFaces shows what was saved.
 */
package com.priberio

import com.mohit.faceRecognition.data.Repository
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FaceRecognitionPluginTest {
    private val messenger = BinaryMessenger()
    private val alice = Faces.save("alice", Faces.draw(0, 50f, .5f, .5f))
    private val bob = Faces.save("bob", Faces.draw(1, 50f, .5f, .5f))
    /**
     * The same person drawn larger, slightly off-centre, on a 300×260 canvas, so recognition has
     * to cope with changes of scale and position.
     */
    private val alice2 = Faces.save("alice2", Faces.draw(0, 62f, .52f, .48f, w = 300, h = 260))
    private val bob2 = Faces.save("bob2", Faces.draw(1, 40f, .48f, .5f))
    private val stranger = Faces.save("stranger", Faces.draw(2, 50f, .5f, .5f))
    /**
     * Two faces of the same person side by side in one picture.
     */
    private val two = Faces.save("two", Faces.draw(0, 30f, .25f, .5f, .75f, .5f))
    /**
     * A single small face near the top-left corner.
     */
    private val aside = Faces.save("aside", Faces.draw(0, 30f, .2f, .2f))

    private fun attach() = FaceRecognitionPlugin().onAttachedToEngine(
        FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))

    /**
     * Sends one string as both name and appName, so the same argument serves as addFace's name and
     * recognizeFace's app name.
     */
    private fun call(method: String, path: String, name: String = "") =
        send(messenger, method, mapOf("imagePath" to path, "name" to name, "appName" to name))

    @Before
    fun setUp() = attach()

    @Test
    fun platformVersionAndUnknownMethod() {
        assertEquals("Android 15", send(messenger, "getPlatformVersion"))
        // A method the plugin does not handle reaches notImplemented.
        assertEquals("notImplemented", send(messenger, "deleteFace"))
    }

    @Test
    fun addedFacesAreRecognisedByName() {
        assertEquals(1, call("addFace", alice, "Alice"))
        assertEquals(1, call("addFace", bob, "Bob"))
        // The argument here is the app name; the expected reply is still the name given at
        // addFace.
        assertEquals("Alice", call("recognizeFace", alice2, "ubiHrm"))
        assertEquals("Bob", call("recognizeFace", bob2, "ubiSales"))
        assertEquals("Unknown", call("recognizeFace", stranger))
    }

    @Test
    fun badPicturesAnswerTheirCodesEverywhere() {
        for (method in listOf("addFace", "checkFace")) {
            assertEquals(2, call(method, two, "X"))
            assertEquals(3, call(method, aside, "X"))
            // A path with no file answers 0 for both methods.
            assertEquals(0, call(method, "/no/such.png", "X"))
        }
        // recognizeFace answers the same codes, as strings.
        assertEquals(listOf("2", "3", "0"), listOf(two, aside, "/no/such.png").map { call("recognizeFace", it) })
        // None of the rejected pictures may have been saved.
        assertEquals(0, Repository.registeredFaces.size)
    }

    @Test
    fun callsSentTogetherKeepTheirArgumentsAndAnUnnamedMatchIsAnswered() {
        // Sent without waiting, so this call is still in flight when the next addFace starts; the
        // checks below confirm each call kept its own image and name.
        send(messenger, "addFace", mapOf("imagePath" to alice, "name" to "Alice"), false)
        assertEquals(1, call("addFace", bob))
        // Waits until both saves have landed before recognising.
        Faces.await { Repository.registeredFaces.size == 2 }
        assertEquals("Alice", call("recognizeFace", alice2))
        // Bob was saved with an empty name, and his match is expected to answer "0".
        assertEquals("0", call("recognizeFace", bob2))
    }

    @Test
    fun checkFaceSavesNothingAndClearKeepsTheSavedFaces() {
        // checkFace accepts the face with 1 but must not register it.
        assertEquals(1, call("checkFace", alice))
        assertEquals(0, Repository.registeredFaces.size)
        call("addFace", alice, "Alice")
        // clearRegisteredUser replies with null, after which alice2 is no longer recognised.
        assertEquals(null, send(messenger, "clearRegisteredUser"))
        assertEquals("Unknown", call("recognizeFace", alice2))
        // Re-attaching makes Alice recognisable again, so clearing did not remove the saved faces.
        attach()
        assertEquals("Alice", call("recognizeFace", alice2))
    }
}
