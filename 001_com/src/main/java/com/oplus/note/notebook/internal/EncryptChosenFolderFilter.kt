/*
 * Returns false only for encrypted folders that are not embedded, summary or collection folders;
 * EncryptChosenFolderTransformer uses it.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

internal object EncryptChosenFolderFilter : (Folder) -> Boolean {
    override fun invoke(p1: Folder): Boolean =
        FolderFactory.isEmbedFolder(p1) || FolderFactory.isSummaryFolder(p1)
            || FolderFactory.isCollectionFolder(p1) || !p1.isEncrypted
}
