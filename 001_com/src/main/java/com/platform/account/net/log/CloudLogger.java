/*
 * Static gate in front of Android's Log: error, info and warning messages are written under a tag
 * prefixed with "CloudNetRequestLog." only when isLoggable lets their level through.
 */
package com.platform.account.net.log;

import android.util.Log;

/**
 * 内部日志
 */
public final class CloudLogger {
    /**
     * output so console log level
     */
    public static CloudLogLevel consoleLogLevel = CloudLogLevel.LEVEL_NONE;

    /**
     * if true, for debug
     */
    public static boolean debugEnabled = false;

    public static void logError(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            Log.e(buildTag(tag), message);
        }
    }

    public static String buildTag(String tag) {
        return "CloudNetRequestLog." + tag;
    }

    public static void logInfo(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            Log.i(buildTag(tag), message);
        }
    }

    /**
     * Compares numeric logLevel values. With debugEnabled set, any level at or above info passes
     * and consoleLogLevel is ignored; otherwise the level must reach consoleLogLevel, and a null
     * consoleLogLevel blocks all output.
     */
    public static boolean isLoggable(CloudLogLevel printConsoleLogLevel) {
        if (debugEnabled) {
            return printConsoleLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }

        if (consoleLogLevel == null) {
            return false;
        }

        return printConsoleLogLevel.logLevel >= consoleLogLevel.logLevel;
    }

    public static void logWarning(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            Log.w(buildTag(tag), message);
        }
    }
}
