// Stand-in for the CloudKit SDK's request body naming switches (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import java.util.List;

public class SwitchNameRequest {
    private List<String> switchNameList;

    public void setSwitchNameList(List<String> switchNameList) {
        this.switchNameList = switchNameList;
    }
}
