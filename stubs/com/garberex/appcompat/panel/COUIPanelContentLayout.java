// Part of the stand-in for the UI component library's bottom sheet panel: the panel's column, a drag handle
// above the content.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class COUIPanelContentLayout extends LinearLayout {

    private final View mDragView;
    private final FrameLayout mContent;

    public COUIPanelContentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mDragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setCornerRadius(2 * density);
        handle.setColor(Color.argb(0x4d, 0x80, 0x80, 0x80));
        mDragView.setBackground(handle);
        LayoutParams lp = new LayoutParams((int) (32 * density), (int) (4 * density));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int) (8 * density);
        lp.bottomMargin = (int) (4 * density);
        addView(mDragView, lp);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getDragView() {
        return mDragView;
    }

    FrameLayout getContent() {
        return mContent;
    }
}
