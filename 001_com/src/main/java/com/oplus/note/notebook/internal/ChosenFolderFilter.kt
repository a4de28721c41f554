/*
 * Returns true for embedded, summary, collection, paint or encrypted folders;
 * ChosenFolderTransformer passes it to fillItems as the filter.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

internal object ChosenFolderFilter : (Folder) -> Boolean {
    override fun invoke(p1: Folder): Boolean =
        FolderFactory.isEmbedFolder(p1) || FolderFactory.isSummaryFolder(p1)
            || FolderFactory.isCollectionFolder(p1) || p1.isEncrypted
            || FolderFactory.isPaintFolder(p1)
}
