/*
 * Builds the on-disk path of an attachment's file as root, then the note id folder, then the
 * attachment id with a suffix chosen by type. The root defaults to the app's files directory.
 */
@file:JvmName("AttachmentKt")

package com.nearme.note.model

import android.content.Context
import com.nearme.note.model.Attachment.Companion.TYPE_COVER_PAINT
import com.nearme.note.model.Attachment.Companion.TYPE_COVER_PICTURE
import com.nearme.note.model.Attachment.Companion.TYPE_PAINT
import com.nearme.note.model.Attachment.Companion.TYPE_PICTURE
import com.nearme.note.model.Attachment.Companion.TYPE_SPEECH_AUDIO
import com.nearme.note.model.Attachment.Companion.TYPE_SPEECH_LRC
import com.nearme.note.model.Attachment.Companion.TYPE_VOICE
import com.nearme.note.util.filesDirAbsolutePath

fun Attachment.absolutePath(
    context: Context,
    rootPath: String = context.filesDirAbsolutePath()
): String {
    // For example, with root "/r", richNoteId "n1", attachmentId "a1" and TYPE_VOICE, the result
    // is "/r/n1/a1.wav".
    return when (type) {
        TYPE_PICTURE -> "$rootPath/$richNoteId/${attachmentId}_thumb.png"
        TYPE_PAINT -> "$rootPath/$richNoteId/$attachmentId.paint"
        TYPE_VOICE -> "$rootPath/$richNoteId/$attachmentId.wav"

        // Cover types reuse the picture and paint suffixes.
        TYPE_COVER_PICTURE -> "$rootPath/$richNoteId/${attachmentId}_thumb.png"
        TYPE_COVER_PAINT -> "$rootPath/$richNoteId/$attachmentId.paint"
        TYPE_SPEECH_AUDIO -> "$rootPath/$richNoteId/$attachmentId.mp3"
        TYPE_SPEECH_LRC -> "$rootPath/$richNoteId/$attachmentId.json"

        else -> throw IllegalArgumentException("Unsupported attachment type!!")
    }
}
