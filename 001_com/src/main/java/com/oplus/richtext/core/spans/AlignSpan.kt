package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import android.text.Layout
import android.text.style.AlignmentSpan
import com.oplus.richtext.core.html.HtmlAttributes

/**
 * Paragraph alignment, written back as a div whose class names the alignment. It leads its
 * paragraph with a placeholder character, like the list item spans.
 */
class AlignSpan(
    alignment: Layout.Alignment,
    override val attributes: HtmlAttributes = HtmlAttributes()
) : AlignmentSpan.Standard(alignment), LeadingSpan {

    override val tag: String
        get() = "div"

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
    }

    override fun clone(): Any {
        return AlignSpan(alignment)
    }
}
