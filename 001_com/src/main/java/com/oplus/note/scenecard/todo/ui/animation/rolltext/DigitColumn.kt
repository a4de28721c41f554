/*
 * Models one digit position of a rolling number. It holds the list of digits the position passes
 * through and an animator whose progress becomes a list index, a vertical offset and a visible
 * width. TextManager builds the columns and shares its line height and width cache with them;
 * RollingTextView starts the animators and uses drawDigit to paint them.
 */
package com.oplus.note.scenecard.todo.ui.animation.rolltext

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint

class DigitColumn(
    val manager: TextManager,
    val textPaint: Paint,
    changeCharList: ArrayList<Int>,
    increase: Boolean
) {
    companion object {
        /**
         * Marks an empty slot, which is drawn as an empty string with zero text width.
         */
        const val BLANK = 10
        /**
         * Centres the digit in the column's current width and caches each measured digit width in
         * the manager; an index outside the list draws nothing.
         */
        fun drawDigit(column: DigitColumn, canvas: Canvas, idx: Int, dy: Float) {
            if (idx < 0 || idx >= column.digits.size) {
                return
            }
            val charWidth = column.currentWidth
            val digit = column.digits[idx]
            val textCharWidth =
                column.manager.digitWidthCache[digit] ?: if (digit == BLANK) {
                    0f
                } else {
                    column.textPaint.measureText("%d".format(digit)).also {
                        column.manager.digitWidthCache[digit] = it
                    }
                }

            canvas.drawText(
                if (digit != BLANK) "%d".format(digit) else "",
                (charWidth - textCharWidth) / 2,
                dy,
                column.textPaint
            )
        }
    }

    var index = 0
    var currentDigit: Int = 10
    val digits: List<Int> = changeCharList
    val animator: ValueAnimator = ValueAnimator.ofFloat(1f)
    var offset = 0.0
    val direction = if (increase) -1 else 1

    val fromBlank = changeCharList.first() == BLANK
    val toBlank = changeCharList.last() == BLANK

    var charWidth: Float = 0f
    var currentWidth = 0f

    var updateListener: UpdateListener? = null

    init {
        if (changeCharList.size < 2) {
            currentDigit = digits.lastOrNull() ?: BLANK
        }

        charWidth = manager.measureMaxDigitWidth(textPaint)
        currentWidth = if (fromBlank) {
            0f
        } else {
            charWidth
        }

        animator.addUpdateListener {
            val percent = it.animatedValue as Float

            // With a single value the animator runs from 0 to 1, so index falls from digits.size
            // to 0 and offset shrinks from one line height to zero; with 4 entries at 0.5, index
            // is 2 and the offset is half a line.
            index = (digits.size * (1 - percent)).toInt()
            offset = (-manager.lineHeight * direction * (1 - percent)).toDouble()
            // A column that starts or ends blank keeps zero width over part of the roll; with 3
            // entries and a blank start, indexes 0 to 2 are hidden and only index 3 has full
            // width.
            currentWidth = if (fromBlank && index <= digits.size * 0.67) {
                0f
            } else if (toBlank && index >= digits.size * 0.3) {
                0f
            } else {
                charWidth
            }

            updateListener?.onUpdate()
        }

        animator.addListener(DigitAnimatorListener(this))
    }

    interface UpdateListener {
        fun onUpdate()
    }

}
