// Stand-in for the UI component library's COUISpringForce: a spring given by response (its period in seconds)
// and bounce (0 none, up to 1 more overshoot, below 0 overdamped), held as an androidx SpringForce.
package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.SpringForce;

public class COUISpringForce {

    private static final float DEFAULT_RESPONSE = 0.5f;

    final SpringForce mForce;
    private float mResponse = DEFAULT_RESPONSE;
    private float mBounce = 0f;

    public COUISpringForce() {
        mForce = new SpringForce();
        apply();
    }

    public COUISpringForce(float finalPosition) {
        mForce = new SpringForce(finalPosition);
        apply();
    }

    private void apply() {
        double omega = 2 * Math.PI / Math.max(mResponse, 0.01f);
        mForce.setStiffness((float) (omega * omega));
        float damping = mBounce >= 0 ? 1f - Math.min(mBounce, 0.99f) : 1f / (1f + Math.max(mBounce, -0.99f));
        mForce.setDampingRatio(damping);
    }

    public COUISpringForce setResponse(float response) {
        mResponse = response;
        apply();
        return this;
    }

    public COUISpringForce setBounce(float bounce) {
        mBounce = bounce;
        apply();
        return this;
    }

    public COUISpringForce setStiffness(float stiffness) {
        mForce.setStiffness(stiffness);
        return this;
    }

    public COUISpringForce setDampingRatio(float dampingRatio) {
        mForce.setDampingRatio(dampingRatio);
        return this;
    }

}
