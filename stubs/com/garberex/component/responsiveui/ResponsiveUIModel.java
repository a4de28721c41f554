// Stand-in for the UI component library's ResponsiveUIModel: the responsive layout grid of a window width,
// 4 columns when compact, 8 when medium, 12 when expanded, with 16 dp gutters and the chosen page margin.
package com.garberex.component.responsiveui;

import android.content.Context;

import com.garberex.component.responsiveui.layoutgrid.MarginType;
import com.garberex.component.responsiveui.window.WindowSizeClass;
import com.garberex.component.responsiveui.window.WindowWidthSizeClass;

public class ResponsiveUIModel {

    private static final float GUTTER_DP = 16;

    private final float mDensity;
    private final int mWidth;
    private MarginType mMarginType = MarginType.MARGIN_LARGE;

    /** For a window widthPx wide and heightPx high (0 where unknown). */
    public ResponsiveUIModel(Context context, int widthPx, int heightPx) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mWidth = widthPx;
    }

    public WindowSizeClass windowSizeClass() {
        return new WindowSizeClass(WindowWidthSizeClass.fromWidthDp(mWidth / mDensity));
    }

    public int columnCount() {
        switch (windowSizeClass().getWindowWidthSizeClass()) {
            case Expanded:
                return 12;
            case Medium:
                return 8;
            default:
                return 4;
        }
    }

    public ResponsiveUIModel chooseMargin(MarginType marginType) {
        mMarginType = marginType;
        return this;
    }

    /** The width in pixels that columns grid columns and the gutters between them take. */
    public int calculateGridWidth(int columns) {
        int count = columnCount();
        float gutter = GUTTER_DP * mDensity;
        float margin = mMarginType.getMarginDp() * mDensity;
        float column = (mWidth - 2 * margin - (count - 1) * gutter) / count;
        int span = Math.max(0, Math.min(columns, count));
        return Math.max(0, Math.round(span * column + Math.max(0, span - 1) * gutter));
    }
}
