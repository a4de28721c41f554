/*
 * Checkbox group block that serialises as a "div" tag. On construction it puts id "checkbox-group"
 * into its attributes. Alignment is delegated to the shared helper after casting the editable to
 * TextNode.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.node.TextNode

class CheckboxGroupSpan(
    override val tag: String = "div",
    override val attributes: HtmlAttributes = HtmlAttributes())
    : ElementSpan {

    companion object {
        const val CHECKBOX_GROUP_ID = "checkbox-group"
    }

    init {
        attributes.put("id", CHECKBOX_GROUP_ID)
    }

    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, editable as TextNode, this)
    }

    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)
    override val endTag: String
        get() = tag
}
