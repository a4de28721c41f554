/*
 * Reopens the notebook edit dialog with the saved name, cover and entry point once the activity is
 * resumed. With no folder guid it opens the dialog for a new notebook at once; otherwise it first
 * loads the folder on the IO dispatcher.
 */
package com.oplus.note.notebook.internal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import com.oplus.note.repo.note.NoteRepoFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NotebookEditor.restoreIfNeeded(
    activity: FragmentActivity,
    activityRef: WeakReference<FragmentActivity>,
    folderGuid: String?,
    from: Int,
    inputText: String?,
    selectedCover: String?,
) {
    // The block waits until the lifecycle is at least RESUMED, so the dialog is not shown while
    // the activity is in the background.
    activity.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
        val currentActivity = activityRef.get()
        // The weakly held activity is checked, so no dialog is shown on one that is finishing or
        // destroyed.
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) return@whenStateAtLeast
        // A null or empty guid means a new notebook, so folder is cleared and saving later counts
        // as a create.
        if (folderGuid.isNullOrEmpty()) {
            this@restoreIfNeeded.folder = null
            this@restoreIfNeeded.pendingIndex = from
            this@restoreIfNeeded.initialName = inputText
            this@restoreIfNeeded.initialCover = selectedCover
            this@restoreIfNeeded.showDialog()
            return@whenStateAtLeast
        }
        // Both folderRepo and the lookup may give null, and the dialog then behaves as in the
        // new-notebook branch.
        val folder = withContext(Dispatchers.IO) {
            NoteRepoFactory.folderRepo?.findByGuid(folderGuid)
        }
        // Checked again because the activity may have finished while the lookup was suspended.
        if (currentActivity.isFinishing || currentActivity.isDestroyed) return@whenStateAtLeast
        this@restoreIfNeeded.folder = folder
        this@restoreIfNeeded.pendingIndex = from
        this@restoreIfNeeded.initialName = inputText
        this@restoreIfNeeded.initialCover = selectedCover
        this@restoreIfNeeded.showDialog()
    }
}
