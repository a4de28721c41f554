// Stand-in for the CloudKit SDK's server answer listing devices per switch (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import java.util.List;
import java.util.Map;

public class GetSyncSwitchOpenDeviceResponse {
    private Map<String, List<SyncSwitchOpenDeviceInfo>> switchOpenDeviceMap;

    public Map<String, List<SyncSwitchOpenDeviceInfo>> getSwitchOpenDeviceMap() {
        return switchOpenDeviceMap;
    }
}
