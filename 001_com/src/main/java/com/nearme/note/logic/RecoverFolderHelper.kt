/*
 * Moves restored rich and paint notes into a target folder and collects one toast string resource
 * per moved note. updateRecoverNoteFolder loads notes by id and lets updateFolderId rewrite each
 * folder guid in memory. It then writes the whole list back through the repository, so the rewrite
 * must finish before the update call. The caller passes the collected list to
 * getFinalRecoverMessage to pick a single toast.
 */
package com.nearme.note.logic

import androidx.annotation.WorkerThread
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.RichNoteRepository
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.nearme.note.db.AppDatabase

object RecoverFolderHelper {
    private fun findFolder(guid: String): Folder? {
        return AppDatabase.getInstance().foldersDao().findByGuid(guid)
    }

    @JvmStatic
    @WorkerThread
    fun updateRecoverNoteFolder(noteSet: Set<String>, paintSet: Set<String>): List<Int> {
        val toastMessages = mutableListOf<Int>()
        if (noteSet.isNotEmpty()) {
            val allNotes = RichNoteRepository.getNotesByLocalIds(noteSet)
            allNotes.forEach { note ->
                updateFolderId(note, null, toastMessages)
            }
            RichNoteRepository.updateList(allNotes)
        }
        if (paintSet.isNotEmpty()) {
            val allPaintNotes = PaintNoteRepository.getPaintNoteByIds(paintSet)
            allPaintNotes.forEach { note ->
                updateFolderId(null, note, toastMessages)
            }
            PaintNoteRepository.update(allPaintNotes)
        }
        return toastMessages
    }

    @JvmStatic
    fun getFinalRecoverMessage(messages: List<Int>): Int {
        // Only the first note's message is used. An empty list, from empty sets or notes with no
        // folder guid, falls back to the origin-folder message.
        return messages.firstOrNull() ?: R.string.message_restore_to_origin_folder
    }

    fun getToastMessage(toFolderId: String, originFolderId: String): Int {
        // Branches are checked in order, so a target equal to the default encrypted guid wins even
        // when it is also the origin. For example, if origin "A" still exists, the target is "A"
        // and the origin-folder message is returned.
        return when (toFolderId) {
            FolderFactory.getDefaultEncryptedFolderGuid() -> {
                R.string.message_restore_to_default_encrypted_folder
            }
            "00000000_0000_0000_0000_000000000000" -> {
                R.string.message_restore_to_default_folder
            }
            originFolderId -> {
                R.string.message_restore_to_origin_folder
            }
            else -> {
                R.string.message_restore_to_default_folder
            }
        }
    }

    private fun updateFolderId(note: RichNoteWithAttachments?, paint: PaintNote?, toastMessages: MutableList<Int>) {
        val folderId = note?.richNote?.folderGuid ?: paint?.folderGuid
        // Notes without a folder guid are left unchanged and add no message.
        if (folderId.isNullOrEmpty()) {
            return
        }
        val folder = findFolder(folderId)
        val isDeletedEncryptedFolder = DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderId)
        // The origin folder is kept if it still exists. Otherwise, a deleted encrypted folder
        // sends the note to FOLDER_GUID_ENCRYPTED, and anything else goes to the zero guid
        // literal.
        var newFolderGuId =
            folder?.guid ?: if (isDeletedEncryptedFolder) {
                FolderInfo.FOLDER_GUID_ENCRYPTED
            } else {
                "00000000_0000_0000_0000_000000000000"
            }
        toastMessages.add(getToastMessage(newFolderGuId, folderId))
        // Only the non-null argument is changed, and the caller persists it.
        note?.richNote?.folderGuid = newFolderGuId
        paint?.folderGuid = newFolderGuId
    }
}
