package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteEditType
import java.util.UUID

// Replaces the note's speech lrc attachment with a new third-log attachment and marks the note as modified.
fun ThirdLogDetailViewModel.saveSpeechOriginalByNoteId(noteId: String, isDelete: Boolean) {
    val note = RichNoteRepository.findById(noteId) ?: run {
        NoteLoggers.untitledLog
            .log(3, "ThirdLogDetailViewModel", "saveVoiceOriginalByNoteId noteWithAttachments is null")
        return
    }
    val speechAttachment = note.getAttachment(speechAttachmentId)
    val speechLrcAttachment = note.getAttachment(speechLrcAttachmentId)
    val newLrcAttachmentId = UUID.randomUUID().toString()
    // Each save creates a fresh attachment ID, so the new lrc file never overwrites the old one
    // before the old one is deleted.
    val attachment = Attachment(newLrcAttachmentId, noteId, 12, fileName = "$newLrcAttachmentId.json")
    speechNewLrcAttachmentId = attachment.attachmentId
    val context = MyApplication.appContext
    val oldLrcPath = speechLrcAttachment?.absolutePath(context) ?: ""
    val newLrcPath = attachment.absolutePath(context)
    lrcUri = newLrcPath
    // Clearing happens only when deleting leaves no third logs; otherwise the current third log is
    // written to the new file, seeded from the old lrc path.
    if (isDelete && thirdLogCount == 0) {
        clearThirdLog(newLrcPath, oldLrcPath)
    } else {
        updateThirdLog(newLrcPath, speechLrcAttachment?.absolutePath(context).orEmpty(),
            thirdLog)
    }
    val oldFirstLog = note.attachments?.find {
        it.type == 21
    }
    // The old lrc and any type-21 attachment are removed before the new one is inserted, which
    // leaves one lrc attachment on the note.
    RichNoteRepository.deleteAttachment(speechLrcAttachmentId)

    oldFirstLog?.let {
        RichNoteRepository.deleteAttachment(it)
    }
    RichNoteRepository.insertAttachment(attachment)
    // Without extra, the speech attachment keeps its old asrAttachId and only a log line records
    // it.
    speechAttachment?.extra?.let {
        it.asrAttachId = attachment.attachmentId
        RichNoteRepository.updateAttachment(speechAttachment)
    } ?: run {
        NoteLoggers.untitledLog.log(3, "ThirdLogDetailViewModel", "extra is null")
    }
    // One timestamp is used for both the edit info and updateTime so they match.
    val editInfo = System.currentTimeMillis()
    note.richNote.extra?.updateEditInfos(mapOf(RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag to editInfo))
    note.richNote.state = 2
    note.richNote.updateTime = editInfo
    RichNoteRepository.updateWithNoTimestamp(note.richNote)
    NoteSearchManagerWrapper.notifyDataChange()
}
