/*
 * Draws an item number and dot in the leading margin and serialises as an "li" tag. The margin
 * fits the number text measured during the last draw and never falls below the resource minimum.
 * Hidden items take no margin and draw nothing. Alignment goes through the shared helper with a
 * TextNode cast.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import com.heytap.baselib.database.AppInfoUtil
import com.oplus.richtext.core.R
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.utils.RichUiHelper
import kotlin.math.roundToInt

class NumberListSpan(
    val number: Int = 0,
    private val leadingMargin: Int = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.number_span_leading_margin) ?: 0,
    private val hidden: Boolean = false,
    override val tag: String = "li",
    override val attributes: HtmlAttributes = HtmlAttributes()
) : LeadingMarginSpan, LeadingSpan {
    private var measuredWidth = 0F

    override fun getLeadingMargin(first: Boolean): Int {
        if (hidden) {
            return 0
        }
        // Adds 6 to the measured width, rounds, and raises the result to leadingMargin if it is
        // smaller. For example, a width of 20.4 gives 26, which a 30-pixel minimum raises to 30.
        return (measuredWidth + 6).roundToInt().coerceAtLeast(leadingMargin)
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
                                   baseline: Int, bottom: Int, text: CharSequence,
                                   start: Int, end: Int, first: Boolean, layout: Layout) {
        val spanned = text as Spanned
        // Draws only on the line where the span starts.
        if (!hidden && spanned.getSpanStart(this) == start) {
            val style = p.style
            val align = p.textAlign
            val oldTextSize: Float = p.textSize
            // Scaled as in the bullet span; style, alignment and size are restored after drawing
            // so the shared paint is unchanged.
            p.textSize = oldTextSize * AppInfoUtil.getRelativeSize(spanned, start, end)
            p.style = Paint.Style.FILL
            measuredWidth = p.measureText("$number.")
            // In right-to-left mode the text is right-aligned at x and written as ".N"; for
            // example, number 3 draws ".3" ending at x. Otherwise "3." starts at x.
            if (RichUiHelper.isRtl) {
                p.textAlign = Paint.Align.RIGHT
                c.drawText(".$number", x.toFloat(), baseline.toFloat(), p)
            } else {
               c.drawText("$number.", x.toFloat(), baseline.toFloat(), p)
            }
            p.style = style
            p.textAlign = align
            p.textSize = oldTextSize // restore text size
        }
     }

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, editable as TextNode, this)
     }

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)
    override val endTag: String
        get() = tag

     override fun clone(): Any {
        return NumberListSpan(number, leadingMargin, hidden)
     }
 }
