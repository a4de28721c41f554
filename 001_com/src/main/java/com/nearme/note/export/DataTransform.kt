/*
 * Counts attachments: one note's by converting it to a note with attachments, and a list's by
 * summing each item's attachmentSize, with null counted as zero.
 */
package com.nearme.note.export

import androidx.annotation.WorkerThread
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.model.toRichNoteWithAttachments

@WorkerThread
fun RichData.attachmentSize(): Int {
    return this.toRichNoteWithAttachments().attachments?.size ?: 0
}

fun List<RichNoteItem>.attachmentSize(): Int {
    var size = 0
    this.forEach { item ->
        size += item?.attachmentSize ?: 0
    }
    return size
}
