package com.heytap.baselib.database;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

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

    /**
     * The largest relative text size set on start..end of the text, 1 where none is set: list
     * markers and checkboxes are drawn at this scale so that they follow resized text.
     */
    public static float getRelativeSize(CharSequence text, int start, int end) {
        float size = 1f;
        if (text instanceof Spanned) {
            for (RelativeSizeSpan span : ((Spanned) text).getSpans(start, end, RelativeSizeSpan.class)) {
                size = Math.max(size, span.getSizeChange());
            }
        }
        return size;
    }
}
