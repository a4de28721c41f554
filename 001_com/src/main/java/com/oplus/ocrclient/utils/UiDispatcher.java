package com.oplus.ocrclient.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs OCR callbacks on the main thread.
 */
public final class UiDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiDispatcher() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
