/*
 * Closes any save dialog held by the shared view model and drops the reference to it.
 */
package com.nearme.note.activity.richedit

class DismissSaveDialogCoroutine(
    private val model: ShareActivityViewModel
) {
    operator fun invoke() {
        model.mSaveDialog?.dismiss()
        // Once cleared, a repeated call finds null and does nothing.
        model.mSaveDialog = null
    }
}
