/*
 * Twenty-second countdown that dims the lock screen when it runs out. onTick does nothing.
 * onFinish lowers brightness, sets the effect mask opacity to 60 and submits AnimationTask(false),
 * the counterpart of the AnimationTask(true) that TiltSensorListener submits on movement. That
 * listener cancels and restarts this timer, so dimming happens only after 20 s without movement.
 */
package com.oplus.forcealertcomponent;

import android.os.CountDownTimer;

import com.oplus.vfx.watergradient.AnimationTask;

public final class AlertCountDownTimer extends CountDownTimer {

    public final ForceAlertLockScreen lockScreen;

    public AlertCountDownTimer(ForceAlertLockScreen forceAlertLockScreen) {
        // 20000 ms in total, ticking every 1000 ms; since onTick is empty, only the end has any
        // effect.
        super(20000L, 1000L);
        this.lockScreen = forceAlertLockScreen;
    }

    @Override
    public final void onFinish() {
        ForceAlertLockScreen forceAlertLockScreen = this.lockScreen;
        forceAlertLockScreen.setLowBrightness();
        forceAlertLockScreen.mAnimRoot.setMaskOpacity(60);
        forceAlertLockScreen.mAnimRoot.controller.submit(new AnimationTask(false));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
