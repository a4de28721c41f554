/*
 * Serializable text range whose constructors swap the ends so that start is not after end. offset
 * widens it in place and returns the same object.
 */
package com.oplus.richtext.editor.utils

import android.widget.EditText
import java.io.Serializable

open class Selection : Serializable {
    private var mEnd: Int = 0
    private var mStart: Int = 0

    /**
     * Reads the EditText's current selection; a backwards selection, with selectionStart after
     * selectionEnd, is swapped.
     */
    constructor(editor: EditText) {
        this.mStart = editor.selectionStart
        this.mEnd = editor.selectionEnd
        if (mStart > mEnd) {
            val selectionEnd = this.mEnd
            this.mEnd = this.mStart
            this.mStart = selectionEnd
        }
    }

    constructor(start: Int, end: Int) {
        this.mStart = start
        this.mEnd = end
        if (this.mStart > this.mEnd) {
            this.mEnd = start
            this.mStart = end
        }
    }

    fun end(): Int {
        return this.mEnd
    }

    fun isEmpty(): Boolean {
        return this.mStart == this.mEnd
    }

    fun isNotEmpty(): Boolean {
        return this.mStart != this.mEnd
    }

    fun length(): Int {
        return this.mEnd - this.mStart
    }

    /**
     * Mutates this object: start moves left by offsetLeft but is clamped at 0, and end moves right
     * with no upper bound. For example, [3, 8].offset(5, 2) gives [0, 10].
     */
    fun offset(
        offsetLeft: Int,
        offsetRight: Int,
    ): Selection {
        this.mStart = maxOf(0, this.mStart - offsetLeft)
        this.mEnd += offsetRight
        return this
    }

    fun start(): Int {
        return this.mStart
    }

    override fun toString(): String {
        val text: String = "[" + this.mStart + ", " + this.mEnd + "]"
        return text
    }
}
