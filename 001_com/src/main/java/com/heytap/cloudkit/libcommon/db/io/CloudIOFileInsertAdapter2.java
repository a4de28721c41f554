/*
 * Writes a CloudIOFile into the CloudIOFile table with one INSERT OR REPLACE that sets all 32
 * columns, so a row that clashes with an existing key is overwritten rather than rejected. Room's
 * EntityInsertionAdapter asks createQuery for the SQL once, keeps the compiled statement, and
 * calls bind for each entity before running it. The column list in createQuery and the numeric
 * indices in bind are matched purely by position, so the two must be changed together. Nullable
 * text fields are stored as SQL NULL when absent, and numeric fields are bound as longs.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Room calls it through the inherited insert methods, which take care of acquiring and releasing
 * the shared statement.
 */
public final class CloudIOFileInsertAdapter2 extends EntityInsertionAdapter<CloudIOFile> {
    public CloudIOFileInsertAdapter2(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter, androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // The seventeenth placeholder wraps _id in nullif(?, 0), so an entity whose id is 0 writes
        // NULL into _id instead of 0. Every other placeholder passes its bound value through
        // unchanged.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`,`user_route`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, CloudIOFile cloudIOFile) {
        // The rest of the method reads through this shorter alias. Each getter is called once for
        // the null test and again for the bind.
        CloudIOFile file = cloudIOFile;
        // Each nullable string is tested first because Android's SQLite bindString throws on null.
        // bindNull stores an explicit NULL in that column instead.
        if (file.getRecordId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, file.getRecordId());
        }
        if (file.getModule() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, file.getModule());
        }
        if (file.getZone() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, file.getZone());
        }
        // Primitive numeric getters can't be null, so they are bound with bindLong and no test. An
        // int widens losslessly to long.
        supportSQLiteStatement.bindLong(4, file.getType());
        if (file.getFileUri() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, file.getFileUri());
        }
        if (file.getMd5() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, file.getMd5());
        }
        if (file.getCloudId() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, file.getCloudId());
        }
        if (file.getFilePath() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, file.getFilePath());
        }
        if (file.getShareInfo() == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, file.getShareInfo());
        }
        if (file.getCacheUri() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, file.getCacheUri());
        }
        if (file.getCloudThumbInfo() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, file.getCloudThumbInfo());
        }
        // Priority is index 12, between thumb_info at 11 and extra at 13, matching the column
        // list.
        supportSQLiteStatement.bindLong(12, file.getPriority());
        if (file.getExtra() == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, file.getExtra());
        }
        if (file.getServerExtra() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, file.getServerExtra());
        }
        if (file.getCheckPayload() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, file.getCheckPayload());
        }
        supportSQLiteStatement.bindLong(16, file.getLimitType());
        // This id is the value that nullif(?, 0) checks. For example, getId() returning 0 stores
        // NULL in _id, while 42 stores 42 and replaces any row that already has _id 42.
        supportSQLiteStatement.bindLong(17, file.getId());
        supportSQLiteStatement.bindLong(18, file.getFileSize());
        supportSQLiteStatement.bindLong(19, file.getStatus());
        if (file.getSliceRuleId() == null) {
            supportSQLiteStatement.bindNull(20);
        } else {
            supportSQLiteStatement.bindString(20, file.getSliceRuleId());
        }
        if (file.getSpaceId() == null) {
            supportSQLiteStatement.bindNull(21);
        } else {
            supportSQLiteStatement.bindString(21, file.getSpaceId());
        }
        if (file.getIoUrl() == null) {
            supportSQLiteStatement.bindNull(22);
        } else {
            supportSQLiteStatement.bindString(22, file.getIoUrl());
        }
        if (file.getCompleteUrl() == null) {
            supportSQLiteStatement.bindNull(23);
        } else {
            supportSQLiteStatement.bindString(23, file.getCompleteUrl());
        }
        // The error code and sub error code take adjacent indices 24 and 25, matching error_code
        // and sub_error_code.
        supportSQLiteStatement.bindLong(24, file.getErrorCode());
        supportSQLiteStatement.bindLong(25, file.getSubErrorCode());
        if (file.getErrorMsg() == null) {
            supportSQLiteStatement.bindNull(26);
        } else {
            supportSQLiteStatement.bindString(26, file.getErrorMsg());
        }
        // update_time is stored as whatever long the getter returns. No conversion is done here.
        supportSQLiteStatement.bindLong(27, file.getUpdateTime());
        supportSQLiteStatement.bindLong(28, file.getIgnoreSpaceLogic());
        if (file.getServerMd5() == null) {
            supportSQLiteStatement.bindNull(29);
        } else {
            supportSQLiteStatement.bindString(29, file.getServerMd5());
        }
        supportSQLiteStatement.bindLong(30, file.getSubDownloadType());
        // The getIsSupportRange value goes into download_support_range because that column is 31st
        // in the list.
        supportSQLiteStatement.bindLong(31, file.getIsSupportRange());
        // user_route is the last column, 32, which matches the total placeholder count in
        // createQuery.
        if (file.getUserRoute() == null) {
            supportSQLiteStatement.bindNull(32);
        } else {
            supportSQLiteStatement.bindString(32, file.getUserRoute());
        }
    }
}
