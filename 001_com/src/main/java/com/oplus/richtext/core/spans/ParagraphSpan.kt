/*
 * Paragraph span that serialises as a "p" tag. Unlike the list spans, it passes any Editable
 * straight to the alignment helper without a TextNode cast.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes

class ParagraphSpan(
    override val attributes: HtmlAttributes = HtmlAttributes(),
    override val tag: String = "p") : TaggedSpan {

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, editable, this)
    }

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

}
