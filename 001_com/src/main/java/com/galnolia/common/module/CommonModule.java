/*
 * Sets up process-wide state for the handwriting SDK from a host-supplied ICommonModule and
 * exposes that state to the rest of the SDK. attachBaseContext must run first: it stores the
 * Application, the debug flag, the main-thread Handler, the engine version and the auth values in
 * HWREngineVariable, and it configures logging for both LogUtil and the native Engine.
 * getCommonModule and getFileOperationModule throw until that call has stored their modules.
 * saveAuth2File and loadTestInfo use one JSON file, so auth values written by the first can be
 * read back by the second on a later start of a demo build.
 */
package com.galnolia.common.module;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.authlib.bean.URLType;
import com.galnolia.common.auth.HWRDeviceIdType;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.auth.HWRVerifyData;
import com.galnolia.common.callback.INoProguard;
import com.galnolia.common.callback.LogCallback;
import com.galnolia.common.enum2.EEngineLogLevel;
import com.galnolia.common.enum2.EEngineVersion;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.hwr.HWRHelper;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.hwr.sdk.BuildConfig;
import com.galnolia.hwr.sdk.R;

import java.io.File;
import java.io.InputStream;

public class CommonModule implements INoProguard {

    private static String TAG = "CommonModule";

    /**
     * Holds the host module; null until attachBaseContext runs, which makes getCommonModule throw.
     */
    private static ICommonModule sCommonModule;
    private static IFileOperationModule sFileOperationModule;
    private static LogCallback sLogCallback;

    /**
     * Fails fast with a RuntimeException on any bad setup: null arguments, no Application, an
     * unknown SDK version, or missing or rejected auth values.
     */
    public static void attachBaseContext(Context appContent, ICommonModule commonModule) {
        if (appContent == null) {
            throw new RuntimeException("context is null");
        }
        if (commonModule == null) {
            throw new RuntimeException("commonModule is null");
        }
        // Every default path in ICommonModule goes through this Application, so this line must run
        // before any of those getters is called.
        HWREngineVariable.sHWRApplication = (Application) HWRCommonUtil.getApplicationContent(appContent);
        if (HWREngineVariable.sHWRApplication == null) {
            throw new RuntimeException("HWREngineVariable.sHWRApplication is null, Please contact the SDK provider to analyze the reason");
        }
        // This flag decides further down whether auth values saved on disk replace the ones the
        // host supplied.
        HWREngineVariable.sIsHWRDemo = HWRUtil.isHWRDemo(HWREngineVariable.sHWRApplication);
        sCommonModule = commonModule;
        // Only the cache directory comes from the host module; every other path comes from the
        // IFileOperationModule defaults built on it, so overriding getExternalCacheDir on the host
        // module moves all SDK files.
        sFileOperationModule = new IFileOperationModule() {
            @Override
            public File getExternalCacheDir() {
                return sCommonModule.getExternalCacheDir();
            }
        };
        HWREngineVariable.sDebugMode = commonModule.isDebug();
        HWREngineVariable.sReleaseMode = !HWREngineVariable.sDebugMode;
        HWREngineVariable.sMainHandler = new Handler(HWREngineVariable.sHWRApplication.getMainLooper());

        String versionName;
        String gitBranch;
        try {
            // The fields are read reflectively from the SDK's BuildConfig; if either is missing,
            // init aborts with a RuntimeException.
            versionName = BuildConfig.class.getField("versionName").get(null).toString();
            gitBranch = BuildConfig.class.getField("gitBranch").get(null).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (versionName.startsWith("5.2")) {
            HWREngineVariable.sEngineVersion = EEngineVersion.v521;
            if (versionName.startsWith("5.2.2")) {
                HWREngineVariable.sEngineVersion = EEngineVersion.v522;
            }
            if (versionName.startsWith("5.2.3")) {
                HWREngineVariable.sEngineVersion = EEngineVersion.v523;
            }
            if (versionName.startsWith("5.2.4")) {
                HWREngineVariable.sEngineVersion = EEngineVersion.v524;
            }
            if (versionName.startsWith("5.2.5")) {
                HWREngineVariable.sEngineVersion = EEngineVersion.v525;
            }
        } else if (versionName.startsWith("5.3")) {
            HWREngineVariable.sEngineVersion = EEngineVersion.v531;
        } else if (versionName.startsWith("5.4")) {
            HWREngineVariable.sEngineVersion = EEngineVersion.v541;
        } else if (versionName.startsWith("5.5")) {
            HWREngineVariable.sEngineVersion = EEngineVersion.v551;
        } else if (versionName.startsWith("6.4")) {
            HWREngineVariable.sEngineVersion = EEngineVersion.v641;
        } else {
            throw new RuntimeException(getResString(appContent, "hwr_sdk_configure_engine_version_tip"));
        }

        HWREngineVariable.sEngineVersion.setVersionName(versionName);
        HWREngineVariable.sEngineVersion.setGitBranch(gitBranch);

        // 先处理授权问题
        if (!HWRCommonUtil.isDemoPackageNameList()) {
            // These checks run only when isDemoPackageNameList() is false; an empty value, or one
            // equal to either fixed literal below, aborts init with the localized hint string.
            String appId = commonModule.getAppId();
            String publicKey = commonModule.getPublicKey();
            if ("".equals(appId)) {
                throw new RuntimeException(getResString(appContent, "hwr_sdk_configure_app_id_tip"));
            }
            if ("".equals(publicKey)) {
                throw new RuntimeException(getResString(appContent, "hwr_sdk_configure_public_key_tip"));
            }
            if ("DEMO_APP_ID_PLACEHOLDER".equals(appId)) {
                throw new RuntimeException(getResString(appContent, "hwr_sdk_configure_app_id_tip"));
            }
            if ("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsku0DUXVEipJ3svGNCrUYT0WniyiHWCWkfosWngEruPw5tOfiZuOLF/ySxe7roWwWROZax5OD6O/X0TwDW+o8nHNNLcdDY3gJp5Z9ZSfAmIq4OuAKoNM7JvJhRTP5NyuX9P9M+BU7o/zfdecbr0wfmY69vrC9BOZ6xBPTih7E2yBNfAkMpcub4ZcxhJdIqQGFC5Qen1bRJiLf4Mo4TlkxP9oXcS53CvFJAGqJ7msgWwoSXAM1OJgtbgE2KhwrCpbwlAqC/F8k4gpFratvOgnqwuqjBur9A0o9eGlxupxL7GzaPJz234RgiaHRdjiG8AKKGAqUVXwQKr1tadyVrdQEwIDAQAB".equals(publicKey)) {
                throw new RuntimeException(getResString(appContent, "hwr_sdk_configure_public_key_tip"));
            }
        }
        // The Engine log callback is installed only for a non-null callback, using the Android
        // level mapped to an engine level.
        sLogCallback = commonModule.getLogCallback();
        if (sLogCallback != null) {
            Engine.setLogCallBackStatic(HWRUtil.andLogLevel2EngineLogLevel(commonModule.getAndroidLogLevel()), sLogCallback);
        }
        // These four settings are the same ones resetLogConfiguration applies again later.
        LogUtil.setDebugLevel(commonModule.getAndroidLogLevel());
        LogUtil.setFilePath(commonModule.getAppLogDir());
        Engine.setDebugLevelStatic(EEngineLogLevel.getByLevel(HWRUtil.andLogLevel2EngineLogLevel(commonModule.getAndroidLogLevel())));
        Engine.setLogDirStatic(commonModule.getEngineLogDir());
        // The host's auth values are stored first; in a demo build, loadTestInfo may then replace
        // them.
        loadAuthInfo(commonModule.getAppId(), commonModule.getPublicKey(), commonModule.getOffline(),
                commonModule.getUrlType(), commonModule.getDeviceIdType());
        // This must come after sFileOperationModule is set, since loadTestInfo reads its file path
        // from that module.
        if (HWREngineVariable.sIsHWRDemo) {
            loadTestInfo();
        }
        printSDKInfo(commonModule);
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            URLType type = URLType.PROD;
            // The URL type check runs last; a ClassNotFoundException only logs that the check was
            // skipped.
            HWRHelper.checkURLType(commonModule.getUrlType());
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "skip check auth url type");
        }
    }

    /**
     * Throws until attachBaseContext has stored the module; it never returns null.
     */
    public static ICommonModule getCommonModule() {
        if (sCommonModule == null) {
            throw new RuntimeException("please call CommonModule.attachBaseContext first");
        }
        return sCommonModule;
    }

    public static IFileOperationModule getFileOperationModule() {
        if (sFileOperationModule == null) {
            throw new RuntimeException("please call CommonModule.attachBaseContext first");
        }
        return sFileOperationModule;
    }

    /**
     * Returns null before attachBaseContext, or when the host supplied no callback.
     */
    public static LogCallback getLogCallback() {
        return sLogCallback;
    }

    /**
     * Looks up the R.string field by name through reflection; if it is missing, it returns
     * "<resName> not found" so the thrown error still names the key.
     */
    private static String getResString(Context context, String resName) {
        String res = null;
        try {
            res = context.getString(R.string.class.getField(resName).getInt(null));
        } catch (Exception e) {
            e.printStackTrace();
            return resName + " not found";
        }
        return res;
    }

    /**
     * Only assigns to the shared variables and logs them; a second call simply overwrites the
     * first.
     */
    public static void loadAuthInfo(String appId, String publicKey, String offlineStr, HWRURLType urlType,
                                    HWRDeviceIdType deviceIdType) {
        HWREngineVariable.appId = appId;
        HWREngineVariable.publicKey = publicKey;
        HWREngineVariable.offlineStr = offlineStr;
        HWREngineVariable.urlType = urlType;
        HWREngineVariable.deviceIdType = deviceIdType;
        LogUtil.d(TAG, "loadAuthInfo,appId=" + appId + ",publicKey=" + publicKey + ",offlineStr=" + offlineStr + ",urlType=" + urlType + ",deviceIdType=" + deviceIdType);
    }

    /**
     * A missing file, a directory in its place, or any read or parse error returns without calling
     * loadAuthInfo, so the values from attachBaseContext stay in force.
     */
    private static void loadTestInfo() {
        try {
            LogUtil.d(TAG, "loadTestInfo1");
            File file = new File(getFileOperationModule().getTestVerifyDataFile());
            if (!file.exists()) {
                LogUtil.d(TAG, "loadTestInfo2");
                return;
            }
            if (file.isDirectory()) {
                LogUtil.d(TAG, "loadTestInfo3");
                return;
            }
            String content = HWRCommonUtil.readFile2String(file);
            Gson gson = new Gson();
            // An empty file makes Gson return null; the getter call after it then throws and is
            // caught below.
            HWRVerifyData data = gson.fromJson(content, HWRVerifyData.class);
            LogUtil.d(TAG, "loadTestInfo4");
            String appId = data.getAppid();
            String publicKey = data.getPublicKey();
            String offlineStr = data.getOfflineStr();
            // The URL type is stored as an int and turned back through HWRURLType.fromValue,
            // mirroring getValue in saveAuth2File.
            int urlType = data.urlType;
            HWRDeviceIdType deviceIdType = data.deviceIdType;
            LogUtil.d(TAG, "loadTestInfo5");
            loadAuthInfo(appId, publicKey, offlineStr, HWRURLType.fromValue(urlType), deviceIdType);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * It catches Throwable, so a missing BuildInfo asset or any other failure only logs and never
     * stops init.
     */
    public static void printSDKInfo(ICommonModule commonModule) {
        try {
            LogUtil.w(TAG, ">>>>>>>>>>>>printSDKInfo start");
            LogUtil.w(TAG, "androidId=" + HWREngineVariable.sAndroidId);
            LogUtil.w(TAG, "HWREngineVariable.sEngineVersion=" + HWREngineVariable.sEngineVersion);
            LogUtil.e(TAG, "getEngineVersionStatic=" + Engine.getEngineVersionStatic());
            LogUtil.w(TAG, "packageName=" + HWREngineVariable.sHWRApplication.getPackageName());
            InputStream sdkInputStream = HWREngineVariable.sHWRApplication.getAssets().open("hwr/sdk/BuildInfo.txt");
            String sdkBuildInfo = HWRUtil.readInputStreamToString(sdkInputStream);
            LogUtil.e(TAG, "sdkBuildInfo=" + sdkBuildInfo);
            InputStream engineInputStream = HWREngineVariable.sHWRApplication.getAssets().open("hwr/engine/BuildInfo.txt");
            String engineBuildInfo = HWRUtil.readInputStreamToString(engineInputStream);
            LogUtil.w(TAG, "engineBuildInfo=" + engineBuildInfo);
            LogUtil.w(TAG, "commonModule.isDebug()=" + commonModule.isDebug());
            LogUtil.w(TAG, "appId=" + commonModule.getAppId());
            LogUtil.w(TAG, "<<<<<<<<<<<<printSDKInfo end");
        } catch (Throwable e) {
            Log.e(TAG, "printSDKInfo Exception=" + LogUtil.getStackTraceString(e));
        }
    }

    /**
     * It reads the current host module values again, so a host can change its levels or
     * directories and call this method; it throws if not attached and does not touch the log
     * callback.
     */
    public static void resetLogConfiguration() {
        LogUtil.w(TAG, "resetLogConfiguration");
        LogUtil.setDebugLevel(getCommonModule().getAndroidLogLevel());
        LogUtil.setFilePath(getCommonModule().getAppLogDir());
        Engine.setDebugLevelStatic(EEngineLogLevel.getByLevel(HWRUtil.andLogLevel2EngineLogLevel(getCommonModule().getAndroidLogLevel())));
        Engine.setLogDirStatic(getCommonModule().getEngineLogDir());
    }

    /**
     * It writes the current shared auth values as JSON to getTestVerifyDataFile, the file that
     * loadTestInfo reads in demo builds; a failed write is only logged.
     */
    public static void saveAuth2File() {
        HWRVerifyData hwrVerifyData = new HWRVerifyData();
        hwrVerifyData.appid = HWREngineVariable.appId;
        hwrVerifyData.publicKey = HWREngineVariable.publicKey;
        hwrVerifyData.offlineStr = HWREngineVariable.offlineStr;
        hwrVerifyData.urlType = HWREngineVariable.urlType.getValue();
        hwrVerifyData.deviceIdType = HWREngineVariable.deviceIdType;
        Gson gson = new Gson();
        String json = gson.toJson(hwrVerifyData);
        boolean result = HWRCommonUtil.writeFileFromString(new File(getFileOperationModule().getTestVerifyDataFile()), json);
        if (!result) {
            LogUtil.w(TAG, "saveAuth2File failed");
        }
    }
}
