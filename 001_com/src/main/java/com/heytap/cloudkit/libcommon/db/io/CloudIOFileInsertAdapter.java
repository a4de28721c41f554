/*
 * Writes one CloudIOFile object as a row of the CloudIOFile table through Room's insertion
 * machinery. Room compiles the statement from createQuery, then calls bind for each object passed
 * to insert, which fills the 32 placeholders from the object's getters before the statement runs.
 * The placeholder order in the query and the index used in bind must match column by column, so
 * adding or moving a column means changing both places. Because the statement is INSERT OR
 * REPLACE, an object whose row clashes on a unique or primary key replaces that row instead of
 * failing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOFileInsertAdapter extends EntityInsertionAdapter<CloudIOFile> {
    public @Override
    String createQuery() {
        // The 17th placeholder, for _id, is wrapped in nullif(?, 0): an id of 0 is stored as NULL,
        // so if _id is an integer primary key SQLite assigns a fresh rowid, while an id such as 42
        // is written as 42 and replaces any row already holding it.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`,`user_route`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public CloudIOFileInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Binds every placeholder on each call; a string getter that returns null is bound with
     * bindNull because bindString rejects null, and numeric getters go straight through bindLong
     * with no null check.
     */
    public @Override
    void bind(SupportSQLiteStatement supportSQLiteStatement, CloudIOFile cloudIOFile) {
        if (cloudIOFile.getRecordId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, cloudIOFile.getRecordId());
        }
        if (cloudIOFile.getModule() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, cloudIOFile.getModule());
        }
        if (cloudIOFile.getZone() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, cloudIOFile.getZone());
        }
        // type is one of the keys that the delete and update statements in this package compare
        // with type=?, so the value bound here must equal what those statements are later given.
        supportSQLiteStatement.bindLong(4, cloudIOFile.getType());
        if (cloudIOFile.getFileUri() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, cloudIOFile.getFileUri());
        }
        if (cloudIOFile.getMd5() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, cloudIOFile.getMd5());
        }
        if (cloudIOFile.getCloudId() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, cloudIOFile.getCloudId());
        }
        if (cloudIOFile.getFilePath() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, cloudIOFile.getFilePath());
        }
        if (cloudIOFile.getShareInfo() == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, cloudIOFile.getShareInfo());
        }
        if (cloudIOFile.getCacheUri() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, cloudIOFile.getCacheUri());
        }
        // getCloudThumbInfo fills thumb_info, another match key; a null stored here becomes NULL,
        // and a later thumb_info=? comparison can never match it.
        if (cloudIOFile.getCloudThumbInfo() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, cloudIOFile.getCloudThumbInfo());
        }
        // priority is an integer column bound as a long; it has no null case, so every row gets a
        // number.
        supportSQLiteStatement.bindLong(12, cloudIOFile.getPriority());
        if (cloudIOFile.getExtra() == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, cloudIOFile.getExtra());
        }
        if (cloudIOFile.getServerExtra() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, cloudIOFile.getServerExtra());
        }
        if (cloudIOFile.getCheckPayload() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, cloudIOFile.getCheckPayload());
        }
        supportSQLiteStatement.bindLong(16, cloudIOFile.getLimitType());
        // Index 17 is _id; a getId() of 0 reaches the nullif wrapper in the query and ends up as
        // NULL rather than 0.
        supportSQLiteStatement.bindLong(17, cloudIOFile.getId());
        supportSQLiteStatement.bindLong(18, cloudIOFile.getFileSize());
        supportSQLiteStatement.bindLong(19, cloudIOFile.getStatus());
        if (cloudIOFile.getSliceRuleId() == null) {
            supportSQLiteStatement.bindNull(20);
        } else {
            supportSQLiteStatement.bindString(20, cloudIOFile.getSliceRuleId());
        }
        if (cloudIOFile.getSpaceId() == null) {
            supportSQLiteStatement.bindNull(21);
        } else {
            supportSQLiteStatement.bindString(21, cloudIOFile.getSpaceId());
        }
        if (cloudIOFile.getIoUrl() == null) {
            supportSQLiteStatement.bindNull(22);
        } else {
            supportSQLiteStatement.bindString(22, cloudIOFile.getIoUrl());
        }
        if (cloudIOFile.getCompleteUrl() == null) {
            supportSQLiteStatement.bindNull(23);
        } else {
            supportSQLiteStatement.bindString(23, cloudIOFile.getCompleteUrl());
        }
        // error_code and sub_error_code are bound as plain numbers, so from this path they are
        // never stored as NULL.
        supportSQLiteStatement.bindLong(24, cloudIOFile.getErrorCode());
        supportSQLiteStatement.bindLong(25, cloudIOFile.getSubErrorCode());
        if (cloudIOFile.getErrorMsg() == null) {
            supportSQLiteStatement.bindNull(26);
        } else {
            supportSQLiteStatement.bindString(26, cloudIOFile.getErrorMsg());
        }
        // update_time is written exactly as the object holds it; nothing here stamps the current
        // time.
        supportSQLiteStatement.bindLong(27, cloudIOFile.getUpdateTime());
        supportSQLiteStatement.bindLong(28, cloudIOFile.getIgnoreSpaceLogic());
        if (cloudIOFile.getServerMd5() == null) {
            supportSQLiteStatement.bindNull(29);
        } else {
            supportSQLiteStatement.bindString(29, cloudIOFile.getServerMd5());
        }
        supportSQLiteStatement.bindLong(30, cloudIOFile.getSubDownloadType());
        // getIsSupportRange fills download_support_range; getter and column names differ, so check
        // pairings by index, not by name.
        supportSQLiteStatement.bindLong(31, cloudIOFile.getIsSupportRange());
        if (cloudIOFile.getUserRoute() == null) {
            supportSQLiteStatement.bindNull(32);
        } else {
            supportSQLiteStatement.bindString(32, cloudIOFile.getUserRoute());
        }
    }
}
