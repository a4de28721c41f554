/*
 * Copies the webview core files out of a host package into this app's storage. copyCoreFromHost
 * takes an exclusive file lock and has copyAllFilesFromHost pull each file into tempPath through
 * copyFileFromUri. It then empties the core dir, moves the checked files from tempPath into it,
 * and deletes tempPath. copyFileFromUri asks FileProviderUri for a content Uri per file and
 * streams it through ContentResolver. The context, tempPath and hostPackageName fields must be set
 * before copyCoreFromHost runs.
 */
package com.oplus.tbl.webview.sdk;

import android.util.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;

/**
 * Copies the tbl core from a host package into the core directory.
 */
public final class CoreCopier {
    /**
     * Supplies the content resolver and the private app dir that holds the lock file.
     */
    public Context context;
    /**
     * Staging dir: files land here first and move into the core dir only after every host copy
     * succeeded.
     */
    public String tempPath;
    public String hostPackageName;

    public final void copyAllFilesFromHost(String host) throws Exception {
        Log.i("TBLSdk.CoreCopyer", "try to copy to temp from host: " + host + ", temp path is: " + tempPath);
        // Copy core_info
        copyFileFromUri(host, "core_info", tempPath);
        // core_info is copied and parsed first. Its trimmed text must be a plain integer such as
        // "120"; otherwise parseInt throws and nothing else is copied.
        String coreInfo = FileUtils2.readFileText(FileUtils2.resolvePath(tempPath, "core_info")).trim();
        CoreConfig.setVersionCode(Integer.parseInt(coreInfo));

        // Copy tbl_check_info
        copyFileFromUri(host, "tbl_check_info", tempPath);

        // Copy native library
        for (String fileName : LibraryFiles.nativeLibFiles) {
            // Any file that cannot be copied throws, which ends the whole copy with tempPath
            // partly filled.
            copyFileFromUri(host, fileName, tempPath);
        }

        // Copy Dex
        for (String fileName : LibraryFiles.dexJars) {
            copyFileFromUri(host, fileName, tempPath);
        }

        // Copy resource apk
        copyFileFromUri(host, "tbl_webview_res.apk", tempPath);
    }

    /**
     * 将packageName的fileName文件读出来，复制到targetDirectory/fileName中
     */
    public final void copyFileFromUri(String packageName, String fileName, String targetDirectory)
            throws Exception {
        Log.i("TBLSdk.CoreCopyer",
                "copyFileFromUri, packageName: " + packageName + ", fileName: " + fileName + ", targetPath: "
                        + targetDirectory);
        Context context = this.context;
        Uri uri = FileProviderUri.getUriFromFile(context, packageName, fileName);
        // A null Uri means the host's provider did not answer or returned no "uri" entry.
        if (uri == null) {
            Log.e("TBLSdk.CoreCopyer", "copyFileFromUri failed, file: " + fileName);
            throw new Exception("copyFileFromUri failed");
        }

        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // This is a read-only descriptor from the host's provider, and the stream below reads
            // straight from it.
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fileDescriptor);

            String filePath = FileUtils2.resolvePath(targetDirectory, fileName);
            if (FileUtils2.isEmpty(filePath)) {
                // When FileUtils2.isEmpty reports the resolved target path as empty, this file is
                // skipped without an error.
                return;
            }
            FileUtils2.copyStreamToFile(inputStream, new File(filePath));
        } catch (Exception e) {
            Log.e("TBLSdk.CoreCopyer", "copy core file failed: " + fileName);
            throw e;
        } finally {
            try {
                // Either handle is still null if opening failed early, so NullPointerException is
                // ignored along with IOException.
                parcelFileDescriptor.close();
            } catch (IOException | NullPointerException ignored) {
            }

            try {
                inputStream.close();
            } catch (IOException | NullPointerException ignored) {
            }
        }
    }

    /**
     * Copies the core from the host into the temp dir while holding a file lock, then clears the core dir and copies
     * the checked files from the temp dir into it.
     */
    public final void copyCoreFromHost() throws Exception {
        // Copy core from host
        Log.i("TBLSdk.CoreCopyer", "copy tbl core from host...");
        final long start = SystemClock.elapsedRealtime();

        // Mode 0 makes the core_tbl dir private to this app; the lock file inside it is shared by
        // every process of the app.
        final String dir = context.getDir("core_tbl", 0).getAbsolutePath();
        final String lockPath = FileUtils2.resolvePath(dir, "lock_file");
        File lockFile = new File(lockPath);
        FileUtils2.ensureFileExists(lockFile);

        FileLock fileLock = null;
        FileOutputStream lockStream;
        try {
            lockStream = new FileOutputStream(lockFile);
        } catch (FileNotFoundException e) {
            Log.e("TBLSdk.FileUtils", "getLockFileStream failed", e);
            lockStream = null;
        }
        if (lockStream != null) {
            try {
                // FileChannel.lock blocks until no other process holds the lock, so two copies
                // cannot work on the same dirs at once.
                fileLock = lockStream.getChannel().lock();
                // A lock that is already invalid is treated as not acquired.
                if (fileLock != null && !fileLock.isValid()) {
                    fileLock = null;
                }
            } catch (IOException e) {
                Log.e("TBLSdk.FileUtils", "getFileLock failed", e);
            }
        }

        if (fileLock != null) {
            boolean success = false;
            try {
                // If this throws, the core dir has not been touched yet. A failure after the
                // delete below can leave the core dir holding only the files copied so far.
                copyAllFilesFromHost(hostPackageName);

                // Clear the core dir, then copy the checked files from temp into it
                String coreDirPath = CoreConfig.getCoreDir();
                FileUtils2.deleteFileTreePath(coreDirPath);
                // Only names in LibraryFiles.checkInfoFiles are moved; any other file in tempPath
                // is dropped along with it.
                for (String fromFileName : LibraryFiles.checkInfoFiles) {
                    File fromFile = new File(tempPath, fromFileName);
                    File destFile = new File(coreDirPath, fromFileName);
                    FileInputStream fileInputStream;
                    try {
                        fileInputStream = new FileInputStream(fromFile);
                    } catch (FileNotFoundException e) {
                        // Skip files missing from temp
                        continue;
                    }
                    FileUtils2.copyStreamToFile(fileInputStream, destFile);
                }
                FileUtils2.deleteFileTreePath(tempPath);
                success = true;
            } finally {
                // The lock is released whether or not the copy succeeded, and any exception still
                // reaches the caller.
                FileUtils2.releaseLock(fileLock, lockStream);
            }

            if (success) {
                final long time = SystemClock.elapsedRealtime() - start;
                Log.d("TBLSdk.CoreCopyer", "Time of copy from host: " + time + " ms");
            }
        } else {
            // If the lock file cannot be opened or locked, the copy is aborted with an exception.
            throw new Exception("copyCore get filelock failed");
        }
    }
}
