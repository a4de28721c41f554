/*
 * Bold span that serialises as a "b" tag with priority 1 and passes alignment from its attributes
 * through the priority helper.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextPaint
import android.text.style.StyleSpan
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.utils.RichUiHelper

class BoldStyleSpan(
    override val attributes: HtmlAttributes = HtmlAttributes()
) : StyleSpan(Typeface.BOLD), PrioritySpan {

    /**
     * Thickens text by filling and stroking the glyph outlines. The stroke width is 1.1 when the
     * font scale is below 1 and 1.5 otherwise.
     */
    override fun updateDrawState(paint: TextPaint) {
        paint.style = Paint.Style.FILL_AND_STROKE
        if (RichUiHelper.fontScale < 1) {
            paint.strokeWidth = 1.1f
        } else {
            paint.strokeWidth = 1.5f
        }
    }

    override val tag: String
        get() = "b"

    override val priority: Int
        get() = 1

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    /**
     * The copy starts with empty attributes.
     */
    override fun clone(): Any {
        return BoldStyleSpan()
    }

}
