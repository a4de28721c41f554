/*
 * Receives the width available to a capsule and shows the loading title, either in full at its
 * minimum width or shortened by adjustTitle.
 */
package com.oplus.note.ai_extract.view

import android.text.TextPaint
import android.util.Log
import kotlin.Unit

class ProgressTextCallback(
    private val minTitleWidth: Int,
    private val dotWidth: Int,
    private val horizontalPadding : Int,
    val paint: TextPaint,
    private val capsuleView : CapsuleTextView,
    val title : String
) : (Int) -> Unit {

    override fun invoke(capSuleTextDynamicMaxWidth: Int) {
        // 有限同 否则缩略
        if (capSuleTextDynamicMaxWidth < minTitleWidth) {
            // If no width is left after dots and padding, it returns without changing the view.
            val surplus = if ((capSuleTextDynamicMaxWidth - dotWidth - horizontalPadding) > 0)
                capSuleTextDynamicMaxWidth - dotWidth - horizontalPadding else
                return
            Log.d("CapsuleTextView", "[setProgressText] maxTitleWidth:${surplus}")
            val adjustedTitle = capsuleView.adjustTitle(title, 1, paint, surplus + 1)
            // For example, available 150, min 164, dots 18 and padding 24 give surplus 108, limit
            // 109 and a button width of 195.
            capsuleView.showLoading(capSuleTextDynamicMaxWidth + 45, adjustedTitle)
        } else {
            // 无限同
            capsuleView.showLoading(minTitleWidth, title)
        }
    }
}
