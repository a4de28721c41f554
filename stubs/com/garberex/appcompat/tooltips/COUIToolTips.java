// Stand-in for the UI component library's COUIToolTips: a bubble pointing at an anchor view, above or below it,
// holding a text, a view of the caller's or a rich style (title, animation, text, dismiss button).
package com.garberex.appcompat.tooltips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class COUIToolTips extends PopupWindow {

    /** Shows the bubble below the anchor. */
    public static final int ALIGN_BOTTOM = 4;
    /** Shows the bubble above the anchor. */
    public static final int ALIGN_TOP = 128;

    public interface OnCloseIconClickListener {
        void onCloseIconClick();
    }

    private final Context mContext;
    private final LinearLayout mRoot;
    private final ImageView mArrow;
    private final FrameLayout mBubble;
    private final int mBubbleColor;
    private View mAnchor;
    private int mDirection = ALIGN_BOTTOM;
    private int mOffsetX;
    private int mOffsetY;
    private final View.OnLayoutChangeListener mAnchorLayoutListener =
            (v, l, t, r, b, ol, ot, or, ob) -> refreshWhileLayoutChange();

    public COUIToolTips(Context context) {
        this(context, 0);
    }

    /** With style 0 (default) or 1 (plain detail tip). */
    public COUIToolTips(Context context, int style) {
        super(context);
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mBubbleColor = array.getColor(0, Color.WHITE);
        array.recycle();
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mArrow = new ImageView(context);
        mBubble = new FrameLayout(context);
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(dp(12));
        card.setColor(mBubbleColor);
        mBubble.setBackground(card);
        mBubble.setElevation(dp(6));
        int pad = dp(12);
        mBubble.setPadding(pad, pad, pad, pad);
        setContentView(mRoot);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
    }

    public COUIToolTips(Context context, COUIImageBubbleStyleImpl style) {
        this(context, 0);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(style.mTitle)) {
            TextView title = new TextView(context);
            title.setText(style.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            column.addView(title);
        }
        if (style.mAnimRes != 0) {
            LottieAnimationView anim = new LottieAnimationView(context);
            anim.setAnimation(style.mAnimRes);
            anim.setRepeatCount(LottieDrawable.INFINITE);
            anim.playAnimation();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(240), dp(135));
            int margin = style.mMediaWithEdges ? dp(8) : 0;
            lp.setMargins(0, margin, 0, margin);
            column.addView(anim, lp);
        }
        if (!TextUtils.isEmpty(style.mContentText)) {
            TextView text = new TextView(context);
            text.setText(style.mContentText);
            column.addView(text);
        }
        if (!TextUtils.isEmpty(style.mDismissText)) {
            TextView dismiss = new TextView(context);
            dismiss.setText(style.mDismissText);
            dismiss.setPadding(0, dp(8), 0, 0);
            dismiss.setOnClickListener(v -> dismiss());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            column.addView(dismiss, lp);
        }
        mBubble.addView(column);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    public void setContent(CharSequence text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setMaxWidth(dp(280));
        setContent(view);
    }

    public void setContent(View view) {
        mBubble.removeAllViews();
        mBubble.addView(view);
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    private void buildLayout() {
        mRoot.removeAllViews();
        int w = dp(16);
        int h = dp(8);
        Path path = new Path();
        if (mDirection == ALIGN_TOP) {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2f, h);
        } else {
            path.moveTo(w / 2f, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
        }
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, w, h));
        arrow.getPaint().setColor(mBubbleColor);
        arrow.setIntrinsicWidth(w);
        arrow.setIntrinsicHeight(h);
        mArrow.setBackground(arrow);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(w, h);
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mDirection == ALIGN_TOP) {
            mRoot.addView(mBubble, bubbleParams);
            mRoot.addView(mArrow, arrowParams);
        } else {
            mRoot.addView(mArrow, arrowParams);
            mRoot.addView(mBubble, bubbleParams);
        }
    }

    /** Points at anchor from below it. */
    public void show(View anchor) {
        showWithDirection(anchor, ALIGN_BOTTOM);
    }

    public void showWithDirection(View anchor, int direction) {
        showWithDirection(anchor, direction, true, 0, 0);
    }

    public void showWithDirection(View anchor, int direction, boolean withArrow) {
        showWithDirection(anchor, direction, withArrow, 0, 0);
    }

    /** Points at anchor from below or above it, moved by offsetX and offsetY. */
    public void showWithDirection(View anchor, int direction, boolean withArrow, int offsetX, int offsetY) {
        if (mAnchor != null) {
            mAnchor.removeOnLayoutChangeListener(mAnchorLayoutListener);
        }
        mAnchor = anchor;
        mDirection = direction == ALIGN_TOP ? ALIGN_TOP : ALIGN_BOTTOM;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        buildLayout();
        mArrow.setVisibility(withArrow ? View.VISIBLE : View.INVISIBLE);
        int[] location = locate();
        anchor.addOnLayoutChangeListener(mAnchorLayoutListener);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /** Where the bubble goes for the anchor's place now; lines the arrow up with the anchor's centre. */
    private int[] locate() {
        mRoot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mRoot.getMeasuredWidth();
        int height = mRoot.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        mAnchor.getLocationInWindow(anchorLocation);
        int centerX = anchorLocation[0] + mAnchor.getWidth() / 2;
        int x = centerX - width / 2 + mOffsetX;
        int y = mDirection == ALIGN_TOP ? anchorLocation[1] - height - mOffsetY
                : anchorLocation[1] + mAnchor.getHeight() + mOffsetY;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int left = Math.max(0, Math.min(x, screenWidth - width));
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
        arrowParams.leftMargin = Math.max(dp(12), Math.min(centerX - left - dp(8), width - dp(28)));
        mArrow.setLayoutParams(arrowParams);
        return new int[]{x, y};
    }

    /** Follows the anchor when its layout changes. */
    public void refreshWhileLayoutChange() {
        if (isShowing() && mAnchor != null) {
            int[] location = locate();
            update(location[0], location[1], -1, -1);
        }
    }

    /** Closes at once, without any animation. */
    public void dismissImmediately() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mAnchor != null) {
            mAnchor.removeOnLayoutChangeListener(mAnchorLayoutListener);
        }
        super.dismiss();
    }
}
