// Stand-in for the UI component library's COUIChip: a checkable pill with a text and an optional icon, whose
// appearing, disappearing and moving inside a COUIChipGroup are animated.
package com.garberex.appcompat.chip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUIChip extends AppCompatCheckBox implements COUIChipGroup.IChipGroupAnimator {

    private static final long ANIMATION_MS = 250;

    private COUIChipDrawable mChipDrawable;
    private Drawable mChipIcon;
    private boolean mChipIconVisible;
    private boolean mCheckable;
    private COUIChipGroup mController;
    private CompoundButton.OnCheckedChangeListener mInternalListener;
    private int mRunningAnimations;
    private int mLastLeft = Integer.MIN_VALUE;
    private int mLastTop;

    public COUIChip(Context context) {
        this(context, null);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIChip(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIChip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mCheckable = true;
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        int primary = a.getColor(0, Color.DKGRAY);
        a.recycle();
        mChipDrawable = new COUIChipDrawable(this, Color.argb(0x33, Color.red(primary), Color.green(primary),
                Color.blue(primary)), Color.argb(0x0f, 0, 0, 0));
        setBackground(mChipDrawable);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        super.setOnCheckedChangeListener(null);
    }

    public COUIChipDrawable getChipDrawable() {
        return mChipDrawable;
    }

    public void setUncheckedBackgroundColor(int color) {
        mChipDrawable.setUncheckedColor(color);
    }

    public void setUncheckedDisabledBackgroundColor(int color) {
        mChipDrawable.setUncheckedDisabledColor(color);
    }

    public void setChipIcon(Drawable icon) {
        mChipIcon = icon;
        updateIcon();
    }

    public Drawable getChipIcon() {
        return mChipIcon;
    }

    public void setChipIconVisible(boolean visible) {
        mChipIconVisible = visible;
        updateIcon();
    }

    private void updateIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(mChipIconVisible ? mChipIcon : null, null, null, null);
    }

    /** Whether a click checks and unchecks the chip. */
    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    /** Draws the chip again for its current state. */
    public void refresh() {
        refreshDrawableState();
        invalidate();
    }

    @Override
    public void toggle() {
        if (mCheckable) {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && mInternalListener != null) {
            mInternalListener.onCheckedChanged(this, checked);
        }
    }

    void setInternalOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mInternalListener = listener;
    }

    @Override
    public void bindController(COUIChipGroup controller) {
        mController = controller;
    }

    @Override
    public void unbindController() {
        mController = null;
    }

    private Animator.AnimatorListener endListener(boolean show) {
        mRunningAnimations++;
        return new AnimatorListenerAdapter() {
            private boolean mDone;

            private void done() {
                if (mDone) {
                    return;
                }
                mDone = true;
                mRunningAnimations--;
                if (mController != null) {
                    if (show) {
                        mController.onChipShowAnimationEnd(COUIChip.this);
                    } else {
                        mController.onChipHideAnimationEnd(COUIChip.this);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                done();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                done();
            }
        };
    }

    @Override
    public void updateAttachState(boolean shouldAttach, boolean useAnimation) {
        float scale = shouldAttach ? 1f : DEFAULT_CHIP_SCALE_START;
        float alpha = shouldAttach ? 1f : 0f;
        if (!useAnimation) {
            setScaleX(scale);
            setScaleY(scale);
            setAlpha(alpha);
            if (mController != null && !shouldAttach) {
                mController.onChipHideAnimationEnd(this);
            }
            return;
        }
        if (shouldAttach) {
            setScaleX(DEFAULT_CHIP_SCALE_START);
            setScaleY(DEFAULT_CHIP_SCALE_START);
            setAlpha(0f);
        }
        animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(ANIMATION_MS)
                .setListener(endListener(shouldAttach)).start();
    }

    @Override
    public void getDrawingBounds(RectF rectF) {
        rectF.set(getLeft() + getTranslationX(), getTop() + getTranslationY(),
                getRight() + getTranslationX(), getBottom() + getTranslationY());
    }

    @Override
    public void updateChipRealBounds(int left, int top, int right, int bottom, boolean animated) {
        if (animated && mLastLeft != Integer.MIN_VALUE && (mLastLeft != left || mLastTop != top)) {
            setTranslationX(mLastLeft - left + getTranslationX());
            setTranslationY(mLastTop - top + getTranslationY());
            animate().translationX(0f).translationY(0f).setDuration(ANIMATION_MS)
                    .setListener(endListener(true)).start();
        }
        mLastLeft = left;
        mLastTop = top;
    }

    @Override
    public boolean isChipAnimationRunning() {
        return mRunningAnimations > 0;
    }

    @Override
    public void resetChipGroupAnimations() {
        forceFinishAllAnimation();
        mLastLeft = Integer.MIN_VALUE;
    }

    @Override
    public void forceFinishAllAnimation() {
        animate().cancel();
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
