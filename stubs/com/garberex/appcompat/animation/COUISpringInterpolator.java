// Stand-in for the UI component library's COUISpringInterpolator: the path of a damped spring from 0 to 1,
// given its response (period in seconds) and bounce (0 = no overshoot, towards 1 = more overshoot).
package com.garberex.appcompat.animation;

import android.view.animation.Interpolator;

public class COUISpringInterpolator implements Interpolator {

    private final double mOmega;
    private final double mZeta;
    private final double mSettleTime;
    private final double mEnd;

    public COUISpringInterpolator(double response, double bounce) {
        mOmega = 2 * Math.PI / Math.max(response, 0.01);
        mZeta = 1 - Math.min(Math.max(bounce, 0), 0.99);
        mSettleTime = 4 / (mZeta * mOmega);
        mEnd = position(mSettleTime);
    }

    private double position(double t) {
        if (mZeta >= 1) {
            return 1 - Math.exp(-mOmega * t) * (1 + mOmega * t);
        }
        double omegaD = mOmega * Math.sqrt(1 - mZeta * mZeta);
        return 1 - Math.exp(-mZeta * mOmega * t)
                * (Math.cos(omegaD * t) + mZeta * mOmega / omegaD * Math.sin(omegaD * t));
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        }
        return (float) (position(input * mSettleTime) / mEnd);
    }
}
