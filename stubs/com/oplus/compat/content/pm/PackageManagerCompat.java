// Stand-in for the compat library's com.oplus.compat.content.pm.PackageManagerCompat: the freeze version of an app; 0, as this device freezes no app.
package com.oplus.compat.content.pm;

import android.content.pm.ApplicationInfo;

public final class PackageManagerCompat {
    private PackageManagerCompat() {
    }

    public static int getVersion(ApplicationInfo info) {
        return 0;
    }
}
