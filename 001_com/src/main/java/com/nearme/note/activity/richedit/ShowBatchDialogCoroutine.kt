/*
 * Opens the fragment's batch image loading dialog using its current context.
 */
package com.nearme.note.activity.richedit

class ShowBatchDialogCoroutine(
    private val fragment: NoteViewEditFragment
) {
    fun run() {
        fragment.insertBatchImageUtils.createBitchImageLoadingDialog(fragment.context)
    }
}
