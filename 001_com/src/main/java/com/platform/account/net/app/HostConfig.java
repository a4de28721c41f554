/*
 * Keeps a copied host table with a refresh interval and a prior success time, and picks a host by
 * country code or by IP.
 */
package com.platform.account.net.app;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostConfig {
    public final long refreshInterval;
    public final ConcurrentHashMap<String, String> hostMap = new ConcurrentHashMap<String, String>();

    public HostConfig(Map<String, String> host, long refreshTime, long preSuccessTime) {
        hostMap.putAll(host);
        refreshInterval = refreshTime;
        this.preSuccessTime = preSuccessTime;
    }

    public final long preSuccessTime;

    /**
     * Returns the value of the first entry, in ConcurrentHashMap iteration order, whose key
     * contains CC ignoring case, so CC "cn" matches a key "CN_HOST" and an empty CC matches any
     * key; otherwise looks IP up as an exact key, giving null when absent.
     */
    public final String findHost(String CC, String IP) {
        for (Object entryObj : hostMap.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            if (entry.getKey().toString().toUpperCase(Locale.ROOT).contains(CC.toUpperCase(Locale.ROOT))) {
                return entry.getValue().toString();
            }
        }
        return hostMap.get(IP);
    }
}
