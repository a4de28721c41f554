/*
 * Holds the package name, version name, app id and app key that describe a calling business app.
 * Values are set through the four-argument constructor and read back through getters. There are no
 * setters, so the no-argument constructor leaves every field null unless something outside the
 * class fills it.
 */
package com.platform.usercenter.common.net.newnet.data;

import androidx.annotation.Keep;

@Keep
public class AcIdSdkBizInfo {
    private String packageName;
    private String appVersion;
    private String bizAppId;
    private String bizAppKey;

    public AcIdSdkBizInfo() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizAppKey() {
        return bizAppKey;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // Prints only the package name and version; the app id and key are left out of the text.
        return "AcIdSdkBizInfo{" +
                "packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    public AcIdSdkBizInfo(String packageName, String appVersion, String bizAppId, String bizAppKey) {
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.bizAppId = bizAppId;
        this.bizAppKey = bizAppKey;
    }
}
