// Stand-in for the CloudKit SDK's limits on transferring the same file again within one day (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.config;

public class CloudRepeatFileConfig {
    private final int maxSuccessCount;
    private final int maxFailCount;

    public CloudRepeatFileConfig(int maxSuccessCount, int maxFailCount) {
        this.maxSuccessCount = maxSuccessCount;
        this.maxFailCount = maxFailCount;
    }

    public static CloudRepeatFileConfig getDefault() {
        return new CloudRepeatFileConfig(10, 10);
    }

    public int getMaxSuccessCount() {
        return maxSuccessCount;
    }

    public int getMaxFailCount() {
        return maxFailCount;
    }
}
