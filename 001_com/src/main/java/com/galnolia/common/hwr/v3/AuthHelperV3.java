/*
 * Runs handwriting-engine authorization and forwards the outcome to an IHWRAuthorResultCallback.
 * authorize skips the auth library and reports code 0 directly when the engine is V52 or when
 * referencing the library's classes fails. Otherwise it builds VerifyData from the global
 * HWREngineVariable settings, logs it and calls AuthManager. Only the first AuthManager result is
 * forwarded. When no offline string is set and the saved authorization file is missing or too
 * short, forwarding is delayed on a worker thread for up to three one-second polls.
 */
package com.galnolia.common.hwr.v3;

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

class AuthHelperV3 {

    private static final String TAG = "AuthHelperV3";

    /**
     * Returns true only when referencing URLType raises ClassNotFoundException. The unreachable
     * throw is there because Java rejects a catch for a checked exception that the try block
     * cannot throw.
     */
    private static boolean noAuthAAR() {
        try {
            // Referencing URLType needs the auth aar on the classpath
            if (false) {
                throw new ClassNotFoundException();
            }
            URLType type = URLType.PROD;
            return false;
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "当前没有集成授权aar");
            LogUtil.e(TAG, "当前没有集成授权aar");
            LogUtil.e(TAG, "当前没有集成授权aar");
            return true;
        }
    }

    public static void authorize(final IHWRAuthorResultCallback hwrAuthorResultCallback) {

        if (HWREngineVariable.sEngineVersion.isV52()) {
            // V52 engines get success code 0 with an empty authorize path, and AuthManager is
            // never called.
            hwrAuthorResultCallback.onCallback(0, "manufacturer authentication", "");
            return;
        }

        if (noAuthAAR()) {
            hwrAuthorResultCallback.onCallback(0, "manufacturer authentication", CommonModule.getCommonModule().getAuthorizeFile());
            return;
        }

        // getVerifyData throws if appId or publicKey is empty, so CommonModule must be set up
        // before authorize is called.
        VerifyData verifyData = getVerifyData();

        LogUtil.d(TAG, "授权信息appId=" + verifyData.appid);

        // Only the first and last 30 characters of the key are logged. A key shorter than 30
        // characters throws inside substring, and that exception is logged as an error rather than
        // stopping authorization.
        try {
            LogUtil.d(TAG, "授权信息" + "start publicKey=" + verifyData.publicKey.substring(0, 30));
            LogUtil.d(TAG, "授权信息" + "end   publicKey=" + verifyData.publicKey.substring(verifyData.publicKey.length() - 30, verifyData.publicKey.length()));
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }


        LogUtil.d(TAG, "授权信息offlineStr=" + verifyData.offlineStr);
        LogUtil.d(TAG, "授权信息deviceIdType=" + verifyData.deviceIdType);
        LogUtil.d(TAG, "授权信息urlType=" + verifyData.urlType);

        // Computed once, before AuthManager runs; the worker thread below re-evaluates the
        // condition each second.
        final boolean waitForAuth = isWaitForAuth(verifyData);
        // A synchronized list used as a one-shot flag: the first AuthManager callback adds an
        // element, and any later callback finds it non-empty and returns.
        final List hasCallbackList = Collections.synchronizedList(new ArrayList());

        AuthManager.getInstance().authorize(CommonModule.getCommonModule().getApplication(), verifyData, new OnAuthorResultCallback() {
            @Override
            public void onCallback(final int code, final String desc, final String authorizeFilePath) {

                LogUtil.d(TAG, "授权结果i=" + code + ",s=" + desc + ",s1=" + authorizeFilePath);

                if (!hasCallbackList.isEmpty()) {
                    LogUtil.w(TAG, "收到授权第二次回调，忽略");
                    return;
                }
                hasCallbackList.add(true);

                if (waitForAuth) {
                    LogUtil.w(TAG, "start to wait for auth result");
                    new Thread(){
                        @Override
                        public void run() {
                            // At most three one-second sleeps, stopping early once the saved file
                            // is long enough. The result is forwarded after about 1 to 3 seconds,
                            // whatever the file state is by then.
                            for (int j = 0; j < 3; j ++) {
                                LogUtil.w(TAG, "wait for auth result, index=" + j);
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
                                hwrAuthorResultCallback.onCallback(code, desc, authorizeFilePath);
                            } else {
                                LogUtil.w(TAG, "hwrAuthorResultCallback is null");
                            }
                        }
                    }.start();
                } else {
                    if (HWRUtil.isNotEmpty(hwrAuthorResultCallback)) {
                        hwrAuthorResultCallback.onCallback(code, desc, authorizeFilePath);
                    } else {
                        LogUtil.d(TAG, "hwrAuthorResultCallback is null");
                    }
                }
            }
        });
    }


    /**
     * Returns false when offlineStr has non-blank text or no save path is set, and true when the
     * path does not exist or is not a regular file. Otherwise it returns true only for files under
     * 1000 bytes: a 512-byte file waits, a 2048-byte file does not.
     */
    private static boolean isWaitForAuth(final VerifyData verifyData) {

        if (verifyData.offlineStr != null &&
                !verifyData.offlineStr.trim().isEmpty()) {
            return false;
        }

        if (HWRUtil.isEmpty(verifyData.getSavePath())) {
            return false;
        }

        File file = new File(verifyData.getSavePath());
        if (!file.exists()) {
            return true;
        }

        if (!file.isFile()) {
            return true;
        }


        long length = file.length();

        LogUtil.w(TAG,"authorize file length=" + length + ",file name=" + file.getName());


        return length < 1000;
    }


    /**
     * Maps each of the five HWRDeviceIdType values to the auth library constant of the same name;
     * any other value, including null, throws.
     */
    private static DeviceIdType getDeviceIdType(final HWRDeviceIdType deviceIdType) {
        if (deviceIdType == HWRDeviceIdType.WLAN_MAC) {
            return DeviceIdType.WLAN_MAC;
        } else if (deviceIdType == HWRDeviceIdType.ETH_MAC) {
            return DeviceIdType.ETH_MAC;
        } else if (deviceIdType == HWRDeviceIdType.ANDROID_ID) {
            return DeviceIdType.ANDROID_ID;
        } else if (deviceIdType == HWRDeviceIdType.SERIAL_NO) {
            return DeviceIdType.SERIAL_NO;
        } else if (deviceIdType == HWRDeviceIdType.BOOT_SERIAL_NO) {
            return DeviceIdType.BOOT_SERIAL_NO;
        }

        throw new RuntimeException("请先同步配置DeviceIdType");
    }

    /**
     * Matches by getValue rather than by name and returns the first URLType with the same value.
     * No match throws, so every HWRURLType value needs a counterpart.
     */
    public static URLType getURLType(final HWRURLType urlType) {

        for (URLType sdkUrlType : URLType.values()) {
            if (sdkUrlType.getValue() == urlType.getValue()) {
                return sdkUrlType;
            }
        }

        throw new RuntimeException("授权文件URLType有更新，请先同步配置到HWRURLType");

    }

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

        verifyData.setDeviceIdType(getDeviceIdType(HWREngineVariable.deviceIdType));

        verifyData.setUrlType(getURLType(HWREngineVariable.urlType));


        // As a side effect, sets up AuthManager's authLog.txt in the module's log directory before
        // authorize is invoked with the returned data.
        AuthManager.getInstance().setEnableLog(getAuthLogEnable(),
                CommonModule.getCommonModule().getAuthorizeLogDir(), "authLog.txt");
        return verifyData;
    }


    /**
     * Logging defaults to on when no common module exists; otherwise it is on unless the Android
     * log level is 0.
     */
    private static boolean getAuthLogEnable() {
        ICommonModule instance = CommonModule.getCommonModule();
        if (instance == null) {
            return true;
        }

        return instance.getAndroidLogLevel() != 0;
    }

    public AuthHelperV3() {}
}
