// Stand-in for the AI unit SDK's com.oplus.aiunit.core.utils.MetaDataUtil: reads a string from the app's manifest meta-data.
package com.oplus.aiunit.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaDataUtil {
    private MetaDataUtil() {
    }

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
