/*
 * Holds two-argument callbacks sharing one class, chosen by caseIndex and bound to a receiver in
 * target. Most branches forward to a helper. The last branch handles window insets for a table
 * color panel: it compares the new insets with the ones saved from the previous call, forces a
 * pending hide to finish when they differ, then saves the new insets and pads the panel above the
 * navigation bar.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.nearme.note.paint.PaintToolBarHelper
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel

/**
 * 按 [caseIndex] 分派到对应的双参数回调逻辑.
 */
class CoverPaintPairAction(@JvmField val target: Any?, @JvmField val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> WVNoteViewEditFragmentCoverPaint.applySkinToView(target as WVNoteViewEditFragmentCoverPaint, p1 as View, p2 as SkinSummary)
        1 -> PaintToolBarHelper.isRawPointInPaintView(target as PaintToolBarHelper, p1 as Float, p2 as Float)
        2 -> ToolKitPopupWindow.onApplyInsets(target as ToolKitPopupWindow, p1 as View, p2 as WindowInsetsCompat)
        3 -> {
            (target as TbFloatAnimation).showExtraWithProgress(p2 as Float, false, true)
            Unit
        }
        else -> {
            val panel = target as TableColorToolPanel
            val insets = p2 as WindowInsetsCompat
            // The forced finish applies only to a panel that is hidden and not mid-animation, so a
            // running animation is left alone.
            if (panel.isHidden && !panel.isAnimating) {
                val lastInsets = panel.lastInsets
                // 插入区域变化时强制完成隐藏
                if (lastInsets != null && lastInsets != insets) {
                    // Moving the panel down by its own height, for example 200 px for a 200 px
                    // panel, puts it fully out of view as if the hide animation had ended.
                    panel.translationY = panel.height * 1.0f
                    panel.isHideForceCompleted = true
                    NoteLoggers.defaultLogger.log(
                        3,
                        "TableColorToolPanel",
                        "observeOnApplyWindowInsets: isHideForceCompleted = true",
                    )
                }
            }
            // Saved after the comparison so the next call compares against this call's insets; the
            // first call has no saved insets and never forces completion.
            panel.lastInsets = insets
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Bottom padding follows the navigation bar, for example 48 px of bar inset gives 48
            // px of padding; the other sides keep their current values.
            panel.setPadding(panel.paddingLeft, panel.paddingTop, panel.paddingRight, navigationInsets.bottom)
            Unit
        }
    }
}
