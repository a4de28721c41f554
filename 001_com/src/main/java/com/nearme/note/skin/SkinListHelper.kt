/*
 * Converts a panel width from pixels to dp and picks the skin grid's column count from that width.
 */
package com.nearme.note.skin

import android.content.Context

object SkinListHelper {
  private const val HALF_ONE = 0.5F
  private const val DP_480 = 480
  private const val DP_420 = 420
  private const val SPAN_COUNT_6 = 6
  private const val SPAN_COUNT_5 = 5
  private const val SPAN_COUNT_4 = 4

  @JvmStatic
  fun px2dip(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (pxValue / scale + HALF_ONE).toInt()
  }

  /**
   * Example: 1440 px at density 3.0 is 480 dp and gives 6 columns, 1260 px is 420 dp and gives 5,
   * and narrower panels get 4.
   */
  fun getSkinSpanCount(context: Context, panelWidth: Int): Int {
    val dp = px2dip(context, panelWidth.toFloat())
    return when {
      dp >= DP_480 -> SPAN_COUNT_6
      dp >= DP_420 -> SPAN_COUNT_5
      else -> SPAN_COUNT_4
    }
  }
}
