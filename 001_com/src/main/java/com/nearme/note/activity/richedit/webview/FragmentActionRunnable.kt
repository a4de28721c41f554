/*
 * Runs one of three fragment actions chosen by kind. Kind 0 acts only for a note that has a guid:
 * it either refreshes the note's content or reloads the summary card. It then checks the summary
 * stream animation. Kind 1 and the fallback delegate to static helpers, and the fallback needs a
 * WVQuickNoteViewEditFragment.
 */
package com.nearme.note.activity.richedit.webview

class FragmentActionRunnable(
    private val kind: Int,
    private val fragment: WVNoteViewEditFragment,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val ref = fragment.mViewModel.mRichData
                if (ref?.noteGuid != null) {
                    val ctrl = fragment.summaryController
                    // The guid is resolved only when no command card is generating. Otherwise the
                    // summary card reloads in place; a null controller also lands there, and then
                    // only setSummaryEntity has an effect.
                    if (ctrl != null && ctrl.isCommandCardGenerating.not()) {
                        // With no activity attached, nothing is refreshed and hasCalledRefresh
                        // stays as it was.
                        fragment.activity?.let { act ->
                            fragment.markNeedUpdateContent = true
                            val vm = fragment.mViewModel
                            val gid = fragment.mViewModel.mRichData?.noteGuid
                            vm.resolveGuidIfNeeded(act, gid!!, callback = WebViewDispatchFunction2(fragment, 0))
                            fragment.hasCalledRefresh = true
                        }
                    } else {
                        fragment.summaryController?.run {
                            summaryCardStateUiHelper?.reloadData(
                                fragment.mViewModel.mRichData?.noteGuid ?: "",
                                fragment.summaryController?.isCommandCardGenerating ?: false
                            )
                        }
                        fragment.setSummaryEntity()
                    }
                }
                // This runs for kind 0 whatever the guid check gave: a killed stream animation
                // whose entity did not finish successfully shows the error state.
                fragment.summaryController?.let { summaryCtrl ->
                    summaryCtrl.summaryStreamAnimatorHelper?.run {
                        if (animSummaryKill && fragment.summaryController?.summaryStateUiHelper?.isEntityFinishSuccess == false) {
                            fragment.summaryController?.showErrorInCompleted()
                        }
                    }
                }
            }
            1 -> WVNoteViewEditFragment.runDeferredUpdate(fragment)
            else -> WVQuickNoteViewEditFragment.runUpdateToolbarAndCompleteBtn(fragment as WVQuickNoteViewEditFragment)
        }
    }
}
