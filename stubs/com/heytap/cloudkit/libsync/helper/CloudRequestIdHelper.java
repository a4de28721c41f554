// Stand-in for the CloudKit SDK's ids that pair a service call with its callback (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.helper;

import java.util.concurrent.atomic.AtomicLong;

public final class CloudRequestIdHelper {
    private static final AtomicLong NEXT = new AtomicLong();

    private CloudRequestIdHelper() {
    }

    public static String getRequestId() {
        return System.currentTimeMillis() + "_" + NEXT.incrementAndGet();
    }
}
