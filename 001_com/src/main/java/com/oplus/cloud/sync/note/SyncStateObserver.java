/*
 * Process-wide registry that fans sync events out to SyncStateCallback objects. It is a lazily
 * created singleton, and every operation holds the list's own lock, so callbacks run on the
 * notifying thread while that lock is held. A callback that registers or unregisters during
 * delivery would change the list mid-iteration, and ArrayList's iterator then throws
 * ConcurrentModificationException.
 */
package com.oplus.cloud.sync.note;

import com.nearme.note.data.NoteInfo;

import java.util.ArrayList;

public class SyncStateObserver {
    private final ArrayList<SyncStateCallback> mSyncStateCallbackList = new ArrayList<SyncStateCallback>();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static SyncStateObserver sSyncStateObserver;

    private SyncStateObserver() {
    }

    public static SyncStateObserver getInstance() {
        if (sSyncStateObserver == null) {
            synchronized (SyncStateObserver.class) {
                if (sSyncStateObserver == null) {
                    sSyncStateObserver = new SyncStateObserver();
                }

            }
        }
        return sSyncStateObserver;
    }

    public void registerSyncStateCallback(SyncStateCallback callback) {
        synchronized (mSyncStateCallbackList) {
            // No duplicate check: a callback added twice receives each event twice.
            mSyncStateCallbackList.add(callback);
        }
    }

    public void unregisterSyncStateCallback(SyncStateCallback callback) {
        synchronized (mSyncStateCallbackList) {
            mSyncStateCallbackList.remove(callback);
        }
    }

    public void notifySyncDataChange(int op, NoteInfo data) {
        synchronized (mSyncStateCallbackList) {
            for (SyncStateCallback callback : mSyncStateCallbackList) {
                callback.syncDataChange(op, data);
            }
        }
    }

    public void syncModeFlag(int flagMode) {
        synchronized (mSyncStateCallbackList) {
            for (SyncStateCallback callback : mSyncStateCallbackList) {
                callback.syncModeFlag(flagMode);
            }
        }
    }

    public void syncLocalModeFlag() {
        synchronized (mSyncStateCallbackList) {
            for (SyncStateCallback callback : mSyncStateCallbackList) {
                callback.syncLocalModeFlag();
            }
        }
    }

    /**
     * After the end state is delivered, every callback is removed, so listeners must register
     * again for each sync.
     */
    public void notifySyncEnd(int state) {
        synchronized (mSyncStateCallbackList) {
            for (SyncStateCallback callback : mSyncStateCallbackList) {
                callback.syncEnd(state);
            }
            mSyncStateCallbackList.clear();
        }
    }
}
