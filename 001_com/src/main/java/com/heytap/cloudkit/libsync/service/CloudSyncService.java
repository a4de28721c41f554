/*
 * Runs a bound Android service whose binder stub is the entry point for client processes. Each
 * stub method logs its arguments and passes the call to a static manager: CloudIOManager and
 * CloudIOScheduler for file transfers, CloudMetaDataSyncMgr for metadata backup and recovery,
 * CloudSpaceController and CloudInfoQueryUtil for space, and CloudSpeedLimitController with
 * CloudIOConfig for speed limits. Other methods write a static field that the request interceptors
 * read. Results are relayed to the client through its AIDL callback, and a RemoteException from
 * that callback is logged, not rethrown. Every bind or rebind reads intent extras into the
 * isNeedClear flag and the network request switch, and the next initCloud call consumes the flag,
 * so a requested clear takes effect only once initCloud runs after binding.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.cta.CtaRequestSwitch;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

/**
 * 功能说明：CloudSync实体的Service，启动后作为Stub面向Client提供服务，进行分片上传、CloudMetaData备份以及CloudMetaData恢复功能
 */
public class CloudSyncService extends Service {

    /**
     * Log tag used by every log call in the service and in its stub.
     */
    private static final String TAG = "SyncServ";
    private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";

    /**
     * Log-message fragments that are appended right after a preceding value. Each one begins with
     * its own separator, so callers concatenate them without adding spaces or commas.
     */
    private static final String LOG_TAG_CLOUD_DATA_TYPE = ", cloudDataType:";
    private static final String LOG_TAG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    private static final String LOG_TAG_ZONE = ", zone:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";

    /**
     * Extra keys that updateData reads from the bind or rebind intent. A missing key, a missing
     * extras bundle or a null intent all read as false.
     */
    public static final String BUNDLE_KEY_CLEAR_USERDATA = "key_clear_userdata";
    public static final String BUNDLE_KEY_ENABLE_NET_REQUEST = "key_enable_request";

    /**
     * Set from the intent by every bind or rebind, and reset to false by initCloud once it has
     * cleared user data. Each true value delivered by a bind therefore causes at most one clear
     * through initCloud.
     */
    private boolean isNeedClear = false;

    /**
     * The same stub instance is returned for every binding. Most of its methods change static,
     * process-wide state, so a setting made by one client applies to every client of this service.
     */
    private ICloudSyncInterface.Stub mStub = new ICloudSyncInterface.Stub() {

        /**
         * 向cloud侧申请空间
         *
         * @param requestId 请求ID
         * @param module    模块名称
         * @param cloudDataType 云空间的数据类型
         * @param cloudApplySpaceRequest 云空间申请参数
         * @param cloudApplySpaceInterface 申请空间的回调
         */
        @Override
        public void applySpace(String requestId, String module, CloudDataType cloudDataType,
                               CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceInterface cloudApplySpaceInterface) {
            // The client's requestId is kept apart from the space request's own requestId. Only
            // the client's id is echoed back in the callback so the client can match the result to
            // its call.
            CloudIOLogger.i(TAG, "requestId:" + requestId + ", module:" + module + ", SpaceRequestID:" + cloudApplySpaceRequest.requestId);
            // The lambda receives the result from CloudSpaceController and forwards it with the
            // caller's requestId. If the client cannot be reached, the RemoteException is only
            // logged and the result is dropped.
            CloudSpaceController.applySpace(module, cloudDataType, cloudApplySpaceRequest, cloudApplySpaceResult -> {
                try {
                    cloudApplySpaceInterface.onResult(requestId, cloudApplySpaceResult);
                } catch (RemoteException e) {
                    CloudIOLogger.e(TAG, "applySpace failed " + e.getMessage());
                }
            });
        }

        /**
         * 取消限速处理
         */
        @Override
        public void cancelIOSpeedLimiter() {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter cancelIOSpeedLimiter");
            // Both minimum-speed floors are reset to 0 before the app limiter is cancelled,
            // undoing the two floors that setIOSpeedLimiter stores before it applies a factor.
            CloudIOConfig.setSelfMinUpSpeed(0);
            CloudIOConfig.setSelfMinDownSpeed(0);
            CloudSpeedLimitController.getInstance().cancelAppSpeedLimiter();
        }

        /**
         * 清除SysVersion
         *
         * @param module module
         * @param zone zone
         * @param cloudDataType    cloudDataType
         */
        @Override
        public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
            // Clears the stored sync version for one module, zone and data type, then records a
            // tracking event with the method label and the numeric type. cloudDataType cannot be
            // null, because getType() is called on it.
            CloudLog.info(TAG, "clearSysVersion module:" + module + LOG_TAG_ZONE + zone + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersion", cloudDataType.getType());
        }

        /**
         * 清除CloudMetaData的SysVersion
         *
         * @param cloudDataType 云空间的数据类型
         */
        @Override
        public void clearSysVersionByDataType(CloudDataType cloudDataType) {
            CloudLog.info(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            // Same as clearSysVersion but scoped to every entry of the given data type, and
            // tracked under its own label.
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersionByDataType", cloudDataType.getType());
        }

        /**
         * 清除指定模块的SysVersion
         *
         * @param module 模块名字
         * @param cloudDataType 云空间的数据类型
         */
        @Override
        public void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
            CloudLog.info(TAG, "clearSysVersionByModule module:" + module + ", cloudDataType:" + cloudDataType);
            // Clears versions for one module within a data type, with no zone given. The tracking
            // event uses a label specific to this method.
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersionByModule", cloudDataType.getType());
        }

        /**
         * 清除用户数据
         */
        @Override
        public void clearUserStatus() {
            // Clears user data first and then requests logout. The helper is the same one
            // initCloud runs when isNeedClear is set, so an explicit call here does not depend on
            // the bind flag.
            CloudClearDataHelper.clearUserDataInService();
            CloudInitManager.requestLogout();
        }

        // Ends a recovery. isRecoverData is logged as isSuccess and passed to the sync manager
        // together with the total metadata count, and the same flag is tracked with the numeric
        // data type.
        @Override
        public void completeRecoveryMetaData(String module, String zone, boolean isRecoverData, CloudDataType cloudDataType, long metaDataTotalCount) {
            CloudLog.info(TAG, "completeRecoveryMetaData module:" + module + LOG_TAG_ZONE + zone + ", isSuccess:" + isRecoverData + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType + LOG_TAG_METADATA_TOTAL_COUNT + metaDataTotalCount);
            CloudMetaDataSyncMgr.completeRecovery(module, zone, isRecoverData, cloudDataType, metaDataTotalCount);
            CloudMetaDataTrack.completeRecoveryMetaDataStubService("CloudSyncService.completeRecoveryMetaData", isRecoverData, cloudDataType.getType());
        }

        @Override
        public void deleteAllTransferFiles() {
            CloudIOLogger.i(TAG, "deleteAllTransferFiles");
            // Removes every transfer record regardless of module, zone or data type. The narrower
            // variants follow below.
            CloudIOManager.deleteAllTransferFiles();
        }

        @Override
        public void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
            CloudLog.info(TAG, "deleteMetaDataBackupResponseFile");
            // Deletes only the stored backup response file for the given data type, module and
            // zone. The recovery counterpart below takes the same arguments.
            CloudMetaDataSyncMgr.deleteBackupResponseFile(cloudDataType, module, zone);
        }

        @Override
        public void deleteMetaDataRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
            CloudLog.info(TAG, "deleteMetaDataRecoveryResponseFile");
            CloudMetaDataSyncMgr.deleteRecoveryResponseFile(cloudDataType, module, zone);
        }

        @Override
        public void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
            // getPrintLog builds a printable summary of the file together with its data type, and
            // the same helper formats the file in every transfer log line here.
            CloudIOLogger.i(TAG, "deleteTransferFile " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            CloudIOManager.deleteTransferFile(cloudIOFile, cloudDataType);
        }

        @Override
        public void deleteTransferFilesByDataType(CloudDataType cloudDataType) {
            CloudIOLogger.i(TAG, "deleteTransferFilesByDataType " + cloudDataType);
            // Removes transfer records for one data type across all modules.
            CloudIOManager.deleteByDataType(cloudDataType);
        }

        /**
         * 删除指定module的传输文件
         *
         * @param module    模块名字
         */
        @Override
        public void deleteTransferFilesByModule(String module) {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module);
            // Calls the module-only overload of deleteTransferFileByModuleZone. The next method
            // passes a zone to the two-argument overload instead.
            CloudIOManager.deleteTransferFileByModuleZone(module);
        }

        /**
         * 删除指定module和zone的传输文件
         *
         * @param module    模块名字
         * @param zone zone
         */
        @Override
        public void deleteTransferFilesByModuleZone(String module, String zone) {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module + LOG_TAG_ZONE + zone);
            CloudIOManager.deleteTransferFileByModuleZone(module, zone);
        }

        /**
         * @param iSuccessCallback 请求结果回调
         */
        @Override
        public void getCloudSpaceInfo(ICloudSpaceInfoInterface iSuccessCallback) {
            // Does no logging and carries no requestId. The callback is handed unchanged to
            // CloudInfoQueryUtil, which reports the space info back on it.
            CloudInfoQueryUtil.requestCloudSpaceInfo(iSuccessCallback);
        }

        /**
         * 获取云端CloudMetaData的数量
         *
         * @param module    模块名字
         * @param zone zone
         * @param subTaskID requestSource
         * @param cloudDataType    cloudDataType
         * @param singleDayInMills recordTypeVersion
         * @return 云端数据的数量Count
         */
        @Override
        public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String subTaskID, CloudDataType cloudDataType, final int singleDayInMills) {
            // Logs subTaskID as requestSource and singleDayInMills as recordTypeVersion. Because
            // this AIDL method returns a value, the client's call waits until getServerCount
            // returns the count.
            CloudLog.info(TAG, String.format("getMetaDataServerCount, module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s", module, zone, subTaskID, cloudDataType, singleDayInMills));
            return CloudMetaDataSyncMgr.getServerCount(module, zone, subTaskID, cloudDataType, singleDayInMills);
        }

        /**
         * 获取进程ID的interface
         * @return 进程ID
         */
        @Override
        public int getProcessId() {
            // Returns the pid of the process hosting this service, which can differ from the
            // calling client's pid.
            return android.os.Process.myPid();
        }

        /**
         * 初始化Cloud，需要时先清除用户数据
         */
        @Override
        public void initCloud(String isDebug, String appId) {
            // The order matters. Expired transfer data is removed first. Then a clear requested by
            // the last bind runs, and the flag is reset so that a later initCloud without a new
            // bind does not clear again. The identity and debug value are stored last.
            CloudLog.info(TAG, "initCloud " + " + pid:" + android.os.Process.myPid() + ", isClearUserData: " + isNeedClear);
            CloudIOManager.deleteExpireData();
            if (isNeedClear) {
                CloudClearDataHelper.clearUserDataInService();
                isNeedClear = false;
            }
            // appId and isDebug go into static fields that are shared by the whole process.
            // registerPush later overwrites the same appIdentity field.
            CloudAppContext.appIdentity = appId;
            CloudCode428Interceptor.initUrl = isDebug;
        }

        /**
         * 按module和cloudDataType查询传输文件，最多50个
         *
         * @param requestId 请求ID
         * @param module    模块名字
         * @param cloudDataType    cloudDataType
         * @param iQueryRspInterface 查询transfer file的回调
         */
        @Override
        public void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface iQueryRspInterface) {
            // The 50 caps how many transfer files one query returns. Results arrive through the
            // lambda and are forwarded with the caller's requestId, and a RemoteException is only
            // logged.
            CloudIOScheduler.getInstance().query(module, cloudDataType, 50, (resultCode, cloudIOFiles) -> {
                try {
                    iQueryRspInterface.onResult(requestId, resultCode, cloudIOFiles);
                } catch (RemoteException ex) {
                    CloudLog.error(TAG, "queryTransferFilesLimited onResult error " + ex.getMessage());
                }
            });
        }

        /**
         * 更新appIdentity并在push时请求初始化
         */
        @Override
        public void registerPush(String isCloudScheduleInfo) {
            CloudLog.info(TAG, "registerPush: " + isCloudScheduleInfo);
            // Replaces the static appIdentity that initCloud set with the value passed here,
            // before asking the init manager to initialise for push.
            CloudAppContext.appIdentity = isCloudScheduleInfo;
            CloudInitManager.requestInitOnPush();
        }

        /**
         * 设置应用的生命周期状态
         */
        @Override
        public void setAppLifeCycleState(int isRequestValid) {
            // Only stores the int in a static header-interceptor field, so it can affect requests
            // made after this call but not ones already sent.
            CloudHeaderInterceptor.procState = isRequestValid;
        }

        /**
         * 设置是否允许网络请求
         */
        @Override
        public void setEnableRequest(boolean isOverSpace) {
            // Writes the same switch that updateData sets from the bind intent, so whichever of
            // the two runs last decides whether requests are enabled.
            CtaRequestSwitch.setEnableRequest(isOverSpace);
        }

        /**
         * 设置当前的强制同步的标志
         *
         * @param isForceSync 是否是强制同步
         */
        @Override
        public void setForceSyncMark(boolean isForceSync) {
            // Static header-interceptor field. It stays set for later requests until this is
            // called again with false.
            CloudHeaderInterceptor.forceAllow = isForceSync;
        }

        /**
         * 设置网速限制，限制最低上传和下载速度
         *
         * @param factor 限速百分比
         * @param downLoadRate 最低下载速度
         * @param uploadRate 最低上传速度
         */
        @Override
        public void setIOSpeedLimiter(double factor, double downLoadRate, double uploadRate) {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter limitPercent:" + factor + ", minDownSpeed:" + downLoadRate + ", minUpSpeed:" + uploadRate);
            // The download and upload floors are stored in CloudIOConfig before the factor reaches
            // the limiter controller. cancelIOSpeedLimiter resets both floors to 0 and cancels the
            // limiter.
            CloudIOConfig.setSelfMinDownSpeed(downLoadRate);
            CloudIOConfig.setSelfMinUpSpeed(uploadRate);
            CloudSpeedLimitController.getInstance().setAppSpeedLimiter(factor);
        }

        /**
         * 设置并行传输的文件个数
         * @param fileCount 并发文件的个数
         */
        @Override
        public void setParallelFileCount(int fileCount) {
            CloudIOLogger.i(TAG, "setParallelFileCount parallelFileCount:" + fileCount);
            // Writes to the static shared config, so the new count applies to transfers for every
            // client of this process.
            CloudAppContext.config.setParallelFileCount(fileCount);
        }

        /**
         * 设置并行传输的切片个数
         * @param sliceCount 并发切片的个数
         */
        @Override
        public void setParallelSliceCount(int sliceCount) {
            CloudIOLogger.i(TAG, "setParallelSliceCount parallelSliceCount:" + sliceCount);
            // Same shared config as the file count, but this sets the number of slices transferred
            // in parallel.
            CloudAppContext.config.setParallelSliceCount(sliceCount);
        }

        /**
         * 设置当前的trace信息
         *
         * @param s trace信息
         */
        @Override
        public void setTraceId(String s) {
            // Static header-interceptor field, replaced on each call rather than appended to.
            CloudHeaderInterceptor.traceId = s;
        }

        /**
         * 启动CloudMetaData备份
         *
         * @param module    模块名字
         * @param zone zone
         * @param subTaskID subTaskID
         * @param cloudDataType    cloudDataType
         * @param singleDayInMills singleDayInMills
         * @param metaData metaData
         * @param backupMetaDataCallback 备份结果的回调
         */
        @Override
        public void startBackupMetaData(String module, String zone, String subTaskID, CloudDataType cloudDataType, int singleDayInMills, String metaData, ICloudBackupMetaDataInterface backupMetaDataCallback) {
            // Reloads the panic flag from the app context before starting, as
            // startRecoveryMetaData and transferFile also do. The backup is then started, and
            // tracked with metaData and subTaskID.
            CloudLog.loadPanicFlag(CloudAppContext.appContext);
            CloudLog.info(TAG, "startBackupMetaData");
            CloudMetaDataSyncMgr.startBackup(module, zone, subTaskID, cloudDataType, singleDayInMills, metaData, backupMetaDataCallback);
            CloudMetaDataTrack.startBackupMetaDataStubService(module, "CloudSyncService.startBackupMetaData", subTaskID, cloudDataType.getType(), metaData);
        }

        /**
         * 启动CloudMetaData恢复
         *
         * @param module    模块名字
         * @param zone zone
         * @param subTaskID subTaskID
         * @param cloudDataType    cloudDataType
         * @param singleDayInMills singleDayInMills
         * @param cloudRecoveryMetaDataInterface cloudRecoveryMetaDataInterface
         */
        @Override
        public void startRecoveryMetaData(String module, String zone, String subTaskID, CloudDataType cloudDataType, int singleDayInMills, ICloudRecoveryMetaDataInterface cloudRecoveryMetaDataInterface) {
            CloudLog.loadPanicFlag(CloudAppContext.appContext);
            CloudLog.info(TAG, "startRecoveryMetaData");
            // Starts the recovery with the client's callback passed through, then records the
            // start for tracking. Unlike backup, no metadata string is supplied.
            CloudMetaDataSyncMgr.startRecovery(module, zone, subTaskID, cloudDataType, singleDayInMills, cloudRecoveryMetaDataInterface);
            CloudMetaDataTrack.startRecoveryMetaDataStubService(module, "CloudSyncService.startRecoveryMetaData", subTaskID, cloudDataType.getType());
        }

        /**
         * 停止备份和恢复
         *
         * @param stopType      停止类型
         * @param resultCode     业务错误码
         */
        @Override
        public void stopAllBackupAndRecoveryMetaData(int stopType, int resultCode) {
            CloudLog.info(TAG, String.format("stopAllBackupAndRecoveryMetaData, stopType = %s, bizSubErrorCode = %s", stopType, resultCode));
            // Stops backup and recovery in one call. stopType and resultCode reach the manager
            // unchanged.
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, resultCode);
        }

        /**
         * 停止备份
         *
         * @param stopType      停止类型
         * @param bizSubErrorCode     业务错误码
         */
        @Override
        public void stopAllBackupMetaData(int stopType, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopAllBackupMetaData, stopType = %s, bizSubErrorCode = %s", stopType, bizSubErrorCode));
            // Stops every running backup but leaves recovery running.
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
        }

        /**
         * 停止所有的CloudMetaData恢复
         *
         * @param stopType      停止类型
         * @param bizSubErrorCode     业务错误码
         */
        @Override
        public void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopAllRecoveryMetaData, stopType = %s, bizSubErrorCode = %s", stopType, bizSubErrorCode));
            // Stops every running recovery but leaves backup running.
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
        }

        /**
         * 停止所有的文件传输
         *
         * @param stopType       停止类型
         * @param bizSubErrorCode      限制错误码
         */
        @Override
        public void stopAllTransferFiles(int stopType, int bizSubErrorCode) {
            CloudIOLogger.i(TAG, "stopAll stopType:" + stopType + ", limitErrorCode:" + bizSubErrorCode);
            // Stops every transfer. The second argument is logged as limitErrorCode.
            CloudIOManager.stopAllTransferFiles(stopType, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType/module/zone来停止备份
         *
         * @param cloudDataType dataType
         * @param module module
         * @param zone zone
         * @param subTaskID 停止类型
         * @param bizSubErrorCode bizSubErrorCode
         */
        @Override
        public void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int subTaskID, int bizSubErrorCode) {
            // In this and the other scoped stop methods, the int subTaskID carries the stop type,
            // which is why it is logged as stopType. It is not the String task id that
            // startBackupMetaData takes.
            CloudLog.info(TAG, String.format("stopBackupMetaData, cloudDataType = %s, module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module, zone, subTaskID, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, subTaskID, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType停止CloudMetaData备份
         *
         * @param cloudDataType dataType
         * @param subTaskID stopType
         * @param bizSubErrorCode bizSubErrorCode
         */
        @Override
        public void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopBackupMetaDataByDataType, cloudDataType = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, subTaskID, bizSubErrorCode));
            // Stops backups for every module and zone of one data type.
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, subTaskID, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType/module停止CloudMetaData备份
         *
         * @param cloudDataType dataType
         * @param module 模块名
         * @param subTaskID stopType
         * @param bizSubErrorCode bizSubErrorCode
         */
        @Override
        public void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int subTaskID, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopBackupMetaDataByModule, cloudDataType = %s, module = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module, subTaskID, bizSubErrorCode));
            // Stops backups for one module within a data type, across its zones.
            CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, subTaskID, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType/module/zone来停止恢复
         *
         * @param cloudDataType dataType
         * @param module module
         * @param zone zone
         * @param subTaskID 停止类型
         * @param bizSubErrorCode bizSubErrorCode
         */
        @Override
        public void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int subTaskID, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopRecoveryMetaData, cloudDataType = %s, module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module, zone, subTaskID, bizSubErrorCode));
            // Recovery counterpart of stopBackupMetaData. It takes the same argument order, with
            // the int subTaskID carrying the stop type.
            CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, subTaskID, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType停止CloudMetaData恢复
         *
         * @param cloudDataType dataType
         * @param subTaskID 停止类型
         * @param bizSubErrorCode 业务码
         */
        @Override
        public void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopRecoveryMetaDataByDataType, cloudDataType = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, subTaskID, bizSubErrorCode));
            // Stops recoveries for every module and zone of one data type.
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, subTaskID, bizSubErrorCode);
        }

        /**
         * 根据cloudDataType/module停止CloudMetaData恢复
         *
         * @param cloudDataType dataType
         * @param module module
         * @param subTaskID 停止类型
         * @param bizSubErrorCode bizSubErrorCode
         */
        @Override
        public void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int subTaskID, int bizSubErrorCode) {
            CloudLog.info(TAG, String.format("stopRecoveryMetaDataByModule, cloudDataType = %s, module = %s, stopType = %s, bizSubErrorCode = %s", cloudDataType, module, subTaskID, bizSubErrorCode));
            // Stops recoveries for one module within a data type, across its zones.
            CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, subTaskID, bizSubErrorCode);
        }

        /**
         * 停止单个文件传输
         *
         * @param cloudIOFile 传输文件
         * @param cloudDataType   requestType
         * @param subTaskID       停止类型
         * @param bizSubErrorCode 错误码
         */
        @Override
        public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int subTaskID, int bizSubErrorCode) {
            // Stops one transfer. As in the scoped stops, subTaskID is logged as the stop type.
            CloudIOLogger.i(TAG, "stop stopType:" + subTaskID + " " + cloudDataType + LOG_LIMIT_ERROR_CODE + bizSubErrorCode + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            CloudIOManager.stopTransferFile(cloudIOFile, cloudDataType, subTaskID, bizSubErrorCode);
        }

        /**
         * 停止指定类型的文件传输
         *
         * @param requestType 数据类型
         * @param stopType 停止类型
         * @param limitErrorCode 错误码
         */
        @Override
        public void stopTransferFilesByDataType(CloudDataType requestType, int stopType, int limitErrorCode) {
            CloudIOLogger.i(TAG, "stopTransferFilesByDataType stopType:" + stopType + ", limitErrorCode:" + limitErrorCode + ", cloudDataType:" + requestType);
            // Stops every transfer of one data type, passing the stop type and limit code through.
            CloudIOManager.stopTransferFilesByDataType(requestType, stopType, limitErrorCode);
        }

        /**
         * 停止指定module的文件传输
         *
         * @param module        模块名
         * @param stopType       停止类型
         * @param limitErrorCode 错误码
         */
        @Override
        public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
            CloudIOLogger.i(TAG, "stopByModule stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", module:" + module);
            // Stops transfers for one module across its zones.
            CloudIOManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
        }

        /**
         * 停止指定module/zone的文件传输
         *
         * @param module        模块名
         * @param zone          zone
         * @param stopType      停止类型
         * @param limitErrorCode errorCode
         */
        @Override
        public void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
            CloudIOLogger.i(TAG, "stopTransferFilesByModuleZone stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", module:" + module);
            // Stops transfers for one module and zone pair, passing the stop type and limit code
            // through.
            CloudIOManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        }

        /**
         * 传输文件
         *
         * @param requestId 请求Id
         * @param cloudIOFile 传输文件
         * @param cloudDataType  requestType
         * @param cloudIOFileInterface 传输进度和结果的回调
         */
        @Override
        public void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface cloudIOFileInterface) {
            // Refreshes the panic flag before each transfer, as the metadata start calls do.
            CloudLog.loadPanicFlag(CloudAppContext.appContext);
            // Logs the callback and its binder so that events can be traced to a specific remote
            // client.
            CloudLog.info(TAG, "transferFile requestId:" + requestId + " cloudIOFileInterface:" + cloudIOFileInterface + ", remoteBinder:" + cloudIOFileInterface.asBinder() + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            // The listener turns in-process finish and progress events into calls on the remote
            // callback. Each event carries the caller's requestId, and a RemoteException is caught
            // per event and only logged.
            CloudIOManager.transferFile(cloudIOFile, cloudDataType, new CloudIOFileListener() {
                @Override
                public void onFinish(CloudIOFile cloudIOFile, CloudDataType requestType, CloudKitError cloudKitError) {
                    // The log uses the cloudDataType passed to transferFile, while the callback
                    // forwards the requestType that the listener received.
                    CloudLog.info(TAG, "onFinish requestId:" + requestId + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    try {
                        cloudIOFileInterface.onFinish(requestId, cloudIOFile, requestType, cloudKitError);
                    } catch (RemoteException e) {
                        CloudLog.error(TAG, "onFinish exception " + e.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    }
                }

                @Override
                public void onProgress(CloudIOFile cloudIOFile, CloudDataType requestType, double progress) {
                    // Progress is logged at debug level, while finish events are logged at info
                    // level.
                    CloudLog.debug(TAG, "onProgress requestId:" + requestId + " progress:" + progress + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    try {
                        cloudIOFileInterface.onProgress(requestId, cloudIOFile, requestType, progress);
                    } catch (RemoteException e) {
                        CloudLog.error(TAG, "onProgress exception " + e.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    }
                }
            });
        }
    };

    /**
     * 获取Intent中指定key的Boolean值，异常时返回false
     */
    private boolean getBooleanFromIntent(Intent intent, String action) {
        // A null intent or null extras throws inside the try and is caught, so either case returns
        // false. A missing key also yields false from getBoolean.
        try {
            return intent.getExtras().getBoolean(action);
        } catch (Exception e) {
            CloudLog.info(TAG, "getDataFromIntent exception:" + action + ", " + e.getMessage());
            return false;
        }
    }

    /**
     * Both values are overwritten on every bind and rebind. An intent without these extras
     * therefore turns the pending clear off and disables network requests.
     */
    private void updateData(Intent intent) {
        isNeedClear = getBooleanFromIntent(intent, BUNDLE_KEY_CLEAR_USERDATA);
        CtaRequestSwitch.setEnableRequest(getBooleanFromIntent(intent, BUNDLE_KEY_ENABLE_NET_REQUEST));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CloudLog.info(TAG, "onBind");
        // The extras are read before the stub is returned, so isNeedClear is already set by the
        // time the client can call initCloud.
        updateData(intent);
        return mStub;
    }

    @Override
    public void onCreate() {
        CloudLog.info(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CloudLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        CloudLog.info(TAG, "onRebind");
        // Refreshes the clear flag and request switch from the new intent, as onBind does, before
        // the superclass call.
        updateData(intent);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        CloudLog.info(TAG, "onStart");
        super.onStart(intent, startId);
    }

    /**
     * Only logs and returns the superclass start mode unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CloudLog.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CloudLog.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
