/*
 * Rejects a remote note that is null or has an empty guid. merge logs an error and returns true in
 * that case, returns false for any other input, and never reads relatedData.
 */
package com.oplus.cloud.sync.note.strategy;

import android.text.TextUtils;

import com.nearme.note.data.NoteInfo;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.note.logger.NoteLoggers;

public class NoteConditionJudgeStrategy extends NoteStrategy {
    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        boolean z = false;
        if (remoteData == null || TextUtils.isEmpty(remoteData.getGuid())) {
            z = true;
        }
        if (z) {
            NoteLoggers.untitledLogger.error(TAG, "condition judge parameter error");
        }
        return z;
    }
}
