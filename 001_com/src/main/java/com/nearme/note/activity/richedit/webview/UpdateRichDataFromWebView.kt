/*
 * Copies note data reported by the web editor into the fragment's view model, refreshes the rich
 * data's metadata from it and tags the rich data with this fragment's hash code.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap

internal fun WVNoteViewEditFragment.updateRichDataFromWebView(
    webViewHtmlData: NoteDataInTipTap?,
    isRecycleAndDeleteAllContent: Boolean
) {
    try {
        // With the recycle-and-delete flag set, nothing is copied and the rich data keeps its
        // previous state.
        if (isRecycleAndDeleteAllContent) {
            return
        }
        webViewHtmlData?.let {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: webViewHtmlData=$it")
            mViewModel.updateTitleAndContentDataFromJS(it)

            // Runs only after the view model has absorbed the web data; a null mRichData skips
            // this step and the hash tagging.
            mViewModel.mRichData?.updateMetaDataWithWebViewData(
                mViewModel.preTipTapNoteData,
                mViewModel.mRichData?.subAttachments
            )
            // The tag is this fragment instance's hashCode as a decimal string.
            val bindFragmentHash = this.hashCode().toString()
            mViewModel.mRichData?.apply {
                this.bindFragmentHash = bindFragmentHash
            }
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData bindFragmentHash:$bindFragmentHash ")
        }
    } catch (t: Throwable) {
        // Any Throwable is logged at debug level and swallowed, so the caller never sees the
        // failure.
        NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData failed:${t.message} ")
    }
}
