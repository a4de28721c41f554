/*
 * Builds analytics events that describe metadata backup and recovery steps and sends each one to
 * the shared CloudTrackManager instance. Every public method fills the properties map of a
 * CloudTrackEvent.Builder with values under the key constants, then passes a new CloudTrackEvent
 * to trackEvent. Methods that receive record lists go through batchCall first. batchCall hands
 * lists of up to 500 items to a private do* method in one call, or in 500-item chunks, and each
 * chunk becomes one event with a batch id and parallel JSON arrays of per-record fields. The class
 * keeps no mutable state. The two stop methods build LOG-typed events whose name travels as a
 * property rather than as the builder's event name.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper: a private constructor blocks instances, and every method builds and sends
 * its event within a single call.
 */
public class CloudMetaDataTrack {
    private static final String EVENT_TYPE = "development";

    /**
     * Event names passed to the Builder constructor. The plain, _impl, _stub_service and
     * _callback_service variants are each emitted by their own method, with their own set of
     * property keys.
     */
    private static final String CLEAR_SYS_VERSION = "clear_sys_version";

    private static final String CLEAR_SYS_VERSION_IMPL = "clear_sys_version_impl";

    private static final String CLEAR_SYS_VERSION_STUB_SERVICE = "clear_sys_version_stub_service";

    private static final String COMPLETE_RECOVERY = "complete_recovery";

    private static final String COMPLETE_RECOVERY_IMPL = "complete_recovery_impl";

    private static final String COMPLETE_RECOVERY_STUB_SERVICE = "complete_recovery_stub_service";

    private static final String ERROR_BACKUP = "error_backup";

    private static final String ERROR_BACKUP_CALLBACK_SERVICE = "error_backup_callback_service";

    private static final String ERROR_BACKUP_IMPL = "error_backup_impl";

    private static final String ERROR_RECOVERY = "error_recovery";

    private static final String ERROR_RECOVERY_CALLBACK_SERVICE = "error_recovery_callback_service";

    private static final String ERROR_RECOVERY_IMPL = "error_recovery_impl";

    private static final String START_BACKUP = "start_backup";

    /**
     * Names used by the private do* methods, so one logical report becomes one event per chunk
     * produced by batchCall.
     */
    private static final String START_BACKUP_BATCH = "start_backup_batch";

    private static final String START_BACKUP_CALLBACK_SERVICE = "start_backup_callback_service";

    private static final String START_BACKUP_ERROR_DATA = "start_backup_error_data";

    private static final String START_BACKUP_ERROR_DATA_BATCH = "start_backup_error_data_batch";

    private static final String START_BACKUP_IMPL = "start_backup_impl";

    private static final String START_BACKUP_STUB_SERVICE = "start_backup_stub_service";

    private static final String START_BACKUP_SUCCESS_DATA = "start_backup_success_data";

    private static final String START_BACKUP_SUCCESS_DATA_BATCH = "start_backup_success_data_batch";

    private static final String START_RECOVERY = "start_recovery";

    private static final String START_RECOVERY_CALLBACK_SERVICE = "start_recovery_callback_service";

    private static final String START_RECOVERY_IMPL = "start_recovery_impl";

    private static final String START_RECOVERY_RESPONSE_DATA = "start_recovery_response_data";

    private static final String START_RECOVERY_RESPONSE_DATA_BATCH = "start_recovery_response_data_batch";

    private static final String START_RECOVERY_STUB_SERVICE = "start_recovery_stub_service";

    /**
     * Property keys written into builder.properties. The same key can hold different value types
     * in different events: sys_version is a plain long in the complete and start recovery impl
     * events, but a JSON array string in the batch events.
     */
    private static final String KEY_MODULE = "module";

    private static final String KEY_METHOD_NAME = "method_name";

    private static final String KEY_BACKUP_REQUEST_SOURCE = "backup_request_source";

    private static final String KEY_CLOUD_DATA_TYPE = "cloud_data_type";

    private static final String KEY_FILE_URI = "file_uri";

    /**
     * Count keys in batch events hold the size of the chunk being reported, not the size of the
     * whole list passed by the caller.
     */
    private static final String KEY_BACKUP_REQUEST_METADATA_COUNT = "backup_request_metadata_count";

    private static final String KEY_BATCH_ID = "batch_id";

    private static final String KEY_RECOVERY_REQUEST_SOURCE = "recovery_request_source";

    private static final String KEY_SYS_RECORD_ID = "sys_record_id";

    private static final String KEY_SYS_DATA_TYPE = "sys_data_type";

    private static final String KEY_SYS_VERSION = "sys_version";

    private static final String KEY_OPERATOR_TYPE = "operator_type";

    private static final String KEY_IS_SUCCESS = "is_success";

    private static final String KEY_HAS_MORE_DATA = "has_more_data";

    private static final String KEY_SYS_STATUS = "sys_status";

    private static final String KEY_TOTAL_COUNT = "total_count";

    private static final String KEY_REMAIN_COUNT = "remain_count";

    private static final String KEY_INNER_ERROR_CODE = "inner_error_code";

    private static final String KEY_INNER_ERROR_MSG = "inner_error_msg";

    private static final String KEY_BACKUP_RESPONSE_ERROR_COUNT = "backup_response_error_count";

    private static final String KEY_BACKUP_RESPONSE_SUCCESS_COUNT = "backup_response_success_count";

    private static final String KEY_RECOVERY_RESPONSE_METADATA_COUNT = "recovery_response_metadata_count";

    /**
     * Holds a JSON array of sub server error codes, one per failed record, aligned by index with
     * the sys_record_id array of the same event.
     */
    private static final String KEY_BACKUP_SINGLE_SERVER_ERROR_CODE = "backup_single_server_error_code";

    /**
     * The two bind-failure names keep the module and module-less reports apart, because the two
     * onBindServiceFailed overloads send different property sets.
     */
    private static final String BIND_SERVICE_FAILED = "bind_service_failed";

    private static final String BIND_SERVICE_FAILED_WITHOUT_MODULE = "bind_service_failed_without_module";

    /**
     * Keys used only by stopBackup and stopRecovery. They follow a camelCase style that differs
     * from the snake_case keys above.
     */
    private static final String KEY_ZONE = "zone";

    private static final String KEY_ERR_TYPE = "errType";

    private static final String KEY_BIZ_ERR_TYPE = "bizErrType";

    private static final String KEY_EVENT = "event";

    private static final String KEY_CONTAINER = "container";

    private static final String KEY_OPCODE = "opCode";

    /**
     * Opcodes are the only value that differs between the stop backup and stop recovery events;
     * all other properties of those two events are filled the same way.
     */
    private static final int OP_CODE_STOP_BACKUP = 5110;

    private static final int OP_CODE_STOP_RECOVERY = 5120;

    /**
     * Stored under the "event" property of stop events rather than given as the builder's event
     * name, because those builders use the no-argument constructor.
     */
    private static final String METADATA_STOP_EVENT = "metaStop";

    /**
     * Chunk size for batchCall. A list of up to 500 items goes out as one event with batch id -1.
     * A list of 1200 becomes three events of 500, 500 and 200 items, with batch ids 0, 1 and 2.
     */
    private static final int BATCH_METADATA_COUNT = 500;

    private CloudMetaDataTrack() {
    }

    /**
     * Sends one event with the method name and cloud data type; no argument is checked, so null
     * values are put into the map as given.
     */
    public static void clearSysVersion(String methodName, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(CLEAR_SYS_VERSION);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same two properties as clearSysVersion, but under the impl event name, so the two reports
     * can be counted separately.
     */
    public static void clearSysVersionImpl(String methodName, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(CLEAR_SYS_VERSION_IMPL);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same two properties again, under the stub service event name.
     */
    public static void clearSysVersionStubService(String methodName, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(CLEAR_SYS_VERSION_STUB_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * The boolean is autoboxed into the properties map, so it is stored as a Boolean value under
     * is_success.
     */
    public static void completeRecoveryMetaData(String methodName, boolean isSuccess, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(COMPLETE_RECOVERY);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_IS_SUCCESS, isSuccess);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Differs from completeRecoveryMetaData by adding sysVersion as a single long value, not as a
     * JSON array.
     */
    public static void completeRecoveryMetaDataImpl(String methodName, boolean isSuccess, String cloudDataType,
                                                    long sysVersion) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(COMPLETE_RECOVERY_IMPL);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_IS_SUCCESS, isSuccess);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_SYS_VERSION, sysVersion);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same properties as completeRecoveryMetaData, under the stub service event name.
     */
    public static void completeRecoveryMetaDataStubService(String methodName, boolean isSuccess, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(COMPLETE_RECOVERY_STUB_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_IS_SUCCESS, isSuccess);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * The callback service error carries no module key, unlike onBackupError and
     * onBackupImplError.
     */
    public static void onBackupCallbackServiceError(String methodName, int innerErrorCode,
                                                    String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_BACKUP_CALLBACK_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Records the module, method, and the inner error code and message exactly as passed.
     */
    public static void onBackupError(String module, String methodName, int innerErrorCode,
                                     String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_BACKUP);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same four properties as onBackupError, under the impl error event name.
     */
    public static void onBackupImplError(String module, String methodName, int innerErrorCode,
                                         String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_BACKUP_IMPL);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Module-aware bind failure; the single-argument overload further down omits the module key
     * and uses a different event name.
     */
    public static void onBindServiceFailed(String module, String methodName) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(BIND_SERVICE_FAILED);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Recovery counterpart of onBackupCallbackServiceError, again with no module key.
     */
    public static void onRecoveryCallbackServiceError(String methodName, int innerErrorCode,
                                                      String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_RECOVERY_CALLBACK_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Recovery counterpart of onBackupError, with the same four properties.
     */
    public static void onRecoveryError(String module, String methodName, int innerErrorCode,
                                       String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_RECOVERY);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same properties as onRecoveryError, under the impl error event name.
     */
    public static void onRecoveryImplError(String module, String methodName, int innerErrorCode,
                                           String innerErrorMsg) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(ERROR_RECOVERY_IMPL);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_INNER_ERROR_CODE, innerErrorCode);
        builder.properties.put(KEY_INNER_ERROR_MSG, innerErrorMsg);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Sends nothing for a null or empty list, because batchCall returns early. Every other
     * argument is captured by the lambda and repeated in each chunk's event, so a 1200-record
     * request yields three events with the same module, source and URI.
     */
    public static void startBackupMetaData(String module, String methodName, String backupRequestSource,
                                           String cloudDataType, List<CloudMetaDataRecord> metaDataRecordList,
                                           String fileUri) {
        batchCall(metaDataRecordList, (list, currentBatch) -> doStartBackupMetaData(module,
                    methodName, backupRequestSource, cloudDataType, list, fileUri,
                    currentBatch));
    }

    /**
     * Single event with no record details; fileUri and cloudDataType are stored as given.
     */
    public static void startBackupMetaDataCallbackService(String methodName, String fileUri,
                                                          String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_BACKUP_CALLBACK_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Note the argument order: fileUri comes before cloudDataType here, while the lambda passes
     * them on to doStartBackupMetaDataErrorData in the order that method declares.
     */
    public static void startBackupMetaDataErrorData(String methodName, List<CloudBackupResponseError> list,
           String fileUri, String cloudDataType) {
        batchCall(list,
            (it, currentBatch) -> doStartBackupMetaDataErrorData(methodName, it, fileUri,
            cloudDataType, currentBatch));
    }

    /**
     * The impl and stub service variants put identical keys and differ only in event name.
     */
    public static void startBackupMetaDataImpl(String module, String methodName, String backupRequestSource,
                                               String cloudDataType, String fileUri) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_BACKUP_IMPL);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_FILE_URI, fileUri);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Same five properties as startBackupMetaDataImpl, under the stub service event name.
     */
    public static void startBackupMetaDataStubService(String module, String methodName,
                                                      String backupRequestSource, String cloudDataType,
                                                      String fileUri) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_BACKUP_STUB_SERVICE);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_FILE_URI, fileUri);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Chunks the successful backup records the same way as the error list, with one success-data
     * batch event per chunk.
     */
    public static void startBackupMetaDataSuccessData(String methodName, List<CloudBackupResponseRecord> list,
            String fileUri, String cloudDataType) {
        batchCall(list,
            (it, currentBatch) -> doStartBackupMetaDataSuccessData(methodName, it, fileUri,
            cloudDataType, currentBatch));
    }

    /**
     * Start-of-recovery report with no record list, so it bypasses batchCall and always sends
     * exactly one event.
     */
    public static void startRecoveryMetaData(String module, String methodName,
                                             String recoveryRequestSource, String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_RECOVERY);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * hasMoreData, totalCount and remainCount are recorded as given; the code does not check
     * remainCount against totalCount.
     */
    public static void startRecoveryMetaDataCallbackService(String methodName, String fileUri,
                                                            String cloudDataType, boolean hasMoreData,
                                                            long totalCount, long remainCount) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_RECOVERY_CALLBACK_SERVICE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_HAS_MORE_DATA, hasMoreData);
        builder.properties.put(KEY_TOTAL_COUNT, totalCount);
        builder.properties.put(KEY_REMAIN_COUNT, remainCount);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * The version parameter is stored under the sys_version key as a long, while the batch
     * recovery event stores sys_version as a JSON array.
     */
    public static void startRecoveryMetaDataImpl(String module, String methodName,
                                                 String recoveryRequestSource, String cloudDataType,
                                                 String fileUri, long version, boolean hasMoreData,
                                                 long totalCount, long remainCount) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_RECOVERY_IMPL);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_SYS_VERSION, version);
        builder.properties.put(KEY_HAS_MORE_DATA, hasMoreData);
        builder.properties.put(KEY_TOTAL_COUNT, totalCount);
        builder.properties.put(KEY_REMAIN_COUNT, remainCount);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Unlike the backup list methods, cloudDataType comes before the list and fileUri comes last;
     * the lambda keeps that order when it calls the do* method.
     */
    public static void startRecoveryMetaDataResponseData(String methodName, String cloudDataType,
            List<CloudMetaDataRecord> list, String fileUri) {
        batchCall(list,
            (it, currentBatch) -> doStartRecoveryMetaDataResponseData(methodName,
            cloudDataType, it, fileUri,
            currentBatch));
    }

    /**
     * Same four properties as startRecoveryMetaData, under the stub service event name.
     */
    public static void startRecoveryMetaDataStubService(String module, String methodName,
                                                        String recoveryRequestSource,
                                                        String cloudDataType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_RECOVERY_STUB_SERVICE);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Builds one backup-request batch event for a chunk already cut by batchCall; currentBatch is
     * -1 for an unsplit list or a 0-based chunk index.
     */
    private static void doStartBackupMetaData(String module, String methodName,
                                              String backupRequestSource, String cloudDataType,
                                              List<CloudMetaDataRecord> metaDataRecordList,
                                              String fileUri, int currentBatch) {
        // batchCall never passes an empty chunk, but this guard also keeps a direct call with null
        // or empty input from sending an event with empty arrays.
        if (metaDataRecordList == null || metaDataRecordList.isEmpty()) {
            return;
        }

        // Four parallel lists filled in a single pass, so index i in every JSON array describes
        // the same record.
        List<String> sysRecordId = new ArrayList<>();
        List<Integer> sysDataType = new ArrayList<>();
        List<Long> sysVersion = new ArrayList<>();
        List<String> operatorType = new ArrayList<>();
        for (CloudMetaDataRecord it : metaDataRecordList) {
            sysRecordId.add(it.getSysRecordId());
            sysDataType.add(it.getSysDataType());
            sysVersion.add(it.getSysVersion());
            operatorType.add(it.getOperatorType());
        }
        // A fresh Gson per call; it only serializes the four local lists below.
        final Gson gson = new Gson();
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_BACKUP_BATCH);
        builder.properties.put(KEY_MODULE, module);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.properties.put(KEY_FILE_URI, fileUri);
        // Size of this chunk, at most 500 when called through batchCall.
        builder.properties.put(KEY_BACKUP_REQUEST_METADATA_COUNT, metaDataRecordList.size());
        builder.properties.put(KEY_BATCH_ID, currentBatch);
        // Each list becomes a JSON array string, so two records give a value shaped like
        // ["id1","id2"] instead of a nested collection.
        builder.properties.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId));
        builder.properties.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType));
        builder.properties.put(KEY_SYS_VERSION, gson.toJson(sysVersion));
        builder.properties.put(KEY_OPERATOR_TYPE, gson.toJson(operatorType));
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Builds one error-data batch event per chunk, pairing each failed record id with its sub
     * server error code.
     */
    private static void doStartBackupMetaDataErrorData(String methodName, List<CloudBackupResponseError> list,
           String fileUri, String cloudDataType, int currentBatch) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> sysRecordId = new ArrayList<>();
        List<Integer> singleServerErrorCode = new ArrayList<>();
        for (CloudBackupResponseError it : list) {
            sysRecordId.add(it.getSysRecordId());
            // The code comes from each record's CloudKitError, at the same index as the record id.
            singleServerErrorCode.add(it.getCloudKitError().getSubServerErrorCode());
        }
        final Gson gson = new Gson();
        CloudTrackEvent.Builder builder =
            new CloudTrackEvent.Builder(START_BACKUP_ERROR_DATA_BATCH);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        // Error count for this chunk only; totals across chunks must be summed by whoever reads
        // the events.
        builder.properties.put(KEY_BACKUP_RESPONSE_ERROR_COUNT, list.size());
        builder.properties.put(KEY_BATCH_ID, currentBatch);
        builder.properties.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId));
        builder.properties.put(KEY_BACKUP_SINGLE_SERVER_ERROR_CODE, gson.toJson(singleServerErrorCode));
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Builds one success-data batch event per chunk, with the id, version and operator type of
     * each acknowledged record.
     */
    private static void doStartBackupMetaDataSuccessData(String methodName,
            List<CloudBackupResponseRecord> list, String fileUri, String cloudDataType, int currentBatch) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> sysRecordId = new ArrayList<>();
        List<Long> sysVersion = new ArrayList<>();
        List<String> operatorType = new ArrayList<>();
        for (CloudBackupResponseRecord it : list) {
            sysRecordId.add(it.getSysRecordId());
            // The version is kept per record as a Long inside a JSON array, at the same index as
            // its id.
            sysVersion.add(it.getSysVersion());
            operatorType.add(it.getOperatorType());
        }
        final Gson gson = new Gson();
        CloudTrackEvent.Builder builder =
            new CloudTrackEvent.Builder(START_BACKUP_SUCCESS_DATA_BATCH);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        // Success count for this chunk; the error and success events of one backup carry separate
        // batch ids of their own.
        builder.properties.put(KEY_BACKUP_RESPONSE_SUCCESS_COUNT, list.size());
        builder.properties.put(KEY_BATCH_ID, currentBatch);
        builder.properties.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId));
        builder.properties.put(KEY_SYS_VERSION, gson.toJson(sysVersion));
        builder.properties.put(KEY_OPERATOR_TYPE, gson.toJson(operatorType));
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Builds one recovery-response batch event per chunk; it is the only batch event that includes
     * sys_status.
     */
    private static void doStartRecoveryMetaDataResponseData(String methodName, String cloudDataType,
            List<CloudMetaDataRecord> list, String fileUri, int currentBatch) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> sysRecordId = new ArrayList<>();
        List<Integer> sysDataType = new ArrayList<>();
        List<Long> sysVersion = new ArrayList<>();
        // Status values are collected in the same loop as ids, types and versions, keeping all
        // four arrays aligned by index.
        List<Integer> sysStatus = new ArrayList<>();
        for (CloudMetaDataRecord it : list) {
            sysRecordId.add(it.getSysRecordId());
            sysDataType.add(it.getSysDataType());
            sysVersion.add(it.getSysVersion());
            sysStatus.add(it.getSysStatus());
        }
        final Gson gson = new Gson();
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(START_RECOVERY_RESPONSE_DATA_BATCH);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        builder.properties.put(KEY_FILE_URI, fileUri);
        builder.properties.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        // Chunk size, at most 500 when called through batchCall.
        builder.properties.put(KEY_RECOVERY_RESPONSE_METADATA_COUNT, list.size());
        builder.properties.put(KEY_BATCH_ID, currentBatch);
        builder.properties.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId));
        builder.properties.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType));
        builder.properties.put(KEY_SYS_VERSION, gson.toJson(sysVersion));
        builder.properties.put(KEY_SYS_STATUS, gson.toJson(sysStatus));
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Splits the list into chunks of at most BATCH_METADATA_COUNT items; a list that fits
     * into one chunk is passed whole with batch id -1.
     */
    private static <V> void batchCall(List<V> list, Callback<V> callback) {
        // A null callback also causes a silent return, so nothing is invoked and no event is sent.
        if (list == null || list.isEmpty() || callback == null) {
            return;
        }

        // Only advanced in the split branch; the single-call branch always passes -1.
        int currentBatch = 0;
        // The boundary is inclusive: exactly 500 items still go in one call with id -1, while 501
        // items split into 500 and 1.
        if (list.size() <= BATCH_METADATA_COUNT) {
            callback.call(list, -1);
        } else {
            // Trace for 1200 items: (0,500) id 0, then (500,1000) id 1, then (1000,1200) id 2. The
            // next end is min(1700,1200) = 1200 with i = 1200, so i < end fails and the loop
            // stops. For exactly 1000 items it stops after (500,1000).
            for (int i = 0, end = BATCH_METADATA_COUNT; i < end && end <= list.size();
                i = end, end = Math.min(end + BATCH_METADATA_COUNT, list.size()), currentBatch++) {
                // subList returns a view over the caller's list, so each chunk reads the original
                // elements while the callback runs.
                callback.call(list.subList(i, end), currentBatch);
            }
        }
    }

    /**
     * Uses the no-argument Builder and sets trackType to LOG, so the event name goes in the
     * "event" property and the stop opcode identifies backup.
     */
    public static void stopBackup(String methodContainer, String zone, int errType, int bizErrType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder();
        builder.trackType = CloudTrackType.LOG;
        builder.properties.put(KEY_EVENT, METADATA_STOP_EVENT);
        builder.properties.put(KEY_CONTAINER, methodContainer);
        // The backup stop opcode is the only value that separates this event from stopRecovery.
        builder.properties.put(KEY_OPCODE, OP_CODE_STOP_BACKUP);
        builder.properties.put(KEY_ZONE, zone);
        builder.properties.put(KEY_ERR_TYPE, errType);
        builder.properties.put(KEY_BIZ_ERR_TYPE, bizErrType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Mirrors stopBackup in every property except the opcode.
     */
    public static void stopRecovery(String methodContainer, String zone, int errType, int bizErrType) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder();
        builder.trackType = CloudTrackType.LOG;
        builder.properties.put(KEY_EVENT, METADATA_STOP_EVENT);
        builder.properties.put(KEY_CONTAINER, methodContainer);
        builder.properties.put(KEY_OPCODE, OP_CODE_STOP_RECOVERY);
        builder.properties.put(KEY_ZONE, zone);
        builder.properties.put(KEY_ERR_TYPE, errType);
        builder.properties.put(KEY_BIZ_ERR_TYPE, bizErrType);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Overload without a module. It sends only the method name under the separate module-less
     * event name, so it is never mixed with the two-argument bind-failure event.
     */
    public static void onBindServiceFailed(String methodName) {
        CloudTrackEvent.Builder builder =
            new CloudTrackEvent.Builder(BIND_SERVICE_FAILED_WITHOUT_MODULE);
        builder.properties.put(KEY_METHOD_NAME, methodName);
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }

    /**
     * Chunk consumer for batchCall. It receives either the whole list with id -1, or a sub-list of
     * at most 500 items with a 0-based chunk id.
     */
    public interface Callback<V> {
        void call(List<V> list, int currentBatch);
    }
}
