// Stand-in for the UI component library's COUINavigationView: a bottom navigation or tool bar whose first child
// is its COUINavigationMenuView; items lay out as an icon above the title, or side by side.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {

    public static final int LAYOUT_TYPE_VERTICAL = 0;
    public static final int LAYOUT_TYPE_HORIZONTAL = 1;

    private int mItemLayoutType = LAYOUT_TYPE_VERTICAL;

    public COUINavigationView(Context context) {
        this(context, null);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(array.getColor(0, Color.WHITE));
            array.recycle();
        }
    }

    @Override
    protected LinearLayout createMenuView(Context context) {
        return new COUINavigationMenuView(context);
    }

    public COUINavigationMenuView getCOUINavigationMenuView() {
        return (COUINavigationMenuView) getMenuViewGroup();
    }

    /** How each item lays out its icon and title: one above the other (0) or side by side (1). */
    public void setItemLayoutType(int type) {
        mItemLayoutType = type;
        onItemViewsUpdated();
    }

    @Override
    protected void onItemViewsUpdated() {
        LinearLayout row = getMenuViewGroup();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) row.getChildAt(i)).setOrientation(
                        mItemLayoutType == LAYOUT_TYPE_HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            }
        }
    }

}
