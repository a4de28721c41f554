// Stand-in for the UI component library's COUIPageIndicator: a row of dots for the pages of a pager, the current
// one filled; it follows the pager's page events and reports taps on a dot.
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class COUIPageIndicator extends View {

    public interface OnIndicatorDotClickListener {
        void onClick(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor;
    private final int mNormalColor;
    private final float mDotSize;
    private final float mDotSpacing;
    private int mDotsCount;
    private int mCurrentPosition;
    private float mOffset;
    private OnIndicatorDotClickListener mOnDotClickListener;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 6 * density;
        mDotSpacing = 8 * density;
        TypedArray array = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        mSelectedColor = array.getColor(0, Color.DKGRAY);
        array.recycle();
        mNormalColor = Color.argb(0x40, Color.red(mSelectedColor), Color.green(mSelectedColor),
                Color.blue(mSelectedColor));
    }

    public void setDotsCount(int count) {
        mDotsCount = count;
        mCurrentPosition = Math.min(mCurrentPosition, Math.max(0, count - 1));
        requestLayout();
        invalidate();
    }

    public void setOnDotClickListener(OnIndicatorDotClickListener listener) {
        mOnDotClickListener = listener;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mOffset = 0f;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    private float rowStart() {
        float rowWidth = mDotsCount * mDotSize + Math.max(0, mDotsCount - 1) * mDotSpacing;
        return (getWidth() - rowWidth) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mDotsCount * mDotSize + Math.max(0, mDotsCount - 1) * mDotSpacing
                + getPaddingLeft() + getPaddingRight());
        int height = (int) (mDotSize + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = rowStart();
        float cy = getHeight() / 2f;
        float radius = mDotSize / 2f;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mDotsCount; i++) {
            canvas.drawCircle(start + i * (mDotSize + mDotSpacing) + radius, cy, radius, mPaint);
        }
        if (mDotsCount > 0) {
            mPaint.setColor(mSelectedColor);
            float x = start + (mCurrentPosition + mOffset) * (mDotSize + mDotSpacing) + radius;
            canvas.drawCircle(x, cy, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mDotsCount > 0 && mOnDotClickListener != null) {
            int index = (int) ((event.getX() - rowStart() + mDotSpacing / 2) / (mDotSize + mDotSpacing));
            if (index >= 0 && index < mDotsCount) {
                mOnDotClickListener.onClick(index);
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
