/*
 * Implements the work behind the notes content provider. Batch, bulk, query, update and delete
 * calls return an empty result until the application reports that its database upgrade has
 * finished. Requests are then routed by URI either to to-do and text-note helpers or to generic
 * table access, where a one-segment path names a table and a two-segment path names one row by
 * _id. Inserts report their outcome as result and message query parameters on the returned URI
 * instead of throwing. Attachment insertion hands work to an insert manager and blocks the binder
 * thread on a per-request latch, which the static notifyInsertResult releases. The nested
 * DatabaseHelper opens the legacy SQLite note database and migrates it step by step to version 23.
 */
package com.nearme.note.db;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.garberex.appcompat.version.COUIVersionUtil;
import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.NoteEntityUtils;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.common.feedbacklog.FeedbackLog;
import com.nearme.note.common.feedbacklog.ToDoLogger;
import com.nearme.note.data.FingerNoteData;
import com.nearme.note.data.HandWritingData;
import com.nearme.note.data.NoteAttribute;
import com.nearme.note.logic.ThumbFileManager;
import com.nearme.note.manager.AiPaintAttachmentInsertManager;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.model.RichNoteTransformer;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.nearme.note.util.AlarmUtils;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.FileUtil;
import com.nearme.note.util.RandomGUID;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.status.Device;
import com.oplus.cloud.sync.richnote.RichNoteFactory;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.note.repo.todo.ToDoExtra;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.todo.search.TodoSearchManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotesProviderPresenter {

    public static final String TAG = "NotesProviderPresenter";

    public static final String KEY_GUID = "guid";
    /**
     * The value includes its own surrounding double quotes, as KEY_EXTRA_AUDIO_MEDIA_ID does.
     */
    public static final String KEY_EXTRA_AUDIO_PATH = "\"absolute_path\"";
    public static final String KEY_EXTRA_INFO = "extra_info";
    public static final String KEY_EXTRA_AUDIO_MEDIA_ID = "\"mediaId\"";
    public static final String KEY_EXTRA_AUDIO_INFO = "audio_info";
    public static final String KEY_FROM_PACKAGE = "from_package";
    public static final String KEY_LOCAL_ID = "local_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_ALARM_TIME = "alarm_time";
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_REPEAT_RULE = "repeat_rule";
    public static final String KEY_FORCE_REMINDER = "force_reminder";
    public static final String KEY_IS_LOCAL = "is_local";
    public static final String KEY_FOLDER_GUID = "folder_guid";
    public static final String KEY_FOLDER_ID = "folder_id";

    /**
     * Table name handed to the invalidation tracker after defaultInsert writes a rich note, so
     * observers of that table query again.
     */
    private static final String TABLE_NAME_RICH_NOTES = "rich_notes";

    public static final String KEY_TEXT = "text";
    public static final String KEY_COUNT = "count";
    public static final String KEY_HTML_CONTENT = "html_content";
    public static final String KEY_MARKDOWN_CONTENT = "markdown_content";

    public static final String KEY_THUMB_FILENAME = "thumb_filename";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TOP = "top";
    public static final String KEY_SKIN_ID = "skin_id";
    public static final String KEY_RECYCLE_TIME = "recycle_time";
    public static final String KEY_DATA_TYPE = "dataType";
    public static final String KEY_DATA = "data";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ENCRYPTED = "encrypted";
    public static final String KEY_WEB_NOTES = "web_notes";
    public static final String KEY_SPEECH_TYPE = "speech_type";
    public static final String KEY_SPEECH_LOG_ID = "speech_log_id";
    public static final String KEY_SPEECH_CREATE_TIME = "speech_create_time";
    public static final String KEY_AI_SUMMARY = "ai_summary";

    /**
     * Message suffixes that are appended to a ContentValues key name to build the message
     * parameter of an error URI; for example, KEY_CONTENT plus MESSAGE_NOT_NULL_OR_ZERO_LENGTH
     * gives content not null or zero length!.
     */
    public static final String MESSAGE_ILLEGAL_PARAMETER = " illegal parameter";
    public static final String MESSAGE_NOT_NULL_OR_ZERO_LENGTH = " not null or zero length!";
    public static final String MESSAGE_NOT_NULL_AND_CANNOT_BE_NEGATIVE =
            " not null and cannot be negative!";
    public static final String MESSAGE_CANNOT_BE_NEGATIVE = " cannot be negative!";
    public static final String MESSAGE_INSERT_FAIL = "insert fail!";
    public static final String MESSAGE_NO_PERMISSION = "no permission!";

    /**
     * Parameter names and values written by buildErrorUri and buildSuccessUri. Every insert result
     * URI carries result=success or result=error, and the three-argument builders add one more
     * pair such as localId or message.
     */
    public static final String INSERT_RESULT = "result";
    public static final String INSERT_RESULT_SUCCESS = "success";
    public static final String INSERT_RESULT_ERROR = "error";
    public static final String INSERT_RESULT_KEY_LOCAL_ID = "localId";
    public static final String INSERT_RESULT_KEY_MESSAGE = "message";

    /**
     * The only calling package for which supportInsertAttachmentToEditingNote returns true; any
     * other caller gets a bare error URI from insertAttachmentToEditingNote.
     */
    private static final String PACKAGE_NAME_AI_PAINT = "com.oplus.aipaint";
    /**
     * Integer key read first by parseSubSceneFromExtraInfo. A value equal to
     * VALUE_SUB_SCENE_AI_PAINT_FLOW_CLOUD selects sub_scene_flow_cloud before the JSON extra info
     * is consulted.
     */
    public static final String KEY_SUB_SCENE_AI_PAINT = "subscene";
    public static final int VALUE_SUB_SCENE_AI_PAINT_FLOW_CLOUD = 1;

    /**
     * Key of the JSON string from which parseAndValidateExtraInfo reads noteId and
     * locateAttachmentId, and from which parseSubSceneFromExtraInfo reads subScene.
     */
    public static final String KEY_EXTRA_INFO_AI_PAINT = "extraInfo";
    public static final String KEY_FROM_PACKAGE_AI_PAINT = "fromPackage";

    /**
     * Cache of calling uids already accepted as this process, the system uid, or an app flagged
     * FLAG_SYSTEM, so checkPermission can skip the package lookup for them. A copy-on-write set
     * lets concurrent binder threads read and add without locking.
     */
    private final CopyOnWriteArraySet<Integer> mSystemAppUids = new CopyOnWriteArraySet<>();
    /**
     * Set in onCreate; checkPermission also fetches it lazily if it is still null.
     */
    private PackageManager mPackageManager;

    /**
     * Created on the first call() and reused for every later call on this instance.
     */
    private NoteExternalCallPresenter mNoteExternalCallPresenter;
    /**
     * One second. Used both as the latch wait in executeInsertAndWaitResult and as the timeout
     * handed to the insert manager.
     */
    private static final long INSERT_ATTACHMENT_TIMEOUT_MS = 1000L;

    /**
     * Static so that the static notifyInsertResult can reach a request registered by any instance.
     * Keys are random request ids, and values are the waiting caller's result holder. Puts and
     * removes both go through PENDING_RESULTS_LOCK.
     */
    private static final Map<String, PendingInsertResult> PENDING_RESULTS = new ConcurrentHashMap<>();
    private static final Object PENDING_RESULTS_LOCK = new Object();

    private static final String NOTE_MIX_TYPE = "0";
    /**
     * Attribute type codes stored as strings. upgradeDataToMix writes NOTE_ATTR_WRITING_TYPE for
     * notes with sort 1 and NOTE_ATTR_TUYA_TYPE for sort 2, and modifyHandWritingData selects
     * attributes of the writing type.
     */
    private static final String NOTE_ATTR_WRITING_TYPE = "0";
    private static final String NOTE_ATTR_TUYA_TYPE = "1";
    private static final String NOTE_WRITING_TYPE = "1";
    /**
     * Longest string value defaultInsert keeps; longer values are cut to their first 40000
     * characters before use.
     */
    private static final int TRUNCATE_TEXT_LENGTH = 40000;

    /**
     * Hand-off between the binder thread waiting in executeInsertAndWaitResult and
     * notifyInsertResult. The notifier writes success and errorMessage, then counts the
     * single-count latch down. The waiter reads the fields only after await returns true, so it
     * sees those writes; the fields are also volatile.
     */
    public static final class PendingInsertResult {
        public final CountDownLatch latch = new CountDownLatch(1);
        public volatile boolean success = false;
        public volatile String errorMessage = null;
    }

    /**
     * Applies every operation inside one transaction on the writable database, passing each
     * operation the results array so it can back-reference earlier results. If any operation
     * throws, setTransactionSuccessful is never reached, endTransaction rolls everything back, and
     * the exception reaches the caller. Before the upgrade finishes, nothing is applied and an
     * empty array is returned.
     */
    public ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return new ContentProviderResult[0];
        }
        SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(provider, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts every ContentValues into the table named by a single-segment URI, in one
     * transaction. The first failed insert (row id below zero) returns 0 from inside the try, so
     * the unmarked transaction rolls back earlier rows and no notification is sent. On success the
     * caller's own URI is notified, so notify=false on it stays silent, and the count of values is
     * returned. Other segment counts throw IllegalArgumentException.
     */
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return 0;
        }
        if (uri.getPathSegments().size() == 1) {
            String insertedTable = uri.getPathSegments().get(0);
            SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                int numValues = values.length;
                for (ContentValues value : values) {
                    long rowID = db.insert(insertedTable, SQLiteDatabase.CONFLICT_NONE, value);
                    if (rowID < 0) {
                        return 0;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            sendNotify(context, uri);
            return values.length;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Forwards provider call() requests to a NoteExternalCallPresenter built lazily from the first
     * caller's context. No database upgrade check is made on this path.
     */
    public Bundle call(Context context, @NonNull String method, String requestArgs, Bundle extras, String callingPackage) {
        if (mNoteExternalCallPresenter == null) {
            mNoteExternalCallPresenter = new NoteExternalCallPresenter(context);
        }
        return mNoteExternalCallPresenter.call(method, requestArgs, extras, callingPackage);
    }

    /**
     * Resolves a query in a fixed order: cloud sync status first, then, after the upgrade gate,
     * search, to-do, text-note, unlimited note queries, and finally raw table access. Every
     * non-null cursor is bound to DATA_CHANGE_URI, the URI that generic update and delete notify,
     * so open cursors refresh after those writes.
     */
    public Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String callingPackage) {
        Cursor cursor = null;
        if (context == null || uri == null) {
            return null;
        }
        // Answered before the upgrade check, so sync status can be read while the database is
        // still upgrading. The helper gets false as its last argument here, where the text-note
        // branch passes true.
        if (NotesProvider.matchUrl(uri, "cloud_sync_status")) {
            Cursor localCursor = NoteProviderHelper.query(context, uri, projection, selection,
                    selectionArgs, sortOrder, callingPackage, false);
            // Column 0 of the first row is read only to log it. The cursor is returned positioned
            // on that first row.
            if (localCursor != null && localCursor.moveToFirst()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"Query cloud_sync_status result : " + localCursor.getInt(0));
            }else {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"Query cloud_sync_status result : null or empty");
            }
            if (localCursor != null) {
                localCursor.setNotificationUri(context.getContentResolver(), NotesProvider.DATA_CHANGE_URI);
            }
            return localCursor;
        }
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return null;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "query selection " + selection);
        String pathStr = uri.getPath();
        if (TextUtils.isEmpty(pathStr)) {
            return null;
        }
        // Any path that contains Search anywhere takes this branch. A missing or empty pattern
        // parameter yields null rather than an empty cursor.
        if (pathStr.contains("Search")) {
            String pattern = uri.getQueryParameter("pattern");
            if (TextUtils.isEmpty(pattern)) {
                return null;
            }
            // The pattern is escaped and then passed to the search in two forms. Example: a user
            // pattern of 50% becomes 50/%, giving the substring form %50/%% and the bracketed form
            // [50/%].
            pattern = sqliteEscape(pattern);

            String patternStart = "%" + pattern + "%";
            pattern = "[" + pattern + "]";
            try {
                AppDatabase db = AppDatabase.getInstance();
                cursor = db.richNoteDao().search(patternStart, pattern,
                        FolderInfo.FOLDER_GUID_ENCRYPTED);
            } catch (Exception e) {
                // A failed search is only logged; cursor stays null and the method returns null.
                NoteLoggers.notesLogger.error(TAG, "got exception: " + e.toString());
            }
        } else if (TodoProviderHelper.INSTANCE.handleableUri(uri)) {
            cursor = TodoProviderHelper.INSTANCE.query(uri, projection, selection,
                    selectionArgs, sortOrder);
        } else if (NoteProviderHelper.isMatchedTextNoteUri(uri)) {
            cursor = NoteProviderHelper.query(context, uri, projection, selection, selectionArgs,
                    sortOrder, callingPackage, true);
        } else if (NotesProvider.matchUrl(uri, "query_notes_no_limit")) {
            cursor = NoteProviderHelper.query(context, uri, projection, selection, selectionArgs,
                    sortOrder, callingPackage, false);
        } else {
            String table;
            String where;
            String[] whereArgs;

            // Generic table access. One segment is a table used with the caller's selection. Two
            // segments are table/id: the id becomes an _id equality, and a caller selection is
            // refused. Example: notes/7 with no selection reads notes where _id=7. A non-numeric
            // last segment makes ContentUris.parseId throw, and three or more segments throw
            // IllegalArgumentException.
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                where = selection;
                whereArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                table = uri.getPathSegments().get(0);
                long id = ContentUris.parseId(uri);
                where = BaseColumns._ID + "=" + id;
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }

            // Uses the readable database. A null projection makes the builder select all columns,
            // and a null sort order leaves the table's default order.
            SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getReadableDatabase();
            SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder(table);
            queryBuilder.selection(where, whereArgs);
            queryBuilder.columns(projection);
            queryBuilder.orderBy(sortOrder);
            cursor = db.query(queryBuilder.create());
        }
        if (cursor != null) {
            cursor.setNotificationUri(context.getContentResolver(), NotesProvider.DATA_CHANGE_URI);
        }
        return cursor;
    }

    /**
     * Update by URI. clean_notes wipes the legacy note tables, to-do URIs go to the to-do helper,
     * and anything else is a generic table update that follows the same one- or two-segment rules
     * as query. Returns the number of rows changed, or 0 before the database upgrade finishes.
     */
    @SuppressLint("getLastPathSegmentRisk")
    public int update(Context context, Uri uri, ContentValues values, String selection,
            String[] selectionArgs, String callingPackage) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "update selection " + selection);
        int count = 0;
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return count;
        }
        SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
        String lastPath = uri.getLastPathSegment();
        // Only the last segment is matched, so any URI ending in clean_notes clears notes,
        // notes_attributes, alarm_note and words together in one transaction. The values and
        // selection are ignored, 1 is returned whatever the row counts were, and no change
        // notification is sent.
        if ("clean_notes".equals(lastPath)) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "CLEAN_ALL_NOTES");

            db.beginTransaction();
            try {
                db.delete("notes", null, null);

                db.delete("notes_attributes", null, null);

                db.delete("alarm_note", null, null);

                db.delete("words", null, null);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 1;
        } else if (TodoProviderHelper.INSTANCE.handleableUri(uri)) {
            // When configuration marks to-do as deprecated, the update is refused with 0 and only
            // logged. A positive count sends the to-do widget broadcast and a cloud-sync
            // data-change broadcast, both through the application context.
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"update error: Todo is deprecated. callingPackage: " + callingPackage);
                return 0;
            }
            count = TodoProviderHelper.INSTANCE.update(uri, values, callingPackage);
            if (count > 0) {
                WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext());
                CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext());
            }
            return count;
        } else {
            String table;
            String where;
            String[] whereArgs;

            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                where = selection;
                whereArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                table = uri.getPathSegments().get(0);
                long id = ContentUris.parseId(uri);
                where = BaseColumns._ID + "=" + id;
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }

            // CONFLICT_NONE lets a constraint violation raise SQLException to the caller. The
            // notification targets DATA_CHANGE_URI, not the caller's URI, so sendNotify's notify
            // check reads that constant URI and a caller cannot suppress it.
            count = db.update(table, SQLiteDatabase.CONFLICT_NONE, values, where, whereArgs);
            if (count > 0) {
                sendNotify(context, NotesProvider.DATA_CHANGE_URI);
            }
            return count;
        }
    }

    public int delete(Context context, Uri uri, String selection, String[] selectionArgs, String callingPackage) {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "delete uri: " + uri + " selection " + selection);
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return 0;
        }
        if (NotesProvider.matchUrl(uri, "repeat/todo")) {
            // When to-do is deprecated, the delete is refused with 0 after the calling package is
            // logged.
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"delete error: Todo is deprecated. callingPackage: " + callingPackage);
                return 0;
            }
            return TodoProviderHelper.INSTANCE.deleteToDoByLocalId(context, selectionArgs);
        } else if (NoteProviderHelper.isMatchedTextNoteUri(uri)) {
            return NoteProviderHelper.delete(context, uri, callingPackage);
        } else {
            String table;
            String where;
            String[] whereArgs;

            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                where = selection;
                whereArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                table = uri.getPathSegments().get(0);
                long id = ContentUris.parseId(uri);
                where = BaseColumns._ID + "=" + id;
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }

            // A one-segment URI with a null selection deletes every row of that table, because
            // SQLite deletes all rows when there is no where clause.
            SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
            int count = db.delete(table, where, whereArgs);

            if (count > 0) {
                sendNotify(context, NotesProvider.DATA_CHANGE_URI);
            }
            return count;
        }
    }

    /**
     * Derives the MIME type from the path shape alone, without checking that the table exists.
     * notes gives vnd.android.cursor.dir/notes and notes/3 gives vnd.android.cursor.item/notes. A
     * non-numeric id throws from ContentUris.parseId, and other segment counts throw
     * IllegalArgumentException.
     */
    public String getType(Uri uri) {
        String table;
        String where;

        if (uri.getPathSegments().size() == 1) {
            table = uri.getPathSegments().get(0);
            where = null;
        } else if (uri.getPathSegments().size() == 2) {
            if (!TextUtils.isEmpty(null)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            }
            table = uri.getPathSegments().get(0);
            long id = ContentUris.parseId(uri);
            where = BaseColumns._ID + "=" + id;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        if (TextUtils.isEmpty(where)) {
            return "vnd.android.cursor.dir/" + table;
        } else {
            return "vnd.android.cursor.item/" + table;
        }
    }

    /**
     * Routes inserts by URI. Null values get an error URI with message=not values! instead of an
     * exception. No upgrade check is made here; insertAttachmentToEditingNote makes its own.
     */
    public Uri insert(Context context, Uri uri, ContentValues values, String callingPackage) {
        if (values == null) {
            return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, "not values!");
        }
        if (NotesProvider.matchUrl(uri, "todo")) {
            return insertTodo(context, uri, values);
        } else if (NotesProvider.matchUrl(uri, "text_note")) {
            return NoteProviderHelper.insertTextNote(context, uri, values, callingPackage, true);
        } else if (NotesProvider.matchUrl(uri, "repeat/todo")) {
            return insertRepeatTodo(context, uri, values);
        } else if (NotesProvider.matchUrl(uri, "insert_attachment_to_editing_note")) {
            return insertAttachmentToEditingNote(context, uri, values, callingPackage);
        } else {
            return defaultInsert(context, uri, values);
        }
    }

    /**
     * Notifies observers of uri unless its notify parameter is present and not exactly true. No
     * parameter or notify=true notifies; notify=false or notify=1 does not. A null context skips
     * silently.
     */
    public static void sendNotify(Context context, Uri uri) {
        if (context == null){
            return ;
        }
        String notify = uri.getQueryParameter("notify");
        if (notify == null || "true".equals(notify)) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * 记录系统应用调用者的 uid，当前始终返回 true
     *
     * @param context Context
     * @return boolean
     */
    public boolean checkPermission(Context context) {
        // During an incoming binder transaction this is the remote caller's uid; on the provider's
        // own thread it is this process's uid, which the next check accepts.
        int callingUid = Binder.getCallingUid();
        // 已记录的 uid 直接放行
        if (mSystemAppUids.contains(callingUid)) {
            return true;
        }
        // The process's own uid and the system uid are cached without any package lookup.
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) {
            mSystemAppUids.add(callingUid);
            return true;
        }

        if (mPackageManager == null) {
            mPackageManager = context.getApplicationContext().getPackageManager();
        }
        // Other callers are mapped from uid to package. The uid is cached only if that application
        // carries FLAG_SYSTEM, so a non-system caller is looked up again on every call. A package
        // that cannot be found is only logged.
        try {
            PackageManager packageManager = mPackageManager;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageManager.getNameForUid(callingUid), 0);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                mSystemAppUids.add(callingUid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.notesLogger.log(Log.WARN, TAG, "checkPermission e:" + e);
        }
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "checkPermission:result:true");
        return true;
    }

    /**
     * Caches the application-context PackageManager. checkPermission fetches it itself if this has
     * not been called yet.
     */
    public void onCreate(Context context) {
        mPackageManager = context.getApplicationContext().getPackageManager();
    }

    /**
     * SQLite针对 /、'、[、]、%、&、_、(、)的转义处理
     *
     * @param keyWord 关键字
     * @return String
     */
    private String sqliteEscape(String keyWord) {
        // Slashes are escaped first because every later replacement inserts a slash, and escaping
        // slashes last would double those new ones too. Example: a/b_c becomes a//b/_c. The single
        // quote is doubled, the SQL literal form, rather than given a slash.
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    /**
     * Builds and stores a repeating to-do from caller values, checking each field in turn and
     * returning an error URI that names the first bad one. Success returns
     * result=success&localId=<uuid>. Any exception, such as a number-format or unboxing failure,
     * is caught and returned as an error URI whose message is the exception's message.
     */
    public Uri insertRepeatTodo(Context context, Uri uri, ContentValues values) {
        try {
            if (ConfigUtils.isToDoDeprecated()) {
                String fromPackageName = values.getAsString(KEY_PACKAGE_NAME);
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"insertRepeatTodo error: Todo is deprecated. from_package_name: " + fromPackageName);
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, "Todo is deprecated.");
            }
            ToDo todo = new ToDo();
            // Without local_id a random UUID is used. A given id must pass isValidUUID, so an
            // uppercase id is rejected even though UUID.fromString would accept it.
            String uuIdHex = values.getAsString(KEY_LOCAL_ID);
            if (TextUtils.isEmpty(uuIdHex)) {
                todo.setLocalId(UUID.randomUUID());
            } else {
                if (!isValidUUID(uuIdHex)) {
                    return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_LOCAL_ID
                            + MESSAGE_ILLEGAL_PARAMETER);
                }
                todo.setLocalId(UUID.fromString(uuIdHex));
            }

            String content = values.getAsString(KEY_CONTENT);
            if (TextUtils.isEmpty(content)) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_CONTENT
                        + MESSAGE_NOT_NULL_OR_ZERO_LENGTH);
            }
            todo.setContent(content);

            // Creation time is required and must not be negative; it is also used as the update
            // time.
            Long createTime = values.getAsLong(KEY_CREATE_TIME);
            if (createTime == null || createTime < 0) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_CREATE_TIME
                        + MESSAGE_NOT_NULL_AND_CANNOT_BE_NEGATIVE);
            }
            todo.setCreateTime(new Date(createTime));
            todo.setUpdateTime(new Date(createTime));

            // A missing alarm time becomes the -1 sentinel, stored as Date(-1), which the repeat
            // check below tests for. An explicit negative value is rejected. insertTodo instead
            // leaves both alarm dates null when no alarm is given.
            Long alarmTime = values.getAsLong(KEY_ALARM_TIME);
            if (alarmTime != null && alarmTime < 0) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_ALARM_TIME
                        + MESSAGE_CANNOT_BE_NEGATIVE);
            }
            if (alarmTime == null) {
                alarmTime = -1L;
            }
            todo.setAlarmTime(new Date(alarmTime));
            todo.setNextAlarmTime(new Date(alarmTime));

            // The source package is read from from_package here, whereas insertTodo reads
            // package_name.
            String fromPackageName = values.getAsString(KEY_FROM_PACKAGE);
            if (TextUtils.isEmpty(fromPackageName)) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_FROM_PACKAGE
                        + MESSAGE_NOT_NULL_OR_ZERO_LENGTH);
            }
            todo.setFromPackage(fromPackageName);
            // getAsBoolean returns null when the key is absent. A missing is_local or
            // force_reminder therefore fails on unboxing and ends in the catch as an error URI.
            boolean isLocal = values.getAsBoolean(KEY_IS_LOCAL);
            todo.setIsLocal(isLocal);
            boolean isForce = values.getAsBoolean(KEY_FORCE_REMINDER);

            ToDoExtra extra = new ToDoExtra();
            // RepeatManage decides whether the rule is valid. An invalid rule returns an error
            // before anything is stored.
            String repeatRule = values.getAsString(KEY_REPEAT_RULE);
            boolean isValidRepeatRule = isValidRepeateRule(repeatRule);
            if (isValidRepeatRule) {
                extra.setRepeatRule(repeatRule);
            } else {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_REPEAT_RULE
                        + MESSAGE_ILLEGAL_PARAMETER);
            }
            extra.setForceReminder(isForce);
            todo.setExtra(extra);
            RepeatDataHelper repeatHelper = RepeatDataHelper.INSTANCE;
            // For a repeating to-do whose given alarm is already past, the next alarm moves to the
            // next occurrence computed from the repeat data. If that computation yields zero or
            // less, the next alarm stays equal to the alarm time. The -1 sentinel is excluded, so
            // a to-do without an alarm is never advanced.
            if (repeatHelper.isRepeat(todo) && alarmTime != -1 && alarmTime < System.currentTimeMillis()) {
                long nextTime = RepeatManage.nextAlarmTimeByRepeat(repeatHelper.getRepeatData(todo), todo.getAlarmTime().getTime());
                if (nextTime > 0) {
                    todo.setNextAlarmTime(new Date(nextTime));
                }
            }
            todo.setStatus(ToDo.StatusEnum.NEW);

            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, todo);
            // This path stores through tripartiteInsert, where insertTodo uses insert. System
            // to-do alarms are reset and the statistics event is recorded whatever the insert
            // result was.
            long result = AppDatabase.getInstance().toDoDao().tripartiteInsert(todo);
            AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"insertRepeatTodo result: " + result
                    + ", from_package: " + fromPackageName);
            StatisticsUtils.setEventInsertTodo(fromPackageName);
            // Only a positive row id counts as success. Success notifies both to-do change URIs,
            // refreshes the card widget and marks the to-do search data changed before the local
            // id is returned.
            if (result > 0) {
                sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI);
                sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI_NEW);
                NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
                TodoSearchManager.notifyDataChange(true, false);
                return buildSuccessUri(uri, INSERT_RESULT_KEY_LOCAL_ID, todo.getLocalId().toString());
            } else {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, MESSAGE_INSERT_FAIL);
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"insertRepeatTodo error :" + e.getMessage());
            return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, e.getMessage());
        }
    }

    /**
     * Thin wrapper over RepeatManage.isValidRepeatRule.
     */
    private boolean isValidRepeateRule(String repeatRule) {
        return RepeatManage.isValidRepeatRule(repeatRule);
    }

    /**
     * Accepts only the canonical 8-4-4-4-12 form in lowercase hex.
     * 123e4567-e89b-12d3-a456-426614174000 passes; the same id in uppercase or without hyphens
     * fails. null is rejected with a log line.
     */
    private boolean isValidUUID(String uuid) {
        if (uuid == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "uuid is null");
            return false;
        }
        return uuid.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
    }

    /**
     * 新建待办
     *
     * @param uri    URI
     * @param values ContentValues
     * @return Uri
     */
    public Uri insertTodo(Context context, Uri uri, ContentValues values) {
        // Same validation chain as insertRepeatTodo, but with a fresh random local id, no repeat
        // rule or reminder flags, and the package taken from package_name. Success returns the new
        // local id in the localId parameter.
        try {
            if (ConfigUtils.isToDoDeprecated()) {
                String fromPackageName = values.getAsString(KEY_PACKAGE_NAME);
                NoteLoggers.untitledLogger.log(Log.INFO, TAG,"insertTodo error: Todo is deprecated. from_package_name: " + fromPackageName);
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, "Todo is deprecated.");
            }
            ToDo todo = new ToDo();
            todo.setLocalId(UUID.randomUUID());
            String content = values.getAsString(KEY_CONTENT);
            if (TextUtils.isEmpty(content)) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_CONTENT
                        + MESSAGE_NOT_NULL_OR_ZERO_LENGTH);
            }
            todo.setContent(content);

            Long createTime = values.getAsLong(KEY_CREATE_TIME);
            if (createTime == null || createTime < 0) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_CREATE_TIME
                        + MESSAGE_NOT_NULL_AND_CANNOT_BE_NEGATIVE);
            }
            todo.setCreateTime(new Date(createTime));
            todo.setUpdateTime(new Date(createTime));
            Long alarmTime = values.getAsLong(KEY_ALARM_TIME);
            if (alarmTime != null && alarmTime < 0) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_ALARM_TIME
                        + MESSAGE_CANNOT_BE_NEGATIVE);
            }
            // Here a missing alarm leaves both alarm dates null rather than using the -1 sentinel.
            todo.setAlarmTime(alarmTime != null ? new Date(alarmTime) : null);
            todo.setNextAlarmTime(alarmTime != null ? new Date(alarmTime) : null);

            // The package name is only validated, logged and counted in statistics; this method
            // does not store it on the to-do.
            String fromPackageName = values.getAsString(KEY_PACKAGE_NAME);
            if (TextUtils.isEmpty(fromPackageName)) {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, KEY_PACKAGE_NAME
                        + MESSAGE_NOT_NULL_OR_ZERO_LENGTH);
            }
            todo.setStatus(ToDo.StatusEnum.NEW);
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, todo);
            long result = AppDatabase.getInstance().toDoDao().insert(todo);
            AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"insertTodo result: " + result + ", from_package_name: " + fromPackageName);
            StatisticsUtils.setEventInsertTodo(fromPackageName);
            if (result > 0) {
                sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI);
                sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI_NEW);
                NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
                TodoSearchManager.notifyDataChange(true, false);
                return buildSuccessUri(uri, INSERT_RESULT_KEY_LOCAL_ID, todo.getLocalId().toString());
            } else {
                return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, MESSAGE_INSERT_FAIL);
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"insertTodo error :" + e.getMessage());
            return buildErrorUri(uri, INSERT_RESULT_KEY_MESSAGE, e.getMessage());
        }
    }

    /**
     * Fallback insert for any other URI. notes_attributes and words inserts are accepted without
     * writing anything and answered with DATA_CHANGE_URI plus /1. Any other URI creates one rich
     * note in the default folder, whose text is the caller's thumb_filename value and whose guid
     * is the caller's guid value or a random UUID. It returns DATA_CHANGE_URI/1, or null if the
     * repository insert throws.
     */
    @SuppressLint("RestrictedApi")
    private Uri defaultInsert(Context context, Uri uri, ContentValues values) {
        if (NotesProvider.matchUrl(uri, "notes_attributes") ||
                NotesProvider.matchUrl(uri, "words")) {
            return ContentUris.withAppendedId(NotesProvider.DATA_CHANGE_URI, 1);
        }
        String guid = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        String presetThumbFilename = "";

        // Only String values are considered; numbers and other types are skipped. Each kept value
        // is cut to TRUNCATE_TEXT_LENGTH first, so a 50000-character thumb_filename is used as its
        // first 40000 characters. ContentValues keys are unique, so guid is set at most once.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (entry == null || !(entry.getValue() instanceof String)) {
                continue;
            }
            String value = (String) entry.getValue();
            String key = entry.getKey();
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"key = " + key + " value = " + value);
            // 截断超长字符串
            if (value.length() > TRUNCATE_TEXT_LENGTH) {
                value = value.substring(0, TRUNCATE_TEXT_LENGTH);
            }
            if (KEY_GUID.equals(key)) {
                guid = value;
            }
            if (KEY_THUMB_FILENAME.equals(key)) {
                presetThumbFilename = value;
            }
        }
        // RichNoteFactory builds the note from guid and time. Its text and raw text both come from
        // the thumb_filename value, and element 1 of the array returned by transformerRawText is
        // taken as the raw text.
        RichNote note = RichNoteFactory.createRichNote(guid, time);
        note.setText(presetThumbFilename);
        note.setRawText(RichNoteTransformer.INSTANCE.transformerRawText(note.getTitle(),
                presetThumbFilename, new ArrayList<>())[1]);
        note.setUpdateTime(time);
        note.setState(0);
        // This folder guid is the one createAllNoteFolder gives to the all-notes folder. The skin
        // and the zero state are fixed values.
        note.setFolderGuid("00000000_0000_0000_0000_000000000000");
        note.setSkinId("color_skin_white");
        try {
            RichNoteRepository.INSTANCE.insert(note);
            // After the insert, the database's invalidation tracker is told that rich_notes
            // changed. Three URIs are then notified: the returned one and both note change URIs.
            uri = ContentUris.withAppendedId(NotesProvider.DATA_CHANGE_URI, 1);
            AppDatabase.getInstance().getInvalidationTracker()
                    .notifyObserversByTableNames(TABLE_NAME_RICH_NOTES);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"defaultInsert error :" + e.getMessage());
            return null;
        }
        sendNotify(context, uri);
        sendNotify(context, NotesProvider.NOTE_DATA_CHANGE_URI);
        sendNotify(context, NotesProvider.NOTE_DATA_CHANGE_URI_NEW);
        return uri;
    }

    /**
     * Four builders encode an insert outcome as query parameters appended to the request URI.
     * Example: buildErrorUri(uri, message, insert fail!) appends result=error and then message
     * with the encoded text.
     */
    private Uri buildErrorUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(INSERT_RESULT, INSERT_RESULT_ERROR).build();
    }

    private Uri buildSuccessUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(INSERT_RESULT, INSERT_RESULT_SUCCESS).build();
    }

    private Uri buildErrorUri(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(INSERT_RESULT, INSERT_RESULT_ERROR)
                .appendQueryParameter(key, value).build();
    }

    private Uri buildSuccessUri(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(INSERT_RESULT, INSERT_RESULT_SUCCESS)
                .appendQueryParameter(key, value).build();
    }

    /**
     * Only that exact package name passes; null or empty callers fail.
     */
    private boolean supportInsertAttachmentToEditingNote(String callingPackage) {
        return !TextUtils.isEmpty(callingPackage) && PACKAGE_NAME_AI_PAINT.equals(callingPackage);
    }

    /**
     * Validates an attachment request and then blocks until its result arrives. Each failed check
     * returns a bare result=error URI without a message. The checks run in this order: database
     * upgrade pending, caller package not allowed, data missing, data type other than image/png.
     * The data value is parsed as the image's URI string.
     */
    private Uri insertAttachmentToEditingNote(Context context, Uri uri, ContentValues values,
            String callingPackage) {
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            NoteLoggers.untitledLogger.error(TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                    + "database upgrade not finished");
            return buildErrorUri(uri);
        }

        if (!supportInsertAttachmentToEditingNote(callingPackage)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                    + "package not support" + callingPackage);
            return buildErrorUri(uri);
        }

        String dataUriString = values.getAsString(KEY_DATA);
        if (TextUtils.isEmpty(dataUriString)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                    + "data is null or empty" + dataUriString);
            return buildErrorUri(uri);
        }

        Uri dataUri = Uri.parse(dataUriString);
        if (dataUri == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                    + "dataUri is null");
            return buildErrorUri(uri);
        }

        String dataType = values.getAsString(KEY_DATA_TYPE);
        if (TextUtils.isEmpty(dataType) || !"image/png".equals(dataType)) {
            NoteLoggers.untitledLogger.error(TAG,
                    "[GalleryAiPaint] insertAttachmentToEditingNote: "
                            + (TextUtils.isEmpty(dataType)
                            ? "dataType is required"
                            : "unsupported dataType, only PNG is supported: " + dataType));
            return buildErrorUri(uri);
        }

        // Missing or unreadable extraInfo does not stop the request: the ids fall back to null and
        // the insert still runs, with a null note id and a null attachment id.
        Pair<String, String> noteAndAttachmentIds = parseAndValidateExtraInfo(values);
        if (noteAndAttachmentIds == null) {
            noteAndAttachmentIds = new Pair<>(null, null);
        }
        String noteId = noteAndAttachmentIds.first;
        String locateAttachmentId = noteAndAttachmentIds.second;

        String subScene = parseSubSceneFromExtraInfo(values);

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "[GalleryAiPaint] insertAttachmentToEditingNote: validation passed, "
                        + "noteId=" + noteId + ", locateAttachmentId=" + locateAttachmentId
                        + ", subScene=" + subScene + ", callingPackage=" + callingPackage);

        return executeInsertAndWaitResult(uri, noteId, dataUri, locateAttachmentId, subScene);
    }

    /**
     * The pending result is registered before the event is sent, so a reply that arrives before
     * await starts still finds its holder, and the latch keeps the countdown. The calling binder
     * thread waits at most INSERT_ATTACHMENT_TIMEOUT_MS. On timeout, failure or interruption the
     * entry is removed and an error URI is returned. Removing an entry that notifyInsertResult
     * already removed just returns null.
     */
    private Uri executeInsertAndWaitResult(Uri uri, String noteId, Uri dataUri,
            String locateAttachmentId,
            String subScene) {
        String requestId = UUID.randomUUID().toString();
        PendingInsertResult pendingResult = new PendingInsertResult();
        putPendingResult(requestId, pendingResult);

        try {
            sendInsertViaManager(noteId, dataUri, locateAttachmentId, requestId, subScene);
            // If the manager completes synchronously inside insertAttachment, the latch is already
            // at zero and await returns true at once.
            boolean completed = pendingResult.latch.await(INSERT_ATTACHMENT_TIMEOUT_MS,
                    TimeUnit.MILLISECONDS);

            if (!completed) {
                NoteLoggers.untitledLogger.error(TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                        + "timeout, requestId=" + requestId);
                removePendingResult(requestId);
                return buildErrorUri(uri);
            }

            if (pendingResult.success) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                        + "success, requestId=" + requestId);
                removePendingResult(requestId);
                return buildSuccessUri(uri);
            } else {
                // The failure message is only logged; the returned error URI carries no message.
                String errorMsg = pendingResult.errorMessage != null
                        ? pendingResult.errorMessage
                        : "Insert failed";
                NoteLoggers.untitledLogger.error(TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                        + "failed, requestId=" + requestId + ", error=" + errorMsg);
                removePendingResult(requestId);
                return buildErrorUri(uri);
            }
        } catch (InterruptedException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG,
                    "[GalleryAiPaint] insertAttachmentToEditingNote: "
                            + "interrupted, requestId=" + requestId, e);
            removePendingResult(requestId);
            return buildErrorUri(uri);
        }
    }

    /**
     * Reads noteId and locateAttachmentId from the extraInfo JSON; optString returns null for
     * absent keys. Empty or malformed JSON returns null. The note is then looked up by local id.
     * Only an exception from that lookup, SQLException or IllegalStateException, turns the result
     * into null; whether a note was found does not change the returned pair.
     */
    private Pair<String, String> parseAndValidateExtraInfo(ContentValues values) {
        String extraInfo = values.getAsString(KEY_EXTRA_INFO_AI_PAINT);
        if (TextUtils.isEmpty(extraInfo)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[GalleryAiPaint] insertAttachmentToEditingNote: "
                    + "extraInfo is null or empty");
            return null;
        }

        String noteId = null;
        String locateAttachmentId = null;

        try {
            JSONObject extraInfoJson = new JSONObject(extraInfo);
            noteId = extraInfoJson.optString("noteId", null);
            locateAttachmentId = extraInfoJson.optString("locateAttachmentId", null);
        } catch (JSONException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG,
                    "[GalleryAiPaint] insertAttachmentToEditingNote: parse extraInfo json error", e);
            return null;
        }

        try {
            AppDatabase db = AppDatabase.getInstance();
            db.richNoteDao().getRichNoteByLocalId(noteId);
        } catch (SQLException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG,
                    "[GalleryAiPaint] insertAttachmentToEditingNote: database query error", e);
            return null;
        } catch (IllegalStateException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG,
                    "[GalleryAiPaint] insertAttachmentToEditingNote: database not initialized", e);
            return null;
        }

        return new Pair<>(noteId, locateAttachmentId);
    }

    /**
     * Chooses the sub-scene label in priority order. The integer subscene value 1 gives
     * sub_scene_flow_cloud. Otherwise a non-empty subScene string in extraInfo is returned as
     * given. Otherwise sub_scene_gallery is used, including when the JSON cannot be parsed.
     * Example: subscene 2 with no extraInfo returns null, because an empty extraInfo returns
     * before any default applies.
     */
    private String parseSubSceneFromExtraInfo(ContentValues values) {
        Integer subSceneNumber = values.getAsInteger(KEY_SUB_SCENE_AI_PAINT);
        if (subSceneNumber != null) {
            if (subSceneNumber == VALUE_SUB_SCENE_AI_PAINT_FLOW_CLOUD) {
                return "sub_scene_flow_cloud";
            }
        }

        String extraInfo = values.getAsString(KEY_EXTRA_INFO_AI_PAINT);
        if (TextUtils.isEmpty(extraInfo)) {
            return null;
        }

        try {
            JSONObject extraInfoJson = new JSONObject(extraInfo);
            String subScene = extraInfoJson.optString("subScene", null);
            if (!TextUtils.isEmpty(subScene)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                        "[GalleryAiPaint] parseSubSceneFromExtraInfo: subScene=" + subScene);
                return subScene;
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                    "[GalleryAiPaint] parseSubSceneFromExtraInfo: subScene not found, use default");
            return "sub_scene_gallery";
        } catch (JSONException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG,
                    "[GalleryAiPaint] parseSubSceneFromExtraInfo: parse error, use default", e);
            return "sub_scene_gallery";
        }
    }

    /**
     * Completes a waiting attachment insert. The entry is removed before its fields are set and
     * the latch is counted down. A second notification for the same id, or one arriving after a
     * timeout removed the entry, finds nothing and is only logged. An empty request id is ignored.
     */
    public static void notifyInsertResult(String requestId, boolean success, String errorMessage) {
        if (TextUtils.isEmpty(requestId)) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "[GalleryAiPaint] notifyInsertResult: requestId is empty");
            return;
        }

        PendingInsertResult pendingResult = removePendingResult(requestId);
        if (pendingResult != null) {
            pendingResult.success = success;
            pendingResult.errorMessage = errorMessage;
            pendingResult.latch.countDown();
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                    "[GalleryAiPaint] notifyInsertResult: requestId=" + requestId
                            + ", success=" + success + ", errorMessage=" + errorMessage);
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG,
                    "[GalleryAiPaint] notifyInsertResult: no pending result for requestId=" + requestId);
        }
    }

    private static void putPendingResult(String requestId, PendingInsertResult result) {
        synchronized (PENDING_RESULTS_LOCK) {
            PENDING_RESULTS.put(requestId, result);
        }
    }

    /**
     * Returns the removed holder, or null if the id is unknown. notifyInsertResult uses this to
     * tell a live request from a finished one.
     */
    private static PendingInsertResult removePendingResult(String requestId) {
        synchronized (PENDING_RESULTS_LOCK) {
            return PENDING_RESULTS.remove(requestId);
        }
    }

    /**
     * Packs the ids, the image URI, the request id and the sub-scene into an insert event for the
     * manager. A later notifyInsertResult must carry this request id to release the waiting
     * caller.
     */
    private void sendInsertViaManager(String noteId, Uri dataUri, String locateAttachmentId,
            String requestId, String subScene) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "[SendInsert] requestId=" + requestId
                        + ", noteId=" + noteId + ", subScene=" + subScene);

        AiPaintAttachmentInsertManager.InsertEvent event = new AiPaintAttachmentInsertManager.InsertEvent(noteId,
                dataUri, locateAttachmentId, requestId, subScene);

        AiPaintAttachmentInsertManager.INSTANCE.insertAttachment(event, INSERT_ATTACHMENT_TIMEOUT_MS);
    }

    /**
     * SQLiteOpenHelper for the legacy nearme_note.db at schema version 23. A new file runs
     * onCreate, which builds the latest schema directly. An older file runs onUpgrade's chain of
     * steps. A newer file runs onDowngrade, which keeps the data only if every required column is
     * present.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public static final String TAG = "DatabaseHelper";
        /**
         * Schema versions named by the upgrade steps. 10 has no constant, and no upgrade step
         * targets 17.
         */
        private static final int VERSION_NUM_2 = 2;
        private static final int VERSION_NUM_3 = 3;
        private static final int VERSION_NUM_4 = 4;
        private static final int VERSION_NUM_5 = 5;
        private static final int VERSION_NUM_6 = 6;
        private static final int VERSION_NUM_7 = 7;
        private static final int VERSION_NUM_8 = 8;
        private static final int VERSION_NUM_9 = 9;
        private static final int VERSION_NUM_1 = 1;
        private static final int VERSION_NUM_11 = 11;
        private static final int VERSION_NUM_12 = 12;
        private static final int VERSION_NUM_13 = 13;
        private static final int VERSION_NUM_14 = 14;
        private static final int VERSION_NUM_15 = 15;
        private static final int VERSION_NUM_16 = 16;
        private static final int VERSION_NUM_17 = 17;
        private static final int VERSION_NUM_18 = 18;
        private static final int VERSION_NUM_19 = 19;
        private static final int VERSION_NUM_20 = 20;
        private static final int VERSION_NUM_21 = 21;
        private static final int VERSION_NUM_22 = 22;
        private static final int VERSION_NUM_23 = 23;
        /**
         * Lazily created singleton using double-checked locking; volatile makes the fully built
         * helper visible to threads that skip the lock.
         */
        private static volatile DatabaseHelper sDatabaseHelper = null;

        /**
         * Application context captured by the constructor and used by the migration and folder
         * helpers for string resources, the device id and the database file path.
         */
        private static Context sAppContext;

        public static DatabaseHelper getInstance() {
            if (sDatabaseHelper == null) {
                synchronized (DatabaseHelper.class) {
                    if (sDatabaseHelper == null) {
                        sDatabaseHelper = new DatabaseHelper();
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] DatabaseHelper getInstance()");
            return sDatabaseHelper;
        }

        private DatabaseHelper() {
            // SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or
            // getWritableDatabase, and that is when onCreate, onUpgrade or onDowngrade run.
            super(MyApplication.getAppContext(), "nearme_note.db", null, VERSION_NUM_23);
            sAppContext = MyApplication.getAppContext();
        }

        /**
         * Each addColumn helper first lists the table's columns and alters only when the column is
         * missing, so a step can run on a file that already has the column without a
         * duplicate-column error. Helpers that go through sqlExecCommand also swallow SQL errors.
         * addColumnWidthAndHeight, addColumnAccount and the attachment and globalId helpers call
         * execSQL directly, so their errors propagate.
         */
        private void addColumnTimestamp(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            // 如果不包含参列，加参列
            if (!tableColumns.contains("timestamp")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add timestamp, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN timestamp LONG DEFAULT 0;");
            }
        }

        private void addColumnEncrypted(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "folders");
            // 如果不包含参列，加参列
            if (!tableColumns.contains("encrypted")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add encrypted, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE folders ADD COLUMN encrypted INTEGER DEFAULT 0;");
            }
        }

        /**
         * 增加数据库表Column 信息：
         * * recycled_time_pre Long<br>
         * * alarm_time_pre Long<br>
         * * note_skin_pre String<br>
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnPre(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            // recycled_time_pre
            if (!tableColumns.contains("recycled_time_pre")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add recycled_time_pre, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN recycled_time_pre LONG DEFAULT 0;");
            }
            // alarm_time_pre
            if (!tableColumns.contains("alarm_time_pre")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add alarm_time_pre, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN alarm_time_pre LONG DEFAULT 0;");
            }
            // note_skin_pre
            if (!tableColumns.contains("note_skin_pre")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add note_skin_pre, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN note_skin_pre VarChar(36);");
            }
        }

        /**
         * 增加数据库表Column 信息。
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnNoteSkin(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            // 如果不包含参列，加参列
            if (!tableColumns.contains("note_skin")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add note_skin, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN note_skin VarChar(36);");
            }
        }


        /**
         * 增加数据库表Column 信息
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnRecycledTime(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            // 如果不包含参列，加参列
            if (!tableColumns.contains("recycled_time")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add recycled_time, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN recycled_time LONG DEFAULT 0;");
            }
        }

        /**
         * 增加列：提醒时间
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnAlarmTime(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            if (!tableColumns.contains("alarm_time")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add alarm_time, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN alarm_time LONG DEFAULT 0;");
            }
        }

        /**
         * 增加列：新笔记文件夹guid
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnNoteFolderGuid(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            if (!tableColumns.contains("note_folder_guid")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]addquery note_folder_guid, oldVersion = " + oldVersion);
                // SQLite needs a non-null default when adding a NOT NULL column to a table that
                // has rows. The default is the all-notes folder guid that createAllNoteFolder
                // inserts.
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN note_folder_guid TEXT NOT NULL DEFAULT '00000000_0000_0000_0000_000000000000';");
            }
        }

        /**
         * 增加列 ：备忘录所在文件夹名称
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnNoteFolder(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            if (!tableColumns.contains("note_folder")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add note_folder, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN note_folder TEXT;");
            }
        }

        /**
         * 增加列：置顶 topped
         *
         * @param db         SQLiteDatabase
         * @param oldVersion int
         */
        private void addColumnTopped(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            if (!tableColumns.contains("topped")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add topped, oldVersion = " + oldVersion);
                sqlExecCommand(db, "ALTER TABLE notes ADD COLUMN topped long DEFAULT 0;");
            }
        }

        private void addColumnWidthAndHeight(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db, "notes_attributes");
            if (!tableColumns.contains("width")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add width oldVersion = " + oldVersion);
                db.execSQL("ALTER TABLE notes_attributes ADD COLUMN width integer DEFAULT 0;");
            }
            if (!tableColumns.contains("height")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]add height oldVersion = " + oldVersion);
                db.execSQL("ALTER TABLE notes_attributes ADD COLUMN height integer DEFAULT 0;");
            }
        }

        private void addColumnAccount(SQLiteDatabase db) {
            NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]addColumnAccount");
            ArrayList<String> tableColumns = tableColumns(db, "notes");
            // 如果不包含参列，加参列
            if (!tableColumns.contains("account")) {
                db.execSQL("ALTER TABLE notes ADD COLUMN account Varchar(128);");
            }
        }

        /**
         * Creates the words table and two triggers on notes_attributes. Deleting a type-2
         * attribute deletes the words rows of its note, and updating any attribute copies its new
         * state to every words row of that note. Any failure, such as the table already existing,
         * is logged and skips the remaining statements in the try.
         */
        private void createWordsTables(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, "
                        + "note_guid TEXT, "
                        + "content TEXT, "
                        + "updated LONG, "
                        + "state INTEGER"
                        + ");");

                db.execSQL("CREATE TRIGGER content_delete AFTER DELETE ON notes_attributes BEGIN "
                        + "DELETE FROM   words"
                        + " WHERE note_guid = OLD.note_guid"
                        + " AND OLD.type = 2"
                        + "; END;");

                db.execSQL("CREATE TRIGGER content_update AFTER UPDATE ON notes_attributes BEGIN "
                        + "UPDATE words "
                        + " SET state = NEW.state"
                        + " WHERE (note_guid=NEW.note_guid)"
                        + ";  END;");
            } catch (Exception e) {
                NoteLoggers.notesLogger.error(TAG, "got exception creating words table: " + e.toString());
            }
        }

        /**
         * 创建数据库表folders
         *
         * @param db SQLiteDatabase
         */
        private void createFolderTable(SQLiteDatabase db) {
            // IF NOT EXISTS keeps an existing table. createAllNoteFolder inserts the all-notes row
            // on every call of this method.
            db.execSQL("CREATE TABLE IF NOT EXISTS folders ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "name TEXT NOT NULL, "
                    + "guid TEXT NOT NULL, "
                    + "state INTEGER, "
                    + "created_time INTEGER, "
                    + "modify_device TEXT, "
                    + "data1 TEXT, "
                    + "data2 TEXT "
                    + ");");
            createAllNoteFolder(db);
        }

        /**
         * Variant used by onCreate: the same columns plus encrypted defaulting to 0, then the
         * all-notes folder and, on qualifying systems, the encrypted folder.
         */
        private void createFolderTableContainEncrypted(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS folders ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "name TEXT NOT NULL, "
                    + "guid TEXT NOT NULL, "
                    + "state INTEGER, "
                    + "created_time INTEGER, "
                    + "modify_device TEXT, "
                    + "data1 TEXT, "
                    + "data2 TEXT, "
                    + "encrypted INTEGER DEFAULT 0 "
                    + ");");
            createAllNoteFolder(db);
            createdEncryptedFolder(db);
        }

        /**
         * Inserts the encrypted folder only when the system's OS version code is at least 11, so
         * on older systems neither onCreate nor the version 22 step creates it. Its created_time
         * is Long.MIN_VALUE and encrypted is 1. The name comes from the encrypted_note string
         * resource and modify_device from the device id.
         */
        private void createdEncryptedFolder(SQLiteDatabase db) {
            // 系统版本不低于 11 时插入加密文件夹
            if (COUIVersionUtil.getOSVersionCode() >= 11) {
                db.execSQL("INSERT INTO folders ("
                        + "name, guid, "
                        + "state, created_time, "
                        + "modify_device, encrypted)" + " VALUES "
                        + "('"
                        + MyApplication.getAppContext().getResources().getString(R.string.encrypted_note) + "', '"
                        + FolderInfo.FOLDER_GUID_ENCRYPTED + "', "
                        + "0, "
                        + "-9223372036854775808, '"
                        + Device.getDeviceIMEI(sAppContext) + "', "
                        + "1)" + ";");
            }
        }

        /**
         * 插入一条增文件夹"所有便签"
         *
         * @param db SQLiteDatabase
         */
        private void createAllNoteFolder(SQLiteDatabase db) {
            // created_time is Long.MAX_VALUE here and Long.MIN_VALUE for the encrypted folder, the
            // two ends of the long range. This guid is the fixed one that defaultInsert and the
            // note_folder_guid column default also use.
            String storeID = Device.getDeviceIMEI(sAppContext);
            db.execSQL("INSERT INTO folders ("
                    + "name, guid, "
                    + "state, created_time, "
                    + "modify_device)" + " VALUES "
                    + "('"
                    + MyApplication.getAppContext().getResources()
                    .getString(R.string.memo_all_notes) + "', '"
                    + "00000000_0000_0000_0000_000000000000', "
                    + "0, "
                    + "9223372036854775807, '"
                    + storeID + "'" + ")" + ";");
        }

        /**
         * Error callbacks passed to copyRecursively when the database directory is backed up
         * before an upgrade or a downgrade.
         */
        static OnErrorAction onUpgradeCopyError(File f, IOException e) {
            return null;
        }

        static OnErrorAction onDowngradeCopyError(File f, IOException e) {
            return null;
        }

        /**
         * Runs only for files older than version 4. It adds created and fills it from updated
         * inside one transaction, so a failure leaves neither change.
         */
        private void alterNewField(SQLiteDatabase db, int oldVision) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] AlterNewField");
            if (VERSION_NUM_4 <= oldVision) {
                return;
            }
            db.beginTransaction();
            try {
                db.execSQL("alter table notes add created long DEFAULT 0");
                db.execSQL("update notes set created = updated");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * alarm_note is added for files older than version 7; IF NOT EXISTS makes the step
         * harmless if the table is already there.
         */
        private void createAlarmTable(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < VERSION_NUM_7) {
                db.execSQL("CREATE TABLE IF NOT EXISTS alarm_note ("
                        + "guid Varchar(36) PRIMARY KEY,"
                        + "alarm_time long DEFAULT 0"
                        + ");");
            }
        }


        /**
         * For files older than version 8, creates words and fills one row per note from
         * notes_attributes. Rows are read sorted by note guid and grouped, and each time the guid
         * changes the previous group is flushed through insertWord. Example: with guids A, A, B,
         * nothing is flushed at the first A because the list is empty, both A rows are flushed
         * when B arrives, and B is flushed after the loop.
         */
        private void fillWordsTables(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < VERSION_NUM_8) {
                createWordsTables(db);
                db.beginTransaction();

                String tmpGuid = "";
                ArrayList<NoteAttribute> tmpList = new ArrayList<NoteAttribute>();
                Cursor cursor = null;
                try {
                    // Cursor columns 0 to 4 are read as guid, type, content, created time and
                    // state, in that order.
                    cursor = db.query("notes_attributes",
                            new String[]{NotesProvider.NOTES_ATTR[1],
                                    NotesProvider.NOTES_ATTR[2],
                                    NotesProvider.NOTES_ATTR[3],
                                    NotesProvider.NOTES_ATTR[5],
                                    NotesProvider.NOTES_ATTR[7]}, null, null, null, null,
                            NotesProvider.NOTES_ATTR[1] + " asc");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String guid = cursor.getString(0);
                            // Guids that differ only in letter case are grouped as the same note.
                            if (!tmpGuid.equalsIgnoreCase(guid)) {
                                insertWord(db, tmpList, tmpGuid);
                                NoteAttribute noteAttr = NoteAttribute.newNoteAttribute(
                                        cursor.getInt(1), cursor.getString(2));
                                noteAttr.setState(cursor.getInt(4));
                                noteAttr.setCreated(cursor.getLong(3));
                                tmpList.add(noteAttr);
                                tmpGuid = guid;
                            } else {
                                NoteAttribute noteAttr = NoteAttribute.newNoteAttribute(
                                        cursor.getInt(1), cursor.getString(2));
                                noteAttr.setState(cursor.getInt(4));
                                noteAttr.setCreated(cursor.getLong(3));
                                tmpList.add(noteAttr);
                            }
                        } while (cursor.moveToNext());
                        insertWord(db, tmpList, tmpGuid);
                    }
                    // Any exception skips setTransactionSuccessful, so endTransaction rolls back
                    // every words row inserted so far.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    db.endTransaction();
                }
            }
        }

        /**
         * Folds one note's attributes into a words row. The type-2 attribute supplies the text,
         * state and updated time, and the last one wins if there are several. Every other
         * attribute's content is a filename whose marker pair is replaced by a newline:
         * hi__END_OF_PART__p1__END_OF_PART__ with attribute p1 becomes hi and a newline. Text that
         * is then empty becomes the memo_picture string. Without a type-2 attribute, a row with
         * null content and state 0 is still inserted.
         */
        private void insertWord(SQLiteDatabase db, ArrayList<NoteAttribute> list, String guid) {
            if (list.size() > 0) {
                String content = null;
                int state = 0;
                long updated = 0;
                ArrayList<String> filenames = new ArrayList<String>();
                for (NoteAttribute noteAttribute : list) {
                    if (noteAttribute.getType() == 2) {
                        content = noteAttribute.getContent();
                        state = noteAttribute.getState();
                        updated = noteAttribute.getCreated();
                    } else {
                        filenames.add(noteAttribute.getContent());
                    }
                }

                if (null != content) {
                    for (String filename : filenames) {
                        content = content.replace("__END_OF_PART__" + filename
                                + "__END_OF_PART__", "\n");
                    }

                    if (NoteEntityUtils.isNullOrEmpty(content)) {
                        Resources resources = sAppContext.getResources();
                        content = resources.getString(R.string.memo_picture);
                    }
                }

                ContentValues values = new ContentValues();
                values.put("content", content);
                values.put("state", state);
                values.put("updated", updated);
                values.put("note_guid", guid);
                db.insert("words", null, values);

                list.clear();
            }
        }

        /**
         * For files older than version 6, rewrites each writing-type attribute's file in place.
         * The old data is read into FingerNoteData from the path built from guid and filename,
         * converted to HandWritingData and saved over the same path. Files that fail to read or
         * convert are left as they are, and any exception silently stops the loop.
         */
        private void modifyHandWritingData(SQLiteDatabase db, int oldVersion) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] modifyHandWritingData");
            if (oldVersion >= VERSION_NUM_6) {
                return;
            }
            Cursor cursor = null;
            try {
                cursor = db.query("notes_attributes",
                        new String[]{NotesProvider.NOTES_ATTR[1], NotesProvider.NOTES_ATTR[3]},
                        NotesProvider.NOTES_ATTR[2] + "=?", new String[]{NOTE_ATTR_WRITING_TYPE},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String path = ThumbFileManager.getFilePathInSD(cursor.getString(0),
                                cursor.getString(1));
                        HandWritingData handWritingData = new HandWritingData();
                        FingerNoteData data = new FingerNoteData(0);
                        if (data.readNoteData(path)) {
                            if (handWritingData.getDataFromFingerNoteData(data)) {
                                handWritingData.saveNoteData(path);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        /**
         * For files older than version 5, gives a fresh random name to every attribute whose
         * filename equals its note guid. The name changes in notes_attributes.filename and
         * notes.thumb_filename, and the files on disk follow. The _thumb.png thumbnail is always
         * renamed, plus the data file with no extension for type 0, .gif for type 3 and .jpg for
         * type 4. The update matches by filename, so all rows sharing that filename get the same
         * new name.
         */
        private void modifyAttrRepeatId(SQLiteDatabase db, int oldVersion) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] modifyAttrRepeatId");
            if (oldVersion >= VERSION_NUM_5) {
                return;
            }

            Cursor cursor = null;
            try {
                cursor = db.query("notes_attributes",
                        new String[]{NotesProvider.NOTES_ATTR[1],
                                NotesProvider.NOTES_ATTR[2],
                                NotesProvider.NOTES_ATTR[3]},
                        "note_guid=filename", null, null,
                        null, null);
                // One ContentValues is reused and cleared before each update, so no column from
                // the previous update carries into the next.
                ContentValues values = new ContentValues();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String guid = cursor.getString(0);
                        String[] guidParts = new String[]{guid};
                        String path = ThumbFileManager.getFolderPathInSD(guid);
                        String newName = RandomGUID.createGuid();
                        values.clear();
                        values.put("filename", newName);
                        db.update("notes_attributes", values,
                                "filename=?", guidParts);
                        values.clear();
                        values.put("thumb_filename", newName);
                        db.update("notes", values,
                                "thumb_filename=?", guidParts);

                        FileUtil.rename(path + guid + "_thumb.png", path + newName + "_thumb.png");

                        int type = cursor.getInt(1);
                        if (0 == type) {
                            FileUtil.rename(path + guid, path + newName);
                        } else if (3 == type) {
                            FileUtil.rename(path + guid + ".gif", path + newName + ".gif");
                        } else if (4 == type) {
                            FileUtil.rename(path + guid + ".jpg", path + newName + ".jpg");
                        }
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                NoteLoggers.notesLogger.error(TAG, "[NotesProvider] modifyAttrRepeatId SQLException e = " + e.getMessage());
            } catch (Exception e) {
                NoteLoggers.notesLogger.error(TAG, "[NotesProvider] modifyAttrRepeatId e = " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * For files at version 2 or below, converts old single-kind notes to the mixed form. Each
         * note with sort 1 or 2 gets a notes_attributes row carrying its guid, updated time and
         * thumbnail filename, typed as writing for sort 1 and the other type for sort 2.
         * Afterwards every note's sort becomes 0. Any exception is swallowed and the remaining
         * work is skipped.
         */
        @SuppressLint("Range")
        private void upgradeDataToMix(SQLiteDatabase db, int oldVersion) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgradeDataToMix");
            if (oldVersion <= VERSION_NUM_2) {
                ContentValues values = new ContentValues();
                Cursor cu = null;
                try {
                    cu = db.query("notes", null,
                            "sort=1" + " or "
                                    + "sort=2", null, null, null, null);
                    if (null != cu) {
                        if (cu.moveToFirst()) {
                            long i;

                            do {
                                values.put(NotesProvider.NOTES_ATTR[1],
                                        cu.getString(cu.getColumnIndex("guid")));
                                if (cu.getString(cu.getColumnIndex("sort"))
                                        .equals("1")) {
                                    values.put(NotesProvider.NOTES_ATTR[2], NOTE_ATTR_WRITING_TYPE);
                                } else {
                                    values.put(NotesProvider.NOTES_ATTR[2], NOTE_ATTR_TUYA_TYPE);
                                }
                                values.put(NotesProvider.NOTES_ATTR[5],
                                        cu.getString(cu.getColumnIndex("updated")));
                                values.put(NotesProvider.NOTES_ATTR[3],
                                        cu.getString(cu.getColumnIndex("thumb_filename")));
                                i = db.insert("notes_attributes", null, values);
                                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database i= " + i);
                            } while (cu.moveToNext());
                        }
                        values.clear();
                        values.put("sort", "0");
                        int sum = db.update("notes", values, null, null);
                        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database sum= " + sum);
                    }
                } catch (Exception e) {
                } finally {
                    if (cu != null) {
                        cu.close();
                    }
                }
            }
        }

        /**
         * Runs only for version 1 files whose notes table does not have exactly 11 columns. It
         * builds the 11-column layout in tmp_table_notes, copies guid, sort, updated, thumb_type
         * and thumb_filename, drops the old table, renames the copy into place and adds state to
         * notes_attributes. It then moves each directory whose name is longer than 30 characters
         * from the project folder into the note root folder, logging each result.
         */
        @SuppressLint("Range")
        private void alterTableNotes(SQLiteDatabase mDb, int oldVersion) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] alterTableNotes");
            if (oldVersion == VERSION_NUM_1) {
                Cursor mCu = null;
                try {
                    mCu = mDb.query("notes", null, null, null, null, null, null);
                    if (null != mCu) {
                        int columnCount = mCu.getColumnCount();
                        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]upgrading data columnCount: " + columnCount);

                        if (columnCount != 11) {
                            String tmpTable = "CREATE TABLE IF NOT EXISTS tmp_table_notes "
                                    + "(guid Varchar(36) PRIMARY KEY,"
                                    + "version  int DEFAULT 0,"
                                    + "updated  long DEFAULT 0,"
                                    + "state  int DEFAULT 0,"
                                    + "sort integer DEFAULT 0,"
                                    + "created_console  int DEFAULT 0,"
                                    + "thumb_type int DEFAULT 0,"
                                    + "thumb_filename Varchar(100),"
                                    + "uid int DEFAULT 0,"
                                    + "deleted int DEFAULT 0,"
                                    + "para int DEFAULT 0" + ");";
                            mDb.execSQL(tmpTable);
                            int count = mCu.getCount();
                            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]upgrading data count: " + count);
                            if (count > 0) {
                                if (mCu.moveToFirst()) {
                                    do {
                                        ContentValues values = new ContentValues();
                                        values.put("guid", mCu.getString(mCu.getColumnIndex("guid")));
                                        values.put("sort", mCu.getString(mCu.getColumnIndex("sort")));
                                        values.put("updated", mCu.getString(mCu.getColumnIndex("updated")));
                                        values.put("thumb_type", mCu.getString(mCu.getColumnIndex("thumb_type")));
                                        values.put("thumb_filename", mCu.getString(mCu.getColumnIndex("thumb_filename")));
                                        mDb.insert("tmp_table_notes", null, values);
                                    } while (mCu.moveToNext());
                                } else {
                                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgrading error!!!!!!!!!!!");
                                }
                            }
                            mDb.execSQL("DROP TABLE IF EXISTS notes");
                            mDb.execSQL("Alter TABLE tmp_table_notes RENAME TO notes");
                            mDb.execSQL("alter table notes_attributes add state int DEFAULT 0");
                            String basePath = FileUtil.getProjectFolderPath();
                            String toPath = ThumbFileManager.getNoteRootFolderPath();
                            File FileA = new File(basePath);
                            File[] files = FileA.listFiles();
                            for (int i = 0; files != null && i < files.length; i++) {
                                File file = files[i];
                                if (file.exists()) {
                                    if (file.isDirectory()) {
                                        String filename = file.getName();
                                        if (filename.length() > 30) {
                                            String destPath = toPath + filename;
                                            if (file.renameTo(new File(destPath))) {
                                                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgrading move file ok: " + destPath);
                                            } else {
                                                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgrading move file fail!!!: " + destPath);
                                            }
                                        }
                                    }
                                }
                            }
                            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgrading finish!!!!!!!!!!!");
                        } else {
                            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] no need upgrading!!!!");
                        }
                    }
                } catch (SQLException e) {
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] alterTableNotes SQLException e = " + e.getMessage());
                } catch (Exception e) {
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] alterTableNotes e = " + e.getMessage());
                } finally {
                    if (mCu != null) {
                        mCu.close();
                    }
                }
            }
        }

        /**
         * True only when the table has every named column. An empty key, bad arguments or a
         * missing table give false. Example: checking notes for guid and account returns false on
         * a file that lacks account.
         */
        private boolean judgeTableEffective(SQLiteDatabase db, String tableName, String... keys) {
            if (db == null || TextUtils.isEmpty(tableName) || null == keys || keys.length < 1) {
                NoteLoggers.untitledLogger.error(TAG, "judgeTableEffective input param error !");
                return false;
            }
            ArrayList<String> tableColumns = tableColumns(db, tableName);
            boolean isEffect = true;
            for (String item : keys
                    ) {
                if (TextUtils.isEmpty(item) || !tableColumns.contains(item)) {
                    isEffect = false;
                    break;
                }
            }
            return isEffect;
        }

        /**
         * Runs one statement and logs instead of throwing, so a failed ALTER in a column helper
         * does not abort the upgrade. Null or empty input is logged and ignored.
         */
        private void sqlExecCommand(SQLiteDatabase db, String sqlCommand) {
            if (db == null || TextUtils.isEmpty(sqlCommand)) {
                NoteLoggers.notesLogger.error(TAG, "[NotesProvider] sqlExecCommand input param error!");
                return;
            }
            try {
                db.execSQL(sqlCommand);
            } catch (Exception e) {
                NoteLoggers.notesLogger.error(TAG, "[NotesProvider] sqlExecCommand error = " + e.getMessage());
            }
        }


        private ArrayList<String> tableColumns(SQLiteDatabase db, String tableName) {
            ArrayList<String> tableCol = new ArrayList<String>();
            String command = "PRAGMA table_info(" + tableName + ")";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(command, null);
                if (cursor != null && cursor.moveToFirst()) {
                    //获取列名在结果集中的位置
                    int nameColumn = cursor.getColumnIndex("name");
                    //获取列名
                    do {
                        String columnName = cursor.getString(nameColumn);
                        tableCol.add(columnName);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // 查询失败时返回已获取的列
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return tableCol;
        }

        /**
         * For files older than version 11, resets every note to state 0 and version 1.
         */
        private void cleanOldSyncState(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < VERSION_NUM_11) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]cleanOldSyncState oldVersion = " + oldVersion);
                ContentValues values = new ContentValues();
                values.put("state", 0);
                values.put("version", 1);
                db.update("notes", values, null, null);
            }
        }

        /**
         * Files older than version 9 get attachment_id and attachment_md5 on notes, each added
         * only if missing.
         */
        private void addColumnAttachmentId(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < VERSION_NUM_9) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]addColumnAttachmentId oldVersion = " + oldVersion);
                ArrayList<String> tableColumns = tableColumns(db, "notes");
                if (!tableColumns.contains("attachment_id")) {
                    db.execSQL("ALTER TABLE notes ADD COLUMN attachment_id Varchar(256);");
                }
                if (!tableColumns.contains("attachment_md5")) {
                    db.execSQL("ALTER TABLE notes ADD COLUMN attachment_md5 Varchar(256);");
                }
            }
        }

        /**
         * Unlike its neighbours, this helper has no version gate; the column checks alone keep a
         * repeated run from failing.
         */
        private void addColumnAttachmentSync(SQLiteDatabase db, int oldVersion) {
            ArrayList<String> tableColumns = tableColumns(db,
                    "notes_attributes");
            if (!tableColumns.contains("attachment_md5")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]add attachment md5 oldVersion = " + oldVersion);
                db.execSQL("ALTER TABLE notes_attributes ADD COLUMN attachment_md5 Varchar(256);");
            }

            if (!tableColumns.contains("attachment_sync_url")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]add attachment sync url oldVersion = " + oldVersion);
                db.execSQL("ALTER TABLE notes_attributes ADD COLUMN attachment_sync_url TEXT;");
            }

            if (!tableColumns.contains("sync_data1")) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]add attachment sync data1 oldVersion = " + oldVersion);
                db.execSQL("ALTER TABLE notes_attributes ADD COLUMN sync_data1 TEXT;");
            }
        }

        /**
         * globalId is added here for files older than version 9; reCreateNotesTable later copies
         * this column.
         */
        private void addColumnGlobalId(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < VERSION_NUM_9) {
                NoteLoggers.notesLogger.log(Log.INFO, TAG,
                        "[NotesProvider]addColumnGlobalId oldVersion = " + oldVersion);
                ArrayList<String> tableColumns = tableColumns(db, "notes");
                if (!tableColumns.contains("globalId")) {
                    db.execSQL("ALTER TABLE notes ADD COLUMN globalId Varchar(128);");
                }
            }
        }

        /**
         * Builds the current schema in one pass: notes with every column the upgrade steps add,
         * notes_attributes with width and height, alarm_note, a state index on notes, words with
         * its triggers, and folders with the encrypted column and default rows. rebuildTables
         * calls it after dropping the tables, so it must create everything onDowngrade checks for.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] DatabaseHelper onCreate()");
            db.execSQL("CREATE TABLE notes (" +
                    "_id Integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,guid Varchar(36) UNIQUE,"
                    + "version  int DEFAULT 0,"
                    + "topped  long DEFAULT 0,"
                    + "updated  long DEFAULT 0,"
                    + "recycled_time  long DEFAULT 0,"
                    + "state  int DEFAULT 0,"
                    + "description TEXT,"
                    + "note_folder TEXT,"
                    + "note_folder_guid TEXT NOT NULL DEFAULT '00000000_0000_0000_0000_000000000000',"
                    + "attr_count int DEFAULT 0,"
                    + "sort integer DEFAULT 0,"
                    + "created_console  int DEFAULT 0,"
                    + "thumb_type int DEFAULT 0,"
                    + "thumb_filename Varchar(100),"
                    + "uid int DEFAULT 0,"
                    + "deleted int DEFAULT 0,"
                    + "para int DEFAULT 0,"
                    + "created long DEFAULT 0,"
                    + " globalId Varchar(128),"
                    + " attachment_id Varchar(256),"
                    + " attachment_md5 Varchar(256),"
                    + " account Varchar(128),"
                    + " alarm_time long DEFAULT 0,"
                    + "note_skin Varchar(36),"
                    + "recycled_time_pre  long DEFAULT 0,"
                    + "alarm_time_pre long DEFAULT 0,"
                    + "note_skin_pre Varchar(36),"
                    + " timestamp long DEFAULT 0"
                    + ");");

            db.execSQL("CREATE TABLE notes_attributes ("
                    + "_id Integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, "
                    + "note_guid Varchar(36),"
                    + "type int DEFAULT 0,"
                    + "filename TEXT,"
                    + "version  int DEFAULT 0,"
                    + "updated  long DEFAULT 0,"
                    + "para  Varchar(36),"
                    + "state  int DEFAULT 1,"
                    + " attachment_md5 Varchar(256),"
                    + " attachment_sync_url TEXT,"
                    + " sync_data1 TEXT,"
                    + " width integer DEFAULT 0,"
                    + " height integer DEFAULT 0"
                    + ");");

            db.execSQL("CREATE TABLE alarm_note ("
                    + "guid Varchar(36) PRIMARY KEY,"
                    + "alarm_time long DEFAULT 0"
                    + ");");

            // 为 state 列建立索引
            db.execSQL("CREATE INDEX note_state ON notes(state);");

            createWordsTables(db);
            createFolderTableContainEncrypted(db);
        }

        /**
         * First copies the whole databases directory to databases_backup, replacing any earlier
         * backup; a failed copy is ignored and the upgrade goes on. Each later step runs when the
         * file is below its target version and advances nextVersion, so a file applies only the
         * steps it lacks, in order. The steps before 12 each decide from oldVersion on their own.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            try {
                File srcDir;
                File destDir;
                destDir = new File(sAppContext.getApplicationInfo().dataDir + "/databases_backup");
                FilesKt.deleteRecursively(destDir);

                File dbFile = sAppContext.getDatabasePath("nearme_note.db");
                if (null != dbFile) {
                    String path = dbFile.getParent();
                    if (!TextUtils.isEmpty(path)) {
                        srcDir = new File(path);
                        FilesKt.copyRecursively(srcDir, destDir, true, DatabaseHelper::onUpgradeCopyError);
                    }
                }
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]Upgrading database copy original database file.");
            } catch (Exception e) {
                // 备份失败时继续升级
            }
            // Example: oldVersion 19 runs the 20 step (note_skin), the 21 step (the _pre columns),
            // the 22 step (encrypted column and folder), and then the timestamp column for 23.
            int nextVersion = oldVersion;
            if (nextVersion < VERSION_NUM_12) {
                createAlarmTable(db, oldVersion);
                alterTableNotes(db, oldVersion);
                upgradeDataToMix(db, oldVersion);
                alterNewField(db, oldVersion);
                modifyAttrRepeatId(db, oldVersion);

                modifyHandWritingData(db, oldVersion);
                fillWordsTables(db, oldVersion);

                // add global id
                addColumnGlobalId(db, oldVersion);
                // add attachment id, md5
                addColumnAttachmentId(db, oldVersion);
                // add attachment data for attr
                addColumnAttachmentSync(db, oldVersion);
                // clean old note state for sync
                cleanOldSyncState(db, oldVersion);

                nextVersion = VERSION_NUM_12;
            }
            if (nextVersion < VERSION_NUM_13) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_13);
                addColumnAccount(db);
                nextVersion = VERSION_NUM_13;
            }

            if (nextVersion < VERSION_NUM_14) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_14);
                // Order matters here. reCreateNotesTable copies globalId and account from the old
                // notes table, and those columns come from the steps before 12 and 13. Without
                // them, getColumnIndex returns -1, the read throws and the copy is abandoned.
                reCreateWordsTrigger(db);
                reCreateNotesTable(db);
                nextVersion = VERSION_NUM_14;
            }

            if (nextVersion < VERSION_NUM_15) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_15);
                addColumnWidthAndHeight(db, oldVersion);
                nextVersion = VERSION_NUM_15;
            }

            if (nextVersion < VERSION_NUM_16) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_16);
                addColumnTopped(db, oldVersion);
                nextVersion = VERSION_NUM_16;
            }
            // There is no step for 17, so a file at 16 or 17 goes straight to the 18 step, which
            // adds the folder columns and creates folders.
            if (nextVersion < VERSION_NUM_18) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_18);
                addColumnNoteFolder(db, oldVersion);
                addColumnNoteFolderGuid(db, oldVersion);
                createFolderTable(db);
                nextVersion = VERSION_NUM_18;
            }
            if (nextVersion < VERSION_NUM_19) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_19);
                addColumnRecycledTime(db, oldVersion);
                addColumnAlarmTime(db, oldVersion);
                nextVersion = VERSION_NUM_19;
            }
            if (nextVersion < VERSION_NUM_20) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_20);
                addColumnNoteSkin(db, oldVersion);
                nextVersion = VERSION_NUM_20;
            }
            if (nextVersion < VERSION_NUM_21) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_21);
                addColumnPre(db, oldVersion);
                nextVersion = VERSION_NUM_21;
            }
            // nextVersion is not advanced after the 22 step. The else branch only returns early
            // for a file already at 23 or above, so both a file just brought to 22 and one that
            // was already at 22 reach the timestamp step.
            if (nextVersion < VERSION_NUM_22) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_22);
                addColumnEncrypted(db, oldVersion);
                createdEncryptedFolder(db);
            } else {
                // 版本已是最新版本，无需升级
                if (nextVersion >= VERSION_NUM_23) {
                    return;
                }
            }

            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]Upgrading database to " + VERSION_NUM_23);
            // timestamp is added only if missing, so a version 22 file that already has it is left
            // unchanged.
            addColumnTimestamp(db, oldVersion);
        }

        /**
         * Backs up the databases directory as onUpgrade does, then checks that notes,
         * notes_attributes, alarm_note, words and folders each still have the columns this code
         * needs. The first table missing any column triggers rebuildTables, which drops all five
         * tables and their data. If every check passes, the newer file is used as it is.
         * Exceptions during the checks are only logged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "note provider down grade!" +
                    " check database contains the necessary fields " +
                    "old:" + oldVersion + ", new:" + newVersion);
            try {
                File srcDir;
                File destDir;
                destDir = new File(sAppContext.getApplicationInfo().dataDir + "/databases_backup");
                FilesKt.deleteRecursively(destDir);
                File dbFile = sAppContext.getDatabasePath("nearme_note.db");
                if (null != dbFile) {
                    String path = dbFile.getParent();
                    if (!TextUtils.isEmpty(path)) {
                        srcDir = new File(path);
                        FilesKt.copyRecursively(srcDir, destDir, true, DatabaseHelper::onDowngradeCopyError);
                    }
                }
                NoteLoggers.notesLogger.log(Log.INFO, TAG, "[NotesProvider]Upgrading database copy original database file.");
            } catch (Exception e) {
                // 备份失败时继续检查表结构
            }
            try {
                if (!judgeTableEffective(db, "notes", "guid",
                        "version", "topped", "updated",
                        "state", "sort", "description",
                        "attr_count", "created_console",
                        "thumb_type", "thumb_filename",
                        "uid", "deleted",
                        "para", "created",
                        "globalId", "account",
                        "attachment_id", "attachment_md5")) {
                    rebuildTables(db);
                    return;
                }
                if (!judgeTableEffective(db, "notes_attributes", "note_guid",
                        "type", "filename",
                        "version", "updated",
                        "para", "state", "attachment_md5",
                        "attachment_sync_url", "sync_data1")) {
                    rebuildTables(db);
                    return;
                }
                if (!judgeTableEffective(db, "alarm_note",
                        "guid", "alarm_time")) {
                    rebuildTables(db);
                    return;
                }
                if (!judgeTableEffective(db, "words", "note_guid",
                        "content", "updated", "state")) {
                    rebuildTables(db);
                    return;
                }
                if (!judgeTableEffective(db, "folders", "name",
                        "guid", "state",
                        "created_time", "modify_device",
                        "data1", "data2")) {
                    rebuildTables(db);
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                NoteLoggers.untitledLogger.error(TAG, "note provider down grade!" +
                        " database lack the necessary fields");
            }
        }

        /**
         * Drops and recreates the five tables; only SQLException is caught and logged.
         */
        private void rebuildTables(SQLiteDatabase db) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "rebuildTables");
            try {
                dropTables(db);
                onCreate(db);
            } catch (SQLException e) {
                NoteLoggers.untitledLogger.error(TAG, "rebuildTables error = " + e.getMessage());
            }
        }

        private void dropTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS notes_attributes");
            db.execSQL("DROP TABLE IF EXISTS alarm_note");
            db.execSQL("DROP TABLE IF EXISTS words");
            db.execSQL("DROP TABLE IF EXISTS folders");
        }

        /**
         * The version 14 step drops content_delete and creates it again with the same body as in
         * createWordsTables.
         */
        private void reCreateWordsTrigger(SQLiteDatabase db) {
            // 删除并重建 content_delete 触发器
            db.execSQL("DROP TRIGGER content_delete;");
            db.execSQL("CREATE TRIGGER content_delete AFTER DELETE ON notes_attributes BEGIN "
                    + "DELETE FROM   words"
                    + " WHERE note_guid = OLD.note_guid"
                    + " AND OLD.type = 2"
                    + "; END;");
        }

        /**
         * 升级中增加关联后的column
         *
         * @param tmpDb
         */
        @SuppressLint("Range")
        private void reCreateNotesTable(SQLiteDatabase tmpDb) {
            // Works in three passes. First the notes table is copied into a layout that adds _id,
            // description, attr_count and topped, keeping eleven columns of each row; the old
            // table is renamed to notes_backup rather than dropped, and the copy becomes notes.
            // Second, attributes are counted per note. Third, a description is derived from each
            // note's type-2 text, and both values are written back with one update per text
            // attribute.
            Cursor mCu = null;
            try {
                mCu = tmpDb.query("notes", null, null, null, null, null, null);
                if (null != mCu) {
                    String tmpTable = "CREATE TABLE IF NOT EXISTS tmp_table_notes " +
                            "("
                            + "_id Integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,"
                            + " guid Varchar(36) UNIQUE,"
                            + "version  int DEFAULT 0,"
                            + "updated  long DEFAULT 0,"
                            + "state  int DEFAULT 0,"
                            + "description TEXT,"
                            + "attr_count int DEFAULT 0,"
                            + "sort integer DEFAULT 0,"
                            + "created_console  int DEFAULT 0,"
                            + "thumb_type int DEFAULT 0,"
                            + "thumb_filename Varchar(100),"
                            + "uid int DEFAULT 0,"
                            + "deleted int DEFAULT 0,"
                            + "para int DEFAULT 0,"
                            + "created long DEFAULT 0,"
                            + " globalId Varchar(128),"
                            + " attachment_id Varchar(256),"
                            + " attachment_md5 Varchar(256),"
                            + " account Varchar(128),"
                            + " topped  long DEFAULT 0"
                            + ");";
                    tmpDb.execSQL(tmpTable);

                    int count = mCu.getCount();
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]upgrading data count: " + count);
                    if (count > 0) {
                        if (mCu.moveToFirst()) {
                            do {
                                ContentValues values = new ContentValues();
                                values.put("guid", mCu.getString(mCu.getColumnIndex("guid")));
                                values.put("version", mCu.getString(mCu.getColumnIndex("version")));
                                values.put("state", mCu.getString(mCu.getColumnIndex("state")));
                                values.put("sort", mCu.getString(mCu.getColumnIndex("sort")));
                                values.put("updated", mCu.getString(mCu.getColumnIndex("updated")));
                                values.put("thumb_type", mCu.getString(mCu.getColumnIndex("thumb_type")));
                                values.put("thumb_filename", mCu.getString(mCu.getColumnIndex("thumb_filename")));
                                values.put("globalId", mCu.getString(mCu.getColumnIndex("globalId")));
                                values.put("account", mCu.getString(mCu.getColumnIndex("account")));
                                values.put("created", mCu.getString(mCu.getColumnIndex("created")));
                                values.put("deleted", mCu.getString(mCu.getColumnIndex("deleted")));
                                tmpDb.insert("tmp_table_notes", null, values);
                            } while (mCu.moveToNext());
                        } else {
                            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] upgrading error!!!!!!!!!!!");
                        }
                    }
                    // The old rows stay in notes_backup. The rename runs even when the old table
                    // had no rows, so the new empty table still takes its place.
                    tmpDb.execSQL("Alter TABLE notes RENAME TO notes_backup");
                    tmpDb.execSQL("Alter TABLE tmp_table_notes RENAME TO notes");
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider] reCreateNotesTable finish!!!!!!!!!!!");
                }
            } catch (SQLException e) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]upgrading SQLException e = " + e.getMessage());
            } catch (Exception e) {
                NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[NotesProvider]upgrading e = " + e.getMessage());
            } finally {
                if (mCu != null) {
                    mCu.close();
                }
            }

            HashMap<String, ContentValues> attrMap = new HashMap<>();
            try {
                // Groups notes_attributes by note_guid and stores count(*) - 1 as attr_count, so a
                // note with three attribute rows gets 2. Each guid's map entry is the
                // ContentValues later used to update that note.
                mCu = tmpDb.query("notes_attributes", new String[]{"note_guid", "count(*) - 1"}, null, null, "note_guid", null, null);
                if (mCu != null) {
                    if (mCu.moveToFirst()) {
                        do {
                            ContentValues attr = new ContentValues();
                            attr.put("attr_count", mCu.getInt(1));
                            attrMap.put(mCu.getString(0), attr);
                        } while (mCu.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCu != null) {
                    mCu.close();
                }
            }


            // 获取摘要
            try {
                // Only type-2 rows are read, and their filename column is treated as the note
                // text.
                mCu = tmpDb.query("notes_attributes", new String[]{"note_guid", "filename"}, "notes_attributes.type = 2", null, null, null, null);
                if (mCu != null) {
                    if (mCu.moveToFirst()) {
                        do {
                            String guid = mCu.getString(0);
                            ContentValues values = attrMap.get(guid);
                            String content = mCu.getString(1);
                            // With part markers, only even-index pieces of the split are
                            // considered, those outside a marker pair. The first non-blank piece,
                            // trimmed and cut to 300 characters, becomes the description. Example:
                            // Hi__END_OF_PART__f1__END_OF_PART__ splits into Hi and f1, giving Hi.
                            if (content.contains("__END_OF_PART__")) {
                                String[] values1 = content.split("__END_OF_PART__");
                                for (int i = 0, size = values1.length; i < size; i = i + 2) {
                                    String str = values1[i].trim();
                                    if (!"".equals(str)) {
                                        values.put("description", str.substring(0, Math.min(str.length(), 300)));
                                        break;
                                    }
                                }
                            } else if (content.contains("\n")) {
                                String[] values1 = content.split("\n");
                                int len = 0;
                                for (int i = 0, size = values1.length; i < size; i++) {
                                    String str = values1[i].trim();
                                    if (!"".equals(str)) {
                                        len++;
                                        if (len == 2) {
                                            values.put("description", str.substring(0, Math.min(str.length(), 300)));
                                            break;
                                        }
                                    }
                                }
                            }
                            // Every guid read here also appears in the grouped count query, so
                            // attrMap holds its ContentValues unless that earlier pass failed.
                            tmpDb.update("notes", values, "guid = '" + guid + "'", null);
                        } while (mCu.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCu != null) {
                    mCu.close();
                }
            }
        }
    }
}
