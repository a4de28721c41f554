/*
 * Underlines text and writes it back under a tag chosen at construction, so one span class can
 * stand for more than one HTML tag.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * Underlined text, written back under its tag, u unless given.
 */
class UnderlineSpan(
    override val tag: String = "u",
    override val attributes: HtmlAttributes = HtmlAttributes()
) : android.text.style.UnderlineSpan(), PrioritySpan {

    override val priority: Int
        get() = 3

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    /**
     * The copy keeps the tag, so it writes back under the same tag; its attributes start from the
     * default.
     */
    override fun clone(): Any {
        return UnderlineSpan(tag)
    }
}
