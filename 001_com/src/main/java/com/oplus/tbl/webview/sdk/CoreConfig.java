/*
 * Holds process-wide settings for the TBL core: which version is in use, where version directories
 * live, and switches read from the app's manifest meta-data. The version code is resolved lazily
 * under lock. It comes first from a version file in the tbl directory, then from shared
 * preferences, and only when that read fails from a scan of the version subdirectories. A 64-bit
 * runtime uses its own directory and its own preferences name, so the two ABIs keep separate
 * state. verifyCoreFiles checks each core file's length against the JSON map in tbl_check_info and
 * reports failures through EventReporter.
 */
package com.oplus.tbl.webview.sdk;

import tbl.sdk.base.app.AppContext;
import android.util.Log;
import com.oplus.tbl.webview.report.EventReporter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreConfig {
    /**
     * Guards versionCode, coreDir and metaDataCache; getVersionCode calls is64Bit while holding
     * it, which works because Java monitors are reentrant.
     */
    public static final Object lock = new Object();

    /**
     * The version code of the TBLCore component which to be used.
     */
    public static int versionCode = 0;
    /**
     * Set once by getCoreDir; it stays null while no version is known.
     */
    public static String coreDir = null;
    public static String appType;
    public static String apkUrl;

    /**
     * Set to true when the version had to be found by scanning directories and was then saved.
     */
    public static Boolean newVersionPending = null;
    /**
     * Null means not read yet; isCopyMode fills it from meta-data on first use, and verifyMode,
     * downloadMode and singleProcessMode follow the same pattern.
     */
    public static Boolean copyMode;
    public static Boolean verifyMode;
    public static Boolean downloadMode;
    public static Boolean singleProcessMode;
    public static Boolean debugFlag;
    public static Boolean quickAppMode;
    public static String cachedApkPath;
    public static String cachedTblDir;
    /**
     * Stays null when there is no context, no meta-data or a failed lookup, so a later
     * getMetaDataString call tries again.
     */
    public static Bundle metaDataCache;
    /**
     * Set to true when the SDK is started in shared mode: the core is then taken from the shared
     * core package.
     */
    public static Boolean sharedMode;
    /**
     * The tbl_core_update switch, read once: true for "disable" or "false".
     */
    public static Boolean updateDisabled;
    public static Boolean dexOptimizeDisabled;
    /**
     * The download address with the device parameters appended.
     */
    public static String finalApkUrl;

    /**
     * Joins the tbl directory and the version number; for example, 42 gives <tblDir>/42. Errors
     * are logged and give null.
     */
    public static String getVersionDir(int version) {
        String versionDir = null;
        try {
            versionDir = FileUtils2.resolvePath(getTblDir(), Integer.toString(version));
        } catch (Exception e) {
            Log.e("TBLSdk.EnvUtils", "buildTBLCoreDir exception: " + e);
        }
        return versionDir;
    }

    /**
     * Stores the version in the prefs file for the current bitness. apply() writes in the
     * background, so true only means the write was queued; false means an exception, such as a
     * null AppContext.context.
     */
    public static boolean saveVersionCode(int version) {
        try {
            Context context = AppContext.context;
            boolean is64BitRuntime = is64Bit();
            context.getSharedPreferences(
                is64BitRuntime ? "TBLCorePrefs64" : "TBLCorePrefs",
                Context.MODE_PRIVATE
            ).edit().putInt("currentVersionCodeUsed", version).apply();
            return true;
        } catch (Exception e) {
            Log.e("TBLSdk.EnvUtils", "setIntValueToSP for currentVersionCodeUsed failed, " + e);
            return false;
        }
    }

    /**
     * Needs both the apk file and a library path found by FileUtils2. The result is
     * "<libPath><pathSeparator><apkPath>", which on Android looks like "lib:apk"; otherwise it
     * returns null. The first apk path found is also recorded in FileUtils2.cachedPath.
     */
    public static String findWebViewApk(String coreDir) {
        String apkPath = FileUtils2.resolvePath(coreDir, "tbl_webview_res.apk");
        if (new File(apkPath).isFile()) {
            String libPath = FileUtils2.findLibraryPath(coreDir);
            if (!FileUtils2.isEmpty(libPath)) {
                if (FileUtils2.isEmpty(FileUtils2.cachedPath)) {
                    FileUtils2.cachedPath = apkPath;
                }
                return new StringBuilder(libPath).append(File.pathSeparator).append(apkPath).toString();
            }
        }
        return null;
    }

    /**
     * 0 means unresolved, so every call retries until a nonzero value sticks. A missing prefs key
     * gives 0 rather than -1, so the directory scan runs only when reading prefs throws. A scanned
     * version above 0 is saved to prefs and marks newVersionPending.
     */
    public static int getVersionCode() {
        synchronized (lock) {
            if (versionCode == 0) {
                versionCode = FileUtils2.readVersion(getTblDir());
                if (versionCode == 0) {
                    int value = -1;
                    try {
                        Context context = AppContext.context;
                        boolean is64BitRuntime = is64Bit();
                        value = context.getSharedPreferences(
                            is64BitRuntime ? "TBLCorePrefs64" : "TBLCorePrefs",
                            Context.MODE_PRIVATE
                        ).getInt("currentVersionCodeUsed", 0);
                    } catch (Exception e) {
                        Log.d("TBLSdk.EnvUtils", "getIntValueFromSP for currentVersionCodeUsed failed, " + e);
                    }
                    versionCode = value;
                }

                if (versionCode == -1) {
                    versionCode = findLatestVersionCode();
                    if (versionCode > 0) {
                        // Update and save version code
                        newVersionPending = true;
                        Log.e("TBLSdk.EnvUtils", "Try to set new version code");
                        saveVersionCode(versionCode);
                    }
                }
            }
        }
        return versionCode;
    }

    /**
     * Writes the version file and the prefs under one lock; the return value reflects only the
     * prefs write.
     */
    public static boolean setVersionCode(int version) {
        synchronized (lock) {
            FileUtils2.saveVersion(getTblDir(), version);
            return saveVersionCode(version);
        }
    }

    /**
     * Picks the highest version among the subdirectories of the tbl directory. For example, "12"
     * and "15" give 15. If any name parses to -1 the result is 0, and so does an unlistable or
     * empty directory.
     */
    public static int findLatestVersionCode() {
        String tblDir = getTblDir();
        File dir = new File(tblDir);
        String[] versionDirs = dir.list(new DirectoryFilter());

        int version = 0;
        if (versionDirs == null || versionDirs.length == 0) {
            return 0;
        }

        // A single directory whose name parses to -1 also ends up as 0, through the check below.
        if (versionDirs.length == 1) {
            version = FileUtils2.parseVersion(versionDirs[0]);
        } else {
            int ver;
            int latestVer = 0;
            for (String name : versionDirs) {
                ver = FileUtils2.parseVersion(name);
                if (ver == -1) {
                    version = -1;
                    break;
                }
                if (ver > latestVer) {
                    latestVer = ver;
                }
            }
            if (version != -1) {
                version = latestVer;
            }
        }

        if (version == -1) {
            version = 0;
        }
        return version;
    }

    /**
     * Version 0 deletes the tbl_core_update_flag file and any other version creates it; the result
     * says whether that file operation succeeded.
     */
    public static boolean checkUpdateFlag(int version) {
        boolean ok;
        if (version == 0) {
            String tblDir = getTblDir();
            String flagFile = "tbl_core_update_flag";
            ok = FileUtils2.deleteFile(FileUtils2.resolvePath(tblDir, flagFile));
        } else {
            String tblDir = getTblDir();
            String flagFile = "tbl_core_update_flag";
            ok = FileUtils2.ensureFileExists(new File(tblDir, flagFile));
            if (!ok) {
                Log.d("TBLSdk.FileUtils", "Failed to set update version flag");
            }
        }
        return ok;
    }

    /**
     * Loads tbl_check_info as a JSON map from file name to expected byte length. Each name in
     * LibraryFiles.coreFiles must exist and match its length. Load failures set
     * FileUtils2.errorCode: 501 for a missing file, 502 for empty content, 503 for bad JSON.
     * Per-file failures report 506 for a missing file, 507 for no entry and 508 for a wrong
     * length. For example, an entry of 1000 against a file of 998 bytes reports 508.
     */
    public static boolean verifyCoreFiles(String coreDir) {
        File checkInfoFile = new File(FileUtils2.resolvePath(coreDir, "tbl_check_info"));
        HashMap<String, Long> checkInfo = null;
        if (checkInfoFile.exists() && checkInfoFile.isFile()) {
            String content = null;
            if (checkInfoFile.exists() && checkInfoFile.isFile()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                FileInputStream input = null;
                try {
                    input = new FileInputStream(checkInfoFile);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = input.read(buffer)) >= 0) {
                        output.write(buffer, 0, read);
                    }
                    // A zero-byte file leaves content null, which is treated as empty (502).
                    if (output.size() > 0) {
                        content = output.toString();
                    }
                } catch (IOException e) {
                    Log.d("TBLSdk.FileUtils", "readFromFile failed, " + e);
                    content = null;
                } finally {
                    try {
                        output.close();
                    } catch (IOException | NullPointerException ignored) {
                    }
                    try {
                        // input is still null if opening the file failed; the resulting
                        // NullPointerException is swallowed by the multi-catch.
                        input.close();
                    } catch (IOException | NullPointerException ignored) {
                    }
                }
            }
            if (FileUtils2.isEmpty(content)) {
                Log.d("TBLSdk.FileUtils", "Check info is empty.");
                FileUtils2.errorCode = 502;
            } else {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json == JSONObject.NULL) {
                        Log.d("TBLSdk.FileUtils", "JSONObject is NULL");
                        FileUtils2.errorCode = 504;
                    } else {
                        checkInfo = FileUtils2.jsonToLongMap(json);
                    }
                } catch (JSONException e) {
                    Log.d("TBLSdk.FileUtils", "loadCheckInfo failed: " + e);
                    FileUtils2.errorCode = 503;
                }
            }
        } else {
            Log.d("TBLSdk.FileUtils", "Check info file not exits.");
            FileUtils2.errorCode = 501;
        }
        if (checkInfo == null) {
            Log.d("TBLSdk.EnvUtils", "Load check info failed, path: " + coreDir);
            // Reports whichever error code was last stored in FileUtils2.errorCode.
            EventReporter.reportEvent(9, String.valueOf(FileUtils2.errorCode));
            return false;
        }
        for (String fileName : LibraryFiles.coreFiles) {
            File coreFile = new File(coreDir, fileName);
            if (!coreFile.exists()) {
                Log.d("TBLSdk.EnvUtils", "Core file not exists: " + fileName + ", path: " + coreDir);
                EventReporter.reportEvent(9, String.valueOf(506));
                return false;
            }

            Long length = checkInfo.get(fileName);
            if (length == null) {
                Log.d("TBLSdk.EnvUtils", "Get file length from map failed: " + fileName);
                EventReporter.reportEvent(9, String.valueOf(507));
                return false;
            }
            // The boxed Long is unboxed here, so this compares numeric values, not references.
            if (length != new File(coreDir, fileName).length()) {
                Log.d("TBLSdk.EnvUtils", "Verify file length failed: " + fileName);
                EventReporter.reportEvent(9, String.valueOf(508));
                return false;
            }
        }
        return true;
    }

    /**
     * The version is resolved before taking the lock, since getVersionCode locks on its own. Once
     * set, coreDir is returned as is on later calls.
     */
    public static String getCoreDir() {
        int version = getVersionCode();

        synchronized (lock) {
            if (version != 0 && coreDir == null) {
                coreDir = getVersionDir(version);
            }
        }
        return coreDir;
    }

    /**
     * getDir creates the private directory if it does not exist; 32-bit and 64-bit runtimes get
     * separate directories.
     */
    public static String getTblDir() {
        Context context = AppContext.context;
        String dirName = is64Bit() ? "files_tbl_64" : "files_tbl";
        return context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static Boolean is64Bit() {
        synchronized (lock) {
            return SysUtils.is64BitRuntime();
        }
    }

    /**
     * The meta-data bundle is loaded at most once it is non-null, and every switch lookup below
     * reads from it; a missing key gives null.
     */
    public static String getMetaDataString(String key) {
        synchronized (lock) {
            if (metaDataCache == null) {
                Context context = AppContext.context;
                Bundle metaData = null;
                if (context != null) {
                    try {
                        int flag = PackageManager.GET_META_DATA;
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(
                                context.getPackageName(), flag);
                        metaData = appInfo.metaData;
                    } catch (PackageManager.NameNotFoundException ex) {
                        Log.d("TBLSdk.EnvUtils", "Failed to get application info: " + ex);
                    }
                }
                metaDataCache = metaData;
            }
            return metaDataCache == null ? null : metaDataCache.getString(key);
        }
    }

    /**
     * Only "enable" or "true", in any case, turn the mode on; a missing or other value gives
     * false.
     */
    public static boolean isCopyMode() {
        if (copyMode == null) {
            String metaData = getMetaDataString("tbl_copy_mode");
            copyMode = (metaData != null &&
                    (metaData.equalsIgnoreCase("enable") ||
                    metaData.equalsIgnoreCase("true")));
            Log.i("TBLSdk.EnvUtils", "TBL copied mode: " + copyMode);
        }
        return copyMode;
    }

    /**
     * apkUrl is filled only if nothing has set it yet, using an empty string when the meta-data is
     * missing. Download mode is on when the meta-data URL is non-empty.
     */
    public static boolean isDownloadMode() {
        if (downloadMode == null) {
            String metaData = getMetaDataString("tbl_apk_url");
            if (apkUrl == null) {
                apkUrl = metaData == null ? "" : metaData;
            }
            downloadMode = !TextUtils.isEmpty(metaData);
            Log.i("TBLSdk.EnvUtils", "TBL download mode: " + downloadMode);
        }
        return downloadMode;
    }

    /**
     * appType is looked up again on each call while it is still null. The match against "QUICKAPP"
     * is case-sensitive.
     */
    public static boolean isQuickApp() {
        if (appType == null) {
            appType = getMetaDataString("tbl.webkit.APPLICATION_TYPE");
        }
        Log.i("TBLSdk.EnvUtils", "Application type is: " + appType);

        return (appType != null && appType.equals("QUICKAPP"));
    }

    /**
     * Only "true", in any case, enables this; unlike the copy and update switches, "enable" does
     * not count.
     */
    public static boolean isSingleProcess() {
        if (singleProcessMode == null) {
            singleProcessMode = false;
            if (!singleProcessMode) {
                String metaData = getMetaDataString("tbl.webkit.ENABLE_SINGLE_PROCESS");
                singleProcessMode = (metaData != null &&
                        metaData.equalsIgnoreCase("true"));
            }
            Log.i("TBLSdk.EnvUtils", "TBL WebView single process: " + singleProcessMode);
        }
        return singleProcessMode;
    }

    /**
     * An update is forced when tbl_core_update is "enable" or "true", in any case.
     */
    public static boolean isUpdateForced() {
        // This result is not cached, so each call checks the meta-data again, though the bundle
        // itself is cached.
        String metaData = getMetaDataString("tbl_core_update");
        return metaData != null && (metaData.equalsIgnoreCase("enable") || metaData.equalsIgnoreCase("true"));
    }

    /**
     * Verification is on by default; only "disable" or "false", in any case, turn it off.
     */
    public static boolean isVerifyEnabled() {
        if (verifyMode == null) {
            String metaData = getMetaDataString("tbl_apk_verify");
            verifyMode = metaData == null ||
                    (!metaData.equalsIgnoreCase("disable") &&
                            !metaData.equalsIgnoreCase("false"));
            Log.i("TBLSdk.EnvUtils", "TBL verify: " + verifyMode);
        }
        return verifyMode;
    }
}
