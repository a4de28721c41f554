/*
 * Adds an lrc attachment to a stored note. It loads the note by id, and on retry first removes the
 * old attachment of the same type. It then creates the new one from lrcUri. On retry it also stops
 * image downloads and deletes the note's type 9 attachments. Only for type 6 is the new attachment
 * then passed on for parsing.
 */
package com.nearme.note.thirdlog

import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.oplus.note.logger.NoteLoggers

import java.io.File

import kotlinx.coroutines.delay

private suspend fun ThirdLogNoteBuildHelper.copyLrcAtt(noteId: String, retry: Boolean, lrcUri: String, newRecorLrc: Boolean, isFromProvider: Boolean) {
    val note = RichNoteRepository.findById(noteId)
    // A missing note, or one with no richNote, ends the call after logging, and nothing is
    // created.
    if (note?.richNote == null) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "NoteDbg_copyLrcAtt updateNote return null when updateNote")
        ThirdDataStatisticsHelper.thirdLog("ThirdLogNoteBuildHelper", "50010301", "updateNote return null when updateNote")
        return
    }
    if (retry) {
        // Remove the previous lrc attachment before copying it again
        val oldLrc = note.attachments?.find { it.type == (if (newRecorLrc) 21 else 6) }
        if (oldLrc != null) {
            File(oldLrc.absolutePath(MyApplication.appContext)).delete()
            RichNoteRepository.dao.delete(oldLrc)
        }
    }
    ThirdDataStatisticsHelper.thirdLog("ThirdLogNoteBuildHelper", "50010301", "updateNote lrc when att is ${note.attachments?.size}")
    NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "NoteDbg_copyLrcAtt updateNote lrc when att is ${note.attachments?.size}")
    val newLrc = createAudioAttachmentsAndUpdate(lrcUri, note.richNote, if (newRecorLrc) 21 else 6, isFromProvider = isFromProvider)
    if (retry) {
        // Downloads are flagged to stop and a 50 ms pause passes before the type 9 files go; the
        // list comes from the note loaded at the start of the call.
        ThirdLogDetailImageHelper.stopDownload = true
        delay(50)
        note.attachments?.filter { it.type == 9 }?.let { list ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "retry list.size:${list.size}")
            list.forEach {
                // The file delete result is only logged; the attachment row is deleted either way.
                val isDelete = File(it.absolutePath(MyApplication.appContext)).delete()
                RichNoteRepository.deleteAttachment(it)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "file delete result:$isDelete")
            }
        }
    }
    NoteLoggers.intervalLogger.d("ThirdLogNoteBuildHelper", "NoteDbg_copyLrcAtt updateNote2:$note, lrc:$newLrc")
    // A type 21 lrc stops here without parsing.
    if (!newRecorLrc) ThirdLogDetailImageHelper.parseLrcAttachmentFile(note, newLrc, noteId, isFromProvider)
}
