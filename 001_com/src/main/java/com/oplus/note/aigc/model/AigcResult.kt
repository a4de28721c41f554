/*
 * Holds one chunk of AI generated content for a note, with a flag for whether generation has
 * finished.
 */
package com.oplus.note.aigc.model

class AigcResult(
    val noteId: String,
    val content: String,
    val isFinish: Boolean,
) {
    /**
     * Starts at PAGE_INDEX_DEFAULT (-1) and is set after construction. It is left out of equals,
     * hashCode and toString, so two results that differ only in index compare equal.
     */
    var index: Int = PAGE_INDEX_DEFAULT

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AigcResult) return false

        if (noteId != other.noteId) return false
        if (content != other.content) return false
        return isFinish == other.isFinish
    }

    override fun hashCode(): Int {
        var result = noteId.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + isFinish.hashCode()
        return result
    }

    override fun toString(): String {
        return "AIGCResult(noteId=$noteId, content=$content, isFinish=$isFinish)"
    }

    companion object {
        const val PAGE_INDEX_DEFAULT = -1
    }
}
