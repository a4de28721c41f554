package com.oplus.note.osdk.proxy;

import android.util.Log;

import com.oplus.os.OplusBuild;

/**
 * The version code of the maker's OS, read once; 0 where it can't be read. OS 15 and later report
 * 34 and above.
 */
public final class OsVersionProxy {
    public static final OsVersionProxy instance = new OsVersionProxy();
    public static final boolean isOS15 = getVersionCode(instance) >= 34;

    private final int versionCode;

    private OsVersionProxy() {
        int code = 0;
        try {
            code = OplusBuild.getOplusOSVERSION();
        } catch (Throwable t) {
            Log.e("runSafety", "OsVersionProxy: getOplusOSVERSION error.");
        }
        versionCode = code;
    }

    public static int getVersionCode(OsVersionProxy proxy) {
        return proxy.versionCode;
    }

    public static boolean isOs15OrAbove() {
        return isOS15;
    }
}
