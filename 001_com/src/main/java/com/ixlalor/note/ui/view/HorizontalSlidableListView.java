/*
 * A ListView whose rows can be dragged sideways to reveal one of two hidden views.
 * dispatchTouchEvent records the down point. On the first move past the touch slop that is more
 * horizontal than vertical, it cancels the list's own gesture and picks the row under the down
 * point. onTouchEvent then moves that row's third child, clamped to MAX_SLIDE_DISTANCE. On
 * release, the row either snaps open to the side it was dragged toward or animates back and hides
 * the side views. Each row must be a ViewGroup with at least three children: left view, right
 * view, then front content.
 */
package com.ixlalor.note.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ListView;

import com.ixlalor.note.R;
import com.ixlalor.note.util.U;

public class HorizontalSlidableListView extends ListView {
    /**
     * Milliseconds a release animation would take to cover half of MAX_SLIDE_DISTANCE.
     */
    private static final float MAX_RELEASE_DURATION = 100.0f;
    /**
     * Read from resources when the class loads, so U.getContext() must already be set by then.
     */
    private static final int MAX_SLIDE_DISTANCE = U.getContext().getResources()
            .getDimensionPixelSize(R.dimen.list_view_max_slide_distance);

    private ViewGroup mtouchedLineVIew;
    private boolean mbeginSlide;
    /**
     * Set once the direction of the current gesture is decided, so the slop check runs only once
     * per gesture.
     */
    private boolean mChekedTouchEvent;

    private View mSlideShownView;

    private float mDownX;
    private float mDownY;

    /**
     * True once a gesture is claimed as a horizontal slide. It sends onTouchEvent into slide
     * handling instead of list scrolling.
     */
    private boolean mHandledTouchEvent;
    /**
     * Set during a restore animation, so restoreToNormalState does not start a second one.
     */
    private boolean mRestoring = false;

    public HorizontalSlidableListView(Context context) {
        super(context, null);
    }

    public HorizontalSlidableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSlidableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalSlidableListView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mHandledTouchEvent = false;
                mChekedTouchEvent = false;
                mDownY = event.getY();
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the down coordinates rather than the current ones, so the slid row is the
                // one first touched.
                int possion = HorizontalSlidableListView.this.pointToPosition((int) mDownX,
                        (int) mDownY);
                if (possion != INVALID_POSITION) {
                    float moveDistanceY = event.getY() - mDownY;
                    float moveDistanceX = event.getX() - mDownX;

                    float absDeltaX = Math.abs(moveDistanceX);
                    float absDeltaY = Math.abs(moveDistanceY);
                    if ((absDeltaX > U.getTouchSlop()
                            || absDeltaY > U.getTouchSlop()) && !mChekedTouchEvent) {
                        mChekedTouchEvent = true;
                        if (absDeltaX > absDeltaY) {
                            // Stops ancestors from intercepting the rest of this gesture.
                            this.requestDisallowInterceptTouchEvent(true);
                            // A copy of the event marked as a cancel is fed to the list's own
                            // handling, so it drops any pressed or scroll state it started.
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(
                                    (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                                            | MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                            // The child index is the position minus the first visible position.
                            // For example, position 7 with first visible 5 gives child 2.
                            mtouchedLineVIew = (ViewGroup) getChildAt(
                                    (possion - getFirstVisiblePosition()));
                            mHandledTouchEvent = true;
                        }
                    }
                }
                break;
        }
        // The event is still dispatched normally, so onTouchEvent receives it and acts on
        // mHandledTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shows both side views behind the row on a black background, and gives the front child a
     * white background so it hides them until moved.
     */
    private void beginSlideDown() {
        mtouchedLineVIew.setBackgroundColor(Color.BLACK);
        mtouchedLineVIew.getChildAt(0).setVisibility(View.VISIBLE);
        mtouchedLineVIew.getChildAt(1).setVisibility(View.VISIBLE);
        mtouchedLineVIew.getChildAt(2).setBackgroundColor(Color.WHITE);
    }

    /**
     * Undoes beginSlideDown: clears the backgrounds and hides both side views.
     */
    private void endSlideDown() {
        mtouchedLineVIew.setBackground(null);
        mtouchedLineVIew.getChildAt(0).setVisibility(View.GONE);
        mtouchedLineVIew.getChildAt(1).setVisibility(View.GONE);
        mtouchedLineVIew.getChildAt(2).setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mHandledTouchEvent) {
            if (!mbeginSlide) {
                mbeginSlide = true;
                beginSlideDown();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the down point and clamped to
                    // ±MAX_SLIDE_DISTANCE. For example, with a limit of 100, a 140 px drag stays
                    // at 100.
                    float moveDistance = event.getX() - mDownX;
                    if (moveDistance > MAX_SLIDE_DISTANCE) {
                        moveDistance = MAX_SLIDE_DISTANCE;
                    } else if (moveDistance < -MAX_SLIDE_DISTANCE) {
                        moveDistance = -MAX_SLIDE_DISTANCE;
                    }
                    mtouchedLineVIew.getChildAt(2).setTranslationX(moveDistance);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float distancePassed = mtouchedLineVIew.getChildAt(2).getTranslationX();
                    if (distancePassed != 0) {
                        ViewPropertyAnimator targetAnimate = mtouchedLineVIew.getChildAt(2)
                                .animate();
                        // Duration scales with the distance travelled. For example, 80 px with a
                        // limit of 100 gives 0.4 × 100 = 40 ms.
                        long duration = (long) ((Math.abs(distancePassed) / MAX_SLIDE_DISTANCE / 2)
                                * MAX_RELEASE_DURATION);
                        float endTranslationX;
                        // A drag past half the limit snaps fully open. The limit is halved with
                        // integer division.
                        if (Math.abs(distancePassed) > (MAX_SLIDE_DISTANCE / 2)) {
                            // Clears any listener left by an earlier close, so the open animation
                            // does not hide the side views when it ends.
                            targetAnimate.setListener(null);
                            ((PullDownFrameLayout) getParent()).disableDispatchTouchEvent();

                            // A drag to the right reveals child 0, and a drag to the left reveals
                            // child 1. getSlideShownView reports that view.
                            if (distancePassed > 0) {
                                endTranslationX = MAX_SLIDE_DISTANCE;
                                mSlideShownView = mtouchedLineVIew.getChildAt(0);
                            } else {
                                endTranslationX = -MAX_SLIDE_DISTANCE;
                                mSlideShownView = mtouchedLineVIew.getChildAt(1);
                            }
                        } else {
                            endTranslationX = 0;
                            // Closing returns to 0, and the side views are hidden only after the
                            // animation ends.
                            targetAnimate.setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    endSlideDown();
                                };
                            });
                        }
                        targetAnimate.setDuration(duration).translationX(endTranslationX);
                    } else {
                        // With no translation nothing moved, so the row is restored at once.
                        endSlideDown();
                    }
                    // Falls through to the pointer cases, which only break.
                    mbeginSlide = false;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }
            // All events during a slide are consumed, so the list does not scroll while a row
            // moves.
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Needs a row that has already been slid. It animates the front child back to 0 over 100 ms
     * and hides the side views at the end.
     */
    public void restoreToNormalState() {
        if (!mRestoring) {
            if (mtouchedLineVIew.getChildAt(2).getTranslationX() != 0) {
                ViewPropertyAnimator translationXAnimate = mtouchedLineVIew.getChildAt(2).animate();
                translationXAnimate.setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        mRestoring = true;
                    };

                    public void onAnimationEnd(Animator animation) {
                        mRestoring = false;
                        endSlideDown();
                    };
                });
                translationXAnimate.setDuration(100).translationX(0);
            }
        }
    }

    public View getSlideShownView() {
        return mSlideShownView;
    }
}
