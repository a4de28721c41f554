/*
 * Handles the save callback while a summary is being registered. On a summary save it dismisses
 * the dialog held in the shared Ref, then posts a step to the fragment's rich RecyclerView. That
 * step resolves the note guid through the view model and enters view mode in the resolve callback,
 * without setting a summary entity.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Dialog
import android.util.Log
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

class ThirdLogSummaryControllerRegisterSaveListener(
    private val controller: ThirdLogSummaryController,
    private val dialogRef: Ref.ObjectRef<Dialog?>
) : ThirdLogNoteManager.SaveStatusChangeListener {

    companion object {
        const val LOGTAG = "ThirdLogSummaryController"

        @JvmStatic
        fun resolveSaveGuid(controller: ThirdLogSummaryController) {
            // When there is no guid or the fragment has lost its activity, the fragment stays in
            // its current mode.
            if (controller.viewModel.mRichData?.noteGuid != null) {
                controller.fragment.activity?.let { activity ->
                    controller.viewModel.resolveGuidIfNeeded(activity, controller.viewModel.mRichData?.noteGuid!!) {
                        enterViewModeAfterSave(controller)
                    }
                }
            }
        }

        @JvmStatic
        fun enterViewModeAfterSave(controller: ThirdLogSummaryController) {
            controller.fragment.enterViewMode()
        }
    }

    override fun onSummarySaved(noteId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onSummary saved")
        // A null dialog is skipped and runCatching swallows any exception from dismiss, so the
        // guid step below is still posted.
        runCatching { dialogRef.element?.dismiss() }
        controller.fragment.mRichRecyclerView?.post { resolveSaveGuid(controller) }
        super.onSummarySaved(noteId)
    }

    override fun onLrcSaved(noteId: String) {
        super.onLrcSaved(noteId)
    }
}
