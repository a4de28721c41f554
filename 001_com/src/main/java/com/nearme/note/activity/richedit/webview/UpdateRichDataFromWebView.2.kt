package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap

internal suspend fun WVNoteViewEditFragment.updateRichDataFromWebView(
    isRecycleAndDeleteAllContent: Boolean,
    webViewHtmlData: NoteDataInTipTap?
) {
    // Skips the update when all content is being recycled and deleted, or when there is no WebView
    // data.
    if (isRecycleAndDeleteAllContent) return
    val jsData = webViewHtmlData ?: return
    // Any exception is logged and not rethrown, so a partial update can remain.
    kotlin.runCatching {
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "updateRichData: webViewHtmlData=$jsData")
        mViewModel.updateTitleAndContentDataFromJS(jsData)
        mViewModel.mRichData?.updateMetaDataWithWebViewData(
            mViewModel.preTipTapNoteData,
            mViewModel.mRichData?.subAttachments
        )
        // Tags the rich data with this fragment's hash so later checks can tell which fragment
        // instance bound it.
        val hashCode = this.hashCode().toString()
        mViewModel.mRichData?.bindFragmentHash = hashCode
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "updateRichData bindFragmentHash:$hashCode ")
    }.onFailure {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "updateRichData failed:${it.message} "
        )
    }
}
