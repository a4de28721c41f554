/*
 * Thread factory that passes each runnable to a static helper in another class and returns the
 * thread that helper builds.
 */
package com.platform.usercenter.common.util;

import java.util.concurrent.ThreadFactory;

public final class AcThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return AcThreadPoolUtils$schedulerThread$2.a(runnable);
    }
}
