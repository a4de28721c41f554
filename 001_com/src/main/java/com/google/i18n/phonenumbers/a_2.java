package com.google.i18n.phonenumbers;

import com.heytap.cloudkit.libcommon.log.CloudLog;

/**
 * Outlined helper: logs a caught exception's message as an error after the given prefix.
 */
public final class a_2 {
    private a_2() {
    }

    public static void b(Throwable e, StringBuilder prefix, String tag) {
        CloudLog.error(tag, prefix.append(e.getMessage()).toString());
    }
}
