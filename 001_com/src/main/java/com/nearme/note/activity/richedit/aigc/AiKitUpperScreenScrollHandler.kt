package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.nearme.note.model.RichNoteRepository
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
                NoteLoggers.basic.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onAIKitUpperScreenScroll notEmpty=" + text)
                Unit
            }
            // The speech log of the note the attachment belongs to (the search service's speech log
            // info provider).
            1 -> RichNoteRepository.querySpeechLogByRichNoteId((o as Attachment).richNoteId)
            // The reply to the default thumbnail replacing a pasted file's failed preview: nothing
            // waits for it.
            else -> {
                o as String
                Unit
            }
        }
    }
}
