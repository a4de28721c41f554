// Stand-in for the account SDK's maker of its scheduler thread (outside SDK, not in the tree), under the
// name the SDK's thread factory calls: one named thread for the given task.
package com.platform.usercenter.common.util;

public final class AcThreadPoolUtils$schedulerThread$2 {
    private AcThreadPoolUtils$schedulerThread$2() {
    }

    public static Thread a(Runnable runnable) {
        return new Thread(runnable, "AcScheduler");
    }
}
