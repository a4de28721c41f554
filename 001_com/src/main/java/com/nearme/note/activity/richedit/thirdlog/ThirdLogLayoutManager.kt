/*
 * A vertical LinearLayoutManager whose smooth scroll places the target item a quarter of the way
 * down the visible area. The scroll speed is adjustable through multiple.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers

class ThirdLogLayoutManager(context: Context) : LinearLayoutManager(context) {
    companion object{
        const val TAG = "ThirdLogLayoutManager"
        /**
         * The scrolled-to item lands at 1/SCREEN_POSITION of the visible area.
         */
        const val SCREEN_POSITION = 4
        const val BASE_SPEED = 100f
    }

    /**
     * Values below 1 are clamped to 1; higher values make the scroll faster.
     */
    var multiple : Int = 1
        set(value) {
            NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "multiple: $value")
            if (value < 1) {
                field = 1
            } else {
                field = value
            }
        }
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // A null view or NO_POSITION skips the scroll.
        if (recyclerView == null || position == RecyclerView.NO_POSITION) {
            return
        }
        val smoothScroller = ThirdLogSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }


    inner class ThirdLogSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * snapPreference is ignored. Example: box 0..2000 and view start 1200 give 2000 / 4 - 1200
         * = -700, which moves the item's top to 500.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return (boxEnd - boxStart) / SCREEN_POSITION - viewStart
        }

        /**
         * Milliseconds per pixel. Example: densityDpi 480 and multiple 2 give 100 / 480 / 2 ≈
         * 0.104.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            displayMetrics?:return 0f
            if (multiple == 0){
                return 0f
            }
            val speedPerPixel = BASE_SPEED / displayMetrics.densityDpi / multiple.toFloat()
            NoteLoggers.SUMMARY_DETAIL_LOGGER.d(TAG, "densityDpi:${displayMetrics.densityDpi}, multiple:${multiple}, speed: $speedPerPixel")
            return speedPerPixel
        }

    }

}
