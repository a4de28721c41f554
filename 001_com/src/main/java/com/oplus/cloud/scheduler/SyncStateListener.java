/*
 * Listener notified by SchedulerExecutor when a sync starts and when it ends, with its result.
 */
package com.oplus.cloud.scheduler;

import com.oplus.cloud.policy.SyncRequest;
import com.oplus.cloud.policy.SyncResult;

public interface SyncStateListener {
    void onSyncEnd(SyncRequest syncRequest, SyncResult syncResult);

    void onSyncStart(SyncRequest syncRequest);
}
