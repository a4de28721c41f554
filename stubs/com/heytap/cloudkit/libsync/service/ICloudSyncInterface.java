// Stand-in for the CloudKit SDK's binder interface ICloudSyncInterface: calls an app makes on the sync service (outside SDK, not in the tree).
// The stub binds within one process only: asInterface hands back the local object, nothing is marshalled.
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

public interface ICloudSyncInterface extends IInterface {
    void applySpace(String requestId, String module, CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceInterface cloudApplySpaceInterface) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    void completeRecoveryMetaData(String module, String zone, boolean isRecoverData, CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module, String zone) throws RemoteException;

    void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) throws RemoteException;

    void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException;

    void getCloudSpaceInfo(ICloudSpaceInfoInterface iSuccessCallback) throws RemoteException;

    CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String subTaskID, CloudDataType cloudDataType, int singleDayInMills) throws RemoteException;

    int getProcessId() throws RemoteException;

    void initCloud(String isDebug, String appId) throws RemoteException;

    void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface iQueryRspInterface) throws RemoteException;

    void registerPush(String isCloudScheduleInfo) throws RemoteException;

    void setAppLifeCycleState(int isRequestValid) throws RemoteException;

    void setEnableRequest(boolean isOverSpace) throws RemoteException;

    void setForceSyncMark(boolean isForceSync) throws RemoteException;

    void setIOSpeedLimiter(double factor, double downLoadRate, double uploadRate) throws RemoteException;

    void setParallelFileCount(int fileCount) throws RemoteException;

    void setParallelSliceCount(int sliceCount) throws RemoteException;

    void setTraceId(String s) throws RemoteException;

    void startBackupMetaData(String module, String zone, String subTaskID, CloudDataType cloudDataType, int singleDayInMills, String metaData, ICloudBackupMetaDataInterface backupMetaDataCallback) throws RemoteException;

    void startRecoveryMetaData(String module, String zone, String subTaskID, CloudDataType cloudDataType, int singleDayInMills, ICloudRecoveryMetaDataInterface cloudRecoveryMetaDataInterface) throws RemoteException;

    void stopAllBackupAndRecoveryMetaData(int stopType, int resultCode) throws RemoteException;

    void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllTransferFiles(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType requestType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException;

    void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface cloudIOFileInterface) throws RemoteException;

    /**
     * This stub does not override onTransact, so Binder's default handling applies and no incoming
     * transaction reaches these methods, unlike AIDL's generated Stub, which unmarshals each call
     * and dispatches it to the matching method.
     */
    abstract class Stub extends Binder implements ICloudSyncInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSyncInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so this stub gives null
            // for it, unlike AIDL's generated Stub, which wraps such a binder in a Proxy that
            // marshals each call.
            return local instanceof ICloudSyncInterface ? (ICloudSyncInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
