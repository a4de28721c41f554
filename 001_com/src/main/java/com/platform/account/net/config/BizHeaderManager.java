/*
 * Supplies device, SIM, account and app identifiers for request headers. Most getters have
 * defaults of an empty string, zero or null, so an implementation must provide only fromPkg,
 * extApp, instantVerson, fromPkgVersion, pushId and userDeviceID. CloudServiceFactory hands it to
 * CommonHeaderInterceptor and falls back to DefaultBizHeaderManager when the config has none.
 */
package com.platform.account.net.config;

import android.content.Context;

import java.util.Map;

public interface BizHeaderManager {
    default String getImei() {
        return "";
    }

    String fromPkg(Context context);

    default int getUcVersion() {
        return 0;
    };

    default int getPayVersion() {
        return 0;
    };

    default String getUcPackage() {
        return "";
    }

    default String getAcPackage() {
        return "";
    }

    default int getAcVersion() {
        return 0;
    }

    default String getImei1() {
        return "";
    }

    default String getSerial() {
        return "";
    }

    default String getSerialNum() {
        return "";
    }

    default String getSerialNumberForUser() {
        return "";
    }

    default String getSlot0Iccid() {
        return "";
    }

    default String getSlot0Imsi() {
        return "";
    }

    default String getSlot1Iccid() {
        return "";
    }

    default String getSlot1Imsi() {
        return "";
    }

    default String getSlot0PhoneNum() {
        return "";
    }

    default String getSlot1PhoneNum() {
        return "";
    }

    String extApp();

    default String getWifiSsid() {
        return "";
    }

    default String getAuid() {
        return "";
    }

    default String getDuid() {
        return "";
    }

    default String getOuid() {
        return "";
    }

    default String getApid() {
        return "";
    }

    default String getGuid() {
        return "";
    }

    default String getMac() {
        return "";
    }

    /**
     * Defaults to null rather than an empty map, so code reading the app map has to check for null
     * before iterating.
     */
    default Map<String, String> getAppMap() {
        return null;
    }

    /**
     * Also null by default, unlike the string getters above, which default to an empty string.
     */
    default Map<String, String> getCommonHeader() {
        return null;
    }


    String instantVerson();

    int fromPkgVersion(Context context, String packageName);
    String pushId();
    String userDeviceID();
}
