// Stand-in for the account network SDK's clock (com.oplus.account.netrequest.intercepter, not in the tree): the time
// now, in milliseconds, that host config ages are measured against.
package com.oplus.account.netrequest.intercepter;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
