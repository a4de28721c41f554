/*
 * Purges rich notes whose guids the rich-note DAO reports as expired before a cutoff thirty days
 * back. It logs the count, records one statistics event per queried guid, deletes the rows through
 * RichNoteRepository, then removes each note's data folder and its NoteInfoDBUtil entry. Any
 * exception stops the remaining steps and only its message is logged.
 */
package com.nearme.note.logic;

import android.util.Log;
import com.nearme.note.MyApplication;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.nearme.note.util.FileUtil;
import com.oplus.note.logger.NoteLoggers;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

public final class ExpiredRichNoteDeleteTask implements Runnable {
    @Override
    public final void run() {
        try {
            // 查找超过 30 天的过期富文本笔记
            List<String> expiredRichNoteGuids = AppDatabase.getInstance().richNoteDao()
                    .findExpiredNotesGuid(System.currentTimeMillis() - 2592000000L);
            TreeSet<String> noteIds = new TreeSet<String>(expiredRichNoteGuids);
            int size = noteIds.size();
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MenuExecutor", "expiredRichNotesGuid size = " + size);
            // Iterates the queried list rather than the deduplicated set, so a guid returned twice
            // is reported twice.
            for (String guid : expiredRichNoteGuids) {
                DataStatisticsHelper.INSTANCE.noteUserOps("MenuExecutor", "01010107", guid);
            }

            RichNoteRepository.INSTANCE.deletedByGuids(noteIds);

            // Folders and NoteInfoDBUtil entries are removed only after the repository delete has
            // returned, in sorted guid order.
            for (String noteId : noteIds) {
                FileUtil.deleteDirectory(new File(FileUtil.getFolderPathInData(MyApplication.getAppContext(), noteId)));
                NoteInfoDBUtil.deleteNote(noteId, false);
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MenuExecutor", e.getMessage());
        }
    }
}
