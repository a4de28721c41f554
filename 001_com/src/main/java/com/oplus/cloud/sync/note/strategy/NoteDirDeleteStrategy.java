/*
 * Deletes a local note by its global id when its state is 3 or its delete flag is "1", then
 * notifies search and returns true. A missing local note or any other case returns false.
 */
package com.oplus.cloud.sync.note.strategy;

import android.util.Log;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.note.logger.NoteLoggers;

public class NoteDirDeleteStrategy extends NoteStrategy {
    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (relatedData == null) {
            return false;
        }

        int state = relatedData.getState();
        String delete = relatedData.getDelete();
        String logMsg = "DirDeleteStrg Local gld: " + relatedData.getGlobalId() + " state: " + state;

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, logMsg);

        // Either condition is enough. State 2 with delete "1" is deleted, state 2 with delete "0"
        // is not, and "1".equals also copes with a null flag.
        if (!(3 == state) && !"1".equals(delete)) {
            return false;
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteDirDeleteStrategy syncAction");
        NoteInfoDBUtil.deleteNote(this.mContext, relatedData.getGlobalId(), true, true);
        NoteSearchManagerWrapper.notifyDataChange(true, true);
        return true;
    }
}
