/*
 * Returns true only for embedded folders; FolderTransformer passes it to fillItems as its filter.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

internal object EmbedFolderFilter : (Folder) -> Boolean {
    override fun invoke(p1: Folder): Boolean = FolderFactory.isEmbedFolder(p1)
}
