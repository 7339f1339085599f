/*
 * Finds, encodes and compares faces for on-device recognition. imageAnalysis decodes a picture
 * file, findFaces flood-fills skin-coloured cells into boxes, and embed turns a single centred box
 * into a 256-value unit vector. recognizeFace then scores that vector with similarity against the
 * registered faces. Registered faces live both in registeredFaces and in faces.txt, one line each,
 * and initialize must run before saveFace because store needs the context.
 */
package com.mohit.faceRecognition.data

import android.content.Context
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** A registered face: the person's name and the normalised 16x16 grey thumbnail of the face. */
data class Face(val name: String, val embedding: FloatArray)

/**
 * Finds faces as connected skin-coloured regions of a picture and compares them by their grey
 * thumbnails. Registered faces are kept in the app's private files.
 */
object Repository {
    /**
     * For embed's mean-centred unit vectors, similarity is a correlation from -1 to 1, so 0.8 asks
     * for close agreement.
     */
    private const val MATCH_THRESHOLD = 0.8f
    private lateinit var context: Context
    private var bundleId = ""
    val registeredFaces = mutableListOf<Face>()
    var isFaceDetected = false
    var isMultipleFace = false
    var isFaceCentered = false

    private fun store() = File(context.filesDir, "faces.txt")

    fun initialize(context: Context) {
        this.context = context
        registeredFaces.clear()
        // Clearing first keeps repeated calls from duplicating faces. A non-empty line without a
        // tab, or with a bad number, throws.
        if (store().exists()) store().readLines().filter { it.isNotEmpty() }.forEach { line ->
            val (name, values) = line.split('\t')
            registeredFaces.add(Face(name, values.split(',').map { it.toFloat() }.toFloatArray()))
        }
    }

    fun setBundleId(id: String) {
        bundleId = id
    }

    fun saveFace(face: Face) {
        registeredFaces.add(face)
        store().appendText(face.name + "\t" + face.embedding.joinToString(",") + "\n")
    }

    suspend fun imageAnalysis(path: String, name: String): Result<Face?> = withContext(Dispatchers.IO) {
        isFaceDetected = false; isMultipleFace = false; isFaceCentered = false
        // An undecodable file yields success(null) with all three flags still false from the line
        // above.
        val bitmap = BitmapFactory.decodeFile(path) ?: return@withContext Result.success(null)
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val faces = findFaces(px, w, h)
        isFaceDetected = faces.isNotEmpty()
        isMultipleFace = faces.size > 1
        val box = faces.singleOrNull() ?: return@withContext Result.success(null)
        // Uses integer thirds: for w = 300 the box's centre column must lie in 100..200, and rows
        // are checked the same way.
        isFaceCentered = (box[0] + box[2]) / 2 in w / 3..w * 2 / 3 && (box[1] + box[3]) / 2 in h / 3..h * 2 / 3
        Result.success(if (isFaceCentered) Face(name, embed(px, w, box)) else null)
    }

    /**
     * Keeps the candidates scoring at least 0.8 and returns the best one's name. On a tie the
     * earlier face wins, and with none left the result is Unknown.
     */
    fun recognizeFace(face: Face, faces: List<Face>): String =
        faces.map { it to similarity(it.embedding, face.embedding) }.filter { it.second >= MATCH_THRESHOLD }
            .maxByOrNull { it.second }?.first?.name ?: "Unknown"

    fun similarity(a: FloatArray, b: FloatArray) = a.indices.sumOf { (a[it] * b[it]).toDouble() }.toFloat()

    /** Boxes (left, top, right, bottom) of the skin-coloured regions of over 2 % of an ARGB picture. */
    fun findFaces(px: IntArray, w: Int, h: Int): List<IntArray> {
        // The step keeps the longer side at most 255 cells: a 1000x800 picture gets s = 7 and a
        // 142x114 grid, with each cell judged by its top-left pixel.
        val s = max(1, max(w, h) / 128)
        val sw = w / s
        val sh = h / s
        val skin = BooleanArray(sw * sh) { isSkin(px[it / sw * s * w + it % sw * s]) }
        val boxes = mutableListOf<IntArray>()
        for (i in skin.indices) if (skin[i]) {
            val stack = ArrayDeque(listOf(i))
            skin[i] = false
            var n = 0
            val box = intArrayOf(sw, sh, 0, 0)
            while (stack.isNotEmpty()) {
                val j = stack.removeLast()
                val x = j % sw
                val y = j / sw
                n++
                box[0] = min(box[0], x); box[1] = min(box[1], y); box[2] = max(box[2], x); box[3] = max(box[3], y)
                // Left and right are blocked at row edges so indices do not wrap into the
                // neighbouring row; up and down fall to the bounds check.
                for (k in intArrayOf(if (x > 0) j - 1 else -1, if (x < sw - 1) j + 1 else -1, j - sw, j + sw))
                    if (k >= 0 && k < skin.size && skin[k]) { skin[k] = false; stack.add(k) }
            }
            // Regions under 1/50 of the grid are dropped: 16188 cells need n >= 324. The box goes
            // back to pixels, with right and bottom exclusive.
            if (n * 50 >= sw * sh) boxes.add(intArrayOf(box[0] * s, box[1] * s, (box[2] + 1) * s, (box[3] + 1) * s))
        }
        return boxes
    }

    private fun isSkin(c: Int): Boolean {
        val r = c shr 16 and 255
        val g = c shr 8 and 255
        val b = c and 255
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - min(g, b) > 15 && abs(r - g) > 15
    }

    fun grey(c: Int) = ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000f

    /** The box cropped to 16x16 grey cells, mean-centred and scaled to unit length. */
    fun embed(px: IntArray, w: Int, box: IntArray): FloatArray {
        val v = FloatArray(256)
        val count = IntArray(256)
        val bw = box[2] - box[0]
        val bh = box[3] - box[1]
        for (y in box[1] until box[3]) for (x in box[0] until box[2]) {
            // With bh = 80, offset 79 gives row 79 * 16 / 80 = 15, so the cell index stays below
            // 256.
            val cell = (y - box[1]) * 16 / bh * 16 + (x - box[0]) * 16 / bw
            v[cell] += grey(px[y * w + x])
            count[cell]++
        }
        for (i in v.indices) v[i] /= max(1, count[i])
        val mean = v.average().toFloat()
        for (i in v.indices) v[i] -= mean
        val norm = sqrt(v.sumOf { (it * it).toDouble() }).toFloat()
        // A flat thumbnail stays a zero vector, which scores 0 against any face.
        if (norm > 0) for (i in v.indices) v[i] /= norm
        return v
    }
}
