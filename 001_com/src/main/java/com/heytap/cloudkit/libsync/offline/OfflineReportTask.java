/*
 * Wraps one of two deferred calls as a Runnable, chosen by kind. The arguments are stored in
 * shared Object fields whose meaning depends on which constructor ran. Kind 0 calls
 * CloudReportOfflineUtil.reportOffline on whatever thread runs the task, and kind 1 passes its
 * arguments to KitProxy.e.
 */
package com.heytap.cloudkit.libsync.offline;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.ResultCallback;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.nearx.tangramconfig.kit.callback.IpcCallback;
import com.heytap.nearx.tangramconfig.kit.client.KitProxy;

public final class OfflineReportTask implements Runnable {
    public final int kind;
    public final Object extra;
    public final Object context;
    public final String label;
    public final Object callback;


    public OfflineReportTask(KitProxy kitProxy, Context context, String label, IpcCallback callback) {
        this.kind = 1;
        this.extra = kitProxy;
        this.context = context;
        this.label = label;
        this.callback = callback;
    }

    public OfflineReportTask(String userId, CloudDataType cloudDataType,
                             String boxInfo, ResultCallback resultCallback) {
        this.kind = 0;
        this.label = userId;
        this.context = cloudDataType;
        this.extra = boxInfo;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        // Each field is cast back to the type its constructor stored, so the slot assignments in
        // both constructors must stay in step with these casts. Any kind other than 0 takes the
        // KitProxy path.
        switch (this.kind) {
            case 0:
                CloudReportOfflineUtil.reportOffline(this.label, (CloudDataType) this.context, (String) this.extra, (ResultCallback) this.callback);
                return;
            default:
                KitProxy.e((KitProxy) this.extra, (Context) this.context, this.label, (IpcCallback) this.callback);
                return;
        }
    }
}
