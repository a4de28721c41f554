/*
 * Wraps a stroke-prediction and outline engine for touch drawing. Touch down, move and up calls
 * append scaled TouchPoint records to the shared engine.history list and forward the raw
 * coordinates to estimatedPath. Query methods later read that history to produce predicted points,
 * error values, gesture and shape recognition results, or a closed outline Path. Each down event
 * clears the history, so queries describe only the current stroke. Tuning setters either write
 * fields on the EstimatedGenerator2 instance or forward straight to estimatedPath, and
 * extractOutLine may lazily create a thread pool on the engine that extractOutLineShutDownNew
 * shuts down and discards.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EstimatedGenerator {

    /**
     * Holds the history list, scale and prediction factors, view size, request count and the
     * lazily created executor that every method here shares; it is public, so callers can read or
     * replace it directly.
     */
    public EstimatedGenerator2 engine = new EstimatedGenerator2();

    public void addOutLineKeyPoint(float x, float y, float pressure) {
        // Packs the point as a three-element array in x, y, pressure order; unlike the touch
        // events, these coordinates are not multiplied by engine.scaleFactor before being stored.
        float[] keyPoint = {x, y, pressure};
        estimatedPath.addOutlineData(keyPoint);
    }

    /**
     * 打开log
     *
     * @param enableLog enableLog
     */
    public void enableLog(boolean enableLog) {
        // Sets a static flag, so it switches logging for every LogUtils caller in the process, not
        // just this instance.
        LogUtils.enableLog = enableLog;
    }

    /**
     * extractOutLine
     *
     * @param touchPoints touchPoints
     * @param eps         eps
     * @return Path
     */
    public Path extractOutLine(ArrayList<TouchPoint> touchPoints, float eps) {
        EstimatedGenerator2 engine = this.engine;
        // Works on a copy of the caller's list, so later changes to touchPoints cannot shift the
        // indexes used below; inputs of up to 10000 points go to clipContour in one call.
        ArrayList<TouchPoint> points = new ArrayList<>(touchPoints);
        int size = points.size();
        ArrayList outLinePoints = new ArrayList<>();
        LogUtils.d("EstimatedGenerator", "outLinePointsSize:" + size);
        System.currentTimeMillis();
        String result;
        Path path;
        if (size > 10000) {
            // 点数过多时按每 10000 个点分段提取，再合并各段结果
            int segmentCount = size / 10000;
            // Example: 25000 points give two full segments plus a remainder of 5000, so three
            // segments are processed, covering [0,9999], [10000,19999] and [20000,24999].
            int remainder = size % 10000;
            LogUtils.d("EstimatedGenerator", "lastSqliteLength:" + remainder);
            if (remainder > 0) {
                segmentCount++;
            }
            // The pool is created on first use and kept on the engine between calls; a
            // SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or
            // starts a new one, and threads beyond the processor count exit after 10 idle seconds.
            if (engine.executor == null) {
                engine.executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                        Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<>());
            }
            int start = 0;
            int segment = 0;
            while (segment < segmentCount) {
                int end;
                int nextStart;
                // Only the final segment of an uneven split uses the remainder; nextStart stays
                // unchanged there because the loop ends after it, and end is still inclusive at
                // this point.
                if (segment == segmentCount - 1 && remainder != 0) {
                    end = start + remainder - 1;
                    nextStart = start;
                } else {
                    nextStart = start + 10000;
                    end = start + 9999;
                }
                // A segment holding one point has start equal to end; it is only logged and adds
                // nothing to outLinePoints.
                if (start == end) {
                    LogUtils.d("EstimatedGenerator", "indexArray:(" + start + "," + end + ")");
                } else {
                    LogUtils.d("EstimatedGenerator", "indexArray:(" + start + "," + end + ")");
                    // subList takes an exclusive upper bound, so the inclusive end is raised by
                    // one before slicing.
                    end++;
                    List<TouchPoint> subPoints = points.subList(start, end);
                    int subSize = subPoints.size();
                    double[] xs = new double[subSize];
                    double[] ys = new double[subSize];
                    for (int j = 0; j < subSize; j++) {
                        // In this branch x and y are used raw before extraction, as in the branch
                        // below.
                        xs[j] = subPoints.get(j).x;
                        ys[j] = subPoints.get(j).y;
                    }
                    FutureTask task = new FutureTask<>(new EstimateTask(engine, xs, ys, eps));
                    engine.executor.execute(task);
                    try {
                        // get blocks until this segment finishes, so segments run one after
                        // another and their points are appended in input order; a failed segment
                        // is logged and skipped instead of aborting the whole extraction.
                        List subResult = (List) task.get();
                        if (subResult != null && !subResult.isEmpty()) {
                            outLinePoints.addAll(subResult);
                        }
                    } catch (Exception e) {
                        LogUtils.e("EstimatedGenerator", "Exception:" + e.getMessage());
                    }
                }
                segment++;
                start = nextStart;
            }
            LogUtils.d("EstimatedGenerator", "subPathListSize:" + outLinePoints.size());
            int outLineSize = outLinePoints.size();
            double[] xs = new double[outLineSize];
            double[] ys = new double[outLineSize];
            for (int i = 0; i < outLineSize; i++) {
                // A null entry in the merged list leaves 0.0 at its index in both arrays.
                if ((TouchPoint) outLinePoints.get(i) != null) {
                    xs[i] = ((TouchPoint) outLinePoints.get(i)).x;
                    ys[i] = ((TouchPoint) outLinePoints.get(i)).y;
                }
            }
            // The merged points from all segments are clipped once more as a whole; clipContour
            // returns a comma-separated string, which buildPath receives as split tokens.
            result = estimatedPath.clipContour(xs, ys, eps);
            path = engine.buildPath(result.split(","));
        } else {
            LogUtils.d("EstimatedGenerator", "indexArray:(0," + (size - 1) + ")");
            double[] xs = new double[size];
            double[] ys = new double[size];
            for (int i = 0; i < size; i++) {
                xs[i] = points.get(i).x;
                ys[i] = points.get(i).y;
            }
            result = estimatedPath.clipContour(xs, ys, eps);
            path = engine.buildPath(result.split(","));
        }
        // Closing the contour joins the last outline point back to the first before the path is
        // returned.
        path.close();
        LogUtils.d("EstimatedGenerator", "extractOutLine result =".concat(result));
        return path;
    }

    public void extractOutLineShutDownNew() {
        EstimatedGenerator2 engine = this.engine;
        ThreadPoolExecutor executor = engine.executor;
        // Interrupts running pool threads and clears the field, so the next large extractOutLine
        // call builds a fresh pool; with no pool, or one already shut down, nothing happens.
        if (executor != null && !executor.isShutdown()) {
            engine.executor.shutdownNow();
            engine.executor = null;
        }
    }

    /**
     * @param point  point
     * @param offset offset
     * @return String，历史点不足 offset 个时返回空串
     */
    public String getADE(TouchPoint point, int offset) {
        EstimatedGenerator2 engine = this.engine;
        // Uses the history entries from index offset to the end. Example: 10 history points and
        // offset 3 give count 7, copying entries 3 to 9; count 0 passes empty arrays, and only an
        // offset larger than the history size yields the empty string.
        int count = engine.history.size() - offset;
        String result;
        if (count < 0) {
            result = "";
        } else {
            double x = point.x;
            double y = point.y;
            double time = point.downTime;
            double[] xs = new double[count];
            double[] ys = new double[count];
            double[] times = new double[count];
            for (int i = 0; i < count; i++) {
                TouchPoint history = engine.history.get(offset + i);
                xs[i] = history.x;
                ys[i] = history.y;
                times[i] = history.downTime;
            }
            result = estimatedPath.getAdeString(x, y, time, xs, ys, times);
        }
        return result;
    }

    /**
     * @return ArrayList
     */
    public ArrayList<TouchPoint> getCurrentNormalizationPoints() {
        EstimatedGenerator2 engine = this.engine;
        // History holds coordinates already multiplied by engine.scaleFactor, so the resampled
        // result is in that scaled space.
        return engine.resamplePoints(engine.history);
    }

    /**
     * getEraserGestureResult
     *
     * @return GestureData
     */
    public GestureData getEraserGestureResult() {
        EstimatedGenerator2 engine = this.engine;
        ArrayList<TouchPoint> points = engine.resamplePoints(engine.history);
        System.nanoTime();
        int size = points.size();
        double[] xs = new double[size];
        double[] ys = new double[size];
        double[] times = new double[size];
        for (int i = 0; i < size; i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
            times[i] = points.get(i).downTime;
        }
        String result = estimatedPath.eraseGestureStroke(xs, ys, times);
        GestureData data;
        // Only the parsing step is inside the try; an exception from resamplePoints or
        // eraseGestureStroke reaches the caller, while a parse failure is logged and becomes null.
        try {
            data = GestureData.parseGesture(result, 10.0F, engine.getUnitScale());
        } catch (Exception e) {
            LogUtils.e("EstimatedGenerator", e.getMessage());
            data = null;
        }
        return data;
    }

    /**
     * @return TouchPoint，没有历史点或没有预测结果时返回 null
     */
    public TouchPoint getEstimatedPoints() {
        EstimatedGenerator2 engine = this.engine;
        int size = engine.history.size();
        TouchPoint point = null;
        // With empty history, as before the first down event, no prediction is requested and null
        // is returned.
        if (size > 0) {
            // speedFactor and accelFactor are the values stored by setEstimateFactor and
            // setEstimateMaxLength.
            EstimatePoint estimatePoint = estimatedPath.getEstimatedPoint(engine.speedFactor, engine.accelFactor);
            if (estimatePoint != null) {
                TouchPoint touchPoint = estimatePoint.touchPoint;
                // Copies only x, y and downTime into a new TouchPoint, so the returned object is
                // separate from the estimate's own touchPoint.
                point = new TouchPoint(touchPoint.x, touchPoint.y);
                point.downTime = estimatePoint.touchPoint.downTime;
            }
        }
        return point;
    }

    /**
     * @param point  point
     * @param offset offset
     * @return float，历史点不足 offset 个时返回 -1
     */
    public float getLastADE(TouchPoint point, int offset) {
        EstimatedGenerator2 engine = this.engine;
        // Uses the same window as getADE, entries from offset to the end of history; -1 marks the
        // case where offset exceeds the history size.
        int count = engine.history.size() - offset;
        float result;
        if (count < 0) {
            result = -1.0F;
        } else {
            double x = point.x;
            double y = point.y;
            double time = point.downTime;
            double[] xs = new double[count];
            double[] ys = new double[count];
            double[] times = new double[count];
            for (int i = 0; i < count; i++) {
                TouchPoint history = engine.history.get(offset + i);
                xs[i] = history.x;
                ys[i] = history.y;
                times[i] = history.downTime;
            }
            result = estimatedPath.getLastAde(x, y, time, xs, ys, times);
        }
        return result;
    }

    /**
     * getOutLineDateContinue
     *
     * @param convert convert
     * @return OutLineData
     */
    public OutLineData getOutLineDateContinue(boolean convert) {
        // The start and continue outline queries each come as a full form returning OutLineData
        // and an increment form returning OutLineDataInc; all four only forward to estimatedPath.
        return estimatedPath.getOutlineContinueAll(convert);
    }

    /**
     * 增量接口输出结果
     *
     * @param convert convert
     * @return OutLineDataInc
     */
    public OutLineDataInc getOutLineDateContinueInc(boolean convert) {
        return estimatedPath.getOutlineContinueInc(convert);
    }

    /**
     * @return OutLineData
     */
    public OutLineData getOutLineDateStart() {
        return estimatedPath.getOutlineStartAll();
    }

    /**
     * 增量接口输出结果
     *
     * @return OutLineDataInc
     */
    public OutLineDataInc getOutLineDateStartInc() {
        return estimatedPath.getOutlineIncrement();
    }

    /**
     * getRealPredictTime
     *
     * @return double
     */
    public double getRealPredictTime() {
        return estimatedPath.getRealPredictTime();
    }


    /**
     * getRecognizeDataRecogResult
     *
     * @param recognizeData recognizeData
     * @return RecognizeShapeData
     */
    public RecognizeShapeData getRecognizeDataRecogResult(RecognizeData recognizeData) {
        if (recognizeData != null) {
            StringBuilder builder = new StringBuilder();
            // Types 1, 4 and 6 are serialized as the type followed by x,y pairs, each value ending
            // with a comma, e.g. type 4 with points (1,2) and (3,4) gives "4,1.0,2.0,3.0,4.0,";
            // one of these types with no points falls to the check below and yields null.
            if (recognizeData.getShapeType() == 1 || recognizeData.getShapeType() == 4
                    || recognizeData.getShapeType() == 6) {
                builder.append(recognizeData.getShapeType());
                builder.append(",");
                if (recognizeData.getTouchPoints() != null && recognizeData.getTouchPoints().size() > 0) {
                    for (TouchPoint point : recognizeData.getTouchPoints()) {
                        builder.append(point.x);
                        builder.append(",");
                        builder.append(point.y);
                        builder.append(",");
                    }
                    return RecognizeShapeData.parseShape(builder.toString(), 10.0F, 1.0F);
                }
            }
            // Any type other than 1, 4, 6 and 2 yields null.
            if (recognizeData.getShapeType() != 2) {
                return null;
            }
            // 圆形：点坐标之后追加半径
            builder.append("2,");
            // A circle needs both points and a radius; missing either returns null.
            if (recognizeData.getTouchPoints() == null || recognizeData.getTouchPoints().size() <= 0) {
                return null;
            }
            for (TouchPoint point : recognizeData.getTouchPoints()) {
                builder.append(point.x);
                builder.append(",");
                builder.append(point.y);
                builder.append(",");
            }
            if (recognizeData.getCircleRadius() == null) {
                return null;
            }
            // The radius adds its x and y and then a 0 value, giving for example
            // "2,x1,y1,...,rx,ry,0,".
            builder.append(recognizeData.getCircleRadius().x + ",");
            builder.append(recognizeData.getCircleRadius().y + ",");
            builder.append("0,");
            // Shapes built here are parsed with a unit scale of 1.0, unlike trajectory
            // recognition, which uses the engine's unit scale.
            return RecognizeShapeData.parseShape(builder.toString(), 10.0F, 1.0F);
        }
        return null;
    }

    /**
     * @return history
     */
    public ArrayList<TouchPoint> getTouchPoint() {
        // Returns the engine's live history list, not a copy, so changes made by the caller alter
        // what later queries and touch events see.
        return engine.history;
    }

    /**
     * getTrajectoryRecogResult
     *
     * @return RecognizeShapeData
     */
    public RecognizeShapeData getTrajectoryRecogResult() {
        EstimatedGenerator2 engine = this.engine;
        ArrayList<TouchPoint> history = engine.history;
        RecognizeShapeData data;
        try {
            ArrayList<TouchPoint> points = engine.resamplePoints(history);
            System.nanoTime();
            int size = points.size();
            double[] xs = new double[size];
            double[] ys = new double[size];
            double[] times = new double[size];
            for (int i = 0; i < size; i++) {
                xs[i] = points.get(i).x;
                ys[i] = points.get(i).y;
                times[i] = points.get(i).downTime;
            }
            data = RecognizeShapeData.parseShape(estimatedPath.recognizeTrajectory(xs, ys, times), 10.0F,
                    engine.getUnitScale());
            if (data != null) {
                // Recognition runs on the resampled points, but the attached list is the live
                // history itself, which the next down event clears.
                data.setPoints(history);
            }
        } catch (Exception e) {
            LogUtils.e("EstimatedGenerator", e.getMessage());
            data = null;
        }
        return data;
    }

    /**
     * getTrajectoryRecogResult
     *
     * @return RecognizeShapeData
     */
    public RecognizeShapeData getTrajectoryRecogResult(ArrayList<TouchPoint> touchPoints) {
        try {
            // Unlike the no-argument version, this reads the given points instead of history and
            // attaches no points to the result.
            ArrayList<TouchPoint> points = engine.resamplePoints(touchPoints);
            System.nanoTime();
            int size = points.size();
            double[] xs = new double[size];
            double[] ys = new double[size];
            double[] times = new double[size];
            for (int i = 0; i < size; i++) {
                xs[i] = points.get(i).x;
                ys[i] = points.get(i).y;
                times[i] = points.get(i).downTime;
            }
            return RecognizeShapeData.parseShape(estimatedPath.recognizeTrajectory(xs, ys, times), 10.0F,
                    engine.getUnitScale());
        } catch (Exception e) {
            LogUtils.e("EstimatedGenerator", e.getMessage());
            return null;
        }
    }

    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchDownEvent(float x, float y, float speed, float accel, float tilt, long touchTime) {
        EstimatedGenerator2 engine = this.engine;
        // Clearing history starts a new stroke, so every history-based query afterwards sees only
        // points from this down event on.
        engine.history.clear();
        float scale = engine.scaleFactor;
        // History stores coordinates multiplied by scaleFactor while estimatedPath below receives
        // the unscaled x and y; the down event passes 0 here, where move events pass 2 and the up
        // event passes 1.
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 0, false);
        engine.history.add(point);
        // This overload supplies 1.0F as the normalized dpi.
        estimatedPath.touchDownSimple(x, y, point.downTime, speed, point.tilt, point.orientation, 1.0F);
    }

    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchDownEvent(float x, float y, float speed, float accel, float tilt, long touchTime, float normalizedDpi) {
        EstimatedGenerator2 engine = this.engine;
        engine.history.clear();
        float scale = engine.scaleFactor;
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 0, false);
        engine.history.add(point);
        estimatedPath.touchDownSimple(x, y, point.downTime, speed, point.tilt, point.orientation, normalizedDpi);
    }

    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchDownEvent(float x, float y, float speed, float accel, float tilt, long touchTime, float touchMajor, float touchMinor, float normalizedDpi) {
        EstimatedGenerator2 engine = this.engine;
        engine.history.clear();
        float scale = engine.scaleFactor;
        // Touch major and minor are kept on the stored point and also sent to touchDown, the call
        // that takes contact size.
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 0, false,
                touchMajor, touchMinor);
        engine.history.add(point);
        estimatedPath.touchDown(x, y, point.downTime, speed, point.tilt, point.orientation,
                touchMajor, touchMinor, normalizedDpi);
    }



    /**
     * @param x         x
     * @param y         y
     * @param touchTime touchTime
     * @return boolean
     */
    public boolean onTouchMoveEvent(float x, float y, float speed, float accel, float tilt, long touchTime, boolean isBatch) {
        EstimatedGenerator2 engine = this.engine;
        float scale = engine.scaleFactor;
        // Moves append without clearing, so history grows for the whole stroke; isBatch is stored
        // on the point and sent to estimatedPath as 1 or 0.
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 2, isBatch);
        engine.history.add(point);
        estimatedPath.touchMoveSimple(x, y, point.downTime, speed, point.tilt, point.orientation, 1.0F,
                isBatch ? 1 : 0);
        return true;
    }

    /**
     * @param x         x
     * @param y         y
     * @param touchTime touchTime
     * @return boolean
     */
    public boolean onTouchMoveEvent(float x, float y, float speed, float accel, float tilt, long touchTime, boolean isBatch, float normalizedDpi) {
        EstimatedGenerator2 engine = this.engine;
        float scale = engine.scaleFactor;
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 2, isBatch);
        engine.history.add(point);
        estimatedPath.touchMoveSimple(x, y, point.downTime, speed, point.tilt, point.orientation, normalizedDpi,
                isBatch ? 1 : 0);
        return true;
    }

    /**
     * @param x         x
     * @param y         y
     * @param touchTime touchTime
     * @return boolean
     */
    public boolean onTouchMoveEvent(float x, float y, float speed, float accel, float tilt, long touchTime, boolean isBatch, float touchMajor, float touchMinor, float normalizedDpi) {
        EstimatedGenerator2 engine = this.engine;
        float scale = engine.scaleFactor;
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, tilt, touchTime, 2, isBatch,
                touchMajor, touchMinor);
        engine.history.add(point);
        estimatedPath.touchMove(x, y, point.downTime, speed, point.tilt, point.orientation,
                touchMajor, touchMinor, normalizedDpi, isBatch ? 1 : 0);
        return true;
    }




    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchUpEvent(float x, float y, float speed, float accel, long touchTime) {
        // Delegates the whole up event to the engine with 1.0F as normalized dpi; the engine
        // method takes normalizedDpi before touchTime.
        engine.onTouchUp(x, y, speed, accel, 1.0F, touchTime);
    }

    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchUpEvent(float x, float y, float speed, float accel, long touchTime, float normalizedDpi) {
        engine.onTouchUp(x, y, speed, accel, normalizedDpi, touchTime);
    }

    /**
     * @param x         x
     * @param y         y
     * @param speed     speed
     * @param touchTime touchTime
     */
    public void onTouchUpEvent(float x, float y, float speed, float accel, long touchTime, float touchMajor, float touchMinor, float normalizedDpi) {
        long startTime = System.currentTimeMillis();
        EstimatedGenerator2 engine = this.engine;
        long addStartTime = System.currentTimeMillis();
        float scale = engine.scaleFactor;
        // This constructor call passes no tilt, unlike the down and move points; the point enters
        // history before touchUp is called.
        TouchPoint point = new TouchPoint(x * scale, y * scale, speed, accel, touchTime, 1, false,
                touchMajor, touchMinor);
        engine.history.add(point);
        // Timings are logged at error level under the tag trace; the second duration also counts
        // from addStartTime, so it includes the history append.
        LogUtils.e("trace", "add Time:" + (System.currentTimeMillis() - addStartTime));
        estimatedPath.touchUp(x, y, point.downTime, speed, point.tilt, point.orientation,
                touchMajor, touchMinor, normalizedDpi);
        LogUtils.e("trace", "upPoint Time:" + (System.currentTimeMillis() - addStartTime));
        LogUtils.e("trace", "onTouchUpEvent:" + (System.currentTimeMillis() - startTime));
    }


    /**
     * @param inputHandler           inputHandler
     * @param brushPenPointArrayList brushPenPointArrayList
     * @param outLineDataInc         outLineDataInc
     */
    public void orderBSplineSmoothAddPoints(long inputHandler, List<TouchPoint> brushPenPointArrayList, int outLineDataInc) {
        estimatedPath.addOrderBSplinePoints(inputHandler, brushPenPointArrayList, outLineDataInc);
    }

    /**
     * @return inputHandler
     */
    public long orderBSplineSmoothCreate() {
        // The returned handle is what the add, two-order, three-order and end smoothing calls take
        // as inputHandler.
        return estimatedPath.createOrderBSplineSmooth();
    }

    /**
     * @param inputHandler inputHandler
     */
    public void  orderBSplineSmoothEnd(long inputHandler) {
        estimatedPath.endOrderBSplineSmooth(inputHandler);
    }

    /**
     * 初始化流程
     */
    public void resetOutLineData() {
        // Clears outline state in estimatedPath only; engine.history is left as is.
        estimatedPath.clearOutline();
    }

    /**
     * 设置坐标缩放比例
     *
     * @param density scale
     */
    public void setEngineScale(float density) {
        // The factor multiplies x and y of points stored in history from the next touch event on;
        // points already in history keep their old scale, and coordinates the down and move
        // methods send to estimatedPath are not scaled.
        engine.scaleFactor = density;
    }

    /**
     * setEstimateConvertEnable
     *
     * @param enable enable
     */
    public void setEstimateConvertEnable(boolean enable) {
        estimatedPath.setConvertEnabled(enable);
    }

    /**
     * 设置预测系数
     *
     * @param estimateFactor estimateFactor
     */
    public void setEstimateFactor(double estimateFactor) {
        // Stored as engine.speedFactor, which getEstimatedPoints passes to getEstimatedPoint as
        // its first argument.
        engine.speedFactor = estimateFactor;
    }

    /**
     * 设置预测线最大长度
     *
     * @param estimateMaxLength estimateMaxLength
     */
    public void setEstimateMaxLength(double estimateMaxLength) {
        // Stored as engine.accelFactor, the second argument getEstimatedPoints passes to
        // getEstimatedPoint.
        engine.accelFactor = estimateMaxLength;
    }

    /**
     * setEstimatedDpi
     *
     * @param density density
     * @param scale   scale
     */
    public void setEstimatedDpi(float density, int scale) {
        // This and the following configuration setters up to setEventTime forward straight to
        // estimatedPath without changing any engine field.
        estimatedPath.setEstimatedDpi(density, scale);
    }


    /**
     * @param ExStrRange_Begin ExStrRange_Begin
     * @param ExStrRange_End   ExStrRange_End
     * @param varChange        varChange
     */
    public void setEstimatedExStrRang(double ExStrRange_Begin, double ExStrRange_End, double varChange) {
        estimatedPath.setExStrRange(ExStrRange_Begin, ExStrRange_End, varChange);
    }

    /**
     * setEstimatedHistoryPointCount
     *
     * @param history_pt_count history_pt_count
     */
    public void setEstimatedHistoryPointCount(int history_pt_count) {
        estimatedPath.setHistoryPointLimit(history_pt_count);
    }

    /**
     * setEstimatedKeyValuesConfig
     *
     * @param configStr configStr
     */
    public void setEstimatedKeyValuesConfig(String configStr) {
        estimatedPath.setKeyValuesConfig(configStr);
    }

    /**
     * setEstimatedLog
     *
     * @param logEnable logEnable
     * @param logSdPath logSdPath
     * @param logLevel  logLevel
     */
    public void setEstimatedLog(boolean logEnable, String logSdPath, int logLevel) {
        // Forwarded in level, path, enable order, the reverse of this method's parameters.
        estimatedPath.setEstimatedLog(logLevel, logSdPath, logEnable);
    }

    /**
     * setEstimatedMiniTraceLength
     *
     * @param miniTraceLength miniTraceLength
     */
    public void setEstimatedMiniTraceLength(float miniTraceLength) {
        estimatedPath.setLimitLength(miniTraceLength);
    }

    /**
     * setEstimatedPrePost
     *
     * @param prePost     prePost
     * @param minDistance minDistance
     */
    public void setEstimatedPrePost(boolean prePost, boolean minDistance) {
        estimatedPath.setPrePost(prePost, minDistance);
    }

    /**
     * setEstimatedSpeedConfig
     *
     * @param vxLimit vxLimit
     * @param vyLimit vyLimit
     */
    public void setEstimatedSpeedConfig(float vxLimit, float vyLimit) {
        estimatedPath.setSpeedConfig(vxLimit, vyLimit);
    }

    /**
     * setEstimatedThrowLineConfig
     *
     * @param estimatedThrowLineEnable estimatedThrowLineEnable
     * @param estimatedThrowLineRate   estimatedThrowLineRate
     */
    public void setEstimatedThrowLineConfig(boolean estimatedThrowLineEnable, float estimatedThrowLineRate) {
        // The rate is passed before the enable flag, the reverse of this method's parameter order.
        estimatedPath.setThrowLineConfig(estimatedThrowLineRate, estimatedThrowLineEnable);
    }

    /**
     * setEstimatedTime
     *
     * @param times times
     */
    public void setEstimatedTime(long times) {
        estimatedPath.setEstimatedTime(times);
    }

    /**
     * 根据输入事件频率设置每次请求的预测点个数：事件间隔不小于 8ms 时为 1 个，5~7ms 为 2 个，4ms 为 3 个，小于 4ms 为 4 个
     *
     * @param interval  interval（未使用）
     * @param eventRate eventRate
     */
    public void setEventTime(long interval, int eventRate) {
        EstimatedGenerator2 engine = this.engine;
        // Example: 120 Hz gives 8 ms and 1 point, 144 Hz gives 6 ms and 2, 240 Hz gives 4 ms and
        // 3, 360 Hz gives 2 ms and 4; a rate of 0 divides to infinity, which the int cast turns
        // into Integer.MAX_VALUE and so 1, and a negative rate gives a negative interval and 4.
        int eventInterval = (int) (1000.0F / eventRate);
        int count;
        if (eventInterval >= 16 || eventInterval >= 8) {
            count = 1;
            engine.estimatedRequestPointsCount = count;
        } else if (eventInterval >= 5) {
            count = 2;
            engine.estimatedRequestPointsCount = count;
        } else if (eventInterval < 4) {
            engine.estimatedRequestPointsCount = 4;
        } else {
            count = 3;
            engine.estimatedRequestPointsCount = count;
        }
        LogUtils.d("EstimatedGenerator",
                "getEventTimeInterval estimatedRequestPointsCount = " + engine.estimatedRequestPointsCount);
    }

    /**
     * setLittleEstimate
     *
     * @param enable enable
     */
    public void setLittleEstimate(boolean enable) {
        estimatedPath.setLittleEstimateEnabled(enable);
    }

    /**
     * setPredictVelocity
     *
     * @param predictVelocity  predictVelocity
     * @param speedMaxDistance speedMaxDistance
     */
    public void setPredictVelocity(float predictVelocity, float speedMaxDistance) {
        estimatedPath.setPredictVelocity(predictVelocity, speedMaxDistance);
    }

    /**
     * @param viewHeight viewHeight
     */
    public void setViewHeight(int viewHeight) {
        EstimatedGenerator2 engine = this.engine;
        // Only stores the height on the engine; nothing here rescales or clears history when the
        // view size changes.
        engine.viewHeight = viewHeight;
        Math.max(engine.viewWidth, viewHeight);
    }

    /**
     * @param viewWidth viewWidth
     */
    public void setViewWidth(int viewWidth) {
        EstimatedGenerator2 engine = this.engine;
        engine.viewWidth = viewWidth;
        Math.max(viewWidth, engine.viewHeight);
    }

    /**
     * @param inputHandler           inputHandler
     * @param brushPenPointArrayList brushPenPointArrayList
     * @param outLineDataInc         outLineDataInc
     */
    public void threeOrderBSplineSmoothCount(long inputHandler, List<TouchPoint> brushPenPointArrayList, int outLineDataInc){
        // Applies third-order smoothing on the handle from orderBSplineSmoothCreate.
        estimatedPath.applyThreeOrderSmooth(inputHandler, brushPenPointArrayList, outLineDataInc);
    }

    /**
     * @param inputHandler input_handler
     * @param brushPenPointArrayList brushPenPointArrayList
     * @param outLineDataInc outLineDataInc
     */
    public void twoOrderBSplineSmoothCount(long inputHandler, List<TouchPoint> brushPenPointArrayList, int outLineDataInc) {
        // Applies second-order smoothing on the handle from orderBSplineSmoothCreate.
        estimatedPath.applyTwoOrderSmooth(inputHandler,brushPenPointArrayList,outLineDataInc);
    }

}
