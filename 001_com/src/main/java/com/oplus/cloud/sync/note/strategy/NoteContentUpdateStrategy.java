/*
 * Writes changed remote notes to the local database in batches. merge queues each note that has a
 * non-empty guid and downloads its skin at once. A batch is flushed when the queue reaches 500, or
 * when mergeDataListBuffer is called at the end. Each flush writes the batch with updateNotes,
 * passes each note through the rich-note strategy chain, clears the queue and notifies search. For
 * example, 1201 notes flush at the 500th and 1000th merge, leaving 201 for mergeDataListBuffer.
 */
package com.oplus.cloud.sync.note.strategy;

import android.text.TextUtils;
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
import java.util.List;

public class NoteContentUpdateStrategy extends NoteStrategy {
    /**
     * Pending notes not yet written; merge and mergeDataListBuffer share it, and every flush
     * empties it.
     */
    private List<NoteInfo> mNoteInfoList = new ArrayList<>();

    private void dealWithRichNotes(List<NoteInfo> noteInfoList) {
        RichNoteOperator.Companion companion = RichNoteOperator.Companion;
        List<RichNoteStrategy> toRichNoteStrategies = companion.getInstance().getToRichNoteStrategies();

        for (NoteInfo note : noteInfoList) {
            RichNoteWithAttachments current = AppDatabase.getInstance().richNoteDao().getByLocalId(note.getGuid());
            RichNoteWithAttachments remote = RichNoteTransformer.INSTANCE.getRichNoteFromTransform(note.getGuid());

            // Strategies are tried in order, and the first whose merge returns true ends the
            // search for this note.
            for (RichNoteStrategy strategy : toRichNoteStrategies) {
                if (strategy.merge(remote, current)) {
                    break;
                }
            }
        }

        // Each rich-note strategy flushes its own buffer once, after every note in the batch has
        // been offered.
        for (RichNoteStrategy strategy : toRichNoteStrategies) {
            strategy.mergeDataListBuffer();
        }
    }

    @Override
    public void mergeDataListBuffer() {
        if (mNoteInfoList.size() > 0) {
            NoteInfoDBUtil.updateNotes(mNoteInfoList, NoteSyncAgent.getInstance().getUserName());
            dealWithRichNotes(mNoteInfoList);
            mNoteInfoList.clear();
            NoteSearchManagerWrapper.notifyDataChange(true, true);
        }
    }

    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (remoteData == null || TextUtils.isEmpty(remoteData.getGuid())) {
            return false;
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteContentUpdateStrategy syncAction");
        mNoteInfoList.add(remoteData);
        if (mNoteInfoList.size() >= 500) {
            NoteInfoDBUtil.updateNotes(mNoteInfoList, NoteSyncAgent.getInstance().getUserName());
            dealWithRichNotes(mNoteInfoList);
            mNoteInfoList.clear();
            NoteSearchManagerWrapper.notifyDataChange(true, true);
        }

        SkinManager.INSTANCE.downSkin(remoteData.getSkinId());
        return true;
    }
}
