/*
 * Callback for a click on a sync tip, receiving the sync state shown.
 */
package com.nearme.note.guide;

public interface StateCallbackListener {
    void onSyncTipsClick(SyncState state);
}
