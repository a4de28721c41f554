// Stand-in for the pay SDK's app helpers (outside SDK, not in the tree).
package com.client.platform.opensdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Utils {
    private Utils() {
    }

    /**
     * The installed version code of the package, or 0 when it is not installed.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
