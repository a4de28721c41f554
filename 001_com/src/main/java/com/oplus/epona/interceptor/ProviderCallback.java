/*
 * Decorates a Call.Callback so that each response is logged with the caller package, component and
 * action before it is handed unchanged to the wrapped callback.
 */
package com.oplus.epona.interceptor;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import com.oplus.utils.LogUtils2;

public final class ProviderCallback implements Call.Callback {

    public final String callerPackageName;

    public final String componentName;

    public final String actionName;

    public final Call.Callback callback;

    public ProviderCallback(String callerPackageName, String componentName, String actionName,
                     Call.Callback callback) {
        this.callerPackageName = callerPackageName;
        this.componentName = componentName;
        this.actionName = actionName;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Response response) {
        // The log tag names the provider interceptor, which separates these entries from the
        // component path's logs.
        LogUtils2.debug("Epona->CallProviderInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)",
                callerPackageName, componentName, actionName, response);
        callback.onReceive(response);
    }
}
