/*
 * Carries a key, two ints and a target, and when run calls one of two stop-by-module routines
 * chosen by opType. Value 0 stops through CloudIOScheduler.runStopByModule; any other value stops
 * a backup through CloudMetaDataSyncMgr.runStopBackupByModule.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class SchedulerDispatchTask implements Runnable {
    public final int opType;
    public final Object target;

    public SchedulerDispatchTask(String key, int intArg1, int intArg2, int opType, Object target) {
        this.opType = opType;
        this.target = target;
        this.key = key;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }

    public final String key;
    public final int intArg1;
    public final int intArg2;

    @Override // java.lang.Runnable
    public final void run() {
        int opType = this.opType;
        String key = this.key;
        int intArg2 = this.intArg2;
        int intArg1 = this.intArg1;
        Object target = this.target;
        // The target must match opType: a CloudIOScheduler for 0 and a CloudDataType for anything
        // else, or the cast throws ClassCastException. The key and both ints are passed on
        // unchanged.
        switch (opType) {
            case 0:
                CloudIOScheduler.runStopByModule((CloudIOScheduler) target, key, intArg1, intArg2);
                return;
            default:
                CloudMetaDataSyncMgr.runStopBackupByModule((CloudDataType) target, key, intArg1, intArg2);
                return;
        }
    }
}
