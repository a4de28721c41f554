/*
 * Keeps two bitmaps of equal size in HARDWARE config, each paired with an IScreen slot, plus two
 * ReentrantLocks exposed to callers. updateView allocates or resizes the bitmaps, and
 * releaseBitmap and releaseIScreen free the bitmaps and screens.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.graphics.Bitmap
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import java.util.concurrent.locks.ReentrantLock

class BufferRender {

    var firstBitmap: Bitmap? = null
        private set

    val firstLock: ReentrantLock = ReentrantLock()
    val secondLock: ReentrantLock = ReentrantLock()

    var firstScreen: IScreen? = null

    var secondBitmap: Bitmap? = null
        private set

    var secondScreen: IScreen? = null

    /**
     * HARDWARE bitmaps cannot be allocated directly, so an ARGB_8888 bitmap is copied into that
     * config and the software original is recycled. The width and height must be positive.
     */
    private fun createHardware(width: Int, height: Int): Bitmap? {
        val originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val output = originBitmap.copy(Bitmap.Config.HARDWARE, false)
        originBitmap.recycle()
        return output
    }

    fun releaseBitmap() {
        firstBitmap?.recycle()
        firstBitmap = null
        secondBitmap?.recycle()
        secondBitmap = null
    }

    fun releaseIScreen() {
        firstScreen?.destroyScreen()
        this.firstScreen = null
        secondScreen?.destroyScreen()
        secondScreen = null
    }

    /**
     * A bitmap is rebuilt only when it is missing or its size differs. For example, 1080x1920
     * buffers asked for 1080x2000 are both recycled and reallocated, while equal sizes leave them
     * untouched.
     */
    fun updateView(width: Int, height: Int) {
        if (firstBitmap == null) {
            firstBitmap = createHardware(width, height)
        } else if ((firstBitmap!!.width != width) || (firstBitmap!!.height != height)) {
            firstBitmap!!.recycle()
            firstBitmap = createHardware(width, height)
        }
        if (secondBitmap == null) {
            secondBitmap = createHardware(width, height)
        } else if ((secondBitmap!!.width != width) || (secondBitmap!!.height != height)) {
            secondBitmap!!.recycle()
            secondBitmap = createHardware(width, height)
        }
    }

}
