// Stand-in for the CloudKit SDK's engine of metadata backup and recovery (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryAdapter;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each stream (data type, module, zone) keeps the server's sys version it synced up to in the
 * key-value table of its database. A backup page sends records against that version; a recovery
 * page asks for what changed since it (everything when it is 0), and the version the page reached
 * is kept only when the caller completes the recovery. Stops are flags that the next step checks,
 * and they also cancel the stream's calls in flight.
 */
public final class CloudMetaDataSyncImpl {
    private static final String TAG = "CloudMetaDataSyncImpl";
    private static final String KEY_SYS_VERSION = "cloudkit_meta_sys_version_";
    private static final String KEY_TRANSPARENT = "cloudkit_meta_transparent_";
    private static final CloudKitError BACKUP_FAIL =
            new CloudKitError(5002, CloudBizError.FAIL.getCode(), "metadata backup fail");
    private static final CloudKitError RECOVERY_FAIL =
            new CloudKitError(5003, CloudBizError.FAIL.getCode(), "metadata recovery fail");
    private static final CloudKitError QUERY_FAIL =
            new CloudKitError(5004, CloudBizError.FAIL.getCode(), "metadata query fail");
    private static final CloudKitError NETWORK_FAIL =
            new CloudKitError(5005, CloudBizError.NETWORK.getCode(), "metadata network error");
    private static final CloudMetaDataSyncImpl INSTANCE = new CloudMetaDataSyncImpl();

    private final Set<String> stoppedBackups = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> stoppedRecoveries = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> activeBackups = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> activeRecoveries = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, CloudRecoveryResponseData> pendingRecoveries = new ConcurrentHashMap<>();

    public interface ReportSyncEndCallBack {
        void onSuccess(CloudReportEndRspData data);

        void onError(CloudKitError cloudKitError);
    }

    public static CloudMetaDataSyncImpl getInstance() {
        return INSTANCE;
    }

    private static String getValue(CloudDataType type, String key) {
        return CloudDataBase.getInstance(type).getKvDao().getValue(key);
    }

    private static void putValue(CloudDataType type, String key, String value) {
        KeyValueEntity entity = new KeyValueEntity();
        entity.setCloudKey(key);
        entity.cloudValue = value;
        CloudDataBase.getInstance(type).getKvDao().insert(entity);
    }

    private static long getSysVersion(CloudDataType type, String key) {
        String value = getValue(type, KEY_SYS_VERSION + key);
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    private static CloudKitError toError(CloudKitError template, CloudBaseResponse<?> response) {
        boolean network = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
        CloudKitError error = CloudKitError.createByFormat(network ? NETWORK_FAIL : template,
                String.valueOf(response.code), response.errmsg);
        CloudKitError.setServerRspInfo(error, response);
        return error;
    }

    private static CloudKitError stopError(CloudKitError template, int stopType, int bizSubErrorCode) {
        return CloudKitError.createFormatErrorByStopType(template, stopType, bizSubErrorCode, "stopped");
    }

    // ---------------------------------------------------------------- backup

    public void startBackup(String module, String zone, String requestSource, CloudDataType type, int recordTypeVersion,
                            CloudMetaDataBackupAdapter adapter) {
        String key = Utils.getKey(type, module, zone);
        stoppedBackups.remove(key);
        activeBackups.add(key);
        try {
            backup(key, module, zone, requestSource, type, recordTypeVersion, adapter);
        } finally {
            activeBackups.remove(key);
        }
    }

    private void backup(String key, String module, String zone, String requestSource, CloudDataType type,
                        int recordTypeVersion, CloudMetaDataBackupAdapter adapter) {
        if (adapter.getRecords() == null) {
            adapter.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        CloudBaseResponse<CloudBackupResponseData> response = CloudMetaDataRepository.getInstance()
                .uploadBatchMetaDataSync(module, zone, requestSource, type, getSysVersion(type, key), recordTypeVersion,
                        adapter.getRecords());
        if (stoppedBackups.remove(key)) {
            adapter.onError(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL);
            return;
        }
        if (response.code != 200 || response.data == null) {
            CloudLog.error(TAG, "backup " + key + " failed " + response.code + " " + response.errmsg);
            adapter.onError(toError(BACKUP_FAIL, response));
            return;
        }
        if (response.data.getSysVersion() > 0) {
            putValue(type, KEY_SYS_VERSION + key, String.valueOf(response.data.getSysVersion()));
        }
        adapter.onSuccess(response.data.getSuccessData() == null ? new ArrayList<>() : response.data.getSuccessData(),
                response.data.getErrorData() == null ? new ArrayList<>() : response.data.getErrorData());
    }

    public void stopBackup(CloudDataType type, String module, String zone, int stopType, int bizSubErrorCode) {
        String key = Utils.getKey(type, module, zone);
        stoppedBackups.add(key);
        CloudMetaDataRepository.getInstance().stopUpload(key, stopType, bizSubErrorCode);
    }

    public void stopBackupByModule(CloudDataType type, String module, int stopType, int bizSubErrorCode) {
        stopMatching(stoppedBackups, activeBackups, type, module, stopType, bizSubErrorCode, true);
    }

    public void stopBackupByDataType(CloudDataType type, int stopType, int bizSubErrorCode) {
        stopMatching(stoppedBackups, activeBackups, type, null, stopType, bizSubErrorCode, true);
    }

    public void stopAllBackup(int stopType, int bizSubErrorCode) {
        stopMatching(stoppedBackups, activeBackups, null, null, stopType, bizSubErrorCode, true);
    }

    // ---------------------------------------------------------------- recovery

    public void startRecovery(String module, String zone, String requestSource, CloudDataType type, int recordTypeVersion,
                              CloudMetaDataRecoveryAdapter adapter) {
        String key = Utils.getKey(type, module, zone);
        stoppedRecoveries.remove(key);
        activeRecoveries.add(key);
        try {
            recover(key, module, zone, requestSource, type, recordTypeVersion, adapter);
        } finally {
            activeRecoveries.remove(key);
        }
    }

    private void recover(String key, String module, String zone, String requestSource, CloudDataType type,
                         int recordTypeVersion, CloudMetaDataRecoveryAdapter adapter) {
        long sysVersion = getSysVersion(type, key);
        CloudBaseResponse<CloudRecoveryResponseData> response = CloudMetaDataRepository.getInstance()
                .downloadSinglePageMetaDataSync(module, zone, requestSource, type, sysVersion, sysVersion == 0, recordTypeVersion);
        if (stoppedRecoveries.remove(key)) {
            adapter.onError(CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL);
            return;
        }
        if (response.code != 200 || response.data == null) {
            CloudLog.error(TAG, "recovery " + key + " failed " + response.code + " " + response.errmsg);
            adapter.onError(toError(RECOVERY_FAIL, response));
            return;
        }
        CloudRecoveryResponseData data = response.data;
        pendingRecoveries.put(key, data);
        adapter.onSuccess(data.getRecords() == null ? new ArrayList<>() : data.getRecords(), data.isHasMore(),
                data.getTotalCount(), data.getRemainderCount());
    }

    /** Keeps the version the last page reached once the caller stored it, and tells the server. */
    public void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType type, long totalCount,
                                 String syncSessionId, IGetBizMetaDataDbAgent bizAgent, ICompleteRecoveryCallback callback) {
        String key = Utils.getKey(type, module, zone);
        CloudRecoveryResponseData data = pendingRecoveries.remove(key);
        CloudKitError result = CloudKitError.NO_ERROR;
        if (isSuccess && data != null) {
            putValue(type, KEY_SYS_VERSION + key, String.valueOf(data.getSysVersion()));
            putValue(type, KEY_TRANSPARENT + key, data.getTransparent() == null ? "" : data.getTransparent());
            if (!data.isHasMore()) {
                CloudBaseResponse<String> response = CloudMetaDataRepository.getInstance().reportMetaDataSysVersion(module,
                        zone, type, data.getSysVersion(), totalCount, syncSessionId, false, "", "");
                if (response.code != 200) {
                    result = toError(RECOVERY_FAIL, response);
                }
            }
        }
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    public String getFullRecoveryTransparent(CloudDataType type, String container, String zone) {
        String value = getValue(type, KEY_TRANSPARENT + Utils.getKey(type, container, zone));
        return value == null ? "" : value;
    }

    public void stopRecovery(CloudDataType type, String module, String zone, int stopType, int bizSubErrorCode) {
        String key = Utils.getKey(type, module, zone);
        stoppedRecoveries.add(key);
        CloudMetaDataRepository.getInstance().stopDownload(key, stopType, bizSubErrorCode);
    }

    public void stopRecoveryByModule(CloudDataType type, String module, int stopType, int bizSubErrorCode) {
        stopMatching(stoppedRecoveries, activeRecoveries, type, module, stopType, bizSubErrorCode, false);
    }

    public void stopRecoveryByDataType(CloudDataType type, int stopType, int bizSubErrorCode) {
        stopMatching(stoppedRecoveries, activeRecoveries, type, null, stopType, bizSubErrorCode, false);
    }

    public void stopAllRecovery(int stopType, int bizSubErrorCode) {
        stopMatching(stoppedRecoveries, activeRecoveries, null, null, stopType, bizSubErrorCode, false);
    }

    public void stopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
        stopAllBackup(stopType, bizSubErrorCode);
        stopAllRecovery(stopType, bizSubErrorCode);
    }

    /** Stops every running stream that matches the type and module (null matches any). */
    private void stopMatching(Set<String> stopped, Set<String> active, CloudDataType type, String module, int stopType, int bizSubErrorCode,
                              boolean backup) {
        for (String key : new ArrayList<>(active)) {
            boolean typeMatches = type == null || key.startsWith(type.getType() + "|");
            boolean moduleMatches = module == null || module.equals(Utils.getContainerFromFullKey(key));
            if (typeMatches && moduleMatches) {
                stopped.add(key);
                if (backup) {
                    CloudMetaDataRepository.getInstance().stopUpload(key, stopType, bizSubErrorCode);
                } else {
                    CloudMetaDataRepository.getInstance().stopDownload(key, stopType, bizSubErrorCode);
                }
            }
        }
    }

    // ---------------------------------------------------------------- sys version

    public CloudKitError clearSysVersion(String module, String zone, CloudDataType type) {
        CloudDataBase.getInstance(type).getKvDao().deleteByPrefix(KEY_SYS_VERSION + Utils.getKey(type, module, zone));
        return CloudKitError.NO_ERROR;
    }

    public void clearSysVersionByDataType(CloudDataType type) {
        CloudDataBase.getInstance(type).getKvDao().deleteByPrefix(KEY_SYS_VERSION + type.getType() + "|");
    }

    public void clearSysVersionByModule(String module, CloudDataType type) {
        CloudDataBase.getInstance(type).getKvDao().deleteByPrefix(KEY_SYS_VERSION + type.getType() + "|" + module + "|");
    }

    // ---------------------------------------------------------------- queries

    public CloudGetMetaDataResult getMetaDataList(String module, String zone, String callerPkgName, CloudDataType type,
                                                  java.util.List<String> guidList) {
        return toResult(CloudMetaDataRepository.getInstance().getMetaDataList(module, zone, callerPkgName, type, guidList));
    }

    public CloudGetMetaDataResult getMetaDataList(String module, CloudDataType type, CloudQueryMetaDataRequest request) {
        return toResult(CloudMetaDataRepository.getInstance().getMetaDataList(module, type, request));
    }

    private static CloudGetMetaDataResult toResult(CloudBaseResponse<CloudGetMetaDataRspData> response) {
        if (response.code != 200 || response.data == null) {
            return new CloudGetMetaDataResult(toError(QUERY_FAIL, response));
        }
        return new CloudGetMetaDataResult(CloudKitError.NO_ERROR, response.data.getRecords());
    }

    public CloudMetaDataServerCount getServerCount(String module, String zone, String callerPkgName, CloudDataType type,
                                                   int version) {
        CloudBaseResponse<Long> response = CloudMetaDataRepository.getInstance().getServerMetaCount(module, type, zone, callerPkgName);
        if (response.code != 200 || response.data == null) {
            return new CloudMetaDataServerCount(0, toError(QUERY_FAIL, response));
        }
        return new CloudMetaDataServerCount(response.data, CloudKitError.NO_ERROR);
    }

    public void reportSyncEnd(String module, String zone, CloudDataType type, String sessionId, ReportSyncEndCallBack callBack) {
        CloudReportSyncEndRequest request = new CloudReportSyncEndRequest();
        request.setZone(zone);
        request.setSessionId(sessionId);
        CloudBaseResponse<CloudReportEndRspData> response = CloudMetaDataRepository.getInstance().reportSyncEnd(module, type, request);
        if (response.code != 200) {
            callBack.onError(toError(QUERY_FAIL, response));
        } else {
            callBack.onSuccess(response.data);
        }
    }
}
