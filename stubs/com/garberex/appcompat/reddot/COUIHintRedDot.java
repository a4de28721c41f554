// Stand-in for the UI component library's COUIHintRedDot: a red badge, a plain dot (mode 1), a number (mode 2)
// or a text (mode 3); mode 0 draws nothing.
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {

    public static final int NO_POINT_MODE = 0;
    public static final int POINT_ONLY_MODE = 1;
    public static final int POINT_WITH_NUM_MODE = 2;
    public static final int POINT_WITH_TEXT_MODE = 3;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPointMode = POINT_ONLY_MODE;
    private String mText = "";

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(Color.rgb(0xE5, 0x3C, 0x3C));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPointMode(int mode) {
        mPointMode = mode;
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int number) {
        setPointText(String.valueOf(number));
    }

    public void setPointText(String text) {
        mText = text != null ? text : "";
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height;
        int width;
        if (mPointMode == POINT_ONLY_MODE) {
            height = width = (int) (6 * density);
        } else if (mPointMode == NO_POINT_MODE) {
            height = width = 0;
        } else {
            height = (int) (16 * density);
            width = Math.max(height, (int) (mTextPaint.measureText(mText) + 10 * density));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPointMode == NO_POINT_MODE) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (mPointMode != POINT_ONLY_MODE) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f,
                    mTextPaint);
        }
    }
}
