/*
 * Stores CloudIOFile records in the CloudIOFile SQLite table through Room and implements
 * CloudIOFileDao. Updates and deletes, except resetSpaceIds, take a shared prepared statement from
 * one of the final fields. They bind every position in a fixed order, with null strings stored as
 * SQL NULL, run the statement in a transaction of their own and hand it back in a finally block.
 * The row-returning reads acquire a pooled RoomSQLiteQuery, run it inside a transaction and copy
 * the 32 columns of each row into a new CloudIOFile, returning an ArrayList that is empty when
 * nothing matches. insertCloudIOFile leaves binding to insertAdapter, and resetSpaceIds compiles
 * its SQL on each call because its placeholder count follows the list it gets. Every method calls
 * assertNotSuspendingTransaction before it opens its transaction.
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
 * Holds no mutable state of its own: every field is final and set once in the constructor. What
 * concurrent callers share is therefore the database handle and the statement objects, and any
 * coordination between threads rests on those objects and on Room's transaction handling.
 */
public final class CloudIOFileDaoImpl5 implements CloudIOFileDao {
    /**
     * Typed as RoomDatabase even though the constructor receives a CloudDataBase. Only
     * RoomDatabase methods are used on it: the transaction calls, assertNotSuspendingTransaction,
     * the query path through DBUtil, and compileStatement in resetSpaceIds.
     */
    public final RoomDatabase db;
    /**
     * Used only by insertCloudIOFile, which wraps insertAndReturnId in a transaction. The mapping
     * of CloudIOFile fields onto the insert lives in that adapter, not in this class.
     */
    public final CloudIOFileInsertAdapter3 insertAdapter;
    /**
     * Acquired only by updateStatusByUri, which binds positions 1 to 11 on it.
     */
    public final UpdateIoFileStatusStatement2 updateStatusByUriStatement;
    /**
     * Acquired only by updateStatusAndSpaceByUri, which binds positions 1 to 17 on it.
     */
    public final UpdateIoFileFullStatement updateStatusAndSpaceByUriStatement;
    /**
     * Acquired only by updateStatusByPath, which binds positions 1 to 13 on it.
     */
    public final UpdateIoFileStatusStatement3 updateStatusByPathStatement;
    /**
     * Acquired only by updateStatusWithLimitType, which binds positions 1 to 17 on it.
     */
    public final UpdateIoFileStatusExtraStatement updateStatusWithLimitTypeStatement;
    /**
     * Acquired only by updateStatusWithFileSize, which binds positions 1 to 18 on it, the most of
     * any statement here.
     */
    public final UpdateIoFileStatusExtraSizeStatement updateStatusWithFileSizeStatement;
    /**
     * Acquired only by updateSpaceAndServerExtra, which binds eight positions with its int at
     * position 5.
     */
    public final UpdateIoFileSpaceIdStatement updateSpaceAndServerExtraStatement;
    /**
     * Acquired only by updateFileSize, which binds seven positions starting with the long size.
     */
    public final UpdateIoFileSizeByUriStatement updateFileSizeStatement;
    /**
     * Acquired only by updateCloudIdAndPayloadByUri, which binds eight positions with its int at
     * position 5.
     */
    public final UpdateIoFileCloudIdPayloadByUriStatement updateCloudIdAndPayloadStatement;
    /**
     * Acquired only by updateSliceRuleAndRoute, which binds eight positions with its int at
     * position 5.
     */
    public final UpdateSliceRuleAndRouteStatement updateSliceRuleAndRouteStatement;
    /**
     * Acquired only by updateUrlsByUri, which binds eight positions with its int at position 5.
     */
    public final UpdateFileUrls updateUrlsStatement;
    /**
     * Acquired only by updateUploadInfo, which binds fourteen positions, all text except type.
     */
    public final UpdateSpaceAndRoute updateUploadInfoStatement;
    /**
     * Acquired only by updateSliceRuleId, which binds nine positions with type at 4.
     */
    public final UpdateSliceRuleId updateSliceRuleIdStatement;
    /**
     * Acquired only by updateCacheUriByPath, which binds nine positions with type at 4.
     */
    public final UpdateCacheUri updateCacheUriStatement;
    /**
     * Acquired only by updateUrlAndSizeByPath, which binds ten positions with the size at 2 and
     * type at 5.
     */
    public final UpdateUrlAndSize updateUrlAndSizeStatement;
    /**
     * Acquired only by deleteByUri, which binds six positions.
     */
    public final DeleteIOFileByUriStatement deleteByUriStatement;
    /**
     * Acquired only by deleteByPath, which binds eight positions.
     */
    public final DeleteIOFileByPathStatement deleteByPathStatement;
    /**
     * Acquired only by deleteByModule, which binds a single position.
     */
    public final DeleteIOFileByModuleStatement deleteByModuleStatement;
    /**
     * Acquired only by deleteByModuleAndZone, which binds two positions.
     */
    public final DeleteIoFileByModuleZoneStatement deleteByModuleAndZoneStatement;
    /**
     * Acquired only by deleteAll, which binds nothing before executing it.
     */
    public final DeleteAllCloudIoFilesStatement deleteAllStatement;

    /**
     * Builds every statement object up front from the same CloudDataBase, so all of them act on
     * that one database. The query methods use none of these fields; they create a pooled
     * RoomSQLiteQuery on each call instead.
     */
    public CloudIOFileDaoImpl5(CloudDataBase cloudDataBase) {
        // Assigning a CloudDataBase to a RoomDatabase field compiles only because CloudDataBase is
        // a RoomDatabase subtype, so the same object serves both roles.
        this.db = cloudDataBase;
        this.insertAdapter = new CloudIOFileInsertAdapter3(cloudDataBase);
        this.updateStatusByUriStatement = new UpdateIoFileStatusStatement2(cloudDataBase);
        this.updateStatusAndSpaceByUriStatement = new UpdateIoFileFullStatement(cloudDataBase);
        this.updateStatusByPathStatement = new UpdateIoFileStatusStatement3(cloudDataBase);
        this.updateStatusWithLimitTypeStatement = new UpdateIoFileStatusExtraStatement(cloudDataBase);
        this.updateStatusWithFileSizeStatement = new UpdateIoFileStatusExtraSizeStatement(cloudDataBase);
        this.updateSpaceAndServerExtraStatement = new UpdateIoFileSpaceIdStatement(cloudDataBase);
        this.updateFileSizeStatement = new UpdateIoFileSizeByUriStatement(cloudDataBase);
        this.updateCloudIdAndPayloadStatement = new UpdateIoFileCloudIdPayloadByUriStatement(cloudDataBase);
        this.updateSliceRuleAndRouteStatement = new UpdateSliceRuleAndRouteStatement(cloudDataBase);
        this.updateUrlsStatement = new UpdateFileUrls(cloudDataBase);
        this.updateUploadInfoStatement = new UpdateSpaceAndRoute(cloudDataBase);
        this.updateSliceRuleIdStatement = new UpdateSliceRuleId(cloudDataBase);
        this.updateCacheUriStatement = new UpdateCacheUri(cloudDataBase);
        this.updateUrlAndSizeStatement = new UpdateUrlAndSize(cloudDataBase);
        this.deleteByUriStatement = new DeleteIOFileByUriStatement(cloudDataBase);
        this.deleteByPathStatement = new DeleteIOFileByPathStatement(cloudDataBase);
        this.deleteByModuleStatement = new DeleteIOFileByModuleStatement(cloudDataBase);
        this.deleteByModuleAndZoneStatement = new DeleteIoFileByModuleZoneStatement(cloudDataBase);
        this.deleteAllStatement = new DeleteAllCloudIoFilesStatement(cloudDataBase);
    }

    /**
     * Writes through the shared statement in updateUrlAndSizeStatement and returns how many rows
     * the statement changed. It binds ten positions in parameter order: setIoUrl at 1, setSize at
     * 2, then module, zone, type, filePath, md5, cloudId, thumbInfo and shareInfo at 3 to 10. The
     * write runs in its own transaction. A failure in executeUpdateDelete therefore rolls it back
     * and propagates, while the finally block still ends the transaction and hands the statement
     * back.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateUrlAndSizeByPath(String setIoUrl, long setSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Room guard that throws IllegalStateException when the caller runs on a coroutine context
        // taken from a suspending transaction while no transaction is open on this thread. Because
        // it comes first, nothing has been acquired or bound when it throws.
        this.db.assertNotSuspendingTransaction();
        // Takes the statement object held by the field, which every call of this method shares. It
        // is paired with release in the finally block, so the object is handed back even when the
        // write throws.
        SupportSQLiteStatement acquire = this.updateUrlAndSizeStatement.acquire();
        // SupportSQLiteStatement has separate calls for NULL and text, and the Android
        // implementation of bindString rejects a null with IllegalArgumentException. Each nullable
        // String is therefore checked, and a null argument goes in as SQL NULL.
        if (setIoUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, setIoUrl);
        }
        // Primitive arguments need no null check; setSize is bound directly as a 64-bit integer at
        // position 2, so sizes above the int range keep their value.
        acquire.bindLong(2, setSize);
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
        // The int type widens to long for bindLong without change, so negative values keep their
        // sign.
        acquire.bindLong(5, type);
        if (filePath == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, filePath);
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
        // The transaction opens only after all binding is done, so a bind failure leaves no
        // transaction open. If the caller already holds a transaction, this one nests inside it.
        // On Android, an inner transaction that ends without being marked successful makes the
        // outer one roll back as well.
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the statement changed, 0 when nothing
            // matched, and that count becomes the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            // Marking success after the write is what lets endTransaction commit. If
            // executeUpdateDelete throws, this line is skipped and the change is rolled back.
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // Runs after the return value has been computed, so the commit happens before the
            // caller sees the count.
            this.db.endTransaction();
            // Release comes after endTransaction in the same finally block, so the statement is
            // handed back on both the success path and the exception path.
            this.updateUrlAndSizeStatement.release(acquire);
        }
    }

    /**
     * Same pattern as updateUrlAndSizeByPath, applied to the shared statement in
     * updateCacheUriStatement with nine positions. They are setCacheUri at 1, module at 2, zone at
     * 3, type at 4, then filePath, md5, cloudId, thumbInfo and shareInfo at 5 to 9. Returns the
     * number of changed rows, 0 when nothing matched.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateCacheUriByPath(String setCacheUri, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateCacheUriStatement.acquire();
        // A null setCacheUri goes in as SQL NULL at position 1; nothing in this method rejects it.
        if (setCacheUri == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, setCacheUri);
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
        // type is the only primitive here and is bound at position 4, between zone and filePath.
        // Adding or reordering parameters has to keep these index numbers in step with the
        // placeholder order of the statement.
        acquire.bindLong(4, type);
        if (filePath == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, filePath);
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
        // When called inside a caller's transaction, this begin nests, and the change only becomes
        // durable when the outer transaction ends successfully.
        this.db.beginTransaction();
        try {
            // The affected-row count is read before commit; with two rows matching, for example,
            // the method returns 2.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            // Hands the statement back after the transaction ends, on both normal return and
            // exception.
            this.updateCacheUriStatement.release(acquire);
        }
    }

    /**
     * Binds eight positions on updateSliceRuleAndRouteStatement: userRoute at 1, then module, zone
     * and type as strings at 2 to 4, the int setSliceRuleId at 5, and fileUri, md5 and shareInfo
     * at 6 to 8. Unlike the path-based methods, type arrives here as a String and is bound with
     * bindString or bindNull.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateSliceRuleAndRoute(int setSliceRuleId, String userRoute, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateSliceRuleAndRouteStatement.acquire();
        // userRoute is the first position, ahead of the identifying strings; a null binds SQL
        // NULL.
        if (userRoute == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userRoute);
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
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        // setSliceRuleId sits in the middle of the list, at position 5 after the four strings.
        // That position is fixed by the statement's placeholder order, not by the order of the
        // parameters.
        acquire.bindLong(5, setSliceRuleId);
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
        // The write is committed as one unit: either the statement's changes all stay, or
        // endTransaction rolls them back.
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            // Returned to the field's owner once the transaction has ended, so the next call of
            // this method can acquire it again.
            this.updateSliceRuleAndRouteStatement.release(acquire);
        }
    }

    /**
     * Shares the layout of updateSliceRuleAndRoute on updateSpaceAndServerExtraStatement.
     * serverExtra is at 1, module, zone and type at 2 to 4, the int setSpaceId at 5, and fileUri,
     * md5 and shareInfo at 6 to 8. Returns the changed-row count from executeUpdateDelete.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateSpaceAndServerExtra(int setSpaceId, String serverExtra, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateSpaceAndServerExtraStatement.acquire();
        // serverExtra may be null and is then stored as SQL NULL at position 1.
        if (serverExtra == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serverExtra);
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
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        // The int setSpaceId is widened to long for position 5. It has no null path, so it always
        // carries a number, 0 included.
        acquire.bindLong(5, setSpaceId);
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
        this.db.beginTransaction();
        try {
            // Counts rows the statement changed; 0 means no row matched the bound values.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateSpaceAndServerExtraStatement.release(acquire);
        }
    }

    /**
     * Same eight-position layout on updateCloudIdAndPayloadStatement: setCheckPayload at 1,
     * module, zone and type at 2 to 4, the int setCloudId at 5, then fileUri, md5 and shareInfo at
     * 6 to 8. An exception from the write leaves the transaction unmarked, so endTransaction rolls
     * it back before the exception reaches the caller.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateCloudIdAndPayloadByUri(int setCloudId, String setCheckPayload, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateCloudIdAndPayloadStatement.acquire();
        if (setCheckPayload == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, setCheckPayload);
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
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        // setCloudId goes in at position 5 as a long and is the only numeric value this method
        // binds.
        acquire.bindLong(5, setCloudId);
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
        // Opened after binding, so an exception thrown while binding never leaves a transaction
        // behind.
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateCloudIdAndPayloadStatement.release(acquire);
        }
    }

    /**
     * Eight positions on updateUrlsStatement: completeUrl at 1, module, zone and type at 2 to 4,
     * the int ioUrl at 5, then fileUri, md5 and shareInfo at 6 to 8. Returns the number of rows
     * changed.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateUrlsByUri(int ioUrl, String completeUrl, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateUrlsStatement.acquire();
        // A null completeUrl binds SQL NULL at position 1 instead of reaching bindString.
        if (completeUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, completeUrl);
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
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        // ioUrl is the int parameter of this method and lands at position 5 through bindLong.
        acquire.bindLong(5, ioUrl);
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
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            // Handed back last, after the transaction has been ended either way.
            this.updateUrlsStatement.release(acquire);
        }
    }

    /**
     * Nine positions on updateSliceRuleIdStatement, with the same layout as updateCacheUriByPath.
     * They are setSliceRuleId at 1, module at 2, zone at 3, the int type at 4, then filePath, md5,
     * cloudId, thumbInfo and shareInfo at 5 to 9. setSliceRuleId is a String in this method and
     * can be bound as NULL, while updateSliceRuleAndRoute takes its value of that name as an int.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateSliceRuleId(String setSliceRuleId, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateSliceRuleIdStatement.acquire();
        if (setSliceRuleId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, setSliceRuleId);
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
        // type at 4 is the only primitive; all other positions have a null path.
        acquire.bindLong(4, type);
        if (filePath == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, filePath);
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
        this.db.beginTransaction();
        try {
            // Returns the count of rows the shared statement changed, which the method passes
            // straight back.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateSliceRuleIdStatement.release(acquire);
        }
    }

    /**
     * Inserts one CloudIOFile and returns the row id that insertAdapter.insertAndReturnId
     * produces. No statement field is acquired here: the adapter binds the entity's fields itself,
     * and this method only supplies the transaction around it. The row is committed only if the
     * adapter returns normally.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final long insertCloudIOFile(CloudIOFile cloudIOFile) {
        // Checked before the transaction opens, as in every other method, so a misuse fails before
        // any work starts.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The id comes back before commit; if setTransactionSuccessful were skipped by an
            // exception, the row would be rolled back even though an id had been produced.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(cloudIOFile);
            this.db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // Ends the transaction on every path; there is no statement to release because the
            // adapter manages its own.
            this.db.endTransaction();
        }
    }

    /**
     * Seven positions on updateFileSizeStatement: setSize at 1 as a long, then module at 2, zone
     * at 3, the int type at 4, fileUri at 5, md5 at 6 and shareInfo at 7. Returns the count of
     * rows the statement changed.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateFileSize(long setSize, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateFileSizeStatement.acquire();
        // setSize is a long, so a size such as 5000000000 bytes, beyond the int range, is bound
        // without truncation.
        acquire.bindLong(1, setSize);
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
        // The int type is bound at 4, between zone and fileUri, with no null path.
        acquire.bindLong(4, type);
        if (fileUri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, fileUri);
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
        this.db.beginTransaction();
        try {
            // 0 here means no row matched the bound values; the method reports that as its result
            // and still commits the empty transaction.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateFileSizeStatement.release(acquire);
        }
    }

    /**
     * Eleven positions on updateStatusByUriStatement: status, setErrorCode and setSubErrorCode at
     * 1 to 3, setErrorMsg at 4, setUpdateTime at 5, then module, zone, type, fileUri, md5 and
     * shareInfo at 6 to 11. The three leading ints have no null path, so an error code of 0 is
     * written as 0, not NULL.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateStatusByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatusByUriStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, setErrorCode);
        acquire.bindLong(3, setSubErrorCode);
        // setErrorMsg is the only nullable value among the first five positions; passing null
        // binds SQL NULL at 4.
        if (setErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, setErrorMsg);
        }
        // Bound as a long at 5 with no conversion here, so the unit of the time value is whatever
        // the caller passes in.
        acquire.bindLong(5, setUpdateTime);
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
        // type is bound at 8 as a long; it splits the identifying strings into module and zone
        // before it and fileUri, md5 and shareInfo after it.
        acquire.bindLong(8, type);
        if (fileUri == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, fileUri);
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
        this.db.beginTransaction();
        try {
            // The changed-row count is the method's result, for example 1 when exactly one row
            // matched.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateStatusByUriStatement.release(acquire);
        }
    }

    /**
     * Thirteen positions on updateStatusByPathStatement. The first five match updateStatusByUri
     * (status, setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime), then come module at 6,
     * zone at 7, the int type at 8, filePath at 9, md5 at 10, cloudId at 11, thumbInfo at 12 and
     * shareInfo at 13. Compared with the URI variant it takes filePath in place of fileUri and
     * adds cloudId and thumbInfo after md5.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateStatusByPath(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatusByPathStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, setErrorCode);
        acquire.bindLong(3, setSubErrorCode);
        if (setErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, setErrorMsg);
        }
        acquire.bindLong(5, setUpdateTime);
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
        // type at 8 keeps the same position as in updateStatusByUri, so the two methods differ
        // only from position 9 on.
        acquire.bindLong(8, type);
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
            // cloudId is a String here and binds SQL NULL when null.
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
        // The transaction covers only this one statement, so a caller that needs several updates
        // to succeed together has to open its own outer transaction around them.
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateStatusByPathStatement.release(acquire);
        }
    }

    /**
     * Eighteen positions on updateStatusWithFileSizeStatement, the longest binding in this class.
     * Positions 1 to 5 match updateStatusByPath, then come setPriority at 6, setExtra at 7,
     * setRecordId at 8, setLimitType at 9 and setFileSize at 10. After them, module, zone, type,
     * filePath, md5, cloudId, thumbInfo and shareInfo fill 11 to 18. Compared with
     * updateStatusWithLimitType, the file size at 10 shifts every later index up by one.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateStatusWithFileSize(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, long setFileSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatusWithFileSizeStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, setErrorCode);
        acquire.bindLong(3, setSubErrorCode);
        if (setErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, setErrorMsg);
        }
        acquire.bindLong(5, setUpdateTime);
        // setPriority is an int with no null path, bound at 6.
        acquire.bindLong(6, setPriority);
        if (setExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, setExtra);
        }
        // setRecordId may be null and then goes in as SQL NULL at 8.
        if (setRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, setRecordId);
        }
        acquire.bindLong(9, setLimitType);
        // setFileSize is a long at 10. Moving it would shift every later index, for example module
        // from 11 to 10.
        acquire.bindLong(10, setFileSize);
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
        // One transaction per call: the eighteen bound values take effect together or not at all.
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            // Release follows endTransaction, so the statement is returned even when the update
            // throws.
            this.updateStatusWithFileSizeStatement.release(acquire);
        }
    }

    /**
     * Seventeen positions on updateStatusWithLimitTypeStatement. They are status, setErrorCode,
     * setSubErrorCode, setErrorMsg and setUpdateTime at 1 to 5, setPriority at 6, setExtra at 7,
     * setRecordId at 8 and setLimitType at 9. Then come module at 10, zone at 11, the int type at
     * 12, filePath at 13, md5 at 14, cloudId at 15, thumbInfo at 16 and shareInfo at 17. Returns
     * the changed-row count.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateStatusWithLimitType(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatusWithLimitTypeStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, setErrorCode);
        acquire.bindLong(3, setSubErrorCode);
        if (setErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, setErrorMsg);
        }
        acquire.bindLong(5, setUpdateTime);
        acquire.bindLong(6, setPriority);
        // setExtra is nullable text at 7; null binds SQL NULL.
        if (setExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, setExtra);
        }
        if (setRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, setRecordId);
        }
        // setLimitType at 9 is the last value before the identifying group. In
        // updateStatusWithFileSize the same value is followed by the file size, which is why
        // module sits at 10 here and at 11 there.
        acquire.bindLong(9, setLimitType);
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
        this.db.beginTransaction();
        try {
            // Result is the number of rows the statement changed; nothing else is returned to the
            // caller.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateStatusWithLimitTypeStatement.release(acquire);
        }
    }

    /**
     * Seventeen positions on updateStatusAndSpaceByUriStatement. Positions 1 to 8 are as in
     * updateStatusWithLimitType (status through setRecordId), then come setSpaceId as a String at
     * 9, setLimitType at 10 and setIgnoreSpaceLogic at 11. module, zone, type, fileUri, md5 and
     * shareInfo fill 12 to 17. It identifies by fileUri, so it has no cloudId or thumbInfo
     * positions.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateStatusAndSpaceByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatusAndSpaceByUriStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, setErrorCode);
        acquire.bindLong(3, setSubErrorCode);
        if (setErrorMsg == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, setErrorMsg);
        }
        acquire.bindLong(5, setUpdateTime);
        acquire.bindLong(6, setPriority);
        if (setExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, setExtra);
        }
        if (setRecordId == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, setRecordId);
        }
        // setSpaceId is text here, while updateSpaceAndServerExtra takes a space value as an int;
        // a null goes in as SQL NULL at position 9.
        if (setSpaceId == null) {
            acquire.bindNull(9);
        } else {
            acquire.bindString(9, setSpaceId);
        }
        acquire.bindLong(10, setLimitType);
        // setIgnoreSpaceLogic is an int bound at 11 with no null path.
        acquire.bindLong(11, setIgnoreSpaceLogic);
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
        // type moves to 14 because three extra values, setSpaceId, setLimitType and
        // setIgnoreSpaceLogic, come before the identifying group.
        acquire.bindLong(14, type);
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
        this.db.beginTransaction();
        try {
            // Returns the changed-row count; on an exception the transaction is rolled back before
            // the exception leaves the method.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateStatusAndSpaceByUriStatement.release(acquire);
        }
    }

    /**
     * Fourteen positions on updateUploadInfoStatement, all text except type. spaceId, cloudId,
     * checkPayload, ioUrl, completeUrl, userRoute, serverExtra and sliceRuleId fill 1 to 8, then
     * come module at 9, zone at 10, the int type at 11, fileUri at 12, md5 at 13 and shareInfo at
     * 14. Four other methods take these same eight names in pairs, each pair with one int:
     * updateSpaceAndServerExtra, updateCloudIdAndPayloadByUri, updateUrlsByUri and
     * updateSliceRuleAndRoute. Here all eight are Strings.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, String userRoute, String serverExtra, String sliceRuleId, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateUploadInfoStatement.acquire();
        // Each of the first eight values may be null and is then bound as SQL NULL, so one call
        // can pass any mix of present and absent values.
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
        if (serverExtra == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, serverExtra);
        }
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
        // type at 11 is the only numeric position in this binding.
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
        this.db.beginTransaction();
        try {
            // A single statement carries all fourteen values, so they are applied in one write
            // rather than in several separate updates.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateUploadInfoStatement.release(acquire);
        }
    }

    /**
     * Deletes through deleteByPathStatement and returns the number of rows removed. It binds eight
     * positions: zone at 1, type as text at 2, the int module at 3, then filePath, md5, cloudId,
     * thumbInfo and shareInfo at 4 to 8. The delete is committed only if executeUpdateDelete
     * returns; otherwise endTransaction rolls it back.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int deleteByPath(int module, String zone, String type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByPathStatement.acquire();
        if (zone == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, zone);
        }
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        // module is the int parameter of this method and is bound at 3, after zone and type.
        acquire.bindLong(3, module);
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
        this.db.beginTransaction();
        try {
            // The returned count is the number of rows removed, 0 when none matched.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteByPathStatement.release(acquire);
        }
    }

    /**
     * Deletes through deleteByUriStatement with six positions: module at 1, zone at 2, the int md5
     * at 3, type at 4, fileUri at 5 and shareInfo at 6. Returns the count of rows removed, 0 when
     * nothing matched.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int deleteByUri(String module, String zone, String type, String fileUri, int md5, String shareInfo) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByUriStatement.acquire();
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
        // The int parameter md5 has no null path and goes in at position 3 as a long.
        acquire.bindLong(3, md5);
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        if (fileUri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, fileUri);
        }
        if (shareInfo == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, shareInfo);
        }
        this.db.beginTransaction();
        try {
            // A failure here leaves the transaction unmarked, so no row is removed.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteByUriStatement.release(acquire);
        }
    }

    /**
     * Removes the rows selected through deleteByModuleStatement's single placeholder and returns
     * how many went. A null module binds SQL NULL at 1.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int deleteByModule(String module) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByModuleStatement.acquire();
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        this.db.beginTransaction();
        try {
            // Count of deleted rows, passed straight back to the caller.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteByModuleStatement.release(acquire);
        }
    }

    /**
     * Two positions on deleteByModuleAndZoneStatement, module at 1 and zone at 2. Returns the
     * removed-row count.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int deleteByModuleAndZone(String module, String zone) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByModuleAndZoneStatement.acquire();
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
        this.db.beginTransaction();
        try {
            // All matching rows are removed in one statement inside this transaction, so a failure
            // removes none of them.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteByModuleAndZoneStatement.release(acquire);
        }
    }

    /**
     * Runs deleteAllStatement with nothing to bind and returns the count executeUpdateDelete
     * reports. Like the other writes it runs in its own transaction, so it commits as one unit or
     * not at all.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // The statement is still acquired and released like the others, even though there are no
        // values to bind.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    /**
     * Returns CloudIOFile objects for the rows of a two-placeholder query that filters on module
     * and caps the row count with LIMIT. Like the other queries, it binds first, then checks for a
     * suspending transaction, opens a transaction, maps every row, and commits only after the full
     * list is built.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryByModuleWithLimit(int module, String limitSize) {
        // RoomSQLiteQuery.acquire takes an object from Room's pool sized for the given argument
        // count. The 2 must equal the number of ? in the SQL, and the object goes back to the pool
        // through release in the inner finally.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudIOFile WHERE module =? limit ?", 2);
        // The null check is needed because bindString on Android rejects null; a null is bound as
        // SQL NULL instead.
        if (limitSize == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, limitSize);
        }
        acquire.bindLong(2, module);
        this.db.assertNotSuspendingTransaction();
        // Reading inside a transaction keeps the whole result from one database state, even when
        // the cursor has to fetch more rows after its first window, because no other write can
        // commit in between.
        this.db.beginTransaction();
        try {
            // DBUtil.query runs the query on Room's database with maySort false and no
            // cancellation signal. It returns a Cursor that this method owns and closes in the
            // inner finally.
            Cursor query = DBUtil.query(this.db, acquire, false, null);
            try {
                // Column positions are looked up by name once, before the loop, so each row is
                // read by index. getColumnIndexOrThrow throws IllegalArgumentException if a name
                // is absent from the result.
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
                // Presizes the list to the row count, so it does not grow while being filled. With
                // no matching rows the loop never runs and an empty list is returned.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    // A fresh CloudIOFile per row; no object is reused between rows, so the list
                    // entries are independent of each other.
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    // Text columns go through isNull first, so a stored NULL reaches the setter as
                    // a Java null.
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    // Numeric columns are read without a null check. A NULL stored in type,
                    // priority, status or another int or long column comes back from the Android
                    // cursor as 0.
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    // thumb_info is stored through setCloudThumbInfo, and further down
                    // download_support_range goes to setIsSupportRange. Column names and setter
                    // names do not line up one to one, so renaming a column means editing these
                    // lines in every query method.
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // _id is read as a long, the full width of an SQLite integer key.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Success is marked only after every row is mapped. An exception while mapping
                // skips it, so endTransaction ends the read without success.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // The cursor is closed and the query handed back to the pool before the outer
                // finally ends the transaction, and this runs on both normal return and exception.
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns every row whose module equals the argument, mapped to CloudIOFile in cursor order. A
     * null module binds SQL NULL, and module=NULL is never true in SQL, so null yields an empty
     * list rather than the rows whose module is NULL.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryByModule(String module) {
        // One placeholder, so the pooled query is acquired with an argument count of 1.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=?", 1);
        if (module == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, module);
        }
        // Unlike the writes, the queries bind before the suspending-transaction check; the check
        // still runs before any transaction or cursor is opened.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The cursor reads the bound query; it belongs to this method until the finally below
            // closes it.
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // With, for example, three rows for the module, the list starts with capacity 3
                // and ends with three entries.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // The stored _id becomes the object's id, so an object from this list carries
                    // the key of its row.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Committing a read changes no data; it lets the transaction end on the success
                // path.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Cursor closed and query released whether the mapping finished or threw.
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Looks up rows by a full set of eight key values, with one equality test per column. Each
     * test is an =, so any null String argument binds SQL NULL, leaves that test unknown and makes
     * the result empty. For example, a call with thumbInfo null returns no rows even if a row
     * stores NULL in thumb_info.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryExistByPath(int module, String zone, String type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Eight placeholders, matching the argument count passed to acquire; the bind calls below
        // fill positions 1 to 8.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?", 8);
        if (zone == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, zone);
        }
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        // The int parameter module has no null path and is bound at position 3 as a long.
        acquire.bindLong(3, module);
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
        // Runs after all eight positions are bound and before the transaction opens.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // An empty list, not null, comes back when no row matches all eight tests.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // The full list is built before success is marked, so a partly mapped result is
                // never returned.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns rows whose module and zone both equal the arguments. Position 1 gets module and
     * position 2 gets zone. A null in either binds SQL NULL and that equality fails for every row,
     * so the list comes back empty.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryByModuleAndZone(String module, String zone) {
        // Two placeholders, so the pooled query is acquired with an argument count of 2.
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
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Opened inside the transaction so every row comes from the same database state.
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // Capacity equals the cursor's row count, for example 0 when no row has that
                // module and zone.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Reached only when every row has been mapped without error.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns rows of one type that are not in the given status and have a non-empty space_id.
     * Trace: successStatus 3 and uploadType 1 select rows with status other than 3, type 1, and a
     * space_id that is neither the empty string nor NULL, since != against NULL is not true
     * either.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryUnfinished(int successStatus, int uploadType) {
        // Three placeholders: status !=, type = and space_id !=.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where status !=? and type=? and space_id !=?", 3);
        acquire.bindLong(1, successStatus);
        acquire.bindLong(2, uploadType);
        // The third placeholder is fixed to the empty string rather than taken from a parameter,
        // so every call leaves out rows whose space_id is empty.
        acquire.bindString(3, "");
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The cursor is read in full inside the transaction and closed in the inner finally.
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // No row matching leaves a list of capacity 0 that is returned empty.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    // space_id is read back as text; rows from this query never hold an empty or
                    // NULL space_id because the WHERE clause left them out.
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Commit is marked only after the list is complete.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Like queryUnfinished with an extra module test. It has four placeholders: the first three
     * come from the three parameters, and the fourth is the fixed empty string compared with
     * space_id !=?.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryUnfinishedByModule(int module, int successStatus, String uploadType) {
        // The argument count of 4 matches the four ? in the SQL; a mismatch would leave a
        // placeholder unbound or overflow the pooled object.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and status !=? and type=? and space_id !=?", 4);
        // The only String parameter is bound at position 1 with a null path; a null there binds
        // SQL NULL under an equality test and empties the result.
        if (uploadType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uploadType);
        }
        acquire.bindLong(2, module);
        acquire.bindLong(3, successStatus);
        // Position 4 is always the empty string, so rows with an empty or NULL space_id are left
        // out whatever the other arguments are.
        acquire.bindString(4, "");
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // Sized from the cursor count before iteration, so no regrowth happens while rows
                // are added.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // The read transaction ends successfully only after the loop completes.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Five placeholders: four from the parameters and, at position 5, the fixed empty string for
     * space_id !=?. The two String parameters are bound at 1 and 2 with a null path, and the two
     * ints at 3 and 4 as longs.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryUnfinishedByModuleAndZone(int module, int zone, String successStatus, String uploadType) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?", 5);
        // Positions 1 and 2 both sit under = tests. A null bound to either makes that test fail
        // for every row, so passing null for either String returns an empty list.
        if (successStatus == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, successStatus);
        }
        if (uploadType == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, uploadType);
        }
        acquire.bindLong(3, module);
        acquire.bindLong(4, zone);
        // Fixed empty string at 5, so rows with an empty or NULL space_id never appear in the
        // result.
        acquire.bindString(5, "");
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // Capacity equals the number of rows that passed all five tests.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Marks the read successful once every matching row is in the list.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Fetches a bounded page of unfinished rows. status must differ from position 1, type must
     * equal position 2, space_id must not be the empty string at 3, _id must be greater than
     * position 4, and LIMIT takes position 5. Positions 4 and 5 receive batchSize and emptySpaceId
     * respectively. For example, with 100 at position 4 and 20 at position 5, at most 20 rows with
     * _id above 100 are returned. A negative LIMIT value in SQLite means no upper bound.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryPendingBatch(int successStatus, int uploadType, int emptySpaceId, long batchSize) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from CloudIOFile where status !=? and type=? and space_id !=? and _id > (?) LIMIT (?)", 5);
        acquire.bindLong(1, successStatus);
        acquire.bindLong(2, uploadType);
        // The empty string at 3 keeps rows with an empty or NULL space_id out of every page.
        acquire.bindString(3, "");
        // Both long values are bound without null paths; these are the bounds on _id and on the
        // row count.
        acquire.bindLong(4, batchSize);
        acquire.bindLong(5, emptySpaceId);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // At most the LIMIT value of rows, so the list capacity never exceeds what
                // position 5 allows when that value is positive.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    // Every _id read here is above the value bound at position 4.
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Commit is marked once the page has been mapped in full.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Looks up rows with six equality tests on module, zone, type, file_uri, md5 and share_info.
     * Any null String argument becomes SQL NULL under an = test and empties the result. The int
     * parameter md5 is bound at position 3 as a long with no null path.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryByUri(String module, String zone, String type, String fileUri, int md5, String shareInfo) {
        // Six placeholders, matching the argument count of 6 given to acquire.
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
        // The one primitive in this binding, placed at position 3 between zone and type.
        acquire.bindLong(3, md5);
        if (type == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, type);
        }
        if (fileUri == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, fileUri);
        }
        if (shareInfo == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, shareInfo);
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // An empty list is returned when no row passes all six tests.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // Success is marked after mapping, so the read transaction ends on the success
                // path.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns rows whose update_time is strictly less than ts. With ts 1000, a row at 999 is
     * returned and a row at exactly 1000 is not. A NULL update_time never compares as less, so
     * such rows are never returned, even though the mapping below would read a NULL there as 0.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final ArrayList<CloudIOFile> queryExpiredBefore(long ts) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudIOFile WHERE update_time < ?", 1);
        // ts is bound as a long with no conversion, so it has to use the same unit as the stored
        // update_time values.
        acquire.bindLong(1, ts);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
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
                // Capacity follows the number of rows older than ts, 0 when none are.
                ArrayList<CloudIOFile> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudIOFile cloudIOFile = new CloudIOFile();
                    cloudIOFile.setRecordId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    cloudIOFile.setModule(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    cloudIOFile.setZone(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    cloudIOFile.setType(query.getInt(columnIndexOrThrow4));
                    cloudIOFile.setFileUri(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    cloudIOFile.setMd5(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                    cloudIOFile.setCloudId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    cloudIOFile.setFilePath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    cloudIOFile.setShareInfo(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    cloudIOFile.setCacheUri(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    cloudIOFile.setCloudThumbInfo(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    cloudIOFile.setPriority(query.getInt(columnIndexOrThrow12));
                    cloudIOFile.setExtra(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    cloudIOFile.setServerExtra(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    cloudIOFile.setCheckPayload(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    cloudIOFile.setLimitType(query.getInt(columnIndexOrThrow16));
                    cloudIOFile.setId(query.getLong(columnIndexOrThrow17));
                    cloudIOFile.setFileSize(query.getLong(columnIndexOrThrow18));
                    cloudIOFile.setStatus(query.getInt(columnIndexOrThrow19));
                    cloudIOFile.setSliceRuleId(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    cloudIOFile.setSpaceId(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    cloudIOFile.setIoUrl(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    cloudIOFile.setCompleteUrl(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    cloudIOFile.setErrorCode(query.getInt(columnIndexOrThrow24));
                    cloudIOFile.setSubErrorCode(query.getInt(columnIndexOrThrow25));
                    cloudIOFile.setErrorMsg(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    // update_time is read back as a long; every value returned here is below ts.
                    cloudIOFile.setUpdateTime(query.getLong(columnIndexOrThrow27));
                    cloudIOFile.setIgnoreSpaceLogic(query.getInt(columnIndexOrThrow28));
                    cloudIOFile.setServerMd5(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    cloudIOFile.setSubDownloadType(query.getInt(columnIndexOrThrow30));
                    cloudIOFile.setIsSupportRange(query.getInt(columnIndexOrThrow31));
                    cloudIOFile.setUserRoute(query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32));
                    arrayList.add(cloudIOFile);
                }
                // The list is complete before success is marked.
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the number of rows in CloudIOFile. count starts at 0 and is overwritten from the
     * single row that count(*) produces; the 0 only survives if the cursor has no first row.
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int count2() {
        int count = 0;
        // No placeholders, so the pooled query is acquired with an argument count of 0 and nothing
        // is bound.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select count(*) from CloudIOFile", 0);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, acquire, false, null);
            try {
                // moveToFirst guards the read; column 0 is the only column of this result.
                if (query.moveToFirst()) {
                    count = query.getInt(0);
                }
                // Marked successful inside the inner try, so a failure reading the cursor ends the
                // transaction without success.
                this.db.setTransactionSuccessful();
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
        // Returned after both finally blocks, so the cursor is closed, the query released and the
        // transaction ended before the caller gets the count.
        return count;
    }

    /**
     * Sets space_id to the empty string on every row whose space_id appears in the given list, and
     * returns how many rows changed. The SQL is built on each call because the IN list needs one
     * placeholder per element. With three ids it becomes UPDATE cloudIOFile SET space_id=? WHERE
     * space_id in (?,?,?).
     */
    @Override // com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao
    public final int resetSpaceIds(List setEmptySpaceId) {
        this.db.assertNotSuspendingTransaction();
        // StringUtil.newStringBuilder gives an empty builder, and the SQL text is appended to it
        // piece by piece.
        StringBuilder builder = StringUtil.newStringBuilder();
        // SQLite matches table names regardless of case, so cloudIOFile here names the same table
        // that the queries read as CloudIOFile.
        builder.append("UPDATE cloudIOFile SET space_id=");
        builder.append("?");
        builder.append(" WHERE space_id in (");
        // appendPlaceholders writes size() question marks separated by commas; a size of 3, for
        // example, gives ?,?,?. SQLite caps the host parameters in one statement (999 on older
        // builds), so a list near that length, plus the leading placeholder, can make
        // compileStatement throw.
        StringUtil.appendPlaceholders(builder, setEmptySpaceId.size());
        // compileStatement prepares this text on every call instead of reusing a field, since the
        // placeholder count changes with the list size. A null list would already have thrown
        // NullPointerException at size().
        SupportSQLiteStatement statement = this.db.compileStatement(builder.append(")").toString());
        // the first placeholder is the new (empty) space id, the rest are the ids to clear
        statement.bindString(1, "");
        // Starts at 2 because position 1 was bound just above; each list element takes the next
        // index in list order.
        int index = 2;
        // The raw List is cast to List<String> without a check, so an element that is not a String
        // throws ClassCastException here, before any transaction is opened.
        for (String spaceId : (List<String>) setEmptySpaceId) {
            // A null element binds SQL NULL, and an IN entry that is NULL never matches, so null
            // entries change no rows.
            if (spaceId == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, spaceId);
            }
            index++;
        }
        // Duplicate ids are harmless: a row is updated once however many list entries match it,
        // and the count covers rows. Two copies of an id that is stored on two rows therefore give
        // 2.
        this.db.beginTransaction();
        try {
            // Returns the number of rows whose space_id was replaced, 0 when no listed id is
            // stored.
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // Ends the transaction whether the update succeeded or threw; the change is kept only
            // if setTransactionSuccessful ran.
            this.db.endTransaction();
        }
    }
}
