/*
 * Resolves a conflict between a remote paint note and its related local note, writing directly
 * through PaintNoteRepository. A locally deleted note is replaced by the remote one, and a local
 * note in state 1 makes merge return false. When the sysVersions differ, both notes are kept and
 * the older one is marked with a recycle time. Otherwise the local data is kept, with only its
 * state and sysVersion adjusted.
 */
package com.oplus.cloud.sync.paintnote

import android.util.Log
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.util.PaintNoteRenewer

class PaintNoteConflictStrategy : PaintNoteStrategy() {
    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "remoteData is null")
            return false
        }

        if (relatedData != null && relatedData.paintNote?.deleted == true) {
            PaintNoteRepository.delete(relatedData)
            remoteData.paintNote.state = 1
            mergeEncryptField(remoteData)
            PaintNoteRepository.insert(listOf(remoteData))
            NoteSearchManagerWrapper.notifyDataChange()
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "PaintNoteConflictStrategy merge over, delete relatedData and insert remoteData")
            return true
        }

        if (relatedData?.paintNote?.state == 1) {
            return false
        }

        val remoteSysVersion = remoteData.paintNote.sysVersion ?: 0L
        val localSysVersion = relatedData?.paintNote?.sysVersion ?: 0L
        // This is true when the local note is in state 0 with sysVersion 0 and the remote
        // sysVersion is positive, for example 0 against 12. Such a pair skips the keep-both branch
        // even though the numbers differ.
        val localPendingCreateSynced =
            relatedData?.paintNote?.state == 0 &&
                localSysVersion == 0L &&
                remoteSysVersion > 0L
        if (remoteSysVersion != localSysVersion && !localPendingCreateSynced) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "PaintNoteConflictStrategy merge over, insert remoteData and give relatedData a new localID")

            // Set when the remote note is not newer than the local copy, so the remote note
            // becomes the recycled one.
            var insertRemoteAsRecycled = false
            if (relatedData != null) {
                val copyData = PaintNoteRenewer.reNewPaintNote(relatedData, null, "PaintNoteStrategy") { tag, msg, e ->
                    NoteLoggers.cloudKitLogger.warnWithThrowable(tag, msg, e)
                }
                // The older of the two notes gets a recycle time
                if (remoteData.paintNote.updateTime > copyData.paintNote.updateTime) {
                    copyData.paintNote.recycleTime = System.currentTimeMillis()
                } else {
                    // Ties land here too: with both updateTime values at 100 the strict > fails,
                    // so the remote note is recycled.
                    insertRemoteAsRecycled = true
                }
                PaintNoteRepository.insert(listOf(copyData))
            }

            remoteData.paintNote.state = 1
            // The recycled remote note is saved through update plus an attachment upsert instead
            // of insert; its state is overridden to 2 and recycleTimePre is cleared to 0.
            if (insertRemoteAsRecycled) {
                remoteData.paintNote.state = 2
                remoteData.paintNote.recycleTime = System.currentTimeMillis()
                remoteData.paintNote.recycleTimePre = 0L
                PaintNoteRepository.update(listOf(remoteData.paintNote))
                remoteData.attachments?.let(PaintNoteRepository::upsertAttachments)
            } else {
                PaintNoteRepository.insert(listOf(remoteData))
            }
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "PaintNoteConflictStrategy different sysVersion, keep all")
            NoteSearchManagerWrapper.notifyDataChange()
            return true
        }

        NoteLoggers.cloudKitLogger.log(
            3,
            "PaintNoteStrategy",
            "PaintNoteConflictStrategy use local data, " +
                "remoteSysVersion=$remoteSysVersion, localSysVersion=$localSysVersion, " +
                "pendingCreateSynced=$localPendingCreateSynced"
        )
        // Local data wins. When localPendingCreateSynced holds, the local note adopts the remote
        // sysVersion. A note in state 0 moves to state 2 and is saved without changing its
        // timestamp.
        if (relatedData != null) {
            if (localPendingCreateSynced) {
                relatedData.paintNote.sysVersion = remoteSysVersion
            }
            if (relatedData.paintNote.state == 0) {
                relatedData.paintNote.state = 2
                PaintNoteRepository.updateWithNoTimestamp(relatedData.paintNote)
            }
        }
        return true
    }
}
