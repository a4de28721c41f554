/*
 * Turns touch gestures into shape insertion and shape editing calls on the pen engine's edit
 * operator, and sends preview outlines to an IInkEditListener. An insert drag runs onTouchEvent →
 * onDown/onMove/onUp → doInsertShape → insertShape: moves send Insert_Start, and lifting the
 * finger sends Insert_End or Insert_Cancel. Editing a selection first needs setSelectObject. For a
 * frame resize, isDownOnEditRect then picks a corner or side handle into shapeEditType before
 * doShapeEdit runs. For a vertex drag, getVertexPoint caches the handles before
 * isDownOnVertexEditPoint and doVertexShapeEdit move one of them. bindEngine must come first,
 * since every engine call goes through the operator it stores, and touch points are rotated back
 * by the selection angle before any hit test.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.CommonUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.edit.IEditOperator
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject2
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.InsertShapeData
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam
import com.galnolia.penengine.sdk.operate.edit.InsertShapeType
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.ShapeEditParam
import com.galnolia.penengine.sdk.operate.edit.ShapeEditType
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag
import com.galnolia.penengine.sdk.operate.edit.ShapeId
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

/**
 * logTag only labels log lines. engineConfigs is kept by reference and read again at each touch
 * and insert, so changes the caller makes to that object take effect on the next gesture.
 */
class ShapeModel(
    engineConfigs: EngineConfigs,
    private val logTag: Any?
) {
    /**
     * Source of the shape id, colour, size, alpha and shape-mode switch. When it is null,
     * onTouchEvent does not refuse touches, and insertShape sends no InsertShapeParam and a null
     * shapeId.
     */
    private var engineConfigs: EngineConfigs? = engineConfigs

    private var noteEngine: INoteEngine? = null
    /**
     * Set only by bindEngine; while it is null, onTouchEvent returns false and insertShape returns
     * at once.
     */
    private var editOperator: IEditOperator? = null

    /**
     * Size bounds from setSelectLimit; null makes both limit checks pass.
     */
    private var currentSelectLimit: SelectLimit? = null

    /**
     * Shape kind of the vertex handles last built by getVertexPoint; decides whether a vertex drag
     * changes an ellipse axis or moves a point.
     */
    private var innerShapeType: InnerShapeType? = null
    /**
     * Vertex handle positions copied from getVertexPoint's result; every vertex hit test compares
     * the rotated touch against these within DOWN_TOUCH_OFFSET.
     */
    private val currentVertexList: MutableList<PointF> = mutableListOf()

    /**
     * 形状输入的区域
     */
    var insertShapeRect = RectF()

    /**
     * Ellipse centre taken at vertex-drag start from feature slots 1 and 2, used to turn the
     * finger's distance into a new axis length.
     */
    private val ellipseCenter = PointF()

    /**
     * Anchor of the current insert drag; every insert step in the drag measures from this point.
     */
    private val downPoint = PointF()
    /**
     * Bounds of the insert drag, grown by union on each move and up.
     */
    private val tempRectF = RectF()

    /**
     * Latest touch of the insert drag; finishSelect uses it as the end point when it cancels an
     * unfinished insert.
     */
    private val tempPoint = PointF()
    /**
     * Time in milliseconds of the last insert step that was not skipped, for the move throttle in
     * doInsertShape.
     */
    private var time: Long = 0

    /**
     * Receives preview paths, the lasso reset and shape-flag lookups; every call through it is
     * null-safe, so the model also runs without a listener.
     */
    private var inkEditListener: IInkEditListener? = null

    //判断是否允许选择开关 没什么用
    private var enable = false

    /**
     * Degrees-to-radians factor. The star ratio declared next evaluates 2 / (tan 36° × (1 + sin
     * 72° / sin 36°)) ≈ 1.0515, the width-to-height ratio that changedInsert enforces.
     */
    private val radianV = (Math.PI / 180f).toFloat()

    //等边五星
    private val radio = (2 / (tan((36f * radianV).toDouble()) * (1 + sin((72f * radianV).toDouble()) / sin((36f * radianV).toDouble())))).toFloat()

    /**
     * Rotation by the start frame's angle about its centre, rebuilt on each resize move to turn
     * the upright preview path back into screen orientation.
     */
    private var rotateMatrix = Matrix()
    /**
     * Copy of shapeEditRect together with its angle, handed to the listener to draw the frame.
     */
    private val outRectF = SelectRectF()
    /**
     * Receives editShapePath after rotation; editShapePath itself is rebuilt by resetShapePath
     * from the rescaled key points.
     */
    private val outPath = Path()
    private val editShapePath = Path()

    // 存放形状框定框的关键点的原始位置(shapeFeatureArr中形状类型没有)
    private var shapeEditKeyPointsSrc: FloatArray? = null

    // 缩放前shapeFeatureArr的的比例
    private var shapeFeatureRatio: FloatArray? = null


    /**
     * setSelectObject only ever stores an IEditSelectShapeObject or an IEditSelectShapeObject2
     * here. While it is null, both edit dispatchers return early and every hit test fails.
     */
    private var selectObject: ISelectObject? = null
    /**
     * Feature data from savePoints: slot 0 holds the shape type and the rest are x, y pairs. It is
     * reassigned only when the selection is an IEditSelectShapeObject; otherwise the previous
     * array stays.
     */
    private var shapeFeatureArr: FloatArray? = null
    /**
     * Feature array read by getVertexPoint, with slot 0 the type. For an ellipse the next slots
     * are centre x, centre y, full horizontal axis and full vertical axis.
     */
    private var currentVertexFeatures: FloatArray? = null


    //定框时区分形状类型
    private var selectShapeType: Int = ShapeId.LINE.value

    //当前操作的形状的选框
    private var editStartRect: SelectRectF? = null

    /**
     * 放大与缩小
     */
    private val shapeEditRect = SelectRectF()

    /**
     * Handle chosen by isDownOnEditRect, or NoMove when the touch hit none. NoMove makes
     * doShapeEditing send nothing and sends updateShapeEditRect into its corner branch.
     */
    private var shapeEditType = ShapeEditType.NoMove

    /**
     * Flag sent with every insert. It starts as SHAPE_FLAG_NORMAL, and any value other than STROKE
     * makes onMove also draw a rectangle preview.
     */
    private var shapeFlag = ShapeFlag.SHAPE_FLAG_NORMAL

    /**
     * Feature slots the dragged vertex writes to, e.g. [5, 6] for the third polygon point or [3]
     * for an ellipse width; null when the down touch missed every handle.
     */
    private var vertexIndex: IntArray? = null
    /**
     * Values written into those slots; the array is reused between moves while the needed size
     * stays the same.
     */
    private var vertexFeatures: FloatArray? = null

    /**
     * True from an insert down until up, cancel or finishSelect; moves and ups outside that window
     * are ignored.
     */
    private var inserting = false

    /**
     * Fixed corner during a corner resize, opposite the dragged corner; updateShapeEditRect spans
     * the rect between it and the finger.
     */
    private val mShapeEditCenterPoint = PointF()




    /**
     * 进入清除老数据
     */
    private fun clearKeyPoints() {
        // Both arrays are rebuilt at each resize start. Clearing both here keeps a ratio array
        // from outliving the key points it was computed from.
        shapeEditKeyPointsSrc = null
        shapeFeatureRatio = null
    }


    /**
     * Reshapes the drag box of a pentagon or star so width over height equals radio (≈1.0515),
     * keeping the longer side and the centre. Example: start (0,0), end (200,100): width wins,
     * height becomes 200 / 1.0515 ≈ 190.2, so the points end as (0,-45.1) and (200,145.1). Both
     * points are overwritten in place and leave as top-left and bottom-right after the final sort.
     * If the drag is exactly horizontal or vertical, no corner case matches, so the points are
     * only sorted and keep the uncorrected box.
     */
    private fun changedInsert(startPoint: PointF, endPoint: PointF) {
        val tempRect = RectF()
        tempRect.set(
            min(startPoint.x, endPoint.x),
            min(startPoint.y, endPoint.y),
            max(startPoint.x, endPoint.x),
            max(startPoint.y, endPoint.y)
        )
        val w = tempRect.width()
        val h = tempRect.height()
        val isWidth = w >= h
        val center = PointF(tempRect.centerX(), tempRect.centerY())

        val resultRect = RectF()
        if (isWidth) {
            //长大于宽 保持宽不变 修改高的尺寸
            resultRect.left = tempRect.left
            resultRect.right = tempRect.right
            resultRect.top = center.y - w / radio / 2
            resultRect.bottom = center.y + w / radio / 2
        } else {
            resultRect.left = center.x - h * radio / 2
            resultRect.right = center.x + h * radio / 2
            resultRect.top = tempRect.top
            resultRect.bottom = tempRect.bottom
        }
        when {
            // Each drag direction assigns opposite corners of resultRect; the sort below then
            // orders them, so only the box survives, not the drag direction.
            startPoint.x > endPoint.x && startPoint.y < endPoint.y -> {
                startPoint.set(resultRect.left, resultRect.bottom)
                endPoint.set(resultRect.right, resultRect.top)
            }
            startPoint.x < endPoint.x && startPoint.y > endPoint.y -> {
                startPoint.set(resultRect.right, resultRect.top)
                endPoint.set(resultRect.left, resultRect.bottom)
            }
            startPoint.x > endPoint.x && startPoint.y > endPoint.y -> {
                startPoint.set(resultRect.left, resultRect.top)
                endPoint.set(resultRect.right, resultRect.bottom)
            }
            startPoint.x < endPoint.x && startPoint.y < endPoint.y -> {
                startPoint.set(resultRect.left, resultRect.top)
                endPoint.set(resultRect.right, resultRect.bottom)
            }
        }
        val orgRect = RectF()
        orgRect.set(startPoint.x, startPoint.y, endPoint.x, endPoint.y)
        orgRect.sort()
        startPoint.set(orgRect.left, orgRect.top)
        endPoint.set(orgRect.right, orgRect.bottom)
    }

    /**
     * 按下开始插入形状
     */
    private fun onDown(event: MotionEvent) {

        AppLogger.PAINT.d(TAG, "onDown: shapeFlag = ${shapeFlag.value}")
        downPoint.x = event.x
        downPoint.y = event.y

        inserting = true
        // Each new insert gesture sends onLassoChange(null) to the listener before any preview is
        // drawn.
        inkEditListener?.onLassoChange(null)
        tempRectF.setEmpty()
        // Seeding the box at the down point makes the later union calls grow it from there instead
        // of from its previous coordinates.
        tempRectF.set(event.x, event.y, event.x + 0.5f, event.y + 0.5f)
        insertShapeRect.setEmpty()
    }

    /**
     * Moves outside an insert gesture are dropped. Each accepted move asks doInsertShape for an
     * Insert_Start step. Unless the flag is STROKE, it then sends the listener a closed rectangle
     * path from the down point to the finger as an outline preview.
     */
    private fun onMove(event: MotionEvent) {
        if (!inserting) {
            return
        }
        tempPoint.x = event.x
        tempPoint.y = event.y
        tempRectF.union(event.x, event.y)
        doInsertShape(downPoint, PointF(event.x, event.y), MotionEvent.ACTION_MOVE)

        if (shapeFlag.value != ShapeFlag.SHAPE_FLAG_STROKE.value && inkEditListener != null) {
            var path = Path()
            path.moveTo(downPoint.x, downPoint.y)
            path.lineTo(downPoint.x, tempPoint.y)
            path.lineTo(tempPoint.x, tempPoint.y)
            path.lineTo(tempPoint.x, downPoint.y)
            path.lineTo(downPoint.x, downPoint.y)
            inkEditListener?.onInsertShapeDraw(path)
        }
    }

    /**
     * Ends an insert gesture. On cancel the engine always gets Insert_Cancel and false is
     * returned. On up, the result of doInsertShape is returned, true only when the step passed the
     * size check. inserting is cleared in both cases, so a later up without a down returns false.
     */
    private fun onUp(event: MotionEvent) :Boolean{
        AppLogger.PAINT.d(
            TAG,
            "onUp insert Shape: $${engineConfigs?.shapeParam?.shapeId}, $shapeFlag, $tempRectF ${inserting}"
        )

        if (!inserting){
            return false
        }

        tempPoint.x = event.x
        tempPoint.y = event.y
        tempRectF.union(event.x, event.y)
        var inserted = false
        if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
            AppLogger.PAINT.d(TAG, "onUp Insert_Cancel")
            doInsertShape(downPoint, PointF(event.x, event.y), event.actionMasked)

        } else {
            inserted = doInsertShape(downPoint, PointF(event.x, event.y), event.actionMasked)
            AppLogger.PAINT.d(TAG, "onUp Insert_End ${inserted}")
        }
        inserting = false
        return inserted
    }

    /**
     * Entry point for insert gestures. Touches are refused with false when isShapeMode is false or
     * no operator is bound. A null engineConfigs does not refuse them, because the safe call
     * yields null, not false. Down, move and other actions return true; up and cancel return
     * whether a shape was inserted.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (engineConfigs?.isShapeMode == false || editOperator == null) {
            AppLogger.PAINT.e(
                TAG,
                "onTouchEvent: error, enable${engineConfigs?.isShapeMode == true}, editOperator:$editOperator"
            )
            return false
        }
        var res = true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onMove(event)
            }
            MotionEvent.ACTION_UP -> {
                res = onUp(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                res = onUp(event)
            }
            else -> {
            }
        }
        AppLogger.PAINT.d(TAG, "event${event.actionMasked} inst:${inserting}")
        return res
    }

    /**
     * Caches the engine's edit operator. Passing null unbinds both, which stops insertion and
     * makes enableShapeEdit do nothing.
     */
    fun bindEngine(engine: INoteEngine?) {
        this.noteEngine = engine
        this.editOperator = noteEngine?.editOperator

    }

    fun enableShapeMode(enable: Boolean, shapeType: Int) {
        this.enable = enable
    }

    /**
     * Forwards the on/off switch with fixed edit settings: an angle snap of 3, and an inner-angle
     * style of a blue arc 4 wide with black text, while isShowInnerAngle stays false. Without a
     * bound operator the call does nothing.
     */
    fun enableShapeEdit(enable: Boolean) {

        if (editOperator != null) {
            val shapeEditParam = ShapeEditParam()
            shapeEditParam.angleSnap = 3f

            val shapeInnerAngleParam = ShapeEditParam.ShapeInnerAngleParam()
            shapeInnerAngleParam.arcLineColor = Color.BLUE
            shapeInnerAngleParam.arcLineWidth = 4f
            shapeInnerAngleParam.degreeFontColor = Color.BLACK
            shapeEditParam.innerAngleParam = shapeInnerAngleParam
            shapeEditParam.isShowInnerAngle = false
            editOperator?.enableShapeEdit(enable, shapeEditParam)

        }
    }

    /**
     * Defaults to SHAPE_FLAG_STROKE; a listener that returns a non-null flag for the id overrides
     * it.
     */
    private fun getShapeFlag(curShapType: Int): ShapeFlag {
        var flag = ShapeFlag.SHAPE_FLAG_STROKE
        inkEditListener?.run {
            inkEditListener?.getShapeFlagByShapeId(curShapType)?.let {
                flag = it
            }
        }
        return flag
    }

    /**
     * 插入形状时候的坐标变换
     */
    private fun getRealInsertRectF(shapeId: ShapeId, downP: PointF, movePoint: PointF): RectF {
        // For the listed closed shapes the result is a square whose side is the shorter drag side,
        // grown from the down point towards the finger; other ids get the plain drag box. Example:
        // down (100,100) with the finger at (160,130) gives side 30 and the square
        // (100,100)-(130,130). With the finger at (40,130) it gives (70,100)-(100,130).
        val realInsertRectF = RectF()
        val orgRect = RectF()
        orgRect.set(
            min(downP.x, movePoint.x),
            min(downP.y, movePoint.y),
            max(downP.x, movePoint.x),
            max(downP.y, movePoint.y)
        )
        when (shapeId) {
            ShapeId.ELLIPSE, ShapeId.RECTANGLE, ShapeId.DIAMOND, ShapeId.EQUILATERAL_TRIANGLE, ShapeId.STAR, ShapeId.PENTAGON, ShapeId.HEART -> {
                val s = min(orgRect.width(), orgRect.height())
                val px = if (downP.x > orgRect.left) {
                    downP.x - s
                } else {
                    downP.x + s
                }
                val py = if (downP.y > orgRect.top) {
                    downP.y - s
                } else {
                    downP.y + s
                }
                realInsertRectF.set(downP.x, downP.y, px, py)
                realInsertRectF.sort()
            }
            else -> {
                realInsertRectF.set(orgRect)
            }
        }
        return realInsertRectF
    }

    /**
     * Sends one insert step for the drag from downP to movePoint and reports whether it passed the
     * size check. Moves less than 16 ms (1000 / 60 in integer math) after the last handled step
     * are skipped and report true. Up maps to Insert_End, cancel to Insert_Cancel, and any other
     * action to Insert_Start. A step is sent only when isExitTheLimit2 passes and the finger has
     * moved more than 10. An up or cancel that fails is still sent as Insert_Cancel, so the engine
     * receives an end to the gesture.
     */
    fun doInsertShape(downP: PointF, movePoint: PointF, actionType: Int): Boolean {
        if (actionType == MotionEvent.ACTION_MOVE && System.currentTimeMillis() - time < 1000 / 60) {
            return true
        }
        time = System.currentTimeMillis()


        val outRect = RectF(
            min(downP.x, movePoint.x),
            min(downP.y, movePoint.y),
            max(downP.x, movePoint.x),
            max(downP.y, movePoint.y)
        )

        val type = when (actionType) {
            MotionEvent.ACTION_UP -> {
                InsertShapeType.Insert_End
            }
            MotionEvent.ACTION_CANCEL -> {
                InsertShapeType.Insert_Cancel
            }
            else -> {
                InsertShapeType.Insert_Start
            }
        }
        val dis = hypot((movePoint.x - downP.x), (movePoint.y - downP.y))
        // isExitTheLimit2 overwrites outRect with a box built from shapeEditRect before
        // insertShapeRect copies it below.
        val isExist = isExitTheLimit2(outRect) && dis > 10
        AppLogger.PAINT.d(TAG, "isExitTheLimit res:$isExist")
        AppLogger.PAINT.d(TAG, "insertShape downPoint:$downP")
        if (isExist) {
            insertShapeRect.set(outRect)
            insertShape(shapeFlag, downP, movePoint, type)
        } else {
            if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
                AppLogger.PAINT.d(TAG, "isExitTheLimit false: $actionType")
                insertShape(shapeFlag, downP, movePoint, InsertShapeType.Insert_Cancel)
            }
        }

        return isExist
    }

    /**
     * 插入形状
     */
    fun insertShape(shapeFlag: ShapeFlag, startPoint: PointF, endPoint: PointF, type: InsertShapeType) {
        if (editOperator == null) {
            return
        }

        AppLogger.PAINT.d(
            TAG,
            "insertShape: ${engineConfigs?.shapeParam?.shapeId}, color:${engineConfigs?.shapeParam?.color} alpha:${engineConfigs?.shapeParam?.alpha} $shapeFlag, $startPoint, $endPoint, $type"
        )

        // Linear search for the ShapeId whose value equals the configured id; with no match or no
        // shapeParam, the data goes out with a null shapeId.
        var shapeId: ShapeId? = null
        for (it in ShapeId.values()) {
            if (engineConfigs?.shapeParam != null && engineConfigs?.shapeParam?.shapeId == it.value) {
                shapeId = it
                break
            }
        }
        val insertShapeDate = InsertShapeData()

        insertShapeDate.shapeId = shapeId
        insertShapeDate.shapeFlag = shapeFlag
        val insertShapeParam = InsertShapeParam()
        // Line and fill share the configured colour and alpha.
        engineConfigs?.let {
            insertShapeParam.lineColor = it.shapeParam.color
            insertShapeParam.lineColorWheel = it.shapeParam.color
            insertShapeParam.lineSize = it.shapeParam.size
            insertShapeParam.lineAlpha = it.shapeParam.alpha
            insertShapeParam.fillColor = it.shapeParam.color
            insertShapeParam.fillAlpha = it.shapeParam.alpha
            insertShapeParam.fillColorWheel = it.shapeParam.color
            insertShapeDate.insertShapeParam = insertShapeParam

        }

        // Copies are needed because changedInsert rewrites its arguments: correcting downPoint in
        // place would shift the anchor of every later step in the same drag.
        val startP = PointF(startPoint.x, startPoint.y)
        val endP = PointF(endPoint.x, endPoint.y)

        // Only pentagons and stars get the aspect correction; every other id keeps the raw drag
        // points.
        if (shapeId == ShapeId.PENTAGON || shapeId == ShapeId.STAR) {
            this.changedInsert(startP, endP)
        }

        editOperator?.insertShape(insertShapeDate, startP, endP, type)

    }

    /**
     * 结束选中     需要清理一些数据
     */
    fun finishSelect() {
        // Closes an unfinished insert with Insert_Cancel, using the down point and the latest move
        // point, and clears inserting so a later up is ignored.
        AppLogger.PAINT.d(TAG, "$logTag,  shape mode  finishSelect $inserting")
        if (inserting) {
            AppLogger.PAINT.d(TAG, "finishSelect: Insert_Cancel -> $shapeFlag, ${engineConfigs?.shapeParam?.shapeId}")
            insertShape(shapeFlag, downPoint, tempPoint, InsertShapeType.Insert_Cancel)


            inserting = false
        }
    }

    /**
     * Rejects a rect no wider than minAreaWidth or no taller than minAreaHeight. A rect larger
     * than shapeEditRect in either dimension is also rejected once it reaches either maximum. No
     * limit means pass; a null rect means fail.
     */
    private fun isExitTheLimit(tempRect: RectF?): Boolean {
        currentSelectLimit ?: return true

        tempRect ?: return false
        val w = tempRect.width()
        val h = tempRect.height()

        if (w <= currentSelectLimit!!.minAreaWidth || h <= currentSelectLimit!!.minAreaHeight) {

            return false
        }

        val absWidth = tempRect.width() - shapeEditRect.width()
        val absHeight = tempRect.height() - shapeEditRect.height()
        if (absWidth > 0 || absHeight > 0) {
            if (w >= currentSelectLimit!!.maxAreaWidth || h >= currentSelectLimit!!.maxAreaHeight) {
                return false
            }
        } else if ((absWidth <= 0 || absHeight <= 0)
            && (w <= currentSelectLimit!!.minAreaWidth || h <= currentSelectLimit!!.minAreaHeight)
        ) {
            return false
        }
        return true
    }

    /**
     * The argument is overwritten with shapeEditRect, its width set to minAreaWidth + 10, or 10
     * without a limit. With no limit the result is true. Otherwise it is false when both sides are
     * at or under the minimums, or either side reaches a maximum. Example: minimums of 20 give a
     * width of 30, so the minimum check passes, and the result rests on 30 against maxAreaWidth
     * and shapeEditRect's height against maxAreaHeight.
     */
    private fun isExitTheLimit2(tempRect: RectF): Boolean {
        tempRect.set(shapeEditRect)
        tempRect.right = tempRect.left + (currentSelectLimit?.minAreaWidth ?: 0) + 10
        currentSelectLimit ?: return true
        val w = tempRect.width()
        val h = tempRect.height()
        AppLogger.PAINT.d(
            TAG,
            "isExitTheLimit2: $tempRect, $w, $h  ${currentSelectLimit!!.minAreaWidth} - {${currentSelectLimit!!.minAreaHeight} || ${currentSelectLimit!!.maxAreaWidth} - ${currentSelectLimit!!.maxAreaHeight}"
        )
        //小于最小尺寸了 不进行处理 全部消失
        if (w <= currentSelectLimit!!.minAreaWidth && h <= currentSelectLimit!!.minAreaHeight) {
            return false
        }
        //大于最大尺寸 不进行处理
        if ((w >= currentSelectLimit!!.maxAreaWidth || h >= currentSelectLimit!!.maxAreaHeight)) {
            return false
        }
        return true
    }


    /**
     * 形状编辑
     */
    fun doVertexShapeEdit(event: MotionEvent) {

        // Vertex drags need a selection. Down picks the vertex, move rewrites its feature slots,
        // and up or cancel closes the engine action opened on down.
        if (selectObject == null) {
            return
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                doVertexEditStart(event)
            }
            MotionEvent.ACTION_MOVE -> {
                doVertexEditMove(event)

            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                doVertexEditEnd(event)
            }
            else -> {
            }
        }
    }

    /**
     *  放大与缩小  移动
     */
    fun doShapeEdit(event: MotionEvent) {
        // Frame resize gesture: down snapshots the frame and key points, move updates the preview
        // and the live frame, and up or cancel commits and closes the engine action.
        // isDownOnEditRect must have set shapeEditType for this touch first.
        if (selectObject == null) {
            return
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                doShapeEditStart(event)
            }
            MotionEvent.ACTION_MOVE -> {
                doShapeEditMove(event)

            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                doShapeEditEnd(event)
            }
            else -> {
            }
        }

    }

    /**
     * 更新缩放预览
     */
    private fun doShapeEditMove(event: MotionEvent) {

        // The finger is rotated by minus the start angle about the start frame's centre, so
        // resizing works on an upright rect even for a rotated shape. The preview path is then
        // rotated back by the same angle. Without a start frame nothing is drawn or sent.
        editStartRect?.run {
            val centerPoint = PointF(this.centerX(), this.centerY())
            //旋转处理
            val p = PointF(event.x, event.y)
            val movePoint = CommonUtils.calcRotatePoint(p, centerPoint, -(editStartRect?.angle ?: 0f))
            updateShapeEditRect(movePoint.x, movePoint.y, this)
            updateShapeFeatures(this)

            // 绘制新的定框
            if (inkEditListener != null) {
                outRectF.set(shapeEditRect)
                outRectF.angle = shapeEditRect.angle
                rotateMatrix.reset()
                rotateMatrix.postRotate(this@run.angle, centerPoint.x, centerPoint.y)
                // Draws from shapeEditKeyPointsSrc, which updateShapeFeatures has just rescaled,
                // while selectShapeType picks line or polyline drawing.
                resetShapePath(selectShapeType, shapeEditKeyPointsSrc)
                outPath.reset()
                editShapePath.transform(rotateMatrix, outPath)
                inkEditListener?.onSelectEditDraw(
                    2,
                    outPath,
                    outRectF,
                    null,
                    centerPoint
                )
            }
            doShapeEditing()
        } ?: run {
            AppLogger.PAINT.e(TAG, "doShapeEditMove: error  editStartRect is null")
        }
    }


    /**
     * 放大与缩小 更新 形状矫正
     */
    private fun updateShapeEditRect(moveX: Float, moveY: Float, selectDataRectF: SelectRectF): Boolean {
        // Side handles move one edge to the finger and keep the opposite edge of the start frame;
        // min and max turn a crossed drag into a flipped rect rather than an inverted one.
        // Example: start frame x 100..300 with the left handle dragged to x 350 gives x 300..350.
        // Corner handles, and NoMove, span the rect between the finger and mShapeEditCenterPoint.
        // Always returns true.
        val rectF = SelectRectF()
        rectF.set(shapeEditRect)
        when (shapeEditType) {
            ShapeEditType.MoveLeft,
            ShapeEditType.MoveTop,
            ShapeEditType.MoveRight,
            ShapeEditType.MoveBottom -> {
                when (shapeEditType) {
                    ShapeEditType.MoveLeft -> {
                        rectF.set(
                            min(moveX, selectDataRectF.right),
                            shapeEditRect.top,
                            max(moveX, selectDataRectF.right),
                            shapeEditRect.bottom
                        )
                    }
                    ShapeEditType.MoveTop -> {
                        rectF.set(
                            shapeEditRect.left,
                            min(moveY, selectDataRectF.bottom),
                            shapeEditRect.right,
                            max(moveY, selectDataRectF.bottom)
                        )
                    }
                    ShapeEditType.MoveRight -> {
                        rectF.set(
                            min(moveX, selectDataRectF.left),
                            shapeEditRect.top,
                            max(moveX, selectDataRectF.left),
                            shapeEditRect.bottom
                        )
                    }
                    ShapeEditType.MoveBottom ->
                        rectF.set(
                            shapeEditRect.left,
                            min(moveY, selectDataRectF.top),
                            shapeEditRect.right,
                            max(moveY, selectDataRectF.top)
                        )
                    else -> {
                    }
                }
            }
            else -> {
                rectF.set(
                    min(moveX, mShapeEditCenterPoint.x),
                    min(moveY, mShapeEditCenterPoint.y),
                    max(moveX, mShapeEditCenterPoint.x),
                    max(moveY, mShapeEditCenterPoint.y)
                )
            }
        }
        this.shapeEditRect.set(rectF)
        return true
    }

    /**
     * 形状编辑更新 框改变 更新形状
     */
    private fun updateShapeFeatures(selectDataRectF: SelectRectF) {
        // Places every key point at its saved ratio inside the new rect, with even slots as x and
        // odd slots as y. A flip past the start frame shows as an edge of one rect equal to the
        // opposite edge of the other; the ratio is then measured from the far side, so the shape
        // mirrors. Example: start x 100..300, a point at ratio 0.25, left edge dragged to 350: the
        // new rect is 300..350, so x = 350 - 50 × 0.25 = 337.5. Needs shapeFeatureRatio built for
        // the same key points.
        if (shapeEditKeyPointsSrc == null) {
            return
        }
        val count = shapeEditKeyPointsSrc!!.size
        for (i in 0 until count) {
            if (i % 2 == 0) {
                // 左右反转 X轴
                if (shapeEditRect.right == selectDataRectF.left || selectDataRectF.right == shapeEditRect.left) {
                    AppLogger.PAINT.d(TAG, "左右反转")
                    shapeEditKeyPointsSrc!![i] = shapeEditRect.right - shapeEditRect.width() * shapeFeatureRatio!![i]
                } else {
                    shapeEditKeyPointsSrc!![i] = shapeEditRect.left + shapeEditRect.width() * shapeFeatureRatio!![i]
                }
            } else {
                // 上下反转 y轴
                if (shapeEditRect.bottom == selectDataRectF.top || selectDataRectF.bottom == shapeEditRect.top) {
                    AppLogger.PAINT.d(TAG, "上下反转")
                    shapeEditKeyPointsSrc!![i] = shapeEditRect.bottom - shapeEditRect.height() * shapeFeatureRatio!![i]
                } else {
                    shapeEditKeyPointsSrc!![i] = shapeEditRect.top + shapeEditRect.height() * shapeFeatureRatio!![i]
                }
            }
        }
    }

    /**
     * 更新中间点 坐标       缩放时避免反转
     */
    private fun updateShapeCenterPoint() {
        // Anchors the corner opposite the dragged one, read from shapeEditRect, so it must run
        // after shapeEditRect holds the start frame. Side handles and NoMove leave the previous
        // anchor.
        when (shapeEditType) {
            ShapeEditType.MoveLeftTop -> {
                mShapeEditCenterPoint.set(shapeEditRect.right, shapeEditRect.bottom)
            }
            ShapeEditType.MoveRightTop -> {
                mShapeEditCenterPoint.set(shapeEditRect.left, shapeEditRect.bottom)
            }
            ShapeEditType.MoveRightBottom -> {
                mShapeEditCenterPoint.set(shapeEditRect.left, shapeEditRect.top)
            }
            ShapeEditType.MoveLeftBottom -> {
                mShapeEditCenterPoint.set(shapeEditRect.right, shapeEditRect.top)
            }
            else -> {
            }
        }
    }

    /**
     * 拷贝shapeFeatureArr中除形状类型外的关键点
     */
    private fun setShapeEditKeyPoints() {
        // Drops slot 0 of shapeFeatureArr, the shape type, so the key points are plain x, y pairs.
        // A one-element array yields an empty copy; a null or empty one leaves both arrays null.
        clearKeyPoints()
        if (shapeFeatureArr==null||shapeFeatureArr!!.isEmpty()){
            return
        }
        val srcSize = shapeFeatureArr!!.size
        shapeEditKeyPointsSrc = FloatArray(srcSize - 1)
        for (i in 1 until srcSize) {
            shapeEditKeyPointsSrc!![i - 1] = shapeFeatureArr!![i]

        }
    }

    /**
     * 保存原始shapeFeatureArr的比例值
     */
    private fun setShapeFeatureRatio(rectF: SelectRectF) {
        // Stores each key point as a fraction of the start frame: x as (x - left) / width, y as (y
        // - top) / height. A zero width or height gives non-finite ratios.
        if (shapeEditKeyPointsSrc == null) {
            return
        }
        shapeFeatureRatio = FloatArray(shapeEditKeyPointsSrc!!.size)
        val count = shapeEditKeyPointsSrc?.size ?: 0
        for (i in 0 until count) {
            if (i % 2 == 0) {
                shapeFeatureRatio!![i] = (shapeEditKeyPointsSrc!![i] - rectF.left) / rectF.width()
            } else {
                shapeFeatureRatio!![i] = (shapeEditKeyPointsSrc!![i] - rectF.top) / rectF.height()
            }
        }

        // For straight lines, the end-point ratios are pushed to 0.001 or 0.999 so both ends sit
        // near the frame's corners. Example: a line from ratio (0,1) to (1,0) becomes
        // (0.001,0.999) to (0.999,0.001). Equal y ratios instead set the first to 0.001 and the
        // last to 0.999; otherwise equal x ratios get the same treatment. Reads the first and last
        // pair, so a line needs at least two key values.
        if (selectShapeType == ShapeId.LINE.value
            || selectShapeType == ShapeId.LINE_START_ARROW.value
            || selectShapeType == ShapeId.LINE_END_ARROW.value
            || selectShapeType == ShapeId.LINE_DOUBLE_ARROW.value
        ) {

            val firstKeyX = shapeFeatureRatio!![0]
            val firstKeyY = shapeFeatureRatio!![1]
            val lastKeyX = shapeFeatureRatio!![shapeEditKeyPointsSrc!!.size - 2]
            val lastKeyY = shapeFeatureRatio!![shapeEditKeyPointsSrc!!.size - 1]

            //记录线的比例

            shapeFeatureRatio!![0] = if (firstKeyX < 0.5f || firstKeyX < lastKeyX) 0.001f else 0.999f
            shapeFeatureRatio!![1] = if (firstKeyY < 0.5f || firstKeyY < lastKeyY) 0.001f else 0.999f
            shapeFeatureRatio!![shapeFeatureRatio!!.size - 2] =
                if (lastKeyX < 0.5f || lastKeyX < firstKeyX) 0.001f else 0.999f
            shapeFeatureRatio!![shapeFeatureRatio!!.size - 1] =
                if (lastKeyY < 0.5f || lastKeyY < firstKeyY) 0.001f else 0.999f

            if (firstKeyY == lastKeyY) {
                shapeFeatureRatio!![1] = 0.001f
                shapeFeatureRatio!![shapeFeatureRatio!!.size - 1] = 0.999f
            } else if (firstKeyX == lastKeyX) {
                shapeFeatureRatio!![0] = 0.001f
                shapeFeatureRatio!![shapeFeatureRatio!!.size - 2] = 0.999f
            }
        }

    }

    //形状编辑
    private fun doShapeEditStart(event: MotionEvent) {
        // Opens an engine action that doShapeEditEnd closes with stopAction.
        selectObject?.startAction()
        if (selectObject is IEditSelectShapeObject) {
            AppLogger.PAINT.d(TAG, "doShapeEditStart: IEditSelectShapeObject")
            // Slot 0 of savePoints gives the type that later picks line or polyline preview
            // drawing.
            shapeFeatureArr = (selectObject as IEditSelectShapeObject).savePoints
            if (shapeFeatureArr != null && shapeFeatureArr!!.isNotEmpty()) {
                selectShapeType = shapeFeatureArr!![0].toInt()
                AppLogger.PAINT.d(TAG, "$logTag, doShapeEditStart: $selectShapeType")

            }
        }
        shapeEditRect.setEmpty()
        editStartRect = selectObject?.selectRect
        // The order here matters. The key points must be copied before their ratios are taken, and
        // the ratios must exist before updateShapeFeatures reads them. shapeEditRect must also
        // equal the start frame before the corner anchor is read below.
        editStartRect?.run {
            shapeEditRect.set(this.left, this.top, this.right, this.bottom)
            shapeEditRect.angle = this.angle
            rotateMatrix.reset()
            setShapeEditKeyPoints()
            setShapeFeatureRatio(this)
            updateShapeFeatures(this)
        } ?: run {
            AppLogger.PAINT.e(TAG, "doShapeEditStart: editStartRect is null")
        }
        // 记录矫正矩形的中心点
        if (shapeEditType == ShapeEditType.MoveLeftTop || shapeEditType == ShapeEditType.MoveRightTop
            || shapeEditType == ShapeEditType.MoveRightBottom || shapeEditType == ShapeEditType.MoveLeftBottom) {
            updateShapeCenterPoint()
        }
    }

    /**
     * 表面显示定框
     */
    private fun doShapeEditEnd(event: MotionEvent) {
        // Clears the listener's preview, then commits the final rect: doShapeEdit for an
        // IEditSelectShapeObject and updateShapeFrame for an IEditSelectShapeObject2, and both
        // when the selection implements both.
        inkEditListener?.reset()
        AppLogger.PAINT.d(TAG, "doShapeEditEnd: $shapeEditType, $selectShapeType, $shapeEditRect")
        when (selectObject) {
            is IEditSelectShapeObject -> {
                (selectObject as IEditSelectShapeObject).doShapeEdit(shapeEditType, shapeEditRect)
            }
        }
        if (selectObject is IEditSelectShapeObject2) {
            (selectObject as IEditSelectShapeObject2).updateShapeFrame(shapeEditType, shapeEditRect)
        }

        selectObject?.stopAction()
    }


    private fun doShapeEditing() {
        // Pushes the live frame to an IEditSelectShapeObject2 on each move of any of the eight
        // handles. NoMove sends nothing, and an IEditSelectShapeObject gets its result only at the
        // end.
        when (shapeEditType) {
            ShapeEditType.MoveRightTop, ShapeEditType.MoveLeftTop,
            ShapeEditType.MoveLeftBottom, ShapeEditType.MoveRightBottom,
            ShapeEditType.MoveLeft, ShapeEditType.MoveRight, ShapeEditType.MoveTop, ShapeEditType.MoveBottom -> {
                (selectObject as? IEditSelectShapeObject2)?.run {
                    (selectObject as IEditSelectShapeObject2).updateShapeFrame(shapeEditType, shapeEditRect)
                }
            }
            else -> {

            }
        }
    }

    //形状编辑 顶点
    private fun doVertexEditStart(event: MotionEvent) {
        // Cleared first, so a down that misses every handle leaves no index and the moves that
        // follow send nothing.
        vertexIndex = null
        selectObject?.startAction()
        editStartRect = selectObject?.selectRect
        val p = PointF(event.x, event.y)
        val centerPoint = PointF(editStartRect?.centerX() ?: 0f, editStartRect?.centerY() ?: 0f)
        // Rotated into the selection's upright frame, the same frame the hit test in
        // isContainsVertexPoint uses.
        val movePoint = CommonUtils.calcRotatePoint(p, centerPoint, -(editStartRect?.angle ?: 0f))

        // getVertexPoint lists ellipse handles as left, top, right, bottom, so handles 0 and 2
        // edit slot 3 and handles 1 and 3 edit slot 4. The first handle within 30 on both axes
        // wins. This path relies on currentVertexFeatures from the same getVertexPoint call.
        if (innerShapeType == InnerShapeType.ELLIPSE) {
            val size = currentVertexList.size
            for (i in 0 until size) {
                val point = currentVertexList[i]
                if (abs(point.x - movePoint.x) <= DOWN_TOUCH_OFFSET && abs(point.y - movePoint.y) <= DOWN_TOUCH_OFFSET) {
                    vertexIndex = IntArray(1)
                    if (i == 0 || i == 2) {
                        vertexIndex!![0] = 3
                    } else {
                        vertexIndex!![0] = 4
                    }
                    AppLogger.PAINT.d(TAG, "doVertexEditStart: $i")
                    ellipseCenter.set(currentVertexFeatures!![1], currentVertexFeatures!![2])
                    break
                }
            }
        } else {
            val size = currentVertexList.size
            for (i in 0 until size) {
                val point = currentVertexList[i]
                if (abs(point.x - movePoint.x) <= DOWN_TOUCH_OFFSET && abs(point.y - movePoint.y) <= DOWN_TOUCH_OFFSET) {
                    // Point i sits in slots 2i+1 and 2i+2 because slot 0 is the type; e.g. i = 2
                    // edits slots 5 and 6.
                    vertexIndex = IntArray(2)
                    vertexIndex!![0] = i * 2 + 1
                    vertexIndex!![1] = i * 2 + 2
                    break
                }
            }
        }
        AppLogger.PAINT.d(TAG, "doVertexEditStart: ${vertexIndex.contentToString()} $innerShapeType")

    }

    //形状编辑 顶点
    private fun doVertexEditMove(event: MotionEvent) {
        if (editStartRect == null) {
            AppLogger.PAINT.e(TAG, "doVertexEditMove: error editStartRect is null")
            return
        }

        //旋转处理
        val p = PointF(event.x, event.y)
        val centerPoint = PointF(editStartRect?.centerX() ?: 0f, editStartRect?.centerY() ?: 0f)
        val movePoint = CommonUtils.calcRotatePoint(p, centerPoint, -(editStartRect?.angle ?: 0f))

        if (innerShapeType == InnerShapeType.ELLIPSE) {
            if (vertexFeatures == null || vertexFeatures!!.size != 1) {
                vertexFeatures = FloatArray(1)
            }
            // The centre is rotated by the same transform as the finger, so both distances are
            // measured in one frame.
            val originPoint = CommonUtils.calcRotatePoint(
                ellipseCenter,
                PointF(editStartRect?.centerX() ?: 0f, editStartRect?.centerY() ?: 0f),
                -(editStartRect?.angle ?: 0f)
            )
            // An ellipse axis becomes twice the finger's distance from the centre along that axis:
            // a centre x of 200 and a finger x of 260 give a width of 120.
            if (vertexIndex?.get(0) == 3) {
                vertexFeatures!![0] = abs(movePoint.x - originPoint.x) * 2
            }
            if (vertexIndex?.get(0) == 4) {
                vertexFeatures!![0] = abs(movePoint.y - originPoint.y) * 2
            }
        } else {
            if (vertexFeatures == null || vertexFeatures!!.size != 2) {
                vertexFeatures = FloatArray(2)
            }

            // Other shapes move the chosen point straight to the finger.
            vertexFeatures!![0] = movePoint.x
            vertexFeatures!![1] = movePoint.y
        }
        // vertexFeatures is filled before this check, but nothing reaches the engine unless the
        // down touch hit a handle.
        if (vertexIndex == null) {
            AppLogger.PAINT.d(TAG, "doVertexEditMove: vertexIndex is null")
            return
        }
        // Only an IEditSelectShapeObject2 takes per-vertex updates.
        if (selectObject is IEditSelectShapeObject2) {
            (selectObject as IEditSelectShapeObject2).updateShapeFeatures(vertexIndex!!, vertexFeatures)
        }
    }

    //形状编辑 顶点
    private fun doVertexEditEnd(event: MotionEvent) {
        // Closes the action opened in doVertexEditStart.
        selectObject?.stopAction()
    }

    /**
     * 顶点画圈
     */
    fun getVertexPoint(): List<PointF>? {
        // Builds the vertex handles for a selection in vertex mode and caches them, with their
        // shape kind, for later hit tests. Null means no vertex handles and leaves the cache
        // untouched. Kinds without a branch, such as HEART or CLOUD, yield an empty list and still
        // clear the cache.
        var shapeType = InnerShapeType.LINE
        if (selectObject is IEditSelectShapeObject2) {
            if ((selectObject as IEditSelectShapeObject2).shapeFlag != ShapeFlag.SHAPE_FLAG_VERTEX) {
                return null
            }
            currentVertexFeatures = (selectObject as IEditSelectShapeObject2).shapeFeatures
            AppLogger.PAINT.d(TAG, "getVertexPoint: ${currentVertexFeatures.contentToString()}")
            if (currentVertexFeatures == null || currentVertexFeatures!!.isEmpty()) {
                return null
            } else {
                shapeType = getRecognizeShapeType(currentVertexFeatures!![0].toInt())
            }

        } else {
            return null
        }

        val list = mutableListOf<PointF>()
        when (shapeType) {
            InnerShapeType.TRIANGLE,
            InnerShapeType.DIAMOND,
            InnerShapeType.RECTANGLE,
            InnerShapeType.ISOSCELES_TRIANGLE,
            InnerShapeType.EQUILATERAL_TRIANGLE,
            InnerShapeType.QUADRILATERAL,
            InnerShapeType.STAR,
            InnerShapeType.PENTAGON -> {
                // Polygon kinds read pairs from slot 1 and stop before the last pair: with 9
                // values, i runs 1, 3, 5, giving three points and leaving slots 7 and 8 unread.
                for (i in 1 until currentVertexFeatures!!.size - 3 step 2) {
                    list.add(PointF(currentVertexFeatures!![i], currentVertexFeatures!![i + 1]))
                }
            }
            InnerShapeType.ELLIPSE -> {
                // Slots 3 and 4 hold full axis lengths, halved here. The handles go left, top,
                // right, bottom, an order doVertexEditStart depends on.
                val mas = currentVertexFeatures!![3] / 2
                val mis = currentVertexFeatures!![4] / 2
                list.add(PointF(currentVertexFeatures!![1] - mas, currentVertexFeatures!![2]))
                list.add(PointF(currentVertexFeatures!![1], currentVertexFeatures!![2] - mis))
                list.add(PointF(currentVertexFeatures!![1] + mas, currentVertexFeatures!![2]))
                list.add(PointF(currentVertexFeatures!![1], currentVertexFeatures!![2] + mis))

            }
            InnerShapeType.LINE,
            InnerShapeType.LINE_START_ARROW,
            InnerShapeType.LINE_END_ARROW,
            InnerShapeType.LINE_DOUBLE_ARROW,
            InnerShapeType.POLYLINE,
            InnerShapeType.POLYLINE_START_ARROW,
            InnerShapeType.POLYLINE_END_ARROW,
            InnerShapeType.POLYLINE_DOUBLE_ARROW -> {
                // Line kinds take every pair: 5 values give points from slots 1-2 and 3-4.
                for (i in 1 until currentVertexFeatures!!.size - 1 step 2) {
                    list.add(PointF(currentVertexFeatures!![i], currentVertexFeatures!![i + 1]))
                }
            }
            InnerShapeType.PARABOLA,
            InnerShapeType.PARABOLA_START_ARROW,
            InnerShapeType.PARABOLA_END_ARROW,
            InnerShapeType.PARABOLA_DOUBLE_ARROW -> {
                list.add(PointF(currentVertexFeatures!![1], currentVertexFeatures!![2]))
                // Parabolas get three handles: the first pair, a middle one and the last pair.
                // With 11 values middleIndex is 5, so the middle handle reads slots 5 and 6.
                val middleIndex = (currentVertexFeatures!!.size - 1) / 2
                list.add(PointF(currentVertexFeatures!![middleIndex], currentVertexFeatures!![middleIndex + 1]))
                list.add(
                    PointF(
                        currentVertexFeatures!![currentVertexFeatures!!.size - 2],
                        currentVertexFeatures!![currentVertexFeatures!!.size - 1]
                    )
                )
            }
            else -> {
                AppLogger.PAINT.d(TAG, "getVertexPoint: 不支持")
            }
        }
        AppLogger.PAINT.d(TAG, "getVertexPoint $shapeType size:${list.size}")
        innerShapeType = shapeType
        currentVertexList.clear()
        // Copies are cached, so a caller changing the returned points does not move the hit-test
        // targets.
        list.forEach {
            currentVertexList.add(PointF(it.x, it.y))
            AppLogger.PAINT.d(TAG, "getVertexPoint currentVertexList ,$it")
        }
        return list
    }

    /**
     * True only for an IEditSelectShapeObject2 in SHAPE_FLAG_VERTEX; in that state frame handles
     * are disabled and vertex handles enabled.
     */
    fun inShowVertex(): Boolean {
        return selectObject is IEditSelectShapeObject2 && (selectObject as IEditSelectShapeObject2).shapeFlag == ShapeFlag.SHAPE_FLAG_VERTEX
    }

    fun setSelectLimit(limit: SelectLimit?) {
        currentSelectLimit = limit
    }

    /**
     * Any other selection type, or null, clears the field, which makes every edit entry point and
     * hit test do nothing.
     */
    fun setSelectObject(selectObject: ISelectObject?) {
        if (selectObject is IEditSelectShapeObject) {
            this@ShapeModel.selectObject = selectObject
        } else if (selectObject is IEditSelectShapeObject2) {
            this@ShapeModel.selectObject = selectObject
        } else {
            this@ShapeModel.selectObject = null
        }
    }

    fun setInkEditListener(inkEditListener: IInkEditListener?) {
        this.inkEditListener = inkEditListener
    }

    /**
     * Resets the handle to NoMove first, so a miss never leaves the last handle in place for the
     * next doShapeEdit. Corners are tested before sides because a touch near a corner also falls
     * inside a side band. The first match stores its handle in shapeEditType.
     */
    fun isDownOnEditRect(eventX: Float, eventY: Float): Boolean {
        shapeEditType = ShapeEditType.NoMove
        if (inShowVertex()) {
            return false
        }
        //点在矫正框四个角
        if (isDownOnCorners(eventX, eventY)) {
            return true
        }

        //点在矫正框四条边 形状放大与缩小
        if (isDownOnSides(eventX, eventY)) {
            return true
        }

        return false
    }

    fun isDownOnVertexEditPoint(eventX: Float, eventY: Float): Boolean {
        if (!inShowVertex()) {
            return false
        }
        // Uses the handles cached by the last getVertexPoint call.
        return isContainsVertexPoint(eventX, eventY)
    }

    /**
     * 顶点拖动
     */
    private fun isContainsVertexPoint(x: Float, y: Float): Boolean {
        // Rotates the touch by minus the selection angle about the selection centre. It then
        // accepts any cached handle within DOWN_TOUCH_OFFSET on both axes, a 60 by 60 box.
        val selectRect = selectObject?.selectRect
        if (selectObject == null || selectRect == null || selectRect.isEmpty) {
            return false
        }

        val centerPoint = PointF(selectRect.centerX(), selectRect.centerY())
        val movePoint = CommonUtils.calcRotatePoint(PointF(x, y), centerPoint, -selectRect.angle)

        currentVertexList.forEach {
            if (abs(it.x - movePoint.x) <= DOWN_TOUCH_OFFSET && abs(it.y - movePoint.y) <= DOWN_TOUCH_OFFSET) {
                return true
            }
        }
        return false
    }

    /**
     * Values with no matching InnerShapeType fall back to LINE.
     */
    private fun getRecognizeShapeType(shape: Int): InnerShapeType {
        var type = InnerShapeType.LINE
        for (item in InnerShapeType.values()) {
            if (item.value == shape) {
                type = item
                break
            }
        }
        return type
    }

    /**
     * 点击四个边
     */
    private fun isDownOnSides(x: Float, y: Float): Boolean {
        // Sides are tested in the upright frame in the order left, top, right, bottom. Each band
        // reaches 30 either side of its edge and runs only between the frame's corners, and the
        // first band hit decides the handle.
        if (selectObject == null) {
            return false
        }

        val selectRect = selectObject?.selectRect
        if (selectObject == null || selectRect == null || selectRect.isEmpty) {
            return false
        }

        val point = PointF(x, y)
        val centerPoint = PointF(selectRect.centerX(), selectRect.centerY())
        val movePoint = CommonUtils.calcRotatePoint(point, centerPoint, -selectRect.angle)
        val x1 = movePoint.x
        val y1 = movePoint.y


        if (isLeftLineSide(selectRect, x1, y1)) {
            return true
        }

        if (isTopLineSide(selectRect, x1, y1)) {
            return true
        }

        if (isRightLineSide(selectRect, x1, y1)) {
            return true
        }

        if (isBottomLineSide(selectRect, x1, y1)) {
            return true
        }


        return false
    }

    private fun isTopLineSide(selectDataRectF: SelectRectF, x: Float, y: Float): Boolean {
        // Sets shapeEditType as a side effect on a hit, as the other side and corner tests do;
        // doShapeEdit later reads it.
        if (y >= selectDataRectF.top - DOWN_TOUCH_OFFSET
            && y <= selectDataRectF.top + DOWN_TOUCH_OFFSET
            && x >= selectDataRectF.left
            && x <= selectDataRectF.right
        ) {
            shapeEditType = ShapeEditType.MoveTop
            return true
        }
        return false
    }

    private fun isBottomLineSide(selectDataRectF: SelectRectF, x: Float, y: Float): Boolean {
        if (y >= selectDataRectF.bottom - DOWN_TOUCH_OFFSET
            && y <= selectDataRectF.bottom + DOWN_TOUCH_OFFSET
            && x >= selectDataRectF.left
            && x <= selectDataRectF.right
        ) {
            shapeEditType = ShapeEditType.MoveBottom

            return true
        }
        return false
    }


    private fun isRightLineSide(selectDataRectF: SelectRectF, x: Float, y: Float): Boolean {
        if (x >= selectDataRectF.right - DOWN_TOUCH_OFFSET
            && x <= selectDataRectF.right + DOWN_TOUCH_OFFSET
            && y >= selectDataRectF.top
            && y <= selectDataRectF.bottom
        ) {
            shapeEditType = ShapeEditType.MoveRight

            return true
        }
        return false
    }

    private fun isLeftLineSide(selectDataRectF: SelectRectF, x: Float, y: Float): Boolean {
        if (x >= selectDataRectF.left - DOWN_TOUCH_OFFSET
            && x <= selectDataRectF.left + DOWN_TOUCH_OFFSET
            && y >= selectDataRectF.top
            && y <= selectDataRectF.bottom
        ) {
            shapeEditType = ShapeEditType.MoveLeft
            return true
        }
        return false
    }


    /**
     * 点击了四个角
     */
    private fun isDownOnCorners(x: Float, y: Float): Boolean {
        // Each corner accepts a 60 by 60 box centred on it in the upright frame. Corners are
        // checked left-top, right-top, right-bottom, left-bottom, so on a tiny frame where boxes
        // overlap, the earlier corner wins.
        val selectRect = selectObject?.selectRect
        if (selectObject == null || selectRect == null || selectRect.isEmpty) {
            return false
        }

        val point = PointF(x, y)
        val centerPoint = PointF(selectRect.centerX(), selectRect.centerY())
        val movePoint = CommonUtils.calcRotatePoint(point, centerPoint, -selectRect.angle)

        val ex = movePoint.x
        val ey = movePoint.y


        if (isLeftTopCorner(selectRect.left, selectRect.top, ex, ey)) {
            return true
        }
        if (isRightTopCorner(selectRect.right, selectRect.top, ex, ey)) {
            return true
        }
        if (isRightBottomCorner(selectRect.right, selectRect.bottom, ex, ey)) {
            return true
        }
        if (isLeftBottomCorner(selectRect.left, selectRect.bottom, ex, ey)) {
            return true
        }
        return false
    }

    /**
     * Public, yet it writes shapeEditType on a hit, so calling it directly also changes the handle
     * the next resize uses.
     */
    fun isLeftTopCorner(left: Float, top: Float, x: Float, y: Float): Boolean {
        if (x >= left - DOWN_TOUCH_OFFSET
            && x <= left + DOWN_TOUCH_OFFSET
            && y >= top - DOWN_TOUCH_OFFSET
            && y <= top + DOWN_TOUCH_OFFSET
        ) {
            shapeEditType = ShapeEditType.MoveLeftTop
            return true
        }
        return false
    }

    fun isRightTopCorner(right: Float, top: Float, x: Float, y: Float): Boolean {
        if (x >= right - DOWN_TOUCH_OFFSET
            && x <= right + DOWN_TOUCH_OFFSET
            && y >= top - DOWN_TOUCH_OFFSET
            && y <= top + DOWN_TOUCH_OFFSET
        ) {
            shapeEditType = ShapeEditType.MoveRightTop
            return true
        }
        return false
    }

    fun isRightBottomCorner(right: Float, bottom: Float, x: Float, y: Float): Boolean {
        if (x >= right - DOWN_TOUCH_OFFSET
            && x <= right + DOWN_TOUCH_OFFSET
            && y >= bottom - DOWN_TOUCH_OFFSET
            && y <= bottom + DOWN_TOUCH_OFFSET
        ) {
            shapeEditType = ShapeEditType.MoveRightBottom
            return true
        }
        return false
    }

    fun isLeftBottomCorner(left: Float, bottom: Float, x: Float, y: Float): Boolean {
        if (x >= left - DOWN_TOUCH_OFFSET
            && x <= left + DOWN_TOUCH_OFFSET
            && y >= bottom - DOWN_TOUCH_OFFSET
            && y <= bottom + DOWN_TOUCH_OFFSET
        ) {
            shapeEditType = ShapeEditType.MoveLeftBottom
            return true
        }
        return false
    }

    /**
     * 重置SelectEditShape 根据不同矫正处理path
     */
    fun resetShapePath(shapeType: Int, readyShapeData: FloatArray?) {
        // Always clears the path first, so too little data leaves it empty. Non-line shapes become
        // an open polyline through every x, y pair, with a trailing odd value ignored. The four
        // straight-line kinds draw only from the first pair to the last. Expects coordinates
        // without the type slot, as shapeEditKeyPointsSrc holds them.
        editShapePath.reset()

        if (readyShapeData == null || readyShapeData.size < 2) {
            return
        }
        if (shapeType != ShapeId.LINE.value
            && shapeType != ShapeId.LINE_START_ARROW.value
            && shapeType != ShapeId.LINE_END_ARROW.value
            && shapeType != ShapeId.LINE_DOUBLE_ARROW.value
        ) {
            val pointStart = PointF(readyShapeData[0], readyShapeData[1])
            editShapePath.moveTo(pointStart.x, pointStart.y)
            if (readyShapeData.size < 4) {
                return
            }
            var i = 2
            while (i < readyShapeData.size) {
                if (i + 1 >= readyShapeData.size) {
                    return
                }
                editShapePath.lineTo(readyShapeData[i], readyShapeData[i + 1])
                i += 2
            }
        } else {
            val pointStart = PointF(readyShapeData[0], readyShapeData[1])
            editShapePath.moveTo(pointStart.x, pointStart.y)
            editShapePath.lineTo(readyShapeData[readyShapeData.size - 2], readyShapeData[readyShapeData.size - 1])
        }

    }

    /**
     * Shape kinds decoded from slot 0 of a feature array. Values are matched by number, not by
     * declaration order, and getVertexPoint builds handles only for some of them.
     */
    internal enum class InnerShapeType(var value: Int) {
        /**
         * 直线
         */
        LINE(1),

        /**
         * 椭圆
         */
        ELLIPSE(2),

        /**
         * 闭合形状-->折线
         */
        POLYLINE(3),

        /**
         * 矩形
         */
        RECTANGLE(6),
        PARALLELOGRAM(7),

        /**
         * 菱形
         */
        DIAMOND(9),

        /**
         * 等腰三角形
         */
        ISOSCELES_TRIANGLE(10),

        /**
         * 等边三角形
         */
        EQUILATERAL_TRIANGLE(11),

        /**
         * 等边五角星
         */
        STAR(12),

        /**
         * 等边五边形
         */
        PENTAGON(13),

        PARABOLA(14),
        PARABOLA_START_ARROW(18),
        PARABOLA_END_ARROW(19),
        PARABOLA_DOUBLE_ARROW(20),

        LINE_START_ARROW(15),
        LINE_END_ARROW(16),
        LINE_DOUBLE_ARROW(17),

        /**
         * 心形
         */
        HEART(21),
        CLOUD(22),
        QUADRILATERAL(23),
        TRIANGLE(24),
        POLYLINE_START_ARROW(26),
        POLYLINE_END_ARROW(27),
        POLYLINE_DOUBLE_ARROW(28),

        BRACE(29),
    }

    companion object {
        private const val TAG = "ShapeModel"
        /**
         * Touch tolerance, in MotionEvent coordinate units, on each side of a handle or edge for
         * every hit test.
         */
        private const val DOWN_TOUCH_OFFSET = 30
    }
}
