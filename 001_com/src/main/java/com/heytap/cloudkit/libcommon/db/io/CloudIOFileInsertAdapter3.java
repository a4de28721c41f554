/*
 * Writes one CloudIOFile entity as a row of the CloudIOFile table through Room's insertion
 * adapter, replacing any existing row it conflicts with on a unique constraint. createQuery
 * supplies the SQL with 32 placeholders, and bind fills them for each entity in exactly the column
 * order of that SQL. Nullable string getters become SQL NULL when they return null, while the
 * numeric getters are bound with bindLong. The `_id` placeholder is wrapped in nullif(?, 0), so an
 * entity whose id is 0 reaches the table with NULL in that column instead of 0.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOFileInsertAdapter3 extends EntityInsertionAdapter<CloudIOFile> {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // The placeholder positions here are the bind indices used below, so adding, removing or
        // reordering a column means shifting every later index in bind to match.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`,`user_route`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public CloudIOFileInsertAdapter3(RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudIOFile value) {
        if (value.getRecordId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getRecordId());
        }
        if (value.getModule() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getModule());
        }
        if (value.getZone() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getZone());
        }
        stmt.bindLong(4, value.getType());
        if (value.getFileUri() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getFileUri());
        }
        if (value.getMd5() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getMd5());
        }
        if (value.getCloudId() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getCloudId());
        }
        if (value.getFilePath() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getFilePath());
        }
        if (value.getShareInfo() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.getShareInfo());
        }
        if (value.getCacheUri() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.getCacheUri());
        }
        // getCloudThumbInfo feeds the thumb_info column, the eleventh placeholder.
        if (value.getCloudThumbInfo() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.getCloudThumbInfo());
        }
        stmt.bindLong(12, value.getPriority());
        if (value.getExtra() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.getExtra());
        }
        if (value.getServerExtra() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, value.getServerExtra());
        }
        if (value.getCheckPayload() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, value.getCheckPayload());
        }
        stmt.bindLong(16, value.getLimitType());
        // Index 17 is the nullif(?, 0) slot, so an id of 0 is stored as NULL and any other id is
        // stored as given; for example, id 42 stays 42.
        stmt.bindLong(17, value.getId());
        stmt.bindLong(18, value.getFileSize());
        stmt.bindLong(19, value.getStatus());
        if (value.getSliceRuleId() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, value.getSliceRuleId());
        }
        if (value.getSpaceId() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, value.getSpaceId());
        }
        if (value.getIoUrl() == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, value.getIoUrl());
        }
        if (value.getCompleteUrl() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, value.getCompleteUrl());
        }
        // Error code and sub error code go to indices 24 and 25, the error_code and sub_error_code
        // columns.
        stmt.bindLong(24, value.getErrorCode());
        stmt.bindLong(25, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
            stmt.bindNull(26);
        } else {
            stmt.bindString(26, value.getErrorMsg());
        }
        stmt.bindLong(27, value.getUpdateTime());
        stmt.bindLong(28, value.getIgnoreSpaceLogic());
        if (value.getServerMd5() == null) {
            stmt.bindNull(29);
        } else {
            stmt.bindString(29, value.getServerMd5());
        }
        stmt.bindLong(30, value.getSubDownloadType());
        // getIsSupportRange feeds the download_support_range column at index 31.
        stmt.bindLong(31, value.getIsSupportRange());
        if (value.getUserRoute() == null) {
            stmt.bindNull(32);
        } else {
            stmt.bindString(32, value.getUserRoute());
        }
    }
}
