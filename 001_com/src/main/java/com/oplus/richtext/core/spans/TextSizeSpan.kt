package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import android.text.style.RelativeSizeSpan
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * Text drawn at sizeChange times the surrounding size, written back as a span whose font-size
 * is that factor in em.
 */
class TextSizeSpan(
    sizeChange: Float,
    override val attributes: HtmlAttributes = HtmlAttributes()
) : RelativeSizeSpan(sizeChange), PrioritySpan {

    override val tag: String
        get() = "span"

    override val priority: Int
        get() = 8

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    override fun clone(): Any {
        return TextSizeSpan(sizeChange)
    }
}
