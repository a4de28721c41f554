/*
 * Drives a repeating extend or shrink step on the main thread while a touch stays at a border.
 * touchBorderExtend sets the direction and starts runExtend, which passes plus or minus extendUnit
 * to the callback and reposts itself every Time_Delay ms until touchBorderUp sets the state to 0
 * and clears the handler. All state lives in the companion, so one loop exists per process.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.os.Handler
import android.os.Looper
import com.valberen.vfxsdk.logger.AppLogger

class RendRectTopExtendUtil {

    companion object {

        var extendUnit = 7//扩展的单元

        var Time_Delay: Long = 36//延迟时间

        var shrinkSpace = -1//收缩的高度

        var minHeight = -1//最小高度的判定

        var maxHeight = -1//最大高度的判定

        /**
         * 1 means extend, -1 means shrink, 0 means idle; runExtend stops on its next run once it
         * reads 0.
         */
        private var mExtend = 0//正在扩展

        private var handler = Handler(Looper.getMainLooper())

        fun runExtend(block: (extendValue: Int) -> Unit) {
            if (mExtend == 0) {
                AppLogger.PAINT.d("TouchBorderUtil", "runExtend return")
                return
            }
            // 扩展方向
            val nUnit = if (mExtend > 0) extendUnit else -extendUnit

            AppLogger.PAINT.d("TouchBorderUtil", "runExtend: $mExtend, nUnit: $nUnit")

            block.let {
                it.invoke(nUnit)
            }

            // Each step schedules the next, so with the defaults the callback gets 7 every 36 ms,
            // about 194 units per second.
            handler.postDelayed({
                runExtend(block)
            }, Time_Delay)
        }


        fun touchBorderExtend(extend: Boolean, block: (extendValue: Int) -> Unit) {

            val newAction = if (extend) 1 else -1
            // Repeated calls in the same direction are ignored, so a stream of move events does
            // not restart the loop or its timing.
            if (mExtend == newAction) return

            mExtend = newAction
            // Dropping pending posts before restarting keeps two loops from running at once when
            // the direction flips.
            handler.removeCallbacksAndMessages(null)
            AppLogger.PAINT.d("TouchBorderUtil", "touchBorderExtend: $mExtend")
            runExtend(block)
        }

        fun touchBorderUp() {
            AppLogger.PAINT.d("TouchBorderUtil", "touchBorderUp")
            mExtend = 0
            handler.removeCallbacksAndMessages(null)
        }
    }
}
