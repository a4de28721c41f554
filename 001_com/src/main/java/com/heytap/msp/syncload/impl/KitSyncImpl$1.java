/*
 * Binder callback stub for fetchKitInfo2: the remote side calls callback with a code and kit info,
 * which are logged and passed unchanged, with the callback captured at construction, to
 * KitSyncHelper.notifyFetchCallback.
 */
package com.heytap.msp.syncload.impl;

import app.common.text.util.MessageBuilder;

import com.heytap.msp.syncload.base.IRemoteFetchKitInfo;
import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.msp.syncload.FetchKitInfoCallback;
import com.heytap.mspsdk.log.MspLog;

class KitSyncImpl$1 extends IRemoteFetchKitInfo.Stub {
    final FetchKitInfoCallback val$callback;

    public KitSyncImpl$1(FetchKitInfoCallback fetchKitInfoCallback) {
        this.val$callback = fetchKitInfoCallback;
    }

    @Override // com.heytap.msp.syncload.base.IRemoteFetchKitInfo
    public void callback(int code, KitInfo kitInfo) {
        MspLog.i("KitSyncImpl", MessageBuilder.of("fetchKitInfo callback, code=", code, "\n") + (kitInfo != null ? kitInfo.toString() : ""));
        KitSyncHelper.notifyFetchCallback(code, kitInfo, this.val$callback);
    }
}
