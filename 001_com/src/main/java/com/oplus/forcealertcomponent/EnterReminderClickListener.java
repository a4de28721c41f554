/*
 * Handles a tap on the enter-reminder control of a ScreenTopWindow. Unless the window is already
 * dismissed, it records a tracking event and passes onClick to the window's callback. It then
 * marks the window dismissed, hides it with animation and stops the ringtone and vibration.
 */
package com.oplus.forcealertcomponent;

import android.content.Context;
import android.view.View;

import com.oplus.statistics.OplusTrack;

public final class EnterReminderClickListener implements View.OnClickListener {
    public final ScreenTopWindow window;

    public EnterReminderClickListener(ScreenTopWindow screenTopWindow) {
        this.window = screenTopWindow;
    }

    @Override
    public final void onClick(View view) {
        ScreenTopWindow screenTopWindow = this.window;
        // This guard keeps a second tap from calling the callback again. The flag is cleared each
        // time the window is shown.
        if (screenTopWindow.isDismissed) {
            return;
        }
        if (screenTopWindow.callback != null) {
            Context context = screenTopWindow.context;
            if (context != null) {
                OplusTrack.onCommon(context.getApplicationContext(), "2001029", "event_unlockscreen_enter_reminder", null);
            }
            screenTopWindow.callback.onClick();
            screenTopWindow.isDismissed = true;
        }
        screenTopWindow.hideWithAnimation();
        ForceAlertRingtonePlayer.stopRingtoneAndVibrate(false);
    }
}
