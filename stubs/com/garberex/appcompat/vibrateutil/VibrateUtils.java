// Stand-in for the UI component library's VibrateUtils: the device's linear vibration motor (the "linearmotor"
// system service) and its strength. A device without the motor gives none.
package com.garberex.appcompat.vibrateutil;

import android.content.Context;

import com.oplus.os.LinearmotorVibrator;

public final class VibrateUtils {

    private VibrateUtils() {
    }

    public static LinearmotorVibrator getLinearMotorVibrator(Context context) {
        Object service = context.getApplicationContext().getSystemService("linearmotor");
        return service instanceof LinearmotorVibrator ? (LinearmotorVibrator) service : null;
    }

    public static boolean isLinearMotorVersion(Context context) {
        return getLinearMotorVibrator(context) != null;
    }

    /**
     * Sets the motor's strength for a value between 0 and max: from startStrength at 0 to endStrength at max,
     * in proportion.
     */
    public static void setLinearMotorVibratorStrength(LinearmotorVibrator vibrator, int type, int value, int max,
            int startStrength, int endStrength) {
        if (vibrator == null || max <= 0) {
            return;
        }
        int clamped = Math.max(0, Math.min(value, max));
        vibrator.setVibratorStrength(startStrength + (endStrength - startStrength) * clamped / max);
    }
}
