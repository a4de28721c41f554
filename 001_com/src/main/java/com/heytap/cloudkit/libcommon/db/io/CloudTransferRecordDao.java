/*
 * Room generates the implementation of these calls on the CloudTransferRecordEntity table, where
 * _key is the primary key, so each key names at most one row.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.ArrayList;

/**
 * 传输记录表DAO类
 *
 */
@Dao
public interface CloudTransferRecordDao {

    /**
     * REPLACE drops any row with the same _key and writes the new one, so an insert overwrites the
     * stored counts instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecord(TransferRecordEntity entity);

    /**
     * Because _key is the primary key, the list holds zero or one entity.
     */
    @Query("SELECT * FROM CloudTransferRecordEntity WHERE _key=:key ")
    @Transaction
    ArrayList<TransferRecordEntity> queryRecordByKey(String key);

    /**
     * setData is the transfer time in milliseconds, so it is a long like the data column.
     */
    @Query("UPDATE CloudTransferRecordEntity SET data=:setData, success_count=:setSuccessCount, fail_count=:setFailCount WHERE _key=:key ")
    @Transaction
    int updateRecordCounts(int setSuccessCount, int setFailCount, long setData, String key);

    /**
     * Removes rows whose data value is strictly below the cutoff and returns how many went; a row
     * equal to the cutoff stays.
     */
    @Query("DELETE FROM CloudTransferRecordEntity WHERE data < :expiredTime ")
    @Transaction
    int deleteExpiredRecords(long expiredTime);

    @Query("DELETE FROM CloudTransferRecordEntity")
    @Transaction
    int deleteAllRecords();
}
