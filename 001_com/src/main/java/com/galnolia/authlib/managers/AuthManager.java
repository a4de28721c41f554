/*
 * Singleton entry point of the library that forwards each operation to AuthentCateManager,
 * AuthorizeManager or the native AuthNativeLib. Loading the class loads the native library
 * "authlib" and runs VerifyData.init, so both are done before any native method is reached through
 * this class. A lastLicenseFlag kept here is copied into each VerifyData passed to authorize or
 * authorizeSync. setEnableLog passes one log switch to LogUtils, to both managers and to the
 * native log file.
 */
package com.galnolia.authlib.managers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galnolia.authlib.BuildConfig;
import com.galnolia.authlib.bean.AuthResultInfo;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.utils.LogUtils;

import java.io.File;

public class AuthManager {

    /** 授权库版本号 */
    public static final String AAR_VERSION = BuildConfig.BUILD_VERION_NAME;
    // 参数错误码
    public static final int INPUT_ERROR = -2;

    private static final String TAG = "AuthManager";

    private boolean enableLog;

    static {
        System.loadLibrary("authlib");
        VerifyData.init(); // 在AuthManager类加载时就进行初始化
    }

    /**
     * Holder whose static field creates the single AuthManager when the holder class is first
     * initialized, normally by the first getInstance call.
     */
    public static class Instance {
        static AuthManager instance = new AuthManager();

        private Instance() {
        }
    }

    public static AuthManager getInstance() {
        return AuthManager.Instance.instance;
    }

    private String lastLicenseFlag;

    private AuthManager() {
    }

    /**
     * Creates the log directory when it is missing, then gives native code the absolute path of
     * logName inside it. For logDir "logs" and logName "a.log", the path is logs/a.log resolved
     * against the process working directory.
     */
    private void setLog(boolean isLog, String logDir, String logName) {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File logFile = new File(logDir, logName);
        AuthNativeLib.setEnableLog(isLog, logFile.getAbsolutePath());
    }

    /**
     * 获取序列号
     */
    public String getSerialNo(Context context) {
        if (context == null) {
            LogUtils.e("getSerialNo failed ! context == null ");
            return null;
        }
        // Native code receives the application context, not the caller's context, before the
        // serial number is read.
        AuthNativeLib.setAppContext(context.getApplicationContext());
        String serialNo = AuthNativeLib.getSerialNo();
        return serialNo;
    }

    /**
     * Treats authStr as a file path, because isString is false here.
     */
    public int authenticate(Context context, VerifyData verifyData, @NonNull String authStr, IAuthenticateCallback callback){
        return authenticate(context, verifyData, authStr, false, callback);
    }

    public int authenticate(Context context, VerifyData verifyData, @NonNull String authStr, boolean isString, IAuthenticateCallback callback){
        return AuthentCateManager.getInstance().authenticate(context, verifyData, authStr, isString, callback);
    }

    public int authorize(Context context, VerifyData verifyData, OnAuthorResultCallback callback){
        // A null stored flag leaves any flag already set on verifyData unchanged.
        if (lastLicenseFlag != null) {
            verifyData.setLastLicenseFlag(lastLicenseFlag);
        }
        return AuthorizeManager.getInstance().authorize(context, verifyData, callback);
    }

    /**
     * Builds V<AAR_VERSION>-T<git hash>-<build date>-<branch> from the BuildConfig constants.
     */
    public String getAARVersion() {
        return "V" + AAR_VERSION + "-"
                + "T" + BuildConfig.GIT_HASH + "-"
                + BuildConfig.BUILD_DATE + "-"
                + BuildConfig.GIT_BRANCH;
    }

    public String getSDKVersion(){
        return AuthNativeLib.getSdkVersion();
    }

    public void release() {
         AuthNativeLib.release();
    }

    public void setEnableLog(boolean isLog, String logDir, String logName) {
        this.enableLog = isLog;

        // The same flag is also set again by AuthorizeManager.setEnableLog below.
        LogUtils .isLog = this.enableLog;

        AuthorizeManager.getInstance().setEnableLog(isLog);
        AuthentCateManager.getInstance().setEnableLog(isLog);
        setLog(isLog, logDir, logName);
    }


    /**
     * Unlike getSerialNo there is no null check here, so context must not be null.
     */
    public String getUserId(Context context) {
        AuthNativeLib.setAppContext(context.getApplicationContext());
        return AuthNativeLib.getUserId();
    }

    /**
     * Only -2 is resolved in Java; every other code is looked up by native code.
     */
    public String getErrorMsg(int error) {
        if (error == INPUT_ERROR) {
            return "Parameter Error";
        } else {
            return AuthNativeLib.getErrorMsg(error);
        }
    }

    /**
     * 获取返回值给授权使用
     */
    public String getLastLicenseFlag() {
        return lastLicenseFlag;
    }

    /**
     * 设置上一个 license的 flag值
     */
    public void setLastLicenseFlag(String lastLicenseFlag) {
        this.lastLicenseFlag = lastLicenseFlag;
    }

    /**
     * 同步获取授权文件
     */
    public AuthResultInfo authorizeSync(Context context, VerifyData verifyData){
        // Same flag handling as authorize, but the call blocks until a result is ready.
        if (lastLicenseFlag != null) {
            verifyData.setLastLicenseFlag(lastLicenseFlag);
        }
        return AuthorizeManager.getInstance().authorizeSync(context, verifyData);
    }

}
