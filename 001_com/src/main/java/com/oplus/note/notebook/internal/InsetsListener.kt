/*
 * Applies window insets to the notebook screen: the status-bar top inset becomes the top view's
 * top padding, the system-bar bottom inset becomes both the navigation container's bottom padding
 * and the recycler view's bottom margin, and the recycler view's bottom padding is reset to the
 * value given at construction.
 */
package com.oplus.note.notebook.internal

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat

internal class InsetsListener(
    private val topView: View,
    private val fragment: NotebookFragment,
    private val bottomPadding: Int,
) : (View, WindowInsetsCompat) -> Unit {

    override fun invoke(
        v: View,
        insets: WindowInsetsCompat,
    ) {
        // Ignoring visibility keeps the top padding in place even while the status bar is hidden.
        val statusInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
        topView.setPadding(topView.paddingLeft, statusInsets.top, topView.paddingRight, topView.paddingBottom)

        val navInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        fragment.navigationContainer?.setPadding(
            fragment.navigationContainer!!.paddingLeft,
            fragment.navigationContainer!!.paddingTop,
            fragment.navigationContainer!!.paddingRight,
            navInsets,
        )
        (fragment.recyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = navInsets
        fragment.recyclerView?.setPadding(
            fragment.recyclerView?.paddingLeft ?: 0,
            fragment.recyclerView?.paddingTop ?: 0,
            fragment.recyclerView?.paddingRight ?: 0,
            bottomPadding,
        )
    }
}
