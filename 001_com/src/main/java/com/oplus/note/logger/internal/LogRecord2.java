package com.oplus.note.logger.internal;

import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.LoggerBase;
import com.oplus.note.logger.LogSink;

import kotlin.jvm.functions.Function0;

/**
 * Logger without a tag prefix whose methods name the android.util.Log level: d 3, i 4, w 5, e 6.
 */
public final class LogRecord2 extends LoggerBase {
    public LogRecord2() {
        super(0);
    }

    public final void d(String tag, String message) {
        ((LogSink) this.sinkHead).write(Log.DEBUG, tag, message);
    }

    /** An entry with the tag alone, no message. */
    public final void d(String tag) {
        ((LogSink) this.sinkHead).write(Log.DEBUG, tag, "");
    }

    public final void i(String tag, String message) {
        ((LogSink) this.sinkHead).write(Log.INFO, tag, message);
    }

    public final void w(String tag, String message) {
        ((LogSink) this.sinkHead).write(Log.WARN, tag, message);
    }

    public final void e(String tag, String message) {
        ((LogSink) this.sinkHead).write(Log.ERROR, tag, message);
    }

    public final void e(Function0<String> message) {
        ((LogSink) this.sinkHead).write(Log.ERROR, "", message.invoke());
    }

    private final java.util.Map<String, Long> lastLogTimes = new java.util.HashMap<>();

    /**
     * Logs a frequent event's message at debug level at most once a second per key; the message
     * is built only when it is written.
     */
    public final void log(String key, Function0<String> message) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastLogTimes) {
            Long last = lastLogTimes.get(key);
            if (last != null && now - last < 1000L) {
                return;
            }
            lastLogTimes.put(key, now);
        }
        d(key, message.invoke());
    }

    private long startTime;

    /**
     * Marks the start of a timed step; end logs its message at debug level with the milliseconds
     * since then.
     */
    public final void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public final void end(Function0<String> message) {
        d("Interval", message.invoke() + ", " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
