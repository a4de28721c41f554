/*
 * Declares what a sync scheduler offers: accepting a sync for a module with a type and source,
 * recovery per module, timed sync execution, removal by module and type, and listener
 * registration.
 */
package com.oplus.cloud.scheduler;

public interface AbstractSchedulerManager {
    public abstract void accept(String mod, int sync_type, int source);

    public abstract void doRecovery(String module);

    public abstract void doRecovery(String module, int syncType);

    public abstract void execTimedSyncRequest();

    public abstract void registerSyncStateListener(SyncStateListener syncStateListener);

    public abstract void remove(String module, int syncType);

    public abstract void unregisterSyncStateListener(SyncStateListener syncStateListener);
}
