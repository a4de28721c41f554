/*
 * Client side of the kit sync module over the process bridge. Each method calls the base
 * checkMainThread, then passes the module name, the target identity, a distinct integer from 1 to
 * 4 and its arguments to the base call helpers. Only checkPerm returns a value; fetch and download
 * replies arrive through the stub arguments.
 */
package com.heytap.msp.syncload.impl;

import android.content.Context;
import android.os.Bundle;


import com.heytap.msp.syncload.base.IRemoteDownloadKit;
import com.heytap.msp.syncload.base.IRemoteFetchKitInfo;
import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.msp.syncload.base.KitRequestInfo;
import com.ixtavio.process.bridge.client.BaseProviderClient;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public final class KitSyncProviderClient extends BaseProviderClient implements KitSyncModule$Interface {
    public KitSyncProviderClient(Context context, Bundle bundle) {
        super(context, null, bundle);
        // Authority of the provider to reach, set after the super call so it overwrites whatever
        // the base constructor left in the field.
        this.defaultAuthorities = new String[]{"com.heytap.htms.syncload.KIT_SYNC_PROVIDER"};
    }

    @Override // com.heytap.msp.syncload.impl.KitSyncModule$Interface
    public final boolean checkPerm(String kitName) throws BridgeDispatchException, BridgeExecuteException {
        checkMainThread();
        // Only checkPerm uses callForResult and expects a Boolean back; a non-null result of
        // another type throws BridgeExecuteException with code 102004.
        Object callForResult = callForResult(this.mContext, "com.heytap.msp.syncload.KitSyncModule", this.mTargetIdentify, 3, kitName);
        checkNullResultType(callForResult, Boolean.TYPE);
        if (callForResult == null || (callForResult instanceof Boolean)) {
            return ((Boolean) callForResult).booleanValue();
        }
        throw new BridgeExecuteException("return value is not match:" + callForResult, 102004);
    }

    @Override // com.heytap.msp.syncload.impl.KitSyncModule$Interface
    public final void downloadFile(KitInfo kitInfo, IRemoteDownloadKit iRemoteDownloadKit) throws BridgeDispatchException, BridgeExecuteException {
        checkMainThread();
        call(this.mContext, "com.heytap.msp.syncload.KitSyncModule", this.mTargetIdentify, 2, kitInfo, iRemoteDownloadKit);
    }

    @Override // com.heytap.msp.syncload.impl.KitSyncModule$Interface
    public final void fetchKitInfo(KitRequestInfo kitRequestInfo, IRemoteFetchKitInfo iRemoteFetchKitInfo) throws BridgeDispatchException, BridgeExecuteException {
        checkMainThread();
        call(this.mContext, "com.heytap.msp.syncload.KitSyncModule", this.mTargetIdentify, 1, kitRequestInfo, iRemoteFetchKitInfo);
    }

    @Override // com.heytap.msp.syncload.impl.KitSyncModule$Interface
    public final void reportKitInfo(KitInfo kitInfo) throws BridgeDispatchException, BridgeExecuteException {
        checkMainThread();
        call(this.mContext, "com.heytap.msp.syncload.KitSyncModule", this.mTargetIdentify, 4, kitInfo);
    }

    @Override // com.ixtavio.process.bridge.client.BaseProviderClient
    public final String getTargetClass() {
        return "com.heytap.msp.syncload.KitSyncProvider";
    }
}
