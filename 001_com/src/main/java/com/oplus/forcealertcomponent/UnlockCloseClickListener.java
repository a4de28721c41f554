/*
 * Handles a tap on the unlock-screen close control. Unless the ScreenTopWindow is already
 * dismissed, it records a tracking event, passes onCancel to the window's callback and marks the
 * window dismissed. It then hides the window with animation and stops the ringtone and vibration.
 */
package com.oplus.forcealertcomponent;

import android.content.Context;
import android.view.View;

import com.oplus.statistics.OplusTrack;

public final class UnlockCloseClickListener implements View.OnClickListener {
    public final ScreenTopWindow window;

    public UnlockCloseClickListener(ScreenTopWindow screenTopWindow) {
        this.window = screenTopWindow;
    }

    @Override
    public final void onClick(View view) {
        ScreenTopWindow screenTopWindow = this.window;
        if (screenTopWindow.isDismissed) {
            return;
        }
        if (screenTopWindow.callback != null) {
            Context context = screenTopWindow.context;
            if (context != null) {
                OplusTrack.onCommon(context.getApplicationContext(), "2001029", "event_unlockscreen_close", null);
            }
            screenTopWindow.callback.onCancel();
            screenTopWindow.isDismissed = true;
        }
        screenTopWindow.hideWithAnimation();
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
    }
}
