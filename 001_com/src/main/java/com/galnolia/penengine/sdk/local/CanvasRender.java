/*
 * Renders the engine's canvas content. onDraw hands each hardware-accelerated frame to a dedicated
 * handler thread, which calls the native engine with the view's canvas while the calling thread
 * blocks on a latch until that draw ends. drawLayer and drawSelectedLayer paint cached bitmap
 * tiles from the layer map taken from the CustomCacheImpl. drawLayer culls tiles against a clip
 * rectangle for most layer types. drawSelectedLayer records the selected tiles into a render node
 * at reduced resolution, then replays that node with the selection's scale, rotation and move.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RenderNode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.Choreographer;

import com.galnolia.penengine.impl.natives.operate.canvas.CanvasOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 画布内容绘制
 */
public abstract class CanvasRender implements RulerRenderer {

    public EngineSession operator;
    /**
     * Supplies the selection transform (first point, second point, angle, scale) read on every
     * drawSelectedLayer call.
     */
    public CustomCacheImpl transformState;
    /**
     * The lock object comes from the CustomCacheImpl, so it is shared with that object rather than
     * created here.
     */
    public ReentrantLock cacheLock;

    /**
     * Keyed first by layer type, then by integer id; each BitmapIndex2 pairs a bitmap (bitmap2)
     * with its destination rectangle (bitmap).
     */
    public HashMap<CustomCacheType, HashMap<Integer, BitmapIndex2>> layerCaches;

    public List<BitmapIndex2> selectedEntries = new ArrayList<>(); //缓存要绘制到选择渲染节点的BITMAP
    public RectF selectBounds = new RectF();
    /**
     * A transformed selection tile, offset into clip-relative space, must overlap this box to
     * count as visible.
     */
    public RectF clipBounds = new RectF();
    /**
     * Rebuilt on every drawSelectedLayer call from transformState, so no transform carries over
     * between frames.
     */
    public Matrix selectMatrix = new Matrix();  //选择内容的变换矩阵

    public Paint debugPaint;
    public Paint bitmapPaint;
    public Paint darkenPaint;
    /**
     * SRC mode makes drawn pixels, alpha included, replace what is underneath instead of blending
     * with it.
     */
    public Paint overwritePaint = new Paint();
    public RenderNode scaleRenderNode;
    public RenderNode allRenderNode;
    public RenderNode selectRenderNode;
    public RenderNode layerRenderNode;
    public RenderNode highlightRenderNode;
    public RenderNode eraserRenderNode;
    public boolean scaleReady = false;

    public float scaleFactor = 1f;
    public float scaleCenterX;
    public float scaleCenterY;
    /**
     * Identity hash of this instance, used to tell renderers apart in onDraw log lines.
     */
    public int renderId = 0;

    public int viewWidth;
    public int viewHeight;
    public int renderWidth;
    public int renderHeight;
    public RectF renderRect = new RectF();
    public int drawCount;
    public boolean enabled = true;
    public PointF origin = new PointF(0, 0);
    public boolean released = false;
    public int renderState = 0;

    public Choreographer choreographer;

    public HandlerThread renderThread;
    public Handler renderHandler;

    public BackgroundLayer cacheHolder;
    public RulerLayer rulerLayer;

    public CanvasRender(CustomCacheImpl customCache, EngineSession operator) {
        new PointF();
        this.operator = operator;
        this.transformState = customCache;
        renderId = hashCode();

        cacheLock = customCache.getCacheLock();
        layerCaches = customCache.getCacheMap();

        debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(1);
        debugPaint.setColor(Color.RED);
        debugPaint.setTextSize(16);

        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        darkenPaint = new Paint();
        darkenPaint.setFilterBitmap(true);
        darkenPaint.setDither(true);
        darkenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        overwritePaint.setDither(true);
        overwritePaint.setAntiAlias(true);
        overwritePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        allRenderNode = new RenderNode("allRenderNode");
        allRenderNode.setUseCompositingLayer(true, null);
        selectRenderNode = new RenderNode("selectRenderNode");
        selectRenderNode.setUseCompositingLayer(true, null);
        scaleRenderNode = new RenderNode("scaleRenderNode");
        // This node's compositing layer is blended with overwritePaint, so its content replaces
        // the destination instead of being layered over it.
        scaleRenderNode.setUseCompositingLayer(true, overwritePaint);


        // Priority -10 is above the default of 0 on Android's thread priority scale, so this
        // thread is favoured when frames are drawn.
        renderThread = new HandlerThread("CanvasRenderThread", -10);
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        // Choreographer.getInstance returns the instance bound to the calling thread's looper, so
        // it is fetched on the render thread. The field stays null until this posted task runs.
        renderHandler.post(() -> initChoreographer());

        cacheHolder = new BackgroundLayer();
        rulerLayer = new RulerLayer();
    }

    private void initChoreographer() {
        choreographer = Choreographer.getInstance();
    }

    /**
     * Returns false when there is no session or its engine is invalid; otherwise the native engine
     * reports readiness for its handle.
     */
    public boolean isScaleCanvasReady() {
        EngineSession operator = this.operator;
        boolean ready = false;
        if (operator != null) {
            CanvasOperatorImpl shapeOperator = operator.shapeOperator;
            LogUtil.d("ICanvasOperator", "getScaleCanvasReady ");
            if (!shapeOperator.engine.isInvalid()) {
                ready = CanvasOperatorNativeImpl.getScaleCanvasReady(shapeOperator.engine.handle);
            }
        }
        return ready;
    }


    /**
     * Does nothing for software canvases. Otherwise the caller stays blocked until
     * drawOnRenderThread counts the latch down.
     */
    public void onDraw(Canvas canvas) {
        if (renderHandler == null) {
            return;
        }
        if (canvas.isHardwareAccelerated()) {
            Trace.beginSection("CanvasRender onDraw");
            LogUtil.d("CanvasRender", "onDraw start " + renderId);
            // A count of one, released once by drawOnRenderThread's finally block.
            CountDownLatch latch = new CountDownLatch(1);
            // 在渲染线程上绘制，当前线程等待绘制完成
            renderHandler.post(() -> drawOnRenderThread(canvas, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {

            }
            LogUtil.d("CanvasRender", "onDraw end " + renderId);
            Trace.endSection();
        }
    }

    public void drawLayer(Canvas canvas, RectF clipRect, Set<CustomCacheType> renderLayer, CustomCacheType type, String logKey) {
        List<BitmapIndex2> cacheList = new ArrayList<>();
        if (renderLayer.contains(type)) {
            HashMap<Integer, BitmapIndex2> tmp = layerCaches.get(type);
            if (tmp != null) {
                //要绘制的图层是否包含画笔图层或高光图层
                boolean isBatchDrawPath = renderLayer.contains(CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER) ||
                        renderLayer.contains(CustomCacheType.CANVAS_LAYER);
                // Only the remaining layer types are culled. For example, SELECT_LAYER tiles are
                // filtered by the clip, while CANVAS_LAYER tiles are always drawn whole.
                if (type != CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER
                        && type != CustomCacheType.CANVAS_LAYER
                        && type != CustomCacheType.RULER_VIEW_LAYER
                        && type != CustomCacheType.CANVAS_SCALED_LAYER
                        && type != CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER
                        && !(isBatchDrawPath && type == CustomCacheType.BACKGROUND_LAYER)) {
                    //判断bitmap是否在显示包围盒中
                    for (Map.Entry<Integer, BitmapIndex2> entry : tmp.entrySet()) {
                        RectF rectData = entry.getValue().bitmap;
                        if (RectF.intersects(rectData, clipRect)) {
                            cacheList.add(entry.getValue());
                        }
                    }
                } else {
                    //这些图层全部绘制，不按包围盒筛选
                    cacheList.addAll(tmp.values());
                }
            }
        }
        LogUtil.d("CanvasRender", "onDraw " + logKey + " size:" + cacheList.size());
        if (!cacheList.isEmpty()) {
            // Draws into an offscreen layer, so the SRC paint replaces pixels only within this
            // layer before the layer is composited onto the canvas.
            int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            Paint paint;
            // Stroke, highlighter, scaled, shape and laser tiles use SRC, so a later tile
            // overwrites an earlier one where they overlap. Other layers use the filtered, blended
            // bitmapPaint.
            switch (type) {
                case CANVAS_LAYER:
                case CANVAS_HIGH_LIGHTER_LAYER:
                case CANVAS_SCALED_LAYER:
                case CANVAS_SCALED_HIGH_LIGHTER_LAYER:
                case SHAPE_VIEW_LAYER:
                case LASER_LAYER:
                    paint = overwritePaint;
                    break;
                default:
                    paint = bitmapPaint;
                    break;
            }
            for (int index = 0; index < cacheList.size(); index++) {
                BitmapIndex2 bitmapIndex = cacheList.get(index);
                if (bitmapIndex == null) {
                    continue;
                }
                Bitmap bitmap2 = bitmapIndex.bitmap2;
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    continue;
                }
                // The source is trimmed when the bitmap is larger than its destination. For
                // example, a 512×512 bitmap with a 300.4-wide destination samples only columns
                // 0–300 (ceil 300.4 = 301), avoiding a downscale of the whole bitmap.
                Rect sourceRect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                RectF bitmap = new RectF(bitmapIndex.bitmap);
                if (sourceRect.width() > bitmap.width()) {
                    sourceRect.right = sourceRect.left + (int) Math.ceil(bitmap.width());
                }
                if (sourceRect.height() > bitmap.height()) {
                    sourceRect.bottom = sourceRect.top + (int) Math.ceil(bitmap.height());
                }

                canvas.drawBitmap(bitmap2, sourceRect, bitmapIndex.bitmap, paint);
            }
            canvas.restoreToCount(count);
        }
    }

    /**
     * Returns early without a render node or on a software canvas. Entries are chosen by their
     * transformed position but recorded at their untransformed rectangles; the transform is
     * applied when the node is replayed.
     */
    public void drawSelectedLayer(Canvas canvas, RectF clipRect) {
        if (selectRenderNode == null) {
            return;
        }
        if (!(canvas).isHardwareAccelerated()) {
            return;
        }
        Canvas recordingCanvas;
        PointF secondPoint = transformState.selectSecondPoint;
        float rotate = transformState.selectAngle;
        float scale = transformState.selectScale;
        PointF moveCenterPoint = transformState.selectFirstPoint;
        RectF totalRect = new RectF();

        //选择时的相对偏移
        selectMatrix.reset();
        // Scales and rotates about the first point, then moves by the second point.
        selectMatrix.postScale(scale, scale, moveCenterPoint.x, moveCenterPoint.y);
        selectMatrix.postRotate(rotate, moveCenterPoint.x, moveCenterPoint.y);
        selectMatrix.postTranslate(secondPoint.x, secondPoint.y);

        selectedEntries.clear();
        HashMap<Integer, BitmapIndex2> tmp = layerCaches.get(CustomCacheType.SELECT_LAYER);
        if (tmp != null) {
            for (BitmapIndex2 bitmapIndex : tmp.values()) {
                RectF bitmap = new RectF(bitmapIndex.bitmap);
                //判断之前的图片是否在选择的范围内
                Path clipPath = new Path();
                clipPath.addRect(bitmap, Path.Direction.CW);
                clipPath.transform(selectMatrix);
                clipPath.offset(-clipRect.left, -clipRect.top);
                Region passRegion = new Region();
                passRegion.setPath(clipPath, new Region((int) clipBounds.left, (int) clipBounds.top, (int) clipBounds.right, (int) clipBounds.bottom));
                if (!passRegion.isEmpty()) {
                    selectedEntries.add(bitmapIndex);
                    // totalRect grows as the union of the selected tiles' untransformed
                    // rectangles; this union becomes the recorded node's content area.
                    if (totalRect.isEmpty()) {
                        totalRect.set(bitmap);
                    } else
                        totalRect.union(bitmap);
                }
            }
        }
        if (!totalRect.isEmpty() && !selectedEntries.isEmpty()) {
            // maxScale is the larger of totalRect width/viewWidth and height/viewHeight, so the
            // recorded node stays near view size. For example, 2200×1000 in a 1000×1000 view gives
            // 2.2; ceil is 3, and the stage search below picks 2.2.
            float scaleHeight = totalRect.width() / viewWidth;
            float scaleWidth = totalRect.height() / viewHeight;
            float maxScale = Math.max(scaleHeight, scaleWidth);
            float multiple = (float) Math.ceil(maxScale);
            // Picks the first stage that covers maxScale. For example, 1.8 rounds up to 2, and the
            // first stage ≥ 1.8 is 2.2. For 2.9 no stage fits, so multiple stays 3. Any maxScale
            // up to 1 keeps 1.
            if (multiple >= 2) {
                float[] stages = {1.2f, 4f / 3f, 1.5f, 5f / 3f, 2.2f, 2.3333335f, 2.5f, 2.6666665f};
                for (int i = 0; i < stages.length; i++) {
                    float f = stages[i];
                    if (maxScale <= f) {
                        multiple = f;
                        break;
                    }
                }
            }
            double viewWidthCeil = Math.ceil(totalRect.width() / viewHeight);

            selectRenderNode.discardDisplayList();
            // Records at 1/multiple with totalRect's top-left moved to the origin. Replay
            // multiplies by the same factor, so only the stored resolution drops.
            recordingCanvas = selectRenderNode.beginRecording();
            recordingCanvas.save();
            recordingCanvas.scale(1 / multiple, 1 / multiple);
            recordingCanvas.rotate(0f);
            recordingCanvas.translate(0f, 0f);
            recordingCanvas.translate(-totalRect.left, -totalRect.top);

            List<BitmapIndex2> entries = selectedEntries;
            // An offscreen layer keeps the SRC overwrites between tiles from erasing content
            // beneath the node.
            int count2 = recordingCanvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            for (int i = 0; i < entries.size(); i++) {
                BitmapIndex2 bitmapIndex = entries.get(i);
                if (bitmapIndex == null) {
                    continue;
                }
                Bitmap bitmap2 = bitmapIndex.bitmap2;
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    continue;
                }
                Rect sourceRect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                RectF bitmap = new RectF(bitmapIndex.bitmap);
                if (sourceRect.width() > bitmap.width()) {
                    sourceRect.right = sourceRect.left + (int) Math.ceil(bitmap.width());
                }
                if (sourceRect.height() > bitmap.height()) {
                    sourceRect.bottom = sourceRect.top + (int) Math.ceil(bitmap.height());
                }

                recordingCanvas.drawBitmap(bitmap2, sourceRect, bitmap, overwritePaint);

            }

            recordingCanvas.restoreToCount(count2);
            recordingCanvas.restore();
            selectRenderNode.endRecording();

            // The replay applies (p − first point) rotated and scaled, plus the first point and
            // second point. Because scaling is uniform, this equals selectMatrix. The last two
            // steps undo the recording's offset and downscale.
            canvas.save();
            canvas.translate(moveCenterPoint.x, moveCenterPoint.y);
            canvas.translate(secondPoint.x, secondPoint.y);
            canvas.scale(scale, scale);
            canvas.rotate(rotate);
            canvas.translate(-moveCenterPoint.x, -moveCenterPoint.y);

            canvas.translate(totalRect.left, totalRect.top);
            canvas.scale(multiple, multiple);
            canvas.rotate(0f);
            canvas.drawRenderNode(selectRenderNode);
            canvas.restore();
        }
    }

    /** The draw that onDraw posts to the render thread (PopupCanvasRunnable 2). */
    public static void drawOnRenderThreadOf(CanvasRender render, Canvas canvas, CountDownLatch latch) {
        render.drawOnRenderThread(canvas, latch);
    }

    /**
     * Runs on renderThread with the canvas handed over by onDraw.
     */
    private void drawOnRenderThread(final Canvas canvas, CountDownLatch latch) {
        try {
            // The native engine draws this session's content into the view's canvas; exceptions
            // are only logged.
            CanvasOperatorNativeImpl.onDraw(operator.handle, canvas);
        } catch (Exception e) {
            LogUtil.d("CanvasRender", "onDraw Exception:" + e.getMessage());
        } finally {
            // Counting down in finally releases onDraw's await even when the native draw throws;
            // otherwise the UI thread would wait forever.
            latch.countDown();
        }
    }
}
