package com.oplus.forcealertcomponent;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.oplus.vfx.watergradient.AnimationTask;

/**
 * Compares each sensor sample with the previous one. The lock-screen fields are reused to store
 * the last x, y and z values.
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
        float f4 = f - forceAlertLockScreen.downRawX;
        forceAlertLockScreen.unusedOffset = f2 - forceAlertLockScreen.lastRawY;
        forceAlertLockScreen.unusedDelta = f3 - forceAlertLockScreen.touchStartRawX;
        // Any noticeable movement wakes the effect and restarts the countdown
        if (Math.abs(f4) > 0.5d || Math.abs(forceAlertLockScreen.unusedOffset) > 0.5d || Math.abs(forceAlertLockScreen.unusedDelta) > 0.5d) {
            forceAlertLockScreen.vfxLayout.controller.submit(new AnimationTask(true));
            forceAlertLockScreen.setNormalBrightness();
            forceAlertLockScreen.vfxLayout.setMaskOpacity(0);
            forceAlertLockScreen.alertCountDown.cancel();
            forceAlertLockScreen.alertCountDown.start();
        }
        // The previous values are updated on every event, so movement is measured per sample, not
        // from where it started.
        forceAlertLockScreen.downRawX = f;
        forceAlertLockScreen.lastRawY = f2;
        forceAlertLockScreen.touchStartRawX = f3;
    }
}
