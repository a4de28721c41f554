// Stand-in for the CloudKit SDK's files that hold large metadata answers handed across processes (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;

import java.io.File;

public final class MetaDataFileHelper {
    private MetaDataFileHelper() {
    }

    private static String getDir() {
        File dir = new File(CloudAppContext.appContext.getFilesDir(), "cloudkit_metadata");
        return dir.getAbsolutePath();
    }

    private static String fileName(String key) {
        return key.replace('|', '_');
    }

    public static String getBackupResponseFilePath(String key) {
        return getDir() + File.separator + "backup_" + fileName(key);
    }

    public static String getRecoveryResponseFilePath(String key) {
        return getDir() + File.separator + "recovery_" + fileName(key);
    }

    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
