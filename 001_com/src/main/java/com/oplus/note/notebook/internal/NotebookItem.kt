/*
 * Notebook list row: a folder (null for the empty row) plus its count, card position, view type
 * and flags.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder

data class NotebookItem(
    val folder: Folder?,
    val noteCount: Int,
    var encrypted: Boolean,
    var cardType: Int,
    var selected: Boolean,
    val enableInChecked: Boolean,
    val viewType: Int,
    var checked: Boolean = false,
)
