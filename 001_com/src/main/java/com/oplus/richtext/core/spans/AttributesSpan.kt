/*
 * Carries HTML attributes for a range of text. When inline style attributes are applied, it passes
 * that range to the shared alignment helper with itself as the span.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes

class AttributesSpan(
    override val attributes: HtmlAttributes = HtmlAttributes()
) : AttributedSpan {

    var enabled = false

    override fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {
        AttributedSpanHelper.applyAlignment(start, end, output, this)
    }

}
