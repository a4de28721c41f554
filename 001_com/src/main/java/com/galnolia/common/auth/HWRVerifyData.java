/*
 * Carries the settings used for verification: app id, public key string, save path, device id
 * type, URL environment code and an offline file path, plus the license flag from the previous
 * server reply. Most fields are public and also have getters and setters, so both routes change
 * the same state. deviceIdType defaults to ANDROID_ID and urlType to the PROD code unless set.
 */
package com.galnolia.common.auth;

public class HWRVerifyData {
    public String appid;
    public String publicKey;
    public String savePath;
    public HWRDeviceIdType deviceIdType = HWRDeviceIdType.ANDROID_ID;
    /**
     * Stored as the enum's int code; HWRURLType.fromValue turns it back into the enum.
     */
    public int urlType = HWRURLType.PROD.getValue();
    public String offlineStr;//离线文件绝对路径
    private String lastLicenseFlag;//获取上一次的服务端返回的licenseFlag

    public String getAppid() {
        return appid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public HWRDeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public String getOfflineStr() {
        return offlineStr;
    }

    public void setOfflineStr(String offlineStr) {
        this.offlineStr = offlineStr;
    }

    public String getLastLicenseFlag() {
        return lastLicenseFlag;
    }

    public void setLastLicenseFlag(String lastLicenseFlag) {
        this.lastLicenseFlag = lastLicenseFlag;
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

    public void setDeviceIdType(HWRDeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setUrlType(HWRURLType urlType) {
        // Stores only the code; a null argument throws NullPointerException.
        this.urlType = urlType.getValue();
    }

    /**
     * @param appid
     * @param publicKey 这里需要填公钥字符串
     * @param savePath  鉴权路径
     * @param offlineStr
     */
    public HWRVerifyData(String appid, String publicKey, String savePath, String offlineStr) {
        // deviceIdType and urlType keep their field defaults in this constructor.
        this.appid = appid;
        this.publicKey = publicKey;
        this.savePath = savePath;
        this.offlineStr = offlineStr;
    }

    public HWRVerifyData() {
    }


}
