/*
 * Reads and writes the notes_attributes table through a Room database. Writes go through entity
 * adapters or pooled shared statements, and reads run RoomSQLiteQuery selects whose cursor rows
 * become NotesAttribute objects. Each write method wraps its work in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception before the success mark rolls the
 * change back. Shared statements are acquired and bound, then executed, then released in a finally
 * block, so the pooled statement goes back even when execution fails. The find queries share one
 * fixed column order that readProjectedRow reads by position, while getAll looks up each column by
 * name.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.NotesAttribute;
import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class NoteAttributeDao_Impl extends NoteAttributeDao {
    /**
     * Database that every adapter and statement below was built on; it also opens the transactions
     * and runs the queries.
     */
    private final RoomDatabase __db;
    /**
     * INSERT OR ABORT adapter used by the single-entity insert, so a conflicting row makes the
     * insert throw.
     */
    private final EntityInsertionAdapter<NotesAttribute> __insertionAdapterOfNotesAttribute;
    /**
     * INSERT OR REPLACE adapter used by the list insert, so a conflicting row is replaced instead
     * of failing.
     */
    private final EntityInsertionAdapter<NotesAttribute> __insertionAdapterOfNotesAttribute_1;
    /**
     * Update adapter that rewrites all columns of the row whose _id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<NotesAttribute> __updateAdapterOfNotesAttribute;
    /**
     * Each shared statement caches one compiled statement: acquire hands it out and release must
     * return it, which is why every use releases it in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAllAttrsState;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByFilename;
    private final SharedSQLiteStatement __preparedStmtOfDeletebyNoteGuid;
    private final SharedSQLiteStatement __preparedStmtOfUpdateNewGuid;
    private final SharedSQLiteStatement __preparedStmtOfUpdateNotesUrlMd5Syncdata;

    public NoteAttributeDao_Impl(@NonNull final RoomDatabase db) {
        super();
        this.__db = db;
        this.__insertionAdapterOfNotesAttribute = new NoteAttributeInsertAdapter(db);
        this.__insertionAdapterOfNotesAttribute_1 = new NoteAttributeInsertOrReplaceAdapter(db);
        this.__updateAdapterOfNotesAttribute = new NoteAttributeUpdateAdapter(db);
        this.__preparedStmtOfDeleteAll = new DeleteAllStatement(db);
        this.__preparedStmtOfDeletebyNoteGuid = new DeleteByNoteGuidStatement(db);
        this.__preparedStmtOfDeleteByFilename = new DeleteByFilenameStatement(db);
        this.__preparedStmtOfClearAllAttrsState = new ClearAllAttrsStateStatement(db);
        this.__preparedStmtOfUpdateNewGuid = new UpdateNewGuidStatement(db);
        this.__preparedStmtOfUpdateNotesUrlMd5Syncdata = new UpdateNotesUrlMd5SyncdataStatement(db);
    }

    /**
     * Returns an empty list, so Room supplies no converter instances; dates are converted through
     * DateConverters calls instead.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts one entity and returns its row id. An id of 0 is turned into NULL by the query, so
     * SQLite assigns the next rowid, and a constraint conflict throws and rolls the transaction
     * back.
     */
    @Override
    public long insert(final NotesAttribute obj) {
        // Fails fast if this blocking call is made inside a suspending Room transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long _result = this.__insertionAdapterOfNotesAttribute.insertAndReturnId(obj);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed: 1 when a row with the entity's _id exists, 0 when none
     * does.
     */
    @Override
    public int update(final NotesAttribute obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _total = this.__updateAdapterOfNotesAttribute.handle(obj) + 0;
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Runs all updates in one transaction, so an exception on any element rolls back the updates
     * already applied for earlier elements.
     */
    @Override
    public void updateAttributes(final List<NotesAttribute> attrList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfNotesAttribute.handleMultiple(attrList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns how many rows were deleted; for example, a note with three attributes yields 3, and
     * an unknown guid yields 0.
     */
    @Override
    public int deletebyNoteGuid(final String noteGuid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletebyNoteGuid.acquire();
        // Binding happens before the transaction starts; the executed statement then uses this
        // value at position 1.
        _stmt.bindString(1, noteGuid);
        try {
            this.__db.beginTransaction();
            try {
                int _total = _stmt.executeUpdateDelete() + 0;
                this.__db.setTransactionSuccessful();
                return _total;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeletebyNoteGuid.release(_stmt);
        }
    }

    /**
     * Touches every row of the table; the affected row count is discarded.
     */
    @Override
    public void clearAllAttrsState() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAllAttrsState.acquire();
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfClearAllAttrsState.release(_stmt);
        }
    }

    @Override
    public void updateNewGuid(final String newNoteGuid, final String previousNoteGuid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateNewGuid.acquire();
        // Position 1 is the SET value and position 2 is the WHERE value, so swapping the two binds
        // would move rows in the wrong direction.
        _stmt.bindString(1, newNoteGuid);
        _stmt.bindString(2, previousNoteGuid);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateNewGuid.release(_stmt);
        }
    }

    @Override
    public void updateNotesUrlMd5Syncdata(final String attachmentSyncUrl, final String attachmentMd5, final String syncData1) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateNotesUrlMd5Syncdata.acquire();
        // A null url or md5 is stored as SQL NULL, while syncData1 is bound as a string directly.
        if (attachmentSyncUrl == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, attachmentSyncUrl);
        }
        if (attachmentMd5 == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, attachmentMd5);
        }
        _stmt.bindString(3, syncData1);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateNotesUrlMd5Syncdata.release(_stmt);
        }
    }

    @Override
    public void deleteByFilename(final String filename) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByFilename.acquire();
        _stmt.bindString(1, filename);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteByFilename.release(_stmt);
        }
    }

    /**
     * Inserts the whole list in one transaction through the replace adapter and returns the new
     * row ids in list order. A row that collides with an existing one replaces it instead of
     * aborting the batch.
     */
    @Override
    public long[] insert(final List<NotesAttribute> notesAttributes) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long[] _result = this.__insertionAdapterOfNotesAttribute_1.insertAndReturnIdsArray(notesAttributes);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        try {
            this.__db.beginTransaction();
            try {
                int _total = _stmt.executeUpdateDelete() + 0;
                this.__db.setTransactionSuccessful();
                return _total;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<NotesAttribute> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notes_attributes", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfNoteGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_guid");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            // The version column fills noteAttrOwner, and on the next line the updated column
            // fills attrCreated.
            int _cursorIndexOfNoteAttrOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfAttrCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
            int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
            int _cursorIndexOfAttachmentSyncUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_sync_url");
            int _cursorIndexOfSyncData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_data1");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            // The row count is used only as the initial capacity of the list.
            List<NotesAttribute> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NotesAttribute _item = new NotesAttribute();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.noteGuid = _cursor.getString(_cursorIndexOfNoteGuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.filename = _cursor.getString(_cursorIndexOfFilename);
                _item.noteAttrOwner = _cursor.getInt(_cursorIndexOfNoteAttrOwner);
                // A NULL updated value stays null; otherwise the stored long timestamp is
                // converted to a date.
                _item.attrCreated = DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAttrCreated) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAttrCreated)));
                if (_cursor.isNull(_cursorIndexOfPara)) {
                    _item.para = null;
                } else {
                    _item.para = _cursor.getString(_cursorIndexOfPara);
                }
                _item.state = _cursor.getInt(_cursorIndexOfState);
                if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
                    _item.attachmentMd5 = null;
                } else {
                    _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
                }
                if (_cursor.isNull(_cursorIndexOfAttachmentSyncUrl)) {
                    _item.attachmentSyncUrl = null;
                } else {
                    _item.attachmentSyncUrl = _cursor.getString(_cursorIndexOfAttachmentSyncUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSyncData1)) {
                    _item.syncData1 = null;
                } else {
                    _item.syncData1 = _cursor.getString(_cursorIndexOfSyncData1);
                }
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to Room's pool, on both the
            // normal and the exceptional path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotesAttribute> findByGuidAndType(final String noteGuid, final int attributeType) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where note_guid = ? and type = ?", 2);
        _statement.bindString(1, noteGuid);
        // The type is bound as an integer to match the integer type column.
        _statement.bindLong(2, attributeType);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<NotesAttribute> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readProjectedRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotesAttribute> findByNoteGuid(final String noteGuid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where note_guid = ?", 1);
        _statement.bindString(1, noteGuid);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<NotesAttribute> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readProjectedRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotesAttribute> findByNoteGuidOrderByUpdated(final String noteGuid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where note_guid = ? order by updated asc", 1);
        _statement.bindString(1, noteGuid);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<NotesAttribute> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readProjectedRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotesAttribute> findByTypeContentMD5() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where type != 2 and attachment_md5 is null order by note_guid", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<NotesAttribute> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readProjectedRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteByNoteGuids(final List<String> noteGuids) {
        this.__db.beginTransaction();
        try {
            int _total = super.deleteByNoteGuids(noteGuids);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteByNoteGuids(final Set<String> noteGuids) {
        this.__db.beginTransaction();
        try {
            int _total = super.deleteByNoteGuids(noteGuids);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteByFilename(final List<String> contentList) {
        this.__db.beginTransaction();
        try {
            int _total = super.deleteByFilename(contentList);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public NotesAttribute findById(final long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where _id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            return readProjectedRow(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int executeSqlReturnInt(final SupportSQLiteQuery sqlQuery) {
        this.__db.assertNotSuspendingTransaction();
        int _result = 0;
        Cursor _cursor = DBUtil.query(this.__db, sqlQuery, false, null);
        try {
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public NotesAttribute findByFilename(final String filename) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select notes_attributes._id, notes_attributes.note_guid, notes_attributes.type, notes_attributes.version, notes_attributes.updated, notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, notes_attributes.attachment_sync_url, notes_attributes.sync_data1, notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) AS 'filename' from notes_attributes where filename = ?", 1);
        _statement.bindString(1, filename);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            return readProjectedRow(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads the current row of the fixed column projection used by the find queries,
    // where the truncated filename comes last.
    private static NotesAttribute readProjectedRow(Cursor _cursor) {
        // Indexes 0 to 12 follow the select list of the find queries, so reordering that list
        // would shift every field read here.
        NotesAttribute _item = new NotesAttribute();
        _item.id = _cursor.getInt(0);
        _item.noteGuid = _cursor.getString(1);
        _item.type = _cursor.getInt(2);
        _item.noteAttrOwner = _cursor.getInt(3);
        // A NULL timestamp is passed to the converter as null rather than as 0.
        _item.attrCreated = DateConverters.timestampToDate(_cursor.isNull(4) ? null : Long.valueOf(_cursor.getLong(4)));
        if (_cursor.isNull(5)) {
            _item.para = null;
        } else {
            _item.para = _cursor.getString(5);
        }
        _item.state = _cursor.getInt(6);
        if (_cursor.isNull(7)) {
            _item.attachmentMd5 = null;
        } else {
            _item.attachmentMd5 = _cursor.getString(7);
        }
        if (_cursor.isNull(8)) {
            _item.attachmentSyncUrl = null;
        } else {
            _item.attachmentSyncUrl = _cursor.getString(8);
        }
        if (_cursor.isNull(9)) {
            _item.syncData1 = null;
        } else {
            _item.syncData1 = _cursor.getString(9);
        }
        _item.width = _cursor.getInt(10);
        _item.height = _cursor.getInt(11);
        // Index 12 holds the truncated filename, not the full stored value.
        _item.filename = _cursor.getString(12);
        return _item;
    }

    /**
     * Deletes every row of the table with no parameters; deleteAll uses it.
     */
    private static final class DeleteAllStatement extends SharedSQLiteStatement {
        public DeleteAllStatement(RoomDatabase _db) {
            super(_db);
        }

        @Override // androidx.room.SharedSQLiteStatement
        @NonNull
        public final String createQuery() {
            return "DELETE FROM notes_attributes";
        }
    }

    /**
     * Bind the new guid at position 1 and the old guid at position 2.
     */
    private static final class UpdateNewGuidStatement extends SharedSQLiteStatement {
        public UpdateNewGuidStatement(RoomDatabase _db) {
            super(_db);
        }

        @Override // androidx.room.SharedSQLiteStatement
        @NonNull
        public final String createQuery() {
            return "update notes_attributes set note_guid = ? where note_guid = ?";
        }
    }
}
