/*
 * Configuration bean holding request limits, a forbidden window, report and upload counts, gzip,
 * slicing and IO domain settings as mostly public fields, with nested classes grouping related
 * values. Field initializers act as defaults that remain when the JSON omits a key.
 * getFullRecoveryBatchSize is its only logic: it matches the app id from CloudAppContext.config
 * and a container name against the configured list and returns a positive batch size or -1. Fields
 * without an initializer stay null or zero when absent, so readers of nested objects must
 * null-check them.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.util.List;

@Keep
public class CloudServerConfig {
    /**
     * Log tag used by getFullRecoveryBatchSize for its warnings and errors.
     */
    private final String TAG = "CloudServerConfig";

    public String payH5Url;

    public String albumDNS;

    public int switchRecheckSize;

    public int switchRecheckTime;

    /**
     * request limit: at most [count] requests within [time]
     */
    public ClientQps clientQps;

    /**
     * Same count-within-time shape as clientQps, but a separate limit instance.
     */
    public ClientQps clientLogQps;

    /**
     * Null when the config carries no forbidden window.
     */
    public ClientForbidden clientForbidden;

    /**
     * Stays true unless the config explicitly sends false.
     */
    public boolean isReport = true;

    /**
     * Static, so it is not mapped from JSON; it only seeds minUploadCount.
     */
    public static final int REPORT_MIN_COUNT = 300;

    /**
     * Keeps 300 when the config omits the key.
     */
    public int minUploadCount = REPORT_MIN_COUNT;

    public int batchUploadCount;
    /**
     * app http gzip switch.
     */
    public Gzip gzip;

    public int parallelSliceCount;

    /**
     * The maximum number of idle IO connections.
     */
    public int maxIoIdleConnections;

    /**
     * whether to shut down the sync service.
     */
    public boolean shutdownSyncService = false;

    /**
     * is it closed temporarily
     */
    public boolean temporaryShutDown = false;

    /**
     * full recovery batch sizes per appId and container
     */
    @SerializedName("fullRecoveryBatchSize")
    private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;

    /**
     * 日志上报的频率，默认不限制
     */
    public int maxLogCheckReportInOneDay = -1;
    /**
     * 磁盘写默认是同步到磁盘
     */
    public boolean isDiskWriteSync = true;

    /**
     * No initializer, so this is null when absent.
     */
    public List<String> ioDownloadDomains;

    /**
     * Non-null by default, unlike ioDownloadDomains.
     */
    public String defaultIODomain = "";

    /**
     * cdn slice and parallel rule
     */
    public CdnFileSliceRule cdnFileSliceRule;

    /**
     * toString prints a fixed null for this field rather than its contents.
     */
    public TokenChecker tokenChecker;

    public boolean isCheckFileMd5 = false;

    /**
     * Zero when the config omits it.
     */
    public long stateCacheTtlMillSeconds;

    /**
     * 获取指定module的fullRecoveryBatchSize配置项
     *
     * @param module 对应的module
     * @return >0：配置项的实际值，=-1时代表配置为空或者没有匹配到对应的module。
     */
    public int getFullRecoveryBatchSize(String module) {
        // An empty module or no configured entries returns -1 before the app config is consulted.
        if (TextUtils.isEmpty(module)
                || (cloudFullRecoveryBatchConfigs == null || cloudFullRecoveryBatchConfigs.isEmpty())) {
            CloudLog.warn(TAG, "getFullRecoveryBatchSize empty"
                    + " module:" + module
                    + ", " + cloudFullRecoveryBatchConfigs);
            return -1;
        }
        // Both config and appId must exist, since appId is the first match key.
        CloudConfig cloudConfig = CloudAppContext.config;
        if (cloudConfig == null
                || cloudConfig.getAppId() == null) {
            CloudLog.error(TAG, "getCloudConfig is null or appId is null");
            return -1;
        }
        String appId = CloudAppContext.config.getAppId();
        // Remains -1 when no entry matches.
        int fullRecoveryBatchSize = -1;
        // The first entry matching both keys decides, e.g. entries {A,gallery,0} then
        // {A,gallery,50} for module gallery log an error and return -1, because the loop breaks on
        // the first.
        for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs) {
            // Calling equals on appId and module, both already checked, means an entry with a null
            // appId or container simply fails to match.
            if (appId.equals(cloudFullRecoveryBatchConfig.getAppId())
                    && module.equals(cloudFullRecoveryBatchConfig.getContainer())) {
                // Only positive sizes are accepted; zero or negative is logged and left at -1.
                if (cloudFullRecoveryBatchConfig.getBatchSize() > 0) {
                    fullRecoveryBatchSize = cloudFullRecoveryBatchConfig.getBatchSize();
                } else {
                    CloudLog.error(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0"
                            + " " + cloudFullRecoveryBatchConfig);
                }
                break;
            }
        }
        return fullRecoveryBatchSize;
    }

    @Override
    public String toString() {
        // Not every field is printed; the IO domain, cdn slice, md5 and state cache settings are
        // omitted.
        return "CloudServerConfig{" +
                "payH5Url='" + payH5Url + '\'' +
                ", albumDNS='" + albumDNS + '\'' +
                ", switchRecheckSize=" + switchRecheckSize +
                ", switchRecheckTime=" + switchRecheckTime +
                ", clientQps=" + clientQps +
                ", clientLogQps=" + clientLogQps +
                ", clientForbidden=" + clientForbidden +
                ", isReport=" + isReport +
                ", minUploadCount=" + minUploadCount +
                ", batchUploadCount=" + batchUploadCount +
                ", gzip=" + gzip +
                ", parallelSliceCount=" + parallelSliceCount +
                ", maxIoIdleConnections=" + maxIoIdleConnections +
                ", shutdownSyncService=" + shutdownSyncService +
                ", temporaryShutDown=" + temporaryShutDown +
                ", tokenChecker=null" +
                ", fullRecoveryBatchSize=" + cloudFullRecoveryBatchConfigs +
                '}';
    }

    /**
     * Null on the parent when the config has no gzip object.
     */
    @Keep
    public static class Gzip {
        /**
         * is gzip open
         */
        public boolean enable;
        /**
         * the size of gzip function
         */
        public long size;

        @Override
        public String toString() {
            return "Gzip{" +
                    "enable=" + enable +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Declares no fields, so it carries no values.
     */
    public static final class TokenChecker {
    }

    /**
     * Units of time are not fixed by this class.
     */
    @Keep
    public static class ClientQps {
        /**
         * the request count from one device
         */
        public int count;

        /**
         * the request time interval from one device
         */
        public long time;

        @Override
        public String toString() {
            return "ClientQps{" +
                    "time=" + time +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Null on the parent when absent; both bounds read 0 if only the object is sent.
     */
    @Keep
    public static class ClientForbidden {
        /**
         * start time
         */
        public long startTime;
        /**
         * ending time
         */
        public long endTime;

        @Override
        public String toString() {
            return "ClientForbidden{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    /**
     * Null on the parent when the config omits it.
     */
    @Keep
    public static class CdnFileSliceRule {

        /**
         * maximum slice size
         */
        public int sliceSize;

        /**
         * is it support for parallel
         */
        public boolean supportParallel;

        @Override
        public String toString() {
            return "CdnFileSliceRule{" +
                    "sliceSize=" + sliceSize +
                    ", supportParallel=" + supportParallel +
                    '}';
        }
    }

}
