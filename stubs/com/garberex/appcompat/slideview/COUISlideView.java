// Stand-in for the UI component library's COUISlideView: a list row that slides sideways under a drag to show a
// delete button at its end; it opens or closes on release and reports its state.
package com.garberex.appcompat.slideview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class COUISlideView extends FrameLayout {

    public static final int STATE_NONE = 0;
    public static final int STATE_SLIDING = 1;
    public static final int STATE_OPEN = 2;

    public interface OnSlideListener {
        void onSlide(View view, int state);
    }

    public interface OnSmoothScrollListener {
        void onSmoothScroll(View view);
    }

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick();
    }

    private final TextView mDeleteView;
    private final int mHolderWidth;
    private final int mTouchSlop;
    private View mContentView;
    private int mSlideViewScrollX;
    private boolean mSliding;
    private boolean mDeleteEnable = true;
    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private OnSlideListener mOnSlideListener;
    private OnSmoothScrollListener mOnSmoothScrollListener;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;
    private ValueAnimator mAnimator;
    private int mCurrStatus = STATE_NONE;
    /** Whether a delete animation has started; the app clears it when a row's dialog closes. */
    private boolean mhasStartAnimation;
    private boolean mFastDelete;

    public COUISlideView(Context context) {
        this(context, null);
    }

    public COUISlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHolderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDeleteView = new TextView(context);
        mDeleteView.setText("Delete");
        mDeleteView.setTextColor(Color.WHITE);
        mDeleteView.setGravity(Gravity.CENTER);
        mDeleteView.setBackgroundColor(Color.rgb(0xE5, 0x3C, 0x3C));
        mDeleteView.setOnClickListener(v -> {
            if (mOnDeleteItemClickListener != null) {
                mOnDeleteItemClickListener.onDeleteItemClick();
            }
        });
        addView(mDeleteView, new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mDeleteView) {
                mContentView = getChildAt(i);
            }
        }
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return mContentView;
    }

    /** How far the row has slid, in pixels; 0 when closed. */
    public int getSlideViewScrollX() {
        return mSlideViewScrollX;
    }

    /** The width of the delete button the row slides to show. */
    public int getHolderWidth() {
        return mHolderWidth;
    }

    public boolean isSliding() {
        return mSliding;
    }

    public void setDeleteEnable(boolean enable) {
        mDeleteEnable = enable;
        mDeleteView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setDeleteItemIcon(Drawable icon) {
        mDeleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
    }

    public void setItemBackgroundColor(int color) {
        if (mContentView != null && color != 0) {
            mContentView.setBackgroundColor(color);
        }
    }

    /** Style 0 is the plain rectangular delete button. */
    public void setMenuItemStyle(int style) {
        mDeleteView.setBackgroundColor(style == 0 ? Color.rgb(0xE5, 0x3C, 0x3C) : Color.TRANSPARENT);
    }

    /** Whether a slide past the delete button deletes at once. */
    public void enableFastDelete(boolean enable) {
        mFastDelete = enable;
    }

    public void setRoundRectMenuLeftMargin(int margin) {
        ((LayoutParams) mDeleteView.getLayoutParams()).leftMargin = margin;
        mDeleteView.requestLayout();
    }

    public void setRoundRectMenuRightMargin(int margin) {
        ((LayoutParams) mDeleteView.getLayoutParams()).rightMargin = margin;
        mDeleteView.requestLayout();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setOnSmoothScrollListener(OnSmoothScrollListener listener) {
        mOnSmoothScrollListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        mOnDeleteItemClickListener = listener;
    }

    private int direction() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 : -1;
    }

    private void setSlide(int distance) {
        mSlideViewScrollX = Math.max(0, Math.min(distance, mHolderWidth));
        if (mContentView != null) {
            mContentView.setTranslationX(direction() * mSlideViewScrollX);
        }
    }

    private void notifySlide(int state) {
        mCurrStatus = state;
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, state);
        }
    }

    /** Closes the row. */
    public void shrink() {
        smoothSlideTo(0);
    }

    private void smoothSlideTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSlideViewScrollX, target).setDuration(200);
        mAnimator.addUpdateListener(a -> setSlide((int) a.getAnimatedValue()));
        mSliding = true;
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mSliding = false;
                notifySlide(target > 0 ? STATE_OPEN : STATE_NONE);
            }
        });
        if (mOnSmoothScrollListener != null) {
            mOnSmoothScrollListener.onSmoothScroll(this);
        }
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mDeleteEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownScroll = mSlideViewScrollX;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mDeleteEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScroll = mSlideViewScrollX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    mSliding = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    notifySlide(STATE_SLIDING);
                }
                setSlide(mDownScroll + (int) ((event.getX() - mDownX) * direction()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                if (mFastDelete && mSlideViewScrollX >= mHolderWidth && mOnDeleteItemClickListener != null) {
                    mOnDeleteItemClickListener.onDeleteItemClick();
                }
                smoothSlideTo(mSlideViewScrollX > mHolderWidth / 2 ? mHolderWidth : 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
