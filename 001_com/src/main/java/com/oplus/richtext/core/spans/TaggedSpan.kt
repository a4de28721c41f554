/*
 * Spans that map to HTML tags. The start tag is the tag name, followed by a space and the
 * attributes when any exist.
 */
package com.oplus.richtext.core.spans

interface TaggedSpan : AttributedSpan {
    val startTag: String
    val endTag: String
    val tag: String

    object TaggedSpanHelper {
        fun buildStartTag(span: TaggedSpan): String {
            return if (span.attributes.getLength() == 0) {
                span.tag
            } else "${span.tag} ${span.attributes}"
        }
    }
}
