/*
 * Selection range for one paragraph that also knows whether it is the first or last paragraph,
 * used to test whether a cursor or selection touches it.
 */
package com.oplus.richtext.editor.utils

class Paragraph(
    start: Int,
    end: Int,
    private val mIsFirst: Boolean,
    private val mIsLast: Boolean,
) : Selection(start, end) {
    fun isFirst(): Boolean {
        return this.mIsFirst
    }

    fun isLast(): Boolean {
        return this.mIsLast
    }

    /**
     * A cursor counts when start <= cursor < end, or cursor == end for the last paragraph only; a
     * range needs a non-empty overlap. For example, paragraph [0, 10] is selected by cursor 10
     * only if it is last, and never by range [10, 15].
     */
    fun isSelected(selection: Selection?): Boolean {
        if (selection == null) return false
        if (selection.isEmpty()) {
            val isContainByCursor: Boolean =
                (selection.start() >= start() && selection.end() < end())
            val isContainByCursorEnd: Boolean =
                (selection.start() >= start() && selection.end() <= end())

            if (!isContainByCursor && (!isContainByCursorEnd || !isLast())) {
                return false
            }
        } else {
            val startSelection: Int = maxOf(start(), selection.start())
            val endSelection: Int = minOf(end(), selection.end())
            if (startSelection >= endSelection) {
                return false
            }
        }
        return true
    }
}
