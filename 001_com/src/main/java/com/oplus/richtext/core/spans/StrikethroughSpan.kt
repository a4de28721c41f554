/*
 * Strikes text through with the platform span of the same simple name, which is why the superclass
 * is written out in full; markup and attributes are handled as in the other priority spans.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * Struck-through text, written back as a strike tag.
 */
class StrikethroughSpan(
    override val attributes: HtmlAttributes = HtmlAttributes()
) : android.text.style.StrikethroughSpan(), PrioritySpan {

    override val tag: String
        get() = "strike"

    /**
     * Priority 6, above italic's 2 and underline's 3, below text size's 8.
     */
    override val priority: Int
        get() = 6

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    override fun clone(): Any {
        return StrikethroughSpan()
    }
}
