/*
 * Tears down the notebook editor when its activity is destroyed. It first detaches the dialog's
 * dismiss and cancel listeners so that the dismiss here does not fire them, then dismisses the
 * dialog and runs cleanup.
 */
package com.oplus.note.notebook.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.note.logger.NoteLoggers

class NotebookEditorLifecycleObserver(
    private val editor: NotebookEditor,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        NoteLoggers.untitledLogger.log(
            3, "NotebookEditor", "lifecycleObserver: onDestroy, dialog = ${editor.dialog}"
        )
        editor.dialog?.setOnDismissListener(null)
        editor.dialog?.setOnCancelListener(null)
        editor.dialog?.dismiss()
        editor.cleanup()
    }
}
