// Stand-in for the CloudKit SDK's console log levels (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.config;

public enum CloudLogLevel {
    LEVEL_VERBOSE(2), LEVEL_DEBUG(3), LEVEL_INFO(4), LEVEL_WARNING(5), LEVEL_ERROR(6), LEVEL_NONE(Integer.MAX_VALUE);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
