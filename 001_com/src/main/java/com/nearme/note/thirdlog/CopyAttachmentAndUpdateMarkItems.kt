/*
 * Copies an attachment's content from a URI to saveFilePath, then runs follow-up work chosen by
 * attType. For type 22, it reads the mark items from the attachment's file, processes their images
 * against the note's local id, and writes them back. For types 5, 6 and 21, it ends the matching
 * copy in ThirdLogNoteManager and updates the length or size, unless the call comes from the
 * provider. A failed copy is only logged, so the follow-up steps still run.
 */
package com.nearme.note.thirdlog

import android.net.Uri

import com.nearme.note.MyApplication
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote

import java.io.File

private suspend fun ThirdLogNoteBuildHelper.copyAttachmentAndUpdateMarkItems(
    attType: Int,
    attachment: Attachment,
    note: RichNote,
    isFromProvider: Boolean,
    fileUri: String,
    saveFilePath: String,
) {
    runCatching {
        val uri = Uri.parse(fileUri)
        val applicationContext = MyApplication.appContext
        MediaStoreHelper.copyAttFromUri(applicationContext, uri, saveFilePath)
    }.onFailure {
        ThirdDataStatisticsHelper.thirdLog(
            "ThirdLogNoteBuildHelper",
            "50010301",
            "copyAttFromUri error: ${it.message}"
        )
    }
    if (attType == 22) {
        // The mark file comes from the attachment's own absolute path, not from saveFilePath, and
        // nothing happens if it does not exist.
        val markFile = File(attachment.absolutePath(MyApplication.myApplication))
        if (markFile.exists()) {
            val markItems = MarkItemParser.readMarkItemsFromFile(markFile)
            // An empty parse result leaves the file as it is, and nothing is logged or written.
            if (markItems.isNotEmpty()) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "ThirdLogNoteBuildHelper",
                    "createAudioAttachmentsAndUpdate: processing ${markItems.size} markItems for TYPE_NEW_MARK"
                )

                val processedMarkItems = MarkItemParser.processMarkItemImages(
                    markItems,
                    note.localId
                )

                // The processed items overwrite the same file they were read from; a failed write
                // is only logged, not thrown.
                val writeSuccess = MarkItemParser.writeMarkItemsToFile(processedMarkItems, markFile)
                if (writeSuccess) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "ThirdLogNoteBuildHelper",
                        "createAudioAttachmentsAndUpdate: updated markItems in file: ${markFile.absolutePath}"
                    )
                } else {
                    NoteLoggers.untitledLogger.error(
                        "ThirdLogNoteBuildHelper",
                        "createAudioAttachmentsAndUpdate: failed to write markItems to file"
                    )
                }
            }
        }
    }

    if (attType == 5) {
        // Provider calls skip ending the copy and updating the audio length.
        if (!isFromProvider) {
            ThirdLogNoteManager.getInstance().endCopyAudio(note.localId)
            updateAudioLength(attachment)
        }
    } else if (attType == 6 || attType == 21) {
        if (!isFromProvider) {
            ThirdLogNoteManager.getInstance().endLrcAudio(note.localId)
            updateLrcSize(attachment)
        }
        // The search change notice is sent for types 6 and 21 even for provider calls, unlike the
        // steps above it.
        NoteSearchManagerWrapper.notifyDataChange()
    }
}
