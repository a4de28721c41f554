// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.StorageUtils: the size of the data partition, in bytes.
package com.oplus.dmp.sdk.common;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static long getDataDirectorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }
}
