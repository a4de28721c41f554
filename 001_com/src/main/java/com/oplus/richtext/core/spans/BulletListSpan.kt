/*
 * Draws a filled dot in a list item's leading margin and serialises as an "li" tag. Gap, radius
 * and padding come from dimension resources when the application context is set, and are 0
 * otherwise. Alignment from the item's style attribute goes through the shared helper, which here
 * needs the editable to be a TextNode because it is cast.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.graphics.Canvas
import android.graphics.Color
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

class BulletListSpan(
    val gapWidth: Int = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.bullet_span_gap_width) ?: 0,
    val radius: Int = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.bullet_span_radius) ?: 0,
    val padding: Int = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.bullet_span_padding) ?: 0,
    val color: Int = Color.BLACK,
    override val tag: String = "li",
    override val attributes: HtmlAttributes = HtmlAttributes()
) : LeadingMarginSpan, LeadingSpan {

    private val useColor = false

    /**
     * The dot diameter plus the gap, the same on every line; for example, radius 4 and gap 12 give
     * 20 pixels.
     */
    override fun getLeadingMargin(first: Boolean): Int = 2 * radius + gapWidth

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
                                   baseline: Int, bottom: Int, text: CharSequence,
                                   start: Int, end: Int, first: Boolean, layout: Layout) {
        val spanned = text as Spanned
        // Draws only on the line where the span starts, so a wrapped item shows one dot.
        if (spanned.getSpanStart(this) == start) {
            val style = p.style
            val oldTextSize: Float = p.textSize
            var oldColor = 0
            if (useColor) {
                oldColor = p.color
                p.color = color
            }
            p.style = Paint.Style.FILL
            // The size is scaled by AppInfoUtil.getRelativeSize over the line range before font
            // metrics are read. Size and style are restored afterwards, so the shared paint is
            // unchanged for later text.
            p.textSize = oldTextSize * AppInfoUtil.getRelativeSize(spanned, start, end)
            // The centre sits half the ascent-to-descent height below the line top, and radius
            // plus padding from x along dir.
            val yPosition: Float = top + (p.fontMetrics.descent - p.fontMetrics.ascent) / 2
            c.drawCircle(x + dir * (radius + padding).toFloat(), yPosition, radius.toFloat(), p)
            if (useColor) {
                p.color = oldColor
            }
            p.textSize = oldTextSize // restore text size
            p.style = style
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
        return BulletListSpan(gapWidth, radius, color = color)
    }

}
