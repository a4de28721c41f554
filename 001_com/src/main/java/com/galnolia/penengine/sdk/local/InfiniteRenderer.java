/*
 * Records a whole frame of a pannable, zoomable drawing surface into a reusable RenderNode and
 * replays it onto the view canvas. onDraw holds cacheLock for the whole frame. Outside playback,
 * if the node still holds a recording, it only replays it. Otherwise it re-records, in stacking
 * order: the background, the canvas layers, an optional staged-zoom sub-node, the overlay layers
 * and the ruler. The state it draws from is inherited: transformState, scale center and factor,
 * layer caches and cacheHolder. When recording, the shape operator's renderFrameUnlock is called
 * after each draw.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Trace;

import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.Arrays;
import java.util.Set;

public class InfiniteRenderer extends CanvasRender {
    public Paint debugPaint2;

    /**
     * Sets up debugPaint2 as a red 2-pixel stroke and sets drawCount to 1, which onDraw passes
     * unchanged into every background draw on cacheHolder.
     */
    public InfiniteRenderer(CustomCacheImpl customCache, EngineSession session) {
        super(customCache,session);
        debugPaint2 = new Paint();
        debugPaint2.setColor(Color.RED);
        debugPaint2.setStyle(Paint.Style.STROKE);
        debugPaint2.setStrokeWidth(2);
        drawCount =1 ;
    }

    @Override
    public boolean isInfiniteRender() {
        return false;
    }
    @Override
    public boolean isCacheBlocked() {
        return false;
    }
    /**
     * Returns the inherited released flag, the same flag onDraw checks to draw the ruler from the
     * RULER_VIEW_LAYER cache instead of through rulerLayer.
     */
    @Override
    public boolean isEngineDrawRuler() {
        return released;
    }

    @Override
    public void setBgBlankSpaceColor(int color) {

    }

    @Override
    public void onDraw(Canvas canvas, boolean isPlayback, boolean isRecording) {
        LogUtil.d("InfiniteRender","onDraw start "+renderId);
        Trace.beginSection("InfiniteDraw");
        cacheLock.lock();
        // True when allRenderNode still holds a recorded frame; playback always re-records even
        // when this is true.
        boolean canUseCache = allRenderNode.hasDisplayList();
        // Fast path: replay the cached frame, call renderFrameUnlock when recording and release
        // the lock, matching the tail of the full path so both exits leave the lock and frame
        // hand-off balanced.
        if (!isPlayback && canUseCache) {
            canvas.drawRenderNode(allRenderNode);
            if(isRecording) {
                operator.shapeOperator.renderFrameUnlock();
            }
            cacheLock.unlock();
            Trace.endSection();
            return;
        }
        //把RenderNode先清空，然后再录制
        allRenderNode.discardDisplayList();
        Canvas renderCanvas = allRenderNode.beginRecording();
        //将所有的绘制都垮着renderCanvas，这样绘制的结果都会在DisplayList上
        CustomCacheImpl cache = this.transformState;
        //获取当前可视区域对象
        RectF visibleRect = cache.visibleRect;
        //获取当前的缓冲区集合
        Set<CustomCacheType> typeSet = cache.visibleTypes;
        if(LogUtil.isEnable()) {
            LogUtil.d("InfiniteRender", "onDraw " + visibleRect+"  offsetonDraw:"+scaleCenterX+" "+scaleCenterY+"  scale:"+scaleFactor+" "+renderId);
            for (CustomCacheType cacheType : layerCaches.keySet()) {
                LogUtil.d("InfiniteRender", "onDraw cacheMap size: " + ((layerCaches.get(cacheType) == null) ? 0 : layerCaches.get(cacheType).size())+" type: "+cacheType+" "+renderId);
            }
            LogUtil.d("InfiniteRender", "onDraw layerSet:" + Arrays.toString(typeSet.toArray())+" "+renderId);
        }
        renderCanvas.save();
        // Shifts the recording so document coordinates inside visibleRect land at the view origin;
        // the blocks below that need view coordinates translate back by visibleRect.left/top
        // inside their own save/restore.
        renderCanvas.translate(-visibleRect.left, -visibleRect.top);
        // Either canvas layer being visible selects the scaled-background path with the
        // staged-zoom sub-node; otherwise the background and the scaled layers are drawn straight
        // onto renderCanvas.
        boolean isDrawHighLightLayer = typeSet.contains(CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER) || typeSet.contains(CustomCacheType.CANVAS_LAYER);
        if(isDrawHighLightLayer){
            //1、绘制背景,涉及到背景的结构
            renderCanvas.save();
            renderCanvas.translate(visibleRect.left, visibleRect.top);
            // Translating to the scale center and then scaling maps a point p to scaleCenter + p *
            // scaleFactor; with center (100, 50) and factor 2, (10, 10) lands at (120, 70).
            renderCanvas.translate(scaleCenterX, scaleCenterY);
            renderCanvas.scale(scaleFactor, scaleFactor);
            cacheHolder.setRealScale(scaleFactor);
            cacheHolder.scaleRenderNode = true;
            cacheHolder.drawBackground(renderCanvas, scaleCenterX, scaleCenterY, scaleFactor, visibleRect, drawCount);
            renderCanvas.restore();
            //2、绘制CANVAS_HIGH_LIGHTER_LAYER+缩放；绘制CANVAS_LAYER+缩放
            renderCanvas.save();
            renderCanvas.translate(visibleRect.left, visibleRect.top);
            renderCanvas.translate(scaleCenterX, scaleCenterY);
            renderCanvas.scale(scaleFactor, scaleFactor);
            drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER, "canvasHigh");
            drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_LAYER, "canvasLayer");
            renderCanvas.restore();
            if (typeSet.contains(CustomCacheType.CANVAS_SCALED_LAYER) && enabled) {
                if(isScaleCanvasReady()) {
                    RectF scaleRect = transformState.scaleRect;
                    //3、绘制CANVAS_SCALED_LAYER
                    ScaleStageInfo scaleStage = transformState.scaleStageInfo;
                    // With no stage info, or at stage 2, the scaled layers are skipped for this
                    // frame, because the fallback that draws them directly only runs when no
                    // canvas layer is visible.
                    if (scaleStage != null && scaleStage.stage != 2) {
                        scaleRenderNode.discardDisplayList();
                        Canvas scaledRenderCanvas = scaleRenderNode.beginRecording();
                        scaledRenderCanvas.save();
                        // scaleSize is 1 at exactly scale 1 and 0.5 otherwise, so curScaleFactor
                        // doubles any other factor: scaleFactor 2 gives 4, and a scale center of
                        // (200, 100) becomes the focus (50, 25).
                        float scaleSize = (float) (Float.compare(scaleFactor, 1f) == 0 ? 1 : 0.5);
                        float curScaleFactor = scaleFactor / scaleSize;
                        //背景图画笔缩放的动态点
                        PointF dynamicFocus = new PointF(scaleCenterX / curScaleFactor, scaleCenterY / curScaleFactor);
                        //画笔缩放的相对关系
                        float paramScale = scaleFactor / scaleStage.scale;
                        scaledRenderCanvas.scale(paramScale, paramScale);
                        cacheHolder.setRealScale(scaleFactor);
                        cacheHolder.scaleRenderNode = true;
                        cacheHolder.drawBackgroundScaled(scaledRenderCanvas, (int) dynamicFocus.x, (int) dynamicFocus.y, paramScale, visibleRect, drawCount);
                        scaledRenderCanvas.restore();
                        //画笔层取景图起始位置
                        scaledRenderCanvas.translate(-scaleRect.left, -scaleRect.top);
                        drawLayer(scaledRenderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvasScaledHigh");
                        drawLayer(scaledRenderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
                        scaleRenderNode.endRecording();
                        renderCanvas.save();
                        //取景图起始位置
                        renderCanvas.translate(visibleRect.left, visibleRect.top);
                        PointF offset = scaleStage.offset;
                        //缩放画布左上角坐标
                        renderCanvas.translate(offset.x, offset.y);
                        //缩放画布的缩放系数以及缩放中心
                        renderCanvas.scale(scaleStage.scale,scaleStage.scale, scaleStage.center.x, scaleStage.center.y);
                        renderCanvas.drawRenderNode(scaleRenderNode);
                        renderCanvas.restore();
                    }
                }
            }
        }else {
            // scaleRenderNode is cleared here, unlike the branch above, which sets it before
            // drawing the background.
            cacheHolder.scaleRenderNode = false;
            cacheHolder.drawBackgroundScaled(renderCanvas, scaleCenterX, scaleCenterY, scaleFactor, visibleRect, drawCount);
        }
        // The scaled layers are drawn here only on the path without canvas layers; on the other
        // path they appear solely through scaleRenderNode.
        if (!isDrawHighLightLayer){
            drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvasScaledHigh");
            drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
        }
        //4、绘制ANIMATION_LAYER+缩放
        drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.ANIMATION_LAYER, "animationLayer");
        drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.LASER_LAYER, "laser");
        //5、绘制SELECT_LAYER+缩放
        if (typeSet.contains(CustomCacheType.SELECT_LAYER)) {
            drawSelectedLayer(renderCanvas, visibleRect);
        }
        //6、绘制SHAPE_VIEW_LAYER+缩放
        drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.SHAPE_VIEW_LAYER, "shapeView");
        //7、绘制ShapePath+缩放
        drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.SHAPE_PATH_LAYER, "shapePath");
        // The ruler is drawn in view coordinates, so this block cancels the visible-rect shift
        // applied at the start of recording.
        renderCanvas.save();
        //取景图起始位置
        renderCanvas.translate(visibleRect.left, visibleRect.top);
        //8、绘制尺子图层
        if(released){
            drawLayer(renderCanvas, visibleRect, typeSet, CustomCacheType.RULER_VIEW_LAYER, "ruler");
        }else if(operator!=null && operator.itemOperator.isEnable()){
            rulerLayer.drawRuler(renderCanvas);
        }
        renderCanvas.restore();
        // The second restore pairs with the save made before the initial visible-rect translation.
        renderCanvas.restore();
        allRenderNode.endRecording();
        canvas.drawRenderNode(allRenderNode);
        // Screen-changed state is reset only after a full re-recording; the replay path leaves it
        // untouched.
        transformState.resetScreenChanged();
        if(isRecording) {
            operator.shapeOperator.renderFrameUnlock();
        }
        cacheLock.unlock();
        LogUtil.d("InfiniteRender","onDraw end "+renderId);
        Trace.endSection();
    }

}
