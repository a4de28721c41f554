/*
 * Turns h1 to h6 tags into heading spans whose scale falls by level. An opening tag leaves an open
 * span at the end of the text. The matching closing tag stretches the last open heading span over
 * the text appended since then. It returns true only for heading tags, so other tags go to other
 * handlers.
 */
package com.oplus.richtext.core.html

import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.spans.OplusHeadingSpan

internal class HeadingTagHandler : TagHandler {
    /**
     * Indexed by zero-based level, from 1.5 for h1 down to 1 for h6.
     */
    private val headingScales = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f)

    override fun handleTag(
        opening: Boolean,
        tag: String,
        editable: TextNode,
        attributes: HtmlAttributes
    ): Boolean {
        when {
            tag == "sub" -> return false
            // Only the first character is compared without regard to case, so "H2" matches.
            tag.length == 2 && tag[0].lowercaseChar() == 'h' && tag[1] in '1'..'6' -> {
                // For example, "h3" gives level 2 and scale 1.3.
                val level = tag[1] - '1'
                val scale = headingScales[level]
                // Runs for both opening and closing tags, so the heading sits on its own line.
                editable.ensureTrailingNewlines(1)
                val span = OplusHeadingSpan(level, scale, attributes)
                if (opening) {
                    editable.setSpanAtEnd(span)
                } else {
                    editable.finishSpan(OplusHeadingSpan::class.java)
                }
                return true
            }

            else -> return false
        }
    }
}
