// Stand-in for the vendor animation view that plays JSON vector animations (outside SDK, not in
// the tree). No animation is drawn: the view shows as a plain image, while a play runs its
// progress from 0 to 1 over a fixed time so that listeners get their start, repeat and end.
package com.oplus.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EffectiveAnimationView extends ImageView {
    private static final long PLAY_DURATION_MS = 1000L;

    private static final float FRAME_RATE = 60f;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float maxFrame;
    private float speed = 1f;
    private int frameCount = 60;

    private String imageAssetsFolder;

    public EffectiveAnimationView(Context context) {
        this(context, null);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(PLAY_DURATION_MS);
    }

    /** Takes a raw resource id of the animation; nothing is parsed. */
    public void setAnimation(int rawRes) {
        animator.cancel();
    }

    /** Takes an asset name of the animation; nothing is parsed. */
    public void setAnimation(String assetName) {
        animator.cancel();
    }

    public void setCacheComposition(boolean cacheComposition) {
    }

    public void playAnimation() {
        animator.start();
    }

    /** Goes on from where a pause left the play, or plays when none runs. */
    public void resumeAnimation() {
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isRunning()) {
            animator.start();
        }
    }

    /** The asset folder of the animation's images; nothing is read from it. */
    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public String getImageAssetsFolder() {
        return imageAssetsFolder;
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    public void loop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public int getRepeatCount() {
        return animator.getRepeatCount();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public float getProgress() {
        return (Float) animator.getAnimatedValue();
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAllAnimatorListeners() {
        animator.removeAllListeners();
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    public void removeAllUpdateListeners() {
        animator.removeAllUpdateListeners();
    }

    /** No composition is ever loaded, so there are no load listeners to drop. */
    public void removeAllEffectiveOnCompositionLoadedListener() {
    }

    /** Plays the frames from min to max (as the vendor view does, max ends just before the next frame). */
    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        this.maxFrame = maxFrame + 0.99f;
        frameCount = Math.max(0, maxFrame - minFrame);
        updateDuration();
    }

    public float getMaxFrame() {
        return maxFrame;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        updateDuration();
    }

    public float getSpeed() {
        return speed;
    }

    private void updateDuration() {
        long duration = (long) (frameCount * 1000f / FRAME_RATE / (speed == 0f ? 1f : Math.abs(speed)));
        animator.setDuration(Math.max(duration, 0L));
    }
}
