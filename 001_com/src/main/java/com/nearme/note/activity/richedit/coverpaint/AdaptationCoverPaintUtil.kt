/*
 * Classifies a note by three inputs: whether it has attachments of types 3 and 4, its text
 * character count and a configuration flag. None of the checks changes the note. isCoverPaint
 * needs text plus one such attachment. isCoverPaintInsert also returns true for any attachment of
 * another type. isCoverPaintNotCharCount ignores text and depends on ConfigUtils instead. A null
 * attachment list makes every check false.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.nearme.note.model.toRichData
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

object AdaptationCoverPaintUtil {
    const val TAG = "AdaptationCoverPaintUtil"

    /**
     * 是否为复盖画笔不能在编辑的笔记 不需要考虑原来支持画笔和不支持画笔的
     */
    @JvmStatic
    fun isCoverPaint(note: RichNoteWithAttachments): Boolean {
        var isCoverPaint = false
        //判断是否有文字
        val totalCharCount = note.toRichData().totalCharCount
        val attachments = note.attachments
        // Scans every attachment without stopping. For example, 12 chars with types [2, 4] gives
        // true, while 0 chars gives false whatever the types.
        attachments?.forEach { attachment ->
            //不能编辑的类型
            if ((attachment.type == 4 || attachment.type == 3) && totalCharCount != 0) {
                isCoverPaint = true
            }
        }
        NoteLoggers.DEFAULT.log(
            3,
            TAG,
            "totalCharCount " + totalCharCount + " initiateContent: isCoverPaint=" + isCoverPaint
        )
        return isCoverPaint
    }

    @JvmStatic
    fun isCoverPaintInsert(note: RichNoteWithAttachments): Boolean {
        val coverTypeAttachments = setOf(4, 3)
        var isCoverPaint = false
        //判断是否有文字
        val totalCharCount = note.toRichData().totalCharCount
        val attachments = note.attachments
        if (attachments != null) {
            // The return inside forEach leaves the whole function, so [3, 7] returns true at type
            // 7 even with no text, while [4, 4] or an empty list falls through to the text check.
            attachments.forEach { attachment ->
                if (attachment.type !in coverTypeAttachments) {
                    NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "发现非COVER类型附件，直接返回true")
                    return true
                }
            }
            isCoverPaint = totalCharCount != 0
            NoteLoggers.DEFAULT.log(
                3,
                TAG,
                "所有附件为COVER类型 | totalCharCount=$totalCharCount | 返回值=$isCoverPaint"
            )
            return isCoverPaint
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "没有附件，返回默认值false")
        return false
    }


    @JvmStatic
    fun isCoverPaintNotCharCount(note: RichNoteWithAttachments): Boolean {
        var isCoverPaint = false
        val attachments = note.attachments
        //不能编辑的类型
        attachments?.forEach { attachment ->
            if ((attachment.type == 4 || attachment.type == 3)) {
                isCoverPaint = true
            }
        }

        val isSupportOverlayPaintInCoverPaint =  ConfigUtils.isSupportOverlayPaintInCoverPaint
        NoteLoggers.DEFAULT.log(
            3,
            TAG,
            " initiateContent: isCoverPaint=$isCoverPaint note.attachments:${note.attachments?.size} isSupportOverlayPaintInCoverPaint:${isSupportOverlayPaintInCoverPaint} "
        )
        // Both conditions must hold, so a type-3 attachment with the flag off returns false.
        if (isCoverPaint && isSupportOverlayPaintInCoverPaint) {
            isCoverPaint = true
        } else {
            isCoverPaint = false
        }
        return isCoverPaint
    }
}
