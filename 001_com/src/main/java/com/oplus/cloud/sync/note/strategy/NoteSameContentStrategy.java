/*
 * Matches a remote note to a local note with the same text and title whose global id is empty or
 * equal to the remote one, and folds remote metadata into the local row. merge loads the local
 * Note entity and gives it the remote global id. For recycle time, alarm time and skin, a local
 * value that differs from its stored previous value is kept and sets state 1; otherwise the remote
 * value is copied. Rows are buffered and written with noteDao().updateNotes at 500 rows or in
 * mergeDataListBuffer, then run through the rich-note strategies and reported to search.
 */
package com.oplus.cloud.sync.note.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.db.entities.Note;
import com.nearme.note.model.RichNoteTransformer;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.oplus.cloud.sync.note.NoteStrategy;
import com.oplus.cloud.sync.richnote.RichNoteOperator;
import com.oplus.cloud.sync.richnote.RichNoteStrategy;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteSameContentStrategy extends NoteStrategy {

    /**
     * Entity rows waiting to be written; emptied after each flush.
     */
    private List<Note> mNoteList = new ArrayList<>();

    private void dealWithRichNotes(List<Note> noteList) {
        List<RichNoteStrategy> strategies = RichNoteOperator.Companion.getInstance().getToRichNoteStrategies();
        for (Note note : noteList) {
            RichNoteWithAttachments current = AppDatabase.getInstance().richNoteDao().getByLocalId(note.guid);
            RichNoteWithAttachments remote = RichNoteTransformer.INSTANCE.getRichNoteFromTransform(note.guid);
            for (RichNoteStrategy strategy : strategies) {
                if (strategy.merge(remote, current)) {
                    break;
                }
            }
        }
        for (RichNoteStrategy strategy : strategies) {
            strategy.mergeDataListBuffer();
        }
    }

    /**
     * Builds the text compared between notes: the whole-content text, or "" when that attribute is
     * null, followed by the title when it is non-empty. Text "abc" with title "T" gives "abcT";
     * with no title it gives "abc".
     */
    public static String getNoteInfoContent(NoteInfo noteInfo) {
        NoteAttribute.TextAttribute textAttribute = noteInfo.getWholeContentAttribute();
        String text = textAttribute == null ? "" : textAttribute.getText();
        return !TextUtils.isEmpty(noteInfo.getExtra().getTitle()) ? new StringBuilder().append(text).append(noteInfo.getExtra().getTitle()).toString() : text;
    }

    @Override
    public void mergeDataListBuffer() {
        if (this.mNoteList.size() > 0) {
            AppDatabase.getInstance().noteDao().updateNotes(this.mNoteList);
            dealWithRichNotes(this.mNoteList);
            this.mNoteList.clear();
            NoteSearchManagerWrapper.notifyDataChange(true, true);
        }
    }

    @Override
    public boolean merge(NoteInfo remoteData, NoteInfo relatedData) {
        if (relatedData == null) {
            return false;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "LocalNoteInfo globalId = " + relatedData.getGlobalId() + " state = " + relatedData.getState());
        // Loads the local note's attributes before its content is built from them.
        NoteInfoDBUtil.queryNoteAttributes(this.mContext, relatedData, false, false);
        String localNoteInfoContent = getNoteInfoContent(relatedData);
        String cloudNoteInfoContent = getNoteInfoContent(remoteData);
        // An empty local global id passes too, so a matching local note without one takes the
        // remote id below.
        if (TextUtils.isEmpty(relatedData.getGlobalId()) || relatedData.getGlobalId().equals(remoteData.getGlobalId())) {
            if (cloudNoteInfoContent != null && cloudNoteInfoContent.equals(localNoteInfoContent)) {
                Note note = AppDatabase.getInstance().noteDao().findByGuid(relatedData.getGuid());
                note.globalId = remoteData.getGlobalId();
                Note mergeNote = note;
                mergeNote.state = 3;
                // Integer.parseInt needs the remote delete value as a decimal string; null or
                // non-numeric text throws NumberFormatException.
                mergeNote.deleted = Integer.parseInt(remoteData.getDelete());
                mergeNote.topped = new Date(remoteData.getTopped());
                boolean needMerge = false;
                // When the local value differs from its previous value, for example recycled 200
                // against recycledPre 100, the local recycle time is kept and state becomes 1.
                // Otherwise both recycle fields take the remote time.
                if (relatedData.getRecycled() != relatedData.getRecycledPre()) {
                    mergeNote.state = 1;
                } else {
                    mergeNote.recycledTime = new Date(remoteData.getRecycled());
                    mergeNote.recycledTimePre = new Date(remoteData.getRecycled());
                }
                if (relatedData.getAlarmTime() != relatedData.getAlarmTimePre()) {
                    mergeNote.state = 1;
                } else {
                    mergeNote.alarmTime = new Date(remoteData.getAlarmTime());
                    mergeNote.alarmTimePre = new Date(remoteData.getAlarmTime());
                }
                // On a local skin change the remote extra gets the local skin id, so the extra
                // merged below carries it. needMerge stays false, so no remote skin is downloaded.
                if (!TextUtils.equals(relatedData.getSkinId(), relatedData.getNoteSkinPre())) {
                    mergeNote.state = 1;
                    remoteData.getExtra().setSkinId(relatedData.getSkinId());
                } else {
                    mergeNote.noteSkin = remoteData.getNoteSkin();
                    mergeNote.noteSkinPre = remoteData.getSkinId();
                    needMerge = true;
                }
                mergeNote.noteFolderGuid = remoteData.getFolderGuid();
                mergeNote.noteFolder = remoteData.getFolderName();
                mergeNote.updated = new Date(remoteData.getUpdated());
                // timeStamp takes the current time, while updated comes from the remote note.
                mergeNote.timeStamp = new Date(System.currentTimeMillis());
                mergeNote.extra = mergeNote.extra.updateExtraInfo(remoteData.getExtra());
                this.mNoteList.add(mergeNote);
                // Flushing here keeps the buffer at most 500 rows; smaller remainders wait for
                // mergeDataListBuffer.
                if (this.mNoteList.size() >= 500) {
                    AppDatabase.getInstance().noteDao().updateNotes(this.mNoteList);
                    dealWithRichNotes(this.mNoteList);
                    this.mNoteList.clear();
                    NoteSearchManagerWrapper.notifyDataChange(true, true);
                }
                if (needMerge) {
                    SkinManager.INSTANCE.downSkin(remoteData.getSkinId());
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
