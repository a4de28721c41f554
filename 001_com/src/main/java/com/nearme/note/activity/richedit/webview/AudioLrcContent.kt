package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.Attachment

/**
 * Resolves the first LRC paragraph for a recording (录音) [attachment].
 * Uses the attachment's asrAttachId if present, otherwise [path].
 */
internal fun resolveLrcContent(context: Context, richData: RichData, attachment: Attachment, path: String): String {
    // The ASR attachment id takes priority, so the recording's own path is only used when the
    // attachment has no extra data or no asrAttachId.
    val lrcPath = attachment.extra?.asrAttachId ?: path
    return parseLrcFirstParagraph(context, richData, lrcPath)
}
