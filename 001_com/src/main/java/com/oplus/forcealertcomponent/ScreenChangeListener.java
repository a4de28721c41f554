/*
 * Reacts to fold changes. Unfolding starts the lock screen alert again with the static alertInfo
 * and lockCallback, while folding closes it.
 */
package com.oplus.forcealertcomponent;

import com.nearme.note.util.FoldPhoneUtils;

public final class ScreenChangeListener implements FoldPhoneUtils.ScreenListener {
    public final ForceAlertLockScreen lockScreen;

    public ScreenChangeListener(ForceAlertLockScreen forceAlertLockScreen) {
        this.lockScreen = forceAlertLockScreen;
    }

    @Override
    public final void onScreenChange(boolean isFolded) {
        ForceAlertLockScreen forceAlertLockScreen = this.lockScreen;
        if (!isFolded) {
            // Whatever the static fields hold at this moment is what gets shown.
            ForceAlertLockScreen.start(forceAlertLockScreen, ForceAlertLockScreen.alertInfo, ForceAlertLockScreen.lockCallback);
        } else {
            forceAlertLockScreen.closeScreen();
        }
    }
}
