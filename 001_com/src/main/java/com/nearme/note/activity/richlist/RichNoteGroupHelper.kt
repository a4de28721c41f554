package com.nearme.note.activity.richlist

object RichNoteGroupHelper {

    private const val TAG = "RichNoteGroupHelper"

    /**
     * True when the previous item is not a rich note or does not pass isSameAboveOther with this
     * one; position 0 and out-of-range positions give false.
     */
    @JvmStatic
    fun isGroupStart(noteList: List<RichNoteItem>, position: Int): Boolean {
        val prevIndex = position - 1
        return when {
            (position < 0 || position >= noteList.size) || (prevIndex < 0 || prevIndex >= noteList.size) -> false
            noteList[prevIndex].isNotRichNote() -> true
            else -> !noteList[prevIndex].isSameAboveOther(noteList[position])
        }
    }

    /**
     * Out of range, including the last item, counts as an end, so a list tail always closes its
     * group.
     */
    @JvmStatic
    fun isGroupEnd(noteList: List<RichNoteItem>, position: Int): Boolean {
        val nextIndex = position + 1
        return when {
            (position < 0 || position >= noteList.size) || (nextIndex < 0 || nextIndex >= noteList.size) -> true
            noteList[nextIndex].isNotRichNote() || !noteList[nextIndex].isSameAboveOther(noteList[position]) -> true
            else -> false
        }
    }

    /**
     * Expects position within the list; a previous item that is topped, or no previous item,
     * starts the other group.
     */
    fun isGroupOtherStart(noteList: List<RichNoteItem>, position: Int): Boolean {
        val prevIndex = position - 1
        return prevIndex < 0 || noteList[prevIndex].topTime != 0L
    }

    /**
     * Only true for the last index; e.g. size 5, position 4.
     */
    fun <T> isGroupOtherEnd(noteList: List<T>, position: Int): Boolean {
        val nextIndex = position + 1
        return nextIndex >= noteList.size
    }

    @JvmStatic
    fun isToppedStart(position: Int): Boolean {
        return position == 0
    }

    /**
     * The last item, or one followed by an untopped item (topTime 0), ends the topped run.
     */
    @JvmStatic
    fun isToppedEnd(noteList: List<RichNoteItem>, position: Int): Boolean {
        val nextPosition = position + 1

        if (nextPosition >= noteList.size) {
            return true
        }

        return noteList[nextPosition].topTime == 0L
    }

    /**
     * Checks if the item at the given position is the last topped item in the list when the
     * topped notes are expanded, or the second topped item otherwise.
     *
     * @param noteList The list of RichNoteItem objects.
     * @param position The position of the item to check.
     * @param topExpand Indicates whether the top note is expanded.
     * @return True if the item is that topped item, false otherwise.
     */
    @JvmStatic
    fun isToppedEndItem(
        noteList: List<RichNoteItem>,
        position: Int,
        topExpand: Boolean
    ): Boolean {
        // Expanded: match the last topped item. Collapsed: match the second one, e.g. tops at
        // 0,1,2 give 1. No match gives -1, so no valid position matches.
        if (topExpand) {
            val lastTopIndex = noteList.indexOfLast { it.topTime > 0 }
            return position == lastTopIndex
        } else {
            val secondTopped = noteList.indexOfSecond { it.topTime > 0 }
            return position == secondTopped

        }
    }

    @JvmStatic
    fun isToppedStartItem(noteList: List<RichNoteItem>, position: Int): Boolean {
        val lastTopIndex = noteList.indexOfFirst { it.topTime > 0 }
        return position == lastTopIndex
    }

    /**
     * Finds the index of the second element in the list that satisfies the given predicate.
     *
     * @param T The type of elements in the list.
     * @param predicate A function that takes an element of type T and returns a boolean indicating whether the element satisfies the predicate.
     * @return The index of the second element that satisfies the predicate, or -1 if there are less than two elements that satisfy the predicate.
     */
    inline fun <T> List<T>.indexOfSecond(predicate: (T) -> Boolean): Int {
        // Stops at the second match, so the rest of the list is not scanned.
        var count = 0
        for ((index, item) in this.withIndex()) {
            if (predicate(item)) {
                count++
                if (count == 2) {
                    return index
                }
            }
        }
        return -1
    }

}
