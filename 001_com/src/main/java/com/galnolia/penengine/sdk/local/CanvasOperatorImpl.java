/*
 * Implements the canvas operations for one EngineSession. Almost every method first checks
 * engine.isInvalid(), returns early with a default value, and otherwise forwards to the static
 * natives in CanvasOperatorNativeImpl using engine.handle. A few calls also change the Java-side
 * renderer kept in engine.view. setScreenType builds that renderer only after
 * enableCustomRender(true) has created customCache. setVisibleSize sizes the renderer's render
 * nodes, including those made by enableCanvasBlend, and also records visibleSize, which
 * doScale(RectF, RectF) later divides by the rect widths.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;

import com.galnolia.penengine.impl.natives.data.DataAccessNativeImpl;
import com.galnolia.penengine.impl.natives.operate.canvas.CanvasOperatorNativeImpl;
import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu;
import com.galnolia.penengine.sdk.operate.canvas.ExportBitmapParam;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperateListener;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperator;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.MixedMode;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * One instance works on a single EngineSession. Its only Java state is customCache and
 * visibleSize; everything else lives in the native engine or in engine.view.
 */
public class CanvasOperatorImpl implements ICanvasOperator {

    /**
     * Shared session: its handle goes to every native call, and its view field holds the renderer
     * that setScreenType installs and other methods reconfigure.
     */
    public final EngineSession engine;

    /**
     * Stays null until enableCustomRender(true) runs. While it is null, setScreenType leaves
     * engine.view alone and only informs the native side.
     */
    public CustomCacheImpl customCache;

    /**
     * Holds the last width and height given to setVisibleSize and starts at (0, 0). getVisibleSize
     * hands out this same instance, so callers see later updates.
     */
    public final PointF visibleSize = new PointF();

    public CanvasOperatorImpl(EngineSession engine) {
        this.engine = engine;
    }

    @Override
    public IScreen createScreen(Surface surface, boolean screenMode) {
        // Passes 0 for both width and height to the sized overload.
        return createScreen(surface, 0, 0, screenMode);
    }

    @Override
    public ScreenImpl2 createScreen(Surface surface, int screenWidth, int screenHeight, boolean screenMode) {
        // A ScreenImpl2 is returned even for an invalid engine, but then no native window is
        // created and screenHandle is never assigned here.
        ScreenImpl2 screen = new ScreenImpl2(engine);
        screen.width = screenWidth;
        screen.height = screenHeight;
        if (!engine.isInvalid()) {
            screen.screenHandle = CanvasOperatorNativeImpl.createScreenWindow(engine.handle, surface, screenWidth, screenHeight, screenMode);
        }
        return screen;
    }

    @Override
    public IScreen[] createScreen(Bitmap... screenBitmap) {
        // A null array or an invalid engine yields null rather than an empty array.
        if(screenBitmap == null || engine.isInvalid()) {
            return null;
        }
        // The native result is expected to hold the screen handles as a long[] at index 0 and the
        // image buffer handles as a long[] at index 1. A shorter result counts as failure.
        Object[] result = CanvasOperatorNativeImpl.createScreenImage(engine.handle, screenBitmap);
        if(result == null || result.length < 2) {
            return null;
        }
        long[] handles = (long[]) result[0];
        long[] bufferHandles = (long[]) result[1];
        if(handles == null || handles.length <= 0 || bufferHandles == null || bufferHandles.length <= 0) {
            return null;
        }
        // The loop reads screenBitmap[i] for every handle, so the native side must return no more
        // handles than bitmaps were passed.
        ScreenImpl[] screens = new ScreenImpl[handles.length];
        for(int i = 0;i < handles.length;i++) {
            ScreenImpl screenImpl = new ScreenImpl(engine);
            screenImpl.screenHandle = handles[i];
            // A null bitmap entry still gets a screen, but its width and height are not set from a
            // bitmap.
            if(screenBitmap[i] != null) {
                screenImpl.width = screenBitmap[i].getWidth();
                screenImpl.height = screenBitmap[i].getHeight();
            }
            // There may be fewer buffer handles than screen handles; the extra screens get no
            // screenImageHandle.
            if (i < bufferHandles.length) {
                screenImpl.screenImageHandle = bufferHandles[i];
                LogUtil.d("ICanvasOperator", "screenBitmap buffer：" + screenImpl.screenImageHandle);
            }
            screens[i] = screenImpl;
        }
        return screens;
    }

    @Override
    public void setVisible(boolean visible) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setVisible(engine.handle, visible);
    }

    @Override
    public void setVisibleOffset(float x, float y) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setVisibleOffset(engine.handle, x, y);
    }

    @Override
    public void setVisibleSize(float width, float height) {
        if(engine.isInvalid()) {
            return;
        }
        // The float size is stored before the renderer is touched, so doScale(RectF, RectF) sees
        // it even when no renderer exists.
        visibleSize.set(width, height);
        CanvasRender render = engine.view;
        if(render != null) {
            // The size is truncated to whole pixels. For example, 1080.7 x 2340.2 becomes a view
            // of 1080 x 2340 and a render area of 1680 x 2940.
            int viewWidth = (int) width;
            int viewHeight = (int) height;
            LogUtil.d("CanvasRender", "onSizeChanged " + viewWidth + " " + viewHeight);
            render.viewWidth = viewWidth; render.viewHeight = viewHeight;
            // the render area is 600px larger than the view in each dimension
            render.renderWidth = viewWidth + 600;
            render.renderHeight = viewHeight + 600;
            Log.e("CanvasRender", "renderSize: " + render.renderWidth + "," + render.renderHeight);
            // The all and select nodes are sized to the larger render area, while the scale node
            // gets only the view size.
            render.renderRect.set(0.0F, 0.0F, render.renderWidth, render.renderHeight);
            render.allRenderNode.setPosition(0, 0, render.renderWidth, render.renderHeight);
            RenderNode cacheRenderNode = render.selectRenderNode;
            if (cacheRenderNode != null) {
                cacheRenderNode.setPosition(0, 0, render.renderWidth, render.renderHeight);
            }
            RenderNode viewRenderNode = render.scaleRenderNode;
            if (viewRenderNode != null) {
                viewRenderNode.setPosition(0, 0, viewWidth, viewHeight);
            }
            // The three blend nodes exist only after enableCanvasBlend(true), which also sets
            // scaleReady. Without this check they would not be resized.
            if (render.scaleReady) {
                render.layerRenderNode.setPosition(0, 0, render.renderWidth, render.renderHeight);
                render.highlightRenderNode.setPosition(0, 0, render.renderWidth, render.renderHeight);
                render.eraserRenderNode.setPosition(0, 0, viewWidth, viewHeight);
            }
        }
        // The native side is told the original float size, even when no Java renderer exists.
        CanvasOperatorNativeImpl.setVisibleSize(engine.handle, width, height);
    }

    @Override
    public void setScreenType(int screenType) {
        if(engine.isInvalid()) {
            return;
        }
        // A Java renderer is built only when custom rendering is enabled. Otherwise only the
        // native screen type changes.
        if (customCache != null) {
            LogUtil.d("ICanvasOperator", "createRender " + screenType + " " + (customCache == null));
            CustomCacheImpl cache = customCache;
            CanvasRender render;
            if (cache == null) {
                render = null;
            } else {
                // Type 1 selects InfiniteRenderer, type 2 VerticalRenderer, and any other value
                // LimitedRenderer.
                if (screenType == 1) {
                    render = new InfiniteRenderer(cache, engine);
                } else if (screenType == 2) {
                    render = new VerticalRenderer(cache, engine);
                } else {
                    render = new LimitedRenderer(cache, engine);
                }
                // The cache and the new renderer refer to each other, so cache work reaches the
                // renderer now in use.
                cache.render = render;
                // pre-fill the cache pool with 605x605 blocks
                cache.cacheCount = 10;
                for (int i = 0; i < cache.cacheCount; i++) {
                    BitmapIndex2 block = new BitmapIndex2(new RectF(0.0F, 0.0F, 605.0F, 605.0F));
                    cache.allocateHardwareBitmap(block);
                    cache.freeBitmaps.push(block);
                }
            }
            // This replaces any earlier renderer, so later calls that read engine.view (onDraw,
            // setVisibleSize, enableCanvasBlend) act on the new one.
            engine.view = render;
        }
        CanvasOperatorNativeImpl.setScreenType(engine.handle, screenType);
    }

    @Override
    public void setViewPort(RectF bounds) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setViewPort(engine.handle, bounds);
    }

    @Override
    public void startPreviewBitmap() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.startPreviewBitmap(engine.handle);
    }

    @Override
    public void endPreviewBitmap() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.endPreviewBitmap(engine.handle);
    }

    @Override
    public void startRendToBitmap() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.startRendToBitmap(engine.handle);
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF rect, Rect bitmapRect, MixedMode mixMode, boolean reDraw) {
        // A null bitmap is ignored here, but mixMode must be non-null because its value is read.
        if(engine.isInvalid() || bitmap == null) {
            return;
        }
        CanvasOperatorNativeImpl.rendToBitmap(engine.handle, bitmap, rect, bitmapRect, mixMode.getValue(), reDraw);
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF srcRect, MixedMode mixMode, boolean reDraw) {
        // Targets the whole bitmap. Because getWidth is called first, a null bitmap is not
        // tolerated in this overload.
        Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rendToBitmap(bitmap, srcRect, bitmapRect, mixMode, reDraw);
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF srcRect, RectF dstRect, MixedMode mixMode, boolean reDraw) {
        // Float edges are truncated toward zero: (10.7, 20.2, 110.9, 220.5) becomes (10, 20, 110,
        // 220).
        Rect bitmapRect = new Rect((int) dstRect.left, (int) dstRect.top, (int) dstRect.right, (int) dstRect.bottom);
        rendToBitmap(bitmap, srcRect, bitmapRect, mixMode, reDraw);
    }

    @Override
    public void rendToBitmap(RectF rect, ExportBitmapParam... params) {
        if(engine.isInvalid()) {
            return;
        }
        // With null or no params it returns before ExportBitmapParam.initId is called.
        if (null == params || params.length == 0) {
            return;
        }
        ExportBitmapParam.initId();
        CanvasOperatorNativeImpl.rendToBitmapByLayer(engine.handle, rect, params);
    }

    @Override
    public void endRendToBitmap() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.endRendToBitmap(engine.handle);
    }

    @Override
    public void rendToScreen(RectF rect, ScreenInfo... screenInfos) {
        if(engine.isInvalid()) {
            return;
        }
        if (null != screenInfos) {
            // Each ScreenInfo is flattened into parallel arrays by position, so entry i of every
            // array describes the same target. Each ScreenInfo element must be non-null.
            long[] screens = new long[screenInfos.length];
            Rect[] srcRect = new Rect[screenInfos.length];
            Rect[] dstRect = new Rect[screenInfos.length];
            int[] modes = new int[screenInfos.length];
            boolean[] isClear = new boolean[screenInfos.length];
            for (int i = 0; i < screenInfos.length; i++) {
                IScreen screenImpl = screenInfos[i].getScreen();
                // A null screen, or one of another IScreen type, leaves its slot at the Java
                // default handle of 0.
                if (null != screenImpl) {
                    if (screenImpl instanceof ScreenImpl2) {
                        long handle = ((ScreenImpl2) screenImpl).screenHandle;
                        screens[i] = handle;
                    } else if(screenImpl instanceof ScreenImpl) {
                        long handle = ((ScreenImpl) screenImpl).screenHandle;
                        screens[i] = handle;
                    }
                }
                srcRect[i] = screenInfos[i].getSrcRect();
                dstRect[i] = screenInfos[i].getDstRect();
                modes[i] = screenInfos[i].getScreenLayerMode();
                isClear[i] = screenInfos[i].isClearScreen();
            }
            // The native call is wrapped in a trace section so it shows up as rendToScreen2 in
            // system traces.
            Trace.beginSection("rendToScreen2");
            CanvasOperatorNativeImpl.rendToScreen2(engine.handle, rect, screens, srcRect, dstRect, modes, isClear);
            Trace.endSection();
        } else {
            // A null array only logs; nothing is rendered.
            LogUtil.d("ICanvasOperator", "ScreenInfo is null");
        }
    }

    @Override
    public ScaleInfo getCanvasScaleInfo() {
        // Returns null, not an empty ScaleInfo, when the engine is invalid.
        if(engine.isInvalid()) {
            return null;
        }
        return CanvasOperatorNativeImpl.getScaleInfo(engine.handle);
    }

    @Override
    public void canvasPointToScreenPoint(PointF point) {
        if(engine.isInvalid()) {
            return;
        }
        // The point is passed to the native side, which writes the converted coordinates back into
        // the same object.
        CanvasOperatorNativeImpl.canvasPointToScreenPoint(engine.handle, point);
    }

    @Override
    public void updateScale() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.updateScale(engine.handle);
    }

    @Override
    public void doScale(ScaleInfo scaleInfo) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.doScale(engine.handle, scaleInfo);
    }

    /**
     * Converts the change from srcRect to dstRect into a scale and offset relative to the visible width.
     */
    @Override
    public void doScale(RectF srcRect, RectF dstRect) {
        if(engine.isInvalid()) {
            return;
        }
        RectF srcRectF = new RectF(srcRect);
        RectF dstRectF = new RectF(dstRect);
        // Example: visible width 1000, src width 500 at (0, 0), dst width 250 at left 100, top 50.
        // That gives srcQuadX 2, dstQuadX 4, offsets 400 and 200, set as -400 and -200, and scale
        // 4 / 2 = 2.
        float srcQuadX = visibleSize.x / srcRectF.width();
        float dstQuadX = visibleSize.x / dstRectF.width();
        float offsetX = (dstRectF.left - srcRectF.left) * dstQuadX;
        // The vertical offset also uses the width-based factor, so only the rect widths set the
        // scale. A zero-width rect makes a factor infinite.
        float offsetY = (dstRectF.top - srcRectF.top) * dstQuadX;
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.setOffsetX(-offsetX);
        scaleInfo.setOffsetY(-offsetY);
        // Scaling is about the origin, so only the negated offsets move the content.
        scaleInfo.setScaleCenterX(0);
        scaleInfo.setScaleCenterY(0);
        scaleInfo.setScale(dstQuadX / srcQuadX);
        if(!engine.isInvalid())
            CanvasOperatorNativeImpl.doScale(engine.handle, scaleInfo);
    }

    @Override
    public void resetScale() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.resetScale(engine.handle);
    }

    @Override
    public void setBgColor(int color) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setBgColor(engine.handle, color);
    }

    @Override
    public void setBgNetGrid(int v, float mm, int color, float offset1, float offset2, float thickness) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setBgNetGrid(engine.handle, v, mm, color, offset1, offset2, thickness);
    }

    @Override
    public void setBgNetGrid(int id, float mm, int color) {
        if(engine.isInvalid()) {
            return;
        }
        // The three-argument form passes fixed values for the last three native parameters.
        CanvasOperatorNativeImpl.setBgNetGrid(engine.handle, id, mm, color,
                8.0F, 60.0F, 60.0F);
    }

    @Override
    public void setBgBitmap(Bitmap bitmap, boolean isHonest) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setBgBitmap(engine.handle, bitmap, isHonest);
    }

    @Override
    public void setBgBlankSpaceColor(int color) {
        if(engine.isInvalid()) {
            return;
        }
        // The Java renderer, if any, gets the color as well as the native engine.
        CanvasRender view = engine.view;
        if (view != null) {
            view.setBgBlankSpaceColor(color);
        }
        CanvasOperatorNativeImpl.setBgBlankSpaceColor(engine.handle, color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(engine.isInvalid()) {
            return;
        }
        
        // Drawing into the Canvas happens only through the Java renderer; when engine.view is
        // null, nothing is drawn here.
        CanvasRender render = engine.view;
        if (render != null) {
            Trace.beginSection("CanvasOperator onDraw");
            render.onDraw(canvas);
            Trace.endSection();
        }
    }

    @Override
    public void renderFrameUnlock() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.renderFrameUnlock(engine.handle);
    }

    @Override
    public float getDrawRatio() {
        if(engine.isInvalid()) {
            // Falls back to a ratio of 1.0 when the engine is invalid.
            return 1.0f;
        }
        return CanvasOperatorNativeImpl.getDrawRatio(engine.handle);
    }

    @Override
    public RectF getCanvasShowRect() {
        // Never returns null: an invalid engine or a null native result both give an empty RectF.
        if(engine.isInvalid()) {
            return new RectF();
        }

        RectF showRect = CanvasOperatorNativeImpl.getCanvasShowRect(engine.handle);

        if (showRect == null) {
            return new RectF();
        }

        return showRect;
    }

    @Override
    public void setBitmapMaxSize(int width, int height) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setBitmapMaxSize(engine.handle, width, height);
    }

    @Override
    public void setBatchMode(boolean mode) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setBatchMode(engine.handle, mode);
    }

    @Override
    public RectF getDrawShowRect() {
        if(engine.isInvalid()) {
            return new RectF();
        }
        RectF rectF = new RectF();
        
        // The canvas show rect's two corners are mapped to screen coordinates in place, and the
        // result is the axis-aligned rect between them. An empty show rect maps the point (0, 0)
        // twice.
        RectF showRect = getCanvasShowRect();
        PointF leftTop = new PointF(showRect.left, showRect.top);
        canvasPointToScreenPoint(leftTop);
        PointF rightBottom = new PointF(showRect.right, showRect.bottom);
        canvasPointToScreenPoint(rightBottom);
        rectF.set(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
        return rectF;
    }

    @Override
    public void setCanvasOperateListener(ICanvasOperateListener listener) {
        if(engine.isInvalid()) {
            return;
        }
        LogUtil.d("ICanvasOperator", "setCanvasCallback noteEngine：" + engine.handle);
        CanvasOperatorNativeImpl. setCanvasCallback(engine.handle, listener);
    }

    @Override
    public boolean isEmpty() {
        if(engine.isInvalid()) {
            return true;
        }
        // The content range is read through the data operator, and that operator's own engine
        // validity is checked as well.
        DataAccessImpl dataOperator = engine.dataOperator;
        RectF rectF;
        if (dataOperator.engine.isInvalid()) {
            rectF = null;
        } else {
            rectF = DataAccessNativeImpl.getContentRange(dataOperator.engine.handle);
        }
        // The canvas counts as empty when there is no range or both its width and height are zero.
        // A range with zero width but some height counts as content.
        if(rectF != null && (rectF.width() != 0 || rectF.height() != 0)) {
            return false;
        }
        return true;
    }

    @Override
    public void setTransformColor(int[] fromColors, int[] toColors) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setTransformColor(engine.handle, fromColors, toColors);
    }

    @Override
    public void setTextTransformColor(int[] fromColors, int[] toColors) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl. setTextTransformColor(engine.handle, fromColors, toColors);
    }

    @Override
    public void setColorWheelTransformColor(boolean openColorWheel, int[] fromColors, int[] toColors) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setColorWheelTransformColor(engine.handle, openColorWheel, fromColors, toColors);
    }

    @Override
    public void initPreviewBitmap(PenProp prop, Bitmap bitmap) {
        if(engine.isInvalid()) {
            return;
        }
        // This overload always passes true for the last native flag, and a null bitmap is ignored.
        if (bitmap != null) {
            CanvasOperatorNativeImpl.initPreviewBitmap(engine.handle, prop, bitmap, true);
        }
    }

    @Override
    public void initPreviewBitmap(PenProp penProp, BrushParams brushParams, Bitmap bitmap) {
        if(engine.isInvalid()) {
            return;
        }

        if (bitmap != null) {
            // Without brush parameters it falls back to the plain preview with the flag false;
            // with them, the brush-parameter native is used.
            if (brushParams == null) {
                CanvasOperatorNativeImpl.initPreviewBitmap(engine.handle, penProp, bitmap, false);
            } else {
                CanvasOperatorNativeImpl.initBrushParamPreviewBitmap(engine.handle, penProp, brushParams,  bitmap);
            }
        }
    }

    @Override
    public void initPreviewBitmap(PenProp penProp, Bitmap bitmap, boolean dynamic) {
        if(engine.isInvalid()) {
            return;
        }
        if(bitmap != null) {
            CanvasOperatorNativeImpl.initPreviewBitmap(engine.handle, penProp, bitmap, dynamic);
        }
    }

    @Override
    public void setEditBitmapLayerMode(int mode) {
        if (engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setEditBitmapLayerMode(engine.handle, mode);
    }

    @Override
    public void setDarkMode(DarkModeMenu mode) {
        // Logging comes before the validity check, so mode must be non-null even when the engine
        // is invalid.
        LogUtil.d("ICanvasOperator", "setDarkMode " + mode.getModeType());
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setDarkMode(engine.handle, mode.getModeType());
    }

    @Override
    public void setInverseColorBitmap(Bitmap bitmap) {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setInverseColorBitmap(engine.handle, bitmap);
    }

    @Override
    public PointF getVisibleSize() {
        // No validity check and no copy: the live field is returned, so changes by the caller
        // alter what doScale(RectF, RectF) reads.
        return visibleSize;
    }

    @Override
    public void forceRedraw() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.forceRedraw(engine.handle);
    }

    @Override
    public void forceRedrawText() {
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.forceRedrawText(engine.handle);
    }

    @Override
    public void enableMergeMultiable(boolean mergeMultiable) {
        LogUtil.d("ICanvasOperator", "enableMergeMultiable " + mergeMultiable);
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.setIsMergeMultiable(engine.handle, mergeMultiable);
    }

    @Override
    public void enableCustomRender(boolean customRender) {
        Log.d("ICanvasOperator", "enableCustomRender enable:" + customRender + " this:" + hashCode());
        if(engine.isInvalid()) {
            return;
        }
        // The cache is created and handed to the native engine only once. Passing false does not
        // remove an existing cache. This must run before setScreenType for a Java renderer to be
        // built.
        if (customRender && customCache == null) {
            customCache = new CustomCacheImpl();
            CanvasOperatorNativeImpl.setCustomerCache(engine.handle, customCache);
        }
    }

    @Override
    public void enableCanvasBlend(boolean canvasBlend) {
        LogUtil.d("ICanvasOperator", "enableCanvasBlend enable:" + canvasBlend);
        if(engine.isInvalid()) {
            return;
        }
        CanvasRender render = engine.view;
        if(render != null) {
            // False only clears the flag; any nodes already created stay on the renderer.
            render.scaleReady = canvasBlend;
            // Each true call makes three new nodes, replacing any earlier ones. Two composite with
            // darkenPaint and one with overwritePaint. They get no bounds here; only a later
            // setVisibleSize positions them.
            if (canvasBlend) {
                (render.layerRenderNode = new RenderNode("highlighterRenderNode")).setUseCompositingLayer(true, render.darkenPaint);
                (render.highlightRenderNode = new RenderNode("highlighterAllRenderNode")).setUseCompositingLayer(true, render.darkenPaint);
                (render.eraserRenderNode = new RenderNode("highlighterScaleRenderNode")).setUseCompositingLayer(true, render.overwritePaint);
            }
        }
    }

    @Override
    public void enableConstDrawRatio(boolean enable, float ratio) {
        LogUtil.d("ICanvasOperator", "enableConstDrawRatio enable " + enable + " drawRatio " + ratio);
        if(engine.isInvalid()) {
            return;
        }
        CanvasOperatorNativeImpl.enableConstDrawRatio(engine.handle, enable, ratio);
    }

    @Override
    public void enableEngineDrawRuler(boolean enableEngineDrawRuler) {
        LogUtil.d("ICanvasOperator", "enableEngineDrawRuler " + enableEngineDrawRuler);
        if(engine.isInvalid()) {
            return;
        }
        CanvasRender render = engine.view;
        if (render != null) {
            // The flag is stored in the renderer's released field only; the native engine is not
            // told.
            render.released = enableEngineDrawRuler;
        }
    }

    @Override
    public boolean getScaleCanvasReady() {
        LogUtil.d("ICanvasOperator", "getScaleCanvasReady ");

        if (engine.isInvalid()) {
            return false;
        }

        // Reads readiness from the native engine, not from the renderer's scaleReady flag. Returns
        // false when the engine is invalid.
        return CanvasOperatorNativeImpl.getScaleCanvasReady(engine.handle);
    }
}
