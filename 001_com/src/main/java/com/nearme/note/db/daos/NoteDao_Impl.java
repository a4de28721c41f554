/*
 * Stores notes in SQLite through Room and reads them back: writes go through three statement
 * adapters and seven reusable prepared statements built once in the constructor, while reads fill
 * a pooled RoomSQLiteQuery and copy each cursor row into a Note, NoteItem, SearchItem or
 * SkinCountEntity. Every write opens a transaction on the shared RoomDatabase, marks it successful
 * only after its statement returns, and ends it in a finally block, so an exception rolls the
 * change back. List and search screens get LiveData that reruns its query inside a transaction
 * whenever the named tables change. Date columns pass through DateConverters as longs and the
 * extra column through a single NoteExtraConverters instance. Several methods only wrap an
 * inherited NoteDao implementation in a transaction.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.activity.list.entity.NoteItem;
import com.nearme.note.activity.list.entity.SearchItem;
import com.nearme.note.converter.NoteExtraConverters;
import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.SkinCountEntity;
import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements NoteDao's operations against the RoomDatabase given to the constructor. Every field
 * is final and set once at construction, and the same adapters and statements serve all later
 * calls, so the constructor is the one place where new write statements must be wired in.
 */
@SuppressWarnings("unchecked")
public final class NoteDao_Impl extends NoteDao {
  /**
   * Database handle used by every method: it opens and ends transactions, compiles statements,
   * runs queries and owns the invalidation tracker that reruns the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Inserter with INSERT OR REPLACE, used only by the list form of insert: when a row already
   * holds a unique key of an incoming note, SQLite deletes that row and inserts the new values in
   * its place.
   */
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  /**
   * Inserter with INSERT OR ABORT, used only by the single-note insert: a constraint clash makes
   * the statement fail and the insert throws instead of overwriting the existing row.
   */
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote_1;

  /**
   * Updater that rewrites all 31 columns of the row whose _id equals the note's id; it binds 32
   * arguments, the last one being the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Note> __updateAdapterOfNote;

  /**
   * Cached compiled DELETE by guid, acquired and released around each deleteNoteByGuid call so the
   * SQL is compiled once and reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteByGuid;

  /**
   * Cached compiled DELETE of all notes, used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Cached compiled UPDATE of recycled_time and state by guid, used by
   * updateNoteRecycleTimeAndState.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNoteRecycleTimeAndState;

  /**
   * Cached compiled DELETE by globalId, used by deleteNoteByGlobalGuid.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteByGlobalGuid;

  /**
   * Cached compiled UPDATE that clears globalId and state on every row and writes the account,
   * used by clearAllNoteSyncState.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllNoteSyncState;

  /**
   * Cached compiled DELETE of every row that has a globalId, used by deleteNotesGlobalIdNotNull.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotesGlobalIdNotNull;

  /**
   * Cached compiled UPDATE of state for one globalId, used by updateNotesStateAndGlobalId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotesStateAndGlobalId;

  /**
   * One converter instance shared by the three bind methods and every row reader, turning the
   * extra field into its stored string and back.
   */
  private final NoteExtraConverters __noteExtraConverters = new NoteExtraConverters();

  /**
   * Builds every adapter and shared statement up front. No SQL is compiled here:
   * SharedSQLiteStatement and the Room adapters compile their query the first time they are
   * acquired, so a mistake in a SQL string surfaces only on first use of that method.
   */
  public NoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // REPLACE inserter. The binds below must match the 31-column list in createQuery position by
    // position; adding a column means changing the column list, the VALUES placeholders and the
    // bind calls together, in both inserters and the updater.
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new Note left at id 0 is stored with
        // a NULL _id, which for an integer primary key makes SQLite pick the next rowid; a
        // non-zero id is stored as given, and with REPLACE an existing row with that _id is
        // overwritten.
        return "INSERT OR REPLACE INTO `notes` (`_id`,`guid`,`version`,`topped`,`updated`,`recycled_time`,`state`,`description`,`note_folder`,`note_folder_guid`,`attr_count`,`sort`,`created_console`,`thumb_type`,`thumb_filename`,`uid`,`deleted`,`para`,`created`,`globalId`,`attachment_id`,`attachment_md5`,`account`,`alarm_time`,`note_skin`,`recycled_time_pre`,`alarm_time_pre`,`note_skin_pre`,`timestamp`,`extra`,`sysVersion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter once per entity; positions 1 to 31 follow the column order written
      // in createQuery, not the order of fields in Note.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Note entity) {
        // Position 1 feeds nullif in the SQL, so an id of 0 never reaches the column as 0.
        statement.bindLong(1, entity.id);
        // guid is bound without a null check, and the Android binding rejects a null string with
        // an IllegalArgumentException, so guid must be set on every note before it is written.
        statement.bindString(2, entity.guid);
        statement.bindLong(3, entity.version);
        // Each Date field is turned into a Long by DateConverters; a null result binds SQL NULL
        // rather than 0, so a date that was never set stays NULL in the column.
        final Long _tmp = DateConverters.dateToTimestamp(entity.topped);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        // Same null-or-long pattern for updated; the list queries sort on this column, where NULL
        // values sort before any number in SQLite's ascending order and after them in descending
        // order.
        final Long _tmp_1 = DateConverters.dateToTimestamp(entity.updated);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        // recycled_time decides which list a note shows in: the queries below test it against 0
        // for the normal lists and above 0 for the recently deleted lists, and a NULL here matches
        // neither test.
        final Long _tmp_2 = DateConverters.dateToTimestamp(entity.recycledTime);
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_2);
        }
        // state is a primitive int, so it is always bound as a number and can never be NULL.
        statement.bindLong(7, entity.state);
        // Nullable text fields are bound as NULL when the Java field is null, because bindString
        // would reject null.
        if (entity.description == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.description);
        }
        if (entity.noteFolder == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.noteFolder);
        }
        // noteFolderGuid is bound without a null check, so like guid it must be non-null before
        // insert.
        statement.bindString(10, entity.noteFolderGuid);
        // The remaining primitive counters and flags are bound directly as numbers; deleted, for
        // example, is the flag the queries compare against 0 and 1.
        statement.bindLong(11, entity.attrCount);
        statement.bindLong(12, entity.sort);
        statement.bindLong(13, entity.createdConsole);
        statement.bindLong(14, entity.thumbType);
        if (entity.thumbFilename == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.thumbFilename);
        }
        statement.bindLong(16, entity.uid);
        statement.bindLong(17, entity.deleted);
        statement.bindLong(18, entity.para);
        // created is stored the same way as the other dates; the create-time list queries order on
        // it.
        final Long _tmp_3 = DateConverters.dateToTimestamp(entity.created);
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_3);
        }
        // globalId may be NULL; several queries split rows on whether it is NULL, so binding NULL
        // here versus an empty string changes which of them return the note.
        if (entity.globalId == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.globalId);
        }
        if (entity.attachmentId == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.attachmentId);
        }
        if (entity.attachmentMd5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.attachmentMd5);
        }
        if (entity.account == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.account);
        }
        // alarm_time goes through DateConverters here but is compared against raw longs in
        // findNextAlarmNote and getAllRemindNoteCount, so both sides must use the same unit.
        final Long _tmp_4 = DateConverters.dateToTimestamp(entity.alarmTime);
        if (_tmp_4 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_4);
        }
        if (entity.noteSkin == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.noteSkin);
        }
        final Long _tmp_5 = DateConverters.dateToTimestamp(entity.recycledTimePre);
        if (_tmp_5 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_5);
        }
        final Long _tmp_6 = DateConverters.dateToTimestamp(entity.alarmTimePre);
        if (_tmp_6 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_6);
        }
        if (entity.noteSkinPre == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.noteSkinPre);
        }
        final Long _tmp_7 = DateConverters.dateToTimestamp(entity.timeStamp);
        if (_tmp_7 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_7);
        }
        // extra is turned into text by NoteExtraConverters; when the converter returns null the
        // column gets NULL.
        final String _tmp_8 = __noteExtraConverters.noteExtraToString(entity.extra);
        if (_tmp_8 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_8);
        }
        // sysVersion is a long field bound last; the readers fetch it back with getLong.
        statement.bindLong(31, entity.sysVersion);
      }
    };
    // ABORT inserter. Its column list and binds are identical to the REPLACE inserter; only the
    // conflict clause differs, so any change to one bind method must be copied into this one and
    // into the updater.
    this.__insertionAdapterOfNote_1 = new EntityInsertionAdapter<Note>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT stops at the first constraint violation; the single-note insert then throws,
        // skipping setTransactionSuccessful, and its transaction rolls back.
        return "INSERT OR ABORT INTO `notes` (`_id`,`guid`,`version`,`topped`,`updated`,`recycled_time`,`state`,`description`,`note_folder`,`note_folder_guid`,`attr_count`,`sort`,`created_console`,`thumb_type`,`thumb_filename`,`uid`,`deleted`,`para`,`created`,`globalId`,`attachment_id`,`attachment_md5`,`account`,`alarm_time`,`note_skin`,`recycled_time_pre`,`alarm_time_pre`,`note_skin_pre`,`timestamp`,`extra`,`sysVersion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 31 bindings as the REPLACE inserter, in the same order.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Note entity) {
        // An id of 0 again passes through nullif, so inserting a fresh note with the default id
        // lets SQLite choose the key that insert returns.
        statement.bindLong(1, entity.id);
        // As in the other inserter, a null guid throws at bind time, before the statement runs.
        statement.bindString(2, entity.guid);
        statement.bindLong(3, entity.version);
        final Long _tmp = DateConverters.dateToTimestamp(entity.topped);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Long _tmp_1 = DateConverters.dateToTimestamp(entity.updated);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        final Long _tmp_2 = DateConverters.dateToTimestamp(entity.recycledTime);
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_2);
        }
        statement.bindLong(7, entity.state);
        if (entity.description == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.description);
        }
        if (entity.noteFolder == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.noteFolder);
        }
        // noteFolderGuid again has no null check, so a note must have a folder guid to be inserted
        // this way.
        statement.bindString(10, entity.noteFolderGuid);
        statement.bindLong(11, entity.attrCount);
        statement.bindLong(12, entity.sort);
        statement.bindLong(13, entity.createdConsole);
        statement.bindLong(14, entity.thumbType);
        if (entity.thumbFilename == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.thumbFilename);
        }
        statement.bindLong(16, entity.uid);
        statement.bindLong(17, entity.deleted);
        statement.bindLong(18, entity.para);
        final Long _tmp_3 = DateConverters.dateToTimestamp(entity.created);
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_3);
        }
        if (entity.globalId == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.globalId);
        }
        if (entity.attachmentId == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.attachmentId);
        }
        if (entity.attachmentMd5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.attachmentMd5);
        }
        if (entity.account == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.account);
        }
        final Long _tmp_4 = DateConverters.dateToTimestamp(entity.alarmTime);
        if (_tmp_4 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_4);
        }
        if (entity.noteSkin == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.noteSkin);
        }
        final Long _tmp_5 = DateConverters.dateToTimestamp(entity.recycledTimePre);
        if (_tmp_5 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_5);
        }
        final Long _tmp_6 = DateConverters.dateToTimestamp(entity.alarmTimePre);
        if (_tmp_6 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_6);
        }
        if (entity.noteSkinPre == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.noteSkinPre);
        }
        final Long _tmp_7 = DateConverters.dateToTimestamp(entity.timeStamp);
        if (_tmp_7 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_7);
        }
        // extra uses the same shared converter as the other bind methods, so both inserts store it
        // in the same text form.
        final String _tmp_8 = __noteExtraConverters.noteExtraToString(entity.extra);
        if (_tmp_8 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_8);
        }
        // Last value for the 31 placeholders; the ABORT inserter binds no WHERE argument.
        statement.bindLong(31, entity.sysVersion);
      }
    };
    // Updater used by updateNote and updateNotes; it matches rows by _id only, so guid or any
    // other field can be changed through it.
    this.__updateAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten, _id included, but _id is set to the same value used in WHERE,
        // so the key stays the same; a Note whose id matches no row updates nothing and adds 0 to
        // the count.
        return "UPDATE OR ABORT `notes` SET `_id` = ?,`guid` = ?,`version` = ?,`topped` = ?,`updated` = ?,`recycled_time` = ?,`state` = ?,`description` = ?,`note_folder` = ?,`note_folder_guid` = ?,`attr_count` = ?,`sort` = ?,`created_console` = ?,`thumb_type` = ?,`thumb_filename` = ?,`uid` = ?,`deleted` = ?,`para` = ?,`created` = ?,`globalId` = ?,`attachment_id` = ?,`attachment_md5` = ?,`account` = ?,`alarm_time` = ?,`note_skin` = ?,`recycled_time_pre` = ?,`alarm_time_pre` = ?,`note_skin_pre` = ?,`timestamp` = ?,`extra` = ?,`sysVersion` = ? WHERE `_id` = ?";
      }

      // Positions 1 to 31 repeat the inserters' order; position 32 is extra to them and fills the
      // WHERE clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Note entity) {
        // Here the id is bound as is, with no nullif, so an id of 0 only matches a row whose _id
        // is 0.
        statement.bindLong(1, entity.id);
        // guid must be non-null here too, or bindString throws before the update runs.
        statement.bindString(2, entity.guid);
        statement.bindLong(3, entity.version);
        final Long _tmp = DateConverters.dateToTimestamp(entity.topped);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Long _tmp_1 = DateConverters.dateToTimestamp(entity.updated);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        final Long _tmp_2 = DateConverters.dateToTimestamp(entity.recycledTime);
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_2);
        }
        // The whole row is written from the Note as it stands, so fields the caller did not load
        // or set overwrite the stored values.
        statement.bindLong(7, entity.state);
        if (entity.description == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.description);
        }
        if (entity.noteFolder == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.noteFolder);
        }
        statement.bindString(10, entity.noteFolderGuid);
        statement.bindLong(11, entity.attrCount);
        statement.bindLong(12, entity.sort);
        statement.bindLong(13, entity.createdConsole);
        statement.bindLong(14, entity.thumbType);
        if (entity.thumbFilename == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.thumbFilename);
        }
        statement.bindLong(16, entity.uid);
        statement.bindLong(17, entity.deleted);
        statement.bindLong(18, entity.para);
        final Long _tmp_3 = DateConverters.dateToTimestamp(entity.created);
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_3);
        }
        if (entity.globalId == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.globalId);
        }
        if (entity.attachmentId == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.attachmentId);
        }
        if (entity.attachmentMd5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.attachmentMd5);
        }
        if (entity.account == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.account);
        }
        final Long _tmp_4 = DateConverters.dateToTimestamp(entity.alarmTime);
        if (_tmp_4 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_4);
        }
        if (entity.noteSkin == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.noteSkin);
        }
        final Long _tmp_5 = DateConverters.dateToTimestamp(entity.recycledTimePre);
        if (_tmp_5 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_5);
        }
        final Long _tmp_6 = DateConverters.dateToTimestamp(entity.alarmTimePre);
        if (_tmp_6 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_6);
        }
        if (entity.noteSkinPre == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.noteSkinPre);
        }
        final Long _tmp_7 = DateConverters.dateToTimestamp(entity.timeStamp);
        if (_tmp_7 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_7);
        }
        // The extra string is rebuilt from the current Note, replacing whatever text the column
        // held.
        final String _tmp_8 = __noteExtraConverters.noteExtraToString(entity.extra);
        if (_tmp_8 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_8);
        }
        statement.bindLong(31, entity.sysVersion);
        // Argument 32 fills the WHERE _id = ? placeholder; it must stay last because placeholders
        // are numbered in the order they appear in the SQL.
        statement.bindLong(32, entity.id);
      }
    };
    // The seven prepared statements are the inner classes at the end of this class; each holds one
    // fixed SQL string.
    this.__preparedStmtOfDeleteNoteByGuid = new DeleteByGuidStatement(__db);
    this.__preparedStmtOfDeleteAll = new DeleteAllStatement(__db);
    this.__preparedStmtOfUpdateNoteRecycleTimeAndState = new UpdateRecycledTimeStatement(__db);
    this.__preparedStmtOfDeleteNoteByGlobalGuid = new DeleteByGlobalIdStatement(__db);
    this.__preparedStmtOfClearAllNoteSyncState = new ClearGlobalIdStatement(__db);
    this.__preparedStmtOfDeleteNotesGlobalIdNotNull = new DeleteSyncedStatement(__db);
    this.__preparedStmtOfUpdateNotesStateAndGlobalId = new UpdateStateStatement(__db);
  }

  /**
   * Returns no classes: the converters used here are either created directly (NoteExtraConverters)
   * or called statically (DateConverters), so none has to be supplied through the database
   * builder.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts one note with ABORT semantics and returns its row id; a constraint clash throws and
   * nothing is written.
   */
  @Override
  public long insert(final Note entity) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid SQLite assigned or kept, which for an id of 0 is the
      // newly chosen key.
      final long _result = __insertionAdapterOfNote_1.insertAndReturnId(entity);
      // Success is marked only after the insert returns; without this call endTransaction would
      // roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction in finally, committing only if it was marked successful above.
      __db.endTransaction();
    }
  }

  /**
   * Inserts all notes in one transaction with REPLACE semantics and returns one row id per note,
   * in list order; an empty list returns an empty array.
   */
  @Override
  public long[] insert(final List<Note> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction around the whole list means that if any insert throws, none of the rows
      // are kept.
      final long[] _result = __insertionAdapterOfNote.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each note by _id in one transaction and returns the total number of rows changed.
   * Example: three notes of which two have a matching _id gives 2.
   */
  @Override
  public int updateNotes(final List<Note> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per note and sums the counts.
      final int _total = __updateAdapterOfNote.handleMultiple(notes);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates a single note by _id and returns 1 when a row matched, 0 when none did.
   */
  @Override
  public int updateNote(final Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the note and runs the update once; the count comes from executeUpdateDelete.
      final int _total = __updateAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row of notes, with no filter on deleted or recycled_time, into a list of full Note
   * objects.
   */
  @Override
  public List<Note> getAll() {
    // Columns are named one by one instead of * so thumb_filename can be cut with substr(…, 0,
    // 40000); SQLite counts characters from 1, so a start of 0 returns at most 39,999 characters.
    // The alias keeps the result column named thumb_filename for the lookup below.
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes";
    // Pooled query object with zero argument slots; it must be released in the finally block so
    // the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT on the calling thread; with maybeCopy false the cursor is read directly and
    // must be closed after the loop.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a name is missing from the result, so renaming a column in the SELECT without changing
      // these lookups fails at runtime.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        // _id is read with getInt, while sysVersion further down is read with getLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        // Nullable dates: a NULL column becomes a null Long before conversion, instead of
        // getLong's value for NULL, so a missing date is not read as a real timestamp.
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        // extra is read as text, or null when the column is NULL, and handed to the shared
        // converter to rebuild the Java object.
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        // note_folder_guid is read without a null test; a NULL value becomes a null field.
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        // thumb_filename here is the substr-limited alias, so a very long stored value arrives
        // shortened.
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        // sysVersion is read with getLong and no null test.
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, even if a converter throws
      // in the middle of the loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes rows with the given guid and returns how many were removed, 0 when none match.
   */
  @Override
  public int deleteNoteByGuid(final String guid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement; if another call is already using it, a
    // separate statement is compiled for this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteByGuid.acquire();
    int _argIndex = 1;
    // The guid is bound before the transaction starts; bindString rejects null, so a null guid
    // throws here.
    _stmt.bindString(_argIndex, guid);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows the DELETE removed.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement goes back to the cache in the outer finally, so it is returned even when the
      // delete throws.
      __preparedStmtOfDeleteNoteByGuid.release(_stmt);
    }
  }

  /**
   * Runs the inherited deleteNotesByGuids inside one transaction so every statement it runs
   * commits together or not at all; its return value is passed through unchanged.
   */
  @Override
  public int deleteNotesByGuids(final Set<String> guids) {
    __db.beginTransaction();
    try {
      final int _result = NoteDao_Impl.super.deleteNotesByGuids(guids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets note_skin and note_skin_pre to NULL on every note whose current note_skin is one of the
   * given ids. Rows are matched on note_skin alone, so note_skin_pre is cleared on those rows
   * whatever it held.
   */
  @Override
  public void clearSkin(final List<String> skinIdList) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the number of placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE notes set note_skin=null, note_skin_pre=null where note_skin in (");
    final int _inputSize = skinIdList.size();
    // appendPlaceholders writes one ? per id, comma-separated: for ["a", "b", "c"] the SQL ends in
    // "in (?,?,?)". An empty list gives "in ()", which SQLite treats as an empty set, so no row
    // changes.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // compileStatement gives a statement used only by this call rather than a shared cached one,
    // since the text changes with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in iteration order starting at position 1, matching the placeholder order; a
    // null id would be rejected by bindString.
    for (String _item : skinIdList) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Only execution sits inside the transaction; building and binding happen before it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row of notes and returns the number deleted.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // A DELETE with no WHERE clause; the return value is the count of rows that existed.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Sets recycled_time and state on the rows with the given guid and returns how many changed.
   * Argument order follows the SQL in UpdateRecycledTimeStatement: time first, then state, then
   * guid.
   */
  @Override
  public int updateNoteRecycleTimeAndState(final String guid, final long curTime,
      final int noteState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNoteRecycleTimeAndState.acquire();
    int _argIndex = 1;
    // curTime is stored as a raw long, bypassing DateConverters. Passing 0 makes the note match
    // the recycled_time = 0 filters of the main and folder lists; a positive value makes it match
    // the recycled_time > 0 filters of the recently deleted lists.
    _stmt.bindLong(_argIndex, curTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, noteState);
    _argIndex = 3;
    // The guid goes last because its placeholder is last in the SQL; a null guid throws in
    // bindString.
    _stmt.bindString(_argIndex, guid);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateNoteRecycleTimeAndState.release(_stmt);
    }
  }

  /**
   * Runs a caller-built query and returns the int in column 0 of the first row, or 0 when there
   * are no rows. Only the cursor is closed here; the query object stays with the caller.
   */
  @Override
  public int executeSqlReturnInt(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      // moveToFirst returns false for an empty result, so an empty result reads as 0, the same
      // value as a real count of zero.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Runs a caller-built query and turns each row into a Note through the tolerant converter at the
   * end of this class, so the query may select any subset of note columns; fields with no column
   * keep Note's default values.
   */
  @Override
  public List<Note> executeSqlReturnList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        // The converter looks the column indices up again for every row; it reads the same cursor
        // at its current position.
        _item = __entityCursorConverter_comNearmeNoteDbEntitiesNote(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the guid of every note whose globalId is set, in the order SQLite yields them; a NULL
   * guid would appear as a null element.
   */
  @Override
  public List<String> findNoteWhereGlobalIdNotNull() {
    final String _sql = "select guid from notes where globalId is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, so its position is fixed rather than looked up.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the rows whose globalId equals the argument; the deleted count is discarded. A null
   * globalId throws in bindString before any transaction starts.
   */
  @Override
  public void deleteNoteByGlobalGuid(final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteByGlobalGuid.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, globalId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteNoteByGlobalGuid.release(_stmt);
    }
  }

  /**
   * The SQL has no WHERE clause, so every row changes: globalId becomes NULL, state becomes 0 and
   * account becomes the given value. Afterwards findNoteWhereGlobalIdNotNull returns an empty list
   * and findOtherUserNotesCount returns 0.
   */
  @Override
  public void clearAllNoteSyncState(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNoteSyncState.acquire();
    int _argIndex = 1;
    // The account is bound into every row; bindString rejects null, so a null account throws here.
    _stmt.bindString(_argIndex, account);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllNoteSyncState.release(_stmt);
    }
  }

  /**
   * Deletes every note that has a globalId, leaving only rows whose globalId is NULL; the count is
   * discarded.
   */
  @Override
  public void deleteNotesGlobalIdNotNull() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotesGlobalIdNotNull.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteNotesGlobalIdNotNull.release(_stmt);
    }
  }

  /**
   * Sets state on the rows whose globalId equals the argument and discards the count.
   */
  @Override
  public void updateNotesStateAndGlobalId(final int state, final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotesStateAndGlobalId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    // A null globalId is bound as NULL; "globalId = NULL" is never true in SQL, so that call
    // changes no row.
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateNotesStateAndGlobalId.release(_stmt);
    }
  }

  /**
   * Counts rows with deleted = 0, whether recycled or not. count(*) always yields a single row.
   */
  @Override
  public int findOldNoteCount() {
    final String _sql = "SELECT count(*) FROM notes WHERE deleted=0 ORDER BY updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // The count sits in column 0 of the single result row.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every note whose note_folder_guid equals the argument; neither deleted nor
   * recycled_time is filtered, so removed and recycled notes in that folder are included.
   */
  @Override
  public List<Note> findByFolderGuid(final String folderGuid) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where note_folder_guid = ?";
    // One argument slot for the folder guid; the slot count passed to acquire must match the ?
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderGuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name lookups as getAll, since the SELECT lists the same columns under the same names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // Rows come back in SQLite's own order because the SQL has no ORDER BY.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        // extra is rebuilt by the shared converter; a NULL column is passed to it as null.
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      // An unknown folder guid simply yields an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every row in notes, including deleted and recycled ones.
   */
  @Override
  public int getAllCount() {
    final String _sql = "select count(*) from notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of notes with recycled_time > 0 and deleted != 1, latest recycled_time first,
   * ties broken by latest updated; it reruns whenever notes or notes_attributes change.
   */
  @Override
  public LiveData<List<NoteItem>> findRecentDeleteNotes() {
    // The LEFT JOIN attaches a note's notes_attributes rows of type 2, and GROUP BY notes.guid
    // folds them into one row per note; group_concat joins their filenames with commas. A note
    // with files "a.jpg" and "b.jpg" gets "a.jpg,b.jpg"; a note with none still appears, with
    // filename NULL.
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2)  WHERE notes.recycled_time > 0 AND notes.deleted != 1 GROUP BY notes.guid  ORDER BY notes.recycled_time DESC, notes.updated DESC";
    // The query object is created once and reused on every rerun of the LiveData, so it cannot be
    // released after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table names tell the invalidation tracker when to rerun, and true makes each run happen
    // inside a transaction. A table added to the join must also be added here, or changes to it
    // will not refresh observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        // The read runs inside a transaction so the join sees both tables in one consistent state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Indices are fixed positions in the SELECT list, not name lookups: moving or
            // inserting a column in the SQL shifts every later field. Position 2 is the shortened
            // thumb_filename, 12 is description and 13 the joined filenames.
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              // thumb_type, the first selected column, is read as the item's type.
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              // Time columns are read with getLong straight from the cursor, without going through
              // DateConverters.
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              // extra is read without an isNull check; getString yields null for a NULL column,
              // and that null goes to the converter.
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              // description fills the item's content and the joined attribute filenames fill its
              // options.
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            // The transaction only reads, so marking it successful just lets endTransaction commit
            // instead of rolling back; nothing is written either way.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the pooled query when this callable is garbage collected, that is once the
      // LiveData holding it is no longer referenced; releasing earlier would break later reruns.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable list of one folder's notes with recycled_time = 0 and deleted != 1, higher topped
   * values first and then latest updated. Example: topped values 5, 0 and 3 come out as 5, 3, 0,
   * with equal topped values ordered by updated.
   */
  @Override
  public LiveData<List<NoteItem>> findFolderListNotes(final String folderGuid) {
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2)  WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid = ? GROUP BY notes.guid  ORDER BY notes.topped DESC, notes.updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The folder guid is bound once here; every rerun reuses that binding, so a different folder
    // needs a new LiveData.
    _statement.bindString(_argIndex, folderGuid);
    // Same refresh tables as the recently deleted list, since the join reads the same two tables.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        // Each rerun reads inside its own transaction, as in the other list queries.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              // The shared converter rebuilds extra for each item just as for full Note rows.
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            // Marking success only lets the read-only transaction end normally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Same deferred release as the other LiveData queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the first note matching both guid and globalId, or null. Since "=" never matches NULL,
   * a note whose globalId is NULL cannot be found here.
   */
  @Override
  public Note findbyGuidAndGlobalId(final String guid, final String globalId) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid=? and globalId=?";
    // Two argument slots, bound in SQL order: guid, then globalId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, guid);
    _argIndex = 2;
    _statement.bindString(_argIndex, globalId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Note _result;
      // moveToFirst false means no match and null is returned; when several rows match, only the
      // first one the cursor yields is used.
      if (_cursor.moveToFirst()) {
        _result = new Note();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _result.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _result.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _result.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _result.noteFolder = null;
        } else {
          _result.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _result.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _result.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _result.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _result.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _result.globalId = null;
        } else {
          _result.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _result.attachmentId = null;
        } else {
          _result.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _result.attachmentMd5 = null;
        } else {
          _result.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _result.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _result.noteSkin = null;
        } else {
          _result.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _result.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _result.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _result.noteSkinPre = null;
        } else {
          _result.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _result.thumbFilename = null;
        } else {
          _result.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        // The null result is the only way this method reports "not found"; it does not throw.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the guids of notes whose recycled_time is positive and at most the cutoff. Example:
   * cutoff 1000 selects rows with 500 and 1000, not rows with 0 or 1001.
   */
  @Override
  public List<String> findExpiredNotesGuid(final long recycleTime) {
    // The recycled_time > 0 test keeps notes that were never recycled out of the result whatever
    // the cutoff.
    final String _sql = "select guid from notes where recycled_time > 0 and recycled_time <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is a raw long compared directly with the stored column value.
    _statement.bindLong(_argIndex, recycleTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes whose deleted column equals the given value, latest updated first.
   */
  @Override
  public List<Note> findNotesByDeletedOrderbyUpdated(final String deleted) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where deleted = ? order by updated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The flag is bound as text, so callers pass it as a string such as "0" or "1".
    _statement.bindString(_argIndex, deleted);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // Order comes from the SQL's ORDER BY updated DESC, so the list keeps that order.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list holding at most one note: the one with the earliest alarm_time at or after
   * currentTime among notes with deleted = 0 and recycled_time = 0. Example: alarms 900, 1200 and
   * 1500 with currentTime 1000 give the 1200 note; an empty list means none qualify.
   */
  @Override
  public List<Note> findNextAlarmNote(final long currentTime) {
    // LIMIT 1 after ORDER BY alarm_time ASC is what picks the earliest qualifying alarm.
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where deleted = 0 and alarm_time >= ? and recycled_time=0  order by alarm_time asc limit 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // currentTime is compared as a raw long against alarm_time, so it must use the same unit as
    // the stored alarm times.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // Although a list is built, the LIMIT keeps it to zero or one element.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every note with deleted = 0 and recycled_time = 0, latest updated first; there is no
   * condition on alarm_time, so notes without an alarm are included.
   */
  @Override
  public List<Note> findAlarmNoteInfos() {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=0 AND recycled_time=0 ORDER BY updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // Each returned Note is fully populated, so callers can check alarmTime themselves.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes with deleted = 1 and no globalId, in no set order.
   */
  @Override
  public List<Note> findInvalidNotes() {
    // These are exactly the rows that findAllDirtyNotesOrderbyUpdate leaves out through its NOT
    // (...) test.
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=1 AND globalId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes matching the WHERE clause, latest updated first. Cases: globalId NULL and
   * deleted 0 is included; globalId NULL and deleted 1 is excluded; globalId set and deleted 1 is
   * included; globalId set, deleted 0 and state 3 is excluded; globalId set, deleted 0 and any
   * other state is included.
   */
  @Override
  public List<Note> findAllDirtyNotesOrderbyUpdate() {
    // The first group admits any row that lacks a globalId, is deleted, or has a state other than
    // 3; the NOT group then drops rows that both lack a globalId and are deleted.
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where (state != 3 or globalId is null or deleted=1) and not (globalId is null and deleted=1) order by updated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No WHERE clause: returns every note, deleted and recycled ones included, latest updated first.
   */
  @Override
  public List<Note> findAlarmNoteInfosWithoutDeleted() {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes ORDER BY updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      // Unlike getAll, the rows here are ordered by updated descending.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every note with deleted = 0, recycled or not, latest updated first.
   */
  @Override
  public List<Note> findNotesByUnMarkDelete() {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=0 ORDER BY updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts notes with alarm_time > 0 and deleted = 0; recycled notes are counted, and a NULL
   * alarm_time fails the > 0 test.
   */
  @Override
  public int getAllRemindNoteCount() {
    final String _sql = "select count(*) from notes where alarm_time > 0 and deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first note with the given guid, or null when none matches; recycled and deleted
   * notes are not filtered out.
   */
  @Override
  public Note findByGuid(final String guid) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, guid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Note _result;
      // Only the first row is read even if several share the guid.
      if (_cursor.moveToFirst()) {
        _result = new Note();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _result.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _result.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _result.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _result.noteFolder = null;
        } else {
          _result.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _result.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _result.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _result.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _result.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _result.globalId = null;
        } else {
          _result.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _result.attachmentId = null;
        } else {
          _result.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _result.attachmentMd5 = null;
        } else {
          _result.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _result.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _result.noteSkin = null;
        } else {
          _result.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _result.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _result.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _result.noteSkinPre = null;
        } else {
          _result.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _result.thumbFilename = null;
        } else {
          _result.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the inherited findByFolderGuids inside one transaction so all the reads it makes see the
   * same data; the result is passed through.
   */
  @Override
  public List<Note> findByFolderGuids(final List<String> folderGuids) {
    __db.beginTransaction();
    try {
      final List<Note> _result = NoteDao_Impl.super.findByFolderGuids(folderGuids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the inherited findByGuids; its result is returned unchanged.
   */
  @Override
  public List<Note> findByGuids(final Set<String> guids) {
    __db.beginTransaction();
    try {
      final List<Note> _result = NoteDao_Impl.super.findByGuids(guids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the inherited findNotDeleteNoteByGuids; its result is returned
   * unchanged.
   */
  @Override
  public List<Note> findNotDeleteNoteByGuids(final Set<String> guids) {
    __db.beginTransaction();
    try {
      final List<Note> _result = NoteDao_Impl.super.findNotDeleteNoteByGuids(guids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the given Runnable through the inherited runInTransaction inside a transaction; if it
   * throws, setTransactionSuccessful is skipped and endTransaction rolls back every write it made.
   */
  @Override
  public void runInTransaction(final Runnable runnable) {
    __db.beginTransaction();
    try {
      NoteDao_Impl.super.runInTransaction(runnable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first note whose globalId equals the argument, or null; the SQL is the same as in
   * findNoteByGlobalGuid, so the two methods return the same row.
   */
  @Override
  public Note findbyGlobalId(final String globalId) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where globalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, globalId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Note _result;
      if (_cursor.moveToFirst()) {
        _result = new Note();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _result.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _result.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _result.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _result.noteFolder = null;
        } else {
          _result.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _result.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _result.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _result.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _result.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _result.globalId = null;
        } else {
          _result.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _result.attachmentId = null;
        } else {
          _result.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _result.attachmentMd5 = null;
        } else {
          _result.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _result.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _result.noteSkin = null;
        } else {
          _result.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _result.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _result.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _result.noteSkinPre = null;
        } else {
          _result.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _result.thumbFilename = null;
        } else {
          _result.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted notes per skin. Example: three notes with skin "s1" and one with "s2" give
   * two entries, ("s1", 3) and ("s2", 1); notes with a NULL skin are left out by the WHERE clause.
   */
  @Override
  public List<SkinCountEntity> getAllSkinCount() {
    // COUNT(notes.note_skin) counts non-NULL values per group, which here equals the group's row
    // count because NULL skins are already filtered out.
    final String _sql = "SELECT note_skin, COUNT(notes.note_skin) as count from notes WHERE note_skin is not null and deleted = 0 GROUP BY note_skin ;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SkinCountEntity> _result = new ArrayList<SkinCountEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SkinCountEntity _item;
        _item = new SkinCountEntity();
        // Column 0 is the skin and column 1 the count, in SELECT order.
        _item.skin = _cursor.getString(0);
        _item.count = _cursor.getInt(1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes with recycled_time = 0 outside the given folder, higher topped values first and
   * then latest updated; deleted is not filtered.
   */
  @Override
  public List<Note> findRecycledNotesDesc(final String folderGuid) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where recycled_time = 0 and note_folder_guid != ? order by topped desc, updated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows whose note_folder_guid is NULL fail the != test and are left out as well.
    _statement.bindString(_argIndex, folderGuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Transaction wrapper around the inherited setUnchanageNoteModified; the count it returns is
   * passed through.
   */
  @Override
  public int setUnchanageNoteModified(final Set<String> guids) {
    __db.beginTransaction();
    try {
      final int _result = NoteDao_Impl.super.setUnchanageNoteModified(guids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the inherited setNotesToped, so every row it changes is committed
   * together.
   */
  @Override
  public int setNotesToped(final Set<String> guids, final long topped) {
    __db.beginTransaction();
    try {
      final int _result = NoteDao_Impl.super.setNotesToped(guids, topped);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the inherited setNotesDeletedMark; if it throws, none of its
   * changes are kept.
   */
  @Override
  public int setNotesDeletedMark(final Set<String> guids) {
    __db.beginTransaction();
    try {
      final int _result = NoteDao_Impl.super.setNotesDeletedMark(guids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the inherited setNotesFolerAndFolderGuid; its count is passed
   * through.
   */
  @Override
  public int setNotesFolerAndFolderGuid(final Set<String> guids, final String folderName,
      final String folderGuid) {
    __db.beginTransaction();
    try {
      final int _result = NoteDao_Impl.super.setNotesFolerAndFolderGuid(guids, folderName, folderGuid);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts notes in the given folder with recycled_time = 0; deleted rows are counted too.
   */
  @Override
  public int findEncrptedNoteCount(final String folderGuid) {
    final String _sql = "SELECT count(*) FROM notes WHERE note_folder_guid=? AND recycled_time=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderGuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes in folderGuid whose note_folder differs from folderName or whose
   * note_folder_guid differs from folderInfoGuid. Example: folderGuid "f", folderName "Work",
   * folderInfoGuid "f" gives the notes in "f" not named "Work"; if folderInfoGuid is not "f",
   * every note in "f" is returned.
   */
  @Override
  public List<Note> findNotesByFolderInfo(final String folderGuid, final String folderName,
      final String folderInfoGuid) {
    // A NULL note_folder makes "note_folder != ?" NULL, so such a row is kept only when the folder
    // guid test is true.
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where note_folder_guid = ? and (note_folder != ? or note_folder_guid != ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderGuid);
    _argIndex = 2;
    _statement.bindString(_argIndex, folderName);
    _argIndex = 3;
    // The three arguments are bound in SQL order: folder guid, folder name, then the guid compared
    // inside the parentheses.
    _statement.bindString(_argIndex, folderInfoGuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _item.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _item.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _item.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _item.noteFolder = null;
        } else {
          _item.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _item.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _item.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _item.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _item.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _item.globalId = null;
        } else {
          _item.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _item.attachmentId = null;
        } else {
          _item.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _item.attachmentMd5 = null;
        } else {
          _item.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _item.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _item.noteSkin = null;
        } else {
          _item.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _item.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _item.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _item.noteSkinPre = null;
        } else {
          _item.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _item.thumbFilename = null;
        } else {
          _item.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts notes that have a globalId and whose account is NULL or differs from the argument.
   * Example: account "u1" counts rows with account NULL or "u2" but not "u1"; rows without a
   * globalId are never counted.
   */
  @Override
  public int findOtherUserNotesCount(final String account) {
    // The explicit "account is null" test is needed because "account != ?" is NULL, not true, when
    // account is NULL.
    final String _sql = "select count(*) from notes where globalId is not null and (account is null or account!=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, account);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable search over words joined to notes: rows whose words.content matches the keyword
   * pattern, on notes with deleted != 1 and recycled_time = 0 outside encryptFolderId, latest
   * words.updated first.
   */
  @Override
  public LiveData<List<SearchItem>> findSearchItemMainList(final String keyword,
      final String encryptFolderId) {
    // The keyword is used as a LIKE pattern with '/' as the escape character, so the caller
    // supplies the wildcards and escapes literal % and _. Example: to find "50%" pass "%50/%%".
    // The INNER JOIN drops words rows with no matching note.
    final String _sql = "SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', words.updated, notes.thumb_type, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.topped, notes.state  FROM words INNER JOIN notes ON words.note_guid = notes.guid  WHERE (words.content LIKE ? escape '/' AND notes.deleted != 1 AND notes.recycled_time = 0 AND note_folder_guid != ?)  ORDER BY words.updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both arguments are bound once and reused on every rerun of this LiveData.
    _statement.bindString(_argIndex, keyword);
    _argIndex = 2;
    _statement.bindString(_argIndex, encryptFolderId);
    // Reruns when words or notes change, the two tables the query reads.
    return __db.getInvalidationTracker().createLiveData(new String[] {"words",
        "notes"}, true, new Callable<List<SearchItem>>() {
      @Override
      @Nullable
      public List<SearchItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Fixed positions in the SELECT list: note guid, shortened content, words.updated,
            // thumb type, shortened thumb filename, topped, state.
            final int _cursorIndexOfMNoteGuid = 0;
            final int _cursorIndexOfMContent = 1;
            final int _cursorIndexOfMUpdate = 2;
            final int _cursorIndexOfMThumbType = 3;
            final int _cursorIndexOfMThumbFilename = 4;
            final int _cursorIndexOfMTopped = 5;
            final int _cursorIndexOfMState = 6;
            final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SearchItem _item;
              _item = new SearchItem();
              // Each search result carries its own content from words, not the note's description.
              _item.mNoteGuid = _cursor.getString(_cursorIndexOfMNoteGuid);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mUpdate = _cursor.getLong(_cursorIndexOfMUpdate);
              _item.mThumbType = _cursor.getInt(_cursorIndexOfMThumbType);
              _item.mThumbFilename = _cursor.getString(_cursorIndexOfMThumbFilename);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _result.add(_item);
            }
            // A read-only transaction; marking success lets it end without rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Deferred release of the pooled query, as in the other LiveData methods.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable search limited to one folder: notes in folderGuid with deleted != 1 and
   * recycled_time = 0 whose words.content matches the pattern, latest words.updated first.
   */
  @Override
  public LiveData<List<SearchItem>> findSearchItemFolderList(final String keyword, final String folderGuid) {
    // Same LIKE pattern rules as the main search: the caller provides wildcards and escapes with
    // '/'.
    final String _sql = "SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', words.updated, notes.thumb_type, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.topped, notes.state  FROM words INNER JOIN notes ON words.note_guid = notes.guid  WHERE (words.content LIKE ? escape '/' AND notes.deleted != 1 AND notes.note_folder_guid = ? AND notes.recycled_time = 0)  ORDER BY words.updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, keyword);
    _argIndex = 2;
    // Here the folder guid is an equality filter, where the main search uses it as an exclusion.
    _statement.bindString(_argIndex, folderGuid);
    return __db.getInvalidationTracker().createLiveData(new String[] {"words",
        "notes"}, true, new Callable<List<SearchItem>>() {
      @Override
      @Nullable
      public List<SearchItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // The column positions match the main search, so both searches fill SearchItem the
            // same way.
            final int _cursorIndexOfMNoteGuid = 0;
            final int _cursorIndexOfMContent = 1;
            final int _cursorIndexOfMUpdate = 2;
            final int _cursorIndexOfMThumbType = 3;
            final int _cursorIndexOfMThumbFilename = 4;
            final int _cursorIndexOfMTopped = 5;
            final int _cursorIndexOfMState = 6;
            final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SearchItem _item;
              _item = new SearchItem();
              _item.mNoteGuid = _cursor.getString(_cursorIndexOfMNoteGuid);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mUpdate = _cursor.getLong(_cursorIndexOfMUpdate);
              _item.mThumbType = _cursor.getInt(_cursorIndexOfMThumbType);
              _item.mThumbFilename = _cursor.getString(_cursorIndexOfMThumbFilename);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _result.add(_item);
            }
            // Success is marked so the read transaction ends normally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Released only when the callable is collected, since reruns reuse the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable search over recycled notes: rows with recycled_time > 0 and deleted != 1 outside
   * encryptFolderId whose words.content matches the pattern.
   */
  @Override
  public LiveData<List<SearchItem>> findSearchItemRecentDelete(final String queryString,
      final String encryptFolderId) {
    // Same escape rules as the other searches; only the recycled_time test differs from the main
    // search.
    final String _sql = "SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', words.updated, notes.thumb_type, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.topped, notes.state  FROM words INNER JOIN notes ON words.note_guid = notes.guid  WHERE (words.content LIKE ? escape '/' AND notes.deleted != 1 AND notes.recycled_time > 0 AND note_folder_guid != ?)  ORDER BY words.updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // queryString is a LIKE pattern, bound first as in the other searches.
    _statement.bindString(_argIndex, queryString);
    _argIndex = 2;
    _statement.bindString(_argIndex, encryptFolderId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"words",
        "notes"}, true, new Callable<List<SearchItem>>() {
      @Override
      @Nullable
      public List<SearchItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Same fixed positions as the other two searches.
            final int _cursorIndexOfMNoteGuid = 0;
            final int _cursorIndexOfMContent = 1;
            final int _cursorIndexOfMUpdate = 2;
            final int _cursorIndexOfMThumbType = 3;
            final int _cursorIndexOfMThumbFilename = 4;
            final int _cursorIndexOfMTopped = 5;
            final int _cursorIndexOfMState = 6;
            final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SearchItem _item;
              _item = new SearchItem();
              _item.mNoteGuid = _cursor.getString(_cursorIndexOfMNoteGuid);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mUpdate = _cursor.getLong(_cursorIndexOfMUpdate);
              _item.mThumbType = _cursor.getInt(_cursorIndexOfMThumbType);
              _item.mThumbFilename = _cursor.getString(_cursorIndexOfMThumbFilename);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _result.add(_item);
            }
            // Read-only transaction ended normally once the list is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Same deferred release of the pooled query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts notes with topped > 0 and recycled_time = 0; deleted rows are counted and a NULL topped
   * is not.
   */
  @Override
  public int findToppedNoteCount() {
    final String _sql = "SELECT count(*) FROM notes WHERE notes.topped > 0 AND notes.recycled_time = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same SQL as findbyGlobalId: first note with the given globalId, or null.
   */
  @Override
  public Note findNoteByGlobalGuid(final String globalId) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where globalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, globalId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Note _result;
      // With several matches only the first row is used.
      if (_cursor.moveToFirst()) {
        _result = new Note();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _result.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _result.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _result.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _result.noteFolder = null;
        } else {
          _result.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _result.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _result.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _result.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _result.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _result.globalId = null;
        } else {
          _result.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _result.attachmentId = null;
        } else {
          _result.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _result.attachmentMd5 = null;
        } else {
          _result.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _result.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _result.noteSkin = null;
        } else {
          _result.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _result.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _result.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _result.noteSkinPre = null;
        } else {
          _result.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _result.thumbFilename = null;
        } else {
          _result.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the note with the given guid only if it has recycled_time = 0, deleted != 1 and a
   * folder other than excludedFolderGuid; otherwise null.
   */
  @Override
  public Note findMainNoteByGuid(final String guid, final String excludedFolderGuid) {
    final String _sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid = ? AND recycled_time = 0 AND deleted != 1 AND note_folder_guid != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, guid);
    _argIndex = 2;
    // The excluded folder is the second argument, matching the last placeholder in the SQL.
    _statement.bindString(_argIndex, excludedFolderGuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTopped = CursorUtil.getColumnIndexOrThrow(_cursor, "topped");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder");
      final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_folder_guid");
      final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attr_count");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndexOrThrow(_cursor, "created_console");
      final int _cursorIndexOfThumbType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_type");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_md5");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin");
      final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled_time_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndexOrThrow(_cursor, "note_skin_pre");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_filename");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final Note _result;
      if (_cursor.moveToFirst()) {
        _result = new Note();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final Long _tmp = _cursor.isNull(_cursorIndexOfTopped) ? null : _cursor.getLong(_cursorIndexOfTopped);
        _result.topped = DateConverters.timestampToDate(_tmp);
        final Long _tmp_1 = _cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated);
        _result.updated = DateConverters.timestampToDate(_tmp_1);
        final Long _tmp_2 = _cursor.isNull(_cursorIndexOfRecycledTime) ? null : _cursor.getLong(_cursorIndexOfRecycledTime);
        _result.recycledTime = DateConverters.timestampToDate(_tmp_2);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.extra = __noteExtraConverters.stringToNoteExtra(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfNoteFolder)) {
          _result.noteFolder = null;
        } else {
          _result.noteFolder = _cursor.getString(_cursorIndexOfNoteFolder);
        }
        _result.noteFolderGuid = _cursor.getString(_cursorIndexOfNoteFolderGuid);
        _result.attrCount = _cursor.getInt(_cursorIndexOfAttrCount);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.createdConsole = _cursor.getInt(_cursorIndexOfCreatedConsole);
        _result.thumbType = _cursor.getInt(_cursorIndexOfThumbType);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.para = _cursor.getInt(_cursorIndexOfPara);
        final Long _tmp_4 = _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated);
        _result.created = DateConverters.timestampToDate(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _result.globalId = null;
        } else {
          _result.globalId = _cursor.getString(_cursorIndexOfGlobalId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _result.attachmentId = null;
        } else {
          _result.attachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        if (_cursor.isNull(_cursorIndexOfAttachmentMd5)) {
          _result.attachmentMd5 = null;
        } else {
          _result.attachmentMd5 = _cursor.getString(_cursorIndexOfAttachmentMd5);
        }
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        final Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTime) ? null : _cursor.getLong(_cursorIndexOfAlarmTime);
        _result.alarmTime = DateConverters.timestampToDate(_tmp_5);
        if (_cursor.isNull(_cursorIndexOfNoteSkin)) {
          _result.noteSkin = null;
        } else {
          _result.noteSkin = _cursor.getString(_cursorIndexOfNoteSkin);
        }
        final Long _tmp_6 = _cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : _cursor.getLong(_cursorIndexOfRecycledTimePre);
        _result.recycledTimePre = DateConverters.timestampToDate(_tmp_6);
        final Long _tmp_7 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : _cursor.getLong(_cursorIndexOfAlarmTimePre);
        _result.alarmTimePre = DateConverters.timestampToDate(_tmp_7);
        if (_cursor.isNull(_cursorIndexOfNoteSkinPre)) {
          _result.noteSkinPre = null;
        } else {
          _result.noteSkinPre = _cursor.getString(_cursorIndexOfNoteSkinPre);
        }
        final Long _tmp_8 = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.timeStamp = DateConverters.timestampToDate(_tmp_8);
        if (_cursor.isNull(_cursorIndexOfThumbFilename)) {
          _result.thumbFilename = null;
        } else {
          _result.thumbFilename = _cursor.getString(_cursorIndexOfThumbFilename);
        }
        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
      } else {
        // Null covers both "no such guid" and "guid exists but is recycled, deleted or in the
        // excluded folder".
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable main list: notes outside the given folder with recycled_time = 0 and deleted != 1,
   * higher topped values first and then latest updated, with attachment filenames joined as in the
   * other list queries.
   */
  @Override
  public LiveData<List<NoteItem>> doFindMainListNotes(final String folderGuid) {
    // The folder guid here is excluded, the opposite of findFolderListNotes, which keeps only that
    // folder.
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid != ? GROUP BY notes.guid ORDER BY notes.topped DESC, notes.updated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderGuid);
    // Refreshes on changes to notes or notes_attributes, like the other list queries.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Same 14 fixed positions as the other NoteItem queries; all of these SELECT lists
            // must stay in the same order.
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              // Shared converter rebuilds extra from the raw string.
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The LiveData keeps this callable alive; the query is released only after both are
      // unreachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as doFindMainListNotes except that ties after topped are broken by created instead of
   * updated.
   */
  @Override
  public LiveData<List<NoteItem>> doFindMainListNotesOrderByCreateTime(final String folderGuid) {
    // Only the ORDER BY differs from the main list query; filters and columns are identical.
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid != ? GROUP BY notes.guid ORDER BY notes.topped DESC, notes.created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderGuid);
    // Observers are told to rerun on the same two tables.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as findRecentDeleteNotes except that ties after recycled_time are broken by created
   * instead of updated.
   */
  @Override
  public LiveData<List<NoteItem>> findRecentDeleteNotesOrderByCreateTime() {
    // Filters match the recently deleted list: recycled_time > 0 and deleted != 1.
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2)  WHERE notes.recycled_time > 0 AND notes.deleted != 1 GROUP BY notes.guid  ORDER BY notes.recycled_time DESC, notes.created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns when notes or notes_attributes change.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as findFolderListNotes except that ties after topped are broken by created instead of
   * updated.
   */
  @Override
  public LiveData<List<NoteItem>> findFolderListNotesOrderByCreateTime(final String groupGuid) {
    final String _sql = "SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename'  FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2)  WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid = ? GROUP BY notes.guid  ORDER BY notes.topped DESC, notes.created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The group guid is bound once and kept for every rerun.
    _statement.bindString(_argIndex, groupGuid);
    // Refreshes on the same two tables as the other list queries.
    return __db.getInvalidationTracker().createLiveData(new String[] {"notes", "notes_attributes"}, true, new Callable<List<NoteItem>>() {
      @Override
      @Nullable
      public List<NoteItem> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMType = 0;
            final int _cursorIndexOfMGuid = 1;
            final int _cursorIndexOfMThumbContent = 2;
            final int _cursorIndexOfMFolder = 3;
            final int _cursorIndexOfMUpdateTime = 4;
            final int _cursorIndexOfMCreateTime = 5;
            final int _cursorIndexOfMTopped = 6;
            final int _cursorIndexOfMAlarmTime = 7;
            final int _cursorIndexOfMState = 8;
            final int _cursorIndexOfMNoteSkin = 9;
            final int _cursorIndexOfMFolderGuid = 10;
            final int _cursorIndexOfMNoteExtra = 11;
            final int _cursorIndexOfMContent = 12;
            final int _cursorIndexOfMOptions = 13;
            final List<NoteItem> _result = new ArrayList<NoteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NoteItem _item;
              _item = new NoteItem();
              _item.mType = _cursor.getInt(_cursorIndexOfMType);
              _item.mGuid = _cursor.getString(_cursorIndexOfMGuid);
              _item.mThumbContent = _cursor.getString(_cursorIndexOfMThumbContent);
              _item.mFolder = _cursor.getString(_cursorIndexOfMFolder);
              _item.mUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
              _item.mCreateTime = _cursor.getLong(_cursorIndexOfMCreateTime);
              _item.mTopped = _cursor.getLong(_cursorIndexOfMTopped);
              _item.mAlarmTime = _cursor.getLong(_cursorIndexOfMAlarmTime);
              _item.mState = _cursor.getInt(_cursorIndexOfMState);
              _item.mNoteSkin = _cursor.getString(_cursorIndexOfMNoteSkin);
              _item.mFolderGuid = _cursor.getString(_cursorIndexOfMFolderGuid);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfMNoteExtra);
              _item.mNoteExtra = __noteExtraConverters.stringToNoteExtra(_tmp);
              _item.mContent = _cursor.getString(_cursorIndexOfMContent);
              _item.mOptions = _cursor.getString(_cursorIndexOfMOptions);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds a Note from the cursor's current row by column name, tolerating missing columns.
   * getColumnIndex returns -1 for a name not in the result, and each field is assigned only when
   * its index is not -1. Example: for "SELECT guid, state FROM notes" only guid and state are set;
   * every other field keeps Note's default.
   */
  private Note __entityCursorConverter_comNearmeNoteDbEntitiesNote(@NonNull final Cursor cursor) {
    // Lookups happen on every call, once per row, because the cursor's columns are not known in
    // advance for a caller-built query.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "_id");
    final int _cursorIndexOfGuid = CursorUtil.getColumnIndex(cursor, "guid");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(cursor, "version");
    final int _cursorIndexOfTopped = CursorUtil.getColumnIndex(cursor, "topped");
    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndex(cursor, "updated");
    final int _cursorIndexOfRecycledTime = CursorUtil.getColumnIndex(cursor, "recycled_time");
    final int _cursorIndexOfState = CursorUtil.getColumnIndex(cursor, "state");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfNoteFolder = CursorUtil.getColumnIndex(cursor, "note_folder");
    final int _cursorIndexOfNoteFolderGuid = CursorUtil.getColumnIndex(cursor, "note_folder_guid");
    final int _cursorIndexOfAttrCount = CursorUtil.getColumnIndex(cursor, "attr_count");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndex(cursor, "sort");
    final int _cursorIndexOfCreatedConsole = CursorUtil.getColumnIndex(cursor, "created_console");
    final int _cursorIndexOfThumbType = CursorUtil.getColumnIndex(cursor, "thumb_type");
    final int _cursorIndexOfThumbFilename = CursorUtil.getColumnIndex(cursor, "thumb_filename");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndex(cursor, "uid");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(cursor, "deleted");
    final int _cursorIndexOfPara = CursorUtil.getColumnIndex(cursor, "para");
    final int _cursorIndexOfCreated = CursorUtil.getColumnIndex(cursor, "created");
    final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndex(cursor, "globalId");
    final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndex(cursor, "attachment_id");
    final int _cursorIndexOfAttachmentMd5 = CursorUtil.getColumnIndex(cursor, "attachment_md5");
    final int _cursorIndexOfAccount = CursorUtil.getColumnIndex(cursor, "account");
    final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndex(cursor, "alarm_time");
    final int _cursorIndexOfNoteSkin = CursorUtil.getColumnIndex(cursor, "note_skin");
    final int _cursorIndexOfRecycledTimePre = CursorUtil.getColumnIndex(cursor, "recycled_time_pre");
    final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndex(cursor, "alarm_time_pre");
    final int _cursorIndexOfNoteSkinPre = CursorUtil.getColumnIndex(cursor, "note_skin_pre");
    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndex(cursor, "timestamp");
    final int _cursorIndexOfExtra = CursorUtil.getColumnIndex(cursor, "extra");
    final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndex(cursor, "sysVersion");
    final Note _entity;
    _entity = new Note();
    // The -1 guard is what lets partial projections work; reading index -1 would throw.
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    if (_cursorIndexOfGuid != -1) {
      _entity.guid = cursor.getString(_cursorIndexOfGuid);
    }
    if (_cursorIndexOfVersion != -1) {
      _entity.version = cursor.getInt(_cursorIndexOfVersion);
    }
    // Dates are converted only when their column is present; a NULL value is passed on as a null
    // Long.
    if (_cursorIndexOfTopped != -1) {
      final Long _tmp = cursor.isNull(_cursorIndexOfTopped) ? null : cursor.getLong(_cursorIndexOfTopped);
      _entity.topped = DateConverters.timestampToDate(_tmp);
    }
    if (_cursorIndexOfUpdated != -1) {
      final Long _tmp_1 = cursor.isNull(_cursorIndexOfUpdated) ? null : cursor.getLong(_cursorIndexOfUpdated);
      _entity.updated = DateConverters.timestampToDate(_tmp_1);
    }
    if (_cursorIndexOfRecycledTime != -1) {
      final Long _tmp_2 = cursor.isNull(_cursorIndexOfRecycledTime) ? null : cursor.getLong(_cursorIndexOfRecycledTime);
      _entity.recycledTime = DateConverters.timestampToDate(_tmp_2);
    }
    if (_cursorIndexOfState != -1) {
      _entity.state = cursor.getInt(_cursorIndexOfState);
    }
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    if (_cursorIndexOfNoteFolder != -1) {
      if (cursor.isNull(_cursorIndexOfNoteFolder)) {
        _entity.noteFolder = null;
      } else {
        _entity.noteFolder = cursor.getString(_cursorIndexOfNoteFolder);
      }
    }
    if (_cursorIndexOfNoteFolderGuid != -1) {
      _entity.noteFolderGuid = cursor.getString(_cursorIndexOfNoteFolderGuid);
    }
    if (_cursorIndexOfAttrCount != -1) {
      _entity.attrCount = cursor.getInt(_cursorIndexOfAttrCount);
    }
    if (_cursorIndexOfSort != -1) {
      _entity.sort = cursor.getInt(_cursorIndexOfSort);
    }
    if (_cursorIndexOfCreatedConsole != -1) {
      _entity.createdConsole = cursor.getInt(_cursorIndexOfCreatedConsole);
    }
    if (_cursorIndexOfThumbType != -1) {
      _entity.thumbType = cursor.getInt(_cursorIndexOfThumbType);
    }
    // thumb_filename here is the full stored value unless the caller's query shortens it, unlike
    // the fixed queries that apply substr.
    if (_cursorIndexOfThumbFilename != -1) {
      if (cursor.isNull(_cursorIndexOfThumbFilename)) {
        _entity.thumbFilename = null;
      } else {
        _entity.thumbFilename = cursor.getString(_cursorIndexOfThumbFilename);
      }
    }
    if (_cursorIndexOfUid != -1) {
      _entity.uid = cursor.getInt(_cursorIndexOfUid);
    }
    if (_cursorIndexOfDeleted != -1) {
      _entity.deleted = cursor.getInt(_cursorIndexOfDeleted);
    }
    if (_cursorIndexOfPara != -1) {
      _entity.para = cursor.getInt(_cursorIndexOfPara);
    }
    if (_cursorIndexOfCreated != -1) {
      final Long _tmp_3 = cursor.isNull(_cursorIndexOfCreated) ? null : cursor.getLong(_cursorIndexOfCreated);
      _entity.created = DateConverters.timestampToDate(_tmp_3);
    }
    if (_cursorIndexOfGlobalId != -1) {
      if (cursor.isNull(_cursorIndexOfGlobalId)) {
        _entity.globalId = null;
      } else {
        _entity.globalId = cursor.getString(_cursorIndexOfGlobalId);
      }
    }
    if (_cursorIndexOfAttachmentId != -1) {
      if (cursor.isNull(_cursorIndexOfAttachmentId)) {
        _entity.attachmentId = null;
      } else {
        _entity.attachmentId = cursor.getString(_cursorIndexOfAttachmentId);
      }
    }
    if (_cursorIndexOfAttachmentMd5 != -1) {
      if (cursor.isNull(_cursorIndexOfAttachmentMd5)) {
        _entity.attachmentMd5 = null;
      } else {
        _entity.attachmentMd5 = cursor.getString(_cursorIndexOfAttachmentMd5);
      }
    }
    if (_cursorIndexOfAccount != -1) {
      if (cursor.isNull(_cursorIndexOfAccount)) {
        _entity.account = null;
      } else {
        _entity.account = cursor.getString(_cursorIndexOfAccount);
      }
    }
    if (_cursorIndexOfAlarmTime != -1) {
      final Long _tmp_4 = cursor.isNull(_cursorIndexOfAlarmTime) ? null : cursor.getLong(_cursorIndexOfAlarmTime);
      _entity.alarmTime = DateConverters.timestampToDate(_tmp_4);
    }
    if (_cursorIndexOfNoteSkin != -1) {
      if (cursor.isNull(_cursorIndexOfNoteSkin)) {
        _entity.noteSkin = null;
      } else {
        _entity.noteSkin = cursor.getString(_cursorIndexOfNoteSkin);
      }
    }
    if (_cursorIndexOfRecycledTimePre != -1) {
      final Long _tmp_5 = cursor.isNull(_cursorIndexOfRecycledTimePre) ? null : cursor.getLong(_cursorIndexOfRecycledTimePre);
      _entity.recycledTimePre = DateConverters.timestampToDate(_tmp_5);
    }
    if (_cursorIndexOfAlarmTimePre != -1) {
      final Long _tmp_6 = cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : cursor.getLong(_cursorIndexOfAlarmTimePre);
      _entity.alarmTimePre = DateConverters.timestampToDate(_tmp_6);
    }
    if (_cursorIndexOfNoteSkinPre != -1) {
      if (cursor.isNull(_cursorIndexOfNoteSkinPre)) {
        _entity.noteSkinPre = null;
      } else {
        _entity.noteSkinPre = cursor.getString(_cursorIndexOfNoteSkinPre);
      }
    }
    if (_cursorIndexOfTimeStamp != -1) {
      final Long _tmp_7 = cursor.isNull(_cursorIndexOfTimeStamp) ? null : cursor.getLong(_cursorIndexOfTimeStamp);
      _entity.timeStamp = DateConverters.timestampToDate(_tmp_7);
    }
    // extra is converted only when the column is present; otherwise the field keeps its default
    // and the converter is not called.
    if (_cursorIndexOfExtra != -1) {
      final String _tmp_8;
      if (cursor.isNull(_cursorIndexOfExtra)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getString(_cursorIndexOfExtra);
      }
      _entity.extra = __noteExtraConverters.stringToNoteExtra(_tmp_8);
    }
    // sysVersion, read with getLong when its column is present, is the last field filled.
    if (_cursorIndexOfSysVersion != -1) {
      _entity.sysVersion = cursor.getLong(_cursorIndexOfSysVersion);
    }
    return _entity;
  }

  /**
   * Statement for deleteNoteByGuid; its single placeholder takes the guid.
   */
  private class DeleteByGuidStatement extends SharedSQLiteStatement {
    DeleteByGuidStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // Deletes every row with the guid, so a guid stored on more than one row removes all of
      // them.
      final String query = "DELETE FROM notes WHERE guid = ?";
      return query;
    }
  }

  /**
   * Statement for deleteAll; it takes no arguments.
   */
  private class DeleteAllStatement extends SharedSQLiteStatement {
    DeleteAllStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // No WHERE clause, so the whole table is emptied.
      final String query = "DELETE FROM notes";
      return query;
    }
  }

  /**
   * Statement for updateNoteRecycleTimeAndState; placeholders in order are recycled_time, state
   * and guid.
   */
  private class UpdateRecycledTimeStatement extends SharedSQLiteStatement {
    UpdateRecycledTimeStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // Only these two columns change; every other column of the matched rows keeps its value.
      final String query = "UPDATE notes SET recycled_time = ? , state = ? WHERE guid = ?";
      return query;
    }
  }

  /**
   * Statement for deleteNoteByGlobalGuid; its one placeholder takes the globalId.
   */
  private class DeleteByGlobalIdStatement extends SharedSQLiteStatement {
    DeleteByGlobalIdStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // A NULL argument would match nothing, since "=" is never true against NULL.
      final String query = "DELETE FROM notes WHERE globalId = ?";
      return query;
    }
  }

  /**
   * Statement for clearAllNoteSyncState; its one placeholder takes the account.
   */
  private class ClearGlobalIdStatement extends SharedSQLiteStatement {
    ClearGlobalIdStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // Has no WHERE clause, so globalId, state and account are overwritten on every row.
      final String query = "update notes set globalId = null , state = 0, account = ?";
      return query;
    }
  }

  /**
   * Statement for deleteNotesGlobalIdNotNull; it takes no arguments.
   */
  private class DeleteSyncedStatement extends SharedSQLiteStatement {
    DeleteSyncedStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // "globalId not null" is SQLite's postfix NOT NULL test, equivalent to "globalId IS NOT
      // NULL".
      final String query = "delete from notes where globalId not null";
      return query;
    }
  }

  /**
   * Statement for updateNotesStateAndGlobalId; placeholders in order are the new state and the
   * globalId.
   */
  private class UpdateStateStatement extends SharedSQLiteStatement {
    UpdateStateStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // The "is not null" test keeps rows without a globalId out even before the equality is
      // checked; a NULL argument matches no row.
      final String query = "UPDATE notes set state = ? where globalId is not null and globalId = ?";
      return query;
    }
  }
}
