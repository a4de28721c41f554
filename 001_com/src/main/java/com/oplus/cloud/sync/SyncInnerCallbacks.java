/*
 * Hooks handed to SyncManager.init; onInitResult supplies the result SyncManager returns when no
 * operator result was collected.
 */
package com.oplus.cloud.sync;

import android.os.Bundle;

import com.oplus.cloud.policy.SyncResult;

public interface SyncInnerCallbacks {

    boolean onStartSync(Bundle config, SyncResult result);

    void onSyncFinished(Bundle queue, SyncResult result);

    SyncResult onInitResult();
}
