/*
 * Holds a note inside a Binder; getBitMap returns a copy made at construction, refreshed with the
 * source note's current richNote extra on each call.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.os.Binder
import com.nearme.note.util.newInstance
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class NoteBinder(private val note: RichNoteWithAttachments) : Binder() {

    private val binderNote: RichNoteWithAttachments = note.newInstance()

    fun getBitMap(): RichNoteWithAttachments {
        // 对象内容 传递
        binderNote.richNote.extra = note.richNote.extra
        return binderNote
    }
}
