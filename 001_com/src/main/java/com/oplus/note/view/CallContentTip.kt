/*
 * A tooltip that stays inside its parent horizontally and closes once its anchor leaves the
 * visible area. On a layout change it checks anchorView and dismisses at once instead of
 * repositioning. When shown, it clamps the x position into the parent's width and then moves the
 * arrow image so the arrow still points at the requested x.
 */
package com.oplus.note.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garberex.appcompat.tooltips.COUIToolTips
import com.garberex.appcompat.uiutil.UIUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.math.max
import kotlin.math.min

class CallContentTip(context: Context) : COUIToolTips(context) {

    /**
     * Checked on each layout change by refreshWhileLayoutChange; set it to the view the tip points
     * at.
     */
    @JvmField
    var anchorView: View? = null

    override fun refreshWhileLayoutChange() {
        if (!UIUtil.isInVisibleRect(anchorView)) {
            dismissImmediately()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CallContentTip", "isInVisibleRect")
        } else {
            super.refreshWhileLayoutChange()
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Clamps x into the range 0 to parent.width - width; for example, a parent of 1000, a tip
        // of 300 and x 800 give left 700.
        var left = if (x <= 0) {
            0
        } else if (x + width > parent.width) {
            parent.width - width
        } else {
            x
        }
        val contentView = getContentView()
        if (contentView is ViewGroup) {
            val childAt = contentView.childCount
            for (index in 0 until childAt) {
                val child = contentView.getChildAt(index)
                // The arrow of the tip is the ImageView without an id
                if (child.id <= 0 && child is ImageView) {
                    val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
                    if (lp != null) {
                        val minMargin = contentView.resources
                            .getDimensionPixelOffset(R.dimen.coui_tips_arrow_margin)
                        // The arrow moves by how far the tip was shifted (x - left), but stays at
                        // least minMargin and at most width - 2 * minMargin; in the example above,
                        // with marginStart 0 and minMargin 20, a shift of 100 gives a left margin
                        // of 100.
                        lp.leftMargin = min(
                            max(minMargin, x - left + lp.marginStart),
                            width - minMargin * 2
                        )
                        // The right margin is the content width left after the left margin, less
                        // the arrow drawable's intrinsic width, or less 0 when the arrow has no
                        // background.
                        val rightMargin = contentView.getWidth() - lp.leftMargin
                        val arrowDrawable = child.background
                        lp.rightMargin = rightMargin - (arrowDrawable?.intrinsicWidth ?: 0)
                        // Only the first arrow found is adjusted.
                        break
                    }
                }
            }
        }
        // The clamped left is passed on instead of the original x, and y is left unchanged.
        super.showAtLocation(parent, gravity, left, y)
    }
}
