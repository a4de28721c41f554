/*
 * Paces forwarded entries at least 5 ms apart on a dedicated handler thread and prefixes each with
 * a five-digit sequence number.
 */
package com.oplus.note.logger.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.oplus.note.logger.LogSink;

public final class IntervalLogSink extends LogSink {
    /**
     * The uptime in milliseconds at which the latest entry is scheduled; it starts at 0.
     */
    public long nextAllowedTime;
    public int sequence;
    public final Handler handler;

    public IntervalLogSink() {
        HandlerThread handlerThread = new HandlerThread("thread_interval_logger");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    @Override // com.oplus.note.logger.LogSink
    public final void write(final int level, final String tag, final String message) {
        // Spaces consecutive entries at least 5 ms apart
        long previousTime = this.nextAllowedTime;
        long scheduledTime = previousTime + 5;
        this.nextAllowedTime = scheduledTime;
        // For example, at uptime 1000 with nextAllowedTime 0, time 5 is already past, so the entry
        // goes at 1005. A second write at once then gets 1010.
        if (scheduledTime < SystemClock.uptimeMillis()) {
            long uptimeMillis = SystemClock.uptimeMillis() + 5;
            this.nextAllowedTime = uptimeMillis;
        }
        this.handler.postAtTime(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                LogSink logSink = IntervalLogSink.this.next;
                String prefix = String.format("%05d/", new Object[]{IntervalLogSink.this.sequence});
                // Wraps to 0 after 99998, so prefixes run from 00000/ to 99998/; the sequence is
                // only touched on the handler thread.
                IntervalLogSink.this.sequence = (IntervalLogSink.this.sequence + 1) % 99999;
                logSink.write(level, prefix + tag, message);
            }
        }, this.nextAllowedTime);
    }
}
