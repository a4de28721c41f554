/*
 * Static helpers that delete, recover and load notes and their files. Database work goes through
 * NoteInfoDBUtil. File work finds a note's folders from its guid through ThumbFileManager and
 * FileUtil. deleteNoteMutiFile removes a note's SD-card and data folders, then calls
 * deleteNoteFiles on the SD folder.
 */
package com.nearme.note.logic;

import android.content.Context;
import android.util.Log;


import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.util.FileUtil;
import com.oplus.note.logger.NoteLoggers;

import java.io.File;
import java.util.Collection;
import java.util.Set;

public class NoteManager {
    private static final String TAG = "NoteManager";

    /**
     * Returns true when at least one picture attribute was passed to ThumbFileManager.discard.
     * Other attribute types are skipped, and a null or empty collection returns false.
     */
    public static boolean deleteFilesOfDeletedStateAttr(Context ctx, Collection<NoteAttribute> attributes) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] deleteFilesOfDeletedStateAttr");
        boolean ret = false;
        if (attributes != null && !attributes.isEmpty()) {
            for (NoteAttribute noteAttribute : attributes) {
                if (noteAttribute instanceof NoteAttribute.PictureAttribute) {
                    ThumbFileManager.discard(ctx, noteAttribute);
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean deleteNote(Context ctx, String guid) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] doDelete:" + guid);
        return NoteInfoDBUtil.deleteNote(ctx, guid);
    }

    public static void deleteNoteFiles(Context ctx, String guid) {
        String folderPathInSD = ThumbFileManager.getFolderPathInSD(guid);
        File file = new File(folderPathInSD);
        // File.list returns null when the path is not a directory or cannot be read, so a missing
        // folder skips the album cleanup.
        String[] list = file.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // Rewrites each bare entry name in place as a full path, e.g. "a.png" becomes the
                // folder path, the separator, then "a.png".
                list[i] = file.getPath() + File.separator + list[i];
            }
            FileUtil.deleteNoteFilesAssociateAlbum(ctx, list);
        }
        // File.delete removes a directory only when it is empty, so this succeeds only once every
        // entry is gone.
        if (file.delete()) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] deleteNoteFiles: dirFile delete");
        }
    }

    public static void deleteNoteMutiFile(Context ctx, String guid) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] deleteNoteMutiFile:" + guid);
        FileUtil.deleteDirectory(ThumbFileManager.getFolderPathInSD(guid));

        FileUtil.deleteDirectory(FileUtil.getFolderPathInData(ctx, guid));

        deleteNoteFiles(ctx, guid);
    }

    public static void fetchNoteAttribute(Context ctx, NoteInfo noteInfo) {
        NoteInfoDBUtil.queryNoteAttributes(ctx, noteInfo, true, true);
    }

    public static boolean recoverNote(String guid) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] doRecover:" + guid);
        return NoteInfoDBUtil.recoverNote(guid);
    }

    public static boolean deleteNote(String guid, boolean isReal) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NoteInfo] doDelete isReal:" + isReal);
        return NoteInfoDBUtil.deleteNote(guid, isReal);
    }

    /**
     * Runs the single-guid cleanup on each guid in turn.
     */
    public static void deleteNoteMutiFile(Context ctx, Set<String> guids) {
        for (String guid : guids) {
            deleteNoteMutiFile(ctx, guid);
        }
    }
}
