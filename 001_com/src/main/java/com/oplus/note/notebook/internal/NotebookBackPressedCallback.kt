/*
 * Back-press callback, enabled from the start, that passes each back press to the fragment's
 * handleBackPressed.
 */
package com.oplus.note.notebook.internal

import androidx.activity.OnBackPressedCallback

internal class NotebookBackPressedCallback(
    private val fragment: NotebookFragment,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.handleBackPressed()
    }
}
