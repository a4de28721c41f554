/*
 * Forwards algorithm calls to native code using the session's handle. Each method first checks
 * isInvalid; when that is true it returns an empty array, returns null or does nothing, without
 * touching native code. The constructor pushes the environment's dpi straight away, and setPenProp
 * runs the result classes' initId hooks before the native call. Touch input then flows through
 * touchDown, touchMove and touchUp, each of which returns an AlgorithmPointList.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;

import com.galnolia.penengine.impl.natives.operate.algorithm.AlgorithmOperatorNativeImpl;
import com.galnolia.penengine.sdk.operate.algorithm.AlgorithmPointList;
import com.galnolia.penengine.sdk.operate.algorithm.AlgorithmStroke;
import com.galnolia.penengine.sdk.operate.algorithm.IAlgorithmOperator;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

public class EngineAlgorithmOperator implements IAlgorithmOperator {
    public EngineSession engine;

    public EngineAlgorithmOperator(EngineSession engine) {
        this.engine = engine;
        // Requires a non-null engine and environment; if the session is already invalid, the dpi
        // is dropped here.
        setDpi(engine.getEnvironment().getDpi());
    }

    @Override
    public PointF[] computeDataContourPath(AlgorithmStroke[] strokes) {
        if (engine.isInvalid()) {
            return new PointF[0];
        }
        return AlgorithmOperatorNativeImpl.computeDataContourPath(engine.handle, strokes);
    }

    @Override
    public void setDpi(float dpi) {
        if (engine.isInvalid()) {
            return;
        }
        AlgorithmOperatorNativeImpl.setDpi(engine.handle, dpi);
    }

    @Override
    public void setPenProp(PenProp penProp) {
        if (engine.isInvalid()) {
            return;
        }
        // Both static native initId hooks run on every call, before the pen properties reach the
        // engine.
        AlgorithmStroke.initId();
        AlgorithmPointList.initId();
        AlgorithmOperatorNativeImpl.setPenProp(engine.handle, penProp);
    }

    @Override
    public AlgorithmPointList touchDown(TouchPoint[] points) {
        if (engine.isInvalid()) {
            return null;
        }
        return AlgorithmOperatorNativeImpl.touchDown(engine.handle, points);
    }

    @Override
    public AlgorithmPointList touchMove(TouchPoint[] points, int tag) {
        if (engine.isInvalid()) {
            return null;
        }
        return AlgorithmOperatorNativeImpl.touchMove(engine.handle, points, tag);
    }

    @Override
    public AlgorithmPointList touchUp(TouchPoint[] points) {
        if (engine.isInvalid()) {
            return null;
        }
        return AlgorithmOperatorNativeImpl.touchUp(engine.handle, points);
    }
}
