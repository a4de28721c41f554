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
            1 -> WVNoteViewEditFragment.forwardCreateView(fragment)
            2 -> WVNoteViewEditFragment.runDeferredAction(fragment)
            else -> WVNoteViewEditFragment.forwardCreateViewCallback(fragment)
        }
    }
}
