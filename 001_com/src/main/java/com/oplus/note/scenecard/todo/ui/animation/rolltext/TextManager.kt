/*
 * Turns a change from the current number to a target into one DigitColumn per digit position. Each
 * column lists the digits it rolls through, with blanks where the shorter number has no digit. The
 * class also keeps the font metrics, the widest-digit width and a per-digit width cache that all
 * columns share. updateMetrics must run after the paint's size or typeface changes so that these
 * caches and the columns' widths are rebuilt.
 */
package com.oplus.note.scenecard.todo.ui.animation.rolltext

import android.graphics.Paint
import android.util.Log
import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.note.logger.NoteLoggers
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow

class TextManager(
    private val textPaint: Paint
) {
    var currentNumber = 0
    var lineHeight: Float = 0f
    var baselineOffset: Float = 0f
    val digitWidthCache = HashMap<Int, Float>()

    val columns = ArrayList<DigitColumn>()
    var cachedCharWidth: Float = 0f

    init {
        updateMetrics()
    }

    /**
     * Returns the cached width when it is positive. Otherwise it measures "8" when
     * TrackCryptoExt.isEnabled() is true, or the widest of 0 to 9 when it is not, and keeps the
     * result until updateMetrics resets it.
     */
    fun measureMaxDigitWidth(textPaint: Paint): Float {
        if (cachedCharWidth > 0) {
            return cachedCharWidth
        } else {
            val cachedCharWidth =
                if (TrackCryptoExt.isEnabled()) {
                    val measureText = textPaint.measureText("8")
                    measureText
                } else {
                    var maxWidth = 0f
                    for (i in 0 until 10) {
                        maxWidth = max(maxWidth, textPaint.measureText("%d".format(i)))
                    }
                    maxWidth
                }
            this.cachedCharWidth = cachedCharWidth
            return cachedCharWidth
        }
    }

    fun setNumber(targetNumber: Int) {
        val newColumns = ArrayList<DigitColumn>()
        val sourceNumber = currentNumber.toString()
        val size = max(sourceNumber.length, targetNumber.toString().length)

        NoteLoggers.untitledLogger.log(Log.DEBUG, "TextManager", "setText sourceNumber $sourceNumber targetNumber $targetNumber")

        for (idx in 0 until size) {
            val sourceNum = currentNumber
            val distance = targetNumber - sourceNum
            // When the change is at least ten units of this position's place value, the column
            // spins one extra full turn; going from 0 to 25, the ones column gains ten more
            // digits.
            val distance10N = abs(distance) / 10.0.pow(size - 1 - idx)
            val repeat = distance10N >= 10.0
            val increase = distance > 0

            // The length difference aligns both numbers at the right; for 9 to 12, the tens column
            // reads index -1 of 9, which getNumberAt turns into 0, and index 0 of 12.
            val sIdx = abs(sourceNum.toString().length - targetNumber.toString().length)

            val sIdxMax = if (increase) idx - sIdx else idx
            val eIdxMax = if (increase) idx else idx - sIdx

            var sourceNum2 = getNumberAt(sourceNum, sIdxMax)
            val num2 = getNumberAt(targetNumber, eIdxMax)

            // Digits passed through while rolling from the source digit to the target digit
            val items = ArrayList<Int>()
            items.add(sourceNum2)
            // Steps one digit at a time with wraparound; 9 rising to 2 gives 9, 0, 1, 2.
            while (sourceNum2 != num2) {
                if (increase) {
                    if (++sourceNum2 >= 10) {
                        sourceNum2 = 0
                    }
                } else if (--sourceNum2 < 0) {
                    sourceNum2 = 9
                }
                items.add(sourceNum2)
            }

            if (repeat) {
                // The extra turn ends back on the target digit because j reaches 10.
                for (j in 1 until 11) {
                    var digit: Int
                    if (increase) {
                        digit = num2 + j
                        if (digit >= 10) {
                            digit -= 10
                        }
                    } else {
                        digit = num2 - j
                        if (digit < 0) {
                            digit += 10
                        }
                    }
                    items.add(digit)
                }
            }

            // Leading zeros of the shorter number are shown as blank
            if (sIdx > 0) {
                for (l in 0 until sIdx) {
                    if (increase && idx == l && items[0] == 0) {
                        items[0] = DigitColumn.BLANK
                    } else if (!increase && idx == l && items.last() == 0) {
                        items[items.lastIndex] = DigitColumn.BLANK
                    }
                }
            }

            // A target of 0 ends on blank and a source of 0 starts on blank; 3 to 0 gives 3, 2, 1,
            // blank.
            if (targetNumber == 0 && eIdxMax == 0) {
                items[items.lastIndex] = DigitColumn.BLANK
            }
            if (sourceNum == 0 && sIdxMax == 0) {
                items[0] = DigitColumn.BLANK
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, "TextManager", "setText idx $idx list $items")

            // currentNumber still holds the old value here, so it is updated only after every
            // column is built.
            newColumns.add(DigitColumn(this, textPaint, items, targetNumber >= currentNumber))
        }

        columns.clear()
        columns.addAll(newColumns)

        currentNumber = targetNumber
    }

    fun updateMetrics() {
        digitWidthCache.clear()
        cachedCharWidth = 0f
        val metrics: Paint.FontMetrics = textPaint.fontMetrics
        // top is negative, so baselineOffset is positive and lineHeight covers the whole font box.
        lineHeight = metrics.bottom - metrics.top
        baselineOffset = -metrics.top

        // Existing columns take the new widest-digit width, or 0 if they start blank.
        columns.forEach { column ->
            column.charWidth = column.manager.measureMaxDigitWidth(column.textPaint)
            column.currentWidth = column.charWidth
            if (column.fromBlank) {
                column.currentWidth = 0f
            }
        }
    }

    companion object {
        /**
         * An index outside the number's digits, such as -1 for a shorter source, logs a warning
         * and returns 0.
         */
        fun getNumberAt(number: Int, idx: Int): Int {
            return runCatching {
                number.toString().substring(idx, idx + 1).toInt()
            }.getOrElse { throwable ->
                NoteLoggers.untitledLogger.log(Log.WARN, "TextManager", "getNumberAt error ${throwable.message}")
                0
            }
        }
    }

}
