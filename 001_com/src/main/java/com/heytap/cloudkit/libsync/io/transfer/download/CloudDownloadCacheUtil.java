package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calnotec.AccountServiceStringBuilder;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CloudDownloadCacheUtil {
    private static final int MAX_FILE_NAME_LEN = 155;
    private static final String TAG = "CloudDownloadCacheUtil";

    /**
     * Filter used by the delete walks: return true for each file that should be removed. Callers
     * pass either "everything" or a last-modified age test.
     */
    public interface IDeleteDownloadCacheFile {
        boolean isDelete(File file);
    }

    /**
     * Returns true when the module's downloads belong in external storage; with no config loaded
     * every module counts as external, and only modules listed in the data-dir set go internal.
     */
    private static boolean isExternalByModule(CloudIOFile cloudIOFile) {
        CloudConfig cloudConfig = CloudAppContext.config;
        if (cloudConfig == null) {
            return true;
        }
        return !cloudConfig.getModuleDownloadStorageInDataDirSet().contains(cloudIOFile.getModule());
    }

    /**
     * Returns free bytes on external storage, or a negative code: -3 not mounted, -1 StatFs
     * failed, -2 no directory. Any negative code is below any non-negative file size, so
     * newDownloadCacheFile reports it as no space.
     */
    public static long availableStorage() {
        if (!isExternalStorageAvailable()) {
            CloudIOLogger.e(TAG, "availableStorage not isExternalStorageAvailable, getExternalStorageState:" + Environment.getExternalStorageState());
            return -3L;
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            try {
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                // Free space is block size times available blocks, e.g. 4096 * 1,000,000 =
                // 4,096,000,000 bytes.
                long total = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                CloudIOLogger.d(TAG, "availableStorage total= " + total);
                return total;
            } catch (Exception e) {
                CloudIOLogger.e(TAG, "availableStorage e= " + e);
                return -1L;
            }
        }
        CloudIOLogger.e(TAG, "availableStorage getExternalCacheDir is null");
        return -2L;
    }

    /**
     * External root is <externalFilesDir("cloudkit_file")>/download, internal root is
     * <filesDir>/cloudkit_file/download; an empty string means the external dir is unavailable and
     * callers treat it as failure.
     */
    private static String getCloudKitCacheParentDir(Context context, boolean isExternal) {
        if (isExternal) {
            File externalFilesDir = context.getExternalFilesDir("cloudkit_file");
            if (externalFilesDir != null) {
                return new StringBuilder().append(externalFilesDir).append(File.separator).append("download").toString();
            }
            CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
            return "";
        }
        StringBuilder builder = new StringBuilder().append(context.getFilesDir());
        String separator = File.separator;
        return builder.append(separator).append("cloudkit_file").append(separator).append("download").toString();
    }

    /**
     * Older cache layout at <externalCacheDir>/cloudkit/file, which is only swept by the expiry
     * cleanup.
     */
    private static String getOldCloudKitCacheParentDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            StringBuilder builder = new StringBuilder().append(externalCacheDir);
            String separator = File.separator;
            return builder.append(separator).append("cloudkit").append(separator).append("file").toString();
        }
        CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
        return "";
    }

    /**
     * Returns null when the external root cannot be resolved; the delete walk then treats it as
     * nothing to delete and returns 0.
     */
    private static File getCurrentCloudKitDownloadDir(Context context) {
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context, true);
        if (TextUtils.isEmpty(cloudKitCacheParentDir)) {
            CloudIOLogger.e(TAG, "getCurrentCloudKitDownloadDir getCloudKitCacheParentDir is null");
            return null;
        }
        return new File(cloudKitCacheParentDir);
    }

    /**
     * Returns the combined count for all configured modules; it is 0 when no config is loaded or
     * the data-dir set is empty.
     */
    private static int deleteCloudKitDownloadInternalDir(Context context, IDeleteDownloadCacheFile iDeleteDownloadCacheFile) {
        CloudConfig cloudConfig = CloudAppContext.config;
        int i = 0;
        if (cloudConfig != null && !cloudConfig.getModuleDownloadStorageInDataDirSet().isEmpty()) {
            for (String module : CloudAppContext.config.getModuleDownloadStorageInDataDirSet()) {
                // The internal download folder is passed as the root here, and the filter keeps
                // only the files that sit in this module's folder.
                String join = new StringBuilder().append(getCloudKitCacheParentDir(context, false)).append(File.separator).append(module).toString();
                i += deleteDownloadCacheFile(context, new File(join).getParentFile(),
                        file -> module.equals(file.getParentFile().getName()) && iDeleteDownloadCacheFile.isDelete(file));
                // The logged result is the running total so far, not this module's count alone.
                CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + join + ", result:" + i);
            }
        }
        return i;
    }

    private static int deleteDownloadCacheFile(Context context, IDeleteDownloadCacheFile iDeleteDownloadCacheFile) {
        return deleteDownloadCacheFile(context, getCurrentCloudKitDownloadDir(context), iDeleteDownloadCacheFile);
    }

    // Walks the module folders below the given directory and deletes the files the filter accepts.
    private static int deleteDownloadCacheFile(Context context, File file, IDeleteDownloadCacheFile iDeleteDownloadCacheFile) {
        // Direct children are treated as module folders and their children as cache files; a plain
        // file at the root has no listing and is skipped. The count includes every accepted file,
        // whether or not delete() returned true.
        if (file != null && file.exists()) {
            File[] listFiles = file.listFiles();
            int i = 0;
            if (listFiles != null && listFiles.length != 0) {
                for (File moduleDir : listFiles) {
                    File[] cacheFiles = moduleDir.listFiles();
                    if (cacheFiles != null && cacheFiles.length != 0) {
                        for (File cacheFile : cacheFiles) {
                            if (cacheFile.exists() && iDeleteDownloadCacheFile.isDelete(cacheFile)) {
                                boolean delete = cacheFile.delete();
                                i++;
                                CloudIOLogger.i(TAG, "deleteDownloadCacheFile delete result:" + delete + ", file:" + cacheFile);
                            }
                        }
                    }
                }
            }
            return i;
        }
        return 0;
    }

    /**
     * Only DOWNLOAD-type entries are touched; the delete result from CloudFileIOUtil is logged but
     * not returned.
     */
    public static void deleteDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            CloudIOLogger.d(TAG, AccountServiceStringBuilder.create("deleteDownloadCacheFile deleteFile result:", CloudFileIOUtil.deleteFile(context, cloudIOFile), " ")
                    .append(CloudIOLogger.getPrintLog(cloudIOFile)).toString());
        }
    }

    private static File getOldCloudKitCacheDir(Context context) {
        String oldCloudKitCacheParentDir = getOldCloudKitCacheParentDir(context);
        if (oldCloudKitCacheParentDir == null) {
            return null;
        }
        return new File(oldCloudKitCacheParentDir);
    }

    /**
     * Clears the external root and then the internal folders of configured modules; the older
     * cache layout is left alone.
     */
    public static void deleteAllDownloadCacheFile(Context context) {
        deleteDownloadCacheFile(context, file -> true);
        deleteCloudKitDownloadInternalDir(context, file -> true);
    }

    public static int deleteExpiredDownloadCacheFile(Context context, final long currentTimeMillis, int expiredDays) {
        // expiredDays * 86400 is multiplied as int before widening, so only the final step is
        // long; 7 days gives 604,800,000 ms.
        final long expiredMillis = expiredDays * 86400 * 1000L;
        File oldCloudKitCacheDir = getOldCloudKitCacheDir(context);
        int deleteDownloadCacheFile = deleteDownloadCacheFile(context, oldCloudKitCacheDir, new IDeleteDownloadCacheFile() {
            @Override
            public boolean isDelete(File file) {
                // Strictly greater, so a file modified exactly expiredMillis ago is kept.
                return currentTimeMillis - file.lastModified() > expiredMillis;
            }
        });
        CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile oldCloudKitCacheDir:" + oldCloudKitCacheDir + ", result:" + deleteDownloadCacheFile);
        File currentCloudKitDownloadDir = getCurrentCloudKitDownloadDir(context);
        int deleteDownloadCacheFile2 = deleteDownloadCacheFile(context, currentCloudKitDownloadDir, new IDeleteDownloadCacheFile() {
            @Override
            public boolean isDelete(File file) {
                return currentTimeMillis - file.lastModified() > expiredMillis;
            }
        });
        CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + currentCloudKitDownloadDir + ", result:" + deleteDownloadCacheFile2);
        // The returned total covers the current external root plus the internal module folders;
        // files removed from the older layout are only logged.
        return deleteDownloadCacheFile2 + deleteCloudKitDownloadInternalDir(context, new IDeleteDownloadCacheFile() {
            @Override
            public boolean isDelete(File file) {
                return currentTimeMillis - file.lastModified() > expiredMillis;
            }
        });
    }

    public static boolean isExternalStorageAvailable() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * An existing cache file named by getCacheUri is reused with isContinue set, so the download
     * can carry on in it; otherwise a fresh empty file is created.
     */
    public static GetDownloadCacheFileResult getDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        GetDownloadCacheFileResult newDownloadCacheFile;
        String cacheUri = cloudIOFile.getCacheUri();
        if (TextUtils.isEmpty(cacheUri) || !CloudFileIOUtil.isExist(context, Uri.parse(cacheUri))) {
            newDownloadCacheFile = newDownloadCacheFile(context, cloudIOFile);
            CloudIOLogger.i(TAG, "newDownloadCacheFile cacheFile:" + newDownloadCacheFile.file + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        } else {
            CloudIOLogger.i(TAG, "getDownloadCacheFile exists " + CloudIOLogger.getPrintLog(cloudIOFile));
            GetDownloadCacheFileResult getDownloadCacheFileResult = new GetDownloadCacheFileResult();
            getDownloadCacheFileResult.file = new File(Uri.parse(cloudIOFile.getCacheUri()).getPath());
            getDownloadCacheFileResult.isSuccess = true;
            getDownloadCacheFileResult.isContinue = true;
            newDownloadCacheFile = getDownloadCacheFileResult;
        }
        return newDownloadCacheFile;
    }

    private static String getCacheParentDir(Context context, CloudIOFile cloudIOFile) {
        // Internal or external root is chosen per module; an empty root yields an empty path,
        // which newDownloadCacheFile reports as an error.
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context, isExternalByModule(cloudIOFile));
        if (TextUtils.isEmpty(cloudKitCacheParentDir)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(cloudKitCacheParentDir).append(File.separator).append(cloudIOFile.getModule());
        File file = new File(sb.toString());
        // The mkdirs result is only logged, so the returned path may still not exist;
        // createNewFile would then throw and be reported as a failure.
        if (!file.exists()) {
            CloudIOLogger.w(TAG, "getCachePath mkdirs moduleCachePath:" + sb + " result:" + file.mkdirs());
        }
        return file.getAbsolutePath();
    }

    /**
     * Steps run in this order: space check, module folder, base name, then numbered file creation
     * under the lock; each failure returns isSuccess false with an errorMsg.
     */
    public static GetDownloadCacheFileResult newDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        long availableStorage = availableStorage();
        long fileSize = cloudIOFile.getFileSize();
        int index = 1;
        // Free bytes are compared with the file size only; the configured minimum space appears in
        // the message but is not part of the test.
        if (availableStorage < fileSize) {
            GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
            result.isSuccess = false;
            result.isNoSpace = true;
            // The message reads the config only when one is loaded.
            result.errorMsg = String.format("getDownloadCacheFile local space not enough %s, fileSize:%s, maxLocalSpace %s",
                    Long.valueOf(availableStorage), Long.valueOf(cloudIOFile.getFileSize()),
                    CloudAppContext.config == null ? null : Long.valueOf(CloudAppContext.config.getMinAvailableLocalSpace()));
            CloudIOLogger.e(TAG, "getDownloadCacheFile fail " + result.errorMsg);
            return result;
        }
        String cacheParentDir = getCacheParentDir(context, cloudIOFile);
        if (TextUtils.isEmpty(cacheParentDir)) {
            GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
            result.isSuccess = false;
            result.errorMsg = "getCacheParentDir is empty";
            return result;
        }
        String fileName = "";
        if (!TextUtils.isEmpty(cloudIOFile.getFilePath())) {
            fileName = MD5Utils2.getFileSimpleName(cloudIOFile.getFilePath());
        } else {
            CloudIOLogger.e(TAG, "getFilePath is null ");
        }
        // Name the cache file after the source file, else after its md5, else a random uuid.
        String cacheFilePath;
        if (!TextUtils.isEmpty(fileName)) {
            CloudIOLogger.i(TAG, "getDownloadCacheFile fileSimpleName: " + fileName + CloudIOLogger.getPrintLog(cloudIOFile));
            cacheFilePath = new StringBuilder().append(cacheParentDir).append(File.separator).append(fileName).toString();
        } else if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            CloudIOLogger.w(TAG, "getDownloadCacheFile FileName is empty, user md5 set save FileName " + CloudIOLogger.getPrintLog(cloudIOFile));
            fileName = cloudIOFile.getMd5();
            cacheFilePath = new StringBuilder(cacheParentDir).append(File.separator).append(fileName).toString();
        } else {
            CloudIOLogger.w(TAG, "getDownloadCacheFile md5 and fileName is empty, user random uuid set save FileName " + CloudIOLogger.getPrintLog(cloudIOFile));
            fileName = UUID.randomUUID().toString();
            cacheFilePath = new StringBuilder(cacheParentDir).append(File.separator).append(fileName).toString();
        }
        GetDownloadCacheFileResult result;
        // Checking for a free name and creating the file both happen under one class lock, so two
        // threads in this process cannot both choose the same name.
        synchronized (CloudDownloadCacheUtil.class) {
            File cacheFile = new File(cacheFilePath);
            // The name is taken: append "(n)" until a free name is found.
            if (cacheFile.exists()) {
                // Suffixes go after the whole name, extension included: if "a.jpg" and "a.jpg(1)"
                // exist, the loop tries "a.jpg(2)" and stops there.
                do {
                    String numberedPath = cacheParentDir + File.separator + fileName + "(" + index + ")";
                    cacheFile = new File(numberedPath);
                    index++;
                } while (cacheFile.exists());
            }
            try {
                // Returns false if the file appeared between the check and the create; the result
                // still carries that file along with the error.
                boolean createNewFile = cacheFile.createNewFile();
                result = new GetDownloadCacheFileResult();
                result.isSuccess = createNewFile;
                if (!createNewFile) {
                    result.errorMsg = "file is exist";
                }
                result.file = cacheFile.getAbsoluteFile();
                CloudIOLogger.i(TAG, "getDownloadCacheFile createNewFile " + cacheFile.getAbsolutePath() + ", success:" + createNewFile);
            } catch (IOException e) {
                GetDownloadCacheFileResult failResult = new GetDownloadCacheFileResult();
                failResult.isSuccess = false;
                failResult.errorMsg = "getDownloadCacheFile createNewFile exception " + e.getMessage();
                CloudIOLogger.e(TAG, "getDownloadCacheFile createNewFile exception " + e.getMessage() + ", " + cacheFile.getAbsolutePath());
                return failResult;
            }
        }
        return result;
    }
}
