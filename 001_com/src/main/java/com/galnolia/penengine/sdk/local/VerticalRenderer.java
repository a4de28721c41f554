/*
 * Renders the page with drawCount 3 and an optional blank-space fill when zoomed out below 1.
 * While scaleReady is set and a highlight node exists, it splits output across two render nodes.
 * onDraw replays the cached nodes unless asked to re-render. Otherwise it records drawCanvasLayers
 * (background and canvas layers) and then drawLayers (overlays), passing the highlighter canvas
 * only in highlight mode. Locking and the next-frame unlock follow LimitedRenderer.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RecordingCanvas;
import android.graphics.RectF;
import android.view.Choreographer;

import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.Arrays;
import java.util.Set;

public class VerticalRenderer extends CanvasRender {

    /**
     * Drawn outside the canvas area only when scaleFactor is below 1; 0 is a fully transparent
     * color.
     */
    public int bgBlankSpaceColor = 0;

    public VerticalRenderer(CustomCacheImpl customCache, EngineSession operate) {
        super(customCache, operate);
        this.drawCount = 3;
    }

    @Override
    public boolean isInfiniteRender() {
        return false;
    }

    @Override
    public boolean isCacheBlocked() {
        return false;
    }

    @Override
    public boolean isEngineDrawRuler() {
        return released;
    }

    /**
     * When isDirty is set, the scaled layers are skipped here because drawCanvasLayers already
     * drew them through render nodes. The scaled highlighter layer goes to its own canvas when one
     * is given, and every other overlay goes to backCanvas in z-order.
     */
    public final void drawLayers(Canvas highLighterCanvas, Canvas backCanvas, RectF rectF, Set<CustomCacheType> layerSet, boolean isDirty) {
        if (!isDirty) {
            if (highLighterCanvas == null) {
                drawLayer(backCanvas, rectF, layerSet, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvasScaledHigh");
            } else {
                drawLayer(highLighterCanvas, rectF, layerSet, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvasScaledHigh");
            }
            drawLayer(backCanvas, rectF, layerSet, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
        }
        drawLayer(backCanvas, rectF, layerSet, CustomCacheType.ANIMATION_LAYER, "animationLayer");
        drawLayer(backCanvas, rectF, layerSet, CustomCacheType.LASER_LAYER, "laser");
        if (layerSet.contains(CustomCacheType.SELECT_LAYER)) {
            drawSelectedLayer(backCanvas, rectF);
        }
        drawLayer(backCanvas, rectF, layerSet, CustomCacheType.SHAPE_VIEW_LAYER, "shapeView");
        drawLayer(backCanvas, rectF, layerSet, CustomCacheType.SHAPE_PATH_LAYER, "shapePath");
        if (released) {
            // Subtracts the integer scale-center offset that onDraw added before calling this
            // method, and nothing is drawn after it. The caller's restore clears it.
            backCanvas.translate(-(int) (scaleCenterX), -(int) (scaleCenterY));
            drawLayer(backCanvas, rectF, layerSet, CustomCacheType.RULER_VIEW_LAYER, "ruler");
        } else if (operator != null && operator.itemOperator.isEnable()) {
            rulerLayer.drawRuler(backCanvas);
        }
    }

    /**
     * When isDirty is set, the background and canvas layers are drawn under the scale center and
     * factor, and the scaled layer is re-recorded if ready. Otherwise only the scaled background
     * is drawn, with the cache holder applying the transform.
     */
    public final void drawCanvasLayers(Canvas highLighterCanvas, Canvas backCanvas, boolean isDirty, Set<CustomCacheType> layerSet, RectF rectF) {
        if (isDirty) {
            if (highLighterCanvas != null) {
                highLighterCanvas.save();
                highLighterCanvas.translate(scaleCenterX, scaleCenterY);
                highLighterCanvas.scale(scaleFactor, scaleFactor);
                drawLayer(highLighterCanvas, rectF, layerSet, CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER, "canvasHigh");
                highLighterCanvas.restore();
            }
            backCanvas.save();
            backCanvas.translate(scaleCenterX, scaleCenterY);
            backCanvas.scale(scaleFactor, scaleFactor);
            // The real scale and node flag are set on the cache holder before each background call
            // that depends on them.
            cacheHolder.setRealScale(scaleFactor);
            cacheHolder.scaleRenderNode = true;
            cacheHolder.drawBackground(backCanvas, scaleCenterX, scaleCenterY, scaleFactor, rectF, drawCount);
            // Without a separate highlighter canvas, the highlighter layer shares backCanvas,
            // drawn before the canvas layer.
            if (highLighterCanvas == null) {
                drawLayer(backCanvas, rectF, layerSet, CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER, "canvasHigh");
            }
            drawLayer(backCanvas, rectF, layerSet, CustomCacheType.CANVAS_LAYER, "canvasLayer");
            backCanvas.restore();
            if (layerSet.contains(CustomCacheType.CANVAS_SCALED_LAYER) && enabled && isScaleCanvasReady()) {
                RectF scaleRect = transformState.scaleRect;
                ScaleStageInfo scaleIdentity = transformState.scaleStageInfo;
                if (scaleIdentity != null && scaleIdentity.stage != 2) {
                    scaleRenderNode.discardDisplayList();
                    Canvas scaledCanvas = scaleRenderNode.beginRecording();
                    scaledCanvas.save();
                    // The divisor is 1 at scale exactly 1 and 0.5 otherwise. With scaleFactor 2,
                    // renderScale is 4 and a scale center of (100, 40) gives an offset of (25,
                    // 10); at scale 1 the offset equals the center.
                    float scaledValue = Float.compare(scaleFactor, 1.0f) == 0 ? 1f : 0.5f;
                    float renderScale = scaleFactor / scaledValue;
                    PointF scaledOffset = new PointF(scaleCenterX / renderScale, scaleCenterY / renderScale);
                    float drawScale = scaleFactor / scaleIdentity.scale;
                    scaledCanvas.scale(drawScale, drawScale);
                    cacheHolder.setRealScale(scaleFactor);
                    cacheHolder.scaleRenderNode = true;
                    //背景绘制需要调整缩放实际值
                    cacheHolder.drawBackgroundScaled(scaledCanvas, (int) scaledOffset.x, (int) scaledOffset.y, drawScale, rectF, drawCount);
                    scaledCanvas.restore();
                    // Unlike the background above, the scaled layer is drawn after a positive
                    // shift by the scale rect's integer corner.
                    scaledCanvas.translate((int) scaleRect.left, (int) scaleRect.top);
                    drawLayer(scaledCanvas, rectF, layerSet, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
                    scaleRenderNode.endRecording();
                    backCanvas.save();
                    backCanvas.translate(scaleIdentity.offset.x, scaleIdentity.offset.y);
                    backCanvas.scale(scaleIdentity.scale, scaleIdentity.scale, scaleIdentity.center.x, scaleIdentity.center.y);
                    backCanvas.drawRenderNode(scaleRenderNode);
                    backCanvas.restore();
                }
                // The scaled highlighter layer gets its own node with the same stage transform.
                // This happens only inside the scaled-layer condition and only when a highlighter
                // canvas exists.
                if (highLighterCanvas != null) {
                    RectF scaleRectF = transformState.scaleRect;
                    ScaleStageInfo scaleStageInfo = transformState.scaleStageInfo;
                    if (scaleStageInfo != null && scaleStageInfo.stage != 2) {
                        eraserRenderNode.discardDisplayList();
                        Canvas eraserCanvas = eraserRenderNode.beginRecording();
                        eraserCanvas.translate((int) scaleRectF.left, (int) scaleRectF.top);
                        drawLayer(eraserCanvas, rectF, layerSet, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvas_scaled_high_lighter_layer");
                        eraserRenderNode.endRecording();
                        highLighterCanvas.save();
                        highLighterCanvas.translate(scaleStageInfo.offset.x, scaleStageInfo.offset.y);
                        highLighterCanvas.scale(scaleStageInfo.scale, scaleStageInfo.scale, scaleStageInfo.center.x, scaleStageInfo.center.y);
                        highLighterCanvas.drawRenderNode(eraserRenderNode);
                        highLighterCanvas.restore();
                    }
                }
            }
        } else {
            // Not dirty: the flag is cleared and the cache holder scales the background itself
            // about the scale center.
            cacheHolder.scaleRenderNode = false;
            cacheHolder.drawBackgroundScaled(backCanvas, scaleCenterX, scaleCenterY, scaleFactor, rectF, drawCount);
        }
    }

    private void postFrameUnlock(boolean autoUnlock, long frameTimeNanos) {
        if (autoUnlock) {
            operator.shapeOperator.renderFrameUnlock();
        }
    }

    @Override
    public void onDraw(Canvas canvas, boolean skipRender, boolean needUnlock) {
        LogUtil.d("VerticalRender", "onDraw start " + renderId + " refresh: " + skipRender);
        cacheLock.lock();
        // Highlight mode needs both scaleReady and a highlight node; the same test is made again
        // before recording.
        boolean highlight = scaleReady && highlightRenderNode != null;
        // Despite its name, skipRender false means a cached display list may be reused, and true
        // forces a new recording.
        if (!skipRender && !highlight && allRenderNode.hasDisplayList()) {
            canvas.drawRenderNode(allRenderNode);
            LogUtil.d("VerticalRender", "onDraw skipRender drawRenderNode allRenderNode");
            if (needUnlock) {
                operator.shapeOperator.renderFrameUnlock();
            }
            cacheLock.unlock();
            return;
        } else if (!skipRender && highlight && allRenderNode.hasDisplayList() && highlightRenderNode.hasDisplayList()) {
            //不需要重新绘制，直接使用缓存的RenderNode画布
            canvas.drawRenderNode(highlightRenderNode);
            canvas.drawRenderNode(allRenderNode);
            LogUtil.d("VerticalRender", "onDraw skipRender drawRenderNode highlighterAllRenderNode");
            if (needUnlock) {
                operator.shapeOperator.renderFrameUnlock();
            }
            cacheLock.unlock();
            return;
        } else {
            RectF renderRect = transformState.visibleRect;
            Set<CustomCacheType> layerSet = transformState.visibleTypes;
            LogUtil.d("VerticalRender", "onDraw layerSet:" + Arrays.toString(layerSet.toArray()) + " " + renderId);
            if (LogUtil.isEnable()) {
                for (CustomCacheType layer : layerCaches.keySet()) {
                    LogUtil.d("VerticalRender", "onDraw cacheMap size: " + (layerCaches.get(layer) == null ? 0 : layerCaches.get(layer).size()) + " type: " + layer + " " + renderId);
                }
            }
            // A visible canvas or highlighter layer makes the canvas layers redraw in full;
            // otherwise only the scaled background is drawn.
            final boolean isDirty = layerSet.contains(CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER) || layerSet.contains(CustomCacheType.CANVAS_LAYER);
            //正在处于高亮缩放的处理
            boolean highLight = scaleReady && highlightRenderNode != null;
            // The cache holder blends only while highlight mode is active.
            cacheHolder.isBlend = highLight;
            if (highLight) {
                //刷新时启用另外RenderNode缓存复写高亮缩放的内容
                allRenderNode.discardDisplayList();
                Canvas backCanvas = allRenderNode.beginRecording();

                highlightRenderNode.discardDisplayList();
                Canvas highLighterCanvas = highlightRenderNode.beginRecording();
                backCanvas.save();
                highLighterCanvas.save();

                backCanvas.translate(-renderRect.left, -renderRect.top);
                // Negative scale centers clamp to 0 and others truncate; -30.5 gives 0 and 12.7
                // gives 12. Only the x axis is shifted.
                float translateLeft = scaleCenterX < 0 ? 0 : (int) scaleCenterX;
                backCanvas.translate(translateLeft, 0);
                highLighterCanvas.translate(-renderRect.left, -renderRect.top);
                highLighterCanvas.translate(translateLeft, 0);

                drawCanvasLayers(highLighterCanvas, backCanvas, isDirty, layerSet, renderRect);
                drawLayers(highLighterCanvas, backCanvas, renderRect, layerSet, isDirty);
                backCanvas.restore();
                highLighterCanvas.restore();
                allRenderNode.endRecording();
                highlightRenderNode.endRecording();
                // The highlight node is drawn first, so the main node lands over it.
                canvas.drawRenderNode(highlightRenderNode);
                canvas.drawRenderNode(allRenderNode);
                transformState.resetScreenChanged();
            } else {
                allRenderNode.discardDisplayList();
                final RecordingCanvas backCanvas = allRenderNode.beginRecording();
                backCanvas.save();
                //如果有绘制留白需求, 要先画留白背景然后再画画布
                if (Float.compare(scaleFactor, 1.0f) < 0) {
                    RectF rectF = new RectF((float) (int) (scaleCenterX), 0, clipBounds.width() - (float) Math.floor(scaleCenterX), Integer.MAX_VALUE);
                    backCanvas.clipOutRect(rectF);
                    backCanvas.drawColor(bgBlankSpaceColor);
                    // Restore and save drop the clip-out while keeping one save level open for the
                    // restore at the end.
                    backCanvas.restore();
                    backCanvas.save();
                    backCanvas.clipRect(rectF);
                }
                // The base origin offset applies to the canvas layers. The integer scale center is
                // added afterwards only for the overlays, and drawLayers may remove it again for
                // the ruler.
                backCanvas.translate(origin.x, origin.y);
                drawCanvasLayers(null, backCanvas, isDirty, layerSet, renderRect);
                backCanvas.translate((int) scaleCenterX, (int) scaleCenterY);
                drawLayers(null, backCanvas, renderRect, layerSet, isDirty);
                backCanvas.restore();
                allRenderNode.endRecording();
                canvas.drawRenderNode(allRenderNode);
                transformState.resetScreenChanged();
            }
        }
        // A local copy keeps the null check and the post on the same reference.
        Choreographer choreographer = this.choreographer;
        if (choreographer != null) {
            choreographer.postFrameCallback(frameTimeNanos -> {
                postFrameUnlock(needUnlock, frameTimeNanos);
            });
        }
        cacheLock.unlock();
        LogUtil.d("VerticalRender", "onDraw end " + renderId);
    }

    /**
     * Stored for the next re-recorded frame; it is used only while scaleFactor is below 1.
     */
    @Override
    public void setBgBlankSpaceColor(int color) {
        bgBlankSpaceColor = color;
    }

}
