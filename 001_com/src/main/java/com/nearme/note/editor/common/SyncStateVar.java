/*
 * Holds one process-wide span-replace flag. It is volatile, so a write on one thread is visible to
 * reads on other threads.
 */
package com.nearme.note.editor.common;

public class SyncStateVar {
    private static volatile boolean sSpanReplaceState;

    public static boolean isSpanReplace() {
        return sSpanReplaceState;
    }

    public static void updateSpanState(boolean state) {
        sSpanReplaceState = state;
    }

}
