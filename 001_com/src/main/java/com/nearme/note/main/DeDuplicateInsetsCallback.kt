/*
 * An insets listener that calls onApplyInsets only when the insets differ from the previous ones,
 * and returns them unchanged.
 */
package com.nearme.note.main

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

abstract class DeDuplicateInsetsCallback : OnApplyWindowInsetsListener {

    private var lastWindowInsets: WindowInsetsCompat? = null

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat = insets.apply {
        // The first call always forwards, because the stored value starts as null.
        if (lastWindowInsets != insets) {
            lastWindowInsets = insets
            onApplyInsets(v, insets)
        }
    }

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)
}
