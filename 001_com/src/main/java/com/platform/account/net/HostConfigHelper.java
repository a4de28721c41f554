/*
 * Builds, refreshes and persists the per-base-URL HostConfig parsed from a country-to-domain
 * mapping. loadHostConfig reuses the in-memory config from AppContext.findApp while it is younger
 * than its refresh interval. Otherwise it fetches a DynamicHostResponse, turns it into a
 * HostConfig with createHostConfig, writes the raw response and fetch time to the net_request
 * preferences through saveHostConfig, and puts the config into AppContext.appConfigs.
 * NetRequestManager.init reads the same preference keys back at startup.
 */
package com.platform.account.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.account.net.app.HostConfig;
import com.platform.account.net.log.CloudLogger;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.repository.DynamicHostRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

public final class HostConfigHelper {
    /**
     * Returns null when the mapping is empty, is not valid JSON for a String-to-String map, or
     * parses to an empty map, so callers must null-check.
     */
    public static HostConfig createHostConfig(DynamicHostResponse dynamicHost, long preSuccessTime) {
        String countryDomainMapping = dynamicHost.getCountryDomainMapping();
        // Starts as an empty map so a parse failure falls through to the isEmpty check below
        // instead of leaving the variable null.
        Map concurrentHashMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(countryDomainMapping)) {
            try {
                // On success the map Gson returns replaces the initial empty one.
                concurrentHashMap = (Map) new Gson().fromJson(countryDomainMapping, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                CloudLogger.logError("HostConfigManager", e.toString());
            }
        }
        CloudLogger.logInfo("HostConfigManager", "createHostConfig, host config map = " + concurrentHashMap);
        if (concurrentHashMap.isEmpty()) {
            return null;
        }
        return new HostConfig(concurrentHashMap, dynamicHost.getRefreshInterval(), preSuccessTime);
    }

    /**
     * Returns true when a fresh config is already in memory or a new one was built; returns false
     * for a null response, an empty mapping, an unusable mapping or any exception.
     */
    public static boolean loadHostConfig(String baseUrl) {
        try {
            HostConfig findApp = AppContext.findApp(baseUrl);
            if (findApp != null) {
                long preSuccessTime = findApp.preSuccessTime;
                CloudLogger.logInfo("HostConfigManager", "loadHostConfig, host config is in memory");
                // Elapsed time is in whole seconds while refreshInterval is compared as minutes:
                // with refreshInterval 30 the limit is 1800 seconds, so a config fetched 1000
                // seconds ago is still valid.
                long intervalInSecond = (System.currentTimeMillis() - preSuccessTime) / 1000L;
                CloudLogger.logInfo("HostConfigManager",
                        "loadHostConfig, currentTimeMillis is: " + System.currentTimeMillis());
                CloudLogger.logInfo("HostConfigManager", "loadHostConfig, preSuccessTime is: " + preSuccessTime);
                CloudLogger.logInfo("HostConfigManager", "loadHostConfig, intervalInSecond is: " + intervalInSecond);
                if (intervalInSecond <= findApp.refreshInterval * 60L) {
                    CloudLogger.logInfo("HostConfigManager", "loadHostConfig, dynamic host is not expired");
                    return true;
                }
                CloudLogger.logInfo("HostConfigManager", "loadHostConfig, dynamic host is expired");
            } else {
                CloudLogger.logInfo("HostConfigManager", "loadHostConfig, host config is not in memory");
            }
            // Reached both when no config is cached and when the cached one has expired.
            DynamicHostResponse response = DynamicHostRepository.fetchDynamicHost(baseUrl);
            if (response != null) {
                if (!TextUtils.isEmpty(response.getCountryDomainMapping())) {
                    // The same timestamp goes into the HostConfig and the preferences, so expiry
                    // after a restart matches expiry in memory.
                    long currentTimeMillis = System.currentTimeMillis();
                    CloudLogger.logInfo("HostConfigManager", "loadHostConfig, preSuccessTimeMillis is: " + currentTimeMillis);
                    HostConfig createHostConfig = createHostConfig(response, currentTimeMillis);
                    if (createHostConfig != null) {
                        // Kept under the scheme-and-host form that AppContext.findApp looks up.
                        HttpUrl httpUrl = baseUrl == null ? null : HttpUrl.parse(baseUrl);
                        // The builder keeps only scheme and host, so the path is dropped and a
                        // non-default port is replaced by the scheme's default; an unparsable URL
                        // is used as given.
                        String key = httpUrl == null ? baseUrl
                                : new HttpUrl.Builder().host(httpUrl.host()).scheme(httpUrl.scheme()).build().toString();
                        // Persisted before the null-key check, so a null key is stored under a
                        // preference name ending in "null" and is still reported as success.
                        saveHostConfig(key, response, currentTimeMillis);
                        if (key != null) {
                            AppContext.appConfigs.put(key, createHostConfig);
                            return true;
                        }
                        CloudLogger.logWarning("AppContext", "baseUrl or hostConfig is null");
                        return true;
                    }
                    CloudLogger.logInfo("HostConfigManager", "loadHostConfig, hostConfig is null");
                    return false;
                }
            }
            CloudLogger.logInfo("HostConfigManager", "loadHostConfig, response is null or country domain content is empty");
            return false;
        } catch (Exception e) {
            CloudLogger.logInfo("HostConfigManager", "loadHostConfig, exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes two preference entries keyed by the base URL: the response as JSON and the fetch time
     * in milliseconds; NetRequestManager.init strips the 16-character "key_host_config_" prefix to
     * recover the URL.
     */
    public static void saveHostConfig(String baseUrl, DynamicHostResponse response, long preSuccessTime) {
        Gson gson = new Gson();
        // Each write is a separate apply, so the two entries are committed asynchronously and
        // independently.
        AppContext.context.getSharedPreferences("net_request", 0).edit().putString("key_host_config_" + baseUrl, gson.toJson(response)).apply();
        AppContext.context.getSharedPreferences("net_request", 0).edit().putLong("key_pre_success_time_" + baseUrl, preSuccessTime).apply();
    }
}
