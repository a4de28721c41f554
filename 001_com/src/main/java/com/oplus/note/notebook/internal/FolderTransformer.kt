/*
 * Builds the full notebook list in a fixed order: the encrypted folder, then a fixed item ending
 * in 1, then the folders filled through EmbedFolderFilter.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

internal class FolderTransformer(
    private val vm: NotebookVM
) : (List<Folder>) -> List<NotebookItem> {

    override fun invoke(folders: List<Folder>): List<NotebookItem> {
        return arrayListOf<NotebookItem>().apply {
            add(createItem(vm.getEncryptedFolder(), 4, vm, null))
            add(NotebookItem(null, 0, false, 0, false, false, 1))
            fillItems(folders, this, false, vm, filter = EmbedFolderFilter)
            // The default, last and recently deleted folders always close the list, built with 1,
            // 2 and 3.
            add(createItem(vm.getDefaultFolder(), 1, vm, null))
            add(createItem(vm.getLastFolder(), 2, vm, null))
            add(createItem(vm.getRecentDeleteFolder(), 3, vm, null))
        }
    }
}
