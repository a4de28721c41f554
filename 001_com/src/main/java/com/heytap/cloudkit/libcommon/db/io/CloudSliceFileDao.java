/*
 * Declares the Room DAO for CloudSliceFile rows, one per slice of a file task, keyed by task id
 * and slice number; Room generates the implementation. Every query method is wrapped in a
 * transaction, and update and delete methods return the number of rows they changed.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface CloudSliceFileDao {
    @Transaction
    @Query("SELECT COUNT(*) FROM CloudSliceFile")
    int countSlices();

    @Transaction
    @Query("delete from CloudSliceFile  where file_task_id=:fileTaskId")
    int deleteByTaskId(long fileTaskId);

    @Transaction
    @Query("DELETE FROM CloudSliceFile")
    int deleteAll();

    /**
     * Sorting by number returns a task's slices in slice order. The list is empty if the task has
     * no slices.
     */
    @Transaction
    @Query("SELECT * FROM CloudSliceFile WHERE file_task_id=:fileTaskId ORDER BY number ASC")
    ArrayList<CloudSliceFileEntity> getSlicesByTaskId(long fileTaskId);

    /**
     * Slices share the composite key (file_task_id, number), so inserting a slice that already
     * exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSlices(List<CloudSliceFileEntity> slices);

    @Transaction
    @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId")
    int updateTaskStatusAndError(int setStatus, long fileTaskId);

    /**
     * This changes at most one row, because task id and slice number together form the primary
     * key.
     */
    @Transaction
    @Query("update CloudSliceFile set status=:setStatus where file_task_id=:fileTaskId AND number=:sliceNumber")
    int updateSliceStatus(long fileTaskId, int sliceNumber, int setStatus);

    @Transaction
    @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId AND number=:sliceNumber")
    int updateSliceStatusAndError(int setStatus, int setErrorCode, int sliceNumber, long fileTaskId, String setErrorMsg);

    /**
     * Only slices of the task whose status currently equals failStatus are changed; slices in any
     * other state keep their values.
     */
    @Transaction
    @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId AND status =:failStatus")
    int updateStatusIfFailed(int setStatus, int failStatus, long fileTaskId);

    /**
     * Slices that are in either failStatus or runningStatus are changed. The parentheses keep the
     * OR inside the task filter.
     */
    @Transaction
    @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId AND (status =:failStatus or status =:runningStatus)")
    int updateStatusIfFailedOrRunning(int setStatus, long fileTaskId, int failStatus, int runningStatus);
}
