/*
 * Resolves a remote note against a local note when the two global ids differ or the local state is
 * 1 or 0. If the global ids differ and the text plus title match, the remote note is inserted
 * under a fresh guid. Otherwise the local row is overwritten through updateConflictNote. In both
 * branches the remote skin is downloaded and merge returns true. It returns false only when no
 * local note exists or neither condition holds.
 */
package com.oplus.cloud.sync.note.strategy;

import android.content.Context;
import android.util.Log;

import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.nearme.note.util.RandomGUID;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.note.logger.NoteLoggers;

public class NoteConflictStrategy extends NoteStrategy {

    public static class NoteConflictJude {
        private NoteConflictJude() {
        }

        public static boolean checkGlobalIdConflict(NoteInfo cloudNoteInfo, NoteInfo localNoteInfo) {
            // True when the global ids differ; getGlobalId is called on the cloud note first, so
            // that value must be non-null.
            return !cloudNoteInfo.getGlobalId().equals(localNoteInfo.getGlobalId());
        }

        public static boolean checkNoteStateConflict(NoteInfo localNoteInfo) {
            int state = localNoteInfo.getState();
            return 1 == state || state == 0;
        }
    }

    private static boolean duplicateContent(Context context, NoteInfo cloudNoteInfo, NoteInfo localNoteInfo, String username) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "duplicateContent(), cloudNoteInfo: " + cloudNoteInfo + ", localNoteInfo: " + localNoteInfo);
        if (context == null || cloudNoteInfo == null || localNoteInfo == null || !NoteConflictJude.checkGlobalIdConflict(cloudNoteInfo, localNoteInfo)) {
            return false;
        }
        // Loads the local note's attributes first, because the content compared below is built
        // from its whole-content attribute and title.
        NoteInfoDBUtil.queryNoteAttributes(context, localNoteInfo, false, false);
        String localNoteInfoContent = NoteSameContentStrategy.getNoteInfoContent(localNoteInfo);
        String cloudNoteInfoContent = NoteSameContentStrategy.getNoteInfoContent(cloudNoteInfo);
        if (cloudNoteInfoContent == null || !cloudNoteInfoContent.equals(localNoteInfoContent)) {
            return false;
        }
        // The cloud copy gets a fresh guid and state 1 before insertNote, so it does not reuse the
        // local note's guid.
        cloudNoteInfo.setGuid(RandomGUID.createGuid());
        cloudNoteInfo.setState(1);
        NoteInfoDBUtil.insertNote(cloudNoteInfo, username);
        NoteSearchManagerWrapper.notifyDataChange(true, true);
        SkinManager.INSTANCE.downSkin(cloudNoteInfo.getSkinId());
        return true;
    }

    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (relatedData == null || (!NoteConflictJude.checkGlobalIdConflict(remoteData, relatedData) && !NoteConflictJude.checkNoteStateConflict(relatedData))) {
            return false;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteConflictStrategy syncAction");
        if (!duplicateContent(this.mContext, remoteData, relatedData, NoteSyncAgent.getInstance().getUserName())) {
            NoteInfoDBUtil.updateConflictNote(remoteData, NoteSyncAgent.getInstance().getUserName());
            SkinManager.INSTANCE.downSkin(remoteData.getSkinId());
        }
        return true;
    }
}
