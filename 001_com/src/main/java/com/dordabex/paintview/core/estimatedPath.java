/*
 * Static Java front end to the estimatedPathLib native library, which is loaded when the class is
 * first initialized. Most methods pass their arguments straight to a private native method,
 * sometimes in a different order or with fixed values filled in. The touch methods feed down, move
 * and up points to the native estimator, and getEstimatedPoint reads its prediction back. Outline
 * methods allocate a holder that the native side fills. B-spline smoothing works through a native
 * handle: create it, add points, apply the two- or three-order result back onto the TouchPoints,
 * then end it.
 */
package com.dordabex.paintview.core;

import java.util.List;

/**
 * @hide
 */
class estimatedPath {

    static {
        // Loading in the static initializer binds every native method below before any wrapper can
        // run; if the library cannot be loaded, class initialization fails.
        synchronized (estimatedPath.class) {
            System.loadLibrary("estimatedPathLib");
        }
    }

    public static void setEstimatedTime(long timeinms) {
        setNativeEstimatedTime(timeinms);
    }

    /**
     * 设置输出log
     *
     * @param sdkverb sdk日志等级
     * @param file    sdk日志文件路径
     * @param reset   是否删除原有日志
     */
    public static void setEstimatedLog(int sdkverb, String file, boolean reset) {
        // The native side takes the same three values in reverse order: reset first, then the file
        // path, then the level.
        setNativeEstimatedLog(reset, file, sdkverb);
    }

    /**
     * touch down
     *
     * @param x
     * @param y
     * @param time
     */
    public static void touchDownSimple(double x, double y, double time, float s, double tilt, double oritation, float pres) {
        // Simple form of touchDown: mx and my are fixed at 0.
        setNativeEstimateTouchDownPoint(x, y, time, s, tilt, oritation, 0, 0, pres);
    }

    public static void touchDown(double x, double y, double time, float s, double tilt, double oritation, float mx, float my, float pres) {
        setNativeEstimateTouchDownPoint(x, y, time, s, tilt, oritation, mx, my, pres);
    }

    /**
     * pressure is widened to the native double parameter while realPressure stays float;
     * needEstimatePoint is forwarded unchanged.
     */
    public static void touchMove(double x, double y, double time, float pressure, double tilt, double oritation, float mx, float my, float realPressure, int needEstimatePoint) {
        setNativeEstimateTouchMovePoint(x, y, time, pressure, tilt, oritation, mx, my, realPressure, needEstimatePoint);
    }

    /**
     * Same as touchMove with mx and my fixed at 0.
     */
    public static void touchMoveSimple(double x, double y, double time, float pressure, double tilt, double oritation, float realPressure, int needEstimatePoint) {
        setNativeEstimateTouchMovePoint(x, y, time, pressure, tilt, oritation, 0, 0, realPressure, needEstimatePoint);
    }

    /**
     * Same as touchUp with mx and my fixed at 0; EstimatedGenerator2.onTouchUp calls this form.
     */
    public static void touchUpSimple(double x, double y, double time, float pressure, double tilt, double oritation, float realPressure) {
        setNativeEstimateTouchUpPoint(x, y, time, pressure, tilt, oritation, 0, 0, realPressure);
    }

    public static void touchUp(double x, double y, double time, float pressure, double tilt, double oritation, float mx, float my, float realPressure) {
        setNativeEstimateTouchUpPoint(x, y, time, pressure, tilt, oritation, mx, my, realPressure);
    }

    public static void setKeyValuesConfig(String strJson) {
        setNativeKeyValuesConfig(strJson);
    }

    public static void setConvertEnabled(boolean enable) {
        setNativeEstimateConvertEnable(enable);
    }

    public static void setLittleEstimateEnabled(boolean enable) {
        setNativeLittleEstimate(enable);
    }

    public static void setEstimatedDpi(float dpi, int dw) {
        setNativeEstimatedDpi(dpi, dw);
    }

    public static void setSpeedConfig(float fSpeedFactor, float fAccelFactor) {
        setNativeSpeedConfig(fSpeedFactor, fAccelFactor);
    }

    /**
     * 获取预测点，native 未返回结果时为 null
     *
     * @return
     */
    public static EstimatePoint getEstimatedPoint(double x, double y) {
        // ade receives x, y and time, and pred3 two coefficients that start at 1.0 each. Only a
        // native return of 1 builds a point, and ade[2] is cast to long, so a time of 12.9 becomes
        // 12. Any other return yields null, so callers must check.
        double[] ade = new double[3];
        double[] pred3 = {1.0, 1.0};
        EstimatePoint lastPoint = null;
        int ret = getNativeEstimatedPoint(ade, pred3, x, y);
        if (ret == 1) {
            lastPoint = new EstimatePoint();
            lastPoint.touchPoint.x = (float) ade[0];
            lastPoint.touchPoint.y = (float) ade[1];
            lastPoint.touchPoint.downTime = (long) ade[2];
            lastPoint.acoeX = pred3[0];
            lastPoint.acoeY = pred3[1];
        } else {
            lastPoint = null;
        }
        return lastPoint;
    }

    public static void setExStrRange(double dValue, double dScal, double angle) {
        setNativeEstimatiedExStrRang(dValue, dScal, angle);
    }

    /**
     * get ade string
     *
     * @return String
     */
    public static String getAdeString(double x, double y, double time, double[] xArray, double[] yArray, double[] tArray) {
        return getAdeNative(x, y, time, xArray, yArray, tArray);
    }

    public static float getLastAde(double x, double y, double time, double[] xArray, double[] yArray, double[] tArray) {
        return getLastAdeNative(x, y, time, xArray, yArray, tArray);
    }

    public static void setThrowLineConfig(float fLandWidth, boolean show) {
        // The native order is the show flag first, then the width.
        setNativeThrowLineConfig(show, fLandWidth);
    }

    public static double getRealPredictTime() {
        return getRealPredictTimeNative();
    }

    public static String recognizeTrajectory(double[] xArray, double[] yArray, double[] tArray) {
        // Passes a fixed 200 as the native direction argument.
        return trajectoryRecog(xArray, yArray, tArray, 200);
    }

    public static String clipContour(double[] xArray, double[] yArray, double curTime) {
        // EstimateTask calls this with its scale as curTime and splits the returned string on
        // commas into a flag and x,y pairs.
        return contourClipper(xArray, yArray, curTime);
    }

    public static String eraseGestureStroke(double[] xArray, double[] yArray, double[] timeArray) {
        // Passes a fixed 200 as the native type argument; timeArray goes into the slot the native
        // declaration names point.
        return eraseGesture(xArray, yArray, timeArray, 200);
    }

    public static void setPrePost(boolean enablePre, boolean enablePost) {
        setNativeEstimatedPrePost(enablePre, enablePost);
    }

    public static void setPredictVelocity(float xVelocityFactor, float yVelocityFactor) {
        setNativePredictVelocity(xVelocityFactor, yVelocityFactor);
    }

    public static void setLimitLength(float limitLength) {
        setNativeLimitLength(limitLength);
    }

    public static void addOutlineData(float data[]) {
        nAddOutLineDate(data);
    }

    public static void clearOutline() {
        nClearOutLineDate();
    }

    /**
     * A fresh OutLineData is created on each call and filled in place by the native method, so
     * every call returns a new object.
     */
    public static OutLineData getOutlineStartAll() {
        OutLineData data = new OutLineData();
        nGetOutLineDateStartAll(data);
        return data;
    }

    /**
     * isUp is passed to the native method as 1 for true and 0 for false.
     */
    public static OutLineData getOutlineContinueAll(boolean isUp) {
        OutLineData data = new OutLineData();
        nGetOutLineDateContinueAll(data, isUp ? 1 : 0);
        return data;
    }

    public static OutLineDataInc getOutlineContinueInc(boolean isUp) {
        OutLineDataInc data = new OutLineDataInc();
        nGetOutLineDateContinueInc(data, isUp ? 1 : 0);
        return data;
    }

    /**
     * Fills a fresh OutLineDataInc from the native start-increment call; unlike
     * getOutlineContinueInc, it takes no isUp flag.
     */
    public static OutLineDataInc getOutlineIncrement() {
        OutLineDataInc inc = new OutLineDataInc();
        nGetOutLineDateStartInc(inc);
        return inc;
    }

    // point count
    public static void setHistoryPointLimit(long count) {
        setNativeHistoryPointLimit(count);
    }

    /**
     * Ends the native smoothing session named by handle, the value returned by
     * createOrderBSplineSmooth.
     */
    public static void endOrderBSplineSmooth(long handle) {
        nOrderBSplineSmoothEnd(handle);
    }

    public static long createOrderBSplineSmooth() {
        // Returns the native handle that addOrderBSplinePoints, the apply methods and
        // endOrderBSplineSmooth take.
        return nOrderBSplineSmoothCreate();
    }


    public static void addOrderBSplinePoints(long handle, List<TouchPoint> drawPoints, int startIndex) {
        // Copies only the points from startIndex on into parallel x and y arrays: with 5 points
        // and startIndex 3, indices 3 and 4 go to array slots 0 and 1. A negative startIndex, or
        // one at or past the end, sends nothing.
        int pointsSize = drawPoints.size() - startIndex;
        if (pointsSize > 0 && startIndex >= 0) {
            float[] x = new float[pointsSize];
            float[] y = new float[pointsSize];
            for (int i = startIndex; i < startIndex + pointsSize; ++i) {
                int index = i - startIndex;
                TouchPoint inPoint = drawPoints.get(i);
                x[index] = inPoint.x;
                y[index] = inPoint.y;
            }
            nOrderBSplineSmoothAddPoints(handle, x, y);
        }
    }

    public static void applyTwoOrderSmooth(long smoothHandle, List<TouchPoint> drawPoints, int startIndex) {
        // The arrays are sized from the points starting at startIndex, not by the native side. The
        // native call fills them, and the values then overwrite x and y of those same TouchPoint
        // objects in place, so the caller's list changes.
        int pointsSize = drawPoints.size() - startIndex;
        if (pointsSize > 0 && startIndex >= 0) {
            float[] x = new float[pointsSize];
            float[] y = new float[pointsSize];
            nTwoOrderBSplineSmoothCount(smoothHandle, x, y);
            for (int i = startIndex; i < startIndex + pointsSize; ++i) {
                int index = i - startIndex;
                TouchPoint inPoint = drawPoints.get(i);
                inPoint.x = x[index];
                inPoint.y = y[index];
            }
        }
    }

    public static void applyThreeOrderSmooth(long smoothHandle, List<TouchPoint> drawPoints, int startIndex) {
        // Same write-back as applyTwoOrderSmooth, but the coordinates come from the three-order
        // native routine.
        int pointsSize = drawPoints.size() - startIndex;
        if (pointsSize > 0 && startIndex >= 0) {
            float[] x = new float[pointsSize];
            float[] y = new float[pointsSize];

            nThreeOrderBSplineSmoothCount(smoothHandle, x, y);
            for (int i = startIndex; i < startIndex + pointsSize; ++i) {
                int index = i - startIndex;
                TouchPoint inPoint = drawPoints.get(i);
                inPoint.x = x[index];
                inPoint.y = y[index];
            }
        }
    }

    /**
     * These are private, so other classes reach them through the public wrappers above.
     */
    private static native void nAddOutLineDate(float data[]);

    private static native void nClearOutLineDate();

    private static native void nGetOutLineDateStartAll(OutLineData data);

    private static native void nGetOutLineDateContinueAll(OutLineData data, int isUp);

    private static native void nGetOutLineDateContinueInc(OutLineDataInc inc, int isUp);

    private static native void nGetOutLineDateStartInc(OutLineDataInc inc);

    private static native long nOrderBSplineSmoothCreate();

    private static native void nOrderBSplineSmoothAddPoints(long smoothHandle, float[] xs, float[] ys);

    private static native void nOrderBSplineSmoothEnd(long smoothHandle);

    private static native void setNativeHistoryPointLimit(long count);

    private static native void nTwoOrderBSplineSmoothCount(long smoothHandle, float[] xs, float[] ys);

    private static native void nThreeOrderBSplineSmoothCount(long smoothHandle, float[] xs, float[] ys);

    private static native void setNativeThrowLineConfig(boolean isShow, float fLandWidth);

    private static native void setNativeEstimateTouchUpPoint(double x, double y, double downTime, double pressure, double tilt, double oritation, float mx, float my, float realPressure);

    private static native void setNativeEstimateTouchDownPoint(double x, double y, double downTime, double pressure, double tilt, double oritation, float mx, float my, float realPressure);

    private static native void setNativeEstimateTouchMovePoint(double x, double y, double time, double pressure, double tilt, double oritation, float mx, float my, float realPressure, int needEstimatePoint);

    /**
     * Returns a status code; getEstimatedPoint treats 1 as a filled result and anything else as no
     * result.
     */
    private static native int getNativeEstimatedPoint(double[] ade, double[] pred, double curx, double cury);

    private static native void setNativeEstimatiedExStrRang(double dValue, double dscal, double dbalgre);

    private static native String getAdeNative(double x, double y, double time, double[] xArray, double[] yArray, double[] tArray);

    private static native float getLastAdeNative(double x, double y, double time, double[] xArray, double[] yArray, double[] tArray);

    private native static double getRealPredictTimeNative();

    private static native String trajectoryRecog(double[] xArray, double[] yArray, double[] tArray, int direction);

    /**
     * Takes one double for the time despite the tArray name; clipContour passes its curTime here.
     */
    private static native String contourClipper(double[] xArray, double[] yArray, double tArray);

    private static native String eraseGesture(double[] xArray, double[] yArray, double[] point, int type);

    private static native void setNativePredictVelocity(float xVelocityFactor, float yVelocityFactor);

    private static native void setNativeLimitLength(float limitLength);

    private static native void setNativeEstimatedTime(long tinme);

    private static native void setNativeEstimateConvertEnable(boolean enable);

    private static native void setNativeLittleEstimate(boolean enable);

    private static native void setNativeEstimatedDpi(float dotPerInch, int fw);

    private static native void setNativeSpeedConfig(float speed, float accetime);

    private static native void setNativeEstimatedLog(boolean reset, String fullPath, int sdkverb);

    private static native void setNativeEstimatedPrePost(boolean est, boolean pre);

    private static native void setNativeKeyValuesConfig(String keyValues);
}
