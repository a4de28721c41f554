/*
 * Saves a quick paint as a rich note, with steps in a fixed order. The quick-note folder is
 * ensured first. Then richData is built from the title and the paint and mixture attachments, and
 * screen-off and screenshot handling are applied before text attachments are derived from it. Only
 * after the note is converted and the last save attachment handled is the note stored and the save
 * state updated. The optional callback runs last.
 */
package com.nearme.note.paint

import android.util.Log
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

class SaveQuickPaintAction(private val saveContext: NewPaintFragment.SaveContext, private val fragment: NewPaintFragment, private val paintAttachmentNew: Attachment, private val mixtureAttachmentNew: Attachment, private val callback: (() -> Unit)?) {
    suspend fun run() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "saveQuickPaint start")
        val appContext = saveContext.appContext
        RichNoteRepository.createAndGetQuickFolderIfNeed(appContext)
        fragment.processPictureAttachmentForQuickNote(saveContext.appContext)
        val richData = fragment.buildRichDataForQuickNote(saveContext.title, paintAttachmentNew, mixtureAttachmentNew)
        val screenOffNote = fragment.handleScreenOffNoteLogic(richData)
        fragment.addScreenshotAttachments(richData)
        val textAttachments = fragment.processTextAttachmentForQuickNote(saveContext.context, paintAttachmentNew.attachmentId, richData)
        val noteWithAttachments = fragment.convertAndUpdateRichNote(richData)
        fragment.handleLastSaveAttachment()
        fragment.saveOrUpdateNoteForQuickNote(noteWithAttachments, screenOffNote, textAttachments)
        fragment.updateSaveStateForQuickNote()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "saveQuickPaint end")
        callback?.invoke()
    }
}
