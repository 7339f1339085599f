package com.priberio

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sends one call over the plugin's channel and, unless told not to wait, returns its reply as the Flutter engine would. */
fun send(messenger: BinaryMessenger, method: String, args: Map<String, Any> = emptyMap(), wait: Boolean = true): Any? {
    var reply: Any? = "no reply"
    var done = false
    messenger.send("face_recognition", MethodCall(method, args), object : MethodChannel.Result {
        override fun success(result: Any?) { reply = result; done = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode; done = true }
        override fun notImplemented() { reply = "notImplemented"; done = true }
    })
    if (wait) Faces.await { done }
    return reply
}

/**
 * The engine's part: attaches the plugin to the Robolectric application, then sends the calls of
 * the system property "calls", e.g. "addFace:a.png:Alice recognizeFace:b.png:ubiHrm checkFace:c.png".
 */
@RunWith(RobolectricTestRunner::class)
class PluginExample {
    @Test
    fun run() {
        val messenger = BinaryMessenger()
        FaceRecognitionPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))
        for (call in System.getProperty("calls", "getPlatformVersion").split(' ').filter { it.isNotEmpty() }) {
            val p = call.split(':') + listOf("", "")
            val reply = send(messenger, p[0], mapOf("imagePath" to p[1], "name" to p[2], "appName" to p[2]))
            println("$call -> $reply")
        }
    }
}
