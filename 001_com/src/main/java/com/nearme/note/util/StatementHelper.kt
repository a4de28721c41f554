/*
 * Turns statement text into a SpannableStringBuilder where each phrase in the map becomes a
 * clickable span that runs its listener when tapped.
 */
package com.nearme.note.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import com.garberex.appcompat.statement.COUIStatementClickableSpan

object StatementHelper {
    @JvmStatic
    fun createSpannableString(
        context: Context,
        fullText: String,
        map: Map<String, OnSpanClickListener>
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(fullText)
        for ((key, value) in map) {
            // Only the first occurrence of each key is marked, e.g. key "terms" at index 10 spans
            // 10 to 15; a key missing from fullText gives -1, which setSpan rejects with an
            // exception.
            val startIndex = fullText.indexOf(key)
            val endIndex = key.length + startIndex
            val spanClick = object : COUIStatementClickableSpan(context) {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    value.onSpanClick()
                }
            }
            spannable.setSpan(spanClick, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return spannable
    }

    fun interface OnSpanClickListener {
        fun onSpanClick()
    }
}
