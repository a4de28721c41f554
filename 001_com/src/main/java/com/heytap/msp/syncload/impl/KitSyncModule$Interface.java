/*
 * Declares the four calls the kit sync module accepts over the process bridge;
 * KitSyncProviderClient implements them, and KitSyncHelper uses fetchKitInfo and downloadFile
 * through an MspSdk proxy.
 */
package com.heytap.msp.syncload.impl;

import com.heytap.msp.syncload.base.IRemoteDownloadKit;
import com.heytap.msp.syncload.base.IRemoteFetchKitInfo;
import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.msp.syncload.base.KitRequestInfo;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public interface KitSyncModule$Interface {
    boolean checkPerm(String kitName) throws BridgeDispatchException, BridgeExecuteException;

    /**
     * downloadFile and fetchKitInfo return nothing; their results come back later through the
     * passed IRemote stub.
     */
    void downloadFile(KitInfo kitInfo, IRemoteDownloadKit iRemoteDownloadKit) throws BridgeDispatchException, BridgeExecuteException;

    void fetchKitInfo(KitRequestInfo kitRequestInfo, IRemoteFetchKitInfo iRemoteFetchKitInfo) throws BridgeDispatchException, BridgeExecuteException;

    void reportKitInfo(KitInfo kitInfo) throws BridgeDispatchException, BridgeExecuteException;
}
