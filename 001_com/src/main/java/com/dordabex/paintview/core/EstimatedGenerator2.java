/*
 * Turns stylus input and native prediction output into drawable geometry. onTouchUp stores the
 * scaled end point in history and forwards the raw point to the native estimator. buildPath parses
 * a native comma-separated reply into a smoothed Path. resamplePoints smooths a point list,
 * shrinks it by the view's unit scale and emits points at fixed spacing along it. buildPath and
 * EstimateTask share lock, and viewWidth or viewHeight must be above zero before resamplePoints,
 * since getUnitScale divides by the larger one.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 预测笔迹生成器
 *
 */
public final class EstimatedGenerator2 {
    private static final String TAG = "EstimatedGenerator";

    /**
     * 预测算法
     */
    public double speedFactor = 1.0;
    public double accelFactor = 3.0;
    /**
     * 笔记采样点阈值，像素为单位
     */
    public final int sampleThreshold = (int) (24 / 1.0f);
    /**
     * 原生算法模式
     */
    public int mode = 1;
    public int estimatedRequestPointsCount;
    /**
     * 缩放系数，所有接收的点需要乘以该系数
     */
    public float scaleFactor = 1;
    /**
     * view
     */
    public int viewWidth, viewHeight;

    /**
     * Scratch buffer for the 3x3 matrix read back from pathMeasure; it is reused across
     * resamplePoints calls rather than allocated each time.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Held by buildPath and by EstimateTask.call while they parse native replies.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public final float minScale = 1.0f;

    public final ArrayList<TouchPoint> history = new ArrayList<>();

    public final PathMeasure pathMeasure = new PathMeasure();

    /**
     * With a SynchronousQueue and an unbounded maximum, each submitted task either takes an idle
     * thread or gets a new one; threads beyond the core count end after 10 idle seconds.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<>());

    public void onTouchUp(float x, float y, float tiltInRads, float orientationInRads, float pressure, long downTime) {
        // history holds coordinates multiplied by scaleFactor, while the native call below
        // receives the raw x and y.
        float realX = x * scaleFactor;
        float realY = y * scaleFactor;
        TouchPoint point = new TouchPoint(realX, realY, tiltInRads, orientationInRads, downTime, 1, false);
        history.add(point);
        long astart = System.currentTimeMillis();
        estimatedPath.touchUpSimple(x, y, point.downTime, tiltInRads, point.tilt, point.orientation, pressure);
        LogUtils.e("onTouchUpEvent Time:", System.currentTimeMillis() - astart + "");
    }

    /**
     * 获取单位缩放系数
     *
     * @return
     */
    public float getUnitScale() {
        // Example: a 2000x1000 view gives 2.0; a view with both sides at 0 throws instead of
        // returning 0.
        final float maxSize = Math.max(viewWidth, viewHeight);
        if (maxSize == 0) {
            throw new IllegalArgumentException("view width must set be larger than 0");
        }
        return maxSize / 1000;
    }

    /**
     * Synchronized call
     */
    public Path buildPath(String[] points) {
        lock.lock();
        try {
            Path p = new Path();
            // points[0] is a flag and the rest are x,y pairs; a non-numeric entry throws
            // NumberFormatException, and the finally block still releases the lock.
            int predition = Integer.parseInt(points[0]);
            if ((predition != 0) && ((points.length - 1) / 2 > 1)) {
                int pointsSize = (points.length - 1) / 2;
                float leosX = Float.parseFloat(points[1]);
                float leosY = Float.parseFloat(points[2]);
                p.moveTo(leosX, leosY);
                float mlastX = leosX, mlastY = leosY;
                for (int j = 0; j < pointsSize; j++) {
                    float x = Float.parseFloat(points[2 * j + 1]);
                    float y = Float.parseFloat(points[2 * j + 2]);
                    if (x != 0 || y != 0) {
                        // Pairs closer than 2 to the last accepted point, and (0,0) pairs, are
                        // skipped; the first pair, revisited at j = 0, is 0 away and adds nothing.
                        // Each accepted point becomes the next control point, so the path ends at
                        // the midpoint of the last two accepted points.
                        if (Math.sqrt((mlastX - x) * (mlastX - x) + (mlastY - y) * (mlastY - y)) >= 2) {
                            p.quadTo(mlastX, mlastY, (x + mlastX) / 2, (y + mlastY) / 2);
                            mlastX = x;
                            mlastY = y;
                        }
                    }
                }
            }
            return p;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 对点集做平滑并按单位缩放系数缩放，再沿路径按固定间距重新采样。
     *
     * @param inPoints 原始点
     * @return 重新采样后的点
     */
    public ArrayList<TouchPoint> resamplePoints(ArrayList<TouchPoint> inPoints) {
        ArrayList<TouchPoint> outPoints = new ArrayList<>();
        if (inPoints.size() > 0) {
            TouchPoint srcFirst = inPoints.get(0);
            if (inPoints.size() == 1) {
                outPoints.add(new TouchPoint(srcFirst.x, srcFirst.y, 0, 0, srcFirst.downTime));
            } else {
                float shape_radius = 2.f;
                RectF dirty_rect = new RectF();
                Path path = new Path();
                if (inPoints.size() > 1) {
                    TouchPoint curPoint = inPoints.get(0);
                    float cur_x = curPoint.x, cur_y = curPoint.y;
                    float mid_last_x = cur_x, mid_last_y = cur_y;
                    path.moveTo(cur_x, cur_y);
                    for (int i = 1; i < inPoints.size() - 1; i++) {
                        curPoint = inPoints.get(i);
                        cur_x = curPoint.x;
                        cur_y = curPoint.y;
                        // Interior points within 2 of the last accepted point are dropped; the
                        // final input point is appended below as an endpoint, so the path reaches
                        // it.
                        if (Math.sqrt((mid_last_x - cur_x) * (mid_last_x - cur_x) + (mid_last_y - cur_y) * (mid_last_y - cur_y)) >= shape_radius) {
                            path.quadTo(mid_last_x, mid_last_y, (cur_x + mid_last_x) / 2, (cur_y + mid_last_y) / 2);
                            mid_last_x = cur_x;
                            mid_last_y = cur_y;
                        }
                    }
                    curPoint = inPoints.get(inPoints.size() - 1);
                    cur_x = curPoint.x;
                    cur_y = curPoint.y;
                    path.quadTo(mid_last_x, mid_last_y, cur_x, cur_y);
                }
                // Scales the path by 1/getUnitScale: for a 2000x1000 view the factor is 0.5,
                // halving every coordinate.
                shape_radius = 1 / getUnitScale();
                Matrix mapRadius2Screen = new Matrix();
                mapRadius2Screen.setScale(shape_radius, shape_radius);
                path.transform(mapRadius2Screen);

                pathMeasure.setPath(path, false);
                float totalLengh = pathMeasure.getLength();

                // Example: length 30 exceeds 24, so spacing is 4 and round(7.5)=8 points fall at
                // distances 0 to 28; the remainder 30%4=2 adds the end point at 30. Length 10
                // gives spacing 2, points at 0 to 8 and no remainder point.
                int scaleSampleF = totalLengh > sampleThreshold ? 4 : 2;
                int pointCount = Math.round(totalLengh / scaleSampleF);
                if (pointCount != 0) {
                    Matrix matrix = new Matrix();
                    int index = 0;
                    while (index < pointCount) {
                        float distance = index * scaleSampleF;
                        pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                        matrix.getValues(matrixValues);
                        {
                            outPoints.add(new TouchPoint(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]));
                        }
                        index += 1;
                    }
                    float residueDistance = totalLengh % scaleSampleF;
                    if (residueDistance != 0) {
                        pathMeasure.getMatrix(totalLengh, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                        matrix.getValues(matrixValues);
                        {
                            outPoints.add(new TouchPoint(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]));
                        }
                    }
                }
            }
            // A path shorter than 1 rounds to zero samples, e.g. length 0.9 gives round(0.45)=0,
            // so the first input point is returned instead.
            if (outPoints.size() == 0) {
                outPoints.add(new TouchPoint(srcFirst.x, srcFirst.y, 0, 0, srcFirst.downTime));
            }
        }
        LogUtils.d(TAG, "genNormalizationPathPoints old size = " + inPoints.size() + ", new size = " + outPoints.size());
        return outPoints;
    }


}
