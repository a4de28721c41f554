/*
 * Declares what a host needs for notebook folders. It tracks a current, a last and a chosen
 * folder, and it looks up, counts and removes folders in the list. It shows or dismisses folder
 * and move dialogs through a FragmentManager. Created or selected folders come back as
 * ChosenFolderInfo to listeners registered under a request key. Folder lists and folder events are
 * observed against a LifecycleOwner, so delivery follows that owner's lifecycle.
 */
package com.oplus.note.notebook

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.nearme.note.main.note.NoteListFolderObserver
import com.oplus.note.repo.note.entity.Folder

interface FolderDialogController {
    fun getCurrentFolder(): Folder?
    fun setCurrentFolder(folder: Folder?)

    fun getLastFolder(): Folder?

    fun hasChosenFolder(): Boolean
    fun clearChosenFolder()

    fun getFolders(): List<Folder>
    fun findFolderByName(folderId: String?): Folder?

    fun getFolderIndex(folder: Folder?): Int
    fun getFolderCount(): Int
    fun removeFolder(folder: Folder?)

    fun getEncryptedFolder(): Folder?
    fun getDefaultFolder(): Folder?

    fun isFolderDialogShowing(fragmentManager: FragmentManager): Boolean
    fun dismissFolderDialog(fragmentManager: FragmentManager)
    fun showFolderDialog(fragmentManager: FragmentManager, tag: String, createEncryptFolder: Boolean)
    fun showMoveFolderDialog(
        fragmentManager: FragmentManager,
        folder: Folder?,
        isCreate: Boolean,
        isMove: Boolean,
        itemsTypeStr: String
    )
    fun setFolderCreatedListener(requestKey: String, callback: (ChosenFolderInfo) -> Unit)

    fun setFolderSelectedListener(requestKey: String, callback: (ChosenFolderInfo) -> Unit)
    fun observeFolderEvents(lifecycleOwner: LifecycleOwner, callback: NoteListFolderObserver)
    fun observeFolders(lifecycleOwner: LifecycleOwner, observer: Observer<List<Folder>>)
}
