/*
 * Singleton entry point that wires the networking layer to the app and answers host lookups. init
 * must run first: it stores the context and AppConfig in AppContext's static fields, fills
 * DeviceInfoCache while its initialized flag is false, sets CloudLogger's console level and debug
 * flag, then restores unexpired host configs that HostConfigHelper.saveHostConfig persisted. The
 * host getters read those configs through AppContext.findApp and return null for a base URL with
 * no loaded config.
 */
package com.platform.account.net;

import sdk.account.common.config.DeviceInfoCache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.os.OplusBuild;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.HostConfig;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.log.CloudLogger;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.utils.DeviceInfoUtil;
import com.platform.account.net.utils.StringUtil2;
import com.platform.account.net.utils.SystemPropKeys;
import com.platform.account.net.utils.SystemPropertyUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

@Keep
public class NetRequestManager {
    private static final String TAG = "NetRequestManager";

    /**
     * Lazy holder: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final NetRequestManager instance = new NetRequestManager();
    }

    private NetRequestManager() {
    }

    public static NetRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null context or config only logs and returns, leaving AppContext and the caches untouched.
     */
    public void init(Context context, AppConfig appConfig) {
        if (context == null || appConfig == null) {
            Log.e(TAG, "context or appConfig is null");
            return;
        }
        AppContext.context = context;
        AppContext.appConfig = appConfig;
        // The flag is set before the fields are filled, so later init calls skip this block even
        // if it threw partway through.
        if (!DeviceInfoCache.initialized) {
            DeviceInfoCache.initialized = true;
            DeviceInfoCache.osVersion = OplusBuild.getOplusOSVERSION();
            String brand = StringUtil2.decode("");
            // Brand matches when either Build.BRAND or the ro.product.brand.sub property equals
            // the decoded brand, ignoring case.
            DeviceInfoCache.brandMatched = brand.equalsIgnoreCase(Build.BRAND)
                    || brand.equalsIgnoreCase(SystemPropertyUtils.getSystemProperty("ro.product.brand.sub", StringUtil2.decode("")));
            DeviceInfoCache.deviceInfo = DeviceInfoUtil.getDeviceName(context);
            DeviceInfoCache.romRegion = DeviceInfoUtil.getRegionCode();
            // An "OverSeas" region property marks the device overseas on every OS version,
            // whatever the branches below find.
            boolean overseasRegion = "OverSeas".equalsIgnoreCase(SystemPropertyUtils.getSystemProperty("persist.sys.oem.region", ""));
            int osVersion = DeviceInfoCache.osVersion;
            boolean hasRomRegion;
            boolean hasFeature;
            // Newer OS versions decide by the ROM region, older ones by a system feature or property
            if (osVersion > 18) {
                // Above version 18 any non-empty ROM region counts, and the feature checks are
                // skipped.
                hasRomRegion = !"".equalsIgnoreCase(DeviceInfoCache.romRegion);
                hasFeature = false;
            } else {
                // Versions 10 to 18 ask the package manager for a system feature; version 9 and
                // below compare a system property instead.
                if (osVersion > 9) {
                    PackageManager packageManager = context.getPackageManager();
                    String propKey = SystemPropKeys.PREFIX;
                    hasFeature = packageManager.hasSystemFeature(StringUtil2.decode("")) || overseasRegion;
                } else {
                    String propKey = SystemPropKeys.PREFIX;
                    hasFeature = "".equalsIgnoreCase(SystemPropertyUtils.getSystemProperty(StringUtil2.decode(""), ""))
                            || overseasRegion;
                }
                hasRomRegion = false;
            }
            // For example, on version 20 with an empty ROM region and no OverSeas property, all
            // three terms are false and isOverseas stays false.
            DeviceInfoCache.isOverseas = overseasRegion || hasFeature || hasRomRegion;
        }
        CloudLogLevel logLevel = appConfig.getLogLevel();
        appConfig.getLogProvider();
        // Runs on every init call, so a later init with a new AppConfig changes the console log
        // level.
        CloudLogger.consoleLogLevel = logLevel;
        // Reads persist.sys.assert.panic through android.os.SystemProperties via reflection
        Boolean panicEnabled;
        if (TextUtils.isEmpty("persist.sys.assert.panic")) {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            panicEnabled = Boolean.FALSE;
        } else {
            Class<?>[] paramTypes = {String.class, boolean.class};
            Object[] args = {"persist.sys.assert.panic", Boolean.FALSE};
            boolean booleanValue;
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    Class<?> propertiesClass = classLoader.loadClass("android.os.SystemProperties");
                    // getBoolean is looked up with its (String, boolean) signature, and the FALSE
                    // argument is the default returned when the property is unset.
                    Method declaredMethod = propertiesClass.getDeclaredMethod("getBoolean", paramTypes);
                    declaredMethod.setAccessible(true);
                    // The method is static, so the receiver passed to invoke is ignored.
                    booleanValue = (Boolean) declaredMethod.invoke(propertiesClass, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                    booleanValue = false;
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
                booleanValue = false;
            }
            panicEnabled = booleanValue;
        }
        CloudLogger.debugEnabled = panicEnabled;
        // Restores cached dynamic host configs that have not expired yet
        for (Map.Entry<String, ?> entry : AppContext.context.getSharedPreferences("net_request", 0).getAll().entrySet()) {
            if (entry.getKey() != null && entry.getKey().startsWith("key_host_config_")) {
                // 16 is the length of "key_host_config_", leaving the base URL the entry was saved
                // under.
                String baseUrl = entry.getKey().substring(16);
                // Assumes the entry holds a String, as saveHostConfig writes it.
                String value = (String) entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    CloudLogger.logInfo("HostConfigManager", "init, hostConfigContent is null or empty");
                    continue;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DynamicHostResponse>() {
                }.getType();
                DynamicHostResponse response;
                try {
                    response = (DynamicHostResponse) gson.fromJson(value, type);
                } catch (Exception e) {
                    CloudLogger.logInfo("HostConfigManager", "init, exception = " + e.getMessage());
                    response = null;
                }
                if (response == null) {
                    CloudLogger.logInfo("HostConfigManager", "init, dynamicHost is null");
                    continue;
                }
                Context appContext = AppContext.context;
                String preSuccessKey = "key_pre_success_time_" + baseUrl;
                // A missing timestamp defaults to 0, which makes the elapsed time huge and marks
                // the entry expired.
                long preSuccessTime = appContext.getSharedPreferences("net_request", 0).getLong(preSuccessKey, 0L);
                long intervalInSecond = (System.currentTimeMillis() - preSuccessTime) / 1000L;
                CloudLogger.logInfo("HostConfigManager", "init, currentTimeMillis is: " + System.currentTimeMillis());
                CloudLogger.logInfo("HostConfigManager", "init, preSuccessTimeMillis is: " + preSuccessTime);
                CloudLogger.logInfo("HostConfigManager", "init, intervalInSecond is: " + intervalInSecond);
                // Same rule as HostConfigHelper.loadHostConfig: the refresh interval is in
                // minutes, the elapsed time in seconds.
                if (intervalInSecond <= response.getRefreshInterval() * 60L) {
                    CloudLogger.logInfo("HostConfigManager", "init, dynamic host is not expired");
                    if (TextUtils.isEmpty(response.getCountryDomainMapping())) {
                        CloudLogger.logInfo("HostConfigManager",
                                "init, dynamicHost.getCountryDomainMapping() is null or empty");
                        continue;
                    }
                    // Uses the stored fetch time rather than now, so a restored config keeps its
                    // original expiry.
                    HostConfig hostConfig = HostConfigHelper.createHostConfig(response, preSuccessTime);
                    if (hostConfig != null) {
                        if (baseUrl != null) {
                            // Stored under the key suffix exactly as saved, matching the
                            // scheme-and-host form loadHostConfig writes.
                            AppContext.appConfigs.put(baseUrl, hostConfig);
                            continue;
                        }
                        CloudLogger.logWarning("AppContext", "baseUrl or hostConfig is null");
                    }
                    continue;
                }
                // Expired entries stay in the preferences and are only skipped here.
                CloudLogger.logInfo("HostConfigManager", "init, dynamic host is expired");
            }
        }
    }

    public AppConfig getAppConfig() {
        return AppContext.appConfig;
    }

    /**
     * A null argument is ignored and the current config is kept.
     */
    public void setAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            AppContext.appConfig = appConfig;
        }
    }

    /**
     * Returns the "default" entry of the host map, or null when no config is loaded for the URL or
     * the map has no such key.
     */
    public String getDefaultHost(String baseUrl) {
        if (AppContext.findApp(baseUrl) == null) {
            return null;
        }
        return AppContext.findApp(baseUrl).hostMap.get("default");
    }

    /**
     * An empty region falls back to the default host; otherwise lookup goes to HostConfig.findHost
     * with "default" as its second argument.
     */
    public String getHostByRegion(String baseUrl, String region) {
        if (AppContext.findApp(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        return AppContext.findApp(baseUrl).findHost(region, "default");
    }

    /**
     * Uses the region from the current AppConfig, and the default host when there is no config or
     * its region is empty.
     */
    public String getHostByCurrentRegion(String baseUrl) {
        AppConfig appConfig = AppContext.appConfig;
        if (appConfig == null || TextUtils.isEmpty(appConfig.getRegion())) {
            return getDefaultHost(baseUrl);
        }
        return getHostByRegion(baseUrl, AppContext.appConfig.getRegion());
    }

    /**
     * Same as the two-argument overload except that the caller chooses the second argument passed
     * to findHost.
     */
    public String getHostByRegion(String baseUrl, String region, String defaultRegion) {
        if (AppContext.findApp(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        return AppContext.findApp(baseUrl).findHost(region, defaultRegion);
    }
}
