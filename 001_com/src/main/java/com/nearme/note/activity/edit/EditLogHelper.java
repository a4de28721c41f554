package com.nearme.note.activity.edit;

import com.oplus.note.logger.Logger2;

/**
 * Log lines built from a message and a value (ThumbnailFactory's cache pool).
 */
public final class EditLogHelper {
    private EditLogHelper() {
    }

    /** Appends the value to the message and logs it at the level and tag. */
    public static void appendAndLog(StringBuilder message, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, message.append(value).toString());
    }
}
