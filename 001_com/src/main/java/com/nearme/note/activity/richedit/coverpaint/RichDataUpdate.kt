/*
 * Copies web-view HTML data into the view model's title and content and into the rich data's
 * metadata. It then hands control to block with the current scope, the activity and the empty
 * flag. Block runs in every path, including when the update is skipped or fails.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewDataCoverPaint
import logger.AppLogger
import com.oplus.notes.webviewcoverpaint.container.api.NoteHtmlData
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateRichData(
    isRecycleAndDeleteAllContent: Boolean,
    webViewHtmlData: NoteHtmlData?,
    block: (currentScope: CoroutineScope, activity: Activity, isCoverPaintEmpty: Boolean?) -> Unit,
    activity: FragmentActivity,
    isCoverPaintEmpty: Boolean?,
    paint: WVNoteViewEditFragmentCoverPaint,
    webViewPlainText: String?
) {
    // The update is skipped when recycling and deleting all content, or when webViewHtmlData is
    // null.
    if (!isRecycleAndDeleteAllContent) {
        webViewHtmlData?.let { htmlData ->
            try {
                paint.mViewModel.updateTitleAndContentDataFromJS(htmlData)
                // When mRichData is null, only the title and content are updated.
                paint.mViewModel.mRichData?.let {
                    it.updateMetaDataWithWebViewDataCoverPaint(webViewPlainText, htmlData)
                }
            } catch (e: Throwable) {
                AppLogger.BASIC.log(
                    3,
                    "WVNoteViewEditFragmentCoverPaint",
                    "updateRichData failed:${e.message} "
                )
            }
        }
    }
    block(this, activity, isCoverPaintEmpty)
}
