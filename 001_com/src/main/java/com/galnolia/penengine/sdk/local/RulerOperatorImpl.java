/*
 * Drives the native ruler from Java, either through an engine session or through a global handle
 * given at construction. Every operation first resolves a handle with getNativeHandle and skips
 * the native call when it is 0. It also passes hasNativeHandle, so the native side knows which
 * kind of handle it received. onTouchEvent turns a KspMotionEvent into TouchEvent arrays and
 * routes it by action, using hasKspDown so that pointer-down, move and up are sent only after a
 * down was seen. Pen-only mode, taken from the session flag, drops events whose acting pointer is
 * not a stylus.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.galnolia.penengine.impl.natives.operate.ruler.RulerOperatorNativeImpl;
import com.galnolia.penengine.impl.natives.operate.touch.TouchOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.ruler.CustomRuler;
import com.galnolia.penengine.sdk.operate.ruler.CustomWavyRuler;
import com.galnolia.penengine.sdk.operate.ruler.ICustomRulerListener;
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.RulerType;
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.Arrays;

public class RulerOperatorImpl implements IRulerOperator {
    /**
     * Global handle. In session mode it is kept at 0, so hasNativeHandle reads false.
     */
    public long nativeHandle;
    public boolean penOnly = false;

    public EngineSession context;
    /**
     * True from a forwarded ACTION_DOWN until the next up, cancel or onCancel, and gates the later
     * actions.
     */
    public boolean hasKspDown;

    /**
     * In session mode, returns the session handle, or 0 once the session is invalid; in global
     * mode, returns the stored handle. Zeroing nativeHandle in session mode keeps hasNativeHandle
     * false, and that is the flag each native call receives right after this.
     */
    public final long getNativeHandle() {
        if(context != null) {
            if (context.isInvalid()) {
                return 0L;
            }
            else {
                nativeHandle = 0;
                return context.handle;
            }
        }
        //全局
        else if(nativeHandle != 0){
            return nativeHandle;
        }
        else{
            return 0L;
        }
    }

    public final boolean hasNativeHandle(){
        return nativeHandle != 0L;
    }

    public RulerOperatorImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        this.context = null;
    }

    /**
     * Pen-only mode is read from the session flag once, here; later changes go through
     * setIsPenOnly.
     */
    public RulerOperatorImpl(EngineSession context) {
        this.context = context;
        this.nativeHandle = 0L;
        setIsPenOnly(context.isFlagged());
    }


    @Override
    public boolean downOnRuler(float x, float y) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            return RulerOperatorNativeImpl.downOnRuler(nativeHandle, hasNativeHandle(), x, y);
        }
        return false;
    }

    /**
     * Uses the loop ruler type.
     */
    @Override
    public void enableRuler(boolean enable) {
        enableRuler(enable, RulerType.LOOP_RULER);
    }

    /**
     * When enabling in a live session, the display dpi is sent to the touch operator before the
     * ruler is switched on.
     */
    @Override
    public void enableRuler(boolean enable, RulerType rulerType) {
        if(context != null && !context.isInvalid()) {
            if(enable){
                TouchOperatorNativeImpl.setDpi(context.handle, context.environment.dpi);
            }
        }

        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.enableRuler(nativeHandle, hasNativeHandle(), enable, rulerType.getValue());
        }
    }

    /**
     * Only wavy rulers reach the native side, with CustomWavyRuler.initId run just before the
     * hand-off; any other ruler is ignored.
     */
    @Override
    public void genRulerCursorLine(CustomRuler customRuler) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            int rulerType = customRuler.getRulerType().getValue();
            if (customRuler instanceof CustomWavyRuler) {
                CustomWavyRuler.initId();
                RulerOperatorNativeImpl.genRulerCursorLine(nativeHandle, hasNativeHandle(), (CustomWavyRuler) customRuler, rulerType);
            }
        }
    }

    @Override
    public boolean isEnable() {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            return RulerOperatorNativeImpl.isEnable(nativeHandle, hasNativeHandle());
        }
        return false;
    }

    /**
     * Clears hasKspDown even when no handle is available, so the gesture state resets either way.
     */
    @Override
    public void onCancel(int pointId) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.onCancel(nativeHandle, hasNativeHandle(), pointId);
            LogUtil.d("g0", " onCancel：" + pointId);
        }
        hasKspDown = false;
    }

    /**
     * Returns whether the native ruler consumed the event. It returns false for null input, for
     * events filtered out in pen-only mode, or when no handle is available.
     */
    @Override
    public boolean onTouchEvent(KspMotionEvent event, boolean downOnRuler) {
        boolean isTouch = false;
        if(event == null || event.getTouchMotionEvents() == null){
            return false;
        }
        KspMotionEvent.TouchMotionEvent[] touchMotionEvents = event.getTouchMotionEvents();
        LogUtil.d("g0", event.getActionMasked() != MotionEvent.ACTION_MOVE ? "KspMotionEvent onTouchEvent：" + event.getActionMasked() + ", " + Arrays.toString(touchMotionEvents) : "KspMotionEvent onTouchEvent 1：" + event.getActionMasked() + ", " + Arrays.toString(touchMotionEvents));
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        final int pointerCount = event.getPointerCount();
        // Tool type 2 is MotionEvent.TOOL_TYPE_STYLUS, and only the pointer at the action index is
        // checked.
        if (penOnly && actionIndex >= 0 && actionIndex < pointerCount && touchMotionEvents[actionIndex].getToolType() != 2) {
            // pen only 模式下非触控笔事件不处理
            return false;
        }
        LogUtil.d("g0", "KspMotionEvent action：" + MotionEvent.actionToString(action) + " count:" + pointerCount + " downOnRuler:" + downOnRuler);
        TouchEvent[] touchEvents = new TouchEvent[pointerCount];
        // A null pointer entry leaves a null slot in touchEvents, so indexes stay aligned with the
        // source event's pointers.
        for (int i = 0; i < pointerCount; i++) {
            KspMotionEvent.TouchMotionEvent touchMotionEvent = touchMotionEvents[i];
            if (touchMotionEvent == null) {
                continue;
            }
            int pointId = touchMotionEvent.getPointerId();
            TouchPoint[] touchPoints = touchMotionEvent.getTouchPoints();
            LogUtil.d("g0", "actionIndex:" + actionIndex + " pointId:" + pointId + " hasKspDown:" + hasKspDown);
            touchEvents[i] = new TouchEvent(touchPoints, touchPoints.length, pointId, touchMotionEvent.getToolType());
            touchEvents[i].setOffset(touchMotionEvent.getOffset());
        }
        switch (action) {
            // Only the first pointer is sent, together with the caller's downOnRuler hint.
            case MotionEvent.ACTION_DOWN:
                hasKspDown = true;
                if (pointerCount > 0) {
                    TouchEvent touchEvent = touchEvents[0];
                    long nativeHandle = getNativeHandle();
                    if (nativeHandle != 0L) {
                        isTouch = RulerOperatorNativeImpl.onDown(nativeHandle, hasNativeHandle(), touchEvent, downOnRuler);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!hasKspDown) {
                    break;
                }
                long nativeHandle = getNativeHandle();
                if (nativeHandle != 0L) {
                    isTouch = RulerOperatorNativeImpl.onPointDown(nativeHandle, hasNativeHandle(), touchEvents, pointerCount, actionIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasKspDown) {
                    break;
                }
                long nativeHandle2 = getNativeHandle();
                if (nativeHandle2 != 0L) {
                    isTouch = RulerOperatorNativeImpl.onMove(nativeHandle2, hasNativeHandle(), touchEvents, pointerCount);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!hasKspDown) {
                    break;
                }
                // A canceled pointer lift goes to onCancel instead of onPointUp and counts as
                // consumed. Because onCancel clears hasKspDown, later moves are dropped until the
                // next ACTION_DOWN.
                if ((event.getFlags() & MotionEvent.FLAG_CANCELED) == MotionEvent.FLAG_CANCELED) {
                    if (actionIndex >= 0 && actionIndex < pointerCount && touchEvents[actionIndex] != null) {
                        onCancel(touchEvents[actionIndex].touchId);
                    }
                    isTouch = true;
                } else {
                    long nativeHandle3 = getNativeHandle();
                    if (nativeHandle3 != 0L) {
                        isTouch = RulerOperatorNativeImpl.onPointUp(nativeHandle3, hasNativeHandle(), touchEvents, pointerCount, actionIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // hasKspDown is cleared before the handle check, so the gesture ends even if the
                // native call is skipped.
                if (!hasKspDown || pointerCount <= 0) {
                    break;
                }
                hasKspDown = false;
                if ((event.getFlags() & MotionEvent.FLAG_CANCELED) == MotionEvent.FLAG_CANCELED) {
                    if (touchEvents[0] != null) {
                        onCancel(touchEvents[0].touchId);
                    }
                    isTouch = true;
                } else {
                    TouchEvent touchEvent = touchEvents[0];
                    long nativeHandle3 = getNativeHandle();
                    if (nativeHandle3 != 0L) {
                        isTouch = RulerOperatorNativeImpl.onUp(nativeHandle3, hasNativeHandle(), touchEvent);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancels each pointer in turn. isTouch stays false, so a cancel is never reported
                // as consumed.
                for (int i = 0; i < pointerCount; i++) {
                    if (touchEvents[i] != null) {
                        onCancel(touchEvents[i].touchId);
                    }
                }
                hasKspDown = false;
                break;
        }
        LogUtil.d("g0", "isTouch:" + isTouch + " hasKspDown:" + hasKspDown);
        return isTouch;
    }


    @Override
    public void setAdsorbentSize(int len) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.setAdsorbentSize(nativeHandle, hasNativeHandle(), len);
        }
    }

    @Override
    public void setBgColor(int color) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.setBgColor(nativeHandle, hasNativeHandle(), color);
        }
    }

    /**
     * Non-wavy rulers are ignored, as in genRulerCursorLine.
     */
    @Override
    public void setCustomRuler(CustomRuler customRuler) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L && customRuler instanceof CustomWavyRuler) {
            int rulerType = customRuler.getRulerType().getValue();
            CustomWavyRuler.initId();
            RulerOperatorNativeImpl.setCustomRuler(nativeHandle, hasNativeHandle(), (CustomWavyRuler) customRuler, rulerType);
        }
    }

    /**
     * A null position is ignored.
     */
    @Override
    public void setInitPos(PointF initPos) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            if(initPos == null)
                return;
            RulerOperatorNativeImpl.setInitPos(nativeHandle, hasNativeHandle(), initPos.x, initPos.y);
        }
    }

    public void setIsPenOnly(boolean isPenOnly) {
        this.penOnly = isPenOnly;
    }

    @Override
    public void setOnCustomRulerListener(ICustomRulerListener listener) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.setOnCustomRulerCallback(nativeHandle, hasNativeHandle(), listener);
        }
    }

    @Override
    public void setWavyRulerConfig(WavyRulerConfig config) {
        long nativeHandle = getNativeHandle();
        if (nativeHandle != 0L) {
            RulerOperatorNativeImpl.setWavyRulerConfig(nativeHandle, hasNativeHandle(), config);
        }
    }

}
