// Stand-in for the CloudKit SDK's switch entry sent to the server (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchState {
    private String switchName;
    private int switchState;
    private long switchUpdateTime;

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }
}
