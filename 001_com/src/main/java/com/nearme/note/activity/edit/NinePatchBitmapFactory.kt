package com.nearme.note.activity.edit

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Wraps a skin background bitmap as a nine-patch drawable. A bitmap that already carries a compiled
 * chunk keeps it; a raw .9.png (decoded from a skin file with its one-pixel border) has the border
 * read into a chunk and cropped off; any other bitmap stretches as a whole.
 */
object NinePatchBitmapFactory {

    private const val NO_COLOR = 0x00000001
    private const val HEADER_SIZE = 32

    @JvmStatic
    fun createNinePatchDrawable(resources: Resources, bitmap: Bitmap): NinePatchDrawable {
        val chunk = bitmap.ninePatchChunk
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return NinePatchDrawable(resources, bitmap, chunk, Rect(), null)
        }
        if (hasBorderMarkers(bitmap)) {
            val w = bitmap.width
            val h = bitmap.height
            val content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2)
            val xDivs = runs(IntArray(w - 2) { bitmap.getPixel(it + 1, 0) })
            val yDivs = runs(IntArray(h - 2) { bitmap.getPixel(0, it + 1) })
            val padX = runs(IntArray(w - 2) { bitmap.getPixel(it + 1, h - 1) })
            val padY = runs(IntArray(h - 2) { bitmap.getPixel(w - 1, it + 1) })
            val padding = Rect(
                padX.firstOrNull() ?: 0,
                padY.firstOrNull() ?: 0,
                if (padX.isEmpty()) 0 else w - 2 - padX.last(),
                if (padY.isEmpty()) 0 else h - 2 - padY.last()
            )
            return NinePatchDrawable(resources, content, buildChunk(xDivs, yDivs, padding), padding, null)
        }
        val whole = buildChunk(intArrayOf(0, bitmap.width), intArrayOf(0, bitmap.height), Rect())
        return NinePatchDrawable(resources, bitmap, whole, Rect(), null)
    }

    /** The border is all transparent or opaque black, with black marks on the top row and left column. */
    private fun hasBorderMarkers(bitmap: Bitmap): Boolean {
        val w = bitmap.width
        val h = bitmap.height
        if (w < 3 || h < 3) return false
        val border = IntArray(2 * w + 2 * h) { i ->
            when {
                i < w -> bitmap.getPixel(i, 0)
                i < 2 * w -> bitmap.getPixel(i - w, h - 1)
                i < 2 * w + h -> bitmap.getPixel(0, i - 2 * w)
                else -> bitmap.getPixel(w - 1, i - 2 * w - h)
            }
        }
        if (border.any { it != Color.BLACK && Color.alpha(it) != 0 }) return false
        val top = (1 until w - 1).any { bitmap.getPixel(it, 0) == Color.BLACK }
        val left = (1 until h - 1).any { bitmap.getPixel(0, it) == Color.BLACK }
        return top && left
    }

    /** Start and end (exclusive) of each black run, in pixels of the cropped content. */
    private fun runs(line: IntArray): IntArray {
        val divs = ArrayList<Int>()
        var inRun = false
        for (i in line.indices) {
            val black = line[i] == Color.BLACK
            if (black != inRun) {
                divs.add(i)
                inRun = black
            }
        }
        if (inRun) divs.add(line.size)
        return divs.toIntArray()
    }

    /** Serializes a chunk in the layout that NinePatch reads: header, x divs, y divs, region colors. */
    private fun buildChunk(xDivs: IntArray, yDivs: IntArray, padding: Rect): ByteArray {
        val numColors = (xDivs.size + 1) * (yDivs.size + 1)
        val buffer = ByteBuffer.allocate(HEADER_SIZE + 4 * (xDivs.size + yDivs.size + numColors))
            .order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put(xDivs.size.toByte())
        buffer.put(yDivs.size.toByte())
        buffer.put(numColors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(padding.left)
        buffer.putInt(padding.right)
        buffer.putInt(padding.top)
        buffer.putInt(padding.bottom)
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        repeat(numColors) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }
}
