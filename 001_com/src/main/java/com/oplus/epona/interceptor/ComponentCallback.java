/*
 * Wraps a chain callback with the caller, component and action names so that an asynchronous
 * component response is logged under the same tag as the synchronous path before it is forwarded.
 * The single callback field is typed Object because each of the two entry points casts it to a
 * different type: onReceive casts it to Call.Callback, and onClick casts it to Activity.
 */
package com.oplus.epona.interceptor;

import android.app.Activity;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import com.oplus.pay.opensdk.download.PaySdkDownloadManager;
import com.oplus.pay.opensdk.download.ui.UpgradeDialog;
import com.oplus.utils.LogUtils2;

/**
 * Logs and forwards a component response; the same class also serves as the upgrade dialog click listener,
 * in which case the stored callback is the hosting activity.
 */
public final class ComponentCallback implements Call.Callback, UpgradeDialog.ClickListener {

    public final String callerPackageName;

    public final String componentName;

    public final String actionName;

    /**
     * The runtime type stored here must match the entry point that is used, or the cast in that
     * method throws ClassCastException.
     */
    public final Object callback;

    public ComponentCallback(String callerPackageName, String componentName, String actionName, Call.Callback callback) {
        this.callerPackageName = callerPackageName;
        this.componentName = componentName;
        this.actionName = actionName;
        this.callback = callback;
    }

    @Override
    public final void onClick(int type) {
        // Passes the clicked type through unchanged, together with the stored names, to the
        // download manager.
        PaySdkDownloadManager.handleUpgradeClick((Activity) callback, callerPackageName, componentName, actionName, type);
    }

    @Override
    public final void onReceive(Response response) {
        Call.Callback receiver = (Call.Callback) callback;
        LogUtils2.debug("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)",
                callerPackageName, componentName, actionName, response);
        receiver.onReceive(response);
    }
}
