/*
 * Wraps the shared AuthManager authorisation with logging, a once-only guard and an optional
 * delay. authorize logs the request, decides whether to wait, and forwards only the first result
 * to the caller's callback. When online authorisation has no usable license file yet, the result
 * is delivered from a new thread one second later. setEnableLog prepares log directories under the
 * external cache directory.
 */
package com.galnolia.HTREngines.shape;

import android.content.Context;

import com.galnolia.HTREngines.shape.callback.IShapeAuthorResultCallback;
import com.galnolia.HTREngines.shape.utils.ShapeLog;
import com.galnolia.HTREngines.shape.utils.ShapeUtil;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.managers.AuthManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthHelper {

    public static final String TAG = "AuthHelper";

    public static void authorize(final Context context, final VerifyData verifyData, final IShapeAuthorResultCallback shapeAuthorResultCallback) {
        ShapeLog.d(TAG, "授权信息appId=" + verifyData.appid);
        try {
            // Logs only the first and last 30 characters of the key; for a 100-character key, that
            // is characters 0 to 29 and 70 to 99. A key shorter than 30 characters makes substring
            // throw, which is caught and logged, and authorisation continues.
            String head = verifyData.publicKey.substring(0, 30);
            String tail = verifyData.publicKey.substring(verifyData.publicKey.length() - 30, verifyData.publicKey.length());
            ShapeLog.d(TAG, "授权信息start publicKey=" + head);
            ShapeLog.d(TAG, "授权信息end   publicKey=" + tail);
        } catch (Exception ex) {
            ShapeLog.e(TAG, ex.getMessage());
        }
        ShapeLog.d(TAG, "授权信息offlineStr=" + verifyData.offlineStr);
        ShapeLog.d(TAG, "授权信息deviceIdType=" + verifyData.deviceIdType);
        ShapeLog.d(TAG, "授权信息urlType=" + verifyData.urlType);

        // Evaluated once before authorising, so it reflects the state of the license file at the
        // start of the request.
        final boolean waitForAuth = isWaitForAuth(verifyData);
        // Acts as a once-only flag shared with the callback thread; it is empty until the first
        // result arrives.
        final List<Boolean> hasCallbackList = Collections.synchronizedList(new ArrayList<Boolean>());
        AuthManager.getInstance().authorize(context, verifyData, new OnAuthorResultCallback() {
            @Override
            public void onCallback(final int i, final String s, final String s1) {
                ShapeLog.d(TAG, "授权结果i=" + i + ",s=" + s + ",s1=" + s1);
                // Any second result from AuthManager is logged and dropped, so the caller sees at
                // most one onCallback.
                if (!hasCallbackList.isEmpty()) {
                    ShapeLog.e(TAG, "收到授权第二次回调，忽略");
                    return;
                }
                hasCallbackList.add(true);
                if (waitForAuth) {
                    ShapeLog.e(TAG, "start to wait for auth result");
                    // Delivers the result from a new thread after a one-second pause, so the
                    // AuthManager callback thread is not blocked.
                    new Thread() {
                        @Override
                        public void run() {
                            ShapeLog.e(TAG, "wait for auth result, index=" + 0);
                            try {
                                // If interrupted, the thread logs the interruption and still
                                // delivers the result.
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException ex) {
                                ShapeLog.e(TAG, ex.getMessage());
                            }
                            // Re-runs the check only for its side effect of logging the file
                            // length; the returned value is not used.
                            isWaitForAuth(verifyData);
                            ShapeLog.e(TAG, "end to wait for auth result");
                            if (ShapeUtil.isNotEmpty(shapeAuthorResultCallback)) {
                                shapeAuthorResultCallback.onCallback(i, s, s1);
                            } else {
                                ShapeLog.e(TAG, "hwrAuthorResultCallback is null");
                            }
                        }
                    }.start();
                } else {
                    if (ShapeUtil.isNotEmpty(shapeAuthorResultCallback)) {
                        shapeAuthorResultCallback.onCallback(i, s, s1);
                    } else {
                        ShapeLog.d(TAG, "hwrAuthorResultCallback is null");
                    }
                }
            }
        });
    }

    /**
     * Online authorization only: true when the saved license file is missing or too small to be valid.
     */
    public static boolean isWaitForAuth(VerifyData verifyData) {
        // A non-blank offlineStr means offline authorisation, which never waits. For online mode,
        // an empty save path returns false, a missing path or a directory returns true, and
        // otherwise a file under 1000 bytes returns true; for example, 800 bytes gives true and
        // 1200 bytes gives false.
        if (verifyData.offlineStr == null || verifyData.offlineStr.trim().isEmpty()) {
            if (ShapeUtil.isEmpty(verifyData.getSavePath())) {
                return false;
            }
            File file = new File(verifyData.getSavePath());
            if (!file.exists() || !file.isFile()) {
                return true;
            }
            long len = file.length();
            ShapeLog.e(TAG, "authorize file length=" + len + ",file name=" + file.getName());
            return len < 1000;
        }
        return false;
    }


    public static void setEnableLog(Context context, boolean enable) {
        // Every directory below is created under the app's external cache directory.
        File cacheRootDir = context.getExternalCacheDir();
        File shapeDir = new File(cacheRootDir, "shape");
        shapeDir.mkdirs();

        File logRootDir = new File(cacheRootDir, "log");
        logRootDir.mkdirs();

        File logDir = new File(logRootDir, "authorize");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // The enable flag and the log location, the authorize folder and the file authLog.txt, are
        // passed to AuthManager.
        AuthManager.getInstance().setEnableLog(enable, logDir.getPath(), "authLog.txt");
    }
}
