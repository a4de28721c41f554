// Stand-in for the CloudKit SDK's per-thread flag telling whether a worker runs bound to the system performance service (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.framework;

public final class ThreadStateManager {
    private static final ThreadStateManager INSTANCE = new ThreadStateManager();
    private final ThreadLocal<Boolean> oifaceBind = new ThreadLocal<>();

    public static ThreadStateManager getInstance() {
        return INSTANCE;
    }

    public void setOifaceBind(boolean bind) {
        oifaceBind.set(bind);
    }

    public boolean isOifaceBind() {
        return Boolean.TRUE.equals(oifaceBind.get());
    }
}
