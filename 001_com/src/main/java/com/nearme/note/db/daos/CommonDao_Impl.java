/*
 * Runs each CommonDao method inside a transaction on the RoomDatabase given to the constructor.
 * Every override calls beginTransaction, delegates to the superclass body, marks the transaction
 * successful and ends it in finally. If the body throws, setTransactionSuccessful is skipped, so
 * endTransaction rolls back the writes and the exception reaches the caller.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.NotesAttribute;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDao_Impl extends CommonDao {
    // Database whose transaction brackets every override.
    private final RoomDatabase __db;

    public CommonDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    // None of these methods needs a type converter, so the list is empty.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearSyncStateInfo(final String userName) {
        __db.beginTransaction();
        try {
            super.clearSyncStateInfo(userName);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllWithoutFolder() {
        __db.beginTransaction();
        try {
            super.deleteAllWithoutFolder();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void restoreSyncInfo() {
        __db.beginTransaction();
        try {
            super.restoreSyncInfo();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveNoteAttributes(final NoteInfo noteInfo, final boolean isFromNoteSync) {
        __db.beginTransaction();
        try {
            super.saveNoteAttributes(noteInfo, isFromNoteSync);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean transformNoteToRichNote(final String guid,
            final RichNoteWithAttachments entity) {
        // Returned only after a successful commit; on an exception the method throws instead of
        // returning false.
        boolean _result = false;
        __db.beginTransaction();
        try {
            _result = super.transformNoteToRichNote(guid, entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public void updateLocalNoteGuid(final NoteInfo conflictNote) {
        // Only database writes are rolled back on failure; the file copies and deletions in the
        // superclass body are not.
        __db.beginTransaction();
        try {
            super.updateLocalNoteGuid(conflictNote);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateNoteAndAttributes(final List<NotesAttribute> notesAttributes,
            final List<Note> notes) {
        __db.beginTransaction();
        try {
            super.updateNoteAndAttributes(notesAttributes, notes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
