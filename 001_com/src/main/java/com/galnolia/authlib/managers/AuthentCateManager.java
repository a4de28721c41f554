/*
 * Checks the arguments of an authentication request and then passes it to the native
 * AuthenticateLib.Authenticate. authStr is the certificate content when authIsString is true, and
 * a file path otherwise. Each early failure is sent to the callback, when one is given, with the
 * same code in both arguments, and is also returned. Logging depends on the enableLog flag set
 * through AuthManager.setEnableLog.
 */
package com.galnolia.authlib.managers;

import common.util.log.text.MessageBuilder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.PathCheck;

import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.nativelibs.AuthenticateLib;

public class AuthentCateManager {
    private static final String TAG = AuthentCateManager.class.getSimpleName();

    // 参数错误码
    public static final int PARAM_ERROR = -2;
    /**
     * Returned in string mode when the context is null.
     */
    public static final int ERROE_CONEXT = 26;

    private boolean enableLog;

    public static class Instance{
        protected static AuthentCateManager instance = new AuthentCateManager();

        private Instance(){

        }
    }

    public static AuthentCateManager getInstance(){
        return Instance.instance;
    }

    private AuthentCateManager(){

    }

    /**
     * Returns PARAM_ERROR or ERROE_CONEXT for rejected input; otherwise returns whatever the
     * native call returns.
     */
    public int authenticate(Context context, VerifyData verifyData, @NonNull String authStr, boolean authIsString, IAuthenticateCallback callback){
        if (enableLog){
            MessageBuilder.logValue("authenticate isString:", authIsString, TAG);
        }

        // Rejects the request only when verifyData is null and authStr is empty at the same time;
        // either one alone passes this check.
        if ((verifyData == null
                    && TextUtils.isEmpty(authStr))) {
            if (enableLog){
                Log.e(TAG, "ArgumentException:The certFilePath argument cannot be empty！");
            }
            if (callback != null) {
                callback.onCallback(PARAM_ERROR, PARAM_ERROR);
            }
            return PARAM_ERROR;
        }

        // In string mode a context is required. In file mode the path must exist according to
        // PathCheck.exists, and the context may be null.
        if (authIsString){
            if (context == null){
                if (callback != null){
                    callback.onCallback(ERROE_CONEXT, ERROE_CONEXT);
                }
                return ERROE_CONEXT;
            }
        }else {
            boolean isExits = PathCheck.exists(authStr);
            if (!isExits){
                if (enableLog){
                    Log.e(TAG, "cert file is not exist!");
                }

                if (callback != null){
                    callback.onCallback(PARAM_ERROR, PARAM_ERROR);
                }
                return PARAM_ERROR;
            }
        }

        // A null context, which can only reach this point in file mode, is passed on to native
        // code as null.
        AuthNativeLib.setAppContext(context == null ? context : context.getApplicationContext());
        return AuthenticateLib.Authenticate(verifyData, authStr, authIsString, callback);
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }
}
