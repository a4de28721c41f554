// Stand-in for the UI component library's COUIDynamicAnimation: the base of its physics animations, with their
// listeners and the view properties they animate (those of androidx.dynamicanimation).
package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.DynamicAnimation;

import java.util.ArrayList;

public abstract class COUIDynamicAnimation<T extends COUIDynamicAnimation<T>> {

    public static final DynamicAnimation.ViewProperty TRANSLATION_X = DynamicAnimation.TRANSLATION_X;
    public static final DynamicAnimation.ViewProperty TRANSLATION_Y = DynamicAnimation.TRANSLATION_Y;
    public static final DynamicAnimation.ViewProperty SCALE_X = DynamicAnimation.SCALE_X;
    public static final DynamicAnimation.ViewProperty SCALE_Y = DynamicAnimation.SCALE_Y;
    public static final DynamicAnimation.ViewProperty ALPHA = DynamicAnimation.ALPHA;
    public static final DynamicAnimation.ViewProperty SCROLL_Y = DynamicAnimation.SCROLL_Y;

    public interface OnAnimationEndListener {
        void onAnimationEnd(COUIDynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(COUIDynamicAnimation animation, float value, float velocity);
    }

    final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();
    final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return (T) this;
    }

    public void removeEndListener(OnAnimationEndListener listener) {
        mEndListeners.remove(listener);
    }

    public void removeUpdateListener(OnAnimationUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public T addUpdateListener(OnAnimationUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return (T) this;
    }

    void dispatchEnd(boolean canceled, float value, float velocity) {
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }

    void dispatchUpdate(float value, float velocity) {
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this, value, velocity);
        }
    }

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();
}
