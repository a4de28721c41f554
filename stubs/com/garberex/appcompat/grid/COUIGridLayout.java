// Stand-in for the UI component library's COUIGridLayout: a grid of equal cells.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class COUIGridLayout extends GridLayout {

    public COUIGridLayout(Context context) {
        super(context);
    }

    public COUIGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
