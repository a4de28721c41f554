package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.thirdlog.ThirdLogParser
import java.io.File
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

/**
 * The text of the first paragraph of the note's recording transcript stored as the attachment
 * [lrcAttachId], or "" when the note holds no such attachment or its file has no paragraph.
 */
internal fun parseLrcFirstParagraph(context: Context, richData: RichData, lrcAttachId: String): String {
    val lrc = richData.subAttachments.firstOrNull { it.attachmentId == lrcAttachId }
        ?: richData.lrcAttachment?.takeIf { it.attachmentId == lrcAttachId }
        ?: return ""
    val log = ThirdLogParser.parseThirdLogFromFile(File(lrc.absolutePath(context))) ?: return ""
    return log.thirdLogParagraph.firstOrNull()?.paragraph.orEmpty()
}
