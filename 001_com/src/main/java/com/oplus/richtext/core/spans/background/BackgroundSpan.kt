/*
 * Marks a range for a highlight background with a color int, a tag that defaults to span, and HTML
 * attributes. As a PrioritySpan of priority 4, it builds its start tag and applies attributes
 * through the shared helpers.
 */
package com.oplus.richtext.core.spans.background

import android.annotation.SuppressLint
import android.text.Editable
import androidx.annotation.ColorInt
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.spans.PrioritySpan
import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper

@SuppressLint("ParcelCreator")
class BackgroundSpan(
    @param:ColorInt val color: Int = 0x80FFF049.toInt(),
    override val tag: String = "span",
    override val attributes: HtmlAttributes = HtmlAttributes()
) : PrioritySpan {
    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)
    /**
     * The end tag is the tag name itself, so by default it is span.
     */
    override val endTag: String
        get() = tag
    /** background SPAN, default = 4 */
    override val priority = 4

    /**
     * The copy carries over color, tag and attributes.
     */
    override fun clone(): BackgroundSpan = BackgroundSpan(color, tag, attributes)

    override fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, output, start, end)
    }

}
