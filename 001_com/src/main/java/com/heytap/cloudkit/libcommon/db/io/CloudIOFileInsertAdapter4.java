/*
 * Writes a CloudIOFile into the CloudIOFile table through Room's insertion adapter: createQuery
 * supplies an INSERT OR REPLACE with 32 placeholders, and bind fills them from the entity's
 * getters before each execution. Nullable text fields go through a null check and become SQL NULL,
 * while numeric fields are bound straight with bindLong. Because of OR REPLACE, a row that
 * conflicts on a primary or unique key is deleted and the new one written in its place instead of
 * the insert failing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOFileInsertAdapter4 extends EntityInsertionAdapter<CloudIOFile> {
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(final SupportSQLiteStatement sQLiteStatement, final CloudIOFile cloudIOFile) {
        CloudIOFile file = cloudIOFile;
        // Each string getter may return null, so it is checked and stored through bindNull instead
        // of bindString.
        if (file.getRecordId() == null) {
            sQLiteStatement.bindNull(1);
        } else {
            sQLiteStatement.bindString(1, file.getRecordId());
        }
        if (file.getModule() == null) {
            sQLiteStatement.bindNull(2);
        } else {
            sQLiteStatement.bindString(2, file.getModule());
        }
        if (file.getZone() == null) {
            sQLiteStatement.bindNull(3);
        } else {
            sQLiteStatement.bindString(3, file.getZone());
        }
        // type has no null branch and is bound as a long.
        sQLiteStatement.bindLong(4, file.getType());
        if (file.getFileUri() == null) {
            sQLiteStatement.bindNull(5);
        } else {
            sQLiteStatement.bindString(5, file.getFileUri());
        }
        if (file.getMd5() == null) {
            sQLiteStatement.bindNull(6);
        } else {
            sQLiteStatement.bindString(6, file.getMd5());
        }
        if (file.getCloudId() == null) {
            sQLiteStatement.bindNull(7);
        } else {
            sQLiteStatement.bindString(7, file.getCloudId());
        }
        if (file.getFilePath() == null) {
            sQLiteStatement.bindNull(8);
        } else {
            sQLiteStatement.bindString(8, file.getFilePath());
        }
        if (file.getShareInfo() == null) {
            sQLiteStatement.bindNull(9);
        } else {
            sQLiteStatement.bindString(9, file.getShareInfo());
        }
        if (file.getCacheUri() == null) {
            sQLiteStatement.bindNull(10);
        } else {
            sQLiteStatement.bindString(10, file.getCacheUri());
        }
        if (file.getCloudThumbInfo() == null) {
            sQLiteStatement.bindNull(11);
        } else {
            sQLiteStatement.bindString(11, file.getCloudThumbInfo());
        }
        // priority, like the other numeric fields, is bound as a long with no null branch.
        sQLiteStatement.bindLong(12, file.getPriority());
        if (file.getExtra() == null) {
            sQLiteStatement.bindNull(13);
        } else {
            sQLiteStatement.bindString(13, file.getExtra());
        }
        if (file.getServerExtra() == null) {
            sQLiteStatement.bindNull(14);
        } else {
            sQLiteStatement.bindString(14, file.getServerExtra());
        }
        if (file.getCheckPayload() == null) {
            sQLiteStatement.bindNull(15);
        } else {
            sQLiteStatement.bindString(15, file.getCheckPayload());
        }
        sQLiteStatement.bindLong(16, file.getLimitType());
        // Placeholder 17 is wrapped in nullif(?, 0) in the query, so an id of 0 is written as NULL
        // while a nonzero id such as 42 is written as 42.
        sQLiteStatement.bindLong(17, file.getId());
        sQLiteStatement.bindLong(18, file.getFileSize());
        sQLiteStatement.bindLong(19, file.getStatus());
        if (file.getSliceRuleId() == null) {
            sQLiteStatement.bindNull(20);
        } else {
            sQLiteStatement.bindString(20, file.getSliceRuleId());
        }
        if (file.getSpaceId() == null) {
            sQLiteStatement.bindNull(21);
        } else {
            sQLiteStatement.bindString(21, file.getSpaceId());
        }
        if (file.getIoUrl() == null) {
            sQLiteStatement.bindNull(22);
        } else {
            sQLiteStatement.bindString(22, file.getIoUrl());
        }
        if (file.getCompleteUrl() == null) {
            sQLiteStatement.bindNull(23);
        } else {
            sQLiteStatement.bindString(23, file.getCompleteUrl());
        }
        sQLiteStatement.bindLong(24, file.getErrorCode());
        sQLiteStatement.bindLong(25, file.getSubErrorCode());
        if (file.getErrorMsg() == null) {
            sQLiteStatement.bindNull(26);
        } else {
            sQLiteStatement.bindString(26, file.getErrorMsg());
        }
        // update_time is written from the entity as given; nothing here stamps the current time.
        sQLiteStatement.bindLong(27, file.getUpdateTime());
        sQLiteStatement.bindLong(28, file.getIgnoreSpaceLogic());
        if (file.getServerMd5() == null) {
            sQLiteStatement.bindNull(29);
        } else {
            sQLiteStatement.bindString(29, file.getServerMd5());
        }
        sQLiteStatement.bindLong(30, file.getSubDownloadType());
        // getIsSupportRange feeds the download_support_range column; names differ between field
        // and column, so match them by position.
        sQLiteStatement.bindLong(31, file.getIsSupportRange());
        if (file.getUserRoute() == null) {
            sQLiteStatement.bindNull(32);
        } else {
            sQLiteStatement.bindString(32, file.getUserRoute());
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // The column list, the 32 placeholders and the positions in bind form one contract, and
        // adding a column means editing all three together.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`,`user_route`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public CloudIOFileInsertAdapter4(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
