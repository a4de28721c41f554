// Stand-in for the UI component library's COUISnackBar: a message bar near the bottom of a screen, an icon, the
// text and an action, that slides in, closes after its duration or when swiped away, and reports both.
package com.garberex.appcompat.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;


public class COUISnackBar extends RelativeLayout {

    public static final int ON_DISMISSED_BY_TIMEOUT = 0;
    public static final int ON_DISMISSED_BY_SWIPE = 1;
    public static final int ON_DISMISSED_BY_CALL = 2;

    private static final long ANIMATION_MS = 250;

    /** The gap under the bar, in pixels, of the last bar made. */
    public static int mCOUISnackBarBottomMargin;

    public interface OnStatusChangeListener {
        void onShown(COUISnackBar snackBar);

        void onDismissed(COUISnackBar snackBar);
    }

    /** Told why the bar closed. */
    public interface OnDismissReasonListener {
        void onDismissed(int reason);
    }

    protected RelativeLayout mSnackBarLayout;
    protected View mIconDrawableView;
    protected TextView mContentView;
    protected TextView mActionView;
    /** Whether the bar arranges its text and action itself as they change. */
    protected boolean isAdjustLayout;

    private ViewGroup mParent;
    private int mDuration;
    private boolean mShown;
    private boolean mDismissWithoutAnimate;
    private OnStatusChangeListener mOnStatusChangeListener;
    private OnDismissReasonListener mOnDismissReasonListener;
    private float mDownX;
    private final Runnable mTimeout = () -> dismiss(false, ON_DISMISSED_BY_TIMEOUT);

    public COUISnackBar(Context context) {
        this(context, null);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCOUISnackBar(context, attrs);
    }

    /** Builds the bar's views: a card holding the icon, the text and the action. */
    protected void initCOUISnackBar(Context context, AttributeSet attrs) {
        isAdjustLayout = true;
        float density = getResources().getDisplayMetrics().density;
        mSnackBarLayout = new RelativeLayout(context);
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(16 * density);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        card.setColor(array.getColor(0, Color.WHITE));
        array.recycle();
        mSnackBarLayout.setBackground(card);
        mSnackBarLayout.setElevation(6 * density);
        int pad = (int) (16 * density);
        mSnackBarLayout.setPadding(pad, 0, pad, 0);
        mSnackBarLayout.setMinimumHeight((int) (52 * density));

        ImageView icon = new ImageView(context);
        icon.setId(com.support.snackbar.R.id.iv_snack_bar_icon);
        icon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams((int) (24 * density), (int) (24 * density));
        iconParams.addRule(ALIGN_PARENT_START);
        iconParams.addRule(CENTER_VERTICAL);
        iconParams.setMarginEnd((int) (8 * density));
        mSnackBarLayout.addView(icon, iconParams);
        mIconDrawableView = icon;

        mActionView = new TextView(context);
        mActionView.setId(com.support.snackbar.R.id.tv_snack_bar_action);
        mActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mActionView.setPadding(pad / 2, pad / 2, 0, pad / 2);
        mActionView.setVisibility(GONE);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionParams.addRule(ALIGN_PARENT_END);
        actionParams.addRule(CENTER_VERTICAL);
        mSnackBarLayout.addView(mActionView, actionParams);

        mContentView = new TextView(context);
        mContentView.setId(com.support.snackbar.R.id.tv_snack_bar_content);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(END_OF, icon.getId());
        contentParams.addRule(START_OF, mActionView.getId());
        contentParams.addRule(ALIGN_PARENT_TOP);
        mSnackBarLayout.addView(mContentView, contentParams);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (16 * density);
        layoutParams.setMargins(margin, 0, margin, 0);
        addView(mSnackBarLayout, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An action that the caller placed after the text (END_OF it) frees the text from its place before the action:
        // two views may not each be placed by the other.
        int[] action = ((LayoutParams) mActionView.getLayoutParams()).getRules();
        int text = mContentView.getId();
        if (action[END_OF] == text || action[RIGHT_OF] == text || action[LEFT_OF] == text) {
            LayoutParams content = (LayoutParams) mContentView.getLayoutParams();
            content.removeRule(START_OF);
            for (int verb : new int[] {LEFT_OF, RIGHT_OF}) {
                if (content.getRule(verb) == mActionView.getId()) {
                    content.removeRule(verb);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A bar with this text in the nearest parent of view that can hold it, closing after duration ms. */
    public static COUISnackBar make(View view, String text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        COUISnackBar snackBar = new COUISnackBar(parent.getContext());
        snackBar.setContentText(text);
        snackBar.setDuration(duration);
        snackBar.setParent(parent);
        return snackBar;
    }

    /** The nearest coordinator layout above view, or else the window's content frame. */
    public static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public void setParent(ViewGroup parent) {
        mParent = parent;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setContentText(CharSequence text) {
        mContentView.setText(text);
    }

    public String getContentText() {
        return mContentView.getText() != null ? mContentView.getText().toString() : null;
    }

    public TextView getContentView() {
        return mContentView;
    }

    public TextView getActionView() {
        return mActionView;
    }

    public void setIconDrawable(int resId) {
        if (mIconDrawableView instanceof ImageView) {
            ((ImageView) mIconDrawableView).setImageResource(resId);
            mIconDrawableView.setVisibility(resId != 0 ? VISIBLE : GONE);
        }
    }


    public void setOnAction(String text, OnClickListener listener) {
        mActionView.setText(text);
        mActionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mActionView.setOnClickListener(listener);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        mOnStatusChangeListener = listener;
    }

    public void setOnStatusChangeListener(OnDismissReasonListener listener) {
        mOnDismissReasonListener = listener;
    }

    public void setDismissWithoutAnimate(boolean withoutAnimate) {
        mDismissWithoutAnimate = withoutAnimate;
    }

    public boolean isShow() {
        return mShown;
    }

    public void show() {
        if (mParent != null && getParent() == null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            mParent.addView(this, params != null ? params : new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = android.view.Gravity.BOTTOM;
        } else if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).gravity = android.view.Gravity.BOTTOM;
        }
        if (getLayoutParams() instanceof MarginLayoutParams
                && ((MarginLayoutParams) getLayoutParams()).bottomMargin == 0) {
            ((MarginLayoutParams) getLayoutParams()).bottomMargin = mCOUISnackBarBottomMargin;
        }
        setVisibility(VISIBLE);
        mShown = true;
        setTranslationX(0f);
        setAlpha(0f);
        animate().alpha(1f).translationY(0f).setDuration(ANIMATION_MS).start();
        removeCallbacks(mTimeout);
        if (mDuration > 0 && mDuration < Integer.MAX_VALUE) {
            postDelayed(mTimeout, mDuration);
        }
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onShown(this);
        }
    }

    public void dismiss() {
        dismiss(mDismissWithoutAnimate, ON_DISMISSED_BY_CALL);
    }

    public void dismiss(boolean withoutAnimation) {
        dismiss(withoutAnimation, ON_DISMISSED_BY_CALL);
    }

    private void dismiss(boolean withoutAnimation, int reason) {
        if (!mShown) {
            return;
        }
        mShown = false;
        removeCallbacks(mTimeout);
        if (withoutAnimation) {
            finishDismiss(reason);
        } else {
            animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(() -> finishDismiss(reason)).start();
        }
    }

    private void finishDismiss(int reason) {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mOnDismissReasonListener != null) {
            mOnDismissReasonListener.onDismissed(reason);
        }
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onDismissed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                removeCallbacks(mTimeout);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(getTranslationX()) > getWidth() / 3f) {
                    dismiss(false, ON_DISMISSED_BY_SWIPE);
                } else {
                    animate().translationX(0f).setDuration(ANIMATION_MS).start();
                    if (mDuration > 0 && mDuration < Integer.MAX_VALUE) {
                        postDelayed(mTimeout, mDuration);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
