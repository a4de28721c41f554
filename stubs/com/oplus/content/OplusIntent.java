// Stand-in for com.oplus.content.OplusIntent: a device without vendor intent fields knows no calling uid (-1) and keeps no vendor flags.
package com.oplus.content;

import android.content.Intent;

public final class OplusIntent {
    private OplusIntent() {
    }

    public static int getCallingUid(Intent intent) {
        return -1;
    }

    public static void setOplusFlags(Intent intent, int flags) {
    }
}
