/*
 * Bridges a native global ruler operator to the Java ruler API. The constructor creates the native
 * object plus a RulerOperatorImpl on the same handle. Calls guarded by isReleased() pass
 * nativeHandle to GlobalRulerOperatorNativeImpl. Ruler-shape calls instead use ruleHandle's own
 * handle with RulerOperatorNativeImpl, and are skipped when ruleHandle is null or that handle is
 * 0. close() destroys the native object and nulls ruleHandle, which stops both groups;
 * restoreState can later swap in a session's ruler operator. Screens created here reach
 * rendToScreen through their native handles.
 */
package com.galnolia.penengine.sdk.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.impl.natives.CallBackNativeImpl;
import com.galnolia.penengine.impl.natives.engine.GalnoliaEngineNativeImpl;
import com.galnolia.penengine.impl.natives.operate.ruler.GlobalRulerOperatorNativeImpl;
import com.galnolia.penengine.impl.natives.operate.ruler.RulerOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo;
import com.galnolia.penengine.sdk.operate.ruler.CustomRuler;
import com.galnolia.penengine.sdk.operate.ruler.CustomWavyRuler;
import com.galnolia.penengine.sdk.operate.ruler.ICustomRulerListener;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerListener;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.RulerType;
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * GlobalRulerOperator
 * 这是刷屏尺操作管理工具
 */
public class LocalGlobalRulerOperator implements IGlobalRulerOperator {
    static {
        // Reading this value makes sure EngineInitializer is initialized first
        int defaultValue = EngineInitializer.DEFAULT_VALUE;
    }
    /**
     * Set by enableCustomRender; onDraw paints with rulerDrawer only while this is true.
     */
    public boolean customRenderEnabled = false;
    public RulerLayer rulerDrawer;

    /**
     * Ruler object that touch, enable and ruler-shape calls are delegated to; it is null after
     * close(), which silently disables those calls.
     */
    public RulerOperatorImpl ruleHandle;



    /**
     * Native operator handle; it is 0 after close(), one of the two conditions isReleased()
     * checks.
     */
    public long nativeHandle;
    /**
     * Created lazily on the first enableRuler call that has a context; supplies the dpi pushed to
     * native code before each enable.
     */
    public DisplayDensity rulerHelper;
    /**
     * Cleared by close(); set true only after the constructor has done its native setup.
     */
    public boolean available;
    public final Context context;

    /**
     * Last pen-only setting, reapplied to native code and ruleHandle by restoreState.
     */
    public boolean isPenOnly;
    public LocalGlobalRulerOperator(Context context) {
        this.context = context;
        nativeHandle = GalnoliaEngineNativeImpl.createGlobalRulerOperator();
        ruleHandle = new RulerOperatorImpl(nativeHandle);
        setIsPenOnly(isPenOnly);
        available = true;
        rulerDrawer = new RulerLayer();

    }

    /**
     * True once close() has run or when native creation returned a 0 handle; guards most direct
     * native calls that use nativeHandle.
     */
    public final boolean isReleased() {
        return !available || nativeHandle == 0;
    }

    /**
     * The flags are cleared before the native object is destroyed, and the handle is zeroed
     * afterwards, so later calls stop at the isReleased or ruleHandle checks instead of using a
     * destroyed handle.
     */
    @Override
    public  void close() {
        available = false;
        ruleHandle = null;
        GalnoliaEngineNativeImpl.destroyGlobalRulerOperator(nativeHandle);
        nativeHandle = 0;

    }

    /**
     * Always returns a screen object carrying the size; the native window is created only while
     * the operator is live, otherwise screenHandle is left unset.
     */
    @Override
    public IScreen createScreen(Surface surface, int width, int height, boolean useInternalBuffer) {
        ScreenImpl2 screen = new ScreenImpl2(nativeHandle);
        screen.width=width;
        screen.height=height;
        if(!isReleased()) {
            screen.screenHandle = GlobalRulerOperatorNativeImpl.createScreenWindow(nativeHandle, surface, width, height, useInternalBuffer);
        }
        return screen;
    }

    @Override
    public boolean downOnRuler(float docX, float docY) {
        if(isReleased()){
            return false;
        }
        return GlobalRulerOperatorNativeImpl.downOnRuler(nativeHandle, docX, docY);
    }

    /**
     * Enabling registers a new adapter around rulerDrawer as the native custom cache on each call;
     * disabling only clears the flag that onDraw checks.
     */
    @Override
    public void enableCustomRender(boolean enable) {
        if(isReleased()){
            return;
        }
        customRenderEnabled = enable;
        if(enable){
            RulerCustomCacheAdapter rulerCustomCacheAdapter = new RulerCustomCacheAdapter(rulerDrawer);
            GalnoliaEngineNativeImpl.setCustomerCache(nativeHandle,rulerCustomCacheAdapter);
        }
    }
    /**
     * Always targets the loop ruler. The display dpi is sent to native code before the enable
     * call, and nothing happens once ruleHandle is null.
     */
    @Override
    public void enableRuler(boolean enable) {
        RulerType rulerType=RulerType.LOOP_RULER ;
        if(null != ruleHandle){
            if(rulerHelper == null && context != null){
                rulerHelper = new DisplayDensity(context);
            }
            if(rulerHelper != null){
                GlobalRulerOperatorNativeImpl.setDpi(nativeHandle,rulerHelper.dpi);
            }
            LogUtil.d("q","GlobalRulerOperator enableRuler: " + enable);
            ruleHandle.enableRuler(enable,rulerType);
        }
    }

    @Override
    public void rendToScreen(RectF dirtyRect, ScreenInfo... infos) {
        if(isReleased()){
            return ;
        }
        if (infos == null) {
            LogUtil.d("q", "ScreenInfo is null");
            return;
        }
        long[] screenNatives = new long[infos.length];
        Rect[] srcRec = new Rect[infos.length];
        Rect[] dstRec = new Rect[infos.length];
        for (int i = 0; i < infos.length; i++) {
            // A null screen, or one of another type, keeps the array default 0. For two infos
            // where the second has no screen, the handles are {h, 0} while both pairs of rects are
            // still passed.
            if (infos[i].getScreen() != null){
                if(infos[i].getScreen() instanceof ScreenImpl2){
                    screenNatives[i] = ((ScreenImpl2) infos[i].getScreen()).screenHandle;
                }else if(infos[i].getScreen() instanceof ScreenImpl){
                    screenNatives[i] = ((ScreenImpl) infos[i].getScreen()).screenHandle;
                }
            }
            srcRec[i] = infos[i].getSrcRect();
            dstRec[i] = infos[i].getDstRect();
        }
        LogUtil.d("q", "rendToScreen2");
        GlobalRulerOperatorNativeImpl.rendToScreen2(nativeHandle, dirtyRect, screenNatives, srcRec, dstRec);
    }

    /**
     * Like the other ruler-shape setters, this reaches native code through ruleHandle's handle and
     * passes ruleHandle.hasNativeHandle() along.
     */
    @Override
    public void setAdsorbentSize(int cellCount) {
        if(ruleHandle != null){
            long handle= ruleHandle.getNativeHandle();
            if(handle!=0L){
                RulerOperatorNativeImpl.setAdsorbentSize(handle,ruleHandle.hasNativeHandle(),cellCount);
            }
        }
    }
    @Override
    public void setBgColor(int argb8888) {
        if(null!=ruleHandle){
            long handle= ruleHandle.getNativeHandle();
            if(handle!=0L){
                RulerOperatorNativeImpl.setBgColor(handle,ruleHandle.hasNativeHandle(),argb8888);
            }
        }
    }

    @Override
    public void setBindOffset(PointF localViewOffset) {
        if(isReleased()){
            return ;
        }
        if(localViewOffset == null){
            return ;
        }
        GlobalRulerOperatorNativeImpl.setBindOffset(nativeHandle, localViewOffset.x, localViewOffset.y);

    }

    /**
     * Only a CustomWavyRuler is forwarded; any other ruler, or null, is ignored.
     * CustomWavyRuler.initId() is called before each native call that receives one.
     */
    @Override
    public void setCustomRuler(CustomRuler ruler) {
        if(null!=ruleHandle){
            long handle=ruleHandle.getNativeHandle();
            if(handle!=0L){
                if(ruler instanceof CustomWavyRuler){
                    int rulerType = ruler.getRulerType().getValue();
                    CustomWavyRuler.initId();
                    RulerOperatorNativeImpl.setCustomRuler(handle,ruleHandle.hasNativeHandle(), (CustomWavyRuler)ruler,rulerType);
                }
            }
        }
    }

    /**
     * The listener is handed straight to native code; a call after close() is dropped.
     */
    @Override
    public void setGlobalRulerListener(final IGlobalRulerListener listener) {
        if(isReleased()){
            return ;
        }
        GlobalRulerOperatorNativeImpl.setGlobalRulerListener(nativeHandle, listener);

    }

    @Override
    public void setInitPos(PointF localViewOffset) {
        if(null!=ruleHandle){
            long handle=ruleHandle.getNativeHandle();
            if(handle!=0L){
                if(localViewOffset == null)return ;
                RulerOperatorNativeImpl.setInitPos(handle,ruleHandle.hasNativeHandle(),localViewOffset.x,localViewOffset.y);
            }
        }

    }

    /**
     * Stored locally and on ruleHandle, then pushed to native code; once released, nothing is
     * stored.
     */
    @Override
    public void setIsPenOnly(boolean isPenOnly) {
        if(isReleased()) {
            return;
        }
        this.isPenOnly = isPenOnly;
        if(ruleHandle != null){
            ruleHandle.penOnly = isPenOnly;
        }
        GlobalRulerOperatorNativeImpl.setIsPenOnly(nativeHandle,isPenOnly);
    }
    /**
     * Without a session, a fresh RulerOperatorImpl is built on the current native handle and the
     * stored pen-only flag is kept. With one, the session's itemOperator and its flagged value are
     * adopted. Either way the flag is then reapplied through setIsPenOnly.
     */
    public void restoreState(EngineSession operator){
        if(operator == null) {
            ruleHandle = new RulerOperatorImpl(nativeHandle);
        }else{
            ruleHandle = operator.itemOperator;
            isPenOnly = operator.flagged;
        }
        setIsPenOnly(isPenOnly);
    }

    @Override
    public void setOnCustomRulerListener(ICustomRulerListener customieruler) {
        if(null!=ruleHandle){
            // initId runs before the handle check, so it runs even when the callback is not
            // registered.
            CallBackNativeImpl.iCustomRulerListener_initId();
            long handle=ruleHandle.getNativeHandle();
            if(handle!=0L){
                RulerOperatorNativeImpl.setOnCustomRulerCallback(handle,ruleHandle.hasNativeHandle(), customieruler);
            }
        }
    }

    @Override
    public void setPenProp(PenProp prop, int value) {
        if(isReleased()){
            return ;
        }
        GlobalRulerOperatorNativeImpl.setPenProp(nativeHandle,prop,value);
    }

    @Override
    public void setVisibleSize(float width, float height) {
        if(isReleased()){
            return ;
        }
        GlobalRulerOperatorNativeImpl.setVisibleSize(nativeHandle,width,height);
    }


    @Override
    public void setWavyRulerConfig(WavyRulerConfig mConfig) {
        if(null!=ruleHandle){
            long handle=ruleHandle.getNativeHandle();
            if(handle!=0L){
                RulerOperatorNativeImpl.setWavyRulerConfig(handle,ruleHandle.hasNativeHandle(),mConfig);
            }
        }
    }

    /**
     * Draws only after a live operator has enabled custom rendering and while ruleHandle is still
     * set.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(isReleased()) {
            return;
        }
        if (ruleHandle != null && customRenderEnabled){
            rulerDrawer.drawRuler(canvas);
        }
    }

    /**
     * Same as the sized overload, but creates the native window with width and height 0.
     */
    @Override
    public IScreen createScreen(Surface surface, boolean useInternalBuffer) {
        ScreenImpl2 screen = new ScreenImpl2(nativeHandle);
        screen.width=0;
        screen.height=0;
        if(!isReleased()) {
            screen.screenHandle = GlobalRulerOperatorNativeImpl.createScreenWindow(nativeHandle, surface, 0, 0, useInternalBuffer);
        }
        return screen;
    }

    /**
     * Touch input goes only to ruleHandle; returns false when ruleHandle is null.
     */
    @Override
    public boolean onTouchEvent(KspMotionEvent event, boolean isDrawEvent) {
        if(null!=ruleHandle)
            return ruleHandle.onTouchEvent(event,isDrawEvent);
        return false;
    }

    @Override
    public void onCancel(int pointId) {
        if(null!=ruleHandle)
            ruleHandle.onCancel(pointId);
    }

    /**
     * mRulerData must not be null, because its ruler type is read before the CustomWavyRuler
     * check; other ruler types are ignored.
     */
    @Override
    public void genRulerCursorLine(CustomRuler mRulerData) {
        if(null!=ruleHandle){
            long handle=ruleHandle.getNativeHandle();
            if(handle!=0L){
                int rulerType = mRulerData.getRulerType().getValue();
                if(mRulerData instanceof CustomWavyRuler){
                    CustomWavyRuler.initId();
                    RulerOperatorNativeImpl.genRulerCursorLine(handle,ruleHandle.hasNativeHandle(), (CustomWavyRuler) mRulerData,rulerType);
                }
            }
        }
    }

    @Override
    public boolean isEnable() {
        if(null!=ruleHandle) {
            return ruleHandle.isEnable();
        }
        return false;
    }

    /**
     * Same as enableRuler(boolean), but with the caller's ruler type.
     */
    @Override
    public void enableRuler(boolean enable, RulerType rulerType) {
        if(null != ruleHandle){
            if(rulerHelper == null && context != null){
                rulerHelper = new DisplayDensity(context);
            }
            if(rulerHelper != null){
                GlobalRulerOperatorNativeImpl.setDpi(nativeHandle,rulerHelper.dpi);
            }
            LogUtil.d("q","GlobalRulerOperator enableRuler: " + enable);
            ruleHandle.enableRuler(enable,rulerType);

        }
    }

    /**
     * The native call returns an Object array whose first element holds screen handles and whose
     * second holds the matching image buffer handles; null is returned if either is missing or
     * empty.
     */
    @Override
    public IScreen[] createScreen(Bitmap... bitmaps) {
        if(bitmaps == null || isReleased()){
            return null;
        }
        Object[] result = GlobalRulerOperatorNativeImpl.createScreenImage(nativeHandle,bitmaps);
        if( result == null || result.length < 2 ){
            return null;
        }
        long[] screens = (long[]) result[0];
        long[] screenBitmaps = (long[]) result[1];
        if(screens == null || screens.length <= 0){
            return null;
        }
        if(screenBitmaps == null || screenBitmaps.length <= 0){
            return null;
        }
        ScreenImpl[] screenList = new ScreenImpl[screens.length];
        // Screens and image buffers pair by index; if fewer buffers come back, for example 3
        // screens and 2 buffers, the third screen gets no image handle.
        for (int i = 0; i < screens.length; i++) {
            ScreenImpl screen = new ScreenImpl(nativeHandle);
            screen.screenHandle = screens[i];
            // index can't overflow
            if( i < screenBitmaps.length ) {
                screen.screenImageHandle = screenBitmaps[i];
                LogUtil.d("q","screenBitmap buffer："+ screen.screenImageHandle);
            }
            screenList[i] = screen;
        }
        return screenList;

    }
}
