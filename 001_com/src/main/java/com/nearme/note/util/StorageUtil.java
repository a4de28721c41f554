/*
 * Reports free space on the primary external storage volume in whole megabytes.
 */
package com.nearme.note.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    private static final long STORAGE_SIZE_UNIT = 1024;

    /**
     * 查询外部存储剩余空间大小
     * @return mb
     */
    public static long getFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long block = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Multiplies before dividing, in long arithmetic. For example, 262144 available blocks of
        // 4096 bytes give 1073741824 bytes, which is 1024 MB; any remainder under 1 MB is dropped.
        return availableBlocks * block / (STORAGE_SIZE_UNIT * STORAGE_SIZE_UNIT);
    }
}
