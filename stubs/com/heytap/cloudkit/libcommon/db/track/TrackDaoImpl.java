// Stand-in for the Room-generated implementation of the CloudKit SDK's TrackDao (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.db.track;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room access to tracking events: insert runs in a transaction and returns the new row id, trackId
 * 0 becoming null so SQLite assigns one; count returns COUNT(*) or 0.
 */
public final class TrackDaoImpl implements TrackDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<CloudTrackEntity> insertAdapter;

    public TrackDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CloudTrackEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `CloudTrackEntity` (`track_id`,`track_content`,`track_type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CloudTrackEntity entity) {
                stmt.bindLong(1, entity.trackId);
                if (entity.trackContent == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.trackContent);
                }
                stmt.bindLong(3, entity.trackType);
            }
        };
    }

    @Override
    public long insert(CloudTrackEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CloudTrackEntity", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
