/*
 * Slides this layout's own content up and down so the title editor above a DynamicImageScrollView
 * can be hidden or shown with a finger drag. onAttachedToWindow looks up the child views from
 * resource ids given as XML attributes and registers itself as the scroll view's listener.
 * onInterceptTouchEvent arms a pull at ACTION_DOWN only from the two rest positions: scrollY 0,
 * where the title is shown, and scrollY title height + 1, where it is hidden. It then takes over
 * the move while the inner scroll view is at its top, and onTouchEvent follows the finger and, on
 * release, animates to the nearer rest position. Scrolling the inner view while the title is shown
 * animates the title away.
 */
package com.ixlalor.note.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlalor.note.R;
import com.ixlalor.note.logic.ScrollEditListener;
import com.ixlalor.note.util.U;

public class ScrollListenerView extends LinearLayout implements ScrollEditListener {

    private int mTitleHeight;
    //下拉高度，上拉高度
    private int mScrollDistance;
    // 手指按下时屏幕纵坐标
    private int mTouchDownY;

    private EditText mTitleTextView;

    private int mTitleViewId;
    private int mContentViewId;

    private EditText mContentTextView;

    private int mScrollViewId;

    private DynamicImageScrollView mScrollView;

    private ViewGroup mBottomBarView;

    private int mBattomBarViewId;

    private int mBottomHeight;

    private int mRemindLayoutId;

    private ViewGroup mRemindLayoutView;

    private boolean mCanPullDown;

    private boolean mCanPullUp;

    private int mMoveDistance;

    private int mY;

    public ScrollListenerView(Context context) {
        this(context, null);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollListenerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 title, 1 content, 2 scroll view, 3 remind layout, 4
        // bottom bar; any that is absent stays -1 and its view is never looked up.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollView, defStyle, 0);
        mTitleViewId = a.getResourceId(0, -1);
        mContentViewId = a.getResourceId(1, -1);
        mScrollViewId = a.getResourceId(2, -1);
        mBattomBarViewId = a.getResourceId(4, -1);
        mRemindLayoutId =a.getResourceId(3,-1);
        // The bottom bar height is taken off the scroll view's height in onSizeChanged while the
        // content editor shows its cursor.
        mBottomHeight =(int) U.getResources().getDimension(R.dimen.edit_activity_bottom_bar_height);

        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each lookup is guarded by a null check, so attaching the view again does not repeat it.
        if (mTitleViewId != -1) {
            if(mTitleTextView ==null) {
                mTitleTextView = (EditText) findViewById(mTitleViewId);
            }
        }
        if (mContentViewId != -1) {
            if(mContentTextView ==null) {
                mContentTextView = (EditText) findViewById(mContentViewId);
            }
        }
        if (mScrollViewId != -1) {
            if(mScrollView ==null) {
                mScrollView = (DynamicImageScrollView) findViewById(mScrollViewId);
                // Registering here is what makes onScrollEditChanged receive the inner view's
                // scrolls.
                mScrollView.setScrollViewListener(this);
            }
        }
        if (mBattomBarViewId != -1) {
            if(mBottomBarView == null) {
                mBottomBarView = (ViewGroup) findViewById(mBattomBarViewId);
            }
        }
        if (mRemindLayoutId != -1) {
            if(mRemindLayoutView == null) {
                mRemindLayoutView = (ViewGroup) findViewById(mRemindLayoutId);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is recomputed on every touch event, so a title whose height changed since the last
        // gesture still sets the right distance; the hidden position is always title plus margin
        // plus one pixel.
        mTitleHeight=mTitleTextView.getHeight()+
                (int)U.getResources().getDimension(R.dimen.oneplus_contorl_layout_margin_top1);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollDistance = (int) event.getY() - mTouchDownY;
            if (mCanPullDown && mScrollDistance > 0){
                // Pulling down from the hidden position counts the scroll back toward 0. Example:
                // with title height + 1 = 101 and a finger 40 px below the down point, scrollY
                // becomes 61; past 101 px it clamps at 0.
                setScrollY(mScrollDistance > mTitleHeight + 1 ? 0 : mTitleHeight + 1 - mScrollDistance);
            }
            if (mCanPullUp && mScrollDistance < 0){
                // Pulling up from the shown position follows the finger and is capped at title
                // height + 1.
                setScrollY(-mScrollDistance > mTitleHeight + 1 ? mTitleHeight + 1 : -mScrollDistance);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int scrollY = getScrollY();
            // The view snaps to the nearer end, and the time scales with the distance left over a
            // full 200 ms range. Example: with title height + 1 = 100, a release at 70 animates to
            // 100 over 60 ms, and a release at 30 animates to 0 over 60 ms.
            if (scrollY <= mTitleHeight + 1) {
                if (scrollY > (mTitleHeight + 1) / 2) {
                    startRecoveryAnimation(scrollY, mTitleHeight + 1, (int)(200.0F - scrollY * 200.0F / (mTitleHeight + 1)));
                } else {
                    startRecoveryAnimation(scrollY, 0, (int)(scrollY * 200.0F / (mTitleHeight + 1)));
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The animator sets scrollY on every frame; when the view already sits at an end, the duration
     * can be 0.
     */
    private void startRecoveryAnimation(int startY, int endY, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                setScrollY(value);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Until the first computation here the field is 0; after that only onTouchEvent
            // refreshes it.
            if (mTitleHeight == 0){
                mTitleHeight=mTitleTextView.getHeight()+
                 (int)U.getResources().getDimension(R.dimen.oneplus_contorl_layout_margin_top1);
            }
            // A touch that lands mid-animation or between the two rest positions arms neither
            // pull, so its moves go to the children.
            if (getScrollY() == mTitleHeight + 1) {
                mTouchDownY =(int) ev.getY();
                mCanPullDown = true;
                mCanPullUp = false;
            } else if (getScrollY() == 0) {
                mTouchDownY =(int) ev.getY();
                mCanPullUp = true;
                mCanPullDown = false;
            } else {
                mCanPullUp = false;
                mCanPullDown = false;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The move is intercepted only while the inner scroll view is at its top, so content
            // inside it still scrolls; once this returns true, the rest of the gesture goes to
            // onTouchEvent.
            if (mCanPullDown && mScrollView.getScrollY()==0){
                mMoveDistance =(int) (ev.getY() - mTouchDownY);
                if (mMoveDistance > 0) {
                    intercept = true;
                    return intercept;
                }
            }
            if (mCanPullUp && mScrollView.getScrollY()==0){
                mMoveDistance =(int) (ev.getY() - mTouchDownY);
                if (mMoveDistance < 0) {
                    intercept = true;
                    return intercept;
                }
            }
        }
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The work is posted so it runs after the current layout pass. It sizes the scroll view to
        // the full height, or to the height minus the bottom bar when the content editor has the
        // cursor, and gives the content editor the same minimum height.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
                if (mTitleTextView.isCursorVisible()) {
                    lp.height = h;
                } else if (mContentTextView.isCursorVisible()) {
                    lp.height = h - mBottomHeight;
                } else {
                    lp.height = h;
                }
                mScrollView.setLayoutParams(lp);
                mContentTextView.setMinimumHeight(lp.height);
            }
        });
    }

    @Override
    public void onScrollEditChanged(DynamicImageScrollView scrollView, int xNew, int yNew, int xOld, int yOld) {
        // When the inner content scrolls while the title is fully shown, the title is hidden over
        // 50 ms.
        if (getScrollY() == 0) {
            startRecoveryAnimation(0, mTitleHeight + 1, 50);
        }
    }
}
