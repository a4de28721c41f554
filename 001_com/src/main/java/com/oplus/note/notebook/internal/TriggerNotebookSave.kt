/*
 * Validates the name typed in the edit dialog, sends a create or rename tracking event, and writes
 * the folder through the view model. It then broadcasts the result locally and closes the dialog.
 * An empty or duplicate name stops the save early with a toast.
 */
package com.oplus.note.notebook.internal

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.note.baseres.R
import com.oplus.note.utils.ToastUtils2
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("CyclomaticComplexMethod")
internal suspend fun NotebookEditor.triggerNotebookSave(context: FragmentActivity?) {
    // The name is trimmed, so one made only of spaces counts as empty; a missing input view also
    // gives an empty name.
    val name = inputView?.editText?.text?.toString()?.trim().orEmpty()
    // Fall back to the default cover when no cover item is selected
    val coverId = coverItems.firstOrNull { it.select }?.id ?: "img_cover_yellow"

    if (name.isEmpty()) {
        // Toasts are posted on Main because this suspend function may be running on another
        // dispatcher.
        withContext(Dispatchers.Main) {
            context?.let { ToastUtils2.showToastWithRes(it, 0, R.string.toast_file_name_empty) }
        }
        return
    }

    val exists = viewModel.hasSameNameFolder(name, folder)
    if (exists) {
        withContext(Dispatchers.Main) {
            context?.let { ToastUtils2.showToastWithRes(it, 0, R.string.note_folder_name_exists_new) }
        }
        return
    }

    // A null folder is a create, tracked only when pendingIndex is set, with its value sent as the
    // create_folder_type string; a rename sends no parameters.
    if (folder == null) {
        val from = pendingIndex
        if (from != null) {
            context?.let {
                OplusTrack.onCommon(it, "2001001", "event_create_folder", hashMapOf("create_folder_type" to "$from"))
            }
        }
    } else {
        context?.let {
            OplusTrack.onCommon(it, "2001001", "event_rename_folder", null)
        }
    }

    // One call serves both create (folder null) and rename, and its result is what the broadcast
    // carries.
    val newFolder = viewModel.insertOrUpdateFromEdit(folder, name, coverId)

    context?.let {
        val lbm = LocalBroadcastManager.getInstance(it)
        val intent = Intent("com.oplus.note.notebook.ACTION_EDITING_FOLDER_UPDATE")
        intent.putExtra("EXTRA_FOLDER", newFolder)
        lbm.sendBroadcast(intent)
    }

    // Reached only after a save, so the early returns leave the dialog open for the user to
    // correct the name.
    dialog?.dismiss()
}
