// Stand-in for the CloudKit SDK's server record of a device with a switch open (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public class SyncSwitchOpenDeviceInfo {
    public String deviceName;
    public String deviceId;
    public int switchState;
    public long switchUpdateTime;
}
