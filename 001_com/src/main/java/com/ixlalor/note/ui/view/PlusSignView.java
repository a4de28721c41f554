/*
 * Draws a plus sign centred in the view. Its arm length and stroke width grow with a progress
 * value set from outside, and nothing is drawn while progress is zero or below.
 */
package com.ixlalor.note.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.note.R;
import com.ixlalor.note.util.U;

public class PlusSignView extends View {

    private float mProgress;
    private Paint mPaint = new Paint();
    private float mCenterX;
    private float mCenterY;
    private float mMaxStrokeWidth = U.dp2px(3.0f);
    private float mStartStrokeWidth = U.dp2px(2.0f);

    public PlusSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.plus_sign_view_color));
    }

    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0) {
            // The stroke width goes from 2 dp at progress 0 to 3 dp at progress 1.
            mPaint.setStrokeWidth(mStartStrokeWidth
                    + (mMaxStrokeWidth - mStartStrokeWidth) * mProgress);
            // The arm length is the width times progress. For example, a width of 100 px at
            // progress 0.5 gives 50 px arms centred on the midpoint.
            float length = getWidth() * mProgress;
            float startX = mCenterX - length / 2;
            float startY = mCenterY - length / 2;
            canvas.drawLine(startX, mCenterY, startX + length, mCenterY, mPaint);
            canvas.drawLine(mCenterX, startY, mCenterX, startY + length, mPaint);
        }
    };

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre is cached at layout time, so onDraw does no sizing. The width and height are
        // halved with integer division.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float Progress) {
        this.mProgress = Progress;
        // Redraws right away, so animating progress grows the sign frame by frame.
        invalidate();
    }

}
