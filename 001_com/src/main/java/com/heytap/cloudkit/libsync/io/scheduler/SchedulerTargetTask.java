/*
 * Holds four objects and an int, and when run either starts a file transfer or runs an HTTP
 * extension initializer, chosen by file. For 0 it hands the scheduler, file, data type and
 * listener to CloudIOScheduler.runTransferFile. Any other value passes the four objects to
 * ExtensionInitializer.init.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.common.HttpDnsLogger;
import com.heytap.ipswitcher.ModuleRegistrar;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.okhttp.extension.ExtensionInitializer;
import com.heytap.okhttp.extension.HeyConfig;

public final class SchedulerTargetTask implements Runnable {
    public final Object listener;
    public final Object opType;
    public final Object target;
    public final Object type;
    public final int file;

    /**
     * file comes first in this constructor, unlike SchedulerFrameTask and SchedulerSyncTask.
     */
    public SchedulerTargetTask(int file, Object target, Object opType, Object type, Object listener) {
        this.file = file;
        this.target = target;
        this.opType = opType;
        this.type = type;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int file = this.file;
        Object listener = this.listener;
        Object type = this.type;
        Object opType = this.opType;
        Object target = this.target;
        // The casts depend on file. Value 0 needs CloudIOScheduler, CloudIOFile, CloudDataType and
        // CloudIOFileListener in target, opType, type and listener. Other values need HeyCenter,
        // HeyConfig, ModuleRegistrar and HttpDnsLogger. A mismatch throws ClassCastException.
        switch (file) {
            case 0:
                CloudIOScheduler.runTransferFile((CloudIOScheduler) target, (CloudIOFile) opType, (CloudDataType) type, (CloudIOFileListener) listener);
                return;
            default:
                ExtensionInitializer.init((HeyCenter) target, (HeyConfig) opType, (ModuleRegistrar) type, (HttpDnsLogger) listener);
                return;
        }
    }
}
