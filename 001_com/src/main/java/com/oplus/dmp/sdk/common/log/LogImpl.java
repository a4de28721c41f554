/*
 * Android logcat backend that formats messages with US-locale String.format and filters verbose
 * and debug output by a level fixed at construction. Info, warn and error calls are written at any
 * level, and each tag goes through Const.getLogTag first.
 */
package com.oplus.dmp.sdk.common.log;

import android.util.Log;

import com.oplus.dmp.sdk.common.Const;

import java.util.Locale;

class LogImpl implements ILogger {
    private static final String LOG_TAG = "DmpSdk";
    private final int mLogLevel;

    public LogImpl(boolean verboseLogOn) {
        if (verboseLogOn) {
            mLogLevel = Log.VERBOSE;
        } else {
            // Without the verbose flag, the level comes from the system loggable setting for
            // "DmpSdk". It is read only once here, so a setting changed later has no effect until
            // a new LogImpl is built.
            mLogLevel = getLogLevel();
        }
    }

    private int getLogLevel() {
        if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            return Log.VERBOSE;
        } else if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            return Log.DEBUG;
        } else {
            return Log.INFO;
        }
    }

    private String getLogStr(String template, Object... args) {
        // With no arguments the template is returned as is, so a message holding a literal percent
        // sign is not passed to String.format and cannot make it throw.
        if (args == null || args.length == 0) {
            return template;
        }
        return String.format(Locale.US, template, args);
    }

    @Override
    public void v(String tag, String fmt, Object... args) {
        if (mLogLevel <= Log.VERBOSE) {
            Log.v(Const.getLogTag(tag), getLogStr(fmt, args));
        }
    }

    @Override
    public void d(String tag, String fmt, Object... args) {
        if (mLogLevel <= Log.DEBUG) {
            Log.d(Const.getLogTag(tag), getLogStr(fmt, args));
        }
    }

    @Override
    public void i(String tag, String fmt, Object... args) {
        Log.i(Const.getLogTag(tag), getLogStr(fmt, args));
    }

    @Override
    public void w(String tag, String fmt, Object... args) {
        Log.w(Const.getLogTag(tag), getLogStr(fmt, args));
    }

    @Override
    public void e(String tag, String fmt, Object... args) {
        Log.e(Const.getLogTag(tag), getLogStr(fmt, args));
    }
}
