/*
 * Collects identifiers for the device and the host app from system properties (read by reflection
 * on android.os.SystemProperties through CloudReflectUtil), from Build and Locale, and from
 * PackageManager. Many getters cache their result in a static field and return it while it is
 * non-empty, so a lookup that comes back empty runs again on the next call. The device id is the
 * one value read from and written to DeviceSettings, under KEY_CK_HEADER_DEVICE_ID. In memory it
 * is held in a volatile field that double-checked locking fills once.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.pure.OplusVersionChecker;
import com.oplus.providers.settings.DeviceSettings;

import java.util.Locale;
import java.util.UUID;

@Keep
public class CloudDeviceInfoUtil {
    private static final String TAG = CloudDeviceInfoUtil.class.getSimpleName();

    /**
     * 当前 CloudKit 版本
     */
    private static final String CK_VERSION = "2.8.8";

    /**
     * get set  ServerRequestHeader-deviceId, Record the device information for
     * user identification
     * 设备唯一标识
     */
    public static final String KEY_CK_HEADER_DEVICE_ID = "key_server_request_header_device_id";
    /**
     * Null until the first getDeviceId call. It is volatile so that a thread reading it outside
     * the lock sees the fully assigned id.
     */
    private static volatile String deviceIdRecord;

    /**
     * Lazy caches for the property and package lookups below. Each is set on the first non-empty
     * read. None is volatile.
     */
    private static String DEVICE_NAME;
    private static String OS_OTA_VERSION;
    private static String OS_ROM_VERSION;
    private static String ROM_DISPLAY_ID;
    private static String ROM_DISPLAY_OTA;
    /**
     * Starts as "" rather than null. getDeviceRegionMark treats both the same way: the region is
     * not known yet.
     */
    private static String REGION = "";
    private static String APP_VERSION_NAME;
    private static String APP_VERSION_CODE;
    private static String APP_PACKAGE_NAME;
    private static String APP_NAME;

    // 系统属性类
    public static final String PHONE_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * 生产的 deviceId (客户端产生的随机数)
     * 长度：38
     * 格式：Priravel+UUID(去除-)
     */
    private static String createDeviceId() {
        // Example length: "Priravel" is 6 characters plus 32 hex digits of a dashless UUID, giving
        // 38.
        return "Priravel" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 1. 取本地存储的deviceId 存在 直接返回
     * 2. 如果上述不存在则生成一个新的deviceId 并存储 然后返回
     *
     * @return 设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // The outer check skips the lock once the id is known. The inner check, made under the
        // class lock, lets only one racing thread load the id or create and store a new one.
        if (deviceIdRecord == null) {
            synchronized (CloudDeviceInfoUtil.class) {
                if (deviceIdRecord == null) {
                    //优先取本地的存储值
                    String deviceIdInfo = getDeviceIdFromLocal(context);
                    // A stored empty string counts as absent. A fresh id is then generated and
                    // written over it under the same key.
                    if (deviceIdInfo == null || deviceIdInfo.isEmpty()) {
                        deviceIdInfo = createDeviceId();
                        deviceIdRecord = deviceIdInfo;
                        // The new id is persisted so that later calls that start from a null field
                        // read this id back instead of generating another.
                        setDeviceIdToLocal(context, deviceIdInfo);
                        CloudLog.warn(TAG, "set deviceId success, deviceId: " + deviceIdInfo);
                    } else {
                        deviceIdRecord = deviceIdInfo;
                    }
                }
            }
        }
        CloudLog.info(TAG, "deviceId: " + deviceIdRecord);
        return deviceIdRecord;
    }

    /**
     * Writes the id under KEY_CK_HEADER_DEVICE_ID. getDeviceIdFromLocal reads the same key back
     * through the context's ContentResolver.
     */
    private static void setDeviceIdToLocal(Context context, String value) {
        DeviceSettings.putString(context.getContentResolver(), KEY_CK_HEADER_DEVICE_ID, value);
    }

    private static String getDeviceIdFromLocal(Context context) {
        return DeviceSettings.getString(context.getContentResolver(), KEY_CK_HEADER_DEVICE_ID);
    }

    /**
     * API版本
     * cloudkit of api version
     *
     * @return 当前 CloudKit 的 version name
     */
    public static String getCloudKitVersionName() {
        return CK_VERSION;
    }

    /**
     * 设备国家/地区标识
     * Get country i18n
     */
    public static String getDeviceRegionMark(Context context) {
        // Tries a fixed chain and stops at the first non-empty value: the pipeline region, the
        // vendor region mark, a region-mark key built by formatWithEncodedKey, the persisted
        // region pair, and the after-sale region pair. Last comes the country of the first
        // configured locale, used only when context is non-null.
        String region = "";
        // Only a non-empty result is cached. When every source is empty, the whole chain runs
        // again on each call.
        if (!TextUtils.isEmpty(REGION)) {
            return REGION;
        }
        // region is still "" at this point, so an uncached call always queries this property. The
        // two-argument get supplies "" as the default.
        if (TextUtils.isEmpty(region)) {
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", ""});
            CloudLog.info(TAG, "getDeviceRegionMark in 12.1:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.regionmark", ""});
            CloudLog.info(TAG, "getDeviceRegionMark in pure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            //兼容不同项目的属性名
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{OplusVersionChecker.formatWithEncodedKey("ro.%s.regionmark"), ""});
            CloudLog.info(TAG, "getDeviceRegionMark in notpure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", ""});
            CloudLog.info(TAG, "getDeviceRegionMark in from getPersistRegionPure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            //兼容不同项目的属性名
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{OplusVersionChecker.formatWithEncodedKey("persist.sys.%s.region"), ""});
            CloudLog.info(TAG, "getDeviceRegionMark in getPersistRegionNotPure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.aftersale.region", ""});
            CloudLog.info(TAG, "getDeviceRegionMark in aftersalePure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            //兼容不同项目的属性名
            region = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{OplusVersionChecker.formatWithEncodedKey("ro.%s.aftersale.region"), ""});
            CloudLog.info(TAG, "getDeviceRegionMark in aftersaleNotPure:" + region);
        }
        // Locale fallback example: a first locale of en_IN gives "IN", which is lowercased to "in"
        // below.
        if (context != null && TextUtils.isEmpty(region)) {
            //最后取系统国家
            Locale settingsLocale = context.getResources().getConfiguration().getLocales().get(0);
            region = settingsLocale.getCountry();
            CloudLog.info(TAG, "getDeviceRegionMark in settingsLocale.getCountry():" + region);
        }
        // Example: a property value of "oc" or "OC" is replaced with "cn". A null region fails
        // equalsIgnoreCase and passes through unchanged.
        if (CONTRY_CODE_OC.equalsIgnoreCase(region)) {
            region = CONTRY_CODE_CN;
        }
        // TextUtils.isEmpty is also true for null, so region is a non-null string by the time it
        // is lowercased below.
        if (TextUtils.isEmpty(region)) {
            region = "";
            CloudLog.info(TAG, "getDeviceRegionMark in all not get so use build flavor:" + region);
        }
        // The cache always holds lowercase text, e.g. "CN" is stored and returned as "cn".
        REGION = region.toLowerCase();
        CloudLog.info(TAG, "getDeviceRegionMark in final rerturn:" + region);
        return REGION;
    }

    public final static String CONTRY_CODE_CN = "cn";
    private final static String CONTRY_CODE_OC = "OC";

    public static boolean isCN() {
        return false;
    }

    /**
     * 设备系统内部型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 设备对外型号（市场型号）
     */
    public static String getDeviceName() {
        // Uses the one-argument SystemProperties.get. It tries the vendor market name first, then
        // a key built by formatWithEncodedKey from "ro.%s.market.name". An empty outcome is
        // returned but not cached.
        if (!TextUtils.isEmpty(DEVICE_NAME)) {
            return DEVICE_NAME;
        }
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            DEVICE_NAME = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});

        }
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            //兼容不同项目的属性名
            DEVICE_NAME = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{OplusVersionChecker.formatWithEncodedKey("ro.%s.market.name")});
        }
        return DEVICE_NAME;
    }

    /**
     * 安卓版本号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 设备当前指定的语言信息
     */
    public static String getDeviceLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }


    /**
     * @return 设备当前指定的语言信息
     */
    public static String getDeviceLocaleLanguage() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 设备系统ROM版本
     */
    public static String getOsRomVersion() {
        // Same two-step pattern as getDeviceName: the fixed property first, then a key built by
        // formatWithEncodedKey. The value is cached only once it is non-empty.
        if (!TextUtils.isEmpty(OS_ROM_VERSION)) {
            return OS_ROM_VERSION;
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            String propName = "ro.build.version.oplusrom";
            OS_ROM_VERSION = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propName});
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            //兼容不同项目的属性名
            OS_ROM_VERSION = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{OplusVersionChecker.formatWithEncodedKey("ro.build.version.%srom")});

        }
        return OS_ROM_VERSION;
    }

    /**
     * get romDisplayId
     */
    public static String getRomDisplayId() {
        // Reads a single property. Only a non-empty value is kept, so an empty one is looked up
        // again next time.
        if (!TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            return ROM_DISPLAY_ID;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            String propName = "ro.build.display.id";
            ROM_DISPLAY_ID = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propName});
        }
        return ROM_DISPLAY_ID;
    }

    /**
     * get romDisplayOTA
     */
    public static String getRomDisplayOTA() {
        // Reads a single property. Only a non-empty value is kept, so an empty one is looked up
        // again next time.
        if (!TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            return ROM_DISPLAY_OTA;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            String propName = "ro.build.display.ota";
            ROM_DISPLAY_OTA = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propName});
        }
        return ROM_DISPLAY_OTA;
    }


    /**
     * 设备OTA系统版本号
     */
    public static String getOsOtaVersion() {
        if (!TextUtils.isEmpty(OS_OTA_VERSION)) {
            return OS_OTA_VERSION;
        }

        // Assigns and returns in one step. An empty result is returned now, and the next call
        // reads the property again.
        return OS_OTA_VERSION = (String) CloudReflectUtil.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.build.version.ota"});
    }

    /**
     * 判断手机是否纯净版
     */
    public static boolean isOsPure() {
        // Returns whatever OplusVersionChecker.isValbeRenSupported reports. This method adds no
        // logic of its own.
        return OplusVersionChecker.isValbeRenSupported();
    }

    public static boolean isCloudAppInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Reaching the return means the package lookup succeeded. NameNotFoundException, or any
        // other exception, is logged and gives false.
        try {
            packageManager.getPackageInfo(CLOUD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "isCloudAppInstall getPackageInfo exception:" + e);
        }
        return false;
    }

    /**
     * 云服务的packagename
     */
    public static final String CLOUD_PACKAGE_NAME = "com.heytap.cloud";

    /**
     * 系统应用且处于禁用状态时视为禁用
     *
     * @param context
     * @return true:禁用; false: 启用
     */
    private static boolean isAppDisabled(Context context, String apkPkgName) {
        boolean isAppDisableFlag;
        // Returns false for an empty name, a package that is not installed, or an enabled app. It
        // returns true only when the app is both disabled and flagged as a system app, so a
        // disabled user app reports false.
        if (!TextUtils.isEmpty(apkPkgName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // MATCH_DISABLED_COMPONENTS makes PackageManager return info for a disabled
                // package instead of throwing NameNotFoundException.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(apkPkgName, PackageManager.MATCH_DISABLED_COMPONENTS);
                isAppDisableFlag = false;
                // Example: enabled=false with FLAG_SYSTEM set gives true. enabled=false without
                // FLAG_SYSTEM gives false.
                if (!applicationInfo.enabled && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    isAppDisableFlag = true;
                }

                CloudLog.info(TAG, "isAppDisEnable packageName = " + apkPkgName + ", isAppDisEnable:" + isAppDisableFlag);
                return isAppDisableFlag;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
                CloudLog.error(TAG, "isAppDisEnable packageName = " + apkPkgName + ",NameNotFoundException");
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isCloudAppDisabled(Context context) {
        return isAppDisabled(context, CLOUD_PACKAGE_NAME);
    }


    /**
     * 获取集成App的VersionName
     */
    public static String getIntegrationAppVersionName(Context context) {
        // Cached after the first successful lookup. On NameNotFoundException it returns "" without
        // caching, so the lookup repeats on the next call.
        if (!TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        android.content.pm.PackageManager manager = context.getPackageManager();
        String version;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(packageInfo.versionName);
            APP_VERSION_NAME = version;
            return APP_VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取集成App的VersionCode
     */

    public static String getIntegrationAppVersionCode(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_CODE)) {
            return APP_VERSION_CODE;
        }
        android.content.pm.PackageManager manager = context.getPackageManager();
        String version;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode puts versionCodeMajor in the high 32 bits and versionCode in the
            // low 32 bits. With major 0 and versionCode 120, the string is "120".
            version = String.valueOf(packageInfo.getLongVersionCode());
            APP_VERSION_CODE = version;
            return APP_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取集成App的包名
     */

    public static String getIntegratedAppPackagename(Context context) {
        if (!TextUtils.isEmpty(APP_PACKAGE_NAME)) {
            return APP_PACKAGE_NAME;
        }
        // Read through the application context, and cached once it is non-empty.
        APP_PACKAGE_NAME = context.getApplicationContext().getApplicationInfo().packageName;
        return APP_PACKAGE_NAME;
    }

    /**
     * 获取集成App的名称
     */

    public static String getIntegratedAppName(Context context) {
        // Cached after the first non-empty label. Later calls ignore the context passed in.
        if (!TextUtils.isEmpty(APP_NAME)) {
            return APP_NAME;
        }
        // Resolves the label whether it is declared as a resource or as a literal string.
        APP_NAME = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return APP_NAME;
    }
}
