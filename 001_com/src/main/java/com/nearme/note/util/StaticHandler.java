/*
 * Handler that forwards each message on the given looper to a HandleMessageInterface held only
 * weakly. Pending messages therefore do not keep the target alive, and once the target is
 * collected, messages are dropped.
 */
package com.nearme.note.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class StaticHandler extends Handler {
    private WeakReference<HandleMessageInterface> mHandler;

    public StaticHandler(HandleMessageInterface dirInvalidHandler, Looper looper) {
        super(looper);
        mHandler = new WeakReference<>(dirInvalidHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so the forward below does all the work.
        super.handleMessage(msg);
        HandleMessageInterface handler = mHandler.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
