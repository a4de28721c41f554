package com.valberen.vfxsdk.doodleengine.util

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent

/**
 * @ClassName  RendReplacePointUtil
 * @Description 补点取代无效点方式
 */
class RendReplacePointUtil {

    companion object {

        private const val TAG = "RendReplacePointUtil"

        /**
         * Both points start as NaN, and every method here falls back to the raw event point until
         * they are set.
         */
        val lastValidPointF = PointF(Float.NaN, Float.NaN)

        val lastInValidPointF = PointF(Float.NaN, Float.NaN)

        /**
         * 已知一条直线上的两个点 (x1, y1) 和 (x2, y2)，以及直线上的另一个点 (x3, y3)，
         * calculateXOnLine
         * 该函数 calculateXOnLine 将返回该点在直线上对应于给定 y 值的 x 值
         *
         * @param point1  定义直线的第一个点
         * @param point2  定义直线的第二个点
         * @param targetY 要计算 x 值的点的 y 值
         * @return 直线上与给定 y 值相对应的 x 值
         */
        fun calculateXOnLine(point1: PointF, point2: PointF, targetY: Float): Float {
            // 两点 y 相同时取 x 的中点
            if (point1.y == point2.y) {
                // A horizontal segment gives no single x for targetY, so the midpoint is used
                // instead of dividing by zero.
                return (point1.x + point2.x) / 2
            }
            return (targetY - point1.y) * (point2.x - point1.x) / (point2.y - point1.y) + point1.x
        }


        /**
         * 已知一条直线上的两个点 (x1, y1) 和 (x2, y2)，以及直线上的另一个点 (x3, y3)，
         * calculateYOnLine
         * 该函数 calculateYOnLine 将返回该点在直线上对应于给定 x 值的 y 值
         *
         * @param point1  定义直线的第一个点
         * @param point2  定义直线的第二个点
         * @param targetX 要计算 y 值的点的 x 值
         * @return 直线上与给定 x 值相对应的 y 值
         */
        fun calculateYOnLine(point1: PointF, point2: PointF, targetX: Float): Float {
            // 两点 x 相同时取 y 的中点

            if (point1.x == point2.x) {
                // A vertical segment gives no single y for targetX; the midpoint avoids a division
                // by zero.
                return (point1.y + point2.y) / 2
            }

            return (targetX - point1.x) * (point2.y - point1.y) / (point2.x - point1.x) + point1.y
        }


        fun getBorderPoint(rendRect: RectF, event: MotionEvent): PointF {

            val nLeft = rendRect.left
            val nRight = rendRect.right

            if (!lastValidPointF.x.isNaN() && !lastValidPointF.y.isNaN() && !lastInValidPointF.x.isNaN() && !lastInValidPointF.y.isNaN()) {
                // If both points lie outside the same side, no border crossing can be found, so
                // the raw point is returned.
                if (lastValidPointF.x < nLeft && lastInValidPointF.x < nLeft || lastValidPointF.x > nRight && lastInValidPointF.x > nRight) {
                    return PointF(event.x, event.y)
                } else {
                    /*
                     *  上次的矫正后的点在边界内，上次原始点y在下边界外，补点
                     */
                    if (rendRect.contains(lastValidPointF.x, lastValidPointF.y) && lastInValidPointF.y > rendRect.bottom && lastInValidPointF.x in rendRect.left..rendRect.right) {
                        // Crossing the bottom edge: the point is placed on the bottom at the x
                        // where the segment meets it. Example: (0,0) to (10,20) with bottom 10
                        // gives (5,10).
                        return PointF(calculateXOnLine(lastValidPointF, lastInValidPointF, rendRect.bottom), rendRect.bottom)
                    }
                    /**
                     *  上次的矫正后的点或上次原始点x在左右边界外，补点
                     */
                    if (lastValidPointF.x < nLeft || lastInValidPointF.x < nLeft) {
                        return PointF(nLeft, calculateYOnLine(lastValidPointF, lastInValidPointF, nLeft))
                    } else if (lastValidPointF.x > nRight || lastInValidPointF.x > nRight) {
                        return PointF(nRight, calculateYOnLine(lastValidPointF, lastInValidPointF, nRight))
                    } else {
                        return PointF(event.x, event.y)
                    }
                }
            } else {
                return PointF(event.x, event.y)
            }
        }


        fun getDownBorderPoint(rendRect: RectF, event: MotionEvent): PointF {
            // Without a last outside point, or with an empty rect, there is nothing to join
            // against, so the raw point is used.
            if (lastInValidPointF.x.isNaN() || lastInValidPointF.y.isNaN() || rendRect.width() <= 0) {
                return PointF(event.x, event.y)
            }
            // The last outside point lies horizontally inside the rect, so the event is snapped to
            // the nearer of top and bottom, judged against centerY.
            if (!(lastInValidPointF.x <= rendRect.left || lastInValidPointF.x >= rendRect.right)) {
                if (event.y <= rendRect.centerY()) {
                    return PointF(event.x, rendRect.top)
                } else {
                    return PointF(event.x, rendRect.bottom)
                }
            }
            val nRight = rendRect.right
            val nLeft = rendRect.left
            // 上次原始点在左边界外取左边界，否则取右边界
            val nBorder = if (lastInValidPointF.x <= nLeft) nLeft else nRight
            // The y values are equal, so the line is horizontal; it keeps event.y and skips the
            // interpolation.
            if (lastInValidPointF.y == event.y) {
                return PointF(nBorder, event.y)
            }
            // Interpolates y where the line from the last outside point to the event meets
            // nBorder. If event.x equals lastInValidPointF.x, the midpoint of the two y values is
            // used.
            return PointF(nBorder, calculateYOnLine(lastInValidPointF, PointF(event.x, event.y), nBorder))
        }

    }
}
