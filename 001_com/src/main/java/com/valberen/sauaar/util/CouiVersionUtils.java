/*
 * Decides, once per process, whether the host app declares a COUI appcompat version newer than
 * 14.1.0. The version comes from the app's manifest meta-data. Only a successful comparison is
 * cached, so a null context, a lookup failure or an empty version returns false and is tried again
 * on the next call.
 */
package com.valberen.sauaar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.valberen.sau.common.utils.SauAarLog;

/**
 * Coui 版本比较工具类
 */
public final class CouiVersionUtils {

    private static final String KEY_COUI_VERSION = "coui.support.appcompat.version";

    /** 记录宿主 APP 是否使用新版本的 COUI 组件 */
    public static Boolean cachedAfterCoui141;

    /** 作为比较基准的 COUI 版本 */
    private static final String LATEST_COUI_VERSION = "14.1.0";

    /**
     * 判断当前 coui 版本其大于版本 14.1.0
     * @param context 宿主 app 的 context
     * @return true coui 版本大于 14.1.0
     */
    public static boolean isAfterWithCoui141(Context context) {
        if (context == null) {
            if (SauAarLog.debugEnabled) {
                Log.v("SauAar",
                        "CommonUtils: method isAfterWithCOUI141 context is null");
            }
            return false;
        }

        // The cached result skips the package manager lookup on later calls.
        if (cachedAfterCoui141 != null) {
            return cachedAfterCoui141.booleanValue();
        }

        String version;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing ApplicationInfo or meta-data bundle gives "", which the empty check below
            // turns into false.
            version = ai != null && ai.metaData != null ? ai.metaData.getString(KEY_COUI_VERSION) : "";
        } catch (PackageManager.NameNotFoundException e) {
            SauAarLog.logWarn("CommonUtils", "get coui version metaData fail! error = " + e.getMessage());
            return false;
        }

        if (TextUtils.isEmpty(version)) {
            SauAarLog.logWarn("CommonUtils", "coui versionStr is empty");
            return false;
        }

        // The versions are compared as strings, one character at a time. "14.2.0" gives true,
        // while "14.1.0" itself gives false because the test is strictly greater.
        cachedAfterCoui141 = LATEST_COUI_VERSION.compareTo(version) < 0;
        return cachedAfterCoui141;
    }
}
