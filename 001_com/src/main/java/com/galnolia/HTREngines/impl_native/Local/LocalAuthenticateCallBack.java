/*
 * Forwards authentication results to a listener that is held only through a weak reference, so
 * this callback never keeps the listener alive. onFail and onSuccess both log the code and message
 * and then call setInvalidate, passing false or true respectively. If the listener has already
 * been collected, they only log.
 */
package com.galnolia.HTREngines.impl_native.Local;

import com.galnolia.HTREngines.shape.sdk.AuthenticateCallBack;
import com.galnolia.HTREngines.shape.utils.ShapeLog;

import java.lang.ref.WeakReference;

public class LocalAuthenticateCallBack implements AuthenticateCallBack{

    /**
     * Receives the authentication outcome: state is true on success and false on failure, with the
     * code and message passed through unchanged.
     */
    public interface EngineAuthorInterface {
        void setInvalidate(boolean state, String code, String msg);
    }

    public final WeakReference<EngineAuthorInterface> weakEngine;

    public LocalAuthenticateCallBack(EngineAuthorInterface callback) {
        weakEngine = new WeakReference<>(callback);
    }

    @Override
    public void onFail(String code, String s) {
        EngineAuthorInterface callback = weakEngine.get();
        ShapeLog.d("authenticateCallBack", code+" "+s);
        if(callback != null) {
            callback.setInvalidate(false, code, s);
        }
    }

    @Override
    public void onSuccess(String code, String s) {
        ShapeLog.d("authenticateCallBack", "onSuccess:"+code+" "+s);
        EngineAuthorInterface callback = weakEngine.get();
        if(callback != null) {
            callback.setInvalidate(true, code, s);
        }
    }
}
