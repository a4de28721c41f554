/*
 * Back callback, enabled from the start, that forwards system back presses to the detail
 * fragment's onBackPressed.
 */
package com.oplus.note.scenecard.todo.ui.fragment

import androidx.activity.OnBackPressedCallback

class TodoDetailBackCallback(
    val fragment: TodoDetailFragment
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        fragment.onBackPressed()
    }
}
