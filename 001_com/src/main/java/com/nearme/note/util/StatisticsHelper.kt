/*
 * Supports usage statistics in two ways: it encodes which kinds of content a new note holds as a
 * digit string, and it times how long a named function is in use. Timing needs
 * setFunctionUseDurStart before setFunctionUseDurEnd for the same action; the start time waits in
 * a shared in-memory map, and the elapsed milliseconds go to StatisticsUtils.
 */
package com.nearme.note.util

import android.content.Context
import android.text.TextUtils
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.isAudio
import com.nearme.note.activity.richedit.webview.isExternalAudio

object StatisticsHelper {

    /**
     * Start timestamps keyed by action; a repeated start overwrites the earlier one, and a
     * completed end removes the entry.
     */
    private val functionUseDurs = mutableMapOf<String, Long>()

    /**
     * Digits follow a fixed order: 1 text, 2 image, 3 video, 4 file, 5 audio, 6 scan file, 7
     * table. A note with text, audio and a table gives "157", and a null or empty note gives "".
     */
    fun calculateCreateNoteContentType(note: RichData?,tableCount: Int?): String {
        val hasText = !TextUtils.isEmpty(note?.metadata?.text)
        // an image item that has no sub attachment associated with it
        val hasImage = note?.webItems?.firstOrNull { webItem ->
            webItem.attachment?.type == 0 && note.subAttachments
                .none { subAttachmentItem ->
                    subAttachmentItem.subAttachment != null &&
                        subAttachmentItem.subAttachment?.associateAttachmentId ==
                        webItem.attachment?.attachmentId
                }
        } != null
        val hasVideo = note?.subAttachments
            ?.any { it.type == 13 } ?: false
        val hasFile = note?.subAttachments
            ?.any { it.type == 1 || it.type == 4}
            ?: false
        val hasAudio = (note?.subAttachments
            ?.any { it.isAudio() }
            ?: false) || (note?.subAttachments?.any { it.isExternalAudio() } ?: false)
        val hasScanFile = note?.subAttachments
            ?.any { it.type == 10 }
            ?: false
        val hasTable = tableCount != null && tableCount > 0

        val sb = StringBuilder()

        if (hasText) {
            sb.append("1")
        }
        if (hasImage) {
            sb.append("2")
        }
        if (hasVideo) {
            sb.append("3")
        }
        if (hasFile) {
            sb.append("4")
        }
        if (hasAudio) {
            sb.append("5")
        }
        if (hasScanFile) {
            sb.append("6")
        }
        if (hasTable) {
            sb.append("7")
        }

        return sb.toString()
    }

    fun setFunctionUseDurStart(action: String) {
        functionUseDurs[action] = System.currentTimeMillis()
    }

    fun setFunctionUseDurEnd(context: Context?, action: String) {
        val start = functionUseDurs[action]
        // An end with no recorded start is ignored, so nothing is reported.
        if (start == null || start == 0L) {
            return
        }
        functionUseDurs.remove(action)
        StatisticsUtils.setFunctionUseDur(context, action, System.currentTimeMillis() - start)
    }

}
