// Stand-in for the CloudKit SDK's hook to read the switch kept by an older cloud app (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

public interface ICloudOldSwitchCompat {
    int getOldSyncSwitchState(Context context);
}
