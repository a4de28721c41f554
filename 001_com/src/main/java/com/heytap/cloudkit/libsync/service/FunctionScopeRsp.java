/*
 * Holds a server response: whether cloud is enabled, the account region, a region-state string,
 * the API and support hosts, and a save timestamp that the holder can set. The four
 * isCloudRegionState checks compare the state against fixed strings, and each returns false for
 * null or any unknown value. @Keep keeps the class, its nested host type and their members from
 * being removed or renamed when the code is shrunk.
 */
package com.heytap.cloudkit.libsync.service;

import androidx.annotation.Keep;

/**
 * 功能说明：Cloud功能范围的响应
 */
@Keep
public class FunctionScopeRsp {

    /**
     * A non-static inner class, so it can only be created through an enclosing FunctionScopeRsp
     * instance.
     */
    @Keep
    public class HttpHost {
        /**
         * Http API Server地址
         */
        public String api;
        /**
         * Http Support Server地址
         */
        public String support;

        @Override
        public String toString() {
            return "HttpHost{" +
                    "api='" + api + '\'' +
                    ", support='" + support + '\'' +
                    '}';
        }
    }
    /**
     * Only currentSaveTime has a setter in this class. The other fields are exposed through
     * getters alone.
     */
    private boolean cloudEnabled;
    private String priravelRegionState;
    private String accountRegion;
    private HttpHost httpAddr;
    private long currentSaveTime;

    /**
     * priravelRegionState的取值
     */
    private static final String ENABLED = "enabled";
    private static final String ACCOUNT_DISABLED = "accountDisabled";
    private static final String DEVICE_DISABLED = "deviceDisabled";
    private static final String SERVICE_OFFLINE = "serviceOffline";

    /**
     * 返回账号所在区域
     * @return accountRegion
     */
    public String getAccountRegion() {
        return accountRegion;
    }

    /**
     * 获取存储时间戳
     * @return 当前的存储时间戳
     */
    public long getCurrentSaveTime() {
        return currentSaveTime;
    }

    /**
     * 获取http地址信息
     * @return 当前的httpAddr
     */
    public HttpHost getHttpAddr() {
        return httpAddr;
    }

    /**
     * 获取OCloudRegion的状态
     * @return CloudRegion的状态
     */
    public String getPriravelRegionState() {
        return priravelRegionState;
    }

    /**
     * 返回当前的cloud是否打开
     * @return cloud是否打开
     */
    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    /**
     * 判断OCloudRegion的状态是否是ACCOUNT_DISABLED
     * @return PriraVelRegion的状态是否是ACCOUNT_DISABLED
     */
    public boolean isCloudRegionStateAccountDisabled() {
        // Calling equals on the constant rather than on the field means a null state returns false
        // instead of throwing. The other three checks follow the same pattern.
        return ACCOUNT_DISABLED.equals(priravelRegionState);
    }

    /**
     * 判断cloudRegionState状态是否是DEVICE_DISABLED
     * @return cloudRegionState状态是否是DEVICE_DISABLED
     */
    public boolean isCloudRegionStateDeviceDisabled() {
        return DEVICE_DISABLED.equals(priravelRegionState);
    }

    /**
     * 判断cloudRegionState状态是否是enable
     * @return cloudRegionState状态是否是enable
     */
    public boolean isCloudRegionStateEnabled() {
        return ENABLED.equals(priravelRegionState);
    }

    /**
     * 判断cloudRegionState状态是否离线
     * @return cloudRegionState状态是否离线
     */
    public boolean isCloudRegionStateServiceOffline() {
        return SERVICE_OFFLINE.equals(priravelRegionState);
    }

    /**
     * 设置存储时间戳
     * @param currentSaveTime 存储时间戳
     */
    public void setCurrentSaveTime(long currentSaveTime) {
        // The value is stored as given, with no check, and getCurrentSaveTime returns it
        // unchanged.
        this.currentSaveTime = currentSaveTime;
    }

    @Override
    public String toString() {
        // Includes the host through HttpHost.toString, and prints null when httpAddr is absent.
        return "FunctionScopeRsp{" +
                "cloudEnabled=" + cloudEnabled +
                ", priravelRegionState='" + priravelRegionState + '\'' +
                ", accountRegion='" + accountRegion + '\'' +
                ", httpAddr=" + httpAddr +
                ", currentSaveTime=" + currentSaveTime +
                '}';
    }
}
