/*
 * Wraps the two kinds of note the select list shows, rich notes and paint notes, behind one sealed
 * type, so the adapter reads id, text, update time and title the same way. Because the class is
 * sealed, a when over it can cover both subclasses without an else branch.
 */
package com.oplus.note.card.note

import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

sealed class SelectCardItem {
    abstract fun getId(): String
    abstract fun getContent(): String
    abstract fun getUpdateTime2(): Long
    abstract fun getCreateTime2(): Long
    abstract fun getTitle2(): String?
    data class RichNoteSelectCardItem(val richNote: RichNoteWithAttachments) : SelectCardItem() {
        override fun getId(): String = richNote.richNote.localId
        override fun getContent(): String = richNote.richNote.text
        override fun getUpdateTime2(): Long = richNote.richNote.updateTime
        override fun getCreateTime2(): Long = richNote.richNote.createTime
        override fun getTitle2(): String? = richNote.richNote.title
    }
    data class PaintNoteSelectCardItem(val paintNote: PaintNoteSearchItem) : SelectCardItem() {
        /**
         * A null id or text on a paint note becomes an empty string, while a null title is passed
         * through as null.
         */
        override fun getId(): String = paintNote.id ?: ""
        override fun getContent(): String = paintNote.text ?: ""
        override fun getUpdateTime2(): Long = paintNote.updateTime
        override fun getCreateTime2(): Long = paintNote.createTime
        override fun getTitle2(): String? = paintNote.title
    }
}
