// Stand-in for the UI component library's COUIClickableSpan: a link span in the theme's accent colour, without
// underline, that reports its clicks.
package com.garberex.appcompat.clickablespan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class COUIClickableSpan extends ClickableSpan {

    public interface SpannableStrClickListener {
        void onClick();
    }

    private final int mColor;
    private SpannableStrClickListener mListener;

    public COUIClickableSpan(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        mColor = array.getColor(0, Color.BLUE);
        array.recycle();
    }

    public void setStatusBarClickListener(SpannableStrClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(mColor);
        paint.setUnderlineText(false);
    }
}
