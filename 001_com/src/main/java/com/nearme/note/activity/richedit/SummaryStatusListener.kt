/*
 * Relays summary, entity, status and cancel callbacks from ThirdLogNoteManager to the note edit
 * fragment, so the summary area follows generation progress. The summary, status, entity and
 * cancel callbacks log, post their UI work to the fragment's handler and then call the interface
 * default. The posted handlers read the manager's shared maps and the fragment's printText.
 * handleSummaryUpdate fills printText, and the text refresh and entity update display it. A static
 * status on NoteViewEditFragment carries the previous summary status between onStatusChanged calls
 * so a retry can be spotted.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ThirdLogSummaryParser
import com.oplus.note.logger.NoteLoggers

class SummaryStatusListener(private val fragment: NoteViewEditFragment) : ThirdLogNoteManager.StatusChangeListener {
    override fun onSummaryUpdate(noteId: String, summary: String?, status: Int) {
        NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onSummaryUpdate  $noteId sumary:${summary?.length} status:$status")
        // Only statuses 0 and 1 refresh the text; the posted handler treats a negative status as
        // an error and ignores others, such as 2.
        val isAppendText: Boolean = status == 1 || status == 0
        // UI work is posted to the fragment's handler, so it runs after this callback returns
        // rather than inside it.
        fragment.mHandler.post { handleSummaryUpdate(isAppendText, fragment, status, summary) }
        super.onSummaryUpdate(noteId, summary, status)

    }

    override fun onReCreateSummary(noteId: String?, isSoround: Boolean) {
        super.onReCreateSummary(noteId, isSoround)
    }

    override fun onLrcCopiedStatusChanged(noteId: String?, status: Int) {
        super.onLrcCopiedStatusChanged(noteId, status)
    }

    override fun onAudioCopiedStatusChanged(noteId: String?, status: Int) {
        super.onAudioCopiedStatusChanged(noteId, status)
    }

    override fun onStopCreateSummary(noteId: String?) {
        super.onStopCreateSummary(noteId)
    }

    override fun onSummaryFileCopyEnd(noteId: String?) {
        super.onSummaryFileCopyEnd(noteId)
    }

    override fun onCombinedCardStatusChanged(noteId: String) {
        if (fragment.mViewModel.mRichData?.noteGuid != null) {
            val summaryStatus =
                ThirdLogNoteManager.getInstance().combinedCardStatus[fragment.mViewModel.mRichData?.noteGuid]
            NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onCombinedCardStatusChanged :$summaryStatus")
            // Because && binds tighter than ||, this reduces to a non-null status equal to 3, 2 or
            // -1, and any of these dismisses the card loading.
            if (summaryStatus != null && summaryStatus == 3 || (summaryStatus != null && summaryStatus == 2) || (summaryStatus != null && summaryStatus == -1)) {
                fragment.cardStateUiHelper.dismissCardLoading()
            }
        }
    }

    override fun onStatusChanged(
        noteId: String
    ) {
        if (fragment.mViewModel.mRichData?.noteGuid != null) {
            val summaryStatus =
                fragment.mViewModel.mRichData?.noteGuid?.let { ThirdLogNoteManager.getInstance().summaryStatusMap[it] }
            val summary =
                fragment.mViewModel.mRichData?.noteGuid?.let { ThirdLogNoteManager.getInstance().summaryStrMap[it] }
            // A retry is a current status of 1 after a negative stored status; with no stored
            // status it is false. For example, a stored -2 and a current 1 give true.
            val isSummaryRetrying = NoteViewEditFragment.mSummaryStatuts?.let {
                summaryStatus != null && 1 == summaryStatus && it < 0
            } ?: false
            NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onStatusChanged  summaryStatus ${summaryStatus}  isSummaryRetrying ${isSummaryRetrying}")
            fragment.mHandler.post { handleStatusChanged(isSummaryRetrying, fragment, noteId) }
            // Stored after posting so the next call compares against this one; the posted handler
            // already has its computed flag.
            NoteViewEditFragment.mSummaryStatuts = summaryStatus
        }
        super.onStatusChanged(noteId)
    }

    override fun onEntityUpdate(noteId: String, entity: String?, status: Int) {
        NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onEntityUpdate status:$status")
        fragment.mHandler.post { handleEntityUpdate(fragment, status) }
        super.onEntityUpdate(noteId, entity, status)
    }

    override fun onClientCancel(noteId: String) {
        NoteLoggers.defaultLogger.log(
            3,
            "NoteViewEditFragment",
            "onClientCancel${fragment.mAdapter?.summaryFakeTextView?.isSummaryAnimating()}" + "summaryStateUiHelper.isSummaryOodItemShowing() ${fragment.summaryStateUiHelper.isSummaryOodItemShowing()}"
        )
        fragment.mHandler.post {
            handleClientCancel(fragment)
        }
        // This is posted through the handler, and only when the cancel is for the note whose
        // speech log is open.
        if (noteId == fragment.mViewModel.sPeechLogInfo?.richNoteId) {
            fragment.mHandler.post { fragment.summaryStateUiHelper.showSummaryErrorIfNeeded() }
        }
        super.onClientCancel(noteId)
    }

    private fun handleSummaryUpdate(isAppendText: Boolean, fragment: NoteViewEditFragment, status: Int, summary: String?) {
        if (isAppendText && fragment.mViewModel.mRichData?.noteGuid != null) {
            // Reparses the manager's full stored summary rather than the argument passed in; if
            // the map has no entry, printText keeps its previous value.
            ThirdLogNoteManager.getInstance().summaryStrMap[fragment.mViewModel.mRichData?.noteGuid]?.let {
                fragment.printText = ThirdLogSummaryParser.parseToSpan(it, true).second
            }
            // dismissSummaryLoadingIfNeed is only called when printText has non-blank text,
            // because && short-circuits; its result decides the delay below.
            val isShowLoading = (fragment.printText != null && fragment.printText?.isNotEmpty() == true) && !fragment.printText.isNullOrBlank() && fragment.summaryStateUiHelper.dismissSummaryLoadingIfNeed()
            when (status) {
                0 -> {
                    if ((summary?.length ?: 0) > 0) {
                        fragment.summaryStateUiHelper.showSummaryFooterIfNeed()
                    }
                }

                1 -> {
                    if (fragment.mAdapter?.summaryFakeTextView?.isSummaryAnimating() == true) {
                        fragment.summaryStateUiHelper.dismissSummaryFooterIfNeed()
                    }
                }
            }
            // Animation is wanted only when the fake text view exists and reports its animated
            // summary as not stopped; a missing view yields false.
            val isNeedAnimation = fragment.mAdapter?.summaryFakeTextView?.getAnimSummaryStop() == false
            NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onSummaryUpdate  isNeedAnimation $isNeedAnimation")
            // When loading was just dismissed, the refresh waits 10 ms; otherwise it is posted
            // with no delay.
            val delay = if (isShowLoading) 10L else 0L
            // If the fake text view is null, no refresh is scheduled at all.
            fragment.mAdapter?.summaryFakeTextView?.postDelayed({ refreshSummaryText(fragment, isNeedAnimation) }, delay)
        } else if (status < 0) {
            NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onSummaryUpdate error status=${status}")
            fragment.summaryStateUiHelper.dismissSummaryFooterIfNeed()
        }
    }

    private fun handleStatusChanged(isSummaryRetrying: Boolean, fragment: NoteViewEditFragment, noteId: String) {
        // Retries only if the flag from onStatusChanged is set, the Ood item is showing and the
        // callback is for the open note.
        if (isSummaryRetrying && fragment.summaryStateUiHelper.isSummaryOodItemShowing()) {
            if (noteId == fragment.mViewModel.mRichData?.noteGuid) {
                fragment.summaryStateUiHelper.reSummaryReTry(noteId, false)
            }
        }
    }

    private fun handleEntityUpdate(fragment: NoteViewEditFragment, status: Int) {
        // When rich data is null the toast step is skipped, but the flags below still apply.
        fragment.mViewModel.mRichData?.let {
            val supportRecreateSummary = ThirdLogNoteManager.getInstance().isSupportRecreateSummary(it.noteGuid)
            fragment.summaryStateUiHelper.toastSummaryFailIfNeed(status, supportRecreateSummary)
        }
        // Negative statuses other than -6 mark the summary animation as failed; -6 still goes to
        // the toast helper above but leaves this flag alone.
        if (status < 0 && status != -6) {
            fragment.mAdapter?.summaryFakeTextView?.setAnimSummaryErro(true)
        }
        if (status == 1) {
            fragment.summaryStateUiHelper.setEntityFinishSucess(true)
        }
        // Whatever the status, printText is shown again, with true as the third argument where
        // refreshSummaryText passes false.
        fragment.mAdapter?.summaryFakeTextView?.showSummaryText(fragment.printText, "1", true, true)
    }

    private fun refreshSummaryText(fragment: NoteViewEditFragment, isShowSuggestMenu: Boolean) {
        fragment.mAdapter?.summaryFakeTextView?.showSummaryText(fragment.printText, "1", false, isShowSuggestMenu)
    }

    private fun handleClientCancel(fragment: NoteViewEditFragment) {
        // Checked in order, so only the first matching state is handled: Ood item, running
        // animation, card loading, and otherwise the animation is flagged as killed.
        if (fragment.summaryStateUiHelper.isSummaryOodItemShowing()) {
            fragment.summaryStateUiHelper.cancelSummary()
            fragment.showErrorInCompleted()
        } else if (fragment.mAdapter?.summaryFakeTextView?.isSummaryAnimating() == true) {
            fragment.mAdapter?.summaryFakeTextView?.stopSummaryAnimation()
            fragment.summaryStateUiHelper.cancelSummary()
            // After stopping an animation, the error is only shown if entity extraction was not
            // marked successful, which handleEntityUpdate sets on status 1.
            if (!fragment.summaryStateUiHelper.isEntityFinishSucess()) {
                fragment.showErrorInCompleted()
            }
        } else if (fragment.cardStateUiHelper.isCardLoadingShowing()) {
            fragment.cardStateUiHelper.dismissCardLoading()
        } else {
            fragment.mAdapter?.summaryFakeTextView?.setAnimSummaryKill(true)
        }
    }
}
