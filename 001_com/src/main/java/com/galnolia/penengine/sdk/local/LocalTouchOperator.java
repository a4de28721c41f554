/*
 * Turns KspMotionEvent streams into down, move, up and cancel calls on the native touch engine for
 * the session handle, and passes pen, eraser, estimate, recognition and table settings to the same
 * engine. Nearly every native call is skipped while the session reports itself invalid. Touch
 * tracking uses three pieces of state shared by onTouchEvent, setOperatorMode and onCancel:
 * isPenDown, the disabled pointer ids and the writing pointer ids. An ACTION_DOWN resets that
 * state, and the final up or a cancel ends the gesture. The estimate and smart-table flags and
 * params are cached, so changing one of them resends the other.
 */
package com.galnolia.penengine.sdk.local;

import android.os.Trace;
import android.util.ArraySet;
import android.view.MotionEvent;

import com.galnolia.penengine.impl.natives.operate.touch.TouchOperatorNativeImpl;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.operate.touch.DeleteProp;
import com.galnolia.penengine.sdk.operate.touch.EraseDataParams;
import com.galnolia.penengine.sdk.operate.touch.EraserType;
import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.GlobalHideMode;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;
import com.galnolia.penengine.sdk.operate.touch.ITouchOperator;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.OperatorMode;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchId;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalTouchOperator implements ITouchOperator {
    /**
     * Session that supplies the native handle, the validity check, the environment dpi and the
     * pen-only flag read by onTouchEvent.
     */
    public final EngineSession context;

    public LocalTouchOperator(EngineSession context) {
        this.context = context;
    }

    /**
     * Set by ACTION_DOWN and by a passive-mode pointer down. Cleared by the final up,
     * ACTION_CANCEL, the up of the last writer in passive mode, and onCancel of a writing id that
     * is not disabled. While it is false, moves and ups are consumed without reaching the engine.
     */
    public boolean isPenDown;

    public final void logDebug(String log) {
        LogUtil.d("ITouchOperator", log);
        LogUtil.isEnable();
    }

    @Override
    public void deleteGesture(TouchPoint[] touchPoints, DeleteProp prop) {
        if (context.isInvalid()) {
            return;
        }
        // Only the eraser mode's int value is taken from the prop. Radius, size and type are not
        // sent.
        TouchOperatorNativeImpl.deleteGesture(context.handle, touchPoints, prop.getEraserMode().getValue());
    }

    /**
     * Cached so that enableEstimate(boolean) resends the last params and setEstimateParams resends
     * the current flag.
     */
    public EstimateParams estimateParams = new EstimateParams();
    public boolean estimateEnabled;

    @Override
    public void enableEstimate(boolean enable) {
        if (context.isInvalid()) {
            return;
        }
        estimateEnabled = enable;
        // The dpi is pushed again before each enableEstimate call, so the engine sees the
        // session's current dpi whenever the estimate settings change.
        TouchOperatorNativeImpl.setDpi(context.handle, context.environment.dpi);
        TouchOperatorNativeImpl.enableEstimate(context.handle, estimateEnabled, estimateParams);
    }

    @Override
    public void enableMultiWrite(boolean enable) {
    }

    /**
     * 用来标识被用户禁用的触点 id，添加这些 id 的触点，不会被处理
     */
    public final ArraySet<Integer> invalidTouchIds = new ArraySet<>();

    /**
     * true: move 事件只处理 writingIds 中的触点
     */
    public boolean passivePenRecognition = false;
    /**
     * A List, not a Set, so a removal must pass an Integer to reach remove(Object) and not
     * remove(int index). In non-passive mode it only ever holds the primary pointer.
     */
    public List<Integer> writingIds = new ArrayList<>();

    /**
     * Returns false only when pen-only mode rejects the event. Every other path returns true,
     * including events that were ignored.
     */
    @Override
    public boolean onTouchEvent(KspMotionEvent event) {
        logDebug("ITouchOperator_onTouchEvent 2: " + event.getActionMasked() + ", " + event.getPointerCount());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            logDebug("KspMotionEvent:" + event.toString());
        }
        // Only the pointer at the action index is checked. In pen-only mode, a finger action in an
        // event that also carries a stylus pointer therefore rejects the whole event.
        int toolType = event.getTouchMotionEvents()[event.getActionIndex()].getToolType();
        // 仅笔模式下忽略非手写笔的事件
        if (context != null && context.flagged && toolType != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        int actionMasked = event.getActionMasked();
        int pointId = event.getTouchMotionEvents()[event.getActionIndex()].getPointerId();

        // Both down actions break out of the switch and are handled after it. Every other action
        // returns inside the switch.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            // One TouchEvent is built per accepted pointer and the batch goes to the engine in a
            // single onMove. For example, with passive mode on, pointers 0, 1 and 2, writingIds
            // [0, 2] and disabled {2}, only pointer 0 is sent, with count 1. An empty batch is
            // still sent.
            case MotionEvent.ACTION_MOVE: {
                if (!isPenDown) {
                    return true;
                }
                List<TouchEvent> list = new ArrayList<>();
                for (int i = 0; i < pointerCount; ++i) {
                    int pid = event.getTouchMotionEvents()[i].getPointerId();
                    if (passivePenRecognition) {
                        if (!writingIds.contains(pid)) {
                            continue;
                        }
                    }
                    if (invalidTouchIds.contains(pid)) {
                        logDebug("invalidTouchIdSet contains PointerId i:" + pid);
                        continue;
                    }
                    TouchPoint[] touchPoints = event.getTouchMotionEvents()[i].getTouchPoints();
                    TouchEvent touchEvent = new TouchEvent(touchPoints, touchPoints.length, pid, event.getTouchMotionEvents()[i].getToolType());
                    touchEvent.setOffset(event.getTouchMotionEvents()[i].getOffset());
                    list.add(touchEvent);
                }
                TouchEvent[] touchEvents = new TouchEvent[list.size()];
                list.toArray(touchEvents);
                int count = list.size();
                if (context.isInvalid()) {
                    return true;
                }
                // The Trace sections make each native touch call show up as a named slice in a
                // system trace.
                Trace.beginSection("onMove");
                TouchOperatorNativeImpl.onMove(context.handle, touchEvents, count);
                Trace.endSection();
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                if (!isPenDown) {
                    return true;
                }
                // The up of a disabled pointer sends nothing to the engine. It only frees the id,
                // so a later pointer that reuses the id is processed normally.
                if (invalidTouchIds.contains(pointId)) {
                    invalidTouchIds.remove(pointId);
                } else {
                    // An up carrying FLAG_CANCELED is reported to the engine as a cancel, not an
                    // up. onCancel also drops the id from writingIds and may clear isPenDown.
                    if ((event.getFlags() & MotionEvent.FLAG_CANCELED) == MotionEvent.FLAG_CANCELED) {
                        onCancel(pointId);
                    } else {
                        TouchPoint[] touchPoints = event.getTouchMotionEvents()[event.getActionIndex()].getTouchPoints();
                        TouchEvent touchEvent = new TouchEvent(touchPoints, touchPoints.length, pointId, toolType);
                        touchEvent.setOffset(event.getTouchMotionEvents()[event.getActionIndex()].getOffset());
                        if (!context.isInvalid()) {
                            logDebug("onUp touchId：" + touchEvent.touchId);
                            Trace.beginSection("onUp");
                            TouchOperatorNativeImpl.onUp(context.handle, touchEvent);
                            Trace.endSection();
                        }
                    }
                    if (writingIds.contains(pointId)) {
                        // The cast to Integer removes the value pointId, not the element at index
                        // pointId.
                        writingIds.remove((Integer) pointId);
                    }
                    // In passive mode the up of the last writing pointer ends the pen-down state,
                    // so later moves are ignored until the next down.
                    if (passivePenRecognition && writingIds.isEmpty()) {
                        isPenDown = false;
                    }
                    logDebug(" up pointId:" + pointId);
                }
                // The final ACTION_UP ends the gesture in every mode and empties the disabled set.
                // writingIds is left as it is until the next ACTION_DOWN clears it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    isPenDown = false;
                    logDebug("hasDown = false");
                    invalidTouchIds.clear();
                    return true;
                }
                return true;
            }
            // Each pointer in the event is handled separately: disabled ones are only dropped from
            // the set, and the rest are cancelled through onCancel. isPenDown is cleared
            // afterwards whatever onCancel left it as.
            case MotionEvent.ACTION_CANCEL: {
                if (isPenDown) {
                    for (int index = 0; index < pointerCount; ++index) {
                        int pid = event.getTouchMotionEvents()[index].getPointerId();
                        if (invalidTouchIds.contains(pid)) {
                            invalidTouchIds.remove(pid);
                        } else {
                            logDebug("onCancel onTouchEvent pointId: " + pid);
                            if (writingIds.contains(pointId)) {
                                writingIds.remove((Integer) pointId);
                            }
                            onCancel(pid);
                        }
                    }
                    isPenDown = false;
                    logDebug("hasDown " + isPenDown);
                }
                return true;
            }
            default:
                return true;
        }

        // A new gesture starts with no disabled ids and with this pointer as the only writer.
        // Disables from the previous gesture do not carry over.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            invalidTouchIds.clear();
            writingIds.clear();
            writingIds.add(pointId);
            isPenDown = true;
            logDebug("KspMotionEvent hasDown = true");
        }
        // In passive mode an extra pointer becomes a writer and turns isPenDown back on, so moves
        // resume after an earlier writer lifted. In non-passive mode the pointer is not tracked,
        // but its down still reaches the engine below.
        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            if (passivePenRecognition) {
                logDebug("invalidTouchIdSet size:" + invalidTouchIds.size() + " writingIdList.size:" + writingIds.size());
                for (int i = 0; i < invalidTouchIds.size(); ++i) {
                    logDebug("invalidTouchIdSet id:" + invalidTouchIds.valueAt(i));
                }
                for (Integer it : writingIds) {
                    logDebug("writingIdList id:" + it);
                }
                // A pointer id disabled through setOperatorMode before it touched down is neither
                // added as a writer nor sent onDown.
                if (!invalidTouchIds.contains(pointId)) {
                    isPenDown = true;
                    writingIds.add(pointId);
                    logDebug("hasDown = true");
                }
            }
        }

        // The down goes to the engine only for the action pointer, and only if it is not disabled.
        // This holds for both DOWN and POINTER_DOWN.
        if (!invalidTouchIds.contains(pointId)) {
            logDebug("onDown onTouchEvent pointId: " + pointId
                    + " pointerCount：" + pointerCount
                    + " event.getPointerCount()："+event.getPointerCount());
            KspMotionEvent.TouchMotionEvent[] touchMotionEvent = event.getTouchMotionEvents();

            TouchPoint[] touchPoints = touchMotionEvent[event.getActionIndex()].getTouchPoints();

            TouchEvent touchEvent = new TouchEvent(touchPoints, touchPoints.length, pointId, toolType);
            touchEvent.setOffset(touchMotionEvent[event.getActionIndex()].getOffset());
            if (!context.isInvalid()) {
                logDebug("onDown touchId：" + touchEvent.touchId);
                logDebug("onDown touchEvent：" + touchEvent);
                Trace.beginSection("onDown");
                TouchOperatorNativeImpl.onDown(context.handle, touchEvent);
                Trace.endSection();
            }
        }
        return true;
    }

    @Override
    public void setDeleteProp(DeleteProp prop) {
        new DeleteProp(prop);
        // The prop is applied to touch id 0.
        setEraserMode(prop, 0);
    }

    @Override
    public void setDeleteProp(DeleteProp prop, int touchId) {
        new DeleteProp(prop);
        setEraserMode(prop, touchId);
    }

    @Override
    public void setEraseDataType(List<EraseDataParams> list) {
        if (context.isInvalid()) {
            return;
        }
        // The two arrays are index-aligned: entries [(3, true), (5, false)] become [3, 5] and
        // [true, false]. A null list sends two empty arrays, the same as an empty list.
        int[] eraseDataParam = new int[0];
        boolean[] operateParam = new boolean[0];
        if (list != null) {
            eraseDataParam = new int[list.size()];
            operateParam = new boolean[list.size()];
            for (int index = 0; index < list.size(); ++index) {
                eraseDataParam[index] = list.get(index).eraseDataType;
                operateParam[index] = list.get(index).eraseOnly;
            }
        }
        TouchOperatorNativeImpl.setEraseDataType(context.handle, eraseDataParam, operateParam);
    }

    @Override
    public void setEraserMode(DeleteProp prop) {
        if (context.isInvalid()) {
            return;
        }
        setEraserMode(prop, TouchId.Id_0.getValue());
    }

    @Override
    public void setEraserMode(DeleteProp prop, int touchId) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.setEraserMode(context.handle, prop.getEraserMode().getValue(), touchId);
        // A circle eraser is sized by its diameter, so radius 12 sends 24. A rect eraser sends
        // width and height separately. Any other type sends only the mode.
        if (prop.getEraserType() == EraserType.CIRCLE) {
            TouchOperatorNativeImpl.setEraserSize(context.handle, prop.getEraserRadius() * 2.0F, touchId);
        }
        if (prop.getEraserType() == EraserType.RECT) {
            TouchOperatorNativeImpl.setEraserSizeF(context.handle, prop.getEraserSize().x, prop.getEraserSize().y, touchId);
        }
    }

    @Override
    public void setEstimateParams(EstimateParams params) {
        if (context.isInvalid()) {
            return;
        }
        // The new params are sent with the current flag, so they reach the engine even while
        // estimate is disabled.
        estimateParams = params;
        TouchOperatorNativeImpl.setDpi(context.handle, context.environment.dpi);
        TouchOperatorNativeImpl.enableEstimate(context.handle, estimateEnabled, estimateParams);
    }

    @Override
    public void setIsPenOnly(boolean isPenOnly) {
        // This runs even while the session is invalid. The session flag is written first, and the
        // item operator then copies that flag. Both ruler operators are optional.
        context.flagged = isPenOnly;
        LocalGlobalRulerOperator renderContext = context.renderContext;
        if (renderContext != null) {
            renderContext.setIsPenOnly(isPenOnly);
        }
        RulerOperatorImpl itemOperator = context.itemOperator;
        if (itemOperator != null) {
            itemOperator.penOnly = context.flagged;
        }
    }

    @Override
    public void setMaxPoints(int maxSize, GlobalHideMode mode) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.setMaxPoints(context.handle, maxSize, mode.value);
    }

    @Override
    public void setOffsetOrientation(float offsetOrientation) {
    }

    @Override
    public void setOperatorMode(OperatorMode mode) {
        setOperatorMode(mode, 0);
    }

    /**
     * Only the INVALID/valid split is acted on here, and no other mode value reaches the engine
     * from this method. For example, if id 1 is writing and set INVALID, it joins the disabled set
     * before onCancel(1). That order keeps isPenDown true, because onCancel keeps it only for
     * disabled ids.
     */
    @Override
    public void setOperatorMode(OperatorMode mode, int touchId) {
        logDebug("setOperatorMode :" + mode + " id:" + touchId);
        if (mode.value == OperatorMode.INVALID.value && !invalidTouchIds.contains(touchId)) {
            logDebug("setOperatorMode invalidTouchIdSet add id:" + touchId);
            invalidTouchIds.add(touchId);
            if (writingIds.contains(touchId)) {
                onCancel(touchId);
                // This repeats the removal because onCancel returns early, leaving writingIds
                // untouched, when the session is invalid.
                writingIds.remove((Integer) touchId);
                logDebug("setOperatorMode writingIdList remove " + touchId);
            }
        }
        // Re-enabling only removes the id from the set. A pointer that is already down stays out
        // of writingIds until its next down.
        if (mode.value != OperatorMode.INVALID.value && invalidTouchIds.contains(touchId)) {
            invalidTouchIds.remove(touchId);
            logDebug("setOperatorMode invalidTouchIdSet remove " + touchId);
        }
    }

    @Override
    public void setPenProp(PenProp prop) {
        new PenProp(prop);
        // The prop is applied to touch id 0.
        setWriteMode(prop, 0);
    }

    @Override
    public void setPenProp(PenProp prop, int touchId) {
        new PenProp(prop);
        setWriteMode(prop, touchId);
    }

    @Override
    public void setRecognizeListener(IShapeRecognizeListener listener) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.setRecognizeObject(context.handle, listener);
    }

    /**
     * These are cached so that enableSmartTable(boolean) resends the last params and
     * setSmartTableParams resends the current flag.
     */
    public TableParams tableParams = new TableParams();

    public boolean smartTableEnabled;

    @Override
    public void setSmartTableParams(TableParams params) {
        if (context.isInvalid()) {
            return;
        }
        tableParams = params;
        TouchOperatorNativeImpl.enableSmartTable(context.handle, smartTableEnabled, params);
    }

    @Override
    public void setUserId(int id) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.setUserId(context.handle, id);
    }

    @Override
    public void setWriteEffect(PenType penType, TouchEffectType type, float param) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.setWriteEffect(context.handle, penType.getValue(), type.value, param);
    }

    @Override
    public void setWriteMode(PenProp prop) {
        new PenProp(prop);
        setWriteMode(prop, TouchId.Id_0.getValue());
    }

    @Override
    public void setWriteMode(PenProp prop, int touchId) {
        if (context.isInvalid()) {
            return;
        }
        // A null prop is ignored without any error.
        if (prop == null) {
            return;
        }
        if (touchId == 0) {
            new PenProp(prop);
        }
        logDebug("setWriteMode touchId：" + touchId + " " + prop);
        TouchOperatorNativeImpl.setWriteMode(context.handle, prop, touchId);
    }

    @Override
    public void enablePassivePenRecognitionModel(boolean enable) {
        // This applies from the next event on. The current writingIds and isPenDown are left as
        // they are.
        passivePenRecognition = enable;
    }

    @Override
    public void enableHistoryPoint(boolean enabled) {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.enableHistoryPoint(context.handle, enabled);
    }

    @Override
    public void enablePenSizeScale(boolean enabled, Map<PenType, Float> paramsMap) {
        if(context.isInvalid()){
            return;
        }
        // A null or empty map returns before any native call, so a disable request with no entries
        // never reaches the engine.
        if(null == paramsMap){
            return;
        }
        int size = paramsMap.size();
        if(size == 0){
            return;
        }
        // The arrays are filled in map iteration order and are index-aligned. A null Float value
        // throws a NullPointerException when it is unboxed into scales.
        int[] penTypes = new int[size];
        float[] scales = new float[size];
        int i = 0;
        for(Map.Entry<PenType, Float> entry : paramsMap.entrySet()){
            PenType type =  entry.getKey();
            Float scale = entry.getValue();
            penTypes[i] = type.getValue();
            scales[i] = scale;
            i++;
        }
        TouchOperatorNativeImpl.enablePenSizeScale(context.handle, enabled, penTypes, scales);
    }

    @Override
    public void enableHighLightLineMode(boolean enabled) {
        if(context.isInvalid()){
            return;
        }
        TouchOperatorNativeImpl.enableHighLightLineMode(context.handle, enabled);
    }

    @Override
    public void onCancel() {
        onCancel(TouchId.Id_0.getValue());
    }

    @Override
    public void onCancel(int touchId) {
        if (context.isInvalid()) {
            return;
        }
        logDebug("onCancel touchId: " + touchId);
        // Cancelling a writing id that is not disabled also clears isPenDown, so further moves are
        // dropped even if other pointers are still down.
        if (writingIds.contains(touchId)) {
            writingIds.remove((Integer) touchId);
            // A disabled id keeps the current state because setOperatorMode adds the id to
            // invalidTouchIds before calling here. The native cancel below is sent whether or not
            // the id was a writer.
            isPenDown = isPenDown && invalidTouchIds.contains(touchId);
            logDebug("onCancel writingIdList remove id: " + touchId);
        }
        Trace.beginSection("onCancel");
        TouchOperatorNativeImpl.onCancel(context.handle, touchId);
        Trace.endSection();
    }

    @Override
    public void startRecognizeMode() {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.startRecognizeMode(context.handle);
    }

    @Override
    public void endRecognizeMode() {
        if (context.isInvalid()) {
            return;
        }
        TouchOperatorNativeImpl.endRecognizeMode(context.handle);
    }

    /**
     * Returns null when the session is invalid or the engine returns no array. An empty array
     * gives an empty list. Each handle is wrapped in engine order.
     */
    @Override
    public List<IData> getRecognizeData() {
        if (context.isInvalid()) {
            return null;
        }
        long[] handles = TouchOperatorNativeImpl.getRecognizeData(context.handle);
        if (handles == null) {
            return null;
        }
        List<IData> nativeCurveDatas = new ArrayList<>(handles.length);
        for (long handle : handles) {
            nativeCurveDatas.add(new LocalCurveData(handle));
        }
        return nativeCurveDatas;
    }

    @Override
    public void enableShapeRecognize(boolean enable, ShapeRecognizeParams params) {
        if (!context.isInvalid()) {
            TouchOperatorNativeImpl.enableShapeRecognize(context.handle, enable, params);
        }
    }

    @Override
    public void enableShapeRecognize(boolean enabled, ShapeRecognizeParams params, IShapeRecognizeListener listener) {
        if (!context.isInvalid()) {
            TouchOperatorNativeImpl.enableShapeRecognize(context.handle, enabled, params);
        }
        // The validity is checked again before the listener is set, so each native call is guarded
        // on its own.
        if (!context.isInvalid()) {
            TouchOperatorNativeImpl.setRecognizeObject(context.handle, listener);
        }
    }

    @Override
    public void enableSmartTable(boolean enabled) {
        if (context.isInvalid()) {
            return;
        }
        smartTableEnabled = enabled;
        // The cached params are reused with the new flag.
        TouchOperatorNativeImpl.enableSmartTable(context.handle, enabled, tableParams);
    }

    @Override
    public void enableSmartTable(boolean enabled, TableParams params) {
        if (context.isInvalid()) {
            return;
        }
        smartTableEnabled = enabled;
        tableParams = params;
        TouchOperatorNativeImpl.enableSmartTable(context.handle, smartTableEnabled, params);
    }

    @Override
    public void enableEstimate(boolean enable, EstimateParams params) {
        if (context.isInvalid()) {
            return;
        }
        estimateEnabled = enable;
        estimateParams = params;
        TouchOperatorNativeImpl.setDpi(context.handle, context.environment.dpi);
        TouchOperatorNativeImpl.enableEstimate(context.handle, estimateEnabled, params);
    }
}
