/*
 * Names the syncState table and its migration and recovery completion columns, plus the inherited
 * BaseColumns ones.
 */
package com.oplus.cloud.sync.note;

import android.provider.BaseColumns;

/**
 * database table syncState
 */
class SyncStateColumns implements BaseColumns {
    /**
     * table name
     */
    static final String TABLE_NAME = "syncState";
    static final String MIGRATE_DONE = "isMigrateDone";
    static final String RECOVERY_DONE = "isRecoveryDone";
}
