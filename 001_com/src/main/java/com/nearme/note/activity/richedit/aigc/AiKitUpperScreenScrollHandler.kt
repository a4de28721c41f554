package com.nearme.note.activity.richedit.aigc

import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.past.parse.`ClipBoardFileParseHandler$handleFileThumbNailOperate$1$1`
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

/**
 * Groups several single-argument callbacks; [type] selects which one runs.
 */
class AiKitUpperScreenScrollHandler(val type: Int) : (Any?) -> Any? {

    /**
     * Type 0 and the else branch expect a String, type 1 an Attachment; a null or mismatched
     * argument throws on the cast.
     */
    override fun invoke(o: Any?): Any? {
        return when (type) {
            0 -> {
                val text = o as String
                NoteLoggers.basic.log(3, "NoteViewEditAigcTextHelper", "onAIKitUpperScreenScroll notEmpty=" + text)
                Unit
            }
            1 -> NoteListFragment.mAttachmentListDownloaderListenerLambda(o as Attachment)
            else -> `ClipBoardFileParseHandler$handleFileThumbNailOperate$1$1`.onLoadFailedLambda(o as String)
        }
    }
}
