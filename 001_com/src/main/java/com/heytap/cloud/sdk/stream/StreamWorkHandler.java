/*
 * Runs on a Looper thread and turns incoming stream-sync messages into calls on a
 * BaseStreamAgentService, then sends the outcome back. handleMessage first lets the base
 * WorkHandler process the message, then unpacks the data Bundle and the optional account, and
 * picks a helper by msg.what, from 51 to 63. Each helper reads its inputs from fixed Bundle keys,
 * calls the matching service method and returns a reply Bundle, usually with handle_msg_result
 * set. A reply goes out through returnMsg only when msg.what is at least 51 and arg1 is at least
 * 1, and it always carries the request's method_key back.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.heytap.cloud.sdk.AgentService;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.util.ArrayList;

/**
 * Description : 信息传递(binder)调度类.
 */
public class StreamWorkHandler extends AgentService.WorkHandler {
    private static final String TAG = "GalleryWorkHandler";

    /**
     * Takes a BaseStreamAgentService, matching the cast handleMessage applies to the service it is
     * handed.
     */
    public StreamWorkHandler(BaseStreamAgentService mService, Looper looper) {
        super(mService, looper);
    }

    /**
     * 获取 批量文件列表
     */
    private Bundle getBatchDownloadFiles(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "getBatchDownloadFiles start.");
        Bundle resultBundle = new Bundle();
        // A null data Bundle yields an empty reply that lacks handle_msg_result; the other helpers
        // follow the same rule.
        if (msgData == null) {
            return resultBundle;
        }

        // Absent keys read as 0L and 0. For example, a request with max_size 1048576 and
        // max_number 20 calls getBatchDownloadFiles(1048576, 20).
        long size = msgData.getLong("max_size");
        int number = msgData.getInt("max_number");

        ArrayList<StreamSyncFileParams> streamSyncFileParamsList =
            mService.getBatchDownloadFiles(size, number);
        // A null list only leaves out the list key; handle_msg_result is still set to true.
        if (streamSyncFileParamsList != null) {
            resultBundle.putParcelableArrayList("stream_one_batch_download_files",
                streamSyncFileParamsList);
        }
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "getBatchDownloadFiles end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 获取 批量文件列表
     */
    private Bundle getBatchUploadFiles(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "getBatchUploadFiles start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }

        // Same contract as the download batch helper, but the list is returned under
        // stream_one_batch_upload_files.
        long size = msgData.getLong("max_size");
        int number = msgData.getInt("max_number");

        ArrayList<StreamSyncFileParams> streamSyncFileParamsList = mService.getBatchUploadFiles(size, number);
        if (streamSyncFileParamsList != null) {
            resultBundle.putParcelableArrayList("stream_one_batch_upload_files",
                streamSyncFileParamsList);
        }
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "getBatchUploadFiles end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 获取分享文件信息列表
     */
    private Bundle getShareImageFiles(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "getShareImageFiles start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            CloudLogUtils.i(TAG, "getShareImageFiles start. bundle == null");
            return resultBundle;
        }
        // Null when the key is absent; it is passed to the service as is.
        final ArrayList<String> selectImage = msgData.getStringArrayList("select_image_ids");
        // The service's Bundle becomes the reply itself, so every key it holds is returned, with
        // handle_msg_result added on top. A null return is replaced with an empty Bundle so the
        // flag can still be set.
        resultBundle = mService.getShareImages(selectImage);
        if (resultBundle == null) {
            resultBundle = new Bundle();
        }
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "getShareImageFiles end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 通知分享成功失败
     */
    private Bundle notifyShareFiles(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "notifyShareFiles start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        // The incoming list is unmarshalled with the class loader set in handleMessage and handed
        // to the service, which may return an updated list.
        ArrayList<StreamSyncFileParams> fileparams = msgData.getParcelableArrayList("sync_file_params");
        ArrayList<StreamSyncFileParams> result = mService.notifyShareFiles(fileparams);
        // Success is reported here whatever notifyShareFiles returned.
        boolean msgResult = true;
        resultBundle.putBoolean("handle_msg_result", msgResult);
        // The returned list goes back under the same sync_file_params key it arrived with.
        if (result != null) {
            resultBundle.putParcelableArrayList("sync_file_params", result);
        }
        CloudLogUtils.i(TAG, "notifyShareFiles end.");
        return resultBundle;
    }

    /**
     * 通知应用批量同步结果
     */
    private Bundle onBatchDownloadResults(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "onBatchDownloadResults start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        ArrayList<StreamSyncFileParams> fileparams = msgData.getParcelableArrayList("sync_file_params");
        // Unlike the progress helpers, the reported flag here is the service's own boolean.
        boolean result = mService.onBatchDownloadResults(fileparams);
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onBatchDownloadResults end.");
        return resultBundle;
    }

    /**
     * 通知应用批量同步结果
     */
    private Bundle onBatchUploadResults(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "onBatchUploadResults start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        ArrayList<StreamSyncFileParams> fileparams = msgData.getParcelableArrayList("sync_file_params");
        // As on the download side, the service's boolean for the whole batch is sent back as
        // handle_msg_result.
        boolean result = mService.onBatchUploadResults(fileparams);
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onBatchUploadResults end.");
        return resultBundle;
    }

    /**
     * 通知应用下载进度
     */
    private Bundle onDownloadProgress(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "onDownloadProgress start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }

        // The file params are null if the key is missing, and getDouble yields 0.0 when
        // sync_progress is absent; both values are forwarded unchecked.
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        mService.onDownloadProgress(fileparams, msgData.getDouble("sync_progress"));
        // Progress callbacks return nothing, so the flag is true whenever a data Bundle exists.
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "onDownloadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 通知应用单个下载结果
     */
    private Bundle onDownloadResult(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "onDownloadResult start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        // The service's answer for this single file becomes handle_msg_result.
        boolean result = mService.onDownloadResult(fileparams);
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onDownloadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 前台回调 通知应用下载进度
     */
    private Bundle onForegroundDownloadProgress(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "onForegroundDownloadProgress start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            CloudLogUtils.i(TAG, "onForegroundDownloadProgress bundle is null.");
            return resultBundle;
        }

        // Same decoding as onDownloadProgress, but the values go to the foreground callback.
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        mService.onForegroundDownloadProgress(fileparams, msgData.getDouble("sync_progress"));
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "onForegroundDownloadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 前台回调 通知应用单个下载结果
     */
    private Bundle onForegroundDownloadResult(BaseStreamAgentService mService, Bundle msgData,
        Account account) {
        CloudLogUtils.i(TAG, "onForegroundDownloadResult start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            CloudLogUtils.i(TAG, "onForegroundDownloadResult bundle is null.");
            return resultBundle;
        }
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        // The foreground result flag comes from the service, just as in the background single-file
        // path.
        boolean result = mService.onForegroundDownloadResult(fileparams);
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onForegroundDownloadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 通知应用上传进度
     */
    private Bundle onUploadProgress(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "onUploadProgress start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        // Mirrors onDownloadProgress for uploads: params and progress are forwarded, and the flag
        // is set to true.
        mService.onUploadProgress(fileparams, msgData.getDouble("sync_progress"));
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "onUploadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 通知应用单个上传结果
     */
    private Bundle onUploadResult(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "onUploadResult start.");
        Bundle resultBundle = new Bundle();
        if (msgData == null) {
            return resultBundle;
        }
        StreamSyncFileParams fileparams = msgData.getParcelable("sync_file_params");
        // The service's answer for this single uploaded file becomes handle_msg_result.
        boolean result = mService.onUploadResult(fileparams);
        resultBundle.putBoolean("handle_msg_result", result);

        CloudLogUtils.i(TAG, "onUploadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 通知应用 同步状态（结果）
     */
    private void updateSyncState(BaseStreamAgentService mService, Bundle msgData, Account account) {
        CloudLogUtils.i(TAG, "updateSyncState start.");
        if (msgData == null) {
            return;
        }
        boolean uploadState, downloadState;
        // Absent booleans read as false and an absent sync_result as 0, and all three values reach
        // the service in one call.
        uploadState = msgData.getBoolean("upload_state");
        downloadState = msgData.getBoolean("download_state");
        int result = msgData.getInt("sync_result");
        mService.updateSyncState(uploadState, downloadState, result);
        CloudLogUtils.i(TAG, "updateSyncState end. ");
        return;
    }

    @Override
    public void handleMessage(Message msg, AgentService mService) {
        // The base handler runs first for every message, including codes this class does not
        // switch on.
        super.handleMessage(msg, mService);
        CloudLogUtils.d(TAG,
            "StreamWorkHandler MessengerHandler handleMessage " + msg.what + ", msg.arg1:"
                + msg.arg1);
        // The cast throws ClassCastException if the service is not a BaseStreamAgentService; the
        // null check only covers a null service.
        BaseStreamAgentService baseStreamAgentService = (BaseStreamAgentService) mService;
        if (baseStreamAgentService != null) {
            // Message.getData lazily creates an empty Bundle, so msgData is non-null here.
            Bundle msgData = msg.getData();
            // The class loader must be set before any getParcelable call so that
            // StreamSyncFileParams and Account can be unmarshalled from the Bundle.
            msgData.setClassLoader(getClass().getClassLoader());
            final Parcelable htAccount = msgData.getParcelable("ht_account");
            // An opaque request key, read once and echoed unchanged into the reply.
            String timeStamp1 = msgData.getString("method_key");
            CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP1 = " + timeStamp1);
            Account account = null;
            // A non-null parcelable under ht_account is cast to Account; a value of any other type
            // would fail this cast.
            if (htAccount != null) {
                account = (Account) htAccount;
            }
            // Starts empty so that code 59 and codes with no case still have a Bundle to reply
            // with.
            Bundle resultBundle = new Bundle();
            // message codes 51..63 select the stream callback to run
            switch (msg.what) {
                case 51:
                    resultBundle.clear();
                    resultBundle = getBatchUploadFiles(baseStreamAgentService, msgData, account);
                    break;
                case 52:
                    resultBundle.clear();
                    resultBundle = onUploadProgress(baseStreamAgentService, msgData, account);
                    break;
                case 53:
                    resultBundle.clear();
                    resultBundle = onUploadResult(baseStreamAgentService, msgData, account);
                    break;
                case 54:
                    resultBundle.clear();
                    resultBundle = onBatchUploadResults(baseStreamAgentService, msgData, account);
                    break;
                case 55:
                    resultBundle.clear();
                    resultBundle = getBatchDownloadFiles(baseStreamAgentService, msgData, account);
                    break;
                case 56:
                    resultBundle.clear();
                    resultBundle = onDownloadProgress(baseStreamAgentService, msgData, account);
                    break;
                case 57:
                    resultBundle.clear();
                    resultBundle = onDownloadResult(baseStreamAgentService, msgData, account);
                    break;
                case 58:
                    resultBundle.clear();
                    resultBundle = onBatchDownloadResults(baseStreamAgentService, msgData, account);
                    break;
                case 59:
                    // Case 59 returns no bundle from its call, so a reply for it
                    // carries only the method key.
                    updateSyncState(baseStreamAgentService, msgData, account);
                    break;
                case 60:
                    resultBundle.clear();
                    resultBundle = onForegroundDownloadProgress(baseStreamAgentService, msgData, account);
                    break;
                case 61:
                    resultBundle.clear();
                    resultBundle = onForegroundDownloadResult(baseStreamAgentService, msgData, account);
                    break;
                case 62:
                    resultBundle.clear();
                    resultBundle = getShareImageFiles(baseStreamAgentService, msgData, account);
                    break;
                case 63:
                    resultBundle.clear();
                    resultBundle = notifyShareFiles(baseStreamAgentService, msgData, account);
                    break;
                default:
                    break;

            }
            // A reply needs both conditions. For example, what 53 with arg1 2 sends
            // onUploadResult's Bundle back under code 53 with arg1 2, while arg1 0 runs the
            // callback without replying. A code of 64 or more with arg1 at least 1 falls to
            // default and replies with only method_key.
            if (msg.what >= 51 && msg.arg1 >= 1) {
                CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP2 = " + timeStamp1);
                // Guards the put below against a helper returning null.
                if (resultBundle == null) {
                    CloudLogUtils.e(TAG, "returnAgr = null");
                    resultBundle = new Bundle();
                }
                resultBundle.putString("method_key", timeStamp1);
                // The original what and arg1 are sent back to msg.replyTo together with the
                // Bundle.
                mService.returnMsg(msg.replyTo, msg.what, resultBundle, msg.arg1);
            }
        }
    }
}
