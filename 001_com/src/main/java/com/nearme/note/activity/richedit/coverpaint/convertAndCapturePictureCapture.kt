/*
 * Hands the web editor container, the rich panel view and the paint view to the capture helper,
 * which reports back through a callback object built from these arguments.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer

internal suspend fun WVNoteViewEditFragmentCoverPaint.convertAndCapturePictureCapture(iWebViewContainer: WebEditorContainer, changeWebViewWidth: Boolean, tableFullWidth: Int, paths: ArrayList<String>, originWidth: Int) {
    wvCaptureScreenHelper.captureWebView(
        coverDoodlePresenter = mCoverDoodlePresenter,
        webViewContainer = iWebViewContainer,
        panelView = mRichRecyclerView,
        isTitleEmpty = mViewModel.mRichData?.title?.text.isNullOrEmpty(),
        coverView = mPaintView,
        callback = WVNoteViewEditFragmentCoverPaint.CaptureCallbackImpl(this, changeWebViewWidth, iWebViewContainer, tableFullWidth, paths, originWidth)
    )
}
