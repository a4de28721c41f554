/*
 * Turns folders into notebook items for a chooser: the default folder first, built with 4 and the
 * current folder, then a fixed item ending in 1, then the folders filled through
 * ChosenFolderFilter.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

internal class ChosenFolderTransformer(
    private val vm: NotebookVM,
    private val curFolder: String?
) : (List<Folder>) -> List<NotebookItem> {

    override fun invoke(folders: List<Folder>): List<NotebookItem> {
        return arrayListOf<NotebookItem>().apply {
            add(createItem(vm.getDefaultFolder(), 4, vm, curFolder))
            add(NotebookItem(null, 0, false, 0, false, false, 1))
            fillItems(folders, this, true, vm, filter = ChosenFolderFilter)
        }
    }
}
