// Stand-in for the UI component library's COUIChipDrawable: the pill background of a COUIChip, in one colour
// when checked and another when not.
package com.garberex.appcompat.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class COUIChipDrawable extends Drawable {

    private final View mChip;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCheckedColor;
    private int mUncheckedColor;
    private Integer mUncheckedDisabledColor;
    private boolean mChecked;
    private boolean mEnabled = true;

    COUIChipDrawable(View chip, int checkedColor, int uncheckedColor) {
        mChip = chip;
        mCheckedColor = checkedColor;
        mUncheckedColor = uncheckedColor;
    }

    void setUncheckedColor(int color) {
        mUncheckedColor = color;
        invalidateSelf();
    }

    /** The colour when neither checked nor enabled; without it the unchecked colour is used. */
    void setUncheckedDisabledColor(int color) {
        mUncheckedDisabledColor = color;
        invalidateSelf();
    }

    /** The size the chip takes for its content: width in out[0], height in out[1]. */
    public void getDeterminateChipSize(int[] out) {
        out[0] = mChip.getMeasuredWidth();
        out[1] = mChip.getMeasuredHeight();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = false;
        boolean enabled = false;
        for (int s : state) {
            checked |= s == android.R.attr.state_checked;
            enabled |= s == android.R.attr.state_enabled;
        }
        if (checked != mChecked || enabled != mEnabled) {
            mChecked = checked;
            mEnabled = enabled;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        float radius = mRect.height() / 2f;
        int unchecked = !mEnabled && mUncheckedDisabledColor != null ? mUncheckedDisabledColor : mUncheckedColor;
        mPaint.setColor(mChecked ? mCheckedColor : unchecked);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
