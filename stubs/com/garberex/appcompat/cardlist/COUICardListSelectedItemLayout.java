// Stand-in for the UI component library's COUICardListSelectedItemLayout: a row on a rounded card whose colour can
// be set, showing a light overlay while pressed or selected.
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.garberex.appcompat.preference.ListSelectedItemLayout;
import com.garberex.appcompat.state.COUIStateEffectDrawable;

public class COUICardListSelectedItemLayout extends ListSelectedItemLayout {

    private GradientDrawable mCard;

    public COUICardListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCard = new GradientDrawable();
        mCard.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mCard.setColor(array.getColor(0, 0xFFFFFFFF));
        array.recycle();
        setBackground(new COUIStateEffectDrawable(mCard));
    }

    /** Gives the card the colour. */
    public void refreshCardBg(int color) {
        mCard.setColor(color);
    }

    /** Rounds the card's corners for its place in its group (COUICardListHelper HEAD, MIDDLE, TAIL or FULL). */
    public void setPositionInGroup(int positionInGroup) {
        float r = 16 * getResources().getDisplayMetrics().density;
        float top = positionInGroup == COUICardListHelper.HEAD || positionInGroup == COUICardListHelper.FULL ? r : 0f;
        float bottom = positionInGroup == COUICardListHelper.TAIL || positionInGroup == COUICardListHelper.FULL ? r : 0f;
        mCard.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
    }

    /** Ends the background's running state animation, before the caller replaces the background. */
    public void resetBackgroundAnimation() {
        jumpDrawablesToCurrentState();
    }

    public void setIsSelected(boolean selected) {
        setSelected(selected);
    }

    /** Sets the row's start and end margins. */
    public void setMarginHorizontal(int margin) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            setLayoutParams(params);
        }
    }
}
