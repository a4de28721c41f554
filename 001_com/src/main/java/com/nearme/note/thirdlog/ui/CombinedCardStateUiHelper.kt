/*
 * Controls the loading tip shown in the web note editor while a combined summary card is
 * generated. A non-null combinedCardLoadingData is the only flag that the tip is showing.
 * showCardLoading sets it and pushes a stream-tip node to the summary controller, and
 * dismissCardLoading clears it, removes the node and returns the fragment to view mode. Before the
 * tip is shown, the last speech-audio item is removed from the note's web items; the caller has to
 * refresh the list afterwards.
 */
package com.nearme.note.thirdlog.ui

import android.text.SpannableStringBuilder
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.WaterMark
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CombinedCardStateUiHelper(val fragment: WVNoteViewEditFragment) {

    /**
     * Only whether this is null is ever read, by the show and dismiss guards and by
     * isCardLoadingShowing; the placeholder's contents are not used.
     */
    private var combinedCardLoadingData: Data? = null
    /**
     * Read once, when the helper is constructed, so a controller the fragment creates later is not
     * seen here.
     */
    private val summaryController = fragment.summaryController

    companion object {
        const val TAG = "CombinedCardStateUiHelper"
        const val DURATION_500 = 500L
        const val DELAY_300 = 300L
    }

    private fun showCardLoading() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showCardLoading here")
        // The guard means repeated calls push the tip node only once, until dismissCardLoading
        // resets the field.
        if (combinedCardLoadingData == null) {
            // Placeholder item marking that the combined card is loading
            combinedCardLoadingData = Data(7, SpannableStringBuilder("1"))
            // The node update runs on the main dispatcher and only when the rich data has a note
            // guid, although the flag above is already set.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.mViewModel.mRichData?.noteGuid?.let {
                    updateCardStatusTextAndCardLoading()
                }
            }
        }
    }

    private fun updateCardStatusTextAndCardLoading() {
        val noteGuid = fragment.mViewModel.mRichData?.noteGuid
        // The stop button is shown only when the manager reports stop support for this guid; a
        // missing guid counts as not supported.
        val isSupportStopSummary = noteGuid?.let {
            ThirdLogNoteManager.getInstance().isSupportStopSummary(it)
        } ?: false

        val waterMark = WaterMark.getAIGCMarkTextWithHtmlTag()

        val webSummaryTipContent = WaterMark.getAIGCMarkTextWithHtmlTag()

        val buttonText = MyApplication.getAppContext().getString(R.string.stop_generate)

        val summaryStreamTipParams = SummaryStreamTipParams(
            stopText = buttonText,
            showStop = isSupportStopSummary,
            showCombineCardLoad = true,
            combineCardLoadingGpt = waterMark,
            combineCardLoadingText = webSummaryTipContent
        )
        summaryController?.addOrUpdateSummaryStreamTipNode(summaryStreamTipParams)
    }

    fun dismissCardLoading() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissCardLoading")
        // Teardown runs only while loading is showing, so a second dismiss does nothing.
        if (combinedCardLoadingData != null) {
            fragment.mViewModel.tiptapContentJson = null
            summaryController?.deleteSummaryStreamTipNode()
            combinedCardLoadingData = null
            // runOnUiThread lets this method be called from any thread and still re-enable page
            // and menu clicks on the UI thread.
            fragment.activity?.runOnUiThread {
                fragment.setWholePageAndMenuItemClickAble(true)
            }
            // Posted to the recycler view's queue; once the guid is resolved, the fragment enters
            // view mode and sets the summary entity again.
            fragment.mRichRecyclerView?.post {
                if (fragment.mViewModel.mRichData?.noteGuid != null && fragment.activity != null) {
                    fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), fragment.mViewModel.mRichData?.noteGuid!!) {
                        fragment.enterViewMode()
                        fragment.setSummaryEntity()
                    }
                }
                // If the summary animation was killed and the entity did not finish successfully,
                // the controller shows the error in its completed state.
                if (summaryController?.summaryStreamAnimatorHelper?.animSummaryKill == true &&
                    !summaryController.summaryStateUiHelper.isEntityFinishSuccess()
                ) {
                    summaryController.showErrorInCompleted()
                }
            }
        }
    }

    fun isCardLoadingShowing(): Boolean {
        return combinedCardLoadingData != null
    }

    /**
     * The speech item is always removed from the current web items, but the loading tip is shown
     * only when a card is being generated.
     */
    fun reloadData(noteId: String, isCardGenerating: Boolean) {
        val oriDataItems: MutableList<Data>? = fragment.mViewModel.mRichData?.webItems
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ori data ${oriDataItems?.size}")
        removeSpeechData(oriDataItems)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reloadData $isCardGenerating")
        if (isCardGenerating) {
            showCardLoading()
        }
    }

    /**
     * 去除语音数据，
     * 这里没有设置刷新，需要在调用的地方刷新
     */
    fun removeSpeechData(oriItems: MutableList<Data>?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ori data ${oriItems?.size}")
        // Returns with no change when the note has no sub-attachments, because speech items are
        // recognised against them.
        val subAttachments = fragment.mViewModel.mRichData?.subAttachments ?: return
        var speechData: Data? = null
        oriItems?.apply {
            // Only the last matching item is taken; for example, with speech items at indexes 2
            // and 5, only the one at index 5 is removed.
            speechData = oriItems.lastOrNull { item ->
                RichData.isSpeechAudioItem(item, subAttachments)
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "remove data $speechData")
        // When nothing matched, remove(null) finds no null element and leaves the list unchanged.
        oriItems?.remove(speechData)
        speechData?.attachment?.let {
            // Clears the web view's meta tag for the removed attachment's id.
            fragment.webViewContainer?.setMetaTag(it.attachmentId, null)
        }
    }

    internal fun runUpdateCardLoading() {
        removeSpeechData(fragment.mViewModel.mRichData?.webItems)
        showCardLoading()
    }

    fun updateCardLoadingIfNeeded() {
        if (summaryController != null) {
            // Loading is refreshed only while the command card is generating and no summary stream
            // is running; the refresh runs 500 ms later on the recycler view and is skipped if
            // that view is null.
            if (summaryController.isCommandCardGenerating() && !summaryController.isSummaryStreaming()) {
                fragment.mRichRecyclerView?.postDelayed({ runUpdateCardLoading() }, DURATION_500)

            }
        }
    }
}
