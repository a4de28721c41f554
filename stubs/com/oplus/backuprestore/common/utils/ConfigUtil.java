// Stand-in for the backup-and-restore SDK's com.oplus.backuprestore.common.utils.ConfigUtil: the server environment the app's account, push and sync SDKs start in; this host has no test servers, so it is the release environment (0).
package com.oplus.backuprestore.common.utils;

public final class ConfigUtil {
    private static final ConfigUtil INSTANCE = new ConfigUtil();

    private ConfigUtil() {
    }

    public static ConfigUtil getInstance() {
        return INSTANCE;
    }

    /** 0 and 1 are release environments, any other value a test one. */
    public int getEnv() {
        return 0;
    }
}
