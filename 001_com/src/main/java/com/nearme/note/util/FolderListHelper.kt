/*
 * Picks grid layout values for the folder list from the screen width. It converts pixels to dp
 * with DensityHelper and compares the result against fixed dp breakpoints. The span count steps up
 * from 2 to 5 as the width grows, and the horizontal padding is read from dimension resources.
 */
package com.nearme.note.util

import android.content.Context
import com.nearme.note.MyApplication
import com.ixlalor.note.R

/**
 * 放置folder对应展示参数
 */
object FolderListHelper {

    private const val DP_285 = 285
    private const val DP_300 = 300

    private const val DP_420 = 420
    private const val DP_480 = 480
    private const val DP_540 = 540
    private const val DP_600 = 600

    const val SPAN_COUNT_5 = 5
    private const val SPAN_COUNT_4 = 4
    private const val SPAN_COUNT_3 = 3
    private const val DEFAULT_SPAN_COUNT = 2  // 最小BP

    fun getGridSpanCount(context: Context, screenWidth: Int): Int {
        // The ranges share their end values and the first match wins, so 600 dp gives 5, 420 dp
        // gives 4, 285 dp gives 3, and anything below 285 dp falls back to 2.
        return when (DensityHelper.px2dip(context, screenWidth.toFloat())) {
            in DP_600..Int.MAX_VALUE -> {
                return SPAN_COUNT_5
            }

            in DP_420..DP_600 -> {
                return SPAN_COUNT_4
            }

            in DP_285..DP_420 -> {
                return SPAN_COUNT_3
            }

            else -> {
                return DEFAULT_SPAN_COUNT
            }
        }
    }

    /**
     * 根据屏幕宽度返回RV水平的padding
     */
    fun getGridLeftRightPadding(context: Context, screenWidth: Int): Int {
        var padding: Int
        val screenWidthDp: Int = DensityHelper.px2dip(context, screenWidth.toFloat())
        // Only widths of 600 dp or more use dp_8; every narrower width, whichever branch it takes,
        // resolves to dp_24.
        padding = if (screenWidthDp >= DP_600) {
            MyApplication.application.getResources()
                .getDimensionPixelSize(R.dimen.dp_8) //8dp
        } else if (screenWidthDp >= DP_540) {
            MyApplication.application.getResources()
                .getDimensionPixelSize(R.dimen.dp_24) //24dp
        } else if (screenWidthDp >= DP_480) {
            MyApplication.application.getResources()
                .getDimensionPixelSize(R.dimen.dp_24) //24dp
        } else {
            MyApplication.application.getResources()
                .getDimensionPixelSize(R.dimen.dp_24) //24dp
        }
        return padding
    }
}
