/*
 * Compares two folder lists for DiffUtil, treating folders as the same item when their guid
 * matches.
 */
package com.nearme.note.activity.list

import androidx.recyclerview.widget.DiffUtil
import com.oplus.note.repo.note.entity.Folder

class NoteBookLabelDiffCallback(oldFolders: List<Folder>, newFolders: List<Folder>) :
    DiffUtil.Callback() {
    private var oldFolders: List<Folder> = ArrayList()
    private var newFolders: List<Folder>

    init {
        this.oldFolders = oldFolders
        this.newFolders = newFolders
    }

    override fun getOldListSize(): Int = oldFolders.size

    override fun getNewListSize(): Int = newFolders.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldFolders[oldItemPosition].guid == newFolders[newItemPosition].guid

    /**
     * Content counts as unchanged only when both name and the encrypted flag match; differences in
     * any other Folder field produce no change for that item.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldNoteFolder: Folder = oldFolders[oldItemPosition]
        val newNoteFolder: Folder = newFolders[newItemPosition]
        return oldNoteFolder.name == newNoteFolder.name && oldNoteFolder.encrypted == newNoteFolder.encrypted
    }
}
