// Stand-in for the UI component library's COUIFloatingButton: a round floating action button (its main button a
// child view) that reports taps on it, grows in and shrinks away.
package com.garberex.appcompat.floatingactionbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;

public class COUIFloatingButton extends FrameLayout {

    private static final long ANIMATION_MS = 300;

    public interface OnChangeListener {
        /** Whether the tap is fully handled. */
        boolean onMainActionSelected();

        void onToggleChanged(boolean open);
    }

    public interface OnDispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent event);
    }

    private final AppCompatImageButton mMainFloatingButton;
    private final GradientDrawable mBackground = new GradientDrawable();
    private OnChangeListener mOnChangeListener;
    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;
    private boolean mOpen;

    public COUIFloatingButton(Context context) {
        this(context, null);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mMainFloatingButton = new AppCompatImageButton(context);
        mBackground.setShape(GradientDrawable.OVAL);
        mMainFloatingButton.setBackground(mBackground);
        mMainFloatingButton.setElevation(6 * density);
        mMainFloatingButton.setOnClickListener(v -> {
            boolean handled = mOnChangeListener != null && mOnChangeListener.onMainActionSelected();
            if (!handled && mOnChangeListener != null) {
                mOpen = !mOpen;
                mOnChangeListener.onToggleChanged(mOpen);
            }
        });
        int size = (int) (56 * density);
        addView(mMainFloatingButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public View getMainFloatingButton() {
        return mMainFloatingButton;
    }

    public void setMainFloatingButtonBackgroundColor(ColorStateList color) {
        mBackground.setColor(color);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mOnDispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /** Shows the button. */
    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the button; it takes no room while hidden. */
    public void hide() {
        setVisibility(GONE);
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Grows the main button to full size. */
    public void animationFloatingButtonEnlarge() {
        mMainFloatingButton.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_MS)
                .setInterpolator(new COUIMoveEaseInterpolator()).start();
    }

    /** An animation, not yet started, that shrinks the main button away. */
    public Animator animationFloatingButtonShrink(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mMainFloatingButton, View.SCALE_X, 0f),
                ObjectAnimator.ofFloat(mMainFloatingButton, View.SCALE_Y, 0f),
                ObjectAnimator.ofFloat(mMainFloatingButton, View.ALPHA, 0f));
        set.setDuration(ANIMATION_MS);
        set.setInterpolator(new COUIMoveEaseInterpolator());
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    /** Options for opening a page from the button with a shared transition; plain Android has none. */
    public Bundle getSeamlessViewBundle() {
        return null;
    }

    /** Whether the system can open a page growing out of the button; plain Android cannot. */
    public static boolean supportSeamlessAnimation() {
        return false;
    }
}
