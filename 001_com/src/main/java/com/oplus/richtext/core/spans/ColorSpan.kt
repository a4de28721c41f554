/*
 * Holds a color string as a PrioritySpan of priority 5, with an empty tag and end tag and a start
 * tag built by the shared helper. Its attributes are applied through the priority helper.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.text.Editable
import com.oplus.richtext.core.html.HtmlAttributes

/**
 *ColorSpan：颜色 span
 */
class ColorSpan(val color: String) : PrioritySpan{
    override val attributes = HtmlAttributes()
    override val tag: String = ""
    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)
    override val endTag: String
        get() = ""
    override val priority: Int = 5

    /**
     * The copy keeps only the color and gets its own fresh, empty attributes.
     */
    override fun clone(): ColorSpan {
        return ColorSpan(color)
    }

    override fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, output, start, end)
    }

}
