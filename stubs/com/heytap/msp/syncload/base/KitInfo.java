// Stand-in for the MSP kit sync SDK's kit answer (outside SDK, not in the tree): a kit's name, version and the
// uri its file is read from.
package com.heytap.msp.syncload.base;

public class KitInfo {
    public int kitVersionCode;
    private String kitName;
    private String uriContent;

    public String getKitName() {
        return kitName;
    }

    public String getUriContent() {
        return uriContent;
    }

    @Override
    public String toString() {
        return "KitInfo{kitName=" + kitName + ", kitVersionCode=" + kitVersionCode + ", uriContent=" + uriContent + "}";
    }
}
