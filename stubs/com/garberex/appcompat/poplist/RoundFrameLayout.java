// Stand-in for the UI component library's RoundFrameLayout: a frame layout clipped to rounded corners.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {

    private float mRadius;
    private boolean mUseBackgroundBlur;
    private int mBlurAnimLevel;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 16 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }

    public float getRadius() {
        return mRadius;
    }

    /** Asks for the window content behind this frame to be blurred, from the given animation level of the device. */
    public void initUseBackgroundBlur(boolean useBlur, int animLevel) {
        mUseBackgroundBlur = useBlur;
        mBlurAnimLevel = animLevel;
    }
}
