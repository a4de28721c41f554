/*
 * Base class for an Android bound service that a sync client talks to through a Messenger.
 * Incoming messages arrive on the main looper in MessengerHandler, which checks the sender's uid
 * and forwards a copy to one of three worker threads chosen by arg1. On each worker thread,
 * WorkHandler takes the Account from the data bundle, calls the hook picked by the message id, and
 * for synchronous types sends a Bundle reply to replyTo. Backup, recovery and small-binary-file
 * payloads arrive as content URIs checked by MD5 and are streamed in batches of JSON objects to
 * abstract hooks. onCreate must start the threads before initHandler builds the handlers, and
 * nothing is set up when the device check fails.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.utils.FileProviderUtils;
import com.heytap.cloud.sdk.utils.JsonReaderHelper;
import com.heytap.cloud.sdk.utils.JsonWriterHelper;
import com.heytap.cloud.sdk.utils.MD5Utils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

import java.util.ArrayList;

public abstract class AgentService extends Service {
    private static final String TAG = "AgentService";

    /**
     * Default for getJsonParseBatchSize; subclasses change the batch size by overriding that
     * method, not this constant.
     */
    private static final int DEFAULT_JSON_PARSE_BATCH_SIZE = 500;

    /**
     * Wraps mHandler and supplies the binder that onBind returns; it stays null when onCreate
     * returns early on the device check.
     */
    private Messenger mMessenger;
    /**
     * Each worker thread gets its own WorkHandler in initHandler, so messages sent to different
     * threads can run at the same time while messages on one thread run one after another in
     * arrival order.
     */
    protected HandlerThread mAsyncThread;
    protected HandlerThread mSyncFileThread;
    protected HandlerThread mSyncNotFileThread;
    protected Handler mHandler;
    /**
     * Cached on the first bind so every later bind returns the same binder.
     */
    private IBinder mBinder;

    /**
     * The streaming loops add an object first and then flush when the batch size is greater than
     * this value, so each full batch holds this value plus one. With the default 500 and a file of
     * 1200 objects, the hook receives batches of 501, 501 and 198 objects.
     */
    public int getJsonParseBatchSize() {
        return DEFAULT_JSON_PARSE_BATCH_SIZE;
    }

    /**
     * Needs the three threads already started, as onCreate does, because each WorkHandler is bound
     * to its thread's looper. The MessengerHandler runs on the main looper and only routes
     * messages on to these three handlers.
     */
    public void initHandler() {
        Handler mAsyncHandler = new WorkHandler(this, this.mAsyncThread.getLooper());
        Handler mSyncFileHandler = new WorkHandler(this, this.mSyncFileThread.getLooper());
        Handler mSyncNotFileHandler = new WorkHandler(this, this.mSyncNotFileThread.getLooper());
        this.mHandler = new MessengerHandler(this, getMainLooper(), mAsyncHandler, mSyncFileHandler,
                mSyncNotFileHandler);
    }

    /**
     * When the device check fails, binding yields no interface at all.
     */
    public IBinder onBind(Intent intent) {
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return null;
        }
        if (this.mBinder == null) {
            CloudLogUtils.i(TAG, "onBind");
            this.mBinder = this.mMessenger.getBinder();
        }
        return this.mBinder;
    }

    /**
     * The threads are started before initHandler because the worker handlers take their loopers.
     * If the device check fails, the threads, handlers and messenger all stay null.
     */
    public void onCreate() {
        super.onCreate();
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.d(TAG, "onCreate");
        this.mSyncFileThread = new HandlerThread("cloud_sync_file_thread");
        this.mSyncFileThread.start();
        this.mAsyncThread = new HandlerThread("cloud_async_thread");
        this.mAsyncThread.start();
        this.mSyncNotFileThread = new HandlerThread("cloud_sync_not_file_thread");
        this.mSyncNotFileThread.start();
        initHandler();
        // A Messenger is made only when initHandler has set mHandler.
        if (this.mHandler != null) {
            this.mMessenger = new Messenger(this.mHandler);
        }
    }

    /**
     * quitSafely lets each worker finish the messages that are already due, then stops its looper;
     * messages posted for a later time are dropped.
     */
    public void onDestroy() {
        super.onDestroy();
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.i(TAG, "onDestroy");
        if (this.mSyncFileThread != null) {
            this.mSyncFileThread.quitSafely();
        }
        if (this.mAsyncThread != null) {
            this.mAsyncThread.quitSafely();
        }
        if (this.mSyncNotFileThread != null) {
            this.mSyncNotFileThread.quitSafely();
        }
    }

    /**
     * The bundle's MD5 is checked through FileProviderUtils before anything is read, and on
     * failure nothing is processed. Each of the four metadata URIs that is present is then
     * streamed in the fixed order add, update, delete, syncdelete, with that word passed as
     * opType. Missing or empty keys are skipped.
     */
    public void processBackupResultFromServer(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processBackupResultFromServer bundle = " + bundle.toString());
        if (!FileProviderUtils.checkDataMD5(this, bundle)) {
            CloudLogUtils.w(TAG, "processBackupResultFromServer checkDataMD5 failed");
            return;
        }
        String addUriStr = bundle.getString("add_metadata_uri");
        if (!TextUtils.isEmpty(addUriStr)) {
            processBackupResultFromServer("add", Uri.parse(addUriStr), account);
        }
        String updateUriStr = bundle.getString("update_metadata_uri");
        if (!TextUtils.isEmpty(updateUriStr)) {
            processBackupResultFromServer("update", Uri.parse(updateUriStr), account);
        }
        String deleteUriStr = bundle.getString("delete_metadata_uri");
        if (!TextUtils.isEmpty(deleteUriStr)) {
            processBackupResultFromServer("delete", Uri.parse(deleteUriStr), account);
        }
        String syncDeleteUriStr = bundle.getString("syncdelete_metadata_uri");
        if (!TextUtils.isEmpty(syncDeleteUriStr)) {
            processBackupResultFromServer("syncdelete", Uri.parse(syncDeleteUriStr),
                    account);
        }
    }

    /**
     * Reads JSON objects one at a time through JsonReaderHelper and passes them on in batches to
     * the abstract hook with the same opType, so only one batch is kept in a JsonArray at a time.
     * A null uri does nothing, and the reader is closed whether or not open succeeded.
     */
    public void processBackupResultFromServer(String opType, Uri uri, Account account) {
        if (uri != null) {
            JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
            if (jsonReaderHelper.open(uri)) {
                JsonArray jsonArray = new JsonArray();
                while (jsonReaderHelper.hasNext()) {
                    JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                    // A null object ends the read, but the objects already gathered are still
                    // flushed below.
                    if (jsonObject == null) {
                        CloudLogUtils.e(TAG, "processBackupResultFromServer error");
                        break;
                    }
                    jsonArray.add(jsonObject);
                    if (jsonArray.size() > getJsonParseBatchSize()) {
                        processBackupResultFromServer(opType, jsonArray, account);
                        jsonArray = new JsonArray();
                    }
                }
                // Sends the last, smaller batch; this is also reached after the loop stops on a
                // null object.
                if (jsonArray.size() > 0) {
                    processBackupResultFromServer(opType, jsonArray, account);
                }
            }
            jsonReaderHelper.close();
        }
    }

    /**
     * Returns null for a null bundle or a failed MD5 check. For each URI present, the objects are
     * turned into a result file, its MD5 is computed, and the result URI and MD5 are put under the
     * matching op keys only when the MD5 is non-empty. For example, a request holding only
     * add_metadata_uri whose result file hashes fine yields a bundle with just add_metadata_uri
     * and add_metadata_md5.
     */
    public Bundle processRecoveryDataFromServer(Bundle bundle, Account account) {
        if (bundle != null) {
            CloudLogUtils.d(TAG, "processRecoveryDataFromServer(Bundle bundle, Account account) bundle = " + bundle.toString());
            if (!FileProviderUtils.checkDataMD5(this, bundle)) {
                CloudLogUtils.w(TAG, "processRecoveryDataFromServer checkDataMD5 failed");
                return null;
            }
            String addUriStr;
            Uri add_uri;
            Bundle returnBundle = new Bundle();
            addUriStr = bundle.getString("add_metadata_uri");
            String md5;
            if (!TextUtils.isEmpty(addUriStr)) {
                add_uri = processRecoveryDataFromServer("add", Uri.parse(addUriStr), account);
                if (add_uri != null) {
                    md5 = MD5Utils.getMD5(this, add_uri);
                    if (!TextUtils.isEmpty(md5)) {
                        returnBundle.putString("add_metadata_uri", add_uri.toString());
                        returnBundle.putString("add_metadata_md5", md5);
                    }
                }
            }
            // addUriStr and add_uri are reused for each op in turn; despite their names they hold
            // the update, delete and syncdelete values below.
            addUriStr = bundle.getString("update_metadata_uri");
            if(!TextUtils.isEmpty(addUriStr)) {
                add_uri = processRecoveryDataFromServer("update", Uri.parse(addUriStr), account);
                if(add_uri != null) {
                    md5 = MD5Utils.getMD5(this, add_uri);
                    if(!TextUtils.isEmpty(md5)) {
                        returnBundle.putString("update_metadata_uri", add_uri.toString());
                        returnBundle.putString("update_metadata_md5", md5);
                    }
                }
            }
            addUriStr = bundle.getString("delete_metadata_uri");
            if(!TextUtils.isEmpty(addUriStr)) {
                add_uri = processRecoveryDataFromServer("delete", Uri.parse(addUriStr), account);
                if(add_uri != null) {
                    md5 = MD5Utils.getMD5(this, add_uri);
                    if(!TextUtils.isEmpty(md5)) {
                        returnBundle.putString("delete_metadata_uri", add_uri.toString());
                        returnBundle.putString("delete_metadata_md5", md5);
                    }
                }
            }
            addUriStr = bundle.getString("syncdelete_metadata_uri");
            if (!TextUtils.isEmpty(addUriStr)) {
                add_uri = processRecoveryDataFromServer("syncdelete", Uri.parse(addUriStr), account);
                if(add_uri != null) {
                    md5 = MD5Utils.getMD5(this, add_uri);
                    if(!TextUtils.isEmpty(md5)) {
                        returnBundle.putString("syncdelete_metadata_uri", add_uri.toString());
                        returnBundle.putString("syncdelete_metadata_md5", md5);
                    }
                }
            }
            // An empty result becomes null; WorkHandler turns a null reply into an empty Bundle
            // before sending it.
            if(returnBundle.isEmpty()) {
                returnBundle = null;
            }
            return returnBundle;
        }
        return null;
    }

    /**
     * Streams objects from uri in the same batches as backup, passes each batch to the abstract
     * hook, and appends each non-empty array it returns to a new file whose URI comes from
     * FileProviderUtils.makeUri with the module name, "recovery" and opType. That URI is returned
     * after both helpers are closed, even when no batch produced output. It returns null for a
     * null uri, an empty opType, a reader that won't open, a null result URI or a writer that
     * won't open.
     */
    public Uri processRecoveryDataFromServer(String opType, Uri uri, Account account) {
        if (uri != null) {
            if (TextUtils.isEmpty(opType)) {
                return null;
            }
            JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
            if (jsonReaderHelper.open(uri)) {
                JsonWriterHelper jsonWriterHelper = new JsonWriterHelper(this);
                Uri resultUri = FileProviderUtils.makeUri(getModuleName(), "recovery", opType, true);
                CloudLogUtils.e(TAG, "processRecoveryDataFromServer resultUri = " + resultUri);
                if (resultUri != null) {
                    if (jsonWriterHelper.open(resultUri)) {
                        JsonArray jsonArray = new JsonArray();
                        while (jsonReaderHelper.hasNext()) {
                            JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                            // A null object stops reading; the batch gathered so far is still
                            // processed after the loop.
                            if (jsonObject == null) {
                                CloudLogUtils.e(TAG, "processRecoveryDataFromServer error");
                                break;
                            }
                            jsonArray.add(jsonObject);
                            CloudLogUtils.e(TAG, "processRecoveryDataFromServer size = " + jsonArray.size() + "  opType=" + opType);
                            if (jsonArray.size() > getJsonParseBatchSize()) {
                                JsonArray resultJsonArray = processRecoveryDataFromServer(opType, jsonArray, account);
                                jsonArray = new JsonArray();
                                if (resultJsonArray != null && resultJsonArray.size() > 0) {
                                    jsonWriterHelper.appendJsonArrayToFile(resultJsonArray);
                                }
                            }
                        }
                        CloudLogUtils.e(TAG, "processRecoveryDataFromServer jsonArray.size() === " + jsonArray.size());
                        // Handles the remainder, so every object read before the end or before a
                        // null object reaches the hook.
                        if (jsonArray.size() > 0) {
                            JsonArray resultJsonArray = processRecoveryDataFromServer(opType, jsonArray, account);
                            if (resultJsonArray != null && resultJsonArray.size() > 0) {
                                jsonWriterHelper.appendJsonArrayToFile(resultJsonArray);
                            }
                        }
                        jsonWriterHelper.close();
                        jsonReaderHelper.close();
                        return resultUri;
                    }
                    CloudLogUtils.e(TAG, "processRecoveryDataFromServer open uri failed, resultUri = " + resultUri);
                } else {
                    CloudLogUtils.e(TAG, "processRecoveryDataFromServer makeRecoveryResultDataUri failed, dataUri = " + uri);
                }
            }
            jsonReaderHelper.close();
        }
        return null;
    }

    /**
     * The reply has what set to msgId, arg1 set to consumerTime and arg2 set to 0. WorkHandler
     * passes the request's arg1 as consumerTime, so the reply carries the same routing type it
     * came with. A null messenger is only logged, and a RemoteException from send is logged and
     * swallowed, so the caller simply gets no reply.
     */
    public void returnMsg(Messenger messenger, int msgId, Bundle data, int consumerTime) {
        if (messenger == null) {
            CloudLogUtils.e(TAG, "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        Message msg = Message.obtain(null, msgId, consumerTime, 0);
        data.setClassLoader(getClassLoader());
        data.putInt("aaaaa", 1);
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    /**
     * Default returns an empty bundle, so the reply to id 12 carries only method_key unless a
     * subclass overrides this.
     */
    public Bundle getSmallBinaryFilesUploadData(Account account) {
        return new Bundle();
    }

    /**
     * Default batch hook; the Bundle overload ignores its return value.
     */
    public JsonArray processSmallBinaryFilesUploadResult(JsonArray jsonArray, Account account) {
        return null;
    }

    /**
     * An empty bundle is ignored without an MD5 check. Unlike the backup loop, a null object is
     * skipped and reading goes on, so every readable object in the file at
     * upload_small_binary_file_uri reaches the batch hook.
     */
    public void processSmallBinaryFilesUploadResult(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesUploadResult bundle = " + bundle.toString());
        if (!bundle.isEmpty()) {
            if (FileProviderUtils.checkDataMD5(this, bundle)) {
                String uriString = bundle.getString("upload_small_binary_file_uri");
                if (TextUtils.isEmpty(uriString)) {
                    CloudLogUtils.e(TAG, "processSmallBinaryFilesUploadResult uriStr is empty");
                    return;
                }
                Uri uri = Uri.parse(uriString);
                if (uri != null) {
                    JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
                    if (jsonReaderHelper.open(uri)) {
                        JsonArray jsonArray = new JsonArray();
                        while (jsonReaderHelper.hasNext()) {
                            JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                            if (jsonObject != null) {
                                jsonArray.add(jsonObject);
                            }
                            if (jsonArray.size() > getJsonParseBatchSize()) {
                                processSmallBinaryFilesUploadResult(jsonArray, account);
                                jsonArray = new JsonArray();
                            }
                        }
                        if (jsonArray.size() > 0) {
                            processSmallBinaryFilesUploadResult(jsonArray, account);
                        }
                    }
                    jsonReaderHelper.close();
                }
            } else {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesUploadResult checkDataMD5 failed");
            }
        }
    }

    public Bundle getSmallBinaryFilesDownloadRequestData(Account account) {
        return new Bundle();
    }

    /**
     * Default batch hook does nothing; subclasses override it to apply the downloaded entries.
     */
    public void processSmallBinaryFilesDownloadResult(JsonArray jsonArray, Account account) {
    }

    /**
     * Follows the same pattern as the upload result, reading from download_small_binary_file_uri
     * and skipping null objects. The MD5 failure is logged only after the success branch has
     * returned.
     */
    public void processSmallBinaryFilesDownloadResult(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesDownloadResult bundle = " + bundle.toString());
        if (bundle.isEmpty()) {
            return;
        }
        String uriStr;
        if (FileProviderUtils.checkDataMD5(this, bundle)) {
            uriStr = bundle.getString("download_small_binary_file_uri");
            if (TextUtils.isEmpty(uriStr)) {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesDownloadResult uriStr is empty");
                return;
            }
            Uri uri = Uri.parse(uriStr);
            if (uri == null) {
                return;
            }
            JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
            if (jsonReaderHelper.open(uri)) {
                JsonArray jsonArray = new JsonArray();
                while (jsonReaderHelper.hasNext()) {
                    JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                    if (jsonObject != null) {
                        jsonArray.add(jsonObject);
                    }
                    if (jsonArray.size() > getJsonParseBatchSize()) {
                        processSmallBinaryFilesDownloadResult(jsonArray, account);
                        jsonArray = new JsonArray();
                    }
                }
                if (jsonArray.size() > 0) {
                    processSmallBinaryFilesDownloadResult(jsonArray, account);
                }
            }
            jsonReaderHelper.close();
            return;
        }
        CloudLogUtils.e(TAG, "processSmallBinaryFilesDownloadResult checkDataMD5 failed");
    }

    /**
     * Default start and end hooks for small binary file sync only log or do nothing.
     */
    public void onSmallBinaryFilesSyncStart(Account account) {
        CloudLogUtils.i(TAG, "onSmallBinaryFilesSyncStart call.");
    }

    public void onSmallBinaryFilesSyncEnd(Account account) {
    }

    /**
     * These wrap hook results into reply bundles. The not-synced count is stored as an int, while
     * the count and version are stored as strings.
     */
    private Bundle getModuleMetaDataCount(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("meta_data_count", getMetaDataCount(account));
        return bundle;
    }

    private Bundle getModuleMetaDataVersion(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("module_meta_data_version", getMetaDataVersion(account));
        return bundle;
    }

    private Bundle getModuleNotSyncMetaDataCount(Account account) {
        Bundle bundle = new Bundle();
        bundle.putInt("not_sync_meta_data_count", getNotSyncMetaDataCount(account));
        return bundle;
    }

    /**
     * A null bundle yields true without calling the subclass. Otherwise the request's key_boolean
     * flag, false when missing, is passed to the abstract overload, and case 29 puts the result
     * back under key_boolean.
     */
    private boolean getAppAuthorizationStatus(Bundle bundle, Account account) {
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus#");
        if (bundle != null) {
            boolean needShowGrantDialog = bundle.getBoolean("key_boolean", false);
            CloudLogUtils.i(TAG, "getAppAuthorizationStatus# needShowGrantDialog = " + needShowGrantDialog);
            return getAppAuthorizationStatus(needShowGrantDialog);
        }
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus# bundle is null.");
        return true;
    }

    /**
     * Writes into the bundle it is given. Case 30 passes the reply bundle, so the result travels
     * back under key_int.
     */
    private void isCanCloseSyncSwitch(Bundle bundle, Account account) {
        bundle.putInt("key_int", isCanCloseSyncSwitch(account));
    }

    /**
     * A null bundle calls nothing; a missing key_boolean is passed on as false.
     */
    private void onSyncSwitchStatusChange(Bundle bundle, Account account) {
        CloudLogUtils.i(TAG, "onSyncSwitchStatusChange#");
        if (bundle != null) {
            boolean isOpen = bundle.getBoolean("key_boolean", false);
            CloudLogUtils.i(TAG, "onSyncSwitchStatusChange# isOpen = " + isOpen);
            onSyncSwitchStatusChange(isOpen);
        }
    }

    /**
     * Runs on one of the worker threads and turns a message id into a call on the service, which
     * StaticHandler passes in as the second argument.
     */
    public static class WorkHandler extends StaticHandler<AgentService> {
        public WorkHandler(AgentService agentService, Looper looper) {
            super(agentService, looper);
        }

        public void handleMessage(Message msg, AgentService agentService) {
            try {
                Messenger messenger = msg.replyTo;
                Bundle data = msg.getData();
                // The class loader is set so the Account parcelable stored under ht_account can be
                // unparcelled from the bundle.
                data.setClassLoader(getClass().getClassLoader());
                Account account = null;
                Parcelable accountParcelable = data.getParcelable("ht_account");
                // The request's method_key is copied unchanged into the reply below.
                String KEY_METHOD_TIME_STAMP1 = data.getString("method_key");
                CloudLogUtils.d(AgentService.TAG, "KEY_METHOD_TIME_STAMP1 = " + KEY_METHOD_TIME_STAMP1);
                // When ht_account is absent, every hook below receives a null account.
                if (accountParcelable != null) {
                    account = (Account) accountParcelable;
                }
                // Starts empty. Cases that only perform an action leave it empty, so a reply
                // carries just method_key, while cases that assign a hook's result may set it to
                // null.
                Bundle returnAgr = new Bundle();
                CloudLogUtils.d(AgentService.TAG, "handleMessage() msg id = " + msg.what + ", msgType = " + msg.arg1);
                boolean isLocalDataClear;
                // The message id picks the hook. Ids with no case, such as 19 to 24, change
                // nothing but still get an empty reply when the type is synchronous.
                switch (msg.what) {
                    case 25:
                        agentService.cancel(account);
                        break;
                    case 0:
                        agentService.onMetaDataBackupStart(data, account);
                        break;
                    case 1:
                        returnAgr.clear();
                        returnAgr = agentService.getAllData(account);
                        break;
                    case 2:
                        boolean hasDirtyData = agentService.hasDirtyData(account);
                        CloudLogUtils.d(AgentService.TAG, "hasDirtyData = " + hasDirtyData);
                        returnAgr.clear();
                        returnAgr.putBoolean("has_dirty_data", hasDirtyData);
                        break;
                    case 3:
                        returnAgr.clear();
                        returnAgr = agentService.getDirtyData(account);
                        break;
                    case 4:
                        agentService.processBackupResultFromServer(data, account);
                        break;
                    case 5:
                        agentService.onMetaDataBackupEnd(data, account);
                        break;
                    case 6:
                        agentService.onMetaDataRecoveryStart(data, account);
                        break;
                    case 7:
                        returnAgr.clear();
                        returnAgr = agentService.processRecoveryDataFromServer(data, account);
                        break;
                    case 8:
                        // isLocalDataClear is reused as the boolean holder for ids 8, 27, 29 and
                        // 40, not only for id 27.
                        isLocalDataClear = agentService.onMetaDataRecoveryEnd(data, account);
                        returnAgr.clear();
                        returnAgr.putBoolean("handle_msg_result", isLocalDataClear);
                        break;
                    case 9:
                        agentService.onAccountLogin(account);
                        break;
                    case 10:
                        agentService.onAccountLogout(data.getBoolean("need_delete_data", false),
                                account);
                        break;
                    case 11:
                        agentService.onSmallBinaryFilesSyncStart(account);
                        break;
                    case 12:
                        returnAgr.clear();
                        returnAgr = agentService.getSmallBinaryFilesUploadData(account);
                        break;
                    case 13:
                        agentService.processSmallBinaryFilesUploadResult(data, account);
                        break;
                    case 14:
                        returnAgr.clear();
                        returnAgr = agentService.getSmallBinaryFilesDownloadRequestData(account);
                        break;
                    case 15:
                        agentService.processSmallBinaryFilesDownloadResult(data, account);
                        break;
                    case 16:
                        agentService.onSmallBinaryFilesSyncEnd(account);
                        break;
                    case 17:
                        returnAgr.clear();
                        returnAgr = agentService.getModuleMetaDataCount(account);
                        break;
                    case 18:
                        returnAgr.clear();
                        returnAgr = agentService.getModuleMetaDataVersion(account);
                        break;
                    case 27:
                        isLocalDataClear = agentService.isLocalDataClear();
                        returnAgr.clear();
                        returnAgr.putBoolean("is_local_data_clear", isLocalDataClear);
                        break;
                    case 28:
                        returnAgr.clear();
                        agentService.onSyncSwitchStatusChange(data, account);
                        break;
                    case 29:
                        returnAgr.clear();
                        isLocalDataClear = agentService.getAppAuthorizationStatus(data, account);
                        returnAgr.putBoolean("key_boolean", isLocalDataClear);
                        break;
                    case 30:
                        returnAgr.clear();
                        agentService.isCanCloseSyncSwitch(returnAgr, account);
                        break;
                    case 26:
                        returnAgr = agentService.getModuleNotSyncMetaDataCount(account);
                        break;
                    case 41:
                        returnAgr.clear();
                        // Missing keys default to an empty module name and type 0.
                        // handle_msg_result is always true here, and the list from the hook goes
                        // under sync_sequence.
                        String module = data.getString("sync_module_name", "");
                        int type = data.getInt("key_sync_type", 0);
                        ArrayList<Operation> priorityResult =
                                agentService.onGetSqence(account, module, type);
                        returnAgr.putBoolean("handle_msg_result", true);
                        returnAgr.putParcelableArrayList("sync_sequence", priorityResult);
                        break;
                    case 39:
                        returnAgr.clear();
                        returnAgr = agentService.getUrlAndVersion(account, data);
                        break;
                    case 40:
                        returnAgr.clear();
                        String configInfo = data.getString("key_config", "");
                        isLocalDataClear = agentService.onConfigInfo(account, configInfo);
                        returnAgr.putBoolean("handle_msg_result", isLocalDataClear);
                        break;
                    case 42:
                        returnAgr.clear();
                        returnAgr = agentService.getSupportModule();
                        break;
                    case 43:
                        returnAgr.clear();
                        returnAgr = agentService.getManifestConfig(data.getString("sync_module_name", ""));
                        break;
                }
                // Only message ids below 50 with a synchronous type (arg1 >= 1) get a reply
                if (msg.what < 50 && msg.arg1 >= 1) {
                    CloudLogUtils.d(AgentService.TAG, "KEY_METHOD_TIME_STAMP2 = " + KEY_METHOD_TIME_STAMP1);
                    // A null bundle from a hook is replaced so method_key can still be added and
                    // the caller still gets a reply.
                    if (returnAgr == null) {
                        CloudLogUtils.e(AgentService.TAG, "returnAgr = null");
                        returnAgr = new Bundle();
                    }
                    returnAgr.putString("method_key", KEY_METHOD_TIME_STAMP1);
                    agentService.returnMsg(messenger, msg.what, returnAgr, msg.arg1);
                }
            } catch (Exception e) {
                CloudLogUtils.d(AgentService.TAG, "handleMessage", new Exception("handleMessage Exception"));
            }
        }
    }

    /**
     * Runs on the main looper and does no work itself; it checks the sender and hands each
     * accepted message to one of the three worker handlers built in initHandler.
     */
    public static class MessengerHandler extends StaticHandler<AgentService> {
        private Handler mAsyncHandler;
        private Handler mSyncFileHandler;
        private Handler mSyncNotFileHandler;

        public MessengerHandler(AgentService agentService, Looper looper, Handler asyncHandler, Handler syncFileHandler, Handler syncNotFileHandler) {
            super(agentService, looper);
            this.mAsyncHandler = asyncHandler;
            this.mSyncFileHandler = syncFileHandler;
            this.mSyncNotFileHandler = syncNotFileHandler;
        }

        public void handleMessage(Message msg, AgentService agentService) {
            CloudLogUtils.d(AgentService.TAG, "MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            // A message is accepted when its sending uid is unset (-1) or SyncSdkDeviceUtil
            // accepts that uid; any other message is dropped after logging.
            if (msg.sendingUid == -1 || SyncSdkDeviceUtil.isCloudServiceCall(agentService, msg.sendingUid)) {
                CloudLogUtils.e(AgentService.TAG, "cloudServiceCall: true");
                // arg1 selects the worker thread: 0 async, 1 sync file, 2 sync not-file
                switch (msg.arg1) {
                    case 0:
                        // A copy is forwarded because the looper recycles msg once this method
                        // returns. Message.obtain(msg) keeps what, arg1, data and replyTo for
                        // WorkHandler.
                        this.mAsyncHandler.sendMessage(Message.obtain(msg));
                        return;
                    case 1:
                        this.mSyncFileHandler.sendMessage(Message.obtain(msg));
                        return;
                    case 2:
                        this.mSyncNotFileHandler.sendMessage(Message.obtain(msg));
                        return;
                    // Any other arg1 value drops the message without a log.
                    default:
                        return;
                }
            }
            CloudLogUtils.e(AgentService.TAG, "cloudServiceCall: false");
        }
    }

    public abstract void cancel(Account account);

    /**
     * Receives the request's key_boolean flag; the result is returned to the caller under
     * key_boolean.
     */
    public abstract boolean getAppAuthorizationStatus(boolean z);

    public abstract Bundle getAllData(Account account);

    public abstract Bundle getDirtyData(Account account);

    /**
     * Called with the request's sync_module_name, or an empty string when it is missing.
     */
    public abstract Bundle getManifestConfig(String module);

    public abstract String getMetaDataCount(Account account);

    public abstract String getMetaDataVersion(Account account);

    /**
     * Used as the first part of the recovery result file URI built in
     * processRecoveryDataFromServer.
     */
    public abstract String getModuleName();

    /**
     * Returned as an int under not_sync_meta_data_count.
     */
    public abstract int getNotSyncMetaDataCount(Account account);

    public abstract Bundle getSupportModule();

    public abstract Bundle getUrlAndVersion(Account account, Bundle data);

    public abstract boolean hasDirtyData(Account account);

    /**
     * The int result is returned under key_int.
     */
    public abstract int isCanCloseSyncSwitch(Account account);

    public abstract boolean isLocalDataClear();

    public abstract void onAccountLogin(Account account);

    /**
     * b is the request's need_delete_data flag, false when it is missing.
     */
    public abstract void onAccountLogout(boolean b, Account account);

    /**
     * str comes from key_config, or an empty string when missing; the result goes back under
     * handle_msg_result.
     */
    public abstract boolean onConfigInfo(Account account, String str);

    /**
     * Module and type come from sync_module_name and key_sync_type; the returned list is sent back
     * under sync_sequence.
     */
    public abstract ArrayList<Operation> onGetSqence(Account account, String str, int i);

    public abstract void onMetaDataBackupEnd(Bundle bundle, Account account);

    public abstract void onMetaDataBackupStart(Bundle bundle, Account account);

    /**
     * The result is returned to the caller under handle_msg_result for id 8.
     */
    public abstract boolean onMetaDataRecoveryEnd(Bundle bundle, Account account);

    public abstract void onMetaDataRecoveryStart(Bundle bundle, Account account);

    public abstract void onSyncSwitchStatusChange(boolean z);

    /**
     * Called with opType set to add, update, delete or syncdelete and a batch of at most
     * getJsonParseBatchSize() plus one objects.
     */
    public abstract void processBackupResultFromServer(String str, JsonArray jsonArray, Account account);

    /**
     * Each non-empty array returned is appended to the recovery result file; a null or empty array
     * adds nothing for that batch.
     */
    public abstract JsonArray processRecoveryDataFromServer(String str, JsonArray jsonArray, Account account);
}
