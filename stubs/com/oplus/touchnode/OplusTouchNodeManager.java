// Stand-in for com.oplus.touchnode.OplusTouchNodeManager: a device without touch-panel nodes reads nothing.
package com.oplus.touchnode;

public final class OplusTouchNodeManager {
    private static final OplusTouchNodeManager INSTANCE = new OplusTouchNodeManager();

    private OplusTouchNodeManager() {
    }

    public static OplusTouchNodeManager getInstance() {
        return INSTANCE;
    }

    public String readNodeFileByDevice(int deviceIndex, int nodeFlag) {
        return "";
    }
}
