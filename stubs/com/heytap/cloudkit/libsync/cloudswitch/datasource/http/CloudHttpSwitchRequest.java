// Stand-in for the CloudKit SDK's request body uploading switch states (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import java.util.List;

public class CloudHttpSwitchRequest {
    private long postTime;
    private List<CloudHttpSwitchState> switchList;

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSwitchList(List<CloudHttpSwitchState> switchList) {
        this.switchList = switchList;
    }
}
