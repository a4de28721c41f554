/*
 * Draws a circular colour-picker magnifier: a 7×7 grid of cells filled from a small sampled
 * bitmap, clipped to a circle. The grid has white or grey separators, a rounded frame around the
 * centre cell, and an outer ring painted in the centre cell's colour. onLayout computes the cell
 * size and the circular clip path once; setSimpleBitmap supplies the samples, and onDraw reads one
 * pixel per cell. getSimpleColor returns the centre colour found by the most recent onDraw.
 * setDefaultColor sets that centre colour for the next draw only.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 取色放大镜模块演示效果的支持
 */
internal class DeToolkitColorExtractorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The centre cell is index 3 on both axes (0 to 6).
     */
    private val displayBlockCount = 7          // 放大镜绘制的格子数
    private val centerBlockLocationX = 3
    private val centerBlockLocationY = 3
    /**
     * This width is a margin around the grid. The outer coloured ring fills it, and every cell and
     * line is offset by it.
     */
    private val shaderWidth: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_shader_width)  // 填充色粗细
    private val outlineWidth: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_outLine_width) // 轮廓粗细(最外面的白色圈）
    private val gridWidth: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_gridLine_width)// 网格线粗细(除去中间格子的白色线）
    private val centerRectangleWidth: Float =
        context.resources.getDimension(R.dimen.de_toolkit_color_extractor_center_rectangle_width) // 中心格子的白色线的粗细

    private var viewWidth //view的大小
            = 0
    private var viewHeight = 0
    /**
     * Example: width 140 and shaderWidth 7 give (140 − 14) / 7 = 18 per cell.
     */
    private var itemSize = 0f //每个小格子的边长
    /**
     * Pixel (column, row) fills cell (row, column), so the bitmap must be at least 7×7.
     */
    private var simpleBitmap: Bitmap? = null //用于存储采样位图，保存的是所有格子的颜色值
    private var centerColor = -0x1000000 //当前放大镜中心点位置格子所选中的颜色
    private var radius //圆形放大镜的半径，暂不支持定义，采用默认值
            = 0f
    private var isInit = false // view内容是否初始化完成

    private val path: Path = Path()
    /**
     * A one-shot flag: set by setDefaultColor and cleared by the next onDraw.
     */
    private var firstDraw = false
    private var defaultColor //第一次绘制的颜色
            = -0x1000000

    fun setDefaultColor(color: Int) {
        defaultColor = color
        firstDraw = true
    }

    /**
     * This is the value computed by the last onDraw, not a fresh read of the bitmap.
     */
    fun getSimpleColor(): Int{
        return centerColor
    }
    private val blockPaint: Paint = Paint().apply { isAntiAlias = true }//基准点格子画笔
    private val centerBlockOutlinePaint: Paint = Paint().apply {//基准点格子边框画笔
        style = Paint.Style.STROKE
        strokeWidth = centerRectangleWidth
        isAntiAlias = true
        color = Color.WHITE
    }
    private val outlinePaint: Paint = Paint().apply {//放大镜边框画笔
        style = Paint.Style.STROKE
        strokeWidth = outlineWidth
        isAntiAlias = true
        color = Color.WHITE
    }
    private val gridLinePaint: Paint = Paint().apply {//格子分割线画笔
        style = Paint.Style.STROKE
        strokeWidth = gridWidth
        color = Color.WHITE
    }
    private val shaderPaint: Paint = Paint().apply {//填充色画笔
        style = Paint.Style.STROKE
        strokeWidth = shaderWidth + 1
        isAntiAlias = true
        color = Color.WHITE
    }


    private fun calculateRectangle(row: Int, column: Int): RectF {
        return RectF(
            (column * itemSize + shaderWidth),
            (row * itemSize + shaderWidth),
            ((column + 1) * itemSize + shaderWidth),
            ((row + 1) * itemSize + shaderWidth)
        )

    }

    /**
     * A previous bitmap is recycled when it is replaced by a different one or by null, so callers
     * must stop using it. Passing the same bitmap again keeps it alive.
     */
    fun setSimpleBitmap(bitmap: Bitmap?) {
        if (simpleBitmap != null && simpleBitmap != bitmap) {
            simpleBitmap!!.recycle()
        }
        simpleBitmap = bitmap
    }

    /**
     * Channels total at most 765, so the sum must be above 750: for example, (250, 250, 251) sums
     * to 751 and counts as white.
     */
    private fun isColorWhite(color: Int): Boolean {
        val sum = Color.red(color) + Color.green(color) + Color.blue(color)
        return sum > 750
    }

    @SuppressLint("DrawAllocation")
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(path)
        // The centre colour is reset on every draw: the default colour right after
        // setDefaultColor, otherwise the fixed fallback. The bitmap's centre pixel then overrides
        // it if samples exist.
        centerColor = if (firstDraw) {
            defaultColor
        } else {
            -0x1000000
        }
        firstDraw = false
        if (simpleBitmap != null) {
            for (row in 0 until displayBlockCount) {
                for (column in 0 until displayBlockCount) {
                    val rectF: RectF = calculateRectangle(row, column)
                    val left = rectF.left
                    val top = rectF.top
                    val right = rectF.right
                    val bottom = rectF.bottom
                    blockPaint.color = simpleBitmap!!.getPixel(column, row)
                    // Only a pixel that is exactly 0 is replaced. Partly transparent pixels are
                    // drawn as they are.
                    if (blockPaint.color == 0) {
                        //若有瑕疵点,则赋值黑色
                        blockPaint.color = Color.BLACK
                    }
                    if (row == centerBlockLocationY && column == centerBlockLocationX) {
                        centerColor = blockPaint.color
                    }
                    canvas.drawRect(left, top, right, bottom, blockPaint)
                }
            }
        } else {
            AppLogger.PAINT.d(TAG, "simple Bitmap is null")
            for (row in 0 until displayBlockCount) {
                for (column in 0 until displayBlockCount) {
                    val rectF: RectF = calculateRectangle(row, column)
                    val left = rectF.left
                    val top = rectF.top
                    val right = rectF.right
                    val bottom = rectF.bottom
                    // With no samples, every cell shows the reset centre colour.
                    blockPaint.color = centerColor
                    canvas.drawRect(left, top, right, bottom, blockPaint)
                }
            }
        }
        // On a near-white centre the lines switch to grey so they stay visible against it.
        if (isColorWhite(centerColor)) {
            centerBlockOutlinePaint.color = 0xFFB3B3B3.toInt()
            outlinePaint.color = 0xFFB3B3B3.toInt()
            gridLinePaint.color = 0xFFB3B3B3.toInt()
        } else {
            centerBlockOutlinePaint.color = Color.WHITE
            outlinePaint.color = Color.WHITE
            gridLinePaint.color = Color.WHITE
        }
        for (i in 1 until displayBlockCount) {
            var xDelta = shaderWidth
            if (1 == i || displayBlockCount - 1 == i) {
                xDelta = shaderWidth + itemSize
            }
            canvas.drawLine(
                xDelta + 0f,
                i * itemSize + shaderWidth,
                viewWidth - xDelta,
                i * itemSize + shaderWidth,
                gridLinePaint
            ) // 绘制横向的中间线
        }
        for (i in 1 until displayBlockCount) {
            var yDelta = shaderWidth
            if (1 == i || displayBlockCount - 1 == i) {
                yDelta = shaderWidth + itemSize
            }
            canvas.drawLine(
                i * itemSize + shaderWidth,
                yDelta + 0,
                i * itemSize + shaderWidth,
                viewHeight - yDelta,
                gridLinePaint
            ) // 绘制纵向的中间线
        }
        // Both indices are 3, so this is the centre cell.
        val rectF: RectF =
            calculateRectangle(centerBlockLocationX, centerBlockLocationY) // 获取基准点格子
        // A negative inset grows the cell by half the stroke, so the frame's stroke sits outside
        // the cell's fill.
        rectF.inset(-centerBlockOutlinePaint.strokeWidth / 2, -centerBlockOutlinePaint.strokeWidth / 2)
        val rx = 4f
        val ry = 4f
        canvas.drawRoundRect(rectF, rx, ry, centerBlockOutlinePaint) // 绘制基准点格子的边框
        // Inset by half the outline stroke so the whole ring stays inside the shader margin, drawn
        // over the grid edge.
        canvas.drawArc(
            RectF(
                shaderWidth + outlineWidth * 0.5f,
                shaderWidth + outlineWidth * 0.5f,
                viewWidth - shaderWidth - outlineWidth * 0.5f,
                viewHeight - shaderWidth - outlineWidth * 0.5f
            ),
            0f, 360f, false, outlinePaint
        )
        // 通过白线在外侧画一个圆环。便于填充区域更加分明
        shaderPaint.color = centerColor
        // The stroke is centred at shaderWidth / 2 and is shaderWidth + 1 wide, so it covers the
        // whole margin band outside the grid with the centre colour.
        canvas.drawArc(
            RectF(
                shaderWidth * 0.5f,
                shaderWidth * 0.5f,
                viewWidth - shaderWidth * 0.5f,
                viewHeight - shaderWidth * 0.5f
            ),
            0f, 360f, false, shaderPaint
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs only once: later size changes leave the cell size and clip path unchanged.
        if (!isInit && width != 0) {
            viewWidth = width
            viewHeight = height
            itemSize = (width - 2 * shaderWidth) / displayBlockCount // 一个格子的边长
            radius = 0.5f * width
            // The circle is built from width alone, so it is centred at (width / 2, width / 2) and
            // fits a square view.
            path.addCircle(radius, radius, radius, Path.Direction.CW)
            isInit = true
        }
    }

    companion object {
        private const val TAG = "ColorExtractorWindow"
    }
}
