// Stand-in for the UI component library's COUISpringAnimation: a spring animation of a property or a value
// holder, run by androidx.dynamicanimation's SpringAnimation.
package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;

public class COUISpringAnimation extends COUIDynamicAnimation<COUISpringAnimation> {

    private final SpringAnimation mAnimation;
    private COUISpringForce mSpring;
    private float mAnimatedValue;

    public COUISpringAnimation(FloatValueHolder holder) {
        this(new SpringAnimation(holder));
    }

    /** Animates a property of the object; a property of one of its supertypes (a view's) will do. */
    public <K> COUISpringAnimation(K object, FloatPropertyCompat<? super K> property) {
        this(springOf(object, property));
    }

    public <K> COUISpringAnimation(K object, FloatPropertyCompat<? super K> property, float finalPosition) {
        this(springOf(object, property));
        setSpring(new COUISpringForce(finalPosition));
    }

    private static <K> SpringAnimation springOf(K object, FloatPropertyCompat<K> property) {
        return new SpringAnimation(object, property);
    }

    private COUISpringAnimation(SpringAnimation animation) {
        mAnimation = animation;
        mAnimation.addUpdateListener((a, value, velocity) -> {
            mAnimatedValue = value;
            dispatchUpdate(value, velocity);
        });
        mAnimation.addEndListener((a, canceled, value, velocity) -> dispatchEnd(canceled, value, velocity));
    }

    public COUISpringForce getSpring() {
        if (mSpring == null) {
            setSpring(new COUISpringForce());
        }
        return mSpring;
    }

    public COUISpringAnimation setSpring(COUISpringForce force) {
        mSpring = force;
        mAnimation.setSpring(force.mForce);
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            setSpring(new COUISpringForce(finalPosition));
        }
        mAnimation.animateToFinalPosition(finalPosition);
    }

    public COUISpringAnimation setStartValue(float startValue) {
        mAnimation.setStartValue(startValue);
        mAnimatedValue = startValue;
        return this;
    }

    public COUISpringAnimation setStartVelocity(float startVelocity) {
        mAnimation.setStartVelocity(startVelocity);
        return this;
    }

    public COUISpringAnimation setMinimumVisibleChange(float minimumVisibleChange) {
        mAnimation.setMinimumVisibleChange(minimumVisibleChange);
        return this;
    }

    /** The value the last frame set. */
    public float getAnimatedValue() {
        return mAnimatedValue;
    }

    @Override
    public void start() {
        getSpring();
        mAnimation.start();
    }

    @Override
    public void cancel() {
        mAnimation.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimation.isRunning();
    }

    public boolean canSkipToEnd() {
        return mAnimation.canSkipToEnd();
    }

    public void skipToEnd() {
        mAnimation.skipToEnd();
    }
}
