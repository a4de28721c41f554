package com.heytap.baselib.database;

import com.bumptech.glide.load.engine.bitmap_recycle.c;
import com.oplus.note.logger.LogSink;

/**
 * The app's own static helpers (not part of the database library).
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /**
     * Links the sinks in the given order behind the logger: the first sink becomes the head, each
     * sink's next is the one after it, and the last keeps its next.
     */
    public static c chain(c logger, LogSink... sinks) {
        logger.a_5 = sinks[0];
        for (int i = 0; i + 1 < sinks.length; i++) {
            sinks[i].next = sinks[i + 1];
        }
        return logger;
    }
}
