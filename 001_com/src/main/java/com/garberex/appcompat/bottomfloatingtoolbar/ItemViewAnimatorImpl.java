/*
 * Animates the items of a bottom floating toolbar menu when its item list changes, in two phases.
 * First, a linear ValueAnimator widens or narrows the gap between items and then returns it to
 * zero. When the gap reaches its peak, a spring drives a progress value from 0 to 10000 that grows
 * new items and shrinks removed ones. setItemList sorts every old and new view into one ordered
 * list with a state of appearing (1), kept (0) or disappearing (-1). onMenuViewWidthChanged then
 * starts the gap phase, and updateAllAnimatingViews places each view per frame from the shared gap
 * and progress values. Each animator run is reported to the parent toolbar's animation counter,
 * one increment matched by one decrement, and a new list that arrives mid-animation reverses the
 * current run instead of starting a new one.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The implementation of item view animator for bottom menu
 * <p>
 * There are two animation for this animator:
 * 1. Increasing/Decreasing Pending Animation (gap scale)
 * 2. Running Animation (spring transition)
 * </p>
 */
public class ItemViewAnimatorImpl implements IBottomFloatingToolbarItemViewAnimator {
    /**
     * Spring progress runs from 0 to this value, and the gap animator's raw value is divided by
     * it, so the gap peaks at 7500 / 10000 = 0.75 of an item space.
     */
    private static final float DEFAULT_ANIMATION_RANGE = 10000f;
    private static final long DEFAULT_PENDING_ANIMATION_DURATION = 200L;
    private static final float GAP_ANIMATION_MULTIPLIER = 5f;
    private static final float GAP_MAXIMUM_EXTRA_SCALE_RANGE = 7500f;
    private static final float DEFAULT_SPRING_RESPONSE = 0.5f;
    private static final float DEFAULT_SPRING_BOUNCE = 0.4f;
    private static final String TAG = "ItemViewAnimatorImpl";
    static final int STATE_IDLE = 0;
    static final int STATE_PENDING = 1;
    static final int STATE_RUNNING = 2;
    /**
     * Current spring value between 0 and 10000, which may overshoot either end while the spring
     * bounces.
     */
    private float mProgress;
    private float mTargetProgress;
    /**
     * Spring target that cancelTransitionAnim jumps to: 10000 for a forward run, 0 for a rollback.
     */
    private COUISpringAnimation mTransitionAnimation;
    // The animator for gap between items,both increasing and decreasing
    private final ValueAnimator mGapScaleAnimator = ValueAnimator.ofFloat(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
    private COUIBottomFloatingToolbarMenuView mHost;
    private final ArrayList<View> mFinalItemList = new ArrayList<>();
    /**
     * Views laid out by updateAllAnimatingViews in visual order, holding old and new items merged,
     * with the overflow item last when present.
     */
    private ArrayList<View> mAnimatingViews = new ArrayList<>();
    private Runnable mLayoutAnimation = null;
    private Runnable mAttachAnimation = null;
    /**
     * Moves from STATE_IDLE to STATE_PENDING while the gap animates, to STATE_RUNNING once the gap
     * peaks, and back to STATE_IDLE when the spring or the gap return finishes.
     */
    private int mState = STATE_IDLE;
    /**
     * Flipped by each rollbackCheck, so successive rollbacks alternate the spring target between 0
     * and 10000.
     */
    private boolean mIsReverseRunning = false;
    /**
     * Set by setItemList and consumed by the next idle onMenuViewWidthChanged, which starts the
     * gap phase only once per list change.
     */
    private boolean mAnimateChanged = false;
    /**
     * Maps each animating view to 1 (appearing), 0 (kept) or -1 (disappearing).
     */
    private HashMap<View,Integer> mAnimatingState = new HashMap<>();
    /**
     * Child count when the list was set, used to centre the changed gaps around the old row.
     */
    private int mItemCountIdle = 0;
    /**
     * Normalized gap change from 0 to 0.75, signed in updateAllAnimatingViews by mIsGapEnlarging.
     */
    private float mGapScale = 0f;
    private boolean mIsGapEnlarging = false;
    /**
     * Deferred clear, so the last frame is laid out before the animating list is emptied at the
     * end of updateAllAnimatingViews.
     */
    private boolean mClearAnimatingViews = false;
    /**
     * The four edge fields hold the first and last items leaving and entering, and each pair is
     * nulled when both are the same view, so their outer gap only grows or shrinks while the row's
     * edge item actually changes.
     */
    private View mDisappearingFirstItem = null;
    private View mAppearingFirstItem = null;
    private View mDisappearingLastItem = null;
    private View mAppearingLastItem = null;

    /**
     * Builds the spring on the progress property and wires both animators to the host's redraws
     * and the toolbar's animation counter.
     */
    public ItemViewAnimatorImpl(COUIBottomFloatingToolbarMenuView menuView) {
        mHost = menuView;
        // The property ignores its object argument and reads or writes this instance's progress,
        // so every spring frame goes through setProgress and redraws the host.
        FloatPropertyCompat<ItemViewAnimatorImpl> progress = new FloatPropertyCompat<ItemViewAnimatorImpl>("progress") {
            @Override
            public float getValue(ItemViewAnimatorImpl object) {
                return mProgress;
            }

            @Override
            public void setValue(ItemViewAnimatorImpl object, float value) {
                setProgress(value);
            }
        };

        final COUISpringForce spring = new COUISpringForce();
        spring.setResponse(DEFAULT_SPRING_RESPONSE);
        spring.setBounce(DEFAULT_SPRING_BOUNCE);
        mTransitionAnimation = new COUISpringAnimation(this, progress);
        mTransitionAnimation.setSpring(spring);
        // Bookkeeping in handleEnd runs before the counter decrement that balances the increment
        // made when the spring was started.
        mTransitionAnimation.addEndListener((animation, canceled, value, velocity) -> {
            handleEnd(value);
            setAnimDecrement(true, "TransitionAnimation");
        });

        // Every gap run, forward or back, spans 7500 raw units in 200 ms at a linear rate.
        mGapScaleAnimator.setInterpolator(new LinearInterpolator());
        mGapScaleAnimator.setDuration(DEFAULT_PENDING_ANIMATION_DURATION);
        mGapScaleAnimator.addUpdateListener(animation -> setGapScale((float) animation.getAnimatedValue()));
        mGapScaleAnimator.addListener(new Animator.AnimatorListener() {
            // Reuses the same animator to return the gap from 7500 to 0, which fires
            // onAnimationEnd again with the zero branch.
            private void executeGapScaleAnimBack() {
                mGapScaleAnimator.setFloatValues(GAP_MAXIMUM_EXTRA_SCALE_RANGE, 0f);
                mGapScaleAnimator.start();
            }

            // The return run gets its own counter increment, matched by the decrement at the end
            // of that second onAnimationEnd.
            private void gapScaleAnimBack() {
                setAnimIncrement(false, "GapScaleAnimator from gapScaleAnimBack");
                executeGapScaleAnimBack();
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {}

            // Ends are told apart by the final gap value: 0.75 means the forward run peaked, and 0
            // means the gap has returned.
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                      // 7500f / 10000f is computed the same way as in setGapScale, so the exact
                      // float comparison matches the peak frame.
                      if (mGapScale == GAP_MAXIMUM_EXTRA_SCALE_RANGE / DEFAULT_ANIMATION_RANGE) {
                        if (mState == STATE_PENDING) {
                            mState = STATE_RUNNING;
                            ViewParent viewParent = mHost.getParent();
                            if (viewParent instanceof COUIBottomFloatingToolbar) {
                                ((COUIBottomFloatingToolbar) viewParent).getAnimationCounter().setPendingAnimDecrement();
                            }
                        }

                        // With a rollback pending, the spring is not started, but the gap still
                        // returns to zero.
                        if (!mHost.mPendingRollback) {
                            onPendingAnimationFinished();
                        }
                        gapScaleAnimBack();
                      } else if (mGapScale == 0f) {
                        // The idle reset is skipped while the spring still runs, because the
                        // spring's own end then finishes the cycle.
                        mHost.mPendingRollback = false;
                        if (!mTransitionAnimation.isRunning()) {
                            mClearAnimatingViews = true;
                            mState = STATE_IDLE;
                        }
                      }

                      setGapScale((float) mGapScaleAnimator.getAnimatedValue());
                      setAnimDecrement(false, "GapScaleAnimator");
            }

            // Zeroing here makes the onAnimationEnd that ValueAnimator fires after a cancel take
            // the zero branch, so a cancel never starts the spring.
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                mGapScale = 0f;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {}
        });
    }

    /**
     * Keeps each view once: a view already listed keeps its position, and only its state is
     * overwritten.
     */
    private void addAnimatingView(int index, View child, int state) {
        if (!mAnimatingViews.contains(child)) {
            mAnimatingViews.add(index, child);
        }
        mAnimatingState.put(child, state);
    }

    private void clearAnimatingViews() {
        mAnimatingState.clear();
        mAnimatingViews.clear();
    }

    /** Start the pending animation with an enlarging gap. */
    private void executeDecreasingPendingAnimation() {
        mState = STATE_PENDING;
        mIsReverseRunning = false;
        mIsGapEnlarging = true;
        mGapScaleAnimator.setFloatValues(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
        mGapScaleAnimator.start();
    }

    /** Start the pending animation with a shrinking gap. */
    private void executeIncreasingPendingAnimation() {
        // Increasing and decreasing runs share the same 0 to 7500 range; only mIsGapEnlarging
        // differs, and it sets the sign of the gap in updateAllAnimatingViews.
        mState = STATE_PENDING;
        mIsReverseRunning = false;
        mIsGapEnlarging = false;
        mGapScaleAnimator.setFloatValues(0f, GAP_MAXIMUM_EXTRA_SCALE_RANGE);
        mGapScaleAnimator.start();
    }

    /**
     * The item-animation flags on the host are cleared for any end value, but the finish handlers
     * run only when the spring lands exactly on 0 or 10000.
     */
    private void handleEnd(float value) {
        mHost.mDoItemAnimation = false;
        mHost.mDoAnimation = false;
        if ((value == DEFAULT_ANIMATION_RANGE || value == 0f)
                && !mGapScaleAnimator.isRunning()) {
            // Clear animation data
            mClearAnimatingViews = true;
        }

        if (value == DEFAULT_ANIMATION_RANGE) {
            onRunningAnimationFinished();
        } else if (value == 0f) {
            onRollBackAnimationFinished();
        }
    }

    // While running, applies scale and alpha according to the item's state and returns
    // the item's transform value
    private float handleItemState(View v, float scale, float progress) {
        // Outside STATE_RUNNING, and for views without a state, the passed-in scale of 1 is
        // returned unchanged.
        if (mState == STATE_RUNNING) {
            Integer itemState = mAnimatingState.get(v);
            if (itemState != null && itemState == 0) {
                v.setScaleX(1f);
                v.setScaleY(1f);
                v.setAlpha(1f);
            } else if (itemState != null) {
                if (itemState == 1) {
                    // Example: at progress 0.3 an appearing item scales to 0.3 and a disappearing
                    // one to 0.7; at an overshoot of 1.1 the disappearing value is -0.1, which is
                    // returned while the view itself is clamped to 0.
                    scale = progress;
                } else {
                    scale = 1f - progress;
                }
                float overflowScale = Math.max(0f, scale);
                v.setScaleX(overflowScale);
                v.setScaleY(overflowScale);
                v.setAlpha(overflowScale);
            }
        }
        return scale;
    }

    private void invalidateParent() {
        // Let the parent redraw as well
        if (mHost.getParent() instanceof View) {
            ((View) mHost.getParent()).invalidate();
        }
    }

    // Reminder: This one is not equivalent to GapScaleAnimator's onAnimationEnd()
    private void onPendingAnimationFinished() {
        // Starts the spring from 0 toward 10000 and makes the measured children the current child
        // list for the run.
        mProgress = 0;
        // Only a spring that is not already running adds to the counter, keeping one increment per
        // spring run to match its single end decrement.
        if (!mTransitionAnimation.isRunning()) {
            setAnimIncrement(true, "TransitionAnimation from onPendingAnimationFinished");
        }
        mTargetProgress = DEFAULT_ANIMATION_RANGE;
        mTransitionAnimation.setStartValue(mProgress);
        mTransitionAnimation.animateToFinalPosition(DEFAULT_ANIMATION_RANGE);
        mHost.mChildList.clear();
        mHost.mChildList.addAll(mHost.mMeasuredChild);
    }

    /**
     * Removes the items that end up gone: appearing ones when a reversed run settles, disappearing
     * ones on a normal run.
     */
    private void onRollBackAnimationFinished() {
        mState = STATE_IDLE;
        // A value of 1 with mIsReverseRunning, or -1 without it, marks a view that is not in the
        // final layout.
        for (Map.Entry<View,Integer> itemState : mAnimatingState.entrySet()) {
            if (itemState.getValue() == 1 && mIsReverseRunning
                    || (itemState.getValue() == -1 && !mIsReverseRunning)) {
                mHost.endMenuItemViewTransition(itemState.getKey());
            }
        }

        // Sync the right edge of the menu view with its real bounds
        if (mHost.getRight() != mHost.mMenuViewAnimatorImpl.getRealBounds().right) {
            mHost.setRight((int) mHost.mMenuViewAnimatorImpl.getRealBounds().right);
        }
        // Records the settled child list as the baseline that the next setItemList compares
        // against.
        mHost.mLastChild.clear();
        mHost.mLastChild.addAll(mHost.mChildList);
    }

    /**
     * Same bookkeeping as onRollBackAnimationFinished, used when the spring settles at 10000.
     */
    private void onRunningAnimationFinished() {
        mState = STATE_IDLE;
        for (Map.Entry<View,Integer> itemState : mAnimatingState.entrySet()) {
            if (itemState.getValue() == 1 && mIsReverseRunning
                    || (itemState.getValue() == -1 && !mIsReverseRunning)) {
                mHost.endMenuItemViewTransition(itemState.getKey());
            }
        }

        // Sync the right edge of the menu view with its real bounds
        if (mHost.getRight() != mHost.mMenuViewAnimatorImpl.getRealBounds().right) {
            mHost.setRight((int) mHost.mMenuViewAnimatorImpl.getRealBounds().right);
        }
        mHost.mLastChild.clear();
        mHost.mLastChild.addAll(mHost.mChildList);
    }

    // Call only when cancel animations
    private void resetItemScale() {
        // Loop order does not affect the result because each view is set on its own.
        int startIndex = mHost.isRtl() ? mAnimatingViews.size() - 1 : 0;
        int step = mHost.isRtl() ? -1 : 1;
        for (int i = startIndex; i >= 0 && i < mAnimatingViews.size(); i += step) {
            View child = mAnimatingViews.get(i);
            child.setPivotX(child.getWidth() / 2f);
            child.setPivotY(child.getHeight() / 2f);

            // Scales are snapped only while running: kept items to 1, appearing items to 1 and
            // disappearing items to 0, their end values.
            if (mState == STATE_RUNNING) {
                Integer itemState = mAnimatingState.get(child);
                if (mHost.mChildList.contains(child) && itemState != null && itemState == 0) {
                    child.setScaleX(1f);
                    child.setScaleY(1f);
                } else if (itemState != null) {
                    float runningState = itemState == 1 ? 1 : 0;
                    child.setScaleX(runningState);
                    child.setScaleY(runningState);
                }
            }
        }
    }

    /**
     * Returns false when no animation data is held, so the caller sets up a fresh run. Otherwise
     * it reverses or retargets the current run, stores the new list and returns true.
     */
    private boolean rollbackCheck(ArrayList<View> list) {
        if (mAnimatingViews.isEmpty()) {
            // Nothing is animating, set the items normally
            return false;
        }

        // Rolling back if previous animation needed to be reversed
        switch (mState) {
            case STATE_RUNNING:
                // Base on previous state and do the rollback animation
                animationRollBack();
                // Prepare the data to do items layout when animation finished
                mFinalItemList.clear();
                // Resetting the child list to the measured children keeps the layout in step with
                // what is now on screen while the spring reverses.
                mFinalItemList.addAll(list);
                mHost.mChildList.clear();
                mHost.mChildList.addAll(mHost.mMeasuredChild);
                break;
            // While the gap phase is still pending, only the edge items are refreshed, comparing
            // current children with the new list, so the coming spring run uses them.
            case STATE_PENDING:
                mFinalItemList.clear();
                mFinalItemList.addAll(list);
                mDisappearingFirstItem = mHost.getChildAt(0);
                mDisappearingLastItem = mHost.getChildAt(mHost.getChildCount() - 1);
                if (!list.isEmpty()) {
                    mAppearingFirstItem = list.get(0);
                    mAppearingLastItem = list.get(list.size() - 1);
                }
                if (mDisappearingFirstItem == mAppearingFirstItem) {
                    mDisappearingFirstItem = null;
                    mAppearingFirstItem = null;
                }
                if (mDisappearingLastItem == mAppearingLastItem) {
                    mDisappearingLastItem = null;
                    mAppearingLastItem = null;
                }
                break;
            default:
                break;
        }
        // This flip comes after animationRollBack, which reads the old value: the first rollback
        // targets 0 and the next one 10000.
        mIsReverseRunning = !mIsReverseRunning;
        return true;
    }

    /** Default set anim decrement.
     * @param isTransition Is for transition. Normal decrement is for gap scale running.
     */
    private void setAnimDecrement(boolean isTransition, String from) {
        // Decrements only when the menu sits directly in a COUIBottomFloatingToolbar; otherwise no
        // count is kept.
        ViewParent viewParent = mHost.getParent();
        if (viewParent instanceof COUIBottomFloatingToolbar) {
            ((COUIBottomFloatingToolbar) viewParent).getAnimationCounter().setAnimDecrement(isTransition, from);
        }
    }

    /** Default set anim increment.
     * @param isTransition Is for transition. Normal increment is for gap scale running.
     */
    private void setAnimIncrement(boolean isTransition, String from) {
        ViewParent viewParent = mHost.getParent();
        if (viewParent instanceof COUIBottomFloatingToolbar) {
            ((COUIBottomFloatingToolbar) viewParent).getAnimationCounter().setAnimIncrement(isTransition, from);
        }
    }

    /** Set gap scale of the animation.
     * @param v the value of animation, base on DEFAULT_ANIMATION_RANGE to normalize
     */
    /** A frame of the gap scale animation, as its update listener handles it. */
    static void onItemAnimationUpdate(ItemViewAnimatorImpl animator, ValueAnimator animation) {
        animator.setGapScale((float) animation.getAnimatedValue());
    }

    /**
     * Example: an animated value of 3750 gives a gap scale of 0.375.
     */
    private void setGapScale(float v) {
        mGapScale = v/DEFAULT_ANIMATION_RANGE;
        mHost.invalidate();
        invalidateParent();
    }

    private void setItemData(ArrayList<View> list) {
        // Set the initial state
        mProgress = 0f;
        // The child count taken before the new list is applied is what centres the gap change.
        mItemCountIdle = mHost.getChildCount();
        mFinalItemList.clear();
        mFinalItemList.addAll(list);
        clearAnimatingViews();

        // Record the first and last items that disappear and appear
        if (mHost.mChildList.isEmpty()) {
            mDisappearingFirstItem = null;
            mDisappearingLastItem = null;
        } else {
            mDisappearingFirstItem = mHost.mChildList.get(0);
            mDisappearingLastItem = mHost.mChildList.get(mHost.mChildList.size() - 1);
        }
        if (!list.isEmpty()) {
            mAppearingFirstItem = list.get(0);
            mAppearingLastItem = list.get(list.size() - 1);
        }
        // An unchanged first or last item clears both its edge fields, so that edge gap is scaled
        // normally.
        if (mDisappearingFirstItem == mAppearingFirstItem) {
            mDisappearingFirstItem = null;
            mAppearingFirstItem = null;
        }
        if (mDisappearingLastItem == mAppearingLastItem) {
            mDisappearingLastItem = null;
            mAppearingLastItem = null;
        }
    }

    /** Set progress of the animation for internal running.
     * @param value the value of animation which is base on DEFAULT_ANIMATION_RANGE
     */
    private void setProgress(float value) {
        // The raw value is kept unnormalized; updateAllAnimatingViews divides it by 10000 on each
        // frame.
        mProgress = value;
        mHost.invalidate();
        invalidateParent();
    }

    /**
     * Reverses the transition animation: animates to DEFAULT_ANIMATION_RANGE when the
     * reverse flag is set, otherwise back to 0.
     */
    @Override
    public void animationRollBack() {
        // The increment guard matches onPendingAnimationFinished, so retargeting a running spring
        // does not count it twice.
        if (!mTransitionAnimation.isRunning()) {
            setAnimIncrement(true, "TransitionAnimation from animationRollBack");
        }
        if (mIsReverseRunning) {
            mTargetProgress = DEFAULT_ANIMATION_RANGE;
            mTransitionAnimation.animateToFinalPosition(DEFAULT_ANIMATION_RANGE);
        } else {
            mTargetProgress = 0f;
            mTransitionAnimation.animateToFinalPosition(0f);
        }
    }

    /**
     * Forcing 0 after cancel matters because the end callback that cancel triggers re-applies the
     * animator's last value.
     */
    public void cancelGapScaleAnim() {
        if (mGapScaleAnimator.isRunning()) {
            mGapScaleAnimator.cancel();
            setGapScale(0f);
        }
    }

    /**
     * Order matters: resetItemScale reads mState and mAnimatingState before cancelTransitionAnim's
     * handleEnd can set the state to idle.
     */
    public void cancelItemAnim() {
        cancelGapScaleAnim();
        resetItemScale();
        cancelTransitionAnim();
    }

    /**
     * Does nothing unless the spring is running.
     */
    public void cancelTransitionAnim() {
        // Jump to the target animation value
        if (mTransitionAnimation.isRunning()) {
            // Jumping to mTargetProgress and then calling handleEnd finishes the run as if the
            // spring had landed, removing gone items and syncing the right edge.
            mTransitionAnimation.cancel();
            setProgress(mTargetProgress);
            // Clear the data of the previous animation
            handleEnd(mTargetProgress);
        }
    }

    /**
     * Runs the queued attach animation at most once, then drops it.
     */
    public void executeAttachAnimRunnable() {
        if (mAttachAnimation != null) {
            mAttachAnimation.run();
            mAttachAnimation = null;
        }
    }

    public void executeLayoutAnimRunnable() {
        if (mLayoutAnimation != null) {
            mLayoutAnimation.run();
            mLayoutAnimation = null;
        }
    }

    /**
     * Returns the live list, so callers see later changes, including the deferred clear.
     */
    @Override
    public List<View> getAnimatingViews() {
        return mAnimatingViews;
    }

    public int getCurState() {
        return mState;
    }

    @Override
    public void handleOverflowItem(COUIBottomFloatingToolbarItemView child, boolean isAdding) {
        // An added overflow item counts as kept (0) if it is already a child and as appearing (1)
        // otherwise; a removed one is disappearing (-1).
        int overflowState = mHost.mChildList.contains(child) ? 0 : 1;
        addAnimatingView(mAnimatingViews.size(), child, isAdding ? overflowState : -1);
    }

    /**
     * Covers both phases, so this stays true from the gap start until the spring and the gap
     * return have both ended.
     */
    @Override
    public boolean isRunningAnimation() {
        return (mTransitionAnimation != null && mTransitionAnimation.isRunning())
                || (mGapScaleAnimator != null && mGapScaleAnimator.isRunning());
    }

    @Override
    public void onMenuViewWidthChanged(int changedStartDistance, int changedEndDistance) {
        // Width changes while pending or running, or with no list change queued, start nothing.
        if (mState == STATE_IDLE && mAnimateChanged) {
            mAnimateChanged = false;

            ViewParent parent = mHost.getParent();
            if (parent instanceof COUIBottomFloatingToolbar) {
                ((COUIBottomFloatingToolbar) parent).getAnimationCounter().setPendingAnimIncrement();
            }
            setAnimIncrement(false, "GapScaleAnimator from onMenuViewWidthChanged");

            // A right edge that moves at least as far as the left edge runs the shrinking-gap
            // variant; otherwise the gap enlarges.
            if (changedEndDistance >= changedStartDistance) {
                executeIncreasingPendingAnimation();
            } else {
                executeDecreasingPendingAnimation();
            }
        }
    }

    /** A deferred attach animation (SafeSwitchingRunnable 0): it runs once and clears itself. */
    public static void runQueuedAction(ItemViewAnimatorImpl animator, Runnable animation) {
        // Clearing the field after running lets executeAttachAnimRunnable tell that nothing is
        // left to run.
        animation.run();
        animator.mAttachAnimation = null;
    }

    @Override
    public void setAttachAnimation(Runnable animation) {
        // While pending, the attach animation is kept only for a reversed run; otherwise any
        // queued one is removed from the host's callbacks and dropped.
        if (mState == STATE_PENDING) {
            if (mIsReverseRunning) {
                mAttachAnimation = () -> runQueuedAction(this, animation);
            } else {
                mHost.removeCallbacks(mAttachAnimation);
                mAttachAnimation = null;
            }
        } else if (mState == STATE_RUNNING) {
            // While running, the attach animation plays immediately instead of waiting.
            animation.run();
        } else if (mState == STATE_IDLE) {
            mAttachAnimation = () -> runQueuedAction(this, animation);
        }
    }

    /**
     * Builds the merged animating list for a list change. Example: old children [A, B, C] and new
     * list [A, D] give [A, B, C, D] with states A 0, B -1, C -1, D 1.
     */
    @Override
    public void setItemList(ArrayList<View> list2) {
        // 1. Reverse the current animation if there is one
        if (rollbackCheck(list2)) {
            // 2. As already recorded the target list,return and don't touch item data
            return;
        }
        setItemData(list2);

        // 3. Current State is Idle, maintain mAnimatingState & mAnimatingViews for upcoming animation
        for (int i = 0; i < list2.size(); i++) {
            // Every new item starts as appearing (1); those also in the old list are switched to
            // kept below.
            addAnimatingView(i, list2.get(i), 1);
        }
        LinkedList<Map.Entry<View, View>> typesOrders = new LinkedList<>();
        View keyCache = null;
        View valueCache = null;
        // Each old child missing from the new list is recorded with the last kept child before it
        // as its anchor, or null when no kept child precedes it.
        for (int i = 0; i < mHost.mChildList.size(); i++) {
            View childView = mHost.mChildList.get(i);
            if (list2.contains(childView)) {
                // The view is already listed from the loop above, so only its state changes to 0
                // and the -1 index never reaches ArrayList.add.
                addAnimatingView(-1, childView, 0);
                keyCache = mHost.mChildList.get(i);
                valueCache = childView;
                continue;
            }
            valueCache = keyCache;
            final View entryKey = mHost.mChildList.get(i);
            final View entryValue = valueCache;
            typesOrders.addLast(new Map.Entry<View, View>() {
                @Override
                public View getKey() {
                    return entryKey;
                }

                @Override
                public View getValue() {
                    return entryValue;
                }

                @Override
                public View setValue(View value) {
                    throw new UnsupportedOperationException("This entry is immutable");
                }
            });
        }
        // Inserting in reverse right after the anchor keeps removed items in their old order; a
        // null anchor gives index -1 + 1 = 0, the front.
        for (int i = typesOrders.size() - 1; i >= 0; i--) {
            Map.Entry<View, View> typesEntry = typesOrders.get(i);
            addAnimatingView(mAnimatingViews.indexOf(typesEntry.getValue()) + 1,
                    typesEntry.getKey(),
                    -1);
        }

        // The overflow item is moved to the end so it is always laid out last.
        if (mAnimatingViews.remove(mHost.mOverflowItem)) {
            mAnimatingViews.add(mHost.mOverflowItem);
        }

        // Set initial scale for appearing items
        for (Map.Entry<View,Integer> itemState : mAnimatingState.entrySet()) {
            if (itemState.getValue() == 1) {
                itemState.getKey().setScaleX(0f);
                itemState.getKey().setScaleY(0f);
            }
        }

        // Only animate when the menu view is attached and there are animating views
        if (mHost.isAttachedToWindow() && !mAnimatingViews.isEmpty()) {
            // Detached or empty menus leave the flag unset, so a later width change starts no
            // animation.
            mAnimateChanged = true;
        }
    }

    @Override
    public void setLayoutAnimation(Runnable animation) {
        mLayoutAnimation = animation;
    }

    /**
     * Jumps the spring to its end and cancels any gap run, whose cancel and end callbacks then
     * reset the gap to zero.
     */
    @Override
    public void skipAnimation() {
        if (mTransitionAnimation.canSkipToEnd()) {
            mTransitionAnimation.skipToEnd();
        }
        if (mGapScaleAnimator.isRunning()) {
            mGapScaleAnimator.cancel();
        }
    }

    /**
     * Places every animating view for one frame from the current gap scale and progress, chaining
     * each view's start position from the previous view's end.
     */
    @Override
    public void updateAllAnimatingViews() {
        // Initial
        int orderIndex = -1;
        final boolean isRTL = mHost.isRtl();
        // In RTL the list is walked in reverse, so first and last swap to stay on the visual left
        // and right.
        final View appearingFirst = isRTL ? mAppearingLastItem : mAppearingFirstItem;
        final View disappearingFirst = isRTL ? mDisappearingLastItem : mDisappearingFirstItem;
        final View appearingLast = isRTL ? mAppearingFirstItem : mAppearingLastItem;
        final View disappearingLast = isRTL ? mDisappearingFirstItem : mDisappearingLastItem;

        // Example: item space 20, gap 0.5 enlarging, 3 idle items and left padding 10 give
        // fakeWidth 30 and offsetX 10 - 0.5 * 20 * 2 / 2 = 0.
        float realGaPDistance = (mIsGapEnlarging ? 1 : -1) * mGapScale;
        // Contain the gap width between item and item
        float fakeWidth = mHost.mItemViewSpace * (realGaPDistance + 1);
        // Offset X for adjusting the gap of calculating space blank between the item
        // and item because every item is same width but visually the space is change
        float offsetX = (mHost.getPaddingLeft())
                - ((realGaPDistance * mHost.mItemViewSpace * (mItemCountIdle - 1)) / 2);
        // loop from header to end of the footer
        int startIndex = isRTL ? mAnimatingViews.size() - 1 : 0;
        int step = isRTL ? -1 : 1;
        int endIndex = isRTL ? 0 : mAnimatingViews.size() - 1;
        // The loop walks views in visual order from left to right.
        for (int i = startIndex; i >= 0 && i < mAnimatingViews.size(); i += step) {
            View child = mAnimatingViews.get(i);
            child.setPivotX(child.getWidth() / 2f);
            child.setPivotY(child.getHeight() / 2f);

            // Calculating where should contain the ratio to set the view position which follows
            // the progress value of it
            float ratioAnimating = mProgress / DEFAULT_ANIMATION_RANGE;
            orderIndex++;
            float orderScale = 1f;
            // The returned value can be negative when the spring overshoots past a disappearing or
            // appearing item's end.
            float transformValue = handleItemState(child, orderScale, ratioAnimating);

            // Calculate the actual movement of gap on each items in one of the sides
            float startMoveValue = (child.getScaleX() * fakeWidth) / 2;
            float endMoveValue = (child.getScaleX() * fakeWidth) / 2;
            // On a negative transform the gap pulls back by five times that value. Example:
            // fakeWidth 30 and transform -0.1 give -15 on both sides.
            if (transformValue < 0f) {
                startMoveValue = (fakeWidth * transformValue) * GAP_ANIMATION_MULTIPLIER;
                endMoveValue = startMoveValue;
            }
            // Clamping only after handleItemState lets overshoot reach the item states, while the
            // edge gaps stay within 0 to 1.
            ratioAnimating = Math.max(0f, Math.min(ratioAnimating, 1f));
            // Edge items fade their outer half-gap: an entering edge gap shrinks as progress
            // rises, and a leaving one grows.
            if (child == appearingFirst) {
                startMoveValue *= 1f - ratioAnimating;
            } else if (child == disappearingFirst) {
                startMoveValue *= ratioAnimating;
            } else if (child == appearingLast) {
                endMoveValue *= 1f - ratioAnimating;
            } else if (child == disappearingLast) {
                endMoveValue *= ratioAnimating;
            }
            // Adjust the start position for items items
            float startX = offsetX + startMoveValue;
            // The leftmost view starts exactly at offsetX, with no leading half-gap.
            if (orderIndex == 0) {
                // The first item does not move by the gap distance
                startX = startX - startMoveValue;
            }

            // Adjust the gap offset of the width for the selected items which has been resized
            float scaledX = startX // Start position
                    -  ((1f - child.getScaleX()) * child.getMeasuredWidth() / 2f) ;// ScaleX position
            // With the pivot at the centre, a scale below 1 shifts the visible left edge right by
            // (1 - scale) * width / 2, so that amount is subtracted to keep the visible edge at
            // startX.
            child.setX(scaledX);
            // Start position for the next item
            float lastX = startX + (child.getMeasuredWidth()) * child.getScaleX() + endMoveValue;

            // On a negative transform the rightmost view also takes its trailing gap offset.
            if (i == endIndex && transformValue < 0f) {
                child.setX(scaledX + endMoveValue);
            }
            offsetX = lastX; // Set the adding value as start position value for next items
        }

        // The list is cleared only after this final frame is placed, while the states map keeps
        // its entries until the next setItemData.
        if (mClearAnimatingViews) {
            mAnimatingViews.clear();
            mClearAnimatingViews = false;
        }
    }
}
