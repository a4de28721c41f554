/*
 * Declares the collect_privacy queries: insert-or-replace, update by id, delete all, and three
 * lookups by type. The lookups compare each row's create_time, stored in epoch milliseconds,
 * against local calendar days. Day boundaries come from SQLite's 'now' in local time, so results
 * shift at local midnight.
 */
package com.nearme.note.db.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.nearme.note.db.entities.CollectPrivacy;

import java.util.List;

@Dao
public abstract class CollectPrivacyDao extends BaseDao {
    private static final String TAG = "CollectPrivacyDao";

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertItem(CollectPrivacy collectPrivacy);
     

    @Update
    public abstract int updateItem(CollectPrivacy item);
     

    @Query("DELETE FROM collect_privacy")
    public abstract int deleteAll();
     

    /**
     * Matches rows from `day` days ago through yesterday, both ends inclusive, never today. For
     * example, day=7 on a Friday covers the previous Friday through Thursday, and day=1 covers
     * yesterday only. A day below 1 puts the start after the end, so the result is empty.
     */
    @Query("select * from collect_privacy  where type =:typeState and  datetime(create_time/1000,'unixepoch','localtime','start of day') between  datetime('now', '-' || :day || ' days','localtime','start of day') and datetime('now', '-1 days','localtime','start of day')")
    public abstract List<CollectPrivacy> getCollectionContents(String typeState,int day);
     

    @Query("select * from collect_privacy  where type =:typeState and  datetime(create_time/1000,'unixepoch','localtime','start of day') = datetime('now', 'localtime','start of day')")
    public abstract List<CollectPrivacy> getCollectionTodayContents(String typeState);
     


    /**
     * Room returns true only if the first column of the first matching row, read as an int, is
     * nonzero; no matching row gives false.
     */
    @Query("select * from collect_privacy  where type =:typeState and content =:content and  datetime(create_time/1000,'unixepoch','localtime','start of day') = datetime('now', 'localtime','start of day')")
    public abstract boolean getCollectionTodayContentsEqual(String typeState,String content);
     
}
