/*
 * Handler on the given Looper that turns message code 20 into ScreenTopWindow.dismissLater and
 * ignores other codes. hideWithAnimation removes pending code-20 messages, so a queued dismissal
 * cannot run once hiding has begun.
 */
package com.oplus.forcealertcomponent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DismissHandler extends Handler {
    public final ScreenTopWindow window;

    public DismissHandler(ScreenTopWindow screenTopWindow, Looper looper) {
        super(looper);
        this.window = screenTopWindow;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 20) {
            this.window.dismissLater();
        }
    }
}
