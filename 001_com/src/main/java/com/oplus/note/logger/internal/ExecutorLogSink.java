/*
 * Moves each entry off the calling thread onto one background thread, then forwards it to the next
 * sink.
 */
package com.oplus.note.logger.internal;

import com.oplus.note.logger.LogSink;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorLogSink extends LogSink {
    /**
     * A single-thread executor runs tasks one at a time in submission order, so entries keep their
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override // com.oplus.note.logger.LogSink
    public final void write(final int level, final String tag, final String message) {
        this.executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ExecutorLogSink.this.next.write(level, tag, message);
            }
        });
    }
}
