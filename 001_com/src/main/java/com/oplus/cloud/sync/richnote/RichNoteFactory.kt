/*
 * Builds bare RichNote and Attachment objects for sync; createRichNote sets only localId and
 * createTime, leaving every other field at its constructor default.
 */
package com.oplus.cloud.sync.richnote

import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote

class RichNoteFactory {

    companion object {
        @JvmStatic
        fun createRichNote(localId: String, createTime: Long): RichNote {
            return RichNote(localId = localId, createTime = createTime)
        }

        @JvmStatic
        fun createAttachment(attachmentId: String): Attachment {
            return Attachment(attachmentId)
        }
    }
}
