package com.oplus.forcealertcomponent;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.oplus.vfx.watergradient.AnimationTask;

/**
 * Compares each sensor reading with the previous one and treats a change above 0.5 on any of the
 * three axes as device movement. On movement it submits AnimationTask(true), restores normal
 * brightness, clears the mask and restarts the 20 s dimming countdown. The previous reading is
 * stored in ForceAlertLockScreen fields named for touch positions, which this listener reuses as
 * axis storage.
 */
public final class TiltSensorListener implements SensorEventListener {

    public final ForceAlertLockScreen lockScreen;

    public TiltSensorListener(ForceAlertLockScreen forceAlertLockScreen) {
        this.lockScreen = forceAlertLockScreen;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float f = values[0];
        float f2 = values[1];
        float f3 = values[2];
        ForceAlertLockScreen forceAlertLockScreen = this.lockScreen;
        // Per-axis difference from the last sample: x uses mDownRawX, y uses mTouchStartRawY and z
        // uses mTouchStartRawX.
        float f4 = f - forceAlertLockScreen.mDownRawX;
        forceAlertLockScreen.mUpDownYOffset = f2 - forceAlertLockScreen.mTouchStartRawY;
        forceAlertLockScreen.mDownUpDiff = f3 - forceAlertLockScreen.mTouchStartRawX;
        // Any noticeable movement wakes the effect and restarts the countdown
        if (Math.abs(f4) > 0.5d || Math.abs(forceAlertLockScreen.mUpDownYOffset) > 0.5d || Math.abs(forceAlertLockScreen.mDownUpDiff) > 0.5d) {
            forceAlertLockScreen.mAnimRoot.controller.submit(new AnimationTask(true));
            forceAlertLockScreen.setNormalBrightness();
            forceAlertLockScreen.mAnimRoot.setMaskOpacity(0);
            // Cancel followed by start resets the countdown to a full 20 s. A 0.6 change in y 15 s
            // into the count pushes dimming to 20 s from now.
            forceAlertLockScreen.mAnimationTimer.cancel();
            forceAlertLockScreen.mAnimationTimer.start();
        }
        // The previous reading is stored after the check, so the next event compares against this
        // one.
        forceAlertLockScreen.mDownRawX = f;
        forceAlertLockScreen.mTouchStartRawY = f2;
        forceAlertLockScreen.mTouchStartRawX = f3;
    }
}
