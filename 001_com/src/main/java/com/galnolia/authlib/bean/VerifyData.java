/*
 * Mutable holder of the inputs to an authorization or authentication request, read by the managers
 * and passed on to native calls. The static native init runs when AuthManager is loaded, before
 * any manager uses this class. appid and publicKey must be non-empty for authorization, while
 * savePath may be empty. deviceIdType decides whether a context is required.
 */
package com.galnolia.authlib.bean;

/**
 * 功能描述：授权数据
 */
public class VerifyData {

    public static native void init();

    /**
     * appid 账号ID
     */
    public String appid;

    /**
     * 授权文件路径
     */
    public String savePath;

    /**
     * 公钥
     */
    public String publicKey;

    /**
     * deviceIdType  //设备ID获取方式
     */
    public DeviceIdType deviceIdType = DeviceIdType.ANDROID_ID;

    /**
     * 离线授权码
     */
    public String offlineStr;

    /**
     * 上一个license的flag
     */
    private String lastLicenseFlag;

    /**
     * URLType  //登录地址
      */
    public int urlType = URLType.PROD.getValue();

    public VerifyData() {}

    /**
     * Leaves deviceIdType at ANDROID_ID and urlType at PROD; with ANDROID_ID, AuthorizeManager
     * rejects a null context.
     */
    public VerifyData(String appid, String publicKey, String savePath, String offlineStr) {
        this.appid = appid;
        this.publicKey = publicKey;
        this.savePath = savePath;
        this.offlineStr = offlineStr;
    }

    /**
     * Stores only the enum's integer code, so PROD, TEST and INTER_PROD become 0, 1 and 2.
     */
    public void setUrlType(URLType urlType) {
        this.urlType = urlType.getValue();
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDeviceIdType(DeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setOfflineStr(String offlineStr) {
        this.offlineStr = offlineStr;
    }

    /**
     * AuthManager.authorize and authorizeSync overwrite this with the manager's own flag, but only
     * when that flag is non-null.
     */
    public void setLastLicenseFlag(String lastLicenseFlag) {
        this.lastLicenseFlag = lastLicenseFlag;
    }

    public String getAppid() {
        return appid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public String getOfflineStr() {
        return offlineStr;
    }

    public String getLastLicenseFlag() {
        return lastLicenseFlag;
    }
}
