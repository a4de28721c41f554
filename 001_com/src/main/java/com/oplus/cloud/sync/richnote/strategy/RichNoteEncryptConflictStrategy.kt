/*
 * Aligns a local note's encrypted flags with its folder and the remote record, then always returns
 * false. Nothing changes unless the note's folder is found by folderGuid.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class RichNoteEncryptConflictStrategy : RichNoteStrategy() {

    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        val folder =
            AppDatabase.getInstance().foldersDao().findByGuid(relatedData?.richNote?.folderGuid)
        val folderEncrypt = folder?.encrypted
        val remoteEncrypt = remoteData?.richNote?.encrypted
        val localEncrypt = relatedData?.richNote?.encrypted
        // If the remote and local flags differ, both local flags are reset to the folder's flag.
        // If they match, only encryptedPre is set to the remote flag. In either case the note is
        // saved through RichNoteRepository.update.
        if (remoteEncrypt != localEncrypt) {//本地有被修改，将本地恢复为修改前
            if (folderEncrypt != null) {
                relatedData?.richNote?.encrypted = folderEncrypt
                relatedData?.richNote?.encryptedPre = folderEncrypt
                relatedData?.richNote?.let { RichNoteRepository.update(it) }
            }
        } else {//本地无修改，将encryptedPre设为与encrypted一致
            if (folderEncrypt != null) {
                relatedData?.richNote?.encryptedPre = remoteData?.richNote?.encrypted!!
                relatedData?.richNote?.let { RichNoteRepository.update(it) }

            }
        }
        return false
    }
}
