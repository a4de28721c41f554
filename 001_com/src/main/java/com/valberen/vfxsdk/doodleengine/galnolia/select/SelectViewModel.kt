/*
 * Keeps the overlay state of a canvas selection and paints it: a dashed path while selecting, a
 * rotated outline with corner marks and a rotate handle once a selection exists, an axis-aligned
 * frame with two side handles in edit type 1, and a filled outline clipped to the selection.
 * Callers push geometry through the on...Draw methods, which store it in the shared drawPath,
 * selectRectF, keyPointFs and handle rectangles. onDraw later reads that state, and the
 * isDownOn... methods test touch points against the same rectangles. Boolean flags set by the
 * on...Draw calls decide which layers onDraw paints, and reset clears them.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.select

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.CommonUtils
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import kotlin.math.cos
import kotlin.math.sin

/**
 * canvasRendRectManager may be null; then init leaves rendRect empty and onDraw clips only after
 * updateRendRect supplies a non-empty rect.
 */
class SelectViewModel(val context: Context, val canvasRendRectManager: CanvasRendRectManager?) {

    val visibleRect = RectF()


    //theme color
    private val selectedDrawColor =
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorContainerTheme)

    //选中边框
    private val selectedDrawCornerStrokeWidth =
        context.resources.getDimension(R.dimen.lasso_selected_corner_stroke_width)

    /**
     * Length of each arm of the L-shaped corner marks drawn by drawThickCorners.
     */
    private val selectedDrawCornerLength =
        context.resources.getDimension(R.dimen.lasso_selected_corner_length)

    /**
     * Radius of the dot at the bottom-edge midpoint and of the inner dot on each type 1 side
     * handle.
     */
    private val selectedRotatePointRadius =
        context.resources.getDimension(R.dimen.lasso_rotate_handle_radius)

    /**
     * Distance from the selection edge to the rotate handle center, measured before rotation.
     */
    private val rotateLineLen =
        context.resources.getDimension(R.dimen.lasso_rotate_handle_line_len)

    private val lassoMagneticColor =
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorContainerThemeHalftone)

    /**
     * Used as the extra radius and the downward offset of the rotate handle's shadow.
     */
    private val shadowBlur =
        context.resources.getDimension(R.dimen.image_radius)

    /**
     * Outline set by onOutLineDraw; a non-empty value alone makes hasDrawingContent true, but
     * onDraw paints it only while isSelectedDraw is set.
     */
    private val outLinePath = Path()

    /**
     * Scratch path rebuilt each frame from the four corner points to clip the outline fill; rewind
     * keeps its storage.
     */
    private val outLineClipPath = Path()

    private var drawSpan = true
    /**
     * Shared path holding the lasso, inserted shape, rotated selection outline or edit path,
     * depending on which on...Draw call ran last; each of those calls clears it first.
     */
    private var drawPath = Path()
    private val spannedEditBorderColor =
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelTheme)

    private val spannedEditColorInnerColor =
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorAzure)

    /**
     * 10% opaque black, the solid part of the rotate handle's radial shadow.
     */
    private val handleShadowColor = Color.argb(0.1f, 0f, 0f, 0f)

    /**
     * Its shader is replaced with a new RadialGradient on every frame that draws the rotate
     * handle.
     */
    private val handleShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        style = Paint.Style.FILL
        isDither = true
    }

    /**
     * Dashed grey stroke for the in-progress lasso path, configured in init.
     */
    private val selectPaint = Paint()

    /**
     * Stroke for the selection outline, connector line and corner marks; onDraw switches its width
     * between the outline width and the corner width each frame.
     */
    private val selectedPaint = Paint()

    /**
     * Fill for corner dots and handle discs; onDraw sets it to white for the handle's outer disc
     * and must set it back, because drawThickCorners uses it afterwards.
     */
    private val selectCornerPaint = Paint()

    private val lassoMagneticPaint = Paint().apply {
        color = lassoMagneticColor
        this.isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }

    private val spanEditPaint = Paint()

    private val spanEditCornerPaint = Paint()

    private val spanEditCornerInnerPaint = Paint()

    private val selectRectF = SelectRectF()
    /**
     * Rotated key points of the selection in canvas coordinates: 0 top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left, 4 bottom-edge midpoint. Entries are replaced with new PointF
     * objects, not mutated.
     */
    private val keyPointFs = Array(5) {
        PointF()
    }

    /**
     * Stays -1 until an on...Draw call sets it; onDraw and the hit tests branch on the values 0,
     * 1, 2 and 6.
     */
    var selectType: Int = -1

    /**
     * Circle bounds of the rotate handle, used both as its drawing center and as the base of its
     * hit area; emptied by reset.
     */
    private val rotateRectF = RectF()

    /**
     * Bounds where the rotate bitmap is drawn, centred on the same point as rotateRectF.
     */
    val rotateIconRectF = RectF()

    /**
     * Four square touch zones around the corners, refilled by onSelectedDraw and cleared by reset.
     */
    private val scaleRectF = mutableListOf<RectF>()

    /**
     * Radius of the rotate handle box, and also of the white side-handle discs in type 1.
     */
    private val rotateHandleOutRadius =
        context.resources.getDimension(R.dimen.lasso_rotate_handle_out_radius)

    /**
     * Radius of the white outer disc of the rotate handle; onSelectEditDraw also sizes the icon
     * bounds with it.
     */
    private val rotateHandleIconOutRadius =
        context.resources.getDimension(R.dimen.lasso_rotate_handle_icon_out_radius)

    private val rotateHandleIconInnerRadius =
        context.resources.getDimension(R.dimen.lasso_rotate_handle_icon_inner_radius)

    /**
     * Half the icon size used by onSelectedDraw.
     */
    private val rotateHandleImgRadius = context.resources.getDimension(R.dimen.lasso_rotate_handle_img_radius)

    /**
     * May be null; onDraw then logs an error and skips only the bitmap.
     */
    private val rotateBitmap =
        CommonUtils.vectorToBitmap(COUIContextUtil.getCOUIThemeContext(context), R.drawable.de_lasso_rotate_new)

    /**
     * Half-width in pixels of the touch zone around each type 1 side handle: 20dp each side of the
     * edge, 40dp in total.
     */
    private val spannedEditHandleHorizontalHotZone: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)

    /**
     * Half-height of the same zone: 14.5dp above and below the edge midpoint, 29dp tall.
     */
    private val spannedEditHandleVerticalHotZone: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.5f, context.resources.displayMetrics)

    /**
     * Rotates inPointF about rotatePointF by rotate degrees into a new point. Negating the angle
     * with this sign pattern reduces to x' = dx·cos a − dy·sin a and y' = dx·sin a + dy·cos a, so
     * with y pointing down a positive angle turns clockwise on screen: (10,0) relative to the
     * pivot at 90° becomes (0,10). A null pivot returns (0,0).
     */
    private fun calcRotatePoint(inPointF: PointF, rotatePointF: PointF?, rotate: Float): PointF {
        val outPointF = PointF()
        rotatePointF?.let {
            val disX = inPointF.x - it.x
            val disY = inPointF.y - it.y
            val salfa = -Math.toRadians(rotate.toDouble())
            outPointF.x =
                (disX * cos(salfa) + disY * sin(salfa) + it.x).toFloat()
            outPointF.y =
                (disY * cos(salfa) - disX * sin(salfa) + it.y).toFloat()
        }
        return outPointF
    }

    /**
     * Copies rectF into selectRectF, rotates its four corners and bottom midpoint about the rect
     * center by its angle into keyPointFs, and rebuilds drawPath through the corners. onDraw,
     * drawThickCorners and the outline clip all depend on these points.
     */
    private fun calculateRotateData(rectF: SelectRectF) {
        selectRectF.left = rectF.left
        selectRectF.top = rectF.top
        selectRectF.right = rectF.right
        selectRectF.bottom = rectF.bottom
        selectRectF.angle = rectF.angle

        val centerPointF = PointF(selectRectF.centerX(), selectRectF.centerY())
        keyPointFs[0] = calcRotatePoint(PointF(selectRectF.left, selectRectF.top), centerPointF, selectRectF.angle)
        keyPointFs[1] = calcRotatePoint(PointF(selectRectF.right, selectRectF.top), centerPointF, selectRectF.angle)
        keyPointFs[2] = calcRotatePoint(PointF(selectRectF.right, selectRectF.bottom), centerPointF, selectRectF.angle)
        keyPointFs[3] = calcRotatePoint(PointF(selectRectF.left, selectRectF.bottom), centerPointF, selectRectF.angle)
        keyPointFs[4] =
            calcRotatePoint(PointF(selectRectF.centerX(), selectRectF.bottom), centerPointF, selectRectF.angle)

        drawPath.reset()
        drawPath.moveTo(keyPointFs[0].x, keyPointFs[0].y)
        drawPath.lineTo(keyPointFs[1].x, keyPointFs[1].y)
        drawPath.lineTo(keyPointFs[2].x, keyPointFs[2].y)
        drawPath.lineTo(keyPointFs[3].x, keyPointFs[3].y)
        drawPath.lineTo(keyPointFs[0].x, keyPointFs[0].y)
    }

    /**
     * At each corner, draws an arm of selectedDrawCornerLength toward both neighbouring corners,
     * plus a dot of half the current stroke width. It uses selectedPaint's width at call time, so
     * onDraw sets the corner width first. Example: corner (0,0), neighbour (100,0) and length 20
     * give a line from (0,0) to (20,0).
     */
    fun drawThickCorners(canvas: Canvas, keyPointFs: Array<PointF>) {
        if (keyPointFs.size < 4) {
            return
        }

        val length = selectedDrawCornerLength // 线条长度
        val radius = selectedPaint.strokeWidth / 2 // 圆角半径

        // 获取四个顶点的坐标
        val points = listOf(keyPointFs[0], keyPointFs[1], keyPointFs[2], keyPointFs[3])

        // 定义四个角的线条方向
        val directions = listOf(
            // 左上角
            0 to 1,
            0 to 3,
            // 右上角
            1 to 0,
            1 to 2,
            // 右下角
            2 to 1,
            2 to 3,
            // 左下角
            3 to 0,
            3 to 2
        )

        // 循环绘制每个角
        for ((sourceIdx, targetIdx) in directions) {
            val start = keyPointFs[sourceIdx]
            val end = keyPointFs[targetIdx]

            // 计算方向向量
            val dx = end.x - start.x
            val dy = end.y - start.y
            val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()

            // 归一化方向向量
            val normalizedDx = dx / distance
            val normalizedDy = dy / distance

            // 计算线条终点
            val endX = start.x + normalizedDx * length
            val endY = start.y + normalizedDy * length

            // 绘制线条
            canvas.drawLine(start.x, start.y, endX, endY, selectedPaint)

            // 绘制圆角
            canvas.drawCircle(start.x, start.y, radius, selectCornerPaint)
        }
    }

    // 只为前四个顶点生成热区
    fun getScaleHotZoneRects(keyPointFs: Array<PointF>, sideLength: Float): Array<RectF> {
        // Builds a square of side sideLength centred on each of the first four points, so a
        // non-empty array needs at least four entries. Example: sideLength 100 at (50,50) gives
        // (0,0,100,100).
        if (keyPointFs.isEmpty()) return emptyArray()

        return (0 until 4).map { i ->
            val point = keyPointFs[i]
            val half = sideLength / 2f
            RectF(
                point.x - half,
                point.y - half,
                point.x + half,
                point.y + half
            )
        }.toTypedArray()
    }

    /**
     * onDraw returns at once when this is false, so a layer whose flag is not listed here is never
     * painted alone.
     */
    fun hasDrawingContent(): Boolean {
        return isSelectPathDraw ||
                isSelectedDraw || isSelectEditDraw || !outLinePath.isEmpty
    }

    /**
     * Only the selected state with type 0, 2 or 6 has a rotate handle. The hit area is rotateRectF
     * grown 2.3 times about its center: a 40-px box becomes 92 px wide, 26 px more on each side.
     */
    fun isDownOnRotateRect(x: Float, y: Float): Boolean {
        if (!isSelectedDraw) {
            return false
        }
        if (selectType != 6 && selectType != 0 && selectType != 2) {
            return false
        }
        val rotateHotZone = RectF(rotateRectF).scaleFromCenter(2.3f)
        return rotateHotZone.contains(x, y)
    }

    /**
     * Tests the corner squares from the last onSelectedDraw; they are axis-aligned but centred on
     * the rotated corners, so they follow the selection at any angle.
     */
    fun isDownOnScaleRect(x: Float, y: Float): Boolean {

        if (!isSelectedDraw) {
            return false
        }
        val inRect = scaleRectF.any {
            it.contains(x, y)
        }
        AppLogger.PAINT.d(TAG, "isDownOnScaleRect: $inRect")
        return inRect
    }


    //是否按在左侧标尺
    fun isDownOnSpannedLeft(x: Float, y: Float): Boolean {
        // Only type 1 edit mode has side handles. The zone is centred on the left-edge midpoint of
        // selectRectF without applying its angle.
        if (!isSelectEditDraw) {
            return false
        }
        if (selectType != 1) {
            return false
        }

        val hotZone = RectF().apply {
            left = selectRectF.left - spannedEditHandleHorizontalHotZone
            top = selectRectF.centerY() - spannedEditHandleVerticalHotZone
            right = selectRectF.left + spannedEditHandleHorizontalHotZone
            bottom = selectRectF.centerY() + spannedEditHandleVerticalHotZone
        }
        return hotZone.contains(x, y)
    }

    //是否按在右侧标尺
    fun isDownOnSpannedRight(x: Float, y: Float): Boolean {
        // Same zone as the left test, centred on the right-edge midpoint.
        if (!isSelectEditDraw) {
            return false
        }
        if (selectType != 1) {
            return false
        }
        val hotZone = RectF().apply {
            left = selectRectF.right - spannedEditHandleHorizontalHotZone
            top = selectRectF.centerY() - spannedEditHandleVerticalHotZone
            right = selectRectF.right + spannedEditHandleHorizontalHotZone
            bottom = selectRectF.centerY() + spannedEditHandleVerticalHotZone
        }
        return hotZone.contains(x, y)
    }

    /**
     * Set by onSelectPathDraw; cleared only by reset.
     */
    private var isSelectPathDraw = false

    private var isInsertShapeDraw = false

    /**
     * Set by onSelectedDraw; gates the outline, rotate handle, corner marks, both scale and rotate
     * hit tests and the outline fill.
     */
    var isSelectedDraw = false

    /**
     * Set by onSelectEditDraw; reset(false) sets it true so the edit frame stays, and reset(true)
     * clears it.
     */
    private var isSelectEditDraw = false

    /**
     * Clip for onDraw; when empty, onDraw falls back to the manager's screen rect unless the
     * manager reports render-block mode.
     */
    private val rendRect = RectF()

    init {
        // Dash pattern: 20 px drawn, then a 10 px gap.
        selectPaint.apply {
            isAntiAlias = true
            color = Color.parseColor("#FF80817F")
            style = Paint.Style.STROKE
            strokeWidth =
                context.resources.getDimension(R.dimen.lasso_selecting_paint_width).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)
        }

        selectedPaint.apply {
            isAntiAlias = true
            isDither = true
            color = selectedDrawColor
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimension(R.dimen.lasso_selected_paint_width)
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        selectCornerPaint.apply {
            isAntiAlias = true
            isDither = true
            // theme color
            color = selectedDrawColor
            style = Paint.Style.FILL
        }


        // The edit-frame border is 1dp wide, converted to pixels for the current density.
        spanEditPaint.apply {
            color = spannedEditBorderColor
            style = Paint.Style.STROKE
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                context.resources.displayMetrics
            )
        }

        spanEditCornerPaint.apply {
            color = spannedEditBorderColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        spanEditCornerInnerPaint.apply {
            color = spannedEditColorInnerColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // Seeds the clip from the manager once; updateRendRect replaces it later.
        canvasRendRectManager?.getRendRect()?.let {
            rendRect.set(it)
        }

    }

    private lateinit var inkFunc: InkFunc

    /**
     * Must run before inkFunc is read, since reading a lateinit property before assignment throws.
     */
    fun setInkFunc(inkFunc: InkFunc) {
        this.inkFunc = inkFunc
    }


    fun setSelectColor(color: Int) {

    }

    /**
     * Copies the values, so later changes to rectF do not move the clip.
     */
    fun updateRendRect(rectF: RectF) {
        rendRect.set(rectF)
    }

    /**
     * Copies the segments of path, so the caller may reuse its Path afterward.
     */
    fun onSelectPathDraw(path: Path) {
        isSelectPathDraw = true
        drawPath.reset()
        drawPath.addPath(path)
    }

    fun onInsertShapeDraw(path: Path) {
        isInsertShapeDraw = true
        drawPath.reset()
        drawPath.addPath(path)
    }

    /**
     * A null path keeps the previous outline; only reset clears it.
     */
    fun onOutLineDraw(path: Path?) {
        path?.let {
            outLinePath.set(it)
        }
    }

    /**
     * Ignores an empty rect and leaves all state as it was. Otherwise it rebuilds the key points
     * and drawPath, replaces the corner zones with 100-px squares, and for types 0, 2 and 6 places
     * the rotate handle.
     */
    fun onSelectedDraw(selectActionType: Int, rectF: SelectRectF) {
        AppLogger.PAINT.d(TAG, "onSelectedDraw: $rectF $selectActionType")
        if (rectF.isEmpty) {
            return
        }
        selectType = selectActionType
        isSelectedDraw = true
        calculateRotateData(rectF)
        PointF(rectF.centerX(), rectF.centerY())
        scaleRectF.clear()
        scaleRectF.addAll(getScaleHotZoneRects(keyPointFs, 100f))
        if (selectType == 6 || selectType == 0 || selectType == 2) {
            // 旋转手柄位于底边中点下方，选区过小时向右偏移
            val pointF = PointF(selectRectF.centerX(), rotateLineLen + selectRectF.bottom)
            // Example: rect (0,0,200,100) at angle 0 with rotateLineLen 40 puts the handle at
            // (100,140); a 20-wide rect is under the 30 limit, so its handle moves to (centerX +
            // 40, bottom + 40).
            if (rectF.width() < MENU_MIN_LIMIT || rectF.height() < MENU_MIN_LIMIT) {
                pointF.x += rotateLineLen
            }
            // The point is turned about the rect center by the selection angle, so the handle
            // follows the rotated bottom edge.
            val rotatePointF = calcRotatePoint(
                pointF,
                PointF(selectRectF.centerX(), selectRectF.centerY()),
                selectRectF.angle
            )

            rotateRectF.left = rotatePointF.x - rotateHandleOutRadius
            rotateRectF.top = rotatePointF.y - rotateHandleOutRadius
            rotateRectF.right = rotatePointF.x + rotateHandleOutRadius
            rotateRectF.bottom = rotatePointF.y + rotateHandleOutRadius

            rotateIconRectF.left = rotatePointF.x - rotateHandleImgRadius
            rotateIconRectF.top = rotatePointF.y - rotateHandleImgRadius
            rotateIconRectF.right = rotatePointF.x + rotateHandleImgRadius
            rotateIconRectF.bottom = rotatePointF.y + rotateHandleImgRadius
        }
    }


    fun onVertexShapePoint(pointList: List<PointF>, selectRectF: SelectRectF) {

    }

    /**
     * 绘制编辑框
     */
    fun onSelectEditDraw(selectType: Int, path: Path?, rectF: SelectRectF?, centerPoint: PointF?) {
        // Sets the edit flag and type and clears drawPath first, so a call with a null rect and a
        // null path leaves an empty path and the previous selectRectF.
        isSelectEditDraw = true
        this.selectType = selectType
        this.drawPath.reset()
        rectF?.let {
            if (selectType == 1) {
                this.selectRectF.left = it.left
                this.selectRectF.right = it.right
                this.selectRectF.top = it.top
                this.selectRectF.bottom = it.bottom
                this.selectRectF.angle = it.angle
            } else {
                this.selectRectF.left = it.left
                this.selectRectF.top = it.top
                this.selectRectF.right = it.right
                this.selectRectF.bottom = it.bottom
            }
            this.selectRectF.angle = it.angle
        }
        // Type 2 rotates the corners about the caller's centerPoint, not the rect center; a null
        // centerPoint makes calcRotatePoint return (0,0) for every point.
        if (selectType == 2) {
            keyPointFs[0] =
                calcRotatePoint(
                    PointF(selectRectF.left, selectRectF.top),
                    centerPoint,
                    this.selectRectF.angle
                )
            keyPointFs[1] =
                calcRotatePoint(
                    PointF(selectRectF.right, selectRectF.top),
                    centerPoint,
                    this.selectRectF.angle
                )
            keyPointFs[2] = calcRotatePoint(
                PointF(selectRectF.right, selectRectF.bottom),
                centerPoint,
                this.selectRectF.angle
            )
            keyPointFs[3] =
                calcRotatePoint(
                    PointF(selectRectF.left, selectRectF.bottom),
                    centerPoint,
                    this.selectRectF.angle
                )
            keyPointFs[4] = calcRotatePoint(
                PointF(selectRectF.centerX(), selectRectF.bottom),
                centerPoint,
                this.selectRectF.angle
            )

            this.drawPath.moveTo(keyPointFs[0].x, keyPointFs[0].y)
            this.drawPath.lineTo(keyPointFs[1].x, keyPointFs[1].y)
            this.drawPath.lineTo(keyPointFs[2].x, keyPointFs[2].y)
            this.drawPath.lineTo(keyPointFs[3].x, keyPointFs[3].y)
            this.drawPath.lineTo(keyPointFs[0].x, keyPointFs[0].y)

            /**
             * 计算旋转点
             */
            val pointF = PointF(
                selectRectF.right +
                        rotateLineLen * 1, selectRectF.centerY()
            )

            val rotatePointF = calcRotatePoint(pointF, centerPoint, this.selectRectF.angle)

            //保存旋转手柄区域
            rotateRectF.left = rotatePointF.x - rotateHandleOutRadius
            rotateRectF.top = rotatePointF.y - rotateHandleOutRadius
            rotateRectF.right = rotatePointF.x + rotateHandleOutRadius
            rotateRectF.bottom = rotatePointF.y + rotateHandleOutRadius

            //icon
            rotateIconRectF.left = rotatePointF.x - rotateHandleIconOutRadius
            rotateIconRectF.top = rotatePointF.y - rotateHandleIconOutRadius
            rotateIconRectF.right = rotatePointF.x + rotateHandleIconOutRadius
            rotateIconRectF.bottom = rotatePointF.y + rotateHandleIconOutRadius

        }
        // The caller's path is appended after any type 2 outline, so both end up in drawPath.
        path?.let {
            this.drawPath.addPath(it)
        }
    }

    /**
     * Paints the active layers in a fixed order: dashed lasso, selected outline with rotate handle
     * and corner marks, type 1 edit frame, then the outline fill clipped to the selection. save
     * and restore bracket every clip so none leaks onto the caller's canvas.
     */
    fun onDraw(canvas: Canvas) {

        if (!hasDrawingContent()) {
            return
        }
        canvas.save()
        // 裁剪 rendRect
        if (!rendRect.isEmpty) {
            canvas.clipRect(rendRect)
        } else if (canvasRendRectManager?.isRendBlock() != true) {
            // 非渲染块模式裁剪 screenRect
            canvasRendRectManager?.getScreenRect()?.let {
                if (!it.isEmpty) {
                    canvas.clipRect(it)
                }
            }
        }
        if (isSelectPathDraw) {
            canvas.drawPath(drawPath, selectPaint)
        }

        if (isSelectedDraw) {
            // Set again every frame because the corner pass below leaves selectedPaint at the
            // corner stroke width.
            selectedPaint.strokeWidth = context.resources.getDimension(R.dimen.lasso_selected_paint_width)

            canvas.drawPath(drawPath, selectedPaint)
            if (selectType == 0 || selectType == 6 || selectType == 2) {
                //绘制点
                canvas.drawCircle(
                    keyPointFs[4].x,
                    keyPointFs[4].y,
                    selectedRotatePointRadius,
                    selectCornerPaint
                )

                // Connector from the bottom-edge midpoint to the handle center.
                canvas.drawLine(
                    keyPointFs[4].x,
                    keyPointFs[4].y,
                    rotateRectF.centerX(),
                    rotateRectF.centerY(),
                    selectedPaint
                )

                // Example: icon radius 20 and blur 8 give a 28 radius that stays solid up to stop
                // 20/28 ≈ 0.71 and fades out at 28, centred 4 px below the handle.
                val handleShadowCenterY = rotateRectF.centerY() + (shadowBlur / 2f)
                val shadowBlurR = rotateHandleIconOutRadius + shadowBlur

                handleShadowPaint.shader = RadialGradient(
                    rotateRectF.centerX(),
                    handleShadowCenterY,
                    shadowBlurR,
                    intArrayOf(handleShadowColor, handleShadowColor, Color.TRANSPARENT),
                    floatArrayOf(0f, rotateHandleIconOutRadius / shadowBlurR, 1f),
                    Shader.TileMode.CLAMP
                )

                canvas.drawCircle(
                    rotateRectF.centerX(),
                    handleShadowCenterY,
                    shadowBlurR,
                    handleShadowPaint
                )
                // White outer disc first; the theme disc and the bitmap are drawn over it.
                selectCornerPaint.apply {
                    color = context.resources.getColor(android.R.color.white)
                }
                canvas.drawCircle(
                    rotateRectF.centerX(),
                    rotateRectF.centerY(),
                    rotateHandleIconOutRadius,
                    selectCornerPaint
                )
                // Restores the theme color, which the corner dots in drawThickCorners and later
                // frames rely on.
                selectCornerPaint.apply {
                    color = selectedDrawColor
                }
                canvas.drawCircle(
                    rotateRectF.centerX(),
                    rotateRectF.centerY(),
                    rotateHandleIconInnerRadius,
                    selectCornerPaint
                )
                rotateBitmap?.let {
                    canvas.drawBitmap(it, null, rotateIconRectF, selectCornerPaint)
                } ?: let {
                    AppLogger.PAINT.e(TAG, "onDraw: bitmap is null")
                }
            }
            selectedPaint.strokeWidth = selectedDrawCornerStrokeWidth
            selectedPaint.strokeWidth = context.resources.getDimension(R.dimen.lasso_selected_corner_stroke_width)
            // Corner marks are drawn for every type in the selected state, after the handle.
            drawThickCorners(canvas, keyPointFs)
        }

        if (isSelectEditDraw) {
            // The type 1 frame is drawn axis-aligned from selectRectF, ignoring its angle.
            if (selectType == 1) {
                //绘制边框和两端手柄
                AppLogger.PAINT.d(TAG, "onDraw: ${selectRectF}")
                canvas.drawRect(
                    selectRectF.left, selectRectF.top,
                    selectRectF.right, selectRectF.bottom,
                    spanEditPaint
                )
                // Each side handle is a white disc of the handle radius with a smaller theme disc
                // on top; the color is switched back afterwards.
                spanEditCornerPaint.apply {
                    color = context.resources.getColor(android.R.color.white)
                }
                canvas.drawCircle(
                    selectRectF.left,
                    selectRectF.centerY(),
                    rotateHandleOutRadius,
                    spanEditCornerPaint
                )
                canvas.drawCircle(
                    selectRectF.right,
                    selectRectF.centerY(),
                    rotateHandleOutRadius,
                    spanEditCornerPaint
                )
                spanEditCornerPaint.apply {
                    color = selectedDrawColor
                }
                canvas.drawCircle(
                    selectRectF.left,
                    selectRectF.centerY(),
                    this.selectedRotatePointRadius,
                    spanEditCornerPaint
                )
                canvas.drawCircle(
                    selectRectF.right,
                    selectRectF.centerY(),
                    this.selectedRotatePointRadius,
                    spanEditCornerPaint
                )
            }
        }

        // Uses the four corners from the last onSelectedDraw; clipping to their quadrilateral
        // keeps the outline fill inside the rotated selection until restore.
        if (isSelectedDraw && !outLinePath.isEmpty) {
            //绘制 边界和背景
            outLineClipPath.rewind()
            outLineClipPath.moveTo(keyPointFs[0].x, keyPointFs[0].y)
            outLineClipPath.lineTo(keyPointFs[1].x, keyPointFs[1].y)
            outLineClipPath.lineTo(keyPointFs[2].x, keyPointFs[2].y)
            outLineClipPath.lineTo(keyPointFs[3].x, keyPointFs[3].y)
            outLineClipPath.close()
            canvas.clipPath(outLineClipPath)

            canvas.drawPath(outLinePath, lassoMagneticPaint)
        }
        canvas.restore()
    }

    /**
     * Grows or shrinks the rect about its center. Example: a 10×10 rect with factor 2.3 moves each
     * side out by (23 − 10) / 2 = 6.5. Factor 1 returns a copy.
     */
    fun RectF.scaleFromCenter(factor: Float): RectF {
        if (factor == 1f) return RectF(this)
        val w = this.width()
        val h = this.height()
        val dx = (w * factor - w) / 2f
        val dy = (h * factor - h) / 2f
        return RectF(this.left - dx, this.top - dy, this.right + dx, this.bottom + dy)
    }

    /**
     * Clears the selecting, selected and outline state and the handle zones. finishSpan false
     * keeps the edit frame drawn and the type unchanged; true hides it and sets the type to 0.
     * drawPath, selectRectF and keyPointFs keep their values.
     */
    fun reset(finishSpan: Boolean) {
        AppLogger.PAINT.d("SelectRectF", "reset: $finishSpan")
        isSelectPathDraw = false
        isInsertShapeDraw = false
        isSelectedDraw = false
        if (finishSpan) {
            isSelectEditDraw = false
        } else {
            isSelectEditDraw = true
        }
        if (finishSpan)
            this.selectType = 0
        this.rotateRectF.setEmpty()
        scaleRectF.clear()
        this.outLinePath.reset()
    }

    companion object {
        private const val TAG = "SelectViewModel"

        //最小菜单限制
        private const val MENU_MIN_LIMIT = 30
    }
}
