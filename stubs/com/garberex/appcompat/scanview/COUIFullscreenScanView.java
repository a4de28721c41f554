// Stand-in for the UI component library's COUIFullscreenScanView: a full-screen camera scan frame, a dimmed
// screen with a clear square in the middle and a scan line sweeping down it.
package com.garberex.appcompat.scanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUIFullscreenScanView extends FrameLayout {

    private static final long FRAME_MS = 16;
    private static final float SWEEP_PER_FRAME = 0.01f;

    private final Paint mMaskPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private float mProgress;

    public COUIFullscreenScanView(Context context) {
        this(context, null);
    }

    public COUIFullscreenScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> runPendingUpdate(this));
    }

    /** Moves the scan line one frame on, and again on the next frame while shown. */
    public static void runPendingUpdate(COUIFullscreenScanView view) {
        view.mProgress = (view.mProgress + SWEEP_PER_FRAME) % 1f;
        runPendingRefresh(view);
        if (view.isAttachedToWindow()) {
            view.postDelayed(() -> runPendingUpdate(view), FRAME_MS);
        }
    }

    /** Draws the frame again. */
    public static void runPendingRefresh(COUIFullscreenScanView view) {
        view.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) * 0.7f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(left, top, left + side, top + side, Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
        float y = top + side * mProgress;
        canvas.drawLine(left, y, left + side, y, mLinePaint);
    }
}
