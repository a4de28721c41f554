/*
 * Reads and writes rows of the CloudIOFile table through Room. There is one insert path and ten
 * list queries that copy 32 named columns of each matching row into a new CloudIOFile. A set of
 * update and delete calls each return the number of rows their statement changed, and a count
 * query returns the table size. Every method uses the single database handle and runs its SQL
 * inside a transaction on it, marking the transaction successful only after the work finishes, so
 * an exception rolls it back when the finally block ends it. Statement-based writes follow a fixed
 * order: acquire, bind every slot, begin, execute, mark success, end, release; reads open and
 * close their cursor inside the transaction and give the pooled query back before it ends.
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
 * Every field is final and set once in the constructor. Between calls the class keeps no state of
 * its own beyond what its statement holders cache. Each method gets its own pooled query or holder
 * statement for the duration of one call and gives it back before returning.
 */
public final class CloudIOFileDaoImpl3 implements CloudIOFileDao {
    /**
     * Every method begins and ends its transaction on this handle. The insert adapter and all
     * statement holders are built against the same object in the constructor, so reads and writes
     * always see one database.
     */
    public final RoomDatabase database;
    /**
     * Used only by insertCloudIOFile. It turns one CloudIOFile into an insert and reports the row
     * id that the insert produced.
     */
    public final CloudIOFileInsertAdapter insertAdapter;
    /**
     * Acquired only by deleteByPath, which fills eight slots. Each holder from here down is used
     * by exactly one method, and that link is the field name at the acquire call.
     */
    public final CloudIOFileDeleteByPathStatement updateFileKeyStatement;
    /**
     * Acquired only by deleteByUri, which fills six slots, one of them with bindLong.
     */
    public final CloudIOFileDeleteByKeyStatement updateSpaceLogicStatement;
    /**
     * Acquired only by deleteAll, which binds no arguments at all.
     */
    public final DeleteAllFilesStatement deleteAllStatement;
    /**
     * Acquired only by deleteByModuleAndZone, which binds two slots, module first and zone second.
     */
    public final DeleteByModuleAndZoneStatement deleteByModuleZoneStatement;
    /**
     * Acquired only by deleteByModule, which binds a single slot.
     */
    public final DeleteByModuleStatement deleteByModuleStatement;
    /**
     * Acquired only by updateStatusByPath, which fills thirteen slots.
     */
    public final UpdateFileErrorStatus updateFileLocationStatement;
    /**
     * Acquired only by updateStatusAndSpaceByUri, which fills seventeen slots.
     */
    public final UpdateFileStatusAndSpace updateStatusLocationStatement;
    /**
     * Acquired only by updateStatusByUri, which fills eleven slots.
     */
    public final UpdateFileStatusOnly updateStatusAndErrorStatement;
    /**
     * Acquired only by updateSpaceAndServerExtra, which fills eight slots.
     */
    public final UpdateIOFileSpaceStatement updateCheckPayloadStatement;
    /**
     * Acquired only by updateFileSize, which fills seven slots, the size first.
     */
    public final UpdateIOFileSizeStatement updateFileMetaStatement;
    /**
     * Acquired only by updateStatusWithFileSize, which fills eighteen slots, the most of any
     * statement here.
     */
    public final UpdateIOFileStatusAndSizeStatement updateSizeStatement;
    /**
     * Acquired only by updateStatusWithLimitType, which fills seventeen slots.
     */
    public final UpdateIOFileStatusAndInfoStatement updateSpaceIdStatement;
    /**
     * Acquired only by updateUploadInfo, which fills fourteen slots.
     */
    public final UpdateIoFileAllFieldsStatement updateCacheUriStatement;
    /**
     * Acquired only by updateCacheUriByPath, which fills nine slots.
     */
    public final UpdateIoFileCacheUriByPathStatement updateThumbStatement;
    /**
     * Acquired only by updateCloudIdAndPayloadByUri, which fills eight slots.
     */
    public final UpdateIoFileCloudIdStatement updateStatusByModuleStatement;
    /**
     * Acquired only by updateSliceRuleId, which fills nine slots.
     */
    public final UpdateIoFileSliceRuleIdByPathStatement updateSliceRuleStatement;
    /**
     * Acquired only by updateSliceRuleAndRoute, which fills eight slots.
     */
    public final UpdateIoFileSliceRuleRouteStatement updateRouteStatement;
    /**
     * Acquired only by updateUrlAndSizeByPath, which fills ten slots.
     */
    public final UpdateIoFileUrlAndSizeStatement updateIoUrlSizeStatement;
    /**
     * Acquired only by updateUrlsByUri, which fills eight slots.
     */
    public final UpdateIoFileUrlsStatement updateIoUrlStatement;

    /**
     * Hands the given CloudDataBase to the insert adapter and to all nineteen statement holders,
     * so every write runs against the same handle that is kept in database. No holder refers to
     * another, so the order of these assignments has no effect.
     */
    public CloudIOFileDaoImpl3(CloudDataBase __db) {
        this.database = __db;
        this.insertAdapter = new CloudIOFileInsertAdapter(__db);
        this.updateStatusAndErrorStatement = new UpdateFileStatusOnly(__db);
        this.updateStatusLocationStatement = new UpdateFileStatusAndSpace(__db);
        this.updateFileLocationStatement = new UpdateFileErrorStatus(__db);
        this.updateSpaceIdStatement = new UpdateIOFileStatusAndInfoStatement(__db);
        this.updateSizeStatement = new UpdateIOFileStatusAndSizeStatement(__db);
        this.updateCheckPayloadStatement = new UpdateIOFileSpaceStatement(__db);
        this.updateFileMetaStatement = new UpdateIOFileSizeStatement(__db);
        this.updateStatusByModuleStatement = new UpdateIoFileCloudIdStatement(__db);
        this.updateRouteStatement = new UpdateIoFileSliceRuleRouteStatement(__db);
        this.updateIoUrlStatement = new UpdateIoFileUrlsStatement(__db);
        this.updateCacheUriStatement = new UpdateIoFileAllFieldsStatement(__db);
        this.updateSliceRuleStatement = new UpdateIoFileSliceRuleIdByPathStatement(__db);
        this.updateThumbStatement = new UpdateIoFileCacheUriByPathStatement(__db);
        this.updateIoUrlSizeStatement = new UpdateIoFileUrlAndSizeStatement(__db);
        this.updateSpaceLogicStatement = new CloudIOFileDeleteByKeyStatement(__db);
        this.updateFileKeyStatement = new CloudIOFileDeleteByPathStatement(__db);
        this.deleteByModuleStatement = new DeleteByModuleStatement(__db);
        this.deleteByModuleZoneStatement = new DeleteByModuleAndZoneStatement(__db);
        this.deleteAllStatement = new DeleteAllFilesStatement(__db);
    }

    /**
     * Inserts one row built from ioFile and returns the long id that the adapter reports for it.
     * If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * insert back. When a caller's transaction is already open, this one nests inside it, and on
     * Android's SQLite a nested transaction that ends unsuccessfully makes the outer one roll back
     * as well.
     */
    @Override
    public long insertCloudIOFile(final CloudIOFile ioFile) {
        // Runs before beginTransaction, so a call made from inside a suspending transaction fails
        // at once instead of opening a blocking transaction on this thread.
        this.database.assertNotSuspendingTransaction();
        // The matching endTransaction sits in the finally below, so the transaction is closed on
        // both the normal and the exceptional path.
        this.database.beginTransaction();
        try {
            // The id is captured before success is marked. If the insert throws, the line that
            // follows is never reached.
            final long _result = this.insertAdapter.insertAndReturnId(ioFile);
            // Reached only after the insert returned normally. The return inside the try still
            // runs the finally, so the transaction ends before the caller receives the id.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Commits if success was marked and rolls back otherwise. In either case no
            // transaction is left open by this call.
            this.database.endTransaction();
        }
    }

    /**
     * Runs an equality filter on six columns (module, zone, type, file_uri, md5 and share_info)
     * and returns each matching row as a new CloudIOFile. The SQL has no ORDER BY, so the order is
     * whatever SQLite yields. No match gives an empty list, never null. The whole read, from
     * opening the cursor to copying the last row, happens inside one transaction on database.
     */
    @Override
    public ArrayList<CloudIOFile> queryByUri(String module, String zone, String type, String fileUri, int md5, String shareInfo) {
        // In SQL an equality test against a bound NULL is never true. Passing null for any String
        // argument therefore makes this query match no rows, not even rows whose column is itself
        // NULL.
        final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
        // acquire takes a query object from Room's shared pool, set up for six arguments. The
        // inner finally gives it back with release once the cursor is closed, and it must not be
        // touched after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        // SQLite numbers its bind slots from 1. Each of the six slots is bound exactly once below,
        // and a slot left unbound would be read by SQLite as NULL.
        int _argIndex = 1;
        // A null string goes in through bindNull, so it reaches SQLite as SQL NULL rather than as
        // text.
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        // md5 arrives as an int in this signature and goes in through bindLong, which widens it to
        // 64 bits without loss.
        _statement.bindLong(_argIndex, md5);
        _argIndex = 4;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 5;
        if (fileUri == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (shareInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shareInfo);
        }
        // The check runs after binding, which touches nothing in the database, but before
        // beginTransaction, so a refused call never opens a transaction.
        this.database.assertNotSuspendingTransaction();
        // Reading inside a transaction keeps every row from one snapshot, even when the cursor has
        // to refill its window part way through a large result.
        this.database.beginTransaction();
        // This try pairs with the outer finally that ends the transaction, whatever happens during
        // the query or the row copying.
        try {
            // With the false flag, DBUtil.query hands back the cursor as it comes rather than a
            // copy. The null argument means no cancellation signal can stop the read.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            // The inner finally closes the cursor and returns the query to the pool before the
            // outer finally ends the transaction.
            try {
                // Column positions are looked up by name once, before the loop.
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing name, so a
                // renamed column fails the whole call rather than leaving fields at default
                // values.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                // The thumb_info column feeds setCloudThumbInfo. Column and setter names differ
                // here, so a rename on either side has to be mirrored by hand.
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                // _id is the same column that queryPendingBatch compares with a greater-than test.
                // Here it is only read and stored with setId.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                // ignore_space_logic is read further down as a plain int, not a boolean, and
                // whatever integer is stored passes through unchanged.
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                // download_support_range feeds setIsSupportRange, another place where the column
                // and property names differ.
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // getCount sizes the list up front. For an empty result the list simply starts
                // empty and is still returned.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                // The cursor starts before the first row, so the loop visits each row once and
                // does not run at all on an empty result.
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    // A fresh CloudIOFile is built for each row and none is reused across
                    // iterations, so the caller can keep or change items independently.
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    // Nullable text columns are tested with isNull first, so a SQL NULL reaches
                    // the setter as a Java null.
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    // Integer columns are read without a NULL test. Android's window-backed cursor
                    // returns 0 for a NULL field, so a stored NULL and a stored 0 look the same to
                    // the caller.
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    // _id and file_size are read with getLong, so values beyond the int range
                    // survive intact.
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    // update_time is also a long. It is the column that queryExpiredBefore
                    // compares against its cutoff.
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    // Rows are appended in the order the cursor yields them, one item per row.
                    _result.add(_item);
                }
                // Marked only after the last row is copied. A throw from any column read skips
                // this, and the transaction ends unsuccessful, which for a pure read just drops
                // the snapshot.
                this.database.setTransactionSuccessful();
                // Returned from inside the try. Both finally blocks still run, closing the cursor,
                // releasing the query and ending the transaction before the caller gets the list.
                return _result;
            } finally {
                // Closed first, because the pooled query and the transaction it was read under
                // must outlive the cursor.
                _cursor.close();
                // release puts the query object back in Room's pool, where another call can pick
                // it up and rebind it. Nothing here uses _statement afterwards.
                _statement.release();
            }
        } finally {
            // Runs even when the cursor work throws, so the transaction opened above is always
            // closed.
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row whose module and zone equal the two arguments, mapped through the same
     * 32-column copy used by every list query here. An empty list means no row matched. Type,
     * status and space_id play no part in the filter.
     */
    @Override
    public ArrayList<CloudIOFile> queryByModuleAndZone(String module, String zone) {
        // There is no status or space_id condition, so finished and unfinished rows both come
        // back, unlike in the queryUnfinished family.
        final String _sql = "select * from CloudIOFile where module=? and zone=?";
        // Two arguments for the pool. The count passed to acquire must equal the number of
        // question marks in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Slot 1 takes module and slot 2 takes zone, in placeholder order. A null for either
        // yields an empty list, because an equality test against NULL is never true.
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        // The same sequence as the other reads: check, begin, open the cursor, copy rows, mark
        // success, close, release, end.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The cursor is opened only after the transaction begins, so every row it returns
            // comes from that transaction's view.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // This index block is repeated in each of the ten list queries. A column added to
                // the entity has to be looked up and copied in all ten places.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Sized from getCount, here the number of rows in this module and zone.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                // A module and zone with no rows ends the loop on its first test, and the empty
                // list is returned.
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    // priority is copied as an int with no NULL test. This query neither filters
                    // nor sorts on it.
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    // status is copied as stored. Nothing in this query excludes any status value.
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    // space_id is copied as text and may come back null, empty or set. The
                    // unfinished queries are the ones that test it.
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Success is marked after the last row is copied, just as in queryByUri.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // Closing here also frees the cursor window before the transaction ends below.
                _cursor.close();
                // The two-argument query object goes back to the pool for reuse by later calls.
                _statement.release();
            }
        } finally {
            // Ends the transaction whether the copy succeeded or threw.
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row of one module across all zones, types and statuses, as new CloudIOFile
     * objects. No match, or a null module, gives an empty list.
     */
    @Override
    public ArrayList<CloudIOFile> queryByModule(String module) {
        // A single placeholder, so only module narrows the result.
        final String _sql = "select * from CloudIOFile where module=?";
        // One argument for the pool, matching the single question mark.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null module is bound as SQL NULL, which no row equals, so the result is then empty.
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        // Refuses a call from within a suspending transaction before any transaction is opened
        // here.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The cursor is read under the transaction begun just above.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Missing columns throw at this point, before any row is copied.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Capacity comes from the row count for the module.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                // Each pass builds one item from the current row before moving on.
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    // A new object per row, never shared between list entries.
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    // Rows of every status are included, so this list can hold both finished and
                    // unfinished entries.
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    // space_id is passed through even when it is the empty string. No filter here
                    // looks at it.
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Reached only when every row copied without an exception.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor closes before the pool gets the query back.
                _cursor.close();
                // Returns the one-argument query object to Room's pool.
                _statement.release();
            }
        } finally {
            // Always ends the transaction that this method began.
            this.database.endTransaction();
        }
    }

    /**
     * Returns rows filtered on module and capped by a LIMIT placeholder, copied with the same
     * 32-column mapping as the other list queries. A LIMIT of 0 or a filter with no matches gives
     * an empty list.
     */
    @Override
    public ArrayList<CloudIOFile> queryByModuleWithLimit(int module, String limitSize) {
        // The SQL has no ORDER BY, so when the LIMIT cuts the result short, which rows survive is
        // left to SQLite.
        final String _sql = "SELECT * FROM CloudIOFile WHERE module =? limit ?";
        // Two arguments for the pool: one for the module test and one for the LIMIT.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (limitSize == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, limitSize);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, module);
        // The check happens after both slots are bound and before the transaction opens.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The LIMIT is applied by SQLite, so the cursor never holds more rows than the bound
            // cap allows.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Column lookups are the same as in every list query. A missing column throws
                // before the loop.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // With a LIMIT, getCount can be no larger than the bound cap.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                // The loop stops at the last row the LIMIT let through.
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    // status is copied without being filtered, so capped batches can mix statuses.
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Marked only after the capped set is fully copied.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed first, then the query released.
                _cursor.close();
                // The pooled query goes back for reuse after the cursor is gone.
                _statement.release();
            }
        } finally {
            // Ends the transaction on every path out of the method.
            this.database.endTransaction();
        }
    }

    /**
     * Selects rows by module, zone and type whose status differs from one bound value and whose
     * space_id is not the empty string, and copies them with the shared 32-column mapping. Rows
     * with no match give an empty list.
     */
    @Override
    public ArrayList<CloudIOFile> queryUnfinishedByModuleAndZone(int module, int zone, String successStatus, String uploadType) {
        // In SQL a not-equal test against a NULL column is not true, so rows with a NULL status or
        // a NULL space_id are left out, along with those equal to the bound values.
        final String _sql = "select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?";
        // Five arguments for the pool, one per question mark.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (successStatus == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, successStatus);
        }
        _argIndex = 2;
        if (uploadType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uploadType);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, module);
        _argIndex = 4;
        _statement.bindLong(_argIndex, zone);
        _argIndex = 5;
        // The fifth slot is always the empty string written in code, never a caller argument.
        _statement.bindString(_argIndex, "");
        // The guard runs after all five slots are bound and before the transaction begins.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The filtered rows are read under the transaction just opened.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Name lookups happen once per call, before the loop.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Sized from the number of rows that passed all five tests.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    // status is copied as stored. Every row here passed the not-equal test on this
                    // column.
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        // No row copied here has an empty space_id, because the query excluded
                        // those. It can still be any other text.
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Marked after the final row is copied, as in the other reads.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed before the pooled query and the transaction are let go.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction, committing nothing, since this method only reads.
            this.database.endTransaction();
        }
    }

    /**
     * Works like queryUnfinishedByModuleAndZone without the zone test: four placeholders for
     * module, status, type and space_id, with the same exclusion of NULL status and NULL space_id.
     * An empty list means no row passed.
     */
    @Override
    public ArrayList<CloudIOFile> queryUnfinishedByModule(int module, int successStatus, String uploadType) {
        // Rows of any zone pass. Only module, status, type and space_id narrow the result.
        final String _sql = "select * from CloudIOFile where module=? and status !=? and type=? and space_id !=?";
        // Four arguments for the pool, one per question mark in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (uploadType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uploadType);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, module);
        _argIndex = 3;
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 4;
        // Slot 4 holds the empty string fixed in code for the space_id not-equal test.
        _statement.bindString(_argIndex, "");
        // The guard comes after binding and before the transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The rows that pass all four tests are read under this transaction.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Column lookups fail fast on a missing name, as in every list query here.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Capacity equals the number of rows that passed the four tests.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    // status values here all differ from the bound one, whatever that value is.
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        // Every space_id copied here is non-empty text, because the query removed
                        // empty and NULL ones.
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Success is marked once the copy loop finishes without an exception.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is released before the query returns to the pool.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the read transaction on every path.
            this.database.endTransaction();
        }
    }

    /**
     * Returns rows of one type whose status is not successStatus and whose space_id is neither
     * empty nor NULL, across every module and zone. For example, with successStatus 2 and
     * uploadType 1, a row with status 0, type 1 and space_id "s1" is returned. Rows with status 2,
     * with type 0, or with an empty space_id are not.
     */
    @Override
    public ArrayList<CloudIOFile> queryUnfinished(int successStatus, int uploadType) {
        // Three tests and no module or zone condition, so this is the widest of the unfinished
        // queries.
        final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=?";
        // Three arguments for the pool, one per question mark.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Slot 1 is the status value that rows must differ from. Rows with a NULL status are also
        // excluded, since a not-equal test against NULL is not true.
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 2;
        // Slot 2 must equal the row's type exactly.
        _statement.bindLong(_argIndex, uploadType);
        _argIndex = 3;
        // Slot 3 is the empty string fixed in code. Rows whose space_id is empty or NULL fail this
        // test.
        _statement.bindString(_argIndex, "");
        this.database.assertNotSuspendingTransaction();
        // One transaction covers the whole cursor read and the copy loop.
        this.database.beginTransaction();
        try {
            // The filtered rows are read under the transaction opened just above.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Each name lookup throws if the column is missing, so a schema mismatch stops the
                // call before any copy.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Sized from the number of rows that passed all three tests.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    // Every status copied here differs from successStatus.
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        // Each space_id copied here is non-empty text.
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Marked only after every matching row is copied.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed before the query goes back to the pool.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction this method began, whatever happened inside.
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row whose update_time is strictly below ts, across all modules, zones, types
     * and statuses. With ts 1000, a row at 999 is returned and a row at exactly 1000 is not. Rows
     * with a NULL update_time never pass the test, since a comparison with NULL is not true.
     */
    @Override
    public ArrayList<CloudIOFile> queryExpiredBefore(long ts) {
        // A strict less-than, so the cutoff value itself is excluded.
        final String _sql = "SELECT * FROM CloudIOFile WHERE update_time < ?";
        // A single argument for the pool, matching the one question mark.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // ts is bound as a 64-bit integer and compared with the long update_time column.
        _statement.bindLong(_argIndex, ts);
        this.database.assertNotSuspendingTransaction();
        // Read inside a transaction like every other list query here.
        this.database.beginTransaction();
        try {
            // The cursor holds only rows older than the cutoff.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Column lookups are the same as elsewhere. A missing column throws before any
                // copy.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Capacity equals the number of rows below the cutoff.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    // Every update_time copied here is below ts, or was read from a column that
                    // held a number.
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Success is marked once every expired row is copied.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor closes first, then the query is released.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // The transaction ends whether or not the copy threw.
            this.database.endTransaction();
        }
    }

    /**
     * Filters like queryUnfinished (status not equal, type equal, space_id not empty), then keeps
     * only rows whose _id is greater than one bound value, up to a LIMIT count. The SQL has no
     * ORDER BY, so which rows fill the limit is left to SQLite.
     */
    @Override
    public ArrayList<CloudIOFile> queryPendingBatch(int successStatus, int uploadType, int emptySpaceId, long batchSize) {
        // The extra parentheses around the last two placeholders do not change their values.
        final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=? and _id > (?) LIMIT (?)";
        // Five arguments for the pool, one per question mark in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // Rows equal to this status, or with a NULL status, are dropped by the first test.
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 2;
        // The second slot must equal the row's type exactly.
        _statement.bindLong(_argIndex, uploadType);
        _argIndex = 3;
        // Slot 3 is the empty string fixed in code, as in queryUnfinished, so empty and NULL
        // space_id values are skipped.
        _statement.bindString(_argIndex, "");
        _argIndex = 4;
        _statement.bindLong(_argIndex, batchSize);
        _argIndex = 5;
        _statement.bindLong(_argIndex, emptySpaceId);
        this.database.assertNotSuspendingTransaction();
        // The capped read and the row copying share one transaction.
        this.database.beginTransaction();
        try {
            // SQLite applies the _id test and the LIMIT before any row reaches this cursor.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Lookups throw for a missing column before the first row is read.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // getCount here can be no larger than the LIMIT value.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    // _id is copied to each item with setId, so the caller can see the largest id
                    // in the batch.
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Marked only after the whole batch is copied.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor closes before the pooled query is released.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Always ends the transaction this method began.
            this.database.endTransaction();
        }
    }

    /**
     * Runs the statement held by deleteByModuleStatement with module in its single slot and
     * returns the number of rows it affected. A result of 0 means nothing matched.
     */
    @Override
    public int deleteByModule(String module) {
        // The guard runs before the statement is acquired, unlike the reads, which bind before
        // checking. Either way, no transaction is open yet.
        this.database.assertNotSuspendingTransaction();
        // acquire returns the holder's cached compiled statement, or a new one when the cached
        // statement is already in use. The finally gives it back with release after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = this.deleteByModuleStatement.acquire();
        int _argIndex = 1;
        // A null module is bound as SQL NULL rather than as text.
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        // The statement is fully bound before the transaction opens, so the transaction only spans
        // the execution.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows the statement changed, and that count
            // becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            // Not reached if execution throws, in which case the transaction ends unsuccessful and
            // the change is rolled back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is released, so the holder cannot hand the
            // same statement out again while this transaction is still open.
            this.database.endTransaction();
            // Frees the cached statement so the next call can reuse it instead of compiling a new
            // one.
            this.deleteByModuleStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by deleteByModuleZoneStatement with module in slot 1 and zone in
     * slot 2, and returns the number of rows affected.
     */
    @Override
    public int deleteByModuleAndZone(String module, String zone) {
        this.database.assertNotSuspendingTransaction();
        // The cached compiled statement is taken from its holder and reused across calls.
        final SupportSQLiteStatement _stmt = this.deleteByModuleZoneStatement.acquire();
        int _argIndex = 1;
        // A null module or zone is bound as SQL NULL.
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 2;
        // Slot 2 carries zone, completing the two bindings this statement takes.
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        this.database.beginTransaction();
        try {
            // The count of affected rows is captured here and returned after success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Ends the transaction first, then hands the statement back to its holder.
            this.deleteByModuleZoneStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by deleteAllStatement with no arguments and returns the number of
     * rows it affected. On an empty table the result is 0.
     */
    @Override
    public int deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Nothing needs binding, so the statement can be executed as soon as the transaction
        // starts.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        // One transaction covers the single execution, so a failure rolls it back completely.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete reports the count of affected rows.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement returns to its holder.
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateSpaceLogicStatement with six arguments and returns the
     * number of rows it affected. A null string argument is bound as SQL NULL, and md5 goes in
     * through bindLong.
     */
    @Override
    public int deleteByUri(String module, String zone, String type, String fileUri, int md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The holder's cached statement is reused, so its six slots are rebound on every call.
        final SupportSQLiteStatement _stmt = this.updateSpaceLogicStatement.acquire();
        int _argIndex = 1;
        // A null module goes to SQLite as SQL NULL, not as text.
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        // md5 is an int in this signature and is widened to 64 bits by bindLong.
        _stmt.bindLong(_argIndex, md5);
        _argIndex = 4;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 5;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // Begun after all six slots are bound, so binding never runs inside the transaction.
        this.database.beginTransaction();
        try {
            // The affected-row count is captured before success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, so the statement is free for the next call.
            this.updateSpaceLogicStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateFileKeyStatement with eight arguments and returns the
     * number of rows it affected. module is bound with bindLong, and every String goes through a
     * null test.
     */
    @Override
    public int deleteByPath(int module, String zone, String type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached compiled statement is taken from its holder. Its eight slots are all rebound
        // below.
        final SupportSQLiteStatement _stmt = this.updateFileKeyStatement.acquire();
        int _argIndex = 1;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 2;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 3;
        // module arrives as an int here and is widened by bindLong.
        _stmt.bindLong(_argIndex, module);
        _argIndex = 4;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 5;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 7;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction wraps only the execution, after binding is complete.
        this.database.beginTransaction();
        try {
            // The affected-row count from SQLite becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // The statement goes back to its holder once the transaction has ended.
            this.updateFileKeyStatement.release(_stmt);
        }
    }

    /**
     * Runs an equality filter on eight columns (module, zone, type, file_path, md5, cloud_id,
     * thumb_info and share_info) and returns the matching rows with the shared 32-column mapping.
     * An empty list means no row passed all eight tests.
     */
    @Override
    public ArrayList<CloudIOFile> queryExistByPath(int module, String zone, String type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        // Eight equality tests, so passing null for any String argument yields no rows, because an
        // equality test against NULL is never true.
        final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
        // Eight arguments for the pool, one per question mark.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        _argIndex = 2;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 3;
        // module arrives as an int and is bound with bindLong.
        _statement.bindLong(_argIndex, module);
        _argIndex = 4;
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        _argIndex = 5;
        if (md5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (cloudId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cloudId);
        }
        _argIndex = 7;
        if (thumbInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shareInfo);
        }
        // The guard runs after all eight slots are bound and before the transaction begins.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The cursor is read under the transaction opened just above.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Lookups throw before any copy if a column is missing.
                final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
                final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
                final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
                final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
                final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
                final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
                final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
                final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
                final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
                final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
                final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
                final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
                final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
                final int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
                // Capacity equals the number of rows that passed all eight tests.
                final ArrayList<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
                // The loop ends at once when nothing matched, and the empty list is returned.
                while (_cursor.moveToNext()) {
                    final CloudIOFile _item;
                    _item = new CloudIOFile();
                    final String _tmpRecordId;
                    if (_cursor.isNull(_cursorIndexOfRecordId)) {
                        _tmpRecordId = null;
                    } else {
                        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                    }
                    _item.setRecordId(_tmpRecordId);
                    final String _tmpModule;
                    if (_cursor.isNull(_cursorIndexOfModule)) {
                        _tmpModule = null;
                    } else {
                        _tmpModule = _cursor.getString(_cursorIndexOfModule);
                    }
                    _item.setModule(_tmpModule);
                    final String _tmpZone;
                    if (_cursor.isNull(_cursorIndexOfZone)) {
                        _tmpZone = null;
                    } else {
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                    }
                    _item.setZone(_tmpZone);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    _item.setType(_tmpType);
                    final String _tmpFileUri;
                    if (_cursor.isNull(_cursorIndexOfFileUri)) {
                        _tmpFileUri = null;
                    } else {
                        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                    }
                    _item.setFileUri(_tmpFileUri);
                    final String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpCloudId;
                    if (_cursor.isNull(_cursorIndexOfCloudId)) {
                        _tmpCloudId = null;
                    } else {
                        _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                    }
                    _item.setCloudId(_tmpCloudId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpShareInfo;
                    if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                        _tmpShareInfo = null;
                    } else {
                        _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                    }
                    _item.setShareInfo(_tmpShareInfo);
                    final String _tmpCacheUri;
                    if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                        _tmpCacheUri = null;
                    } else {
                        _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                    }
                    _item.setCacheUri(_tmpCacheUri);
                    final String _tmpThumbInfo;
                    if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                        _tmpThumbInfo = null;
                    } else {
                        _tmpThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
                    }
                    _item.setCloudThumbInfo(_tmpThumbInfo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item.setPriority(_tmpPriority);
                    final String _tmpExtra;
                    if (_cursor.isNull(_cursorIndexOfExtra)) {
                        _tmpExtra = null;
                    } else {
                        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                    }
                    _item.setExtra(_tmpExtra);
                    final String _tmpServerExtra;
                    if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                        _tmpServerExtra = null;
                    } else {
                        _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                    }
                    _item.setServerExtra(_tmpServerExtra);
                    final String _tmpCheckPayload;
                    if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                        _tmpCheckPayload = null;
                    } else {
                        _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                    }
                    _item.setCheckPayload(_tmpCheckPayload);
                    final int _tmpLimitType;
                    _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
                    _item.setLimitType(_tmpLimitType);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    // _id is copied with setId, so each returned item carries its own row key.
                    _item.setId(_tmpId);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item.setStatus(_tmpStatus);
                    final String _tmpSliceRuleId;
                    if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                        _tmpSliceRuleId = null;
                    } else {
                        _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                    }
                    _item.setSliceRuleId(_tmpSliceRuleId);
                    final String _tmpSpaceId;
                    if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                        _tmpSpaceId = null;
                    } else {
                        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                    }
                    _item.setSpaceId(_tmpSpaceId);
                    final String _tmpIoUrl;
                    if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                        _tmpIoUrl = null;
                    } else {
                        _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                    }
                    _item.setIoUrl(_tmpIoUrl);
                    final String _tmpCompleteUrl;
                    if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                        _tmpCompleteUrl = null;
                    } else {
                        _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                    }
                    _item.setCompleteUrl(_tmpCompleteUrl);
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    _item.setErrorCode(_tmpErrorCode);
                    final int _tmpSubErrorCode;
                    _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
                    _item.setSubErrorCode(_tmpSubErrorCode);
                    final String _tmpErrorMsg;
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    _item.setErrorMsg(_tmpErrorMsg);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final int _tmpIgnoreSpaceLogic;
                    _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
                    _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
                    final String _tmpServerMd5;
                    if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                        _tmpServerMd5 = null;
                    } else {
                        _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
                    }
                    _item.setServerMd5(_tmpServerMd5);
                    final int _tmpSubDownloadType;
                    _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
                    _item.setSubDownloadType(_tmpSubDownloadType);
                    final int _tmpIsSupportRange;
                    _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
                    _item.setIsSupportRange(_tmpIsSupportRange);
                    final String _tmpUserRoute;
                    if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                        _tmpUserRoute = null;
                    } else {
                        _tmpUserRoute = _cursor.getString(_cursorIndexOfUserRoute);
                    }
                    _item.setUserRoute(_tmpUserRoute);
                    _result.add(_item);
                }
                // Marked only after every matching row is copied.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed before the eight-argument query goes back to the pool.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction on every path out of the method.
            this.database.endTransaction();
        }
    }

    /**
     * Binds status, error code, sub error code, error message and update time into slots 1 to 5,
     * then module, zone, type, file path, md5, cloud id, thumb info and share info into slots 6 to
     * 13, and runs the statement held by updateFileLocationStatement. It returns the number of
     * rows affected. The slot order has to match the placeholder order of that statement.
     */
    @Override
    public int updateStatusByPath(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The holder's cached statement is reused, and all thirteen slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateFileLocationStatement.acquire();
        int _argIndex = 1;
        // status, the two error codes, update time and type are bound with bindLong. The rest are
        // strings with a null test.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        // A null error message is bound as SQL NULL, not as text.
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        // setUpdateTime is a long, so no widening is needed here.
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 7;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 8;
        // type is an int in this signature and goes in through bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 9;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 10;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 11;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 12;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 13;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction opens only after all thirteen slots are bound.
        this.database.beginTransaction();
        try {
            // The affected-row count is captured before success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction before returning the statement to its holder.
            this.database.endTransaction();
            this.updateFileLocationStatement.release(_stmt);
        }
    }

    /**
     * Binds status, error code, sub error code, error message, update time, priority, extra,
     * record id, space id, limit type and ignore-space-logic into slots 1 to 11, then module,
     * zone, type, file uri, md5 and share info into slots 12 to 17. It runs the statement held by
     * updateStatusLocationStatement and returns the number of rows affected.
     */
    @Override
    public int updateStatusAndSpaceByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all seventeen slots are rebound below.
        final SupportSQLiteStatement _stmt = this.updateStatusLocationStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, setPriority);
        _argIndex = 7;
        if (setExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setExtra);
        }
        _argIndex = 8;
        if (setRecordId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setRecordId);
        }
        _argIndex = 9;
        // A null space id is bound as SQL NULL. Note that the unfinished queries exclude rows with
        // a NULL space_id.
        if (setSpaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSpaceId);
        }
        _argIndex = 10;
        // limitType and ignoreSpaceLogic are ints bound with bindLong in consecutive slots.
        _stmt.bindLong(_argIndex, setLimitType);
        _argIndex = 11;
        // Slot 11 is the last value slot. The match keys follow from slot 12.
        _stmt.bindLong(_argIndex, setIgnoreSpaceLogic);
        _argIndex = 12;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 13;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 14;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 15;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 16;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 17;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction spans only the execution of the fully bound statement.
        this.database.beginTransaction();
        try {
            // The affected-row count becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, then returns the statement to its holder.
            this.database.endTransaction();
            this.updateStatusLocationStatement.release(_stmt);
        }
    }

    /**
     * Binds status, error code, sub error code, error message and update time into slots 1 to 5,
     * then module, zone, type, file uri, md5 and share info into slots 6 to 11. It runs the
     * statement held by updateStatusAndErrorStatement and returns the number of rows affected.
     */
    @Override
    public int updateStatusByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The holder's cached statement is reused, and its eleven slots are rebound on every call.
        final SupportSQLiteStatement _stmt = this.updateStatusAndErrorStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        // A null error message goes in as SQL NULL.
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        // The update time is a long and is bound as one.
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 7;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 8;
        // type is an int here and is bound with bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 9;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 10;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 11;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // Begun after binding, so the transaction covers the execution only.
        this.database.beginTransaction();
        try {
            // The affected-row count is captured for the return.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The statement goes back to its holder after the transaction has ended.
            this.database.endTransaction();
            this.updateStatusAndErrorStatement.release(_stmt);
        }
    }

    /**
     * Binds status, error code, sub error code, error message, update time, priority, extra,
     * record id and limit type into slots 1 to 9, then module, zone, type, file path, md5, cloud
     * id, thumb info and share info into slots 10 to 17. It runs the statement held by
     * updateSpaceIdStatement and returns the number of rows affected.
     */
    @Override
    public int updateStatusWithLimitType(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all seventeen slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateSpaceIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        // priority is an int bound with bindLong in slot 6.
        _stmt.bindLong(_argIndex, setPriority);
        _argIndex = 7;
        if (setExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setExtra);
        }
        _argIndex = 8;
        if (setRecordId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setRecordId);
        }
        _argIndex = 9;
        // limitType, in slot 9, is the last value before the match keys start at slot 10.
        _stmt.bindLong(_argIndex, setLimitType);
        _argIndex = 10;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 11;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 12;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 13;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 14;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 15;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 16;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 17;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction opens only after binding is complete.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the count that becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is released.
            this.database.endTransaction();
            this.updateSpaceIdStatement.release(_stmt);
        }
    }

    /**
     * Binds space id, cloud id, check payload, io url, complete url, user route, server extra and
     * slice rule id into slots 1 to 8, then module, zone, type, file uri, md5 and share info into
     * slots 9 to 14. It runs the statement held by updateCacheUriStatement and returns the number
     * of rows affected.
     */
    @Override
    public int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, String userRoute, String serverExtra, String sliceRuleId, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and its fourteen slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateCacheUriStatement.acquire();
        int _argIndex = 1;
        // Each nullable string, starting with space id, is bound as SQL NULL when null.
        if (spaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 3;
        if (checkPayload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, checkPayload);
        }
        _argIndex = 4;
        if (ioUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, ioUrl);
        }
        _argIndex = 5;
        if (completeUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, completeUrl);
        }
        _argIndex = 6;
        if (userRoute == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userRoute);
        }
        _argIndex = 7;
        if (serverExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverExtra);
        }
        _argIndex = 8;
        if (sliceRuleId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sliceRuleId);
        }
        _argIndex = 9;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 10;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 11;
        // type is the only int among the fourteen arguments and goes in through bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 12;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 13;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 14;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction covers only the execution of the bound statement.
        this.database.beginTransaction();
        try {
            // The affected-row count is captured before success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, then returns the statement to its holder.
            this.database.endTransaction();
            this.updateCacheUriStatement.release(_stmt);
        }
    }

    /**
     * Binds the new cache uri into slot 1, then module, zone, type, file path, md5, cloud id,
     * thumb info and share info into slots 2 to 9. It runs the statement held by
     * updateThumbStatement and returns the number of rows affected.
     */
    @Override
    public int updateCacheUriByPath(String setCacheUri, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The holder's cached statement is reused, and all nine slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateThumbStatement.acquire();
        int _argIndex = 1;
        // A null cache uri is bound as SQL NULL.
        if (setCacheUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCacheUri);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        // type is an int here and is bound with bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 8;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 9;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Released only after the transaction has ended.
            this.database.endTransaction();
            this.updateThumbStatement.release(_stmt);
        }
    }

    /**
     * Binds the new slice rule id into slot 1, then module, zone, type, file path, md5, cloud id,
     * thumb info and share info into slots 2 to 9. It runs the statement held by
     * updateSliceRuleStatement and returns the number of rows affected.
     */
    @Override
    public int updateSliceRuleId(String setSliceRuleId, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and its nine slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateSliceRuleStatement.acquire();
        int _argIndex = 1;
        // A null slice rule id is bound as SQL NULL.
        if (setSliceRuleId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSliceRuleId);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 8;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 9;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The count from SQLite is returned after success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction first, then frees the statement for the next call.
            this.database.endTransaction();
            this.updateSliceRuleStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateRouteStatement with eight arguments and returns the number
     * of rows affected. setSliceRuleId is bound with bindLong, and each String goes through a null
     * test.
     */
    @Override
    public int updateSliceRuleAndRoute(int setSliceRuleId, String userRoute, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all eight slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateRouteStatement.acquire();
        int _argIndex = 1;
        // A null user route goes in as SQL NULL.
        if (userRoute == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userRoute);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setSliceRuleId);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // The transaction covers the execution only, after binding is done.
        this.database.beginTransaction();
        try {
            // The affected-row count is captured for the return.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The statement is released after the transaction ends.
            this.database.endTransaction();
            this.updateRouteStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateStatusByModuleStatement with eight arguments and returns
     * the number of rows affected. setCloudId is bound with bindLong, and each String goes through
     * a null test.
     */
    @Override
    public int updateCloudIdAndPayloadByUri(int setCloudId, String setCheckPayload, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and its eight slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateStatusByModuleStatement.acquire();
        int _argIndex = 1;
        // A null check payload is bound as SQL NULL.
        if (setCheckPayload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCheckPayload);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setCloudId);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, then returns the statement to its holder.
            this.database.endTransaction();
            this.updateStatusByModuleStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateCheckPayloadStatement with eight arguments and returns the
     * number of rows affected. setSpaceId is bound with bindLong, and each String goes through a
     * null test.
     */
    @Override
    public int updateSpaceAndServerExtra(int setSpaceId, String serverExtra, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all eight slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateCheckPayloadStatement.acquire();
        int _argIndex = 1;
        // A null server extra goes in as SQL NULL.
        if (serverExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverExtra);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setSpaceId);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The count of affected rows is captured before success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The statement goes back to its holder after the transaction ends.
            this.database.endTransaction();
            this.updateCheckPayloadStatement.release(_stmt);
        }
    }

    /**
     * Runs the statement held by updateIoUrlStatement with eight arguments and returns the number
     * of rows affected. ioUrl is bound with bindLong, and each String goes through a null test.
     */
    @Override
    public int updateUrlsByUri(int ioUrl, String completeUrl, String module, String zone, String type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and its eight slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateIoUrlStatement.acquire();
        int _argIndex = 1;
        // A null complete url is bound as SQL NULL.
        if (completeUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, completeUrl);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, ioUrl);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Released once the transaction has ended.
            this.database.endTransaction();
            this.updateIoUrlStatement.release(_stmt);
        }
    }

    /**
     * Binds the new io url into slot 1 and the size into slot 2, then module, zone, type, file
     * path, md5, cloud id, thumb info and share info into slots 3 to 10. It runs the statement
     * held by updateIoUrlSizeStatement and returns the number of rows affected.
     */
    @Override
    public int updateUrlAndSizeByPath(String setIoUrl, long setSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all ten slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateIoUrlSizeStatement.acquire();
        int _argIndex = 1;
        if (setIoUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setIoUrl);
        }
        _argIndex = 2;
        // setSize is a long and is bound without widening.
        _stmt.bindLong(_argIndex, setSize);
        _argIndex = 3;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 4;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 5;
        // type is an int and goes in through bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 6;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 9;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 10;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The count from SQLite is returned after success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction before the statement is released.
            this.database.endTransaction();
            this.updateIoUrlSizeStatement.release(_stmt);
        }
    }

    /**
     * Binds the new size into slot 1, then module, zone, type, file uri, md5 and share info into
     * slots 2 to 7. It runs the statement held by updateFileMetaStatement and returns the number
     * of rows affected.
     */
    @Override
    public int updateFileSize(long setSize, String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The holder's cached statement is reused, and its seven slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateFileMetaStatement.acquire();
        int _argIndex = 1;
        // The size is a long bound as a 64-bit integer in the first slot.
        _stmt.bindLong(_argIndex, setSize);
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        // type is an int here and is bound with bindLong.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count becomes the result.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, then returns the statement to its holder.
            this.database.endTransaction();
            this.updateFileMetaStatement.release(_stmt);
        }
    }

    /**
     * Binds status, error code, sub error code, error message, update time, priority, extra,
     * record id, limit type and file size into slots 1 to 10, then module, zone, type, file path,
     * md5, cloud id, thumb info and share info into slots 11 to 18. It runs the statement held by
     * updateSizeStatement and returns the number of rows affected.
     */
    @Override
    public int updateStatusWithFileSize(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, long setFileSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo) {
        this.database.assertNotSuspendingTransaction();
        // The cached statement is reused, and all eighteen slots are rebound.
        final SupportSQLiteStatement _stmt = this.updateSizeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, setPriority);
        _argIndex = 7;
        if (setExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setExtra);
        }
        _argIndex = 8;
        if (setRecordId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setRecordId);
        }
        _argIndex = 9;
        // limitType is an int in slot 9, bound with bindLong.
        _stmt.bindLong(_argIndex, setLimitType);
        _argIndex = 10;
        // The file size is a long in slot 10, the last value slot before the match keys begin at
        // 11.
        _stmt.bindLong(_argIndex, setFileSize);
        _argIndex = 11;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 12;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 13;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 14;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 15;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 16;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 17;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 18;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count is captured before success is marked.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The statement is released only after the transaction has ended.
            this.database.endTransaction();
            this.updateSizeStatement.release(_stmt);
        }
    }

    /**
     * Builds its UPDATE at call time, because the number of placeholders depends on the list size.
     * It binds the empty string first and then each list element, and returns the number of rows
     * changed. With rows whose space_id is "a", "a" and "c", and the list ["a","b"], the result is
     * 2.
     */
    @Override
    public int resetSpaceIds(List setEmptySpaceId) {
        // The guard runs before the SQL is built, so a refused call does no work.
        this.database.assertNotSuspendingTransaction();
        // Room's StringUtil supplies the builder that the fragments below are appended to.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The table name uses a different case from the queries. SQLite matches table names
        // regardless of ASCII case, so both refer to the same table.
        _stringBuilder.append("UPDATE cloudIOFile SET space_id=");
        _stringBuilder.append("?");
        // The IN list closes after the placeholders are appended.
        _stringBuilder.append(" WHERE space_id in (");
        // A null list throws NullPointerException here, before any statement is compiled or a
        // transaction begins.
        final int _inputSize = setEmptySpaceId.size();
        // appendPlaceholders writes one question mark per element, comma separated: two elements
        // give "?,?" and zero elements give nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // For two elements the finished SQL reads UPDATE cloudIOFile SET space_id=? WHERE space_id
        // in (?,?).
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement builds a fresh statement on each call, because the placeholder count
        // changes with the list, so no cached holder could serve it.
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        // Rows whose space_id is in the list get an empty space_id
        int _argIndex = 1;
        _stmt.bindString(_argIndex, "");
        // List values start at slot 2, because slot 1 holds the replacement value.
        _argIndex = 2;
        // The raw List is cast to List of String. An element of another type throws
        // ClassCastException here, before the transaction begins.
        for (String _item : (List<String>) setEmptySpaceId) {
            // A null element is bound as SQL NULL. An IN test never matches NULL, so such an
            // element changes no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            // The slot advances once per element, nulls included, so the number of bound slots
            // matches the placeholder count.
            ++_argIndex;
        }
        // The transaction covers only the execution, after every slot is bound.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows had a listed space_id and were changed.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on every path. The compiled statement is not part of any
            // holder, so nothing else is released here.
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows in CloudIOFile, read under a transaction like the other queries
     * here. On an empty table the result is 0.
     */
    @Override
    public int count2() {
        // count(*) counts every row, including rows whose columns are NULL.
        final String _sql = "select count(*) from CloudIOFile";
        // No arguments, so the pooled query is acquired with a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Declared before the try so that both branches below assign it exactly once.
        final int _result;
        this.database.beginTransaction();
        try {
            // The cursor holds a single row with a single column.
            final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // count(*) always produces one row, even for an empty table, so this test normally
                // succeeds.
                if (_cursor.moveToFirst()) {
                    // Read by position, because the SQL selects only the count and names no
                    // column.
                    _result = _cursor.getInt(0);
                } else {
                    // Taken only if the cursor has no row, and it reports 0.
                    _result = 0;
                }
                // Marked after the count is read, so the transaction ends successful.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction after the cursor is closed and the query released in the inner
            // finally.
            this.database.endTransaction();
        }
    }
}
