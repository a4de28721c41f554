/*
 * Reads the note from the WebView and decides whether an emptied note counts as a recycle or a
 * full clear. It applies the result on the main thread, then asks the view model to save it. The
 * recycle check runs only when the editor text length, the WebView text and the title are all
 * empty; otherwise the check is skipped and logged. The save is forced when the doodle changed or
 * nothing has reached the database yet. Any throwable is logged and swallowed, so on failure the
 * saving flag is not cleared and the WebView container is not torn down.
 */
package com.nearme.note.activity.richedit.webview

import android.os.SystemClock
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WVNoteViewEditFragment.updateRichData(
    webViewBridge: NoteWebViewBridge,
    isCoverPaintEmpty: Boolean?,
    logKey: String,
    startTime: Long,
    fragment: WVNoteViewEditFragment,
    isAddWidget: Boolean,
    insertProcessing: Boolean,
    fromParent: Boolean,
    syncImmediately: Boolean,
    noteWithAttachments: RichNoteWithAttachments?,
    isFromEdit: Boolean,
    isDoodleChanged: Boolean,
) {
    try {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData tp = $twoPane")
        val vm = mViewModel

        // 从 WebView 获取当前笔记数据
        val noteData: NoteDataInTipTap? = vm.getWebViewDataOptimized(webViewBridge)

        // 编辑器内容、网页文本和标题都为空时才做回收校验
        val shouldVerifyRecycle = textLength <= 0 && noteData?.text.isNullOrBlank() && mViewModel.titleStr.isNullOrBlank()

        val isRecycle = if (shouldVerifyRecycle) {
            mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData skip recycle by live editor content textLength=$textLength webTextLength=${noteData?.text?.length ?: -1} titleLength=${mViewModel.titleStr.length}")
            false
        }
        // A full clear needs both a positive recycle check and the view model's delete-all flag.
        // For example, isRecycle true with deleteAllContent false keeps the WebView data.
        val isClearAll = isRecycle && mViewModel.deleteAllContent

        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: isRecycle=$isRecycle deleteAllContent=${mViewModel.deleteAllContent}")

        withContext(Dispatchers.Main) {
            var dataToApply: NoteDataInTipTap? = noteData
            // On a full clear, null is applied instead of the fetched data.
            if (isClearAll) {
                dataToApply = null
            }
            updateRichDataFromWebView(dataToApply, isClearAll)
        }

        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "$logKey updateRichData consumed time ${SystemClock.elapsedRealtime() - startTime}")

        // The flag is reset after the apply step, so it affects only this pass.
        fragment.mViewModel.deleteAllContent = false

        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote richData is $isDoodleChanged isCoverPaintChanged$isDoodleChanged  isCoverPaint${WVNoteViewEditFragment.isCoverPaint}")

        // For example, an unchanged doodle with hasUpdateToDb false still forces the save.
        val forceSave: Boolean = isDoodleChanged || !fragment.mViewModel.hasUpdateToDb

        val twoPane: Boolean = fragment.twoPane
        val statisticCallback: WVNoteViewEditFragment.SaveStatisticCallback = WVNoteViewEditFragment.SaveStatisticCallback(fragment)

        fragment.mViewModel.save(logKey,
            forceSave,
            isAddWidget,
            fromParent,
            syncImmediately,
            noteWithAttachments,
            insertProcessing,
            statisticCallback,
            isFromEdit,
            twoPane
        )

        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote updateRichData finish")
        fragment.saveingNoteAndDoodle = false
        fragment.destroyWebViewContainerIfNeed()
    } catch (t: Throwable) {
        NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "updateRichData: error=" + t.message)
    }
}
