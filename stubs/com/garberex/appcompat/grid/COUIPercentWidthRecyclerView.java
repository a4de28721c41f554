// Stand-in for the UI component library's COUIPercentWidthRecyclerView: a list that, on wide windows, keeps its
// content to the middle of the layout grid (its side paddings grow with the window).
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.COUIRecyclerView;

public class COUIPercentWidthRecyclerView extends COUIRecyclerView {

    private static final float MAX_CONTENT_DP = 840;

    public COUIPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int max = (int) (MAX_CONTENT_DP * getResources().getDisplayMetrics().density);
        int side = Math.max(0, (w - max) / 2);
        if (side != getPaddingStart() || side != getPaddingEnd()) {
            setPaddingRelative(side, getPaddingTop(), side, getPaddingBottom());
        }
    }
}
