// Stand-in for the UI component library's COUIDividerAppBarLayout: an app bar layout with a divider line along
// its bottom edge.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class COUIDividerAppBarLayout extends AppBarLayout {

    private final Paint mDividerPaint = new Paint();

    public COUIDividerAppBarLayout(Context context) {
        this(context, null);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(0x1f000000);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float height = Math.max(1f, 0.33f * getResources().getDisplayMetrics().density);
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), mDividerPaint);
    }
}
