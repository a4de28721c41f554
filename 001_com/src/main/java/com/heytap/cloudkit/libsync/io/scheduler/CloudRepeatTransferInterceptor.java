/*
 * Limits repeated transfers of the same file within one calendar day, using one record per key in
 * the data type's database. After each transfer, recordTransferResult stores or raises a success
 * or failure count stamped with the current time, and starts fresh when the stored record is from
 * an earlier day. Before a transfer, intercept reads that record and reports interception once
 * today's success or failure count reaches the configured maximum; a record from another day is
 * zeroed instead. Database errors are logged and treated as no record or no change.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudRepeatTransferInterceptor {

  private static final String TAG = "CloudTransferInterceptor";

  private CloudRepeatTransferInterceptor() {
  }

  /**
   * Both limits are read from the app-wide repeat-file config on every call, so a config change
   * applies to the next check.
   */
  private static int getMaxFailCount() {
    return CloudAppContext.config.getCloudRepeatFileConfig().getMaxFailCount();
  }

  private static int getMaxSuccessCount() {
    return CloudAppContext.config.getCloudRepeatFileConfig().getMaxSuccessCount();
  }

  /**
   * Sets hour of day, minute and second (Calendar fields 11, 12, 13) to zero in the default time
   * zone and leaves the date unchanged.
   */
  public static long getTodayStartTime() {
    long currentTime = System.currentTimeMillis();
    Calendar instance = Calendar.getInstance();
    instance.setTimeInMillis(currentTime);
    instance.set(11, 0);
    instance.set(12, 0);
    instance.set(13, 0);
    return instance.getTimeInMillis();
  }

  private static void insert(CloudDataType cloudDataType, CloudIOFile cloudIOFile,
      CloudKitError cloudKitError) {
    long currentTime = System.currentTimeMillis();
    // Exactly one count is 1: a success gives 1 and 0, and a failure gives 0 and 1 through the
    // XOR.
    int successCount = cloudKitError.isSuccess() ? 1 : 0;
    TransferRecordEntity transferRecord =
        new TransferRecordEntity(cloudIOFile.getKey(cloudDataType), cloudIOFile.getType(),
            cloudIOFile.getFileSize(), currentTime, successCount, successCount ^ 1);
    CloudIOLogger.d(TAG, "insert " + transferRecord);
    // A failed insert is only logged; the result goes unrecorded and the caller carries on.
    try {
      CloudDataBase.getInstance(cloudDataType).getSliceDao().insertRecord(transferRecord);
    } catch (Exception e) {
      CloudIOLogger.e(TAG, "insert exception " + e.getMessage());
    }
  }

  public static CheckRepeatResult intercept(CloudDataType cloudDataType, CloudIOFile cloudIOFile) {
    long currentTime = System.currentTimeMillis();
    List<TransferRecordEntity> query = query(cloudDataType, cloudIOFile);
    // No record, or a failed query, means the file is let through.
    if (query.isEmpty()) {
      return CheckRepeatResult.getUnInterceptResult();
    }
    // Only the first record returned for the key is used.
    TransferRecordEntity transferRecordEntity = query.get(0);
    if (isSameDay(currentTime, transferRecordEntity.transferData)) {
      return isExceedMaxCount(transferRecordEntity);
    }
    StringBuilder sb = new StringBuilder();
    sb.append("not intercept currentData:");
    sb.append(currentTime);
    sb.append(", dbRecord");
    sb.append(transferRecordEntity);
    CloudIOLogger.e(TAG, sb.toString());
    // A record from an earlier day is reset to zero counts and time 0, so it cannot intercept. The
    // next recordTransferResult then sees a different day and restarts the counts at 1 and 0 or 0
    // and 1.
    try {
      CloudDataBase.getInstance(cloudDataType).getSliceDao()
          .updateRecordCounts(0, 0, 0, transferRecordEntity.key);
    } catch (Exception e) {
      CloudIOLogger.e(TAG, "updateRecord exception " + e.getMessage());
    }
    return CheckRepeatResult.getUnInterceptResult();
  }

  private static CheckRepeatResult isExceedMaxCount(
      TransferRecordEntity transferRecordEntity) {
    int maxSuccessCount = getMaxSuccessCount();
    int maxFailCount = getMaxFailCount();
    StringBuilder sb = new StringBuilder();
    sb.append("isExceedMaxCount ");
    sb.append(transferRecordEntity);
    sb.append(", maxSuccessCount:");
    sb.append(maxSuccessCount);
    sb.append(", maxFailCount:");
    sb.append(maxFailCount);
    CloudIOLogger.d(TAG, sb.toString());
    boolean z = false;
    // The success limit is checked first and is the only case that sets the second flag. With
    // maxSuccessCount 3, a record with 3 successes gives (true, true) whatever its failures.
    if (transferRecordEntity.successCount >= maxSuccessCount) {
      CloudIOLogger.e(TAG,
          "isExceedMaxCount true successCount:" + transferRecordEntity.successCount
              + ">=" + maxSuccessCount);
      return new CheckRepeatResult(true, true);
    }
    // Otherwise only the fail limit counts: with maxFailCount 5, 5 failures give (true, false) and
    // 4 give (false, false).
    if (transferRecordEntity.failCount >= maxFailCount) {
      z = true;
    }
    if (z) {
      CloudIOLogger.e(TAG,
          "isExceedMaxCount true failCount:" + transferRecordEntity.failCount
              + ">=" + maxFailCount);
    }
    return new CheckRepeatResult(z, false);
  }

  private static boolean isSameDay(long currentData, long dbData) {
    // Same day means equal year, month and day of month (Calendar fields 1, 2, 5) in the default
    // time zone. So 23:59 and 00:01 of the next day count as different days.
    Calendar instance = Calendar.getInstance();
    instance.setTimeInMillis(currentData);
    Calendar instance2 = Calendar.getInstance();
    instance2.setTimeInMillis(dbData);
    return instance.get(1) == instance2.get(1) && instance.get(2) == instance2.get(2) && instance
        .get(5) == instance2.get(5);
  }

  private static List<TransferRecordEntity> query(CloudDataType cloudDataType, CloudIOFile cloudIOFile) {
    try {
      return CloudDataBase.getInstance(cloudDataType).getSliceDao()
          .queryRecordByKey(cloudIOFile.getKey(cloudDataType));
    } catch (Exception e) {
      StringBuilder sb = new StringBuilder();
      sb.append("query exception:");
      sb.append(e.getMessage());
      CloudIOLogger.e(TAG, sb.toString());
      // Returning an empty list turns a database error into no record, for both intercept and
      // recordTransferResult.
      return new ArrayList();
    }
  }

  public static void recordTransferResult(CloudDataType cloudDataType, CloudIOFile cloudIOFile,
      CloudKitError cloudKitError) {
    // Transfers stopped by the limit or stopped by hand are not counted at all.
    if (cloudKitError.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode()
        || cloudKitError.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
      return;
    }
    // Records every result for non-upload types but only successful uploads; a failed upload
    // leaves its counts unchanged.
    if (cloudIOFile.getType() != CloudIOType.UPLOAD.getType() || cloudKitError.isSuccess()) {
      List<TransferRecordEntity> records = query(cloudDataType, cloudIOFile);
      // The first counted result for a key inserts a row; later results update the first row
      // found.
      if (records.isEmpty()) {
        insert(cloudDataType, cloudIOFile, cloudKitError);
      } else {
        updateRecord(records.get(0), cloudDataType, cloudKitError);
      }
    }
  }

  public static void removeExpiredRecord(CloudDataType cloudDataType) {
    // Passes the start of today to the DAO as the expiry cutoff; a failure is only logged.
    long todayStartTime = getTodayStartTime();
    try {
      int deleteExpiredRecords = CloudDataBase.getInstance(cloudDataType).getSliceDao()
          .deleteExpiredRecords(todayStartTime);
      CloudIOLogger.i(TAG,
          "removeExpiredRecord todayStartTime:" + todayStartTime + ", count:"
              + deleteExpiredRecords);
    } catch (Exception e) {
      StringBuilder sb = new StringBuilder();
      sb.append("removeExpiredRecord cloudDataType:");
      sb.append(cloudDataType);
      sb.append(", msg:");
      sb.append(e.getMessage());
      CloudIOLogger.i(TAG, sb.toString());
    }
  }

  public static void removeRecords(CloudDataType cloudDataType) {
    try {
      // Deletes every record for this data type, which clears all daily limits for it.
      int deleteAllRecords = CloudDataBase.getInstance(cloudDataType).getSliceDao()
          .deleteAllRecords();
      CloudIOLogger.i(TAG, "removeRecords count:" + deleteAllRecords);
    } catch (Exception e) {
      StringBuilder sb = new StringBuilder();
      sb.append("removeRecords exception cloudDataType:");
      sb.append(cloudDataType);
      sb.append(", ");
      sb.append(e.getMessage());
      CloudIOLogger.e(TAG, sb.toString());
    }
  }

  private static void updateRecord(TransferRecordEntity transferRecordEntity,
      CloudDataType cloudDataType,
      CloudKitError cloudKitError) {
    int updateRecordCounts;
    long currentTime = System.currentTimeMillis();
    // On the same day the matching count goes up by one and the time moves to now. For example, 2
    // successes and 1 failure plus a failure becomes 2 and 2.
    if (isSameDay(currentTime, transferRecordEntity.transferData)) {
      if (cloudKitError.isSuccess()) {
        transferRecordEntity.successCount++;
      } else {
        transferRecordEntity.failCount++;
      }
      transferRecordEntity.transferData = currentTime;
      StringBuilder sb = new StringBuilder();
      sb.append("updateRecord same day ");
      sb.append(transferRecordEntity);
      CloudIOLogger.d(TAG, sb.toString());
    } else {
      // A record from an earlier day restarts like a fresh insert: 1 and 0 for a success, or 0 and
      // 1 for a failure.
      int successCount = cloudKitError.isSuccess() ? 1 : 0;
      transferRecordEntity.successCount = successCount;
      transferRecordEntity.failCount = successCount ^ 1;
      transferRecordEntity.transferData = currentTime;
      StringBuilder sb2 = new StringBuilder();
      sb2.append("updateRecord not same day dbRecord");
      sb2.append(transferRecordEntity);
      CloudIOLogger.d(TAG, sb2.toString());
    }
    // The passed entity was already changed in place, so the caller's object shows the new counts
    // even if this write fails.
    try {
      CloudTransferRecordDao sliceDao = CloudDataBase.getInstance(cloudDataType).getSliceDao();
      updateRecordCounts = sliceDao.updateRecordCounts(transferRecordEntity.successCount,
              transferRecordEntity.failCount, transferRecordEntity.transferData, transferRecordEntity.key);
      CloudIOLogger.d(TAG,
          "result:" + updateRecordCounts + ", update:" + transferRecordEntity);
    } catch (Exception e) {
      StringBuilder sb3 = new StringBuilder();
      sb3.append("updateRecord exception:");
      sb3.append(e.getMessage());
      CloudIOLogger.e(TAG, sb3.toString());
    }
  }
}
