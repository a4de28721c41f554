/*
 * Copies the title and content reported by the web editor into the view model, refreshes rich-note
 * metadata and tags the rich data with this fragment's hash. Calls for recycle-and-delete-all, or
 * with a null payload, change nothing.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap

private fun WVNoteViewEditFragment.updateRichData(
    isRecycleAndDeleteAllContent: Boolean,
    webViewHtmlData: NoteDataInTipTap?
) {
    if (isRecycleAndDeleteAllContent || webViewHtmlData == null) {
        return
    }

    try {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: webViewHtmlData=$webViewHtmlData")
        // Content is written first so the metadata update below sees it. The update compares
        // against preTipTapNoteData and reuses the current sub-attachments.
        mViewModel.updateTitleAndContentDataFromJS(webViewHtmlData)
        mViewModel.mRichData?.let {
            it.updateMetaDataWithWebViewData(
                mViewModel.preTipTapNoteData,
                mViewModel.mRichData?.subAttachments
            )
        }

        // 更新bindFragmentHash
        val hash = this.hashCode().toString()
        // This ties the rich data to this fragment instance. It is skipped when mRichData is null.
        mViewModel.mRichData?.bindFragmentHash = hash
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData bindFragmentHash:$hash ")
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData failed:${e.message} ")
    }
}
