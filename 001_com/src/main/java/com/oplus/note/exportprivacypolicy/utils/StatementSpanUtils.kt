/*
 * Turns plain statement text into a spannable in which given substrings become clickable, each
 * forwarding its taps to its own listener. Callers pass the full text and a map from substring to
 * listener, and use the returned builder as the dialog statement.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import com.garberex.appcompat.statement.COUIStatementClickableSpan

object StatementSpanUtils {

    @JvmStatic
    fun buildClickableStatement(
        context: Context,
        fullText: String,
        map: Map<String, StatementSpanClickListener>
    ): SpannableStringBuilder {
        val sb = SpannableStringBuilder(fullText)

        for ((text, listener) in map) {
            // Only the first occurrence becomes clickable. If the text is missing, no span is
            // added for it.
            val start = fullText.indexOf(text)
            if (start < 0) continue
            val end = start + text.length

            sb.setSpan(object : COUIStatementClickableSpan(context) {
                override fun onClick(widget: View) {
                    // The base span's click handling runs before the listener is notified.
                    super.onClick(widget)
                    listener.onSpanClick()
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    /**
     * This is a single-method interface, so a lambda can be passed wherever a listener is
     * expected.
     */
    fun interface StatementSpanClickListener {
        fun onSpanClick()
    }
}
