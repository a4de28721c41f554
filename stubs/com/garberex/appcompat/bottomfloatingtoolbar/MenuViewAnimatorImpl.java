// Stand-in for the UI component library's MenuViewAnimatorImpl: the bounds of a floating tool bar's menu, the
// drawn bounds following the real ones with an animation, and its showing and hiding.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;

public class MenuViewAnimatorImpl {

    private static final long DURATION_MS = 300;

    private final COUIBottomFloatingToolbarMenuView mHost;
    private final RectF mDrawingBounds = new RectF();
    private final RectF mRealBounds = new RectF();
    private final RectF mFrom = new RectF();
    private ValueAnimator mBoundsAnimator;
    private boolean mNotHorizontalAnim;
    private boolean mBound = true;

    public MenuViewAnimatorImpl(COUIBottomFloatingToolbarMenuView host) {
        mHost = host;
    }

    public RectF getDrawingBounds() {
        return mDrawingBounds;
    }

    public RectF getRealBounds() {
        return mRealBounds;
    }

    /** Whether the running bounds animation changes only the height, leaving the width. */
    public boolean getNotHorizontalAnim() {
        return mNotHorizontalAnim;
    }

    public void updateRealBounds(int left, int top, int right, int bottom, boolean forceUpdate) {
        if (mRealBounds.left == left && mRealBounds.top == top && mRealBounds.right == right
                && mRealBounds.bottom == bottom) {
            return;
        }
        mNotHorizontalAnim = mRealBounds.width() == right - left;
        mRealBounds.set(left, top, right, bottom);
        cancelMenuAnim();
        if (forceUpdate || !mBound || mDrawingBounds.isEmpty()) {
            mDrawingBounds.set(mRealBounds);
            mHost.invalidate();
            return;
        }
        mFrom.set(mDrawingBounds);
        mBoundsAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        mBoundsAnimator.setInterpolator(new COUIMoveEaseInterpolator());
        mBoundsAnimator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            mDrawingBounds.set(mFrom.left + (mRealBounds.left - mFrom.left) * f,
                    mFrom.top + (mRealBounds.top - mFrom.top) * f,
                    mFrom.right + (mRealBounds.right - mFrom.right) * f,
                    mFrom.bottom + (mRealBounds.bottom - mFrom.bottom) * f);
            mHost.invalidate();
        });
        mBoundsAnimator.start();
    }

    /** Shows or hides the menu, fading unless forced. */
    public void updateAttachState(boolean attach, boolean forceUpdate) {
        float alpha = attach ? 1f : 0f;
        mHost.animate().cancel();
        if (forceUpdate || !mBound) {
            mHost.setAlpha(alpha);
        } else {
            mHost.animate().alpha(alpha).setDuration(DURATION_MS).start();
        }
    }

    public void cancelMenuAnim() {
        if (mBoundsAnimator != null) {
            mBoundsAnimator.cancel();
            mBoundsAnimator = null;
        }
    }

    public void unbindController() {
        cancelMenuAnim();
        mBound = false;
    }
}
