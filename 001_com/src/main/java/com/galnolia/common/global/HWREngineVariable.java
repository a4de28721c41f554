/*
 * Holds process-wide mutable static settings: the application, a main-thread handler, mode flags,
 * the engine version, authorization inputs, device id and URL types, and the system language.
 * AuthHelper reads appId, publicKey, offlineStr, deviceIdType, urlType and sEngineVersion.
 * sEngineVersion has no default, so it must be set before authorization runs.
 */
package com.galnolia.common.global;

import android.app.Application;
import android.os.Handler;

import com.galnolia.common.auth.HWRDeviceIdType;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.enum2.EEngineVersion;

public class HWREngineVariable {

    public static Application sHWRApplication;

    public static boolean sDebugMode = false;
    public static boolean sIsHWRDemo = false;
    public static boolean sReleaseMode = true;
    public static Handler sMainHandler;

    public static EEngineVersion sEngineVersion;

    public static String appId = "";
    public static String publicKey = "";
    //授权信息
    public static String offlineStr = "";
    public static String sAndroidId = "";


    public static HWRDeviceIdType deviceIdType = HWRDeviceIdType.ANDROID_ID;
    public static HWRURLType urlType = HWRURLType.PROD;

    // 系统语言
    public static String systemLanguage = "en_US";

    public static boolean sDebugVersion = false;

}
