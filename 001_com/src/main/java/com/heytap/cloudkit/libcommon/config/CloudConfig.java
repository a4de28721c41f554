/*
 * Holds the SDK's credentials, environment, logging options, storage threshold and parallel
 * transfer limits, created through the nested Builder. The builder starts from field defaults and
 * gathers values through chainable setters. build() checks the four credential strings and fills a
 * missing env before passing itself to the private constructor, which copies the builder's values
 * into the new object. Afterwards, only the credentials, env, wait-file count and parallel file
 * and slice counts have setters. Per-module parallel settings are looked up by a key that joins
 * module name and IO type.
 */
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.log.LogPrinter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 类介绍：CloudConfig 配置属性类
 */
@Keep
public class CloudConfig {

    /**
     * 最大的并行分片数 4
     */
    public static final int MAX_PARALLEL_SLICE_COUNT = 4;

    /**
     * 默认的并行文件数 2
     */
    public static final int DEFAULT_PARALLEL_FILE_COUNT = 2;

    /**
     * 最大的并行文件数 4
     */
    public static final int MAX_PARALLEL_FILE_COUNT = 4;

    /**
     * build() rejects null or empty values for all four credential strings, but the setters on the
     * built object store any value without checks.
     */
    private String appId;

    private String appPkgId;

    private String appKey;

    private String appSecretKey;

    /**
     * Non-null right after build(), which falls back to CloudEnv.RELEASE. setEnv on the built
     * object can later replace it with any value, null included.
     */
    private CloudEnv env;

    /**
     * Copied from the builder, where it defaults to CloudLogLevel.LEVEL_NONE.
     */
    private CloudLogLevel consoleLogLevel;

    private final Application application;

    /**
     * 并行处理的文件数量
     */
    private int parallelFileCount;

    /**
     * 缩略图并行文件数量
     */
    private int parallelThumbFileCount;

    /**
     * 一个文件分片后并行的块数
     */
    private int parallelSliceCount;

    /**
     * 最大等待文件数量
     */
    private int maxWaitFileCount;

    /**
     * parallel module file count configs
     */
    private Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap = new HashMap<>();

    /**
     * 最小可用本地空间
     */
    private long minAvailableLocalSpace;

    /**
     * 是否请求接口
     */
    private final boolean enableRequestNet;
    /**
     * 请求的url是否为http，默认为false
     */
    private final boolean enableHttp;

    /**
     * 接口请求中的上传buffer 大小
     */
    private final int uploadBufferSize;

    /**
     * 是否写入日志文件
     */
    private boolean isWriteLogFile;

    /**
     * 输出日志的类
     */
    private final LogPrinter cloudConsoleLogProvider;

    /**
     * Holds CloudRepeatFileConfig.getDefault() unless the builder's setRepeatFileInOneDayConfig
     * replaced it.
     */
    private final CloudRepeatFileConfig cloudRepeatFileConfig;

    /**
     * 下载文件存储在内部目录的模块集合
     */
    private Set<String> moduleDownloadStorageInternalDirSet;

    /**
     * Defaults to a new CloudIOProgressConfig created by the builder.
     */
    private final CloudIOProgressConfig ioProgressConfig;

    /**
     * 是否启用guid
     */
    private final boolean enableGuid;

    /**
     * Taken from Builder.setFileExpiredDay, with a default of 3.
     */
    private final int expiredDay;


    public CloudIOProgressConfig getIoProgressConfig() {
        return ioProgressConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppPkgId() {
        return appPkgId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public Application getApplication() {
        return application;
    }

    public LogPrinter getCloudConsoleLogProvider() {
        return cloudConsoleLogProvider;
    }

    public CloudRepeatFileConfig getCloudRepeatFileConfig() {
        return cloudRepeatFileConfig;
    }

    public CloudLogLevel getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public CloudEnv getEnv() {
        return env;
    }

    public int getMaxWaitFileCount() {
        return maxWaitFileCount;
    }

    /**
     * Returns the set filled by Builder.setModuleStorageInternalDir. It is the builder's own set
     * object, so modules added to the builder after build() appear here too.
     */
    public Set<String> getModuleDownloadStorageInDataDirSet() {
        return moduleDownloadStorageInternalDirSet;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }

    public int getExpiredDay() {
        return expiredDay;
    }

    /**
     * Changes the built config in place without validation, so the credential checks done in
     * build() no longer hold afterwards.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppPkgId(String appPkgId) {
        this.appPkgId = appPkgId;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setEnv(CloudEnv env) {
        this.env = env;
    }

    public void setMaxWaitFileCount(int maxWaitFileCount) {
        this.maxWaitFileCount = maxWaitFileCount;
    }

    public void setParallelFileCount(int parallelFileCount) {
        this.parallelFileCount = parallelFileCount;
    }

    public void setParallelSliceCount(int parallelSliceCount) {
        this.parallelSliceCount = parallelSliceCount;
    }

    /**
     * Private, so instances in this class come from Builder.build(), after its checks.
     */
    private CloudConfig(Builder builder) {
        appId = builder.appId;
        appPkgId = builder.appPkgId;
        appKey = builder.appKey;
        appSecretKey = builder.appSecretKey;
        env = builder.env;
        consoleLogLevel = builder.consoleCloudLogLevel;
        application = builder.application;
        parallelFileCount = builder.parallelFileCount;
        parallelThumbFileCount = builder.parallelThumbFileCount;
        parallelSliceCount = builder.parallelSliceCount;
        maxWaitFileCount = builder.maxWaitFileCount;
        minAvailableLocalSpace = builder.minAvailableLocalSpace;
        enableRequestNet = builder.enableRequestNet;
        enableHttp = builder.enableHttp;
        isWriteLogFile = builder.isWriteLogFile;
        cloudConsoleLogProvider = builder.cloudConsoleLogProvider;
        cloudRepeatFileConfig = builder.cloudRepeatFileConfig;
        expiredDay = builder.expiredDay;
        uploadBufferSize = builder.uploadBufferSize;
        // The parallel-config map and the internal-dir set are taken by reference, not copied, so
        // the built config and its builder share them.
        cloudModuleParallelConfigMap = builder.cloudModuleParallelConfigMap;
        moduleDownloadStorageInternalDirSet =
                builder.moduleDownloadStorageInternalDirSet;
        ioProgressConfig = builder.cloudIOProgressConfig;
        enableGuid = builder.enableGuid;
    }

    public long getMinAvailableLocalSpace() {
        return minAvailableLocalSpace;
    }

    public boolean isEnableRequestNet() {
        return enableRequestNet;
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    public int getUploadBufferSize() {
        return uploadBufferSize;
    }

    public int getParallelThumbFileCount() {
        return parallelThumbFileCount;
    }

    public boolean isWriteLogFile() {
        return isWriteLogFile;
    }

    /**
     * HashMap lookup under getModuleAndIOTypeKey(module, ioType), so a combination with no entry
     * yields null.
     */
    public CloudModuleParallelConfig getCloudModuleParallelConfig(String module,
        int ioType) {
        return cloudModuleParallelConfigMap.get(getModuleAndIOTypeKey(module, ioType));
    }

    /**
     * Joins module and ioType with an underscore, e.g. module "photo" and ioType 2 give "photo_2".
     * A null module throws NullPointerException from the StringBuffer constructor.
     */
    public static String getModuleAndIOTypeKey(String module, int ioType) {
        StringBuffer buffer = new StringBuffer(module);
        return buffer.append("_").append(ioType).toString();
    }

    public boolean isEnableGuid() {
        return enableGuid;
    }

    /**
     * Every setter returns this so calls can be chained. The field initializers below supply the
     * value for anything left unset before build().
     */
    @Keep
    public static class Builder {

        private static final String TAG = "CloudConfig";

        private String appId;

        private String appPkgId;

        private String appKey;

        private String appSecretKey;

        private final Application application;

        private CloudEnv env;

        private CloudLogLevel consoleCloudLogLevel = CloudLogLevel.LEVEL_NONE;

        /**
         * 默认并行2个文件
         */
        private int parallelFileCount = DEFAULT_PARALLEL_FILE_COUNT;

        /**
         * Thumbnail transfers default to MAX_PARALLEL_FILE_COUNT (4), above the general default of
         * DEFAULT_PARALLEL_FILE_COUNT (2).
         */
        private int parallelThumbFileCount = MAX_PARALLEL_FILE_COUNT;

        /**
         * 默认并行的块数 4块
         */
        private int parallelSliceCount = MAX_PARALLEL_SLICE_COUNT;

        private int maxWaitFileCount = 100;

        /**
         * 默认至少2G本地空间可用
         */
        private long minAvailableLocalSpace = 2L * 1024 * 1024 * 1024;
        /**
         * 是否请求接口
         */
        private boolean enableRequestNet;
        /**
         * 请求的url是否为http,默认为false
         */
        private boolean enableHttp;
        /**
         * 接口请求中的上传buffer大小
         */
        private int uploadBufferSize;

        private LogPrinter cloudConsoleLogProvider;

        private CloudConsoleLogProvider cloudConsoleMetadataProvider;

        /**
         * Starts from CloudRepeatFileConfig.getDefault(), and setRepeatFileInOneDayConfig swaps
         * the whole object.
         */
        private CloudRepeatFileConfig cloudRepeatFileConfig =
                CloudRepeatFileConfig.getDefault();

        /**
         * 默认写入日志
         */
        private boolean isWriteLogFile = true;

        private int expiredDay = 3;

        /**
         * Created once per builder. build() hands this same map to each config it creates, so all
         * configs built from one builder share it, as they do the set below.
         */
        private final Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap = new HashMap<>();

        private final HashSet<String> moduleDownloadStorageInternalDirSet = new HashSet<>();

        private CloudIOProgressConfig cloudIOProgressConfig = new CloudIOProgressConfig();

        private boolean enableGuid = true;

        /**
         * Only the Application is fixed at construction. Everything else comes from setters or
         * field defaults.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder addCloudModuleParallelConfig(
                CloudModuleParallelConfig cloudModuleParallelConfig) {
            throw new NullPointerException();
        }

        /**
         * Checks appId, appPkgId, appKey and appSecretKey in that order with TextUtils.isEmpty,
         * which is true for null or length zero, and throws IllegalArgumentException for the first
         * one missing. Numeric settings get no range checks.
         */
        public CloudConfig build() {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException(
                        "appId must mot be null or empty");
            }
            if (TextUtils.isEmpty(appPkgId)) {
                throw new IllegalArgumentException(
                        "appPkgId must mot be null or empty");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException(
                        "appKey must mot be null or empty");
            }
            if (TextUtils.isEmpty(appSecretKey)) {
                throw new IllegalArgumentException(
                        "appSecretKey must mot be null or empty");
            }

            // Writes the builder's own field, so later builds from the same builder also see
            // RELEASE.
            if (env == null) {
                env = CloudEnv.RELEASE;
            }
            return new CloudConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppPkgId(String appPkgId) {
            this.appPkgId = appPkgId;
            return this;
        }

        public Builder setAppSecretKey(String appSecretKey) {
            this.appSecretKey = appSecretKey;
            return this;
        }

        public Builder setCloudConsoleLogProvider(
                LogPrinter cloudConsoleLogProvider) {
            this.cloudConsoleLogProvider = cloudConsoleLogProvider;
            return this;
        }

        /** The app's metadata for the console log, built from the device's identifiers. */
        public Builder setCloudConsoleLogProvider(CloudConsoleLogProvider cloudConsoleMetadataProvider) {
            this.cloudConsoleMetadataProvider = cloudConsoleMetadataProvider;
            return this;
        }

        /**
         * A null argument is stored as given, replacing the builder's default
         * CloudIOProgressConfig.
         */
        public Builder setCloudIOProgressConfig(CloudIOProgressConfig cloudIOProgressConfig) {
            this.cloudIOProgressConfig = cloudIOProgressConfig;
            return this;
        }

        public Builder setConsoleLogLevel(CloudLogLevel consoleCloudLogLevel) {
            this.consoleCloudLogLevel = consoleCloudLogLevel;
            return this;
        }

        public Builder setEnableGuid(boolean enableGuid) {
            this.enableGuid = enableGuid;
            return this;
        }

        public Builder setEnableHttp(boolean enableHttp) {
            this.enableHttp = enableHttp;
            return this;
        }

        /**
         * enableRequestNet and enableHttp both stay false when their setters are never called.
         */
        public Builder setEnableRequestNet(boolean enableRequestNet) {
            this.enableRequestNet = enableRequestNet;
            return this;
        }

        /**
         * The log call runs env.toString(), so a null argument throws NullPointerException. The
         * RELEASE fallback in build() therefore applies only when setEnv is never called.
         */
        public Builder setEnv(CloudEnv env) {
            this.env = env;
            Log.i(TAG, "setEnv:" + env.toString());
            return this;
        }

        public Builder setFileExpiredDay(int expiredDay) {
            this.expiredDay = expiredDay;
            return this;
        }

        public Builder setMaxWaitFileCount(int maxWaitFileCount) {
            this.maxWaitFileCount = maxWaitFileCount;
            Log.i(TAG, "setMaxWaitFileCount maxWaitFileCount:" + maxWaitFileCount);
            return this;
        }

        /**
         * Replaces the default of 2L * 1024 * 1024 * 1024 = 2,147,483,648 bytes. The L keeps that
         * product in long arithmetic; computed as int it would overflow to -2,147,483,648.
         */
        public Builder setMinAvailableLocalSpace(long minAvailableLocalSpace) {
            this.minAvailableLocalSpace = minAvailableLocalSpace;
            return this;
        }

        /**
         * Adds to a set, so adding the same module twice keeps one entry.
         */
        public Builder setModuleStorageInternalDir(String module) {
            moduleDownloadStorageInternalDirSet.add(module);
            return this;
        }


        /**
         * If set too large, it will cost too much memory.
         * @param parallelFileCount parallelFileCount
         */
        public Builder setParallelFileCount(int parallelFileCount) {
            // The value is stored even above 4; the check only logs an error, so callers must keep
            // the count small themselves.
            this.parallelFileCount = parallelFileCount;
            if (parallelFileCount > 4) {
                CloudLog.error(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
            }
            Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            return this;
        }

        /**
         * If set too large, it will cost too much memory.
         * @param parallelSliceCount parallelSliceCount
         */
        public Builder setParallelSliceCount(int parallelSliceCount) {
            // As in setParallelFileCount, values above 4 are kept and only logged.
            this.parallelSliceCount = parallelSliceCount;
            if (parallelSliceCount > 4) {
                CloudLog.error(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
            }
            Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            return this;
        }

        public Builder setParallelThumbFileCount(int parallelThumbFileCount) {
            this.parallelThumbFileCount = parallelThumbFileCount;
            Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelThumbFileCount);
            return this;
        }

        public Builder setRepeatFileInOneDayConfig(CloudRepeatFileConfig cloudRepeatFileConfig) {
            this.cloudRepeatFileConfig = cloudRepeatFileConfig;
            return this;
        }

        /**
         * If this is never called, the builder leaves the size at 0, the int default.
         */
        public Builder setUploadBufferSize(int uploadBufferSize) {
            this.uploadBufferSize = uploadBufferSize;
            Log.i(TAG, "setUploadBufferSize uploadBufferSize:" + uploadBufferSize);
            return this;
        }

        /**
         * Log file writing is on by default, so this is needed only to turn it off.
         */
        public Builder setWriteLogFile(boolean writeLogFile) {
            this.isWriteLogFile = writeLogFile;
            return this;
        }
    }
}
