/*
 * Runs authorization and reports the result through an IHWRAuthorResultCallback. authorize answers
 * code 0 at once for 5.2 engines or when noAuthAAR returns true. Otherwise it builds VerifyData
 * from HWREngineVariable and the common module and calls AuthManager. Only the first AuthManager
 * result is forwarded. When there is no offline string and the save file is missing or under 1000
 * bytes, forwarding is delayed on a new thread that re-checks the file once a second, up to three
 * times.
 */
package com.galnolia.common.hwr;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.authlib.bean.DeviceIdType;
import com.galnolia.authlib.bean.URLType;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.managers.AuthManager;
import com.galnolia.common.auth.HWRDeviceIdType;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.module.ICommonModule;
import com.galnolia.common.util.HWRUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AuthHelper {

    private static final String TAG = "AuthHelper";


    public AuthHelper() {
    }

    /**
     * 授权，结果通过回调返回
     */
    public static void authorize(IHWRAuthorResultCallback hwrAuthorResultCallback) {


        //v52跳过授权直接返回0
        if (HWREngineVariable.sEngineVersion.isV52()) {
            // sEngineVersion must be non-null here, or this line throws NullPointerException; the
            // third argument is empty.
            hwrAuthorResultCallback.onCallback(0, "manufacturer authentication", "");
            return;
        }

        if (noAuthAAR()) {
            // Also reports code 0, but passes the module's authorization file path as the third
            // argument.
            hwrAuthorResultCallback.onCallback(0, "manufacturer authentication", CommonModule.getCommonModule().getAuthorizeFile());
            return;
        }

        // Throws RuntimeException if appId or publicKey is empty, so the caller gets an exception
        // and no callback.
        VerifyData verifyData = getVerifyData();

        LogUtil.d(TAG, "授权信息" + "appId=" + verifyData.appid);
        try {
            // Only the first and last 30 characters of the key are logged; a shorter key makes
            // substring throw, and the catch below logs that instead of stopping authorization.
            LogUtil.d(TAG, "授权信息" + "start publicKey=" + verifyData.publicKey.substring(0, 30));
            LogUtil.d(TAG, "授权信息" + "end   publicKey=" + verifyData.publicKey.substring(verifyData.publicKey.length() - 30, verifyData.publicKey.length()));
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }


        LogUtil.d(TAG, "授权信息" + "offlineStr isEmpty=" + HWRUtil.isEmpty(verifyData.offlineStr));
        LogUtil.d(TAG, "授权信息" + "deviceIdType=" + verifyData.deviceIdType);
        LogUtil.d(TAG, "授权信息" + "urlType=" + verifyData.urlType);

        boolean waitForAuth = isWaitForAuth(verifyData);

        // Synchronized list used as a once-only flag shared with the anonymous callback, so a
        // repeated AuthManager callback is ignored.
        List<Boolean> hasCallbackList = Collections.synchronizedList(new ArrayList<>());
        AuthManager.getInstance().authorize(CommonModule.getCommonModule().getApplication(), verifyData, new OnAuthorResultCallback() {
            @Override
            public void onCallback(int i, String s, String s1) {
                LogUtil.d(TAG, "授权结果i=" + i + ",s=" + s + ",s1=" + s1);
                if (!hasCallbackList.isEmpty()) {
                    LogUtil.w(TAG, "收到授权第二次回调，忽略");
                    return;
                }
                hasCallbackList.add(true);
                // The result captured from the first callback is forwarded after the wait, whether
                // or not the file became ready.
                if (waitForAuth) {
                    LogUtil.w(TAG, "start to wait for auth result");
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // At most three one-second sleeps, so the delay is about three seconds
                            // at most; the loop stops early once isWaitForAuth turns false, and an
                            // interrupt is only logged.
                            for (int index = 0; index < 3; index++) {
                                LogUtil.w(TAG, "wait for auth result, index=" + index);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    LogUtil.e(TAG, e);
                                }
                                if (!isWaitForAuth(verifyData)) {
                                    break;
                                }
                            }
                            LogUtil.w(TAG, "end to wait for auth result");
                            if (HWRUtil.isNotEmpty(hwrAuthorResultCallback)) {
                                hwrAuthorResultCallback.onCallback(i, s, s1);
                            } else {
                                LogUtil.w(TAG, "hwrAuthorResultCallback is null");
                            }
                        }
                    };
                    thread.start();
                } else {
                    // Without a wait, the result is forwarded on the thread that delivered
                    // AuthManager's callback.
                    if (HWRUtil.isNotEmpty(hwrAuthorResultCallback)) {
                        hwrAuthorResultCallback.onCallback(i, s, s1);
                    } else {
                        LogUtil.d(TAG, "hwrAuthorResultCallback is null");
                    }
                }
            }
        });
    }


    /**
     * 是否是离线授权需要去等待其他线程更新授权结果
     */
    private static boolean isWaitForAuth(VerifyData verifyData) {
        // A non-blank offline string means there is no file to wait for.
        if (verifyData.offlineStr != null && !verifyData.offlineStr.trim().isEmpty()) {
            return false;
        }
        if (HWRUtil.isEmpty(verifyData.getSavePath())) {
            return false;
        }
        File file = new File(verifyData.getSavePath());
        if (file.exists() && file.isFile()) {
            long fileLength = file.length();
            LogUtil.w(TAG, "authorize file length=" + fileLength + ",file name=" + file.getName());
            // A 512-byte file returns true and the wait continues; a 1000-byte file returns false.
            return fileLength < 1000; //文件可能没写入完成
        }
        //文件不存在，那就等一下
        return true;
    }

    /**
     * Auth logging stays on when there is no common module and is off only when the Android log
     * level is 0.
     */
    private static boolean getAuthLogEnable() {
        ICommonModule commonModule = CommonModule.getCommonModule();
        if (commonModule == null) {
            return true;
        }
        return commonModule.getAndroidLogLevel() != 0;
    }

    /**
     * Matches by integer value, not by name; any HWRURLType value with no URLType counterpart
     * throws RuntimeException, so the two enums must stay in step.
     */
    public static URLType getURLType(HWRURLType urlType) {
        for (URLType value : URLType.values()) {
            if (value.getValue() == urlType.getValue()) {
                return value;
            }
        }
        throw new RuntimeException("授权文件URLType有更新，请先同步配置到HWRURLType");
    }

    /**
     * Maps each of the five HWRDeviceIdType constants to the DeviceIdType of the same name; any
     * other value, null included, reaches the throw.
     */
    private static DeviceIdType getDeviceIdType(HWRDeviceIdType idType) {
        if (idType == HWRDeviceIdType.WLAN_MAC) {
            return DeviceIdType.WLAN_MAC;
        }
        if (idType == HWRDeviceIdType.ETH_MAC) {
            return DeviceIdType.ETH_MAC;
        }

        if (idType == HWRDeviceIdType.ANDROID_ID) {
            return DeviceIdType.ANDROID_ID;
        }
        if (idType == HWRDeviceIdType.SERIAL_NO) {
            return DeviceIdType.SERIAL_NO;
        }
        if (idType == HWRDeviceIdType.BOOT_SERIAL_NO) {
            return DeviceIdType.BOOT_SERIAL_NO;
        }
        throw new RuntimeException("请先同步配置DeviceIdType");
    }

    /**
     * Requires appId and publicKey to be set first, as the exception message says; offlineStr is
     * passed as it is and may be empty.
     */
    private static VerifyData getVerifyData() {
        VerifyData verifyData = new VerifyData();
        if (HWRUtil.isEmpty(HWREngineVariable.appId)) {
            throw new RuntimeException("CommonModule.attachBaseContext方法需要先调用");
        }
        if (HWRUtil.isEmpty(HWREngineVariable.publicKey)) {
            throw new RuntimeException("CommonModule.attachBaseContext方法需要先调用");
        }
        verifyData.setAppid(HWREngineVariable.appId);
        verifyData.setPublicKey(HWREngineVariable.publicKey);
        verifyData.setOfflineStr(HWREngineVariable.offlineStr);
        verifyData.setSavePath(CommonModule.getCommonModule().getAuthorizeFile());
        verifyData.setDeviceIdType(getDeviceIdType(HWREngineVariable.deviceIdType));
        verifyData.setUrlType(getURLType(HWREngineVariable.urlType));

        // Each call also sets AuthManager logging to authLog.txt in the module's authorization log
        // directory.
        AuthManager.getInstance().setEnableLog(getAuthLogEnable(), CommonModule.getCommonModule().getAuthorizeLogDir(), "authLog.txt");

        return verifyData;
    }

    /**
     * Returns false once the URLType reference evaluates; the catch branch logs three times and
     * returns true, which authorize treats as having no authorization library.
     */
    private static boolean noAuthAAR() {
        try {
            // 声明可能抛出ClassNotFoundException，使下面的catch合法
            if (false) {
                throw (ClassNotFoundException) null;
            }
            boolean b = URLType.PROD != null;
            return false;
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "当前没有集成授权aar");
            LogUtil.e(TAG, "当前没有集成授权aar");
            LogUtil.e(TAG, "当前没有集成授权aar");
            return true;
        }
    }
}
