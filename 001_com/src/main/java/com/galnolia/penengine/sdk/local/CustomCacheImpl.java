/*
 * Keeps a pool of GPU-backed bitmaps for the engine's custom cache tiles and passes view state on
 * to a ruler renderer. The engine asks for bitmaps through createHardwareBitmap. Each one is filed
 * in cacheMap by cache type and id, and a pre-sized buffer from freeBitmaps is reused when the
 * first pooled entry matches the requested size. setHardwareBitmapInfo later gives entries new
 * rectangles and moves them between types, and recycleHardwareBitmap or release frees them. The
 * cache maps, the pool and the visible-area fields are changed under cacheLock, while scale,
 * offset, ruler and background callbacks go to render cast to CanvasRender and do nothing while
 * render is null.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.HardwareBuffer;
import android.util.Log;

import com.galnolia.penengine.sdk.operate.canvas.BackgroundInfo;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheInfo;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;
import com.galnolia.penengine.sdk.operate.canvas.ICustomCache;
import com.galnolia.penengine.sdk.operate.canvas.RulerOperatorData;
import com.galnolia.penengine.sdk.operate.canvas.RulerViewData;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class CustomCacheImpl implements ICustomCache {

    /**
     * Receives draw calls and view state. Several callbacks cast it to CanvasRender, so any other
     * RulerRenderer type here makes those callbacks throw ClassCastException.
     */
    public RulerRenderer render;

    /**
     * Two-level index from cache type, then the engine's bitmap id, to the entry holding its
     * rectangle and hardware bitmap. An id is expected under one type at a time;
     * setHardwareBitmapInfo moves it when its type changes.
     */
    public HashMap<CustomCacheType, HashMap<Integer, BitmapIndex2>> cacheMap = new HashMap<>();

    /**
     * Held while cacheMap, freeBitmaps and the visible fields are changed. getCacheLock hands it
     * out so code reading cacheMap can hold the same lock.
     */
    public final ReentrantLock cacheLock = new ReentrantLock();

    /**
     * Visible screen area, widened outward to whole pixels by onVisibleType.
     */
    public RectF visibleRect = new RectF();

    public RectF visibleCanvasRect = new RectF();

    public HashSet<CustomCacheType> visibleTypes = new HashSet<>();

    /**
     * Selection geometry, copied in by onSelectValue without taking cacheLock.
     */
    public RectF selectRect = new RectF();
    public PointF selectFirstPoint = new PointF();
    public PointF selectSecondPoint = new PointF();
    public PointF selectOffset = new PointF();
    public float selectScale = 1.0f;
    public float selectAngle = 0.0f;

    /**
     * Set to 10 by updateLayoutMode, which uses it as the number of buffers to pre-allocate.
     */
    public int cacheCount = 0;

    /**
     * Pre-allocated entries waiting for reuse. createHardwareBitmap only ever looks at the head,
     * and takes it only when its size matches exactly.
     */
    public LinkedList<BitmapIndex2> freeBitmaps = new LinkedList<>();
    /**
     * Identity hash of this object, used only to tell instances apart in log lines.
     */
    public int instanceId = 0;

    /**
     * 屏幕是否发生变化
     */
    public AtomicBoolean screenChanged = new AtomicBoolean(true);

    /**
     * Time of the last logged release. release logs at most once per second but frees its bitmaps
     * on every call.
     */
    public long lastReleaseTime = 0;

    public CustomCacheImpl() {
        new Matrix();
        instanceId = hashCode();
    }

    /**
     * Ignores type and returns an empty map, so it fits the computeIfAbsent factory shape used in
     * setHardwareBitmapInfo.
     */
    public static HashMap<Integer, BitmapIndex2> createCacheMap(CustomCacheType type) {
        return new HashMap<>();
    }

    /**
     * Stores the offset and copies it into the renderer's origin. With no renderer, the offset is
     * not stored either.
     */
    @Override
    public void onDataOffset(float x, float y) {
        LogUtil.d("CustomCacheImpl", "onDataOffset x:" + x + " y:" + y);
        if (render != null) {
            selectOffset.set(x, y);
            ((CanvasRender) render).origin.set(selectOffset.x, selectOffset.y);
        }
    }

    /**
     * Rounds both rectangles outward, replaces the visible type set and marks the screen as
     * changed until resetScreenChanged clears it. Example: (10.3, 5.7, 99.2, 50.1) becomes (10, 5,
     * 100, 51).
     */
    @Override
    public void onVisibleType(RectF visibleRect, RectF visibleCanvasRect, CustomCacheType[] visibleTypes) {
        cacheLock.lock();
        screenChanged.set(true);
        this.visibleRect.set((float) Math.floor(visibleRect.left), (float) Math.floor(visibleRect.top), (float) Math.ceil(visibleRect.right), (float) Math.ceil(visibleRect.bottom));
        this.visibleCanvasRect.set((float) Math.floor(visibleCanvasRect.left), (float) Math.floor(visibleCanvasRect.top), (float) Math.ceil(visibleCanvasRect.right), (float) Math.ceil(visibleCanvasRect.bottom));
        this.visibleTypes.clear();
        this.visibleTypes.addAll(Arrays.asList(visibleTypes));
        cacheLock.unlock();

    }

    public HashMap<CustomCacheType, HashMap<Integer, BitmapIndex2>> getCacheMap() {
        return cacheMap;
    }

    public ReentrantLock getCacheLock() {
        return cacheLock;
    }

    /**
     * Returns one bitmap per info, in the same order, with the whole loop under cacheLock. Each id
     * is put into its type's map, which is created on first use.
     */
    @Override
    public Bitmap[] createHardwareBitmap(CustomCacheInfo[] infos) {

        long st = System.nanoTime();
        LogUtil.d("CustomCacheImpl", "createHardwareBitmap: " + infos.length + " " + instanceId);
        Bitmap[] result = new Bitmap[infos.length];
        cacheLock.lock();
        for (int i = 0; i < infos.length; i++) {
            CustomCacheInfo info = infos[i];
            CustomCacheType type = info.cacheType;
            int id = info.id;
            LogUtil.d("CustomCacheImpl", "createHardwareBitmap-CustomCacheType: " + type.name() + " id: " + id + " rect: " + info.rect.toString() + " type:" + type);
            HashMap<Integer, BitmapIndex2> cache = cacheMap.get(type);
            if (cache == null) {
                cache = new HashMap<>();
                cacheMap.put(type, cache);
            }
            RectF rectF = new RectF(info.rect.left, info.rect.top, info.rect.right, info.rect.bottom);

            // Only the head of the pool is checked. With the pool pre-filled at 605x605, a 605x605
            // request reuses that buffer and just takes the new rectangle and id, while a 600x605
            // request leaves the pool alone and allocates a new buffer.
            if (!freeBitmaps.isEmpty()) {
                Log.w("CustomCacheImpl", "init-cache. cache count:" + freeBitmaps.size());
                BitmapIndex2 index = freeBitmaps.peekFirst();

                if (index != null && index.bitmap.width() == rectF.width() && index.bitmap.height() == rectF.height()) {
                    index = freeBitmaps.pop();
                    index.bitmap = rectF;
                    index.bitmapId = id;
                    Log.w("CustomCacheImpl", "init-cache.use cache bitmapIndex：" + index.bitmap);
                    cache.put(id, index);
                    result[i] = index.bitmap2;
                    continue;
                }
                Log.w("CustomCacheImpl", "init-cache.createHardwareBitmap rectF：" + rectF);
            }

            // If the rectangle's truncated width or height is 0 or less, allocateHardwareBitmap
            // creates no buffer, and this slot returns whatever bitmap2 the new entry already
            // held.
            BitmapIndex2 bitmapIndex = new BitmapIndex2(rectF);
            allocateHardwareBitmap(bitmapIndex);
            bitmapIndex.bitmapId = id;
            cache.put(id, bitmapIndex);
            result[i] = bitmapIndex.bitmap2;
        }
        cacheLock.unlock();
        long ed = System.nanoTime();

        LogUtil.d("CustomCacheImpl", "createHardwareBitmap: " + (ed - st) / 1e6f + " l:" + result.length);

        return result;
    }

    /**
     * Recycles every cached and pooled entry and empties all maps and the visible type set.
     * Afterwards createHardwareBitmap allocates fresh buffers until updateLayoutMode refills the
     * pool.
     */
    @Override
    public void release() {
        if (System.currentTimeMillis() - lastReleaseTime > 1000) {
            LogUtil.d("CustomCacheImpl", "release: " + instanceId);
            lastReleaseTime = System.currentTimeMillis();
        }


        cacheLock.lock();
        for (CustomCacheType type : cacheMap.keySet()) {
            HashMap<Integer, BitmapIndex2> map = cacheMap.get(type);
            if (map == null) {
                continue;
            }
            for (BitmapIndex2 index : map.values()) {
                index.recycle();
            }
            map.clear();
        }
        cacheMap.clear();

        while (!freeBitmaps.isEmpty()) {
            freeBitmaps.pop().recycle();
        }

        visibleTypes.clear();
        cacheLock.unlock();
    }

    /**
     * Layer 0 is treated as the top layer, and both flags passed to the renderer carry that same
     * value.
     */
    @Override
    public void render(int layer, Canvas canvas) {
        LogUtil.d("CustomCacheImpl", "customRender res:" + (layer) + " screenChange:" + screenChanged.get());
        boolean isTopLayer = layer == 0;
        if (render != null) {
            render.onDraw(canvas, isTopLayer, layer == 0);
        }
    }

    /**
     * Clears the flag set by onVisibleType, so a caller can tell whether the visible area has
     * changed since it last looked.
     */
    public void resetScreenChanged() {
        screenChanged.set(false);
    }

    /**
     * For each info, finds the entry with that id in any type map and gives it the new rectangle.
     * If the entry sits under another type, it is moved under the info's type, whose map is
     * created first so the move has a target.
     */
    @Override
    public void setHardwareBitmapInfo(CustomCacheInfo[] infos) {
        LogUtil.d("CustomCacheImpl", "setHardwareBitmapInfo id: " + Thread.currentThread().getName());
        cacheLock.lock();
        for (CustomCacheInfo info : infos) {
            CustomCacheType type = info.cacheType;
            RectF rectF = new RectF(info.rect.left, info.rect.top, info.rect.right, info.rect.bottom);
            int id = info.id;
            //为空则创建
            cacheMap.computeIfAbsent(type, CustomCacheImpl::createCacheMap);
            for (CustomCacheType cacheType : cacheMap.keySet()) {
                HashMap<Integer, BitmapIndex2> cacheTypeMap = cacheMap.get(cacheType);
                if (cacheTypeMap == null) {
                    continue;
                }

                //保存键值对的临时列表
                ArrayList<Integer> list = new ArrayList<>();

                for (Integer key : cacheTypeMap.keySet()) {
                    if (key != id) {
                        continue;
                    }
                    //获取bitmap索引
                    BitmapIndex2 index = cacheTypeMap.get(key);
                    if (index == null) {
                        continue;
                    }

                    index.bitmap = rectF;

                    if (type != cacheType) {
                        list.add(key);
                        //添加到具体类型
                        cacheMap.get(type).put(id, index);
                    }
                }

                //移除老类型里的map
                for (Integer key : list) {
                    cacheTypeMap.remove(key);
                }
            }
        }
        cacheLock.unlock();
    }

    /**
     * Recycles each listed id and removes it from every type map, skipping unknown ids. Removing
     * inside the loop works because the loop walks the id array, not the map's keys.
     */
    @Override
    public void recycleHardwareBitmap(int[] id) {
        LogUtil.d("CustomCacheImpl", "recycleHardwareBitmap " + instanceId);
        cacheLock.lock();
        for (CustomCacheType type : cacheMap.keySet()) {
            HashMap<Integer, BitmapIndex2> cacheTypeMap = cacheMap.get(type);
            for (int key : id) {
                BitmapIndex2 index = cacheTypeMap.get(key);
                if (index != null) {
                    index.recycle();
                    cacheTypeMap.remove(key);
                }
            }
        }
        cacheLock.unlock();
    }

    @Override
    public void lockHardwareBitmap(int[] ints) {

    }

    @Override
    public void unlockHardwareBitmap(int[] ints) {

    }

    /**
     * Copies the values into this object's own point and rect fields, so later changes to the
     * caller's objects do not show up here.
     */
    @Override
    public void onSelectValue(RectF rectF, PointF firstPoint, PointF secondPoint, float scale, float angle) {
        selectRect.set(rectF);
        selectFirstPoint.set(firstPoint);
        selectSecondPoint.set(secondPoint);

        selectScale = scale;
        selectAngle = angle;
    }

    @Override
    public void onScaleInfo(float scaleFactor, float scalePoX, float scalePoY) {
        if (render != null) {
            ((CanvasRender) render).scaleFactor = scaleFactor;
            ((CanvasRender) render).scaleCenterX = scalePoX;
            ((CanvasRender) render).scaleCenterY = scalePoY;
        }
    }

    /**
     * Returns the renderer's isInfiniteRender result, or true when no renderer is attached.
     */
    @Override
    public boolean isEngineDrawBgM() {
        if (render != null) {
            return render.isInfiniteRender();
        }
        return true;
    }

    public ScaleStageInfo scaleStageInfo = new ScaleStageInfo();
    public RectF scaleRect = new RectF();

    /**
     * Keeps references to the caller's point and rectangle objects rather than copies.
     * canvasScaledRect is copied into scaleRect only at stage 0, so getScaleRectF returns the
     * rectangle from the last stage-0 call while later stages run.
     */
    @Override
    public void onScaleCanvasStage(int stage, PointF offset, PointF center, float scale, RectF canvasRect, RectF canvasScaledRect) {
        scaleStageInfo.stage = stage;
        scaleStageInfo.offset = offset;
        scaleStageInfo.center = center;
        scaleStageInfo.scale = scale;
        scaleStageInfo.canvasRect = canvasRect;
        scaleStageInfo.canvasScaledRect = canvasScaledRect;
        if (stage == 0) {
            scaleRect.set(canvasScaledRect);
        }
    }

    @Override
    public RectF getScaleRectF() {
        return scaleRect;
    }

    @Override
    public ScaleStageInfo getScaleStageInfo() {
        return scaleStageInfo;
    }

    @Override
    public void onScaleCanvasState(boolean scaleState) {

    }

    @Override
    public void onRulerViewData(RulerViewData rulerViewData) {
        LogUtil.d("CustomCacheImpl", "RulerViewData" + ":" + rulerViewData);
        if (render != null) {
            ((CanvasRender) render).rulerLayer.initFromViewData(rulerViewData);
        }
    }

    @Override
    public void onRulerOperatorData(RulerOperatorData rulerOperatorData) {
        LogUtil.d("CustomCacheImpl", "onRulerOperatorData:" + rulerOperatorData);
        if (render != null) {
            ((CanvasRender) render).rulerLayer.applyOperatorData(rulerOperatorData);
        }
    }

    /**
     * Defaults to true when no renderer is attached.
     */
    @Override
    public boolean isEngineDrawRuler() {
        LogUtil.d("CustomCacheImpl", "isEngineDrawRuler" + ">>>");
        if (render != null) {
            return render.isEngineDrawRuler();
        }
        return true;
    }

    /**
     * Ignores layoutMode and, on every call and without taking cacheLock, pushes ten 605x605
     * buffers onto the pool.
     */
    @Override
    public void updateLayoutMode(int layoutMode) {
        cacheCount = 10;

        for (int i = 0; i < cacheCount; i++) {
            //预先创建固定大小的缓存位图
            final BitmapIndex2 bitmapIndex = new BitmapIndex2(new RectF(0, 0, 605, 605));
            allocateHardwareBitmap(bitmapIndex);
            freeBitmaps.push(bitmapIndex);
        }
    }

    /**
     * Returns the renderer's isCacheBlocked state, or false with no renderer.
     */
    @Override
    public boolean isUpdateBgRealTime() {
        if (render != null) {
            return render.isCacheBlocked();
        }
        return false;
    }

    /**
     * A null info, or a renderer without a background layer, leaves the current background
     * unchanged.
     */
    @Override
    public void onBackgroundInfo(BackgroundInfo info) {
        LogUtil.d("CustomCacheImpl", "onBackgroundInfo: " + instanceId + " in" + (info == null ? "BackgroundInfo is null" : info.bgColor));
        if (render != null && info != null) {
            BackgroundLayer backgroundLayer = ((CanvasRender) render).cacheHolder;
            if (backgroundLayer != null) {
                backgroundLayer.backgroundInfo = info;
                LogUtil.d("BackgroundLayer", "updateBackgroundInfo: " + info);
            }
        }
    }

    /**
     * Creates a single-layer RGBA_8888 buffer usable both as a GPU texture and as a render target,
     * wraps it as an sRGB hardware bitmap, and stores both on the entry. Width and height are
     * truncated, so a rectangle 0.9 wide counts as 0 and is only logged.
     */
    public final void allocateHardwareBitmap(BitmapIndex2 bitmapIndex) {
        final int width = (int) bitmapIndex.bitmap.width();
        final int height = (int) bitmapIndex.bitmap.height();
        if (width > 0 && height > 0) {
            final HardwareBuffer buffer = HardwareBuffer.create(width, height,
                    HardwareBuffer.RGBA_8888, 1,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
            );

            bitmapIndex.bitmap2 = Bitmap.wrapHardwareBuffer(buffer, ColorSpace.get(ColorSpace.Named.SRGB));
            bitmapIndex.hardwareBuffer = buffer;
        } else {
            LogUtil.d("CustomCacheImpl", "bitmap size error w" + width + " h:" + height);
        }
    }

}
