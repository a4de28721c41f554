/*
 * Extension helpers on TextNode for the open-and-close span pattern used while HTML is parsed. An
 * opening tag attaches a zero-length SPAN_MARK_MARK span at the end of the text, so appended text
 * falls inside it. finishSpan later finds the last such span of a type and fixes it over the text
 * added since. The remaining helpers keep the text's trailing newlines and placeholder characters
 * in step with these spans.
 */
package com.oplus.richtext.core.html

import android.text.Spannable
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributedSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.LeadingSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.ParagraphSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan

internal fun TextNode.finishSpan(kind: Class<*>): Triple<Any, Int, Int>? {
    val span = findLastSpan(kind) ?: return null
    // Clamps the -1 that getSpanStart returns for a detached span.
    val start = this.getSpanStart(span).coerceAtLeast(0)
    val end = length
    // Nothing was appended since opening. A paragraph span is removed. Other kinds stay attached
    // and the result is null.
    if (start == end) {
        if (span is ParagraphSpan) {
            this.removeSpan(span)
        }
        return null
    }
    setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (span is AttributedSpan) {
        span.applyInlineStyleAttributes(
            this,
            start,
            end
        )
    }
    // A paragraph span starting at 0 is reattached inclusive on both ends and yields null. Every
    // other finished span returns its span, start and end.
    if (span is ParagraphSpan && start == 0) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "OplusContentHandler", "Editable end reset OplusParagraphSpan INCLUSIVE")
        this.setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    } else {
        return Triple(span, start, end)
    }
    return null
}

internal fun TextNode.findLastSpan(
    kind: Class<*>,
): Any? {
    val objs = this.getSpans(
        0,
        this.length,
        kind
    )
    if (objs.isEmpty()) {
        return null
    }
    // Spans that are still open were attached with SPAN_MARK_MARK at the end of the text
    for (i in objs.indices.reversed()) {
        // Only the exact flag value counts. Finished spans carry other flags and are skipped.
        if (this.getSpanFlags(objs[i]) == Spannable.SPAN_MARK_MARK) {
            return objs[i]
        }
    }
    return null
}

internal fun TextNode?.setSpanAtEnd(span: Any) {
    val len = this?.length ?: 0
    // The span is empty at the current end. A null receiver does nothing.
    this?.setSpan(span, len, this.length, Spannable.SPAN_MARK_MARK)
}

internal fun TextNode.appendNewline() {
    // Avoids a leading newline in empty text.
    if (this.isEmpty()) return
    this.append("\n")
}

internal fun TextNode?.ensureTrailingNewlines(
    minTrailingNewlines: Int,
) {
    if (this == null || this.isEmpty()) {
        return
    }
    // Counts newlines already at the end and appends only the shortfall. For "ab\n" with a minimum
    // of 2, one newline is appended. Null or empty text is left unchanged.
    var trailingNewlines = 0
    var index = this.length - 1
    while (index >= 0 && this[index] == '\n') {
        trailingNewlines++
        index--
    }
    var i = trailingNewlines
    while (i < minTrailingNewlines) {
        this.append("\n")
        i++
    }
}

@Suppress("SameParameterValue")
internal fun TextNode?.insertPlaceholderSpan(span: LeadingSpan) {
    val len = this?.length ?: 0
    this?.apply {
        // Each list, checkbox or alignment span type gets its own placeholder character. Any other
        // type gets char 0. The span covers just that character.
        val char = when (span) {
            is NumberListSpan -> '\uFFF3'
            is BulletListSpan -> '\uFFF1'
            is CheckBoxSpan -> '\uFFF2'
            is AlignSpan -> '\u200E'
            else -> {
                0.toChar()
            }
        }
        append(char)
        setSpan(span, len, length, Spannable.SPAN_MARK_MARK)
    }
}
