// Stand-in for the CloudKit SDK's shared state of one transfer: its stop, abort and failure (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.bean;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The task and its slice workers read this to end early; stop also tells the registered listeners. */
public class TransferContext {
    private final Context context;
    private final List<CloudIStopListener> stopListeners = new CopyOnWriteArrayList<>();
    private volatile boolean stop;
    private volatile int stopType;
    private volatile int limitErrorCode;
    private volatile boolean abort;
    private volatile CloudKitError abortCloudKitError;
    private volatile CloudKitError failCloudKitError;

    public TransferContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void stop(int stopType, int limitErrorCode) {
        this.stopType = stopType;
        this.limitErrorCode = limitErrorCode;
        this.stop = true;
        for (CloudIStopListener listener : stopListeners) {
            listener.onStop(stopType, limitErrorCode);
        }
    }

    public boolean isStop() {
        return stop;
    }

    public int getStopType() {
        return stopType;
    }

    public int getLimitErrorCode() {
        return limitErrorCode;
    }

    public void addCloudIStopListener(CloudIStopListener listener) {
        stopListeners.add(listener);
    }

    public void setAbort(boolean abort, CloudKitError error) {
        this.abortCloudKitError = error;
        this.abort = abort;
    }

    public boolean isAbort() {
        return abort;
    }

    public CloudKitError getAbortCloudKitError() {
        return abortCloudKitError;
    }

    /** The first failure wins. */
    public synchronized void setFail(CloudKitError error) {
        if (failCloudKitError == null) {
            failCloudKitError = error;
        }
    }

    public boolean isFail() {
        return failCloudKitError != null;
    }

    public CloudKitError getFailCloudKitError() {
        return failCloudKitError;
    }

    /** Clears stop and failure before a repair pass; listeners stay. */
    public void reset() {
        stop = false;
        stopType = 0;
        limitErrorCode = 0;
        failCloudKitError = null;
    }
}
