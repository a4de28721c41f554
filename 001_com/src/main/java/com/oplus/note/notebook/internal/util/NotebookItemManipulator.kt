package com.oplus.note.notebook.internal.util

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.note.NoteActionFunctionAdapter
import com.nearme.note.util.AlertDialogHelper
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.notebook.internal.NotebookCallback
import com.oplus.note.notebook.internal.NotebookEditViewModel
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.support.dialog.R as DialogR

/**
 * What the notebook list does to its items: choose, encrypt or decrypt, delete, reorder and edit
 * folders. Moving into or acting on an encrypted folder first asks for the privacy password: the
 * items and the action wait in [pendingItems] and [pendingAction] (0 encrypt, 1 delete, 2 choose)
 * until the password screen answers (NoteActionFunctionAdapter kind 5).
 */
class NotebookItemManipulator<T>(val host: T) where T : LifecycleOwner, T : ActivityResultCaller {

    @JvmField
    var pendingItems: List<NotebookItem>? = null

    @JvmField
    var pendingAction = -1

    /** Hears whether the pending action ran. */
    var resultCallback: ((Boolean) -> Unit)? = null

    /** Handed on to the encryption of folders, which reports on the recently deleted folder. */
    var errorCallback: ((Boolean) -> Unit)? = null

    @JvmField
    val encryptProcessor = EncryptedActivityResultProcessor(host).also {
        it.setEncryptCallback { ok -> NoteActionFunctionAdapter(this, 5).invoke(ok) }
    }

    private val editViewModel: NotebookEditViewModel
        get() = ViewModelProvider(host as ViewModelStoreOwner)[NotebookEditViewModel::class.java]

    private val fragment: NotebookFragment?
        get() = host as? NotebookFragment

    fun getContext(): Context? = (host as? Fragment)?.context ?: (host as? Context)

    /** Encrypts the items' folders when any of them is plain, else decrypts them all. */
    fun setEncryptionStatus(items: List<NotebookItem>, callback: ((Boolean) -> Unit)?) {
        val encrypt = !items.all { it.encrypted }
        // The repository writes the folders as handed in, so they take the new state (changed for sync) here.
        val folders = items.mapNotNull { it.folder }.onEach {
            it.encrypted = if (encrypt) Folder.FOLDER_ENCRYPTED else Folder.FOLDER_UNENCRYPTED
            if (it.state != Folder.FOLDER_STATE_NEW) it.state = Folder.FOLDER_STATE_MODIFIED
        }
        editViewModel.updateFoldersAndNotesForEncryptOrDecrypt(folders, encrypt, callback ?: {})
        resultCallback?.invoke(true)
    }

    fun deleteFolders(items: List<NotebookItem>) {
        editViewModel.deleteFolders(items.mapNotNull { it.folder })
        resultCallback?.invoke(true)
    }

    /** The password was given: the encrypted items may be chosen. */
    fun markAllEncrypted(items: List<NotebookItem>) {
        items.forEach { it.selected = true }
        resultCallback?.invoke(true)
    }

    /**
     * Chooses [items] in place of [previous]; an encrypted one, chosen from outside an encrypted
     * list, asks for the password first. [callback] hears whether the choice stands.
     */
    fun selectItems(
        previous: NotebookItem?,
        items: List<NotebookItem>,
        encrypt: Boolean,
        callback: (Boolean) -> Unit,
    ) {
        resultCallback = callback
        if (!encrypt && previous?.encrypted != true && items.any { it.encrypted }) {
            pendingItems = items
            pendingAction = 2
            encryptProcessor.startEncrypt()
        } else {
            callback(true)
        }
    }

    /** As [selectItems], moving the selection from [previous] to [items] once it stands. */
    fun startEncryption(
        previous: NotebookItem?,
        items: List<NotebookItem>,
        encrypt: Boolean,
        done: () -> Unit,
    ) {
        selectItems(previous, items, encrypt) { ok ->
            if (ok) {
                previous?.selected = false
                items.forEach { it.selected = true }
                done()
            }
        }
    }

    /** A folder row was clicked outside edit mode. */
    fun handleItemClick(item: NotebookItem?, navigate: () -> Unit) {
        val fragment = fragment ?: return
        NotebookCallback(fragment, 0).invoke(item, navigate)
    }

    /** The checked rows changed: the bottom menu and the title follow; rows drag only in edit mode. */
    fun canDragEnable(): Boolean {
        val fragment = fragment ?: return false
        fragment.updateNavigationMenu(false, false)
        fragment.updateToolbarTitle()
        return fragment.adapter?.editMode == true
    }

    /** A drag picked up or dropped a row: the dividers around it are drawn again. */
    fun addFolderByDrag() {
        fragment?.recyclerView?.invalidateItemDecorations()
    }

    /** The "new notebook" row: opens the editor for a new folder. */
    fun updateToolBarItem() {
        fragment?.editorDialog?.createFolder(0, null)
    }

    /** Rows were dragged: the moved folders take the sort times in their new order and are saved. */
    fun updateFolderItem(items: List<NotebookItem>) {
        val folders = items.mapNotNull { it.folder }.filter { !FolderFactory.isEmbedFolder(it) }
        val times = folders.map { it.extra.sortTime ?: 0L }.sortedDescending()
        folders.forEachIndexed { index, folder -> folder.extra.sortTime = times[index] }
        editViewModel.updateByDrag(folders)
    }

    /** A long press enters edit mode. */
    fun intentAllNotesPage() {
        val fragment = fragment ?: return
        if (fragment.adapter?.editMode != true) {
            fragment.toggleSelectionMode()
        }
    }

    private fun checkedItems(): List<NotebookItem> = fragment?.adapter?.items?.filter { it.checked } ?: emptyList()

    /** Edits the name and cover of the one checked folder; [onEdited] gets the checked rows once the editor closes. */
    fun editFolder(onEdited: (List<NotebookItem>) -> Unit) {
        val checked = checkedItems()
        val editor = fragment?.editorDialog ?: return
        val folder = checked.singleOrNull()?.folder ?: return
        editor.createFolder(0, folder)
        editor.dialog?.setOnDismissListener { onEdited(checked) }
    }

    /** Encrypts the checked folders behind the password, or decrypts them when all are encrypted. */
    fun encryptFolder() {
        val checked = checkedItems()
        if (checked.isEmpty()) return
        resultCallback = { fragment?.toggleSelectionMode() }
        if (!checked.all { it.encrypted }) {
            pendingItems = checked
            pendingAction = 0
            encryptProcessor.startEncrypt()
        } else {
            setEncryptionStatus(checked, errorCallback)
        }
    }

    /** Asks before deleting the checked folders; encrypted ones need the password as well. */
    fun deleteFolder() {
        val checked = checkedItems()
        val context = getContext() ?: return
        if (checked.isEmpty()) return
        val current = fragment?.adapter?.items?.firstOrNull { it.selected }
            ?: NotebookItem(null, 0, false, 0, false, false, 0)
        resultCallback = { fragment?.toggleSelectionMode() }
        val title = if (checked.size > 1) {
            context.resources.getQuantityString(BaseR.plurals.title_delete_notebook_multi, checked.size, checked.size)
        } else {
            context.getString(BaseR.string.title_delete_note_book)
        }
        COUIAlertDialogBuilder(context, DialogR.style.COUIAlertDialog_Bottom)
            .setTitle(title)
            .setNeutralButton(BaseR.string.delete_button, EncryptConfirmListener(checked, current, this))
            .setNegativeButton(BaseR.string.cancel, NoOpClickListener())
            .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(context))
            .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(context))
            .create()
            .show()
    }
}
