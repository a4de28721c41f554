/*
 * Helpers for unpacking LZMA-compressed core files out of a zip. DecodeTask streams one entry
 * through decodeLzma, which stages the bytes in a temporary file and hands them to native
 * decoding. checkFreeSpace reports low storage, closeZip closes without throwing, and restoreNames
 * renames decoded resource files from their library-file names back to their listed names.
 */
package com.oplus.tbl.webview.sdk;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import android.util.Log;
import com.oplus.tbl.webview.report.EventReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Decompressor {
    /**
     * Only reports and never aborts. When free space on the data partition can be measured and is
     * under 100 MiB (104,857,600 bytes), event 9 with code 1401 is sent; -1 marks a failed
     * measurement and skips the check.
     */
    public static void checkFreeSpace() {
        // Unused read of SysUtils state.
        Boolean sysState = SysUtils.is64Bit;
        long freeBytes = -1;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            freeBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception ex) {
            Log.e("TBLSdk.SysUtils", "Invoke getFreeDiskSizeOfDataDir exception: " + ex);
        }
        if (-1 != freeBytes && freeBytes < 100 * 1024 * 1024) {
            Log.w("TBLSdk.Decompressor", "No enough space left on device!");
            EventReporter.reportEvent(9, String.valueOf(1401));
        }
    }

    /**
     * A null zip is ignored, and close failures are only logged.
     */
    public static void closeZip(ZipFile zipFile) {
        try {
            if (null != zipFile) {
                zipFile.close();
            }
        } catch (IOException ex) {
            Log.w("TBLSdk.Decompressor", "Close zip file failed: " + ex);
        }
    }

    /**
     * Writes the stream to targetPath plus .lzma (for example, /d/a.so becomes /d/a.so.lzma),
     * decodes that file natively into targetPath and deletes the temporary file. Returns true only
     * when no exception occurs and the native call returns 0.
     */
    public static boolean decodeLzma(InputStream s, String targetPath) {
        boolean decodeFileFailed = false;
        File loader = null;
        String unpacked = null;
        int decodeRet = 0;

        try {
            unpacked = targetPath + ".lzma";
            loader = new File(unpacked);

            FileUtils2.copyStreamToFile(s, loader);

            decodeRet = TBLJNIUtils.decodeFile(unpacked, targetPath);

            //Delete lzma file after decode.
            loader.delete();
        } catch (Exception ex) {
            if (loader != null && loader.isFile()) {
                loader.delete();
            }
            decodeFileFailed = true;
            Log.w("TBLSdk.Decompressor", "Invoke decodeLzmaToFile exception: " + ex.getLocalizedMessage());
            // Resetting to 0 keeps an exception from also being reported as a native decode error.
            decodeRet = 0;
        }
        // A nonzero native result is logged and reported as event 9 with code 1403.
        if (0 != decodeRet) {
            Log.w("TBLSdk.Decompressor", "Native DecodeFile error: " + decodeRet);
            EventReporter.reportEvent(9, String.valueOf(1403));
            decodeFileFailed = true;
        }
        return !decodeFileFailed;
    }

    /**
     * Matches by case-sensitive suffix only, so a.JAR does not count.
     */
    public static boolean isLibraryFile(String name) {
        return name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".dex");
    }

    /**
     * For each listed resource file, a file found under its getLibFileName form is renamed in
     * place back to the listed name. Missing files are skipped and rename results are not checked.
     */
    public static void restoreNames(String targetDir) {
        String[] filenames = LibraryFiles.resourceFiles;
        int length = filenames.length;
        for (int i = 0; i < length; i++) {
            String origin = FileUtils2.getLibFileName(filenames[i]);
            File lzmaFile = new File(FileUtils2.resolvePath(targetDir, origin));
            if (lzmaFile.exists()) {
                lzmaFile.renameTo(new File(FileUtils2.resolvePath(lzmaFile.getParent(), filenames[i])));
            }
        }
    }

    /**
     * Callable that decodes one zip entry. entry, outputPath and zipFile must be set before call,
     * and the zip must stay open until the call finishes.
     */
    public static final class DecodeTask implements Callable<Boolean> {
        public ZipEntry entry;
        public String outputPath;

        public ZipFile zipFile;

        @Override
        public Boolean call() {
            IOException exc;
            Boolean ret;
            Boolean ret2 = Boolean.FALSE;

            try {
                Log.i("TBLSdk.Decompressor", "Decompressing " + this.entry.getName());
                // Only opening the entry stream can throw IOException here, and that yields FALSE;
                // decodeLzma handles its own failures.
                ret = Decompressor.decodeLzma(this.zipFile.getInputStream(this.entry), this.outputPath);
            } catch (IOException e) {
                exc = e;
                Log.w("TBLSdk.Decompressor", "decodeLzmaToFile failed: " + exc.getLocalizedMessage());
                ret = ret2;
                return ret;
            }

            return ret;
        }
    }
}
