package com.nearme.note.activity.richedit.webview

/** Puts the web-view editor into view mode when run (kind 0, the only kind). */
class WVFragmentViewModeAction(private val kind: Int, private val fragment: WVNoteViewEditFragment) : Runnable {
    override fun run() {
        fragment.mViewModel.mCurrentUiMode.enterViewMode()
    }
}

/** Puts the web-view editor into edit mode with its tool bar when run (kind 0, the only kind). */
class WVFragmentEditModeAction(private val kind: Int, private val fragment: WVNoteViewEditFragment) : Runnable {
    override fun run() {
        fragment.mViewModel.mCurrentUiMode.enterEditMode(richEditor = fragment.mRichEditor)
    }
}
