package com.google.android.material.search

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.oplus.screenshot.editor.activity.EditorActivity

/**
 * Insets listener built from (target, kind). Kind 1: the screenshot editor's window; new insets
 * move its safe area, and the insets pass on unchanged.
 */
class ScreenshotEditorInsetsListener(private val target: Any?, private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            1 -> (target as EditorActivity).canvasFragment?.updateSafeArea()
            else -> throw IllegalArgumentException("no insets listener of kind $kind")
        }
        return insets
    }
}
