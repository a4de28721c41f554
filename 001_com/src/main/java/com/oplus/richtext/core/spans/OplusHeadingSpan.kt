/*
 * Draws a heading by scaling the text through RelativeSizeSpan and takes its HTML tag name from
 * the level.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import android.text.style.RelativeSizeSpan
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * A heading: [level] 0 to 5 stands for h1 to h6, drawn at [scale] times the body size.
 */
class OplusHeadingSpan(
    val level: Int,
    scale: Float,
    override val attributes: HtmlAttributes = HtmlAttributes()
) : RelativeSizeSpan(scale), TaggedSpan {

    /**
     * Level 0 gives h1 and level 5 gives h6; nothing here checks that the level lies in that
     * range.
     */
    override val tag: String
        get() = "h${level + 1}"

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    /**
     * A heading is a TaggedSpan but not a PrioritySpan, so it goes through AttributedSpanHelper's
     * alignment step rather than PrioritySpanHelper.
     */
    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, editable, this)
    }
}
