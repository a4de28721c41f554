/*
 * Listener base that reports transfer speed and stop events for a file. onStart records the start
 * time, and onResumeProgress records bytes already done before a resume. onProcess keeps the
 * latest byte count. onFinish reports this run's bytes and elapsed time through CloudIOTrack, then
 * a stop event for limit or manual stops. These three fields are plain instance state, so the
 * figures describe the calls made on this instance.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public abstract class CloudReportTransferTaskListener implements CloudIOTransferListener {
    private static final String TAG = "CloudReportTransferTaskListener";


    /**
     * Start time in milliseconds, set in onStart.
     */
    private long startTs = 0;
    /**
     * Bytes already transferred before a resume; it stays 0 for a fresh transfer.
     */
    private long startWriteByteCount = 0;
    private long currentWriteByteCount = 0;

    /**
     * 上报速度
     *
     * @param cloudIOFile 文件
     */
    private void reportSpeedResult(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Only bytes moved in this run are counted: resuming at 3,000,000 and ending at 5,000,000
        // reports 2,000,000. If no progress was ever reported, the count is 0.
        long writeByteCount = 0;
        if (currentWriteByteCount > 0) {
            writeByteCount = currentWriteByteCount - startWriteByteCount;
        }

        long endTs = System.currentTimeMillis();
        // Elapsed milliseconds from onStart to the end of the transfer.
        long cost = endTs - startTs;

        int networkType = NetworkStateMonitor.getNetworkState(CloudAppContext.appContext);
        CloudIOLogger.i(TAG, "reportSpeedResult , transferSize:" + writeByteCount + ", networkType:" + networkType + ",cost:" + cost + ",type:" + cloudIOFile.getType()
                + ", filePath:" + cloudIOFile.getFilePath());
        CloudIOTrack.fileTransferSpeed(cloudIOFile, cloudDataType, networkType, cost, writeByteCount);
    }

    /**
     * 手动停止或者因为限制条件停止时上报
     *
     * @param cloudIOFile         云盘文件对象
     * @param cloudKitTransferOut 结果
     */
    private void reportStop(CloudIOFile cloudIOFile, CloudKitError cloudKitTransferOut) {
        // 停止类型：2 为限制停止，1 为手动停止
        if (cloudKitTransferOut.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode()) {
            CloudIOTrack.stopReport(cloudIOFile, 2, cloudKitTransferOut.getBizSubErrorCode());
        } else if (cloudKitTransferOut.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
            // Any other business error code, including success, sends no stop report.
            CloudIOTrack.stopReport(cloudIOFile, 1, cloudKitTransferOut.getBizSubErrorCode());
        }
    }

    @Override
    public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitTransferOut) {
        // The speed report goes out for every finish, whether it succeeded or failed, before any
        // stop report.
        reportSpeedResult(cloudIOFile, cloudDataType);
        reportStop(cloudIOFile, cloudKitTransferOut);
    }


    @Override
    public void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long totalSize, long currentSize) {
        // The totalSize argument is stored as the latest count, which reportSpeedResult then
        // treats as the bytes written so far.
        currentWriteByteCount = totalSize;
    }

    @Override
    public void onResumeProgress(long currentFileSize, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startWriteByteCount = currentFileSize;
        CloudIOLogger.i(TAG, "onResumeProgress startWriteByteCount:" + startWriteByteCount);
    }


    @Override
    public void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startTs = System.currentTimeMillis();
    }


}
