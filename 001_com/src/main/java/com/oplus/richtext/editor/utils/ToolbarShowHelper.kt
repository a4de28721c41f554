/*
 * Decides from the window or pane width in dp whether the top toolbar fits, gated by a feature
 * flag from OplusFeatureConfigManagerProxy.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import android.util.Log
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy

class ToolbarShowHelper {
    companion object {
        @JvmStatic
        fun isMediumScreenWidth(screenWidthDp: Int): Boolean {
            // Both bounds are strict, so only 521 to 719 dp count as medium, while
            // shouldShowTopToolbar accepts 720 dp and above.
            return OplusFeatureConfigManagerProxy.isFirstFeatureEnabled() &&
                    screenWidthDp > 520 &&
                    screenWidthDp < 720
        }

        /**
         * 判断当前配置下屏幕宽度是否支持顶部工具栏显示
         *
         * @param context   context
         * @param twoPane   是否是双栏
         * @param paneWidth 双栏时使用的宽度
         * @return true: 支持顶部工具栏显示, false: 不支持顶部工具栏显示
         */
        @JvmStatic
        fun shouldShowTopToolbar(context: Context, twoPane: Boolean, paneWidth: Int?): Boolean {
            // With the feature disabled the top toolbar is never shown, whatever the width.
            if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled().not()) {
                return false
            }
            return try {
                // 获取当前窗口的尺寸
                val metricsCalculator: WindowMetricsCalculator = WindowMetricsCalculator.getOrCreate()
                val currentMetrics: WindowMetrics = metricsCalculator.computeCurrentWindowMetrics(context)
                // Pixels are converted to dp and rounded to nearest, e.g. 1440 px at density 2.0
                // gives 720.5, which becomes 720.
                val widthDp: Int =
                    (currentMetrics.bounds.width().toFloat() / context.resources.displayMetrics.density + 0.5f).toInt()
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarShowHelper", "shouldShowTopToolbar activity: $context, currentMetrics: $currentMetrics")
                var paneWidthDp: Int = widthDp
                // In two-pane mode the pane width replaces the window width; a null paneWidth
                // becomes 0 and so yields false.
                if (twoPane) {
                    // 双栏布局情况：
                    paneWidthDp =
                        if (paneWidth != null) (paneWidth.toFloat() / context.resources.displayMetrics.density + 0.5f).toInt() else 0
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarShowHelper", "shouldShowTopToolbar twoPane: $twoPane")
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarShowHelper", "shouldShowTopToolbar screenWidth: $paneWidthDp")
                // The 720 dp threshold is inclusive.
                paneWidthDp >= 720
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("ToolbarShowHelper", "calculate size failed.", t)
                false
            }
        }
    }
}
