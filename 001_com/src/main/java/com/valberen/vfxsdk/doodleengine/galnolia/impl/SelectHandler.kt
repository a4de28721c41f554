/*
 * Turns raw touch events into selection work on a note engine. On pointer down it picks one action
 * code: lasso or tap select, move, scale, rotate, text insert, or hand-off to the shape model. The
 * following move and up events branch on that code to draw a lasso, drive the engine's selected
 * object, or request a point or path select. The engine replies through the IEditListener
 * callbacks, mainly onObjectSelected, which stores the object, shares it with the text and shape
 * models, refreshes a colour cache on an IO coroutine and then has the edit listener draw the
 * frame and lasso bounds. Shared flags (isSelecting, isSelectFinishing, copying, isPasting and the
 * long-press probe state) tie each request to its reply and decide what isSelectedReady and the
 * select-changed notification report. bindNoteEngine has to run first, because onTouchEvent
 * returns early while no engine is bound.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.statics.SelectedContentFirstMenuEvent
import com.valberen.vfxsdk.doodleengine.galnolia.base.CurvePath
import com.valberen.vfxsdk.doodleengine.galnolia.base.CurvePoint
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkSelectListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.param.LassoType
import com.valberen.vfxsdk.doodleengine.galnolia.param.SelectActionType
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.CommonUtils
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getSafeCurveList
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeTraverseCurveList
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeTraverseTextList
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.getRotatedRectBounds
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IText
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.edit.IEditListener
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject2
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.ISelectRecoObject
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam
import com.galnolia.penengine.sdk.operate.edit.ModifyLayerAction
import com.galnolia.penengine.sdk.operate.edit.PasteInfo
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectLimitType
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.StepInfo
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.TouchPoint

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Serves as the engine's edit listener, registered in bindNoteEngine, and as the selection edit
 * API for the rest of the SDK. spannedViewModel is a var because release sets it to null, so every
 * use of it goes through a safe call.
 */
class SelectHandler(
    var spannedViewModel: SpannedViewModel?,
    val shapeModel: ShapeModel?,
    val engineConfigs: EngineConfigs,
) : IEditListener, InkSelectEditFunc {
    /**
     * LONG_PRESS_MIN_TIME is in milliseconds and CLICK_MOVE_MAX_DISTANCE in touch pixels; together
     * they separate taps, long presses and drags. The EDIT_TYPE values are what currentEditType
     * holds between a copy request and onDataCopied. COPY_OFFSET is added to both centre
     * coordinates when a copy is pasted beside its source.
     */
    companion object {
        const val TAG = "Galnolia:SelectHandler"
        private const val LONG_PRESS_MIN_TIME = 500
        private const val CLICK_MOVE_MAX_DISTANCE = 20
        const val EDIT_TYPE_COPY = 1
        const val EDIT_TYPE_DUPLICATE = 2
        const val EDIT_TYPE_CUT = 3
        private const val COPY_OFFSET = 60
    }

    /**
     * True from the moment a point or path select, a shape edit up, or a move/scale/rotate commit
     * is handed to the engine until updateSelectState clears it. While true, isSelectedReady is
     * false and doSelectChanged reports an active selection.
     */
    private val isSelecting = AtomicBoolean(false)
    /**
     * Set while an existing frame is being torn down (setSelectAction, finishEngineSelect) and
     * cleared by the engine's selectFinish callback. While set, onObjectSelected drops whatever
     * object arrives instead of storing it.
     */
    private val isSelectFinishing = AtomicBoolean(false)
    /**
     * Marks a down that arrived while isSelectedReady was true. It stays set until up/cancel,
     * cancelDown or checkSelectChanged, and counts as selecting in doSelectChanged.
     */
    private var hadDown = false
    /**
     * Set only by bindNoteEngine; while null, onTouchEvent ignores every event.
     */
    private var engine: INoteEngine? = null
    /**
     * The engine's current selection. onObjectSelected replaces it, and every path here that
     * clears it first calls finishSelect on it and resets the colour cache.
     */
    override var selectObject: ISelectObject? = null
        private set
    /**
     * This class only ever writes Cancel here, in finishSelect and isDownOnSelectEdit.
     */
    override var menuType = MenuType.Cancel
    /**
     * When false, setSelectAction yields -1 and touches are handed to the shape model instead of
     * lasso or tap selection.
     */
    private var enableSelectMode = false
    /**
     * Lasso points collected from down through each move to up. doPathSelect receives a new
     * ArrayList built from them, so clearing this list afterwards leaves the list handed to the
     * engine intact.
     */
    private val touchPoints = mutableListOf<TouchPoint>()
    private var visibleWidth = 0f
    private var visibleHeight = 0f

    // 移动点标记
    private val prePointF = PointF()
    private var lastMoveX: Float = 0f
    private var lastMoveY: Float = 0f

    /**
     * Time of the last accepted limit callback; onSelectLimit ignores a repeat of the same limit
     * within 1800 ms of it.
     */
    private var lastTipLimitTime = 0L

    /**
     * Supplies the rendered area and the bounds checks. When it is null or its rect is empty,
     * isDownInShowRect treats every point as inside.
     */
    var canvasRendRectManager: CanvasRendRectManager? = null
    /**
     * Needed by addTextWrapper and setSelectLimit; release destroys and clears it.
     */
    private var viewModel: ProxyViewModel? = null
    private var hasTextEntered = false

    // 按下后的移动距离
    private var moveDistance: Float = 0f

    // 选择点标记
    private val downPointF = PointF()
    private val pointSelect = PointF()

    // 长按点标记
    private var longPressStartTime = 0L
    private var isLongPress = false

    private var clickStartTime = 0L
    private var isClick = false
    private var clickStartX = 0f
    private var clickStartY = 0f

    // 缩放点标记
    private var scaleValue = 0f

    // 当前选择操作类型
    private var curSelectAction = 0
    /**
     * Reset to 0 at the end of onDataCopied, so each copy request is matched to a single reply.
     */
    private var currentEditType = 0 // 0 - 没有操作；1- 复制；2-复制自身；3-剪切
    /**
     * True from onCopy, onCut or onDuplicate until onDataCopied, or, for a paste-beside copy,
     * until the next onObjectSelected. While true, further copy requests and style changes are
     * skipped and isSelectedReady is false.
     */
    private var copying = false
    internal var isSpannedEditing = false // 文本正在编辑状态
    private var isTextOnSelectRectNotDrawRect = false // 按下的点是否在选择框内但不在文本区域
    private var hasSelectObjectOnDown = false // ACTION_DOWN时是否选中了对象
    private var isSpannedEdittingWhenDown = false // ACTION_DOWN时是否正在文本编辑
    /**
     * Set by setScaleCenterType with the 0 to 4 codes listed in resetScaleCenterPoint; it takes
     * effect at the next scale start.
     */
    private var currentScaleCenterType = 0
    /**
     * Kept so bindNoteEngine can apply it to an engine bound later. Its minimum area sizes also
     * enlarge tiny frames in onObjectSelected.
     */
    private var currentSelectLimit: SelectLimit? = null
    private var downAngle = 0f // 按下时的角度，旋转时使用
    private var spannedType = 0 // 0:no spanned 1: left 2: right
    /**
     * True between the first replaceData or replaceBeauty call, which starts an engine action, and
     * the call with addStep, which stops it. This way a run of replacements ends up as a single
     * step.
     */
    private var replaceStart = false
    /**
     * Set by the replace calls and cleared on every move. While set, onObjectSelected skips the
     * colour refresh and frame redraw.
     */
    private var hasReplaceData = false
    @Volatile
    internal var isFinishSelect = false    // 取消选择时置true
    /**
     * Receives drawing, hit-test and menu calls. It is set through setInkEditListener so the text
     * and shape models get the same listener.
     */
    internal var inkEditListener: IInkEditListener? = null
    internal var inkSelectListener: IInkSelectListener? = null
    /**
     * Set by onPaste before the engine pastes and cleared by the next onObjectSelected; while set,
     * isSelectedReady is false.
     */
    private var isPasting = false
    /**
     * True after the first setSelectCurveStyle call has started an engine action, until
     * endSelectColor stops it, so repeated style changes form one action.
     */
    private var setStyleState = false
    private var hasPasteData = false
    /**
     * Last data copied by the engine. The previous one is recycled when a new copy arrives, and
     * onPaste(x, y) pastes from this one.
     */
    private var curPasteInfo: PasteInfo? = null

    /**
     * 选中数据的颜色缓存
     */
    @Volatile
    private var selectedDataColorCache = Pair(Color.BLACK, 100)
    /**
     * Whether all selected curves share one colour. The colour job writes it and selectedDataColor
     * reads it.
     */
    @Volatile
    private var selectedSingleColorCache = true
    /**
     * Only the newest colour job is kept. Starting a new one cancels the previous job, whose
     * isActive check then stops it from writing the cache or drawing.
     */
    @Volatile
    private var selectedColorCacheJob: Job? = null
    /**
     * SupervisorJob keeps one failed colour job from cancelling the scope; release cancels the
     * whole scope.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 长按与点击状态的初始化
     */
    private fun initLongPressAndClickOnDown(event: MotionEvent) {
        // 长按事件标记
        isLongPress = false
        isClick = false
        // Each down restarts the long-press probe at IDLE and records the point the probe will
        // later select at. This keeps a result from the previous gesture out of this one.
        lpProbeState = LongPressProbeState.IDLE
        lpDownPoint.set(event.x, event.y)
        longPressStartTime = System.currentTimeMillis()
        lastMoveX = event.x
        lastMoveY = event.y

        clickStartTime = System.currentTimeMillis()
        clickStartX = event.x
        clickStartY = event.y
    }

    /**
     * 移动过程中判断是否为长按
     */
    private fun dealLongPressOnMove(event: MotionEvent) {
        // A long press needs the finger to stay under CLICK_MOVE_MAX_DISTANCE and more than
        // LONG_PRESS_MIN_TIME ms to pass since down. For example, 8 px after 620 ms gives true; 8
        // px after 300 ms gives false. updateMoveDistance stops at the threshold and moveDistance
        // is reset only on down, so once 20 px is reached this stays false for the rest of the
        // gesture.
        val currentTime = System.currentTimeMillis()
        isLongPress = if ((moveDistance < CLICK_MOVE_MAX_DISTANCE) && (currentTime - longPressStartTime > LONG_PRESS_MIN_TIME)) {
            true
        } else {
            if (moveDistance >= CLICK_MOVE_MAX_DISTANCE) {
                // 如果不是单击, 更新上次onMove位置和时间
                longPressStartTime = currentTime
                lastMoveX = event.x
                lastMoveY = event.y
            }
            false
        }
    }

    /**
     * 处理点击事件，点击事件时长小于500ms，且移动距离小于CLICK_MOVE_MAX_DISTANCE
     */
    private fun dealClickOnUp(event: MotionEvent) {
        // A tap is an up that is not a long press, stayed within 20 px and came within 500 ms of
        // down. So 300 ms and 6 px is a tap, while 600 ms is not. isLongPress is cleared so the
        // next gesture starts clean.
        val moveDuration = System.currentTimeMillis() - clickStartTime
        isClick =
            !isLongPress && moveDistance < CLICK_MOVE_MAX_DISTANCE && moveDuration < LONG_PRESS_MIN_TIME
        // 防止下次出现脏数据
        isLongPress = false
    }

    /**
     * 根据按下位置确定当前的选择操作类型：
     * -1 未开启选择模式，0 无操作，2 移动，4 缩放，8 旋转，259 输入文本
     */
    private fun setSelectAction(event: MotionEvent) {
        // Codes are -1 select mode off, 0 lasso or tap select (or dismissing a frame), 2 move, 4
        // scale, 8 rotate and 259 text insert. hasSelectObjectOnDown becomes true only when this
        // down dismisses an existing frame; onDown, onMove and onUp then skip lasso and tap
        // selection for the gesture.
        curSelectAction = 0
        hasSelectObjectOnDown = false
        // With no selection the down can start a new select. The action is -1 if select mode is
        // off, 259 in text input mode, and otherwise stays 0.
        if (null == selectObject) {
            // 无选中框，可能是第一次选中，且可能点中了笔迹
            AppLogger.PAINT.d(TAG, "setSelectAction: $enableSelectMode")
            if (!enableSelectMode) {
                curSelectAction = -1
            } else if (engineConfigs.isInputTextMode) {
                curSelectAction = 259
            }
            return
        }
        // A selection whose frame is missing or empty is finished here and listeners are told. The
        // action is then chosen as if nothing were selected.
        val selectRectF = selectObject?.selectRect
        if ((null == selectRectF || selectRectF.isEmpty)) {
            // 存在选中对象，但是框选区域为空，结束当前选择
            AppLogger.PAINT.d(TAG, "setSelectAction: empty selectRectF")
            selectObject?.finishSelect()
            selectObject = null
            resetSelectedColorCache()
            if (!enableSelectMode) {
                curSelectAction = -1
            } else if (engineConfigs.isInputTextMode) {
                curSelectAction = 259
            }
            doSelectChanged()
            return
        }
        // 点中了框内的某个点
        if (inkEditListener?.isDownOnRotateRect(event.x, event.y) == true) {
            // Handles are tested in order: rotate, then scale, then frame body. A handle that
            // overlaps the frame therefore wins over a move. The operation_type value is cached
            // for the menu event report.
            curSelectAction = 8
            SelectedContentFirstMenuEvent.onCacheKeyValue("operation_type", "3")
            return
        }

        if (inkEditListener?.isDownOnScaleRect(event.x, event.y) == true) {
            curSelectAction = 4
            SelectedContentFirstMenuEvent.onCacheKeyValue("operation_type", "2")
            return
        }
        // A down inside the possibly rotated frame means move, unless spannedEditDown found it
        // inside the frame but outside the text area.
        if (isExistSelectRect(selectRectF, event.x, event.y) && !isTextOnSelectRectNotDrawRect) {
            // 选中框存在且点击到框选内部
            curSelectAction = 2
            SelectedContentFirstMenuEvent.onCacheKeyValue("operation_type", "1")
            return
        }
        // A down outside the frame and its handles dismisses the frame. isSelectFinishing makes
        // onObjectSelected ignore the engine's answer until selectFinish arrives. The action stays
        // 0, or -1 with select mode off.
        hasSelectObjectOnDown = true
        // 取消框选状态（取消后可能点中了笔迹或点击到空白区域）
        isSelectFinishing.set(true)
        AppLogger.PAINT.d(TAG, "setSelectAction: isSelectFinishing -->true")
        inkEditListener?.onLassoChange(null)
        selectObject?.finishSelect()
        selectObject = null
        resetSelectedColorCache()
        if (!enableSelectMode) {
            curSelectAction = -1
        }
    }

    /**
     * Rotates point about center by minus angle degrees. Example: point (10, 0), center (0, 0),
     * angle 90 gives radians -π/2, cos 0 and sin -1, so x = 0 and y = 0 - 10·(-1) = 10, giving (0,
     * 10).
     */
    private fun calcRotatePoint(point: PointF, center: PointF, angle: Float): PointF {
        val point2 = PointF()
        val radians = -Math.toRadians(angle.toDouble())
        point2.x =
            (center.x + (point.x - center.x) * cos(radians) + (point.y - center.y) * sin(radians)).toFloat()
        point2.y =
            (center.y - (point.x - center.x) * sin(radians) + (point.y - center.y) * cos(radians)).toFloat()
        return point2
    }

    private fun isExistSelectRect(selectRect: SelectRectF, x: Float, y: Float): Boolean {
        // An unrotated frame is a plain contains test. For a rotated one, the touch point is first
        // turned back by the frame's angle about its centre, then tested against the unrotated
        // rect.
        return if (selectRect.angle == 0f) { // 处理旋转
            selectRect.contains(x, y) //判断是否点击了选中框
        } else {
            //获取框选框的中心点
            val centerP = PointF(selectRect.centerX(), selectRect.centerY())
            //将矩形相对于中心点的旋转度数取相反数
            val angle: Float = -selectRect.angle
            //获取旋转后的点坐标
            val p: PointF = calcRotatePoint(PointF(x, y), centerP, angle)
            selectRect.contains(p.x, p.y) //判断是否点击了框选框
        }
    }

    /**
     * Clearing the limit type lets a new scale gesture grow or shrink again even if the last one
     * hit a limit. The pivot is fixed here once, then startAction opens the engine action that
     * doScaling updates.
     */
    private fun doScaleStart() {
        curSelectLimitType = -1
        if (null != selectObject) {
            resetScaleCenterPoint()
            AppLogger.PAINT.d(TAG, "doScaleStart: ${selectObject?.selectRect} $scaleCenterPoint")
            // 设置参数
            selectObject?.startAction()
        }
    }

    /**
     * Fills scaleCenterPoint from the current frame; a missing frame gives 0 coordinates.
     */
    private fun resetScaleCenterPoint() {
        // 根据缩放中心类型确定缩放中心点，且不随缩放的变化而变化
        val selectRectF = selectObject?.selectRect
        // The mixed action pivots on the frame centre whatever corner type is set.
        if (curSelectAction == SelectActionType.MIXED) {
            // 笔迹的混合操作
            scaleCenterPoint.x = selectRectF?.centerX() ?: 0f
            scaleCenterPoint.y = selectRectF?.centerY() ?: 0f
            return
        }
        // 0:中心 1:左上 2:右上 3:左下 4:右下
        when (currentScaleCenterType) {
            0 -> {
                scaleCenterPoint.x = selectRectF?.centerX() ?: 0f
                scaleCenterPoint.y = selectRectF?.centerY() ?: 0f
            }
            1 -> {
                scaleCenterPoint.x = selectRectF?.left ?: 0f
                scaleCenterPoint.y = selectRectF?.top ?: 0f
            }
            2 -> {
                scaleCenterPoint.x = selectRectF?.right ?: 0f
                scaleCenterPoint.y = selectRectF?.top ?: 0f
            }
            3 -> {
                scaleCenterPoint.x = selectRectF?.left ?: 0f
                scaleCenterPoint.y = selectRectF?.bottom ?: 0f
            }
            4 -> {
                scaleCenterPoint.x = selectRectF?.right ?: 0f
                scaleCenterPoint.y = selectRectF?.bottom ?: 0f
            }
        }

        // 如果有旋转操作，需要转变成原始坐标点
        if (currentScaleCenterType != 0 && selectRectF?.angle != 0f) {
            // For a corner pivot on a rotated frame, the corner of the unrotated rect is rotated
            // about the centre by the frame angle. This puts the pivot on the corner that is
            // actually drawn.
            val centerPoint = PointF(selectRectF?.centerX() ?: 0f, selectRectF?.centerY() ?: 0f)
            val point = CommonUtils.calcRotatePoint(
                scaleCenterPoint,
                centerPoint,
                selectRectF?.angle ?: 0f
            )
            scaleCenterPoint.x = point.x
            scaleCenterPoint.y = point.y
        }
    }

    /**
     * Order matters: gesture state is reset first, text editing gets the down, then
     * setSelectAction picks the action that onMove and onUp branch on, and only then does the
     * per-action start work run.
     */
    private fun onDown(event: MotionEvent) {
        // 初始化长按事件
        initLongPressAndClickOnDown(event)
        isFinishSelect = false
        isSpannedEdittingWhenDown = false
        touchPoints.clear()

        spannedType = 0
        isTextOnSelectRectNotDrawRect = false
        // Editing state is re-read from the text model on every down.
        isSpannedEditing = isSpannedEditing()
        hasTextEntered = (spannedViewModel?.hasTextEntered() ?: false)
        downPointF.x = event.x
        downPointF.y = event.y
        touchPoints.clear()
        AppLogger.PAINT.d(TAG, "onDown: isSpannedEditing:$isSpannedEditing hasTextEntered:$hasTextEntered")
        hasPasteData = inkEditListener?.hasPasteData() ?: false
        // spannedEditDown can end text editing through cancelSelectDraw, which sets
        // isSpannedEditing to false. The flag is therefore checked again below, so the same down
        // can go on to selection.
        if (isSpannedEditing) {
            spannedEditDown(event.x, event.y)
        }
        if (isSpannedEditing) {
            AppLogger.PAINT.d(TAG, "onDown: spanned editing")
            return
        }
        // 记录按下者状态
        setSelectAction(event)
        // 将绘制的框选笔迹置空
        cancelSelectDraw()
        AppLogger.PAINT.d(TAG, "onDown: curSelectAction:$curSelectAction isSpannedEditing:$isSpannedEditing")
        // cancelSelectDraw above has already cleared the drawn lasso and ended any text editing.
        // With select mode off, the event goes to shape capture, but only when the down point lies
        // in the rendered area.
        if (curSelectAction == -1) {
            if (!isDownInShowRect()) {
                return
            }
            // 直接将事件传递给形状捕捉
            shapeModel?.onTouchEvent(event)
            return
        }

        // Actions 256 and 258 route the event to the shape model's shape edit and vertex edit
        // handlers; onMove and onUp repeat this routing.
        if (curSelectAction == 256) {
            shapeModel?.doShapeEdit(event)
            return
        }
        if (curSelectAction == 258) {
            shapeModel?.doVertexShapeEdit(event)
            return
        }

        // A selected recognised-ink object takes no move, scale or rotate, and a down that
        // dismissed a frame does nothing more. onMove and onUp repeat this guard.
        if (selectObject is ISelectRecoObject && (curSelectAction != 0 || hasSelectObjectOnDown)) {
            return
        }

        // Lasso start: the path and the point list begin at the down point, provided it lies in
        // the rendered area.
        if (curSelectAction == 0 && !hasSelectObjectOnDown) {
            // 没有操作，可能在画滑动绘制框
            if (!isDownInShowRect()) {
                return
            }
            AppLogger.PAINT.d(TAG, "onDown: reset movePath")
            movePath.reset()
            movePath.moveTo(event.x, event.y)
            touchPoints.clear()
            touchPoints.add(TouchPoint(event.x, event.y))
        } else if (curSelectAction == 2) {
            // 移动，开始操作
            selectObject?.startAction()
        } else if (curSelectAction == SelectActionType.MIXED) {
            // The mixed action records the start angle around the frame centre but opens no engine
            // action here.
            if (null != selectObject) {
                val x0 = event.x - (selectObject?.selectRect?.centerX() ?: 0f)
                val y0 = event.y - (selectObject?.selectRect?.centerY() ?: 0f)
                downAngle = CommonUtils.countAngle(x0, y0)
            }
        } else if (curSelectAction == 8) {
            // 旋转操作角度记录
            if (null != selectObject) {
                // downAngle is the angle of the down point around the frame centre; onMove rotates
                // by the difference from it.
                val x0 = event.x - (selectObject?.selectRect?.centerX() ?: 0f)
                val y0 = event.y - (selectObject?.selectRect?.centerY() ?: 0f)
                downAngle = CommonUtils.countAngle(x0, y0)
                selectObject?.startAction()
            }
        } else if (curSelectAction == 4) {
            doScaleStart()
        }
        // 设置移动更新点
        prePointF.x = event.x
        // prePointF is the previous point, used as the control point for lasso smoothing.
        // moveDistance restarts for the tap-versus-drag decisions in onMove and onUp.
        prePointF.y = event.y

        moveDistance = 0f
        AppLogger.PAINT.d(TAG, "onDown: downPointF ->$downPointF downAngle -> $downAngle")
    }

    private fun onMove(event: MotionEvent) {
        // Cleared on every move, so a later onObjectSelected redraws the frame again after a
        // replace.
        hasReplaceData = false
        // While text is being edited, each move resizes the text box according to the handle
        // spannedEditDown found (0 when none).
        if (isSpannedEditing) {
            spannedViewModel?.doSizeChange(spannedType, event.x, event.y)
            return
        }

        // This branch does not return, but -1 matches none of the branches below, so only
        // prePointF is updated afterwards.
        if (curSelectAction == -1) {
            if (!isDownInShowRect()) {
                return
            }
            // 直接将事件传递给形状捕捉
            shapeModel?.onTouchEvent(event)
        }

        if (curSelectAction == 256) {
            shapeModel?.doShapeEdit(event)
        }
        if (curSelectAction == 258) {
            shapeModel?.doVertexShapeEdit(event)
        }

        if (selectObject is ISelectRecoObject && (curSelectAction != 0 || hasSelectObjectOnDown)) {
            return
        }
        if (curSelectAction == 0 && !hasSelectObjectOnDown) {
            // 没有操作，可能在画滑动绘制框
            if (!isDownInShowRect()) {
                return
            }
            // Long press is tested before updateMoveDistance, so it uses the distance up to the
            // previous event.
            dealLongPressOnMove(event)
            updateMoveDistance(event.x, event.y)

            // 已进入长按探测流程时，不再构建框选路径
            if (lpProbeState == LongPressProbeState.PROBING || lpProbeState == LongPressProbeState.RESOLVED_HAS_OBJECT) return
            // Once a probe has started or finished, the rest of the gesture draws no lasso. The
            // probe state only changes again at up.
            if (lpProbeState == LongPressProbeState.RESOLVED_NO_OBJECT) return

            // 长按且有可粘贴数据：先探测按下点是否命中对象
            if (isLongPress && hasPasteData) {
                // A long press with paste data available first probes with a point select at the
                // down point. onObjectSelected then sets RESOLVED_HAS_OBJECT or
                // RESOLVED_NO_OBJECT. Without an edit operator, the blank-area callback is called
                // directly.
                if (lpProbeState == LongPressProbeState.IDLE) {
                    lpProbeState = LongPressProbeState.PROBING
                    pointSelect.set(lpDownPoint.x, lpDownPoint.y)
                    if (engine?.editOperator != null) {
                        isSelecting.set(true)
                        engine?.editOperator?.doPointSelect(pointSelect.x, pointSelect.y)
                    } else {
                        AppLogger.PAINT.e(TAG, "PROBE engine null, fallback blank longpress")
                        lpProbeState = LongPressProbeState.RESOLVED_NO_OBJECT
                        inkEditListener?.onClickBlankArea(pointSelect.x, pointSelect.y)
                    }
                }
                return
            }
            // Each segment is a quadratic curve to the midpoint between the previous and current
            // point, with the previous point as control, which smooths the lasso.
            movePath.quadTo(
                prePointF.x, prePointF.y,
                (event.x + prePointF.x) / 2,
                (event.y + prePointF.y) / 2
            )
            movePath.quadTo(
                prePointF.x, prePointF.y,
                (event.x + prePointF.x) / 2,
                (event.y + prePointF.y) / 2
            )
            touchPoints.add(TouchPoint(event.x, event.y))
            // The listener gets a new Path built from movePath, so later changes to movePath leave
            // what was handed over unchanged.
            inkEditListener?.onSelectPathDraw(Path(movePath))
        } else if (curSelectAction == 2) {
            // 移动
            if (outBoundary(event.x - downPointF.x, event.y - downPointF.y)) {
                return
            }
            updateMoveDistance(event.x, event.y)
            // The boundary check and doMove both use the total offset from the down point, not the
            // last step. Down at (100, 100) with the finger at (130, 90) gives doMove(30, -10). A
            // move that would leave the allowed area is dropped.
            selectObject?.doMove(event.x - downPointF.x, event.y - downPointF.y)
        } else if (curSelectAction == 8) {
            // 旋转
            if (null != selectObject) {
                val x0: Float = event.x - (selectObject?.selectRect?.centerX() ?: 0f)
                val y0: Float = event.y - (selectObject?.selectRect?.centerY() ?: 0f)
                val newAngle = CommonUtils.countAngle(x0, y0)
                // detAngle is the total turn since down, measured around the current frame centre.
                var detAngle = newAngle - downAngle
                AppLogger.PAINT.d(TAG, "onMove: SelectActionType:Rotate :$detAngle")

                // With snapping enabled and a positive spacing, the turn is revised against the
                // spacing, the revise angle and the current frame angle before it is applied.
                if (engineConfigs.enableSelectRotateRevise && engineConfigs.spaceAngle > 0) {
                    detAngle = CommonUtils.reviseRotateAngle(detAngle, engineConfigs.reviseAngle, engineConfigs.spaceAngle, (selectObject?.selectRect?.angle ?: 0f))
                }
                selectObject?.doRotate(
                    (selectObject?.selectRect?.centerX() ?: 0f),
                    (selectObject?.selectRect?.centerY() ?: 0f), detAngle
                )
            }
        } else if (curSelectAction == 4) {
            // 拖拽缩放
            if (outBoundary(event.x - downPointF.x, event.y - downPointF.y)) {
                return
            }
            // Scale moves pass the same boundary check as moves before doScaling applies them.
            doScaling(event.x, event.y)
        }

        // 触摸点移动后，更新为当前触摸点
        prePointF.x = event.x
        prePointF.y = event.y
    }

    /**
     * Ends the gesture according to curSelectAction. Branches that ask the engine for a select set
     * isSelecting first so the reply can be matched.
     */
    private fun onUp(event: MotionEvent) {
        AppLogger.PAINT.d(TAG, "onUp: $curSelectAction isSpanEditing$isSpannedEditing")
        if (isSpannedEditing) {
            // In text editing, an up only ends a resize when a handle was grabbed on down.
            if (spannedType > 0) {
                spannedViewModel?.endSizeChanged()
            }
            return
        }
        // 根据操作类型执行不同的处理
        if (curSelectAction == -1) {
            // With select mode off, an up that the shape model does not consume becomes a point
            // select at the down point.
            if (!isDownInShowRect()) {
                return
            }
            if (shapeModel?.onTouchEvent(event) != true) {
                inkEditListener?.reset()
                if (engine?.editOperator != null) {
                    isSelecting.set(true)
                    pointSelect.set(downPointF.x, downPointF.y)
                    engine?.editOperator?.doPointSelect(pointSelect.x, pointSelect.y)
                }
            }
            return
        }

        // Shape edits are committed on up, and the engine's reply is awaited through isSelecting.
        if (curSelectAction == 256) {
            isSelecting.set(true)
            shapeModel?.doShapeEdit(event)
            return
        }
        if (curSelectAction == 258) {
            isSelecting.set(true)
            shapeModel?.doVertexShapeEdit(event)
            return
        }

        if (selectObject is ISelectRecoObject && (curSelectAction != 0 || hasSelectObjectOnDown)) {
            return
        }

        // Lasso or tap-select end, where the probe state decides first. A probe that found an
        // object leaves that object selected and draws no new lasso. A probe still waiting, or one
        // that found nothing, just clears the drawn lasso.
        if (curSelectAction == 0 && !hasSelectObjectOnDown) {
            // 没有操作，可能在画滑动绘制框
            if (!isDownInShowRect()) return
            // 长按已探测到对象：不走新框选
            if (lpProbeState == LongPressProbeState.RESOLVED_HAS_OBJECT) {
                lpProbeState = LongPressProbeState.CANCELLED
                touchPoints.clear()
                return
            }
            // 探测中或未命中对象：结束探测并清理框选路径
            if (lpProbeState == LongPressProbeState.PROBING || lpProbeState == LongPressProbeState.RESOLVED_NO_OBJECT) {
                lpProbeState = LongPressProbeState.CANCELLED
                touchPoints.clear()
                inkEditListener?.reset()
                return
            }

            inkEditListener?.reset()
            // A drag shorter than CLICK_MOVE_MAX_DISTANCE is a tap and becomes a point select at
            // the down point, unless this down dismissed a frame or fell on the text frame
            // padding. A longer drag closes the lasso with the up point and sends the points to
            // doPathSelect.
            if (moveDistance < CLICK_MOVE_MAX_DISTANCE) {
                // 按下时已有选中对象，或点在选择框内的文本区域外，不再执行点选
                if (hasSelectObjectOnDown || isTextOnSelectRectNotDrawRect) {
                    AppLogger.PAINT.d(TAG, "onUp: hasSelectObjectOnDown $hasSelectObjectOnDown")
                    return
                }
                dealClickOnUp(event)
                if (engine?.editOperator != null) {
                    isSelecting.set(true)
                    pointSelect.set(downPointF.x, downPointF.y)
                    engine?.editOperator?.doPointSelect(pointSelect.x, pointSelect.y)
                }
            } else {
                // 执行多点框选
                touchPoints.add(TouchPoint(event.x, event.y))
                isSelecting.set(true)
                engine?.editOperator?.doPathSelect(ArrayList(touchPoints))
            }
            touchPoints.clear()
        } else if (curSelectAction == 259 && !hasTextEntered) {
            // 点击输入文本模式，已有文本时无需再次创建
            if (!isSpannedEdittingWhenDown && validPoint(event.x, event.y)) {
                // Text input mode creates a box at the up point only while no text exists, the
                // down did not just end text editing, and the point lies in the valid area.
                addTextWrapper(event.x, event.y)
            }
        } else if (curSelectAction == 2) {
            // 移动距离很小时，相当于点击操作
            AppLogger.PAINT.d(TAG, "onUp: move$moveDistance")
            // A move under 5 px counts as a tap on the frame and goes to handleClickUp instead of
            // committing a move.
            if (moveDistance < 5) {
                handleClickUp(event)
                return
            }
            // stopSelectObjectAction commits on ACTION_UP. On ACTION_CANCEL it cancels the action
            // and finishes the selection. Mixed and rotate gestures end the same way; scale ends
            // through doScaleEnd.
            stopSelectObjectAction(event.actionMasked)
        } else if (curSelectAction == SelectActionType.MIXED) {
            stopSelectObjectAction(event.actionMasked)
        } else if (curSelectAction == 8) {
            // 旋转
            stopSelectObjectAction(event.actionMasked)
        } else if (curSelectAction == 4) {
            // 拖拽缩放
            doScaleEnd(event.actionMasked)
        }
    }

    // 长按探测状态
    enum class LongPressProbeState { IDLE, PROBING, RESOLVED_HAS_OBJECT, RESOLVED_NO_OBJECT, CANCELLED; }

    /**
     * Long-press probe flow: IDLE on down, PROBING when a long press with paste data sends the
     * probe select, RESOLVED_HAS_OBJECT or RESOLVED_NO_OBJECT when onObjectSelected answers, and
     * CANCELLED at up. ACTION_MOVE reports setMoving only in IDLE or CANCELLED.
     */
    private var lpProbeState = LongPressProbeState.IDLE
    /**
     * Down point of the current gesture. The probe selects here, and onObjectSelected tests the
     * returned frame against it.
     */
    private val lpDownPoint = PointF()

    private fun doScaling(eventX: Float, eventY: Float) {
        if (selectObject == null) return
        // scaleValue comes from the fixed pivot, the current point and the down point.
        scaleValue =
            CommonUtils.countScaleValue(scaleCenterPoint.x, scaleCenterPoint.y, eventX, eventY, downPointF)
        // After a max limit was reported at scale s, scales of s or more are dropped and smaller
        // ones go through; min limits mirror this. Example: MAX_AREA_WIDTH reported at 1.8, then
        // 1.9 is dropped and 1.7 is applied.
        if ((curSelectLimitType == SelectLimitType.MAX_AREA_WIDTH.value ||
                    curSelectLimitType == SelectLimitType.MAX_AREA_HEIGHT.value||
                    curSelectLimitType == SelectLimitType.MAX_PEN_SIZE.value) && scaleValue >= curSelectLimitScale
        ) {
            AppLogger.PAINT.e(TAG, "doScaling: reach limit max")
            return
        } else if ((curSelectLimitType == SelectLimitType.MIN_PEN_SIZE.value||
                    curSelectLimitType == SelectLimitType.MIN_AREA_WIDTH.value ||
                    curSelectLimitType == SelectLimitType.MIN_AREA_HEIGHT.value) && scaleValue <= curSelectLimitScale
        ) {
            AppLogger.PAINT.e(TAG, "doScaling: reach limit min")
            return
        }
        // An accepted scale clears the limit, so the engine can report it again if later scales
        // reach it.
        curSelectLimitType = -1
        AppLogger.PAINT.d(TAG, "doScaling: scaleValue = $scaleValue, " +
                "scaleCenterPoint = $scaleCenterPoint, " +
                "curSelectLimitType = $curSelectLimitType, " +
                "curSelectLimitScale = $curSelectLimitScale, " +
                "downPointF:$downPointF " +
                "$selectObject"
        )
        selectObject?.doScale(scaleCenterPoint.x, scaleCenterPoint.y, scaleValue)
    }

    /**
     * Commits a scale on ACTION_UP and cancels it on any other action; scaleValue is zeroed either
     * way.
     */
    fun doScaleEnd(eventAction: Int) {
        AppLogger.PAINT.d(TAG, "doScaleEnd: doScaleEnd$eventAction")
        scaleValue = 0f

        if ((selectObject != null)) {
            isSelecting.set(true)
            if (MotionEvent.ACTION_UP == eventAction) {
                selectObject?.stopAction()
                // 存在曲线或者识别对象才进行更新停止操作
                var needUpdate = (selectObject is ISelectCurveObject || selectObject is ISelectRecoObject)
                // updateSelectPoint runs only for curve or recognised-ink selections, or for a
                // mixed selection that holds curves.
                if (!needUpdate && selectObject is ISelectMultiObject) {
                    if ((selectObject as ISelectMultiObject).curveList.isNotEmpty()) {
                        needUpdate = true
                    }
                }
                if (needUpdate) {
                    selectObject?.updateSelectPoint()
                }
            } else {
                selectObject?.cancelAction()
            }
        }
    }

    /**
     * 当选择框达到最小或最大限制时记录限制类型与当时的缩放值
     */
    private var curSelectLimitType: Int = -1
    /**
     * curSelectLimitType is -1 when no limit is active. curSelectLimitScale is the scaleValue at
     * the moment the active limit was reported.
     */
    private var curSelectLimitScale = 1.0f
    /**
     * Pivot for the current scale gesture; resetScaleCenterPoint sets it once and it stays
     * unchanged while scaling.
     */
    private val scaleCenterPoint = PointF()

    /**
     * Engine callback for reaching a size or pen limit. The same limit again within 1800 ms of the
     * last accepted one is skipped. A different limit type records the current scaleValue for
     * doScaling to compare against; for example, MAX_PEN_SIZE reported at 2.0 blocks scales of 2.0
     * and above.
     */
    override fun onSelectLimit(limitType: Int) {
        AppLogger.PAINT.d(TAG, "onSelectLimit: $limitType")
        if (lastTipLimitTime != 0L && System.currentTimeMillis() - lastTipLimitTime < 1800L) {
            if (curSelectLimitType != -1 && limitType == curSelectLimitType) {
                return
            }
        }
        if (limitType != curSelectLimitType) {
            curSelectLimitType = limitType
            curSelectLimitScale = scaleValue
        }
        lastTipLimitTime = System.currentTimeMillis()
    }

    /**
     * Hit test used before a new gesture. It returns true if the point is on the rotate handle, a
     * shape edit rect or vertex, the scale handle, inside the frame, or, while editing text, a
     * text resize handle. Any other point, or a missing or empty frame, finishes the selection and
     * returns false. Recognised-ink selections return false without finishing.
     */
    fun isDownOnSelectEdit(x: Float, y: Float): Boolean {
        if (selectObject == null) {
            return false
        }
        if (selectObject is ISelectRecoObject) {
            return false
        }
        // 选择框架存在
        val selectRectF = selectObject?.selectRect
        menuType = MenuType.Cancel
        if (selectRectF == null || selectRectF.isEmpty) {
            AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: selectRectF is null")
            finishSelect(true)
            return false
        }

        if (inkEditListener?.isDownOnRotateRect(x, y) == true) {
            AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isDownOnRotateRect")
            return true
        }
        // 形状编辑
        if (shapeModel?.isDownOnEditRect(x, y) == true || shapeModel?.isDownOnVertexEditPoint(x, y) == true) {
            AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isDownOnEditRect")
            return true
        }

        // 点击到选择框的缩放区域
        if (inkEditListener?.isDownOnScaleRect(x, y) == true) {
            AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isDownOnScaleRect")
            return true
        }

        // 点击在选择框内
        if (isExistSelectRect(selectRectF, x, y) && !isTextOnSelectRectNotDrawRect) {
            AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isTextOnSelectRectNotDrawRect")
            return true
        }

        if (isSpannedEditing) {
            if (inkEditListener?.isDownOnSpannedRight(x, y) == true) {
                AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isDownOnSpanned")
                return true
            }
            if (inkEditListener?.isDownOnSpannedLeft(x, y) == true) {
                AppLogger.PAINT.d(TAG, "isDownOnSelectEdit: isDownOnSpanned")
                return true
            }
        }
        // 点击在编辑区域外，结束选择
        finishSelect(true)
        return false
    }

    /**
     * 引擎回调：对象被选中，构建选中框并更新选中数据的颜色缓存
     */
    override fun onObjectSelected(selectObject: ISelectObject?, selectType: Int) {
        // Main engine reply to point, path and probe selects. It settles the long-press probe,
        // drops replies during teardown, stores the object, then picks a frame style and draws it
        // after the colour cache refresh.
        AppLogger.PAINT.d(TAG, "onObjectSelected: $selectObject $selectType thread:${Thread.currentThread().name}")
        isPasting = false
        copying = false
        // 长按探测结果：命中按下点则为RESOLVED_HAS_OBJECT，否则为RESOLVED_NO_OBJECT
        if (lpProbeState == LongPressProbeState.PROBING && selectType == 0) {
            if (selectObject != null) {
                val rect = selectObject.selectRect
                if (rect != null && !rect.isEmpty && isExistSelectRect(rect, lpDownPoint.x, lpDownPoint.y)) {
                    lpProbeState = LongPressProbeState.RESOLVED_HAS_OBJECT
                    isLongPress = false
                    isClick = false
                } else {
                    // 引擎返回了对象，但按下点不在选择框内：当作未命中处理
                    lpProbeState = LongPressProbeState.RESOLVED_NO_OBJECT
                    AppLogger.PAINT.i(TAG, "probe mismatch: HAS_OBJECT but point(${lpDownPoint.x},${lpDownPoint.y}) not in rect=${rect}, treat as NO_OBJECT")
                    updateSelectState()
                    inkEditListener?.onClickBlankArea(lpDownPoint.x, lpDownPoint.y)
                    return
                }
            } else {
                lpProbeState = LongPressProbeState.RESOLVED_NO_OBJECT
            }
        }
        // 处理选择框取消事件
        if (isSelectFinishing.get()) {
            // A reply that arrives while a frame is being torn down only clears the selecting
            // flag.
            updateSelectState()
            return
        }

        // The text and shape models receive the new object, null included, before the null check,
        // so they also learn of a cleared selection.
        this.selectObject = selectObject
        spannedViewModel?.setSelectObject(selectObject)
        shapeModel?.setSelectObject(selectObject)
        if (null == selectObject) {
            // 选中对象为空，相当于取消选择状态
            updateSelectState()
            // A null reply to a long-press select opens the blank-area callback at the press
            // point.
            if (isLongPress) {
                inkEditListener?.onClickBlankArea(pointSelect.x, pointSelect.y)
            }
            return
        }

        val selectRectF = selectObject.selectRect
        // No frame is drawn for an empty frame or when there is no edit listener. A long-press
        // point select in that case still reaches the blank-area callback.
        if (selectRectF.isEmpty || null == inkEditListener) {
            AppLogger.PAINT.d(TAG, "onObjectSelected : selectRect is empty ->$selectRectF $selectType")
            updateSelectState()
            // 展示粘贴窗口, 需要进行长按事件判定
            if (null != this.inkEditListener && selectType == 0 && isLongPress) {
                AppLogger.PAINT.d(TAG, "onObjectSelected: showPasteWindow$pointSelect")
                inkEditListener?.onClickBlankArea(pointSelect.x, pointSelect.y)
            }
            return
        }

        // 选择框大小小于一定值进行放大
        val fixSelectRect = scaleUpToThreshold(selectRectF, currentSelectLimit?.minAreaWidth?.toFloat() ?: 0f, currentSelectLimit?.minAreaHeight?.toFloat() ?: 0f)

        // scaleUpToThreshold above enlarges a frame smaller than the configured minimum area
        // around its centre and returns the same object it was given. A missing limit means
        // minimum 0, which leaves the frame unchanged.
        AppLogger.PAINT.d(TAG,
            "onObjectSelected getSelectF: $selectRectF , $fixSelectRect, " +
                    "[${currentSelectLimit?.minAreaWidth}/${currentSelectLimit?.minAreaHeight}]"
        )

        // 选中框的展示类型
        var selectAction = 0
        // selectAction is the frame style passed to onSelectedDraw: 0 default, 1 text, 2 shape, 4
        // beautified ink, 5 other recognised ink, 6 image, 8 mixed with text. selected_method and
        // type are cached for the menu event report.
        SelectedContentFirstMenuEvent.onCacheKeyValue("selected_method", selectType.toString())
        when (selectObject) {
            // 根据选择的不同类型，选中框的展示有所不同
            is IEditSelectShapeObject -> {
                // 点选的是形状
                AppLogger.PAINT.d(TAG, "onObjectSelected: selectObject is IEditSelectShapeObject")
                selectAction = 2
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "4")
            }
            is IEditSelectShapeObject2 -> {
                // 点选的是形状
                AppLogger.PAINT.d(TAG, "onObjectSelected: selectObject is IEditSelectShapeObject2")
                selectAction = 2
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "4")
            }
            is ISelectTextObject -> {
                // 点选的是文本
                AppLogger.PAINT.d(TAG, "onObjectSelected: selectObject is ISelectTextObject")
                selectAction = 1
                // 文本选中框增加间隔边框
                AppLogger.PAINT.d(TAG, "onObjectSelected: insetPadding$ $spanPadding")
                // A negative inset grows the text frame by the padding on every side: paddings of
                // 12 and 8 px turn a 100×40 frame into 124×56.
                fixSelectRect.inset(-spanPadding.first, -spanPadding.second)
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "1")
            }
            is ISelectBitmapObject -> {
                // 点选的是图片
                AppLogger.PAINT.d(TAG, "onObjectSelected: selectObject is ISelectBitmapObject")
                selectAction = 6
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "3")
            }

            is ISelectRecoObject -> {
                // 点选的是识别的笔迹
                AppLogger.PAINT.d(TAG, "onObjectSelected: selectObject is ISelectRecoObject")
                // recoType reads this.selectObject, which was already set to this object above.
                selectAction = if (recoType == RecoDataType.Beautiful) 4 else 5
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "2")
            }

            is ISelectMultiObject -> {
                // 点选的是曲线与文本的混合
                val textList = selectObject.textList
                if (textList.isNotEmpty()) {
                    selectAction = 8
                }
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "5")
            }
            else -> {
                SelectedContentFirstMenuEvent.onCacheKeyValue("type", "2")
            }
        }
        AppLogger.PAINT.d(TAG, "onObjectSelected: selectAction = $selectAction, hasReplaceData = $hasReplaceData")

        // While the canvas is being scaled nothing is drawn, and the selecting flag is cleared
        // only if a request was pending.
        if (isScaling.get()) {
            if (this.isSelecting.get()) {
                updateSelectState()
            }
            AppLogger.PAINT.d(TAG, "onObjectSelected: is scaling")
            return
        }

        // 调用画布绘制选中框
        val lastSelectAction = inkEditListener?.getLastSelectAction() ?: -1
        // After a move to the top or bottom layer, the frame is left as drawn and the remembered
        // action is reset.
        if (lastSelectAction == LassoOperation.BOTTOM_LAYER.ordinal || lastSelectAction == LassoOperation.TOP_LAYER.ordinal) {
            updateSelectState()
            this.inkEditListener?.resetLastSelectAction()
            AppLogger.PAINT.d(TAG, "onObjectSelected last is : $lastSelectAction")
            return
        }
        // The frame and lasso bounds are drawn inside the colour job on the IO dispatcher, after
        // the cache is updated. Drawing is skipped while editing text or after a replace.
        // updateSelectState below runs at once and does not wait for the job.
        if (!isSpannedEditing && !hasReplaceData) {
            updateSelectedColorCache(selectObject) {
                inkEditListener?.onSelectedDraw(selectAction, fixSelectRect, RectF(), false)
                inkEditListener?.onLassoChange(fixSelectRect.getRotatedRectBounds(fixSelectRect.angle))
            }
        }
        // 触发选择完成回调
        updateSelectState()
    }

    /**
     * Fills the colour cache for target and then runs block. Curves use the first curve's colour
     * and alpha and flag mixed colours, so red, red, blue gives red and not single. Shapes use
     * their line style. A mixed selection without curves takes the first text colour with alpha
     * 100. Text and other objects keep black, 100 and single.
     */
    private fun updateSelectedColorCache(target: ISelectObject?, block: () -> Unit) {
        AppLogger.PAINT.d(TAG, "updateSelectedColorCache ${target?.javaClass?.name} $isFinishSelect")
        selectedColorCacheJob?.cancel()
        selectedColorCacheJob = ioScope.launch {
            // Waits for the engine to be idle before reading curve data.
            engine?.waitForIdle(0)
            var color = Color.BLACK
            var alpha = 100
            var isSingleColor = true

            when (target) {
                is ISelectTextObject -> {
                    isSingleColor = true
                }
                is IEditSelectShapeObject2 -> {
                    isSingleColor = true
                    color = target.selectShapeStyle.lineColor
                    alpha = target.selectShapeStyle.lineAlpha
                }
                is ISelectCurveObject -> {
                    target.safeTraverseCurveList { val curveList = this
                        curveList.forEachIndexed { index, curve ->
                            if (index == 0) {
                                color = curve.getCurveColor()
                                alpha = curve.alpha
                            } else if (curve.getCurveColor() != color) {
                                isSingleColor = false
                            }
                        }
                    }
                }
                is ISelectMultiObject -> {
                    // 没有曲线时，取文本的颜色
                    var noCurve = true
                    target.safeTraverseCurveList { val curveList = this
                        curveList.forEachIndexed { index, curve ->
                            noCurve = false
                            if (index == 0) {
                                color = curve.getCurveColor()
                                alpha = curve.alpha
                            } else if (curve.getCurveColor() != color) {
                                isSingleColor = false
                            }
                        }
                    }
                    if (noCurve) {
                        target.safeTraverseTextList { val textList = this
                            textList.firstOrNull()?.let { color = it.getTextColor() }
                        }
                    }
                }
                else -> {
                    isSingleColor = true
                }
            }
            // A cancelled job stops here, so it neither overwrites the cache nor draws the frame
            // of an older selection.
            if (!isActive) return@launch
            selectedDataColorCache = Pair(color, alpha)
            selectedSingleColorCache = isSingleColor
            AppLogger.PAINT.d(TAG, "updateSelectedColorCache:$color")
            block.invoke()
        }
    }

    /**
     * 获取选择的数据颜色
     */
    override val selectedDataColor: Pair<Int, Int>
        get() {
        // Reading the colour also copies the single-colour flag into ToolkitModel.isSingleColor.
        ToolkitModel.isSingleColor = selectedSingleColorCache
        return selectedDataColorCache
    }

    /**
     * Handles a down while text is being edited. A down on a resize handle starts resizing; the
     * right handle wins if both hit. A down on the text keeps editing. Any other down ends
     * editing, and a down inside the frame but outside the text is flagged so setSelectAction does
     * not treat it as a move and onUp does not point-select.
     */
    private fun spannedEditDown(eventX: Float, eventY: Float) {
        /**
         * 文本编辑区域，拉伸标记
         */
        if (inkEditListener?.isDownOnSpannedLeft(eventX, eventY) == true) {
            spannedType = 1
        }
        if (inkEditListener?.isDownOnSpannedRight(eventX, eventY) == true) {
            spannedType = 2
        }

        AppLogger.PAINT.d(TAG, "spannedEditDown: spannedType: $spannedType")
        if (spannedType > 0) {
            spannedViewModel?.startSizeChange(eventX, eventY)
            return
        }

        val textData = spannedViewModel?.getTextData()
        // 输入文本状态，且点击到了文本上
        if (selectObject != null && textData?.drawRectF?.contains(eventX, eventY) == true) {
            return
        }

        // 按下点在选择框内，但不在文本区域
        val selectRectF = selectObject?.selectRect
        if (selectRectF?.contains(eventX, eventY) == true) {
            isTextOnSelectRectNotDrawRect = true
        }

        // 文本编辑状态，其他状态，均当作选择框取消模式
        cancelSelectDraw()
    }

    /**
     * Clears any drawn lasso or frame through the listener and ends text editing if it is active.
     */
    private fun cancelSelectDraw() {
        inkEditListener?.reset()
        finishSpannedEdit()
    }

    /**
     * Same commit rule as doScaleEnd, except that a non-up action also finishes the whole
     * selection after cancelling.
     */
    private fun stopSelectObjectAction(eventAction: Int) {
        AppLogger.PAINT.d(TAG, "stopSelectObjectAction $eventAction")
        if (selectObject != null) {
            isSelecting.set(true)
            if (MotionEvent.ACTION_UP == eventAction) {
                selectObject?.stopAction()

                // 存在曲线或者识别对象才进行更新停止操作
                var needUpdate = (selectObject is ISelectCurveObject || selectObject is ISelectRecoObject)

                if (!needUpdate && selectObject is ISelectMultiObject) {
                    if ((selectObject as ISelectMultiObject).curveList.isNotEmpty()) {
                        needUpdate = true
                    }
                }
                if (needUpdate) {
                    selectObject?.updateSelectPoint()
                }
            } else {
                // 非抬起事件，撤销本次操作并结束选择
                selectObject?.cancelAction()
                finishSelect(true)
            }
        }
    }

    /**
     * Shifts the frame returned by selectRect by the total move and asks the rendered-area manager
     * whether it leaves the allowed bounds; true means the move is rejected. No selection, no
     * frame or no manager gives false.
     */
    private fun outBoundary(moveX: Float, moveY: Float): Boolean {
        selectObject ?: return false
        val selectRectF = selectObject?.selectRect ?: return false
        selectRectF.offset(moveX, moveY)
        val ret = canvasRendRectManager?.validateMoveBoundary(selectRectF, InkSDK.application.applicationContext)
        AppLogger.PAINT.d(TAG, "outBoundary: $ret")
        return ret == true
    }

    /**
     * moveDistance is the largest distance from the down point seen so far and stops changing once
     * it reaches CLICK_MOVE_MAX_DISTANCE. Moves of 12 px and then back to 3 px leave it at 12.
     */
    private fun updateMoveDistance(x: Float, y: Float) {
        if (moveDistance >= CLICK_MOVE_MAX_DISTANCE) {
            return
        }
        val dx = x - downPointF.x
        val dy = y - downPointF.y
        moveDistance = max(moveDistance, sqrt(dy * dy + dx * dx))
    }

    /**
     * Handles a short tap on a selected frame. An empty frame ends the selection. A tap inside a
     * text frame cancels the tiny move and enters text editing, opening the editor unless scroll
     * and scale handling is closed. Any other object cancels the move and, if the finger did not
     * move at all, finishes the selection.
     */
    private fun handleClickUp(event: MotionEvent) {
        AppLogger.PAINT.d(TAG, "handleClickUp")
        if (null == selectObject) return
        val rectF = selectObject?.selectRect
        if (rectF == null || rectF.isEmpty) {
            // 框选未框选任何对象,默认取消框选
            AppLogger.PAINT.d(TAG, "handleClickUp: finishSelect")
            selectObject?.finishSelect()
            selectObject = null
            resetSelectedColorCache()
            canShowSelectedMenu = false
            return
        }

        AppLogger.PAINT.d(TAG, "handleClickUp: cancelAction")
        if (selectObject is ISelectTextObject) {
            if (isExistSelectRect(rectF, event.x, event.y)) {
                selectObject?.cancelAction()
                isSpannedEditing = true
                AppLogger.PAINT.d(TAG, "handleClickUp: enter edit")
                inkEditListener?.checkSpannedEdit(selectObject?.selectRect)
                // 进入文本编辑状态
                if (!engineConfigs.closeScrollAndScaleHandle) {
                    spannedViewModel?.doTextEdit()
                }
                AppLogger.PAINT.d(TAG, "handleClickUp: enter text edit")
                return
            }
        }
        selectObject?.cancelAction()
        if (moveDistance <= 0) {
            finishSelect(true)
        }
    }

    /**
     * 重置选中数据的颜色缓存
     */
    private fun resetSelectedColorCache() {
        // Black at alpha 100, single colour, is the value reported when nothing is selected.
        selectedDataColorCache = Pair(Color.BLACK, 100)
        selectedSingleColorCache = true
    }

    /**
     * Uses the down point, not the current one, so a gesture that starts inside the rendered area
     * stays accepted after it leaves. An empty or missing area accepts any point.
     */
    private fun isDownInShowRect(): Boolean {
        val rectF = canvasRendRectManager?.rendRect ?: RectF()
        AppLogger.PAINT.d(TAG, "isDownInShowRect: $rectF")
        return if (rectF.isEmpty) {
            true
        } else {
            rectF.contains(downPointF.x, downPointF.y)
        }
    }

    fun onTextEdit() {
        isSpannedEditing = true
        spannedViewModel?.onTextEdit()
    }

    /**
     * Only stores the flag; setSelectAction reads it on the next down.
     */
    fun setSelectMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "setSelectMode: $enable")
        enableSelectMode = enable
    }

    /**
     * In block render mode the rendered rect is used; otherwise the screen rect at the current
     * canvas scale. A missing or empty rect accepts any point.
     */
    private fun validPoint(x: Float, y: Float): Boolean {
        var rect: RectF?
        if (canvasRendRectManager?.isRendBlock() == true) {
            rect = canvasRendRectManager?.rendRect
        } else {
            rect = canvasRendRectManager?.getScreenRectWithScale(inkEditListener?.getCanvasScale() ?: 1f)
        }
        if (rect != null && !rect.isEmpty && !rect.contains(x, y)) {
            return false
        } else {
            return true
        }
    }

    /**
     * Point select that leaves isSelecting unchanged.
     */
    fun doRecoSelect(x: Float, y: Float) {
        engine?.editOperator?.doPointSelect(x, y)
    }

    override fun onPreviewDataSelected(groupId: Int) {
    }

    override fun onReplaceDataAction(isStart: Boolean) {
    }

    fun setShowRectF(rectF: RectF) {
        showRectF.set(rectF)
    }

    /**
     * Builds a box of the initial text size centred on the tap: 400×120 at (500, 300) gives (300,
     * 240, 700, 360). An empty box falls back to the text model's default insert rect. The result
     * is moved into bounds, the current selection is finished, and an empty text is added and put
     * into editing.
     */
    private fun addTextWrapper(x: Float, y: Float) {
        val context = InkSDK.application.applicationContext
        val rect = SpanRectUtils.calculateInitRectNoPadding(context)
        // ratio is only written to the log.
        val ratio = visibleWidth / 1000f
        AppLogger.PAINT.d(TAG, "insertTextField: ${rect[0]} ${rect[1]}, width:$visibleWidth ratio:$ratio")
        val insertRect = RectF(x - rect[0] / 2f, y - rect[1] / 2f, x + rect[0] / 2f, y + rect[1] / 2f)
        setSelectMode(true)
        if (viewModel == null) {
            AppLogger.PAINT.e(TAG, "addText: error ,viewModel is null")
            return
        }
        // setSelectMode(true) above takes effect even when one of these checks stops the insert.
        if (visibleWidth == 0f || visibleHeight == 0f) {
            AppLogger.PAINT.e(TAG, "addText: error, visible size is zero")
            return
        }

        if (insertRect.isEmpty) {
            val scrollRect = spannedViewModel?.getInsertTextRectF(visibleWidth.toInt(), visibleHeight.toInt())
            scrollRect?.let {
                insertRect.set(it)
            }
            AppLogger.PAINT.d(TAG, "addTextWrapper: set temp")
        }
        val adjustTemp = canvasRendRectManager?.adjustSpanRectByBounds(context, insertRect) ?: insertRect
        insertRect.set(adjustTemp)

        finishSelect(true)
        val textSize = context.resources?.getDimension(R.dimen.input_text_size) ?: 0f
        AppLogger.PAINT.d(TAG, "addTextWrapper: textSize:$textSize ratio${ratio}")
        spannedViewModel?.addText("", textSize, insertRect, visibleWidth, visibleHeight)
        onTextEdit()
        inkEditListener?.checkSpannedEdit(null)
        hasTextEntered = false
    }

    /**
     * Until a non-zero size is set, addTextWrapper refuses to insert text.
     */
    fun setVisibleSize(width: Float, height: Float) {
        visibleWidth = width
        visibleHeight = height
    }

    /**
     * 取消按下状态，并通知选择状态变化
     */
    fun cancelDown() {
        // Clears a pending down and reports the new state; it does nothing if no down is pending.
        if (hadDown) {
            hadDown = false
            doSelectChanged()
        }
    }

    /**
     * Same as cancelDown, but also returns whether a down was pending.
     */
    override fun checkSelectChanged(): Boolean {
        if (hadDown) {
            hadDown = false
            doSelectChanged()
            return true
        }
        return false
    }

    /**
     * 执行文本编辑完成，以及选择框完成后的置空操作
     */
    override fun finishSelect(finishSpan: Boolean) {
        // Order: shape selection, menu state, text editing (only with finishSpan), engine
        // selection, then isFinishSelect, the state notification and the menu event report.
        AppLogger.PAINT.d(TAG, "finishSelect $finishSpan")

        shapeModel?.finishSelect()
        menuType = MenuType.Cancel

        if (finishSpan) {
            finishSpannedEdit()
        }
        // 清除选择框
        finishEngineSelect(finishSpan)
        isFinishSelect = true
        doSelectChanged()
        SelectedContentFirstMenuEvent.onSelectContentFirstMenuFinish()
    }

    private fun finishEngineSelect(finishSpan: Boolean) {
        // 结束引擎选择，选中对象置空，重置动作
        if (selectObject != null) {
            // A non-empty frame marks the teardown, so the engine's reply is ignored until
            // selectFinish, and clears the lasso bounds.
            val selectRect = selectObject?.selectRect
            if (selectRect != null && !selectRect.isEmpty) {
                isSelectFinishing.set(true)
                AppLogger.PAINT.d(TAG, "finishEngineSelect: isSelectFinishing -->true")
                inkEditListener?.onLassoChange(null)
            }
            AppLogger.PAINT.d(TAG, "finishEngineSelect: $selectObject ${selectObject is ISelectTextObject}")
            // With finishSpan false a text selection is kept, and its teardown flag is cleared at
            // once.
            if (!finishSpan && selectObject is ISelectTextObject) {
                AppLogger.PAINT.d(TAG, "finishSelect: isSelectFinishing ->false")
                isSelectFinishing.set(false)
            }
            // Any other selection, or any selection when finishSpan is true, is finished in the
            // engine and dropped.
            if (finishSpan || selectObject !is ISelectTextObject) {
                selectObject?.finishSelect()
                selectObject = null
                resetSelectedColorCache()
            }
        } else {
            AppLogger.PAINT.d(TAG, "finishEngineSelect: selectObject is null")
            inkEditListener?.onLassoChange(null)
        }
        inkEditListener?.reset(finishSpan)
    }

    /**
     * 文本编辑完成
     */
    fun finishSpannedEdit() {
        // Ends editing in the text model and sets isSpannedEdittingWhenDown. onUp and
        // insertEmptyTextBoxAt read that flag so the tap that ended editing does not also create a
        // new box; insertEmptyTextBoxAt clears it.
        if (isSpannedEditing) {
            spannedViewModel?.endEdit()
            spannedViewModel?.finishEdit()
            isSpannedEditing = false
            isSpannedEdittingWhenDown = true
            inkEditListener?.finishSpannedEdit()
        }
    }

    /**
     * 是否正在编辑文本
     */
    override fun isSpannedEditing(): Boolean {
        // 不允许文本编辑时，返回false
        if (spannedViewModel?.isEnableSpannedEdit() == false) {
            // Editing means text editing is enabled, the text model has text data, and its draw
            // rect is non-empty. A null text model passes this first check and then fails the
            // second.
            AppLogger.PAINT.d(TAG, "isEnableSpannedEdit false")
            return false
        }
        // TextData不为null，RectF也不为null
        val textData = spannedViewModel?.getTextData()
        if (textData == null) {
            AppLogger.PAINT.d(TAG, "isSpannedEditing: textData is null")
            return false
        }
        val drawRectF = textData.getDrawRectF()
        return drawRectF != null && !drawRectF.isEmpty()
    }

    /**
     * 处理onTouchEvent事件
     */
    fun onTouchEvent(motionEvent: MotionEvent) {
        // Switches on the raw action, so only down, move, up and cancel are handled; other
        // actions, such as extra pointers going down, are ignored. Nothing happens until an engine
        // is bound.
        val action = motionEvent.action
        if (action != MotionEvent.ACTION_MOVE) {
            AppLogger.PAINT.d(TAG, "onTouchEvent: $action")
        }
        if (engine == null) {
            return
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                onDown(motionEvent)
                // hadDown is set only when no select request, copy, paste or teardown is pending.
                if (isSelectedReady()) {
                    hadDown = true
                }
                doSelectChanged()
            }
            MotionEvent.ACTION_MOVE -> {
                // 不在长按探测过程中时才通知移动状态
                if (lpProbeState == LongPressProbeState.IDLE || lpProbeState == LongPressProbeState.CANCELLED) {
                    // setMoving is held back while a long-press probe is running or settled.
                    inkEditListener?.setMoving()
                }
                onMove(motionEvent)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onUp(motionEvent)
                hadDown = false
                doSelectChanged()
            }
        }
    }

    /**
     * Engine callback that ends a teardown; onObjectSelected accepts replies again afterwards.
     */
    override fun selectFinish() {
        AppLogger.PAINT.d(TAG, "selectFinish")
        isSelectFinishing.set(false)
        AppLogger.PAINT.d(TAG, "selectFinish: isSelectFinishing -->false")
        inkSelectListener?.onSelectFinished()
    }

    private fun updateSelectState() {
        isSelecting.set(false)
        doSelectChanged()
    }

    /**
     * Reported as selecting while a request is pending, a non-empty frame exists, or a finger is
     * down.
     */
    private fun doSelectChanged() {
        val selectState = isSelecting.get() ||
                (selectObject?.selectRect?.isRectEmpty() == false) || hadDown
        inkSelectListener?.onSelectChanged(selectState)
    }

    /**
     * 绑定引擎
     * 同时给文本等编辑层绑定引擎对象
     */
    fun bindNoteEngine(vm: ProxyViewModel) {
        // Binding makes this class the engine's edit listener and re-applies any select limit set
        // before the engine was available.
        AppLogger.PAINT.d(TAG, "bindNoteEngine: $vm")
        viewModel = vm
        engine = vm.getEngine()
        spannedViewModel?.bindEngine(engine)
        shapeModel?.bindEngine(engine)
        engine?.editOperator?.setEditListener(this)
        if (viewModel != null && currentSelectLimit != null) {
            viewModel?.editModel?.setSelectLimit(currentSelectLimit!!)
        }
    }

    /**
     * Cancels colour jobs and detaches listeners and models. spannedViewModel is null afterwards,
     * so later calls on it are skipped.
     */
    fun release() {
        ioScope.cancel()
        setInkEditListener(null)
        inkSelectListener = null
        spannedViewModel?.release()
        spannedViewModel = null
        viewModel?.destroy()
        viewModel = null
    }

    /**
     * Passes the engine's automatic selection straight to the edit listener.
     */
    override fun OnAutoSelectByEngine(recoDataType: Int) {
        AppLogger.PAINT.d(TAG, "OnAutoSelectByEngine: $recoDataType")
        inkEditListener?.onAutoSelectByEngine(recoDataType)
    }

    override fun clearRectifyData() {
        TODO("Not yet implemented")
    }

    /**
     * Returns true when a touch should end text editing: no selection, no text data, or a point
     * outside the text draw rect offset by the negative padding. A touch on a resize handle
     * returns false and records the handle in spannedType. It returns false whenever text is not
     * being edited.
     */
    override fun checkTextEditEnd(event: MotionEvent): Boolean {
        if (!isSpannedEditing) {
            return false
        }
        if (event == null) {
            return true
        }
        val x = event.x
        val y = event.y

        if (inkEditListener != null) {
            if (inkEditListener?.isDownOnSpannedLeft(x, y) == true) {
                spannedType = 1
            }
            if (inkEditListener?.isDownOnSpannedRight(x, y) == true) {
                spannedType = 2
            }
            if (spannedType > 0) {
                return false
            }
        }

        val textData = spannedViewModel?.getTextData()
        val rect = RectF(textData?.drawRectF)
        rect.offset(-spanPadding.first, -spanPadding.second)
        return null == selectObject || null == textData || !rect.contains(x, y)
    }

    /**
     * Returns true when this tap finished the selection. While editing text, taps on a resize
     * handle or on the text keep editing. Otherwise isDownOnSelectEdit decides, finishing the
     * selection for taps outside the frame and its handles.
     */
    override fun handleSelectFinished(eventX: Float, eventY: Float): Boolean {
        if (isSpannedEditing()) {
            // 点击区域为文本的拉伸区域或文本区域
            if (inkEditListener?.isDownOnSpannedLeft(eventX, eventY) == true) {
                return false
            }
            if (inkEditListener?.isDownOnSpannedRight(eventX, eventY) == true) {
                return false
            }
            val textData = spannedViewModel?.getTextData()
            if (null != textData && textData.getDrawRectF().contains(eventX, eventY)) {
                return false
            }
            finishSelect(true)
            return true
        }
        if (isDownOnSelectEdit(eventX, eventY)) {
            return false
        }
        finishSelect(true)
        return true
    }

    /**
     * The text and shape models get the same listener.
     */
    fun setInkEditListener(listener: IInkEditListener?) {
        inkEditListener = listener
        spannedViewModel?.setInkEditListener(listener)
        shapeModel?.setInkEditListener(listener)
    }

    fun setInkSelectListener(listener: IInkSelectListener?) {
        inkSelectListener = listener
    }

    /**
     * Text frame padding from dimension resources, horizontal then vertical; both are 0 without a
     * context.
     */
    private val spanPadding by lazy {
        val context = InkSDK.application.applicationContext
        if (context == null) {
            return@lazy Pair(0f, 0f)
        }

        val horiEvaluate = context.resources?.getDimension(R.dimen.selected_hori_padding) ?: 0f
        val vertEvaluate = context.resources?.getDimension(R.dimen.selected_vert_padding) ?: 0f
        Pair(horiEvaluate, vertEvaluate)
    }

    private val showRectF = RectF()

    private val movePath = Path()
    private var lassoType: LassoType = LassoType.LINE
    private var canShowSelectedMenu = true

    /**
     * 在指定位置插入空文本框
     */
    fun insertEmptyTextBoxAt(x: Float, y: Float) {
        // 添加空文本框操作
        if (!validPoint(x, y)) {
            // Inserts only in the valid area, in select and text input mode, when no text exists,
            // and not on the tap that just ended text editing. That last guard is consumed here.
            return
        }
        if (!enableSelectMode || !engineConfigs.isInputTextMode) {
            return
        }

        if (hasTextEntered) {
            return
        }
        if (isSpannedEdittingWhenDown) {
            isSpannedEdittingWhenDown = false
            return
        }
        addTextWrapper(x, y)
    }

    /**
     * Canvas scaling state set from outside; while set, onObjectSelected draws no frame.
     */
    private val isScaling = AtomicBoolean()
    fun setIsScaling(isScaPing: Boolean) {
        isScaling.set(isScaPing)
    }

    override fun isSelectedReady(): Boolean {
        val curSelecting = isSelecting.get()
        // Ready means no select request, copy, paste or teardown is pending.
        val canChecked = !curSelecting && !copying && !isPasting
        val clearSelectFlag = isSelectFinishing.get()
        AppLogger.PAINT.d(TAG, "isSelectedReady: $canChecked $clearSelectFlag")
        return canChecked && !clearSelectFlag
    }

    /**
     * Renders the selection into bitmap within area through the selection object.
     */
    override fun rendSelectBitmap(bitmap: Bitmap, area: Rect) {
        AppLogger.PAINT.d(TAG, "rendSelectBitmap: ${area?.width()} ${area?.height()}")
        selectObject?.getSelectBitmap(bitmap, area)
    }

    override val selectRect: SelectRectF?
        get() {
        return this.selectObject?.selectRect
    }

    fun hadSelectObject(): Boolean {
        return selectObject != null
    }

    override val recoType: RecoDataType?
        get() {
        AppLogger.PAINT.d(TAG, "getRecoType: $selectObject")
        // No selection, or any selection that is not recognised ink, reports Beautiful.
        if (selectObject is ISelectRecoObject) {
            return (selectObject as ISelectRecoObject).recoType
        }
        return RecoDataType.Beautiful
    }

    override val selectDataByRotate: MutableList<ICurve>?
        get() {
        // Returns copies of the selected plain curves rotated by the frame angle; curves with a
        // positive shapeId are left out. Other selection types give null, and a null curve list
        // gives an empty list. The getter locks on this object.
        synchronized(this) {
            AppLogger.PAINT.d(TAG, "getSelectDataByRotate thread:${Thread.currentThread().name}")
            val curveList = when (selectObject) {
                is ISelectCurveObject -> {
                    (selectObject as ISelectCurveObject).getSafeCurveList()
                }
                is ISelectMultiObject -> {
                    (selectObject as ISelectMultiObject).getSafeCurveList()
                }
                else -> {
                    return null
                }
            }
            // 构造matrix
            AppLogger.PAINT.d(TAG, "getSelectDataByRotate curveList ${curveList?.size}")
            val newCurveList = mutableListOf<ICurve>()
            val matrix = Matrix()
            val selectRect = when (selectObject) {
                is ISelectCurveObject -> {
                    (selectObject as ISelectCurveObject).selectRect
                }
                is ISelectMultiObject -> {
                    (selectObject as ISelectMultiObject).selectRect
                }
                else -> {
                    return null
                }
            }
            // The pivot is the frame centre mapped through the canvas scale and offset, then
            // divided by drawRatio. Centre 200, scale 2, scale centre 100 and offset 10 give 400 -
            // 100 + 10 = 310, and with drawRatio 2 the pivot x is 155. With angle 0 the matrix
            // stays identity and points are copied unchanged.
            if (selectRect.angle != 0f) {
                val drawRatio = engine?.canvasOperator?.drawRatio ?: 0f
                val scale = engine?.canvasOperator?.canvasScaleInfo?.scale ?: 0f
                val scaleCenterX = engine?.canvasOperator?.canvasScaleInfo?.scaleCenterX ?: 0f
                val scaleCenterY = engine?.canvasOperator?.canvasScaleInfo?.scaleCenterY ?: 0f
                val offsetX = engine?.canvasOperator?.canvasScaleInfo?.offsetX ?: 0f
                val offsetY = engine?.canvasOperator?.canvasScaleInfo?.offsetY ?: 0f
                val centerX =
                    selectRect.centerX() * scale + scaleCenterX * (1 - scale) + offsetX
                val centerY =
                    selectRect.centerY() * scale + scaleCenterY * (1 - scale) + offsetY
                val newX = centerX / drawRatio
                val newY = centerY / drawRatio

                matrix.setRotate(selectRect.angle, newX, newY)
                AppLogger.PAINT.d(TAG, "getSelectDataByRotate centerX $newX $newY")
            }

            if (curveList != null) {
                for (temp in curveList) {
                    val shapeId: Int = temp.shapeId
                    if (shapeId > 0) {
                        AppLogger.PAINT.d(TAG, "getSelectDataByRotate shapeId $shapeId")
                        continue
                    }

                    // 构造核心数据
                    val pointList = temp.savePoints
                    // Each copy keeps id, colour, width, pen, alpha and table fields. Its points
                    // carry the original pressure and size factor but a new timestamp.
                    val newCurve = CurvePath()
                    newCurve.dataId = temp.dataId
                    newCurve.curveColor = temp.curveColor
                    newCurve.curveSaveWidth = temp.curveSaveWidth
                    newCurve.penType = temp.penType
                    newCurve.alpha = temp.alpha
                    newCurve.tableId = temp.tableId
                    newCurve.tableType = temp.tableType
                    newCurve.shapeId = shapeId
                    // 构造point
                    val newPtList = mutableListOf<CurvePoint>()
                    for (pt in pointList) {
                        val values = floatArrayOf(pt.x, pt.y)
                        matrix.mapPoints(values)
                        val newPt = CurvePoint(
                            values[0],
                            values[1],
                            pt.pressure,
                            System.currentTimeMillis()
                        )
                        newPt.sizeFactor = pt.sizeFactor
                        newPtList.add(newPt)
                    }
                    newCurve.setSavePoints(newPtList)
                    newCurveList.add(newCurve)
                }
            }

            return newCurveList
        }
    }

    /**
     * 设置缩放中心类型
     */
    override fun setScaleCenterType(scaleCenterType: Int) {
       // Takes effect at the next scale start, when resetScaleCenterPoint reads it.
       AppLogger.PAINT.d(TAG, "setScaleCenterType: ${scaleCenterPoint}")
        currentScaleCenterType = scaleCenterType
    }

    /**
     * shapeStyleStart, updateSelectShapeStyle and shapeStyleEnd act only on
     * IEditSelectShapeObject2 and bracket style changes in one engine action.
     */
    override fun shapeStyleStart() {
        if (selectObject !is IEditSelectShapeObject2) {
            AppLogger.PAINT.e(TAG, "error shapeStyleStart ")
            return
        }
        (selectObject as IEditSelectShapeObject2).startAction()
    }

    @Deprecated("Using this interface requires considering dark mode.")
    override fun setTextColor(textColor: Int) {
        spannedViewModel?.setTextColor(textColor)
    }


    override fun updateSelectShapeStyle(insertShapeParam: InsertShapeParam) {
        AppLogger.PAINT.d(TAG, "updateSelectShapeStyle: $selectObject $insertShapeParam")
        if (selectObject is IEditSelectShapeObject2) {
            (selectObject as IEditSelectShapeObject2).updateSelectShapeStyle(insertShapeParam)
        }
    }

    override fun shapeStyleEnd() {
        if (selectObject is IEditSelectShapeObject2) {
            (selectObject as IEditSelectShapeObject2).stopAction()
        } else {
            AppLogger.PAINT.e(TAG, "error shapeStyleEnd ")
        }
    }

    /**
     * Computed now from the curve data, unlike selectedDataColor, which reads the cache. An empty
     * curve list counts as one colour.
     */
    override fun isSingleColor(): Boolean {
        if (selectObject is ISelectTextObject) {
            return true
        } else if (selectObject is ISelectCurveObject) {
            return (selectObject as ISelectCurveObject).safeTraverseCurveList { val curveList = this
                curveList.map { it.curveColor }.distinct().size <= 1
            }
        } else if (selectObject is ISelectMultiObject) {
            return (selectObject as ISelectMultiObject).safeTraverseCurveList { val curveList = this
                curveList.map { it.curveColor }.distinct().size <= 1
            }
        }
        return true
    }

    override fun updateSelectPoint() {
        AppLogger.PAINT.d(TAG, "updateSelectPoint")
        selectObject?.updateSelectPoint()
    }

    /**
     * Skipped while copying or for selections other than curves, shapes or mixed. The first call
     * opens an engine action that endSelectColor closes.
     */
    override fun setSelectCurveStyle(styleType: Int, curveProp: PenProp?) {
        if (copying || selectObject == null || (selectObject !is ISelectCurveObject && selectObject !is IEditSelectShapeObject &&
                    selectObject !is IEditSelectShapeObject2 && selectObject !is ISelectMultiObject)
        ) {
            return
        }
        AppLogger.PAINT.d(TAG, "setSelectCurveStyle: ${curveProp?.penColor} ")
        selectObject?.let {
            if (!setStyleState) {
                AppLogger.PAINT.e(TAG, "AIE_ENGINE: start")
                it.startAction()
                setStyleState = true
            }
            it.setSelectCurveStyle(styleType, curveProp)
        }
    }

    /**
     * Closes the action opened by setSelectCurveStyle; without one it does nothing.
     */
    override fun endSelectColor() {
        if (!setStyleState) {
            return
        }
        setStyleState = false
        selectObject?.stopAction()
        AppLogger.PAINT.e(TAG, "AIE_ENGINE: run")
    }

    override val rectifyText: List<IText>
        get() {
        TODO("Not yet implemented")
    }

    /**
     * Replacements join the open action, and addStep true closes it so the run becomes one step.
     * hasReplaceData keeps onObjectSelected from redrawing in the meantime.
     */
    override fun replaceData(newData: ListData, unReplaceData: List<IData>?, addStep: Boolean) {
        AppLogger.PAINT.d(TAG, "replaceData replaceStart = $replaceStart，addStep: $addStep")
        if (null == selectObject) { return }
        if (!replaceStart) {
            selectObject?.startAction()
            replaceStart = true
        }
        selectObject?.replaceData(newData, unReplaceData)
        hasReplaceData = true
        if (addStep) {
            selectObject?.stopAction()
            replaceStart = false
        }
    }

    override fun replaceRectifyData(rectifyText: IText) {
        TODO("Not yet implemented")
    }

    /**
     * Same action handling as replaceData, for beautified groups.
     */
    override fun replaceBeauty(selectBeautyGroup: List<SelectBeautyGroup>?, unReplaceData: List<IData>, addStep: Boolean) {
        AppLogger.PAINT.d(
            TAG,
            "replaceBeauty addStep " + addStep + " size " + selectBeautyGroup?.size + " unReplaceData " + (unReplaceData?.size ?: -1)
        )
        if (null == selectObject) { return }
        if (!replaceStart) {
            selectObject?.startAction()
            replaceStart = true
        }

        selectObject?.replaceBeauty(selectBeautyGroup, unReplaceData)
        hasReplaceData = true
        if (addStep) {
            selectObject?.stopAction()
            replaceStart = false
        }
    }

    /**
     * Grows the rect in place about its centre to at least the minimum sizes and returns it. For
     * example, 40×100 with a 60×60 minimum becomes 60×100 with the same centre. A rect already
     * large enough is returned untouched.
     */
    fun scaleUpToThreshold(original: SelectRectF, minWidth: Float, minHeight: Float): SelectRectF {
        val width = original.width()
        val height = original.height()
        if (width >= minWidth && height >= minHeight) {
            return original
        }
        val halfWidth = max(minWidth, width) / 2
        val halfHeight = max(minHeight, height) / 2
        val centerX = original.centerX()
        val centerY = original.centerY()
        original.set(RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight))
        return original
    }

    override fun setSelectMenuType(selectedMenuType: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Stored first so bindNoteEngine can apply it later; it reaches the engine now only when a
     * view model is bound.
     */
    override fun setSelectLimit(selectLimit: SelectLimit) {
        AppLogger.PAINT.d(
            TAG, "setSelectLimit: max: ${selectLimit?.maxAreaWidth} - " +
                    "${selectLimit?.maxAreaHeight}; min: ${selectLimit?.minAreaWidth} -  ${selectLimit?.minAreaHeight}"
        )
        currentSelectLimit = selectLimit
        shapeModel?.setSelectLimit(selectLimit)
        spannedViewModel?.setSelectLimit(selectLimit)
        if (viewModel != null && currentSelectLimit != null) {
            viewModel?.editModel?.setSelectLimit(selectLimit)
        } else {
            AppLogger.PAINT.e(TAG, "setSelectLimit: viewModel is null")
        }
    }


    override fun setLassoType(type: LassoType) {
        this.lassoType = type
    }

    override fun doTableEdit(tableEdittingType: Int) {
        TODO("Not yet implemented")
    }

    override fun doTextEdit() {
        spannedViewModel?.doTextEdit()
    }

    /**
     * Wraps the layer change in its own engine action.
     */
    override fun modifyDataLayerMode(action: ModifyLayerAction) {
        AppLogger.PAINT.d(TAG, "modifyDataLayerMode : $action")
        if (selectObject != null) {
            selectObject?.startAction()
            selectObject?.modifyDataLayerMode(action)
            selectObject?.stopAction()
        }
    }

    /**
     * Marks the copy as EDIT_TYPE_DUPLICATE and asks the selection to copy; the engine answers
     * through onDataCopied. A second request while copying is skipped.
     */
    override fun onCopy() {
        AppLogger.PAINT.d(TAG, "onCopy: $copying")
        if (copying) {
            return
        }
        if (null == selectObject) {
            return
        }
        copying = true
        // 对数据进行拷贝
        AppLogger.PAINT.d(TAG, "onCopy: onCopy")
        currentEditType = EDIT_TYPE_DUPLICATE
        selectObject?.doCopy()
    }

    /**
     * Same as onCopy but with EDIT_TYPE_CUT, so onDataCopied deletes the selection after the copy.
     */
    override fun onCut() {
        AppLogger.PAINT.d(TAG, "onCut copying:$copying")
        if (copying) {
            return
        }
        if (null == selectObject) {
            return
        }
        copying = true
        currentEditType = EDIT_TYPE_CUT
        selectObject?.doCopy()
    }

    /**
     * Stores the copied data, recycling the previous one, and tells the listener. For
     * EDIT_TYPE_COPY with a non-empty frame, it pastes at the frame centre plus COPY_OFFSET, so
     * centre (300, 200) pastes at (360, 260), and copying stays set until the paste's selection
     * arrives. Cut deletes the selection. currentEditType returns to 0 in every case.
     */
    override fun onDataCopied(pasteInfo: PasteInfo) {
        AppLogger.PAINT.d(TAG, "onDataCopied")
        curPasteInfo?.recycle()
        curPasteInfo = pasteInfo
        var isNeedDeleteLoading = true
        when (currentEditType) {
            EDIT_TYPE_COPY  -> {
                inkEditListener?.onDataCopied(currentEditType,pasteInfo)
                if (selectObject != null && curPasteInfo != null) {
                    val rectF = RectF(selectObject?.selectRect)
                    if (!rectF.isEmpty) {
                        // 当前有选择框
                        onPaste(
                            rectF.centerX() + COPY_OFFSET,
                            rectF.centerY() + COPY_OFFSET
                        )
                        isNeedDeleteLoading = false
                    }
                }
            }
            EDIT_TYPE_DUPLICATE -> {
                inkEditListener?.onDataCopied(currentEditType,pasteInfo)
            }
            EDIT_TYPE_CUT -> {
                inkEditListener?.onDataCopied(currentEditType,pasteInfo)
                copying = false
                onDelete()
            }
            else -> {
                AppLogger.PAINT.d(TAG, "onDataCopied: unsupported currentEditType ")
            }
        }
        currentEditType = 0
        if (isNeedDeleteLoading) {
            copying = false
        }
    }

    /**
     * Deletes the selected data through the engine, then finishes the selection.
     */
    override fun onDelete() {
        AppLogger.PAINT.d(TAG, "onDelete copying:$copying")
        selectObject?.doDelete()
        finishSelect(true)
    }


    /**
     * Duplicate request; like onCopy, it is skipped while copying and answered in onDataCopied.
     */
    override fun onDuplicate() {
        AppLogger.PAINT.d(TAG, "onDuplicate copying:$copying")
        if (copying) {
            return
        }
        if (null != selectObject) {
            copying = true
            currentEditType = EDIT_TYPE_DUPLICATE
            // 对数据进行拷贝
            selectObject?.doCopy()
        }
    }

    /**
     * Start shows the text edit view; end removes the view of the given text id.
     */
    override fun onEditTextAction(isStart: Boolean, textData: SimpleTextData?) {
        AppLogger.PAINT.d(TAG, "onEditTextAction: $isStart ")
        if (isStart) {
            spannedViewModel?.startEditView()
        } else {
            val id = textData?.id
            if (id != null) {
                spannedViewModel?.removeEditView(id)
            }
        }
    }

    /**
     * Caches the shape id for the menu event report.
     */
    override fun onInsertShapeData(shapeFlag: Int, shapeId: Int, features: FloatArray?) {
        AppLogger.PAINT.d(TAG, "onInsertShapeData: $shapeFlag, $shapeId, $features")
        SelectedContentFirstMenuEvent.onCacheKeyValue("shape_style", shapeId.toString())
        if (isFinishSelect) {
            AppLogger.PAINT.d(TAG, "onInsertShapeData return  $shapeId")
        }
    }

    /**
     * For curve and shape selections only, merges every non-null outline path into one Path for
     * the listener.
     */
    override fun onOutLineComplete(path: Array<Path?>?) {
        AppLogger.PAINT.d(TAG, "onOutLineComplete: ${path?.size}")
        if (selectObject == null) {
            return
        }
        if (selectObject is ISelectCurveObject || selectObject is IEditSelectShapeObject2 ||
            selectObject is IEditSelectShapeObject
        ) {
            // 合并所有轮廓路径
            val outLinePath = Path()
            if (path != null) {
                for (item in path) {
                    if (item != null) {
                        outLinePath.addPath(item)
                    }
                }
            }
            inkEditListener?.onOutLineDraw(outLinePath)
        }
    }

    /**
     * Pastes the given data directly through the engine without touching selection state.
     */
    override fun onPaste(listData: ListData?, pasteX: Float, pasteY: Float) {
        listData ?: return
        engine?.editOperator?.doPaste(listData, pasteX, pasteY)
    }

    /**
     * Pastes the stored copy; it needs stored data with a dataP other than 0 and a bound engine.
     * isPasting holds isSelectedReady false until the pasted selection arrives, and the current
     * selection is finished first.
     */
    override fun onPaste(pasteX: Float, pasteY: Float) {
        val logger = AppLogger.PAINT
        logger.d(TAG, "onPaste onPaste $pasteX,$pasteY")
        if (curPasteInfo == null || curPasteInfo?.dataP == 0L || engine == null) {
            logger.e(TAG, "onPaste: error pasteInfo is null")
            return
        }
        isPasting = true
        finishSelect(true)
        engine?.editOperator?.doPaste(curPasteInfo, pasteX, pasteY)
    }

    override fun setPastedData(pasteInfo: PasteInfo?) {
        TODO("Not yet implemented")
    }

    override val formulaText: IText
        get() {
        TODO("Not yet implemented")
    }

    override val pasteRectF: RectF
        get() {
        TODO("Not yet implemented")
    }

    /**
     * Forwards step changes to the text model's callback, with an empty string as the third
     * argument.
     */
    override fun onStepChanged(stepInfo: StepInfo) {
        AppLogger.PAINT.d(TAG, "onStepChanged: $stepInfo")
        val callback = spannedViewModel?.callback ?: return
        callback.onStepChanged(stepInfo.stepType, stepInfo.stepId, "", stepInfo)
    }

    override fun onStepInserted(stepType: Int) {
        AppLogger.PAINT.d(TAG, "onStepInserted: $stepType")
    }

    override fun stepFinish() {
    }

    /**
     * Updates the lasso bounds from the rotated bounds of the edited frame; a null frame is
     * skipped.
     */
    override fun onObjectEdit(selectObject: ISelectObject?, selectRectF: SelectRectF?) {
        AppLogger.PAINT.d(TAG, "onObjectEdit: $selectObject - ${selectRectF?.toString()}")
        selectRectF ?: return
        inkEditListener?.onLassoChange(
            selectRectF.getRotatedRectBounds(
                selectRectF.angle
            )
        )
    }

    /**
     * Returns a new list holding the selected curves. It returns null for no selection, an empty
     * list, or other selection types.
     */
    override val selectCurveData: MutableList<ICurve>?
        get() {
        selectObject ?: return null
        val curveList: List<ICurve>?
        if (selectObject is ISelectCurveObject) {
            curveList = (selectObject as ISelectCurveObject).getSafeCurveList()
            if (curveList.isNullOrEmpty()) {
                return null
            }
            return ArrayList<ICurve>(curveList)
        } else if (selectObject is ISelectMultiObject) {
            curveList = (selectObject as ISelectMultiObject).getSafeCurveList()
            if (curveList.isNullOrEmpty()) {
                return null
            }
            return ArrayList<ICurve>(curveList)
        }
        return null
    }

    /**
     * Enabling requires a spacing of 1 to 360 and a revise angle no larger than it. For example, 5
     * and 90 is accepted, while 100 and 90 is rejected and leaves the config unchanged. Disabling
     * stores the values without checks.
     */
    override fun enableSelectRotateRevise(enable: Boolean, reviseAngle: Float, spaceAngle: Int) {
        if (enable) {
            if (spaceAngle <= 0 || spaceAngle > 360) {
                AppLogger.PAINT.d(TAG, "enableSelectRotateRevise error: space angle incorrect value")
                return
            }
            if (reviseAngle > spaceAngle) {
                AppLogger.PAINT.d(TAG, "enableSelectRotateRevise error: revise angle is more than space angle")
                return
            }
        }
        engineConfigs.enableSelectRotateRevise = enable
        engineConfigs.reviseAngle = reviseAngle
        engineConfigs.spaceAngle = spaceAngle
    }
}
