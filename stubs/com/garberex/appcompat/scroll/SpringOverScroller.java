// Stand-in for the UI component library's SpringOverScroller: an OverScroller for views that spring back past
// their edges, keeping the fling velocity it was given, and able to run its own frame callback that keeps its
// position current.
package com.garberex.appcompat.scroll;

import android.content.Context;
import android.view.Choreographer;
import android.widget.OverScroller;

public class SpringOverScroller extends OverScroller {

    private float mCurrVelocityY;
    private float mSpringBackTensionMultiple = 1f;
    private boolean mIsScrollView;
    private boolean mEnableFlingSpeedIncrease;
    private boolean mCallbackPosted;
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            mCallbackPosted = false;
            if (computeScrollOffset() && !isFinished()) {
                triggerCallback();
            }
        }
    };

    public SpringOverScroller(Context context) {
        super(context);
    }

    public int getCOUICurrY() {
        return getCurrY();
    }

    public boolean isCOUIFinished() {
        return isFinished();
    }

    /** The vertical velocity: the running animation's, or else the one last given. */
    public float getCurrVelocityY() {
        return isFinished() ? mCurrVelocityY : Math.copySign(getCurrVelocity(), getFinalY() - getCurrY());
    }

    public void setCurrVelocityY(float velocityY) {
        mCurrVelocityY = velocityY;
    }

    /** How much stiffer than normal the spring back is. */
    public void setSpringBackTensionMultiple(float multiple) {
        mSpringBackTensionMultiple = multiple;
    }

    /** Whether the host is a scroll view (one child) rather than a list. */
    public void setIsScrollView(boolean isScrollView) {
        mIsScrollView = isScrollView;
    }

    /** Whether a fling in the direction of a running one adds to its speed. */
    public void setEnableFlingSpeedIncrease(boolean enable) {
        mEnableFlingSpeedIncrease = enable;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
            int overX, int overY) {
        float running = isFinished() ? 0f : getCurrVelocityY();
        if (mEnableFlingSpeedIncrease && running != 0f && Math.signum(running) == Math.signum(velocityY)) {
            velocityY += (int) running;
        }
        mCurrVelocityY = velocityY;
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    /** Runs the scroller on each frame until it stops. */
    public void triggerCallback() {
        if (!mCallbackPosted) {
            mCallbackPosted = true;
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }

    public void cancelCallback() {
        if (mCallbackPosted) {
            mCallbackPosted = false;
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
    }
}
