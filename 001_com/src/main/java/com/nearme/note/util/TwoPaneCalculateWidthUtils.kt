/*
 * Computes the pixel width of the detail pane in a two-pane layout. The master pane takes 40% of
 * the width, capped at the max_width_master dimension, and the detail pane gets what remains. The
 * two overloads apply the same rule but read the width from an activity or from a context. The
 * Safe variant falls back to the application context when the activity is null.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.Context
import android.util.Log

import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

object TwoPaneCalculateWidthUtils {

    private const val TAG = "TwoPaneCalculateWidthUtils"

    private const val PERCENTAGE_WIDTH_MASTER = 0.4f

    private const val PERCENTAGE_WIDTH_DETAIL = 0.6f

    /**
     * 1、如果屏幕宽度乘以0.4(侧边栏)大于 最大宽度，则使用 最大宽度，detail 使用 剩余宽度
     * 2、如果屏幕宽度乘以0.4(侧边栏)小于 最大宽度，则使用 侧边栏宽度， detail 使用 屏幕宽度乘以0.6 (detail)
     */
    @JvmStatic
    fun getTwoPaneDetailSize(activity: Activity): Int {
        val masterMaxWidth = DensityHelper.getDefaultConfigDimension(R.dimen.max_width_master)
        // 使用activity的宽度
        val screenWidth = ScreenUtil.getMineScreenWidth(activity).toInt()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenWidth:$screenWidth")
        // Worked example with a 600 px cap: a width of 2000 gives 800 > 600, so the result is
        // 1400; a width of 1200 gives 480 ≤ 600, so the result is 720.
        return if (screenWidth * PERCENTAGE_WIDTH_MASTER > masterMaxWidth) {
            screenWidth - masterMaxWidth
        } else {
            (screenWidth * PERCENTAGE_WIDTH_DETAIL).toInt()
        }
    }

    @JvmStatic
    fun getTwoPaneDetailSize(context: Context): Int {
        val masterMaxWidth = DensityHelper.getDefaultConfigDimension(R.dimen.max_width_master)
        // This overload reads the width through getScreenWidth on a context rather than the
        // activity-based measure.
        val screenWidth = ScreenUtil.getScreenWidth(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenWidth:$screenWidth")
        // The same rule as the activity overload; in the proportional branch, toInt truncates any
        // fraction.
        return if (screenWidth * PERCENTAGE_WIDTH_MASTER > masterMaxWidth) {
            screenWidth - masterMaxWidth
        } else {
            (screenWidth * PERCENTAGE_WIDTH_DETAIL).toInt()
        }
    }

    @JvmStatic
    fun getTwoPaneDetailSizeSafe(activity: Activity?): Int {
        // With a null activity, the width comes from the application context via the context
        // overload.
        val detailWidth = if (activity == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "activity is null")
            getTwoPaneDetailSize(MyApplication.getAppContext())
        } else {
            getTwoPaneDetailSize(activity)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "detailWidth:$detailWidth")
        return detailWidth
    }
}
