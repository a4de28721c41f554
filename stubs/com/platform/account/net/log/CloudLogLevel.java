// Stand-in for the account network SDK's console log levels (outside SDK, not in the tree).
package com.platform.account.net.log;

public enum CloudLogLevel {
    LEVEL_INFO(4), LEVEL_WARNING(5), LEVEL_ERROR(6), LEVEL_NONE(Integer.MAX_VALUE);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
