/*
 * Front end for a chain of log sinks: every level-named and lambda method funnels into log(level,
 * subTag, message). That method prefixes the logger's tag and hands the entry to the head sink
 * kept by the base class. Levels use android.util.Log priorities. A sink chain must be in place
 * before the first call, because log writes to it without a null check.
 */
package com.oplus.note.logger;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class Logger2 extends com.bumptech.glide.load.engine.bitmap_recycle.LoggerBase {
    /**
     * Null when the no-argument constructor is used, in which case sub-tags go out without a
     * prefix.
     */
    public final String tag;

    public Logger2() {
        super(0);
        this.tag = null;
    }

    public final void d(String subTag, String message) {
        log(Log.DEBUG, subTag, message);
    }

    /**
     * The lambda runs at once, even if a sink later drops the entry, so deferring the message
     * saves no work.
     */
    public final void d(String subTag, Function0<String> message) {
        log(Log.DEBUG, subTag, message.invoke());
    }

    public final void i(String subTag, String message) {
        log(Log.INFO, subTag, message);
    }

    public final void v(String subTag, String message) {
        log(Log.VERBOSE, subTag, message);
    }

    public final void info(String subTag, String message) {
        log(Log.INFO, subTag, message);
    }

    public final void w(String subTag, String message) {
        log(Log.WARN, subTag, message);
    }

    public final void w(String subTag, Function0<String> message) {
        log(Log.WARN, subTag, message.invoke());
    }

    public final void warn(String subTag, String message) {
        log(Log.WARN, subTag, message);
    }

    public final void e(String subTag, String message) {
        log(Log.ERROR, subTag, message);
    }

    public final void debug(String subTag, String message) {
        log(Log.DEBUG, subTag, message);
    }

    public final void debug(String subTag, Function0<String> message) {
        log(Log.DEBUG, subTag, message.invoke());
    }

    /** The lambda forms without a sub-tag log under the logger's own tag. */
    public final void d(Function0<String> message) {
        // With tag "Notes" the entry goes under "Notes " with a trailing space, since the joining
        // space is added whatever the sub-tag is.
        log(Log.DEBUG, "", message.invoke());
    }

    public final void e(Function0<String> message) {
        log(Log.ERROR, "", message.invoke());
    }

    public final void log(Function0<String> message) {
        log(Log.DEBUG, "", message.invoke());
    }

    /**
     * The name does not fix the level: the caller's level passes through unchanged, as it does in
     * i, h and println below.
     */
    public final void debug(int level, String subTag, String message) {
        log(level, subTag, message);
    }

    public final void debugWithThrowable(String subTag, String message, Throwable throwable) {
        // The stack trace follows the message after a newline, so message and trace form one entry
        // at the chosen level.
        log(Log.DEBUG, subTag, message + "\n" + Log.getStackTraceString(throwable));
    }

    public final void error(String subTag, String message) {
        log(Log.ERROR, subTag, message);
    }

    public final void errorWithThrowable(String subTag, String message, Throwable throwable) {
        log(Log.ERROR, subTag, message + "\n" + Log.getStackTraceString(throwable));
    }

    public final void log(int level, String subTag, String message) {
        LogSink logSink = (LogSink) this.sinkHead;
        String prefix = this.tag;
        // For example, tag "Notes.BR" and subTag "Sync" become "Notes.BR Sync".
        if (prefix != null) {
            subTag = prefix + " " + subTag;
        }
        // A null message becomes the text "null", so sinks never receive null from here.
        if (message == null) {
            message = "null";
        }
        logSink.write(level, subTag, message);
    }

    public final void i(int level, String subTag, String message) {
        log(level, subTag, message);
    }

    public final void e(String subTag, String message, Throwable throwable) {
        errorWithThrowable(subTag, message, throwable);
    }

    public final void error(String subTag, String message, Throwable throwable) {
        errorWithThrowable(subTag, message, throwable);
    }

    public final void h(int level, String subTag, String message) {
        log(level, subTag, message);
    }

    public final void println(int level, String subTag, String message) {
        log(level, subTag, message);
    }

    public final void warnWithThrowable(String subTag, String message, Throwable throwable) {
        log(Log.WARN, subTag, message + "\n" + Log.getStackTraceString(throwable));
    }

    public Logger2(String tag) {
        super(0);
        this.tag = tag;
    }
}
