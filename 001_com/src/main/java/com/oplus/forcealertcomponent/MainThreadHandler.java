/*
 * Main-thread Handler that adds no behaviour of its own: handleMessage only defers to Handler, so
 * it just serves as a target for posted tasks.
 */
package com.oplus.forcealertcomponent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainThreadHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
