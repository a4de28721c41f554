/*
 * Groups multi-table note edits so each one runs as a single Room transaction. Every method gets
 * the note, attribute, alarm, word and rich-note DAOs from AppDatabase.getInstance() and calls
 * them in a fixed order. saveNoteAttributes applies a note's list of attribute operations to the
 * attributes table, then rebuilds the note's Word row from the type-2 attribute text and the
 * title. updateLocalNoteGuid moves a conflicting local note to a fresh guid across the tables,
 * then moves its attachment folders on disk, using the two static handlers to end each recursive
 * copy.
 */
package com.nearme.note.db.daos;

import android.text.TextUtils;
import android.util.Log;

import androidx.room.Dao;
import androidx.room.Transaction;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.NoteEntityUtils;
import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.NotesAttribute;
import com.nearme.note.db.entities.Word;
import com.nearme.note.logic.ThumbFileManager;
import com.nearme.note.util.FileUtil;
import com.nearme.note.util.RandomGUID;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;

@Dao
public abstract class CommonDao {

    private static final String TAG = "CommonDao";

    // Copy errors are not reported; the copy stops at the first failing file.
    static OnErrorAction createFirstErrorHandler(File file, IOException exception) {
        return OnErrorAction.TERMINATE;
    }

    // Copy errors are not reported; the copy stops at the first failing file.
    static OnErrorAction createSecondErrorHandler(File file, IOException exception) {
        return OnErrorAction.TERMINATE;
    }

    /**
     * Notes are written before their attributes, and both batches commit or roll back together.
     */
    @Transaction
    public void updateNoteAndAttributes(List<NotesAttribute> updateAttrs, List<Note> notes) {
        AppDatabase.getInstance().noteDao().updateNotes(notes);
        AppDatabase.getInstance().noteAttributeDao().updateAttributes(updateAttrs);
    }

    /**
     * Only the note update is filtered by userName; attribute states are cleared for every row,
     * whatever the account.
     */
    @Transaction
    public void clearSyncStateInfo(String userName) {
        AppDatabase.getInstance().noteDao().clearAllNoteSyncState(userName);
        AppDatabase.getInstance().noteAttributeDao().clearAllAttrsState();
    }

    /**
     * Empties the note, attribute, alarm and word tables; the folders table is left as it is.
     */
    @Transaction
    public void deleteAllWithoutFolder() {
        AppDatabase.getInstance().noteDao().deleteAll();
        AppDatabase.getInstance().noteAttributeDao().deleteAll();
        AppDatabase.getInstance().alarmNoteDao().deleteAll();
        AppDatabase.getInstance().wordsDao().deleteAll();
    }

    /**
     * Inserts the rich note, then marks the old note deleted and removes its attributes and words.
     * The result is true only when at least one word row was removed, so a note with no word row
     * reports false even though the other steps ran.
     */
    @Transaction
    public boolean transformNoteToRichNote(String guid, RichNoteWithAttachments richNoteWithAttachments) {
        AppDatabase.getInstance().richNoteDao().insert(richNoteWithAttachments);
        HashSet<String> guids = new HashSet<>();
        guids.add(guid);
        AppDatabase.getInstance().noteDao().setNotesDeletedMark(guids);
        AppDatabase.getInstance().noteAttributeDao().deletebyNoteGuid(guid);
        return AppDatabase.getInstance().wordsDao().deleteByNoteGuid(guid) > 0;
    }

    /**
     * Resets every note to state 0 with a null global id, and passes null, null and "0" to the
     * attribute url, md5 and sync-data update.
     */
    @Transaction
    public void restoreSyncInfo() {
        AppDatabase.getInstance().noteDao().updateNotesStateAndGlobalId(0, null);
        AppDatabase.getInstance().noteAttributeDao().updateNotesUrlMd5Syncdata(null, null, "0");
    }

    /**
     * Does nothing when the note has no attributes. For sync writes, the note's stored attribute
     * rows are dropped first so the incoming list rebuilds them. Each attribute is handled by its
     * operation code: 1 inserts a row, 2 rewrites stored rows, 3 deletes the row with that
     * filename, and any other code only records the filename. The type-2 attribute supplies the
     * word text and state.
     */
    @Transaction
    public void saveNoteAttributes(NoteInfo noteInfo, boolean isFromNoteSync) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "[DBUtil] saveNoteAttributes");
        if (noteInfo.getAttributesSize() > 0) {
            if (isFromNoteSync) {
                AppDatabase.getInstance().noteAttributeDao().deletebyNoteGuid(noteInfo.getGuid());
            }
            String noteContent = "";
            // Filenames whose __END_OF_PART__ markers are later replaced by line breaks in the
            // word text.
            ArrayList<String> hasInsertAttrFilename = new ArrayList<>();
            // Local saves stamp the word with the note's update time; sync writes start at 0 and
            // take the type-2 attribute's created time below.
            long wordUpdateTimestamp = isFromNoteSync ? 0 : noteInfo.getUpdated();
            int wordState = 0;
            List<NoteAttribute> attributesIncWholeContent = noteInfo.getAttributesIncWholeContent();
            for (NoteAttribute noteAttribute : attributesIncWholeContent) {
                int operation = noteAttribute.getOperation();
                if (operation != 1) {
                    if (operation != 2) {
                        if (operation != 3) {
                            hasInsertAttrFilename.add(noteAttribute.getContent());
                        } else {
                            // Deleting a type-2 attribute also drops the note's word rows, and
                            // they are written again below only if some word text remains.
                            AppDatabase.getInstance().noteAttributeDao().deleteByFilename(noteAttribute.getContent());
                            if (noteAttribute.getType() == 2) {
                                AppDatabase.getInstance().wordsDao().deleteByNoteGuid(noteInfo.getGuid());
                            }
                            hasInsertAttrFilename.add(noteAttribute.getContent());
                        }
                    } else {
                        // The rewrite runs once per stored type-2 row of the note. If the note has
                        // none, the incoming update is skipped, even for other attribute types.
                        List<NotesAttribute> dbAttributes = AppDatabase.getInstance().noteAttributeDao()
                                .findByGuidAndType(noteInfo.getGuid(), 2);
                        if (dbAttributes != null && !dbAttributes.isEmpty()) {
                            for (NotesAttribute dbAttribute : dbAttributes) {
                                if (dbAttribute != null) {
                                    if (noteAttribute.getType() == 2) {
                                        dbAttribute.state = noteAttribute.getState();
                                        dbAttribute.type = noteAttribute.getType();
                                        dbAttribute.filename = noteAttribute.getContent();
                                        wordState = noteAttribute.getState();
                                        noteContent = noteAttribute.getContent();
                                        if (isFromNoteSync) {
                                            wordUpdateTimestamp = noteAttribute.getCreated();
                                        }
                                    } else {
                                        // For other types, the stored type-2 row is swapped for
                                        // the row that matches the incoming filename, and that row
                                        // gets the new state and type.
                                        dbAttribute = AppDatabase.getInstance().noteAttributeDao()
                                                .findByFilename(noteAttribute.getContent());
                                        dbAttribute.state = noteAttribute.getState();
                                        dbAttribute.type = noteAttribute.getType();
                                        if (isFromNoteSync) {
                                            // The attachment sync url and md5 are copied only for
                                            // sync writes, both here and on insert.
                                            dbAttribute.attachmentSyncUrl = noteAttribute.getAttachmentSyncUrl();
                                            dbAttribute.attachmentMd5 = noteAttribute.getAttachmentMd5();
                                        }
                                        hasInsertAttrFilename.add(noteAttribute.getContent());
                                    }
                                    AppDatabase.getInstance().noteAttributeDao().update(dbAttribute);
                                }
                            }
                        }
                    }
                } else {
                    NotesAttribute notesAttribute = new NotesAttribute();
                    notesAttribute.noteGuid = noteInfo.getGuid();
                    notesAttribute.type = noteAttribute.getType();
                    notesAttribute.filename = noteAttribute.getContent();
                    notesAttribute.noteAttrOwner = noteAttribute.getOwner();
                    notesAttribute.state = noteAttribute.getState();
                    notesAttribute.attrCreated = new Date(noteAttribute.getCreated());
                    notesAttribute.width = noteAttribute.getWidth();
                    notesAttribute.height = noteAttribute.getHeight();
                    if (isFromNoteSync) {
                        notesAttribute.attachmentSyncUrl = noteAttribute.getAttachmentSyncUrl();
                        notesAttribute.attachmentMd5 = noteAttribute.getAttachmentMd5();
                    }
                    // A null param leaves the entity's default para value unchanged.
                    if (noteAttribute.getParam() != null) {
                        notesAttribute.para = noteAttribute.getParam();
                    }
                    // The type-2 attribute is stored and also becomes the word text; other types
                    // add their filename to the list of markers to strip.
                    if (noteAttribute.getType() == 2) {
                        wordState = noteAttribute.getState();
                        noteContent = noteAttribute.getContent();
                        if (isFromNoteSync) {
                            wordUpdateTimestamp = noteAttribute.getCreated();
                        }
                    } else {
                        hasInsertAttrFilename.add(noteAttribute.getContent());
                    }
                    AppDatabase.getInstance().noteAttributeDao().insert(notesAttribute);
                }
            }
            String title = noteInfo.getExtra().getTitle();
            if (!TextUtils.isEmpty(title)) {
                // The title becomes the first line, e.g. title "T" and text "a" give "T\na".
                noteContent = title + "\n" + noteContent;
            }
            // When both the title and the type-2 text are empty, no word row is written and the
            // existing ones are kept.
            if (!TextUtils.isEmpty(noteContent)) {
                for (String filename : hasInsertAttrFilename) {
                    // Each marker pair around a collected filename becomes a line break: with
                    // filename img1, "a__END_OF_PART__img1__END_OF_PART__b" turns into "a\nb".
                    noteContent = noteContent.replace("__END_OF_PART__" + filename + "__END_OF_PART__", "\n");
                }
                // For a local save whose text NoteEntityUtils.isNullOrEmpty reports as empty, the
                // memo_picture string is used instead; sync writes keep the text as it is.
                if (!isFromNoteSync && NoteEntityUtils.isNullOrEmpty(noteContent)) {
                    noteContent = MyApplication.getApplication().getResources().getString(R.string.memo_picture);
                }
                // Old word rows are removed first, so the note is left with just the one row
                // inserted here.
                AppDatabase.getInstance().wordsDao().deleteByNoteGuid(noteInfo.getGuid());
                Word word = new Word();
                word.content = noteContent;
                word.state = wordState;
                word.updated = new Date(wordUpdateTimestamp);
                word.noteGuid = noteInfo.getGuid();
                AppDatabase.getInstance().wordsDao().insert(word);
            }
        }
    }

    /**
     * Gives the local copy of a conflicting note a new random guid. The row loses its global id,
     * gets state 0 and takes the conflict note's folder name and folder guid. Its guid is then
     * changed in the attribute, alarm and word tables. Nothing changes when no note has the old
     * guid.
     */
    @Transaction
    public void updateLocalNoteGuid(NoteInfo conflictNote) {
        String oldGuid = conflictNote.getGuid();
        String newGuid = RandomGUID.createGuid();
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "insertConflictNote local record rename newGuid = " + newGuid);
        Note findNote = AppDatabase.getInstance().noteDao().findByGuid(conflictNote.getGuid());
        if (findNote == null) {
            return;
        }
        findNote.guid = newGuid;
        findNote.globalId = null;
        findNote.state = 0;
        findNote.noteFolder = conflictNote.getFolderName();
        findNote.noteFolderGuid = conflictNote.getFolderGuid();
        AppDatabase.getInstance().noteDao().updateNote(findNote);
        AppDatabase.getInstance().noteAttributeDao().updateNewGuid(newGuid, oldGuid);
        AppDatabase.getInstance().alarmNoteDao().updateNewGuid(newGuid, oldGuid);
        AppDatabase.getInstance().wordsDao().updateNewGuid(newGuid, oldGuid);
        // The SD-card thumb folder and the data folder are both keyed by guid, so each one is
        // copied to the new guid's path and then removed.
        File sourceFileFolder = new File(ThumbFileManager.getFolderPathInSD(conflictNote.getGuid()));
        File sourceDataFolder = new File(FileUtil.getFolderPathInData(MyApplication.getAppContext(), conflictNote.getGuid()));
        File targetFileFolder = new File(ThumbFileManager.getFolderPathInSD(newGuid));
        File targetDataFolder = new File(FileUtil.getFolderPathInData(MyApplication.getAppContext(), newGuid));
        try {
            // Both flags start true, so a missing source folder counts as copied.
            boolean fileFolderCopied = true;
            boolean dataFolderCopied = true;
            if (sourceFileFolder.exists()) {
                // The copy overwrites existing targets; a false result keeps the source folder in
                // place.
                fileFolderCopied = FilesKt.copyRecursively(sourceFileFolder, targetFileFolder, true, CommonDao::createFirstErrorHandler);
            }
            if (sourceDataFolder.exists()) {
                dataFolderCopied = FilesKt.copyRecursively(sourceDataFolder, targetDataFolder, true, CommonDao::createSecondErrorHandler);
            }
            if (fileFolderCopied) {
                FileUtil.deleteDirectory(sourceFileFolder);
            }
            if (dataFolderCopied) {
                FileUtil.deleteDirectory(sourceDataFolder);
            }
        } catch (Exception e) {
            NoteLoggers.defaultLogger.error(TAG, "insertConflictNote update local record exception 1 = " + e.getMessage());
        }
    }
}
