/*
 * Draws the photos that EmptyImageSpans reserve space for inside a text view, onto the canvas of
 * an enclosing scrolling root. For each span still in the text and inside the scrolled viewport,
 * drawImage paints the cached bitmap scaled to the screen width, with frame lines. Otherwise it
 * paints a placeholder and requests the bitmap. Requests go through a main-looper handler after a
 * 100 ms delay, are re-checked for visibility, and are decoded by AsyncTasks on a shared
 * three-thread pool into a shared LRU cache. The root is then invalidated so the next draw finds
 * the bitmap. As a TextWatcher, the helper marks its cached span array stale on every edit.
 */
package com.ixlalor.note.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.ui.view.EmptyImageSpan;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DynamicImageHelper implements TextWatcher {
    ViewGroup mViewGroup;
    private TextView mTextView;
    /**
     * Span array cached by getSpans and refreshed only after a text change.
     */
    private EmptyImageSpan[] mImageSpans;
    private Paint mPaint = new Paint();
    private Paint mPhotoPaint = new Paint();
    /**
     * Shared by every helper and keyed by image file name; its limit is a quarter of the maximum
     * heap, counted in bitmap bytes, so large photos evict older ones.
     */
    static LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime()
            .maxMemory() / 4)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * When true (the default), missing bitmaps are decoded off the main thread; when false, they
     * are decoded inside drawImage.
     */
    private boolean mDrawBitmapAsync = true;
    private Rect mVisiableRect = new Rect();
    private int mImagePadding;
    /**
     * While true, getSpans returns the cached mImageSpans; onTextChanged clears it so the next
     * call queries the text again.
     */
    private boolean mImageSpansInvalid = false;

    public DynamicImageHelper(ViewGroup root, TextView textView) {
        mViewGroup = root;
        mTextView = textView;
        // Registers as a watcher so that text edits reset the span cache.
        mTextView.addTextChangedListener(this);
        mImagePadding = (int) U.getResources().getDimension(R.dimen.share_image_padding_left);
        mPaint.setColor(U.getResources().getColor(R.color.photo_frame_color));
        mPaint.setStrokeWidth(1);
        mPhotoPaint.setColor(U.getResources().getColor(R.color.edit_photo_color));
    }

    public void drawImage(Canvas canvas) {
        EmptyImageSpan[] allImageSpans = getSpans();
        if (allImageSpans == null || allImageSpans.length <= 0) {
            return;
        }
        for (EmptyImageSpan imageSpan : allImageSpans) {
            // Skips spans that are gone from the text or lie outside the scrolled viewport.
            if (!needDrawImage(imageSpan)) {
                continue;
            }
            String imageFileName = imageSpan.getImageFileName();
            Bitmap bitmap = sBitmapCache.get(imageFileName);
            Rect emptyRect = imageSpan.getEmptyBounds();
            Rect positionRect = getImagePositionRect(emptyRect);
            int top = positionRect.top;
            int left = mImagePadding;
            int right = U.getScreenWidth() - mImagePadding;
            if (bitmap != null) {
                // Default for a bitmap exactly as wide as the screen: shrink it by twice the
                // padding and move it down by half the height lost, so it stays centred in the
                // span's slot.
                float scale = (bitmap.getWidth() - mImagePadding * 2) * 1.0f / bitmap.getWidth();
                float translateY = top + bitmap.getHeight() * Math.abs(1 - scale) / 2;
                // Other widths are scaled to fill the screen width minus both paddings; for
                // example, a 1080 screen with padding 30 and a 2000×1000 bitmap gives scale 0.51,
                // a 1020-pixel-wide image, temp about 0.941 and an offset of 15 pixels below top.
                if (bitmap.getWidth() != U.getScreenWidth() && bitmap.getWidth() != 0) {
                    scale = (U.getScreenWidth() - mImagePadding * 2) * 1.0f
                            / bitmap.getWidth();
                    float temp = (bitmap.getWidth() * scale - mImagePadding * 2) * 1.0f
                            / (bitmap.getWidth() * scale);
                    translateY = top + bitmap.getHeight() * scale * Math.abs(1 - temp) / 2;
                }

                // Drawing is confined to the part of the root currently scrolled into view.
                canvas.clipRect(getVisiableRect());
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(mImagePadding, translateY);
                canvas.drawBitmap(bitmap, matrix, null);

                //draw top line
                canvas.drawLine(mImagePadding, translateY, U.getScreenWidth()
                        - mImagePadding, translateY, mPaint);
                //draw bottom line
                float bottomY = translateY + bitmap.getHeight() * scale;
                canvas.drawLine(mImagePadding, bottomY, U.getScreenWidth()
                        - mImagePadding, bottomY, mPaint);
            } else {
                // Without a cached bitmap, the span's slot is filled with the placeholder colour
                // across the padded width while the bitmap is fetched.
                int bottom = top + imageSpan.getEmptyBounds().height();
                Rect rect = new Rect(left, top, right, bottom);
                canvas.drawRect(rect, mPhotoPaint);
                if (mDrawBitmapAsync) {
                    loadBitmapAsync(imageFileName, imageSpan);
                } else {
                    // Synchronous path: a decoded bitmap is cached and the root invalidated, so
                    // the next draw takes the bitmap branch above; a failed decode caches nothing.
                    Bitmap loaded = loadBitmap(imageFileName);
                    if (loaded != null) {
                        sBitmapCache.put(imageFileName, loaded);
                        mViewGroup.invalidate();
                    }
                }
            }

        }
    }

    public void setDrawBitmapAsync(boolean async) {
        mDrawBitmapAsync = async;
    }


    private Rect getVisiableRect() {
        // The viewport in the root's scrolled coordinates: full width, running from scrollY down
        // one view height.
        mVisiableRect.set(0, mViewGroup.getScrollY(), mViewGroup.getWidth(), mViewGroup.getScrollY()
                + mViewGroup.getHeight());
        return mVisiableRect;
    }

    private Rect getImagePositionRect(Rect emptyRect) {
        // Span bounds are relative to the text view's content, so the view's top and top padding
        // are added to place them in the root; the left edge is set to 0.
        return new Rect(0, mTextView.getPaddingTop() + mTextView.getTop() + emptyRect.top,
                emptyRect.right, mTextView.getPaddingTop() + mTextView.getTop() + emptyRect.bottom);
    }

    /**
     * True only while the span is still in the current text and overlaps the viewport; it is
     * checked on the main thread before and after each async load because the text or scroll
     * position may have changed.
     */
    final boolean needDrawImage(EmptyImageSpan imageSpan) {
        if (imageSpan == null) {
            return false;
        }
        Rect emptyRect = imageSpan.getEmptyBounds();
        if (emptyRect == null) {
            return false;
        }
        // The comparison is by identity, so a span that is no longer attached to the current text
        // does not count even if it looks the same.
        EmptyImageSpan[] allImageSpans = getSpans();
        if (allImageSpans == null || allImageSpans.length <= 0) {
            return false;
        }
        boolean isVisableImageSpan = false;
        for (EmptyImageSpan span : allImageSpans) {
            if (span == imageSpan) {
                isVisableImageSpan = true;
                break;
            }
        }
        if (isVisableImageSpan) {
            Rect positionRect = getImagePositionRect(emptyRect);
            // intersect() overwrites mVisiableRect with the overlap, but getVisiableRect resets it
            // on every call, so nothing carries over.
            return getVisiableRect().intersect(positionRect);
        }

        return false;

    }

    static Bitmap loadBitmap(String imageFileName) {
        // Decodes the full-size file from the photo directory; BitmapFactory returns null when the
        // file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(C.PHOTO_DIR_PATH, imageFileName).getAbsolutePath());
    }

    /**
     * Three-thread pool shared by every helper and created when the first request is handled.
     */
    private static Executor mLoadBitmapExecutor;

    /**
     * Created on the main looper the first time a load is requested; quit() drops its queued
     * messages.
     */
    private Handler mRequestHandler;

    /**
     * Carries the request from the delayed message to the background decode; ResultHolder carries
     * the outcome back to the main-thread callback.
     */
    static class TaskHolder {
        String imageFileName;
        EmptyImageSpan imageSpan;

        private TaskHolder() {
        }
    }

    static class ResultHolder {
        Bitmap bitmap;
        EmptyImageSpan imageSpan;
    }

    static class RequestHandler extends Handler {
        DynamicImageHelper dynamicImageManager;

        public RequestHandler(Looper looper, DynamicImageHelper dynamicImageManager) {
            super(looper);
            this.dynamicImageManager = dynamicImageManager;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled on the main looper, so the pool is created there on first use.
            if (mLoadBitmapExecutor == null) {
                synchronized (RequestHandler.class) {
                    mLoadBitmapExecutor = Executors.newFixedThreadPool(3);
                }
            }
            TaskHolder task = (TaskHolder) msg.obj;
            // Checked when the delayed message arrives, so spans that were scrolled away or
            // removed since drawImage are not loaded.
            boolean needDrawImage = dynamicImageManager.needDrawImage(task.imageSpan);
            if (needDrawImage) {
                // The decode runs on the shared pool, and onPostExecute runs back on the main
                // thread.
                new AsyncTask<TaskHolder, Void, ResultHolder>() {

                    @Override
                    protected ResultHolder doInBackground(TaskHolder... params) {
                        ResultHolder result = null;
                        TaskHolder task = params[0];
                        Bitmap bitmap = loadBitmap(task.imageFileName);
                        // LruCache rejects null values
                        if (bitmap != null) {
                            sBitmapCache.put(task.imageFileName, bitmap);
                        }
                        // A result is returned even when the decode fails; onPostExecute then
                        // stops on the null bitmap.
                        result = new ResultHolder();
                        result.bitmap = bitmap;
                        result.imageSpan = task.imageSpan;
                        return result;
                    }

                    @Override
                    protected void onPostExecute(ResultHolder result) {
                        if (result == null || result.bitmap == null || result.imageSpan == null) {
                            return;
                        }
                        // Checked again because the view may have scrolled during the decode;
                        // invalidate only triggers a redraw, which reads the bitmap from the
                        // cache.
                        boolean needDrawImage = dynamicImageManager.needDrawImage(result.imageSpan);
                        if (needDrawImage) {
                            dynamicImageManager.mViewGroup.invalidate();
                        }
                    }
                }.executeOnExecutor(mLoadBitmapExecutor, task);
            }
        }
    }

    private void loadBitmapAsync(final String imageFileName, final EmptyImageSpan imageSpan) {
        // Each call posts a new message, so a span drawn repeatedly before its bitmap arrives can
        // queue several requests, each re-checked when it is handled.
        if (mRequestHandler == null) {
            mRequestHandler = new RequestHandler(Looper.getMainLooper(), this);
        }
        TaskHolder task = new TaskHolder();
        task.imageFileName = imageFileName;
        task.imageSpan = imageSpan;
        Message msg = mRequestHandler.obtainMessage();
        msg.obj = task;
        // The 100 ms delay lets scrolling settle, so the visibility check when the request is
        // handled skips spans that have already scrolled away.
        mRequestHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit marks the cached span array stale.
        mImageSpansInvalid = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private EmptyImageSpan[] getSpans() {
        // When the text is not Spannable the result is null, and until the next text change later
        // calls return whatever mImageSpans last held.
        if (mImageSpansInvalid) {
            return mImageSpans;
        }
        EmptyImageSpan[] result = null;
        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            Spannable sp = (Spannable) mTextView.getText();
            mImageSpans = sp.getSpans(0, sp.length(), EmptyImageSpan.class);
            result = mImageSpans;
        }
        mImageSpansInvalid = true;
        return result;
    }

    /**
     * Only the pending requests are dropped; tasks already in the pool still run and call back.
     */
    public void quit() {
        if (mRequestHandler != null) {
            mRequestHandler.removeCallbacksAndMessages(null);
        }
    }
}
