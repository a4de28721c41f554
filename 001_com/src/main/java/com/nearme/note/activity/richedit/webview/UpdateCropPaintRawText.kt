/*
 * Reads the current WebView content through the view model, writes it into the rich data metadata,
 * marks the note changed and saves the note and doodle. When no content comes back, it only logs a
 * warning.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.oplus.note.logger.NoteLoggers

internal suspend fun WVNoteViewEditFragment.updateCropPaintRawText() {
    try {
        // 获取最新的 WebView 数据
        val tiptapContentJson =
            mViewModel.getWebViewData(webViewContainer!!)

        // If the rich data is null, the content is not copied, but the note is still marked
        // changed and saved.
        if (tiptapContentJson != null) {
            val richData = mViewModel.mRichData
            if (richData != null) {
                @Suppress("UNUSED_VARIABLE")
                val oldRawText = richData.metadata.rawText

                // 使用封装的方法更新 mRichData 数据
                richData.updateMetaDataWithWebViewData(
                    tiptapContentJson,
                    richData.subAttachments
                )
            }

            // 标记笔记已更改
            mViewModel.mNoteChanged = true

            NoteLoggers.untitledLogger.d(
                "WVNoteViewEditFragment",
                "crop_paint_tag rawText tiptapContentJson update finish"
            )

            // Saves the note with the WebView data just read.
            saveNoteAndDoodle()
        } else {
            NoteLoggers.untitledLogger.w(
                "WVNoteViewEditFragment",
                "crop_paint_tag get WebView fail: noteData is null"
            )
        }
    } catch (e: Throwable) {
        // Any Throwable raised while reading, updating or saving is logged and swallowed here, so
        // nothing reaches the caller.
        NoteLoggers.untitledLogger.w(
            "WVNoteViewEditFragment",
            "crop_paint_tag update rawText exception"
        )
    }
}
