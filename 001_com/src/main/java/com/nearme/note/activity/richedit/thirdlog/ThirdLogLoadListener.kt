/*
 * Handles the detail view model's load callbacks for the third-party log screen. An error is only
 * logged. A success copies the paragraphs into the fragment's list and adapter, and passes the
 * marks and note id to the mark list view model. It also stores the paragraphs in the detail view
 * model, reruns the search in search mode and refreshes the list. Every fragment field may be
 * null, and a null one just skips its step.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.util.Log
import android.view.View
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers

class ThirdLogLoadListener(private val fragment: ThirdLogDetailFragment) : ThirdLogDetailViewModel.OnLoadThirdLogListener {

    override fun onLoadError(error: String) {
        NoteLoggers.untitledLogger.error("ThirdLogDetailFragment", "onLoadError: " + error)
    }

    override fun onLoadSuccess(thirdLogParagraphList: List<ThirdLogParagraph>, thirdLogMarkList: MutableList<ThirdLogMark>, thirdLogMarks: ThirdLogMarks?, richNoteId: String?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogDetailFragment", "onLoadSuccess searchModel=" + fragment.searchModel)
        // Search mode is applied to the adapter and the back-animation flag before the data
        // arrives, so the new rows are bound in that mode.
        fragment.adapter?.isSearchMode = fragment.searchModel
        fragment.sharedViewModel.disableBackAnim.value = fragment.searchModel
        // Clearing first makes a repeated success replace the old paragraphs instead of appending
        // to them.
        fragment.mParagraphData.clear()
        fragment.mParagraphData.addAll(thirdLogParagraphList)
        fragment.adapter?.setLogs(fragment.mParagraphData, fragment.syncInfo?.phoneName)
        // The time label is only ever made visible here, never hidden. It needs at least one mark
        // and a screen not opened from voice smooth.
        if (thirdLogMarks != null && thirdLogMarks.markSize() > 0 && !fragment.isFromVoiceSmooth) {
            fragment.binding?.playPanel?.tvTime?.visibility = View.VISIBLE
        }
        fragment.markListViewModel?.thirdLogMarkAdapterList = thirdLogMarkList
        fragment.markListViewModel?.thirdLogMarks = thirdLogMarks
        fragment.markListViewModel?.richNoteId = richNoteId
        fragment.viewModel?.phoneName = fragment.syncInfo?.phoneName
        fragment.viewModel?.setThirdList(thirdLogParagraphList)
        // Only an ArrayList reaches setMThirdLogData. For any other list type, the search below
        // uses whatever getMThirdLogData already held.
        if (thirdLogParagraphList is ArrayList) {
            fragment.viewModel?.setMThirdLogData(thirdLogParagraphList)
        }
        if (fragment.searchModel) {
            fragment.thirdLogSearchController?.searchViewModel?.searchThirdLogData(fragment.searchList, fragment.viewModel?.getMThirdLogData())
        }
        fragment.adapter?.notifyDataSetChanged()

        // Posting defers the mark list until a later main-loop pass, after the change notification
        // above.
        fragment.binding?.listView?.post {
            if (fragment.isShowMark) {
                fragment.showMarkListFragment()
            }
        }
        // Selection mode is re-entered last, so it works on the refreshed data.
        if (fragment.viewModel?.isInSelection == true) {
            fragment.enterThirdLogSelection()
        }
    }
}
