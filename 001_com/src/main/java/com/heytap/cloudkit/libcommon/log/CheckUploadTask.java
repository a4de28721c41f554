/*
 * Limits how often the cloud kit asks the log service whether logs should be uploaded. For action
 * 0 it reads the daily cap, the last report timestamp and today's count from cross-process
 * storage, then compares calendar days and updates the count and timestamp. It then calls
 * checkUpload on the shared NearLogManager's logger, with a LogUploadChecker to handle the answer.
 * The same storage keys are written by CloudInitUtil and CloudLog.setLastReportTs.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.ContentResolver;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.note.scenecard.todo.ui.animation.AnimationState;

import java.util.Date;

public final class CheckUploadTask implements Runnable {
    public final int action;

    public CheckUploadTask(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    CloudDataType type = CloudDataType.PUBLIC;
                    int maxCount = CloudAcrossProcSpMgr.getInt(0, type, "cloudkit_key_log_max_check_report_count");
                    if (maxCount >= 0) {
                        Log.i("CloudKitLogUtil", "getMaxReportCountInOneDay getServerConfigCount:" + maxCount);
                    } else {
                        // A negative stored cap falls back to 3 reports a day; a cap of zero or
                        // more is used as stored.
                        maxCount = 3;
                    }
                    long maxReportCountInOneDay = maxCount;
                    ContentResolver resolver = CloudAcrossProcSpMgr.getContentResolver();
                    long lastCheckReportTs = 0L;
                    // lastCheckReportTs stays 0 when there is no content resolver, or when the
                    // provider returns null or throws. A timestamp of 0 dates to 1970, so the task
                    // takes the new-day branch.
                    if (resolver != null) {
                        Bundle bundle = androidx.core.view.StringBundle.of("bundle_key_spkey",
                                "cloudkit_key_last_log_check_report_ts");
                        bundle.putString("bundle_key_spdatatype", type.getType());
                        try {
                            BaseBundle result = CloudAcrossProcSpMgr.callProvider(resolver, "getLong", bundle,
                                    "getLong");
                            if (result == null) {
                                CloudLog.error("CloudAcrossProcSpMgr", "getLong  result is null, defaultValue:0");
                            } else {
                                long storedTs = result.getLong("bundle_key_spvalue");
                                CloudLog.info("CloudAcrossProcSpMgr",
                                        "getLong, PId: " + android.os.Process.myPid()
                                        + ", key: cloudkit_key_last_log_check_report_ts, value: " + storedTs);
                                lastCheckReportTs = storedTs;
                            }
                        } catch (Exception e) {
                            CloudLog.error("CloudAcrossProcSpMgr", "getLong error " + e.toString());
                        }
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    CloudDataType countType = CloudDataType.PUBLIC;
                    int currentDayReportCount = CloudAcrossProcSpMgr.getInt(0, countType,
                            "cloudkit_key_log_check_report_count");
                    StringBuilder builder = new StringBuilder("isConfigCheckUpload maxReportCountInOneDay:")
                            .append(maxReportCountInOneDay).append(", lastCheckReportTs:");
                    builder.append(lastCheckReportTs);
                    builder.append(", currentTs:").append(currentTimeMillis).append(", currentDayReportCount:");
                    Log.i("CloudKitLogUtil", builder.append(currentDayReportCount).toString());
                    // Date's year, month and day getters use the default time zone, so the day
                    // boundary is local midnight.
                    Date currentDate = new Date(currentTimeMillis);
                    Date lastReportDate = new Date(lastCheckReportTs);
                    // Reports are limited per calendar day.
                    if (currentDate.getYear() == lastReportDate.getYear()
                            && currentDate.getMonth() == lastReportDate.getMonth()
                            && currentDate.getDate() == lastReportDate.getDate()) {
                        // Example: with a cap of 3 and today's count at 2, the count becomes 3 and
                        // the check runs. A later run on the same day sees 3 >= 3 and returns
                        // before checkUpload, leaving the count and timestamp unchanged.
                        if (currentDayReportCount >= maxReportCountInOneDay) {
                            Log.w("CloudKitLogUtil",
                                    "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:"
                                    + maxReportCountInOneDay);
                            return;
                        }
                        StringBuilder sameDayBuilder = new StringBuilder("isConfigCheckUpload same Day setLastCheckReportTs:")
                                .append(currentTimeMillis).append(", setReportCountInOneDay:");
                        int newReportCount = currentDayReportCount + 1;
                        Log.i("CloudKitLogUtil", sameDayBuilder.append(newReportCount).toString());
                        CloudAcrossProcSpMgr.setInt(newReportCount, countType, "cloudkit_key_log_check_report_count");
                        // The time is stored through the content provider, and the next run reads
                        // it back at the top of this method.
                        CloudLog.setLastReportTs(currentTimeMillis);
                    } else {
                        // On a new day the counter restarts at 1, which counts this run.
                        Log.i("CloudKitLogUtil",
                                "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:"
                                + currentTimeMillis);
                        CloudAcrossProcSpMgr.setInt(1, countType, "cloudkit_key_log_check_report_count");
                        CloudLog.setLastReportTs(currentTimeMillis);
                    }
                    // The counter and timestamp are updated before the logger is checked, so a run
                    // where the logger is null still uses up one of the day's reports.
                    NearLogManager nearLogManager = NearLogManager.DefaultHolder.defaultInstance;
                    if (nearLogManager.logger == null) {
                        Log.e("CloudNearLog", "checkUpload logger = null");
                    } else {
                        Log.i("CloudNearLog", "checkUpload BUSINESS_TYPE:cloudkit, SUB_TYPE:");
                        nearLogManager.logger.checkUpload("cloudkit", "", new LogUploadChecker());
                    }
                    return;
                }
            // Any action other than 0 sets the animating flag on AnimationState.INSTANCE and does
            // no log work.
            default:
                AnimationState.INSTANCE.setAnimating(true);
                return;
        }
    }
}
