package com.google.android.appfunctions;

import com.oplus.note.logger.Logger2;

/**
 * The app's error log line for a caught exception (ThumbnailFactory): the message, then the
 * exception's own message.
 */
public final class a_2 {
    private a_2() {
    }

    public static void q(Throwable e, StringBuilder message, Logger2 logger, String tag) {
        logger.e(tag, message.append(e.getMessage()).toString());
    }
}
