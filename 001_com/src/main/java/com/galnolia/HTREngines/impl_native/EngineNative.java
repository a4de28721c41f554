/*
 * Manages one native engine. start() stops any existing handle and calls createEngine, which asks
 * LocalEngineNative for a new handle using the certify string, the context and a
 * LocalAuthenticateCallBack bound to this object. Validity is held in mIsValid, which starts true,
 * is changed by setInvalidate and is cleared by release, and most methods, including createEditor,
 * do nothing or return a default when it is false. Results go to the EngineAuthenticateCallback
 * set with setInitializeCallback, from both createEngine and setInvalidate, and on success each of
 * them first passes the application's AssetManager to native code. setInitializeCallback must come
 * before start() for createEngine's report to be delivered.
 */
package com.galnolia.HTREngines.impl_native;

import android.content.Context;
import android.text.TextUtils;

import com.galnolia.HTREngines.impl_native.Local.LocalAuthenticateCallBack;
import com.galnolia.HTREngines.impl_native.Local.LocalEngineNative;
import com.galnolia.HTREngines.shape.sdk.Engine;
import com.galnolia.HTREngines.shape.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngines.shape.sdk.Params;
import com.galnolia.HTREngines.shape.sdk.editor.Editor;
import com.galnolia.HTREngines.shape.utils.ShapeLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineNative extends Engine implements LocalAuthenticateCallBack.EngineAuthorInterface {

    public static String TAG = "EngineNative";

    /**
     * Starts true, so the engine counts as valid before any authentication result arrives. A false
     * value makes createEngine set lHandler to 0 without creating anything.
     */
    public boolean mIsValid = true;
    public Context mContext;
    public long startTime;
    public String certify;
    public boolean currentModelEnable = true;
    public boolean isOffline;
    public String logDir;
    public int logLeve;
    public List<String> authErrorCodeList;
    public List<String> authSuccessCodeList;
    public boolean authSuccess;
    public String authorize;
    public int authorizeCode;
    /**
     * These defaults are what initializeCallback receives until setInvalidate replaces them.
     */
    public String authentication = "success";
    public String authenticationCode = "0060";
    public LocalAuthenticateCallBack callBack;
    public EngineAuthenticateCallback initializeCallback;
    public long lHandler = 0;

    public EngineNative(Context context, String certify) {
        this.mContext = context;
        this.certify = certify;
    }

    private String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255, and a single hex digit gets a
            // leading zero, so byte 10 gives "0a" and byte -1 gives "ff", always two characters
            // per byte.
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //1得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    private boolean checkAuthCodeStr(String authCodeStr) {
        if (TextUtils.isEmpty(authCodeStr)) {
            return false;
        }
        // Matching is by substring, so a success code found anywhere in authCodeStr counts.
        // initAuthCode must have created authSuccessCodeList first, or the loop throws
        // NullPointerException.
        for (String authSuccessStr : authSuccessCodeList) {
            if (authCodeStr.contains(authSuccessStr)) {
                return true;
            }
        }
        return false;
    }

    private void createEngine() {
        ShapeLog.d(TAG, "createEngine");
        // An invalid engine or an empty certify leaves no handle, and nothing is sent to
        // initializeCallback.
        if (isValidate() && !TextUtils.isEmpty(certify)) {
            callBack = new LocalAuthenticateCallBack(this);
            // startTime is reset here, so the time logged in setInvalidate is measured from the
            // native create call.
            startTime = System.currentTimeMillis();
            lHandler = LocalEngineNative.createEngine(certify, mContext, callBack);
            if (initializeCallback != null) {
                // mIsValid is read again after the native call. If a setInvalidate during that
                // call marked the engine invalid, the result is reported as an error with that
                // message and code.
                if (!isValidate()) {
                    initializeCallback.onError(new Exception(authentication), authenticationCode);
                } else {
                    if (lHandler != 0L) {
                        // On success the application's assets are handed to native code before
                        // onSuccess fires. If setInvalidate also succeeds with a non-zero handle,
                        // onSuccess is called from both places.
                        LocalEngineNative.setAssetManager(mContext.getApplicationContext().getAssets());
                        initializeCallback.onSuccess(this, authenticationCode, authentication);
                    } else {
                        initializeCallback.onError(new Exception("createEngine failed: lHandler==0"), authenticationCode);
                    }
                }
            }
        } else {
            lHandler = 0L;
        }
    }

    private String getHash256(String str) {
        String outcome = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            // SHA-256 yields 32 bytes, so a successful call returns 64 lowercase hex characters.
            // Any exception is logged and "" is returned.
            outcome = byte2Hex(messageDigest.digest());
        } catch (Exception e) {
            ShapeLog.e(TAG, e.getMessage());
        }
        return outcome;
    }

    private void initAuthCode() {
        authSuccessCodeList = new ArrayList<>();
    }

    @Override
    public Editor createEditor(Params params) {
        ShapeLog.d(TAG, "createEditor");
        EditorNative editor = null;
        if (isValidate()) {
            // params must be a ParamsNative. Returns null when the engine is invalid or native
            // code returns a 0 editor handle.
            long hEditor = LocalEngineNative.createEditor(this.getHandler(),
                    ((ParamsNative) params).getHandler());
            if (hEditor != 0L) {
                editor = new EditorNative(hEditor);
            }
        }
        return editor;
    }

    @Override
    public String getAuthInfo() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json's put with a null value removes the key, so an unset authorize or
            // authentication is left out of the JSON.
            jsonObject.put("authorize", authorize);
            jsonObject.put("authentication", authentication);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getEngineVersion() {
        ShapeLog.d(TAG, "getEngineVersion");
        if (isValidate()) {
            return LocalEngineNative.getEngineVersion(lHandler);
        }
        return "";
    }

    public long getHandler() {
        ShapeLog.d(TAG, "getHandler: " + lHandler);
        return lHandler;
    }

    public boolean isModelEnable() {
        return currentModelEnable;
    }

    @Override
    public boolean isValidate() {
        ShapeLog.d(TAG, "isValidate: " + mIsValid);
        return mIsValid;
    }

    @Override
    public void release() {
        ShapeLog.d(TAG, "release: ");
        if (isValidate()) {
            LocalEngineNative.release(lHandler);
            // With mIsValid cleared, a later start() reaches createEngine but creates nothing,
            // unless setInvalidate sets mIsValid to true again.
            lHandler = 0L;
            mIsValid = false;
        }
    }

    @Override
    public void setDebugLevel(int level) {
        ShapeLog.d(TAG, "setDebugLevel: " + level);
        // The level is stored even when the engine is invalid, but createEngine does not send it
        // again, so it reaches native code only if set while the engine is valid. setLogDir
        // behaves the same way.
        logLeve = level;
        if (isValidate()) {
            LocalEngineNative.setDebugLevel(lHandler, logLeve);
        }
    }

    @Override
    public void setInitializeCallback(EngineAuthenticateCallback deCallback) {
        ShapeLog.d(TAG, "setInitializeCallback");
        this.initializeCallback = deCallback;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setInvalidate(boolean isValidate, String authenticationCode, String authentication) {
        ShapeLog.d(TAG, "setInvalidate: " + lHandler + " hashCode:" + this.hashCode() + " threadId:" + Thread.currentThread().getId());
        mIsValid = isValidate;
        this.authenticationCode = authenticationCode;
        this.authentication = authentication;
        // Only the code "Module" changes currentModelEnable. An authentication message containing
        // "failed", such as "load failed", sets it to false, and any other message sets it to
        // true.
        if ("Module".equals(authenticationCode)) {
            currentModelEnable = !authentication.contains("failed");
        }
        long endTime;
        if (!isOffline) {
            endTime = System.currentTimeMillis() - startTime;
            ShapeLog.d(TAG, "Authenticate time: " + endTime + "ms");
        }
        // authSuccess only reflects whether a handle exists at this moment, not the isValidate
        // argument.
        authSuccess = lHandler != 0L;

        if (initializeCallback != null) {
            if (!isValidate()) {
                initializeCallback.onError(new Exception(authentication), this.authenticationCode);
            } else {
                // A valid engine with handle 0 gets no callback here, whereas createEngine reports
                // that case as an error.
                if (lHandler != 0L) {
                    LocalEngineNative.setAssetManager(mContext.getApplicationContext().getAssets());
                    initializeCallback.onSuccess(this, this.authenticationCode, this.authentication);
                }
            }
        }
    }

    @Override
    public void setLogDir(String logFile) {
        ShapeLog.d(TAG, "setLogDir: " + logFile);
        logDir = logFile;
        if (isValidate()) {
            LocalEngineNative.setLogDir(lHandler, logDir);
        }
    }

    @Override
    public void start() {
        ShapeLog.d(TAG, "start");
        // An existing handle is stopped and dropped before a new one is created, so calling
        // start() again restarts the engine.
        if (lHandler != 0L) {
            LocalEngineNative.stopEngine(lHandler);
            lHandler = 0;
        }
        createEngine();
    }

    @Override
    public void stopEngine() {
        ShapeLog.d(TAG, "stop");
        // lHandler keeps its value after stopping, and only start() and release() set it to 0.
        if (lHandler != 0L) {
            LocalEngineNative.stopEngine(lHandler);
        }
    }
}
