/*
 * Predicts the next points of a stroke with an EstimatedGenerator and appends them to the real
 * touch points. enableEstimate must run first: it reads the device DPI, stores the enable flag and
 * horizon, creates the generator and configures it. touchDown and touchMove feed each real point
 * to the generator through private handlers. They then read back at most one predicted point,
 * convert it to the engine TouchPoint type and return real plus predicted points, or null when
 * prediction is off or yields nothing. lastPoint is shared by the down and move handlers so that
 * tiny moves are dropped.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import com.dordabex.paintview.core.EstimatedGenerator
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.TouchPoint

class PredictHandler(private val context: Context) {
    private var estimatedGenerator: EstimatedGenerator? = null

    /**
     * The prediction horizon. It is pushed to the generator before every read; the default of 36
     * is replaced by EstimateParams.time.
     */
    private var estimatedTime = 36
    /**
     * The last point fed to the generator. It starts at the origin and is compared against by
     * checkPoint.
     */
    private var lastPoint = TouchPoint(0f, 0f)
    /**
     * Set by enableEstimate before setEstimatedParam passes it to the generator.
     */
    private var dpi = 0f
    private var deviceDpi = 0f
    /**
     * While false, the touch handlers return null without calling the generator.
     */
    private var enable = false
    /**
     * Returns true when the point moved less than 0.9 on both axes from lastPoint. For example,
     * with lastPoint (10,10), the point (10.5,10.8) is skipped, while (10.5,11) is fed because dy
     * is 1.
     */
    private fun checkPoint(point: TouchPoint): Boolean {
        val offsetX = point.x - lastPoint.x
        val offsetY = point.y - lastPoint.y
        return Math.abs(offsetX.toDouble()) < 0.9f && Math.abs(offsetY.toDouble()) < 0.9f
    }

    /**
     * Uses the smaller of xdpi and ydpi, read from a copy of the resource metrics, and also caches
     * the value in deviceDpi.
     */
    private fun getDeviceDpi(): Float {
        val metrics = DisplayMetrics()
        metrics.setTo(context.resources.displayMetrics)
        deviceDpi = Math.min(metrics.xdpi.toDouble(), metrics.ydpi.toDouble()).toFloat()
        return deviceDpi
    }

    /**
     * The generator returns a single point or null, so the result has zero or one element. A null
     * generator also gives an empty array. The point's downTime becomes its time.
     */
    private fun getEstimatedPoints(): Array<TouchPoint> {
        estimatedGenerator?.setEstimatedTime(estimatedTime.toLong())
        val estimatedPoints: com.dordabex.paintview.core.TouchPoint? = estimatedGenerator?.getEstimatedPoints()
        val points = mutableListOf<com.dordabex.paintview.core.TouchPoint>()
        estimatedPoints?.run {
            points.add(this)
        }
        val results = mutableListOf<TouchPoint>()
        for (point in points) {
            val result = TouchPoint(point.x, point.y)
            result.setTime(point.downTime)
            result.setTilt(point.tilt)
            result.setP(point.pressure)
            result.setOrientation(point.orientation)
            results.add(result)
        }
        return results.toTypedArray()
    }

    /**
     * Every down point is fed and becomes lastPoint, with no small-move filter. A null or empty
     * array still asks for an estimate.
     */
    private fun onTouchDownEvent(touchPoints: Array<TouchPoint>?): Array<TouchPoint>? {
        if (!enable) {
            return null
        }
        touchPoints?.run {
            if (isNotEmpty()) {
                for (point in touchPoints) {
                    estimatedGenerator?.onTouchDownEvent(point.x, point.y, point.p, point.tilt, point.orientation, point.time)
                    lastPoint = point
                }
            }
        }

        return getEstimatedPoints()
    }

    private fun onTouchMoveEvent(touchPoints: Array<TouchPoint>?): Array<TouchPoint>? {
        if (!enable) {
            return null
        }
        touchPoints?.run {
            if (isNotEmpty()) {
                for (i in touchPoints.indices) {
                    // True for every point in the batch except the last one.
                    val hasNext = i != touchPoints.size - 1
                    val point = touchPoints[i]
                    // A skipped point does not update lastPoint, so small steps add up. From
                    // lastPoint 0, a point at 0.5 is skipped, but the next one at 1.0 differs by
                    // 1.0 and is fed.
                    if (checkPoint(point)) {
                        continue
                    }
                    estimatedGenerator?.onTouchMoveEvent(point.x, point.y, point.p, point.tilt, point.orientation, point.time, hasNext,20f)
                    lastPoint = point
                }
            }
        }

        return getEstimatedPoints()
    }

    /**
     * Feeds the points but leaves lastPoint unchanged.
     */
    private fun onTouchUpEvent(touchPoints: Array<TouchPoint>?): Array<TouchPoint>? {
        if (!enable) {
            return null
        }
        touchPoints?.run {
            if (isNotEmpty()) {
                for (i in touchPoints.indices) {
                    // 1 if more points follow, 0 for the last one
                    val hasNext = if (i != touchPoints.size - 1) 1 else 0
                    val point = touchPoints[i]
                    estimatedGenerator?.onTouchUpEvent(point.x, point.y, point.p, point.tilt, point.time, hasNext.toFloat())
                }
            }
        }

        return getEstimatedPoints()
    }


    private fun setEstimatedGenerator() {
        // Reuses an existing generator, so calling enableEstimate again reconfigures the same
        // instance.
        if (estimatedGenerator == null) {
            estimatedGenerator = EstimatedGenerator()
        }
    }

    /**
     * Relies on dpi already being set, which enableEstimate guarantees by reading it first. The
     * flag and horizon are stored before the generator exists, and configuration follows creation.
     */
    private fun setEstimatedParam(
        enable: Boolean,
        estimateParams: EstimateParams
    ) {
        this.enable = enable
        this.estimatedTime = estimateParams.time
        setEstimatedGenerator()
        val brand = Build.BRAND
        // These two brands get an extra AngleThreshold entry in the config string.
        if (brand.equals("TCL", ignoreCase = true) || brand.equals("LENOVO", ignoreCase = true)) {
            estimatedGenerator?.setEstimatedKeyValuesConfig(
                "CurvatureThreshold=0.5;LittleCheckThreshold=16;AngleThreshold=0.35;"
            )
        } else {
            estimatedGenerator?.setEstimatedKeyValuesConfig(
                "CurvatureThreshold=0.5;LittleCheckThreshold=16;"
            )
        }
        estimatedGenerator?.setEstimatedDpi(dpi, 20)
        estimatedGenerator?.setEstimatedHistoryPointCount(estimateParams.historyCount)
        estimatedGenerator?.setEstimatedMiniTraceLength(
            estimateParams.historyMiniTrace.toFloat()
        )
        estimatedGenerator?.setEstimateFactor(1.0)
        estimatedGenerator?.setEstimateMaxLength(3.0)
        estimatedGenerator?.setEstimatedThrowLineConfig(true, 0.3f)
    }

    fun enableEstimate(enable: Boolean, estimateParams: EstimateParams) {
        this.dpi = getDeviceDpi()
        setEstimatedParam(enable, estimateParams)
    }

    /**
     * Does nothing before enableEstimate creates a generator, or after release.
     */
    fun enableLittleEstimate(enable: Boolean) {
        estimatedGenerator?.setLittleEstimate(enable)
    }

    /**
     * Skipped entirely when no generator exists.
     */
    fun enableLog(enable: Boolean, path: String?, level: Int) {
        if (estimatedGenerator != null) {
            estimatedGenerator?.enableLog(enable)
            estimatedGenerator?.setEstimatedLog(enable, path, level)
        }
    }

    /**
     * Drops the generator but leaves enable set. Touch methods then return null until
     * enableEstimate creates a new one.
     */
    fun release() {
        if (estimatedGenerator != null) {
            estimatedGenerator = null
        }
    }

    /**
     * Returns the real points followed by the predicted one, so two real points give three.
     * Returns null when prediction is off or nothing was predicted.
     */
    fun touchDown(points: Array<TouchPoint>): Array<TouchPoint>? {
        val predictPoints = onTouchDownEvent(points)
        predictPoints?.run {
            if (isNotEmpty()) {
                return points + predictPoints
            }
        }
        return null
    }

    /**
     * Same contract as touchDown, except that a missing prediction is also logged as an error.
     */
    fun touchMove(points: Array<TouchPoint>): Array<TouchPoint>? {
        val predictPoints = onTouchMoveEvent(points)
        predictPoints?.run {
            if (isNotEmpty()) {
                return points + predictPoints
            }
        }
        AppLogger.PAINT.e("PredictHandler", "predictPoints: false ")
        return null
    }
}
