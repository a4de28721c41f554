/*
 * Decides whether a stylus touch should switch the fragment from view mode into overlay paint
 * mode. It intercepts only when the config supports overlay paint in cover paint and the UI is in
 * view mode. The web view container must also exist and have focus, search must be off, and
 * neither AIGC nor summary work may be running. On interception it marks any bubble tips as hit,
 * enters overlay mode and returns true. Otherwise it returns false.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.MotionEvent
import com.nearme.note.MyApplication
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.bubbletips.BubbleTipManager

class StylusInterceptHandler(paint: WVNoteViewEditFragmentCoverPaint) : WVNoteViewEditFragmentCoverPaint.StylusTouchListener {
    private val paint: WVNoteViewEditFragmentCoverPaint

    init {
        this.paint = paint
    }

    public override fun onInterceptStylusTouchEvent(e: MotionEvent): Boolean {
        if (ConfigUtils.isSupportOverlayPaintInCoverPaint && this.paint.mViewModel.mCurrentUiMode.isViewMode) {
            val webViewContainer = this.paint.webViewContainer
            if (webViewContainer != null && webViewContainer.hasFocus()) {
                val searchController = this.paint.webSearchOperationController
                // A missing search controller counts as not searching.
                if ((searchController == null || !searchController.isSearchMode()) && !this.paint.checkIsDoingAigc() && !this.paint.checkIsDoingSummary()) {
                    if (this.paint.mBubbleTipManager.hasTips()) {
                        val tipKeys = BubbleTipManager.tips
                        val appContext = MyApplication.appContext
                        NoteLoggers.untitledLogger.log(3, "BubbleTipManager", "hitAllStylusBubbleTipWithSp in")
                        // Every tip registered by id records the stylus hit before spHelper stores
                        // it under "stylus_click_details_view_mode".
                        for (entry in BubbleTipManager.tipsById.entries) {
                            entry.value.hitStylusBubbleTip()
                        }

                        BubbleTipManager.spHelper.hitWithSp(appContext, "stylus_click_details_view_mode")
                    }

                    this.paint.enterOverLayMode()
                    return true
                }
            }
        }

        return false
    }
}
