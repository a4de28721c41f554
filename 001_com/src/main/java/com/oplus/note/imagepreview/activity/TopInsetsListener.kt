package com.oplus.note.imagepreview.activity

import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

/**
 * Listener that applies the status bar height as the top margin of the view.
 *
 * @param activity The ImagePreviewActivity that caches the status bar height.
 */
class TopInsetsListener(private val activity: ImagePreviewActivity) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        with(activity) {
            // A negative value means no height is cached yet; the first status bar inset seen is
            // kept and reused for every later pass.
            if (pendingMenuId < 0) {
                pendingMenuId = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            }
            // Applied on every inset pass, so the margin stays the cached height even if later
            // insets differ.
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = pendingMenuId }
        }
        return insets
    }
}
