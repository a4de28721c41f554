/*
 * Maps any folder list, even an empty one, to an empty item list.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

internal object EmptyChosenTransformer : (List<Folder>) -> List<NotebookItem> {
    override fun invoke(p1: List<Folder>): List<NotebookItem> = listOf<NotebookItem>()
}
