/*
 * Single enum instance that keeps network and sync settings in a Bundle and reads them with fixed
 * defaults. Each timeout getter returns its stored value, which OkHttpProvider treats as seconds,
 * or 30 when the key is absent. Auto-sync is looked up under the module name itself and defaults
 * to false.
 */
package com.oplus.cloud.policy;

import android.os.Bundle;

/**
 * Network policy
 */
public enum Configuration {

    sInstance;

    private static final long DEFAULT_HTTP_CONNECT_TIMEOUT = 30;
    private static final long DEFAULT_HTTP_READ_TIMEOUT = 30;
    private static final long DEFAULT_HTTP_WRITE_TIMEOUT = 30;

    /**
     * Package-private, so only code in this package can refer to these keys.
     */
    static final String HTTP_CONNECT_TIMEOUT = "http_connect_timeout";
    static final String HTTP_READ_TIMEOUT = "http_read_timeout";
    static final String HTTP_WRITE_TIMEOUT = "http_write_timeout";
    private final Bundle mParams;

    Configuration() {
        mParams = new Bundle();
    }

    /**
     * The key is the module name unchanged; for example, module "note" is looked up under "note".
     */
    private static String key4SyncAuto(String module) {
        return module;
    }

    public long httpConnectTimeout() {
        return mParams.getLong(HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_CONNECT_TIMEOUT);
    }

    public long httpReadTimeout() {
        return mParams.getLong(HTTP_READ_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public long httpWriteTimeout() {
        return mParams.getLong(HTTP_WRITE_TIMEOUT, DEFAULT_HTTP_WRITE_TIMEOUT);
    }

    /**
     * <p>isAutoSyncEnabled.</p>
     *
     * @param module a {@link java.lang.String} object.
     * @return a boolean.
     */
    public boolean isAutoSyncEnabled(String module) {
        return mParams.getBoolean(key4SyncAuto(module), false);
    }

}
