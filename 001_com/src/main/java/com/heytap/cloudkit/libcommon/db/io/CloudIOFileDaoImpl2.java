/*
 * Maps the CloudIOFile table to and from CloudIOFile objects through Room's low-level helpers: one
 * insert, nineteen prepared update or delete statements held in final fields, one update whose SQL
 * text is built at call time for a list of space ids, and eleven queries that return rows or a
 * count. Every write checks that no suspending transaction is active, borrows its shared
 * statement, binds arguments by position with NULL standing in for null strings, runs inside a
 * transaction, then ends the transaction and releases the statement. Every read acquires a pooled
 * RoomSQLiteQuery, binds it, opens a cursor inside a transaction, resolves thirty-two column
 * indexes once and copies each row into a new CloudIOFile. All of it runs on the one database
 * handle given to the constructor; update and delete methods report how many rows the statement
 * affected, and the insert returns what its helper reports.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CloudIOFileDao on Room's statement, query and cursor helpers; its only state is the
 * final fields set in the constructor. The suppressed warnings cover the raw List and ArrayList
 * types: the ten list queries hand back raw ArrayLists holding only CloudIOFile objects, and
 * resetSpaceIds casts each element of its raw list to String while iterating, so a non-String
 * element throws ClassCastException during binding, before that method opens a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudIOFileDaoImpl2 implements CloudIOFileDao {
    // Database handle shared by every method: the pooled queries and the dynamic update run
    // against it, and it begins, marks and ends every transaction here. It is typed as the general
    // RoomDatabase although the constructor only accepts a CloudDataBase, the same object each
    // helper below receives.
    private final RoomDatabase __db;
    // Insert helper built on the same database; only insertCloudIOFile uses it, and that method
    // returns the helper's result unchanged.
    private final CloudIOFileInsertAdapter4 __insertionAdapterOfCloudIOFile;
    // Shared statement used only by updateStatusByUri, which binds positions 1 to 11: status,
    // error code, sub error code, error message and update time, then the six uri keys. Here and
    // below, the six uri keys are module, zone, type, uri, md5 and share info, the values and
    // relative order queryByUri's SQL filters on; the eight path keys are module, zone, type, file
    // path, md5, cloud id, thumb info and share info, as in queryExistByPath. Fields pair with
    // methods by field, not by the type name.
    private final CloudIOFileUpdateStatusStatement __updateAdapterOfCloudIOFile;
    // Used only by updateStatusAndSpaceByUri, whatever its type name suggests; that method binds
    // seventeen positions, eleven new values including newSpaceId at 9, newLimitType at 10 and
    // newIgnoreSpaceLogic at 11, followed by the six uri keys.
    private final UpdateStatusByUriStatement __updateAdapterOfCloudIOFile_1;
    // Used only by updateStatusByPath, which binds thirteen positions: five new status values
    // followed by the eight path keys.
    private final UpdateStatusTimeStatement __updateAdapterOfCloudIOFile_2;
    // Used only by updateStatusWithLimitType, which binds seventeen positions: nine new values
    // ending with newLimitType at 9, then the eight path keys from 10 to 17.
    private final UpdateFileStatusByKeys __updateAdapterOfCloudIOFile_3;
    // Used only by updateStatusWithFileSize, which binds eighteen positions: the same nine new
    // values as updateStatusWithLimitType plus newFileSize at 10, then the eight path keys from 11
    // to 18.
    private final UpdateFileStatusAndSize __updateAdapterOfCloudIOFile_4;
    // Used only by updateSpaceAndServerExtra, which binds eight positions: space id and server
    // extra, then the six uri keys.
    private final UpdateSpaceAndExtra __updateAdapterOfCloudIOFile_5;
    // Used only by updateFileSize, which binds seven positions: the size as a long at 1, then the
    // six uri keys.
    private final UpdateFileSize __updateAdapterOfCloudIOFile_6;
    // Used only by updateCloudIdAndPayloadByUri, which binds eight positions: cloud id and check
    // payload, then the six uri keys.
    private final UpdateCloudIdAndPayload __updateAdapterOfCloudIOFile_7;
    // Used only by updateSliceRuleAndRoute, which binds eight positions: slice rule id and user
    // route, then the six uri keys.
    private final UpdateCloudIoFileRouteStatement __updateAdapterOfCloudIOFile_8;
    // Used only by updateUrlsByUri, which binds eight positions: io url and complete url, then the
    // six uri keys.
    private final UpdateIoFileUrlStatement __updateAdapterOfCloudIOFile_9;
    // Used only by updateUploadInfo, which binds fourteen positions: eight new string values, then
    // the six uri keys from 9 to 14.
    private final UpdateIoFileRoutingStatement __updateAdapterOfCloudIOFile_10;
    // Used only by updateSliceRuleId, which binds nine positions: the slice rule id, then eight
    // keys shaped like the path keys but with the uri argument in the file-path slot.
    private final UpdateIoFileSliceRuleIdStatement __updateAdapterOfCloudIOFile_11;
    // Used only by updateCacheUriByPath, which binds nine positions: the new uri, then eight keys
    // shaped like the path keys with the uri argument in the file-path slot.
    private final UpdateIoFileCacheUriStatement __updateAdapterOfCloudIOFile_12;
    // Used only by updateUrlAndSizeByPath, which binds ten positions: io url, size as a long, then
    // eight keys with the uri argument in the file-path slot.
    private final UpdateIoFileUrlSizeStatement __updateAdapterOfCloudIOFile_13;
    // Used only by deleteByUri, which binds the six uri keys at positions 1 to 6.
    private final DeleteIoFileByUriStatement __updateAdapterOfCloudIOFile_14;
    // Used only by deleteByPath, which binds the eight path keys at positions 1 to 8.
    private final DeleteIoFileByPathStatement __updateAdapterOfCloudIOFile_15;
    // Used only by deleteByModule, which binds a single position, the module.
    private final DeleteIoFileByModuleStatement __updateAdapterOfCloudIOFile_16;
    // Used only by deleteByModuleAndZone, which binds module at 1 and zone at 2.
    private final DeleteIoFileByModuleZoneStatement2 __updateAdapterOfCloudIOFile_17;
    // Used only by deleteAll, which binds nothing and just executes the borrowed statement.
    private final CloudIOFileDeleteAllStatement __updateAdapterOfCloudIOFile_18;

    // Creates every statement helper once against the database passed in, so all writes in this
    // DAO go through the same handle stored in __db. The helpers live as long as the DAO; each
    // method borrows a statement with acquire and returns it with release rather than compiling
    // SQL per call, resetSpaceIds being the one exception.
    public CloudIOFileDaoImpl2(CloudDataBase cloudDataBase) {
        this.__db = cloudDataBase;
        this.__insertionAdapterOfCloudIOFile = new CloudIOFileInsertAdapter4(cloudDataBase);
        this.__updateAdapterOfCloudIOFile = new CloudIOFileUpdateStatusStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_1 = new UpdateStatusByUriStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_2 = new UpdateStatusTimeStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_3 = new UpdateFileStatusByKeys(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_4 = new UpdateFileStatusAndSize(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_5 = new UpdateSpaceAndExtra(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_6 = new UpdateFileSize(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_7 = new UpdateCloudIdAndPayload(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_8 = new UpdateCloudIoFileRouteStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_9 = new UpdateIoFileUrlStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_10 = new UpdateIoFileRoutingStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_11 = new UpdateIoFileSliceRuleIdStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_12 = new UpdateIoFileCacheUriStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_13 = new UpdateIoFileUrlSizeStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_14 = new DeleteIoFileByUriStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_15 = new DeleteIoFileByPathStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_16 = new DeleteIoFileByModuleStatement(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_17 = new DeleteIoFileByModuleZoneStatement2(cloudDataBase);
        this.__updateAdapterOfCloudIOFile_18 = new CloudIOFileDeleteAllStatement(cloudDataBase);
    }

    // Inserts one record in its own transaction and returns the value the insert helper reports.
    // If the helper throws, setTransactionSuccessful is skipped, so endTransaction rolls the write
    // back and the exception reaches the caller.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public long insertCloudIOFile(CloudIOFile cloudIOFile) {
        // Room's check that this blocking call is not made from inside a suspending (coroutine)
        // transaction; it throws before any statement is borrowed or any transaction begins.
        this.__db.assertNotSuspendingTransaction();
        // Opening the transaction first means a failed insert leaves nothing behind; if the
        // calling thread already holds a transaction, Android's SQLite nests this one inside it,
        // and its work commits only when the outer one does.
        this.__db.beginTransaction();
        try {
            long insertAndReturnId = this.__insertionAdapterOfCloudIOFile.insertAndReturnId(cloudIOFile);
            // Marks success only after the insert returned; reaching endTransaction without this
            // mark rolls the transaction back.
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // Runs on both the normal and the exceptional path, so the transaction is never left
            // open on this thread.
            this.__db.endTransaction();
        }
    }

    // Binds nine new values and the eight path keys into the statement from
    // __updateAdapterOfCloudIOFile_3, runs it once inside a transaction and returns the number of
    // rows it affected, 0 when none matched. Example: newStatus goes to position 1, newPriority to
    // 6, newLimitType to 9, module to 10, type to 12 and shareInfo to 17; these positions must
    // stay aligned with that statement's placeholders, so a change to the parameter list needs the
    // binding order kept in step.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateStatusWithLimitType(int newStatus, int errorCode, int subErrorCode, String newErrorMsg, long newUpdateTime, int newPriority, String newExtra, String newRecordId, int newLimitType, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // The check runs before acquire, so a refused call never borrows the shared statement and
        // has nothing to release.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement; it stays borrowed until release in the finally
        // block below, which runs whether execution succeeds or throws.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_3.acquire();
        // Integer arguments go through bindLong, which widens an int without loss; status and both
        // error codes fill positions 1 to 3.
        acquire.bindLong(1, newStatus);
        acquire.bindLong(2, errorCode);
        acquire.bindLong(3, subErrorCode);
        // Android's bindString rejects a null value, so each nullable string is bound with
        // bindNull instead; every string argument in this DAO follows the same branch.
        if (newErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, newErrorMsg);
        }
        acquire.bindLong(5, newUpdateTime);
        acquire.bindLong(6, newPriority);
        if (newExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, newExtra);
        }
        if (newRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, newRecordId);
        }
        // newLimitType is an int bound at 9, after the record id and just before the first key,
        // module.
        acquire.bindLong(9, newLimitType);
        if (module == null) {
            acquire.bindNull(10);
        } else {
            acquire.bindString(10, module);
        }
        if (zone == null) {
            acquire.bindNull(11);
        } else {
            acquire.bindString(11, zone);
        }
        // type is the third key, bound as a number at 12 between zone and the file path.
        acquire.bindLong(12, type);
        if (filePath == null) {
            acquire.bindNull(13);
        } else {
            acquire.bindString(13, filePath);
        }
        if (md5 == null) {
            acquire.bindNull(14);
        } else {
            acquire.bindString(14, md5);
        }
        if (cloudId == null) {
            acquire.bindNull(15);
        } else {
            acquire.bindString(15, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(16);
        } else {
            acquire.bindString(16, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(17);
        } else {
            acquire.bindString(17, shareInfo);
        }
        // The transaction starts only after all seventeen bindings are in place, so an exception
        // while binding never leaves a transaction open.
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of rows the statement changed; the method
            // hands that count straight back.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Release shares the finally block with endTransaction, so the statement goes back on
            // every path, including when executeUpdateDelete throws.
            this.__updateAdapterOfCloudIOFile_3.release(acquire);
        }
    }

    // Same flow as updateStatusWithLimitType but through __updateAdapterOfCloudIOFile_2, with only
    // five new values ahead of the eight path keys: no priority, extra, record id or limit type
    // are bound. Example: newUpdateTime lands at 5, module at 6, type at 8, filePath at 9 and
    // shareInfo at 13. Returns the affected-row count, 0 when nothing matched.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateStatusByPath(int newStatus, int errorCode, int subErrorCode, String newErrorMsg, long newUpdateTime, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Checked before borrowing the statement, as in every write method, so a refused call
        // leaves the shared statement untouched.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement held in __updateAdapterOfCloudIOFile_2; it is returned in the
        // finally block at the end of this method.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_2.acquire();
        // The three integer status values fill positions 1 to 3; the error message follows at 4 as
        // text or NULL.
        acquire.bindLong(1, newStatus);
        acquire.bindLong(2, errorCode);
        acquire.bindLong(3, subErrorCode);
        if (newErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, newErrorMsg);
        }
        // newUpdateTime is a long and keeps its full width in bindLong.
        acquire.bindLong(5, newUpdateTime);
        // From position 6 onward come the eight path keys in the same relative order as
        // queryExistByPath's WHERE clause.
        if (module == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, module);
        }
        if (zone == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, zone);
        }
        // type is bound at 8, between zone at 7 and the file path at 9.
        acquire.bindLong(8, type);
        // A null filePath is bound as SQL NULL rather than skipped, so position 9 is always
        // filled.
        if (filePath == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, filePath);
        }
        if (md5 == null) {
            acquire.bindNull(10);
        } else {
            acquire.bindString(10, md5);
        }
        if (cloudId == null) {
            acquire.bindNull(11);
        } else {
            acquire.bindString(11, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(12);
        } else {
            acquire.bindString(12, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(13);
        } else {
            acquire.bindString(13, shareInfo);
        }
        // Binding is complete; only the execution runs inside the transaction.
        this.__db.beginTransaction();
        try {
            // The affected-row count from this single execution is the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Returning the statement after endTransaction, in the same finally, covers both
            // normal return and exceptions.
            this.__updateAdapterOfCloudIOFile_2.release(acquire);
        }
    }

    // Writes two URL strings for the rows matched by the six uri keys using
    // __updateAdapterOfCloudIOFile_9. The type parameter comes first in the signature but is bound
    // at position 5 after module and zone, so signature order and bind order differ. Example:
    // updateUrlsByUri(1, a, b, m, z, u, h, s) binds a at 1, b at 2, m at 3, z at 4, 1 at 5, u at
    // 6, h at 7 and s at 8. Null URLs are written as NULL bindings, not left out.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateUrlsByUri(int type, String ioUrl, String completeUrl, String module, String zone, String fileUri, String md5, String shareInfo) {
        // Rejects calls from inside a suspending transaction before anything is borrowed.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_9 until the finally block
        // releases it.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_9.acquire();
        // The first of the two values to write; a null io url becomes a NULL binding at 1.
        if (ioUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, ioUrl);
        }
        if (completeUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, completeUrl);
        }
        if (module == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, module);
        }
        if (zone == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, zone);
        }
        // Although type is the first parameter, it is bound here at 5, its place among the uri
        // keys.
        acquire.bindLong(5, type);
        // fileUri fills the uri slot of the six uri keys at position 6.
        if (fileUri == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, fileUri);
        }
        if (md5 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // All eight positions are bound; the transaction wraps only the single execution.
        this.__db.beginTransaction();
        try {
            // The number of rows the statement changed becomes the result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Returns the borrowed statement whether or not execution threw.
            this.__updateAdapterOfCloudIOFile_9.release(acquire);
        }
    }

    // Like updateStatusWithLimitType with one more new value, newFileSize, bound as a long at 10,
    // so the eight path keys shift to positions 11 to 18 and the statement comes from
    // __updateAdapterOfCloudIOFile_4. Example: newLimitType binds at 9, newFileSize at 10, module
    // at 11, type at 13 and shareInfo at 18. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateStatusWithFileSize(int newStatus, int errorCode, int subErrorCode, String newErrorMsg, long newUpdateTime, int newPriority, String newExtra, String newRecordId, int newLimitType, long newFileSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Rejects calls made from a suspending transaction before the statement is borrowed.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_4; release happens in the
        // finally block below.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_4.acquire();
        acquire.bindLong(1, newStatus);
        acquire.bindLong(2, errorCode);
        acquire.bindLong(3, subErrorCode);
        if (newErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, newErrorMsg);
        }
        acquire.bindLong(5, newUpdateTime);
        // newPriority is bound as a plain integer at 6, with no null case since it is a primitive.
        acquire.bindLong(6, newPriority);
        if (newExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, newExtra);
        }
        if (newRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, newRecordId);
        }
        // newLimitType at 9 is followed directly by newFileSize at 10; both are primitives and
        // always bound.
        acquire.bindLong(9, newLimitType);
        // The file size is a long and is bound at full width; this is the only value that
        // distinguishes this method's bindings from updateStatusWithLimitType.
        acquire.bindLong(10, newFileSize);
        if (module == null) {
            acquire.bindNull(11);
        } else {
            acquire.bindString(11, module);
        }
        if (zone == null) {
            acquire.bindNull(12);
        } else {
            acquire.bindString(12, zone);
        }
        // type is bound at 13, after module at 11 and zone at 12.
        acquire.bindLong(13, type);
        if (filePath == null) {
            acquire.bindNull(14);
        } else {
            acquire.bindString(14, filePath);
        }
        if (md5 == null) {
            acquire.bindNull(15);
        } else {
            acquire.bindString(15, md5);
        }
        if (cloudId == null) {
            acquire.bindNull(16);
        } else {
            acquire.bindString(16, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(17);
        } else {
            acquire.bindString(17, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(18);
        } else {
            acquire.bindString(18, shareInfo);
        }
        // Execution alone is wrapped in the transaction; all eighteen bindings were set before it.
        this.__db.beginTransaction();
        try {
            // Rows changed by this one execution, returned as the result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The statement is handed back after the transaction ends, on success or failure.
            this.__updateAdapterOfCloudIOFile_4.release(acquire);
        }
    }

    // Updates status, error details, priority, extra, record id, space id, limit type and
    // newIgnoreSpaceLogic for rows matched by the six uri keys, through
    // __updateAdapterOfCloudIOFile_1. Eleven new values occupy positions 1 to 11 and the keys 12
    // to 17. Example: newSpaceId binds at 9, newLimitType at 10, newIgnoreSpaceLogic at 11, module
    // at 12, type at 14 and fileUri at 15. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateStatusAndSpaceByUri(int newStatus, int errorCode, int subErrorCode, String newErrorMsg, long newUpdateTime, int newPriority, String newExtra, String newRecordId, String newSpaceId, int newLimitType, int newIgnoreSpaceLogic, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Guards against use from a suspending transaction before borrowing the statement.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement held in __updateAdapterOfCloudIOFile_1 until the finally block
        // releases it.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_1.acquire();
        acquire.bindLong(1, newStatus);
        acquire.bindLong(2, errorCode);
        acquire.bindLong(3, subErrorCode);
        if (newErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, newErrorMsg);
        }
        acquire.bindLong(5, newUpdateTime);
        acquire.bindLong(6, newPriority);
        if (newExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, newExtra);
        }
        if (newRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, newRecordId);
        }
        // newSpaceId is a string and may be null, in which case position 9 becomes NULL.
        if (newSpaceId == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, newSpaceId);
        }
        // Both newLimitType and newIgnoreSpaceLogic are primitive ints bound at 10 and 11 without
        // a null case.
        acquire.bindLong(10, newLimitType);
        // newIgnoreSpaceLogic is the last new value; the uri keys start at 12.
        acquire.bindLong(11, newIgnoreSpaceLogic);
        if (module == null) {
            acquire.bindNull(12);
        } else {
            acquire.bindString(12, module);
        }
        if (zone == null) {
            acquire.bindNull(13);
        } else {
            acquire.bindString(13, zone);
        }
        // type binds at 14, between zone at 13 and fileUri at 15.
        acquire.bindLong(14, type);
        // fileUri takes the uri slot of the key set; unlike the status-by-path methods there is no
        // cloud id or thumb info key here.
        if (fileUri == null) {
            acquire.bindNull(15);
        } else {
            acquire.bindString(15, fileUri);
        }
        if (md5 == null) {
            acquire.bindNull(16);
        } else {
            acquire.bindString(16, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(17);
        } else {
            acquire.bindString(17, shareInfo);
        }
        // All seventeen positions are bound before the transaction opens.
        this.__db.beginTransaction();
        try {
            // The affected-row count from this execution is returned.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The borrowed statement is always returned, including when execution throws.
            this.__updateAdapterOfCloudIOFile_1.release(acquire);
        }
    }

    // Writes eight server-side string values for the rows matched by the six uri keys, through
    // __updateAdapterOfCloudIOFile_10: spaceId at 1, cloudId at 2, checkPayload at 3, ioUrl at 4,
    // completeUrl at 5, userRoute at 6, serverExtra at 7 and sliceRuleId at 8, then module at 9,
    // zone at 10, type at 11, fileUri at 12, md5 at 13 and shareInfo at 14. Every new value is
    // nullable and becomes NULL when null. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, String userRoute, String serverExtra, String sliceRuleId, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Refuses calls from a suspending transaction before any binding.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_10; release is in the finally
        // block.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_10.acquire();
        // Each of the eight new values below follows the same null check, so a partially filled
        // argument list writes NULLs rather than leaving positions unbound.
        if (spaceId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, spaceId);
        }
        if (cloudId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, cloudId);
        }
        if (checkPayload == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, checkPayload);
        }
        if (ioUrl == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, ioUrl);
        }
        if (completeUrl == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, completeUrl);
        }
        if (userRoute == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, userRoute);
        }
        // serverExtra binds at 7; it is the same value that updateSpaceAndServerExtra writes
        // alongside a space id.
        if (serverExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, serverExtra);
        }
        // sliceRuleId at 8 is the last new value before the keys begin.
        if (sliceRuleId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, sliceRuleId);
        }
        if (module == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, module);
        }
        if (zone == null) {
            acquire.bindNull(10);
        } else {
            acquire.bindString(10, zone);
        }
        // type is the only integer in this method and binds at 11 among the keys.
        acquire.bindLong(11, type);
        if (fileUri == null) {
            acquire.bindNull(12);
        } else {
            acquire.bindString(12, fileUri);
        }
        if (md5 == null) {
            acquire.bindNull(13);
        } else {
            acquire.bindString(13, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(14);
        } else {
            acquire.bindString(14, shareInfo);
        }
        // The fourteen bindings are complete; only the execution is transactional.
        this.__db.beginTransaction();
        try {
            // Returns how many rows the statement changed.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Gives the statement back on every exit from the method.
            this.__updateAdapterOfCloudIOFile_10.release(acquire);
        }
    }

    // Writes status, both error codes, error message and update time for the rows matched by the
    // six uri keys, through the unnumbered __updateAdapterOfCloudIOFile field. It is
    // updateStatusByPath's counterpart for uri keys: the same five leading values, then module at
    // 6, zone at 7, type at 8, uri at 9, md5 at 10 and shareInfo at 11. Returns the affected-row
    // count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateStatusByUri(int newStatus, int errorCode, int subErrorCode, String errorMsg, long newUpdateTime, String module, String zone, int type, String uri, String md5, String shareInfo) {
        // Same guard as the other writes, run before the statement is borrowed.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from the unnumbered field; it is released in the finally block.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile.acquire();
        acquire.bindLong(1, newStatus);
        acquire.bindLong(2, errorCode);
        acquire.bindLong(3, subErrorCode);
        // The parameter is called errorMsg here rather than newErrorMsg, but it fills the same
        // fourth position as in the other status updates.
        if (errorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, errorMsg);
        }
        acquire.bindLong(5, newUpdateTime);
        if (module == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, module);
        }
        if (zone == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, zone);
        }
        // type binds at 8, between zone and the uri.
        acquire.bindLong(8, type);
        // A null uri becomes NULL at position 9.
        if (uri == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, uri);
        }
        if (md5 == null) {
            acquire.bindNull(10);
        } else {
            acquire.bindString(10, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(11);
        } else {
            acquire.bindString(11, shareInfo);
        }
        // Opens the transaction only after binding finished.
        this.__db.beginTransaction();
        try {
            // The changed-row count from this execution is the result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Returns the statement after the transaction ends, whether or not execution threw.
            this.__updateAdapterOfCloudIOFile.release(acquire);
        }
    }

    // Writes the space id and server extra for rows matched by the six uri keys through
    // __updateAdapterOfCloudIOFile_5. type is the first parameter but binds at 5. Example:
    // updateSpaceAndServerExtra(2, sp, ex, m, z, u, h, s) binds sp at 1, ex at 2, m at 3, z at 4,
    // 2 at 5, u at 6, h at 7, s at 8. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateSpaceAndServerExtra(int type, String spaceId, String serverExtra, String module, String zone, String uri, String md5, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_5 after the
        // suspending-transaction check above has passed.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_5.acquire();
        // A null spaceId is written as NULL at position 1.
        if (spaceId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, spaceId);
        }
        if (serverExtra == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, serverExtra);
        }
        if (module == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, module);
        }
        if (zone == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, zone);
        }
        // type binds at 5, after module and zone, although it was the first argument.
        acquire.bindLong(5, type);
        if (uri == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, uri);
        }
        if (md5 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // Binding is finished before the transaction opens.
        this.__db.beginTransaction();
        try {
            // Rows changed by this execution are returned to the caller.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The statement is released on every exit path.
            this.__updateAdapterOfCloudIOFile_5.release(acquire);
        }
    }

    // Writes cloud id and check payload for rows matched by the six uri keys through
    // __updateAdapterOfCloudIOFile_7; type is passed first but binds at 5, as in
    // updateSpaceAndServerExtra. Example: cloudId at 1, checkPayload at 2, module at 3, zone at 4,
    // type at 5, uri at 6, md5 at 7 and shareInfo at 8. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateCloudIdAndPayloadByUri(int type, String cloudId, String checkPayload, String module, String zone, String uri, String md5, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_7 after the guard above.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_7.acquire();
        // cloudId here is a value to write at position 1, not a key, unlike in the path-keyed
        // methods where cloud id filters rows.
        if (cloudId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, cloudId);
        }
        // A null checkPayload is written as NULL at 2.
        if (checkPayload == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, checkPayload);
        }
        if (module == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, module);
        }
        if (zone == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, zone);
        }
        // type binds at 5 among the keys, after module and zone.
        acquire.bindLong(5, type);
        if (uri == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, uri);
        }
        if (md5 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // The transaction wraps only the single execution.
        this.__db.beginTransaction();
        try {
            // The affected-row count is the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_7.release(acquire);
        }
    }

    // Writes a slice rule id through __updateAdapterOfCloudIOFile_11 for rows matched by eight
    // keys: module at 2, zone at 3, type at 4, uri at 5, md5 at 6, cloudId at 7, thumbInfo at 8
    // and shareInfo at 9. The uri argument sits where path-keyed methods put the file path.
    // Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateSliceRuleId(String sliceRuleId, String module, String zone, int type, String uri, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_11 once the
        // suspending-transaction check has passed.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_11.acquire();
        // The only new value; a null slice rule id becomes NULL at position 1.
        if (sliceRuleId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, sliceRuleId);
        }
        if (module == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, module);
        }
        if (zone == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, zone);
        }
        // type binds at 4, directly after zone.
        acquire.bindLong(4, type);
        if (uri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, uri);
        }
        if (md5 == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, md5);
        }
        // cloudId at 7 is a key here, bound as NULL when null.
        if (cloudId == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, shareInfo);
        }
        // Binding is done; execution alone runs inside the transaction.
        this.__db.beginTransaction();
        try {
            // Returns how many rows the statement changed.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_11.release(acquire);
        }
    }

    // Writes a slice rule id and a user route for rows matched by the six uri keys through
    // __updateAdapterOfCloudIOFile_8; type is the first parameter but binds at 5. Example:
    // sliceRuleId at 1, userRoute at 2, module at 3, zone at 4, type at 5, uri at 6, md5 at 7,
    // shareInfo at 8. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateSliceRuleAndRoute(int type, String sliceRuleId, String userRoute, String module, String zone, String uri, String md5, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_8 after the guard above.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_8.acquire();
        if (sliceRuleId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, sliceRuleId);
        }
        // A null userRoute is written as NULL at position 2.
        if (userRoute == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userRoute);
        }
        if (module == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, module);
        }
        if (zone == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, zone);
        }
        // type binds at 5 among the keys.
        acquire.bindLong(5, type);
        if (uri == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, uri);
        }
        if (md5 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // All eight positions are bound before the transaction begins.
        this.__db.beginTransaction();
        try {
            // The changed-row count from this execution is returned.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_8.release(acquire);
        }
    }

    // Writes newUri at position 1 through __updateAdapterOfCloudIOFile_12 for rows matched by
    // eight keys: module at 2, zone at 3, type at 4, uri at 5, md5 at 6, cloudId at 7, thumbInfo
    // at 8 and shareInfo at 9. The key parameter is named uri yet occupies the slot path-keyed
    // methods use for the file path. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateCacheUriByPath(String newUri, String module, String zone, int type, String uri, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_12 after the
        // suspending-transaction check.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_12.acquire();
        // newUri is the value written; the separate uri parameter further down is a key.
        if (newUri == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newUri);
        }
        if (module == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, module);
        }
        if (zone == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, zone);
        }
        acquire.bindLong(4, type);
        // The uri key binds at 5, after type at 4.
        if (uri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, uri);
        }
        if (md5 == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, md5);
        }
        if (cloudId == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, shareInfo);
        }
        // Binding is complete before the transaction opens.
        this.__db.beginTransaction();
        try {
            // Returns the number of rows the statement changed.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_12.release(acquire);
        }
    }

    // Writes an io url and a file size through __updateAdapterOfCloudIOFile_13 for rows matched by
    // eight keys with uri in the file-path slot. Example: ioUrl at 1, fileSize at 2, module at 3,
    // zone at 4, type at 5, uri at 6, md5 at 7, cloudId at 8, thumbInfo at 9 and shareInfo at 10.
    // Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateUrlAndSizeByPath(String ioUrl, long fileSize, String module, String zone, int type, String uri, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_13 once the guard has passed.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_13.acquire();
        if (ioUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, ioUrl);
        }
        // The size is a primitive long and is always bound, with no null case.
        acquire.bindLong(2, fileSize);
        if (module == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, module);
        }
        if (zone == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, zone);
        }
        // type binds at 5, after module and zone.
        acquire.bindLong(5, type);
        if (uri == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, uri);
        }
        if (md5 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, md5);
        }
        if (cloudId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(10);
        } else {
            acquire.bindString(10, shareInfo);
        }
        // All ten positions are bound before the transaction begins.
        this.__db.beginTransaction();
        try {
            // The affected-row count is the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_13.release(acquire);
        }
    }

    // Writes a new size through __updateAdapterOfCloudIOFile_6 for rows matched by the six uri
    // keys: fileSize at 1, module at 2, zone at 3, type at 4, uri at 5, md5 at 6 and shareInfo at
    // 7. Returns the affected-row count.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int updateFileSize(long fileSize, String module, String zone, int type, String uri, String md5, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_6 after the
        // suspending-transaction check.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_6.acquire();
        // The size is a long bound at full width at position 1.
        acquire.bindLong(1, fileSize);
        if (module == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, module);
        }
        if (zone == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, zone);
        }
        // type binds at 4, right after zone.
        acquire.bindLong(4, type);
        if (uri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, uri);
        }
        if (md5 == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, shareInfo);
        }
        // Binding is finished; only the execution is transactional.
        this.__db.beginTransaction();
        try {
            // Returns how many rows the statement changed.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_6.release(acquire);
        }
    }

    // Runs the statement from __updateAdapterOfCloudIOFile_14 with the six uri keys and returns
    // the rows it affected. type is the fifth parameter but binds at 3, after module and zone.
    // Example: deleteByUri(m, z, u, h, 4, s) binds m at 1, z at 2, 4 at 3, u at 4, h at 5, s at 6.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int deleteByUri(String module, String zone, String uri, String md5, int type, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_14 after the
        // suspending-transaction check.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_14.acquire();
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // type binds at 3 even though it is the fifth argument.
        acquire.bindLong(3, type);
        if (uri == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, uri);
        }
        if (md5 == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, shareInfo);
        }
        // All six keys are bound before the transaction opens.
        this.__db.beginTransaction();
        try {
            // The affected-row count is returned; 0 means no row matched all six keys.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The statement is returned after the transaction ends, on every path.
            this.__updateAdapterOfCloudIOFile_14.release(acquire);
        }
    }

    // Runs the statement from __updateAdapterOfCloudIOFile_15 with the eight path keys and returns
    // the rows it affected. type is the first parameter but binds at 3. Example: deleteByPath(4,
    // m, z, p, h, c, t, s) binds m at 1, z at 2, 4 at 3, p at 4, h at 5, c at 6, t at 7, s at 8.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int deleteByPath(int type, String module, String zone, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_15 after the guard above.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_15.acquire();
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // type binds at 3, after module and zone, though it was passed first.
        acquire.bindLong(3, type);
        if (filePath == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, filePath);
        }
        if (md5 == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, md5);
        }
        // cloudId and thumbInfo at 6 and 7 are the two keys that distinguish the path key set from
        // the uri key set.
        if (cloudId == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // Binding is complete before the transaction begins.
        this.__db.beginTransaction();
        try {
            // Returns the number of rows the statement affected.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_15.release(acquire);
        }
    }

    // Runs the statement from __updateAdapterOfCloudIOFile_16 with the module as its only binding
    // and returns the rows it affected.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int deleteByModule(String module) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_16 after the
        // suspending-transaction check.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_16.acquire();
        // A null module is bound as NULL at position 1.
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // The single binding is set before the transaction opens.
        this.__db.beginTransaction();
        try {
            // The affected-row count is the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_16.release(acquire);
        }
    }

    // Runs the statement from __updateAdapterOfCloudIOFile_17 with module at 1 and zone at 2 and
    // returns the rows it affected.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int deleteByModuleAndZone(String module, String zone) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement from __updateAdapterOfCloudIOFile_17 after the guard above.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_17.acquire();
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // A null zone is bound as NULL at position 2.
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // Both bindings are set before the transaction opens.
        this.__db.beginTransaction();
        try {
            // Returns the number of rows the statement affected.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__updateAdapterOfCloudIOFile_17.release(acquire);
        }
    }

    // Executes the statement from __updateAdapterOfCloudIOFile_18 with no bindings inside a
    // transaction and returns the rows it affected.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the statement after the suspending-transaction check; there is nothing to bind.
        SupportSQLiteStatement acquire = this.__updateAdapterOfCloudIOFile_18.acquire();
        // The transaction opens straight after the borrow, since no arguments have to be bound.
        this.__db.beginTransaction();
        try {
            // The affected-row count is returned; an empty table gives 0.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Returns the statement even if execution threw.
            this.__updateAdapterOfCloudIOFile_18.release(acquire);
        }
    }

    // Sets space_id to one shared constant for every row whose space_id equals any id in the list,
    // and returns the affected-row count. The SQL is built per call because the IN list length
    // follows the list size. Example: for three ids the text is UPDATE cloudIOFile SET space_id=?
    // WHERE space_id in (?,?,?); position 1 gets the empty-string constant and the ids go to
    // positions 2, 3 and 4. The compiled statement is built here, not borrowed from a field.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int resetSpaceIds(List list) {
        // Same suspending-transaction guard as the other writes, run before any SQL is compiled.
        this.__db.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // The table name is written here in lower camel case; SQLite matches table names without
        // regard to case.
        newStringBuilder.append("UPDATE cloudIOFile SET space_id=");
        newStringBuilder.append("?");
        // The IN list that follows is filled with one placeholder per list element.
        newStringBuilder.append(" WHERE space_id in (");
        // size decides both the number of placeholders and the highest bind position, size + 1.
        int size = list.size();
        // Appends size question marks separated by commas; for an empty list nothing is appended
        // and the text ends in in ().
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // Compiled fresh on each call, because the text differs with the list length.
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(newStringBuilder.toString());
        // Position 1 is the value written into space_id, bound before the list so the ids start at
        // 2.
        compileStatement.bindString(1, "");
        // i is the next bind position, starting just after the SET value.
        int i = 2;
        // The unchecked cast only applies while iterating, so a non-String element throws
        // ClassCastException here, before the transaction opens.
        for (String str : (List<String>) list) {
            // A null id is bound as NULL; in SQL, space_id IN (NULL) is never true, so such an
            // entry matches no row.
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            // Moves to the next position; after the loop i equals size + 2.
            i++;
        }
        // Only the execution runs inside the transaction; all bindings were set before it.
        this.__db.beginTransaction();
        try {
            // Returns how many rows the dynamic update changed.
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns every row whose update_time is strictly below timestamp, each copied into a new
    // CloudIOFile, in the order the cursor yields them. Example: with timestamp 1000, a row
    // updated at 999 is returned and one updated at 1000 is not. When nothing matches, the result
    // is an empty list, not null.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryExpiredBefore(long timestamp) {
        // RoomSQLiteQuery.acquire takes the SQL and its argument count, here 1, and may reuse a
        // pooled query object; release in the inner finally returns it to the pool.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudIOFile WHERE update_time < ?", 1);
        // timestamp is compared as a long at full width.
        acquire.bindLong(1, timestamp);
        // In the query methods the guard runs after binding, just before the transaction starts.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the query on __db; false asks for the cursor as is without copying it, and null
            // passes no cancellation signal.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                // Column indexes are looked up by name once, before the loop, so the columns of
                // SELECT * may come back in any order; getColumnIndexOrThrow throws if any of
                // these thirty-two names is missing.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                // update_time is the column the WHERE clause compared against timestamp.
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // getCount presizes the list to the number of rows, so it does not grow while rows
                // are added.
                ArrayList arrayList = new ArrayList(query.getCount());
                // moveToNext starts before the first row and returns false after the last, so an
                // empty result skips the loop and yields an empty list.
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    // Text columns are checked with isNull and set to null explicitly before
                    // getString is tried.
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    // Numeric columns such as type are read with getInt or getLong without a null
                    // check.
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        // The thumb_info column fills setCloudThumbInfo; the column and setter
                        // names differ.
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // _id is read as a long into setId; it is the value queryPendingBatch compares
                    // with its lastId.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    // The download_support_range column fills setIsSupportRange.
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Success is marked only after every row was mapped; an exception while mapping
                // skips this mark and propagates.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Inner finally: the cursor closes and the query is released before the outer
                // finally ends the transaction, so the cursor never outlives it.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns the rows matching all six uri keys by equality. Parameter order and bind order
    // differ: type is the fifth parameter but binds at 3, following the SQL module, zone, type,
    // file_uri, md5, share_info. Because the SQL uses =, a null argument bound as NULL makes that
    // comparison unknown and the row is not selected, so any null key yields an empty list.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryByUri(String module, String zone, String uri, String md5, int type, String shareInfo) {
        // Six placeholders, matching the count passed as the second argument.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?", 6);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // type goes to position 3 to line up with type=? in the SQL.
        acquire.bindLong(3, type);
        // uri fills file_uri=? at position 4.
        if (uri == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, uri);
        }
        if (md5 == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, md5);
        }
        if (shareInfo == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, shareInfo);
        }
        // The guard runs after all six positions are bound.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The cursor is opened inside the transaction started just above.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                // The same thirty-two column lookups as queryExpiredBefore, done once per call.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the row count; most uri lookups are expected to return few rows
                // but nothing here limits the count.
                ArrayList arrayList = new ArrayList(query.getCount());
                // Each row becomes a fresh CloudIOFile; no object is reused between rows.
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // The row id is a long in setId.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commit point for the read transaction, reached only after every row was copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Cursor and pooled query are freed here, before endTransaction in the outer
                // finally.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns full rows matching all eight path keys by equality; an empty list means no row
    // matched. type is the first parameter but binds at 3, following the SQL order module, zone,
    // type, file_path, md5, cloud_id, thumb_info, share_info. Example: queryExistByPath(1, m, z,
    // p, h, c, t, s) binds m at 1, z at 2, 1 at 3, p at 4, h at 5, c at 6, t at 7, s at 8. A null
    // key bound as NULL never satisfies its = test.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryExistByPath(int type, String module, String zone, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Eight placeholders, the count given as the second argument.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?", 8);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // type is bound third to match type=? in the SQL, even though it was passed first.
        acquire.bindLong(3, type);
        if (filePath == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, filePath);
        }
        if (md5 == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, md5);
        }
        // cloud_id=? and thumb_info=? at 6 and 7 are the two conditions queryByUri does not have.
        if (cloudId == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, cloudId);
        }
        if (thumbInfo == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, thumbInfo);
        }
        if (shareInfo == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, shareInfo);
        }
        // The guard runs once binding is finished.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor inside the transaction just begun.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Sized from the cursor's row count before any row is read.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Reached only when every matching row has been mapped.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Closes the cursor and releases the query before the transaction ends.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns rows of one module and zone whose type equals type and whose status differs from
    // status, leaving out rows whose space_id equals the bound empty-string constant. A NULL
    // status or space_id makes the != test unknown, so those rows are left out too. Example:
    // status 3 and type 1 return rows of that module and zone with type 1, any non-null status
    // except 3, and a non-null space_id other than the constant.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryUnfinishedByModuleAndZone(int status, int type, String module, String zone) {
        // Five placeholders: module, zone, the status to exclude, type and the space id constant.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?", 5);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // status goes into status !=?, so it names the status to skip, not the one to keep.
        acquire.bindLong(3, status);
        acquire.bindLong(4, type);
        // The space_id constant is bound here rather than written into the SQL, and it is bound
        // with bindString because it is never null.
        acquire.bindString(5, "");
        // Guard placed after binding, just before the transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Cursor opened inside the transaction.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the number of matching rows.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    // status is read back as stored; by the WHERE clause it never equals the
                    // excluded value.
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commits the read transaction once all rows are copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Frees the cursor and the pooled query before the outer finally.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Same filter as queryUnfinishedByModuleAndZone without the zone condition: rows of one module
    // whose type equals type, whose status is not status and whose space_id is neither NULL nor
    // the bound constant. Example: module m, status 3, type 1 returns rows of m in every zone with
    // type 1 and status other than 3.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryUnfinishedByModule(int status, int type, String module) {
        // Four placeholders: module, excluded status, type and the space id constant.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and status !=? and type=? and space_id !=?", 4);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // status at 2 is the value to exclude through status !=?.
        acquire.bindLong(2, status);
        acquire.bindLong(3, type);
        // The space id constant is bound at 4.
        acquire.bindString(4, "");
        // The guard runs after the four bindings.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Cursor opened inside the transaction begun just above.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Sized from the count of matching rows.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Marks the read transaction successful after mapping finished.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Closes the cursor and releases the query ahead of endTransaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Same filter as queryUnfinishedByModule across all modules and zones: rows with the given
    // type, a status other than status, and a space_id that is neither NULL nor the bound
    // constant. Example: status 3 and type 0 return every type-0 row whose status is not 3 and
    // whose space id is set to something other than the constant.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryUnfinished(int status, int type) {
        // Three placeholders: excluded status, type and the space id constant.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where status !=? and type=? and space_id !=?", 3);
        acquire.bindLong(1, status);
        acquire.bindLong(2, type);
        // The constant is bound at 3 with bindString, as in the other status filters.
        acquire.bindString(3, "");
        // The guard runs once the three bindings are in place.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor within the transaction.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the number of matching rows, which can be large since only status,
                // type and space id filter here.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commit point, reached after every row was copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Frees cursor and query before the transaction ends.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Same filter as queryUnfinished, further limited to rows whose _id is greater than lastId and
    // to at most limit rows. limit precedes lastId in the signature but binds after it, because
    // the SQL reads _id > (?) LIMIT (?). Example: limit 100 and lastId 250 bind 250 at 4 and 100
    // at 5 and return up to 100 rows with _id above 250. A limit of 0 returns nothing, and in
    // SQLite a negative LIMIT removes the cap.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryPendingBatch(int status, int type, int limit, long lastId) {
        // Five placeholders: excluded status, type, the space id constant, the _id lower bound and
        // the row cap.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where status !=? and type=? and space_id !=? and _id > (?) LIMIT (?)", 5);
        acquire.bindLong(1, status);
        acquire.bindLong(2, type);
        acquire.bindString(3, "");
        // lastId binds at 4 for _id > (?); a row whose _id equals lastId is not returned.
        acquire.bindLong(4, lastId);
        // limit binds last, at 5, for LIMIT (?), widened from int to long.
        acquire.bindLong(5, limit);
        // The guard runs after all five bindings.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor within the transaction begun just above.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the cursor count, which is at most limit when limit is
                // non-negative.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // The _id read here can be compared with the lastId of a later call.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Marks the read transaction successful after all rows are copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Closes the cursor and releases the pooled query before endTransaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns every row whose module equals the argument, across all zones, types and statuses. A
    // null module binds NULL, and module=NULL is never true, so it returns an empty list.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryByModule(String module) {
        // One placeholder, for module.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=?", 1);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // The guard runs after the single binding.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor within the transaction.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the number of rows of this module.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commits after every row was copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Cursor and query are freed before the transaction ends.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns every row whose module and zone both equal the arguments, across all types and
    // statuses; a null in either argument binds NULL, which never satisfies =, so the result is
    // empty.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryByModuleAndZone(String module, String zone) {
        // Two placeholders: module at 1 and zone at 2.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=?", 2);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        if (zone == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, zone);
        }
        // The guard runs after both bindings.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor inside the transaction.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the number of rows for this module and zone.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commits once mapping is finished.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Closes the cursor and releases the query before endTransaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns at most limit rows whose module equals the argument. limit is the first parameter
    // but binds at 2, after module, to follow the SQL module =? limit ?. Example:
    // queryByModuleWithLimit(20, m) binds m at 1 and 20 at 2 and returns up to 20 rows of m. A
    // limit of 0 gives an empty list, and in SQLite a negative LIMIT removes the cap.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public ArrayList queryByModuleWithLimit(int limit, String module) {
        // Two placeholders: module, then the row cap.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudIOFile WHERE module =? limit ?", 2);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // limit is widened to long and bound at 2.
        acquire.bindLong(2, limit);
        // The guard runs after binding.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor within the transaction.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "record_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "module");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "zone");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_uri");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cloud_id");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "share_info");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cache_uri");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "thumb_info");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "server_extra");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "check_payload");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "limit_type");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "slice_rule_id");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "space_id");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "io_url");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "complete_url");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "sub_error_code");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "ignore_space_logic");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "server_md5");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "sub_download_type");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "download_support_range");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "user_route");
                // Presized from the row count, which is at most limit when limit is non-negative.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    if (query.isNull(columnIndexOrThrow)) {
                        cloudIOFile.setRecordId(null);
                    } else {
                        cloudIOFile.setRecordId(query.getString(columnIndexOrThrow));
                    }
                    if (query.isNull(columnIndexOrThrow2)) {
                        cloudIOFile.setModule(null);
                    } else {
                        cloudIOFile.setModule(query.getString(columnIndexOrThrow2));
                    }
                    if (query.isNull(columnIndexOrThrow3)) {
                        cloudIOFile.setZone(null);
                    } else {
                        cloudIOFile.setZone(query.getString(columnIndexOrThrow3));
                    }
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    if (query.isNull(columnIndexOrThrow5)) {
                        cloudIOFile.setFileUri(null);
                    } else {
                        cloudIOFile.setFileUri(query.getString(columnIndexOrThrow5));
                    }
                    if (query.isNull(columnIndexOrThrow6)) {
                        cloudIOFile.setMd5(null);
                    } else {
                        cloudIOFile.setMd5(query.getString(columnIndexOrThrow6));
                    }
                    if (query.isNull(columnIndexOrThrow7)) {
                        cloudIOFile.setCloudId(null);
                    } else {
                        cloudIOFile.setCloudId(query.getString(columnIndexOrThrow7));
                    }
                    if (query.isNull(columnIndexOrThrow8)) {
                        cloudIOFile.setFilePath(null);
                    } else {
                        cloudIOFile.setFilePath(query.getString(columnIndexOrThrow8));
                    }
                    if (query.isNull(columnIndexOrThrow9)) {
                        cloudIOFile.setShareInfo(null);
                    } else {
                        cloudIOFile.setShareInfo(query.getString(columnIndexOrThrow9));
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        cloudIOFile.setCacheUri(null);
                    } else {
                        cloudIOFile.setCacheUri(query.getString(columnIndexOrThrow10));
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        cloudIOFile.setCloudThumbInfo(null);
                    } else {
                        cloudIOFile.setCloudThumbInfo(query.getString(columnIndexOrThrow11));
                    }
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    if (query.isNull(columnIndexOrThrow13)) {
                        cloudIOFile.setExtra(null);
                    } else {
                        cloudIOFile.setExtra(query.getString(columnIndexOrThrow13));
                    }
                    if (query.isNull(columnIndexOrThrow14)) {
                        cloudIOFile.setServerExtra(null);
                    } else {
                        cloudIOFile.setServerExtra(query.getString(columnIndexOrThrow14));
                    }
                    if (query.isNull(columnIndexOrThrow15)) {
                        cloudIOFile.setCheckPayload(null);
                    } else {
                        cloudIOFile.setCheckPayload(query.getString(columnIndexOrThrow15));
                    }
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    if (query.isNull(columnIndexOrThrow20)) {
                        cloudIOFile.setSliceRuleId(null);
                    } else {
                        cloudIOFile.setSliceRuleId(query.getString(columnIndexOrThrow20));
                    }
                    if (query.isNull(columnIndexOrThrow21)) {
                        cloudIOFile.setSpaceId(null);
                    } else {
                        cloudIOFile.setSpaceId(query.getString(columnIndexOrThrow21));
                    }
                    if (query.isNull(columnIndexOrThrow22)) {
                        cloudIOFile.setIoUrl(null);
                    } else {
                        cloudIOFile.setIoUrl(query.getString(columnIndexOrThrow22));
                    }
                    if (query.isNull(columnIndexOrThrow23)) {
                        cloudIOFile.setCompleteUrl(null);
                    } else {
                        cloudIOFile.setCompleteUrl(query.getString(columnIndexOrThrow23));
                    }
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    if (query.isNull(columnIndexOrThrow26)) {
                        cloudIOFile.setErrorMsg(null);
                    } else {
                        cloudIOFile.setErrorMsg(query.getString(columnIndexOrThrow26));
                    }
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    if (query.isNull(columnIndexOrThrow29)) {
                        cloudIOFile.setServerMd5(null);
                    } else {
                        cloudIOFile.setServerMd5(query.getString(columnIndexOrThrow29));
                    }
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    if (query.isNull(columnIndexOrThrow32)) {
                        cloudIOFile.setUserRoute(null);
                    } else {
                        cloudIOFile.setUserRoute(query.getString(columnIndexOrThrow32));
                    }
                    arrayList.add(cloudIOFile);
                }
                // Commit point after every row was copied.
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Frees the cursor and query before the transaction ends.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns the number of rows in CloudIOFile, read from the first column of the single row
    // count(*) produces; 0 is returned for an empty table and also if the cursor has no row at
    // all.
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public int count2() {
        // Holds the count; every path below assigns it before it is returned.
        int i;
        // No placeholders, so the argument count is 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select count(*) from CloudIOFile", 0);
        // Same suspending-transaction guard as the list queries.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Opens the cursor inside the transaction begun just above.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                // moveToFirst returns false only when the cursor has no row; count(*) without
                // GROUP BY yields exactly one row, so the else branch is a fallback.
                if (query.moveToFirst()) {
                    // Column 0 is the only column, the count, read as an int.
                    i = query.getInt(0);
                } else {
                    i = 0;
                }
                // Marks the read transaction successful before returning the count.
                this.__db.setTransactionSuccessful();
                return i;
            } finally {
                // Closes the cursor and releases the pooled query before the outer finally ends
                // the transaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }
}
