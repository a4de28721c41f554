/*
 * Manages the life of a native recognition engine. start() drops any earlier handle and creates a
 * new one through LocalEngineNative from the certificate path, the application context and an
 * authentication callback, then reports the result to the registered initialize callback. The
 * native side reports authentication back through setInvalidate, which updates the validity flag,
 * the code, the message and the model-enabled flag that later calls read. Several operations check
 * isValidate() before using the stored lHandler. createEditor combines this handle with a
 * ParamsNative handle. release() frees the handle on the calling thread and releaseAsync() on a
 * new thread.
 */
package com.galnolia.HTREngine.impl_native;

import android.content.Context;

import com.galnolia.HTREngine.impl_native.Local.LocalAuthenticateCallBack;
import com.galnolia.HTREngine.impl_native.Local.LocalEngineNative;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineNative extends Engine implements LocalAuthenticateCallBack.EngineAuthorInterface {
    private static String TAG = EngineNative.class.getSimpleName();
    /**
     * Application context derived from the caller's context; native creation uses it, and so does
     * the asset-manager hand-off after a successful start.
     */
    Context mContext;
    private String certify = "";
    private LocalAuthenticateCallBack callBack;
    /**
     * volatile so that a write from setInvalidate on another thread is seen by the checks in
     * isValidate().
     */
    private volatile boolean mIsValid = true;
    private boolean currentModelEnable = true;//引擎当前是否可用
    private boolean isOffline;
    /**
     * Set when the callback is registered and again just before native creation; setInvalidate
     * logs the time elapsed since then.
     */
    private long startTime;
    private EngineAuthenticateCallback initializeCallback;
    /**
     * 0 means no native engine; createEngine sets it, and release, releaseAsync, start and an
     * invalid createEngine reset it to 0.
     */
    private volatile long lHandler = 0;
    private int authorizeCode = 0;
    private String authorize = "success";
    /**
     * Together with authenticationCode this is overwritten by setInvalidate and reported by
     * getAuthInfo and by the initialize callback.
     */
    private String authentication = "success";
    private String authenticationCode = "0060";

    /**
     * A null certificate path is stored as an empty string, so later code never sees null for it.
     */
    public EngineNative(Context context, String certify) {
        mContext = HWRCommonUtil.getApplicationContent(context);
        if (certify == null) {
            certify = "";
        }
        this.certify = certify;
    }

    /**
     * Masks each byte to 0..255 and writes it as two lowercase hex digits, padding single digits
     * with 0; byte 0x0A gives "0a" and byte -1 gives "ff".
     */
    private String byte2Hex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bytes.length; i++) {
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    private void createEngine() {
        LogUtil.d(TAG, "start createEngine,hashCode()=" + this.hashCode());

        // An invalid engine ends here with handle 0, and the initialize callback is not called.
        if (!isValidate()) {
            LogUtil.w(TAG, "createEngine: engine is not validate");
            lHandler = 0;
            return;
        }
        // Certificate problems are only logged; native creation still runs with the given path.
        if (HWRUtil.isEmpty(certify)) {
            LogUtil.w(TAG, "createEngine: certify is empty");
        } else {
            File certifyFile = new File(certify);
            if (!certifyFile.exists()) {
                LogUtil.w(TAG, "createEngine: certify is not file path");
            }
        }
        // A new callback is built around this engine for each creation so the native side can
        // report back to it.
        callBack = new LocalAuthenticateCallBack(this);
        startTime = System.currentTimeMillis();
        lHandler = LocalEngineNative.createEngine(certify, mContext, callBack);
        LogUtil.d(TAG, "end createEngine,lHandler=" + lHandler + ",hashCode()=" + this.hashCode());
        if (initializeCallback != null) {
            // Validity is checked again because authentication during the native call may have
            // cleared it; a 0 handle on a valid engine is reported as an error.
            if (!isValidate()) {
                initializeCallback.onError(new Exception(authentication), authenticationCode);
            } else if (lHandler != 0) {
                // The asset manager is handed over only after a successful creation, and only when
                // an initialize callback is registered.
                LocalEngineNative.setAssetManager(mContext.getAssets());
                initializeCallback.onSuccess(this, authenticationCode, authentication);
            } else {
                initializeCallback.onError(new Exception("createEngine failed: lHandler==0"), authenticationCode);
            }
        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters, or an empty
     * string if hashing throws.
     */
    private String getHash256(String origin) {
        String result = "";
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(origin.getBytes("UTF-8"));
            byte[] bytes = sha256.digest();
            result = byte2Hex(bytes);
        } catch (Exception e) {
            LogUtil.e((TAG), e.getMessage());
        }
        return result;
    }

    @Override
    public Editor createEditor(Params params) {
        LogUtil.d(TAG, "createEditor" + this.hashCode());
        // Returns null when the engine is invalid or the native editor handle is 0.
        if (!isValidate()) {
            return null;
        }
        long lEngineHandle = this.getHandler();
        // params must be a ParamsNative; any other Params implementation makes this cast throw
        // ClassCastException.
        long lParamsHandle = ((ParamsNative) params).getHandler();
        long lEditorHandle = LocalEngineNative.createEditor(lEngineHandle, lParamsHandle);
        if (lEditorHandle != 0) {
            EditorNative editorNative = new EditorNative(lEditorHandle, params);
            return editorNative;
        } else {
            LogUtil.d(TAG, "createEditor failed" + this.hashCode() + ",engineHandle=" + lEngineHandle + ",paramsHandle=" + lParamsHandle + ",editorHandle=" + lEditorHandle);
        }
        return null;
    }

    @Override
    public String getAuthInfo() {
        // With the initial field values this yields
        // {"authentication":"success","authenticationCode":"0060"}. It returns null if building
        // the JSON throws.
        String info = null;
        try {
            JSONObject infoObj = new JSONObject();
            infoObj.put("authentication", authentication);
            infoObj.put("authenticationCode", authenticationCode);
            info = infoObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public String getEngineVersion() {
        LogUtil.d(TAG, "getEngineVersion");
        if (isValidate()) {
            return LocalEngineNative.getEngineVersion(lHandler);
        }
        return "";
    }

    public long getHandler() {
        LogUtil.d(TAG, "getHandler: " + lHandler);
        if (lHandler == 0) {
            LogUtil.w(TAG, "getHandler: lHandler==0,hashCode()=" + this.hashCode());
        }
        return lHandler;
    }

    public boolean isModelEnable() {
        return currentModelEnable;
    }

    @Override
    public boolean isValidate() {
        if (!mIsValid) {
            LogUtil.w(TAG, "isValidate: " + mIsValid + ",hashCode()=" + this.hashCode());
        }
        return mIsValid;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release,engine hashCode()=" + this.hashCode());
        // Only a call on a valid engine frees the handle and marks it invalid, so a second release
        // and the guarded calls after it do nothing.
        if (isValidate()) {
            LocalEngineNative.release(lHandler);
            lHandler = 0;
            mIsValid = false;
        }
    }

    @Override
    public void releaseAsync() {
        LogUtil.d(TAG, "releaseAsync");
        if (isValidate()) {
            // The handle is copied and cleared before the thread starts, so later calls on this
            // object no longer see it. Unlike release(), mIsValid is not changed here.
            final long tempHandler = lHandler;
            lHandler = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions from the native release are logged on the worker thread and
                        // not rethrown.
                        LocalEngineNative.release(tempHandler);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "releaseAsync error", e);
                    }
                }
            }).start();
        }
    }

    @Override
    public void setDebugLevel(int level) {
        LogUtil.d(TAG, "setDebugLevel: " + level);
        if (isValidate()) {
            LocalEngineNative.setDebugLevel(lHandler, level);
        }
    }

    @Override
    public void setInitializeCallback(EngineAuthenticateCallback callback) {
        LogUtil.d(TAG, "setInitializeCallback");
        this.initializeCallback = callback;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setInvalidate(boolean invalidate, String code, String msg) {
        LogUtil.d(TAG, "setInvalidate handler:" + lHandler + ",code=" + code + ",msg=" + msg + " hashCode:" + this.hashCode() + " threadId:" + Thread.currentThread().getId());
        // The value is stored as given: true marks the engine valid and false invalid.
        mIsValid = invalidate;
        authenticationCode = code;
        authentication = msg;
        //通过msg判断model是否可用
        if ("Module".equals(code)) {
            currentModelEnable = !msg.contains("failed");
        }
        LogUtil.d(TAG, "Authenticate time: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void setLogDir(String dirPath) {
        LogUtil.d(TAG, "setLogDir: " + dirPath);
        if (isValidate()) {
            LocalEngineNative.setLogDir(lHandler, dirPath);
        }
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "start");
        // An existing handle is stopped, not released, and dropped before a new engine is created.
        if (lHandler != 0) {
            LocalEngineNative.stopEngine(lHandler);
            lHandler = 0;
        }
        createEngine();
    }

    @Override
    public void stopEngine() {
        LogUtil.d(TAG, "stop");
        if (lHandler != 0) {
            LocalEngineNative.stopEngine(lHandler);
        }
    }

}
