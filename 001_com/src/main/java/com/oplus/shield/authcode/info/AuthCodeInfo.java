/*
 * Carries the result of reading a package's auth code: its status code, the raw code bytes and the
 * key. Shield adds per-type permissions, a hash and a time only after a successful read.
 */
package com.oplus.shield.authcode.info;

import java.util.concurrent.ConcurrentHashMap;

public final class AuthCodeInfo {
    /**
     * Milliseconds from System.currentTimeMillis; it stays 0 on results that are never cached.
     */
    public long timestamp;
    public ConcurrentHashMap permissionMap;
    public String signatureHash;
    public final String packageName;
    public final int status;
    public final byte[] authCode;
    public final String platformKey;

    public AuthCodeInfo(String packageName, int status, byte[] authCode, String platformKey) {
        this.packageName = packageName;
        this.status = status;
        this.authCode = authCode;
        this.platformKey = platformKey;
    }
}
