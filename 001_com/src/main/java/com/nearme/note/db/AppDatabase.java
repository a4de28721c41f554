package com.nearme.note.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nearme.note.MyApplication;
import com.nearme.note.db.daos.AlarmNoteDao;
import com.nearme.note.db.daos.CollectPrivacyDao;
import com.nearme.note.db.daos.CommonDao;
import com.nearme.note.db.daos.FolderDao;
import com.nearme.note.db.daos.NoteAttributeDao;
import com.nearme.note.db.daos.NoteDao;
import com.nearme.note.db.daos.WordDao;
import com.nearme.note.db.entities.AlarmNote;
import com.nearme.note.db.entities.CollectPrivacy;
import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.NotesAttribute;
import com.nearme.note.db.entities.Word;
import com.nearme.note.model.PaintNoteDao;
import com.nearme.note.model.RichNoteDao;
import com.nearme.note.model.ToDoDao;
import com.nearme.note.util.DataStatisticsHelper;
import com.nearme.note.util.SqlUtils;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.status.Device;
import com.oplus.cloud.sync.note.AnchorManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.note.repo.note.entity.CloudSyncSubAttachmentItem;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderExtra;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.PaintAttachment;
import com.oplus.note.repo.note.entity.PaintNote;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.note.repo.note.entity.RichNoteExtra;
import com.oplus.note.repo.note.entity.SpeechLogInfo;
import com.oplus.note.repo.paragraph.bean.ParaStyleDao;
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary;
import com.oplus.note.repo.skin.bean.SkinDao;
import com.oplus.note.repo.skin.bean.SkinSummary;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController;
import com.oplus.richtext.transform.manager.HtmlTransformManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.SqlExecutor;

/**
 * Room builds its expected schema from these 14 entity classes and checks the real tables against
 * it after the migrations run, so a new entity field needs three things: a DB_VERSION bump, a
 * matching Migration registered in getInstance, and DDL that produces exactly the column type,
 * nullability and default the entity declares. Without all three, opening the database fails.
 * exportSchema is false, so no schema JSON is written at build time.
 */
@Database(entities = {Note.class, Folder.class, NotesAttribute.class, Word.class, AlarmNote.class, ToDo.class, SkinSummary.class, ParaStyleSummary.class, RichNote.class, Attachment.class, SpeechLogInfo.class, CollectPrivacy.class, PaintNote.class, PaintAttachment.class}, version = AppDatabase.DB_VERSION, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_OLD_BACKUP_PATH = "_backup_old";
    private static final String DATABASE_ROOM_BACKUP_PATH = "_backup_room";
    // Must equal the end version of the last Migration registered in getInstance (46 to 47). Room
    // opens an older file only if the registered migrations form a path from the stored version to
    // this number. The onCreate callback also writes a hard-coded "47" into its statistics string,
    // so that literal has to change along with this constant.
    public static final int DB_VERSION = 47;
    // Keys inside the note_db_upgrade preferences file. The three *_FAILED booleans are what
    // isAnyUpgradeFailed reads. Each *_EXCEPTION string holds the toString() of the exception that
    // set the matching flag. The backup key only ever receives a string, so a failed file backup
    // never counts as a failed upgrade.
    private static final String SP_KEY_BACKUP_FAILED_EXCEPTION = "backup_failed_exception";
    private static final String SP_KEY_HAVE_UPGRADED_TO_23 = "have_upgraded_to_23";
    private static final String SP_KEY_MIGRATE_TODO_DATA_FAILED = "migrate_todo_data_failed";
    private static final String SP_KEY_MIGRATE_TODO_EXCEPTION = "migrate_todo_exception";
    private static final String SP_KEY_OLD_DB_UPGRADE_23_FAILED = "old_db_upgrade_23_failed";
    private static final String SP_KEY_OLD_UPGRADE_23_EXCEPTION = "old_upgrade_23_exception";
    private static final String SP_KEY_SHOULD_SHOW_FAILED_DIALOG = "should_show_failed_dialog";
    private static final String SP_KEY_UPGRADE_ROOM_EXCEPTION = "upgrade_room_exception";
    private static final String SP_KEY_UPGRADE_TO_ROOM_DB_FAILED = "upgrade_to_room_db_failed";
    // Every preference read and write in this class opens this file with mode 0
    // (Context.MODE_PRIVATE).
    private static final String SP_NAME_NOTE_DB_UPGRADE = "note_db_upgrade";
    private static final String TAG = "AppDatabase";
    // volatile makes the reference written at the end of getInstance visible to other threads
    // together with the fully built database. The field is public only under the VisibleForTesting
    // marker, and getInstance builds a new instance only while it is null.
    @VisibleForTesting
    public static volatile AppDatabase sInstance;

    // Room generates the bodies of these accessors; each one returns the DAO bound to this
    // database instance, so DAO calls share its connection pool and its migration state.
    public abstract AlarmNoteDao alarmNoteDao();

    public abstract CollectPrivacyDao collectPrivacyDao();

    public abstract CommonDao commonDao();

    public abstract FolderDao foldersDao();

    public abstract NoteAttributeDao noteAttributeDao();

    public abstract NoteDao noteDao();

    public abstract PaintNoteDao paintNoteDao();

    public abstract ParaStyleDao paraStyleDao();

    public abstract RichNoteDao richNoteDao();

    public abstract SkinDao skinDao();

    public abstract ToDoDao toDoDao();

    public abstract WordDao wordsDao();

    private static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_34_35 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateColorIndexColumnForTodo(database);
        }
    };
    // Order matters here. speech_log_info must exist before its index is created, because CREATE
    // INDEX on a missing table throws and is only logged. The folder column is added before
    // updateDefaultSync runs, and updateDefaultSync writes folders.extra, a column that exists
    // only from the 24_25 step onward.
    private static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_35_36 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSpeechLogInfoTable(database);
            AppDatabase.migrateSpeechLogIndex(database);
            AppDatabase.migrateEncryptedPreColumnForFolder(database);
            AppDatabase.migrateEncryptedColumnsForRichNote(database);
            AppDatabase.migrateUpdateDefaultSync(database);
        }
    };
    // After this step folders.guid carries a unique index, so inserting a second folder with a
    // guid that is already present fails, while several rows with a NULL guid are still allowed.
    private static final Migration MIGRATION_36_37 = new Migration(36, 37) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_36_37 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateDeleteDuplicateFolder(database);
        }
    };
    // Each of the five helpers has its own try block, so one failure does not skip the others.
    // migrateSpeechMarkAndCard already adds speech_mark when it succeeds, which makes the later
    // migrateSpeechMark ALTER raise a duplicate-column SQLException; that exception is only
    // logged.
    private static final Migration MIGRATION_37_38 = new Migration(37, 38) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_37_38 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSpeechMarkAndCard(database);
            AppDatabase.migrateSpeechMark(database);
            AppDatabase.migrateAttachmentExtraField(database);
            AppDatabase.migrateFileInfosToAttachment(database);
            AppDatabase.migrateSpeechLogExtraInfo(database);
        }
    };
    // Adds the nullable attachments.extra column; existing attachment rows read NULL there.
    private static final Migration MIGRATION_38_39 = new Migration(38, 39) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_38_39 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateAudioInfoToAttachment(database);
        }
    };
    // Creates the feed_back table, which the very next step renames to collect_privacy, the table
    // name the CollectPrivacy entity maps to.
    private static final Migration MIGRATION_39_40 = new Migration(39, 40) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_39_40 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateFeedBackTable(database);
        }
    };
    // If the rename throws, the step only logs the error and Room still records the new version,
    // so the table keeps the name feed_back.
    private static final Migration MIGRATION_40_41 = new Migration(40, 41) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_40_41 start: " + Looper.getMainLooper().isCurrentThread());
            try {
                database.execSQL("ALTER TABLE feed_back RENAME TO collect_privacy");
            } catch (SQLException e) {
                Logger2 logger = NoteLoggers.untitledLogger;
                logger.error("AppDatabase",
                        new StringBuilder("[Room] collect_privacy error : ").append(e.getMessage()).toString());
            }
        }
    };
    // The paragraph-style table has a composite primary key (id, condition), so the same id can
    // appear once for each condition value.
    private static final Migration MIGRATION_41_42 = new Migration(41, 42) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_41_42 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateParaStyleTable(database);
        }
    };
    // Summary columns are added first and the two search columns second. Each group sits in its
    // own try block, so a failure in the first group does not stop the second.
    private static final Migration MIGRATION_42_43 = new Migration(42, 43) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_42_43 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSummeryColumns(database);
            AppDatabase.migrateSearchColumns(database);
        }
    };
    // paint_notes has to exist first: paint_attachments declares a foreign key to paint_notes(id)
    // with ON UPDATE and ON DELETE CASCADE, and the index statement that follows each CREATE TABLE
    // needs that table to be present.
    private static final Migration MIGRATION_43_44 = new Migration(43, 44) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_43_44 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migratePaintNoteTable(database);
            AppDatabase.migratePaintAttachmentTable(database);
        }
    };
    // Adds paint_notes.feature_list, a nullable TEXT column, so existing paint notes read NULL
    // there.
    private static final Migration MIGRATION_44_45 = new Migration(44, 45) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_44_45 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateFeatureListToPaintNotes(database);
        }
    };
    // Adds sys_protocol_version to rich_notes and then paint_notes, both NOT NULL DEFAULT 0; if
    // the first ALTER throws, the second one is skipped.
    private static final Migration MIGRATION_45_46 = new Migration(45, 46) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_45_46 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSysProtocolVersionColumns(database);
        }
    };
    // Adds file_download_time with default 0 to rich_notes and then paint_notes, inside one try
    // block.
    private static final Migration MIGRATION_46_47 = new Migration(46, 47) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_46_47 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateFileDownloadTime(database);
        }
    };
    // Versions 1 through 22 all map straight to 24 with the same body. For an upgrade, Room takes
    // from the stored version the registered migration whose end version comes closest to 47
    // without passing it. A file at 5 therefore runs 5_24 once and then 24_25 onward, and never
    // any step in between.
    private static final Migration MIGRATION_1_24 = new Migration(1, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_1_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_2_24 = new Migration(2, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_2_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_3_24 = new Migration(3, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_3_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_4_24 = new Migration(4, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_4_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_5_24 = new Migration(5, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_5_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_6_24 = new Migration(6, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_6_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_7_24 = new Migration(7, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_7_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_8_24 = new Migration(8, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_8_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_9_24 = new Migration(9, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_9_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_10_24 = new Migration(10, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_10_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_11_24 = new Migration(11, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_11_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_12_24 = new Migration(12, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_12_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_13_24 = new Migration(13, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_13_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_14_24 = new Migration(14, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_14_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_15_24 = new Migration(15, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_15_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_16_24 = new Migration(16, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_16_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_17_24 = new Migration(17, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_17_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_18_24 = new Migration(18, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_18_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_19_24 = new Migration(19, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_19_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_20_24 = new Migration(20, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_20_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_21_24 = new Migration(21, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_21_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    private static final Migration MIGRATION_22_24 = new Migration(22, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_22_24 start");
            AppDatabase.migrateFullUpgradeToRoom(database);
        }
    };
    // A file already at 23 skips fullUpgradeToRoom and its transaction handling. upgradeTo24 runs
    // here inside the transaction Room holds during migration, so the transaction started in
    // upgradeToRoomDb is nested within it.
    private static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_23_24 start");
            AppDatabase.migrateUpgradeTo24(database);
        }
    };
    // The three helpers are independent statements, each in its own try block: folders.extra,
    // notes.extra and the note_skin table.
    private static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_24_25 start");
            AppDatabase.migrateFolderTableExtraColumn(database);
            AppDatabase.migrateNoteTableExtraColumn(database);
            AppDatabase.migrateSkinTable(database);
        }
    };
    // rich_notes and its index come before attachments because attachments references
    // rich_notes(local_id), and each index is created after its table, since CREATE INDEX on a
    // missing table throws and is only logged.
    private static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_25_26 start");
            AppDatabase.migrateRichNoteTable(database);
            AppDatabase.migrateRichNoteIndex(database);
            AppDatabase.migrateAttachmentTable(database);
            AppDatabase.migrateAttachmentIndex(database);
            AppDatabase.migrateFolderTableModifyTimeColumn(database);
        }
    };
    // The associate column is added first because migratePaintAttachmentIfNeeded writes
    // associate_attachment_id into every row it inserts. Without that column each insert would
    // throw, the per-row catch would swallow it, and no paint attachment would be copied.
    private static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_26_27 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateAttachmentAssociateColumn(database);
            AppDatabase.migratePaintAttachmentIfNeeded(database);
        }
    };
    private static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_27_28 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateTodoTableColumns(database);
        }
    };
    // Adds is_local and is_preset to rich_notes, both NOT NULL default 0, so existing notes read 0
    // for each.
    private static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_28_29 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateIsLocalAndIsPreSetColumns(database);
        }
    };
    // Adds rich_notes.from_package; existing rows read NULL.
    private static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_29_30 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateCallerPackageColumn(database);
        }
    };
    private static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_30_31 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSysVersionOrCheckPayload(database);
        }
    };
    // Adds the nullable rich_notes.web_notes column.
    private static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_31_32 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateWebCardJsonColumn(database);
        }
    };
    // Adds notes.sysVersion, NOT NULL DEFAULT 0, to the legacy notes table.
    private static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_32_33 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateSysVersionColumnForNotes(database);
        }
    };
    // The column has to exist before the fill step: transHtmlTextForRichNote writes html_text for
    // each row, and without the column every update would throw, which ends the fill loop early.
    private static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] MIGRATION_33_34 start: " + Looper.getMainLooper().isCurrentThread());
            AppDatabase.migrateHtmlTextColumn(database);
            AppDatabase.migrateHtmlTextForRichNote(database);
        }
    };

    // Called only from Room's onCreate callback in getInstance, so only a freshly created file
    // gets the two default folders. Each public migrateX method below forwards to exactly one
    // private helper, which is how the Migration objects above and the recovery code reach them.
    public static void initDefaultFolder(SupportSQLiteDatabase db) {
        createDefaultFolder(db);
    }

    public static void migrateAttachmentAssociateColumn(SupportSQLiteDatabase database) {
        addAttachmentAssociateColumn(database);
    }

    public static void migrateAttachmentExtraField(SupportSQLiteDatabase database) {
        addAttachmentExtraField(database);
    }

    public static void migrateAttachmentIndex(SupportSQLiteDatabase database) {
        addAttachmentIndex(database);
    }

    public static void migrateAttachmentTable(SupportSQLiteDatabase database) {
        addAttachmentTable(database);
    }

    public static void migrateAudioInfoToAttachment(SupportSQLiteDatabase database) {
        addAudioInfoToAttachment(database);
    }

    public static void migrateCallerPackageColumn(SupportSQLiteDatabase database) {
        addCallerPackageColumnForRichNotesTable(database);
    }

    public static void migrateColorIndexColumnForTodo(SupportSQLiteDatabase database) {
        addColorIndexColumnForTodoTable(database);
    }

    public static void migrateDeleteDuplicateFolder(SupportSQLiteDatabase database) {
        deleteDuplicateFolder(database);
    }

    public static void migrateEncryptedColumnsForRichNote(SupportSQLiteDatabase database) {
        addEncryptedColumnsForRichNoteTable(database);
    }

    public static void migrateEncryptedPreColumnForFolder(SupportSQLiteDatabase database) {
        addEncryptedPreColumnForFolderTable(database);
    }

    public static void migrateFeatureListToPaintNotes(SupportSQLiteDatabase database) {
        addFeatureListToPaintNotesTable(database);
    }

    public static void migrateFeedBackTable(SupportSQLiteDatabase database) {
        addFeedBackTable(database);
    }

    public static void migrateFileDownloadTime(SupportSQLiteDatabase database) {
        addFileDownloadTime(database);
    }

    public static void migrateFileInfosToAttachment(SupportSQLiteDatabase database) {
        addFileInfosToAttachment(database);
    }

    public static void migrateFolderTableExtraColumn(SupportSQLiteDatabase database) {
        addFolderTableExtraColumn(database);
    }

    public static void migrateFolderTableModifyTimeColumn(SupportSQLiteDatabase database) {
        addFolderTableModifyTimeColumn(database);
    }

    // Reached only from the 1_24 through 22_24 migrations, which run while Room holds an open
    // transaction on the database; the helper it calls depends on that.
    public static void migrateFullUpgradeToRoom(SupportSQLiteDatabase database) {
        fullUpgradeToRoom(database);
    }

    public static void migrateHtmlTextColumn(SupportSQLiteDatabase database) {
        addHtmlTextColumnForRichNotesTable(database);
    }

    public static void migrateHtmlTextForRichNote(SupportSQLiteDatabase database) {
        transHtmlTextForRichNote(database);
    }

    public static void migrateIsLocalAndIsPreSetColumns(SupportSQLiteDatabase database) {
        addIsLocalColumnAndIsPreSetColumnForRichNotesTable(database);
    }

    public static void migrateNoteTableExtraColumn(SupportSQLiteDatabase database) {
        addNoteTableExtraColumn(database);
    }

    public static void migratePaintAttachmentIfNeeded(SupportSQLiteDatabase database) {
        addPaintAttachmentIfNeeded(database);
    }

    public static void migratePaintAttachmentTable(SupportSQLiteDatabase database) {
        addPaintAttachmentTable(database);
    }

    public static void migratePaintNoteTable(SupportSQLiteDatabase database) {
        addPaintNoteTable(database);
    }

    public static void migrateParaStyleTable(SupportSQLiteDatabase database) {
        addParaStyleTable(database);
    }

    public static void migrateRichNoteIndex(SupportSQLiteDatabase database) {
        addRichNoteIndex(database);
    }

    public static void migrateRichNoteTable(SupportSQLiteDatabase database) {
        addRichNoteTable(database);
    }

    public static void migrateSearchColumns(SupportSQLiteDatabase database) {
        addSearchColumnsForRichNotesTable(database);
    }

    public static void migrateSkinTable(SupportSQLiteDatabase database) {
        addSkinTable(database);
    }

    public static void migrateSpeechLogExtraInfo(SupportSQLiteDatabase database) {
        addSpeechLogExtraInfo(database);
    }

    public static void migrateSpeechLogIndex(SupportSQLiteDatabase database) {
        addSpeechLogIndex(database);
    }

    public static void migrateSpeechLogInfoTable(SupportSQLiteDatabase database) {
        addSpeechLogInfoTable(database);
    }

    public static void migrateSpeechMark(SupportSQLiteDatabase database) {
        addSpeechMark(database);
    }

    public static void migrateSpeechMarkAndCard(SupportSQLiteDatabase database) {
        addSpeechMarkAndCard(database);
    }

    public static void migrateSummeryColumns(SupportSQLiteDatabase database) {
        addSummeryColumnsForRichNotesTable(database);
    }

    public static void migrateSysProtocolVersionColumns(SupportSQLiteDatabase database) {
        addSysProtocolVersionColumns(database);
    }

    public static void migrateSysVersionColumnForNotes(SupportSQLiteDatabase database) {
        addSysVersionColumnForNotesTable(database);
    }

    public static void migrateSysVersionOrCheckPayload(SupportSQLiteDatabase database) {
        addSysVersionOrCheckPayloadColumns(database);
    }

    public static void migrateTodoTableColumns(SupportSQLiteDatabase database) {
        addTodoTableColumn(database);
    }

    public static void migrateUpdateDefaultSync(SupportSQLiteDatabase database) {
        updateDefaultSync(database);
    }

    public static void migrateUpgradeTo24(SupportSQLiteDatabase database) {
        upgradeTo24(database);
    }

    public static void migrateWebCardJsonColumn(SupportSQLiteDatabase database) {
        addWebCardJsonColumnForRichNotesTable(database);
    }

    // Adds a nullable TEXT column, so existing attachments read NULL. A failure, for example the
    // column already existing, is logged at debug level with a stack trace and the migration goes
    // on.
    private static void addAttachmentAssociateColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'attachments' ADD COLUMN 'associate_attachment_id' TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create attachments associate error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Adds the nullable rich_notes.attachment_extra column; errors are logged at error level and
    // not rethrown.
    private static void addAttachmentExtraField(SupportSQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `attachment_extra` TEXT ");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addAttachmentExtraField error : ").append(e.getMessage()).toString());
        }
    }

    // IF NOT EXISTS lets the statement run again on a file that already has the index without
    // raising.
    private static void addAttachmentIndex(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_attachments_rich_note_id` ON `attachments` (`rich_note_id`)");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create attachments index error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // attachment_id alone is the primary key, so the same attachment id cannot belong to two
    // notes. The foreign key cascades rich_notes local_id updates and deletes onto attachment
    // rows. md5, url, width and height stay nullable.
    private static void addAttachmentTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`attachment_id` TEXT NOT NULL, `rich_note_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `md5` TEXT, `url` TEXT, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`attachment_id`), FOREIGN KEY(`rich_note_id`) REFERENCES `rich_notes`(`local_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create table attachments error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Adds the nullable attachments.extra column used by the 38_39 step.
    private static void addAudioInfoToAttachment(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `attachments` ADD COLUMN `extra` TEXT ");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFileInfosToAttachment error : ").append(e.getMessage()).toString());
        }
    }

    // Adds the nullable rich_notes.from_package column; existing notes read NULL.
    private static void addCallerPackageColumnForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `from_package` TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addCallerPackageColumnForRichNotesTable error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // DEFAULT -1 satisfies SQLite's rule that a NOT NULL column added by ALTER TABLE needs a
    // non-null default.
    private static void addColorIndexColumnForTodoTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `color_index` INTEGER NOT NULL DEFAULT -1");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addColorIndexColumnForTodoTable error : ").append(e.getMessage()).toString());
        }
    }

    // All three ALTERs share one try block. If encryptSysVersion already exists, the exception
    // also skips encrypted_pre and encrypted. Here encryptSysVersion is nullable, unlike the NOT
    // NULL DEFAULT 0 column of the same name on folders.
    private static void addEncryptedColumnsForRichNoteTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `encryptSysVersion` INTEGER ");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `encrypted_pre` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `encrypted` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addEncryptedColumnsForRichNoteTable error : ").append(e.getMessage()).toString());
        }
    }

    // Both folder columns are NOT NULL DEFAULT 0, so existing folders read 0. If the first ALTER
    // fails, the second is skipped.
    private static void addEncryptedPreColumnForFolderTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `folders` ADD COLUMN `encrypted_pre` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `folders` ADD COLUMN `encryptSysVersion` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addEncryptPreColumnForFolderTable error : ").append(e.getMessage()).toString());
        }
    }

    // Adds the nullable paint_notes.feature_list column; an error is logged and not rethrown.
    private static void addFeatureListToPaintNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `paint_notes` ADD COLUMN `feature_list` TEXT");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFeatureListToPaintNotesTable error : ").append(e.getMessage()).toString());
        }
    }

    // AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted rows. type and content may be
    // NULL, while create_time must be supplied.
    private static void addFeedBackTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `feed_back` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`create_time` INTEGER NOT NULL, `type` TEXT, `content` TEXT)");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFeedBackTable error : ").append(e.getMessage()).toString());
        }
    }

    // rich_notes is altered before paint_notes in the same try block, so a failure on the first
    // table leaves paint_notes without the column.
    private static void addFileDownloadTime(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `file_download_time` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `paint_notes` ADD COLUMN `file_download_time` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFileDownloadTime error : ").append(e.getMessage()).toString());
        }
    }

    // file_name and cloud_metadata are both nullable TEXT; if the first ALTER fails, the second is
    // skipped.
    private static void addFileInfosToAttachment(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `attachments` ADD COLUMN `file_name` TEXT ");
            database.execSQL("ALTER TABLE `attachments` ADD COLUMN `cloud_metadata` TEXT ");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFileInfosToAttachment error : ").append(e.getMessage()).toString());
        }
    }

    // Adds the nullable folders.extra column, which updateDefaultSync and createDefaultFolder
    // later write JSON-like sync state into through FolderExtra.
    private static void addFolderTableExtraColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'folders' ADD COLUMN 'extra' TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addNoteTableTitleColumn error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // modify_time is a nullable INTEGER, so folders that existed before this step read NULL until
    // they are written again.
    private static void addFolderTableModifyTimeColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'folders' ADD COLUMN 'modify_time' INTEGER");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addFolderTableModifyTimeColumn error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // NOT NULL DEFAULT '' gives every existing note an empty html_text until
    // transHtmlTextForRichNote fills it. Notes with empty raw_text keep the empty value.
    private static void addHtmlTextColumnForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `html_text` TEXT NOT NULL DEFAULT ''");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addCallerPackageColumnForRichNotesTable error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Both columns default to 0; a failure on is_local skips is_preset.
    private static void addIsLocalColumnAndIsPreSetColumnForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `is_local` INTEGER NOT NULL default 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `is_preset` INTEGER NOT NULL default 0");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addIsLocalColumnForRichNotesTable error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Adds notes.extra as nullable TEXT in the legacy notes table.
    private static void addNoteTableExtraColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'notes' ADD COLUMN 'extra' TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addNoteTableExtraColumn error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Adds a nullable title column to notes and logs any failure at debug level.
    private static void addNoteTableTitleColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'notes' ADD COLUMN 'title' TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addNoteTableTitleColumn error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Copies paint entries stored inside each rich note's extra JSON into attachment rows. This
    // needs associate_attachment_id on attachments, so it runs after addAttachmentAssociateColumn.
    // Any exception outside the per-row insert, including a parse failure in RichNoteExtra.create,
    // ends the scan; rows already inserted stay.
    private static void addPaintAttachmentIfNeeded(SupportSQLiteDatabase database) {
        try {
            // The LIKE filter is only a cheap pre-filter on the raw text. A row passes only if its
            // parsed extra has a non-empty paint list. LIKE is case-insensitive for ASCII in
            // SQLite, so "Paints" also passes the filter.
            Cursor cursor = database.query("select local_id,extra from rich_notes where extra like '%paints%'");
            try {
                while (cursor.moveToNext()) {
                    RichNoteExtra create = RichNoteExtra.create(cursor.getString(1));
                    if (!(create.getPaints() == null || create.getPaints().isEmpty())) {
                        String string = cursor.getString(0);
                        ContentValues contentValues = new ContentValues();
                        // One ContentValues is reused for every paint. Each iteration overwrites
                        // all six keys, so no value from the previous paint leaks into the next
                        // row.
                        Iterator<CloudSyncSubAttachmentItem> it = create.getPaints().iterator();
                        while (it.hasNext()) {
                            CloudSyncSubAttachmentItem next = it.next();
                            contentValues.put("attachment_id", next.getId());
                            // Every copied paint becomes type 1 with state 0. A null relate id is
                            // stored as NULL in associate_attachment_id.
                            contentValues.put("type", (Integer) 1);
                            contentValues.put("url", next.getUrl());
                            contentValues.put("rich_note_id", string);
                            contentValues.put("associate_attachment_id", next.getRelateId());
                            contentValues.put("state", (Integer) 0);
                            try {
                                // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a
                                // paint whose attachment_id already exists is skipped. Any other
                                // SQLException from this single insert is swallowed and the loop
                                // moves on to the next paint.
                                database.insert("attachments", 4, contentValues);
                            } catch (SQLException e) {
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            cursor.close();
        } catch (Exception e2) {
            // The outer catch logs the error and returns normally, so the 26_27 migration still
            // completes.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addPaintAttachmentIfNeeded error : " + e2.getMessage());
            e2.printStackTrace();
        }
    }

    // The primary key is (id, paint_note_id), so one attachment id may repeat under different
    // paint notes. Deleting a paint note cascades to its attachments, and the index speeds lookups
    // by paint_note_id.
    private static void addPaintAttachmentTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `paint_attachments` (`id` TEXT NOT NULL, `paint_note_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `state` INTEGER NOT NULL, `md5` TEXT, `url` TEXT, `checkPayload` TEXT, `extra` TEXT, PRIMARY KEY(`id`, `paint_note_id`), FOREIGN KEY(`paint_note_id`) REFERENCES `paint_notes`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_paint_attachments_paint_note_id` ON `paint_attachments` (`paint_note_id`)");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addPaintAttachmentTable error : ").append(e.getMessage()).toString());
        }
    }

    // The index on id sits beside the primary key. encrypted defaults to 0, while every other NOT
    // NULL column has no default and must be supplied on insert.
    private static void addPaintNoteTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `paint_notes` (`id` TEXT NOT NULL, `title` TEXT, `text` TEXT, `content_id` TEXT, `folder_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `recycle_time` INTEGER NOT NULL, `recycle_time_pre` INTEGER, `state` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `version` INTEGER NOT NULL, `sysVersion` INTEGER, `encrypted` INTEGER NOT NULL DEFAULT 0, `extra` TEXT, `first_img` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_paint_notes_id` ON `paint_notes` (`id`)");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addPaintNoteTable error : ").append(e.getMessage()).toString());
        }
    }

    // Every column except detail is NOT NULL without a default, so each insert has to supply all
    // of them. The primary key is (id, condition).
    private static void addParaStyleTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `note_paragraph_style` (`aid` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `name` TEXT NOT NULL, `preview` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `thumbnailBlack` TEXT NOT NULL, `url` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `detail` TEXT, `condition` TEXT NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, `section` TEXT NOT NULL, `structVersion` TEXT NOT NULL, PRIMARY KEY(`id`, `condition`))");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addParaStyleTable error : ").append(e.getMessage()).toString());
        }
    }

    // Created IF NOT EXISTS, so it is harmless when the index is already present.
    private static void addRichNoteIndex(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_rich_notes_local_id` ON `rich_notes` (`local_id`)");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create rich_notes index error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Most columns are NOT NULL with no default. Any insert into rich_notes must supply text,
    // raw_text, folder_id, skin_id, version and every timestamp column, or it fails.
    private static void addRichNoteTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `rich_notes` (`local_id` TEXT NOT NULL, `global_id` TEXT, `text` TEXT NOT NULL, `raw_text` TEXT NOT NULL, `folder_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `recycle_time` INTEGER NOT NULL, `alarm_time` INTEGER NOT NULL, `state` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `skin_id` TEXT NOT NULL, `title` TEXT, `raw_title` TEXT, `recycle_time_pre` INTEGER, `alarm_time_pre` INTEGER, `skin_id_pre` TEXT, `extra` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`local_id`))");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create table rich_notes error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Both search columns are nullable TEXT. If all_attachment_file_name already exists,
    // attachment_lrc is skipped as well.
    private static void addSearchColumnsForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `all_attachment_file_name` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `attachment_lrc` TEXT");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSummeryColumn error : ").append(e.getMessage()).toString());
        }
    }

    // note_skin uses the composite key (id, condition). Apart from detail, every column is NOT
    // NULL, so callers supply full rows.
    private static void addSkinTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `note_skin` (`aid` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `name` TEXT NOT NULL, `preview` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `url` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `detail` TEXT, `condition` TEXT NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, PRIMARY KEY(`id`, `condition`))");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create table note_skin error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Adds the nullable speech_log_info.extra_info column; failure is logged at error level.
    private static void addSpeechLogExtraInfo(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `speech_log_info` ADD COLUMN `extra_info` TEXT ");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addFileNameToAttachment error : ").append(e.getMessage()).toString());
        }
    }

    // Depends on speech_log_info, created just before in the same migration. If the table is
    // missing, the error is logged and the step continues.
    private static void addSpeechLogIndex(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_speech_log_info_rich_note_id` ON `speech_log_info` (`rich_note_id`)");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create speech_log_info index error : " + e.getMessage());
        }
    }

    // summary_id is the primary key, and rich_note_id must point at an existing
    // rich_notes.local_id. Cascades remove speech log rows together with their note.
    private static void addSpeechLogInfoTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `speech_log_info`(`speech_log_id` TEXT NOT NULL,`contact_cover` TEXT, `contact_number` TEXT, `contact_name` TEXT, `voice_id` TEXT,`voice_lrc_id` TEXT,`voice_url` TEXT,`pic_id` TEXT,`voice_lrc_url` TEXT,`flag` INTEGER NOT NULL default 0,`entity` TEXT, `speech_create_time` INTEGER NOT NULL default 0,`speech_type` INTEGER NOT NULL default 0,`rich_note_id` TEXT NOT NULL,`summary_id` TEXT NOT NULL PRIMARY KEY, FOREIGN KEY(`rich_note_id`) REFERENCES `rich_notes`(`local_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSpeechLogInfoTable error : ").append(e.getMessage()).toString());
        }
    }

    // If speech_mark already exists, SQLite raises a duplicate-column error, which is logged at
    // debug level without a stack trace.
    private static void addSpeechMark(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE 'speech_log_info' ADD COLUMN 'speech_mark' TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] create speech_log_info speech mark error : " + e.getMessage());
        }
    }

    // speech_mark is added before combined_card in one try block, so an existing speech_mark
    // column also prevents combined_card from being added.
    private static void addSpeechMarkAndCard(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `speech_log_info` ADD COLUMN `speech_mark` TEXT ");
            database.execSQL("ALTER TABLE `speech_log_info` ADD COLUMN `combined_card` TEXT ");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSpeechMarkAndCard error : ").append(e.getMessage()).toString());
        }
    }

    // Fourteen columns in one try block. On a table that already has summary_title, the first
    // statement throws and none of the other thirteen are attempted. The NOT NULL ones default to
    // 0 so existing rows satisfy SQLite's ALTER TABLE rule.
    private static void addSummeryColumnsForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_title` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_content` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_phone_name` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_phone_number` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_attachment` TEXT");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_attachment_size` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_speech_flag` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_show_icon` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_note_type_flag` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `is_cover_paint_not_char_count` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `is_summary_edit` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `is_paint_pic` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_speech_type` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `summary_version` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSummeryColumn error : ").append(e.getMessage()).toString());
        }
    }

    // Adds sys_protocol_version to rich_notes and then paint_notes, both NOT NULL DEFAULT 0, so
    // existing rows read 0.
    private static void addSysProtocolVersionColumns(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `sys_protocol_version` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `paint_notes` ADD COLUMN `sys_protocol_version` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSysProtocolVersionColumns error : ").append(e.getMessage()).toString());
        }
    }

    // Existing legacy notes get sysVersion 0 through the default.
    private static void addSysVersionColumnForNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `notes` ADD COLUMN `sysVersion` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] addSysVersionColumnForNoteTable error : ").append(e.getMessage()).toString());
        }
    }

    private static void addSysVersionOrCheckPayloadColumns(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `sysVersion` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `folders` ADD COLUMN `sysVersion` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `sysVersion` INTEGER");
            database.execSQL("ALTER TABLE `attachments` ADD COLUMN `checkPayload` TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addIsLocalColumnForRichNotesTable error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // The final UPDATE runs only if all nine ALTERs succeed. Any failure earlier leaves
    // alarm_next_time unseeded for existing rows.
    private static void addTodoTableColumn(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `parent_id` TEXT");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `extra` TEXT");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `alarm_next_time` INTEGER");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `is_reminded` INTEGER default 0");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `is_local` INTEGER default 0");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `force_reminder_pre` INTEGER default 0");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `repeat_rule_pre` TEXT");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `alarm_time_pre` INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE `todo` ADD COLUMN `from_package` TEXT");
            database.execSQL("UPDATE todo set alarm_next_time = todo.alarm_time");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addTodoTableExtraColumn error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Has no try block and no IF NOT EXISTS. It throws when the index already exists or when
    // duplicate non-null guids remain, and the caller's catch handles that.
    private static void addUniqueConstraintGuid(SupportSQLiteDatabase database) {
        database.execSQL("CREATE UNIQUE INDEX `index_folders_guid` ON `folders` (`guid`)");
    }

    // Adds the nullable rich_notes.web_notes column; failures are logged and printed.
    private static void addWebCardJsonColumnForRichNotesTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `rich_notes` ADD COLUMN `web_notes` TEXT");
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] addCallerPackageColumnForRichNotesTable error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Renames the five legacy tables out of the way, keeping their rows under *_backup names. A
    // missing source table or an existing target name makes a rename throw, and nothing here
    // catches it.
    private static void backupAllOldTables(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "ALTER TABLE folders RENAME TO folders_backup", "ALTER TABLE notes RENAME TO notes_backup", "ALTER TABLE notes_attributes RENAME TO notes_attributes_backup", "ALTER TABLE words RENAME TO words_backup");
        database.execSQL("ALTER TABLE alarm_note RENAME TO alarm_note_backup");
    }

    // Errors are recorded only as a string under the backup key and never set a failure flag, so a
    // failed backup alone never triggers recovery or the failure dialog.
    private static void backupDb(String originalPath, String backupPath) {
        try {
            copyFolder(new File(originalPath), new File(backupPath));
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] copy file success:");
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AppDatabase", "[Room] copy file failed:" + e);
            setFailedException(SP_KEY_BACKUP_FAILED_EXCEPTION, e.toString());
        }
    }

    // The query must return local_id in column 0 and the color index in column 1. Only rows with a
    // negative index are rewritten, to the value of clampColorIndex. The update uses conflict
    // algorithm 4 (CONFLICT_IGNORE), and any exception stops the scan, leaving earlier updates in
    // place.
    private static void bindTodoColorIndex(SupportSQLiteDatabase db, String selection, Object[] whereArgs) {
        Cursor cursor = null;
        try {
            // A null whereArgs selects the one-argument query overload, so selection may be a
            // complete statement with no placeholders.
            cursor = whereArgs == null ? db.query(selection) : db.query(selection, whereArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int i = cursor.getInt(1);
                    String string = cursor.getString(0);
                    if (i < 0) {
                        int clampColorIndex = TodoResourceController.INSTANCE.clampColorIndex(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("color_index", Integer.valueOf(clampColorIndex));
                        db.update("todo", 4, contentValues, "local_id=?", new String[]{string});
                    }
                }
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "[Room] bindTodoColorIndex error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Resets only the three booleans isAnyUpgradeFailed reads. The stored exception strings and
    // the show-dialog flag keep their values. Each write uses commit(), which returns only after
    // the value is on disk.
    public static void clearFailedFlags() {
        SharedPreferences.Editor edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit.putBoolean(SP_KEY_OLD_DB_UPGRADE_23_FAILED, false);
        edit.commit();
        SharedPreferences.Editor edit2 = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit2.putBoolean(SP_KEY_UPGRADE_TO_ROOM_DB_FAILED, false);
        edit2.commit();
        SharedPreferences.Editor edit3 = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit3.putBoolean(SP_KEY_MIGRATE_TODO_DATA_FAILED, false);
        edit3.commit();
    }

    // Recursively mirrors a file tree: directories are created with mkdirs, then each child is
    // copied under the same name. A directory whose listing returns null is left empty.
    private static void copyFolder(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdirs();
            }
            // list() returns null on an I/O error. In that case the target directory exists but
            // gets no children.
            String[] list = from.list();
            if (list != null) {
                for (String str : list) {
                    copyFolder(new File(from, str), new File(to, str));
                }
                return;
            }
            return;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(from);
            fileOutputStream = new FileOutputStream(to);
            // The buffer size only sets the chunk size. For a 10000-byte file the loop writes
            // 4096, 4096 and 1808 bytes, then read returns -1 and the stream is flushed.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                // The loop stops on any read that is not positive. read returns -1 at end of file.
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    break;
                }
            }
        } catch (Exception e) {
            // A failed copy of a single file is swallowed; only the streams are closed.
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            return;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw th;
        }
        // Normal path: both streams are closed, and a close failure here propagates to backupDb as
        // an IOException.
        fileInputStream.close();
        fileOutputStream.close();
    }

    private static void createAllOldNameTables(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "CREATE TABLE IF NOT EXISTS `notes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `topped` INTEGER DEFAULT 0, `updated` INTEGER DEFAULT 0, `recycled_time` INTEGER DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `description` TEXT, `note_folder` TEXT, `note_folder_guid` TEXT NOT NULL DEFAULT '00000000_0000_0000_0000_000000000000', `attr_count` INTEGER NOT NULL DEFAULT 0, `sort` INTEGER NOT NULL DEFAULT 0, `created_console` INTEGER NOT NULL DEFAULT 0, `thumb_type` INTEGER NOT NULL DEFAULT 0, `thumb_filename` TEXT, `uid` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `para` INTEGER NOT NULL DEFAULT 0, `created` INTEGER DEFAULT 0, `globalId` TEXT, `attachment_id` TEXT, `attachment_md5` TEXT, `account` TEXT, `alarm_time` INTEGER DEFAULT 0, `note_skin` TEXT, `recycled_time_pre` INTEGER DEFAULT 0, `alarm_time_pre` INTEGER DEFAULT 0, `note_skin_pre` TEXT, `timestamp` INTEGER)", "CREATE TABLE IF NOT EXISTS `folders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `guid` TEXT, `state` INTEGER NOT NULL, `created_time` INTEGER, `modify_device` TEXT, `data1` TEXT, `data2` TEXT, `encrypted` INTEGER NOT NULL DEFAULT 0)", "CREATE TABLE IF NOT EXISTS `notes_attributes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `updated` INTEGER DEFAULT 0, `para` TEXT, `state` INTEGER NOT NULL DEFAULT 1, `attachment_md5` TEXT, `attachment_sync_url` TEXT, `sync_data1` TEXT, `width` INTEGER NOT NULL DEFAULT 0, `height` INTEGER NOT NULL DEFAULT 0)", "CREATE TABLE IF NOT EXISTS `words` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `content` TEXT, `updated` INTEGER, `state` INTEGER NOT NULL)");
        // alarm_note is keyed by guid, so one alarm row exists per note guid.
        database.execSQL("CREATE TABLE IF NOT EXISTS `alarm_note` (`guid` TEXT NOT NULL, `alarm_time` INTEGER DEFAULT 0, PRIMARY KEY(`guid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `todo` (`local_id` TEXT NOT NULL, `global_id` TEXT, `content` TEXT, `alarm_time` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `finish_time` INTEGER, `status` INTEGER, `is_delete` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`local_id`))");
        createDefaultFolder(database);
    }

    // Inserts the two built-in folders. Their names are read from string resources when this runs,
    // so they follow the locale at that moment. Only the encrypted folder gets encrypted=1 and the
    // extra value from getDefaultSync.
    private static void createDefaultFolder(SupportSQLiteDatabase db) {
        // created_time is Long.MAX_VALUE here and Long.MIN_VALUE for the encrypted folder, so in
        // any ordering by created_time these two rows sit at opposite ends. The guid literal
        // matches the default note_folder_guid of the notes table.
        db.execSQL("INSERT INTO folders (name, guid, state, created_time, modify_device, modify_time) VALUES ('" + MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes) + "', '00000000_0000_0000_0000_000000000000', 0, 9223372036854775807, '" + Device.getDeviceIMEI(MyApplication.getAppContext()) + "', " + System.currentTimeMillis() + ");");
        db.execSQL("INSERT INTO folders (name, guid, state, created_time, modify_device, encrypted, modify_time,extra) VALUES ('" + MyApplication.getAppContext().getResources().getString(R.string.encrypted_note) + "', '" + FolderInfo.FOLDER_GUID_ENCRYPTED + "', 0, -9223372036854775808, '" + Device.getDeviceIMEI(MyApplication.getAppContext()) + "', 1," + System.currentTimeMillis() + ",'" + getDefaultSync() + "');");
    }

    // Builds *_new copies of the five legacy tables with the same columns as their final schema,
    // so the data can be copied and renamed afterwards.
    private static void createNewNameTables(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "CREATE TABLE IF NOT EXISTS `notes_new` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `topped` INTEGER DEFAULT 0, `updated` INTEGER DEFAULT 0, `recycled_time` INTEGER DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `description` TEXT, `note_folder` TEXT, `note_folder_guid` TEXT NOT NULL DEFAULT '00000000_0000_0000_0000_000000000000', `attr_count` INTEGER NOT NULL DEFAULT 0, `sort` INTEGER NOT NULL DEFAULT 0, `created_console` INTEGER NOT NULL DEFAULT 0, `thumb_type` INTEGER NOT NULL DEFAULT 0, `thumb_filename` TEXT, `uid` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `para` INTEGER NOT NULL DEFAULT 0, `created` INTEGER DEFAULT 0, `globalId` TEXT, `attachment_id` TEXT, `attachment_md5` TEXT, `account` TEXT, `alarm_time` INTEGER DEFAULT 0, `note_skin` TEXT, `recycled_time_pre` INTEGER DEFAULT 0, `alarm_time_pre` INTEGER DEFAULT 0, `note_skin_pre` TEXT, `timestamp` INTEGER)", "CREATE TABLE IF NOT EXISTS `folders_new` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `guid` TEXT, `state` INTEGER NOT NULL, `created_time` INTEGER, `modify_device` TEXT, `data1` TEXT, `data2` TEXT, `encrypted` INTEGER NOT NULL DEFAULT 0)", "CREATE TABLE IF NOT EXISTS `notes_attributes_new` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `updated` INTEGER DEFAULT 0, `para` TEXT, `state` INTEGER NOT NULL DEFAULT 1, `attachment_md5` TEXT, `attachment_sync_url` TEXT, `sync_data1` TEXT, `width` INTEGER NOT NULL DEFAULT 0, `height` INTEGER NOT NULL DEFAULT 0)", "CREATE TABLE IF NOT EXISTS `words_new` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_guid` TEXT, `content` TEXT, `updated` INTEGER, `state` INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `alarm_note_new` (`guid` TEXT NOT NULL, `alarm_time` INTEGER DEFAULT 0, PRIMARY KEY(`guid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `todo` (`local_id` TEXT NOT NULL, `global_id` TEXT, `content` TEXT, `alarm_time` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `finish_time` INTEGER, `status` INTEGER, `is_delete` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`local_id`))");
    }

    // Must run after the rename step: dropping a table in SQLite also drops its triggers, so the
    // notes_attributes triggers would be gone otherwise. Deleting an attribute of type 2 removes
    // the words rows of that note, and any attribute update copies its state onto every words row
    // with the same note_guid.
    private static void createTriggers(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TRIGGER IF NOT EXISTS attribute_delete AFTER DELETE ON notes_attributes  BEGIN  DELETE FROM words WHERE note_guid = OLD.note_guid AND OLD.type=2;  END;");
        database.execSQL("CREATE TRIGGER IF NOT EXISTS attribute_update AFTER UPDATE ON notes_attributes  BEGIN  UPDATE words SET state = NEW.state WHERE (note_guid=NEW.note_guid);  END;");
    }

    // Keeps one folder per guid and deletes the rest, then adds the unique guid index. Any
    // exception is recorded through StatisticsUtils and logged, and the migration still counts as
    // done.
    private static void deleteDuplicateFolder(SupportSQLiteDatabase db) {
        Cursor cursor = null;
        try {
            try {
                // Returns only rows whose guid occurs two or more times. Rows with a NULL guid
                // never match IN, so they are left alone, and SQLite unique indexes allow several
                // NULLs.
                cursor = db.query("select _id,guid from folders where guid in (SELECT guid FROM folders GROUP BY guid HAVING COUNT(*) >= 2)");
                HashMap hashMap = new HashMap();
                ArrayList arrayList = new ArrayList();
                // The query has no ORDER BY, so the folder kept is whichever row the cursor
                // returns first. For rows (3,g), (7,g), (9,h), (12,h) the map keeps 3 and 9, and
                // ids 7 and 12 are collected for deletion.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int i = cursor.getInt(0);
                        String string = cursor.getString(1);
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "id: " + i + ",gid:" + string);
                        // Keep the first folder of each guid, collect the rest for deletion.
                        if (hashMap.containsKey(string)) {
                            arrayList.add(String.valueOf(i));
                        } else {
                            hashMap.put(string, Integer.valueOf(i));
                        }
                    } while (cursor.moveToNext());
                }
                // With no duplicates the delete is skipped, but the unique index is still created.
                if (arrayList.size() > 0) {
                    String joinIds = SqlUtils.joinIds(arrayList);
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "idStr: " + joinIds);
                    db.execSQL("delete from folders where _id in (" + joinIds + ")");
                }
                // Runs after the delete so the index creation does not meet duplicate guids.
                addUniqueConstraintGuid(db);
            } catch (Exception e) {
                StatisticsUtils.setOldDbUpgradeFailed(MyApplication.getAppContext(), e.toString());
                NoteLoggers.untitledLogger.error(TAG, "migration 36_37 err: " + e.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Copies the whole databases directory to a sibling directory. If getFilesDir() is X/files,
    // the source is X/databases and the target is X/databases_backup_room for the "_backup_room"
    // suffix.
    public static void doDbUpgrade(String backupSubDir) {
        String str = MyApplication.getAppContext().getFilesDir().getParent() + "/databases";
        backupDb(str, str + backupSubDir);
    }

    // IF EXISTS makes this safe to run whether or not the rebuild got far enough to create the
    // *_new tables.
    private static void dropAllNewTables(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "DROP TABLE IF EXISTS folders_new", "DROP TABLE IF EXISTS notes_new", "DROP TABLE IF EXISTS notes_attributes_new", "DROP TABLE IF EXISTS words_new");
        database.execSQL("DROP TABLE IF EXISTS alarm_note_new");
    }

    // setTransactionSuccessful before endTransaction commits what Room's open migration
    // transaction holds. The old-database upgrade and the rebuild then run with no outer
    // transaction on this connection. The final beginTransaction leaves a transaction open again,
    // so Room can mark and end it after migrate returns as usual.
    private static void fullUpgradeToRoom(@NonNull SupportSQLiteDatabase database) {
        // Close Room's migration transaction while the old helper upgrades, then reopen it.
        database.setTransactionSuccessful();
        database.endTransaction();
        // Failures here only set preference flags and do not throw, so upgradeTo24 always runs
        // next, and it starts recovery if that flag was set.
        upgradeOldDbTo23();
        upgradeTo24(database);
        database.beginTransaction();
    }

    // Builds a FolderExtra from null, sets sync to 0 and returns the string produced by
    // upToDate(). The same value is used when the encrypted folder is created and when it is reset
    // in 35_36.
    private static String getDefaultSync() {
        FolderExtra create = FolderExtra.Companion.create((String) null);
        create.setSync(0);
        return create.upToDate();
    }

    // Both null checks run under the class monitor, so at most one thread builds the database, and
    // later calls return the stored instance.
    public static AppDatabase getInstance() {
        synchronized (AppDatabase.class) {
            if (sInstance == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AppDatabase getInstance");
                synchronized (AppDatabase.class) {
                    if (sInstance == null) {
                        // Room opens the file through the app context. With no fallback to
                        // destructive migration set, a stored version with no registered path to
                        // 47 makes opening fail instead of wiping data.
                        RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(MyApplication.getAppContext(), AppDatabase.class, "nearme_note.db");
                        // onCreate fires only when Room creates a new file, never after a
                        // migration, so upgraded databases rely on their own data for default
                        // folders.
                        databaseBuilder.addCallback(new RoomDatabase.Callback() {
                            @Override
                            public final void onCreate(@NonNull SupportSQLiteDatabase db) {
                                super.onCreate(db);
                                String version = MyApplication.getVersion(MyApplication.getApplication(), true, true);
                                // Passes a fixed event code and a message built from "47" and the
                                // app version string to the statistics helper.
                                DataStatisticsHelper.INSTANCE.commonOps("AppDatabase", "04010000", "47 app: " + version);
                                AppDatabase.initDefaultFolder(db);
                            }
                        });
                        // All 46 migrations are registered. Room picks a path among them from the
                        // stored version, so every version from 1 to 46 has a route to 47.
                        databaseBuilder.addMigrations(MIGRATION_1_24);
                        databaseBuilder.addMigrations(MIGRATION_2_24);
                        databaseBuilder.addMigrations(MIGRATION_3_24);
                        databaseBuilder.addMigrations(MIGRATION_4_24);
                        databaseBuilder.addMigrations(MIGRATION_5_24);
                        databaseBuilder.addMigrations(MIGRATION_6_24);
                        databaseBuilder.addMigrations(MIGRATION_7_24);
                        databaseBuilder.addMigrations(MIGRATION_8_24);
                        databaseBuilder.addMigrations(MIGRATION_9_24);
                        databaseBuilder.addMigrations(MIGRATION_10_24);
                        databaseBuilder.addMigrations(MIGRATION_11_24);
                        databaseBuilder.addMigrations(MIGRATION_12_24);
                        databaseBuilder.addMigrations(MIGRATION_13_24);
                        databaseBuilder.addMigrations(MIGRATION_14_24);
                        databaseBuilder.addMigrations(MIGRATION_15_24);
                        databaseBuilder.addMigrations(MIGRATION_16_24);
                        databaseBuilder.addMigrations(MIGRATION_17_24);
                        databaseBuilder.addMigrations(MIGRATION_18_24);
                        databaseBuilder.addMigrations(MIGRATION_19_24);
                        databaseBuilder.addMigrations(MIGRATION_20_24);
                        databaseBuilder.addMigrations(MIGRATION_21_24);
                        databaseBuilder.addMigrations(MIGRATION_22_24);
                        databaseBuilder.addMigrations(MIGRATION_23_24);
                        databaseBuilder.addMigrations(MIGRATION_24_25);
                        databaseBuilder.addMigrations(MIGRATION_25_26);
                        databaseBuilder.addMigrations(MIGRATION_26_27);
                        databaseBuilder.addMigrations(MIGRATION_27_28);
                        databaseBuilder.addMigrations(MIGRATION_28_29);
                        databaseBuilder.addMigrations(MIGRATION_29_30);
                        databaseBuilder.addMigrations(MIGRATION_30_31);
                        databaseBuilder.addMigrations(MIGRATION_31_32);
                        databaseBuilder.addMigrations(MIGRATION_32_33);
                        databaseBuilder.addMigrations(MIGRATION_33_34);
                        databaseBuilder.addMigrations(MIGRATION_34_35);
                        databaseBuilder.addMigrations(MIGRATION_35_36);
                        databaseBuilder.addMigrations(MIGRATION_36_37);
                        databaseBuilder.addMigrations(MIGRATION_37_38);
                        databaseBuilder.addMigrations(MIGRATION_38_39);
                        databaseBuilder.addMigrations(MIGRATION_39_40);
                        databaseBuilder.addMigrations(MIGRATION_40_41);
                        databaseBuilder.addMigrations(MIGRATION_41_42);
                        databaseBuilder.addMigrations(MIGRATION_42_43);
                        databaseBuilder.addMigrations(MIGRATION_43_44);
                        databaseBuilder.addMigrations(MIGRATION_44_45);
                        databaseBuilder.addMigrations(MIGRATION_45_46);
                        databaseBuilder.addMigrations(MIGRATION_46_47);
                        // build() does not open the file. The migrations and onCreate run when the
                        // database is first opened, on whatever thread makes that first call.
                        sInstance = (AppDatabase) databaseBuilder.build();
                    }
                }
            }
        }
        return sInstance;
    }

    // Reads the flag stored by setShouldShowFailedDialogFlag and logs it; it defaults to false
    // when the flag was never written.
    public static boolean getShouldShowFailedDialog() {
        boolean shouldShow = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).getBoolean(SP_KEY_SHOULD_SHOW_FAILED_DIALOG, false);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] getShouldShowFailedDialog:" + shouldShow);
        return shouldShow;
    }

    // True if any of the three stored flags is set, including flags left over from an earlier
    // launch, until clearFailedFlags resets them.
    public static boolean isAnyUpgradeFailed() {
        return isUpgradeTo23Failed() || isUpgradeToRoomDbFailed() || isMigrateTodoDataFailed();
    }

    public static boolean isMigrateTodoDataFailed() {
        return MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).getBoolean(SP_KEY_MIGRATE_TODO_DATA_FAILED, false);
    }

    // Counts rows in sqlite_master with the exact table name, so the answer is true only for a
    // real table and false for a view or index of that name. Any exception is logged and reported
    // as false.
    public static boolean isTableExist(SupportSQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.query("select count(*) from sqlite_master where type='table' and name=?", new Object[]{tableName});
            boolean exists = cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (cursor != null) {
                cursor.close();
            }
            return exists;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] Check SupportSQLiteDatabase table exists failed: " + e);
            if (cursor == null) {
                return false;
            }
            cursor.close();
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName});
            boolean exists = cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (cursor != null) {
                cursor.close();
            }
            return exists;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] Check SQLiteDatabase table exists failed: " + e);
            if (cursor == null) {
                return false;
            }
            cursor.close();
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    // Set by upgradeOldDbTo23 when opening the old database through
    // NotesProviderPresenter.DatabaseHelper throws.
    public static boolean isUpgradeTo23Failed() {
        return MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).getBoolean(SP_KEY_OLD_DB_UPGRADE_23_FAILED, false);
    }

    // Set by upgradeToRoomDb when the table rebuild throws; it reads the same key as
    // SP_KEY_UPGRADE_TO_ROOM_DB_FAILED.
    public static boolean isUpgradeToRoomDbFailed() {
        return MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).getBoolean("upgrade_to_room_db_failed", false);
    }

    @SuppressLint({"Range"})
    private static void migrateTodoData(SupportSQLiteDatabase db) {
        long currentTimeMillis = System.currentTimeMillis();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        boolean transactionStarted = false;
        try {
            readableDatabase = TodoSqlOpenHelper.getInstance().getReadableDatabase();
            if (isTableExist(readableDatabase, "todo")) {
                db.beginTransaction();
                transactionStarted = true;
                cursor = readableDatabase.query("todo", null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // One ContentValues is reused, and all ten keys are overwritten for each row.
                    ContentValues contentValues = new ContentValues();
                    do {
                        contentValues.put("local_id", cursor.getString(cursor.getColumnIndex("local_id")));
                        contentValues.put("global_id", cursor.getString(cursor.getColumnIndex("global_id")));
                        contentValues.put("content", cursor.getString(cursor.getColumnIndex("content")));
                        contentValues.put("alarm_time", Long.valueOf(cursor.getLong(cursor.getColumnIndex("alarm_time"))));
                        contentValues.put("create_time", Long.valueOf(cursor.getLong(cursor.getColumnIndex("create_time"))));
                        contentValues.put("update_time", Long.valueOf(cursor.getLong(cursor.getColumnIndex("update_time"))));
                        contentValues.put("finish_time", Long.valueOf(cursor.getLong(cursor.getColumnIndex("finish_time"))));
                        contentValues.put("status", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
                        contentValues.put("is_delete", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_delete"))));
                        // getColumnIndex returns -1 for a missing column, and then timestamp 0 is
                        // stored. A timestamp column at index 0 would also take the 0 branch.
                        if (cursor.getColumnIndex("timestamp") > 0) {
                            contentValues.put("timestamp", Long.valueOf(cursor.getLong(cursor.getColumnIndex("timestamp"))));
                        } else {
                            contentValues.put("timestamp", 0);
                        }
                        // Conflict algorithm 1 is SQLiteDatabase.CONFLICT_ROLLBACK, so a local_id
                        // that already exists here is not skipped as with CONFLICT_IGNORE; the
                        // error ends the loop and reaches the catch below.
                        db.insert("todo", 1, contentValues);
                    } while (cursor.moveToNext());
                    // Runs only after the last row is copied and only when the source had at least
                    // one row. An empty source table is left in place.
                    readableDatabase.execSQL("DROP TABLE IF EXISTS todo");
                }
            }
        } catch (Exception e) {
            StatisticsUtils.setEventRoomTodoMigrationFailed(MyApplication.getAppContext(), e.toString());
            NoteLoggers.untitledLogger.error(TAG, "[Room] todo migration failed:" + e);
            new AnchorManager(MyApplication.getAppContext()).clearAnchors("todo");
            setDbUpgradeFailed(SP_KEY_MIGRATE_TODO_DATA_FAILED, true);
            setFailedException(SP_KEY_MIGRATE_TODO_EXCEPTION, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            // The transaction is marked successful even after an exception, so rows inserted
            // before the failure stay committed.
            if (transactionStarted) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] move todo.db data to nearme_note.db cost:" + (System.currentTimeMillis() - currentTimeMillis));
    }

    // Explicit column lists keep each row's _id, so ids and guid references carry over unchanged
    // into the new tables.
    private static void moveDataToNewTables(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "INSERT INTO folders_new (_id, name, guid, state, created_time, modify_device,data1, data2, encrypted)  SELECT _id, name, guid, state, created_time, modify_device, data1, data2, encrypted FROM folders", "INSERT INTO notes_new (_id, guid, version, topped, updated, recycled_time, state, description, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, thumb_filename, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp)  SELECT _id, guid, version, topped, updated, recycled_time, state, description, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, thumb_filename, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp FROM notes", "INSERT INTO notes_attributes_new (_id, note_guid, type, filename, version, updated, para, state, attachment_md5, attachment_sync_url, sync_data1, width, height)  SELECT _id, note_guid, type, filename, version, updated, para, state, attachment_md5, attachment_sync_url, sync_data1, width, height FROM notes_attributes", "INSERT INTO words_new (_id, note_guid, content, updated, state) SELECT _id, note_guid, content, updated, state FROM words");
        database.execSQL("INSERT INTO alarm_note_new (guid, alarm_time) SELECT guid, alarm_time FROM alarm_note");
    }

    private static void reCreateOldRoomDb(SupportSQLiteDatabase database) {
        dropAllNewTables(database);
        backupAllOldTables(database);
        createAllOldNameTables(database);
        createTriggers(database);
        AnchorManager anchorManager = new AnchorManager(MyApplication.getAppContext());
        anchorManager.clearAnchors("richnote");
        anchorManager.clearAnchors("note");
        anchorManager.clearAnchors("todo");
    }

    // Each old table is dropped just before its *_new copy takes its name. A failure part way
    // leaves a mix of renamed and unrenamed tables, which the caller's catch handles through
    // reCreateOldRoomDb.
    private static void renameNewTableToOldName(SupportSQLiteDatabase database) {
        SqlExecutor.executeAll(database, "DROP TABLE IF EXISTS folders", "ALTER TABLE folders_new RENAME TO folders", "DROP TABLE IF EXISTS notes", "ALTER TABLE notes_new RENAME TO notes");
        SqlExecutor.executeAll(database, "DROP TABLE IF EXISTS notes_attributes", "ALTER TABLE notes_attributes_new RENAME TO notes_attributes", "DROP TABLE IF EXISTS words", "ALTER TABLE words_new RENAME TO words");
        database.execSQL("DROP TABLE IF EXISTS alarm_note");
        database.execSQL("ALTER TABLE alarm_note_new RENAME TO alarm_note");
    }

    // Writes false under the have_upgraded_to_23 key while holding the class monitor, the same
    // lock getInstance uses.
    public static void resetMigratedFlag() {
        synchronized (AppDatabase.class) {
            SharedPreferences.Editor edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
            edit.putBoolean("have_upgraded_to_23", false);
            edit.commit();
        }
    }

    // commit() writes synchronously, so the flag is on disk before the next upgrade step runs,
    // even if the process dies right after.
    private static void setDbUpgradeFailed(String upgradeKey, boolean flag) {
        SharedPreferences.Editor edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit.putBoolean(upgradeKey, flag);
        edit.commit();
    }

    // Stores an exception's text under the given key with a synchronous commit, replacing any text
    // stored there before.
    private static void setFailedException(String upgradeKey, String exception) {
        SharedPreferences.Editor edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit.putString(upgradeKey, exception);
        edit.commit();
    }

    // Stores whether the upgrade-failure dialog should be shown and logs the value;
    // getShouldShowFailedDialog reads it back.
    public static void setShouldShowFailedDialogFlag(boolean flag) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] setShouldShowFailedDialogFlag:" + flag);
        SharedPreferences.Editor edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME_NOTE_DB_UPGRADE, 0).edit();
        edit.putBoolean(SP_KEY_SHOULD_SHOW_FAILED_DIALOG, flag);
        edit.commit();
    }

    // Fills html_text from raw_text for every rich note. Notes whose raw_text is null or empty
    // keep the '' default and produce a warning log. The update uses conflict algorithm 4
    // (CONFLICT_IGNORE). Any exception ends the whole loop, logged at debug level, and rows
    // converted before it keep their html_text.
    private static void transHtmlTextForRichNote(SupportSQLiteDatabase database) {
        try {
            Cursor query = database.query("select local_id,raw_text from rich_notes");
            try {
                while (query.moveToNext()) {
                    String string = query.getString(1);
                    if (string == null || string.isEmpty()) {
                        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Add html text failed via raw text is null.");
                    } else {
                        String str = query.getString(0);
                        String[] strArr = {str};
                        // HtmlTransformManager is reached through its lazy singleton, so the first
                        // conversion also initializes it.
                        String htmlText = HtmlTransformManager.Companion.getLazyInstance().getValue().convertToHtml(string);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("html_text", htmlText);
                        database.update("rich_notes", 4, contentValues, "local_id=?", strArr);
                    }
                }
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            query.close();
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] transHtmlTextForRichNote error : " + e.getMessage());
        }
    }

    // Replaces the whole extra value of the folder rows whose guid is the encrypted-folder guid,
    // discarding any previous content of that column.
    private static void updateDefaultSync(SupportSQLiteDatabase database) {
        try {
            database.execSQL("UPDATE folders SET extra = '" + getDefaultSync() + "' WHERE guid = '" + FolderInfo.FOLDER_GUID_ENCRYPTED + "'");
        } catch (SQLException e) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.error("AppDatabase",
                    new StringBuilder("[Room] updateDefaultSync error : ").append(e.getMessage()).toString());
        }
    }

    // Backs up the databases directory under the "_backup_old" suffix, then opens the database
    // through NotesProviderPresenter.DatabaseHelper. Any exception is recorded through
    // StatisticsUtils and stored in the preferences instead of being rethrown.
    private static void upgradeOldDbTo23() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            doDbUpgrade("_backup_old");
            NotesProviderPresenter.DatabaseHelper.getInstance().getReadableDatabase();
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] nearme_note.db upgrade verstion to 23 cost:" + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            StatisticsUtils.setOldDbUpgradeFailed(MyApplication.getAppContext(), e.toString());
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] old db upgrade failed:" + e.toString());
            setDbUpgradeFailed(SP_KEY_OLD_DB_UPGRADE_23_FAILED, true);
            setFailedException(SP_KEY_OLD_UPGRADE_23_EXCEPTION, e.toString());
        }
    }

    private static void upgradeTo24(@NonNull SupportSQLiteDatabase database) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] MIGRATION_23_24 start");
        doDbUpgrade(DATABASE_ROOM_BACKUP_PATH);
        upgradeToRoomDb(database);
        migrateTodoData(database);
        if (isAnyUpgradeFailed()) {
            new AppDatabaseRecover().startRecover(database);
        }
    }

    // Rebuilds the five legacy tables inside a transaction: create the *_new tables, copy the
    // rows, swap the names, recreate the triggers. If anything throws, reCreateOldRoomDb runs
    // inside the same transaction and the failure flag is stored.
    private static void upgradeToRoomDb(SupportSQLiteDatabase database) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            database.beginTransaction();
            createNewNameTables(database);
            moveDataToNewTables(database);
            renameNewTableToOldName(database);
            createTriggers(database);
        } catch (Exception e) {
            StatisticsUtils.setEventRoomDbUpgradeFailed(MyApplication.getAppContext(), e.toString());
            reCreateOldRoomDb(database);
            setDbUpgradeFailed("upgrade_to_room_db_failed", true);
            setFailedException(SP_KEY_UPGRADE_ROOM_EXCEPTION, e.toString());
            NoteLoggers.untitledLogger.error(TAG, "[Room] migration failed:" + e);
        } finally {
            // The transaction is always marked successful, so either the completed rebuild or the
            // recovery tables from reCreateOldRoomDb are committed. An exception thrown inside the
            // catch still propagates after this commit.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] upgrade nearme_note.db to Room cost:" + (System.currentTimeMillis() - currentTimeMillis));
    }
}
