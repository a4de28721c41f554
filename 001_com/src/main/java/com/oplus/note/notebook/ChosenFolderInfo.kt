/*
 * Carries a folder choice: optional prior folder, new folder, encryption flag.
 */
package com.oplus.note.notebook

import com.oplus.note.repo.note.entity.Folder

data class ChosenFolderInfo(
    val preFolder: Folder?, // pre-select folder
    val newFolder: Folder,
    val isEncrypt: Boolean // is encrypted
)
