/*
 * A link in a LogSink chain that forwards each entry to next unchanged.
 */
package com.oplus.note.logger.internal;

import com.oplus.note.logger.LogSink;

/**
 * Passes each entry on unchanged.
 */
public final class DefaultLogSink extends LogSink {
    @Override // com.oplus.note.logger.LogSink
    public final void write(int level, String tag, String message) {
        next.write(level, tag, message);
    }
}
