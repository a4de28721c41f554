/*
 * Gathers device attributes: system properties for the OS and the region, a device name obtained
 * by reflection, the language tag, brand support and feature flags. System properties are read
 * through SystemPropertyUtils and reflective calls go through Reflector, with keys taken from
 * SystemPropKeys. Most failures are logged and mapped to empty strings or false rather than
 * thrown. The exception is getLanguageTag, which throws when AppContext.context is null on newer
 * OS versions. The device name is memoized in a static field that all callers share.
 */
package com.platform.account.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.os.OplusBuild;
import com.platform.account.net.AppContext;
import com.platform.account.net.exception.ReflectException;
import com.platform.account.net.log.CloudLogger;

import account.common.base.config.FeatureFlags;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 设备信息工具类
 */
public final class DeviceInfoUtil {

    /**
     * 设备名字
     */
    public static String cachedDeviceName;


    /**
     * 获取Os属性
     *
     * @return Os属性
     */
    public static String getOsProperty() {
        String value;
        // The OS version reported by the platform build picks the branch; each branch passes an
        // empty default, which is returned when the property is unset or the read fails.
        if (OplusBuild.getOplusOSVERSION() >= 22) {
            String mainKey = SystemPropKeys.PROP_KEY_MAIN;
            value = SystemPropertyUtils
                    .getSystemProperty(
                            StringUtil.normalize(""),
                            "");
        } else {
            String mainKey = SystemPropKeys.PROP_KEY_MAIN;
            value = SystemPropertyUtils
                    .getSystemProperty(
                            StringUtil.normalize(""),
                            "");
        }
        if ("".equalsIgnoreCase(value)) {
            value = "";
        }
        return value;
    }

    /**
     * 获取设备名字
     *
     * @param context 上下文
     * @return 设备名字
     */
    public static String getDeviceName(Context context) {
        // Returns the memoized name once a non-empty one has been found. An empty result is stored
        // too but fails this check, so the lookup repeats on the next call. The static field is
        // written without synchronization.
        if (!TextUtils.isEmpty(cachedDeviceName)) {
            return cachedDeviceName;
        }
        Reflector result;
        try {
            String className = SystemPropKeys.PROP_KEY_MAIN;
            Class<?> deviceClass;
            try {
                // The class to query is named by PROP_KEY_MAIN; a missing class becomes
                // ReflectException, which the outer catch handles.
                deviceClass = Class.forName(className);
            } catch (Exception ex) {
                throw new ReflectException(ex);
            }
            // Reflector holds the Class, so the method is invoked statically with the context. The
            // argument type is the context's runtime class, which findMethod can match against a
            // parameter declared as a supertype such as Context.
            result = new Reflector(deviceClass)
                    .call(context);
            String deviceName = (String) result.target;
            // Names of 100 or more characters are cut to their first 99, so a 150-character name
            // becomes 99 characters.
            if (!TextUtils.isEmpty(deviceName)
                    && deviceName.length() >= 100) {
                deviceName = TextUtils.substring(deviceName, 0,
                        99);
            }
            cachedDeviceName = deviceName;
            return deviceName;
        } catch (Exception ex) {
            CloudLogger.logError(
                    "UCDeviceInfoUtil", ex.toString());
            return "";
        }
    }

    /**
     * 获得语言标签
     *
     * @return 语言标签
     */
    public static String getLanguageTag() {
        String languageTag;
        if (FeatureFlags.enabled) {
            languageTag = "";
        } else {
            languageTag = "";
        }
        // On OS version 24 and later the tag comes from a string resource looked up by name; if
        // that fails, the exception is logged and the preset default stays.
        if (OplusBuild.getOplusOSVERSION() >= 24) {
            Context context = AppContext.context;
            //noinspection ConstantConditions
            if (context == null) {
                throw new NullPointerException(
                        "context is null.");
            }
            try {
                int applocalResId = context
                        .getResources().getIdentifier(
                                "language_values_exam",
                                "string", "oplus");
                if (applocalResId != -1) {
                    languageTag = AppContext.context
                            .getResources().getString(applocalResId);
                }
            } catch (Exception ex) {
                CloudLogger.logError(
                        "UCDeviceInfoUtil", ex.toString());
            }
        } else {
            // The default locale is reduced to language and country: "zh-Hans-CN" becomes "zh-CN",
            // and a locale with no country, such as "en", becomes "en-".
            languageTag = Locale.getDefault().toLanguageTag();
            if (""
                    .equalsIgnoreCase(languageTag)) {
                languageTag = "";
            } else {
                Locale langTagLocale = Locale
                        .forLanguageTag(languageTag);
                languageTag = langTagLocale.getLanguage()
                        + "-" + langTagLocale.getCountry();
            }
        }
        // Logs the chosen tag at error level on every call.
        CloudLogger.logError("UCDeviceInfoUtil", "languageTag:"
                + languageTag);
        return languageTag;
    }


    /**
     * 获得地区码
     *
     * @return 地区码
     */
    public static String getRegionCode() {
        String value = "";
        String key = SystemPropKeys.PROP_KEY_MAIN;
        // OS version 24 and later read the modern region key and earlier versions read the legacy
        // key; an empty result falls back to a second property.
        if (OplusBuild.getOplusOSVERSION() >= 24) {
            key = SystemPropKeys.PROP_KEY_MODERN;
        } else {
            key = SystemPropKeys.PROP_KEY_LEGACY;
        }
        value = SystemPropertyUtils.getSystemProperty(key,
                "");
        if (TextUtils.isEmpty(value)) {
            value = SystemPropertyUtils.getSystemProperty(StringUtil.normalize(""),
                    "");
            if ("".equalsIgnoreCase(value)) {
                value = "";
            }
        } else {
            if ("".equalsIgnoreCase(value)) {
                value = "";
            }
        }
        return value;
    }

    /**
     * 对参数进行编码
     *
     * @param value 参数
     * @return 编码后的参数
     */
    public static String encodeValue(String value) {
        // Null maps to "0", not to an empty string.
        if (value == null) {
            return "0";
        }
        // Newlines are removed before anything else, so "a\nb" comes back as "ab" with no
        // encoding.
        String removedN = value.replace("\n", "");
        int length = removedN.length();
        for (int i = 0; i < length; i++) {
            char char1 = removedN.charAt(i);
            // 含控制字符或非ASCII字符时整体进行URL编码
            if (char1 <= 31 || char1 >= 127) {
                try {
                    // The first control or non-ASCII character causes the whole string to be
                    // encoded, not just that character. "a\tb" becomes "a%09b", and any space in
                    // such a string becomes "+". Plain ASCII strings come back with spaces and
                    // symbols as they are.
                    return URLEncoder
                            .encode(removedN, "UTF-8");
                } catch (UnsupportedEncodingException encodingException) {
                    CloudLogger.logError(
                            "UCDeviceInfoUtil",
                            encodingException.toString());
                }
            }
        }
        return removedN;
    }

    /**
     * 判断品牌是否支持
     *
     * @param context 上下文
     * @return 品牌是否支持
     */
    public static boolean isBrandSupported(Context context) {
        boolean boolValue;
        String brandName = StringUtil.normalize("");
        PackageManager pm = context.getPackageManager();
        String mainKey = SystemPropKeys.PROP_KEY_MAIN;
        // True if the device declares the system feature or if Build.BRAND equals either fixed
        // brand name, ignoring case.
        if (pm.hasSystemFeature(StringUtil.normalize(""))
                || brandName.equalsIgnoreCase(Build.BRAND)
                || "Kepler"
                .equalsIgnoreCase(Build.BRAND)) {
            boolValue = true;
        } else {
            boolValue = false;
        }
        return boolValue;
    }


    /**
     * 判断是否有该特性
     *
     * @param flag 特性
     * @return 是否有该特性
     */
    public static boolean hasFeature(String flag) {
        boolean ret = false;
        try {
            // Any failure, such as the manager class being absent on the device, is logged and
            // yields false.
            Class<?> managerClass = Class
                    .forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstanceMethod = managerClass
                    .getMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object manager = getInstanceMethod.invoke(managerClass);
            Method hasFeatureMethod = managerClass.getMethod(
                    "hasFeature", String.class);
            hasFeatureMethod.setAccessible(true);
            ret = (boolean) hasFeatureMethod
                    .invoke(managerClass.cast(manager), flag);
        } catch (Exception e) {
            CloudLogger.logError("UCDeviceInfoUtil",
                    e.toString());
        }
        return ret;
    }
}
