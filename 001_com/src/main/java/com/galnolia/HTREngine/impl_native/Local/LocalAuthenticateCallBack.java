/*
 * Receives authorization results for an engine and passes them on through a weak reference. Each
 * result is logged, then setInvalidate is called with true on success or false on failure. If the
 * engine has already been garbage-collected, the result is only logged.
 */
package com.galnolia.HTREngine.impl_native.Local;

import com.galnolia.HTREngines.shape.sdk.AuthenticateCallBack;
import com.galnolia.HTREngine.utils.LogUtil;

import java.lang.ref.WeakReference;

public class LocalAuthenticateCallBack implements AuthenticateCallBack {

    /**
     * Held weakly so a pending authorization does not keep the engine reachable; get() returns
     * null once the engine is collected, and both callbacks then skip setInvalidate.
     */
    private final WeakReference<EngineAuthorInterface> weakEngine;

    public LocalAuthenticateCallBack(final EngineAuthorInterface engine) {
        weakEngine = new WeakReference<>(engine);
    }

    @Override
    public void onFail(String errorCode, String errorMessage) {
        LogUtil.e("Authorization onFail", "code=" + errorCode + ",msg=" + errorMessage);
        EngineAuthorInterface engine = weakEngine.get();
        if (engine != null) {
            LogUtil.e("Authorization onFail",
                      "engine.hashCode() = " + engine.hashCode());
            engine.setInvalidate(false, errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess(String code, String messagezz) {
        LogUtil.d("Authorization onSuccess", "code=" + code + ",msg=" + messagezz);
        EngineAuthorInterface engine = weakEngine.get();
        if (engine != null) {
            engine.setInvalidate(true, code, messagezz);
        }
    }

    /**
     * Implemented by the engine to take the outcome: isValid, then the code and message exactly as
     * received.
     */
    public interface EngineAuthorInterface {
        void setInvalidate(boolean isValid, String code, String message);
    }
}
