// Stand-in for the CloudKit SDK's observer of a switch row in the system settings (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.database.ContentObserver;
import android.os.Handler;

public abstract class CloudSwitchObserver extends ContentObserver {
    public CloudSwitchObserver(Handler handler) {
        super(handler);
    }
}
