/*
 * Reads the current user id once, when the class is first loaded, and keeps it in a static
 * constant.
 */
package com.oplus.forcealertcomponent;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.adapter.UserIdCompat;

public final class UserIdHolder {
    public static final int userId;

    static {
        int i;
        try {
            i = UserIdCompat.INSTANCE.getCurrentUserId();
        } catch (Throwable th) {
            NoteLoggers.defaultLogger.error("AdapterHeytapSdkUtils", "UserHandleNative.myUserId " + th.getMessage());
            // -1 marks an id that could not be read; the failure is logged and the read is never
            // retried.
            i = -1;
        }
        userId = i;
    }
}
