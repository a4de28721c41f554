/*
 * Decides which guide tooltip to show on a note edit fragment. It reads GuideTipManager's shared
 * re-show flag and tip type to restore a tooltip after a configuration change, or shows the OCR
 * tip after a short delay.
 */
package com.nearme.note.guide

import androidx.annotation.VisibleForTesting
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment

object GuideTipUtils {

    @JvmStatic
    fun reShowTipsWhenConfigChange(fragment: WVNoteViewEditFragment) {
        // Nothing happens unless the manager says a tip was being shown. Type 1 is restored only
        // on quick-note fragments, and any other type is ignored.
        if (GuideTipManager.isReShowingTip) {
            // 0: OCR tip, 1: rich card tip
            when (GuideTipManager.toolTipsType) {
                0 -> showOcrTip(fragment)
                1 -> {
                    if (fragment is WVQuickNoteViewEditFragment) {
                        fragment.showRichCardTips()
                    }
                }

            }
        }
    }

    @JvmStatic
    fun showOcrTip(fragment: WVNoteViewEditFragment) {
        // If there is no rich editor, nothing is posted; otherwise the toolbar tip is shown 300 ms
        // later on the editor's queue.
        fragment.mRichEditor?.run {
            postDelayed(
                { fragment.showRichToolbarTips(true) }, 300
            )
        }
    }

    @JvmStatic
    @VisibleForTesting
    internal fun showSplitScreenTips(fragment: WVNoteViewEditFragment) {
        // A fragment with no context skips the tip.
        fragment.context?.let {
            fragment.mSplitScreenHelper.showSplitScreenTips(it)
        }
    }
}
