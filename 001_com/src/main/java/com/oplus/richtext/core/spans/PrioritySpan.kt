/*
 * Tagged, copyable spans with a priority number; the helper applies their attributes only as text
 * alignment.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.AttributedSpan.AttributedSpanHelper
import android.text.Editable

interface PrioritySpan : CopyableSpan, TaggedSpan {
    val priority: Int

    object PrioritySpanHelper {
        fun applyAttributes(span: PrioritySpan, output: Editable, start: Int, end: Int) {
            AttributedSpanHelper.applyAlignment(start, end, output, span)
        }
    }
}
