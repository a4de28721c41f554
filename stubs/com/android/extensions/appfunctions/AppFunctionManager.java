// Stand-in for the platform extension com.android.extensions.appfunctions.AppFunctionManager (not served): a device without the app-functions service refuses every request.
package com.android.extensions.appfunctions;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public final class AppFunctionManager {
    public static final int APP_FUNCTION_STATE_DEFAULT = 0;
    public static final int APP_FUNCTION_STATE_ENABLED = 1;
    public static final int APP_FUNCTION_STATE_DISABLED = 2;

    public AppFunctionManager(Context context) {
    }

    /**
     * The identifier and package are ignored here, whereas the platform class looks up that
     * function's state and can answer true or false.
     */
    public void isAppFunctionEnabled(String functionIdentifier, String targetPackage, Executor executor,
            OutcomeReceiver<Boolean, Exception> callback) {
        executor.execute(() -> callback.onError(unavailable()));
    }

    public void setAppFunctionEnabled(String functionIdentifier, int newEnabledState, Executor executor,
            OutcomeReceiver<Void, Exception> callback) {
        executor.execute(() -> callback.onError(unavailable()));
    }

    private static Exception unavailable() {
        return new UnsupportedOperationException("App functions are not available on this device");
    }
}
