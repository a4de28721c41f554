// Stand-in for com.oplus.os.LinearmotorVibrator, the "linearmotor" system service: a device without that motor never hands one out.
package com.oplus.os;

public class LinearmotorVibrator {
    private int strength;

    public void vibrate(WaveformEffect effect) {
    }

    public void setVibratorStrength(int strength) {
        this.strength = strength;
    }
}
