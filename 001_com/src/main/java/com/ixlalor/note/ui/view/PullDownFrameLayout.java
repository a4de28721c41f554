/*
 * Lets the user drag this layout down from the top of its list, or at once when the list is
 * hidden, to reveal an add-note area, and fires a release callback when the pull went far enough.
 * onInterceptTouchEvent claims a gesture through canPullDown. onTouchEvent then turns finger
 * travel into a negative scrollY and, on release, animates it back to zero. Each scroll change
 * reaches onScrollChanged, which maps pull depth to a progress that moves the plus sign and button
 * and sets the button text. That text resource is the state onTouchEvent reads before calling the
 * listener, and mAnimating blocks new pulls until the return animation ends.
 */
package com.ixlalor.note.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.note.R;
import com.ixlalor.note.util.U;

public class PullDownFrameLayout extends FrameLayout {
    /**
     * Duration in milliseconds of the return animation when released at maxPullDistance; shorter
     * pulls scale it down linearly.
     */
    private static final float MAX_RELEASE_DURATION = 150f;
    /**
     * Offset for the plus sign and add button at progress 1; negative moves them up, so at half
     * progress they sit 19.5 px higher.
     */
    private static final float TRANSLATION_Y_END = -39.0f;

    /**
     * Pull depth in pixels below which onScrollChanged leaves the add-note widgets alone: 25 dp
     * plus the add-note text size. It is an instance field because it needs getResources().
     */
    public final int SCROLL_Y_START_ANIMATING = U.dp2px(25.0f) +
            getResources().getDimensionPixelSize(R.dimen.add_note_text_font_size);

    private View mEmptyView;
    private ListView mListView;
    private TextView mAddNoteBtnView;
    private PlusSignView mPlusSignView;
    private View mAddViewLayout;

    private int mListViewId;
    private int mEmptyViewId;
    private int mAddNoteBtnId;
    private int mPlusSignViewId;
    private int mAddViewLayoutId;

    /**
     * While false, dispatchTouchEvent swallows the rest of the current gesture; it turns true
     * again on that gesture's UP or CANCEL.
     */
    private boolean mDispatchTouchEvent = true;
    private boolean mEnablePullDown = true;
    /**
     * Set when a pull is claimed; onTouchEvent returns it, so the rest of the claimed gesture
     * keeps arriving here.
     */
    private boolean mHandledTouchEvent;

    private float mDownY;
    private float mDownX;

    private OnReleaseListener mOnReleaseListener;
    /**
     * Also serves as the release state: onTouchEvent fires the listener only after onScrollChanged
     * has switched this to release_to_add.
     */
    private int mAddNoteBtnTextResId = R.string.pull_down_to_add;
    /**
     * Caps the pull and is the denominator for both the progress and the release duration.
     */
    private float maxPullDistance;
    /**
     * Read by canPullDown so a new drag cannot fight the return animator over scrollY.
     */
    private boolean mAnimating;

    public PullDownFrameLayout(Context context) {
        this(context, null);
    }

    public PullDownFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullDownFrameLayout,
                defStyleAttr, 0);

        // An absent attribute yields -1, which makes onAttachedToWindow skip that lookup.
        mListViewId = ta.getResourceId(0, -1);
        mEmptyViewId = ta.getResourceId(1, -1);
        mAddNoteBtnId = ta.getResourceId(3, -1);
        mPlusSignViewId = ta.getResourceId(2, -1);
        mAddViewLayoutId = ta.getResourceId(4, -1);

        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Looked up among this layout's own descendants, and only once, so re-attaching keeps the
        // first references.
        if (mListViewId != -1 && mListView == null) {
            mListView = (ListView) findViewById(mListViewId);
        }

        if (mEmptyViewId != -1 && mEmptyView == null) {
            mEmptyView = findViewById(mEmptyViewId);
        }

        // The add button, plus sign and add-view layout are found through the parent; a declared
        // id that cannot be found there throws at attach time instead of failing later on a null
        // field.
        if (mAddNoteBtnId != -1 && mAddNoteBtnView == null) {
            mAddNoteBtnView = (TextView) ((ViewGroup) getParent()).findViewById(mAddNoteBtnId);
            if (mAddNoteBtnView == null) {
                throw new RuntimeException("bottomView can not be null.");
            }
        }

        if (mPlusSignViewId != -1 && mPlusSignView == null) {
            mPlusSignView = (PlusSignView) ((ViewGroup) getParent()).findViewById(mPlusSignViewId);
            if (mPlusSignView == null) {
                throw new RuntimeException("plusSignView can not be null.");
            }
        }

        if (mAddViewLayoutId != -1 && mAddViewLayout == null) {
            mAddViewLayout = ((ViewGroup) getParent()).findViewById(mAddViewLayoutId);
            if (mAddViewLayout == null) {
                throw new RuntimeException("plusSignView can not be null.");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Requires mAddViewLayout to have been resolved from its attribute; reading the height on
        // each layout keeps the cap in step with the add area.
        maxPullDistance = mAddViewLayout.getHeight();
    }

    public void disableDispatchTouchEvent() {
        mDispatchTouchEvent = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDispatchTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }

        // Every event counts as handled, so neither children nor onTouchEvent see it.
        boolean handled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The closing event is itself swallowed; normal dispatch resumes with the next
                // gesture.
                mDispatchTouchEvent = true;
                break;
            default:
                break;
        }
        return handled;
    }

    public void disenablePullDown() {
        mEnablePullDown = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reset on each call, so UP, CANCEL and other actions never start an interception.
        mHandledTouchEvent = false;

        if (mEnablePullDown) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDownX = ev.getX();
                    // On DOWN the delta is zero, so with the list visible this is false; with the
                    // list hidden it is true and the gesture is taken at once.
                    mHandledTouchEvent = canPullDown(ev, mDownX, mDownY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mHandledTouchEvent = canPullDown(ev, mDownX, mDownY);
                    break;
            }
        }

        boolean result;
        // Returning true sends this and the following events to onTouchEvent and a CANCEL to the
        // child that had them.
        if (mHandledTouchEvent) {
            beginPullDown();
            result = mHandledTouchEvent;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    private void beginPullDown() {
    }

    private void endPullDown() {
    }

    /**
     * Judges the total movement since DOWN. Example with touch slop 8: 20 px down and 5 px right
     * with the list at its top passes; the same drag while the list can still scroll up fails.
     */
    private boolean canPullDown(MotionEvent ev, float downX, float downY) {
        /* Whether can pull down depend on point below are true:
         * 1. The scrolled offset is over than touch slop and we are in scrolling down direction.
         * 2. The content of scroll view is at the top line.
         */
        boolean canPullDown = false;
        float deltaY = ev.getY() - downY;
        if (mListView.getVisibility() == View.VISIBLE) {
            int touchSlop = U.getTouchSlop();

            // 1. The scrolled offset is over than touchSlop and we are in scrolling down direction.
            if (deltaY > touchSlop) {
                canPullDown = true;
            } else {
                canPullDown = false;
            }

            // 2. The content of listView's adapter is at the top.
            if (mListView.canScrollVertically(-1)) {
                canPullDown = false;
            } else {
                // 3. The vertical movement must exceed the horizontal one.
                float deltaX = ev.getX() - downX;
                // deltaX is signed, so leftward drift always passes; only a rightward move at
                // least as large as the downward one vetoes the pull.
                if (canPullDown && deltaY > deltaX) {
                    canPullDown = true;
                } else {
                    canPullDown = false;
                }
            }
        } else {
            // With the list hidden, any touch qualifies, with no slop or direction check.
            canPullDown = true;
        }

        if (canPullDown && !mAnimating) {
            canPullDown = true;
        } else {
            canPullDown = false;
        }
        return canPullDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onTouchEvent only scrolls to zero or negative values, so this is the depth of
                // the pull with a minus sign.
                final float startScrollY = getScrollY();
                final float absoluteScrollY = Math.abs(startScrollY);

                // Fires before the animation starts, and only if the last onScrollChanged update
                // reached full plus-sign progress.
                if (mAddNoteBtnTextResId == R.string.release_to_add
                        && mOnReleaseListener != null) {
                    mOnReleaseListener.onRelease();
                }

                // Scroll back to the top; the duration scales with the pulled distance.
                if (absoluteScrollY > 0) {
                    // Proportional to the pulled share: released at -100 with maxPullDistance 200
                    // gives 100 / 200 * 150 = 75 ms.
                    final long releaseDuration = (long) (1.0f * absoluteScrollY / maxPullDistance
                            * MAX_RELEASE_DURATION);
                    final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                    va.setDuration(releaseDuration);
                    va.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            mAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAnimating = false;
                            endPullDown();
                        }
                    });
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator va) {
                            // Goes from startScrollY at value 0 to 0 at value 1; each scrollTo
                            // runs onScrollChanged, so the widgets follow the layout back.
                            scrollTo(0, (int) (startScrollY - (float) va.getAnimatedValue()
                                    * startScrollY));
                        }
                    });
                    va.start();
                } else {
                    scrollTo(0, 0);
                    endPullDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollY = (int) (event.getY() - mDownY);

                // only can pull down.
                if (scrollY >= 0) {
                    /* the pulling down effect, it will small than the swap distance. */
                    scrollY = (int) (1.0f * scrollY / 3);

                    // to avoid pull down too far, I need to control the max distance I drag down.
                    scrollY = Math.min((int) maxPullDistance, scrollY);
                    // Negative scroll shifts the content down. Example: 300 px of travel becomes
                    // 100; 900 px would become 300 and is capped at a maxPullDistance of 200.
                    scrollTo(0, -scrollY);
                }
                break;
            default:
                break;
        }
        // Stays true for the whole claimed gesture, because interception is not consulted again
        // after it returns true.
        return mHandledTouchEvent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollY = getScrollY();

        // Scrolled up or pulled no deeper than the threshold: the widgets keep their last state.
        if (scrollY >= 0 || Math.abs(scrollY) <= SCROLL_Y_START_ANIMATING) {
            return;
        }

        // 0 at the threshold, 1 at maxPullDistance. Example with threshold 60 and maxPullDistance
        // 200: scrollY -130 gives 70 / 140 = 0.5.
        float progress = (Math.abs(scrollY) - SCROLL_Y_START_ANIMATING)
                / (maxPullDistance - SCROLL_Y_START_ANIMATING);

        // Doubled and clamped, so the plus sign completes at half the pull; at 0.5 it is already
        // full.
        float plusSignViewProgress = progress * 2;
        if (!(plusSignViewProgress < 1.0f)) {
            plusSignViewProgress = 1.0f;
        }
        mPlusSignView.setProgress(plusSignViewProgress);

        // the progress is 1f, and translation should be TRANSLATION_Y_END px.
        mPlusSignView.setTranslationY(TRANSLATION_Y_END * progress);
        mAddNoteBtnView.setTranslationY(TRANSLATION_Y_END * progress);

        // The text flips when the plus sign is complete and back once the pull drops below that
        // point; setText runs only on a change.
        int textResId = (plusSignViewProgress >= 1.0f) ? R.string.release_to_add
                : R.string.pull_down_to_add;
        if (mAddNoteBtnTextResId != textResId) {
            mAddNoteBtnTextResId = textResId;
            mAddNoteBtnView.setText(mAddNoteBtnTextResId);
        }
    }

    public static interface OnReleaseListener {
        public void onRelease();
    }

    public void setOnReleaseListener(OnReleaseListener onReleaseListener) {
        mOnReleaseListener = onReleaseListener;
    }
}
