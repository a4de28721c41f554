/*
 * Pull-to-refresh layout that moves all its children down with a downward finger drag. Every touch
 * first goes to the callback. A drag is detected either while intercepting or in its own touch
 * handling, by the shared startDragIfPulled check. The drag sets mOffset, which translates every
 * child and is passed to the header. On release the layout animates from mOffset either to the
 * threshold, and then starts the refresh, or back to zero. No pull can start until setHeaderView
 * has been called, because canPull needs a header.
 */
package com.nearme.note.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: when its content is at the top, pulling down moves the content and
 * the {@link BaseLoadingView} header with the finger; letting go past the threshold holds the
 * content at the threshold and starts a refresh until {@link #setRefreshCompleted()}.
 */
public class BounceLayout extends FrameLayout {
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds the content takes to slide to its resting offset, after a release or after
     * setRefreshCompleted.
     */
    private static final long SETTLE_DURATION = 250L;

    /**
     * By default a pull may start only while the content can't scroll further up; with mContent
     * null, a pull may always start.
     */
    private BounceHandler mBounceHandler = new BounceHandler();
    private View mContent;
    /**
     * By default a pull needs the finger below the point where it went down.
     */
    private EventForwardingHelper mForwardingHelper = EventForwardingHelper.Companion.invoke();
    private BaseLoadingView mHeaderView;
    private BounceCallBack mBounceCallBack;
    private boolean mRefreshEnable = true;
    /**
     * When this is 0, a release past the refresh point settles at the header's loading height
     * instead.
     */
    private int mDragDistanceThreshold;
    /**
     * When this is 0 or less, the drag has no upper limit.
     */
    private int mMaxDragDistance;
    /**
     * A move must go more than this many pixels downward before it counts as a pull.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /**
     * Current translation of the children, and the start value of the next settle animation.
     */
    private float mOffset;
    /**
     * At most one settle animation runs: a new settle or a new drag cancels the running one.
     */
    private ValueAnimator mAnimator;

    public BounceLayout(Context context) {
        this(context, null);
    }

    public BounceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (mHeaderView != null) {
            mHeaderView.setRefreshEnable(enable);
        }
    }

    /** The handler decides, from the content view, whether a pull may start. */
    public void setBounceHandler(BounceHandler handler, View content) {
        mBounceHandler = handler;
        mContent = content;
    }

    public void setEventForwardingHelper(EventForwardingHelper helper) {
        mForwardingHelper = helper;
    }

    /** The header puts itself into the given container. */
    public void setHeaderView(BaseLoadingView header, ViewGroup parent) {
        mHeaderView = header;
        header.setParent(parent);
        // A threshold of 0 is not passed on; setMDragDistanceThreshold passes any later value to
        // the header.
        if (mDragDistanceThreshold > 0) {
            header.setDragDistanceThreshold(mDragDistanceThreshold);
        }
    }

    public BounceCallBack setBounceCallBack(BounceCallBack callBack) {
        mBounceCallBack = callBack;
        return callBack;
    }

    public void setMDragDistanceThreshold(int threshold) {
        mDragDistanceThreshold = threshold;
        if (mHeaderView != null) {
            mHeaderView.setDragDistanceThreshold(threshold);
        }
    }

    public void setMMaxDragDistance(int maxDragDistance) {
        mMaxDragDistance = maxDragDistance;
    }

    /** Whether the pull has gone far enough to refresh; when it has, the header starts refreshing. */
    public boolean checkRefresh() {
        return mHeaderView != null && mHeaderView.checkRefresh();
    }

    public boolean isRefreshing() {
        return mHeaderView != null && mHeaderView.isRefreshing();
    }

    /** Ends the refresh and lets the content go back up. */
    public void setRefreshCompleted() {
        if (mHeaderView != null) {
            mHeaderView.refreshCompleted();
        }
        if (mBounceCallBack != null) {
            mBounceCallBack.refreshCompleted();
        }
        // Animates from wherever the content is back to 0, without starting a refresh.
        settleTo(0f, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback sees every touch before the children do, including the touches that turn
        // into a pull.
        if (mBounceCallBack != null) {
            mBounceCallBack.touchEventCallBack(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With refresh disabled, no header, or a refresh running, touches behave as in a plain
        // FrameLayout, so no second pull can start during a refresh.
        if (!canPull()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the children
        // receive ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Taking the down event, which reaches this method only when no child consumed it,
                // keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Moves can arrive here without the intercept having started a drag, so the
                    // same check runs here.
                    startDragIfPulled(ev);
                }
                if (mDragging) {
                    float limit = mMaxDragDistance > 0 ? mMaxDragDistance : Float.MAX_VALUE;
                    // The offset is measured from the down point, so it includes the slop. For
                    // example, a finger 300 px below the down point gives 150; with a max of 120
                    // that becomes 120, and a finger above the down point gives 0.
                    setOffset(Math.min(limit, Math.max(0f, (ev.getY() - mDownY) * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only a gesture that became a drag settles; a tap that never passed the slop
                    // changes nothing.
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return mRefreshEnable && mHeaderView != null && !isRefreshing();
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // All of these must hold: the move is downward beyond the slop, it is more vertical than
        // horizontal, the handler allows a pull, the helper treats the move as a pull, and no
        // child claims the touch.
        if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                && mBounceHandler.canChildDrag(mContent)
                && mForwardingHelper.notForwarding(mDownX, mDownY, ev.getX(), ev.getY())
                && !mForwardingHelper.canChildHandlerTouch(ev)) {
            mDragging = true;
            if (mAnimator != null) {
                // Stops a running settle so it can't overwrite the offsets the drag now sets.
                mAnimator.cancel();
            }
        }
    }

    /** Past the threshold the content is held there and the refresh starts; otherwise it goes back up. */
    private void release() {
        // The header is non-null here, because release runs only from onTouchEvent after canPull.
        // checkRefresh both decides whether to refresh and puts the header into its refreshing
        // state.
        if (mHeaderView.checkRefresh()) {
            // With a threshold of 0 and a loading height of 80, the content settles at 80.
            settleTo(mDragDistanceThreshold > 0 ? mDragDistanceThreshold : mHeaderView.getLoadingViewHeight(), true);
        } else {
            settleTo(0f, false);
        }
    }

    private void settleTo(float target, boolean startRefresh) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current offset lets a settle that was cut short resume from where the
        // content stands.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION);
        mAnimator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        if (startRefresh) {
            // The header and the owner are told about the refresh from the animation's end
            // callback, after the slide to the threshold.
            mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    mHeaderView.releaseToRefresh();
                    if (mBounceCallBack != null) {
                        mBounceCallBack.startRefresh();
                    }
                }
            });
        }
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child moves, not only the content view. The header, which sits in its own
            // container, follows through handleDrag instead.
            getChildAt(i).setTranslationY(offset);
        }
        if (mHeaderView != null) {
            mHeaderView.handleDrag(offset);
        }
    }
}
