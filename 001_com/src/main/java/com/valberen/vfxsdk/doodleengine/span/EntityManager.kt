/*
 * Manages one floating text-edit box over a drawing canvas and turns its finished text into bitmap
 * entities handed to the stylus engine. Touch events enter through touchEvent, which routes down,
 * move and up to onDown, onMove and onUp: a tap on empty space opens a box (addTextWrapper, then
 * addSpannedText, then createEditView), dragging a side handle resizes it, and a tap outside it
 * calls cancelSpanEdit, whose finishEdit renders the text to a bitmap and calls
 * stylusApi.insertImage. TextWatcher callbacks record undo and redo steps in stepManager, then
 * recompute textData.drawRectF and the edit view's layout params after each change. The entity
 * listener installed by init matches native add and update results to callbacks stored in
 * concurrent maps keyed by entity id, and bitmapMap keeps each entity's bitmap until an update
 * replaces it. Most members reach spannedLayout, editDrawView and stylusApi through safe calls, so
 * touch and insert methods do little until init has set them.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.StaticLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.MovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.valberen.vfxsdk.doodleengine.EntityOperationResult
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.span.step.SpannedStepManger
import com.valberen.vfxsdk.doodleengine.span.step.StepTextAdd
import com.valberen.vfxsdk.doodleengine.span.step.StepTextDelete
import com.valberen.vfxsdk.doodleengine.span.step.StepTextParam
import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.FingerTouchDetector2
import com.valberen.vfxsdk.doodleengine.util.NativePaint
import com.valberen.vfxsdk.doodleengine.util.TextBitmapGenerator
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.doodleengine.view.BaseSpannedEditView
import com.valberen.vfxsdk.logger.AppLogger
import java.io.File
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The manager registers itself as the TextWatcher of every edit view it creates and as that view's
 * position listener, so text edits and drags of the box all arrive here. Context is nullable: most
 * size lookups fall back to zero, and methods that need a context return early without one.
 */
class EntityManager(val context: Context?) : TextWatcher, BaseSpannedEditView.OnPositionChangeListener,
    FingerTouchDetector2.FingerTouchListener {

    /**
     * spannedType uses these values: 0 means a plain tap, TYPE_MULTIPLE_CLICKS a double tap on
     * text, and the two size-change values a drag on a side handle. Code tests spannedType >
     * TYPE_MULTIPLE_CLICKS to detect a resize drag, so both resize values must stay above 1.
     */
    companion object {
        private const val TAG = "EntityManager"
        const val TYPE_SIZE_CHANGE_RIGHT = 3
        const val TYPE_MULTIPLE_CLICKS = 1
        const val TYPE_SIZE_CHANGE_LEFT = 2
    }

    /**
     * Light-mode default text color, black at 0.8 alpha; setTextBackgroundMode switches
     * DEFAULT_TEXT_COLOR between this and the dark color.
     */
    private val LIGHT_TEXT_COLOR = Color.argb(0.8f, 0f, 0f, 0f)

    /**
     * Dark text color, used only when no context is available to resolve the dark color resource.
     */
    private val DARK_TEXT_COLOR = 0xFFE5E5E5.toInt()
    private var DEFAULT_TEXT_COLOR = LIGHT_TEXT_COLOR

    /**
     * The hint color is resolved from resources when a context exists and otherwise falls back to
     * a fixed ARGB value; DEFAULT_HINT_TEXT_COLOR is the copy that changes with the background
     * mode.
     */
    private val LIGHT_HINT_TEXT_COLOR = context?.let { ContextCompat.getColor(it, R.color.paint_text_input_hint_color) } ?: 0x801A1A1A.toInt()
    private val DARK_HINT_TEXT_COLOR = 0x80E5E5E5.toInt()
    private var DEFAULT_HINT_TEXT_COLOR = LIGHT_HINT_TEXT_COLOR
    private var spannedLayout: OplusSpannedLayout? = null
    /**
     * Set to 0 in onDown, raised by spanEditDown when the press lands on a handle, and set by
     * handleClickUp after a double tap; onUp and editDrawView.doSizeChange read it to choose
     * between resizing and tap handling.
     */
    private var spannedType: Int = 0
    /**
     * Divisor in getSingleMinWidth for a widest line that exceeds the layout width; it is read
     * only there.
     */
    private var scale: Float = 1.0f
    /**
     * Shared with editDrawView and spannedLayout in init; its rendRect limits how wide a box may
     * grow and whether a moved box stays inside bounds.
     */
    internal var canvasRendRectManager: CanvasRendRectManager? = null

    //  是否显示输入框

    private var enable: Boolean = false

    //  文本编辑器，显示输入内容
    private var editText: OplusSpannedEditView? = null

    //  画布下经过处理的文本渲染框
    private var currentTextRectF: RectF? = null
    /**
     * currentTextRectF, set by setCurrentSelectRecF, is the hit area handleClickUp uses to decide
     * whether both taps of a double tap landed on the same text. currentTextExtra is parsed from
     * JSON and is null when parsing fails.
     */
    private var currentTextExtra: Extra? = null
    private var currentTextId: String = ""
    /**
     * Cleared on every cancelSpanEdit.
     */
    private var lastText: String = ""

    //  是否正在编辑
    private var isSpanEditing: Boolean = false
    /**
     * Cached result of hasTextEntered(), refreshed in onDown and finishEdit; onUp opens a new box
     * only while it is false.
     */
    private var hasTextEntered: Boolean = false

    /**
     * Undo and redo history for the current box: text insertions (type 1), deletions (type -1) and
     * handle resizes (type 2). It is cleared after finishEdit and in release.
     */
    private val stepManager = SpannedStepManger()
    /**
     * Copy of the text taken in beforeTextChanged. onTextChanged needs it because by then the
     * editable no longer holds the deleted characters.
     */
    private var beforeSequence: CharSequence? = null

    //  文本布局相关数据
    internal var textData: OplusTextData? = null

    // 判断是否禁止监听监听内容
    private var ignoreStep: Boolean = false
    /**
     * afterTextChanged saves the edit view's movement method here and sets it to null for
     * measuring; the posted afterTextChangedAction puts it back.
     */
    private var movementMethod: MovementMethod? = null

    //  已经编辑过余量
    private var hasEditRect: Boolean = false
    /**
     * The box rectangle at the start of a handle drag, filled in spanEditDown and recorded by
     * addModifyRectStep when the drag ends.
     */
    private val startContentRectF = RectF()
    /**
     * The last pointer position and the movement summed since the last down. handleClickUp treats
     * a gesture that moved more than 3 px (squared length above 9) as not a tap.
     */
    private var mLastClickDownPointF: PointF = PointF()
    private var mMoveLength: PointF = PointF()
    /**
     * Draws the box frame and handles and handles the handle hit tests and drag geometry that
     * onDown and onMove delegate to it.
     */
    internal var editDrawView: SpanEditDrawView? = null

    /**
     * Main-looper handler used to post bitmap work from background coroutines back to the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    //  显示文本相关
    private var staticLayout: StaticLayout? = null
    private var textStaticLayoutModel: TextStaticLayoutModel? = null
    /**
     * Width of one word plus padding at the current text size, computed in setTextData; it is the
     * lower bound for box width and layout-param width.
     */
    private var minWidth = 0


    /**
     * Double-tap state: the time and point of the previous tap-up and whether that tap hit text; a
     * time of 0 means the next tap cannot complete a double tap.
     */
    private var lastClickTime: Long = 0
    private val lastClickPointF = PointF()
    private var lastClickWasOnText: Boolean = false // 上次点击是否在文本内

    /**
     * Stylus engine facade, set in init; it receives inserted bitmaps, entity updates and
     * selection commands.
     */
    internal var stylusApi: OplusStylusImplement? = null

    //  当前画笔类型
    private var mCurrentPenType: Operation = Operation.PENCIL

    /**
     * Alternates in onUp: it becomes true when a tap opens a box and false on the next plain
     * tap-up. Because of that, a tap outside an open box only closes it, and the tap after that
     * opens a new one.
     */
    private var isSpannedEditingWhenUp: Boolean = false

    //  持久保存的位图， 方便 无位图时 此位图可以复用
    internal val bitmapMap = mutableMapOf<String, Bitmap>()

    //  原生回调的数据
    internal val imageCallbackMap: ConcurrentHashMap<String, InsertImageCallback> = ConcurrentHashMap()

    //  更新回调，用于base间异步更新位图文字
    internal val updateImageCallbackMap: ConcurrentHashMap<String, UpdateImageCallback> = ConcurrentHashMap()

    //  文字操作回调
    internal val textOperationCallbackMap: ConcurrentHashMap<String, TextOperationCallback> = ConcurrentHashMap()

    /**
     * The callback passed to the most recent addSpannedText call, null for boxes opened by a tap.
     * finishEdit copies it into textOperationCallbackMap under the new entity id.
     */
    var textOperationCallback: TextOperationCallback? = null

    /**
     * Runs when a handle drag ends and records a type-2 step that pairs the rectangle saved at
     * drag start with the box's current drawRectF.
     */
    private fun addModifyRectStep() {
        //  edittext被拉扯变化需要记录的
        val textParam = StepTextData()
        textParam.type = 2
        textParam.rectF = startContentRectF
        val stepTextParam = StepTextParam(textParam, textData?.drawRectF ?: RectF())
        this.stepManager.addStep(stepTextParam)
    }

    //  添加文本
    private fun addSpannedText(text: String, rectF: RectF, isAdd: Boolean = false, callback: TextOperationCallback?) {
        // Builds OplusTextData with the current default color and the input_text_size dimension (0
        // without a context), then creates a new edit view for it.
        textOperationCallback = callback
        val textColor = DEFAULT_TEXT_COLOR
        //  初始化文字像素文字大小， 后续添加文本时会使用到
        val defaultTextSize = context?.resources?.getDimension(R.dimen.input_text_size) ?: 0f
        createEditView(OplusTextData(text, textColor, defaultTextSize, rectF), isAdd)
    }

    //  添加步骤
    private fun addStep(s: CharSequence, start: Int, count: Int) {
        // Cuts the inserted characters out of the new text. For example, typing "c" after "ab"
        // gives start 2, count 1 and msg "c". The step also keeps the current box rectangle, and
        // the stylus engine is notified that a node was added.
        val textData = StepTextData()
        textData.msg = s.toString().substring(start, start + count)
        textData.startPos = start
        textData.count = count
        textData.type = 1
        textData.rectF = this.textData?.drawRectF ?: RectF()
        this.stepManager.addStep(StepTextAdd(textData))
        Log.d(TAG, "addStep start:" + start + " count：" + count)
        stylusApi?.onAddedNode()
    }

    //  添加文本wrapper
    private fun addTextWrapper(x: Float, y: Float) {
        // Centers a default-sized box on the tap point; with a 400x120 size, a tap at (500, 300)
        // gives (300, 240, 700, 360) before the render-rect manager adjusts the rectangle to the
        // canvas bounds.
        val size = SpanRectUtils.calculateInitRectWithPadding(context!!)
        val width = size[0]
        val height = size[1]
        val rectF = RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2)
        context?.let { rectF.set(canvasRendRectManager?.adjustSpanRectByBounds(it, rectF) ?: RectF()) }

        //  添加文本前，需要先把所有文本放在顶部
        stylusApi?.zOrderTopChange(false)
        AppLogger.PAINT.d(TAG, "addTextWrapper: $rectF ${rectF.height()}")
        addSpannedText("", rectF, true, null)
        editDrawView?.onSpannedEditDraw(rectF, "add")
        // The new box starts empty, so the next onUp may treat a tap outside it as the start of
        // another box only after this one has closed.
        hasTextEntered = false
    }

    //  删除步骤
    private fun deleteStep(s: CharSequence, start: Int, before: Int) {
        // Reads the removed characters from the beforeSequence snapshot given by the caller.
        // Deleting "b" from "abc" gives start 1, count 1, msg "b" and type -1.
        val textData = StepTextData()
        textData.msg = s.toString().substring(start, start + before)
        textData.startPos = start
        textData.count = before
        textData.rectF = this.textData?.drawRectF ?: RectF()
        textData.type = -1
        this.stepManager.addStep(StepTextDelete(textData))
        stylusApi?.onAddedNode()
    }

    //  完成编辑
    private fun finishEdit(
        blocking: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        // Recomputed here because the view can be emptied or detached without an onDown in
        // between. An empty box is dropped with no bitmap and no entity, and the callback runs at
        // once.
        hasTextEntered = hasTextEntered()
        //  如果文本框没有输入，取消文本框的显示
        if (!hasTextEntered) {
            enableEditState(false)
            removeEditView(textData)
            editDrawView?.reset()
            callback?.invoke()
            return
        }
        enableEditState(false)
        isSpanEditing = false
        // Captures this box's data so the asynchronous insertion later removes this edit view,
        // even if textData has moved on to a newer box by then.
        val editData = textData
        val cuntTime = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        val color = textData?.textColor ?: Color.parseColor("#cc000000")
        val text = editText?.text?.toString() ?: ""
        val size = textData?.textSize ?: 0f
        // The entity's extra records text, color, size, a fixed line multiplier and the box size
        // in canvas pixels; the bitmap is rendered from it and the engine keeps it as the entity's
        // JSON string.
        val extra = Extra(
            id = uuid,
            text = text,
            textColor = color,
            textSize = size,
            lineMultiplier = 1.55f,
            type = EntityType.TEXT,
            width = textData?.drawRectF?.width() ?: 0f,
            height = textData?.drawRectF?.height() ?: 0f,
        )
        //  把生成的位图作为文本实体添加到画布
        val finishToBitmap: (Bitmap, Boolean) -> Unit = { bitmap, isSync ->
            bitmapMap[uuid] = bitmap
            textOperationCallback?.let { textOperationCallbackMap[uuid] = it }
            val rectF = editData?.drawRectF ?: RectF()
            stylusApi?.insertImage(rectF.centerX(), rectF.centerY(), 0, uuid, bitmap, extra.toString(), isSync)
            stylusApi?.updateTextBoardColor(uuid, color)
            removeEditView(editData)
            editDrawView?.reset()
            AppLogger.PAINT.d(TAG, "bitmapToEntity cost: ${System.currentTimeMillis() - cuntTime}")
        }
        // Without a context no bitmap is made and the callback runs at once.
        context?.let { ctx ->
            if (blocking) {
                try {
                    // Blocking mode suspends the calling thread until the bitmap is rendered, and
                    // finishEditProcessBitmap then waits for the main-thread insertion as well.
                    val result = runBlocking {
                        TextBitmapGenerator
                            .createTextBitmap(
                                context = ctx,
                                extra = extra,
                                isForEditor = false,
                            )
                    }
                    finishEditProcessBitmap(this, finishToBitmap, blocking, callback, result, blocking)
                } catch (e: Exception) {
                    AppLogger.PAINT.e(TAG, "createTextBitmap sync error: ${e.message}")
                }
            } else {
                //  主线程用协程
                CoroutineScope(Dispatchers.Main).launch {
                    val result = TextBitmapGenerator.createTextBitmap(
                        context = ctx,
                        extra = extra,
                        isForEditor = false,
                    )
                    finishEditProcessBitmap(this@EntityManager, finishToBitmap, blocking, callback, result, blocking)
                }
            }
        } ?: callback?.invoke()
        // The history is cleared as soon as the non-empty path starts, even before the
        // asynchronous insertion has finished.
        stepManager.clear()
    }

    /**
     * Only builds the decoder source from the file path; the decoding happens later in loadBitmap.
     */
    private fun createImageSource(path: String): ImageDecoder.Source = ImageDecoder.createSource(File(path))

    //  获取最大的可渲染宽度
    private fun getMaxAvailableWidth(): Float {
        // Width the box may grow to before text wraps. In LTR it is the render rect's right edge
        // minus the box left minus twice the horizontal padding: right 1080, left 100 and padding
        // 24 give 1080 - 100 - 48 = 932. In RTL it is the box right minus the render rect's left
        // minus the padding. If the render rect is empty, the layout width stands in for the edge.
        // After a manual resize the box's own width is the limit.
        val padding = (context?.resources?.getDimensionPixelOffset(R.dimen.span_horizontal_padding) ?: 0) * 2
        val rectf = canvasRendRectManager?.rendRect ?: RectF()

        val scaleCanvasWidth = if (!rectf.isEmpty) {
            (if (editText?.layoutDirection == View.LAYOUT_DIRECTION_LTR) rectf.right
            else rectf.left).toInt()
        }
        else spannedLayout?.width ?: 0
        //  手动拉扯不能超出最大范围
        if (hasEditRect) {
            val maxEditWidth = textData?.drawRectF?.width() ?: 0f
            return if (maxEditWidth > 0) {
                maxEditWidth
            } else padding + getSingleMinWidth()
        }

        val maxExtra = if (editText?.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            scaleCanvasWidth - (textData?.drawRectF?.left?.toInt() ?: 0) - padding
        } else {
            (textData?.drawRectF?.right?.toInt() ?: scaleCanvasWidth) - scaleCanvasWidth - padding
        }
        AppLogger.PAINT.d(TAG, "getMaxAvailableWidth: maxExtra=$maxExtra")
        return maxExtra.toFloat()
    }

    //  获取单行最小宽度, 如果中英混合的情况下，存在可以英文换行的，则使用渲染区域宽度，否则使用最小最大区分的宽度
    private fun getSingleMinWidth(): Float {
        // If any line holds more than one character, the box width is the answer. The scaled
        // widest line is used only when every line holds a single character, which is how a run of
        // unbreakable glyphs shows up.
        val textWidth = this.textData?.drawRectF?.width() ?: 0f
        val layout = this.staticLayout ?: return textWidth
        val lineCount = layout.lineCount
        for (i in 0..<lineCount) {
            val start = layout.getLineStart(i)
            val end = layout.getLineEnd(i)
            if (end > start + 1) {
                return textWidth
            }

        }

        val drawRectF = this.textData?.drawRectF ?: RectF()
        val rect = Rect(
            drawRectF.left.toInt(),
            drawRectF.top.toInt(),
            drawRectF.right.toInt(),
            drawRectF.bottom.toInt()
        )
        // Ratio of the box width (truncated to whole pixels) to the layout width; a 300 px box
        // over a 600 px layout gives 0.5, so line widths are converted into box pixels.
        val scale =
            staticLayout?.let { rect.width().toFloat() / it.width } ?: 0f

        val layoutWidth = (staticLayout?.width ?: 0) * scale
        var maxLineWidth = layoutWidth

        for (i in 0..<(staticLayout?.lineCount ?: 0)) {
            val lineWidth = staticLayout?.getLineWidth(i) ?: 0f
            maxLineWidth = max(maxLineWidth.toDouble(), (lineWidth * scale).toDouble()).toFloat()
        }
        // The widest line wins only if it is wider than the whole layout after scaling; otherwise
        // the box width stays.
        return if (layoutWidth < maxLineWidth)
            maxLineWidth / this.scale
        else textWidth
    }

    // 上下拖动生效点
    private fun getUpdateHeight(contentRectF: RectF?, msg: String): Float {
        // The new box height is the wrapped text height plus vertical padding, truncated to a
        // whole pixel; a null rectangle yields 0, which the caller treats as no height change.
        if (contentRectF == null) return 0f
        val contentRectFHeight = contentRectF.height()

        val oplusRealHeight = if (editText?.layout == null)
            editText?.measuredHeight
        else editText?.layout?.height

        return getWrapContentHeight().toInt().toFloat()
    }

    /**
     * Clamps the box width from both sides: the lower bound is the larger of getSingleMinWidth and
     * minWidth, and the upper bound is getMaxAvailableWidth. For example, a width of 50 with
     * minWidth 80 and limit 900 becomes 80, and a width of 1000 becomes 900. The upper test checks
     * the raw width, not the width after the lower clamp.
     */
    private fun getUpdateWidth(contentRectF: RectF?): Float {
        if (contentRectF == null) return 0f
        val minWidth = getSingleMinWidth()
        var finalMinWidth = minWidth
        finalMinWidth = if (minWidth < this.minWidth) this.minWidth.toFloat() else minWidth

        val finalMinWidth1 =
            if (contentRectF.width() < finalMinWidth) finalMinWidth else contentRectF.width()

        // 如果超过最大可用宽度，则使用最大可用宽度
        val maxAvailableWidth = getMaxAvailableWidth()
        return if (contentRectF.width() > maxAvailableWidth) {
            maxAvailableWidth
        } else {
            finalMinWidth1
        }
    }

    //  获取wrap真实可见像素图形高度
    private fun getWrapContentHeight(): Float {
        // Lays the text out at the box width minus the edit view's horizontal padding. When that
        // width is negative, one word's width is used instead so the layout still gets a positive
        // width. Returns 0 when there is no context.
        val context = context ?: return 0f
        if (textStaticLayoutModel == null)
            textStaticLayoutModel = TextStaticLayoutModel()
        val textWidth = (this.textData?.drawRectF?.width() ?: 0f) - (editText?.paddingStart ?: 0) - (editText?.paddingEnd ?: 0)
        val finallyTextWidth = if (textWidth < 0) {
            (editText?.textSize?.let { TextTools.getSingleWordWidth(context, it) } ?: 0f)
        } else textWidth

        val staticLayoutBuilder = textData?.let {
            textStaticLayoutModel?.obtainBuilder(
                context, it, finallyTextWidth
            )
        }
        val staticLayout = staticLayoutBuilder?.build()
        val wrapContentHeight = (staticLayout?.height ?: 0).toFloat() + (editText?.paddingTop ?: 0) +
                (editText?.paddingBottom?.toFloat() ?: 0f)
        return wrapContentHeight
    }

    /**
     * Detects a double tap from consecutive tap-ups: a move longer than 3 px resets the timer, and
     * two ups less than 500 ms apart count as a double tap. In Selection mode both taps must also
     * fall inside currentTextRectF. A detected double tap resets the tracking so a third tap
     * starts over, sets TYPE_MULTIPLE_CLICKS, and turns off step recording.
     */
    private fun handleClickUp(event: MotionEvent) {
        if (enable) return
        val cuntTime = System.currentTimeMillis()

        //  用来判断点是否在文本框内部
        var isOnText = currentTextRectF?.contains(event.x, event.y) == true
        AppLogger.PAINT.d(TAG, "isOnText = $isOnText, mMoveLength: ${mMoveLength.x}, ${mMoveLength.y}")
        //  移动距离过大时不视为双击
        if (mMoveLength.x.toDouble().pow(2.0) + mMoveLength.y.toDouble().pow(2.0) > 9) {
            lastClickTime = 0L
        }

        //  判断是否为双击
        val isDoubleClick = cuntTime - lastClickTime < 500
        //  只有在lasso状态下才需要判断，其他状态下不需要判断
        if (isDoubleClick && mCurrentPenType == Operation.Selection) {
            // 当双击时，判断点击的位置
            if (currentTextRectF == null) {
                AppLogger.PAINT.d(TAG, "currentTextRectF is null, need wait")
                // The rectangle may not be set yet, so the native queue is flushed and awaited
                // once and the rectangle is checked again.
                NativePaint.flushAndWait((stylusApi as OplusStylusImplement).getNativeHandle())
            }
            if (currentTextRectF == null) {
                AppLogger.PAINT.e(TAG, "currentTextRectF is null")
            } else {
                // 判断当前点击位置和上次点击位置，是否都在文本框内部
                isOnText = currentTextRectF!!.contains(event.x, event.y) &&
                        currentTextRectF!!.contains(lastClickPointF.x, lastClickPointF.y)
                lastClickWasOnText = isOnText
            }
        }

        //  判断是否双击了文本框内部
        val isDoubleClickOnText = isDoubleClick && lastClickWasOnText && isOnText

        //  双击在文本框内
        Log.d(
            TAG,
            "isDoubleClickOnText isDoubleClick: $isDoubleClick, lastClickWasOnText: $lastClickWasOnText, isOnText: $isOnText, " +
                    "currentTime: $cuntTime, lastClickTime: $lastClickTime, time: ${cuntTime - lastClickTime}, " +
                    "currentTextRectF = $currentTextRectF, event.x:${event.x}, event.y:${event.y}"
        )
        if (isDoubleClickOnText) {
            // 双击同一个文本框，进入编辑状态
            AppLogger.PAINT.d(TAG, "检测到双击文本框，需要添加文本框")

            //  双击像素文字
            lastClickTime = 0L
            lastClickWasOnText = false
            spannedType = TYPE_MULTIPLE_CLICKS
            ignoreStep = true
        } else {
            // 记录当前点击位置和时间
            lastClickTime = cuntTime
            lastClickPointF.set(event.x, event.y)
            lastClickWasOnText = isOnText
        }
    }

    /**
     * Reopens existing entity text as an editable box with no callback; because the box starts
     * with text, hasTextEntered is set true and isSpanEditing marks the session active.
     */
    private fun insertText(text: String, rectF: RectF) {
        Log.d(TAG, "insertText_start: $text, $rectF")
        isSpanEditing = true
        val textData: RectF = rectF
        addSpannedText(text, textData, true, null)
        editDrawView?.onSpannedEditDraw(textData, "add")
        hasTextEntered = true
    }

    /**
     * Sizes the box from the new text: the width is the widest laid-out line plus twice the
     * horizontal padding, and the height is the layout height plus twice the vertical padding. The
     * width is then bounded below by the default text size value and above by
     * getMaxAvailableWidth: with minimum 60 and limit 900, w = 40 gives 60, w = 300 gives 300 and
     * w = 1000 gives 900. updateEditTextContent runs right after and clamps again.
     */
    private fun measureWhenTextChange(msg: String) {
        //  text文字每加一次就会插入到文本框对应位置
        textData?.text = msg.toString()
        AppLogger.PAINT.d(TAG, "measureWhenTextChange: $textData $staticLayout")
        //  更新文本布局
        updateStaticLayout()
        val widthPadding = (context?.resources?.getDimension(R.dimen.span_horizontal_padding) ?: 0f) * 2

        val paddingTop = (context?.resources?.getDimension(R.dimen.span_vertical_padding) ?: 0f) * 2

        //  更新文本边框精灵
        val max = staticLayout?.let { layout ->
            (0 until layout.lineCount).map { lineIndex ->
                layout.getLineWidth(lineIndex)
            }.maxOrNull() ?: 0f
        } ?: 0f
        val layoutHeight = staticLayout?.height ?: 0
        val h = layoutHeight + paddingTop

        val w = max + widthPadding
        AppLogger.PAINT.d(TAG, "staticLayout： w:$w h:$layoutHeight")

        //  最大不能超最大宽度
        AppLogger.PAINT.d(TAG, "getUpdateWidth: staticWidth:$w staticHeight:$h")
        // The first value from TextTools.defaultTextSize is used here as the smallest box width.
        val minWidth = TextTools.defaultTextSize(context).first().toFloat()
        val updateWidth = if (w < minWidth) {
            minWidth
        } else {
            0f
        }
        val updateWidth1 = if (w > minWidth && w < getMaxAvailableWidth()) {
            w
        } else {
            updateWidth
        }
        val updateWidth2 = if (w > getMaxAvailableWidth()) {
            getMaxAvailableWidth()
        } else {
            updateWidth1
        }
        val contentRectF = textData?.drawRectF ?: RectF()
        contentRectF.right = contentRectF.left + updateWidth2
        contentRectF.bottom = contentRectF.top + h
        textData?.drawRectF = contentRectF
    }

    /**
     * spannedType goes back to 0 before the handle hit test, so a previous drag or double tap does
     * not carry over. The down point starts a fresh movement sum.
     */
    private fun onDown(event: MotionEvent) {
        spannedType = 0
        hasTextEntered = hasTextEntered()

        AppLogger.PAINT.d(TAG, "onDown: spanEditDown: $hasTextEntered")
        spanEditDown(event.x, event.y)

        //  记录本次点击
        mLastClickDownPointF = PointF(event.x, event.y)
        mMoveLength = PointF(0f, 0f)
    }

    /**
     * Adds the step since the last event to the movement sum used for tap detection, then lets
     * editDrawView turn the pointer into a resized rectangle according to spannedType.
     */
    private fun onMove(event: MotionEvent) {
        //  累计移动长度
        mMoveLength.x = event.x - mLastClickDownPointF.x + mMoveLength.x
        mMoveLength.y = event.y - mLastClickDownPointF.y + mMoveLength.y
        mLastClickDownPointF = PointF(event.x, event.y)
        editDrawView?.doSizeChange(spannedType, event.x, event.y) { newRect ->
            val minTextWidth = context?.let {
                (textData?.let { textData ->
                    TextTools.getSingleWordWidthWithPadding(
                        it, textData.textSize
                    )
                })?.toInt()
            } ?: minWidth
            // Keeps the box at least one word plus padding wide. If a handle is dragged past the
            // opposite edge (right < left), right is set to left plus that minimum. The height is
            // then recomputed from the new width and the view params are updated.
            val finalNewRectF = RectF(newRect).apply {
                if (right < left) right = left + minTextWidth
                if (width() < minTextWidth) right = left + minTextWidth
            }
            //  用户拉扯，需要添加一个最小值
            updateStaticLayoutDoSizeChange(finalNewRectF)
            //  重新计算图像长度并绘制
            updateViewLayoutParamsPure()
        }
    }

    /**
     * A handle drag ends here: the resize step is recorded and tap handling is skipped. Otherwise
     * a tap opens a new box only when no box is open, no text is entered and the point is not a
     * valid finger-touch element for the stylus engine. handleClickUp always runs afterwards for
     * double-tap tracking.
     */
    private fun onUp(event: MotionEvent) {
        AppLogger.PAINT.d(TAG, "onUp isSpannedEditingWhenUp = $isSpannedEditingWhenUp")
        if (spannedType > TYPE_MULTIPLE_CLICKS) {
            editDrawView?.endSizeChanged()
            addModifyRectStep()
            return
        }
        if (!isSpannedEditingWhenUp) {
            if (!hasTextEntered) {
                //  增加需要排除手指触摸区域
                if ((stylusApi != null) && !stylusApi!!.isFingerTouchValidElement(event.x, event.y)) {
                    isSpannedEditingWhenUp = true
                    removeEmptyEditView()
                    addTextWrapper(event.x, event.y)
                }
            }
        } else {
            isSpannedEditingWhenUp = false
        }
        handleClickUp(event)
    }

    /**
     * Fills the edit view from data, puts the cursor at the end and sets the text size in pixels.
     * tag = data is the identity removeEditView later uses to find this view. minWidth follows the
     * new text size and focus is requested.
     */
    private fun setTextData(data: OplusTextData) {
        textData = data
        editText?.apply {
            setText(data.text)
            setSelection(editableText?.length ?: 0)
            isCursorVisible = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, data.textSize)
            setTextColor(data.textColor)
            tag = data
        }
        minWidth = context?.let { TextTools.getSingleWordWidthWithPadding(it, data.textSize).toInt() }
            ?: 0

        enableEditState(true)
    }

    /**
     * The right handle is checked after the left, so it wins if both report a hit. Starting a drag
     * saves the current rectangle for the undo step and fixes the width limit to the box. A press
     * outside the box, including when there is no box, finishes the current edit; a press inside
     * it does nothing here.
     */
    private fun spanEditDown(x: Float, y: Float) {
        if (editDrawView != null && editDrawView!!.isDownOnSpannedLeft(x, y)) {
            spannedType = TYPE_SIZE_CHANGE_LEFT
        }
        if (editDrawView != null && editDrawView!!.isDownOnSpannedRight(x, y)) {
            spannedType = TYPE_SIZE_CHANGE_RIGHT
        }
        AppLogger.PAINT.d(TAG, "spannedEditDown: spannedType: $spannedType")
        //  大于1的为左右拉扯的状态
        if (spannedType > TYPE_MULTIPLE_CLICKS) {
            editDrawView?.startSizeChange(x, y, textData?.drawRectF)
            hasEditRect = true
            //  记录拉扯前的区域
            startContentRectF.set(textData?.drawRectF ?: RectF())
        } else {
            if (textData?.drawRectF?.contains(x, y) != true) {
                cancelSpanEdit()
            }
        }
    }

    /**
     * Recomputes the height first and then the width, because getUpdateWidth reads the freshly
     * laid-out lines. A width below minWidth is raised to minWidth: an update width of 50 with
     * minWidth 80 gives right = left + 80. The result is written back into drawRectF and pushed to
     * the view's layout params.
     */
    private fun updateEditTextContent(msg: String) {
        if (textData == null) return
        AppLogger.PAINT.d(TAG, "updateEditTextContent before drawRectF:${this.textData?.drawRectF}")

        //  text文字每加一次就会插入到文本框对应位置
        textData?.text = msg
        //  根据 编辑框和单行最小宽度 获取真实的宽高
        updateStaticLayout()
        val contentRectF = textData?.drawRectF ?: RectF()
        val updateHeight = getUpdateHeight(contentRectF, msg)
        if (updateHeight != 0f) {
            contentRectF.bottom = contentRectF.top + updateHeight
            AppLogger.PAINT.d(TAG, "updateEditTextContent contentRectF.bottom：${contentRectF.bottom}")
        }
        val updateWidth = getUpdateWidth(contentRectF)

        AppLogger.PAINT.d(TAG, "updateEditTextContent updateWidth:$updateWidth")
        if (updateWidth == 0f || !(updateWidth >= minWidth)) {
            if (updateWidth < minWidth) {
                contentRectF.right = contentRectF.left + minWidth
                Log.d(TAG, "updateEditTextContent: 宽度小于最小值，使用最小宽度 $minWidth")
            }
        } else {
            contentRectF.right = contentRectF.left + updateWidth
            Log.d(TAG, "updateEditTextContent: 宽度更新为 $updateWidth")
        }
        AppLogger.PAINT.d(TAG, "updateEditTextContent setContentRectF:$contentRectF")
        textData?.drawRectF?.set(contentRectF)
        updateViewLayoutParams()
    }

    /**
     * Re-renders text entity bitmaps on an IO coroutine in the context's lifecycle scope; when the
     * context is not a LifecycleOwner nothing happens. Ids with no cached bitmap, unparsable
     * extras or non-text types are skipped. Each new bitmap is posted to the main thread, takes
     * the old bitmap's alpha flag and the dark-mode flag read before launch, and replaces the
     * cache entry. The old bitmap is not recycled here; onAfterUpdateEntity does that.
     */
    private fun updateEntityBitmap(
        entityId: Array<String>,
        entityExtra: Array<String>
    ) {

        //  判断当前是夜间还是白天
        val isDarkMode = COUIDarkModeUtil.isNightMode(context)
        val opt = BitmapFactory.Options()
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888

        val context = context
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch(Dispatchers.IO) {
                for (i in entityId.indices) {
                    val id = entityId[i]
                    val bitmap = bitmapMap[id]
                    if (bitmap == null) {
                        AppLogger.PAINT.e("EntityManager", "updateEntityBitmap error: bitmap is null")
                        continue
                    }
                    val extra = Extra.fromJson(entityExtra[i])
                    if (extra == null) {
                        AppLogger.PAINT.e(
                            "EntityManager", "updateEntityBitmap error: extra is null"
                        )
                        continue
                    }
                    if (extra.type != EntityType.TEXT) {
                        continue
                    }

                    //  使用协程方式处理异步操作
                    TextBitmapGenerator.createTextBitmap(
                        context, extra, isForEditor = true
                    ).onSuccess { newBitmap ->
                        //  切换到主线程设置实体位图
                        handler.post {
                            newBitmap.setHasAlpha(bitmap.hasAlpha())
                            stylusApi?.setEntityBitmap(id, newBitmap, isDarkMode)
                            bitmapMap[id] = newBitmap
                            //  设置文本画笔的颜色
                            if (extra.text == "") stylusApi?.updateTextBoardColor(id, extra.textColor)
                        }
                    }.onFailure { error ->
                        AppLogger.PAINT.e("EntityManager", "updateEntityBitmap error: ${error.message}")
                    }
                }
            }
        }
    }

    /**
     * Converts drawRectF into FrameLayout margins and size; other layout param types are left
     * unchanged. In RTL the end margin is the render width minus the box right, so width 1080 and
     * right 900 give 180. An empty box keeps its fixed height so the hint area stays sized, and
     * typed text wraps its content. After the parent is measured, the measured height is adopted
     * in a posted updateViewLayoutParamsAction.
     */
    private fun updateViewLayoutParams() {
        val layoutParams = editText?.layoutParams
        val rect = canvasRendRectManager?.rendRect
        val scaledParentWidth: Int = if (rect != null) rect.width().toInt() else {
            ((editText?.parent as? ViewGroup)?.width ?: 0)
        }


        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.apply {
                width = ((textData?.drawRectF?.width()?.toInt() ?: 0).coerceAtLeast(minWidth))
                textData?.drawRectF?.let {
                    val marginEnd = (scaledParentWidth - it.right).toInt()

                    if (editText?.layoutDirection == View.LAYOUT_DIRECTION_RTL && scaledParentWidth > 0) {
                        marginStart = marginEnd
                        rightMargin = marginEnd
                        leftMargin = it.left.toInt()
                    } else {
                        marginStart = it.left.toInt()
                        leftMargin = it.left.toInt()
                        rightMargin = 0
                    }
                    topMargin = it.top.toInt()
                }
                height = if (editText?.text.isNullOrEmpty()) {
                    textData?.drawRectF?.height()?.toInt() ?: 0
                } else ViewGroup.LayoutParams.WRAP_CONTENT
            }
            //  让渲染层更新一次
            editText?.layoutParams = layoutParams
            if (editText?.parent != null)
                (editText?.parent as ViewGroup).measure(
                    textData?.drawRectF?.width()?.toInt() ?: 0,
                    textData?.drawRectF?.height()?.toInt() ?: 0)
            if (spannedLayout?.parent != null) {
                spannedLayout?.parent?.requestLayout()
            }
            Log.d(
                TAG,
                "updateEditTextContent: measureSize: ${textData?.drawRectF?.width()?.toInt() ?: 0},${(textData?.drawRectF?.height()?.toInt() ?: 0)}"
            )
            editText?.post {
                updateViewLayoutParamsAction(this)
            }
        }
    }

    /**
     * Runs after the resize layout pass and takes the edit view's measured height as the box
     * height; 0 means not yet measured and changes nothing. contentRectF is used only for logging.
     */
    internal fun updatePureLayoutAction(contentRectF: RectF) {
        val text = editText?.text
        val optimalHeight = if (text?.isNotEmpty() == true) {
            editText?.measuredHeight ?: 0
        } else {
            editText?.measuredHeight ?: 0
        }
        if (optimalHeight != 0) {
            val currentRect = textData?.drawRectF ?: RectF()
            currentRect.bottom = currentRect.top + optimalHeight
            textData?.drawRectF = currentRect
            AppLogger.BASIC.d(
                TAG,
                "updateViewLayoutParamsPure:${editText?.measuredHeight} ${editText?.height}, ${contentRectF.height()}"
            )

            editDrawView?.onSpannedEditDraw(textData!!.drawRectF, "doSizeChange")
        }
    }

    /**
     * Resize variant of updateViewLayoutParams: the same margin rules, but the width is rounded up
     * with ceil and kept at least minWidth, and the parent-width fallback also tries the spanned
     * layout. The measured height is read back in a posted updatePureLayoutAction.
     */
    private fun updateViewLayoutParamsPure() {
        val layoutParams = editText?.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.apply {
                textData?.let { textData ->
                    textData.drawRectF?.let { drawRectF ->
                        // 计算右边距的逻辑
                        val rect = canvasRendRectManager?.rendRect
                        val scaledParentWidth: Int = if (rect != null) rect.width().toInt() else {
                            (editText?.parent as? ViewGroup)?.width ?: (spannedLayout?.width ?: 0)
                        }

                        if (editText?.layoutDirection == View.LAYOUT_DIRECTION_RTL && scaledParentWidth > 0) {
                            //  editText不会动态改变RTL，所以这里可以保留
                            val rightMargin = (scaledParentWidth - drawRectF.right).toInt()
                            marginStart = rightMargin
                            this@apply.rightMargin = rightMargin
                            leftMargin = drawRectF.left.toInt()
                        } else {
                            marginStart = drawRectF.left.toInt()
                            leftMargin = drawRectF.left.toInt()
                            rightMargin = 0
                        }
                        topMargin = drawRectF.top.toInt()
                        height = if (editText?.text.isNullOrEmpty()) {
                            drawRectF.height().toInt()
                        } else ViewGroup.LayoutParams.WRAP_CONTENT
                        val width = ceil(drawRectF.width().toDouble()).toInt()
                        this@apply.width = width.coerceAtLeast(minWidth)
                        AppLogger.BASIC.d(TAG, "updateViewLayoutParamsPure: ${this@apply.width} ${this@apply.height}")

                        editText?.layoutParams = this@apply
                        editText?.post {
                            updatePureLayoutAction(drawRectF)
                        }
                    }
                }
            }
        }
    }


    /**
     * The order matters: the movement method is cleared before measuring, the box is sized by
     * measureWhenTextChange and then clamped by updateEditTextContent, and restoring the method
     * and laying out the view are posted until after the change has been applied. Step recording
     * is turned back on last, so it stays off during programmatic text such as the initial
     * setText.
     */
    override fun afterTextChanged(s: Editable?) {
        this.movementMethod = editText?.movementMethod
        //  文本更新后需要将 movementMethod 变成空 才可计算正确布局， 都需要恢复
        editText?.movementMethod = null
        hasTextEntered = !s.isNullOrEmpty()

        measureWhenTextChange("$s")
        updateEditTextContent("$s")

        editText?.post {
            afterTextChangedAction(this)
        }
        ignoreStep = false
    }

    /**
     * Copies the whole current text so a following deletion can read the characters it removes.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeSequence = s.subSequence(0, s.length)
        updateStaticLayout()
    }

    fun canRedo(): Boolean {
        return this.stepManager.canRedo()
    }

    fun canUndo(): Boolean {
        return this.stepManager.canUndo()
    }

    /**
     * 取消编辑
     *
     * @param blocking 是否阻塞等待异步操作完成
     * @param callback 图片创建完成后的回调，用于在同步模式下确保异步操作完成后再执行清理
     */
    fun cancelSpanEdit(blocking: Boolean = false, callback: (() -> Unit)? = null) {
        // Forgets the remembered text and finishes the box; with blocking true the call returns
        // only after the bitmap has been inserted on the main thread.
        lastText = ""
        finishEdit(blocking, callback)
    }

    /**
     * Creates a fresh edit view for every box and registers this manager as its watcher. Step
     * recording is turned off before setTextData so the initial text is not put in the history. An
     * empty box gets the full rectangle height so the hint has room, and layout() positions the
     * view before the next layout pass.
     */
    fun createEditView(textData: OplusTextData, isAdd: Boolean = false) {
        val context = this.context ?: return

        editText = OplusSpannedEditView(context)
        editText?.addTextChangedListener(this)

        //  初始颜色
        editText?.setHintTextColor(DEFAULT_HINT_TEXT_COLOR)
        hasEditRect = false
        //  按照文本数据改工作空间不需要记录全部动作
        ignoreStep = true

        setTextData(textData)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            width = textData.drawRectF.width().toInt()
            setMargins(
                textData.drawRectF.left.toInt(), textData.drawRectF.top.toInt(), 0, 0
            )
        }
        editText?.layoutParams = params
        //  直接将文本输入框添加
        spannedLayout?.addView(editText)
        editText?.bringToFront()
        if (spannedLayout?.parent != null) {
            spannedLayout?.parent?.requestLayout()
        }

        if (TextUtils.isEmpty(textData.text)) {
            val layoutParams =
                editText?.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = textData.drawRectF.width().toInt()
            layoutParams.height = textData.drawRectF.height().toInt()
            editText?.layoutParams = layoutParams
        }

        editText?.setBackgroundColor(Color.TRANSPARENT)
        editText?.positionChangedListener = this

        val rectF = textData.drawRectF
        editText?.layout(
            rectF.left.toInt(),
            rectF.top.toInt(),
            rectF.right.toInt(),
            rectF.bottom.toInt()
        )
    }

    /**
     * Requesting focus assumes the UI thread. Clearing focus from another thread is posted to the
     * edit view instead, because view state may only be changed on the main thread.
     */
    fun enableEditState(enable: Boolean) {
        if (enable) {
            editText?.requestFocus()
        } else {
            if (Thread.currentThread().id != Looper.getMainLooper().thread.id) {
                editText?.post {
                    clearEditFocusAction(this)
                }
            } else {
                editText?.clearFocus()
            }
        }
    }

    /**
     * Returns the live drawRectF, not a copy, so changes the caller makes move the box.
     */
    internal fun getCurrentTextRectF(): RectF? {
        return textData?.drawRectF
    }

    /**
     * Returns the bottom of the line holding the selection end, in edit view coordinates, or -1
     * before the view has a layout.
     */
    fun getFocusHeight(): Int {
        val layout = editText?.layout
        if (editText != null && layout != null) {
            val line = layout.getLineForOffset(editText?.selectionEnd ?: 0)
            return layout.getLineBottom(line)
        }
        return -1
    }

    /**
     * True only when the box has at least one character and its view is still attached to a
     * parent.
     */
    fun hasTextEntered(): Boolean {
        return editText?.text?.let { it.length > 0 && null != editText!!.parent } == true
    }

    fun hasValidInputEntered(): Boolean = editText?.parent != null && !editText?.text.isNullOrEmpty()

    /**
     * Hands the same render-rect manager to this class, the draw view and the spanned layout, and
     * lets the layout read the current textData through a callback. It also installs the entity
     * listener that settles pending callbacks when native add and update operations finish.
     */
    fun init(
        mSpannedLayout: OplusSpannedLayout, mEditDrawView: SpanEditDrawView, stylusApi: OplusStylusImplement
    ) {
        this.spannedLayout = mSpannedLayout
        this.editDrawView = mEditDrawView
        this.stylusApi = stylusApi
        this.canvasRendRectManager = stylusApi.getCanvasRendRectManager()
        mEditDrawView.canvasRendRectManager = stylusApi.getCanvasRendRectManager()
        mSpannedLayout.canvasRendRectManager = stylusApi.getCanvasRendRectManager()

        this.spannedLayout?.spannedLayoutCallback = object : spannedLayoutCallback {
            override fun getTextData(): OplusTextData? {
                return textData
            }
        }

        stylusApi.setEntityListener(object : EntityListener {
            // Text adds end the selection and settle the text callback; bitmap adds settle the
            // image callback. The entry is removed whether the result is success or failure, so
            // each callback fires at most once. Exceptions, including a failed extra parse, are
            // swallowed.
            override fun onAfterAddEntity(id: String, extra: String, result: EntityOperationResult) {
                //  提交一个任务到下一个绘制帧之前，所以图片显示需要这样在这里调用有效
                val context = context
                if (context is LifecycleOwner) {
                    context.lifecycleScope.launch(Dispatchers.Main) {
                        stylusApi.setProactiveFlushAsync(false)
                    }
                }
                try {
                    val type = Extra.fromJson(extra)?.type
                    if (type != null) {
                        AppLogger.PAINT.d(TAG, "onAfterAddEntity: $extra")
                        when (type) {
                            EntityType.TEXT -> {
                                //  创建完成后直接去结束选中取消显示
                                stylusApi.finishSelect()

                                //  存在已经取消了，后续添加成功之后原生这里回调了，所以后续result也是失败的，这里增加一个繁琐的判断
                                if (result == EntityOperationResult.Success) {
                                    val callback = textOperationCallbackMap.remove(id)
                                    callback?.onSuccess()
                                } else {
                                    val callback = textOperationCallbackMap.remove(id)
                                    callback?.onFailure(
                                        TextOperationError.NATIVE_ERROR.apply { msg = "Native error, ${result.name}" })
                                }
                            }

                            EntityType.BITMAP -> {
                                if (result == EntityOperationResult.Success) {
                                    val callback = imageCallbackMap.remove(id)
                                    callback?.onSuccess()
                                } else {
                                    val callback = imageCallbackMap.remove(id)
                                    callback?.onFailure(
                                        InsertImagesError.NATIVE_ERROR.apply { msg = "Native error, ${result.name}" })
                                }
                            }
                        }
                    }
                } catch (_: Throwable) {
                }
            }

            // The cached bitmap for the id is recycled and removed first, whatever the entity
            // type. If the extra cannot be parsed, the method returns after that. For bitmap
            // entities the stored update callback gets the image path on success or a native error
            // on failure.
            override fun onAfterUpdateEntity(id: String, extra: String, result: EntityOperationResult) {
                AppLogger.PAINT.d(TAG, "onAfterUpdateEntity: $id ${result.name}")
                //  在onAfterUpdateEntity中回收，不能在requestUpdateBitmap中回收，因为不知道原生那边什么时候创建多少份拷贝
                bitmapMap[id]?.recycle()
                bitmapMap.remove(id)
                try {
                    val fEntity = Extra.fromJson(extra) ?: return
                    AppLogger.PAINT.d(TAG, "onAfterUpdateEntity: $extra")
                    when (fEntity.type) {
                        EntityType.BITMAP -> {
                            val callback = updateImageCallbackMap.remove(fEntity.id)
                            if (callback != null) {
                                if (result == EntityOperationResult.Success) {
                                    callback.onSuccess(fEntity.imagePath)
                                } else {
                                    callback.onFailure(
                                        UpdateImageError.NATIVE_ERROR.apply { msg = "Native error, ${result.name}" })
                                }
                            } else {
                                AppLogger.PAINT.w(TAG, "onAfterUpdateEntity: callback not found for id=${fEntity.id}")
                            }
                        }

                        EntityType.TEXT -> {
                        }

                        null -> {
                        }
                    }
                } catch (_: Throwable) {
                }
            }


            /**
             * 请求刷新生成 Bitmap
             */
            override fun requestUpdateBitmap(
                entityCount: Int,
                entityIdArray: Array<String>,
                entityExtraArray: Array<String>,
                entityTypeArray: IntArray,
                entityColorArray: IntArray
            ) {
                // Only the id and extra arrays are passed on; the count, type and color arrays are
                // not used.
                updateEntityBitmap(entityIdArray, entityExtraArray)
            }

        })
    }

    /**
     * 插入图片
     *
     * @param center 插入图片的中心位置
     * @param entityId 插入图片的id
     * @param image 插入图片的path
     * @param callback 插入图片的回调
     */
    fun insertImage(
        center: PointF, entityId: String, image: String, callback: InsertImageCallback
    ) {
        // Runs only when the context is a LifecycleOwner; the file is decoded on the IO
        // dispatcher, and the bitmap stays in bitmapMap under the given id.
        val context = context
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch(Dispatchers.IO) {
                // The callback is stored before insertImage so onAfterAddEntity can always find it.
                imageCallbackMap[entityId] = callback
                bitmapMap[entityId] = TextBitmapGenerator.loadBitmap(createImageSource(image))
                stylusApi?.insertImage(
                    center.x,
                    center.y,
                    0,
                    entityId,
                    bitmapMap[entityId],
                    "relative_to_the_current_canvas",
                    false
                )
            }
        }
    }

    /**
     * Outside a reopened-entity session, editing means input mode is on, the view is attached and
     * the box rectangle is non-empty.
     */
    fun isSpannedEditing(): Boolean {
        //  hasTextEntered不能写在这里， 因为删除后，没有监听步骤，所以无法知道删除的时刻，获取不到当前是否有输入的值
        return if (isSpanEditing) {
            true
        } else if (enable) {
            editText?.parent != null &&
                    textData?.drawRectF?.let { !it.isEmpty } == true
        } else {
            false
        }
    }

    //  是否正在编辑空白文本框
    fun isSpannedEditingEmpty(): Boolean {
        // An open box whose editable has no characters.
        return isSpannedEditing() && editText?.editableText?.length == 0
    }

    /**
     * Ignores a missing box or a null or empty rectangle. Otherwise the caller's rect object
     * becomes drawRectF itself, the content sizing runs again with the current text, and the view
     * is positioned in a posted layout pass.
     */
    fun modifyRectAction(rectF: RectF?) {
        if (textData == null || rectF == null || rectF.isEmpty) {
            Log.d(TAG, "modifyRectAction: error ${textData} $rectF")
            return
        }
        val contentRectF = textData?.drawRectF
        Log.d(TAG, "modifyRectAction start. before: $contentRectF-> $rectF")
        if (contentRectF != null) {
            textData?.drawRectF = rectF
            textData?.text?.let { updateEditTextContent(it) }
            editText?.post {
                this@EntityManager.modifyRectActionRun()
            }
        }
    }

    /**
     * Lays the edit view out at the box rectangle and redraws the frame there.
     */
    private fun modifyRectActionRun() {
        val contentRectF = textData?.drawRectF ?: RectF()
        editText?.layout(
            contentRectF.left.toInt(),
            contentRectF.top.toInt(),
            contentRectF.right.toInt(),
            contentRectF.bottom.toInt()
        )
        editDrawView?.onSpannedEditDraw(contentRectF, "doSizeChange")
    }

    //  一个或多个手指点击
    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {
    }

    //  平移
    override fun onPositionChanged(view: View, x: Float, y: Float) {
        // Shifts a copy of the box by the drag offset: (100, 200, 400, 300) moved by (10, -5)
        // becomes (110, 195, 410, 295). If the render-rect manager's boundary check returns true,
        // the move is dropped. The margins follow the new rectangle, in RTL measured from the
        // parent's right edge, and the view is laid out again in a posted call.
        Log.d(TAG, "onPositionChanged: $x, $y")
        val rectF = textData?.drawRectF
        val drw = RectF(rectF)
        drw.offset(x, y)
        canvasRendRectManager?.let {
            if (it.validateMoveBoundary(drw, context!!)) return
        }
        textData?.drawRectF?.set(drw)

        //  修改本地数据
        val contentRectF = textData?.drawRectF ?: RectF()
        val layoutParams = editText?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.apply {
            if (editText?.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                rightMargin = ((editText?.parent as? View)?.width ?: 0) - contentRectF.right.toInt()
            } else leftMargin = contentRectF.left.toInt()
            topMargin = contentRectF.top.toInt()
            width = contentRectF.width().toInt()
            height = contentRectF.height().toInt()
        }

        //  更新渲染层
        editText?.post {
            onPositionChangedAction(this, contentRectF)
        }
    }

    override fun onPositionChangedEnd() {
    }

    override fun onPositionChangedStart(x: Float, y: Float) {
    }

    override fun onSingleFingerClick(x: Float, y: Float) {
    }

    /**
     * Double-tap editing of an existing entity in Selection mode; touchPoints must hold at least
     * two points, and both must be valid finger-touch elements. The stroke drawn by the second tap
     * is cancelled, the entity under it is picked and deleted, and its text is reopened as an
     * editable box on the main thread. A missing entity returns from the whole method.
     */
    override fun onSingleFingerDoubleClick(touchPoints: List<PointF>) {
        if (mCurrentPenType == Operation.Selection) {
            fun shouldProcessTouchPoints(): Boolean =
                stylusApi?.isFingerTouchValidElement(touchPoints[0].x, touchPoints[0].y) == true &&
                        stylusApi?.isFingerTouchValidElement(touchPoints[1].x, touchPoints[1].y) == true

            if (shouldProcessTouchPoints()) {
                //  提交作为点选
                //  取消汇总层上现有的笔迹
                stylusApi?.cancelLastDrawnContent(touchPoints[1].x, touchPoints[1].y)

                stylusApi?.doPointSelect(touchPoints[1].x, touchPoints[1].y)
                stylusApi?.flushAndWait()
                val pickId = stylusApi?.getPickEntityResult(touchPoints[1].x, touchPoints[1].y)?.last()
                pickId?.let {
                    AppLogger.PAINT.d(TAG, "EntityManager:onSingleFingerDoubleClick, start double click event, edit text")
                    val contentInfo = stylusApi?.getOneEntityByID(it)
                    if (contentInfo == null) {
                        AppLogger.PAINT.e(TAG, "EntityManager:onSingleFingerDoubleClick, contentInfo is null")
                        return
                    }
                    //  选中并且删除
                    stylusApi?.selectEntityById(it)
                    stylusApi?.setSelectorOperation(LassoOperation.Delete)
                    stylusApi?.flushAndWait()

                    handler.post {
                        insertTextFromEntityAction(contentInfo, this@EntityManager)
                    }
                }

                if (pickId == null) {
                    AppLogger.PAINT.e(TAG, "EntityManager:onSingleFingerDoubleClick, pickId is null")
                    return
                }

            }
        }
    }

    override fun onSingleFingerLongPress(x: Float, y: Float) {
    }

    //  每输入一个字符调用一次 addStep
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Classifies the change: characters added with none removed is an insert, removed with
        // none added is a delete, and both is a replace, recorded as a delete followed by an
        // insert. Replacing "ab" at index 3 with "x" gives start 3, before 2, count 1, so "ab" is
        // read from the snapshot and "x" from the new text.
        if (ignoreStep) return
        val actionType =
            if (count != 0 && before == 0) 1
            else if (before != 0 && count == 0) -1
            else if (before != 0 && count != 0) 2
            else 0
        when (actionType) {
            1 -> addStep(s, start, count)
            -1 -> deleteStep(beforeSequence!!, start, before)
            2 -> {
                deleteStep(beforeSequence!!, start, before)
                addStep(s, start, count)
            }
        }
    }

    /**
     * Step recording is off while the step manager changes the editable, so the redo itself does
     * not become a new step; the stylus engine is then notified.
     */
    fun redo() {
        this.ignoreStep = true
        val step = editText?.editableText?.let { this.stepManager.redo(it) }
        step?.getType()
        this.ignoreStep = false
        stylusApi?.onAddedNode()
    }

    /**
     * Drops pending insert callbacks, the text history, the bitmap generator cache and the cached
     * bitmaps.
     */
    fun release() {
        imageCallbackMap.clear()
        stepManager.clear()
        TextBitmapGenerator.clearCache()
        bitmapMap.clear()
    }

    /**
     * Finds the edit view by identity of its tag; if several match, the last one is removed. The
     * watcher is detached so the removed view no longer records steps.
     */
    fun removeEditView(tag: OplusTextData?) {
        var needRemoveView: OplusSpannedEditView? = null
        for (i in 0 until (spannedLayout?.childCount ?: 0)) {
            val child = spannedLayout?.getChildAt(i)
            if (child is OplusSpannedEditView && child.tag === tag) {
                needRemoveView = child
            }
        }
        if (needRemoveView != null) {
            spannedLayout?.removeView(needRemoveView)
            AppLogger.PAINT.d(TAG, "removeEditView: removeEditView")

            needRemoveView.removeTextChangedListener(this)
        }
    }

    //  向自由层添加文本图层前需要隐藏现有的文本框
    fun removeEmptyEditView() {
        // Removes the view tagged with the current textData, whether or not it holds text, and
        // clears the frame drawing.
        this.removeEditView(textData)
        this.editDrawView?.reset()
    }

    /**
     * Called with the rectangle, extra JSON and id of the current selection; handleClickUp uses
     * the rectangle for double-tap hit testing.
     */
    fun setCurrentSelectRecF(recF: RectF?, extraStr: String, id: String) {
        currentTextRectF = recF
        currentTextExtra = Extra.fromJson(extraStr)
        currentTextId = id
        Log.w(
            TAG,
            "currentTextRectF = $currentTextRectF, currentTextExtra = $currentTextExtra, currentTextId = $currentTextId"
        )
    }

    /**
     * Keeps the local flag and the spanned layout's input mode in step.
     */
    fun setInputTextMode(bool: Boolean) {
        enable = bool
        spannedLayout?.setInputTextMode(bool)
    }

    /**
     * The open box is recolored only if it still uses the old default, so a color the user chose
     * is kept. copy() makes a new textData object, so the view's tag is updated too; otherwise
     * removeEditView would no longer match it. The hint color always follows the mode.
     */
    fun setTextBackgroundMode(isDark: Boolean) {
        val oldTextColor = DEFAULT_TEXT_COLOR
        DEFAULT_TEXT_COLOR = if (isDark) context?.let {
            ContextCompat.getColor(
                it,
                R.color.paint_text_input_text_color_dark
            )
        } ?: DARK_TEXT_COLOR else LIGHT_TEXT_COLOR
        DEFAULT_HINT_TEXT_COLOR = if (isDark) context?.let {
            ContextCompat.getColor(
                it,
                R.color.paint_text_input_hint_color_dark
            )
        } ?: DARK_HINT_TEXT_COLOR else LIGHT_HINT_TEXT_COLOR

        if (editText?.parent != null && this.textData?.textColor == oldTextColor) {
            textData = textData?.copy(textColor = DEFAULT_TEXT_COLOR)
            editText?.setTextColor(DEFAULT_TEXT_COLOR)
            editText?.tag = textData
        }
        editText?.setHintTextColor(DEFAULT_HINT_TEXT_COLOR)
    }

    /**
     * The pen type is recorded before dispatch. Outside input mode an up or cancel goes straight
     * to handleClickUp, so no box is opened; in input mode onUp may open one.
     */
    fun touchEvent(event: MotionEvent, penType: Operation) {
        mCurrentPenType = penType
        if (!this.enable) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                onDown(event)
            } else if (MotionEvent.ACTION_MOVE == event.action) {
                onMove(event)
            } else if (MotionEvent.ACTION_UP == event.action || MotionEvent.ACTION_CANCEL == event.action) {
                handleClickUp(event)
            }
            if (event.action != MotionEvent.ACTION_MOVE) {
                AppLogger.PAINT.d(TAG, "touchEvent: touchEvent not enable ")
            }
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> this.onDown(event)
            MotionEvent.ACTION_MOVE -> this.onMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> this.onUp(event)
        }
    }

    /**
     * Step recording is off while the step manager reverts the editable, so the undo does not
     * become a new step; the stylus engine is then notified.
     */
    fun undo() {
        this.ignoreStep = true
        val type = editText?.editableText?.let { this.stepManager.undo(it) }
        type?.getType()
        this.ignoreStep = false
        stylusApi?.onAddedNode()
    }

    //  更新位图
    fun updateBitmap(
        newId: String,
        newPath: String,
        selectedExtra: Extra,
        pointF: PointF,
        callback: UpdateImageCallback?
    ) {
        // Runs only when the context is a LifecycleOwner. The update callback is stored under
        // newId before the native call so onAfterUpdateEntity can find it, and the new bitmap
        // replaces the cached one for that id.
        val context = context
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch(Dispatchers.IO) {
                if (callback != null) {
                    updateImageCallbackMap[newId] = callback
                } else {
                    AppLogger.PAINT.w(TAG, "updateImageCallbackMap not contains id=$newId")
                }
                bitmapMap[newId] = TextBitmapGenerator.loadBitmap(createImageSource(newPath))
                stylusApi?.updateEntityBitmap(
                    pointF.x,
                    pointF.y,
                    0f,
                    newId,
                    selectedExtra.toString(),
                    bitmapMap[newId],
                    "relative_to_the_current_canvas",
                    false
                )
            }
        }
    }

    /**
     * Lays the text out at the largest width the box may take, so lines wrap only where the box
     * cannot grow any further.
     */
    fun updateStaticLayout() {
        if (textStaticLayoutModel == null)
            textStaticLayoutModel = TextStaticLayoutModel()
        val staticLayoutBuilder = textData?.let {
            textStaticLayoutModel?.obtainBuilder(
                context!!, it, this.getMaxAvailableWidth()
            )
        }
        staticLayout = staticLayoutBuilder?.build()
    }

    /**
     * Fixes the box height for a dragged width: the text is laid out at the rectangle width minus
     * the horizontal padding, and the height is both vertical paddings plus the layout height plus
     * 1. Paddings of 12 and 12 with a 96 px layout give 121. The result goes into drawRectF and
     * the width limit becomes manual. It returns an empty rectangle when there is no edit view.
     */
    fun updateStaticLayoutDoSizeChange(constrainedRect: RectF): RectF {
        if (editText == null) return RectF()
        if (textStaticLayoutModel == null)
            textStaticLayoutModel = TextStaticLayoutModel()

        val fWidth = constrainedRect.width() - (editText?.paddingStart ?: 0) - (editText?.paddingEnd ?: 0)

        val staticLayout = textData?.let {
            textStaticLayoutModel?.obtainBuilder(
                context!!, it, fWidth
            )?.build()
        }

        val paint = staticLayout?.paint

        // 获取字体度量信息
        val fontMetrics = paint?.fontMetrics
        AppLogger.BASIC.d(
            "SpanRectUtils", """
      === StaticLayout Debug ===
      textSize: ${textData?.text}
      height: ${staticLayout?.height}
      lineCount: ${staticLayout?.lineCount}
      typeface: ${staticLayout?.paint?.typeface}
      isElegantTextHeight: ${staticLayout?.paint?.isElegantTextHeight}
      letterSpacing: ${staticLayout?.paint?.letterSpacing}
      fontMetrics: top=${fontMetrics?.top}, ascent=${fontMetrics?.ascent}, descent=${fontMetrics?.descent}, bottom=${fontMetrics?.bottom}, leading=${fontMetrics?.leading}
      lineHeight(0): ${if (staticLayout!!.lineCount > 0) staticLayout.getLineBottom(0) - staticLayout.getLineTop(0) else 0}
  """
        )

        val actualHeight = (editText?.paddingTop?.toFloat() ?: 0f) +
                (editText?.paddingBottom?.toFloat() ?: 0f) + staticLayout.height.toFloat() + 1

        val contentRectF = RectF(constrainedRect)
        contentRectF.bottom = contentRectF.top + actualHeight
        hasEditRect = true
        textData?.drawRectF?.set(contentRectF)
        AppLogger.BASIC.d("EntityManager", "getEditRectF: $contentRectF $actualHeight")
        return contentRectF
    }

    //  文本操作
    /**
     * 插入文本
     *
     * @param text 文本
     * @param rectF 插入的区域
     * @param callback 回调
     */
    fun insertText(text: String, rectF: RectF, callback: TextOperationCallback) {
        // Unlike the private overload, this leaves isSpanEditing unchanged and marks no text
        // entered even when text is given; the next onDown reads the real state from the view.
        Log.d(TAG, "insertText_start: $text, $rectF")
        addSpannedText(text, rectF, true, callback)

        val textData: RectF = rectF
        editDrawView?.onSpannedEditDraw(textData, "add")
        hasTextEntered = false
    }

    /**
     * 插入文本
     *
     * @param text 文本
     * @param pointF 插入的位置
     * @param callback 回调
     */
    fun insertText(text: String, pointF: PointF, callback: TextOperationCallback) {
        // The box rectangle is computed from the layout size, the text and the anchor point
        // through the render-rect manager.
        Log.d(TAG, "insertText_start: $text, $pointF")
        val context = context
        if (context == null) {
            Log.e(TAG, "insertText: context is null")
            return
        }
        val rectF = SpanRectUtils.calculateSpanRect(
            context,
            canvasRendRectManager,
            spannedLayout?.width ?: 0,
            spannedLayout?.height ?: 0,
            text,
            pointF
        )
        addSpannedText(text, rectF, true, callback)

        val textData: RectF = rectF
        editDrawView?.onSpannedEditDraw(textData, "add")
        hasTextEntered = false
    }

    /**
     * Lets the spanned layout read the current text data on demand instead of keeping its own
     * copy.
     */
    fun interface spannedLayoutCallback {
        fun getTextData(): OplusTextData?
    }

    /**
     * 将生成的位图交给 bitmapToEntity 处理，需要时等待其执行完成
     */
    internal fun finishEditProcessBitmap(
        manager: EntityManager,
        bitmapToEntity: (Bitmap, Boolean) -> Unit,
        expectSynchronous: Boolean,
        completion: (() -> Unit)?,
        result: Result<Bitmap>,
        waitForCompletion: Boolean,
    ) {
        // Ensures completion runs exactly once. It runs in the action's finally block when the
        // action ran, or in the error branch when it never did, as for a failed bitmap Result that
        // skips mapCatching.
        var callDone = false
        val processResult = result.mapCatching { bitmap ->
            val future = CompletableFuture<Unit?>()
            val action = Runnable {
                try {
                    bitmapToEntity(bitmap, expectSynchronous)
                    future.complete(null)
                } catch (e: Exception) {
                    future.completeExceptionally(e)
                } finally {
                    callDone = true
                    completion?.invoke()
                }
            }
            //  从位图中添加至硬件对应的层级中， 在主线程中执行
            val isOnMainThread = Looper.myLooper() == Looper.getMainLooper()
            // The action runs inline on the main thread and is posted otherwise. When waiting from
            // a background thread, future.get blocks until the main thread has inserted the
            // entity.
            if (isOnMainThread) action.run() else manager.handler.post(action)
            if (waitForCompletion) {
                try {
                    future.get()
                } catch (e: ExecutionException) {
                    // The execution wrapper is removed so the logged message is the error the
                    // insertion itself threw.
                    throw e.cause ?: e
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw e
                }
            }
            bitmap
        }

        processResult.exceptionOrNull()?.let { error ->
            AppLogger.PAINT.e(TAG, "createTextBitmap error: ${error.message}")
            if (!callDone) completion?.invoke()
        }
    }

    /**
     * 根据实体信息重新插入可编辑文本
     *
     * @param contentInfo 实体信息
     * @param manager 管理器
     */
    private fun insertTextFromEntityAction(
        contentInfo: OplusStylusImplement.DrawObject, manager: EntityManager
    ) {
        // Reopens the deleted entity's text for editing at the entity's content rectangle, using
        // the text from its stored extra JSON.
        val element = Extra.fromJson(contentInfo.mStringInfo)!!
        manager.insertText(element.text, contentInfo.mContentRect)
    }

    /**
     * 文本变化后恢复 movementMethod 并刷新编辑框布局
     *
     * @param manager 管理器
     */
    private fun afterTextChangedAction(manager: EntityManager) {
        // Restores the movement method cleared during measuring and scrolls back to the origin so
        // the text starts at the box's top-left. The view and the frame are then set to the
        // updated rectangle.
        manager.editText?.movementMethod = manager.movementMethod
        manager.editText?.scrollTo(0, 0)
        val contentRectF = manager.textData?.drawRectF ?: RectF()
        manager.editText?.layout(
            contentRectF.left.toInt(),
            contentRectF.top.toInt(),
            contentRectF.right.toInt(),
            contentRectF.bottom.toInt()
        )
        manager.editDrawView?.onSpannedEditDraw(contentRectF, "afterTextChanged")
    }

    /**
     * 更新视图布局参数
     *
     * @param manager 管理器
     */
    private fun updateViewLayoutParamsAction(manager: EntityManager) {
        // After layout, the measured height of the edit view becomes the box height; 0 means not
        // measured and keeps the old height. The cursor is shown again in either case.
        val height = manager.editText?.measuredHeight ?: 0
        if (height != 0) {
            val contentRectF = manager.textData?.drawRectF ?: RectF()
            contentRectF.bottom = contentRectF.top + height
            manager.textData?.drawRectF = contentRectF
            Log.d(
                TAG,
                "updateEditTextContent DrawRectFHeight : ${manager.textData?.drawRectF?.width()}-${manager.textData?.drawRectF?.height()}"
            )
        }
        //  开启文本光标输入
        manager.editText?.isCursorVisible = true
    }

    /**
     * 清除编辑焦点操作
     *
     */
    private fun clearEditFocusAction(
        manager: EntityManager
    ) {
        //  清除编辑文本的焦点
        val editText = manager.editText ?: return
        // Posted from enableEditState when focus is cleared from a background thread; does nothing
        // if the edit view is gone.
        editText.clearFocus()
    }

    /**
     * 位置改变操作
     *
     * @param manager 管理器
     * @param offsetRectF 偏移后的矩形
     */
    private fun onPositionChangedAction(manager: EntityManager, offsetRectF: RectF) {
        // Applies the moved rectangle to the edit view's layout and redraws the frame at the same
        // place.
        manager.editText?.layout(
            offsetRectF.left.toInt(),
            offsetRectF.top.toInt(),
            offsetRectF.right.toInt(),
            offsetRectF.bottom.toInt()
        )
        manager.editDrawView?.onSpannedEditDraw(offsetRectF, "onPositionChanged")
    }
}
