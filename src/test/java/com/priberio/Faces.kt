package com.priberio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test pictures drawn in code: skin-coloured ovals with each person's own features on a plain background. */
object Faces {
    // eye spacing, eye height, eye radius, mouth width, mouth height (fractions of the face radius)
    private val people = arrayOf(
        floatArrayOf(.45f, .25f, .12f, .9f, .45f), floatArrayOf(.25f, .45f, .2f, .3f, .25f),
        floatArrayOf(.6f, .05f, .08f, .5f, .6f))

    fun draw(person: Int, r: Float, vararg centres: Float, w: Int = 240, h: Int = 240): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(60, 90, 160))
        val paint = Paint()
        val f = people[person]
        for (i in centres.indices step 2) {
            val x = centres[i] * w
            val y = centres[i + 1] * h
            paint.color = Color.rgb(224, 172, 140)
            canvas.drawOval(x - r, y - r * 1.25f, x + r, y + r * 1.25f, paint)
            paint.color = Color.BLACK
            canvas.drawCircle(x - f[0] * r, y - f[1] * r, f[2] * r, paint)
            canvas.drawCircle(x + f[0] * r, y - f[1] * r, f[2] * r, paint)
            paint.color = Color.rgb(120, 20, 30)
            canvas.drawRect(x - f[3] * r / 2, y + f[4] * r, x + f[3] * r / 2, y + f[4] * r + .15f * r, paint)
        }
        return bitmap
    }

    fun save(name: String, bitmap: Bitmap): String {
        val file = File("target/faces/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The picture as a camera preview frame (NV21). */
    fun nv21(picture: Bitmap, w: Int = 640, h: Int = 480): ByteArray {
        val b = Bitmap.createScaledBitmap(picture, w, h, true)
        val px = IntArray(w * h).also { b.getPixels(it, 0, w, 0, 0, w, h) }
        val out = ByteArray(w * h * 3 / 2)
        for (y in 0 until h) for (x in 0 until w) {
            val c = px[y * w + x]
            val r = c shr 16 and 255
            val g = c shr 8 and 255
            val bl = c and 255
            out[y * w + x] = ((66 * r + 129 * g + 25 * bl + 128 shr 8) + 16).toByte()
            if (y % 2 == 0 && x % 2 == 0) {
                val i = w * h + y / 2 * w + x
                out[i] = ((112 * r - 94 * g - 18 * bl + 128 shr 8) + 128).toByte()
                out[i + 1] = ((-38 * r - 74 * g + 112 * bl + 128 shr 8) + 128).toByte()
            }
        }
        return out
    }

    /** Runs the main looper until done() holds, for at most ten seconds. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Starts a call with a callback and returns what the callback gets. */
    fun <T> reply(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        await { result != null }
        return result!!
    }
}
