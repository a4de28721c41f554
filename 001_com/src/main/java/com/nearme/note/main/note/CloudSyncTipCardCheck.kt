package com.nearme.note.main.note

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decides how the cloud sync tip card of the note page is handled.
 * If syncing encrypted notes to the cloud is not restricted, the card is updated on the main thread.
 * Otherwise, when sync is enabled, there are notes and the user is logged in, the sync state is
 * handled on the main thread; afterwards [showCallBack] receives `false`.
 * @receiver NoteListFragment The fragment invoking the [checkCloudSyncTip] method.
 * @param hasNotes Indicates whether there are existing notes.
 * @param isLogin Indicates whether the user is logged in.
 */
internal suspend fun NoteListFragment.checkCloudSyncTip(
    hasNotes: Boolean,
    isLogin: Boolean,
    showCallBack: ((Boolean) -> Unit)?
) {
    // When encrypted notes may sync, the card update alone decides what the callback receives;
    // this branch never invokes it directly.
    if (!isNotAllowSyncEncryptNoteToCloud()) {
        withContext(Dispatchers.Main) { updateCloudSyncTipCard(this, showCallBack, hasNotes) }
    } else {
        if (mSyncEnable == true
            && hasNotes
            && isLogin) {
            // mSyncEnable is compared with true, so a null value counts as disabled.
            withContext(Dispatchers.Main) { syncEnableChanged(this) }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "Not logged in")
        }
        // Runs after the main-thread work finishes, on the caller's dispatcher, whichever inner
        // branch was taken.
        showCallBack?.invoke(false)
    }
}
