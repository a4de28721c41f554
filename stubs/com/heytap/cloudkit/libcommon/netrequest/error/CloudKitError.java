// Stand-in for the CloudKit SDK's error value passed to every sync, transfer and switch callback (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * An inner error code, the business category it falls in (CloudBizError), an optional sub code
 * (the limit that stopped a transfer) and the server's own code when a response carried one.
 * The constants are templates: createByFormat copies one and appends the details.
 */
public class CloudKitError implements Parcelable {
    /**
     * Builds the error values the calls pass back: each constant pairs an inner code with a
     * business category taken from CloudBizError, and the factory methods copy a template, extend
     * its message or set the stop, sub and server codes. Success is judged only by the business
     * category, so an error whose category is SUCCESS counts as success whatever its inner code.
     * The fields travel through a Parcel in a fixed order that the reading constructor repeats.
     */
    private static final int SUCCESS = CloudBizError.SUCCESS.getCode();
    private static final int FAIL = CloudBizError.FAIL.getCode();
    private static final int NETWORK = CloudBizError.NETWORK.getCode();
    private static final int PARAM = CloudBizError.INVALID_PARAM.getCode();
    private static final int BIND = CloudBizError.BIND_SERVICE.getCode();
    private static final int CALL = CloudBizError.CALL_SERVICE.getCode();
    private static final int STOP = CloudBizError.MANUAL_STOP.getCode();

    public static final CloudKitError NO_ERROR = new CloudKitError(0, SUCCESS, "success");
    public static final CloudKitError ERROR_INPUT_PARAM = new CloudKitError(1001, PARAM, "invalid input params");
    public static final CloudKitError ERROR_CONTEXT_NULL = new CloudKitError(1002, PARAM, "context is null");
    public static final CloudKitError ERROR_CALL_SERVICE = new CloudKitError(1003, CALL, "call service error");
    public static final CloudKitError ERROR_SERVER_SHUTDOWN = new CloudKitError(1004, CloudBizError.SERVER_SHUTDOWN.getCode(), "server shutdown");
    public static final CloudKitError ERROR_NOT_INIT_COMPLETE = new CloudKitError(1005, CloudBizError.CLOUD_NOT_INIT_COMPLETE.getCode(), "cloud not init complete");
    public static final CloudKitError ERROR_BACKUP_STOPPED_MANUAL = new CloudKitError(1006, STOP, "backup stopped manually");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_MANUAL = new CloudKitError(1007, STOP, "recovery stopped manually");
    public static final CloudKitError CLEAR_SYS_VERSION_INVALID_PARAM_FAIL = new CloudKitError(1101, PARAM, "clear sys version invalid param");
    public static final CloudKitError CLEAR_SYS_VERSION_WAIT_FAIL = new CloudKitError(1102, FAIL, "clear sys version wait fail");
    public static final CloudKitError REPORT_OFFLINE_ERROR = new CloudKitError(1201, FAIL, "report offline error");
    public static final CloudKitError GET_OPERATION_ERROR = new CloudKitError(1202, FAIL, "get operation error");
    public static final CloudKitError GET_SPACE_INFO_ERROR = new CloudKitError(1203, FAIL, "get space info error");
    public static final CloudKitError GET_SPACE_INFO_IS_NULL = new CloudKitError(1204, FAIL, "space info is null");
    public static final CloudKitError SWITCH_GET_SWITCH_FAIL = new CloudKitError(1301, FAIL, "get switch fail");
    public static final CloudKitError SWITCH_RESPONSE_FAIL = new CloudKitError(1302, FAIL, "switch response fail");
    public static final CloudKitError SET_SWITCH_FAIL = new CloudKitError(1303, FAIL, "set switch fail");
    public static final CloudKitError SET_SYNC_STATE_FAIL = new CloudKitError(1304, FAIL, "set sync state fail");
    public static final CloudKitError SET_LAST_SYNC_TIME_FAIL = new CloudKitError(1305, FAIL, "set last sync time fail");
    public static final CloudKitError GET_SYNC_STATE_FAIL = new CloudKitError(1306, FAIL, "get sync state fail");
    public static final CloudKitError GET_LAST_SYNC_TIME_FAIL = new CloudKitError(1307, FAIL, "get last sync time fail");
    public static final CloudKitError GET_SYNC_SWITCH_OPEN_DEVICE_LIST_ERROR = new CloudKitError(1308, FAIL, "get sync switch open device list error");
    public static final CloudKitError GOTO_CLOUD_DEVICE_LIST_ACTIVITY_ERROR = new CloudKitError(1309, FAIL, "goto cloud device list activity error");
    public static final CloudKitError IO_INPUT_PARAM = new CloudKitError(2001, PARAM, "io invalid input params");
    public static final CloudKitError IO_BINDER_SERVICE_ERROR = new CloudKitError(2002, BIND, "io bind service error");
    public static final CloudKitError IO_CALL_SERVICE_ERROR = new CloudKitError(2003, CALL, "io call service error");
    public static final CloudKitError IO_APPLY_IPC_ERROR = new CloudKitError(2004, CALL, "io apply space ipc error");
    public static final CloudKitError IO_QUERY_IPC_ERROR = new CloudKitError(2005, CALL, "io query ipc error");
    public static final CloudKitError IO_QUERY_EXCEPTION_ERROR = new CloudKitError(2006, FAIL, "io query exception");
    public static final CloudKitError IO_REPEAT_FILE_TRANSFER_SUCCESS_ERROR = new CloudKitError(2007, CloudBizError.REPEAT_FILE_TRANSFER.getCode(), "file transferred successfully too often today");
    public static final CloudKitError IO_REPEAT_FILE_TRANSFER_FAIL_ERROR = new CloudKitError(2008, CloudBizError.REPEAT_FILE_TRANSFER.getCode(), "file failed too often today");
    public static final CloudKitError UPLOAD_EXCEED_LIMIT = new CloudKitError(2009, CloudBizError.EXCEED_LIMIT.getCode(), "upload queue exceeds");
    public static final CloudKitError DOWNLOAD_EXCEED_LIMIT = new CloudKitError(2010, CloudBizError.EXCEED_LIMIT.getCode(), "download queue exceeds");
    public static final CloudKitError UPLOAD_NOT_FIND_LOCAL_FILE = new CloudKitError(3001, CloudBizError.NO_FIND_LOCAL_FILE.getCode(), "upload local file not found");
    public static final CloudKitError UPLOAD_BIG_FILE_GET_MD5_FAIL = new CloudKitError(3002, FAIL, "upload big file get md5 fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_NETWORK_ERROR = new CloudKitError(3003, NETWORK, "upload big file init network error");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_FAIL = new CloudKitError(3004, FAIL, "upload big file init fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_RSP_EMPTY = new CloudKitError(3005, FAIL, "upload big file init response empty");
    public static final CloudKitError UPLOAD_BIG_FILE_IO_URL_EMPTY = new CloudKitError(3006, FAIL, "upload big file io url empty");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_SIZE_FAIL = new CloudKitError(3007, FAIL, "upload big file slice size fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(3008, FAIL, "upload big file slice future fail");
    public static final CloudKitError UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL = new CloudKitError(3009, FAIL, "upload big file last slice future fail");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY = new CloudKitError(3010, FAIL, "upload big file complete url empty");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR = new CloudKitError(3011, NETWORK, "upload big file complete network error");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_FAIL = new CloudKitError(3012, FAIL, "upload big file complete fail");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_RSP_NULL = new CloudKitError(3013, FAIL, "upload big file complete response null");
    public static final CloudKitError GET_FILE_RSP_NETWORK_ERROR = new CloudKitError(4001, NETWORK, "get file network error");
    public static final CloudKitError GET_FILE_RSP_FAIL = new CloudKitError(4002, FAIL, "get file fail");
    public static final CloudKitError GET_FILE_RSP_NULL = new CloudKitError(4003, FAIL, "get file response null");
    public static final CloudKitError GET_FILE_RSP_DOWNLOAD_URL_NULL = new CloudKitError(4004, FAIL, "get file download url null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(4101, NETWORK, "download small file network error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(4102, FAIL, "download small file fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_BODY_NULL = new CloudKitError(4103, FAIL, "download small file body null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR = new CloudKitError(4104, FAIL, "download small file head error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_MD5_NULL = new CloudKitError(4105, FAIL, "download small file md5 null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_MD5_FAIL = new CloudKitError(4106, FAIL, "download small file md5 fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_SAVE_FAIL = new CloudKitError(4107, FAIL, "download small file save fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE = new CloudKitError(4108, CloudBizError.NO_LOCAL_SPACE.getCode(), "download small file no local space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL = new CloudKitError(4109, FAIL, "download small file cache dir fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_CODE_RSP_NETWORK_ERROR = new CloudKitError(4201, NETWORK, "download big file network error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_CODE_RSP_FAIL = new CloudKitError(4202, FAIL, "download big file fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_RSP_SLICE_SIZE_NULL = new CloudKitError(4203, FAIL, "download big file slice size null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL = new CloudKitError(4204, FAIL, "download big file slice fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL = new CloudKitError(4205, FAIL, "download big file slice body null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR = new CloudKitError(4206, FAIL, "download big file slice head error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL = new CloudKitError(4207, FAIL, "download big file slice md5 null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL = new CloudKitError(4208, FAIL, "download big file slice md5 fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR = new CloudKitError(4209, NETWORK, "download big file save slice network error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL = new CloudKitError(4210, FAIL, "download big file save slice fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION = new CloudKitError(4211, FAIL, "download big file save slice exception");
    public static final CloudKitError DOWNLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(4212, STOP, "download big file slice stopped");

    /** The stop type of a stop caused by a limit (network, battery...); any other type is a user stop. */
    private static final int STOP_TYPE_LIMIT = 2;

    private final int innerErrorCode;
    public int bizErrorCode;
    private int bizSubErrorCode;
    public int subServerErrorCode;
    private String errorMsg;

    public CloudKitError(int innerErrorCode, int bizErrorCode, String errorMsg) {
        this.innerErrorCode = innerErrorCode;
        this.bizErrorCode = bizErrorCode;
        this.errorMsg = errorMsg;
    }

    protected CloudKitError(Parcel in) {
        innerErrorCode = in.readInt();
        bizErrorCode = in.readInt();
        bizSubErrorCode = in.readInt();
        subServerErrorCode = in.readInt();
        errorMsg = in.readString();
    }

    /** A copy of the template whose message carries the given details. */
    public static CloudKitError createByFormat(CloudKitError template, String... details) {
        // Example: a template with message "download small file fail" and the detail "code:500"
        // gives "download small file fail, code:500"; with no details the message is copied
        // unchanged.
        StringBuilder msg = new StringBuilder(template.errorMsg);
        for (String detail : details) {
            msg.append(", ").append(detail);
        }
        // The sub code is carried over but subServerErrorCode is not, so the copy starts with 0
        // there.
        CloudKitError error = new CloudKitError(template.innerErrorCode, template.bizErrorCode, msg.toString());
        error.bizSubErrorCode = template.bizSubErrorCode;
        return error;
    }

    /** A stop error: a limit stop (type 2) or a manual one, with the limit that caused it as sub code. */
    public static CloudKitError createFormatErrorByStopType(CloudKitError template, int stopType, int limitErrorCode, String detail) {
        CloudKitError error = createByFormat(template, detail, "stopType:" + stopType);
        // Example: stopType 2 gives LIMIT_STOP and any other value, such as 1, gives MANUAL_STOP,
        // whatever category the template had; the message then ends with "stopType:2" or
        // "stopType:1".
        error.bizErrorCode = stopType == STOP_TYPE_LIMIT ? CloudBizError.LIMIT_STOP.getCode() : CloudBizError.MANUAL_STOP.getCode();
        error.bizSubErrorCode = limitErrorCode;
        return error;
    }

    public static CloudKitError createSuccess() {
        return createSuccess("success");
    }

    public static CloudKitError createSuccess(String msg) {
        // Reuses the inner code 0 of NO_ERROR but keeps the caller's message.
        return new CloudKitError(NO_ERROR.innerErrorCode, SUCCESS, msg);
    }

    public static CloudKitError createNotLoginError() {
        return new CloudKitError(1008, FAIL, "account not login");
    }

    /** Keeps the server's own code of a failed response on the error. */
    public static void setServerRspInfo(CloudKitError error, CloudBaseResponse<?> response) {
        if (error != null && response != null) {
            error.subServerErrorCode = response.code;
        }
    }

    public boolean isSuccess() {
        return bizErrorCode == SUCCESS;
    }

    public int getInnerErrorCode() {
        return innerErrorCode;
    }

    public int getBizErrorCode() {
        return bizErrorCode;
    }

    public int getBizSubErrorCode() {
        return bizSubErrorCode;
    }

    public int getSubServerErrorCode() {
        return subServerErrorCode;
    }

    public void setSubServerErrorCode(int subServerErrorCode) {
        this.subServerErrorCode = subServerErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order must match the Parcel constructor above; changing one without the other
        // shifts every field read on the other side.
        dest.writeInt(innerErrorCode);
        dest.writeInt(bizErrorCode);
        dest.writeInt(bizSubErrorCode);
        dest.writeInt(subServerErrorCode);
        dest.writeString(errorMsg);
    }

    public static final Creator<CloudKitError> CREATOR = new Creator<CloudKitError>() {
        @Override
        public CloudKitError createFromParcel(Parcel in) {
            return new CloudKitError(in);
        }

        @Override
        public CloudKitError[] newArray(int size) {
            return new CloudKitError[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "CloudKitError{innerErrorCode=" + innerErrorCode + ", bizErrorCode=" + bizErrorCode
                + ", bizSubErrorCode=" + bizSubErrorCode + ", subServerErrorCode=" + subServerErrorCode
                + ", errorMsg='" + errorMsg + "'}";
    }
}
