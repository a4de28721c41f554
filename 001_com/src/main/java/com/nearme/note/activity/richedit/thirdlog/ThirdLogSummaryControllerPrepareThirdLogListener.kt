/*
 * Turns ThirdLogNoteManager callbacks into summary UI changes on a ThirdLogSummaryController:
 * streamed summary text, loading and tips visibility, retry and error items, card loading and
 * offline-retry toasts. Callbacks read per-guid state from the manager's maps for the note held in
 * the controller's view model. Several of them post their UI work to the fragment's mHandler
 * rather than running it on the calling thread. The controller carries state between calls:
 * mSummaryStatuts keeps the last summary status so a later call can spot a recovery, and printText
 * holds the text fed to the stream animator.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.text.Editable
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.heytap.cloudkit.libsync.metadata.DispatchRunnable
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R
import kotlinx.coroutines.launch

class ThirdLogSummaryControllerPrepareThirdLogListener(
    private val controller: ThirdLogSummaryController
) : ThirdLogNoteManager.StatusChangeListener {

    companion object {
        private const val LOGTAG = "ThirdLogSummaryController"

        /** The UI side of a cancelled summary, run on the fragment's handler. */
        @JvmStatic
        fun handleClientCancel(controller: ThirdLogSummaryController, noteId: String) {
            // The branches are tried in order and only the first match runs. The error is shown
            // when the OOD item is up. After the text animation has ended, it is shown only if the
            // entity has not finished successfully, a flag that onEntityUpdate sets on status 1.
            if (controller.summaryStateUiHelper.isSummaryOodItemShowing()) {
                controller.summaryStateUiHelper.cancelSummary(true)
                controller.showErrorInCompleted()
            } else if (controller.summaryStreamAnimatorHelper.isTextAnimationEnd()) {
                controller.summaryStreamAnimatorHelper.cursorAnimFinished()
                controller.summaryStateUiHelper.cancelSummary(true)
                if (!controller.summaryStateUiHelper.isEntityFinishSuccess()) {
                    controller.showErrorInCompleted()
                }
            } else if (controller.cardStateUiHelper.isCardLoadingShowing()) {
                controller.cardStateUiHelper.dismissCardLoading()
            } else {
                // When nothing above is showing, only the animator's kill flag is set.
                controller.summaryStreamAnimatorHelper.animSummaryKill = true
            }
            // Runs after whichever branch ran, and falls back to summary type 0 when the manager
            // has none recorded for this note.
            controller.summaryStateUiHelper.showRetryIfNeed(noteId, ThirdLogNoteManager.instance.summaryType[noteId] ?: 0) {
                controller.summaryStateUiHelper.showSummaryReGenerateItem()
            }
        }
    }

    override fun onStatusChanged(noteId: String) {
        if (controller.viewModel.mRichData?.noteGuid != null) {
            // Status is looked up by the view model's guid, not by the noteId argument; the noteId
            // is only compared inside the posted block.
            val status = ThirdLogNoteManager.instance.summaryStatusMap[controller.viewModel.mRichData?.noteGuid]
            val str = ThirdLogNoteManager.instance.summaryStrMap[controller.viewModel.mRichData?.noteGuid]
            var isSummaryRetrying = false
            if (status != null) {
                val value = status
                // Example: a stored status of -1 followed by a new status 1 gives true, while a
                // stored null or 0 gives false.
                if (value == 1) {
                    // Retrying when the summary succeeds after a previous error status
                    isSummaryRetrying = controller.mSummaryStatuts != null && (controller.mSummaryStatuts ?: 0) < 0
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onStatusChanged  summaryStatus $status  isSummaryRetrying $isSummaryRetrying")
            controller.fragment.mHandler.post(object : Runnable {
                override fun run() {
                    // Both conditions are checked when the block runs, so the retry is skipped if
                    // the OOD item was closed or the note changed before then.
                    if (isSummaryRetrying && controller.summaryStateUiHelper.isSummaryOodItemShowing() &&
                        noteId == controller.viewModel.mRichData?.noteGuid) {
                        controller.summaryStateUiHelper.retry(noteId, false)
                    }
                }
            })
            // This is saved after the post and before that block runs. The next call therefore
            // compares against this status. When there is no guid, the stored status stays
            // unchanged.
            controller.mSummaryStatuts = status
        }
        super.onStatusChanged(noteId)
    }

    override fun onSummaryUpdate(noteId: String, summary: String?, status: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onSummaryUpdate  $noteId sumary:${summary?.length} status:$status")
        // Only statuses 0 and 1 take the streaming path; every other value is left to the
        // negative-status handling below.
        val isNormalStatus = status == 1 || status == 0
        controller.fragment.mHandler.post {
            if (isNormalStatus && controller.viewModel.mRichData?.noteGuid != null) {
                // Text comes from summaryStrMap for the current guid, not from the summary
                // argument; with no map entry printText keeps whatever it held before.
                val status2 = ThirdLogNoteManager.instance.summaryStrMap[controller.viewModel.mRichData?.noteGuid]
                if (status2 != null) {
                    controller.printText = Editable.Factory.getInstance().newEditable(status2)
                }
                // The loading view is dismissed only once there is non-blank text to show.
                if (controller.printText != null && (controller.printText?.length ?: 0) > 0
                    && controller.printText?.isNotBlank() == true) {
                    controller.summaryStateUiHelper.dismissSummaryLoadingIfNeed()
                }
                // Status 0 shows the tips view when the summary argument is non-empty; status 1
                // hides it only after the text animation has ended.
                when (status) {
                    0 -> {
                        if (!summary.isNullOrEmpty()) {
                            controller.showOrHideSummaryTipsTextView(true)
                        }
                    }
                    1 -> {
                        if (controller.summaryStreamAnimatorHelper.isTextAnimationEnd()) {
                            controller.showOrHideSummaryTipsTextView(false)
                        }
                    }
                }
                // Animation is requested unless the animator's animSummaryStop flag is set.
                val isNeedAnimation = !controller.summaryStreamAnimatorHelper.animSummaryStop
                NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onSummaryUpdate  isNeedAnimation $isNeedAnimation")
                controller.summaryStreamAnimatorHelper.setPrintText(controller.printText, "1", false, isNeedAnimation)
                // Returning here keeps a normal status out of the error handling below.
                return@post
            }
            // A normal status with no guid also lands here but is not negative, so nothing
            // happens; the same holds for positive statuses other than 0 and 1.
            if (status < 0) {
                if (status == -6 || status == -204) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onSummaryUpdate status=$status")
                    // For these two statuses the streamed text is cleared and pushed to the
                    // animator before tips and loading are hidden.
                    controller.printText = Editable.Factory.getInstance().newEditable("")
                    controller.summaryStreamAnimatorHelper.setPrintText(controller.printText, "1", true, true)
                    controller.showOrHideSummaryTipsTextView(false)
                    controller.summaryStateUiHelper.dismissSummaryLoadingIfNeed()
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onSummaryUpdate error status=$status")
                controller.showOrHideSummaryTipsTextView(false)
            }
        }
        super.onSummaryUpdate(noteId, summary, status)
    }

    override fun onClientCancel(noteId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onClientCancel " + controller.summaryStreamAnimatorHelper.isTextAnimationEnd() + " summaryStateUiHelper.isSummaryOodItemShowing() " + controller.summaryStateUiHelper.isSummaryOodItemShowing())
        // Cleared right away on the calling thread, before any of the posted work runs.
        controller.isGenerateStopping = false
        controller.fragment.mHandler.post(DispatchRunnable(controller, noteId))
        // Posted through the handler, and only for the note tied to the speech log.
        if (noteId == controller.viewModel.sPeechLogInfo?.richNoteId) {
            controller.fragment.mHandler.post { controller.summaryStateUiHelper.showSummaryErrorIfNeeded(false) }
        }
        super.onClientCancel(noteId)
    }

    override fun onCombinedCardStatusChanged(noteId: String) {
        if (controller.viewModel.mRichData?.noteGuid != null) {
            val status = ThirdLogNoteManager.instance.combinedCardStatus[controller.viewModel.mRichData?.noteGuid]
            NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onCombinedCardStatusChanged $status")
            // Runs on the calling thread without posting. Statuses 2 and 3 dismiss the card
            // loading; any other value, or no entry for the guid, leaves it showing.
            if (status == 3 || status == 2) {
                controller.cardStateUiHelper.dismissCardLoading()
            }
        }
    }

    override fun onEntityUpdate(noteId: String, entity: String?, status: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onEntityUpdate status:$status")
        // The fail toast is decided only when rich data exists. The error flag and the final text
        // push run in every case.
        controller.fragment.mHandler.post {
            val richData = controller.viewModel.mRichData
            if (richData != null) {
                val needRetry = ThirdLogNoteManager.instance.isSupportRecreateSummary(richData.noteGuid)
                controller.summaryStateUiHelper.toastSummaryFailIfNeed(status, needRetry)
            }
            if (controller.needShowRetry(status, noteId)) {
                controller.summaryStreamAnimatorHelper.animSummaryError = true
            }
            if (status == 1) {
                controller.summaryStateUiHelper.setEntityFinishSuccess(true)
            }
            // printText is pushed again with the final flags for every status, so the animator
            // finishes whatever text it already has.
            controller.summaryStreamAnimatorHelper.setPrintText(controller.printText, "1", true, true)
        }
        super.onEntityUpdate(noteId, entity, status)
    }

    override fun onOffLineRetryStatusChanged(noteId: String, status: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onOffLineRetryStatusChanged $status")
        val richData = controller.viewModel.mRichData
        if (richData != null) {
            val noteGuid = richData.noteGuid
            // Only the note currently open in the view model is handled; updates for other notes
            // are ignored.
            if (noteGuid != null && noteId == noteGuid) {
                // Statuses 0 and 9 map to the service-exception message and 2 to the
                // generating-later message, each paired with true. Any other status gives (null,
                // false), so the launched block does nothing.
                val uiResult = when (status) {
                    0 -> Pair(controller.fragment.getString(R.string.service_exception_try_again_later), true)
                    2 -> Pair(controller.fragment.getString(R.string.summary_generating_try_later), true)
                    9 -> Pair(controller.fragment.getString(R.string.service_exception_try_again_later), true)
                    else -> Pair(null, false)
                }
                // The block runs through the fragment's lifecycleScope, so it is dropped once the
                // fragment's lifecycle is destroyed.
                controller.fragment.lifecycleScope.launch {
                    uiResult.first?.let { message ->
                        ToastUtils2.showBaseFragmentToast(controller.fragment, message)
                        // After the toast, the retrying status is cleared before the tip node is
                        // deleted and the note and retry are shown.
                        ThirdLogNoteManager.instance.removeRetryingStatus(noteId)
                        controller.deleteSummaryStreamTipNode()
                        controller.showNoteAndRetry(uiResult.second)
                    }
                }
            }
        }
    }

    override fun onSummaryServiceUnbind() {
        controller.fragment.onSummaryServiceUnbind()
        super.onSummaryServiceUnbind()
    }

    override fun onAISummaryStartStop(isStart: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOGTAG, "onAIStartStop isStart=$isStart")
        // When webViewContainer is null the start or stop signal is dropped.
        controller.fragment.webViewContainer?.onAISummaryStartStop(isStart)
    }
}
