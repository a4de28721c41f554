// Stand-in for the TBL web view SDK's class loader patch in its core's own processes (outside SDK, not
// in the tree). No core runs here, so there is nothing to patch: it answers false.
package com.oplus.account.netrequest.utils;

import android.app.Application;

public final class PatchClassLoaderUtils {
    private PatchClassLoaderUtils() {
    }

    public static boolean patch(Application application) {
        return false;
    }
}
