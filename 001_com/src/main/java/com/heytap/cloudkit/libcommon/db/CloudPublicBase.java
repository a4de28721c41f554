/*
 * Declares a Room database at version 4 over six entities, including slice rules and tracking
 * records, with schema export turned off. It exposes abstract getters for the slice-rule and track
 * DAOs, which an implementing subclass supplies.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.db.track.TrackDao;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, CloudSliceRule.class, KeyValueEntity.class, CloudSliceFileEntity.class, TransferRecordEntity.class, CloudTrackEntity.class}, exportSchema = false, version = 4)
public abstract class CloudPublicBase extends CloudDataBase {
    public abstract CloudSliceRuleDao getSliceRuleDao();

    public abstract TrackDao getTrackDao();
}
