// Stand-in for the UI component library's COUIDefaultTopTips: a tips card shown at the top of a page; its view
// comes from generateView(), a COUIDefaultTopTipsView unless a subclass makes another.
package com.garberex.appcompat.tips.def;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUIDefaultTopTips extends FrameLayout {

    private final GradientDrawable mCard = new GradientDrawable();
    private final IDefaultTopTips mTips;

    public COUIDefaultTopTips(Context context) {
        this(context, null);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCard.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mCard.setColor(array.getColor(0, Color.WHITE));
        array.recycle();
        setBackground(mCard);
        mTips = generateView();
    }

    /** Makes the card's view and puts it in place with setContentView. */
    protected IDefaultTopTips generateView() {
        COUIDefaultTopTipsView view = new COUIDefaultTopTipsView(getContext());
        setContentView(view);
        return view;
    }

    /** Shows the tips again after they were hidden. */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCardBackgroundColor(ColorStateList color) {
        mCard.setColor(color);
    }

    public void setTipsText(CharSequence text) {
        mTips.setTipsText(text);
    }

    public void setTipsTextColor(int color) {
        mTips.setTipsTextColor(color);
    }

    public void setStartIcon(Drawable icon) {
        mTips.setStartIcon(icon);
    }

    public void setCloseDrawable(Drawable drawable) {
        mTips.setCloseDrawable(drawable);
    }

    public void setCloseBtnListener(OnClickListener listener) {
        mTips.setCloseBtnListener(listener);
    }

    public void setPositiveButton(CharSequence text) {
        mTips.setPositiveButton(text);
    }

    public void setPositiveButtonListener(OnClickListener listener) {
        mTips.setPositiveButtonListener(listener);
    }

    public void setNegativeButton(CharSequence text) {
        mTips.setNegativeButton(text);
    }

    public void setNegativeButtonListener(OnClickListener listener) {
        mTips.setNegativeButtonListener(listener);
    }
}
