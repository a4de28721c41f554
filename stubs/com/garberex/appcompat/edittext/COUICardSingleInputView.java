// Stand-in for the UI component library's COUICardSingleInputView: a one-line input view on a rounded card.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class COUICardSingleInputView extends COUIInputView {

    public COUICardSingleInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICardSingleInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        card.setColor(array.getColor(0, 0xFFFFFFFF));
        array.recycle();
        setBackground(card);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }
}
