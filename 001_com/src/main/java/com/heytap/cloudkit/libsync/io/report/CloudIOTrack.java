/*
 * Builds analytics track events for points in a file transfer: start and finish, cloud space
 * results, expiry, speed, existing files, count limits, MD5 mismatches and stops. It hands each
 * event to the shared track manager. Each public method creates a builder named after its event
 * and fills the property map, either through addProperty (value first, then key) or by writing the
 * map directly. It then wraps the builder in a CloudTrackEvent and calls trackEvent. Start and
 * finish share addReportCloudIO for the per-file fields, while stopReport builds a LOG-type event
 * with container, zone and operation codes.
 */
package com.heytap.cloudkit.libsync.io.report;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;

/**
 * 埋点上报统一管理类
 *
 */
public class CloudIOTrack {
    /**
     * @param requestId           请求requestId
     * @param cloudIOFile         CloudIOFile实体类
     * @param cloudIOFileListener Listener回调
     */
    public static void serviceStartTransferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType dataType, CloudIOFileListener cloudIOFileListener) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("service_start_transferfile");
        if (!TextUtils.isEmpty(requestId)) {
            // The literal key has the same text as KEY_REQUEST_ID, so start and finish events
            // store the request id under the same name.
            builder.addProperty(requestId, "requestId");
        }
        if (cloudIOFileListener != null) {
            // The listener is reported only by its toString text, not as an object.
            builder.addProperty(cloudIOFileListener.toString(), KEY_CLOUDIOFILE_LISTENER);
        }
        addReportCloudIO(builder, cloudIOFile, dataType);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    /**
     * Status is the numeric type of the result enum, so for example NO_SPACE writes 0 and FAIL
     * writes -1, next to the server code and error text.
     */
    public static void cloudSpaceResult(CloudIOFile cloudIOFile, CloudSpaceResultType type, int finalServerCode, String errorStr) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("cloud_space");
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_MODULE, cloudIOFile.getModule());
        properties.put(KEY_SERVER_ERROR_CODE, finalServerCode);
        properties.put(KEY_ERROR_MSG, errorStr);
        properties.put("status", type.type);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }


    /**
     * @param requestId           请求requestId
     * @param cloudIOFile         CloudIOFile实体类
     * @param cloudIOFileListener Listener回调
     */
    public static void serviceFinishTransferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType dataType, CloudKitError error, CloudIOFileListener cloudIOFileListener) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("service_finish_transferfile");
        addReportCloudIO(builder, cloudIOFile, dataType);
        if (!TextUtils.isEmpty(requestId)) {
            builder.addProperty(requestId, KEY_REQUEST_ID);
        }
        if (cloudIOFileListener != null) {
            builder.addProperty(cloudIOFileListener.toString(), KEY_CLOUDIOFILE_LISTENER);
        }
        // Unlike requestId and the listener, error is used without a null check, so callers must
        // always pass one. Its inner, business-sub and server-sub codes become three separate
        // properties.
        builder.addProperty(error.getInnerErrorCode(), KEY_ERROR_CODE);
        builder.addProperty(error.getBizSubErrorCode(), KEY_SUB_ERROR_CODE);
        builder.addProperty(error.getSubServerErrorCode(), KEY_SERVER_ERROR_CODE);
        // The message is read from the file, not from the error object.
        builder.addProperty(cloudIOFile.getErrorMsg(), KEY_ERROR_MSG);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    /**
     * Emits file_time_expire with only module, IO type and size; no record or cloud id is
     * attached, unlike the start and finish events.
     */
    public static void fileTimeExpire(CloudIOFile file) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_time_expire");
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_MODULE, file.getModule());
        properties.put(KEY_TYPE, file.getType());
        properties.put(KEY_FILE_SIZE, file.getFileSize());
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    /**
     * cost and transferSize are stored as given. No rate is derived here, so the event carries the
     * two raw figures.
     */
    public static void fileTransferSpeed(CloudIOFile file, CloudDataType dataType, int netType, long cost, long transferSize) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_transfer_speed");
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_MODULE, file.getModule());
        properties.put(KEY_TYPE, file.getType());
        properties.put(KEY_DATA_TYPE, dataType.getType());
        properties.put("net_type", netType);
        properties.put("cost", cost);
        properties.put("transfer_size", transferSize);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    public static void fileExist(CloudIOFile file) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_exist");
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_MODULE, file.getModule());
        properties.put(KEY_FILE_SIZE, file.getFileSize());
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    /**
     * The count is boxed explicitly to an Integer for the Object map. The three count-exceed
     * events differ only in their event name.
     */
    public static void fileTaskCountExceed(int count) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_task_count_exceed");
        Integer countValue = count;
        builder.properties.put(KEY_COUNT, countValue);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    public static void fileSliceRecordCountExceed(int count) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_slice_record_count_exceed");
        Integer countValue = count;
        builder.properties.put(KEY_COUNT, countValue);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    public static void fileDownloadFileCountExceed(int count) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("file_download_count_exceed");
        Integer countValue = count;
        builder.properties.put(KEY_COUNT, countValue);
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    public static void downloadFileInValidMd5(CloudIOFile file, String clientMd5, long clientFileSize) {
        // This is the only event built with the two-argument constructor, with EVENT_TYPE ahead of
        // the event name. It records both MD5s and both sizes, so server and client values sit
        // side by side.
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(EVENT_TYPE, "download_file_illegal_md5");
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_MODULE, file.getModule());
        properties.put("server_md5", file.getServerMd5());
        properties.put("client_md5", clientMd5);
        properties.put("client_file_size", clientFileSize);
        properties.put("server_size", file.getFileSize());
        properties.put("cloudId", file.getCloudId());
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }

    /**
     * Optional strings such as record id, URI, path, MD5, cloud id and check payload are added
     * only when non-empty. Data type, IO type and module are always added.
     */
    private static void addReportCloudIO(CloudTrackEvent.Builder builder, CloudIOFile cloudIOFile, CloudDataType dataType) {
        if (!TextUtils.isEmpty(cloudIOFile.getRecordId())) {
            builder.addProperty(cloudIOFile.getRecordId(), KEY_RECORD_ID);
        }
        builder.addProperty(dataType.getType(), KEY_DATA_TYPE);
        builder.addProperty(cloudIOFile.getType(), KEY_TYPE);
        builder.addProperty(cloudIOFile.getModule(), KEY_MODULE);
        if (!TextUtils.isEmpty(cloudIOFile.getFileUri())) {
            builder.addProperty(cloudIOFile.getFileUri(), KEY_FILE_URI);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getFilePath())) {
            builder.addProperty(cloudIOFile.getFilePath(), KEY_FILE_PATH);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            builder.addProperty(cloudIOFile.getMd5(), KEY_MD5);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getCloudId())) {
            builder.addProperty(cloudIOFile.getCloudId(), KEY_CLOUD_ID);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getCheckPayload())) {
            builder.addProperty(cloudIOFile.getCheckPayload(), KEY_CHECK_PAYLOAD);
        }
        // is_share and is_thumb are written as flags, 1 when the tested field is non-empty and 0
        // otherwise, so both keys appear on every start and finish event.
        if (!TextUtils.isEmpty(cloudIOFile.getCloudId())) {
            builder.addProperty(1, KEY_SHARE_INFO);
        } else {
            builder.addProperty(0, KEY_SHARE_INFO);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo())) {
            builder.addProperty(1, KEY_THUMB_INFO);
        } else {
            builder.addProperty(0, KEY_THUMB_INFO);
        }
        // A size of zero or less is left out rather than reported.
        if (cloudIOFile.getFileSize() > 0) {
            builder.addProperty(cloudIOFile.getFileSize(), KEY_FILE_SIZE);
        }

        // Download events also carry the sub download type and, when set, the IO URL; other types
        // get neither.
        if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            builder.addProperty(cloudIOFile.getSubDownloadType(), SUB_DOWNLOAD_TYPE);
            if (!TextUtils.isEmpty(cloudIOFile.getIoUrl())) {
                builder.addProperty(cloudIOFile.getIoUrl(), KEY_IO_URL);
            }
        }
    }

    /**
     * Builds a LOG-type event with the no-argument constructor and stores the event name under the
     * event key, instead of as the builder name.
     */
    public static void stopReport(CloudIOFile file, int innerErrCode, int subErrCode) {
        int type = file.getType();
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder();
        builder.trackType = CloudTrackType.LOG;
        HashMap<String, Object> properties = builder.properties;
        properties.put(KEY_EVENT, "ioStop");
        properties.put(KEY_CONTAINER, file.getModule());
        properties.put(KEY_ZONE, file.getZone());
        // Any type other than upload maps to 5020, so an upload stop reports 5010 and a download
        // stop reports 5020.
        int opCode = type == CloudIOType.UPLOAD.getType() ? 5010 : 5020;

        // The opCode and the inner error code go under their two keys.
        properties.put(KEY_OPCODE, opCode);
        properties.put(KEY_ERRTYPE, innerErrCode);
        properties.put(KEY_BIZERRTYPE, subErrCode);

        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(builder);
        CloudTrackManager.Holder.INSTANCE.trackEvent(cloudTrackEvent);
    }


    /**
     * Statuses reported by cloudSpaceResult; the numeric type, not the name, is what reaches the
     * event.
     */
    public enum CloudSpaceResultType {
        NO_SPACE(0), SUCCESS(1), NETWORK_ERROR(2), FAIL(-1);

        public final int type;

        CloudSpaceResultType(int type) {
            this.type = type;
        }
    }

    /**
     * EVENT_TYPE is passed only to the MD5 mismatch builder, and the next six keys are used only
     * by stopReport.
     */
    private static final String EVENT_TYPE = "development";
    private static final String KEY_EVENT = "event";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_ZONE = "zone";
    private static final String KEY_OPCODE = "opCode";
    private static final String KEY_ERRTYPE = "errType";
    private static final String KEY_BIZERRTYPE = "bizErrType";

    /**
     * Keys for the transfer events. KEY_MD5 here is the lowercase event property and is separate
     * from the upload header constant of the same name in CloudIOCommHeader.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_DATA_TYPE = "data_type";
    private static final String KEY_SUB_ERROR_CODE = "sub_error_code";
    private static final String KEY_SERVER_ERROR_CODE = "server_error_code";
    private static final String KEY_FILE_URI = "file_uri";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_CLOUD_ID = "cloud_id";
    private static final String KEY_SHARE_INFO = "is_share";
    private static final String KEY_THUMB_INFO = "is_thumb";
    private static final String KEY_CHECK_PAYLOAD = "check_payload";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String KEY_MODULE = "module";

    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_CLOUDIOFILE_LISTENER = "cloudIOFileListener";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_COUNT = "count";
    private static final String KEY_IO_URL = "io_url";
    private static final String SUB_DOWNLOAD_TYPE = "sub_download_type";


}
