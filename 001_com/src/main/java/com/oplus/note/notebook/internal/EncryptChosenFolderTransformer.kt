package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

internal class EncryptChosenFolderTransformer(
    private val vm: NotebookVM,
    private val curFolder: Folder
) : (List<Folder>) -> List<NotebookItem> {

    override fun invoke(folders: List<Folder>): List<NotebookItem> {
        return mutableListOf<NotebookItem>().apply {
            // Only a header row precedes the folders here; no type 1 item follows it, unlike the
            // chosen-folder list.
            add(NotebookItemBuilder.create(vm.encryptTitle(), 4, vm, curFolder))
            NotebookItemBuilder.addFolderItems(folders, this, false, vm, EncryptChosenFolderFilter)
        }
    }
}
