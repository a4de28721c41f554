/*
 * Ordered list container that serialises as an "ol" tag, with any attributes added to the start
 * tag. applyInlineStyleAttributes sends its range to the alignment helper and needs the editable
 * to be a TextNode, since it is cast.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.node.TextNode

class OrderedListSpan(override val tag: String = "ol",
                      override val attributes: HtmlAttributes = HtmlAttributes()) : ElementSpan {

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, editable as TextNode, this)
    }

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)
    override val endTag: String
        get() = tag

}
