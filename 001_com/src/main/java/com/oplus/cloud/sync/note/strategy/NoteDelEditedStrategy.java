/*
 * Handles a local note in state 1 or 0: merge calls reNewLocalNote on it, notifies search and
 * returns true. A missing local note or any other state returns false and changes nothing.
 * remoteData is not read.
 */
package com.oplus.cloud.sync.note.strategy;

import android.util.Log;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.note.logger.NoteLoggers;

public class NoteDelEditedStrategy extends NoteStrategy {
    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (relatedData == null) {
            return false;
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "LocalNoteInfo globalId = " + relatedData.getGlobalId() + " state = " + relatedData.getState());

        int state = relatedData.getState();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "DelEditedStrg Local gld = " + relatedData.getGlobalId() + " state: " + state);

        // Only states 1 and 0 pass; state 2 or 3, for example, returns false here.
        if (1 != state && 0 != state) {
            return false;
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteDelEditedStrategy syncAction");
        NoteInfoDBUtil.reNewLocalNote(this.mContext, relatedData);
        NoteSearchManagerWrapper.notifyDataChange(true, true);
        return true;
    }
}
