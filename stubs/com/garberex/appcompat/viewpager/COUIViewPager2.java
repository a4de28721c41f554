// Stand-in for the UI component library's COUIViewPager2: a pager of pages swiped sideways, run by androidx
// ViewPager2 inside it.
package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class COUIViewPager2 extends FrameLayout {

    private final ViewPager2 mPager;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager2(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurrentItem(int item) {
        mPager.setCurrentItem(item);
    }
}
