/*
 * Turns views and list items into bitmaps for a long screenshot. Tall items are cut into tiles no
 * taller than a given height, and each tile is saved as a numbered PNG under the app's capture
 * directory. The numbered files are later decoded and stacked into one tall bitmap, with optional
 * overlays. Static counters (sCurrentIndex, sAppendItemCount, wholeListHeight, sSaveDoneCount)
 * carry the file numbering and progress across calls, and resetCaptureFiled returns them to their
 * starting values between captures. Tiles are drawn on a single background thread and saved in
 * disk-IO tasks; for items split into many tiles, a lock-guarded budget and a height-keyed pool of
 * weak references limit and reuse tile bitmaps.
 */
package com.nearme.note.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.VisibleForTesting;

import com.nearme.note.MyApplication;
import com.nearme.note.paint.CaptureListRunnable;
import com.oplus.note.logger.NoteLoggers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CaptureScreenUtils {

    private static final String TAG = "Capture";

    /**
     * Running total of the heights of all tiles drawn by clipLargeItem, zeroed by
     * resetCaptureFiled.
     */
    @VisibleForTesting
    static volatile AtomicInteger wholeListHeight;

    /**
     * Index of the list item being captured; clipLargeItem reads it as the base for its first
     * tile's file number but does not advance it.
     */
    @VisibleForTesting
    static int sCurrentIndex = 0;

    /**
     * Extra file numbers taken by split items: an item cut into N tiles adds N-1, which shifts the
     * file index of everything captured after it.
     */
    @VisibleForTesting
    static int sAppendItemCount = 0;

    /**
     * Used only as the initial capacity of the bitmap pool.
     */
    private static final int CPU_NUM = Runtime.getRuntime().availableProcessors();

    // If the bitmap can be cache when capture a item.
    @VisibleForTesting
    static final int BITMAP_POOL_ENABLE_THRESHOLD = 10;

    /**
     * Budget of tile bitmaps that pooled capture may take before blocking: awaitCacheBitmap takes
     * a unit and signalCacheBitmap returns one. It starts at processors minus one but never below
     * 1, e.g. 7 on an 8-core device.
     */
    private static int sMaxCacheCaptureNum =
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1);

    // Number of save tasks that have not finished yet.
    @VisibleForTesting
    static volatile AtomicInteger sSaveDoneCount = new AtomicInteger();

    // Reusable bitmaps keyed by their height.
    @VisibleForTesting
    static ConcurrentHashMap<Integer,WeakReference<Bitmap>> sBitmapPool;

    /**
     * Created fair, so threads waiting for it acquire it roughly in arrival order; sCondition is
     * the condition the budget waits on.
     */
    @VisibleForTesting
    static ReentrantLock sReentrantLock = new ReentrantLock(true);

    @VisibleForTesting
    static Condition sCondition = sReentrantLock.newCondition();

    /**
     * Delay in milliseconds before recoverListPosition applies the pixel offset, which gives
     * setSelection time to take effect.
     */
    public static final int WAIT_SHARE_PAGE_APPEARED = 300;

    private static final int WAIT_ITEM_APPEAR_TIME = 500;

    private static final int WAIT_SAVE_TASK_DONE_TIME = 200;

    /**
     * Only handed out by getSmoothRunnable and cleared by resetSmoothRunnable in this class.
     */
    @VisibleForTesting
    static Runnable sSmoothRunnable;

    /**
     * Blocks until the budget is positive, then takes one unit. The loop re-checks the budget
     * after each wake-up, because another thread may claim the unit first. If interrupted, it
     * prints the trace and returns without taking a unit.
     */
    @VisibleForTesting
    public static void awaitCacheBitmap() {
        sReentrantLock.lock();
        try {
            while (sMaxCacheCaptureNum <= 0) {
                sCondition.await();
            }
            --sMaxCacheCaptureNum;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            sReentrantLock.unlock();
        }
    }

    /**
     * Returns one unit to the budget and wakes one thread waiting in awaitCacheBitmap; the save
     * task calls it after a pooled tile has been written and put back in the pool.
     */
    @VisibleForTesting
    public static void signalCacheBitmap() {
        sReentrantLock.lock();
        try {
            sMaxCacheCaptureNum++;
            sCondition.signal();
        } finally {
            sReentrantLock.unlock();
        }
    }

    /**
     * Negates the offset before scrolling, so a positive offset moves the list the opposite way
     * from ListView.scrollListBy called with the same value.
     */
    private static void scrollListByOffset(ListView listView, int motionEventY) {
        listView.scrollListBy(-motionEventY);
    }

    public static void scrollListBy(ListView listView, int offset) {
        scrollListByOffset(listView, offset);
    }
    @VisibleForTesting
    public static void resetListView(ListView listView) {
        listView.setSelection(0);
    }

    /**
     * Measures at an exact width with unconstrained height, so the measured height is the child's
     * full content height, which is what clipLargeItem splits.
     */
    @VisibleForTesting
    public static void relayoutChildView(View child, int viewWidth) {
        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        child.layout(0, 0, child.getMeasuredWidth(),
                child.getMeasuredHeight());
    }

    /**
     * Restores a saved scroll state in two steps: the item position at once, then the pixel offset
     * through CaptureListRunnable after WAIT_SHARE_PAGE_APPEARED ms.
     */
    @VisibleForTesting
    public static void recoverListPosition(ListView listView, int positionSel, int positionOffset) {
        listView.setSelection(positionSel);
        // wait position set act_effective .
        listView.postDelayed(new CaptureListRunnable(positionOffset, 1, listView), WAIT_SHARE_PAGE_APPEARED);
    }

    /**
     * The parent of the app's files directory plus "/capture/", with /data/data/<package> as the
     * base when that parent is empty. The trailing slash matters because getCaptureFilePath
     * appends the file name directly.
     */
    public static String getCapturePath() {
        Context appContext = MyApplication.getAppContext();
        String path = appContext.getFilesDir().getParent();
        if (TextUtils.isEmpty(path)) {
            path = "/data/data/" + appContext.getPackageName();
        }
        return path + "/capture/";
    }

    /**
     * Measures the view at the given exact width with unconstrained height, lays it out at that
     * size and returns its drawing cache. The cache stays enabled, so the result is the view's own
     * cache bitmap.
     */
    @VisibleForTesting
    public static Bitmap getViewDrawingCache(View view,int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Clears the counters, restores the bitmap budget to its initial size and drops the pool, so
     * the next pooled split builds a new one.
     */
    public static void resetCaptureFiled(){
        sCurrentIndex = 0;
        wholeListHeight.set(0);
        sAppendItemCount = 0;
        sSaveDoneCount.set(0);
        sMaxCacheCaptureNum = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);

        if(sBitmapPool != null){
            sBitmapPool.clear();
            sBitmapPool = null;
        }
    }

    /**
     * Keeps the top heightToBeCropped rows as a new bitmap, e.g. 800 of 1200. A value of 0 returns
     * tmp itself. The height must not exceed tmp's height, or Bitmap.createBitmap throws.
     */
    @VisibleForTesting
    public static Bitmap cropLastTextIfNeed(Bitmap tmp,int heightToBeCropped) {
        if (heightToBeCropped == 0) return tmp;
        if (tmp != null)
            return Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), heightToBeCropped);
        return tmp;
    }

    /**
     * Copies the drawing cache, at the view's measured size, into a new bitmap before the cache is
     * switched off, because disabling it discards the cache bitmap. Returns null for a null view
     * or when no cache was built.
     */
    public static Bitmap captureCurrentScreen(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        if (view.getDrawingCache() == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Splits a measured child into divisionCount = ceil(height / max) tiles, draws each one on the
     * single background thread and hands it to a disk-IO task that writes capture<n>.png. The
     * counters change on the calling thread before any drawing, so the next call already sees the
     * shifted numbering. Example: height 2500 with max 1000 gives tiles of 1000, 1000 and 500 rows
     * and adds 2 to both counters; with sCurrentIndex 4 and sAppendItemCount 1, the tiles become
     * files 5, 6 and 7.
     */
    @VisibleForTesting
    public static void clipLargeItem(View childView,int maxOneCaptureHeight) {

        final int listItemHeight = childView.getMeasuredHeight();
        final int listItemWidth = childView.getMeasuredWidth();
        final int divisionCount = (int) Math.ceil(listItemHeight * 1.F / maxOneCaptureHeight);

        // Snapshots these values because the background loop runs later, when the statics may
        // already have moved on to the next item.
        final int originalAppendItemCount = sAppendItemCount;
        final int currentIndex = sCurrentIndex;
        sAppendItemCount += divisionCount-1;
        // Every piece of the clipped item is saved as its own file, so the (divisionCount-1) extra pieces
        // are counted as pending save tasks up front.
        sSaveDoneCount.getAndAdd(divisionCount-1);

        // Only items of 10 or more tiles use the pool; it is created on first need and shared
        // until resetCaptureFiled drops it.
        if (enableBitmapPool(divisionCount) && sBitmapPool == null) {
            sBitmapPool = new ConcurrentHashMap<>(CPU_NUM, 1F);
        }
        // One canvas is reused for every tile of this item, and only the single-thread task uses
        // it.
        final  Canvas canvas = new Canvas();
        canvas.save();

        // child height = N*maxCaptureHeight + X
        // executing these in single thread guarantee it was executed sequentially
        AppExecutors.getInstance().executeOnSingleThread(() -> {
            // Rows not yet drawn, counted from the bottom; each pass draws the slice that starts
            // at row listItemHeight - clippedBottom.
            int clippedBottom = listItemHeight;
            Bitmap clippedItemBitmap;
            int clipCurrentModel;
            for (int i = currentIndex; i < (currentIndex + divisionCount); i++) {
                // currentClipHeight = X or maxCaptureHeight
                clipCurrentModel = Math.min(clippedBottom, maxOneCaptureHeight);
                // In pooled mode this can block until a save task returns budget, which keeps the
                // drawing thread from allocating tiles faster than they are written.
                clippedItemBitmap = getBitmap(listItemWidth, clipCurrentModel, divisionCount);
                canvas.setBitmap(clippedItemBitmap);
                // clear canvas graphics
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // clip position
                int clipPosition = -(listItemHeight - clippedBottom);
                // canvas translate to new clip position
                canvas.translate(0.F, clipPosition);
                // Trace for 2500 rows with max 1000: offsets 0, -1000 and -2000 bring rows 0, 1000
                // and 2000 to the tile's top, and the tile's own height trims the rows below.
                childView.draw(canvas);
                // translate to (0,0)
                canvas.restoreToCount(1);
                clippedBottom -= clipCurrentModel;
                wholeListHeight.getAndAdd(clipCurrentModel);
                // The loop index shifted by the extra tiles that earlier items added.
                final int captureIndex = i + originalAppendItemCount;
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clipLargeItem: " +
                        "remainHeightOfOversizeItem：" + clippedBottom + "   maxOneCaptureHeight ：" +
                        maxOneCaptureHeight + " currentCaptureIndex :" + captureIndex + "   heightRatio ：" +
                        divisionCount + "  originalAppendItemCount：" + originalAppendItemCount);
                // Copied into a final local because the anonymous task must capture a value the
                // loop reassigns.
                final Bitmap tileBitmap = clippedItemBitmap;
                AppExecutors.getInstance().executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
                    @Override
                    public Integer execute() {
                        // Writes the tile first, then either keeps it in the pool by height and
                        // returns one budget unit (pooled mode) or recycles it.
                        FileUtil.saveBmpToFile(tileBitmap, getCaptureFilePath(getCapturePath(), captureIndex));
                        if (tileBitmap == null || tileBitmap.isRecycled()) {
                            return captureIndex;
                        }
                        if (enableBitmapPool(divisionCount)) {
                            ConcurrentHashMap<Integer, WeakReference<Bitmap>> bitmapPool = sBitmapPool;
                            // If resetCaptureFiled has dropped the pool in the meantime, the tile
                            // is neither pooled, recycled nor signalled.
                            if (bitmapPool == null) {
                                return captureIndex;
                            }
                            // Holds one entry per height, so a later tile of the same height
                            // replaces this reference; full-height tiles share one key, and a
                            // shorter last tile gets its own.
                            bitmapPool.put(tileBitmap.getHeight(), new WeakReference<>(tileBitmap));
                            signalCacheBitmap();

                        } else {
                            tileBitmap.recycle();
                        }

                        return captureIndex;
                    }

                    @Override
                    public void onResult(Integer result) {
                        // Counts down the pending saves that clipLargeItem added up front.
                        sSaveDoneCount.decrementAndGet();
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                                "onResult: clip capture finish > " + result + " finished,  Remain num：" + sSaveDoneCount);
                    }
                });
            }
        });
    }

    @VisibleForTesting
    public static boolean enableBitmapPool(int divisionCount) {
        return  divisionCount >= BITMAP_POOL_ENABLE_THRESHOLD;
    }

    /**
     * Looks up a reusable bitmap of exactly this height; width is not part of the key. A live
     * reference is removed and returned. A cleared reference is removed and a new ARGB_8888 bitmap
     * is made, as also happens with no pool or no entry. remove(key, value) drops the entry only
     * while it still holds this reference, so a tile put in meanwhile survives.
     */
    @VisibleForTesting
    public static Bitmap getCacheBitmap(int listItemWidth, int clipCurrentModel) {

        if (sBitmapPool != null) {
            WeakReference<Bitmap> weakReference = sBitmapPool.get(clipCurrentModel);
            if (weakReference != null) {
                final Bitmap clippedItemBitmap = weakReference.get();
                if (null != clippedItemBitmap) {
                    sBitmapPool.remove(clipCurrentModel,weakReference);
                    return clippedItemBitmap;
                }
                Bitmap ret =  Bitmap.createBitmap(listItemWidth, clipCurrentModel, Bitmap.Config.ARGB_8888);
                sBitmapPool.remove(clipCurrentModel,weakReference);
                return ret;
            }
        }
        return Bitmap.createBitmap(listItemWidth, clipCurrentModel, Bitmap.Config.ARGB_8888);
    }

    /**
     * Chooses where a tile bitmap comes from. Below the pooling threshold, it always allocates. In
     * pooled mode it first takes a budget unit. If the budget read as empty, the wait usually ends
     * when a save task has pooled a tile, so it tries that tile; otherwise it allocates a fresh
     * bitmap.
     */
    @VisibleForTesting
    public static Bitmap getBitmap(int listItemWidth, int clipCurrentModel, int divisionCount) {
        if(!enableBitmapPool(divisionCount)){
            return Bitmap.createBitmap(listItemWidth, clipCurrentModel, Bitmap.Config.ARGB_8888);
        }else if (sMaxCacheCaptureNum == 0){
            awaitCacheBitmap();
            return  getCacheBitmap(listItemWidth,clipCurrentModel);
        }else {
            // This budget is restored when a pooled tile is signalled, and by resetCaptureFiled.
            awaitCacheBitmap();
            return Bitmap.createBitmap(listItemWidth, clipCurrentModel, Bitmap.Config.ARGB_8888);
        }

    }

    private static void saveBitmapAsync(final Bitmap tileBitmap, final String path, final int index,
            final AtomicInteger counter) {
        AppExecutors.getInstance().executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                FileUtil.saveBmpToFile(tileBitmap, getCaptureFilePath(path, index));
                if (tileBitmap != null && !tileBitmap.isRecycled()) {
                    tileBitmap.recycle();
                }
                return index;
            }
            @Override
            public void onResult(Integer result) {
                counter.decrementAndGet();
            }
        });
    }

    /**
     * Stacks the bitmaps top to bottom into one RGB_565 bitmap of the given size and recycles each
     * source after drawing it. Rows beyond height are cut off. When width or height is not
     * positive, it returns null without drawing or recycling.
     */
    @VisibleForTesting
    public static Bitmap createListBitmap(List<Bitmap> bitmaps, int width, int height) {
        Bitmap listBmp = null;
        if (width > 0 && height > 0) {
            listBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(listBmp);
            Paint paint = new Paint();
            int top = 0;
            Bitmap bmp;
            for (int i = 0; i < bitmaps.size(); i++) {
                bmp = bitmaps.get(i);
                canvas.drawBitmap(bmp, 0, top, paint);
                top += bmp.getHeight();
                bmp.recycle();
            }
        }
        return listBmp;
    }

    /**
     * Example: a path ending in capture/ and index 3 give capture/capture3.png.
     */
    public static String getCaptureFilePath(String path, int currentIndex) {
        return path + "capture" + currentIndex + ".png";
    }

    /**
     * Rebuilds one long bitmap from the numbered capture files and paints decoded overlay images
     * over it; returns null when no file exists or none decodes. The number of files checked is
     * count, capped at pathList's size when pathList is given: count 5 with 3 paths reads capture0
     * to capture2. Missing files are skipped, so later tiles move up.
     */
    public static Bitmap mergeAndSaveImagesAsLongBitmap(int count, List<String> pathList, Boolean isDark) {
        List<String> imagePaths = new ArrayList<>();
        int capturePathCount = Math.min(count, pathList != null ? pathList.size() : Integer.MAX_VALUE);
        for (int i = 0; i < capturePathCount; i++) {
            String imagePath = getCaptureFilePath(getCapturePath(), i);
            if (androidx.constraintlayout.core.PathCheck.exists(imagePath)) {
                imagePaths.add(imagePath);
            }
        }
        if (imagePaths.isEmpty()) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String path : imagePaths) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }

        // merge
        int totalHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            totalHeight += bitmap.getHeight();
        }
        // The merged width comes from the first decoded tile. If files exist but none decode,
        // nothing is merged.
        if (bitmaps.isEmpty()) {
            return null;
        }
        Bitmap mergedBitmap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmap);
        // The background is filled first, so any rows the tiles leave transparent show black in
        // dark mode and white otherwise.
        if (isDark) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        int currentHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, currentHeight, null);
            currentHeight += bitmap.getHeight();
            bitmap.recycle();
        }
        if (pathList == null || pathList.isEmpty()) {
            return mergedBitmap;
        }
        // Overlay k is stretched to the tile width, keeps its own height and is drawn at the top
        // of tile k. Tiles of 1000, 1000 and 500 rows place overlays at 0, 1000 and 2000, after
        // which the offset reaches 2500. An overlay that fails to decode is skipped without
        // advancing, so the next one takes its slot.
        int overlayIndex = 0, currentIndex = 0;
        for (String path : pathList) {
            Bitmap overlay = BitmapFactory.decodeFile(path);
            if (overlay == null) {
                continue;
            }
            Bitmap resizedOverlay = Bitmap.createScaledBitmap(overlay,
                    bitmaps.get(0).getWidth(),
                    overlay.getHeight(),
                    true
            );
            canvas.drawBitmap(resizedOverlay, 0, currentIndex, null); // 绘制覆盖图片
            currentIndex += bitmaps.get(overlayIndex).getHeight(); // 更新高度
            overlayIndex++;
            overlay.recycle();
            resizedOverlay.recycle();
            // Stopping once the offset reaches the total height also keeps overlayIndex from
            // running past the last tile.
            if (currentIndex >= totalHeight) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                        "merge break, overlayIndex: " + overlayIndex + ", pathListSize: " + pathList.size() + ", bitmapsSize: " + bitmaps.size());
                break;
            }

        }

        return mergedBitmap;
    }

    public static void resetSmoothRunnable() {
        sSmoothRunnable = null;
    }

    public interface CaptureListViewCallback {
        void onCaptureStart();
        void onCaptureEnd(int addListAdapterItemCount);

    }

    public static Runnable getSmoothRunnable() {
        return sSmoothRunnable;
    }
}
