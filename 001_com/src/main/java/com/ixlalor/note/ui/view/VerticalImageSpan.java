/*
 * Shows an inline image in edited text, either from a drawable or resource like a plain ImageSpan
 * or from an image file whose bitmap is kept in a process-wide LRU cache keyed by absolute path.
 * getSize and draw both go through getDrawable, which on a cache miss decodes inline or, when the
 * AsyncDraw asks for it, decodes on a shared pool and requests an invalidate once the bitmap is
 * cached, so a later measure and draw find it. getSize reserves the image height above the
 * baseline and draw centres the image in the line.
 */
package com.ixlalor.note.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.style.ImageSpan;
import android.util.LruCache;

import com.ixlalor.note.R;
import com.ixlalor.note.util.U;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VerticalImageSpan extends ImageSpan {

    private static final int EDIT_TEXT_SPACE = U.getResources().getDimensionPixelOffset(R.dimen.edit_line_space);
    /**
     * Created on the first asynchronous miss and shared by every span after that.
     */
    private static Executor mLoadBitmapExecutor;
    private Rect mDrawPositonRect = new Rect();
    private File mFile;

    private AsyncDraw mAsyncDraw;
    /**
     * The limit is an eighth of the maximum heap, counted in bytes through getByteCount, so a 64
     * MB heap allows 8 MB of bitmaps.
     */
    private static LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>((int) (Runtime
            .getRuntime().maxMemory() / 8)) {
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final int LAST_LINE_SPACE = 5;

    public VerticalImageSpan(Drawable b) {
        super(b);
    }

    public VerticalImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * Creates a span that shows the bitmap stored in an image file.
     *
     * @param context Base context
     * @param imgFile Bitmap Image file.
     * @param verticalAlignment Just same with the verticalAlignment in ImageSpan
     * @param asyncDraw Decides whether the bitmap is decoded off the UI thread; when it is,
     *            the area is invalidated through it once the bitmap has been loaded.
     */
    public VerticalImageSpan(Context context, File imgFile, int verticalAlignment, AsyncDraw asyncDraw) {
        super(context, Uri.fromFile(imgFile), verticalAlignment);
        this.mFile = imgFile;
        this.mAsyncDraw = asyncDraw;
    }

    /**
     * Returning 0 while the file bitmap is still loading gives the span no width until a later
     * measure finds it cached.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();
        if (fm != null) {
            // The whole image sits above the baseline: ascent is minus its height and descent is
            // 0, so the line grows to fit it.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (mFile != null) {
            final String absolutePath = mFile.getAbsolutePath();
            final Bitmap bitmap = sBitmapCache.get(absolutePath);
            if (bitmap == null) {
                // mAsyncDraw must be non-null for file spans, since every cache miss consults it.
                if (mAsyncDraw.isAsyncDraw()) {
                    if (mLoadBitmapExecutor == null) {
                        mLoadBitmapExecutor = Executors.newFixedThreadPool(3);
                    }
                    // This path returns null; the bitmap reaches the screen only through the
                    // invalidate in onPostExecute and a later cache hit.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                            if (bitmap != null) {
                                sBitmapCache.put(absolutePath, bitmap);
                            }
                            return null;
                        }

                        // Runs on the UI thread even when decoding failed, in which case the next
                        // getDrawable starts another attempt.
                        protected void onPostExecute(Void result) {
                            mAsyncDraw.invalidateArea(mDrawPositonRect);
                        };
                    }.executeOnExecutor(mLoadBitmapExecutor);
                } else {
                    Bitmap createdBitmap = BitmapFactory.decodeFile(absolutePath);
                    if (createdBitmap != null) {
                        // A freshly decoded drawable is given the bitmap size, like cached hits.
                        drawable = new BitmapDrawable(U.getResources(), createdBitmap);
                        drawable.setBounds(0, 0, createdBitmap.getWidth(), createdBitmap.getHeight());
                        sBitmapCache.put(absolutePath, createdBitmap);
                    }
                }
            } else {
                // Each call wraps the shared cached bitmap in a new drawable with the bitmap's own
                // size as bounds.
                drawable = new BitmapDrawable(U.getResources(), bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        } else {
            drawable = super.getDrawable();
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // getDrawable may return null while a decode is still running; nothing is drawn then.
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Rect rect = d.getBounds();

        // Centres the image in the line height minus EDIT_TEXT_SPACE. Example: top 0, bottom 120,
        // image height 80, space 10 gives (120 - 80 - 10) / 2 = 15.
        int transY = ((bottom - top) - rect.bottom - EDIT_TEXT_SPACE) / 2 + top;

        // When baseline to bottom is not exactly EDIT_TEXT_SPACE plus LAST_LINE_SPACE, the spacing
        // is not subtracted and LAST_LINE_SPACE is added; the same example gives 40 / 2 + 5 = 25.
        if (Math.abs(y - bottom) != EDIT_TEXT_SPACE + LAST_LINE_SPACE) {
            transY = ((bottom - top) - rect.bottom) / 2 + top + LAST_LINE_SPACE;
        }

        Drawable b = getDrawable();
        if (b != null) {
            // save and restore keep the translation from affecting later drawing on this canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
