/*
 * Callback pair that SchedulerExecutor calls when a sync request starts running and when it ends
 * with its result.
 */
package com.oplus.cloud.scheduler;

import com.oplus.cloud.policy.SyncRequest;
import com.oplus.cloud.policy.SyncResult;

public interface ProcessHandler {
    public abstract void onSyncEnd(SyncRequest syncRequest, SyncResult syncResult);

    public abstract void onSyncStart(SyncRequest syncRequest);
}
