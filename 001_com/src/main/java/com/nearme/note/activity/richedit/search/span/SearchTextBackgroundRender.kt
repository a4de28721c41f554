/*
 * Paints highlight rectangles behind SearchResultBackgroundSpan ranges in rich text, acting as a
 * single LineBackgroundSpan that covers the whole text. render attaches the renderer to a
 * Spannable. Layout then calls drawBackground once per visible line; the rectangles for each line
 * are computed on the first call and kept in spanRectMap, and later draws reuse them. Horizontal
 * positions come from measured text widths, including TextSizeSpan scaling, shifted by the leading
 * margin and the alignment offset, with overlapping ranges merged. Call reset when text or layout
 * changes, or the old rectangles keep being drawn.
 */
package com.nearme.note.activity.richedit.search.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.util.Range
import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.core.utils.RichUiHelper
import java.util.Stack
import kotlin.math.max
import kotlin.math.min

class SearchTextBackgroundRender(
    val color: Int,
    val textAlignment: Int
) : LineBackgroundSpan {

    /**
     * One paint in the highlight colour, reused for every rectangle on every line.
     */
    private val backgroundPaint = Paint().apply {
        color = this@SearchTextBackgroundRender.color
    }

    /**
     * Set just before calculateRectsWithLine runs so that method stores its result under the line
     * currently being drawn; drawBackground's parameter of the same name shadows it.
     */
    private var lineNumber: Int = 0

    // K: line number, V: list of rects
    private val spanRectMap = mutableMapOf<Int, List<RectF>>()

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        // Search spans can only be found in Spanned text; plain text gets no highlight.
        if (text !is Spanned) {
            return
        }
        // Rectangles are computed only when the line has no entry yet; a stale entry stays until
        // reset removes it.
        if (spanRectMap[lineNumber] == null) {
            this.lineNumber = lineNumber
            calculateRectsWithLine(text, start, end, paint, right, baseline)
        }
        spanRectMap[lineNumber]?.forEach {
            canvas.drawRect(it, backgroundPaint)
        }
    }

    private fun calculateRectsWithLine(
        text: Spanned,
        lineStart: Int,
        lineEnd: Int,
        p: Paint,
        right: Int,
        baseline: Int,
    ) {
        val line = text.subSequence(lineStart, lineEnd)

        if (isBlackLine(line)) {
            spanRectMap[lineNumber] = emptyList()
            return
        }

        // Leading and trailing trimmable characters (control or marker chars) are excluded from
        // the highlight; e.g. a line with one leading marker and a trailing newline gives leading
        // 1, trailing 1, so the text spans lineStart+1 to lineEnd-1.
        val leading = getTrimmedLengthStart(line)
        val trailing = getTrimmedLengthEnd(line, leading)
        var textStart = if (leading != 0 || trailing != 0) lineStart + leading else lineStart
        var textEnd = if (leading != 0 || trailing != 0) lineEnd - trailing else lineEnd

        // Start/end pairs of search spans touching this line; zero-length spans are dropped, and
        // spans with identical bounds are kept once.
        val ranges = text.getSpans(lineStart, lineEnd, SearchResultBackgroundSpan::class.java)
            .map {
                text.getSpanStart(it) to text.getSpanEnd(it)
            }.filter { it.first != it.second }
            .distinct()

        // Both offsets are added to every x position on this line.
        val leadingMarginOffset = calculateLeadingMarginOffset(text, lineStart, lineEnd)
        val alignOffset = calculateAlignOffset(text, textStart, textEnd, p, right)

        // Each span is clamped to the trimmed text, e.g. span 10..20 on a line whose text starts
        // at 15 gives 15..20; a span that clamps to zero width is skipped.
        val rangeLayout = ranges.filter {
            lineStart < it.second && lineEnd > it.first
        }.map {
            val rangeStart = textStart.coerceAtLeast(it.first)
            val rangeEnd = textEnd.coerceAtMost(it.second)
            if (rangeStart == rangeEnd) {
                return@map null
            }
            // Widths are measured from lineStart, so trimmed leading characters still push the
            // rectangle right.
            calculateRange(p, text, lineStart, rangeStart, rangeEnd, leadingMarginOffset + alignOffset)
        }.filterNotNull().toMutableList()

        // Height follows the paint's ascent and descent around the baseline, not the line's top
        // and bottom.
        val top = baseline + p.ascent()
        val bottom = baseline + p.descent()

        // deduplication
        spanRectMap[lineNumber] = deduplication(rangeLayout).map {
            RectF(it.lower, top, it.upper, bottom)
        }
    }

    /**
     * Uses only the first AlignSpan found; e.g. centre with actualWidth 1000 and text width 400
     * gives (1000-400)/2 = 300, while normal alignment in RTL gives 600.
     */
    @VisibleForTesting
    internal fun calculateAlignOffset(
        text: Spanned,
        widthStart: Int,
        widthEnd: Int,
        paint: Paint,
        actualWidth: Int
    ): Int {
        val alignSpan = text.getSpans(widthStart, widthEnd, AlignSpan::class.java)
        return if (alignSpan.isNotEmpty()) {
            when (alignSpan[0].alignment) {
                Layout.Alignment.ALIGN_CENTER -> {
                    val textWidth = calculateTextWidth(paint, text, widthStart, widthEnd)
                    val remaining = actualWidth - textWidth.toInt()
                    remaining / 2
                }

                Layout.Alignment.ALIGN_NORMAL -> if (RichUiHelper.isRtl) {
                    actualWidth - calculateTextWidth(paint, text, widthStart, widthEnd).toInt()
                } else {
                    0
                }

                Layout.Alignment.ALIGN_OPPOSITE -> if (RichUiHelper.isRtl) {
                    0
                } else {
                    actualWidth - calculateTextWidth(paint, text, widthStart, widthEnd).toInt()
                }
                // ALIGN_LEFT and ALIGN_RIGHT are hidden platform values that spans never carry.
                else -> 0
            }
        } else {
            // no align span, use text style
            when (textAlignment) {
                // Without an AlignSpan, the view's textAlignment decides; any value other than
                // centre and view-end is treated as start, which means right-aligned when RTL.
                View.TEXT_ALIGNMENT_CENTER -> {
                    val textWidth = calculateTextWidth(paint, text, widthStart, widthEnd)
                    val remaining = actualWidth - textWidth.toInt()
                    remaining / 2
                }
                View.TEXT_ALIGNMENT_VIEW_END -> if (RichUiHelper.isRtl) {
                    0
                } else {
                    actualWidth - calculateTextWidth(paint, text, widthStart, widthEnd).toInt()
                }
                else -> if (RichUiHelper.isRtl) {
                    actualWidth - calculateTextWidth(paint, text, widthStart, widthEnd).toInt()
                } else {
                    0
                }
            }
        }
    }

    @VisibleForTesting
    internal fun reset(
        afterLine: Int?
    ) {
        if (afterLine == null || afterLine <= 0) {
            spanRectMap.clear()
        } else {
            val newMap = mutableMapOf<Int, List<RectF>>()
            spanRectMap.forEach {
                if (it.key < afterLine) {
                    newMap[it.key] = it.value
                }
            }
            spanRectMap.clear()
            spanRectMap.putAll(newMap)
        }
    }

    companion object {
        /** Ranges in start order, then end order (RangeComparator); equal ones count as larger. */
        fun <T : Comparable<T>> compareRanges(a: Range<T>, b: Range<T>): Int =
            if (a.lower == b.lower) {
                // same start, compare end;
                if (a.upper > b.upper) 1 else -1
            } else {
                if (a.lower > b.lower) 1 else -1
            }

        /** Spans with their start and end, in start order, then end order (TripleRangeComparator). */
        fun compareTriples(a: Triple<*, Int, Int>, b: Triple<*, Int, Int>): Int =
            if (a.second == b.second) {
                // same start, compare end;
                if (a.third > b.third) 1 else -1
            } else {
                if (a.second > b.second) 1 else -1
            }

        /**
         * Removes any earlier renderers first so only one draws, then attaches a fresh one with an
         * empty cache over the whole text; inclusive flags let text inserted at either end stay
         * covered.
         */
        fun render(
            text: Spannable,
            color: Int,
            textAlignment: Int = View.TEXT_ALIGNMENT_VIEW_START
        ) {
            val oldResultRenders = text.getSpans(
                0, text.length,
                SearchTextBackgroundRender::class.java
            )
            oldResultRenders.forEach { text.removeSpan(it) }
            text.setSpan(
                SearchTextBackgroundRender(color, textAlignment),
                0, text.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        fun reset(
            text: Spanned?,
            afterLine: Int? = null
        ) {
            // Null text is ignored; otherwise the call is forwarded to every renderer attached to
            // the text.
            if (text == null) return
            val searchTextBackgroundRenders = text.getSpans(
                0, text.length,
                SearchTextBackgroundRender::class.java
            )
            searchTextBackgroundRenders.forEach {
                it.reset(afterLine)
            }
        }

        @VisibleForTesting
        internal fun calculateLeadingMarginOffset(
            text: Spanned,
            lineStart: Int,
            lineEnd: Int
        ): Int {
            // Only the first LeadingMarginSpan counts, and getLeadingMargin(false) asks for the
            // margin of a paragraph's non-first lines; the offset is negated in RTL.
            val leadingMarginSpans = text.getSpans(
                lineStart,
                lineEnd,
                LeadingMarginSpan::class.java
            )
            return if (leadingMarginSpans.isNotEmpty()) {
                val span = leadingMarginSpans[0]
                val marginOffset = span.getLeadingMargin(false)
                if (RichUiHelper.isRtl) {
                    -marginOffset
                } else {
                    marginOffset
                }
            } else {
                0
            }
        }

        @VisibleForTesting
        internal fun calculateRange(
            paint: Paint,
            text: Spanned,
            lineStart: Int,
            textStart: Int,
            textEnd: Int,
            offset: Int
        ): Range<Float> {
            // Both ends are measured from lineStart, e.g. widths 20 and 50 with offset 10 give the
            // range 30..60.
            val textStartPos = calculateTextWidth(paint, text, lineStart, textStart) + offset
            val textEndPos = calculateTextWidth(paint, text, lineStart, textEnd) + offset
            return Range.create(textStartPos, textEndPos)
        }

        @VisibleForTesting
        internal fun calculateTextWidth(
            paint: Paint,
            text: Spanned,
            start: Int,
            end: Int
        ): Float {
            // An empty range measures 0 without querying spans.
            if (start == end) return 0F

            // Sorted by span start so the gaps between spans and the scaled parts inside them are
            // each measured once, in order.
            val textSizeSpans = text.getSpans(start, end, TextSizeSpan::class.java)

            // handle TextSizeSpan by make custom advance line
            return if (textSizeSpans.isNotEmpty()) {
                var acc = 0F
                val ranges =
                    textSizeSpans.map { Triple(it, text.getSpanStart(it), text.getSpanEnd(it)) }
                        .sortedWith { a, b -> compareTriples(a, b) }
                var lastPosition = start
                ranges.forEachIndexed { index, it ->
                    if (lastPosition == end) return@forEachIndexed

                    // before span
                    if (lastPosition < it.second) {
                        // Plain text before the span is measured at the paint's current size.
                        acc += paint.measureText(text, lastPosition, it.second)
                    }

                    // in span
                    val spanStart = max(lastPosition, it.second)
                    val spanEnd = max(spanStart, min(it.third, end))
                    // reset
                    val oldTextSize = paint.textSize
                    // The size is scaled only for this measurement and restored right after, so
                    // the caller's paint is unchanged.
                    paint.textSize *= it.first.sizeChange
                    acc += paint.measureText(text, spanStart, spanEnd)
                    // rollback
                    paint.textSize = oldTextSize

                    // advance
                    lastPosition = max(lastPosition, min(it.third, end))

                    // after break, final step
                    if (index == ranges.lastIndex) {
                        // Text after the last span is measured at normal size; e.g. start 0, end
                        // 10, one span 3..6 with sizeChange 2 gives width(0..3) + width at double
                        // size(3..6) + width(6..10).
                        if (lastPosition < end) {
                            acc += paint.measureText(text, lastPosition, end)
                        }
                    }
                }
                acc
            } else {
                paint.measureText(text, start, end)
            }
        }

        @VisibleForTesting
        internal fun isBlackLine(line: CharSequence): Boolean {
            val len = line.length
            var firstNonSpaceIndex = 0
            var lastNonSpaceIndex = len - 1
            var needCheckTrimStart = true

            // trim from both ends until a character that should stay is met
            while (firstNonSpaceIndex <= lastNonSpaceIndex) {
                // The front is scanned until a character that stays is found; after that, only the
                // back is scanned.
                val index = if (needCheckTrimStart) firstNonSpaceIndex else lastNonSpaceIndex
                val char = line[index]
                val shouldTrim = shouldTrim(char)
                if (needCheckTrimStart) {
                    if (!shouldTrim) {
                        needCheckTrimStart = false
                    } else {
                        firstNonSpaceIndex++
                    }
                    continue
                }

                if (!shouldTrim) {
                    break
                }
                lastNonSpaceIndex--
            }

            return line.subSequence(firstNonSpaceIndex, lastNonSpaceIndex + 1).isEmpty()
        }

        @VisibleForTesting
        internal fun getTrimmedLengthStart(text: CharSequence): Int {
            var count = 0
            val len = text.length

            for (i in 0..len - 1) {
                if (!this.shouldTrim(text.get(i))) {
                    break
                }
                ++count
            }

            return count
        }

        @VisibleForTesting
        internal fun getTrimmedLengthEnd(text: CharSequence, lengthStart: Int): Int {
            var len = text.length
            val st = 0 + lengthStart

            while (len > st && shouldTrim(text[len - 1])) {
                --len
            }

            return text.length - len
        }

        @VisibleForTesting
        internal fun shouldTrim(c: Char): Boolean {
            // Both control characters and rich-text marker characters are invisible content for
            // highlighting.
            return Character.isISOControl(c) || RichTextMarkers.markerChars.contains(c)
        }

        @VisibleForTesting
        internal fun deduplication(data: List<Range<Float>>): List<Range<Float>> {
            val sortedWith = data.sortedWith { a, b -> compareRanges(a, b) }
            val stack = Stack<Range<Float>>()
            for (range in sortedWith) {
                if (stack.isEmpty()) {
                    stack.push(range)
                    continue
                }

                val top = stack.peek()
                if (range.lower > top.upper) {
                    stack.push(range)
                } else {
                    stack.pop()
                    stack.push(
                        top.extend(
                            top.lower,
                            max(top.upper, range.upper)
                        )
                    )
                }
            }
            return stack.toList()
        }
    }
}
