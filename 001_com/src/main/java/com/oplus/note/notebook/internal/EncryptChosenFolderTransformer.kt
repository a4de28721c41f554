/*
 * Starts the items with the last folder, built with 4 and the current folder, then adds the
 * folders filled through EncryptChosenFolderFilter with a false flag.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

internal class EncryptChosenFolderTransformer(
    private val vm: NotebookVM,
    private val curFolder: String?
) : (List<Folder>) -> List<NotebookItem> {

    override fun invoke(folders: List<Folder>): List<NotebookItem> {
        return arrayListOf<NotebookItem>().apply {
            add(createItem(vm.getLastFolder(), 4, vm, curFolder))
            fillItems(folders, this, false, vm, filter = EncryptChosenFolderFilter)
        }
    }
}
