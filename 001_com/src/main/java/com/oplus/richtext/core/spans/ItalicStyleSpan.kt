/*
 * Marks text as italic through the platform StyleSpan and gives the HTML writer its tag, start
 * markup and priority; applying inline style attributes is handed to PrioritySpanHelper.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.graphics.Typeface
import android.text.Editable
import android.text.style.StyleSpan
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * Italic text, written back as an i tag.
 */
class ItalicStyleSpan(
    override val attributes: HtmlAttributes = HtmlAttributes()
) : StyleSpan(Typeface.ITALIC), PrioritySpan {

    override val tag: String
        get() = "i"

    /**
     * Priority 2; the other priority spans here use 3 for underline, 6 for strikethrough and 8 for
     * text size.
     */
    override val priority: Int
        get() = 2

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    override fun clone(): Any {
        return ItalicStyleSpan()
    }
}
