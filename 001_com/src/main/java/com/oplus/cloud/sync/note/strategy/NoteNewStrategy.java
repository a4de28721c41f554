/*
 * Inserts remote notes that have no local counterpart. merge accepts a note only when relatedData
 * is null, then marks it state 3, queues it and downloads its skin. A batch is flushed at 500
 * queued notes, or when mergeDataListBuffer runs. Each flush sends the batch to insertNoteList and
 * matches each note against the rich-note strategies. Those strategies' buffers are flushed after
 * the loop, and search is notified.
 */
package com.oplus.cloud.sync.note.strategy;

import android.util.Log;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.model.RichNoteTransformer;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.cloud.sync.richnote.RichNoteOperator;
import com.oplus.cloud.sync.richnote.RichNoteStrategy;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoteNewStrategy extends NoteStrategy {
    /**
     * Notes accepted by merge but not yet inserted; each flush empties it.
     */
    private List<NoteInfo> mNoteInfoList = new ArrayList<>();

    private void dealWithRichNotes(List<NoteInfo> noteInfoList) {
        RichNoteOperator.Companion companion = RichNoteOperator.Companion;
        List<RichNoteStrategy> toRichNoteStrategies = companion.getInstance().getToRichNoteStrategies();
        for (NoteInfo note : noteInfoList) {
            RichNoteWithAttachments remote = RichNoteTransformer.INSTANCE.getRichNoteFromTransform(note.getGuid());
            RichNoteWithAttachments current = AppDatabase.getInstance().richNoteDao().getByLocalId(note.getGuid());
            // Logs only whether each rich-note lookup came back null, not the notes themselves.
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "dealWithRichNotes remote = " + (remote == null) + " related = " + (current == null));
            Iterator<RichNoteStrategy> it = toRichNoteStrategies.iterator();
            while (it.hasNext()) {
                // The first strategy whose merge returns true takes the note, and the rest are
                // skipped.
                if (it.next().merge(remote, current)) {
                    break;
                }
            }
        }
        for (RichNoteStrategy strategy : toRichNoteStrategies) {
            strategy.mergeDataListBuffer();
        }
    }

    @Override
    public void mergeDataListBuffer() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "mergeDataListBuffer" + this.mNoteInfoList.size());
        if (!this.mNoteInfoList.isEmpty()) {
            NoteInfoDBUtil.insertNoteList(this.mNoteInfoList, NoteSyncAgent.getInstance().getUserName());
            dealWithRichNotes(this.mNoteInfoList);
            this.mNoteInfoList.clear();
            NoteSearchManagerWrapper.notifyDataChange(true, true);
        }
    }

    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (relatedData != null) {
            return false;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteNewStrategy merge");
        // State is set before queueing, so every inserted note carries state 3.
        remoteData.setState(3);
        this.mNoteInfoList.add(remoteData);
        SkinManager.INSTANCE.downSkin(remoteData.getSkinId());
        // For example, with 1201 new notes the batch is inserted on the 500th and 1000th call, and
        // the last 201 wait for mergeDataListBuffer.
        if (this.mNoteInfoList.size() >= 500) {
            NoteInfoDBUtil.insertNoteList(this.mNoteInfoList, NoteSyncAgent.getInstance().getUserName());
            dealWithRichNotes(this.mNoteInfoList);
            this.mNoteInfoList.clear();
            NoteSearchManagerWrapper.notifyDataChange(true, true);
        }
        return true;
    }
}
