/*
 * Reacts to a saved summary by posting work onto the fragment's rich RecyclerView. If the rich
 * data has a note guid and the fragment still has an activity, the view model resolves that guid,
 * and its callback puts the fragment into view mode and then sets the summary entity; lrc saves
 * only pass through to super.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.thirdlog.ThirdLogNoteManager

class ThirdLogSummaryControllerPrepareSaveListener(
    private val controller: ThirdLogSummaryController
) : ThirdLogNoteManager.SaveStatusChangeListener {

    companion object {
        @JvmStatic
        fun enterViewModeAndSetSummary(controller: ThirdLogSummaryController) {
            controller.fragment.enterViewMode()
            controller.fragment.setSummaryEntity()
        }

        @JvmStatic
        fun resolveSummaryGuid(controller: ThirdLogSummaryController) {
            // With no guid, or with the fragment detached from its activity, the resolve callback
            // never runs and no mode change happens.
            if (controller.viewModel.mRichData?.noteGuid != null) {
                controller.fragment.activity?.let { activity ->
                    controller.viewModel.resolveGuidIfNeeded(activity, controller.viewModel.mRichData?.noteGuid!!) {
                        enterViewModeAndSetSummary(controller)
                    }
                }
            }
        }
    }

    override fun onSummarySaved(noteId: String) {
        // Resolve the note guid once the list is laid out, then switch to view mode
        controller.fragment.mRichRecyclerView?.post { resolveSummaryGuid(controller) }
        super.onSummarySaved(noteId)
    }

    override fun onLrcSaved(noteId: String) {
        super.onLrcSaved(noteId)
    }
}
