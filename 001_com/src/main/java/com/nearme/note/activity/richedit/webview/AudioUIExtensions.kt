package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.Attachment

/**
 * A recorded voice, a speech recording or an identified voice.
 */
fun Attachment.isAudio(): Boolean =
    type == Attachment.TYPE_VOICE || type == Attachment.TYPE_SPEECH_AUDIO || type == Attachment.TYPE_IDENTIFY_VOICE

fun Attachment.isExternalAudio(): Boolean = type == Attachment.TYPE_EXTERNAL_AUDIO

/**
 * True when the name without its extension begins with a UUID, as the names the app gives its own
 * files do; such a name is not shown as a title.
 */
fun isFileNameStemStartingWithUuid(fileName: String): Boolean =
    UUID_PREFIX.containsMatchIn(fileName.substringBeforeLast('.'))

private val UUID_PREFIX = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
