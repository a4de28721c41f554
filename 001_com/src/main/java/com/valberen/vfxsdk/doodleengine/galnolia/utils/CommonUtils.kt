/*
 * Stateless geometry and display helpers for on-screen editing. They cover a scale ratio from
 * distances to a center, rotation of a point about a center, snapping rotation angles to multiples
 * of a step, the angle of a vector, a deceleration duration from pixel distance and screen
 * density, and rasterizing a drawable resource into a bitmap. Only calculateTimeForDeceleration
 * reads the device display, through InkSDK.application.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object CommonUtils {
    private const val MILLISECONDS_PER_INCH = 25.0f//参考值

    /**
     * 计算两个缩放点得最新缩放值
     * 当双指操作时 双指距离/双指缩放点距离 = 当前缩放值
     */
    @JvmStatic
    fun countScaleValue(
        centerX: Float,
        centerY: Float,
        curX: Float,
        curY: Float,
        lastPoint: PointF
    ): Float {
        val selectScaleX = curX - centerX
        val selectScaleY = curY - centerY
        val lastScaleDis =
            sqrt(selectScaleX * selectScaleX + selectScaleY * selectScaleY)

        val curSelectScaleX = lastPoint.x - centerX
        val curSelectScaleY = lastPoint.y - centerY
        val curScaleDis =
            sqrt(curSelectScaleX * curSelectScaleX + curSelectScaleY * curSelectScaleY)
        // Returns the ratio of the (curX, curY) distance to the lastPoint distance from the
        // center. For example, center (0,0), cur (6,8) and last (3,4) give 10 / 5 = 2. If
        // lastPoint sits on the center, the float division yields Infinity or NaN.
        return lastScaleDis / curScaleDis
    }

    /**
     * 计算中心点固定情况下拖拽点绕中心点旋转后点的位置（逆时针）
     * @param point 选中拖拽点
     * @param center 中心参考点 (默认选中框中心点)
     * @param angle       选中角度
     * @return 返回旋转过后拖拽点的位置
     */
    @JvmStatic
    fun calcRotatePoint(point: PointF, center: PointF, angle: Float): PointF {
        val returnPoint = PointF()
        val offsetX: Float = point.x - center.x // 相对中心点的距离
        val offsetY: Float = point.y - center.y // 相对中心点的距离

        // The angle is negated before use, so the rotation formulas below turn the point by minus
        // angle. For example, point (10,0) rotated about the origin with angle 90 ends at (0,10).
        val rotateAngle = -Math.toRadians(angle.toDouble())

        returnPoint.x = (sin(rotateAngle) * offsetY + offsetX * cos(rotateAngle) + center.x).toFloat()
        returnPoint.y = (cos(rotateAngle) * offsetY - sin(rotateAngle) * offsetX + center.y).toFloat()

        return returnPoint
    }

    /**
     * 修正旋转角度
     * @param rotateAngle 旋转角度
     * @param reviseAngle 角度修正范围
     * @param spaceAngle 吸附角度
     * @param angle 起始角度
     * @return 旋转角度
     */
    @JvmStatic
    fun reviseRotateAngle(rotateAngle: Float, reviseAngle: Float, spaceAngle: Int, angle: Float): Float {
        // Snapping works on the absolute angle (start plus delta), and the start is then
        // subtracted back, so the returned value is still a delta. For example, with step 90,
        // range 5 and start 0, a delta of 88 snaps to 90.
        val revisedAngle = reviseRotateAngle(rotateAngle + angle, reviseAngle, spaceAngle) - angle
        val flag = revisedAngle < 0
        val absAngle = abs(revisedAngle)
        // Only deltas of magnitude 360 or more are folded with % spaceAngle, and the sign is kept.
        // For example, 365 with step 90 and range 5 stays 365 after snapping, then becomes 5.
        val result = if (absAngle >= 360) {
            absAngle % spaceAngle// 角度mod 获得旋转的空间角度
        } else absAngle
        return if (flag) -result else result
    }

    /**
     * 修正旋转角度
     * @param angle 旋转角度
     * @param orientationRange 角度修正范围
     * @param spaceAngle 吸附角度
     * @return 旋转角度
     */
    private fun reviseRotateAngle(
        angle: Float, orientationRange: Float, spaceAngle: Int
    ): Float {
        val negative = angle < 0
        val tmpAngle = abs(angle)
        val spaceNum = (tmpAngle / spaceAngle).toInt()
        // An angle within range above a multiple snaps down to it, one within range below the next
        // multiple snaps up, and any other angle is returned unchanged. With step 90 and range 5:
        // 93 gives 90, 88 gives 90, 45 gives 45 and -93 gives -90.
        return if (tmpAngle % spaceAngle < orientationRange) {
            if (negative) -spaceAngle * spaceNum.toFloat()
            else spaceAngle * spaceNum.toFloat()
        } else if ((tmpAngle + orientationRange) % spaceAngle < orientationRange) {
            if (negative) -spaceAngle * (spaceNum + 1).toFloat()
            else spaceAngle * (spaceNum + 1).toFloat()
        } else angle
    }

    /**
     * 作用：根据两点坐标差，得到两点之间的向量与X轴的夹角
     * 返回：向量与X轴的夹角 0~180,-180~0
     */
    fun countAngle(disX: Float, disY: Float): Float {
        // atan2 takes y first. For example, disX 0, disY 1 gives 90, and disX -1, disY 0 gives
        // 180.
        return Math.toDegrees(atan2(disY, disX).toDouble()).toFloat()
    }

    @JvmStatic
    fun calculateTimeForDeceleration(dx: Int): Int {
        // If the window service is not a WindowManager, these metrics are never filled from the
        // display.
        val densityDpi: Int = DisplayMetrics().also {
            (InkSDK.application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
                ?.defaultDisplay?.getMetrics(it)
        }.densityDpi
        // Worked example at 480 dpi: dx 960 gives ceil(960 × 25/480) = 50, then ceil(50 / 0.3356)
        // = 149.
        val millisecondsPerPixel = MILLISECONDS_PER_INCH / densityDpi
        return ceil(ceil(abs(dx) * millisecondsPerPixel) / 0.3356).toInt()
    }

    fun vectorToBitmap(context: Context, vectorResId: Int): Bitmap? {
        val drawable: Drawable = AppCompatResources.getDrawable(context, vectorResId) ?: run {
            AppLogger.PAINT.e("TAG", "vectorToBitmap: bitmap is null")
            return null
        }
        // A side whose intrinsic size is zero or negative falls back to 100 pixels.
        val bitmap = Bitmap.createBitmap(
            if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 100,
            if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 100,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds must match the canvas; otherwise the drawable draws with its current bounds,
        // which may be empty.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
