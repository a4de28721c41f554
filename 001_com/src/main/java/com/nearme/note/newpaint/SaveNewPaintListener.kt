/*
 * Handles the doodle engine's save result for one paint save task. NoChange and Busy are reported
 * through onPaintSavedWithoutAttachment. Success also stores the image size on the image
 * attachment and passes cutTop to the presenter. Every code other than NoChange and Busy builds
 * text and background attachments and hands them, with the other attachments, to onPaintSaved. In
 * every case the paint view's saving flag is cleared and doOnSaveFinished runs.
 */
package com.nearme.note.newpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener

class SaveNewPaintListener(
    private val taskId: Int,
    private val presenter: NewPaintPresenter,
    private val listener: OnPaintSaveListener?,
    private val paintImageAttachment: Attachment,
    private val paintDataAttachment: Attachment,
    private val noteId: String,
    private val paintImagePath: String,
    private val paintInfo: PaintInfo,
    private val mixtureAttachment: Attachment,
) : SaveListener {
    override fun onSaved(result: ActionResult) {
        NoteLoggers.untitledLogger.debug(Log.DEBUG, "NewPaintPresenter", "saveNewPaint $taskId savedResult=$result")
        val code = result.code
        // Read before any listener callback runs, so later changes to savingPaintAttachId made
        // during those callbacks do not reach doOnSaveFinished.
        val saveAttachId = presenter.savingPaintAttachId
        when (code) {
            FileCode.NoChange, FileCode.Busy -> listener?.onPaintSavedWithoutAttachment(code, false)
            FileCode.Success -> {
                // The picture size is set here, before the attachment is handed to onPaintSaved
                // below.
                paintImageAttachment.picture = Picture(result.imgWidth, result.imgHeight)
                presenter.saveCutTopAndCanvasWidth(result.cutTop, paintDataAttachment)
            }
            else -> {}
        }
        if (code != FileCode.NoChange && code != FileCode.Busy) {
            val paintTextAttachment = NewPaintTextUtils.createTextAttachment(result, noteId, paintDataAttachment.attachmentId)
            val paintBgAttachment = NewPaintSkinBgUtils.createAttachment(noteId, paintDataAttachment.attachmentId, paintImagePath, paintInfo.backgroundType, paintDataAttachment)
            listener?.onPaintSaved(
                result.code,
                paintInfo.isNewInserted,
                paintInfo.attachId,
                paintImageAttachment,
                paintDataAttachment,
                paintTextAttachment,
                mixtureAttachment,
                paintBgAttachment,
            )
        }
        presenter.paintView.setSavingPaint(false)
        presenter.doOnSaveFinished(saveAttachId)
    }
}
