/*
 * Read-only entry pairing an appId and container with a batch size;
 * CloudServerConfig.getFullRecoveryBatchSize scans a list of these and accepts only a positive
 * batchSize.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
class CloudFullRecoveryBatchConfig {
    /**
     * 开发者平台申请的应用Id
     */
    private String appId;
    /**
     * 查询业务所在的容器，如gallery、default
     */
    private String container;
    /**
     * 单次获取数量
     */
    private int batchSize;

    /**
     * No setters exist, so fields are filled only reflectively, as Gson does for
     * CloudServerConfig's list.
     */
    public CloudFullRecoveryBatchConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getContainer() {
        return container;
    }

    /**
     * Reads 0 when the JSON lacks batchSize, which the lookup treats as unusable.
     */
    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public String toString() {
        return "CloudFullRecoveryBatchConfig{" +
                "appId='" + appId + '\'' +
                ", container='" + container + '\'' +
                ", batchSize='" + batchSize;
    }
}
