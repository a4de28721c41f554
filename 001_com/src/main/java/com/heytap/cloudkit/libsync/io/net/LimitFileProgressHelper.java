/*
 * Accumulates the bytes transferred for a file and decides, per chunk, whether to report through
 * the listener's throttled limit callback or its plain progress callback. The large-file and
 * normal-file entry points differ only in which configured progress threshold and time interval
 * they pass to the shared method. Resuming seeds the running count and then forces one pass
 * through that method. The count, the sent flag and the last-notify time are instance state, so
 * sharing one helper across files would mix their counts.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudIOProgressConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class LimitFileProgressHelper {
    private final String tag;

    public LimitFileProgressHelper(String tag) {
        this.tag = tag;
    }

    private long mByteSuccessCount = 0;
    private boolean mSent = false;
    private long mLastNotifyTime = 0;

    public void onFileTotalProcess(CloudIOFile cloudIOFile, CloudDataType type, long byteCount, CloudIOTransferListener listener, double progress, long timeInterval) {
        boolean isNotify = false;
        final double percent;
        synchronized (this) {
            final long fileSize = cloudIOFile.getFileSize();
            mByteSuccessCount += byteCount;
            // Clamps the count to the file size, so over-reported bytes never push the percent
            // above 1.0.
            if (mByteSuccessCount > fileSize) {
                mByteSuccessCount = fileSize;
            }
            percent = mByteSuccessCount * 1.0 / fileSize;
            // forceSend can fire only while mSent is false, and any notify sets mSent, so later
            // calls rely on the time interval alone. Example: with progress 0.1, 20 of 100 bytes
            // done and nothing sent yet, 0.2 > 0.1 and the call notifies at once.
            boolean forceSend = percent > progress && !mSent;
            if (System.currentTimeMillis() - mLastNotifyTime >= timeInterval || forceSend) {
                isNotify = true;
                mLastNotifyTime = System.currentTimeMillis();
                mSent = true;
            }
        }
        if (isNotify) {
            CloudIOLogger.d(tag, String.format("onTotalProcess realCall limitType:%s, percent:%s,  mByteSucess:%s, fileSize:%s, %s",
                    cloudIOFile.getLimitType(), percent, mByteSuccessCount, cloudIOFile.getFileSize(), CloudIOLogger.getPrintLog(cloudIOFile)));
            listener.onProcessLimitCall(cloudIOFile, type, mByteSuccessCount, cloudIOFile.getFileSize());
        } else {
            listener.onProcess(cloudIOFile, type, mByteSuccessCount, cloudIOFile.getFileSize());
        }
    }

    public void onLargeFileTotalProcess(CloudIOFile cloudIOFile, CloudDataType type, long byteCount, CloudIOTransferListener listener) {
        final CloudIOProgressConfig progressConfig = CloudAppContext.config.getIoProgressConfig();
        onFileTotalProcess(cloudIOFile, type, byteCount, listener, progressConfig.minLargeFileUpdateProgress, progressConfig.minLargeFileTimeInterval);
    }

    public void onNormalFileTotalProcess(CloudIOFile cloudIOFile, CloudDataType type, long byteCount, CloudIOTransferListener listener) {
        final CloudIOProgressConfig progressConfig = CloudAppContext.config.getIoProgressConfig();
        onFileTotalProcess(cloudIOFile, type, byteCount, listener, progressConfig.minSmallFileUpdateProgress, progressConfig.minSmallFileTimeInterval);
    }


    /**
     * Replaces the count with previousCount rather than adding to it. It then calls with a zero
     * byte delta, so the large-file rules decide whether the restored position goes to the limit
     * callback.
     */
    public void resumePreProgress(CloudIOFile cloudIoFile, CloudDataType type, long previousCount, final CloudIOTransferListener listener) {
        this.mByteSuccessCount = previousCount;
        listener.onResumeProgress(previousCount, cloudIoFile, type);
        // 断点续传需要及时刷新一次UI
        final CloudIOProgressConfig progressConfig = CloudAppContext.config.getIoProgressConfig();
        onFileTotalProcess(cloudIoFile, type, 0, listener, progressConfig.minLargeFileUpdateProgress,
                progressConfig.minLargeFileTimeInterval);
    }
}
