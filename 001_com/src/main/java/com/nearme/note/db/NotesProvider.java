/*
 * Serves the notes and to-do data through an Android ContentProvider that answers under two
 * authorities, and hands every request to a NotesProviderPresenter created in onCreate. Each
 * override first checks that the presenter exists. bulkInsert, delete, insert, query and update
 * also require the presenter's checkPermission to pass, and return null or 0 when it does not.
 * insert, update and delete record the operation with the caller's package in DataStatisticsHelper
 * before that check. matchUrl lets other code test a URI against either authority's form of one
 * path.
 */
package com.nearme.note.db;

import com.oplus.note.logger.NoteLoggers;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nearme.note.MyApplication;
import com.nearme.note.common.feedbacklog.FeedbackLog;
import com.nearme.note.upgrade.MigrateOldPackageManager;
import com.nearme.note.util.DataStatisticsHelper;
import java.util.ArrayList;

public class NotesProvider extends ContentProvider {
    /**
     * The same data is reachable under both authorities, so many path URIs below are built once
     * per authority, and matchUrl accepts either form.
     */
    public static final String AUTHORITY = "com.nearme.note";
    public static final String AUTHORITY_NEW = "com.ixlalor.note.notesprovider";

    /**
     * NOTES_WORDS below is a literal that equals DBConstants.NOTE.TABLE_WORDS instead of reading
     * it, so the two must be changed together.
     */
    public static final String DATABASE_NAME = DBConstants.NOTE.DB_NAME;

    static final String TABLE_NAME_NOTES = DBConstants.NOTE.TABLE_NOTES;

    static final String TABLE_NAME_NOTES_ATTRIBUTES = DBConstants.NOTE.TABLE_NOTES_ATTRIBUTES;

    static final String TABLE_NAME_FOLDERS = DBConstants.NOTE.TABLE_FOLDERS;

    static final String TABLE_NAME_ALARM_TIME = DBConstants.NOTE.TABLE_ALARM_NOTE;

    static final String TABLE_NAME_TODO = DBConstants.TODO.TABLE_TODO;

    static final String NOTES_WORDS = "words";

    static final int DATABASE_VERSION = 23;

    public static final String WORD_UNION_SEARCH_KEY = "SearchUnionWord";

    @Deprecated
    public static final String COL_SORT = "sort";
    /**
     * Some constants share one column string: COL_UPDATED, COL_ATTR_CREATED and COL_WORDS_UPDATED
     * are all updated, COL_VERSION and COL_NOTE_ATTR_OWNER are both version, and COL_ID and
     * COL_FOLDER_ID are both _id. Editing one of them does not change its siblings.
     */
    public static final String COL_ID = "_id";
    public static final String COL_GUID = "guid";
    public static final String COL_TYPE = "type";
    public static final String COL_PARA = "para";
    public static final String COL_STATE = "state";
    public static final String COL_THUMB_TYPE = "thumb_type";
    public static final String COL_THUMB_ATTR_GUID = "thumb_filename";
    public static final String COL_NOTE_FOLDER = "note_folder";
    public static final String COL_NOTE_FOLDER_GUID = "note_folder_guid";
    public static final String COL_QUICK_MODE = "quick_mode";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_FILENAME = "filename";
    public static final String COL_ATTACHMENT_ID = "attachment_id";
    public static final String COL_ATTACHMENT_MD5 = "attachment_md5";
    public static final String COL_ATTACHMENT_SYNC_URL = "attachment_sync_url";
    public static final String COL_CREATED = "created";
    public static final String COL_ACCOUNT = "account";

    public static final String COL_UPDATED = "updated";
    public static final String COL_ATTR_CREATED = "updated";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_DELETED = "deleted";
    public static final String COL_TOPPED = "topped";
    public static final String COL_RECYCLED_TIME = "recycled_time";
    public static final String COL_NOTE_SKIN = "note_skin";
    public static final String COL_ALARM_TIME = "alarm_time";
    public static final String COL_WORDS_NOTE_GUID = "note_guid";
    public static final String COL_WORDS_STATE = "state";
    public static final String COL_WORDS_CONTENT = "content";
    public static final String COL_WORDS_UPDATED = "updated";
    public static final String COL_ALARM_TIME_PRE = "alarm_time_pre";
    public static final String COL_RECYCLED_TIME_PRE = "recycled_time_pre";
    public static final String COL_NOTE_SKIN_PRE = "note_skin_pre";
    public static final String COL_GLOBAL_ID = "globalId";

    public static final String COL_HEIGHT = "height";
    public static final String COL_CREATED_CONSOLE = "created_console";
    public static final String COL_NOTE_GUID = "note_guid";
    public static final String COL_SYNC_DATA1 = "sync_data1";
    public static final String COL_WORD_CONTENT = "content";
    public static final String COUNT = "count";
    public static final String COL_ATTR_COUNT = "attr_count";
    public static final String COL_WIDTH = "width";
    public static final String COL_NOTE_OWNER = "uid";
    public static final String COL_NOTE_ATTR_OWNER = "version";
    public static final String COL_VERSION = "version";
    public static final String COL_FOLDER_ID = "_id";
    public static final String COL_FOLDER_GUID = "guid";
    public static final String COL_FOLDER_NAME = "name";
    public static final String COL_FOLDER_CREATED_TIME = "created_time";
    public static final String COL_FOLDER_STATE = "state";
    public static final String COL_FOLDER_MODIFY_DEVICE = "modify_device";
    public static final String COL_FOLDER_MODIFY_TIME = "modify_time";
    public static final String COL_FOLDER_DATA1 = "data1";
    public static final String COL_FOLDER_DATA2 = "data2";
    public static final String COL_FOLDER_EXTRA = "extra";
    public static final String COL_FOLDER_ENCRYPTED = "encrypted";

    public static final String IS_SPECIFIED_FOLDER = "is_specified_folder";
    /**
     * Array of all note properties
     */
    static final String[] NOTES_ATTR = {COL_ID, COL_NOTE_GUID, COL_TYPE, COL_FILENAME, COL_VERSION
            , COL_UPDATED, COL_PARA, COL_STATE};

    /**
     * This URI, DATA_CHANGE_URI and DATA_CHANGE_WHEN_SYNC exist only under AUTHORITY_NEW, while
     * the alarm, folders and CLEAN_NOTE_URI forms exist only under AUTHORITY. None of these six
     * has a branch in matchUrl.
     */
    public static final Uri CONTENT_URI_NOTES_OLD =
            Uri.parse("content://" + AUTHORITY_NEW + "/notes");
    public static final Uri CONTENT_URI_TEXT_NOTES =
            Uri.parse("content://" + AUTHORITY + "/text_note");
    public static final Uri CONTENT_URI_TEXT_NOTES_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/text_note");
    public static final Uri CONTENT_URI_NOTES_ATTRIBUTES =
            Uri.parse("content://" + AUTHORITY + "/notes_attributes");
    public static final Uri CONTENT_URI_NOTES_ATTRIBUTES_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/notes_attributes");
    public static final Uri CONTENT_URI_ALARM_TIME =
            Uri.parse("content://" + AUTHORITY + "/alarm_note");
    public static final Uri CONTENT_URI_NOTES_SEARCHWORD =
            Uri.parse("content://" + AUTHORITY + "/words");
    public static final Uri CONTENT_URI_NOTES_SEARCHWORD_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/words");

    static final String CLEAN_NOTES = "clean_notes";
    public static final Uri CLEAN_NOTE_URI =
            Uri.parse("content://" + AUTHORITY + "/" + CLEAN_NOTES);

    public static final Uri DATA_CHANGE_URI = Uri.parse("content://" + AUTHORITY_NEW + "/change");
    /**
     * Equals the path segment of DATA_CHANGE_URI.
     */
    static final String NOTE_CHANGE = "change";

    public static final Uri CONTENT_URI_FOLDERS =
            Uri.parse("content://" + AUTHORITY + "/folders");



    /**
     * SYNC_NOTES_ATTRIBUTES and TEXT_NOTE double as tableName keys that matchUrl recognises,
     * alongside NOTES_WORDS, TABLE_NAME_TODO, REPEAT_TODO, QUERY_NOTES, CLOUD_SYNC_STATUS and
     * INSERT_ATTACHMENT_TO_EDITING_NOTE.
     */
    public static final String SYNC_NOTES_ATTRIBUTES = "notes_attributes";
    static final String TEXT_NOTE = "text_note";

    static final String PARAMETER_NOTIFY = "notify";

    public static final String LIST_UNION_QUERY_KEY = "UnionList";
    static final String QUERY_NOTES = "query_notes_no_limit";

    /**
     * 待办支持及重复待办
     */
    public static final String REPEAT_TODO = "repeat/todo";

    public static final Uri DATA_CHANGE_WHEN_SYNC = Uri.parse("content://" + AUTHORITY_NEW + "/sync");

    /**
     * The to-do URIs use the table name as their path, and matchUrl's TABLE_NAME_TODO branch
     * compares against this pair.
     */
    public static final Uri CONTENT_URI_TODO =
            Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME_TODO);
    public static final Uri CONTENT_URI_TODO_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/" + TABLE_NAME_TODO);
    /**
     * REPEAT_TODO contains a slash, so these URIs have two path segments.
     */
    public static final Uri CONTENT_URI_REPEAT_TODO =
            Uri.parse("content://" + AUTHORITY + "/" + REPEAT_TODO);
    public static final Uri CONTENT_URI_REPEAT_TODO_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/" + REPEAT_TODO);

    /**
     * 便签数据都会通过此uri进行通知
     */
    public static final Uri NOTE_DATA_CHANGE_URI =
            Uri.parse("content://" + AUTHORITY + "/note_change");
    public static final Uri NOTE_DATA_CHANGE_URI_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/note_change");

    /**
     * 待办数据都会通过此uri进行通知
     */
    public static final Uri TODO_DATA_CHANGE_URI =
            Uri.parse("content://" + AUTHORITY + "/todo_change");
    public static final Uri TODO_DATA_CHANGE_URI_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/todo_change");

    /**
     * Built from QUERY_NOTES, which is also the matchUrl key for this pair.
     */
    public static final Uri QUERY_NOTES_NOT_LIMIT =
            Uri.parse("content://" + AUTHORITY + "/" + QUERY_NOTES);
    public static final Uri QUERY_NOTES_NOT_LIMIT_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/" + QUERY_NOTES);

    public static final String QUERY_SKIN_COUNT = "query_skin_count";

    static final String CLOUD_SYNC_STATUS = "cloud_sync_status";
    public static final Uri QUERY_CLOUD_SYNC_STATUS =
            Uri.parse("content://" + AUTHORITY + "/" + CLOUD_SYNC_STATUS);
    public static final Uri QUERY_CLOUD_SYNC_STATUS_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/" + CLOUD_SYNC_STATUS);

    static final String INSERT_ATTACHMENT_TO_EDITING_NOTE = "insert_attachment_to_editing_note";
    public static final Uri CONTENT_URI_INSERT_ATTACHMENT_TO_EDITING_NOTE =
            Uri.parse("content://" + AUTHORITY + "/" + INSERT_ATTACHMENT_TO_EDITING_NOTE);
    public static final Uri CONTENT_URI_INSERT_ATTACHMENT_TO_EDITING_NOTE_NEW =
            Uri.parse("content://" + AUTHORITY_NEW + "/" + INSERT_ATTACHMENT_TO_EDITING_NOTE);

    public static final String DB_BACKUP_FOLDER = "/databases_backup";

    /**
     * Stays null until onCreate assigns it; every override reads it and treats null as not ready,
     * returning null, 0 or an empty string.
     */
    private NotesProviderPresenter mNotesProviderPresenter;

    public static boolean matchUrl(Uri uri, @NonNull String tableName) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotesProvider", "query invalid package uri:" + uri);
        if (tableName.equals(TEXT_NOTE)) {
            return uri.toString().startsWith(CONTENT_URI_TEXT_NOTES.toString())
                    || uri.toString().startsWith(CONTENT_URI_TEXT_NOTES_NEW.toString());
        } else if (tableName.equals(SYNC_NOTES_ATTRIBUTES)) {
            return uri.toString().startsWith(CONTENT_URI_NOTES_ATTRIBUTES.toString())
                    || uri.toString().startsWith(CONTENT_URI_NOTES_ATTRIBUTES_NEW.toString());
        } else if (tableName.equals(NOTES_WORDS)) {
            return uri.toString().startsWith(CONTENT_URI_NOTES_SEARCHWORD.toString())
                    || uri.toString().startsWith(CONTENT_URI_NOTES_SEARCHWORD_NEW.toString());
        } else if (tableName.equals(TABLE_NAME_TODO)) {
            return uri.toString().startsWith(CONTENT_URI_TODO.toString())
                    || uri.toString().startsWith(CONTENT_URI_TODO_NEW.toString());
        }  else if(tableName.equals(REPEAT_TODO)){
            return uri.toString().startsWith(CONTENT_URI_REPEAT_TODO.toString())
                    || uri.toString().startsWith(CONTENT_URI_REPEAT_TODO_NEW.toString());
        } else if (tableName.equals(QUERY_NOTES)) {
            return uri.toString().startsWith(QUERY_NOTES_NOT_LIMIT.toString())
                    || uri.toString().startsWith(QUERY_NOTES_NOT_LIMIT_NEW.toString());
        } else if (tableName.equals(CLOUD_SYNC_STATUS)) {
            return uri.toString().startsWith(QUERY_CLOUD_SYNC_STATUS.toString())
                    || uri.toString().startsWith(QUERY_CLOUD_SYNC_STATUS_NEW.toString());
        } else if (tableName.equals(INSERT_ATTACHMENT_TO_EDITING_NOTE)) {
            return uri.toString().startsWith(CONTENT_URI_INSERT_ATTACHMENT_TO_EDITING_NOTE.toString())
                    || uri.toString().startsWith(CONTENT_URI_INSERT_ATTACHMENT_TO_EDITING_NOTE_NEW.toString());
        }
        return false;
    }

    /**
     * getCallingPackageUnchecked may throw, use this to get the calling package safely
     * @return callPackageName, or null on failure
     */
    private String safeGetCallingPackage() {
        try {
            // getCallingPackageUnchecked skips the app-op check that getCallingPackage performs;
            // any exception here becomes a null package name for the callers.
            return super.getCallingPackageUnchecked();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Delegates the whole batch to the presenter and passes this provider along. Before onCreate
     * has built the presenter, it returns null rather than an empty result array.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (mNotesProviderPresenter == null) {
            return null;
        }
        return mNotesProviderPresenter.applyBatch(this, operations);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Returns 0 rows when there is no presenter or when checkPermission(getContext()) fails.
        // query, insert, update and delete use the same gate.
        if (mNotesProviderPresenter == null
                || !mNotesProviderPresenter.checkPermission(getContext())
        ) {
            return 0;
        }
        return mNotesProviderPresenter.bulkInsert(getContext(), uri, values);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // TextUtils.isEmpty covers both null and the empty string, so either kind of method name
        // gets null back.
        if (mNotesProviderPresenter == null || TextUtils.isEmpty(method)) {
            return null;
        }
        // The caller's package is passed on even when it is null.
        return mNotesProviderPresenter.call(getContext(), method, arg, extras, safeGetCallingPackage());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The package is read once and reused for the statistics record and for the presenter, so
        // both see the same value.
        String packageName = safeGetCallingPackage();
        // Statistics and the feedback log are written before the permission gate, so a delete that
        // is rejected is still recorded.
        DataStatisticsHelper.INSTANCE.providerOps("NotesProvider",
                "03010200", uri, null, selection, selectionArgs, packageName);
        FeedbackLog.getD().userLog("delete form provider");
        if (mNotesProviderPresenter == null
                || !mNotesProviderPresenter.checkPermission(getContext())
        ) {
            return 0;
        }
        return mNotesProviderPresenter.delete(getContext(), uri, selection, selectionArgs, packageName);
    }

    @Override
    public String getType(Uri uri) {
        if (mNotesProviderPresenter == null) {
            // Returns an empty string, not null, while the presenter is missing.
            return "";
        }
        return mNotesProviderPresenter.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String packageName = safeGetCallingPackage();
        // As in delete, the record is written before the permission gate; insert passes its values
        // with null selection and arguments.
        DataStatisticsHelper.INSTANCE.providerOps("NotesProvider",
                "03010100", uri, values, null, null, packageName);
        // Only the column keys of the values are logged, not their contents.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotesProvider", "insert values:" + values.keySet());
        if (mNotesProviderPresenter == null
                || !mNotesProviderPresenter.checkPermission(getContext())
        ) {
            return null;
        }
        return mNotesProviderPresenter.insert(getContext(), uri, values, packageName);
    }

    @Override
    public boolean onCreate() {
        // When no migration from the old package is needed, the flag returned by getMHasUpgradeDb
        // is set to true before the presenter exists; otherwise the flag is left unchanged here.
        if (!MigrateOldPackageManager.INSTANCE.shouldMigrate(getContext())) {
            MyApplication.getMyApplication().getMHasUpgradeDb().set(true);
        }
        // The presenter is assigned to the field before its onCreate runs. onCreate returns true
        // whenever that call returns normally.
        mNotesProviderPresenter = new NotesProviderPresenter();
        mNotesProviderPresenter.onCreate(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String sortOrder) {
        if (mNotesProviderPresenter == null
                || !mNotesProviderPresenter.checkPermission(getContext())
        ) {
            return null;
        }
        // Unlike the write paths, query writes no statistics record; the caller's package is
        // fetched inline and passed to the presenter.
        return mNotesProviderPresenter.query(getContext(), uri, projection, selection, selectionArgs, sortOrder, safeGetCallingPackage());
    }


    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        String packageName = safeGetCallingPackage();
        // update records its values, where clause and arguments before the permission gate,
        // matching delete and insert.
        DataStatisticsHelper.INSTANCE.providerOps("NotesProvider",
                "03010300", uri, values, where, selectionArgs, packageName);
        FeedbackLog.getD().userLog("update form provider");
        if (mNotesProviderPresenter == null
                || !mNotesProviderPresenter.checkPermission(getContext())
        ) {
            return 0;
        }
        return mNotesProviderPresenter.update(getContext(), uri, values, where, selectionArgs, packageName);
    }

}
