/*
 * Adds an append to SpannableStringBuilder that can stretch spans shared by the builder and the
 * appended text across the join, so they do not stop at the old end of the builder.
 */
package com.nearme.note.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

fun SpannableStringBuilder.append(text: CharSequence, mergeSpans: Boolean = false): SpannableStringBuilder {
    val finalText = if (mergeSpans && text is Spanned) {
        val spans = mutableListOf<Triple<Any, Int, Int>>()
        getSpans(0, length, Any::class.java).forEach {
            if ((text as Spanned).containsSpan(it)) {
                val start = getSpanStart(it)
                // The new end adds the span's end in the appended text to its end in the builder.
                // For example, a span covering 0..5 in the builder and 0..3 in the text ends at 8.
                val end = text.getSpanEnd(it) + getSpanEnd(it)
                spans.add(Triple(it, start, end))
            }
        }
        append(text).also {
            mergeSpans(spans)
        }
    } else {
        append(text)
    }

    return finalText
}

fun Spanned.containsSpan(span: Any): Boolean {
    return getSpanStart(span) >= 0
}

fun Spannable.mergeSpans(list: List<Triple<Any, Int, Int>>) {
    list.forEach { (span, start, end) ->
        val flags = getSpanFlags(span)
        // Removing the span and setting it again with the saved flags moves it to the new range.
        removeSpan(span)
        setSpan(span, start, end, flags)
    }
}
