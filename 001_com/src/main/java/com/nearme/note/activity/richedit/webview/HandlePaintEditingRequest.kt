/*
 * Prepares a handwriting-edit request for an existing paint. It stores the paint info and request
 * time on the fragment. It then builds a Bundle with the note id, the paint info and a no-cutTop
 * flag, and passes that with the attachment to setupSeamlessAnimationForPaintEditing.
 * isProcessingPaintEditing is reset to false on early exit or on any exception.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.PaintInfo

/**
 * 处理手写编辑请求。
 */
internal suspend fun WVNoteViewEditFragment.handlePaintEditingRequest(newPaintInfo: PaintInfo?, paintAttachment: Attachment?, currentTime: Long) {
    try {
        // Only paint info explicitly marked isNewInserted == false goes on; null or true stops
        // here.
        if (newPaintInfo == null || newPaintInfo.isNewInserted != false) {
            this.isProcessingPaintEditing = false
            return
        }

        this.editingPaintInfo = newPaintInfo

        // 获取note_id
        val noteId = this.mViewModel.mRichData?.noteGuid

        // 检查paint是否有cut top（通过Attachment的Extra获取）
        val hasNoCutTop = paintAttachment?.extra?.paintInfo?.let{ it.cutTop == null } ?: true

        // hasNoCutTop is true when the attachment, its extra or its paintInfo is missing, as well
        // as when cutTop is null.
        val intent = Bundle().apply {
            putString("extra_note_id", noteId)
            putParcelable("extra_new_paint_info", newPaintInfo)
            putBoolean("key_has_no_cut_top", hasNoCutTop)
        }

        // The time is stored before the attachment check, so it is recorded even when no animation
        // setup follows.
        this.lastPaintEditingRequestTime = currentTime

        paintAttachment?.let{ attachment ->
            setupSeamlessAnimationForPaintEditing(newPaintInfo, intent, attachment)
        }
    } catch (e: Exception) {
        NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "handlePaintEditingRequest: 处理异常", e)
        this.isProcessingPaintEditing = false
    }
}
