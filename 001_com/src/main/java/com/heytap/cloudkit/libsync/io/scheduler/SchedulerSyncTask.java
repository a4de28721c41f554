/*
 * Holds a module, a zone, two ints and a target, and when run calls a stop routine for that module
 * and zone chosen by file. Value 0 stops transfers through CloudIOScheduler.runStopByModuleZone;
 * any other value stops a backup through CloudMetaDataSyncMgr.runStopBackup.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class SchedulerSyncTask implements Runnable {
    public final int file;
    public final Object target;
    public final String module;
    public final String zone;
    public final int flags;
    public final int count;

    /**
     * The constructor takes file last, after the values it passes on.
     */
    public SchedulerSyncTask(Object target, String module, String zone, int flags, int count, int file) {
        this.file = file;
        this.target = target;
        this.module = module;
        this.zone = zone;
        this.flags = flags;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int file = this.file;
        String zone = this.zone;
        String module = this.module;
        int count = this.count;
        int flags = this.flags;
        Object target = this.target;
        // target must be a CloudIOScheduler for 0 and a CloudDataType for anything else, or the
        // cast throws. flags and count are passed on unchanged.
        switch (file) {
            case 0:
                CloudIOScheduler.runStopByModuleZone((CloudIOScheduler) target, module, zone, flags, count);
                return;
            default:
                CloudMetaDataSyncMgr.runStopBackup((CloudDataType) target, module, zone, flags, count);
                return;
        }
    }
}
