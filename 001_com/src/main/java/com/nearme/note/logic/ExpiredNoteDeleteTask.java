/*
 * Asks the note DAO for guids of legacy notes expired before a cutoff thirty days back, then
 * deletes those notes and their attribute rows and logs how many there were; any exception only
 * logs its message.
 */
package com.nearme.note.logic;

import android.util.Log;
import com.nearme.note.db.AppDatabase;
import com.oplus.note.logger.NoteLoggers;

import java.util.List;
import java.util.TreeSet;

public final class ExpiredNoteDeleteTask implements Runnable {
    @Override
    public final void run() {
        try {
            // 查找超过 30 天的过期笔记
            final List<String> expiredRecordsNoteGuid = AppDatabase.getInstance().noteDao()
                    .findExpiredNotesGuid(System.currentTimeMillis() - 2592000000L);
            // The TreeSet drops duplicate guids, so the logged size and both deletes see each guid
            // once.
            TreeSet<String> ids = new TreeSet<>(expiredRecordsNoteGuid);
            int size = ids.size();
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MenuExecutor", "deleteExpiredNote size = " + size);
            // Notes are deleted before their attribute rows; if this call throws, the attribute
            // delete is skipped.
            AppDatabase.getInstance().noteDao().deleteNotesByGuids(ids);
            AppDatabase.getInstance().noteAttributeDao().deleteByNoteGuids(ids);
        } catch (Exception e2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MenuExecutor", e2.getMessage());
        }
    }
}
