/*
 * Defines the concrete database that builds, checks, clears and serves the app's fourteen SQLite
 * tables through the Room library. createOpenHelper wires a RoomOpenHelper delegate whose
 * callbacks create or drop the tables, turn on foreign keys when a connection opens, and compare
 * every table against a hard-coded description after creation or migration.
 * createInvalidationTracker lists the same fourteen tables so observers hear about writes, and
 * clearAllTables empties them inside one transaction. DAO objects are built lazily, one per type,
 * and cached in volatile fields guarded by a lock on this database instance. The DDL in
 * createAllTables, the TableInfo descriptions in onValidateSchema and the table lists in the
 * tracker and clearAllTables must all change together, or opening the database fails validation.
 */
package com.nearme.note.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.nearme.note.db.daos.AlarmNoteDao;
import com.nearme.note.db.daos.AlarmNoteDao_Impl;
import com.nearme.note.db.daos.CollectPrivacyDao;
import com.nearme.note.db.daos.CollectPrivacyDao_Impl;
import com.nearme.note.db.daos.CommonDao;
import com.nearme.note.db.daos.CommonDao_Impl;
import com.nearme.note.db.daos.FolderDao;
import com.nearme.note.db.daos.FolderDao_Impl;
import com.nearme.note.db.daos.NoteAttributeDao;
import com.nearme.note.db.daos.NoteAttributeDao_Impl;
import com.nearme.note.db.daos.NoteDao;
import com.nearme.note.db.daos.NoteDao_Impl;
import com.nearme.note.db.daos.WordDao;
import com.nearme.note.db.daos.WordDao_Impl;
import com.nearme.note.model.PaintNoteDao;
import com.nearme.note.model.PaintNoteDao_Impl;
import com.nearme.note.model.RichNoteDao;
import com.nearme.note.model.RichNoteDao_Impl;
import com.nearme.note.model.ToDoDao;
import com.nearme.note.model.ToDoDao_Impl;
import com.oplus.note.repo.paragraph.bean.ParaStyleDao;
import com.oplus.note.repo.paragraph.bean.ParagraphStyleDaoImpl;
import com.oplus.note.repo.skin.bean.SkinDao;
import com.oplus.note.repo.skin.bean.SkinDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FileLogHelper;
import unnamed.SqlExecutor;

/**
 * Concrete database class whose schema, validation and DAO wiring are all spelled out here rather
 * than read at runtime. Each DAO field starts null and is filled on the first call to its getter,
 * so no DAO is built until some caller asks for it. Every getter locks on this object, so the
 * first creation of any two DAOs happens one after the other, while later calls take the unlocked
 * fast path.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached NoteDao, null until noteDao() first runs; volatile so a thread reading it without the
     * lock sees either null or a fully constructed instance.
     */
    private volatile NoteDao _noteDao;

    /**
     * Cached NoteAttributeDao, filled once by noteAttributeDao() and reused for the life of this
     * database object.
     */
    private volatile NoteAttributeDao _noteAttributeDao;

    /**
     * Backing field for foldersDao(); the getter name is plural while this field is singular, so
     * search by type when tracing uses.
     */
    private volatile FolderDao _folderDao;

    /**
     * Cached AlarmNoteDao, created on demand by alarmNoteDao() under the shared lock.
     */
    private volatile AlarmNoteDao _alarmNoteDao;

    /**
     * Backing field for wordsDao(); like the other caches it stays null until that getter is first
     * called.
     */
    private volatile WordDao _wordDao;

    /**
     * Cached CommonDao, built lazily by commonDao(); volatile is what lets the check before the
     * lock be trusted.
     */
    private volatile CommonDao _commonDao;

    private volatile ToDoDao _toDoDao;

    /**
     * Cached SkinDao; unlike most caches here it holds a SkinDaoImpl, and
     * getRequiredTypeConverters lists no converters for its interface.
     */
    private volatile SkinDao _skinDao;

    /**
     * Cached ParaStyleDao, filled with a ParagraphStyleDaoImpl by paraStyleDao(); it also maps to
     * an empty converter list.
     */
    private volatile ParaStyleDao _paraStyleDao;

    /**
     * Cached RichNoteDao, created on the first call to richNoteDao().
     */
    private volatile RichNoteDao _richNoteDao;

    /**
     * Cached CollectPrivacyDao, set once by collectPrivacyDao() and returned unchanged afterwards.
     */
    private volatile CollectPrivacyDao _collectPrivacyDao;

    /**
     * Cached PaintNoteDao, the last of the twelve lazily built DAOs, filled by paintNoteDao().
     */
    private volatile PaintNoteDao _paintNoteDao;

    /**
     * Builds the SupportSQLiteOpenHelper that owns the physical database file. It wraps an
     * anonymous RoomOpenHelper.Delegate in a RoomOpenHelper callback, puts that callback in a
     * configuration with the context and file name from the given DatabaseConfiguration, and asks
     * the configured factory for the helper. Nothing is opened here; the delegate's methods run
     * later, when the helper first opens or upgrades the file.
     */
    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The delegate is built with schema version 47, which RoomOpenHelper uses to decide
        // between create, upgrade and plain open. The two hash strings passed after the delegate
        // are the identity hash and the legacy hash that RoomOpenHelper checks against the
        // room_master_table row on open; the first must stay equal to the string written in
        // createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(47) {
            // Runs on a new, empty file and after a destructive migration. It issues every CREATE
            // TABLE and CREATE INDEX statement of the schema, then records the identity hash, so
            // afterwards onValidateSchema should find every table matching its expected
            // description.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // First batch: the notes table, the folders table with a unique index on guid, and
                // notes_attributes. Every statement carries IF NOT EXISTS, so re-running on a file
                // that already holds these tables leaves them and their rows alone. Column types,
                // NOT NULL flags and defaults here must match onValidateSchema exactly; for
                // example note_folder_guid is declared with a quoted text default, and the
                // validator expects that same quoted text.
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `notes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `topped` INTEGER DEFAULT 0, `updated` INTEGER DEFAULT 0, `recycled_time` INTEGER DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `description` TEXT, `note_folder` TEXT, `note_folder_guid` TEXT NOT NULL DEFAULT '00000000_0000_0000_0000_000000000000', `attr_count` INTEGER NOT NULL DEFAULT 0, `sort` INTEGER NOT NULL DEFAULT 0, `created_console` INTEGER NOT NULL DEFAULT 0, `thumb_type` INTEGER NOT NULL DEFAULT 0, `thumb_filename` TEXT, `uid` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `para` INTEGER NOT NULL DEFAULT 0, `created` INTEGER DEFAULT 0, `globalId` TEXT, `attachment_id` TEXT, `attachment_md5` TEXT, `account` TEXT, `alarm_time` INTEGER DEFAULT 0, `note_skin` TEXT, `recycled_time_pre` INTEGER DEFAULT 0, `alarm_time_pre` INTEGER DEFAULT 0, `note_skin_pre` TEXT, `timestamp` INTEGER, `extra` TEXT, `sysVersion` INTEGER NOT NULL DEFAULT 0)", "CREATE TABLE IF NOT EXISTS `folders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `guid` TEXT, `state` INTEGER NOT NULL, `created_time` INTEGER, `modify_device` TEXT, `data1` TEXT, `data2` TEXT, `encrypted` INTEGER NOT NULL DEFAULT 0, `encrypted_pre` INTEGER NOT NULL DEFAULT 0, `modify_time` INTEGER, `extra` TEXT, `sysVersion` INTEGER NOT NULL DEFAULT 0, `encryptSysVersion` INTEGER NOT NULL DEFAULT 0)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_folders_guid` ON `folders` (`guid`)", "CREATE TABLE IF NOT EXISTS `notes_attributes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `updated` INTEGER DEFAULT 0, `para` TEXT, `state` INTEGER NOT NULL DEFAULT 1, `attachment_md5` TEXT, `attachment_sync_url` TEXT, `sync_data1` TEXT, `width` INTEGER NOT NULL DEFAULT 0, `height` INTEGER NOT NULL DEFAULT 0)");
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `words` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `content` TEXT, `updated` INTEGER, `state` INTEGER NOT NULL)", "CREATE TABLE IF NOT EXISTS `alarm_note` (`guid` TEXT NOT NULL, `alarm_time` INTEGER DEFAULT 0, PRIMARY KEY(`guid`))", "CREATE TABLE IF NOT EXISTS `todo` (`local_id` TEXT NOT NULL, `parent_id` TEXT, `global_id` TEXT, `content` TEXT, `alarm_time` INTEGER, `alarm_next_time` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `finish_time` INTEGER, `status` INTEGER, `is_delete` INTEGER, `timestamp` INTEGER, `extra` TEXT, `is_local` INTEGER, `is_reminded` INTEGER, `force_reminder_pre` INTEGER, `repeat_rule_pre` TEXT, `alarm_time_pre` INTEGER, `from_package` TEXT, `sysVersion` INTEGER NOT NULL DEFAULT 0, `color_index` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`local_id`))", "CREATE TABLE IF NOT EXISTS `note_skin` (`aid` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `name` TEXT NOT NULL, `preview` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `url` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `detail` TEXT, `condition` TEXT NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, PRIMARY KEY(`id`, `condition`))");
                // Third batch: note_paragraph_style with the same (id, condition) composite key as
                // note_skin, the 49-column rich_notes table and its index on local_id, and
                // attachments. Each attachments row must name an existing rich_notes local_id once
                // foreign keys are enforced; deleting or re-keying a rich note cascades to its
                // attachments.
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `note_paragraph_style` (`aid` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `name` TEXT NOT NULL, `preview` TEXT NOT NULL, `url` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `structVersion` TEXT NOT NULL, `section` TEXT NOT NULL, `detail` TEXT, `condition` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `thumbnailBlack` TEXT NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, PRIMARY KEY(`id`, `condition`))", "CREATE TABLE IF NOT EXISTS `rich_notes` (`local_id` TEXT NOT NULL, `global_id` TEXT, `text` TEXT NOT NULL, `raw_text` TEXT NOT NULL, `html_text` TEXT NOT NULL, `folder_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `recycle_time` INTEGER NOT NULL, `alarm_time` INTEGER NOT NULL, `state` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `skin_id` TEXT NOT NULL, `title` TEXT, `raw_title` TEXT, `recycle_time_pre` INTEGER, `alarm_time_pre` INTEGER, `skin_id_pre` TEXT, `extra` TEXT, `version` INTEGER NOT NULL, `is_local` INTEGER NOT NULL, `is_preset` INTEGER NOT NULL, `from_package` TEXT, `web_notes` TEXT, `sysVersion` INTEGER, `encrypted` INTEGER NOT NULL DEFAULT 0, `encrypted_pre` INTEGER NOT NULL DEFAULT 0, `encryptSysVersion` INTEGER, `attachment_extra` TEXT, `summary_title` TEXT, `summary_content` TEXT, `summary_phone_name` TEXT, `summary_phone_number` TEXT, `summary_attachment` TEXT, `summary_attachment_size` INTEGER NOT NULL, `summary_speech_flag` INTEGER NOT NULL, `summary_speech_type` INTEGER NOT NULL DEFAULT 0, `summary_show_icon` INTEGER NOT NULL, `summary_note_type_flag` INTEGER NOT NULL, `is_cover_paint_not_char_count` INTEGER NOT NULL, `is_summary_edit` INTEGER NOT NULL, `is_paint_pic` INTEGER NOT NULL, `summary_version` INTEGER NOT NULL, `all_attachment_file_name` TEXT, `attachment_lrc` TEXT, `sys_protocol_version` INTEGER NOT NULL, `file_download_time` INTEGER NOT NULL, PRIMARY KEY(`local_id`))", "CREATE INDEX IF NOT EXISTS `index_rich_notes_local_id` ON `rich_notes` (`local_id`)", "CREATE TABLE IF NOT EXISTS `attachments` (`attachment_id` TEXT NOT NULL, `rich_note_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `md5` TEXT, `url` TEXT, `checkPayload` TEXT, `file_name` TEXT, `cloud_metadata` TEXT, `extra` TEXT, `width` INTEGER, `height` INTEGER, `associate_attachment_id` TEXT, PRIMARY KEY(`attachment_id`), FOREIGN KEY(`rich_note_id`) REFERENCES `rich_notes`(`local_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Fourth batch: the index on attachments.rich_note_id, speech_log_info with the
                // same cascading link to rich_notes, its index on rich_note_id, and
                // collect_privacy with an autoincrement integer key.
                SqlExecutor.executeAll(_db, "CREATE INDEX IF NOT EXISTS `index_attachments_rich_note_id` ON `attachments` (`rich_note_id`)", "CREATE TABLE IF NOT EXISTS `speech_log_info` (`summary_id` TEXT NOT NULL, `rich_note_id` TEXT NOT NULL, `speech_log_id` TEXT NOT NULL, `contact_cover` TEXT, `contact_number` TEXT, `contact_name` TEXT, `entity` TEXT, `voice_id` TEXT, `voice_url` TEXT, `voice_lrc_id` TEXT, `voice_lrc_url` TEXT, `flag` INTEGER NOT NULL DEFAULT 0, `speech_create_time` INTEGER NOT NULL, `speech_type` INTEGER NOT NULL DEFAULT 0, `pic_id` TEXT, `speech_mark` TEXT, `combined_card` TEXT, `extra_info` TEXT, PRIMARY KEY(`summary_id`), FOREIGN KEY(`rich_note_id`) REFERENCES `rich_notes`(`local_id`) ON UPDATE CASCADE ON DELETE CASCADE )", "CREATE INDEX IF NOT EXISTS `index_speech_log_info_rich_note_id` ON `speech_log_info` (`rich_note_id`)", "CREATE TABLE IF NOT EXISTS `collect_privacy` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `create_time` INTEGER NOT NULL, `type` TEXT)");
                // Last batch: paint_notes with an extra index on id, and paint_attachments keyed
                // by (id, paint_note_id) whose rows cascade from paint_notes on update and delete,
                // plus an index on paint_note_id.
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `paint_notes` (`id` TEXT NOT NULL, `title` TEXT, `text` TEXT, `content_id` TEXT, `folder_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `recycle_time` INTEGER NOT NULL, `recycle_time_pre` INTEGER, `state` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `version` INTEGER NOT NULL, `sysVersion` INTEGER, `encrypted` INTEGER NOT NULL DEFAULT 0, `extra` TEXT, `first_img` TEXT, `feature_list` TEXT, `sys_protocol_version` INTEGER NOT NULL, `file_download_time` INTEGER NOT NULL, PRIMARY KEY(`id`))", "CREATE INDEX IF NOT EXISTS `index_paint_notes_id` ON `paint_notes` (`id`)", "CREATE TABLE IF NOT EXISTS `paint_attachments` (`id` TEXT NOT NULL, `paint_note_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `state` INTEGER NOT NULL, `md5` TEXT, `url` TEXT, `checkPayload` TEXT, `extra` TEXT, PRIMARY KEY(`id`, `paint_note_id`), FOREIGN KEY(`paint_note_id`) REFERENCES `paint_notes`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )", "CREATE INDEX IF NOT EXISTS `index_paint_attachments_paint_note_id` ON `paint_attachments` (`paint_note_id`)");
                // Creates the bookkeeping table RoomOpenHelper reads to find the identity hash of
                // the schema stored in this file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row for the fixed id, so running create
                // again overwrites the hash rather than adding a second row. The hash must equal
                // the identity hash passed to RoomOpenHelper below, or the next open reports a
                // schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18dc6a221107cead8c5f7e6e7761ca24')");
            }

            // Called by RoomOpenHelper when an upgrade has no migration path and destructive
            // migration is allowed; RoomOpenHelper then calls createAllTables, so all data is lost
            // and rebuilt empty. After dropping, it tells every registered callback through
            // onDestructiveMigration.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops use IF EXISTS, so a file that lacks some of these tables, for instance one
                // from a much older schema, still drops cleanly instead of throwing on the first
                // missing table.
                SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `notes`", "DROP TABLE IF EXISTS `folders`", "DROP TABLE IF EXISTS `notes_attributes`", "DROP TABLE IF EXISTS `words`");
                SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `alarm_note`", "DROP TABLE IF EXISTS `todo`", "DROP TABLE IF EXISTS `note_skin`", "DROP TABLE IF EXISTS `note_paragraph_style`");
                SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `rich_notes`", "DROP TABLE IF EXISTS `attachments`", "DROP TABLE IF EXISTS `speech_log_info`", "DROP TABLE IF EXISTS `collect_privacy`");
                // The two paint tables are dropped with direct execSQL calls rather than through
                // SqlExecutor, finishing the set of fourteen tables named in
                // createInvalidationTracker.
                _db.execSQL("DROP TABLE IF EXISTS `paint_notes`");
                _db.execSQL("DROP TABLE IF EXISTS `paint_attachments`");
                // mCallbacks is the callback list from the database builder and can be null when
                // none were added, hence the check before every loop over it in this delegate.
                if (mCallbacks != null) {
                    // The loop reads the size once and walks by index, calling each callback in
                    // the order it was registered.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after the tables of a new file have been created; it only forwards the open
            // database to each registered callback's onCreate, in registration order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs every time a connection to the file is opened, after create or upgrade work has
            // finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database in mDatabase before any other step, so callbacks
                // invoked below, and later queries, work on this same handle.
                mDatabase = _db;
                // SQLite leaves foreign key enforcement off on each new connection, so it is
                // switched on here at every open. Without it the CASCADE rules on attachments,
                // speech_log_info and paint_attachments would not fire, and deleting a rich note
                // would leave its attachment rows behind.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker on this connection; it must run before
                // callbacks or DAO queries so that writes to any of the fourteen tracked tables
                // get noticed.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called before migrations run; it removes FTS synchronisation triggers that could
            // otherwise interfere with the migration. None of the tables created above is a
            // virtual FTS table, so in this schema the call finds nothing to remove unless a
            // migration has added such triggers.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing needs to run after migrations; validation happens separately in
            // onValidateSchema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                // The map's initial capacity of 31 equals the number of notes columns added below;
                // it is only a sizing hint, and adding a column means both the put call and the
                // CREATE statement must change.
                final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(31);
                // TableInfo.Column takes name, declared type, not-null flag, primary key position,
                // default value text and origin. Position 1 marks _id as the single key column; 0
                // on every other column means it is not part of the key. A column declared NOT
                // NULL in the DDL but marked false here would make the comparison fail.
                _columnsNotes.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Default values are compared as the SQL text of the DEFAULT clause, so "0" here
                // must match DEFAULT 0 in the CREATE statement; a migration that adds this column
                // without the default would fail validation.
                _columnsNotes.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("topped", new TableInfo.Column("topped", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("recycled_time", new TableInfo.Column("recycled_time", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("state", new TableInfo.Column("state", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("note_folder", new TableInfo.Column("note_folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected default includes the single quotes, as written in the DDL; a
                // migration that declares this default without quotes, or with different text,
                // makes the notes table fail validation.
                _columnsNotes.put("note_folder_guid", new TableInfo.Column("note_folder_guid", "TEXT", true, 0, "'00000000_0000_0000_0000_000000000000'", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("attr_count", new TableInfo.Column("attr_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("created_console", new TableInfo.Column("created_console", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("thumb_type", new TableInfo.Column("thumb_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("thumb_filename", new TableInfo.Column("thumb_filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("para", new TableInfo.Column("para", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("created", new TableInfo.Column("created", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("attachment_md5", new TableInfo.Column("attachment_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("note_skin", new TableInfo.Column("note_skin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("recycled_time_pre", new TableInfo.Column("recycled_time_pre", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("alarm_time_pre", new TableInfo.Column("alarm_time_pre", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("note_skin_pre", new TableInfo.Column("note_skin_pre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotes.put("sysVersion", new TableInfo.Column("sysVersion", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // notes declares no foreign keys and no indices, so both sets stay empty; an
                // existing notes table carrying an extra index would therefore not match.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
                // TableInfo.read pulls the current columns, foreign keys and indices of the named
                // table from the open database. For a table that does not exist it returns a
                // description with no columns, which then fails the comparison below.
                final TableInfo _existingNotes = TableInfo.read(_db, "notes");
                // TableInfo.equals compares name, columns, foreign keys and indices; column order
                // in the table does not matter, because columns are held in maps keyed by name.
                if (!_infoNotes.equals(_existingNotes)) {
                    // A false result makes RoomOpenHelper abort the open or migration with an
                    // IllegalStateException whose text is the message built here by
                    // FileLogHelper.concatTableInfo from the table label and the expected and
                    // found descriptions.
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("notes(com.nearme.note.db.entities.Note).\n"
                            + " Expected:\n", _infoNotes, "\n Found:\n", _existingNotes));
                }
                // folders has 14 columns. Its state column is NOT NULL with no default, unlike
                // state in notes, so inserts must always supply it.
                final HashMap<String, TableInfo.Column> _columnsFolders = new HashMap<String, TableInfo.Column>(14);
                _columnsFolders.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("modify_device", new TableInfo.Column("modify_device", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("encrypted_pre", new TableInfo.Column("encrypted_pre", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("sysVersion", new TableInfo.Column("sysVersion", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFolders.put("encryptSysVersion", new TableInfo.Column("encryptSysVersion", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFolders = new HashSet<TableInfo.ForeignKey>(0);
                // One index is expected for folders; leaving it out of the set while the DDL still
                // creates it would fail validation on every open.
                final HashSet<TableInfo.Index> _indicesFolders = new HashSet<TableInfo.Index>(1);
                // The index must be unique, on guid alone and ascending, exactly as CREATE UNIQUE
                // INDEX declares it; because it is unique, inserting a second folder with the same
                // non-null guid fails with a constraint error.
                _indicesFolders.add(new TableInfo.Index("index_folders_guid", true, Arrays.asList("guid"), Arrays.asList("ASC")));
                final TableInfo _infoFolders = new TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders);
                final TableInfo _existingFolders = TableInfo.read(_db, "folders");
                if (!_infoFolders.equals(_existingFolders)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("folders(com.oplus.note.repo.note.entity.Folder).\n"
                            + " Expected:\n", _infoFolders, "\n Found:\n", _existingFolders));
                }
                // notes_attributes mirrors its 13-column DDL with no keys to other tables and no
                // indices.
                final HashMap<String, TableInfo.Column> _columnsNotesAttributes = new HashMap<String, TableInfo.Column>(13);
                _columnsNotesAttributes.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("note_guid", new TableInfo.Column("note_guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("para", new TableInfo.Column("para", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // state in notes_attributes defaults to 1 rather than 0, matching DEFAULT 1 in the
                // CREATE statement; rows inserted without a state therefore start at 1.
                _columnsNotesAttributes.put("state", new TableInfo.Column("state", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("attachment_md5", new TableInfo.Column("attachment_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("attachment_sync_url", new TableInfo.Column("attachment_sync_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("sync_data1", new TableInfo.Column("sync_data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("width", new TableInfo.Column("width", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsNotesAttributes.put("height", new TableInfo.Column("height", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotesAttributes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotesAttributes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotesAttributes = new TableInfo("notes_attributes", _columnsNotesAttributes, _foreignKeysNotesAttributes, _indicesNotesAttributes);
                final TableInfo _existingNotesAttributes = TableInfo.read(_db, "notes_attributes");
                if (!_infoNotesAttributes.equals(_existingNotesAttributes)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("notes_attributes(com.nearme.note.db.entities.NotesAttribute).\n"
                            + " Expected:\n", _infoNotesAttributes, "\n Found:\n", _existingNotesAttributes));
                }
                // words has five columns; updated is nullable without a default, while state is
                // NOT NULL without a default.
                final HashMap<String, TableInfo.Column> _columnsWords = new HashMap<String, TableInfo.Column>(5);
                _columnsWords.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWords.put("note_guid", new TableInfo.Column("note_guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWords.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWords.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWords.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWords = new TableInfo("words", _columnsWords, _foreignKeysWords, _indicesWords);
                final TableInfo _existingWords = TableInfo.read(_db, "words");
                if (!_infoWords.equals(_existingWords)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("words(com.nearme.note.db.entities.Word).\n"
                            + " Expected:\n", _infoWords, "\n Found:\n", _existingWords));
                }
                // alarm_note is keyed by its text guid at position 1, so at most one alarm row
                // exists per guid; alarm_time is nullable with default 0.
                final HashMap<String, TableInfo.Column> _columnsAlarmNote = new HashMap<String, TableInfo.Column>(2);
                _columnsAlarmNote.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAlarmNote.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmNote = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlarmNote = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlarmNote = new TableInfo("alarm_note", _columnsAlarmNote, _foreignKeysAlarmNote, _indicesAlarmNote);
                final TableInfo _existingAlarmNote = TableInfo.read(_db, "alarm_note");
                if (!_infoAlarmNote.equals(_existingAlarmNote)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("alarm_note(com.nearme.note.db.entities.AlarmNote).\n"
                            + " Expected:\n", _infoAlarmNote, "\n Found:\n", _existingAlarmNote));
                }
                final HashMap<String, TableInfo.Column> _columnsTodo = new HashMap<String, TableInfo.Column>(21);
                _columnsTodo.put("local_id", new TableInfo.Column("local_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("global_id", new TableInfo.Column("global_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("alarm_next_time", new TableInfo.Column("alarm_next_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("finish_time", new TableInfo.Column("finish_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("is_local", new TableInfo.Column("is_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("is_reminded", new TableInfo.Column("is_reminded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("force_reminder_pre", new TableInfo.Column("force_reminder_pre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("repeat_rule_pre", new TableInfo.Column("repeat_rule_pre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("alarm_time_pre", new TableInfo.Column("alarm_time_pre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("from_package", new TableInfo.Column("from_package", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTodo.put("sysVersion", new TableInfo.Column("sysVersion", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // color_index defaults to -1, not 0; the expected default text "-1" must match the
                // DDL exactly.
                _columnsTodo.put("color_index", new TableInfo.Column("color_index", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTodo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTodo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTodo = new TableInfo("todo", _columnsTodo, _foreignKeysTodo, _indicesTodo);
                final TableInfo _existingTodo = TableInfo.read(_db, "todo");
                if (!_infoTodo.equals(_existingTodo)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("todo(com.oplus.note.repo.todo.entity.ToDo).\n"
                            + " Expected:\n", _infoTodo, "\n Found:\n", _existingTodo));
                }
                // note_skin uses two key positions: id is 1 and condition is 2, matching PRIMARY
                // KEY(`id`, `condition`). Swapping the positions would fail validation even though
                // the same two columns form the key.
                final HashMap<String, TableInfo.Column> _columnsNoteSkin = new HashMap<String, TableInfo.Column>(12);
                _columnsNoteSkin.put("aid", new TableInfo.Column("aid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("preview", new TableInfo.Column("preview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 2 puts condition second in the composite key; for example rows (id "a",
                // condition "x") and (id "a", condition "y") are both allowed, while a second (id
                // "a", condition "x") row is rejected.
                _columnsNoteSkin.put("condition", new TableInfo.Column("condition", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("data1", new TableInfo.Column("data1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteSkin.put("data2", new TableInfo.Column("data2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteSkin = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteSkin = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteSkin = new TableInfo("note_skin", _columnsNoteSkin, _foreignKeysNoteSkin, _indicesNoteSkin);
                final TableInfo _existingNoteSkin = TableInfo.read(_db, "note_skin");
                if (!_infoNoteSkin.equals(_existingNoteSkin)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("note_skin(com.oplus.note.repo.skin.bean.SkinSummary).\n"
                            + " Expected:\n", _infoNoteSkin, "\n Found:\n", _existingNoteSkin));
                }
                // note_paragraph_style has 15 columns and the same (id, condition) composite key
                // as note_skin; only detail may be null.
                final HashMap<String, TableInfo.Column> _columnsNoteParagraphStyle = new HashMap<String, TableInfo.Column>(15);
                _columnsNoteParagraphStyle.put("aid", new TableInfo.Column("aid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("preview", new TableInfo.Column("preview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("structVersion", new TableInfo.Column("structVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("section", new TableInfo.Column("section", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("condition", new TableInfo.Column("condition", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("thumbnailBlack", new TableInfo.Column("thumbnailBlack", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("data1", new TableInfo.Column("data1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteParagraphStyle.put("data2", new TableInfo.Column("data2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteParagraphStyle = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteParagraphStyle = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteParagraphStyle = new TableInfo("note_paragraph_style", _columnsNoteParagraphStyle, _foreignKeysNoteParagraphStyle, _indicesNoteParagraphStyle);
                final TableInfo _existingNoteParagraphStyle = TableInfo.read(_db, "note_paragraph_style");
                if (!_infoNoteParagraphStyle.equals(_existingNoteParagraphStyle)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("note_paragraph_style(com.oplus.note.repo.paragraph.bean.ParaStyleSummary).\n"
                            + " Expected:\n", _infoNoteParagraphStyle, "\n Found:\n", _existingNoteParagraphStyle));
                }
                // rich_notes has 49 columns, the largest table here, and declares no foreign keys
                // itself although attachments and speech_log_info point at its local_id.
                final HashMap<String, TableInfo.Column> _columnsRichNotes = new HashMap<String, TableInfo.Column>(49);
                _columnsRichNotes.put("local_id", new TableInfo.Column("local_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("global_id", new TableInfo.Column("global_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("raw_text", new TableInfo.Column("raw_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("html_text", new TableInfo.Column("html_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("top_time", new TableInfo.Column("top_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("recycle_time", new TableInfo.Column("recycle_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("skin_id", new TableInfo.Column("skin_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("raw_title", new TableInfo.Column("raw_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("recycle_time_pre", new TableInfo.Column("recycle_time_pre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("alarm_time_pre", new TableInfo.Column("alarm_time_pre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("skin_id_pre", new TableInfo.Column("skin_id_pre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("is_preset", new TableInfo.Column("is_preset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("from_package", new TableInfo.Column("from_package", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("web_notes", new TableInfo.Column("web_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("sysVersion", new TableInfo.Column("sysVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("encrypted_pre", new TableInfo.Column("encrypted_pre", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("encryptSysVersion", new TableInfo.Column("encryptSysVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("attachment_extra", new TableInfo.Column("attachment_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_title", new TableInfo.Column("summary_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_content", new TableInfo.Column("summary_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_phone_name", new TableInfo.Column("summary_phone_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_phone_number", new TableInfo.Column("summary_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_attachment", new TableInfo.Column("summary_attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_attachment_size", new TableInfo.Column("summary_attachment_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_speech_flag", new TableInfo.Column("summary_speech_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // summary_speech_type is the only summary column with a default of 0; its NOT NULL
                // neighbours have no default, so inserts must supply them.
                _columnsRichNotes.put("summary_speech_type", new TableInfo.Column("summary_speech_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_show_icon", new TableInfo.Column("summary_show_icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_note_type_flag", new TableInfo.Column("summary_note_type_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("is_cover_paint_not_char_count", new TableInfo.Column("is_cover_paint_not_char_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("is_summary_edit", new TableInfo.Column("is_summary_edit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("is_paint_pic", new TableInfo.Column("is_paint_pic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("summary_version", new TableInfo.Column("summary_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("all_attachment_file_name", new TableInfo.Column("all_attachment_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("attachment_lrc", new TableInfo.Column("attachment_lrc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("sys_protocol_version", new TableInfo.Column("sys_protocol_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRichNotes.put("file_download_time", new TableInfo.Column("file_download_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRichNotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRichNotes = new HashSet<TableInfo.Index>(1);
                // A non-unique ascending index on local_id is expected even though local_id is
                // already the primary key; dropping it from the DDL alone would fail this check.
                _indicesRichNotes.add(new TableInfo.Index("index_rich_notes_local_id", false, Arrays.asList("local_id"), Arrays.asList("ASC")));
                final TableInfo _infoRichNotes = new TableInfo("rich_notes", _columnsRichNotes, _foreignKeysRichNotes, _indicesRichNotes);
                final TableInfo _existingRichNotes = TableInfo.read(_db, "rich_notes");
                if (!_infoRichNotes.equals(_existingRichNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("rich_notes(com.oplus.note.repo.note.entity.RichNote).\n"
                            + " Expected:\n", _infoRichNotes, "\n Found:\n", _existingRichNotes));
                }
                // attachments has 13 columns keyed by attachment_id, with rich_note_id required.
                final HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<String, TableInfo.Column>(13);
                _columnsAttachments.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("rich_note_id", new TableInfo.Column("rich_note_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("checkPayload", new TableInfo.Column("checkPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("cloud_metadata", new TableInfo.Column("cloud_metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("associate_attachment_id", new TableInfo.Column("associate_attachment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The single expected foreign key below must match the FOREIGN KEY clause of the
                // CREATE statement in table, actions and column lists.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns. With enforcement
                // on, deleting the rich_notes row whose local_id is "n1" also deletes every
                // attachments row whose rich_note_id is "n1", and changing that local_id to "n2"
                // rewrites those rows to "n2".
                _foreignKeysAttachments.add(new TableInfo.ForeignKey("rich_notes", "CASCADE", "CASCADE", Arrays.asList("rich_note_id"), Arrays.asList("local_id")));
                final HashSet<TableInfo.Index> _indicesAttachments = new HashSet<TableInfo.Index>(1);
                // The index on rich_note_id lets the cascade and lookups by note find child rows
                // without scanning the whole attachments table.
                _indicesAttachments.add(new TableInfo.Index("index_attachments_rich_note_id", false, Arrays.asList("rich_note_id"), Arrays.asList("ASC")));
                final TableInfo _infoAttachments = new TableInfo("attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments);
                final TableInfo _existingAttachments = TableInfo.read(_db, "attachments");
                if (!_infoAttachments.equals(_existingAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("attachments(com.oplus.note.repo.note.entity.Attachment).\n"
                            + " Expected:\n", _infoAttachments, "\n Found:\n", _existingAttachments));
                }
                // speech_log_info has 18 columns keyed by summary_id; rich_note_id and
                // speech_log_id are required.
                final HashMap<String, TableInfo.Column> _columnsSpeechLogInfo = new HashMap<String, TableInfo.Column>(18);
                _columnsSpeechLogInfo.put("summary_id", new TableInfo.Column("summary_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("rich_note_id", new TableInfo.Column("rich_note_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("speech_log_id", new TableInfo.Column("speech_log_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("contact_cover", new TableInfo.Column("contact_cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("contact_number", new TableInfo.Column("contact_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("entity", new TableInfo.Column("entity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("voice_id", new TableInfo.Column("voice_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("voice_url", new TableInfo.Column("voice_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("voice_lrc_id", new TableInfo.Column("voice_lrc_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("voice_lrc_url", new TableInfo.Column("voice_lrc_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("speech_create_time", new TableInfo.Column("speech_create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("speech_type", new TableInfo.Column("speech_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("pic_id", new TableInfo.Column("pic_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("speech_mark", new TableInfo.Column("speech_mark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("combined_card", new TableInfo.Column("combined_card", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpeechLogInfo.put("extra_info", new TableInfo.Column("extra_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpeechLogInfo = new HashSet<TableInfo.ForeignKey>(1);
                // Same cascading link as attachments: each speech_log_info row follows its rich
                // note on update and is removed when that note is deleted.
                _foreignKeysSpeechLogInfo.add(new TableInfo.ForeignKey("rich_notes", "CASCADE", "CASCADE", Arrays.asList("rich_note_id"), Arrays.asList("local_id")));
                final HashSet<TableInfo.Index> _indicesSpeechLogInfo = new HashSet<TableInfo.Index>(1);
                _indicesSpeechLogInfo.add(new TableInfo.Index("index_speech_log_info_rich_note_id", false, Arrays.asList("rich_note_id"), Arrays.asList("ASC")));
                final TableInfo _infoSpeechLogInfo = new TableInfo("speech_log_info", _columnsSpeechLogInfo, _foreignKeysSpeechLogInfo, _indicesSpeechLogInfo);
                final TableInfo _existingSpeechLogInfo = TableInfo.read(_db, "speech_log_info");
                if (!_infoSpeechLogInfo.equals(_existingSpeechLogInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("speech_log_info(com.oplus.note.repo.note.entity.SpeechLogInfo).\n"
                            + " Expected:\n", _infoSpeechLogInfo, "\n Found:\n", _existingSpeechLogInfo));
                }
                // collect_privacy has four columns: an integer key at position 1, a required
                // create_time, and nullable content and type.
                final HashMap<String, TableInfo.Column> _columnsCollectPrivacy = new HashMap<String, TableInfo.Column>(4);
                _columnsCollectPrivacy.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollectPrivacy.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollectPrivacy.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollectPrivacy.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCollectPrivacy = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCollectPrivacy = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCollectPrivacy = new TableInfo("collect_privacy", _columnsCollectPrivacy, _foreignKeysCollectPrivacy, _indicesCollectPrivacy);
                final TableInfo _existingCollectPrivacy = TableInfo.read(_db, "collect_privacy");
                if (!_infoCollectPrivacy.equals(_existingCollectPrivacy)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("collect_privacy(com.nearme.note.db.entities.CollectPrivacy).\n"
                            + " Expected:\n", _infoCollectPrivacy, "\n Found:\n", _existingCollectPrivacy));
                }
                // paint_notes has 21 columns keyed by its text id; sysVersion and recycle_time_pre
                // are nullable, and encrypted defaults to 0.
                final HashMap<String, TableInfo.Column> _columnsPaintNotes = new HashMap<String, TableInfo.Column>(21);
                _columnsPaintNotes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("top_time", new TableInfo.Column("top_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("recycle_time", new TableInfo.Column("recycle_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("recycle_time_pre", new TableInfo.Column("recycle_time_pre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("sysVersion", new TableInfo.Column("sysVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("first_img", new TableInfo.Column("first_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("feature_list", new TableInfo.Column("feature_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("sys_protocol_version", new TableInfo.Column("sys_protocol_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintNotes.put("file_download_time", new TableInfo.Column("file_download_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPaintNotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPaintNotes = new HashSet<TableInfo.Index>(1);
                // As with rich_notes, a non-unique index on the primary key column id is part of
                // the expected schema and must exist in the file.
                _indicesPaintNotes.add(new TableInfo.Index("index_paint_notes_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoPaintNotes = new TableInfo("paint_notes", _columnsPaintNotes, _foreignKeysPaintNotes, _indicesPaintNotes);
                final TableInfo _existingPaintNotes = TableInfo.read(_db, "paint_notes");
                if (!_infoPaintNotes.equals(_existingPaintNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("paint_notes(com.oplus.note.repo.note.entity.PaintNote).\n"
                            + " Expected:\n", _infoPaintNotes, "\n Found:\n", _existingPaintNotes));
                }
                // paint_attachments is keyed by id at position 1 and paint_note_id at position 2,
                // so the same attachment id may appear under two different paint notes.
                final HashMap<String, TableInfo.Column> _columnsPaintAttachments = new HashMap<String, TableInfo.Column>(9);
                _columnsPaintAttachments.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("paint_note_id", new TableInfo.Column("paint_note_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("checkPayload", new TableInfo.Column("checkPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaintAttachments.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPaintAttachments = new HashSet<TableInfo.ForeignKey>(1);
                // Rows of paint_attachments follow their paint_notes row through paint_note_id to
                // id: deleting a paint note removes its attachments, and re-keying it updates
                // them.
                _foreignKeysPaintAttachments.add(new TableInfo.ForeignKey("paint_notes", "CASCADE", "CASCADE", Arrays.asList("paint_note_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPaintAttachments = new HashSet<TableInfo.Index>(1);
                _indicesPaintAttachments.add(new TableInfo.Index("index_paint_attachments_paint_note_id", false, Arrays.asList("paint_note_id"), Arrays.asList("ASC")));
                final TableInfo _infoPaintAttachments = new TableInfo("paint_attachments", _columnsPaintAttachments, _foreignKeysPaintAttachments, _indicesPaintAttachments);
                final TableInfo _existingPaintAttachments = TableInfo.read(_db, "paint_attachments");
                if (!_infoPaintAttachments.equals(_existingPaintAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("paint_attachments(com.oplus.note.repo.note.entity.PaintAttachment).\n"
                            + " Expected:\n", _infoPaintAttachments, "\n Found:\n", _existingPaintAttachments));
                }
                // Reached only when all fourteen tables matched; the null message is unused on
                // success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "18dc6a221107cead8c5f7e6e7761ca24", "10a0baaa88ca50fb946853515b5ff0ff");
        // Packs the context, the file name and the RoomOpenHelper callback into the
        // SupportSQLiteOpenHelper configuration; a null name from the builder gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory from the builder makes the actual helper; the callback above then drives
        // create, upgrade and open on the first getWritableDatabase or getReadableDatabase call.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds the tracker that notices writes to tables and notifies observers. The shadow-table
     * and view maps are empty because this schema has no FTS tables and no views, and the table
     * list names all fourteen tables; a new table left out here would never trigger observers.
     */
    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes","folders","notes_attributes","words","alarm_note","todo","note_skin","note_paragraph_style","rich_notes","attachments","speech_log_info","collect_privacy","paint_notes","paint_attachments");
    }

    /**
     * Deletes every row from all fourteen tables in one transaction, then checkpoints the
     * write-ahead log and compacts the file. It must not run on the main thread.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since deleting from every table and running VACUUM can block for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is begun through the database class rather than on _db directly, so
            // Room's own transaction handling and invalidation notifications apply.
            super.beginTransaction();
            // Defers foreign key checks until commit, so the delete order below cannot fail
            // partway through; by commit every child table is empty too, so no check is violated.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `notes`");
            _db.execSQL("DELETE FROM `folders`");
            _db.execSQL("DELETE FROM `notes_attributes`");
            _db.execSQL("DELETE FROM `words`");
            _db.execSQL("DELETE FROM `alarm_note`");
            _db.execSQL("DELETE FROM `todo`");
            _db.execSQL("DELETE FROM `note_skin`");
            _db.execSQL("DELETE FROM `note_paragraph_style`");
            // With foreign keys on, deleting rich_notes already cascades into attachments and
            // speech_log_info; the explicit deletes after it then remove whatever rows are left in
            // those tables.
            _db.execSQL("DELETE FROM `rich_notes`");
            _db.execSQL("DELETE FROM `attachments`");
            _db.execSQL("DELETE FROM `speech_log_info`");
            _db.execSQL("DELETE FROM `collect_privacy`");
            _db.execSQL("DELETE FROM `paint_notes`");
            _db.execSQL("DELETE FROM `paint_attachments`");
            // Marks success only after all fourteen deletes; an exception before this line makes
            // endTransaction roll everything back, so tables are never left half cleared.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction is always closed.
            super.endTransaction();
            // A full checkpoint copies write-ahead log content into the main file; the returned
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller had its own transaction open,
            // the one above was nested and this connection is still in a transaction, so the
            // compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation needs, taken from
     * each implementation's getRequiredConverters. SkinDao and ParaStyleDao map to empty lists, so
     * they never ask for converters.
     */
    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NoteAttributeDao.class, NoteAttributeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ToDoDao.class, ToDoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FolderDao.class, FolderDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AlarmNoteDao.class, AlarmNoteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CommonDao.class, CommonDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SkinDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ParaStyleDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RichNoteDao.class, RichNoteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CollectPrivacyDao.class, CollectPrivacyDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PaintNoteDao.class, PaintNoteDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * The schema declares no auto-migration specs, so the returned set is always empty.
     */
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No automatic migrations exist here; any upgrade between versions depends on migrations
     * supplied through the builder, or on destructive migration.
     */
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Double-checked lazy creation: the first read without a lock returns the cached DAO once set;
     * otherwise it locks this database, checks again so a racing thread does not build a second
     * instance, then creates and stores one. Every later call returns the same NoteDao.
     */
    @Override
    public NoteDao noteDao() {
        if (_noteDao != null) {
            return _noteDao;
        } else {
            synchronized(this) {
                if(_noteDao == null) {
                    _noteDao = new NoteDao_Impl(this);
                }
                return _noteDao;
            }
        }
    }

    /**
     * Same lazy pattern for notes attributes; the second null check inside the lock is what keeps
     * two racing first callers from each building an instance.
     */
    @Override
    public NoteAttributeDao noteAttributeDao() {
        if (_noteAttributeDao != null) {
            return _noteAttributeDao;
        } else {
            synchronized(this) {
                if(_noteAttributeDao == null) {
                    _noteAttributeDao = new NoteAttributeDao_Impl(this);
                }
                return _noteAttributeDao;
            }
        }
    }

    /**
     * Returns the single FolderDao kept in _folderDao, building it under the database lock on
     * first use.
     */
    @Override
    public FolderDao foldersDao() {
        if (_folderDao != null) {
            return _folderDao;
        } else {
            synchronized(this) {
                if(_folderDao == null) {
                    _folderDao = new FolderDao_Impl(this);
                }
                return _folderDao;
            }
        }
    }

    /**
     * Lazily builds the AlarmNoteDao; the lock is this whole database object, so it contends with
     * the other getters only while some DAO is being created.
     */
    @Override
    public AlarmNoteDao alarmNoteDao() {
        if (_alarmNoteDao != null) {
            return _alarmNoteDao;
        } else {
            synchronized(this) {
                if(_alarmNoteDao == null) {
                    _alarmNoteDao = new AlarmNoteDao_Impl(this);
                }
                return _alarmNoteDao;
            }
        }
    }

    /**
     * Returns the cached WordDao from _wordDao, creating it at most once.
     */
    @Override
    public WordDao wordsDao() {
        if (_wordDao != null) {
            return _wordDao;
        } else {
            synchronized(this) {
                if(_wordDao == null) {
                    _wordDao = new WordDao_Impl(this);
                }
                return _wordDao;
            }
        }
    }

    /**
     * Lazily creates the CommonDao; once set the volatile field is read without locking on every
     * later call.
     */
    @Override
    public CommonDao commonDao() {
        if (_commonDao != null) {
            return _commonDao;
        } else {
            synchronized(this) {
                if(_commonDao == null) {
                    _commonDao = new CommonDao_Impl(this);
                }
                return _commonDao;
            }
        }
    }

    @Override
    public ToDoDao toDoDao() {
        if (_toDoDao != null) {
            return _toDoDao;
        } else {
            synchronized(this) {
                if(_toDoDao == null) {
                    _toDoDao = new ToDoDao_Impl(this);
                }
                return _toDoDao;
            }
        }
    }

    /**
     * Builds a SkinDaoImpl rather than a class following the _Impl naming of the others, but with
     * the same once-only creation.
     */
    @Override
    public SkinDao skinDao() {
        if (_skinDao != null) {
            return _skinDao;
        } else {
            synchronized(this) {
                if(_skinDao == null) {
                    _skinDao = new SkinDaoImpl(this);
                }
                return _skinDao;
            }
        }
    }

    /**
     * Returns the ParaStyleDao backed by a ParagraphStyleDaoImpl, created on first use and reused
     * afterwards.
     */
    @Override
    public ParaStyleDao paraStyleDao() {
        if (_paraStyleDao != null) {
            return _paraStyleDao;
        } else {
            synchronized(this) {
                if(_paraStyleDao == null) {
                    _paraStyleDao = new ParagraphStyleDaoImpl(this);
                }
                return _paraStyleDao;
            }
        }
    }

    /**
     * Lazily creates the RichNoteDao with the same double-checked locking as the other getters.
     */
    @Override
    public RichNoteDao richNoteDao() {
        if (_richNoteDao != null) {
            return _richNoteDao;
        } else {
            synchronized(this) {
                if(_richNoteDao == null) {
                    _richNoteDao = new RichNoteDao_Impl(this);
                }
                return _richNoteDao;
            }
        }
    }

    /**
     * Returns the cached CollectPrivacyDao, building it under the database lock if still null.
     */
    @Override
    public CollectPrivacyDao collectPrivacyDao() {
        if (_collectPrivacyDao != null) {
            return _collectPrivacyDao;
        } else {
            synchronized(this) {
                if(_collectPrivacyDao == null) {
                    _collectPrivacyDao = new CollectPrivacyDao_Impl(this);
                }
                return _collectPrivacyDao;
            }
        }
    }

    /**
     * Last of the lazy getters: builds the PaintNoteDao once and returns that same instance on
     * every later call.
     */
    @Override
    public PaintNoteDao paintNoteDao() {
        if (_paintNoteDao != null) {
            return _paintNoteDao;
        } else {
            synchronized(this) {
                if(_paintNoteDao == null) {
                    _paintNoteDao = new PaintNoteDao_Impl(this);
                }
                return _paintNoteDao;
            }
        }
    }
}
