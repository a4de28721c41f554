// Stand-in for the CloudKit SDK's observer of the app's sync switch (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.os.Handler;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;

/** Reads the switch again on each change and reports its state and whether this SDK wrote it. */
public abstract class CloudSyncSwitchObserver extends CloudSwitchObserver {
    public CloudSyncSwitchObserver(Handler handler) {
        super(handler);
    }

    public abstract void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk);

    @Override
    public void onChange(boolean selfChange) {
        GetSwitchCacheResult result = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.appContext,
                CloudKitSwitchConfig.getSyncSwitchName());
        if (!result.isSuccess) {
            return;
        }
        CloudSwitchState state = result.cloudSwitchState;
        if (state == null) {
            onSyncSwitchChange(SwitchState.CLOSE, false);
        } else {
            onSyncSwitchChange(SwitchState.getSwitchState(state.getSwitchState()),
                    CloudKitSwitchConfig.CLOUDKIT_SDK_SOURCE.equals(state.getSource()));
        }
    }
}
