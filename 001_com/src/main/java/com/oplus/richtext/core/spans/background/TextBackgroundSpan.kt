/*
 * Paints highlight rectangles behind the parts of each laid-out line that BackgroundSpan ranges
 * cover. For Spanned text, drawBackground either reuses the rectangles cached for the line number
 * or rebuilds them. A rebuild trims ignorable characters from the line edges, takes a horizontal
 * shift from the first LeadingMarginSpan and the first AlignSpan, measures each clipped span range
 * with measureTextWithSizeSpans so TextSizeSpan scaling counts, and merges overlapping ranges. The
 * two cache maps are this span's only mutable state and are written together on every call with
 * Spanned text.
 */
package com.oplus.richtext.core.spans.background

import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.util.Range
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.core.utils.RichUiHelper
import java.util.Stack
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ParcelCreator")
class TextBackgroundSpan() : LineBackgroundSpan, TaggedSpan {

    override val tag: String = ""

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = ""

    override val attributes: HtmlAttributes = HtmlAttributes()

    /**
     * Rectangles are cached per line number together with the line's text, spans and layout
     * values, and are rebuilt when any of them changes.
     */
    private val rectCache = mutableMapOf<Int, List<RectF>>()

    /**
     * Holds the key each rectCache entry was built from; a line's rectangles are reused only when
     * its newly computed key equals this one.
     */
    private val rectCacheKeys = mutableMapOf<Int, List<Any?>>()

    /**
     * The list is compared element by element with equals, and its last element holds every span
     * of any type on the line with its start and end. Moving, adding or removing any span there
     * therefore invalidates the entry.
     */
    private fun lineCacheKey(
        text: Spanned, start: Int, end: Int, left: Int, right: Int, baseline: Int, paint: Paint
    ): List<Any?> = listOf(
        text.subSequence(start, end).toString(), start, end, left, right, baseline,
        paint.textSize, paint.typeface, RichUiHelper.isRtl,
        text.getSpans(start, end, Any::class.java).map { Triple(it, text.getSpanStart(it), text.getSpanEnd(it)) }
    )

    override fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, output, this)
    }

    companion object{

        /**
         * 判断是否需要跳过的字符
         */
        fun isIgnorableChar(char: Char): Boolean {
            // Control characters, line breaks among them, and the rich-text marker characters are
            // skipped when trimming a line and when deciding whether it has text.
            return Character.isISOControl(char) || RichTextMarkers.markerChars.contains(char)
        }

        /**
         * 考虑TextSizeSpan 缩放后measureText
         */
        fun measureTextWithSizeSpans(
            paint: Paint,
            text: Spanned,
            startLoc: Int,
            endLoc: Int,
        ): Float {
            if (startLoc == endLoc)
                return 0.0f
            val sizeSpans = text.getSpans(startLoc, endLoc, TextSizeSpan::class.java)
            val w: Float
            if (sizeSpans.isNullOrEmpty()) {
                w = paint.measureText(text, startLoc, endLoc)
            } else {
                var curStart = startLoc
                var curEnd: Int
                // Gaps before a span are measured at the paint's size and each span's part at the
                // size scaled by sizeChange. For example, over 0..10 with one span at 3..6 and
                // sizeChange 2, 0..3 is measured normally and 3..6 at twice the size.
                val sizedWidth = sizeSpans.map { span ->
                    Triple(span, text.getSpanStart(span), text.getSpanEnd(span))
                }.sortedWith(BackgroundSpanComparator()).fold(0.0f) { w0, (span, spanStart, spanEnd) ->
                    if (curStart == endLoc) return@fold w0
                    curEnd = spanStart
                    // 进入没有 TextSizeSpan 的区域, 正常计算
                    val w1 = if (curStart < curEnd) {
                        w0 + paint.measureText(text, curStart, curEnd)
                    } else {
                        w0
                    }

                    // A span starting before the range, or before the previous span's end, is
                    // measured from curStart; its end is clipped to endLoc.
                    curStart = max(curStart, spanStart)
                    curEnd = min(spanEnd, endLoc)

                    // The caller's paint is scaled only for this one measurement and restored at
                    // once, because the same paint measures the unsized parts.
                    val originTextSize = paint.textSize
                    paint.textSize = originTextSize * span.sizeChange
                    val w2 = w1 + paint.measureText(text, curStart, curEnd)
                    paint.textSize = originTextSize

                    curStart = curEnd
                    w2
                }
                // Text after the last span, such as 6..10 in the example above, is measured at the
                // unscaled size.
                w = if (curStart < endLoc) {
                    sizedWidth + paint.measureText(text, curStart, endLoc)
                } else {
                    sizedWidth
                }
            }
            return w
        }
    }

    /**
     * Draw background
     *
     * @param canvas    画布
     * @param paint     画笔
     * @param left      线的左边
     * @param right     线的右边
     * @param top       线的顶部
     * @param baseline  线的基线
     * @param bottom    线的底部
     * @param text      文本，总文本
     * @param start     此行文本的开始索引
     * @param end       此行文本的结束索引
     * @param lineNumber CharSequence类型的行数索引
     */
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
        if(text !is Spanned){
            return
        }

        // The new key is stored before any rebuild, and both rebuild paths below write rectCache
        // for this line, so the two maps stay in step.
        val cacheKey = lineCacheKey(text, start, end, left, right, baseline, paint)
        val cacheRect = if (rectCacheKeys[lineNumber] == cacheKey) rectCache[lineNumber] else null
        rectCacheKeys[lineNumber] = cacheKey
        val rectList = cacheRect ?: run{
            val currentLineText = text.subSequence(start, end)
            val lineTextLen = currentLineText.length
            //没有内容那就直接不画，避免换行是排除
            val hasText = currentLineText.trim { char: Char -> isIgnorableChar(char) }.isNotEmpty()

            // A line made only of ignorable characters caches an empty list. Because run is
            // inline, the return leaves drawBackground itself, and later calls with the same key
            // draw nothing.
            if (!hasText) {
                rectCache[lineNumber] = emptyList()
                return
            }

            var trimStart = 0
            val trimEnd: Int
            // trimStart is the count of leading ignorable characters and trimEnd the count of
            // trailing ones. For a 5-character line whose first and last characters are ignorable,
            // the visible indices are 1 to 3, giving trimStart 1 and trimEnd 5 - 4 = 1.
            if (currentLineText.subSequence(
                    currentLineText.indexOfFirst { char -> !isIgnorableChar(char) },
                    (currentLineText.indexOfLast { char -> !isIgnorableChar(char) } + 1)
                ).length != lineTextLen
            ) {
                trimStart = currentLineText.indexOfFirst { char -> !isIgnorableChar(char) }
                trimEnd =
                    lineTextLen - (currentLineText.indexOfLast { char -> !isIgnorableChar(char) } + 1)
            } else {
                trimEnd = 0
            }

            val sStart = start + trimStart
            val sEnd = end - trimEnd

            // Only the first LeadingMarginSpan counts, asked with first set to false. In RTL the
            // margin is negated, so it shifts rectangles left.
            val marginSpans = text.getSpans(start, end, LeadingMarginSpan::class.java)
            val leadingMargin = if (marginSpans.isNotEmpty()) {
                val margin = marginSpans[0].getLeadingMargin(false) //段落
                val ltr = if (RichUiHelper.isRtl) -margin else margin
                ltr
            } else {
                0
            }

            // Only the first AlignSpan counts, and widths are measured over the trimmed range.
            // Centering gives (right - width) / 2, so right 1000 and width 400 give 300. End-side
            // placement gives right - width, and left-starting cases give 0.
            val alignSpans = text.getSpans(sStart, sEnd, AlignSpan::class.java)
            val alignOffset: Int = if (alignSpans.isNotEmpty()) {
                when (alignSpans[0].alignment) {
                    Layout.Alignment.ALIGN_CENTER -> {
                        val leftMarginToCenter: Float = measureTextWithSizeSpans(paint, text, sStart, sEnd)
                        val ltr = (right - leftMarginToCenter.toInt()) / 2
                        ltr
                    }
                    Layout.Alignment.ALIGN_OPPOSITE -> {
                        if (!RichUiHelper.isRtl) {
                            val leftMarginToEnd: Float =
                                measureTextWithSizeSpans(paint, text, sStart, sEnd)
                            val ltr = right - leftMarginToEnd.toInt()
                            ltr
                        } else {
                            0
                        }
                    }
                    Layout.Alignment.ALIGN_NORMAL -> {
                        if (RichUiHelper.isRtl) {
                            val leftMarginToEnd: Float =
                                measureTextWithSizeSpans(paint, text, sStart, sEnd)
                            val ltr = right - leftMarginToEnd.toInt()
                            ltr
                        } else {
                            0
                        }
                    }
                    // The framework's hidden ALIGN_LEFT and ALIGN_RIGHT are never set on an AlignSpan.
                    else -> 0
                }
            } else {
                if (RichUiHelper.isRtl) {
                    val leftMarginToEnd: Float =
                        measureTextWithSizeSpans(paint, text, sStart, sEnd)
                    val ltr = right - leftMarginToEnd.toInt()
                    ltr
                } else {
                    0
                }
            }

            val rectWList = mutableListOf<Range<Float>>()
            var startX: Float
            var endX: Float
            val spans = text.getSpans(start, end, BackgroundSpan::class.java)

            spans.map {
                text.getSpanStart(it) to text.getSpanEnd(it)
            }.filter {
                it.first != it.second
            }.distinct().forEach {
                // Ranges overlapping the untrimmed line are clipped to the trimmed bounds, and a
                // clip that leaves nothing is skipped. x positions are widths measured from the
                // line start, so trimmed leading characters still push a rectangle right.
                if (start < it.second && end > it.first) {
                    val rangeStart = sStart.coerceAtLeast(it.first)
                    val rangeEnd = sEnd.coerceAtMost(it.second)
                    if (rangeStart == rangeEnd) {
                        return@forEach
                    }
                    startX = measureTextWithSizeSpans(paint, text, start, rangeStart)
                    endX = measureTextWithSizeSpans(paint, text, start, rangeEnd)

                    startX += leadingMargin + alignOffset
                    endX += leadingMargin + alignOffset
                    rectWList += Range.create(startX, endX)
                }
            }
            // Rectangles run from the paint's ascent to its descent around the baseline, not from
            // the top and bottom passed in.
            val top = baseline + paint.ascent()
            val bottom = baseline + paint.descent()

            // 按区间排序后合并重叠的背景区间
            val sortList = rectWList.sortedWith(com.garberex.appcompat.bottomfloatingtoolbar.SwitchComparator(1))
            // A range starting past the stack top's upper end is pushed; otherwise the top is
            // replaced by one widened to the larger upper end. With input in ascending lower
            // order, [10,50], [40,80] and [100,120] become [10,80] and [100,120].
            val stack = Stack<Range<Float>>()
            sortList.forEach {
                if (stack.isEmpty()) {
                    stack.push(it)
                } else {
                    val top = stack.peek()
                    if (it.lower > top.upper) {
                        stack.push(it)
                    } else {
                        stack.pop()
                        stack.push(top.extend(top.lower, max(top.upper, it.upper)))
                    }
                }
            }
            stack.toList().map {
                RectF(it.lower, top, it.upper, bottom)
            }.apply {
                rectCache[lineNumber] = this
            }
        }
        rectList.forEach {
            canvas.drawRect(it, backgroundPaint)
        }
    }

    private val backgroundPaint = Paint().apply {
        color = 0x80FFF049.toInt()
    }
}
