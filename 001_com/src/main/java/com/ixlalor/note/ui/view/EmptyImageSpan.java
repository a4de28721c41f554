package com.ixlalor.note.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

/**
 * Placeholder span of a note image in the old editor: it keeps an empty box of the image's size in
 * the text and records where the text view laid it out, so that DynamicImageHelper draws the
 * image (the file of that name in C.PHOTO_DIR_PATH) over it; the span itself draws nothing.
 */
public class EmptyImageSpan extends ReplacementSpan {
    private final String mImageFileName;
    private final int mWidth;
    private final int mHeight;
    private Rect mEmptyBounds;

    public EmptyImageSpan(String imageFileName, int width, int height) {
        mImageFileName = imageFileName;
        mWidth = width;
        mHeight = height;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    /**
     * The box in the text view's content coordinates; null until the span has been drawn.
     */
    public Rect getEmptyBounds() {
        return mEmptyBounds;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = -mHeight;
            fm.top = -mHeight;
            fm.descent = 0;
            fm.bottom = 0;
        }
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        mEmptyBounds = new Rect((int) x, y - mHeight, (int) x + mWidth, y);
    }
}
