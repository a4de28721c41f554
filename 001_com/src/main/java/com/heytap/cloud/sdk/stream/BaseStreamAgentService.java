/*
 * Abstract agent service that splits stream sync work across threads and leaves the data side to
 * subclasses. initHandler builds one StreamWorkHandler on the looper of each of three inherited
 * thread fields. It then gives them, together with the main looper, to a MessengerHandler stored
 * in the inherited mHandler. Subclasses supply upload and download file batches and receive
 * results, progress, share requests and sync-state changes through the abstract methods.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import com.heytap.cloud.sdk.AgentService;

import java.util.ArrayList;

public abstract class BaseStreamAgentService extends AgentService implements IStreamSyncCloudCall, IShareClouldCall {
    private final static String TAG = "BaseStreamAgentService";

    @Override
    public void initHandler() {
        // Each worker handler gets the looper of a different thread field: the async thread, the
        // file-sync thread and the non-file-sync thread. A long task queued on one of them
        // therefore does not wait behind the others' queues.
        StreamWorkHandler asyncHandler = new StreamWorkHandler(this, mAsyncThread.getLooper());
        StreamWorkHandler syncFileHandler = new StreamWorkHandler(this, mSyncFileThread.getLooper());
        StreamWorkHandler syncNotFileHandler = new StreamWorkHandler(this, mSyncNotFileThread.getLooper());
        mHandler = new MessengerHandler(this, getMainLooper(), asyncHandler, syncFileHandler, syncNotFileHandler);

    }


    /**
     * Batch transfers come in pairs: a get method returns the next files, limited by the fileNum
     * and retryMax arguments, and a matching on...Results method receives the processed list.
     */
    public abstract ArrayList<StreamSyncFileParams> getBatchDownloadFiles(long fileNum, int retryMax);

    public abstract boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> result);

    public abstract ArrayList<StreamSyncFileParams> notifyShareFiles(ArrayList<StreamSyncFileParams> shareList);

    public abstract ArrayList<StreamSyncFileParams> getBatchUploadFiles(long fileNum, int retryMax);

    public abstract boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> result);

    public abstract boolean onUploadResult(StreamSyncFileParams result);

    /**
     * Progress callbacks pass the same StreamSyncFileParams as the transfer along with a double
     * rate; no result value is returned.
     */
    public abstract void onUploadProgress(StreamSyncFileParams params, double rate);

    public abstract boolean onDownloadResult(StreamSyncFileParams result);

    public abstract void onDownloadProgress(StreamSyncFileParams params, double rate);

    public abstract boolean onForegroundDownloadResult(StreamSyncFileParams result);

    public abstract void onForegroundDownloadProgress(StreamSyncFileParams params, double rate);

    public abstract Bundle getShareImages(ArrayList<String> list);

    public abstract void updateSyncState(boolean isCloudStream, boolean isSwitch, int mainType);
}
