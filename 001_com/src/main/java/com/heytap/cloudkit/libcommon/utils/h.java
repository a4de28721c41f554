package com.heytap.cloudkit.libcommon.utils;

import android.util.Log;

import com.oplus.screenshot.debug.log.LogSink;

/**
 * The screenshot editor's log sink: each entry goes to logcat at its level, with the throwable's
 * stack trace when one is given.
 */
public final class h implements LogSink {
    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
