/*
 * Carries the arguments of one SyncManager sync request and, when an operator reports its result,
 * passes them all with that result to SyncManager.forwardDoSyncCallback. It stores references only
 * and does no work of its own; latch, async and callback are handed on unchanged.
 */
package com.oplus.cloud.sync;

import android.os.Bundle;

import com.oplus.cloud.policy.SyncResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final /* synthetic */ class SyncResultCallback implements SyncOperator.SyncCallback {
    public final /* synthetic */ SyncManager syncManager;
    public final /* synthetic */ SyncOperator operator;
    public final /* synthetic */ Bundle extras;
    public final /* synthetic */ List dataList;
    public final /* synthetic */ CountDownLatch latch;
    public final /* synthetic */ boolean async;
    public final /* synthetic */ SyncOperator.SyncCallback callback;

    public /* synthetic */ SyncResultCallback(final SyncManager syncManager, final SyncOperator operator, final Bundle extras, final ArrayList dataList, final CountDownLatch latch, final boolean async, final SyncOperator.SyncCallback callback) {
        this.syncManager = syncManager;
        this.operator = operator;
        this.extras = extras;
        this.dataList = dataList;
        this.latch = latch;
        this.async = async;
        this.callback = callback;
    }

    @Override
    public final void onSyncFinished(final SyncResult syncResult) {
        SyncManager.forwardDoSyncCallback(this.syncManager, this.operator, this.extras, this.dataList, this.latch, this.async, this.callback, syncResult);
    }
}
