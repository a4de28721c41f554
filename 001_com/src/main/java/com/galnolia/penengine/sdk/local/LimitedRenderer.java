/*
 * Draws the visible layers into a cached render node and replays that node onto the view canvas.
 * The node is re-recorded only when a refresh is asked for or it has no display list. The renderer
 * reads state shared through CanvasRender under cacheLock: the transform state (visible rect,
 * visible layer types, scale stage), the layer caches, the cache holder, and the scale center and
 * factor. A full draw then calls native rendToScreen2 if the engine is valid. It also posts a
 * Choreographer callback that unlocks the shape operator's render frame on the next frame, while
 * the cached path unlocks at once.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Trace;

import com.galnolia.penengine.impl.natives.operate.canvas.CanvasOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.Arrays;
import java.util.Set;

public class LimitedRenderer extends CanvasRender {
    public LimitedRenderer(CustomCacheImpl customCache, EngineSession BGContext) {
        super(customCache, BGContext);
        // drawCount is a base-class field; VerticalRenderer sets 3 and passes it to the cache
        // holder's background calls.
        this.drawCount = 2;
    }

    @Override // com.galnolia.penengine.sdk.local.CanvasRender
    public boolean isInfiniteRender() {
        return false;
    }

    @Override
    public boolean isCacheBlocked() {
        return false;
    }

    /**
     * The same flag decides, in VerticalRenderer, whether the ruler comes from RULER_VIEW_LAYER or
     * from rulerLayer.
     */
    @Override
    public boolean isEngineDrawRuler() {
        return released;
    }

    /**
     * This renderer paints no blank-space margin, so the color is ignored.
     */
    @Override
    public void setBgBlankSpaceColor(int i) {
    }

    /**
     * Runs from the frame callback posted at the end of onDraw; frameTimeNanos is not read, and
     * the unlock happens only when onDraw was asked to unlock.
     */
    private void postFrameUnlock(boolean autoUnlock, long frameTimeNanos) {
        if (autoUnlock) {
            operator.shapeOperator.renderFrameUnlock();
        }
        LogUtil.d("LimitedRender", "postFrameCallback renderFrameUnlock" + renderId);
    }

    @Override // com.galnolia.penengine.sdk.local.CanvasRender
    public void onDraw(Canvas canvas, boolean refresh, boolean needUnlock) {
        LogUtil.d("LimitedRender", "onDraw start " + renderId);
        // The lock is held for the whole method, and both the cached return and the normal end
        // release it.
        cacheLock.lock();
        boolean hasDisplayList = allRenderNode.hasDisplayList();
        // Cached path: with no refresh and an existing display list, the last recording is
        // replayed as is and the frame is unlocked immediately rather than on the next frame.
        if (!refresh && hasDisplayList) {
            canvas.drawRenderNode(allRenderNode);
            if (needUnlock) {
                operator.shapeOperator.renderFrameUnlock();
            }
            cacheLock.unlock();
            return;
        }
        allRenderNode.discardDisplayList();
        Canvas beginRecording = allRenderNode.beginRecording();
        RectF rectF = transformState.visibleRect;
        Set<CustomCacheType> set = transformState.visibleTypes;
        if (LogUtil.isEnable()) {
            LogUtil.d("LimitedRender", "onDraw " + rectF + "  offset:" + this.scaleCenterX + " " + this.scaleCenterY + "  scale:" + this.scaleFactor + " " + this.renderId);
            for (CustomCacheType customCacheType : layerCaches.keySet()) {
                LogUtil.d("LimitedRender", "onDraw cacheMap size: " + (layerCaches.get(customCacheType) == null ? 0 : layerCaches.get(customCacheType).size()) + " type: " + customCacheType + " " + this.renderId);
            }
            LogUtil.d("LimitedRender", "onDraw layerSet:" + Arrays.toString(set.toArray()) + " " + this.renderId);
        }
        beginRecording.save();
        // Shifts document coordinates so the visible rect's corner lands at the node's origin;
        // with visibleRect left 100, top 200, a point at (150, 260) is recorded at (50, 60).
        beginRecording.translate(-rectF.left, -rectF.top);
        // If either canvas layer is visible, the background and canvas layers are redrawn under
        // the renderer's own scale transform; otherwise the cache holder applies the transform
        // itself.
        boolean hasCanvasLayer = set.contains(CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER) || set.contains(CustomCacheType.CANVAS_LAYER);
        if (hasCanvasLayer) {
            beginRecording.save();
            // Undoes the visible-rect shift so the scale center and factor act in view
            // coordinates. The cache holder then draws with zero offset and unit scale because the
            // canvas already carries the transform.
            beginRecording.translate(rectF.left, rectF.top);
            beginRecording.translate(this.scaleCenterX, this.scaleCenterY);
            beginRecording.scale(this.scaleFactor, this.scaleFactor);
            cacheHolder.drawLimited(beginRecording, 0.0f, 0.0f, 1.0f);
            drawLayer(beginRecording, rectF, set, CustomCacheType.CANVAS_HIGH_LIGHTER_LAYER, "canvasHigh");
            drawLayer(beginRecording, rectF, set, CustomCacheType.CANVAS_LAYER, "canvasLayer");
            beginRecording.restore();
            // The scaled layer goes through its own render node only when it is visible, the
            // renderer is enabled and the scale canvas is ready.
            if (set.contains(CustomCacheType.CANVAS_SCALED_LAYER) && this.enabled && isScaleCanvasReady()) {
                RectF scaleRect = transformState.scaleRect;
                ScaleStageInfo scaleStageInfo = transformState.scaleStageInfo;
                // Without stage info, or at stage 2, nothing of the scaled layer is drawn on this
                // path.
                if (scaleStageInfo != null && scaleStageInfo.stage != 2) {
                    scaleRenderNode.discardDisplayList();
                    Canvas scaledRecording = scaleRenderNode.beginRecording();
                    scaledRecording.save();
                    scaledRecording.translate((int) (-scaleRect.left), (int) (-scaleRect.top));
                    // Records at scaleFactor divided by the stage scale, and the outer canvas
                    // later multiplies by the stage scale; with scaleFactor 2 and stage scale 4,
                    // content is recorded at 0.5 and shown at 2.
                    float f = this.scaleFactor / scaleStageInfo.scale;
                    scaledRecording.scale(f, f);
                    cacheHolder.drawLimited(scaledRecording, 0.0f, 0.0f, 1.0f);
                    scaledRecording.restore();
                    // The restore removed the first offset, so it is applied again without scaling
                    // for the two scaled layers that follow.
                    scaledRecording.translate((int) (-scaleRect.left), (int) (-scaleRect.top));
                    drawLayer(scaledRecording, rectF, set, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "scaleLayer");
                    drawLayer(scaledRecording, rectF, set, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
                    scaleRenderNode.endRecording();
                    beginRecording.save();
                    beginRecording.translate(rectF.left, rectF.top);
                    beginRecording.translate(scaleStageInfo.offset.x, scaleStageInfo.offset.y);
                    // The stage offset, and a scale about the stage center, place the recorded
                    // node back onto the visible area.
                    beginRecording.scale(scaleStageInfo.scale, scaleStageInfo.scale, scaleStageInfo.center.x, scaleStageInfo.center.y);
                    beginRecording.drawRenderNode(scaleRenderNode);
                    beginRecording.restore();
                }
            }
        } else {
            cacheHolder.drawLimited(beginRecording, this.scaleCenterX, this.scaleCenterY, this.scaleFactor);
        }
        // When a canvas layer is present the scaled layers were drawn only inside the scale node
        // above, so they are not drawn again here.
        if (!hasCanvasLayer) {
            drawLayer(beginRecording, rectF, set, CustomCacheType.CANVAS_SCALED_HIGH_LIGHTER_LAYER, "canvasScaledHigh");
            drawLayer(beginRecording, rectF, set, CustomCacheType.CANVAS_SCALED_LAYER, "scaleLayer");
        }
        // Layers are drawn in this order, so each later call lands on top: animation, laser,
        // selection, shape view, shape path, then ruler.
        drawLayer(beginRecording, rectF, set, CustomCacheType.ANIMATION_LAYER, "animationLayer");
        drawLayer(beginRecording, rectF, set, CustomCacheType.LASER_LAYER, "laser");
        if (set.contains(CustomCacheType.SELECT_LAYER)) {
            drawSelectedLayer(beginRecording, rectF);
        }
        drawLayer(beginRecording, rectF, set, CustomCacheType.SHAPE_VIEW_LAYER, "shapeView");
        drawLayer(beginRecording, rectF, set, CustomCacheType.SHAPE_PATH_LAYER, "shapePath");
        drawLayer(beginRecording, rectF, set, CustomCacheType.RULER_VIEW_LAYER, "ruler");
        beginRecording.restore();
        allRenderNode.endRecording();
        canvas.drawRenderNode(allRenderNode);
        // The screen-changed state is cleared only after the new recording has been drawn.
        transformState.resetScreenChanged();
        CanvasOperatorImpl canvasOperatorImpl = operator.shapeOperator;
        RectF dirtyRect = new RectF();
        // The native call receives zero-length arrays and an empty rect and runs only while the
        // engine handle is valid; it is wrapped in a trace section for profiling.
        if (!canvasOperatorImpl.engine.isInvalid()) {
            long[] ids = new long[0];
            Rect[] srcRects = new Rect[0];
            Rect[] dstRects = new Rect[0];
            int[] flags = new int[0];
            boolean[] states = new boolean[0];
            Trace.beginSection("rendToScreen2");
            CanvasOperatorNativeImpl.rendToScreen2(canvasOperatorImpl.engine.handle, dirtyRect, ids, srcRects, dstRects, flags, states);
            Trace.endSection();
        }
        // With no Choreographer the callback is not posted, so the frame is not unlocked on this
        // path.
        if (choreographer != null) {
            LogUtil.d("LimitedRender", "postFrameCallback " + this.renderId);
            choreographer.postFrameCallback(frameTimeNanos -> {
                postFrameUnlock(needUnlock, frameTimeNanos);
            });
        }
        cacheLock.unlock();
        LogUtil.d("LimitedRender", "onDraw end " + this.renderId);
    }
}
