/*
 * Pads a root view by the system-bar insets on the left, right and bottom, and by the status-bar
 * inset on top.
 */
package com.nearme.note.main

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * Apply persistent insets to this root view
 */
open class RootViewPersistentInsetsCallback : DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val bar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Ignoring visibility keeps the top padding the same while the status bar is hidden.
        val timeTips = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
        v.setPadding(bar.left, timeTips.top, bar.right, bar.bottom)
    }
}
