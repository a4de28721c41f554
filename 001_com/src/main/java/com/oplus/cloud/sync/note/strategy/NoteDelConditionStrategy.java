/*
 * Guards remote deletions: merge logs an error and returns true when either note is null or has an
 * empty global id, and returns false only when both carry one.
 */
package com.oplus.cloud.sync.note.strategy;

import android.text.TextUtils;

import com.nearme.note.data.NoteInfo;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.note.logger.NoteLoggers;

public class NoteDelConditionStrategy extends NoteStrategy {
    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        boolean isNotInfoError = remoteData == null || TextUtils.isEmpty(remoteData.getGlobalId());
        if ((relatedData == null || TextUtils.isEmpty(relatedData.getGlobalId())) || isNotInfoError) {
            NoteLoggers.untitledLogger.error(TAG, "delete condition judge parameter error");
            return true;
        }
        return false;
    }
}
