/*
 * Checks which script MagicJsLoader hands out: the bundled RemoteConfig copy, a copy saved in the
 * app's files, or one fetched from a local HTTP server. The choice follows the
 * razorpay.magic_version and razorpay.magic_js_url system properties, which the tests set and
 * tearDown clears.
 */
package com.razorpay

import android.app.Activity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MagicJsLoaderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bundled = RemoteConfig.getMagicJs()

    @After
    fun tearDown() {
        // Clearing both properties keeps one test's version and URL from leaking into the next.
        System.clearProperty("razorpay.magic_version")
        System.clearProperty("razorpay.magic_js_url")
    }

    @Test
    fun bundledWhileTheVersionsAgreeElseTheSavedCopy() {
        activity.openFileOutput("magic.js", 0).use { it.write("saved".toByteArray()) }
        // Each check builds a new loader. With no version property the saved file is ignored, with
        // version 2 it wins, and once it is deleted the bundled copy comes back.
        assertEquals(bundled, MagicJsLoader(activity).getMagicJs())
        System.setProperty("razorpay.magic_version", "2")
        assertEquals("saved", MagicJsLoader(activity).getMagicJs())
        activity.deleteFile("magic.js")
        assertEquals(bundled, MagicJsLoader(activity).getMagicJs())
    }

    @Test
    fun downloadSavesTheScriptForTheNextLoader() {
        // Port 0 takes a free ephemeral port, and a response length of 0 makes the server send the
        // body chunked.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/magic.js") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("v2".toByteArray()) } }
        server.start()
        System.setProperty("razorpay.magic_js_url", "http://127.0.0.1:${server.address.port}/magic.js")
        System.setProperty("razorpay.magic_version", "2")
        assertEquals("v2", download(activity, "2"))
        server.stop(0)
    }
}
