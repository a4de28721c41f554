// Stand-in for the CloudKit SDK's DAO over stored tracking events (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.db.track;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface TrackDao {
    @Insert
    long insert(CloudTrackEntity entity);

    @Query("SELECT COUNT(*) FROM CloudTrackEntity")
    int count();
}
