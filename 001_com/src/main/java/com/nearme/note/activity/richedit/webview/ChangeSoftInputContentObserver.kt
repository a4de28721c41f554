/*
 * Reacts to a content change by taking the note editor out of edit mode and putting it back into
 * edit mode 300 ms later, on the main thread. It does nothing unless the fragment is still alive,
 * resumed and not in search mode.
 */
package com.nearme.note.activity.richedit.webview

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.nearme.note.activity.richedit.UiMode
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference

/**
 * Observes system content changes to trigger UI mode switches between View and Edit mode.
 */
class ChangeSoftInputContentObserver(fragment: WVNoteViewEditFragment) :
    ContentObserver(Handler(Looper.getMainLooper())) {

    /**
     * Weak so that a registered observer does not keep a destroyed fragment alive.
     */
    private val weakRef = WeakReference(fragment)

    override fun onChange(selfChange: Boolean) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "changeSoftInputContentObserver onChange")

        val fragment = weakRef.get()
        if (fragment == null || !fragment.isResumed) {
            return
        }

        // Skip while the search panel is in search mode.
        if (fragment.webSearchOperationController?.isSearchMode() == true) {
            return
        }

        fragment.mViewModel.mCurrentUiMode.enterViewMode(true)

        fragment.view?.postDelayed({
            fragment.mViewModel.mCurrentUiMode.enterEditMode(true, fragment.mRichEditor, true)
        }, 300)
    }

    companion object {
        private const val TAG = "ChangeSoftInputContentObserver"
    }
}
