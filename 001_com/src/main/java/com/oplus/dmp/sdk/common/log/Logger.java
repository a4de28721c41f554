/*
 * Static front that forwards each log call to one installed ILogger, so calling code does not
 * depend on the backend. init must run before any other call, because every forwarding method
 * throws IllegalStateException while no logger is set. The Throwable overloads append the stack
 * trace to the message and go through the plain format path, and pii masks a value before it is
 * logged.
 */
package com.oplus.dmp.sdk.common.log;

import android.util.Log;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

public class Logger {
    private static final String EXCEPTION_NOT_INIT = "Logger is not initialized";
    private static ILogger sLoggerImpl;

    public static void d(String tag, String fmt, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.d(tag, fmt, args);
    }

    public static void d(String tag, Function0<String> logMsgSupplier, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        // The supplier runs after the null check but before the backend filters by level, so the
        // message is built even when debug output is then discarded.
        sLoggerImpl.d(tag, logMsgSupplier.invoke(), args);
    }

    /** The supplier form without arguments, as Kotlin callers pass a trailing lambda. */
    public static void d(String tag, Function0<String> logMsgSupplier) {
        d(tag, logMsgSupplier, new Object[0]);
    }

    public static void e(String tag, String fmt, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.e(tag, fmt, args);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        // The combined text goes to the varargs e with an empty argument array, which LogImpl
        // passes through unformatted, so percent signs in the stack trace are not read as format
        // codes.
        e(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void i(String tag, String fmt, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.i(tag, fmt, args);
    }

    public static String pii(Object obj) {
        // Shows only whether a value was present: null prints "null" and anything else prints
        // "***".
        return obj == null ? "null" : "***";
    }

    public static void v(String tag, String fmt, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.v(tag, fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.w(tag, fmt, args);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        w(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void init(@NonNull ILogger iLogger) {
        // Replaces any logger installed earlier; all later calls go to the new one.
        sLoggerImpl = iLogger;
    }

    public static void init(boolean logOn) {
        init(new LogImpl(logOn));
    }
}
