package com.nearme.note.activity.richedit.thirdlog

import android.text.Editable

/**
 * The note details that a call-content page's document export needs beside its paragraphs: the
 * note's title, local id, last update time and the size of its attachments.
 */
data class DocNeedData(
    val title: Editable?,
    val localId: String?,
    val updateTime: Long?,
    val attachmentSize: Long?,
)
