/*
 * Runs one of two tasks by caseIndex. Case 0 refreshes summary state on the edit fragment: when
 * the note has a guid and a controller that is not generating a command card, it marks content for
 * update and asks the view model to resolve the guid with a callback; otherwise it reloads the
 * summary card and sets the summary entity. It then shows an error if the summary animation was
 * killed before the entity finished. Other indexes hand a RichNote to a view model helper.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.repo.note.entity.RichNote

/**
 * 按 [caseIndex] 分派: 0 刷新摘要卡片状态, 其他处理 [RichNote].
 */
class CoverPaintSummaryRunnable(@JvmField val target: Any?, @JvmField val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                val paint = target as WVNoteViewEditFragmentCoverPaint
                // Notes without a guid skip both the refresh and the reload, but the error check
                // below still runs.
                if (paint.mViewModel.mRichData?.noteGuid != null) {
                    val summaryController = paint.summaryController
                    if (summaryController != null && !summaryController.isCommandCardGenerating()) {
                        val activity = paint.activity
                        // Without an attached Activity nothing is marked or resolved, and
                        // hasCalledRefresh stays unchanged.
                        if (activity != null) {
                            // Set before the resolve call so the callback can see that content
                            // needs updating.
                            paint.markNeedUpdateContent = true
                            val mViewModel = paint.mViewModel
                            val noteGuid = paint.mViewModel.mRichData?.noteGuid
                            mViewModel.resolveGuidIfNeeded(
                                activity,
                                noteGuid!!,
                                callback = CoverPaintResolveCallback(paint, 0),
                            )
                            paint.hasCalledRefresh = true
                        }
                    } else {
                        // This branch also runs when summaryController is null; the reload is
                        // skipped then, but setSummaryEntity is still called.
                        paint.summaryController?.summaryCardStateUiHelper?.let { summaryCardStateUiHelper ->
                            val noteGuid = paint.mViewModel.mRichData?.noteGuid ?: ""
                            summaryCardStateUiHelper.reloadData(
                                noteGuid,
                                paint.summaryController?.isCommandCardGenerating() ?: false,
                            )
                        }
                        paint.setSummaryEntity()
                    }
                }
                // Checked after the branches above, whichever ran, so a killed animation with an
                // unfinished entity always shows the error.
                if (paint.summaryController?.summaryStreamAnimatorHelper?.animSummaryKill == true) {
                    val summaryStateUiHelper = paint.summaryController?.summaryStateUiHelper
                    if (summaryStateUiHelper != null && !summaryStateUiHelper.isEntityFinishSuccess()) {
                        paint.summaryController?.showErrorInCompleted()
                    }
                }
            }
            else -> NoteViewRichEditViewModelCoverPaint.handleRichNote(target as RichNote)
        }
    }
}
