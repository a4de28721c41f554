/*
 * Supplies transfer limits and thresholds for the file IO layer. It reads the app config and
 * server config from CloudAppContext and falls back to fixed defaults. Slice and wait-queue limits
 * depend on whether the file's module and type have their own parallel config. Minimum speeds can
 * be overridden at runtime through the setters, and a value of zero or less keeps the default.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudModuleParallelConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOConfig {
    private static final String TAG = "CloudIOConfig";

    private static final int DEFAULT_EXPIRED_FILEDB_COUNT = 10000;

    private static final int DEFAULT_EXPIRED_SLICEFILEDB_COUNT = 50000;

    private static final int DEFAULT_UNSUCCESS_UPLOAD_FILE_BATCH_SIZE = 1000;

    //默认下行平均速率
    private static volatile double selfMinDownSpeed = 0;
    //默认上行平均速率
    private static volatile double selfMinUpSpeed = 0;


    private CloudIOConfig() {
    }

    public static int getMaxParallelFileCount() {
        int parallelFileCount = CloudAppContext.config.getParallelFileCount();

        CloudIOLogger.i(TAG, "getMaxParallelFileCount parallelFileCount:" + parallelFileCount);
        return parallelFileCount;
    }

    /**
     * @param cloudIOFile 文件传输信息
     * @return int 并行最大分片数。
     */
    public static int getMaxParallelSliceCount(CloudIOFile cloudIOFile) {
        int serverParallelSliceCount = 0;
        if (CloudAppContext.getCloudServerConfig() != null) {
            serverParallelSliceCount = CloudAppContext.getCloudServerConfig().parallelSliceCount;
        } else {
            CloudIOLogger.e(TAG, "getMaxParallelSliceCount cloudServerConfig is null");
        }
        // A missing server config and a non-positive server value both fall back to 4 slices.
        if (serverParallelSliceCount <= 0) {
            CloudIOLogger.w(TAG, "getMaxParallelSliceCount CloudServerConfig illegal serverParallelSliceCount:" + serverParallelSliceCount);
            serverParallelSliceCount = 4;
        }

        int finalParallelSliceCount;

        // With no module-specific config the app setting is used: for example, app 6 with server 0
        // turns the server value into 4, so the result is min(6, 4) = 4. When the module has its
        // own config the app setting stays 0, so the minimum and the result are 0.
        int setParallelSliceCount = 0;
        if (CloudIOConfig.getCloudModuleParallelConfig(cloudIOFile) == null) {
            setParallelSliceCount = CloudAppContext.config.getParallelSliceCount();
        }
        finalParallelSliceCount = Math.min(setParallelSliceCount, serverParallelSliceCount);
        CloudIOLogger.i(TAG, "getMaxParallelSliceCount finalParallelSliceCount:" + finalParallelSliceCount + ", serverParallelSliceCount:" + serverParallelSliceCount + ", setParallelSliceCount:" + setParallelSliceCount);
        return finalParallelSliceCount;
    }

    public static int getMaxWaitQueueFileCount(CloudIOFile cloudIOFile) {
        int maxWaitQueueFileCount;

        // When the file's module and type have their own parallel config the app wait limit is not
        // read, and 0 is returned.
        if (CloudIOConfig.getCloudModuleParallelConfig(cloudIOFile) != null) {
            maxWaitQueueFileCount = 0;
        } else {
            maxWaitQueueFileCount = CloudAppContext.config.getMaxWaitFileCount();
        }

        CloudIOLogger.i(TAG, "getMaxWaitQueueFileCount maxWaitQueueFileCount:" + maxWaitQueueFileCount);
        return maxWaitQueueFileCount;
    }

    /**
     * 默认下行最速率 -kbytes/s
     */
    public static double getMinDownSpeed() {
        // 250 kbytes/s is returned unless a positive override was set; setting 0 or a negative
        // value keeps 250.
        double downRet = 250;
        if (selfMinDownSpeed > 0) {
            downRet = selfMinDownSpeed;
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinDownSpeed:" + selfMinDownSpeed);
        }
        return downRet;
    }

    /**
     * 默认上行最速率 -kbytes/s
     */
    public static double getMinUpSpeed() {
        // Same rule as the down speed, with a default of 100 kbytes/s.
        double upRet = 100;
        if (selfMinUpSpeed > 0) {
            upRet = selfMinUpSpeed;
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinUpSpeed:" + selfMinUpSpeed);
        }
        return upRet;
    }


    public static int getExpiredFileDbCount() {
        return DEFAULT_EXPIRED_FILEDB_COUNT;
    }

    public static int getExpiredSliceFileDbCount() {
        return DEFAULT_EXPIRED_SLICEFILEDB_COUNT;
    }

    public static int getExpiredDay() {
        return CloudAppContext.config.getExpiredDay();
    }

    public static int getUnSuccessUploadFileBatchSize() {
        return DEFAULT_UNSUCCESS_UPLOAD_FILE_BATCH_SIZE;
    }


    public static CloudModuleParallelConfig getCloudModuleParallelConfig(CloudIOFile cloudIOFile) {
        // Looks up by the file's module and type; cloudIOFile must be non-null, since its getters
        // are called directly.
        return CloudAppContext.config.getCloudModuleParallelConfig(cloudIOFile.getModule(), cloudIOFile.getType());
    }

    /**
     * The speed fields are volatile, so a value set on one thread is seen by transfer threads that
     * read the getters.
     */
    public static void setSelfMinDownSpeed(double selfMinDownSpeed) {
        CloudIOConfig.selfMinDownSpeed = selfMinDownSpeed;
    }

    public static void setSelfMinUpSpeed(double selfMinUpSpeed) {
        CloudIOConfig.selfMinUpSpeed = selfMinUpSpeed;
    }
}
