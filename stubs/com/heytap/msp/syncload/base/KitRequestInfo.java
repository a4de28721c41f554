// Stand-in for the MSP kit sync SDK's kit request (outside SDK, not in the tree): the name of the kit asked for.
package com.heytap.msp.syncload.base;

public class KitRequestInfo {
    private String kitName;

    public String getKitName() {
        return kitName;
    }

    public void setKitName(String kitName) {
        this.kitName = kitName;
    }

    @Override
    public String toString() {
        return "KitRequestInfo{kitName=" + kitName + "}";
    }
}
