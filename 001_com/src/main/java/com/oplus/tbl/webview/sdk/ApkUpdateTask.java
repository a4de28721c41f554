/*
 * Installs a TBL core from an apk file on a background AsyncTask and hands an integer result to
 * the updater's listener, where 1 means success and any larger code is a failure passed to
 * onUpdateFailed. onPreExecute publishes the task in the static TBLUpdater.updateTask so
 * updateTBLCore refuses a second update, and onPostExecute clears it again. doInBackground checks
 * that the file exists and updates are allowed, then validates version, architecture and signature
 * from the archive's package info. It then unpacks the core files into a per-version directory,
 * either by parallel lzma decoding or by plain extraction, verifies them, records the version and
 * optionally pre-optimizes the dex.
 */
package com.oplus.tbl.webview.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.tbl.webkit.TBLSdk;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.util.Log;
import com.oplus.tbl.webview.report.EventReporter;

/**
 * An AsyncTask to update TBL core from an apk
 */
public final class ApkUpdateTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Supplies the context and listener, and holds apkVersionCode, which doInBackground writes and
     * isArchCompatible reads back.
     */
    public final TBLUpdater updater;
    /**
     * Deleted after success and on several failure paths, so callers must not expect the file to
     * survive the task.
     */
    public final String apkPath;

    public ApkUpdateTask(TBLUpdater updater, String apkPath) {
        this.updater = updater;
        this.apkPath = apkPath;
    }

    @Override
    public final void onPreExecute() {
        // Runs on the main thread before doInBackground, so the task is visible to updateTBLCore
        // before any background work starts.
        TBLUpdater.updateTask = this;
    }

    @Override
    public final Integer doInBackground(Void... voids) {
        int code;
        // A missing file ends the task at once with code 22; nothing is deleted or written.
        if (androidx.constraintlayout.core.PathCheck.exists(this.apkPath)) {
            // Updates stay disabled after an internal sdk error unless explicitly allowed
            Boolean internalError = CoreConfig.newVersionPending;
            // A null flag counts as false. Returning 23 here happens before any verification and
            // leaves the apk in place.
            if (internalError != null && internalError && !CoreConfig.isUpdateForced()) {
                Log.w("TBLSdk.Updater", "Disable update version because of sdk internal error");
                return 23;
            }
            // Verify the downloaded apk
            try {
                // GET_SIGNATURES fills packageArchiveInfo.signatures, which the signature checks
                // below need; a null result means the archive could not be parsed.
                PackageInfo packageArchiveInfo = updater.context.getPackageManager()
                        .getPackageArchiveInfo(this.apkPath, PackageManager.GET_SIGNATURES);
                if (packageArchiveInfo == null) {
                    Log.w("TBLSdk.Updater", "The downloaded TBL WebView apk is invalid!");
                    code = 18;
                } else {
                    // Stored on the shared updater rather than passed along, because
                    // isArchCompatible reads it from there.
                    updater.apkVersionCode = packageArchiveInfo.versionCode;
                    // 10 is the value the TBLUpdater constructor assigns before any apk is read,
                    // so an archive that reports it is rejected with code 10.
                    if (updater.apkVersionCode == 10) {
                        Log.w("TBLSdk.Updater", "The downloaded apk version code is invalid!");
                        code = 10;
                    } else if (updater.apkVersionCode >= 500001) {
                        // The check uses the last digit of the version code; for example 500002
                        // passes only on a 64-bit runtime.
                        if (!updater.isArchCompatible()) {
                            Log.w("TBLSdk.Updater", "The downloaded apk arch mismatch");
                            code = 6;
                        } else if (CoreConfig.isVerifyEnabled()) {
                            boolean signatureValid = false;
                            if (packageArchiveInfo.signatures == null) {
                                Log.w("TBLSdk.Updater", "checkSignature, package signatures is null");
                            } else if (TBLJNIUtils.verifyApkSignature(this.apkPath)) {
                                Log.i("TBLSdk.Updater", "checkSignature succeed");
                                signatureValid = true;
                            } else {
                                Log.e("TBLSdk.Updater", "checkSignature, signatures validation failed");
                            }
                            // Fall back to comparing with the app's own signature
                            if (!signatureValid && !updater.checkSignatureWithApp(packageArchiveInfo)) {
                                Log.w("TBLSdk.Updater", "Signatures check error");
                                code = 7;
                            } else {
                                code = 1;
                            }
                        } else {
                            code = 1;
                        }
                    } else {
                        Log.w("TBLSdk.Updater",
                                "The downloaded apk version not support: " + updater.apkVersionCode);
                        code = 32;
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or checking maps to 19, and the apk is deleted just
                // below.
                Log.e("TBLSdk.Updater", "verifyDownloadedAPK failed: " + e);
                code = 19;
            }
            // Every code the verification block can set is either 1 or larger than 1, so only a
            // fully verified apk continues; all others delete the file and return.
            if (code > 1) {
                FileUtils2.deleteFile(this.apkPath);
                return code;
            }
            // Only update to newer version
            if (updater.apkVersionCode > CoreConfig.getVersionCode()) {
                // Build the corresponding core directory path
                String dstDir = CoreConfig.getVersionDir(updater.apkVersionCode);
                // An empty directory path returns 24 and keeps the apk.
                if (TextUtils.isEmpty(dstDir)) {
                    Log.w("TBLSdk.Updater", "Build TBL core dir failed for: " + updater.apkVersionCode);
                    return 24;
                }
                // Check if the specified version has download and extracted already
                if (androidx.constraintlayout.core.PathCheck.exists(dstDir)
                        && new File(CoreConfig.getTblDir(), "tbl_core_update_flag").exists()) {
                    // Both the version directory and the update flag file must exist to skip; a
                    // directory without the flag is wiped and rebuilt below.
                    Log.e("TBLSdk.Updater", "The update to version already exist, ignore");
                    // Delete the cached apk file
                    FileUtils2.deleteFile(this.apkPath);
                    return 21;
                }

                Log.i("TBLSdk.Updater", "Download mode extract dir: " +
                        dstDir + ", libFile is: " + this.apkPath);
                // Clear cache downloaded version first
                FileUtils2.deleteFileTreePath(dstDir);

                // Decompress the lzma resources if the apk has all of them, otherwise extract them
                boolean lzmaAvailable = false;
                // This pass only decides the mode before anything is written. Library names go
                // through getLibFileName here as in the decode loop, so both look up the same
                // assets/<name>.lzma entries, and one missing entry selects plain extraction.
                ZipFile checkZip = null;
                try {
                    checkZip = new ZipFile(this.apkPath);
                    boolean allFound = true;
                    for (String name : LibraryFiles.checkInfoFiles) {
                        if (Decompressor.isLibraryFile(name)) {
                            name = FileUtils2.getLibFileName(name);
                        }
                        if (checkZip.getEntry("assets" + File.separator + name + ".lzma") == null) {
                            allFound = false;
                            break;
                        }
                    }
                    lzmaAvailable = allFound;
                } catch (IOException e) {
                    // An IOException leaves lzmaAvailable false, so the code falls back to plain
                    // extraction rather than failing.
                    Log.w("TBLSdk.Decompressor", "check compress failed: " + e.getLocalizedMessage());
                } finally {
                    // Runs even when the loop breaks early on a missing entry.
                    Decompressor.closeZip(checkZip);
                }

                if (lzmaAvailable) {
                    String sourceApk = this.apkPath;
                    Log.d("TBLSdk.Decompressor", "Decompress resource from Apk " + sourceApk);
                    Decompressor.checkFreeSpace();
                    long start = SystemClock.elapsedRealtime();
                    if (!new File(dstDir).isDirectory()) {
                        File dir = new File(dstDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                    String[] decompressNames = LibraryFiles.checkInfoFiles;
                    ArrayList<Decompressor.DecodeTask> tasks = new ArrayList<>(decompressNames.length);
                    // One thread per listed file, so every entry decodes at the same time.
                    ExecutorService service = Executors.newFixedThreadPool(decompressNames.length);
                    ZipFile zipFile = null;
                    boolean succeed;
                    try {
                        zipFile = new ZipFile(sourceApk);
                        for (String name : LibraryFiles.checkInfoFiles) {
                            if (Decompressor.isLibraryFile(name)) {
                                name = FileUtils2.getLibFileName(name);
                            }
                            // A missing entry here returns 14 and reports event 9.
                            ZipEntry entry = zipFile.getEntry("assets" + File.separator + name + ".lzma");
                            if (entry == null) {
                                Log.w("TBLSdk.Decompressor", name + " not found");
                                EventReporter.reportEvent(9, String.valueOf(1402));
                                return 14;
                            }
                            Decompressor.DecodeTask task = new Decompressor.DecodeTask();
                            // All tasks share one open ZipFile, which the outer finally closes
                            // only after invokeAll has waited for every task.
                            task.zipFile = zipFile;
                            task.entry = entry;
                            task.outputPath = FileUtils2.resolvePath(dstDir, name);
                            tasks.add(task);
                        }
                        try {
                            succeed = true;
                            for (Future<Boolean> future : service.invokeAll(tasks)) {
                                // The &= means a single false result fails the whole decode; a
                                // task that threw makes get() raise ExecutionException, which
                                // returns 14.
                                succeed &= future.get();
                            }
                        } catch (InterruptedException | RejectedExecutionException | ExecutionException e) {
                            Log.w("TBLSdk.Decompressor",
                                    "Failed to execute decompression" + e.getLocalizedMessage());
                            return 14;
                        } finally {
                            // The pool is shut down whether decoding succeeded or threw.
                            service.shutdown();
                        }
                    } catch (IOException e) {
                        Log.w("TBLSdk.Decompressor", "decompressResource failed: " + e.getLocalizedMessage());
                        return 14;
                    } finally {
                        Decompressor.closeZip(zipFile);
                    }
                    if (!succeed) {
                        Log.w("TBLSdk.Decompressor", "decompressResource fail");
                        // Partial output is removed so the next attempt starts from an empty
                        // directory; the apk is kept.
                        FileUtils2.deleteFileTreePath(dstDir);
                        return 14;
                    }
                    // The same two finishing steps run in the extraction branch, so both modes
                    // leave the directory in the same state.
                    FileUtils2.setFilesReadOnly(dstDir);
                    Decompressor.restoreNames(dstDir);
                    long duration = SystemClock.elapsedRealtime() - start;
                    Log.i("TBLSdk.Decompressor", "Time of decompress from apk : " + duration + " ms");
                    // Event 6 carries the decode time in milliseconds; the extraction branch
                    // reports event 7 instead.
                    EventReporter.reportEvent(6, String.valueOf(duration));
                } else {
                    String sourceApk = this.apkPath;
                    Log.d("TBLSdk.Decompressor", "Extract resource from Apk " + sourceApk);
                    Decompressor.checkFreeSpace();
                    long start = SystemClock.elapsedRealtime();
                    ZipFile zipFile = null;
                    try {
                        zipFile = new ZipFile(sourceApk);
                        for (String name : LibraryFiles.checkInfoFiles) {
                            if (Decompressor.isLibraryFile(name)) {
                                name = FileUtils2.getLibFileName(name);
                            }
                            ZipEntry entry;
                            // Native libraries come from lib/<abi>/ in the apk; every other file
                            // comes uncompressed from assets/.
                            if (name.endsWith(".so")) {
                                String abi = SysUtils.getDeviceAbi();
                                String separator = File.separator;
                                entry = zipFile.getEntry("lib" + separator + abi + separator + name);
                                if (entry == null) {
                                    // A 64-bit device may still run the 32-bit library
                                    String deviceAbi = SysUtils.getDeviceAbi();
                                    // The retry happens only on a 64-bit device, mapping arm64-v8a
                                    // to armeabi-v7a and x86_64 to x86; any other ABI gets no
                                    // second lookup, so a missing entry returns 13.
                                    if (deviceAbi.equals("arm64-v8a") || deviceAbi.equals("x86_64")) {
                                        if (abi.equals("arm64-v8a")) {
                                            abi = "armeabi-v7a";
                                        } else if (abi.equals("x86_64")) {
                                            abi = "x86";
                                        }
                                        entry = zipFile.getEntry("lib" + separator + abi + separator + name);
                                    }
                                }
                            } else {
                                entry = zipFile.getEntry("assets" + File.separator + name);
                            }
                            if (entry == null) {
                                Log.w("TBLSdk.Decompressor", name + " not found");
                                return 13;
                            }
                            Log.d("TBLSdk.Decompressor", "Extracting " + name);
                            FileUtils2.copyStreamToFile(zipFile.getInputStream(entry), new File(dstDir, name));
                        }
                    } catch (IOException e) {
                        Log.w("TBLSdk.Decompressor", "extractResource failed: " + e.getLocalizedMessage());
                        return 13;
                    } finally {
                        Decompressor.closeZip(zipFile);
                    }
                    FileUtils2.setFilesReadOnly(dstDir);
                    Decompressor.restoreNames(dstDir);
                    long duration = SystemClock.elapsedRealtime() - start;
                    Log.i("TBLSdk.Decompressor", "Time of extract from apk: " + duration + " ms");
                    EventReporter.reportEvent(7, String.valueOf(duration));
                }

                // This check covers both branches; failure removes the apk and the new directory
                // and returns 28.
                if (!CoreConfig.verifyCoreFiles(dstDir)) {
                    Log.w("TBLSdk.Updater", "Verify core files fail after update!");
                    FileUtils2.deleteFile(this.apkPath);
                    FileUtils2.deleteFileTreePath(dstDir);
                    return 28;
                }
                Log.i("TBLSdk.Updater", "Verify core files succ after update");

                boolean flagSet;
                // setVersionCode is called only when the recorded version is 0; otherwise the new
                // version goes to checkUpdateFlag. Either failure returns 17 and leaves the
                // directory and apk in place.
                if (CoreConfig.getVersionCode() == 0) {
                    flagSet = CoreConfig.setVersionCode(updater.apkVersionCode);
                    if (!flagSet) {
                        Log.w("TBLSdk.Updater", "Set core version code failed!!!");
                        return 17;
                    }
                } else {
                    flagSet = CoreConfig.checkUpdateFlag(updater.apkVersionCode);
                    if (!flagSet) {
                        Log.w("TBLSdk.Updater", "Set update version code failed!!!");
                        return 17;
                    }
                }

                // optimize dex
                Context context = updater.context;
                Boolean dexOptimizeDisabled = CoreConfig.dexOptimizeDisabled;
                // A null flag counts as not disabled, so optimization runs unless the flag is
                // explicitly true.
                if ((dexOptimizeDisabled == null || !dexOptimizeDisabled) && context != null) {
                    try {
                        long start = SystemClock.elapsedRealtime();

                        String apkPath = CoreConfig.findWebViewApk(dstDir);
                        if (!TextUtils.isEmpty(apkPath)) {
                            // The loader is created only for the side effect of loading the apk's
                            // dex with dstDir as its optimized directory; the instance is
                            // discarded.
                            new DexClassLoader(apkPath, dstDir, null, context.getClassLoader());
                            BinderCache.forceRunPackageCompile(context, dstDir);
                            long duration = SystemClock.elapsedRealtime() - start;
                            Log.i("TBLSdk.DexOptimizer", "Time of dexOptimize: " + duration + " ms");
                            EventReporter.reportEvent(4, String.valueOf(duration));
                        }
                    } catch (Throwable tr) {
                        // Any Throwable is swallowed, so an optimization failure never turns a
                        // finished update into a failure.
                        Log.w("TBLSdk.DexOptimizer", "dexOptimize exception: " + tr);
                    }
                }

                // After succeed download and extract, delete the cached apk file
                FileUtils2.deleteFile(this.apkPath);
                return 1;
            } else {
                // Reached when the apk's version is not above the installed one; for example,
                // installed 500002 and apk 500002 gives 21, and the apk is deleted.
                Log.e("TBLSdk.Updater", "Older version TBL WebView APK, ignore update");
                FileUtils2.deleteFile(this.apkPath);
                return 21;
            }
        } else {
            Log.w("TBLSdk.Updater", "TBL WebView apk not exist");
            return 22;
        }
    }

    @Override
    public final void onPostExecute(Integer result) {
        // Cleared before the listener runs, so a listener that starts a new update is not blocked
        // by this finished task.
        TBLUpdater.updateTask = null;
        // The listener is cast to UpdateDelegate on both paths, so any other listener type throws
        // ClassCastException here. On success it marks initialization in progress and calls
        // onCoreReady only if a callback is set.
        if (result > 1) {
            ((UpdateDelegate) updater.listener).onUpdateFailed(result);
        } else {
            UpdateDelegate delegate = (UpdateDelegate) updater.listener;
            Log.i("TBLSdk.Delegate", "onTBLUpdateCompleted");
            delegate.initInProgress = true;
            TBLSdk.TBLSdkInitCallback callback = delegate.initCallback;
            if (callback != null) {
                callback.onCoreReady();
            }
        }
    }
}
