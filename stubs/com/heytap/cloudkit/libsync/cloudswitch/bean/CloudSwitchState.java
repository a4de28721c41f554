// Stand-in for the CloudKit SDK's stored state of one switch (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;

/** Stored as JSON under the switch name in the system settings; source tells who wrote it. */
public class CloudSwitchState {
    private String switchName;
    private int switchState;
    private long switchUpdateTime;
    private String source = CloudKitSwitchConfig.CLOUDKIT_SDK_SOURCE;

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public long getSwitchUpdateTime() {
        return switchUpdateTime;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    public String getSource() {
        return source;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudSwitchState{switchName='" + switchName + "', switchState=" + switchState
                + ", switchUpdateTime=" + switchUpdateTime + ", source='" + source + "'}";
    }
}
