/*
 * Terminal sink that prints each entry to logcat at its level and never forwards to next.
 */
package com.oplus.note.logger.internal;

import android.util.Log;

import com.oplus.note.logger.LogSink;

public final class LogcatSink extends LogSink {
    @Override // com.oplus.note.logger.LogSink
    public final void write(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
