package com.nearme.note.activity.richedit.webview

/**
 * Runs one of four fragment actions chosen by kind; any kind other than 0, 1 or 2 falls through to
 * the create-view callback.
 */
class WVNoteViewEditRunnable2(
    val kind: Int,
    val fragment: WVNoteViewEditFragment,
) : Runnable {
    override fun run() {
        when (kind) {
            // first argument left at its default
            0 -> fragment.mViewModel.mCurrentUiMode.enterViewMode(isCorrect = true)
            // Once the editor is laid out: the doodle button shows where it may.
            1 -> fragment.onCreateViewLambda44.run()
            // The guide tips show again for the new layout.
            2 -> fragment.onCreateViewLambda40()
            // The tool bar hears that the keyboard is gone.
            else -> fragment.onCreateViewLambda43()
        }
    }
}
