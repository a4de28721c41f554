/*
 * Confirm handler for the upload retry dialog. It dismisses and drops the fragment's retryDialog,
 * logs the detail, then launches retryUpload on the main dispatcher in a new MainScope, which the
 * fragment's lifecycle does not cancel.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RetryUploadConfirmAction(
    private val fragment: WVNoteViewEditFragment,
    private val detail: String,
) : () -> Unit {
    override fun invoke() {
        val owner = fragment
        owner.retryDialog?.dismiss()
        owner.retryDialog = null
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "share as h5 uploadRetry onConfirmClick:$detail")
        MainScope().launch(Dispatchers.Main) {
            WVNoteViewEditFragment.retryUpload(owner)
        }
    }
}
