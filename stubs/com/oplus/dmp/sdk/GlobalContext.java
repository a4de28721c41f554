// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.GlobalContext: the application context the SDK was started with.
package com.oplus.dmp.sdk;

import android.content.ContentResolver;
import android.content.Context;

public final class GlobalContext {
    private static Context sContext;

    private GlobalContext() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext == null ? null : sContext.getPackageName();
    }

    /** The package name followed by the given suffix, as authorities and actions are named. */
    public static String getPackageConst(String suffix) {
        return getPackageName() + suffix;
    }

    public static ContentResolver getContentResolver() {
        return sContext.getContentResolver();
    }
}
