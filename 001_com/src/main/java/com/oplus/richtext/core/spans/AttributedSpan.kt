/*
 * Declares spans that carry HTML attributes and can turn them into formatting on an Editable, plus
 * a shared helper that implementers call to attach alignment from the style attribute.
 */
package com.oplus.richtext.core.spans

import android.text.Editable
import android.text.Layout
import android.text.Spanned
import androidx.core.text.TextDirectionHeuristicsCompat
import com.oplus.richtext.core.html.extractStyleValue
import com.oplus.richtext.core.html.HtmlAttributes

interface AttributedSpan {
    val attributes: HtmlAttributes
    fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int)

    object AttributedSpanHelper {
        // Returns unchanged when there is no style attribute, the range is empty or text-align is
        // blank. With left-to-right text, "center" gives ALIGN_CENTER, "right" or "end" gives
        // ALIGN_OPPOSITE, and any other value gives ALIGN_NORMAL. When the first-strong check
        // finds right-to-left text, the last two results swap.
        fun applyAlignment(start: Int, end: Int, output: Editable, span: AttributedSpan) {
            if (!span.attributes.contains("style")) {
                return
            }
            if (!span.attributes.contains("style") || start == end) {
                return
            }
            val alignment = extractStyleValue(span.attributes, "text-align")
            if (alignment.isBlank()) {
                return
            }
            val isRtl = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl(output, start, end - start)
            val alignmentSpan = when (alignment) {
                "center" -> AlignSpan(Layout.Alignment.ALIGN_CENTER)
                "right", "end" -> AlignSpan(if (isRtl) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE)
                else -> AlignSpan(if (!isRtl) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE)
            }
            output.setSpan(alignmentSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
