/*
 * Builds a copy of a note title in which every case-insensitive match of each search term is
 * coloured, then sets it as the toolbar title on the main thread, but only if the fragment is
 * still added and has a context.
 */
package com.nearme.note.paint

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HandPaintNoteFragment.highlightTitleText(title: String, @ColorInt highlightColor: Int) {
    val spannable = SpannableString(title)
    val titleLen = title.length
    for (item in searchList) {
        // An empty term would match at startIndex with zero length, so startIndex would never
        // advance and the loop would not end.
        if (item.isEmpty()) continue
        // Matches are found in the title itself, so the term's length ends them.
        val itemLen = item.length
        var startIndex = 0
        while (startIndex < titleLen) {
            val index = title.indexOf(item, startIndex, ignoreCase = true)
            if (index == -1 || index >= titleLen) break
            val endIndex = index + itemLen
            if (endIndex > titleLen) break
            spannable.setSpan(
                ForegroundColorSpan(highlightColor),
                index,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Resuming at the end of a match skips overlapping hits: for the title "aaa" and the
            // term "aa", only 0..2 is marked, and the next search from 2 finds nothing.
            startIndex = endIndex
        }
    }
    withContext(Dispatchers.Main) {
        if (isAdded && context != null) {
            toolbarManager?.setTitle(spannable)
        }
    }
}
