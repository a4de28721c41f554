package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.common.bean.PartiBean
import com.galnolia.common.bean.PartieWords
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.DataState
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IDataSet
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.data.IText
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.RecoBaseInfo
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.data.RecoInfoRectF
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam
import com.galnolia.penengine.sdk.operate.edit.AddDataType
import com.galnolia.penengine.sdk.operate.edit.DataType
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback
import com.galnolia.penengine.sdk.operate.edit.LayerEffectStyle
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.SelectCategory
import com.galnolia.penengine.sdk.operate.edit.SelectDataType
import com.galnolia.penengine.sdk.operate.edit.StepInfo
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraseDataParams
import com.galnolia.penengine.sdk.operate.touch.EraserType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
import com.galnolia.penengine.sdk.operate.touch.InteractiveMode
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import com.google.gson.Gson
import com.nearme.note.activity.richedit.RichEditListenerAdapter
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.galnolia.CanvasMode
import com.valberen.vfxsdk.doodleengine.galnolia.IRecoOptFunc
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.ICanvasStateListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkClickListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkSelectListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.ShapeModel
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.param.PenAttribute
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeData
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeListData
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.tools.MotionEventUtils
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ScrollHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ViewUtils
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.doodleengine.util.RendReplacePointUtil
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import java.io.File
import java.io.FileNotFoundException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.Volatile
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the engine's write listener and as the listener of both gesture detectors, so
 * write-status updates, scroll and fling callbacks and pinch callbacks all arrive at this one
 * object and share its per-gesture fields.
 */
class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {
    /**
     * Cached content bounds of the ink. An empty rect means "unknown": the contentRange getter
     * then asks the data model again, clearContentCache empties it, and onDataChanged overwrites
     * it with the engine's range.
     */
    private val mContentRange: RectF = RectF()

    // ------------------------ 内容范围 -----------------------------------------------
    // 文字内容
    private var spannedEditing: Boolean = false

    /** Whether loading a paint refreshes the pinyin list of its handwritten Chinese text; off unless turned on. */
    var isEnablePinyin = false

    /**
     * Read by handleFingerUp: once any finger has moved more than FINGER_MOVE_THRESHOLD, the
     * release no longer counts as a tap. resetFingerTouchState clears it.
     */
    private var isFingerMove = false // 触屏手势是否触发过移动事件。手指按下之后，如果有移动事件，将该flag置为true

    /**
     * Set by callSizeChange() and consumed by the next updateScaleInfo, which passes it to
     * callScrollFromSizeChange once and clears it, also on that method's early-return path.
     */
    private var callSizeChange = false

    /**
     * Set by the long-press runnable after FINGER_LONG_PRESS_TIMEOUT. While it is true, the finger
     * move and up handlers report the event as consumed, and onTouchCancel sends a synthetic
     * cancel to the writer.
     */
    private var isFingerLongPressDetected: Boolean = false

    /**
     * Path the RecognizeManager editor is bound to under recognizeTag. Set by setEntDir or by
     * loadEntFile after path resolution, and emptied in destroy after unbinding.
     */
    private var mixturePath: String = ""

    /**
     * When true, getShape falls back to gesture recognition for strokes the shape recognizer
     * rejects; changed by setGestureAssist.
     */
    private var canGestureAssist = true

    @Volatile
    private var isContentEmpty: Boolean = false

    /**
     * Last answer computed by canUndo(); resetEditorState clears it.
     */
    override var editorCanUndo: Boolean = false

    /**
     * Last answer computed by canRedo(); resetEditorState clears it.
     */
    override var editorCanRedo: Boolean = false

    /**
     * Pen requested by setPenProp before init() created the engine; init() applies it as its final
     * step and then clears it.
     */
    private var initPen: PenProp? = null

    /**
     * Outer listener. It is not handed to the engine: finalInkWriteListener is installed on the
     * data model and forwards to this one after updating local state.
     */
    internal var inkWriteListener: IInkWriteListener? = null

    /**
     * Undo, redo and change flags from the last step callback. When null, isChange() asks the
     * engine instead; resetData clears it and resetChange lowers its change flag.
     */
    @JvmField
    var paintState: GalnoliaPaintState? = null

    /**
     * Kept from the public init overload; the private init reads enableEngineDrawRuler from it.
     */
    private var initInfo: InitInfo? = null

    /**
     * Engine taken from the view model in init; engineCreated() reports whether it exists, and
     * currentBitmapCount reads its data set.
     */
    private var noteEngine: INoteEngine? = null

    /**
     * Created on first use by getGestureScale. US symbols keep "." as the decimal separator, so
     * the formatted text parses back with toFloat().
     */
    private var scaleDf: DecimalFormat? = null

    /**
     * Engine wrapper created by the private init. Most entry points return early while it is null
     * or after destroy(); destroy() releases it but leaves the field set, so isDestroyed is what
     * guards later calls.
     */
    private var viewModel: ProxyViewModel? = null

    private var inkClickListener: IInkClickListener? = null

    /**
     * Told about eraser positions in onEraserDraw and reset when a stroke or gesture ends;
     * setInkEditListener shares it with selectHandler.
     */
    private var inkEditListener: IInkEditListener? = null

    /**
     * Per-gesture flag of onTouchRuler: set on down when the touch lies within the render rect's
     * vertical span, and cleared on up or cancel.
     */
    private var rulerTouchActive: Boolean = false

    /* ---------------------- Select  ---------------------- */
    private var hadDownSelectObject: Boolean = false


    /**
     * Taken from the engine in init. isDownOnRuler and isNearOnRuler treat a null or disabled
     * ruler as "not on the ruler".
     */
    private var rulerOperator: IRulerOperator? = null

    /**
     * Default wavy-ruler settings pushed to the ruler operator during init; setWavyRulerConfig
     * later sends other configs straight to the operator without storing them here.
     */
    private val wavyRulerConfig: WavyRulerConfig = WavyRulerConfig(false, 1f)

    /**
     * Receives canvas state codes, data-change rects and the end of scroll and scale updates.
     */
    private var canvasChangedListener: ICanvasChangedListener? = null

    /**
     * Source of the render rect and write rect. While it is null or returns empty rects, the
     * containsPoint helpers count every point as inside, so no clipping takes place.
     */
    private var canvasRendRectManager: CanvasRendRectManager? = null;

    /**
     * Shape recognizer built in init and closed in destroy.
     */
    private var shapeUtils: ShapeRecognizeUtil? = null

    /**
     * Cached result of contentScale. Zero or less means stale, and the getter reloads it from the
     * scale model; resetData, resetScale and the scale model's update callback set it back to -1.
     */
    private var mTempScaleValue = -1f

    /**
     * groupId of the latest beautify group that carried strokes; queeGroupData flags a batch whose
     * last group has this id.
     */
    private var beautyGroupId: Long = 0

    /**
     * groupId of the latest math-formula group with a calculation result; queeGroupData uses it
     * the same way as beautyGroupId.
     */
    private var chemGroupId: Long = 0

    /**
     * Rich-text edit model. While selectHandler reports spanned editing, undo, redo and their
     * can-checks use this model's stack before the engine's.
     */
    private var spanEditModel: ISpannedEditModel? = null

    /**
     * Set when a second finger lands more than TOW_FINGER_TAP_TIMEOUT after the first;
     * handleFingerUp then stops treating an unmoved two-finger release as a quick tap that is
     * swallowed.
     */
    private var isTowFingerTapOverTime = false // 是否出现过两根手指轻触超过500ms的情况。第一根将采样作为橡皮压点，压感为0， 第2根手指将采样点作为便签压点，触发快捷键

    /**
     * If set, loadRecognizeData hands this list to recoOptHandler.
     */
    private var recoDataInitialList: MutableList<RecoGroupData>? = null

    /**
     * Set by setVisibleSize and zero before that. addText and insertEmptyTextBoxAt refuse to run
     * while either size is zero; addBitmap and addBitmapList only log it.
     */
    private var visibleWidth = 0 // 白板可视化宽度

    private var visibleHeight = 0 // 白板可视化高度

    /**
     * Gate for enableRulerMode: enabling the ruler is skipped until this is true. init, release
     * and destroy set it back to false.
     */
    private var initAndVisibleSizeFinished: Boolean = false

    /**
     * dataChangeTime and stepChangeTime are wall-clock stamps from onDataChanged and
     * onStepChanged; checkContentEmpty does work only when a step callback came after the last
     * data change.
     */
    private var dataChangeTime: Long = 0L

    private var stepChangeTime: Long = 0L

    /**
     * System.nanoTime() of ACTION_DOWN, compared in isMorePointer against 200,000,000 ns, which is
     * 200 ms.
     */
    private var downTime: Long = 0

    /**
     * Number of fingers currently tracked; a pointer-up subtracts the lifting one, and
     * resetFingerTouchState sets it to 0.
     */
    private var fingerDownCount: Int = 0

    /**
     * 手指点下的时间
     */

    private var fingerDownTime: Long = 0

    /**
     * Pending long-press check. It is removed when the finger moves, another finger lands, the
     * touch ends or state is reset, so at most one is queued.
     */
    private var fingerLongPressRunnable: Runnable? = null

    /**
     * Receives single-finger long-press notices and one- or two-finger tap notices.
     */
    private var fingerTouchListener: FingerTouchListener? = null

    /**
     * The held events live in tempEvents; delayRunnable, handleDelayDown and cancelDelayDown each
     * clear this flag before consuming them.
     */
    private var isDelayDownEvent: Boolean = false // 是否有延迟的按下事件

    /**
     * 用于存储延迟的按下事件
     */

    private var isDownNearRuler = false

    /**
     * Ruler-mask hit test taken at ACTION_DOWN. While true, onTouchEvent sends events to
     * onTouchRuler and onScroll ignores movement; handleGestureDetector clears it on up or cancel.
     */
    private var isDownOnRuler: Boolean = false

    /**
     * Whether this gesture started on the selection's edit area; the selection handler then
     * receives every event of the gesture.
     */
    private var isDownOnSelectEdit: Boolean = false

    /**
     * Finger-only variant taken at ACTION_DOWN: a finger on the selection keeps pen-only panning
     * and the pen-only gesture branch from taking the event.
     */
    private var isFingerDownOnSelectEdit: Boolean = false

    /**
     * Set by the first doScale of a pinch and cleared by exitScale; both transitions are passed on
     * to selectHandler.
     */
    private var isScaling = false

    /**
     * Selection readiness sampled on down and refreshed during selection handling. While false,
     * onTouchEvent consumes events without writing, and onScaleBegin refuses to start a pinch.
     */
    private var isSelectedReady: Boolean = false

    /**
     * With three or more fingers, a release counts as a tap only while this stays false.
     */
    private var isTriggerMoveEvent: Boolean = false // 两指手势是否触发了处理move事件

    /**
     * 手指数量
     */

    private var lastMoveEventTime: Long = 0

    /**
     * Set when onTouchCancel interrupts a long press; the rest of that gesture is swallowed, and
     * the flag clears on its up or cancel.
     */
    private var longPressCancelled: Boolean = false

    /**
     * Becomes true the first time a second pointer is seen and stays true until the next
     * ACTION_DOWN; it moves onTouchEvent into gesture handling and lets scroll and pinch run.
     */
    private var morePointer = false

    // 手指按下到上一个事件实际的移动距离
    private var moveDistance: Float = 0.0f

    /**
     * Exists only while getContentImg renders; waitRendToBitmap waits on it for up to two seconds,
     * and getContentImg's finally block counts it down and clears it.
     */
    private var saveBitmapCountdown: CountDownLatch? = null

    /**
     * Tool type of the pointer that started the gesture; only stylus-started gestures bypass the
     * pen-only and outside-render routing.
     */
    private var downToolType = -1

    // 手指多点触摸状态跟踪
    private var fingerDownPositions: MutableList<PointF> = mutableListOf()

    /**
     * Finger limits: a long press after 400 ms, a tap if released within 150 ms, the second finger
     * of a quick two-finger tap within 50 ms, and movement above 12 px cancels the long press and
     * the tap.
     */
    private val FINGER_LONG_PRESS_TIMEOUT = 400L

    private val FINGER_TAP_TIMEOUT = 150L

    private val TOW_FINGER_TAP_TIMEOUT = 50L

    private val FINGER_MOVE_THRESHOLD = 12f

    /**
     * Set first in destroy(); entry points check it next to viewModel, so calls made during or
     * after teardown return early.
     */
    private var isDestroyed: AtomicBoolean = AtomicBoolean(false)

    /**
     * Pointer id of the ACTION_DOWN, used to cancel that pointer's stroke or ruler touch when a
     * second finger arrives or the touch is cancelled.
     */
    private var downId = -1

    /**
     * Where the gesture started; used by the distance checks, downOutsideRend and the synthetic
     * cancel sent after a long press.
     */
    private val downPointF: PointF = PointF()

    /**
     * Write rect captured at ACTION_DOWN. Strokes are clipped to it for the whole gesture, even if
     * the canvas scrolls meanwhile.
     */
    private val downRectF: RectF = RectF()

    /**
     * Holds the copied finger ACTION_DOWN while the 30 ms delay runs. The copies are owned here
     * and recycled once replayed or dropped.
     */
    private val tempEvents: MutableList<MotionEvent> = ArrayList()

    /**
     * Raised by resetData; the next loadEntFile clears it and waits for the engine to go idle
     * before loading.
     */
    private val waitReset: AtomicBoolean = AtomicBoolean(false)

    /**
     * Callbacks are delivered on the main looper. This object is the listener, so onScroll and
     * onFling run from inside handleGestureDetector.
     */
    private var gestureDetector: GestureDetector =
        GestureDetector(InkSDK.application, this, Handler(Looper.getMainLooper()))

    /**
     * Pinch detector fed the same events; its callbacks are onScaleBegin, onScale and onScaleEnd
     * below.
     */
    private var scaleGestureDetector: GalnoliaScaleGestureDetector = GalnoliaScaleGestureDetector(this)

    /**
     * Reused buffer for onEraserDraw: a circle eraser fills x, y, radius, 0 and a rectangle eraser
     * fills left, top, right, bottom.
     */
    private val eraserData: FloatArray = FloatArray(4)

    /**
     * Called when a recognition result turns out empty, or when queeGroupData has drained every
     * queued batch.
     */
    @JvmField
    var onRecognizeDataFinish: (() -> Unit)? = null

    /**
     * Raised by doScrollScaleEnd and lowered when the scale handler reports scale end or when
     * onCanvasHandleFinish runs.
     */
    private val isCanvasHandleBusy: AtomicBoolean = AtomicBoolean(false)

    // ------------------------ EngineTouch -----------------------------------------------
    private val handler: Handler = Handler(Looper.getMainLooper())

    /* ---------------------- state ---------------------- */
    private var enableScaleMode: Boolean = false

    /**
     * Every RecognizeManager call from this class is keyed by this object, and it is exposed as
     * tag.
     */
    private val recognizeTag: Any = Any() // 作为作品身份标识

    /**
     * Text colours for dark mode. The transform array holds the same two values in reverse order,
     * so setInvertStrokeColor swaps one for the other.
     */
    private val textColors: IntArray =
        intArrayOf(-16777216, -1)

    private val textTransformColors: IntArray =
        intArrayOf(-1, -16777216)

    /**
     * Stroke colour pair, swapped the same way; only setInvertStrokeColor uses it.
     */
    private val strokeColors: IntArray =
        intArrayOf(COLOR_BLACK, COLOR_WHITE)

    private val strokeTransformColors: IntArray =
        intArrayOf(COLOR_WHITE, COLOR_BLACK)

    /**
     * Passed as both colour arrays when setInvertStrokeColor leaves dark mode.
     */
    private val emptyColors: IntArray = intArrayOf()

    /**
     * Marks a writing gesture: set on a writing ACTION_DOWN with state 0 sent to the canvas
     * listener, and cleared on the next non-move event or a cancel with state 1.
     */
    private var isWriting: Boolean = false

    /**
     * Counts setBatchMode(true) calls. While it is positive, onCanvasHandleFinish drops pending
     * scale updates and leaves the listener notification to onBatchModeFinish, which resets the
     * count.
     */
    private val batchModeCount: AtomicInteger = AtomicInteger(0)

    /**
     * Each setting is stored here even while no engine exists; init replays pen, write effects,
     * selection mode and text-input mode from it.
     */
    override val engineConfigs: EngineConfigs = EngineConfigs()

    /**
     * FIFO of recognition batches: addRecognizeData appends, removeGroupDataMap drops superseded
     * groups, and queeGroupData drains from index 0.
     */
    private val groupDataMap = mutableListOf<MutableList<RecoGroupData>>() // 识别结果

    /**
     * Lowered when an ent file starts loading and raised by loadRecognizeData.
     */
    private var isWriteEntInitFinish: Boolean = false

    private var shapeModel: ShapeModel? = null

    private var selectHandler: SelectHandler? = null // 创建选区类

    private var recoOptHandler: RecoOptHandler? = null // 识别操作相关操作类

    private var scrollScaleHandler:ScrollAndScaleHandler? = null // 滚动和缩放操作处理类


    /**
     * Last scale value the scale model reported; a different value invalidates mTempScaleValue.
     * resetScale and a document-size update set it to -1.
     */
    private var lastDoScaleValue = -1F

    /**
     * 用于计数是否在更新缩放值中
     */

    private val updateScaleCount: AtomicInteger = AtomicInteger(0)

    /**
     * Holds inserted text and images; the callback set in the init block reports its undo steps
     * back to this model.
     */
    private var spannedViewModel: SpannedViewModel = SpannedViewModel()

    /**
     * Sets up what every later method relies on: the span callback, the selection, shape,
     * recognition and scroll/scale helpers, and the default add-data selection entries.
     */
    init {
        // 图形与缩放处理共用的同一对象
        val lock = Any()
        spannedViewModel.setSpannedCallback(object : SpannedViewModel.ISpannedCallback {
            override fun getScaleInfo(): ScaleInfo? {
                // Text layout reads the scale last recorded by the scroll and scale handler.
                return scrollScaleHandler?.lastScaleInfo
            }

            // Invalidates the content cache, refreshes paintState, stamps stepChangeTime for
            // checkContentEmpty, then reports the step to the outer listener.
            override fun onStepChanged(
                type: Int,
                stepId: Int,
                stepName: String?,
                info: StepInfo?
            ) {
                clearContentCache()
                // Without step info the state is dropped, so isChange() falls back to the engine's
                // flag.
                if (info == null) {
                    paintState = null
                } else {
                    paintState?.apply {
                        isChange = info.isChange
                        canRedo = info.canRedo
                        canUndo = info.canUndo
                        this@InkModel.paintState = GalnoliaPaintState(
                            isChange = info.isChange,
                            canRedo = info.canRedo,
                            canUndo = info.canUndo
                        )
                    }
                }
                stepChangeTime = System.currentTimeMillis()
                AppLogger.PAINT.d(TAG, "onStepChanged: $type, + $stepId , $stepName, $info")
                // The outer listener is called on an IO coroutine, not on the caller's thread; the
                // undo and redo flags are read from paintState when the coroutine runs.
                CoroutineScope(Dispatchers.IO).launch {
                    inkWriteListener?.onStepChanged(
                        type, stepId, stepName ?: "",
                        paintState?.canUndo ?: false, paintState?.canRedo ?: false
                    )
                }
            }

            override fun onStepFinished() {
                AppLogger.PAINT.d(TAG, "onStepFinished")
                inkWriteListener?.onStepFinished()
            }

            override fun onTextDataChanged() {
                selectHandler?.onTextEdit()
            }
        })
        // The shape model and the scroll/scale handler are given the same lock object.
        shapeModel = ShapeModel(engineConfigs, lock)
        selectHandler = SelectHandler(
            spannedViewModel,
            shapeModel,
            engineConfigs
        )
        recoOptHandler = RecoOptHandler()
        scrollScaleHandler = ScrollAndScaleHandler(
            engineConfigs,
            lock
        ).apply {
            // When a scale gesture finishes, the end is logged to statistics with the current
            // scale and the busy flag drops.
            setScaleEndCallBack(object : ScrollAndScaleHandler.ScaleEndCallBack {
                override fun onScaleEnd() {
                    AppLogger.PAINT.d(TAG, "onScaleEnd")
                    StatisticsCallSummary.onCanvasAdjustEnd(this@InkModel.contentScale)
                    this@InkModel.isCanvasHandleBusy.set(false)
                }
            })
        }
        // Default entries that init later passes to editOperator.setAddDataSelect: one for
        // inserted bitmaps with true, one for inserted shapes with false.
        engineConfigs.addDataSelectParams.add(AddDataSelectParam(AddDataType.AddBitmap, true))
        engineConfigs.addDataSelectParams.add(AddDataSelectParam(AddDataType.InsertShape, false))
    }

    /**
     * Base factor multiplied into every gesture scale by getGestureScale; setCanvasScaleRange sets
     * it and resetGestureScale puts it back to 1.
     */
    private var defaultGestureScale = 0F // 缩放手势的scale

    /**
     * Posted 100 ms after an up or cancel reaches the gesture path and removed by any later event,
     * so stopFromUp runs only once the touch has settled; onFling removes it as well.
     */
    val upAndUpdateScaleRun = Runnable {
        scrollScaleHandler?.stopFromUp()
    }

    /**
     * Runs 30 ms after a finger down in write mode if no second finger or later event came first,
     * and replays the held down to writing and gesture handling.
     */
    private val delayRunnable: Runnable = Runnable {
        isDelayDownEvent = false
        if (isDestroyed.get()) {
            return@Runnable
        }

        // Exactly one held event is expected; anything else is logged and left for
        // releaseTempsEvents.
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "delayDownRunnable handle.")
            val event = tempEvents.removeAt(0)
            handleWriteEvent(event)
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "delayDownRunnable error: events size is not 1!")
        }
    }

    /**
     * 取消延迟按下
     */

    private val finalInkWriteListener = object : IInkWriteListener {
        // Listener installed on the data model: it updates local caches and the recognition queue,
        // then forwards to inkWriteListener. Its conversion hook returns null; setTouchEventWrite
        // calls the outer listener's hook instead.
        override fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent? {
            return null
        }

        // Stamps dataChangeTime so checkContentEmpty can skip work, and caches the engine's
        // content range and the emptiness derived from it before forwarding.
        override fun onDataChanged(dataContentInfo: DataContentInfo) {
            dataChangeTime = System.currentTimeMillis()
            mContentRange.set(dataContentInfo.contentRange)
            isContentEmpty = mContentRange.isEmpty
            AppLogger.PAINT.d(
                TAG,
                "onDataChanged: ${dataContentInfo.savePointCount} / ${dataContentInfo.contentRange}"
            )
            inkWriteListener?.onDataChanged(dataContentInfo)
        }

        // The same curve update is also queued to RecognizeManager under recognizeTag.
        override fun onDataUpdate(state: Int, curveDataArray: CurveDataArray, isFinish: Boolean) {
            AppLogger.PAINT.d(TAG, "onDataUpdate state = $state--isFinish = $isFinish")
            inkWriteListener?.onDataUpdate(state, curveDataArray, isFinish)
            RecognizeManager.getInstance()
                .addDataUpdateTask(state, curveDataArray, recognizeTag, isFinish)
        }

        override fun onError(type: Int) {
            AppLogger.PAINT.d(TAG, "onError $type")
            inkWriteListener?.onError(type)
        }

        override fun onMaxLimit(type: Int) {
            AppLogger.PAINT.d(TAG, "onMaxPointLimit")
        }

        // The outer listener sees every call, including null infos; only non-null infos become a
        // mixture task.
        override fun onRecoDataUpdate(recoDataOpeartorType: Int, dataRecoInfos: RecoDatasInfoArray?) {
            inkWriteListener?.onRecoDataUpdate(recoDataOpeartorType, dataRecoInfos)
            if (dataRecoInfos == null) {
                return
            }
            RecognizeManager.getInstance()
                .addMixtureTask(dataRecoInfos, recoDataOpeartorType, recognizeTag)
        }

        override fun onStepChanged(
            stepType: Int,
            stepId: Int,
            stepName: String,
            canUndo: Boolean,
            canRedo: Boolean
        ) {
        }

        override fun onStepFinished() {
        }
    }


    /**
     * Binds the recognition editor for mixturePath without waiting. On bind success the stored
     * JSON is parsed and seeded into recoOptHandler; each later mixture result marks writing as
     * active and goes through parseRecoData. setEntDir calls this.
     */
    private fun bindEditor() {
        RecognizeManager.getInstance()
            .bindEditor(recognizeTag, mixturePath, object : RecognizeManager.BindListener {

                /**
                 * 绑定成功回调
                 */
                override fun onBindSuccess(tag: Any?, bindJson: String) {
                    val infos = ViewUtils.parseRecoBaseDatas(bindJson, RectF());
                    recoOptHandler?.initRecognizeData(infos)
                }

                /**
                 * 解绑成功回调
                 */
                override fun onUnbindSuccess(tag: Any) {

                }

                override fun onSaveSuccess(tag: Any) {
                }
            })

        RecognizeManager.getInstance()
            .addMixtrueCallback(recognizeTag, object : RecognizeManager.MixtureCallback {

                override fun onUpdateFinished(result: String, tag: Any?) {
                    AppLogger.PAINT.d(TAG, "onUpdateFinished thread=${Thread.currentThread().name}")
                    // Writing is flagged before parsing; parseRecoData lowers the flag again when
                    // the result is null or empty.
                    resetIsWriting(true)
                    parseRecoData(result)
                }
            })
    }

    /**
     * 加载笔迹后，重新绑定编辑器和回调
     */

    internal fun bindEditorAfterLoadEnt() {
        // Same binding as bindEditor, but the caller blocks for up to one second on the bind
        // callback, so stored recognition data is seeded before the mixture callback is
        // registered. On timeout it goes on and registers the callback anyway.
        val latch = CountDownLatch(1)

        // 1. 绑定编辑器
        RecognizeManager.getInstance()
            .bindEditor(recognizeTag, mixturePath, object : RecognizeManager.BindListener {

                /**
                 * 绑定成功回调
                 */
                override fun onBindSuccess(tag: Any?, bindJson: String) {
                    val infos = ViewUtils.parseRecoBaseDatas(bindJson, RectF());
                    recoOptHandler?.initRecognizeData(infos)
                    latch.countDown()
                }

                /**
                 * 解绑成功回调
                 */
                override fun onUnbindSuccess(tag: Any) {
                }

                override fun onSaveSuccess(tag: Any) {
                }
            })

        // 2. 等待 bind 回调完成，或 1 秒超时
        latch.await(1, TimeUnit.SECONDS)

        // 3. 绑定完成后，注册 MixtureCallback
        RecognizeManager.getInstance()
            .addMixtrueCallback(recognizeTag, object : RecognizeManager.MixtureCallback {
                override fun onUpdateFinished(result: String, tag: Any?) {
                    AppLogger.PAINT.d(
                        TAG,
                        "onUpdateFinished thread=${Thread.currentThread().name}"
                    )
                    resetIsWriting(true)
                    parseRecoData(result)
                }

            })

    }

    /**
     * Turns a mixture result into queued recognition batches. A null result, or one left empty
     * after error groups are removed, lowers the writing flag and stops; otherwise the cleaned
     * list goes to addRecognizeData.
     */
    private fun parseRecoData(result: String?) {
        if (null == result) {
            resetIsWriting(false)
            return
        }
        val selectPathRECT = RectF()
        val vecRecoData = ViewUtils.parseRecoBaseDatas(result, selectPathRECT)
        // Groups with a math error code are removed from the list in place before the emptiness
        // check.
        doRecoErrorCode(vecRecoData)
        if (vecRecoData.isNullOrEmpty()) {
            resetIsWriting(false)
            return
        }
        AppLogger.PAINT.d(
            "InkModel",
            "parseRecoData addRecognizeData: size " + vecRecoData.size
        )
        addRecognizeData(vecRecoData)
    }

    /**
     * 队列处理数据
     */

    private fun refreshRecoGroupDataList(data: RecoGroupData?) {
        // Called for each incoming group before it is queued. Older queued entries with the same
        // groupId are removed so only the newest version is sent; a formula group with a
        // calculation result and a beautify group that contains strokes record their id for
        // queeGroupData.
        if (null != data) {
            removeGroupDataMap(data)
            val type = data.dataType
            // 计算结果
            if (type == RecoDataType.Formula_Math.value && data.recoCalcResultData != null) {
                chemGroupId = data.groupId
            }
            // 美颜结果
            if (type == RecoDataType.Beautiful.value) {
                val hashBeautiful = getBeautifulState(data)
                AppLogger.PAINT.d(
                    "InkModel",
                    "refreshRecoGroupDataList hashBeautiful: $hashBeautiful"
                )
                if (hashBeautiful) {
                    beautyGroupId = data.groupId
                }
            }
        }
    }


    /**
     * Empty input still fires onRecognizeDataFinish, so anything waiting on it is released.
     * Non-null groups are gathered into one new batch, each first evicting same-id groups from
     * batches still queued, and then the queue is drained.
     */
    private fun addRecognizeData(vecRecoData: List<RecoGroupData?>?) {
        AppLogger.PAINT.d(
            TAG,
            "addRecognizeData_ vecRecoData:${vecRecoData?.size}"
        )
        if (vecRecoData.isNullOrEmpty()) {
            onRecognizeDataFinish?.invoke()
            return
        }
        var tmepList: MutableList<RecoGroupData>? = null
        for (index in vecRecoData.indices) {
            val recoGroupData = vecRecoData[index]
            if (recoGroupData == null) continue
            refreshRecoGroupDataList(recoGroupData)
            if (tmepList == null) {
                tmepList = mutableListOf()
            }
            tmepList.add(recoGroupData)

            if (index == vecRecoData.size - 1) {
                AppLogger.PAINT.d(TAG, "addRecognizeData_: tmepList -- ${tmepList.size}")
                groupDataMap.add(tmepList)
            }
        }

        AppLogger.PAINT.d(
            TAG,
            "addRecognizeData_: groupDataMap size:${groupDataMap.size} "
        )
        queeGroupData()
    }


    /**
     * Straight-line distance from the down point: a down at (0,0) and a finger at (60,80) give
     * 100, the limit isMorePointer compares against.
     */
    private fun calculateDistance(currentX: Float, currentY: Float): Float {
        val dx = currentX - downPointF.x
        val dy = currentY - downPointF.y
        return sqrt(dx.pow(2) + dy.pow(2))
    }

    /**
     * Points above the rect but within its horizontal span count as writable. With rect
     * (0,100)-(500,900), (250,40) is accepted here, while (600,40) goes on to containsPoint and is
     * rejected.
     */
    private fun canWriteEvent(event: MotionEvent, writableRect: RectF): Boolean {
        // 落在画布可视区 top 上方且 x 在范围内时也视为可书写
        if (event.y < writableRect.top && event.x >= writableRect.left && event.x <= writableRect.right) {
            AppLogger.PAINT.d(TAG, "canWriteEvent top: true")
            return true
        }
        return containsPoint(writableRect, event.x, event.y)
    }

    companion object {
        private const val TAG = "InkModel"

        private const val COLOR_BLACK = 0x000000

        private const val COLOR_WHITE = 0xFFFFFF

        private const val CLICK_MOVE_MAX_DISTANCE = 20f // 判定为点击的最大位移距离（像素）

        private const val TIME_OUT = 1L

        private const val DISTANCE_MORE_POINT_CANCEL = 100f // 多指传递的有效距离

        private const val TIME_MORE_POINT_CANCEL: Long = 200

        /** The shape listener set up with the engine (RichEditListenerAdapter): the stroke goes to [getShape]. */
        @JvmStatic
        fun recognizeShape(shapeUtils: ShapeRecognizeUtil, model: InkModel, xs: DoubleArray?, ys: DoubleArray?, pressures: DoubleArray?): String? =
            model.getShape(shapeUtils, xs, ys, pressures)

        private fun shapeRecognizeParamsToString(shapeRecognizeParams: ShapeRecognizeParams): String {
            return "ShapeRecognizeParams(timeLot=" + shapeRecognizeParams.timeLot + "," +
                    "distanceOffset=" + shapeRecognizeParams.distanceOffset + "," +
                    "interactiveMode=" + shapeRecognizeParams.interactiveMode + ")"
        }
    }

    /**
     * Used when a second finger lands during the 30 ms down delay: the held down goes only to the
     * gesture detectors and not to the writer, so no ink dot appears; any leftover copies are then
     * recycled.
     */
    private fun cancelDelayDown() {
        if (!isDelayDownEvent) {
            return
        }

        isDelayDownEvent = false
        handler.removeCallbacks(delayRunnable)
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "cancelDelayDown")
            val event = tempEvents.removeAt(0)
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "cancelDelayDown: events size is not 1!")
        }

        releaseTempsEvents()
    }

    /**
     * Recomputes emptiness only when a step callback came after the last data callback, because
     * onDataChanged keeps the cache current otherwise.
     */
    internal fun checkContentEmpty() {
        if (dataChangeTime >= stepChangeTime) {
            AppLogger.PAINT.d(TAG, "checkContentEmpty return: $dataChangeTime, $stepChangeTime")
            return
        }

        var currentEmpty = viewModel?.dataModel?.isContentEmpty() ?: false
        if (currentEmpty != isContentEmpty) {
            isContentEmpty = currentEmpty
        }

        clearContentCache()
        // Reading the getter refills mContentRange from the data model, and the next line depends
        // on that.
        contentRange
        isContentEmpty = mContentRange.isEmpty
        AppLogger.PAINT.d(TAG, "checkContentEmpty: $isContentEmpty, $mContentRange")
    }

    /**
     * An empty cache makes the next contentRange read ask the engine again.
     */
    private fun clearContentCache() {
        mContentRange.setEmpty()
    }

    /**
     * 转换为识别数据
     *
     */

    internal fun convertToRecognizeData(charList: List<PartieWords>): String {
        // Keeps only words that have both a label and a bounding box, maps each to a
        // RecognizeData, and serializes them under "handwriting" next to a null "textBox"; any
        // exception yields an empty string.
        val gson = Gson()
        return try {
            val filterList = charList.filter { it.label != null && it.bounding_box != null }

            val ret = filterList.map { char ->
                char.bounding_box?.let { rect ->
                    RecognizeData().apply {
                        id = char.id.toLong()
                        label = char.label
                        x = rect.x
                        y = rect.y
                        width = rect.width
                        height = rect.height
                    }
                }
            }.filterNotNull()
            return gson.toJson(mapOf("handwriting" to RecognizeListData(ret), "textBox" to null))
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "convertToRecognizeData error", e)
            ""
        }
    }

    /**
     * Builds a one-pointer event at (xValue, yValue) with the given action, copying event time,
     * tool type, pressure, orientation and tilt from the source's first pointer. The caller owns
     * the result and must recycle it.
     */
    private fun createMotionEvent(action: Int, event: MotionEvent, xValue: Float, yValue: Float):
            MotionEvent {
        val motionEvent = event
        val pointerProperties = arrayOf(MotionEvent.PointerProperties())
        val dummyEvent =
            MotionEvent.obtain(
                motionEvent.eventTime,
                motionEvent.eventTime,
                action,
                xValue,
                yValue,
                0
            )
        // A throwaway event supplies default pointer properties and is recycled right after they
        // are copied.
        dummyEvent.getPointerProperties(0, pointerProperties[0])
        dummyEvent.recycle()
        pointerProperties[0].toolType = motionEvent.getToolType(0)
        val pointerCoords = MotionEvent.PointerCoords()
        pointerCoords.x = xValue
        pointerCoords.y = yValue
        pointerCoords.pressure = motionEvent.pressure
        pointerCoords.orientation = motionEvent.orientation
        pointerCoords.setAxisValue(MotionEvent.AXIS_TILT, motionEvent.getAxisValue(MotionEvent.AXIS_TILT))
        val result = MotionEvent.obtain(
            motionEvent.eventTime,
            motionEvent.eventTime,
            action,
            1,
            pointerProperties,
            arrayOf(pointerCoords),
            0,
            0,
            0F,
            0F,
            0,
            0,
            0,
            0
        )
        return result
    }

    /**
     * 处理识别结果为异常的场景
     */

    private fun doRecoErrorCode(vecRecoData: MutableList<RecoGroupData>?) {
        // Removes in place every group whose mathErrorCode is non-zero and logs their data types;
        // the caller's list is changed.
        if (vecRecoData.isNullOrEmpty()) {
            return
        }
        val errorGroups = mutableListOf<RecoGroupData>()
        for (data in vecRecoData) {
            val error = data.mathErrorCode
            if (error != 0) {
                errorGroups.add(data)
            }
        }
        if (errorGroups.size > 0) {
            vecRecoData.removeAll(errorGroups)
            for (data in errorGroups) {
                AppLogger.PAINT.w(TAG, "error = ${data.dataType}")
            }
        }
    }

    /**
     * @return 如果落点区域在渲染区域以外卡返回true，否则返回false
     */

    private fun downOutsideRend(): Boolean {
        // A null or empty render rect counts as containing the point, so the down is then treated
        // as inside.
        val rendRect = canvasRendRectManager?.getRendRect()
        val isOutside = !(containsPoint(rendRect, downPointF.x, downPointF.y))

        AppLogger.PAINT.d(TAG, "downOutside: $isOutside")
        return isOutside
    }

    /**
     * 通知识别落笔操作结束
     */

    private fun finishPointRecoData() {
        recoOptHandler?.finishPointRecoData()
    }

    /**
     * True as soon as any recognized word holds a non-empty stroke list. The break leaves only the
     * inner loop, but the result cannot turn false again.
     */
    private fun getBeautifulState(recoGroupData: RecoGroupData) : Boolean{
        var result = false
        for (recoWordData in recoGroupData.vecRecoDatas ?: arrayOf()) {
            for (reconData in recoWordData?.vecRecoData ?: arrayOf()) {
                val strokeList = reconData?.vecRecoStroke;
                if (!strokeList.isNullOrEmpty()) {
                    result = true;
                    break;
                }
            }
        }
        return result
    }

    /**
     * Used when enableShapeRecognize gets null params: timeLot 800, a 10 dp distance offset
     * converted to pixels, and the last-stay interactive mode.
     */
    private fun getDefaultShapeRecognizeParams(): ShapeRecognizeParams {
        val shapeRecognizeParams = ShapeRecognizeParams()
        shapeRecognizeParams.timeLot = 800
        shapeRecognizeParams.distanceOffset = dp2px(InkSDK.application, 10f).toFloat()
        shapeRecognizeParams.interactiveMode =
            InteractiveMode.INTERACTIVE_MODE_LAST_STAY.value
        return shapeRecognizeParams
    }

    /**
     * Engine-side change flag, used by isChange() when no paintState is held.
     */
    internal fun getIsChange(): Boolean =
        viewModel?.getEngine()?.editOperator?.isChange ?: false


    /**
     * Called when a later event of the gesture arrives before the 30 ms timer: the held down is
     * replayed to writing and gestures first, so the stroke starts before the current event is
     * handled.
     */
    private fun handleDelayDown() {
        if (!isDelayDownEvent) {
            return
        }

        isDelayDownEvent = false
        handler.removeCallbacks(delayRunnable)
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "handleDelayDown")
            val event = tempEvents.removeAt(0)
            handleWriteEvent(event)
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "handleDelayDown error: events size is not 1!")
        }
    }

    /**
     * Active only in write mode with the eraser operator. Each event reports the eraser outline to
     * inkEditListener, which is reset on up or cancel; the return value tells handleWriteEvent to
     * skip the ruler checks.
     */
    private fun handleEraserDraw(event: MotionEvent, action: Int): Boolean {
        val eraserDraw =
            engineConfigs.operatedModeType == OperatedModeType.WRITE_MODE &&
                    engineConfigs.operatorMode === OperatorMode.ERASER_MODE
        if (eraserDraw) {
            onEraserDraw(event, action)
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.inkEditListener?.reset()
            }
        }

        return eraserDraw
    }

    /**
     * Starts finger tracking for a new gesture and schedules a long-press check 400 ms later
     * unless the tool and mode exclude it: a finger in select-edit mode is excluded unless
     * pen-only is on, and a stylus in select-edit mode and any other tool are excluded. Every path
     * returns false, so the event continues through onTouchEvent.
     */
    private fun handleFingerDown(event: MotionEvent): Boolean {
        // Wall-clock time of the down; handleFingerUp measures the 150 ms tap window from it, and
        // fingerDownPositions holds one point per pointer index.
        fingerDownTime = System.currentTimeMillis();
        fingerDownCount = 1
        fingerDownPositions.clear()
        fingerDownPositions.add(PointF(event.x, event.y))

        isFingerLongPressDetected = false
        val toolType = event.getToolType(event.actionIndex)

        when (toolType) {
            MotionEvent.TOOL_TYPE_FINGER -> {
                // 已开启仅手写笔时，选择编辑模式下仍检测手指长按
                val penOnlySelectEdit =
                    engineConfigs.enablePenOnly && viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE
                if (!penOnlySelectEdit && viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE) {
                    return false
                }
            }

            MotionEvent.TOOL_TYPE_STYLUS -> {
                if (viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE)  {
                    return false
                }
            }

            else -> return false
        }

        // Drops any earlier check so only one is pending.
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        val longPressRunnable = Runnable {
            // Fires only if exactly one finger is still tracked (a pointer down replaces the list)
            // and no long press has been reported yet.
            if (fingerDownPositions.size == 1 && !isFingerLongPressDetected) {
                isFingerLongPressDetected = true
                fingerTouchListener?.let {
                    it.onSingleFingerLongPress(
                        fingerDownPositions[0].x,
                        fingerDownPositions[0].y
                    )
                }
            }
        }
        fingerLongPressRunnable = longPressRunnable
        handler.postDelayed(longPressRunnable, FINGER_LONG_PRESS_TIMEOUT)
        return false
    }

    /**
     * Records that a move arrived, then checks each tracked pointer against its down position. A
     * move of (9, 9) is about 12.7 px, above the 12 px limit, so isFingerMove is set and the long
     * press is cancelled. After a long press, moves report consumed.
     */
    private fun handleFingerMove(event: MotionEvent): Boolean {

        isTriggerMoveEvent = true
        if (fingerDownPositions.isEmpty()) {
            return false
        }

        if (isFingerLongPressDetected) {
            return true
        }

        // Positions can only be compared when the pointer count matches the recorded list.
        if (event.pointerCount != fingerDownPositions.size) {
            return false
        }

        for (i in 0 until event.pointerCount) {
            val currentX = event.getX(i)
            val currentY = event.getY(i)

            val deltaX = currentX - (fingerDownPositions.getOrNull(i)?.x ?: 0f)
            val deltaY = currentY - (fingerDownPositions.getOrNull(i)?.y ?: 0f)
            val distance = sqrt(deltaX * deltaX + deltaY * deltaY)

            if (distance > FINGER_MOVE_THRESHOLD) {
                isFingerMove = true
            }
        }

        if (isFingerMove) {
            fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        }
        return false
    }

    /**
     * Re-records every pointer's position and cancels the long press. A second finger arriving 80
     * ms after the first exceeds the 50 ms limit and marks the tap as slow.
     */
    private fun handleFingerPointerDown(event: MotionEvent): Boolean {
        // 判断双指点击事件是否超时
        if (System.currentTimeMillis() - fingerDownTime > TOW_FINGER_TAP_TIMEOUT) {
            isTowFingerTapOverTime = true
        }
        fingerDownCount = event.pointerCount
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        fingerDownPositions.clear()
        for (i in 0 until event.pointerCount) {
            val x = event.getX(i)
            val y = event.getY(i)
            fingerDownPositions.add(PointF(x, y))
        }

        return false
    }

    /**
     * The event still includes the lifting pointer, so pointerCount - 1 remain: two fingers with
     * one lifting leave 1.
     */
    private fun handleFingerPointerUp(event: MotionEvent): Boolean {
        fingerDownCount = event.pointerCount - 1
        if (isFingerLongPressDetected) {
            return true
        }

        return if (fingerDownCount > 0) {
            false
        } else {
            handleFingerUp(event)
        }
    }

    /**
     * Routes finger events to the tracking handlers; other tool types are ignored here.
     */
    private fun handleFingerTouchEvent(event: MotionEvent): Boolean {
        val toolType = event.getToolType(event.actionIndex)
        if (toolType != MotionEvent.TOOL_TYPE_FINGER) {
            return false
        }

        var consume = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                consume = handleFingerDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                consume = handleFingerMove(event)

            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                consume = handleFingerPointerDown(event)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                consume = handleFingerPointerUp(event)
            }

            MotionEvent.ACTION_UP -> {
                consume = handleFingerUp(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                consume = handleFingerUp(event)
            }

            else -> {}
        }

        return consume
    }

    /**
     * Decides whether the finished gesture was a tap. A detected long press or a stylus only
     * resets state. Within 150 ms: two still fingers report a two-finger tap at their midpoint,
     * e.g. (100,200) and (300,400) give (200,300); a quick unmoved two-finger release or a
     * motionless release of three or more fingers is swallowed; one still finger in pen-only mode
     * reports a one-finger tap. Anything else resets and returns false.
     */
    private fun handleFingerUp(event: MotionEvent): Boolean {
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        val timeElapsed = System.currentTimeMillis() - fingerDownTime
        if (isFingerLongPressDetected) {
            resetFingerTouchState()
            return true
        }
        if (event.getToolType(event.actionIndex) == MotionEvent.TOOL_TYPE_STYLUS) {
            resetFingerTouchState()
            return false
        }
        if (timeElapsed < FINGER_TAP_TIMEOUT) {
            AppLogger.PAINT.d("InkModel", "handleFingerUp: isFingerMove: $isFingerMove, fingerDownPositions.size: ${fingerDownPositions.size}")
            // 两指触控事件处理
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !isFingerMove && fingerDownPositions.size ==2) {
                val middleX = (fingerDownPositions[0].x + fingerDownPositions[1].x) / 2
                val middleY = (fingerDownPositions[0].y + fingerDownPositions[1].y) / 2
                fingerTouchListener?.onMultiFingerTap(2, listOf( PointF(middleX, middleY)))
                resetFingerTouchState()
                return true
            // 双指未超时或三指及以上未移动的点击，直接消费事件
            } else if ((!isTowFingerTapOverTime && !isFingerMove && fingerDownPositions.size == 2) ||
                (!isTriggerMoveEvent && fingerDownPositions.size >= 3)) {
                fingerDownPositions.toList()
                fingerDownPositions.size
                resetFingerTouchState()
                return true
            // 单指触摸事件处理
            } else if (!isFingerMove && engineConfigs.enablePenOnly && fingerDownPositions.size == 1) {
                fingerTouchListener?.onMultiFingerTap(1, listOf(fingerDownPositions[0]))
                return true
            }
        }
        resetFingerTouchState()
        return false
    }

    /**
     * 处理手势识别器
     * @param event 触摸事件对象
     * @return 是否处理了事件
     */

    private fun handleGestureDetector(event: MotionEvent): Boolean {
        // Feeds both detectors unless scroll and scale handling is closed. Up or cancel arms the
        // delayed stopFromUp and other events disarm it, and a multi-pointer gesture that is not
        // flinging ends its scroll. Returns true only for single-pointer gestures, so
        // multi-pointer events report false.
        if (!engineConfigs.closeScrollAndScaleHandle) {
            gestureDetector.onTouchEvent(event)

            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(upAndUpdateScaleRun, 100)
            } else {
                handler.removeCallbacks(upAndUpdateScaleRun)
            }
            scaleGestureDetector.onTouchEvent(event)
        }

        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            if (morePointer) {
                if (scrollScaleHandler?.isFling() == false) {
                    onScrollEnd()
                }
            }
            scrollScaleHandler?.resetSumOfDistance()
            isDownOnRuler = false
        }

        return !morePointer
    }

    /**
     * A stylus reuses the finger down, move and up handlers, so long-press and tap detection also
     * apply to it; pointer-down and pointer-up events are not routed here.
     */
    private fun handleStylusTouchEvent(event: MotionEvent): Boolean {
        if (event.getToolType(event.actionIndex) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false
        }

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleFingerDown(event)
            MotionEvent.ACTION_MOVE -> handleFingerMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleFingerUp(event)
            else -> false
        }
    }

    /**
     * Runs the eraser check, then the ruler: while the pen is near the ruler, the ruler takes the
     * event and nothing is written. The remaining events start or extend ink through
     * setTouchEventWrite, with point-recognition tracking started on down in write or eraser mode.
     */
    private fun handleWriteEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        val handleEraserDraw = handleEraserDraw(event, action)
        if (!handleEraserDraw) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Remembered so that the up event knows the stroke began next to the ruler.
                    isDownNearRuler = isNearOnRuler(event)
                    if (isDownNearRuler) {
                        startPointRecoData()
                        return true
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isNearOnRuler(event)) {
                        AppLogger.PAINT.d("InkModel", "handleWriteEvent move: isNearOnRuler")
                        updateMoveDistance(event.x, event.y)
                        return true
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (isDownNearRuler && action == MotionEvent.ACTION_UP) {
                        //在矩尺旁边，且move距离小于20认为是点事件需要寻找选中笔迹，否则认为是矩尺触摸问题
                        if (moveDistance < 20) {
                            if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.WRITE_MODE && isPointRecoData()) {
                                rulerOperator?.onCancel(event.getPointerId(event.actionIndex))
                                selectHandler?.doRecoSelect(event.x, event.y)
                                return true
                            } else {
                                AppLogger.PAINT.d("InkModel", "handleWriteEvent: is not point error data")
                            }
                        } else {
                            // At 20 px or more of travel, the point-recognition tracking begun on
                            // down is closed.
                            finishPointRecoData()
                        }
                    }

                    if (isNearOnRuler(event)) {
                        return true
                    }
                }
            }
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (viewModel?.writeModel?.getOperatorMode() != OperatorMode.WRITE_MODE) {
                    if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.ERASER_MODE) {
                        startPointRecoData()
                    }
                } else {
                    startPointRecoData()
                }
                setTouchEventWrite(event)
            }

            MotionEvent.ACTION_MOVE -> {
                updateMoveDistance(event.x, event.y)
                setTouchEventWrite(event)
            }

            MotionEvent.ACTION_UP -> {
                AppLogger.PAINT.d("InkModel", "handleWriteEvent: write setOptIsWriting writeFlag false")

                if (moveDistance < 20) {
                    if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.WRITE_MODE && isPointRecoData()) {
                        rulerOperator?.onCancel(event.getPointerId(event.actionIndex))
                        selectHandler?.doRecoSelect(event.x, event.y)
                        return true
                    } else {
                        AppLogger.PAINT.e("InkModel", "handleWriteEvent: is not point error data")
                    }
                } else {
                    // A stroke that travelled 20 px or more closes point-recognition tracking
                    // before the up is written.
                    finishPointRecoData()
                }

                setTouchEventWrite(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                onTouchCancel()
            }
        }
        return true
    }

    /**
     * 检查是否为多指操作
     */

    private fun isMorePointer(event: MotionEvent): Boolean {
        // Latches multi-pointer mode for the gesture. On first detection the single-pointer work
        // is undone: a held delayed down is dropped; otherwise the ruler touch is cancelled, or a
        // stroke younger than 200 ms that moved under 100 px is cancelled, or an older or longer
        // stroke is closed with a synthetic up at the current point. A second finger 150 ms in
        // with 30 px travel cancels the stroke; 300 ms in keeps it.
        if (morePointer) {
            return true
        }
        val nowPointCount: Int = event.pointerCount
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN || nowPointCount > 1) {
            // 第二指落下
            if (!morePointer) {
                if (isDelayDownEvent) {
                    // 延时down事件过程中多指落下，取消延时down
                    AppLogger.PAINT.d("InkModel", "isMorePointer cancelDelayDown")
                    cancelDelayDown()
                } else {
                    // 不是延时down事件则单指走下发onCancel
                    AppLogger.PAINT.d("InkModel", "isMorePointer onCancel")
                    if (rulerOperator != null && rulerOperator?.isEnable() == true) {
                        rulerOperator?.onCancel(downId)
                    } else if (System.nanoTime() - downTime < 200000000 && calculateDistance(event.getX(0), event.getY(0)) < 100) {
                        viewModel?.writeModel?.onCancel(downId)
                    } else {
                        setTouchEventWrite(createMotionEvent(MotionEvent.ACTION_UP, event, event.x, event.y))
                    }
                }
                // Any selection in progress is finished and readiness is read again, since the
                // gesture is now a scroll or pinch.
                selectHandler?.finishSelect(true)
                inkEditListener?.reset()
                isSelectedReady = selectHandler?.isSelectedReady() == true
            }
            morePointer = true
        }
        return morePointer
    }

    /**
     * 检查是否触碰到标尺
     * @param motionEvent 触摸事件
     * @return 是否触碰到标尺
     */

    private fun isNearOnRuler(motionEvent: MotionEvent?): Boolean {
        // Returns true when the ruler takes the event. A gesture whose down lies outside the write
        // rect is reported as taken, so nothing is written. Points leaving the rect are cut at its
        // border with a synthetic up sent to the ruler, and on re-entry a synthetic down at the
        // border is sent first; RendReplacePointUtil's last valid and invalid points use NaN for
        // "none".
        if (motionEvent == null || rulerOperator == null || rulerOperator?.isEnable() == false) {
            return false
        }
        if (!containsPoint(downRectF, downPointF)) {
            return true
        }

        if (!containsPoint(downRectF, motionEvent.x, motionEvent.y)) {
            RendReplacePointUtil.lastInValidPointF.set(motionEvent.x, motionEvent.y)
            // No point inside the rect has been taken yet, so outside points are just swallowed.
            if (RendReplacePointUtil.lastValidPointF.x.isNaN() && RendReplacePointUtil.lastValidPointF.y.isNaN()) {
                return true
            }
            if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE
                || motionEvent.actionMasked == MotionEvent.ACTION_UP
                || motionEvent.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                val pointF = RendReplacePointUtil.getBorderPoint(downRectF, motionEvent)
                val event = MotionEventUtils.obtain(
                    createMotionEvent(
                        MotionEvent.ACTION_UP,
                        motionEvent,
                        pointF.x,
                        pointF.y
                    )
                )
                // Clearing the last valid point makes further outside events be swallowed until
                // the pen re-enters.
                RendReplacePointUtil.lastValidPointF.set(Float.NaN, Float.NaN)
                if (rulerOperator?.onTouchEvent(event, false) == true) {
                    return true
                }
                return false
            } else {
                return true
            }
        }

        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // A fresh down starts with no pending out-of-rect point.
            RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
        }
        val event = MotionEventUtils.obtain(motionEvent)
        if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE) {
            // The previous point was outside, so a down at the border is sent first and the ruler
            // stroke restarts where the pen re-entered.
            if (!RendReplacePointUtil.lastInValidPointF.x.isNaN() && !RendReplacePointUtil.lastInValidPointF.y.isNaN()) {
                val pointF = RendReplacePointUtil.getDownBorderPoint(downRectF, motionEvent)
                val downEvent = createMotionEvent(MotionEvent.ACTION_DOWN, motionEvent, pointF.x, pointF.y)
                isNearOnRuler(downEvent)
                downEvent.recycle()
                RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
            }
        }
        if (event != null && rulerOperator?.onTouchEvent(event, false) == true) {
            RendReplacePointUtil.lastValidPointF.set(motionEvent.x, motionEvent.y)
            return true
        }
        return false
    }

    private fun isPointRecoData(): Boolean = false

    /**
     * 判断是否需要走选择处理
     * @return true-选择编辑模式，或图形模式下非擦除操作；false-其他情况
     */

    private val isSelectHandle: Boolean
        private get() {
            if (viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE) {
                return true
            }
            if (engineConfigs.isShapeMode) {
                val isWriteFlag = (engineConfigs.operatedModeType == OperatedModeType.WRITE_MODE
                        && engineConfigs.operatorMode == OperatorMode.ERASER_MODE)
                return !isWriteFlag
            }
            return false
        }

    /**
     * 处理橡皮擦绘制
     * @param event 触摸事件
     */

    private fun onEraserDraw(event: MotionEvent, action: Int) {
        // A circle eraser at (100,200) with radius 30 gives [100, 200, 30, 0]; a 40x20 rectangle
        // at the same point gives [80, 190, 120, 210].
        if (engineConfigs.deleteProp.eraserType == EraserType.CIRCLE) {
            eraserData[0] = event.x
            eraserData[1] = event.y
            eraserData[2] = engineConfigs.deleteProp.eraserRadius.toFloat()
            eraserData[3] = 0f
        } else {
            eraserData[0] = event.x - engineConfigs.deleteProp.eraserSize.x / 2
            eraserData[1] = event.y - engineConfigs.deleteProp.eraserSize.y / 2
            eraserData[2] = event.x + engineConfigs.deleteProp.eraserSize.x / 2
            eraserData[3] = event.y + engineConfigs.deleteProp.eraserSize.y / 2
        }
        inkEditListener?.onEraserDraw(eraserData, (engineConfigs.deleteProp.eraserType == EraserType.CIRCLE))
    }

    /**
     * 滚动结束处理
     */

    private fun onScrollEnd() {
        // Each scroll end that makes the handler start a scale update is counted, so
        // onCanvasHandleFinish can pair it off.
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        if (scrollScaleHandler?.onScrollEnd() == true) {
            updateScaleCount.addAndGet(1)
        }
    }

    // 先做图形识别，结果不是图形且允许手势辅助时改用手势识别
    private fun getShape(
        shapeUtils: ShapeRecognizeUtil,
        ds: DoubleArray?,
        dy: DoubleArray?,
        dp: DoubleArray?,
    ): String? {
        // Every call counts as one shape recognition in the statistics.
        val shapeType = shapeUtils.recognize(ds, dy, dp)
        StatisticsCallSummary.onShapeRecognize()
        return if (!shapeUtils.isShape(shapeType) && canGestureAssist) {
            RecognizeManager.getInstance()
                .getGesture(ds, dy, dp)
        } else {
            shapeType
        }
    }

    override fun addAttachment(
        element: ByteArray,
        rectF: RectF
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Checks the path, compresses the image if needed, finishes any selection and hands the file
     * with its computed target size to spannedViewModel. An empty or missing path reports
     * FILE_NOT_FOUND; without an engine it returns without calling the callback; a zero visible
     * size is only logged. Compression failures map IllegalStateException to DECODE_ERROR,
     * FileNotFoundException to FILE_NOT_FOUND, and anything else to UNKNOWN_ERROR carrying the
     * message.
     */
    override suspend fun addBitmap(
        context: Context,
        filePath: String,
        centerPointF: PointF?,
        isSelect: Boolean,
        callback: InsertImageCallback,
        useExactPosition: Boolean
    ) {
        AppLogger.PAINT.d("InkModel",
            "addBitmap: $filePath center:$centerPointF,  isSelect:$isSelect useExactPosition:$useExactPosition thread:${Thread.currentThread().name}")
        if (filePath.isEmpty()) {
            callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
            return
        }
        if (null == viewModel || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, viewModel is null")
            return
        }
        if (visibleWidth == 0 || visibleHeight == 0) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, visibleSize is zero")
        }
        // 检查文件路径
        if (!File(filePath).exists()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: file not exist")
            callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
            return
        }
        val result: Result<String> = ImageProcessor.compressImageIfRequired(context, filePath)
        if (result.isSuccess) {
            val resultFilePath = result.getOrThrow()

            // 判断当前是否在选择或者粘贴
            selectHandler?.finishSelect(true)
            // Falls back to the visible area when no render rect is known, so the size calculation
            // has a bounding box.
            val rendRect = canvasRendRectManager?.rendRect ?: RectF()
            if (rendRect.isEmpty) {
                rendRect.set(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            }
            val imageSize: Size? =
                ImageProcessor.calculateTargetSize(context, resultFilePath, rendRect)
            // A missing size becomes 0x0; centerPointF and useExactPosition are passed through
            // unchanged.
            spannedViewModel.addBitmap(
                resultFilePath,
                imageSize?.width ?: 0,
                imageSize?.height ?: 0,
                visibleWidth,
                visibleHeight,
                centerPointF,
                false,
                callback,
                rendRect,
                useExactPosition
            )
        }
        // Only a failed result carries an exception, so this block and the success block never
        // both run.
        val exception = result.exceptionOrNull()
        if (exception != null) { //检查具体的InsertImagesError.Err
            when (exception) {
                is IllegalStateException -> {
                    callback.onFailure(InsertImagesError.DECODE_ERROR)
                }

                is FileNotFoundException -> {
                    callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
                }

                else -> {
                    val error = InsertImagesError.UNKNOWN_ERROR
                    error.msg = exception.message ?: ""
                    callback.onFailure(error)
                }
            }
        }
    }

    private fun setCanvasMode(canvasMode: Int) {
        scrollScaleHandler?.setCanvasMode(canvasMode)
    }


    /**
     * Forwards ruler-mask touches to the ruler operator while the gesture stays inside the render
     * rect's vertical span. With a rect from y=0 to 2000, a down at 500 activates it and a move at
     * 100 is dropped; up or cancel clear the flag before the shared check, so they are forwarded
     * once, by the first block.
     */
    private fun onTouchRuler(motionEvent: MotionEvent?) {
        if (motionEvent == null) return
        var rendRect = canvasRendRectManager?.rendRect
        if (rendRect == null || rendRect.isEmpty) {
            rendRect = RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
        }
        val y = motionEvent.y
        val edge = 120
        // 移动事件需距离上下边界120以上才交给尺子处理
        val moveTop = rendRect.top + edge
        val moveBottom = rendRect.bottom - edge
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                rulerTouchActive = y >= rendRect.top && y <= rendRect.bottom
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rulerTouchActive = false
                MotionEventUtils.obtain(motionEvent)?.let {
                    rulerOperator?.onTouchEvent(it, true)
                }
            }
        }
        if (rulerTouchActive && y >= rendRect.top && y <= rendRect.bottom
            && (motionEvent.action != MotionEvent.ACTION_MOVE || (y >= moveTop && y <= moveBottom))
        ) {
            MotionEventUtils.obtain(motionEvent)?.let {
                rulerOperator?.onTouchEvent(it, true)
            }
        }
    }

    /**
     * 解析识别数据
     */

    private fun queeGroupData() {
        // Drains the batch queue recursively, one call level per batch. The last group of a batch
        // is flagged when its id matches chemGroupId or beautyGroupId, and empty batches are
        // skipped. Once the queue is empty, onRecognizeDataFinish fires.
        AppLogger.PAINT.d(
            "InkModel",
            "queeGroupData groupDataMap size: " + groupDataMap.size
        )
        if (groupDataMap.size > 0) {
            val groupDataList = groupDataMap.removeAt(0)
            AppLogger.PAINT.d(
                "InkModel",
                "queeGroupData dataList: " + groupDataList.size
            )
            if (groupDataList.size == 0) {
                queeGroupData()
            } else {
                if (groupDataList[groupDataList.size - 1].groupId == chemGroupId) {
                    groupDataList[groupDataList.size - 1].bCheckResOutSrc =
                        true
                }
                AppLogger.PAINT.d(
                    "InkModel",
                    "queeGroupData beautyGroupId: $beautyGroupId  ${
                        (groupDataList[groupDataList.size - 1] as RecoGroupData).groupId
                    } "
                )
                if (groupDataList[groupDataList.size - 1].groupId == beautyGroupId) {
                    groupDataList[groupDataList.size - 1].bCheckBeautyOutSrc =
                        true
                }

                recoOptHandler?.addRecognizeData(groupDataList)

                queeGroupData()
            }
        } else {
            onRecognizeDataFinish?.invoke()
        }
    }

    // 重置手指触摸状态
    private fun resetFingerTouchState() {
        // Clears all finger-tap tracking and cancels the pending long-press check.
        fingerDownTime = 0
        fingerDownCount = 0
        fingerDownPositions.clear()
        isFingerLongPressDetected = false
        isTowFingerTapOverTime = false
        isFingerMove = false
        isTriggerMoveEvent = false

        fingerLongPressRunnable?.let {
            handler.removeCallbacks(it)
        }
        fingerLongPressRunnable = null
    }


    private fun removeGroupDataMap(data: RecoGroupData) {
        // In each queued batch only the last entry with a matching groupId is removed, because
        // index ends at the final match.
        for (dataList in groupDataMap) {
            if (dataList.size == 0) continue
            var index = -1
            for (i in dataList.indices) {
                if (dataList[i].groupId == data.groupId) index = i
            }
            if (index != -1) {
                dataList.removeAt(index)
            }
        }
    }

    /**
     * 刷新数据。
     */

    private fun resetGestureScale() {
        // Puts the gesture base scale back to 1 and the limits back to 1..6.
        defaultGestureScale = 1.0f
        setScaleLimit(1.0f, 6.0f)
    }

    /**
     * Passes the writing flag for this model's tag on to RecognizeManager.
     */
    private fun resetIsWriting(isWriting: Boolean) {
        AppLogger.PAINT.d("InkModel", "resetIsWriting isWriting\uff1a$isWriting")
        RecognizeManager.getInstance().setWritingForMixture(recognizeTag, isWriting)
    }

    private fun startPointRecoData() {
        recoOptHandler?.startPointRecoData()
    }


    /**
     * Recycles and drops every held copy; called on each new ACTION_DOWN and after a delayed down
     * is cancelled.
     */
    private fun releaseTempsEvents() {
        if (tempEvents.isNotEmpty()) {
            tempEvents.forEach { it.recycle() }
            tempEvents.clear()
        }
    }


    /**
     * Tracks the largest distance from the down point and stops once it reaches 20 px, so moves to
     * (3,4), then (6,8), then back to (0,0) leave 10, not 0. Values under 20 mean tap-sized travel
     * in handleWriteEvent.
     */
    private fun updateMoveDistance(x: Float, y: Float) {
        if (moveDistance >= 20) return
        val dx = x - downPointF.x
        val dy = y - downPointF.y
        val diff = sqrt(dx * dx + dy * dy)
        moveDistance = max(moveDistance, diff)
    }

    /**
     * Unbinds the editor for the current mixturePath under recognizeTag.
     */
    private fun unBindEditor() {
        RecognizeManager.getInstance().unbindEditor(
            recognizeTag, mixturePath,UnbindEditorListener()
        )
    }

    /**
     * Fails at once with onDataSaved(false) on an empty path, with no engine, or after destroy.
     * The listener is installed before saveEntFile, so the save result reaches it.
     */
    private fun galnoliaSaveData(path: String, dataListener: IDataListener?) {
        if (path.isEmpty() || viewModel == null || isDestroyed.get()) {
            dataListener?.onDataSaved(false)
            return
        }
        viewModel?.dataModel?.setIDataListener(dataListener)
        AppLogger.PAINT.i("InkModel", "galnoliaSaveData path: $path contentRange:$mContentRange")
        viewModel?.dataModel?.saveEntFile(path)
    }


    /**
     * "/a/b.ent" becomes "/a/b"; "/a/dir.x/file" stays unchanged because its last dot comes before
     * the last slash.
     */
    private fun removeFileExtension(filePath: String): String {
        val lastIndex = filePath.lastIndexOf('.')
        // 检查确保不会删除目录分隔符之前的点（例如 /path/to/dir.name/file）
        if (lastIndex > filePath.lastIndexOf('/')) {
            return filePath.substring(0, lastIndex)
        }
        return filePath
    }


    /**
     * Clips a stroke to downRectF before handing it to the writer. Inside points become the last
     * valid point, and after leaving and re-entering, a synthetic down at the border is written
     * first. The first outside point ends the stroke with a synthetic up at the border; after
     * that, outside points are dropped until re-entry, as are an outside down and outside points
     * before any inside point.
     */
    private fun setTouchEventWrite(event: MotionEvent) {
        if (!containsPoint(downRectF, downPointF)) {// 起点不在上屏区域内
            AppLogger.PAINT.d("InkModel", "touch point return: 起点不在上屏区域内 $downRectF")
            return
        }
        var writeEvent = event
        val flagInput = if (canWriteEvent(event, downRectF)) {//点在上屏区域
            val type = event.actionMasked
            if (type == MotionEvent.ACTION_DOWN) {// 点下
                RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
            }
            RendReplacePointUtil.lastValidPointF.x = event.x
            RendReplacePointUtil.lastValidPointF.y = event.y

            if (type == MotionEvent.ACTION_MOVE && !RendReplacePointUtil.lastInValidPointF.x.isNaN()
                && !RendReplacePointUtil.lastInValidPointF.y.isNaN()
            ) {// 之前有点离开上屏区域
                val point = RendReplacePointUtil.getBorderPoint(downRectF, event)
                val addDownEv = createMotionEvent(MotionEvent.ACTION_DOWN, event, point.x, point.y)
                AppLogger.PAINT.d("InkModel", "touch point event addDown: $point")
                setTouchEventWrite(addDownEv)
                addDownEv.recycle()
                RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
            }
            false
        } else {// 点在上屏区域外
            RendReplacePointUtil.lastInValidPointF.x = event.x
            RendReplacePointUtil.lastInValidPointF.y = event.y
            if (RendReplacePointUtil.lastValidPointF.x.isNaN() && RendReplacePointUtil.lastValidPointF.y.isNaN()) {// 无范围内的点
                return
            }

            if (!(event.actionMasked == MotionEvent.ACTION_MOVE
                        || event.actionMasked == MotionEvent.ACTION_UP
                        || event.actionMasked == MotionEvent.ACTION_CANCEL)
            ) {// 仅处理移动、抬起和取消事件
                return
            }
            val point = RendReplacePointUtil.getBorderPoint(downRectF, event)
            AppLogger.PAINT.d("InkModel", "touch point event addUp: $point")
            writeEvent = createMotionEvent(MotionEvent.ACTION_UP, event, point.x, point.y)
            RendReplacePointUtil.lastValidPointF.set(Float.NaN, Float.NaN)
            true
        }

        // 笔迹写入
        val kspMotionEvent = if (null == inkWriteListener || viewModel?.operatedModeType != OperatedModeType.WRITE_MODE) {
            MotionEventUtils.obtain(writeEvent)
        } else {
            inkWriteListener?.obtainKspMotionEvent(writeEvent)
        }
        kspMotionEvent?.let {
            viewModel?.writeModel?.onTouchEvent(it, writeEvent.getPointerId(writeEvent.actionIndex))
        }
        // Only the synthetic up was created here; the caller's event is not recycled.
        if (flagInput)
            writeEvent.recycle()
    }

    override fun bindData(engineData: IEngineData?) {
        TODO("Not yet implemented")
    }

    override fun closeScrollAndScaleHandle(close: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Switches to select mode, takes a default rect from spannedViewModel when the given one is
     * empty, and inserts the text at the input text size. Unless the status is Selection or
     * TEXTBOX, it returns to write mode afterwards.
     */
    override fun addText(text: String, rect: RectF?, callback: TextOperationCallback?, status: Operation) {
        val rectF = rect ?: RectF()
        AppLogger.PAINT.d("InkModel", "addText: ${text.length}, rectF:${rectF}, mCurrentStatus:${status}")
        enableSelectMode(true)
        if (viewModel == null) {
            AppLogger.PAINT.e("InkModel", "addText: error ,viewModel is null")
            return
        }
        if (visibleWidth == 0 || visibleHeight == 0) {
            AppLogger.PAINT.e("InkModel", "addText: error, visible size is zero")
            return
        }

        if (rectF.isEmpty) {
            val insertRectF =
                spannedViewModel.getInsertTextRectF(visibleWidth, visibleHeight)
            rectF.set(insertRectF)
        }
        selectHandler?.finishSelect(true)
        val fontSize =
            InkSDK.application.applicationContext?.resources?.getDimension(R.dimen.input_text_size)
                ?: 0f
        spannedViewModel.addText(text, fontSize,rectF,visibleWidth.toFloat(),visibleHeight.toFloat())
        selectHandler?.onTextEdit()
        callback?.onSuccess()
        if (status != Operation.Selection && status != Operation.TEXTBOX) {
            selectHandler?.setSelectMode(false)
            viewModel?.operatedModeType = OperatedModeType.WRITE_MODE
        }
    }

    /**
     * Lays out several images and inserts them in one call. Each image is compressed and sized;
     * the first is centred in the visible area, and each later one is placed relative to the
     * previous rect, alternating between right and left columns within the safe margins. Rects are
     * then divided by visibleWidth / 1000 before being sent.
     */
    override suspend fun addBitmapList(context: Context, imageDataList: List<ImageData>, callback: InsertImageCallback) {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, viewModel is null")
            return
        }
        if (visibleWidth == 0 || visibleHeight == 0) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, visibleSize is zero")
            // 不阻断
        }

        val listData = ListData()
        val bitmapDataList = mutableListOf<ListData.BitmapData>()
        // 上一张已添加图片的位置
        var lastRectF: RectF? = null
        // 图片之间间隙，单位px
        var iconRectTopOffset = R.dimen.insert_image_margin
        var iconRectTopOffsetValue = InkSDK.application.applicationContext.resources.getDimensionPixelSize(iconRectTopOffset)
        var canvasSize = 1000
        // 安全区域间距，单位px
        var safeAreaOffset = R.dimen.insert_image_safe_margin
        var safeAreaOffsetValue = InkSDK.application.applicationContext.resources.getDimensionPixelSize(safeAreaOffset)

        // With visibleWidth 2000 the factor is 2, so a rect left edge at 800 px is sent as 400.
        val scaleWidthValue = visibleWidth / canvasSize.toFloat()
        // 标记图片从左插入，否则右
        var insertByLeft = false
        for (imageData in imageDataList) {
            if (imageData.path.isEmpty() || !File(imageData.path).exists()){
                callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
                continue
            }
            val bitmapData = ListData.BitmapData()
            ImageProcessor.compressImageIfRequired(context, imageData.path)
                .onSuccess {
                    bitmapData.path = it
                    val rendRect = canvasRendRectManager?.getRendRect() ?: RectF()
                    val size = ImageProcessor.calculateTargetSize(context, it, rendRect)
                    var point = PointF()
                    val lastRect = lastRectF
                    // For later images, a previous top of 500, a gap of 24 and an image 300 high
                    // put the centre at 674, so the new top lies 24 below the previous top.
                    point = if (lastRect == null) {
                        PointF(visibleWidth / 2f, visibleHeight / 2f)
                    } else {
                        // 中心点在上一张顶部 + 间隙 + 自身高度一半
                        val targetCenterHeight = lastRect.top + iconRectTopOffsetValue + (size?.height ?: 0) / 2
                        val imageLeft: Float
                        val imageRight: Float
                        // 左右交替插入布局
                        if (insertByLeft) {
                            // Moving left: with the previous left at 400 and a gap of 24 the image
                            // starts at 376 if that keeps the safe margin; otherwise it snaps to
                            // the left margin and the next image goes right.
                            if (lastRect.left - iconRectTopOffsetValue >= rendRect.left + safeAreaOffsetValue) {
                                // 可摆放至左侧
                                imageLeft = lastRect.left - iconRectTopOffsetValue
                                imageRight = (size?.width ?: 0) + imageLeft
                            } else {
                                // 贴左侧安全区，下次改为向右
                                imageLeft = rendRect.left + safeAreaOffsetValue
                                imageRight = (size?.width ?: 0) + imageLeft
                                insertByLeft = false
                            }
                        } else {
                            // Moving right mirrors this: the right edge goes 24 past the previous
                            // right edge, or snaps to the right margin and the next image goes
                            // left.
                            if (lastRect.right + iconRectTopOffsetValue <= rendRect.right - safeAreaOffsetValue) {
                                // 可摆放至右侧
                                imageRight = lastRect.right + iconRectTopOffsetValue
                                imageLeft = imageRight - (size?.width ?: 0)
                            } else {
                                // 贴右侧安全区，下次改为向左
                                imageRight = rendRect.right - safeAreaOffsetValue
                                imageLeft = imageRight - (size?.width ?: 0)
                                insertByLeft = true
                            }
                        }
                        PointF((imageLeft + imageRight) / 2, targetCenterHeight)
                    }
                    // The rect is built around the chosen centre from the target size, using 0
                    // when the size is unknown.
                    val left = point.x.toFloat() - ((size?.width ?: 0) / 2)
                    val top = point.y.toFloat() - ((size?.height ?: 0) / 2)
                    val right = point.x.toFloat() + ((size?.width ?: 0) / 2)
                    val bottom = point.y.toFloat() + ((size?.height ?: 0) / 2)
                    val rectF = RectF(left, top, right, bottom)
                    // The next image is placed relative to this rect.
                    lastRectF = rectF
                    val l1 = rectF.left / scaleWidthValue
                    val t1 = rectF.top / scaleWidthValue
                    val r1 = rectF.right / scaleWidthValue
                    val b1 = rectF.bottom / scaleWidthValue
                    bitmapData.rectF = RectF(l1, t1, r1, b1)
                }
                .onFailure {
                    when (it) {
                        is IllegalStateException -> {
                            callback.onFailure(InsertImagesError.DECODE_ERROR)
                        }

                        is FileNotFoundException -> {
                            callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
                        }

                        else -> {
                            val error = InsertImagesError.UNKNOWN_ERROR
                            error.msg = it.message.orEmpty()
                            callback.onFailure(error)
                        }
                    }
                }
            bitmapDataList.add(bitmapData)
        }
        listData.bitmapData = bitmapDataList
        selectHandler?.finishSelect(true)
        spannedViewModel.addBitmapList(listData,visibleWidth,visibleHeight)
        callback.onSuccess()
    }

    override fun addEditBitmap(
        imageFilePath: String,
        bitmapRectF: RectF,
        editBitmapType: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun cacheScaleInfo()  {
        scrollScaleHandler?.cacheScaleInfo(contentScale)
    }

    override fun callSizeChange() {
        callSizeChange = true
    }

    /**
     * Spanned text editing takes priority; otherwise the engine's edit model decides. The answer
     * is cached in editorCanRedo.
     */
    override fun canRedo(): Boolean {
        if (viewModel == null || isDestroyed.get()) {
            editorCanRedo = false
            return false
        }
        // 带span的编辑优先
        if (selectHandler?.isSpannedEditing == true && spanEditModel?.canRedo() == true) {
            AppLogger.PAINT.d("InkModel", "canRedo: [span] true")
            editorCanRedo = true
            return true
        }
        if (viewModel == null) {
            editorCanRedo = false
            return false
        }
        editorCanRedo = viewModel?.editModel?.canRedo() == true
        AppLogger.PAINT.d("InkModel", "canRedo: [edit] $editorCanRedo")
        return editorCanRedo
    }

    /**
     * Same rules as canRedo, applied to undo and cached in editorCanUndo.
     */
    override fun canUndo(): Boolean {
        if (viewModel == null || isDestroyed.get()) {
            editorCanUndo = false
            return false
        }
        // 带span的编辑优先
        if (selectHandler?.isSpannedEditing == true && spanEditModel?.canUndo() == true) {
            AppLogger.PAINT.d("InkModel", "canUndo: [span] true")
            editorCanUndo = true
            return true
        }
        if (viewModel == null) {
            editorCanUndo = false
            return false
        }
        editorCanUndo = viewModel?.editModel?.canUndo() == true
        AppLogger.PAINT.d("InkModel", "canUndo: [edit] $editorCanUndo")
        return editorCanUndo
    }

    override fun changeRendRect(rendRectF: RectF, newRectF: RectF, oldWidth: Int, newWidth: Int) {
        scrollScaleHandler?.changeRendRect(rendRectF, newRectF, oldWidth, newWidth)
    }

    /**
     * Finishes selection, invalidates the content cache, clears the engine's data and drops
     * recognition state for this tag.
     */
    override fun clear() {
        selectHandler?.finishSelect(true)
        clearContentCache()
        viewModel?.getEngine()?.editOperator?.clear()
        RecognizeManager.getInstance().cleanEditor(recognizeTag)
    }

    override fun clearStep() {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "clearStep: viewModel is null or isDestroyed")
            return
        }
        clearContentCache()
        viewModel?.editModel?.clearStep()
    }

    // A missing or empty rect counts as containing every point
    fun containsPoint(rect: RectF?, point: PointF): Boolean {
        // Bounds are widened to whole pixels: left 10.4 becomes 10 and right 99.2 becomes 100, so
        // x=10.0 and x=99.9 both count as inside.
        if (rect == null || rect.isEmpty) {
            AppLogger.PAINT.d(TAG, "containsPoint1: rect null")
            return true
        }
        if (rect.left >= rect.right || rect.top >= rect.bottom) {
            AppLogger.PAINT.d(TAG, "containsPoint1: rect invalid")
            return false
        }
        val result = point.x >= Math.floor(rect.left.toDouble()).toFloat() &&
                point.x <= Math.ceil(rect.right.toDouble()).toFloat() &&
                point.y >= Math.floor(rect.top.toDouble()).toFloat() &&
                point.y <= Math.ceil(rect.bottom.toDouble()).toFloat()
        AppLogger.PAINT.d(TAG, "containsPoint1: $rect, $point -> $result")
        return result
    }

    override fun createScreen(surface: Surface, isSingleBuffer: Boolean): IScreen? {
        return viewModel?.writeModel?.createScreen(surface, isSingleBuffer)
    }

    /**
     * Teardown order: isDestroyed is raised first so other entry points stop; scrolling and
     * scaling are stopped and released, the recognition editor is unbound, selection released and
     * pending main-thread callbacks dropped; then engine listeners are detached and the view model
     * destroyed inside runCatching, which logs any failure. release() is the lighter variant that
     * keeps the engine.
     */
    override fun destroy() {
        AppLogger.PAINT.d(TAG, "destroy")
        setInitAndVisibleSizeFinished(false)
        isDestroyed.set(true)
        waitReset.set(false)
        scrollScaleHandler?.setCanvasScaleListener(null)
        scrollScaleHandler?.stopFling()
        scrollScaleHandler?.clearScale()
        scrollScaleHandler?.release()
        scrollScaleHandler = null

        unBindEditor()
        mixturePath = ""

        selectHandler?.release()
        selectHandler = null

        spanEditModel?.setSpannedEditListener(null)

        // Removes the delayed down, the long-press check and the stopFromUp runnable together.
        handler.removeCallbacksAndMessages(null)
        shapeModel?.apply {
            setInkEditListener(null)
            this@InkModel.shapeModel = null
        }

        runCatching {
            setShapeRecognizeListener(null)
            shapeUtils?.close()

            viewModel?.dataModel?.setInkWriteListener(null)
            viewModel?.writeModel?.setWriteListener(null)
            viewModel?.dataModel?.setIDataListener(null)
            viewModel?.getEngine()?.let { it.dataAccess.setDataAccessListener(null) }
            viewModel?.destroy()
        }.onFailure {
            AppLogger.PAINT.w(TAG, "destroy: ${it.message}")
        }
    }

    override fun destroyEngineData(dataP: Long) {
        TODO("Not yet implemented")
    }

    override fun doPointSelect(x: Float, y: Float) {
        viewModel?.getEngine()?.editOperator?.doPointSelect(x, y)
    }

    /**
     * The first call of a pinch marks scaling and tells the selection handler; every call updates
     * both the handler's scale and the engine's.
     */
    override fun doScale(scaleInfo: ScaleInfo) {
        if (viewModel == null || isDestroyed.get()) {
            return
        }

        if (!isScaling) {
            isScaling = true
            selectHandler?.setIsScaling(true)
            AppLogger.PAINT.d(TAG, "doScale: isScaling -> true")
        }
        scrollScaleHandler?.changeScale(scaleInfo.scale)
        viewModel?.scaleModel?.doScale(scaleInfo)
    }

    override fun doScroll(dx: Float, dy: Float) {
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.writeModel?.setVisibleOffset(dx, dy)
    }

    override fun doScrollFromWeb(dy: Float) {
        scrollScaleHandler?.doScrollFromWeb(dy)
    }

    /**
     * Each call counts one pending scale update that onCanvasHandleFinish later pairs off, marks
     * the canvas busy, leaves scaling state and asks the engine to apply the scale.
     */
    override fun doScrollScaleEnd() {
        AppLogger.PAINT.d(TAG, "doScrollScaleEnd")

        if (viewModel == null || isDestroyed.get()) {
            return
        }
        val count = updateScaleCount.addAndGet(1)
        AppLogger.PAINT.d(TAG, "doScrollScaleEnd: updateScaleCount ->count $count")

        isCanvasHandleBusy.set(true)
        exitScale()
        viewModel?.scaleModel?.updateScale()
    }

    /**
     * Settings are stored first so they persist without an engine; init calls this with default
     * estimate parameters.
     */
    override fun enableEstimate(enable: Boolean, params: EstimateParams) {
        AppLogger.PAINT.d(TAG, "enableEstimate: $enable, $params")

        engineConfigs.enableEstimate = enable
        if (params != null) {
            engineConfigs.estimateParams = params
        }

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "enableEstimate: view model empty or destroyed")
            return
        }

        if (viewModel?.getEngine() != null) {
            viewModel?.getEngine()?.touchOperator?.enableEstimate(enable, params)
        }
    }

    override fun enableHighLightLineMode(enable: Boolean) {
        engineConfigs.enableHighLightLineMode = enable
        if (viewModel == null || isDestroyed.get()) {
            return
        }

        viewModel?.getEngine()?.touchOperator?.enableHighLightLineMode(enable)
    }

    /**
     * Leaves select mode, forces the write operator when enabling, keeps shapeParam if given, and
     * tells the shape model which shape id to use.
     */
    override fun enableInsertShapeMode(enable: Boolean, shapeParam: ShapeParam?) {
        AppLogger.PAINT.d(TAG, "enableInsertShapeMode: $enable, $shapeParam")

        enableSelectMode(false)
        if (enable) {
            engineConfigs.operatorMode = OperatorMode.WRITE_MODE
        }
        engineConfigs.isShapeMode = enable
        shapeParam?.let { engineConfigs.shapeParam = it }
        shapeModel?.enableShapeMode(enable, engineConfigs.shapeParam.shapeId)
    }

    /**
     * Only stored: touch routing reads engineConfigs.enablePenOnly on each event.
     */
    override fun enablePenOnlyMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enablePenOnlyMode: $enable")
        engineConfigs.enablePenOnly = enable

        if (viewModel == null) {
            AppLogger.PAINT.d(TAG, "enablePenOnlyMode: view model empty")
            return
        }
    }

    /**
     * Stores the settings, then either disables the ruler directly or, once init and visible size
     * are ready, positions and enables it. The start point is 120 px above the centre of the
     * visible part of the render rect; with no render rect and a 1000x2000 view it is (500, 880).
     * The snapping size is 10 dp in pixels.
     */
    override fun enableRulerMode(enable: Boolean, rulerType: RulerType) {
        AppLogger.PAINT.d(TAG, "enableRulerMode: $enable, $rulerType")

        engineConfigs.enableRuler = enable
        engineConfigs.rulerType = rulerType

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "enableRulerMode: view model empty or destroyed")
            return
        }

        val rendRect = canvasRendRectManager?.rendRect
        if (!enable) {
            rulerOperator?.enableRuler(enable, rulerType)
            return
        }
        if (!initAndVisibleSizeFinished) {
            AppLogger.PAINT.d(TAG, "enableRulerMode: skip enable ruler, initFinishFlag is false")
            return
        }
        AppLogger.PAINT.d(TAG, "enableRulerMode: $visibleWidth ${rendRect?.width()}")

        val initPoint: PointF
        if (rendRect == null || rendRect.isEmpty) {
            val iniRect = RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            initPoint = PointF(iniRect.centerX(), iniRect.centerY() - 120)
        } else {
            val iniRect = RectF(rendRect)
            // Clips the render rect to the screen; if the two do not overlap, intersect leaves it
            // unchanged.
            iniRect.intersect(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            initPoint = PointF(iniRect.centerX(), iniRect.centerY() - 120)
        }

        rulerOperator?.apply {
            setInitPos(initPoint)
            enableRuler(enable, rulerType)
            setAdsorbentSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, InkSDK.application.resources.displayMetrics
            ).toInt())
        }
    }

    /**
     * The field gates onScaleBegin; any running fling is stopped.
     */
    override fun enableScaleMode(enable: Boolean) {
        engineConfigs.enableScaleMode = enable
        enableScaleMode = enable

        if (viewModel == null || isDestroyed.get()) {
            return
        }
        scrollScaleHandler?.stopFling()
    }

    override fun enableSelectAlphaMode(enable: Boolean, alpha: Int) {
        TODO("Not yet implemented")
    }

    override fun enableSelectLayerEffect(enable: Boolean, style: LayerEffectStyle) {
        TODO("Not yet implemented")
    }

    /**
     * The mode is stored before the engine check and init applies it again, so a mode chosen
     * before init is kept.
     */
    override fun enableSelectMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableSelectMode: $enable")

        engineConfigs.operatedModeType = if (enable) OperatedModeType.SELECT_EDIT_MODE else OperatedModeType.WRITE_MODE

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.w(TAG, "enableSelectMode: view model empty or destroyed")
            return
        }

        selectHandler?.setSelectMode(enable)
        if (!enable) {
            selectHandler?.finishSelect(true)
        }
        viewModel?.setOperatedModeType(engineConfigs.operatedModeType)
    }

    override fun enableSelectedContour(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableSelectedContour: $enable")
        engineConfigs.enableSelectedContour = enable
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.getEngine()?.editOperator?.enableSelectedContour(enable)
    }

    override fun enableShapeEdit(enable: Boolean) {
        engineConfigs.enableShapeEdit = enable
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        AppLogger.PAINT.d(TAG, "enableShapeEdit: $enable")
        shapeModel?.enableShapeEdit(enable)
    }

    /**
     * Null params fall back to getDefaultShapeRecognizeParams; the settings are stored before the
     * engine check.
     */
    override fun enableShapeRecognize(enable: Boolean, params: ShapeRecognizeParams?) {
        engineConfigs.enableOneShape = enable
        if (params != null) {
            engineConfigs.shapeRecognizeParams = params
        } else {
            engineConfigs.shapeRecognizeParams = getDefaultShapeRecognizeParams()
        }

        if (viewModel == null) {
            AppLogger.PAINT.d(TAG, "enableShapeRecognize: view model empty")
            return
        }

        AppLogger.PAINT.d(
            TAG, "enableShapeRecognize: ${engineConfigs
                .enableOneShape}, ${enableShapeRecognizeToStr(engineConfigs.shapeRecognizeParams)}"
        )
        viewModel?.editModel?.enableShapeRecognize(
            engineConfigs
                .enableOneShape, engineConfigs.shapeRecognizeParams
        )
    }

    /**
     * Records the flag for isTextInputModeEnabled and init, and switches the canvas to select-edit
     * mode.
     */
    override fun enableTextInputMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableTextInputMode: $enable")
        engineConfigs.isInputTextMode = enable

        enableSelectMode(true)
    }

    override fun endPreviewBitmap() {
        AppLogger.PAINT.d(TAG, "endPreviewBitmap: ")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "endPreviewBitmap: view model empty or destroyed")
            return
        }

        viewModel?.writeModel?.endPreviewBitmap()
    }

    override fun endRendToBitmap() {
        TODO("Not yet implemented")
    }

    override fun endScrollFromWeb() {
        scrollScaleHandler?.endScrollFromWeb()
    }

    override fun engineCreated(): Boolean {
        return noteEngine != null
    }

    override val scaleInfo: ScaleInfo
        get() {
            // Without an engine a default ScaleInfo is returned; missing fields of the engine's
            // scale become 0.
            val viewModel = this.viewModel
            if (viewModel == null) {
                AppLogger.PAINT.d(TAG, "getScaleInfo: view model empty or destroyed")
                return ScaleInfo()
            }
            val contentScale = viewModel.scaleModel?.getCanvasScaleInfo()
            return ScaleInfo(
                contentScale?.offsetX ?: 0F,
                contentScale?.offsetY ?: 0F,
                contentScale?.scaleCenterX ?: 0F,
                contentScale?.scaleCenterY ?: 0F,
                contentScale?.scale ?: 0F
            )
        }

    // Offscreen rendering: startRendToBitmap and endRendToBitmap are always called in pairs.
    // Tall content is rendered in strips that are merged vertically afterwards.
    override fun getContentImg(rendRect: RectF, targetRect: Rect): Bitmap? {
        // Target width is capped at 1080 with the height scaled to match: a 2160x4320 target
        // becomes 1080x2160. A render rect more than twice as tall as wide is rendered in strips
        // of at most 2 x targetWidth pixels; a 1000x5000 rect with a 1080x5400 target gives strips
        // 2160, 2160 and 1080 high, the first covering 1000 x 2160 / 1080 = 2000 canvas units. The
        // finally block releases waitRendToBitmap.
        saveBitmapCountdown = CountDownLatch(1)
        try {
            val op = viewModel?.getEngine()?.canvasOperator ?: return null
            val widthLimit = 1080
            val targetWidth = targetRect.width().takeIf { it < widthLimit } ?: widthLimit
            val targetHeight =
                ceil(1.0F * targetWidth * targetRect.height() / targetRect.width()).toInt()
            val rendHeight = rendRect.height()
            val rendWidth = rendRect.width()
            data class TransitParam(val yFrom: Float, val yTo: Float, val heightBitmap: Int)

            val isLargeBitmap = (rendHeight / rendWidth) > 2F
            AppLogger.PAINT.d(
                TAG,
                "startRendToBitmap largeBitmap: $isLargeBitmap, $targetWidth, $targetHeight"
            )
            if (isLargeBitmap) {
                val temp = mutableListOf<TransitParam>()
                var heightPoint = 0
                var startY = rendRect.top
                while (heightPoint < targetHeight) {
                    val endPoint =
                        (heightPoint + targetWidth * 2).takeIf { it < targetHeight } ?: targetHeight
                    val bitmapHeight = endPoint - heightPoint

                    val endRecY = startY + rendWidth * bitmapHeight / targetWidth
                    // The strip's end is clamped to the rect bottom.
                    val param = TransitParam(startY, endRecY.takeIf { it < rendRect.bottom } ?: rendRect.bottom, bitmapHeight)
                    startY = param.yTo
                    temp.add(param)
                    heightPoint = endPoint
                }
                val bitmaps = mutableListOf<Bitmap>()

                op.startRendToBitmap()
                temp.forEach {
                    val boxInCanvas = RectF(rendRect.left, it.yFrom, rendRect.right, it.yTo)
                    val rectTarget = Rect(0, 0, targetWidth, it.heightBitmap);
                    val contentBitmap = createBitmap(rectTarget.width(), rectTarget.height())
                    op.rendToBitmap(contentBitmap, boxInCanvas, rectTarget, MixedMode.Overlying, false)
                    bitmaps.add(contentBitmap)
                }
                op.endRendToBitmap()
                val mergeBitmap = PaintFileUtil.mergeBitmapsVerticallyLeft(bitmaps)
                AppLogger.PAINT.d(TAG, "endRendToBitmap")
                return mergeBitmap
            } else {
                // Shorter content uses the full targetRect size; the 1080 cap only affects the
                // strip path.
                val contentBitmap = createBitmap(targetRect.width(), targetRect.height())
                val targetBitmap = contentBitmap
                op.startRendToBitmap()
                op.rendToBitmap(targetBitmap, rendRect, targetRect, MixedMode.Overlying, false)
                op.endRendToBitmap()
                AppLogger.PAINT.d(TAG, "endRendToBitmap")
                return targetBitmap
            }
        } finally {
            saveBitmapCountdown?.countDown()
            saveBitmapCountdown = null
        }
    }

    override val contentOffset: Pair<Float, Float>
        get() {
            val scrollScaleHandler = this.scrollScaleHandler
            if (scrollScaleHandler != null) {
                return Pair(scrollScaleHandler.currentOffsetX, scrollScaleHandler.currentOffsetY)
            }
            return Pair(0F, 0F)
        }

    override val contentScale: Float
        get() {
            // Reloaded only when stale; with no engine scale the cache becomes 1.
            if (mTempScaleValue <= 0) {
                mTempScaleValue =  viewModel?.scaleModel?.getCanvasScaleInfo()?.scale?: 1F
                AppLogger.PAINT.e(TAG, "getContentScale reset: $mTempScaleValue")
            }
            AppLogger.PAINT.e(TAG, "getContentScale return: $mTempScaleValue")
            return mTempScaleValue
        }

    override fun finishSelector() {
        selectHandler?.finishSelect(false)
    }

    override fun finishSpannedEdit() {
        selectHandler?.finishSpannedEdit()
    }

    // Spanned

    override val spanContentRange: RectF?
        get() {
            // Returns the text content rect grown outward by the default span padding, or null
            // when there is no context, no text data or only empty text.
            val padding =
                InkSDK.application.applicationContext?.let { TextTools.getDefaultSpanPadding(it) } ?: return null
            val textData = spannedViewModel.getTextData() ?: return null
            if (textData.text.isNullOrEmpty()) {
                return null
            }
            return RectF(textData.contentRectF).apply {
                inset(-padding.first, -padding.second)
            }
        }

    override fun forceRedraw() {
        AppLogger.PAINT.d(TAG, "forceRedraw")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "forceRedraw: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.forceRedraw()
    }

    override fun forceRedrawText() {
        AppLogger.PAINT.d(TAG, "forceRedrawText")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "forceRedrawText: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.forceRedrawText()
    }

    override val canvasShowRect: RectF?
        get() = viewModel?.getEngine()?.canvasOperator?.canvasShowRect

    override val tag: Any
        get() = recognizeTag

    override fun getRecognizeData(isLockScreenAutoSave: Boolean, saveMixturePath: String): String {
        // Blocks the caller for up to one second while the bind listener fills recognizeStr; on
        // timeout the empty string set here is returned.
        val recognizeStr = Ref.ObjectRef<String?>()
        recognizeStr.element = ""
        val countDownLatch = CountDownLatch(1)
        val timeStart = System.currentTimeMillis()
        RecognizeManager.getInstance()
            .saveEditor(
                tag,
                saveMixturePath,
                RecognizeDataBindListener(saveMixturePath, timeStart, recognizeStr, this, countDownLatch)
            )
        countDownLatch.await(1, TimeUnit.SECONDS)
        return recognizeStr.element.orEmpty()
    }

    override fun getRecognizeText(recognizePaths: List<RecognizePath>?): String {
        var textString = ""
        // Null or empty paths give ""; recognition errors and JSON failures are logged and also
        // give "".
        if (recognizePaths.isNullOrEmpty()) {
            return textString
        }
        try {
            val textRecognition = RecognizeManager.getInstance().textForRecognize(recognizePaths)
            if (!textRecognition.isNullOrBlank()) {
                val label =
                    Gson().fromJson(textRecognition, PartiBean::class.java)?.label
                if (!label.isNullOrEmpty()) {
                    textString = label
                }
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "Text recognition failed", e)
        }
        return textString
    }

    override val entFileSize: Float
        get() = TODO("Not yet implemented")

    override fun getRecoBlockInfoByRect(rectF: RectF): MutableList<RecoBaseInfo> {
        TODO("Not yet implemented")
    }

    override val recoInfoRect: Array<RecoInfoRectF>
        get() = TODO("Not yet implemented")

    override val iRecoOptFunc: IRecoOptFunc?
        get() = recoOptHandler

    override val selectEditFunc: InkSelectEditFunc?
        get() = selectHandler

    override val lastScale: ScaleInfo?
        get() = scrollScaleHandler?.getOutScale()

    override val canvasLeftHeight: Float
        get() {
            val canvasLeft = scrollScaleHandler?.canvasScrollLeft ?: 0F
            // A negative scroll position is replaced by verticalScrollMax, clamped to at least 0.
            return if (canvasLeft < 0) {
                 (engineConfigs.verticalScrollMax).toFloat().coerceAtLeast(0F)
            } else {
                canvasLeft
            }.also {
                AppLogger.PAINT.e(TAG, "getCanvasLeftHeight: $it")
            }
        }

    override val contentRange: RectF
        get() {
            // Serves the cache when it is valid. An empty cache is refilled from the data model
            // only if that range is non-empty and has no NaN edge; otherwise the empty cache is
            // returned.
            if (viewModel== null || isDestroyed.get()) {
                return mContentRange
            }
            if (mContentRange.isEmpty) {
                viewModel?.dataModel?.getContentRange()?.let {
                    if (!it.isEmpty) {
                        if (!it.left.isNaN() && !it.top.isNaN() && !it.right.isNaN() && !it.bottom.isNaN()) {
                            mContentRange.set(it)
                            AppLogger.PAINT.d(TAG, "contentRange new: $mContentRange")
                            return it
                        }
                        AppLogger.PAINT.d(TAG, "contentRange new: $mContentRange")
                    }
                }
            }
            AppLogger.PAINT.d(TAG, "getContentRange: $mContentRange")
            return mContentRange
        }

    override val dataSet: IDataSet
        get() = TODO("Not yet implemented")

    override val currentBitmapCount: Int
        get() {
            // Any exception while reading the engine's bitmap list counts as 0 bitmaps.
            return try {
                noteEngine?.dataAccess?.dataSet?.bitmapList?.size ?: 0
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG, "getCurrentBitmapCount error: ", e)
                0
            }
        }

    override val scrollScaleRect: RectF?
        get() = scrollScaleHandler?.getScrollScaleRect()

    override val penProp: PenProp?
        get() = viewModel?.writeModel?.getPenProp()

    override fun getGestureScale(scale: Float): Float {
        // Scale times the base, rounded half-up to four decimals: 1.23456 x 2 = 2.46912 gives
        // 2.4691.
        if (scaleDf == null) {
            scaleDf = DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).apply {
                roundingMode = RoundingMode.HALF_UP
            }
        }
        var scaled = scale * defaultGestureScale
        scaleDf?.format(scaled)?.let {
            scaled = it.toFloat()
        }
        return scaled
    }

    override fun exitScale() {
        if (isScaling) {
            isScaling = false
            selectHandler?.setIsScaling(false)
            AppLogger.PAINT.d(TAG, "exitScale: isScaling -> false")
        }
    }

    override fun forceScroll(dy: Float) {
        scrollScaleHandler?.forceScroll(dy)
    }

    override fun getTextData(): Pair<List<IData?>, List<IData?>> {
        // Synchronized on this model; returns (text list, bitmap list), with empty lists when the
        // engine or data set is missing.
        synchronized(this) {
            val pair =
                viewModel?.dataModel?.getDataSet()?.let { d ->
                    Pair(d.textList ?: emptyList<IData?>(), d.getBitmapList() ?: emptyList<IData?>())
                } ?: Pair(emptyList<IData?>(), emptyList<IData?>())
            return pair
        }
    }

    override fun getTextLocation(): Pair<String, String> {
        // Builds two JSON strings: the non-deleted text boxes with id, text and save rect under
        // "textBox", and a list of per-type counts. The counts are the raw list sizes, so deleted
        // items are included in them.
        val startTime = System.currentTimeMillis()
        val gson = Gson()
        val pair = getTextData()
        val recognize = pair.first?.mapNotNull {
            val data = it!!
            if (data.state != DataState.Delete) {
                val rect = data.saveRect
                RecognizeData().apply {
                    id = data.dataId.toLong()
                    // Entries of the text list are cast to IText, so only text data may appear
                    // there.
                    label = (data as IText).text
                    x = rect.left
                    y = rect.top
                    width = rect.width()
                    height = rect.height()
                }
            } else {
                null
            }
        } ?: emptyList<RecognizeData>()

        val time = System.currentTimeMillis() - startTime
        AppLogger.PAINT.d(TAG, "getTextLocation end time: ${time}ms")
        val result = mapOf(
            "handwriting" to null,
            "textBox" to RecognizeListData(recognize),
        )
        val typeList = listOf(
            mapOf("type" to "image", "size" to pair.second.size),
            mapOf("type" to "textbox", "size" to pair.first.size),
        )
        return gson.toJson(result) to gson.toJson(typeList)
    }

    override fun getViewPort(): RectF {
        TODO("Not yet implemented")
    }

    override fun hasTextInInput(): Boolean {
        return this.spannedViewModel.hasTextEntered()
    }

    override fun inScroll(): Boolean {
        return scrollScaleHandler?.isScrolling ?: false
    }

    override fun init(
        context: Context,
        info: InitInfo,
        engineVerifyListener: IEngineVerifyListener,
    ) {
        // Clears the ready flag, keeps info for the private init, and builds the engine without an
        // attachment callback.
        setInitAndVisibleSizeFinished(false)
        initInfo = info
        init(
            context,
            info.layoutMode,
            info.layerMode,
            info.useCustomCache,
            info.groupId,
            engineVerifyListener,
            null
        )
    }

    override fun initPreviewBitmap(prop: PenProp, bitmap: Bitmap) {
        AppLogger.PAINT.d(TAG, "initPreviewBitmap: $prop")
        if (this.viewModel == null || this.isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "initPreviewBitmap: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.initPreviewBitmap(prop, bitmap)
        AppLogger.PAINT.d(TAG, "initPreviewBitmap: bitmap ${bitmap?.byteCount}")
    }

    override fun insertEmptyTextBoxAt(x: Float, y: Float) {
        if (viewModel == null || isDestroyed.get() || visibleWidth == 0 || visibleHeight == 0) {
            return
        }
        selectHandler?.insertEmptyTextBoxAt(x, y)
    }

    override fun isChange(): Boolean {
        // A cached step state wins; without one, the engine is asked.
        return this.paintState?.isChange ?: getIsChange()
    }

    override fun isContentEmpty(): Boolean {
        // Empty only when both the ink and the typed text are empty.
        val doodleEmpty = isContentEmpty
        val spanEmpty = !hasTextInInput()
        AppLogger.PAINT.d(TAG, "isContentEmpty: doodleEmpty:$doodleEmpty, spanEmpty:$spanEmpty")
        return doodleEmpty && spanEmpty
    }

    override fun isDownInWriteRect(event: MotionEvent): Boolean {
        // No manager gives false here, unlike containsPoint; a manager without a write rect gives
        // an empty rect, which containsPoint treats as containing every point.
        if (canvasRendRectManager == null) {
            return false
        }
        val writeRect =
            canvasRendRectManager?.getWriteRect(canvasLeftHeight.roundToInt())
                ?: RectF()

        return containsPoint(writeRect, PointF(event.x, event.y))
    }

    override fun isDownOnRuler(x: Float, y: Float): Boolean {
        if (rulerOperator == null) {
            return false
        }
        if (rulerOperator?.isEnable != true) {
            return false
        }
        if (rulerOperator?.isEnable == true) {
            // A ruler type of NULL_RULER counts as no ruler even when the operator is enabled.
            if (engineConfigs.rulerType == RulerType.NULL_RULER) {
                return false
            }
        }
        return rulerOperator?.downOnRuler(x, y) == true
    }

    override fun isFingerTouchValidElement(pointF: PointF): Boolean {
        return this.viewModel?.getEngine()?.editOperator?.isBitmapInPoint(pointF) == true
    }

    override fun isTextInputModeEnabled(): Boolean {
        AppLogger.PAINT.d(TAG, "isTextInputModeEnabled: ${engineConfigs.isInputTextMode}")
        return engineConfigs.isInputTextMode
    }

    override fun isVisible(): Boolean {
        TODO("Not yet implemented")
    }

    override fun loadEngineDataFile(filePath: String?) {
        TODO("Not yet implemented")
    }

    override fun loadEntFile(
        filePath: String,
        mixturePath: String,
        dataListener: IDataListener,
    ) {
        // Resolves the mixture path, installs a load listener, waits for idle after a reset, then
        // starts loading. A directory mixture path is replaced by one derived from the ent path
        // without extension ("/n/a.ent" gives getMixtureFilePath("/n/a")); a missing file loses
        // its extension. A changed path unbinds the old editor first.
        AppLogger.PAINT.i(TAG, "loadEntFile path: $filePath")
        isWriteEntInitFinish = false
        if (this.viewModel == null || this.isDestroyed.get() || filePath.isNullOrEmpty()) {
            AppLogger.PAINT.d(TAG, "loadEntFile: viewModel is null or filePath is null")
            dataListener?.onDataLoaded(false)
            return
        }
        clearContentCache()
        val old = this.mixturePath
        var filePathMixture = mixturePath
        if (mixturePath != old && old.isNotEmpty()) {
            unBindEditor()
        }
        run {
            val file = File(filePathMixture)
            if (file.isDirectory) {
                AppLogger.PAINT.d(TAG, "mixturePath is isDirectory")
                filePathMixture = ViewUtils.getMixtureFilePath(removeFileExtension(filePath))
            } else {
                if (!file.exists()) {
                    filePathMixture = removeFileExtension(filePathMixture)
                }
            }
        }
        this.mixturePath = filePathMixture
        viewModel?.dataModel?.apply {
            // Replaces any earlier data listener; its onDataSaved does nothing, so saves install
            // their own listener.
            setIDataListener(object : IDataListener {
                override fun onDataLoaded(isSuccess: Boolean) {
                    AppLogger.PAINT.i(TAG, "loadEntFile onDataLoaded: $isSuccess")
                    // Emptiness is taken from the data model before the caller hears about the
                    // load.
                    this@InkModel.isContentEmpty =
                        this@InkModel.viewModel?.dataModel?.isContentEmpty() == true
                    // Exceptions from the caller's listener are logged instead of propagating.
                    runCatching {
                        dataListener?.onDataLoaded(isSuccess)
                    }.onFailure {
                        AppLogger.PAINT.i(
                            TAG,
                            "loadEntFile onDataLoaded: ${it.stackTraceToString()}"
                        )
                    }
                    // The pinyin list refresh runs through PaintFileUtil.runInScope and only when
                    // isEnablePinyin is set.
                    PaintFileUtil.runInScope {
                        if (isEnablePinyin) {
                            AppLogger.PAINT.d(TAG, "onDataLoaded")
                            viewModel?.getEngine()?.editOperator?.updateCSPinyinList()
                        }
                    }
                }

                override fun onDataSaved(isSuccess: Boolean) {

                }
            })
        }
        // After resetData, the engine is waited on before the load starts.
        if (waitReset.get()) {
            waitReset.set(false)
            waitForIdle(0)
        }
        viewModel?.dataModel?.loadEntFile(filePath)
    }

    override fun loadFile(filePath: String, dataListener: IDataListener) {
        TODO("Not yet implemented")
    }

    override fun loadRecognizeData() {
        isWriteEntInitFinish = true
        recoDataInitialList?.apply {
            recoOptHandler?.initRecognizeData(this)
        }
    }

    override fun lockScale(lock: Boolean) {
        scrollScaleHandler?.lockScale(lock)
    }

    override fun modifyPencilStyle(modify: Boolean) {
        this.viewModel?.writeModel?.modifyPencilStyle(modify)
    }

    override fun offsetData(offset: PointF, update: Boolean) {
        if (this.viewModel == null || this.isDestroyed.get()) {
            AppLogger.PAINT.e(TAG, "offsetData: viewModel is null or isDestroyed")
            return
        }
        viewModel?.getEngine()?.dataAccess?.offsetData(offset, update)
    }

    override fun onBatchModeFinish() {
        // Notifies the listener once for the whole batch and resets the count; with no counted
        // batch calls nothing happens.
        AppLogger.PAINT.d(TAG, "onBatchModeFinish -> $batchModeCount.get()}")
        if (batchModeCount.get() > 0) {
            canvasChangedListener?.run {
                onCanvasHandleFinish()
                batchModeCount.set(0)
            }
        }
    }

    override fun onBeautifyChars(type: Int, enable: Boolean) {
        AppLogger.PAINT.d(TAG, "onBeatutychars type:" + type + " " + enable + " ")
        // Only type 0 toggles beautify; the configuration update is sent for any type.
        when (type) {
            0 -> {
                RecognizeManager.getInstance().enableBeautify(enable)
            }
        }
        RecognizeManager.getInstance().updateConfig()
    }

    override fun onCalculator(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "onCalculator enable = " + enable)
        RecognizeManager.getInstance().enableCalculate(enable)
        RecognizeManager.getInstance().updateConfig()

    }

    override fun onCanvasDataChanged(rectF: RectF, hash: Long) {
        canvasChangedListener?.onCanvasDataChanged(rectF)
    }

    override fun onCanvasHandleFinish() {
        // onUpdateCall is sent on every call. In batch mode pending scale updates are discarded;
        // otherwise one update is paired off, and the listener hears onCanvasHandleFinish only
        // once the count reaches 0: with two pending, the first finish leaves 1 and the second
        // reaches 0 and notifies.
        AppLogger.PAINT.d(TAG, "onCanvasHandleFinish")
        canvasChangedListener?.onUpdateCall()
        if (batchModeCount.get() > 0) {
            updateScaleCount.set(0)
            AppLogger.PAINT.e(
                TAG,
                "onCanvasHandleFinish: has batchModeCount -> ${batchModeCount.get()}"
            )
            return
        }
        if (updateScaleCount.get() > 0) {
            // The decrement happens inside this log message, so the message must keep its
            // addAndGet(-1) call.
            AppLogger.PAINT.d(
                TAG,
                "onCanvasHandleFinish: updateScaleCount ->count ${updateScaleCount.addAndGet(-1)}"
            )
        } else {
            AppLogger.PAINT.d(TAG, "onCanvasHandleFinish: updateScaleCount ->count 0 error")
        }
        isCanvasHandleBusy.set(false)
        if (canvasChangedListener != null && updateScaleCount.get() == 0) {
            canvasChangedListener?.onCanvasHandleFinish()
        }
    }

    /**
     * Returning true on down lets GestureDetector deliver the later scroll and fling callbacks.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onDraw(canvas: Canvas) {
        viewModel?.writeModel?.onDraw(canvas)
    }

    /**
     * Maps engine writing status to canvas state codes: status 1 or 2 sends 3, status 0 sends 2.
     */
    override fun onWritingStatus(status: Int, touchid: Int) {
        if (status == 1 || status == 2) {
            if (canvasChangedListener != null) {
                canvasChangedListener?.onCanvasStateChanged(3)
            }
        }
        if (status == 0) {
            if (canvasChangedListener != null) {
                canvasChangedListener?.onCanvasStateChanged(2)
            }
        }
    }

    override fun onLongPress(event: MotionEvent) = Unit

    override fun onShowPress(event: MotionEvent) = Unit

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        AppLogger.PAINT.d("InkModel", "onSingleTapUp: ${event.x}, ${event.y}. ${event.action}")
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Flings are ignored for cancels and cancelled ups, while the scrollbar is dragged, or
        // when no scroll is running; during a pinch the scroll simply ends instead.
        val actionMasked = e2.actionMasked

        if (actionMasked == MotionEvent.ACTION_CANCEL) {
            return false
        }
        if (actionMasked == MotionEvent.ACTION_UP && (e2.flags and MotionEvent.FLAG_CANCELED) == MotionEvent.FLAG_CANCELED) {
            return false
        }
        if (scrollScaleHandler?.isScrolling() == true) {
            if ((scrollScaleHandler?.getDragHeight() ?: 0) > 0) {
                // 正在拖拽ScrollBar
                return false
            }
            // A fling takes the place of the delayed stopFromUp.
            handler.removeCallbacks(upAndUpdateScaleRun)
            if (morePointer && scaleGestureDetector.isInProgress) {
                scrollScaleHandler?.onScrollEnd()
                return true
            }
            scrollScaleHandler?.doFling(velocityX, velocityY)
            return true
        }
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Scrolls the canvas and returns false on every path. Preview mode scrolls with any
        // pointers; in pen-only mode a gesture not started by a stylus scrolls unless the finger
        // is on the selection; otherwise only multi-pointer gestures scroll, and not while the
        // scale detector is detecting.
        viewModel ?: return false
        if (isDownOnRuler) {
            return false
        }
        if (engineConfigs.enablePreview) {
            scrollScaleHandler?.doScroll(distanceX, distanceY)
        }
        if (engineConfigs.enablePenOnly  && downToolType != MotionEvent.TOOL_TYPE_STYLUS && !isFingerDownOnSelectEdit) {
            scrollScaleHandler?.doScroll(distanceX, distanceY)
            return false
        }
        if (!morePointer || scaleGestureDetector.isDetecting) {
            return false
        }
        scrollScaleHandler?.doScroll(distanceX, distanceY)
        return false
    }

    override fun onTouchCancel() {
        // Cancels the ruler touch, the engine stroke and the selection, ends a long-press stroke
        // with a synthetic cancel at the down point, and clears the writing state.
        AppLogger.PAINT.d("InkModel", "onTouchCancel")
        if (viewModel == null && isDestroyed.get()) {
            return
        }
        rulerOperator?.let { operator ->
            if (operator.isEnable) {
                operator.onCancel(downId)
            }
        }

        viewModel?.writeModel?.onCancel()

        if (isFingerLongPressDetected) {
            val currentTime = SystemClock.uptimeMillis()
            // Synthetic cancel at the down point; it is recycled right after being written.
            val cancelEvent = MotionEvent.obtain (
                currentTime,
                currentTime,
                MotionEvent.ACTION_CANCEL,
                downPointF.x,
                downPointF.y,
                0 // metaState
            )
            setTouchEventWrite(cancelEvent)
            cancelEvent.recycle()
        }

        selectHandler?.finishSelect(true)
        inkEditListener?.reset()
        // 清除当前状态
        if (isWriting) {
            isWriting = false
            canvasChangedListener?.onCanvasStateChanged(1)
        }

        if (isFingerLongPressDetected) {
            // Marks the rest of the gesture to be swallowed until its up or cancel.
            longPressCancelled = true
        }
    }


    /**
     * Central touch router. A down records per-gesture state; each event then goes to the first
     * match of: swallowed while the selection is not ready, the ruler mask, multi-pointer scroll
     * or pinch, pen-only or outside-render gestures, preview gestures, the selection handler, a
     * tap that finishes an existing selection, and finally stroke writing, with the gesture
     * detectors fed last.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: ${viewModel == null}, ${isDestroyed.get()}")
            return false
        }
        event ?: run {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: event == null")
            return false
        }
        val actionCode = event.actionMasked
        // Finger and stylus tap tracking is skipped while a scroll is running.
        if (scrollScaleHandler?.isScrolling() != true) {
            handleFingerTouchEvent(event)
            handleStylusTouchEvent(event)
        }
        when (actionCode) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts: leftover held events are recycled and the multi-pointer
                // latch is reset.
                releaseTempsEvents()
                downId = event.getPointerId(event.actionIndex)
                morePointer = false
                // 判断当前是否在选择状态
                isSelectedReady = selectHandler != null && selectHandler!!.isSelectedReady()
                isDownOnRuler = isDownOnRuler(event.x, event.y)
                scrollScaleHandler?.stopFling()
                scrollScaleHandler?.touch(true)
                isDownOnSelectEdit = false
                downToolType = event.getToolType(event.actionIndex)
                downPointF.set(event.x, event.y)
                // Write rect for the current scroll position, looked up with canvasLeftHeight
                // rounded to an int.
                downRectF.set(canvasRendRectManager?.getWriteRect(canvasLeftHeight.roundToInt()) ?: RectF())
                downTime = System.nanoTime()
                moveDistance = 0.0f
                val scrollShowRect = scrollScaleHandler?.getShowRect()
                if (scrollShowRect != null) {
                    selectHandler?.setShowRectF(scrollShowRect)
                }
                // If a selection already existed at down, the gesture further on only finishes
                // that selection and writes nothing.
                hadDownSelectObject = selectHandler != null && selectHandler!!.hadSelectObject()

                isFingerDownOnSelectEdit = if (downToolType == MotionEvent.TOOL_TYPE_FINGER) {
                    selectHandler?.isDownOnSelectEdit(downPointF.x, downPointF.y) ?: false
                } else {
                    false
                }

                AppLogger.PAINT.d(
                    "InkModel",
                    "onTouchEvent: onDown selectReady = $isSelectedReady" +
                            " isDownOnSelectEdit:" + "$isDownOnSelectEdit" +
                            " isDownOnRuler=$isDownOnRuler"
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollScaleHandler?.touch(false)
            }
        }

        // Any non-move event ends the writing state set on down, and the listener gets state 1.
        if (isWriting && actionCode != MotionEvent.ACTION_MOVE) {
            // 清除当前状态
            isWriting = false
            canvasChangedListener?.onCanvasStateChanged(1)
        }

        // 选择状态 直接返回
        if (!isSelectedReady) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: is down on Selecting")
            return true
        }

        // 是否点击在尺子遮罩层
        if (isDownOnRuler) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: isDownOnRuler")
            onTouchRuler(event)
            return handleGestureDetector(event)
        }

        // 多指
        if (isMorePointer(event)) {
            if (actionCode == MotionEvent.ACTION_MOVE) {
                // Moves within 8 ms of the last handled move are dropped: with moves at 0, 5 and
                // 10 ms, the 5 ms move is dropped and the 10 ms move handled, because the stamp
                // only updates for handled moves.
                if (lastMoveEventTime != 0L && (System.currentTimeMillis() - lastMoveEventTime) < 8) {
                    AppLogger.PAINT.d("InkModel", "onTouchEvent: remove < 8ms move event")
                    return true
                }
                lastMoveEventTime = System.currentTimeMillis()
            }
            if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                // On release, the selection's pending down and any held delayed down are
                // cancelled, and a scrollbar drag is ended.
                selectHandler?.cancelDown()
                cancelDelayDown()

                if ((scrollScaleHandler?.getDragHeight() ?: 0) > 0) {
                    scrollScaleHandler?.onDragEnd()
                }
            }
            return handleGestureDetector(event)
        }

        // Gestures not started by a stylus only scroll or scale when pen-only is on or they began
        // outside the render rect, unless the finger is on the selection; a down here also
        // finishes the selection.
        if (downToolType != MotionEvent.TOOL_TYPE_STYLUS && (engineConfigs.enablePenOnly || downOutsideRend()) && !isFingerDownOnSelectEdit) {
            if (actionCode == MotionEvent.ACTION_DOWN) {
                selectHandler?.finishSelect(true)
            }
            AppLogger.PAINT.d("InkModel", "onTouchEvent: enablePenOnly")
            return handleGestureDetector(event)
        }

        // Preview mode writes nothing; every event goes to the gesture path.
        if (engineConfigs.enablePreview) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: enablePreview")
            return handleGestureDetector(event)
        }

        // 是否有选择框的手柄
        if (isSelectHandle) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: isSelectHandle $actionCode")
            // After a cancelled long press, the gesture is swallowed until it ends.
            if (longPressCancelled) {
                if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                    longPressCancelled = false
                }
                return true
            }

            if (MotionEvent.ACTION_MOVE == actionCode) {
                // 再次将进入move事件，将在8ms内频繁的触发跳过处理。
                if (lastMoveEventTime != 0L && (System.currentTimeMillis() - lastMoveEventTime) < 8) {
                    AppLogger.PAINT.d("InkModel", "onTouchEvent: remove < 8ms move event")
                    return true
                }
                lastMoveEventTime = System.currentTimeMillis()
            }

            if (actionCode == MotionEvent.ACTION_DOWN) {
                isDownOnSelectEdit = selectHandler?.isDownOnSelectEdit(event.x, event.y) ?: false
            }
            // A gesture on the selection's edit area goes entirely to the selection handler and to
            // the gesture detectors.
            if (isDownOnSelectEdit) {
                selectHandler?.onTouchEvent(event)
                return handleGestureDetector(event)
            }

            // Readiness is checked both before and after the selection handler sees the down; a
            // selection that is not ready swallows the gesture.
            if (actionCode == MotionEvent.ACTION_DOWN) {
                isSelectedReady = selectHandler?.isSelectedReady() == true
                if (!isSelectedReady) {
                    return true
                }
            }
            selectHandler?.onTouchEvent(event)
            if (actionCode == MotionEvent.ACTION_DOWN) {
                isSelectedReady = selectHandler?.isSelectedReady() == true
                if (!isSelectedReady) {
                    return true
                }
            }
            return handleGestureDetector(event)
        }
        if (actionCode == MotionEvent.ACTION_DOWN) {
            isDownOnSelectEdit = selectHandler?.isDownOnSelectEdit(event.x, event.y) == true
        }
        if (isDownOnSelectEdit) {
            selectHandler?.onTouchEvent(event)
            AppLogger.PAINT.d("InkModel", "onTouchEvent: !isSelectHandle isDownOnSelectEdit handleGestureDetector.")
            return handleGestureDetector(event)
        }
        if (actionCode == MotionEvent.ACTION_DOWN) {
            if (selectHandler?.isSelectedReady() == false) {
                AppLogger.PAINT.d("InkModel", "onTouchEvent: !isSelectHandle isSelectedReady handleGestureDetector.")
                return true
            }
        }
        if (hadDownSelectObject) {
            if (actionCode == MotionEvent.ACTION_DOWN) {
                selectHandler?.finishSelect(true)
            }
            AppLogger.PAINT.d("InkModel", "onTouchEvent: hadDownSelectObject")
            return true
        }

        if (!isWriting && actionCode == MotionEvent.ACTION_DOWN) {
            isWriting = true
            canvasChangedListener?.onCanvasStateChanged(0)
        }

        if (viewModel?.operatedType == OperatedModeType.WRITE_MODE) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent WRITE_MODE action: $actionCode, closeScroll: ${engineConfigs.closeScrollAndScaleHandle}, toolType: $downToolType")
            // A finger down in write mode is held for 30 ms to see whether a second finger
            // follows; if one does, cancelDelayDown drops it and no ink is made.
            if (actionCode == MotionEvent.ACTION_DOWN && !engineConfigs.closeScrollAndScaleHandle) {
                if (downToolType == MotionEvent.TOOL_TYPE_FINGER) {
                    val copyEvent = MotionEvent.obtain(event)
                    tempEvents.add(copyEvent)
                    isDelayDownEvent = true
                    handler.postDelayed(delayRunnable, 30)
                    return true
                }
            } else {
                // Any later event first flushes a held down, so the stroke begins in order.
                handleDelayDown()
            }
            if (longPressCancelled) {
                if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                    longPressCancelled = false
                }
                return true
            }
            if (!handleWriteEvent(event)) {
                return true
            }
        }
        return handleGestureDetector(event)
    }

    override fun onSetVisibleSizeFinish() {
        canvasChangedListener?.onSetVisibleSizeFinish()
    }

    override fun onScale(detector: GalnoliaScaleGestureDetector): Boolean {
        scrollScaleHandler?.doScale(detector)
        return true
    }


    override fun onScaleBegin(detector: GalnoliaScaleGestureDetector): Boolean {
        // A pinch starts only with an engine, scale mode on, more than one pointer and a ready
        // selection.
        viewModel ?: return false
        if (!enableScaleMode) {
            return false
        }
        if (!morePointer) {
            return false
        }
        if (!isSelectedReady) {
            return false
        }
        scrollScaleHandler?.beginScale()
        scrollScaleHandler?.doScale(detector)
        return true
    }

    override fun onScaleEnd(detector: GalnoliaScaleGestureDetector) = Unit

    /**
     * Redoes on the spanned text stack first when text is being edited and that stack can redo;
     * otherwise the selection is finished and the engine redoes.
     */
    override fun redo() {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "redo: view model is null")
            return
        }
        AppLogger.PAINT.d("InkModel", "redo")
        selectHandler?.apply {
            if (isSpannedEditing()) {
                spanEditModel?.let {
                    if (it.canRedo()) {
                        it.redo()
                        return
                    }
                }
            }
        }
        selectHandler?.finishSelect(true)
        viewModel?.editModel?.redo()
    }


    /**
     * Detaches listeners and clears the ready flag but keeps the engine, unlike destroy().
     */
    override fun release() {
        ScrollHelper.cancelScroll()
        setInitAndVisibleSizeFinished(false)
        setInkEditListener(null)
        setInkSelectListener(null)
        viewModel?.dataModel?.setIDataListener(null)
        viewModel?.writeModel?.setWriteListener(null)
    }

    override fun rendToBitmap(bitmap: Bitmap, canvasRect: RectF, areaRect: RectF, mode: MixedMode, isBg: Boolean) {
        TODO("Not yet implemented")
    }

    override fun rendToScreen(rectF: RectF, vararg info: ScreenInfo) {
        viewModel?.writeModel?.rendToScreen(rectF, *info)
    }


    /**
     * Lowers both the cached change flag and the engine's.
     */
    override fun resetChange() {
        paintState?.isChange = false
        viewModel?.getEngine()?.editOperator?.resetChange()
    }


    override fun resetData() {
        // Returns to an empty note: state and recognition are cleared, scale and content caches
        // invalidated, and waitReset raised so the next load waits for the engine to finish
        // resetting.
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "resetData: view model empty or destroyed")
            return
        }
        isContentEmpty = true
        paintState = null
        RecognizeManager.getInstance().cleanEditor(recognizeTag)
        mTempScaleValue = -1f
        clearContentCache()
        waitReset.set(true)
        viewModel?.editModel?.reset()
    }


    override fun resetEditorState() {
        editorCanUndo = false
        editorCanRedo = false
    }


    override fun resetScale() {
        // Clears the scale caches, the content cache and the selection, resets the engine's and
        // the handler's scale, and puts the gesture limits back to 1..6.
        AppLogger.PAINT.d("InkModel", "resetScale")
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        lastDoScaleValue = -1f
        mTempScaleValue = -1f
        clearContentCache()
        selectHandler?.finishSelect(false)
        viewModel?.scaleModel?.resetScale()
        scrollScaleHandler?.reset()
        resetGestureScale()
    }


    override fun saveDrawings(imgPaths: List<String>, background: Long, rectfs: List<RectF>, dataListener: IDataListener) {
        // Each rect is rendered into a bitmap of its own size and saved to the path at the same
        // index; mismatched list sizes or a missing canvas operator fail at once. Success is
        // reported after the last file, from PaintFileUtil.runInScope.
        if (imgPaths.size != rectfs.size) {
            dataListener?.onDataSaved(false)
            return
        }
        val canvasOperator = viewModel?.getEngine()?.canvasOperator
        if (canvasOperator == null) {
            dataListener?.onDataSaved(false)
            return
        }
        // Renders every rect into its own bitmap and writes it to the matching path.
        PaintFileUtil.runInScope {
            canvasOperator.startRendToBitmap()
            rectfs.forEachIndexed { index, rect ->
                val bitmap = Bitmap.createBitmap(
                    (rect.right - rect.left).toInt(),
                    (rect.bottom - rect.top).toInt(),
                    Bitmap.Config.ARGB_8888)
                canvasOperator.rendToBitmap(bitmap, rect, MixedMode.Overlying, false)
                PaintFileUtil.saveBitMap(bitmap, imgPaths[index])
            }
            canvasOperator.endRendToBitmap()
            dataListener?.onDataSaved(true)
        }
    }

    override fun saveEngineDataFile(filePath: String) {
        TODO("Not yet implemented")
    }

    override fun saveEntFile(filePath: String, dataListener: IDataListener) {
        AppLogger.PAINT.d("InkModel", "saveEntFile")
        galnoliaSaveData(filePath, dataListener)
    }

    override fun saveFile(filePath: String, dataListener: IDataListener) {
        TODO("Not yet implemented")
    }


    override fun savePreView(imagePath: String?, background: Long, rectF: RectF, dataListener: IDataListener) {
        // Renders rectF into a bitmap of the same size, puts it onto the background (keeping the
        // plain render if that returns null) and saves it; any exception reports failure.
        viewModel?.getEngine()?.canvasOperator?.let { canvasOperator ->
            AppLogger.PAINT.d("InkModel", "savePreView start")
            try {
                val bitmap = Bitmap.createBitmap(
                    (rectF.right - rectF.left).toInt(),
                    (rectF.bottom - rectF.top).toInt(),
                    Bitmap.Config.ARGB_8888)
                canvasOperator.startRendToBitmap()
                canvasOperator.rendToBitmap(bitmap, rectF, MixedMode.Overlying, false)
                canvasOperator.endRendToBitmap()

                AppLogger.PAINT.d("InkModel", "savePreView end: ${bitmap.byteCount}")
                val newBitmap = PaintFileUtil.createBitmapWithBackground(bitmap, background) ?: bitmap
                AppLogger.PAINT.d("InkModel", "savePreView new: ${newBitmap.byteCount}")
                AppLogger.PAINT.d(
                    "InkModel", "savePreView invoke " + PaintFileUtil.saveBitMap(newBitmap, imagePath))
                dataListener?.onDataSaved(true)
            } catch (e: Exception) {
                AppLogger.PAINT.d("InkModel", "savePreView: ${e.message}")
                dataListener?.onDataSaved(false)
            }
        } ?: run {
            dataListener?.onDataSaved(false)
        }
    }

    override fun setAddDataSelect(addDataSelectParams: MutableList<AddDataSelectParam>?) {
        TODO("Not yet implemented")
    }

    override fun setAdsorptionOffset(offset: Float) {
        scrollScaleHandler?.adsorptionOffset = offset
    }

    override fun setAdsorptionScreenScale(scale: Float) {
        scrollScaleHandler?.fullScreenAdsorption = scale
    }

    override fun setBackgroundBitmap(bitmap: Bitmap?) {
        if (viewModel == null || isDestroyed.get() || bitmap == null) {
            AppLogger.PAINT.d("InkModel", "setBackgroundBitmap return")
            return
        }
        AppLogger.PAINT.d("InkModel", "setBackgroundBitmap")
        viewModel?.writeModel?.setBgBitmap(bitmap)
    }


    override fun setBackgroundColor(bgColor: Int) {
        engineConfigs.backgroundColor = bgColor
        // Text colours are transformed only for pure black or white backgrounds and only when
        // InkSDK.spannedColorTransform is on; the colour itself is stored before the engine check.
        if (spanEditModel != null && InkSDK.spannedColorTransform && spanEditModel != null) {
            spanEditModel?.enableSpannedColorTransform(
                bgColor == Color.BLACK || bgColor == Color.WHITE,
                bgColor
            )
        }
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "setBackgroundColor: view model empty or destroyed")
            return
        }
        AppLogger.PAINT.d("InkModel", "setBackgroundColor: $bgColor")
        viewModel?.writeModel?.setBgColor(bgColor)
    }


    override fun setBatchMode(enable: Boolean) {
        // Only enabling is counted; disabling is passed to the engine without touching the count.
        AppLogger.PAINT.d("InkModel", "setBatchMode: $enable")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "setBatchMode: viewModel is null or isDestroyed")
            return
        }
        if (enable) {
            batchModeCount.getAndAdd(1)
        }
        viewModel?.getEngine()?.canvasOperator?.setBatchMode(enable)
    }

    override fun setBeautifyPenWidthFactor(map: MutableMap<PenType, Float>?) {
        recoOptHandler?.setBeatifCorrectFactor(map)
    }


    override fun setBgBlankSpaceColor(bgBlankSpaceColor: Int) {
        AppLogger.PAINT.d("InkModel", "setBgBlankSpaceColor: $bgBlankSpaceColor")
        engineConfigs.blankSpaceColor = bgBlankSpaceColor
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.writeModel?.setBgBlankSpaceColor(bgBlankSpaceColor)
    }

    override fun setBitmapMaxNum(maxNum: Int) {
        viewModel?.editModel?.setBitmapMaxNum(maxNum)
    }

    override fun setBitmapMemoryMaxSize(memoryMaxSize: Int) {
        TODO("Not yet implemented")
    }

    override fun setCanvasChangedListener(canvasDataChangedListener: ICanvasChangedListener?) {
        this.canvasChangedListener = canvasDataChangedListener
    }


    /**
     * The same manager is shared with the selection handler and the span model.
     */
    override fun setCanvasRendRectManager(canvasRendRectManager: CanvasRendRectManager) {
        this.canvasRendRectManager = canvasRendRectManager
        selectHandler?.canvasRendRectManager = canvasRendRectManager
        spannedViewModel.canvasRendRectManager = canvasRendRectManager
    }


    override fun setCanvasScaleRange(
        minScale: Float,
        maxScale: Float,
        currentScale: Float
    ) {
        // If the current scale is the minimum, gestures run from 1 to max/min: min 0.5 and max 2
        // give limits 1..4, base 1 and a snap offset of 1.501. Otherwise the base is max/min and
        // the limits min/max..1: the same range at current scale 2 gives base 4, limits 0.25..1
        // and offset 0.376.
        var baseScale = 1f
        var minLimit = 1f
        var maxLimit: Float
        if (minScale == currentScale) {
            maxLimit = maxScale / minScale
        } else {
            baseScale = maxScale / minScale
            maxLimit = 1f
            minLimit = minScale / maxScale
        }
        defaultGestureScale = baseScale
        setScaleLimit(minLimit, maxLimit)
        // 设置吸附阈值为缩放范围的一半
        setAdsorptionOffset(
            (maxLimit - minLimit).div(2)+0.001f)
        AppLogger.PAINT.d("InkModel", "scaleRangeChange base: $defaultGestureScale")
    }

    override fun setCanvasStateListener(canvasStateListener: ICanvasStateListener) {
        scrollScaleHandler?.canvasScaleListener = canvasStateListener
    }

    override fun setColorWheelTransformColor(
        enable: Boolean,
        colorWheels: IntArray?,
        transformColors: IntArray?
    ) {
        AppLogger.PAINT.d("InkModel", "setColorWheelTransformColor: $enable")
        viewModel?.writeModel?.setColorWheelTransformColor(enable, colorWheels, transformColors)
    }

    override fun setDarkMode(darkModeMenu: DarkModeMenu) {
        if (viewModel?.writeModel != null) {
            viewModel?.writeModel?.setDarkMode(darkModeMenu)
        }
    }


    /**
     * Switches to the eraser: leaves select mode and stores the props and operator first, then
     * applies them to the engine when one exists.
     */
    override fun setDeleteProp(deleteProp: DeleteProp) {
        if (deleteProp == null) {
            AppLogger.PAINT.e("InkModel", "setDeleteProp: deleteProp is null")
            return
        }
        enableSelectMode(false)
        engineConfigs.deleteProp = deleteProp
        engineConfigs.operatorMode = OperatorMode.ERASER_MODE
        if (viewModel == null) {
            return
        }
        viewModel?.writeModel?.setOperatorMode(OperatorMode.ERASER_MODE)
        viewModel?.writeModel?.setDeleteProp(deleteProp)
    }

    override fun setEditBitmapLayerMode(layerMode: Int) {
        TODO("Not yet implemented")
    }


    /**
     * Changes the recognition path and binds the editor for it.
     */
    override fun setEntDir(entDir: String) {
        AppLogger.PAINT.d("InkModel", "entDir = $entDir")
        mixturePath = entDir
        bindEditor()
    }

    override fun setEraseDataType(paramsList: MutableList<EraseDataParams>?) {
        TODO("Not yet implemented")
    }

    override fun setFingerTouchListener(listener: FingerTouchListener?) {
        this.fingerTouchListener = listener
    }

    override fun setGestureAssist(canGestureAssist: Boolean) {
        this.canGestureAssist = canGestureAssist
    }

    /**
     * The outer listener is stored, and the data model receives the listener object that forwards
     * to it.
     */
    override fun setInkWriteListener(inkWriteListener: IInkWriteListener?) {
        this.inkWriteListener = inkWriteListener
        viewModel?.dataModel?.inkWriteListener = finalInkWriteListener
    }


    override fun setMinScale(scale: Float) {
        scrollScaleHandler?.setMinScale(scale)
    }

    override fun setMaxScale(scale: Float) {
        scrollScaleHandler?.setMaxScale(scale)
    }

    override fun setWebScrollMax(topValue: Int, bottomValue: Int) {
        AppLogger.PAINT.d("InkModel", "setWebScrollMax:$topValue, $bottomValue")
        scrollScaleHandler?.setBlockDistance(topValue, bottomValue)
    }

    override fun stopScroll() {
        scrollScaleHandler?.stopFling()
    }

    override fun setInitAndVisibleSizeFinished(finished: Boolean) {
        initAndVisibleSizeFinished = finished
        AppLogger.PAINT.d(
            "InkModel",
            "setInitAndVisibleSizeFinished: $finished"
        )
    }

    override fun setPenProp(prop: PenProp?) {
        // Ballpoint sizes under 1 are raised to 1 on the passed object, so 0.5 becomes 1. Without
        // an engine the pen is kept in initPen for init.
        if (prop == null) {
            AppLogger.PAINT.e("InkModel", "setPenProp: penProp is nul")
            return
        }
        if (prop.penType == PenType.PEN_BALLPOINT.value && prop.penSize < 1f) {
            prop.penSize = 1f
        }
        enableSelectMode(false)
        engineConfigs.curveProp = prop
        engineConfigs.operatorMode = OperatorMode.WRITE_MODE
        if (viewModel == null) {
            initPen = prop
            AppLogger.PAINT.e("InkModel", "setPenProp: viewModel is null")
            return
        }
        viewModel?.writeModel?.setOperatorMode(OperatorMode.WRITE_MODE)
        viewModel?.writeModel?.setPenProp(prop)
    }

    override fun setInkClickListener(inkClickListener: IInkClickListener?) {
        this.inkClickListener = inkClickListener
    }

    override fun setShapeRecognizeListener(shapeRecognizeListener: IShapeRecognizeListener?) {
        val model = viewModel
        if (model == null) {
            AppLogger.PAINT.d("InkModel", "setShapeRecognizeListener: view model empty")
            return
        }
        model.editModel?.setShapeRecognizeListener(shapeRecognizeListener)
    }

    override fun startRendToBitmap() {
        TODO("Not yet implemented")
    }

    override fun setVisibleOffset(dy: Int) {
        viewModel?.writeModel?.setVisibleOffset(0f, dy.toFloat())
    }

    fun setPaintState(paintState: GalnoliaPaintState?) {
        this.paintState = paintState
    }

    fun setOnRecognizeDataFinish(onRecognizeDataFinish: (() -> Unit)?) {
        this.onRecognizeDataFinish = onRecognizeDataFinish
    }

    override fun startPreviewBitmap() {
        AppLogger.PAINT.d("InkModel", "startPreviewBitmap: ")
        val model = viewModel
        if (model == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "startPreviewBitmap: view model empty or destroyed")
            return
        }
        model.writeModel?.startPreviewBitmap()
    }

    override fun setISpannedEditModel(spannedEditModel: ISpannedEditModel?) {
        spanEditModel = spannedEditModel
        if (spannedEditModel != null) {
            spannedViewModel.bindEditModel(spannedEditModel)
        } else {
            spannedViewModel.unbindEditModel()
        }
    }

    override fun setRichTextAngleInvert(invert: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setTextMaxNum(maxNum: Int) {
        TODO("Not yet implemented")
    }

    override fun setSavePointsNumLimit(enable: Boolean, count: Int) {
        TODO("Not yet implemented")
    }

    override fun unbindData(entFile: String): IEngineData {
        TODO("Not yet implemented")
    }

    override fun setUseSpanned(useSpanned: Boolean) {
        AppLogger.PAINT.d("InkModel", "setUseSpanned: $useSpanned")
        viewModel?.dataModel?.setRichTextAngleInvert(useSpanned)
    }

    override fun setTransformColor(
        colors: IntArray,
        transformColors: IntArray
    ) {
        val model = viewModel
        if (model == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "setTransformColor: view model empty or destroyed")
            return
        }
        model.writeModel?.setTransformColor(colors, transformColors)
    }

    override fun setLayerMode(layerMode: LayerMode) {
        TODO("Not yet implemented")
    }

    override fun setRecognizeFinishBlock(block: (() -> Unit)?) {
        this.onRecognizeDataFinish = block
    }

    override fun setScaleLimit(minScale: Float, maxScale: Float) {
        scrollScaleHandler?.setScaleRange(minScale, maxScale)
    }

    override fun setPointSelectContent(dataTypes: Array<DataType>) {
        TODO("Not yet implemented")
    }

    override fun setVisibleSize(width: Int, height: Int) {
        // Zero sizes and calls before init are ignored; otherwise the fling stops, the selection
        // finishes, and the size goes to the selection, scroll/scale, writer and span model.
        if (width == 0 || height == 0) {
            AppLogger.PAINT.e("InkModel", "setVisibleSize: width or height is 0")
            return
        }
        if (viewModel == null) {
            return
        }
        scrollScaleHandler?.stopFling()
        visibleWidth = width
        visibleHeight = height
        selectHandler?.finishSelect(true)
        selectHandler?.setVisibleSize(width.toFloat(), height.toFloat())
        scrollScaleHandler?.setVisibleSize(width.toFloat(), height.toFloat())
        viewModel?.writeModel?.setVisibleSize(width.toFloat(), height.toFloat())
        spanEditModel?.setVisibleSize(width.toFloat(), height.toFloat())
    }

    override fun setWriteEffect(penType: PenType, effectType: TouchEffectType, value: Float) {
        // Stored keyed by effect type so init can replay it; a later call with the same effect
        // type replaces the earlier entry, even for another pen.
        AppLogger.PAINT.d("InkModel", "setWriteEffect: $penType, $effectType, $value")
        engineConfigs.writeEffectMap[effectType] = PenAttribute(penType, effectType, value)
        val viewModel = viewModel
        if (viewModel == null) {
            AppLogger.PAINT.d("InkModel", "setWriteEffect: view model empty")
            return
        }
        viewModel.writeModel?.setWriteEffect(penType, effectType, value)
    }


    /**
     * With colour transform on, dark mode installs the swapped colour pairs for text and strokes
     * and light mode installs empty arrays; in either mode the background becomes transparent and
     * both ink and text redraw.
     */
    override fun setInvertStrokeColor(isDarkMode: Boolean) {
        if (InkSDK.spannedColorTransform) {
            if (isDarkMode) {
                viewModel?.writeModel?.setTextTransformColor(textColors, textTransformColors)
                viewModel?.writeModel?.setTransformColor(strokeColors, strokeTransformColors)
            } else {
                viewModel?.writeModel?.setTextTransformColor(emptyColors, emptyColors)
                viewModel?.writeModel?.setTransformColor(emptyColors, emptyColors)
            }
        }
        viewModel?.writeModel?.setBgColor(Color.TRANSPARENT)
        forceRedraw()
        forceRedrawText()
    }

    override fun setSelectContent(type: SelectCategory, selectDataTypes: Array<SelectDataType>) {
        AppLogger.PAINT.d("InkModel", "setSelectContent: $type, types: ${selectDataTypes.contentToString()}")
        val model = viewModel
        if (model == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "setSelectContent: viewModel empty or destroyed")
            return
        }
        viewModel?.getEngine()?.editOperator?.setSelectContent(type, selectDataTypes)
    }

    override fun setSpannedEditing(isEditing: Boolean) {
        spannedEditing = isEditing
    }

    /**
     * The mode's default text and hint colours go to the span model, and the other mode's default
     * text colour is mapped to this mode's before text redraws.
     */
    override fun setTextBackgroundMode(isDark: Boolean) {
        val application = InkSDK.application.applicationContext
        val defaultTextColor = ContextCompat.getColor(
            application,
            R.color.paint_text_input_text_color
        )
        val darkTextColor = ContextCompat.getColor(
            application,
            R.color.paint_text_input_text_color_dark
        )
        val hintColor = if (isDark) {
            ContextCompat.getColor(application, R.color.paint_text_input_hint_color_dark)
        } else {
            ContextCompat.getColor(application, R.color.paint_text_input_hint_color)
        }
        spannedViewModel.defaultTextColor = if (isDark) darkTextColor else defaultTextColor
        spannedViewModel.defaultHintTextColor = hintColor
        if (isDark) {
            viewModel?.writeModel?.setTextTransformColor(
                intArrayOf(defaultTextColor),
                intArrayOf(darkTextColor)
            )
        } else {
            viewModel?.writeModel?.setTextTransformColor(
                intArrayOf(darkTextColor),
                intArrayOf(defaultTextColor)
            )
        }
        forceRedrawText()
    }

    override fun setMarkerPenMode(enableDarkenMode: Boolean, enableCircle: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGlobalRulerOperator(globalRulerOperator: IGlobalRulerOperator) {
    }

    override fun setVerticalScrollMaxHeight(maxHeight: Int) {
        engineConfigs.verticalScrollCurrent = maxHeight
        AppLogger.PAINT.d("InkModel", "setVerticalScrollMaxHeight: $maxHeight")
    }

    override fun setWavyRulerConfig(config: WavyRulerConfig) {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "setWavyRulerConfig: viewModel is null")
            return
        }
        rulerOperator?.setWavyRulerConfig(config)
    }

    override fun setPreViewMode(enable: Boolean) {
        // Stored before the engine check; turning preview on finishes any selection.
        engineConfigs.enablePreview = enable
        AppLogger.PAINT.d("InkModel", "setPreViewMode: $enable")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "setPreViewMode: viewModel is null or isDestroyed")
            return
        }
        if (enable) {
            selectHandler?.finishSelect(true)
        }
    }

    override fun setHighLightPenMode(enableDarkenMode: Boolean, enableCircle: Boolean) {
        AppLogger.PAINT.d("InkModel", "setHighLightPenMode: $enableDarkenMode, $enableCircle")
        engineConfigs.enableDarkenHighLight = enableDarkenMode
        engineConfigs.enableCircleHighLight = enableCircle
        if (viewModel != null && !isDestroyed.get()) {
            viewModel?.getEngine()?.dataAccess?.setHighLightPenMode(enableDarkenMode, enableCircle)
        }
    }

    override fun setInkSelectListener(inkSelectListener: IInkSelectListener?) {
        selectHandler?.inkSelectListener = inkSelectListener
    }

    override fun setInkEditListener(inkEditListener: IInkEditListener?) {
        // Shared with the selection handler.
        this.inkEditListener = inkEditListener
        selectHandler?.inkEditListener = inkEditListener
    }

    override fun undo() {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e(TAG, "undo: view model is null")
            return
        }
        AppLogger.PAINT.d(TAG, "undo")
        // Same precedence as redo: the spanned text stack first, then the engine after finishing
        // the selection.
        if (selectHandler?.isSpannedEditing() == true && spanEditModel?.canUndo() == true) {
            spanEditModel?.undo()
            return
        }
        selectHandler?.finishSelect(true)
        viewModel?.editModel?.undo()
    }

    override fun updateScale() {
        // Takes the same path as doScrollScaleEnd.
        doScrollScaleEnd()
    }

    override fun updateScaleInfo(scaleInfo: ScaleInfo) {
        // The size-change flag is consumed by this call whether or not an engine exists.
        AppLogger.PAINT.d(TAG, "updateScaleInfo: $scaleInfo")
        if (viewModel == null || isDestroyed.get()) {
            callSizeChange = false
            AppLogger.PAINT.d(TAG, "updateScaleInfo: view model empty or destroyed")
            return
        }
        scrollScaleHandler?.run {
            callScrollFromSizeChange(callSizeChange)
            updateScaleInfo(scaleInfo)
            this@InkModel.onScrollEnd()
        }
        callSizeChange = false
    }

    override fun waitForIdle(time: Int) {
        AppLogger.PAINT.d(TAG, "waitForIdle: $time")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e(TAG, "waitForIdle: viewModel is null or isDestroyed")
            return
        }
        viewModel?.getEngine()?.waitForIdle(time)
    }

    override fun waitRendToBitmap() {
        // Invalidates the content cache, then waits up to two seconds if getContentImg is
        // rendering; with no render running it returns at once.
        clearContentCache()
        val latch = saveBitmapCountdown
        if (latch != null) {
            AppLogger.PAINT.i(TAG, "wait RendToBitmap: wait")
            latch.await(2, TimeUnit.SECONDS)
        } else {
            AppLogger.PAINT.i(TAG, "wait RendToBitmap: it null")
        }
    }

    /**
     * 创建屏幕缓冲区
     *
     * @param surface
     */

    override fun createScreen(surface: Surface, width: Int, height: Int, isSingleBuffer: Boolean): IScreen? {
        // Width and height are not forwarded; the call is the same as the two-argument overload.
        return viewModel?.writeModel?.createScreen(surface, isSingleBuffer)
    }

    /**
     * 加载Bitmap缓冲区
     *
     * @param bitmaps bitmaps
     * @return iScreens
     */

    override fun createScreen(vararg bitmaps: Bitmap): Array<IScreen>? {
        // Returns null with no engine, after destroy, or with no bitmaps.
        AppLogger.PAINT.d(TAG, "createScreen: " + bitmaps.size + " bitmaps")
        if (viewModel == null || isDestroyed.get()) {
            return null
        }
        if (bitmaps.isEmpty()) return null
        val iScreens = viewModel?.writeModel?.createScreen(*bitmaps)
        if (iScreens != null && iScreens.isNotEmpty()) {
            AppLogger.PAINT.d(TAG, "createScreen: -bitmap - iScreens " + iScreens[0].hashCode())
        }
        return iScreens
    }

    constructor() : super() {}

    /**
     * Builds the engine and replays stored configuration in order: write listener, pen and write
     * effects from engineConfigs, history steps, the scale callback, canvas mode, data listener,
     * helper bindings, shape recognition, estimate defaults, select mode, text input, a
     * fountain-pen smoothing default, and last a pen chosen before init.
     */
    private fun init(
        context: Context,
        layoutMode: LayoutMode,
        layerMode: LayerMode,
        useCustomCache: Boolean,
        groupId: Int,
        verifyListener: IEngineVerifyListener,
        attachmentCallback: IAttachmentCallback?
    ) {
        val model = ProxyViewModel(context, groupId, verifyListener)
        engineConfigs.layoutMode = layoutMode
        engineConfigs.useCustomCache = useCustomCache
        noteEngine = model.getEngine()

        AppLogger.PAINT.e(TAG, "init noteEngine: ${noteEngine != null}")
        viewModel = model
        setBackgroundColor(Color.TRANSPARENT)

        noteEngine?.canvasOperator?.enableCustomRender(useCustomCache)

        model.writeModel?.setVisible(true)
        model.editModel?.setLayerMode(layerMode)
        model.writeModel?.setScreenType(layoutMode.value)
        model.writeModel?.let { writeModel ->
            writeModel.setWriteListener(this)

            writeModel.setPenProp(engineConfigs.curveProp)
            for (attribute in engineConfigs.writeEffectMap.values) {
                // A missing effect entry aborts the rest of the setup
                if (attribute == null) return
                writeModel.setWriteEffect(attribute.penType!!, attribute.effectType!!, attribute.value)
            }
        }
        model.editModel?.enableHistoryStep(true)
        model.scaleModel?.let {
            // A document-size update invalidates both scale caches; a doScale with a new value
            // invalidates the cached scale, so 1.5 after 1.0 clears it while a repeated 1.5 keeps
            // it.
            it.setUpdateCall { callDocSize, doScaleValue ->

                if (callDocSize) {
                    AppLogger.PAINT.d(TAG, "scaleModel call update")
                    lastDoScaleValue = -1f
                    mTempScaleValue = -1f
                } else {
                    AppLogger.PAINT.d(
                        TAG,
                        "scaleModel call doScale: $lastDoScaleValue, $doScaleValue"
                    )
                    if (doScaleValue != lastDoScaleValue) {
                        mTempScaleValue = -1f
                        lastDoScaleValue = doScaleValue
                    }
                }
            }
        }

        // Infinite vertical layout maps to vertical canvas mode and infinite regional to view-port
        // mode; other layouts leave the mode unchanged.
        if (layoutMode == LayoutMode.INFINITE_VERTICAL) {
            setCanvasMode(CanvasMode.VERTICAL.value)
        } else if (layoutMode == LayoutMode.INFINITE_REGIONAL) {
            setCanvasMode(CanvasMode.VIEW_PORT.value)
        }
        noteEngine?.canvasOperator?.enableEngineDrawRuler(
            initInfo != null && initInfo!!.enableEngineDrawRuler
        )
        model.dataModel?.setInkWriteListener(finalInkWriteListener)

        selectHandler?.bindNoteEngine(model)
        scrollScaleHandler?.bindEngine(model)
        rulerOperator = noteEngine?.rulerOperator
        noteEngine?.let { recoOptHandler?.bindEngine(it) }
        // Shape recognition starts enabled with default params.
        enableShapeRecognize(true)
        val util = ShapeRecognizeUtil(context)
        util.setShapeRecognizeParam(true)
        // Strokes come back through RichEditListenerAdapter and recognizeShape into getShape with
        // this util.
        setShapeRecognizeListener(RichEditListenerAdapter(util, this))
        shapeUtils = util
        model.getEngine()?.editOperator?.setAddDataSelect(engineConfigs.addDataSelectParams)

        recoOptHandler?.enableCheckCoverData(false)
        rulerOperator?.setWavyRulerConfig(wavyRulerConfig)
        recoOptHandler?.enableBeautyCheckRect(true)
        enableEstimate(
            true,
            EstimateParams(
                GalnoliaStylusImplement.ESTIMATE_MINI_TRACE,
                GalnoliaStylusImplement.ESTIMATE_HISTORY_COUNT,
                GalnoliaStylusImplement.ESTIMATE_TIME, false
            )
        )
        // Applies again a select mode chosen before init.
        enableSelectMode(
            engineConfigs.operatedModeType != OperatedModeType.WRITE_MODE
        )
        if (engineConfigs.isInputTextMode) {
            enableTextInputMode(true)
        }
        // Fountain-pen smoothing of 0.15 is stored and applied after the replay above.
        setWriteEffect(PenType.PEN_FOUNTAIN, TouchEffectType.SMOOTH, 0.15f)
        // A pen chosen before init is applied last; this also switches back to write mode.
        initPen?.let {
            setPenProp(it)
            initPen = null
        }
    }

    fun containsPoint(rect: RectF?, x: Float, y: Float): Boolean {
        // Same rules as the PointF overload: a null or empty rect contains every point, and bounds
        // are widened to whole pixels.
        if (rect != null && !rect.isEmpty) {
            val isInner = rect.left >= rect.right || rect.top >= rect.bottom
            if (isInner) {
                AppLogger.PAINT.d(TAG, "containsPoint2: rect invalid")
                return false
            }
            val ret = (x >= kotlin.math.floor(rect.left))
                    && (x <= kotlin.math.ceil(rect.right))
                    && (y >= kotlin.math.floor(rect.top))
                    && (y <= kotlin.math.ceil(rect.bottom))
            AppLogger.PAINT.d(TAG, "containsPoint2: $rect, [$x,$y] -> $ret")
            return ret
        }
        AppLogger.PAINT.d(TAG, "containsPoint2: rect null")
        return true
    }

    override fun addText(text: String, rectF: RectF?, scale: Float) {
        TODO("Not yet implemented")
    }

    override fun addText(
        text: String,
        pointF: PointF,
        callback: TextOperationCallback,
        status: Operation
    ) {
        // Computes a text rect for the point from the canvas, visible size and text, then inserts
        // as with an explicit rect.
        val value = SpanRectUtils.calculateSpanRect(
            InkSDK.application.applicationContext,
            canvasRendRectManager, visibleWidth, visibleHeight,
            text, pointF
        )
        addText(text, value, callback, status)
    }

    override fun addBitmap(filePath: String, contentRectF: RectF, isSelect: Boolean) {
        TODO("Not yet implemented")
    }

    override fun addBitmap(bitmapParams: MediaMetadataRetriever.BitmapParams) {
        TODO("Not yet implemented")
    }

    /**
     * Mutable snapshot of the undo, redo and change flags kept in paintState.
     */
    data class GalnoliaPaintState(
        var isChange: Boolean,
        var canRedo: Boolean,
        var canUndo: Boolean
    )

    private fun enableShapeRecognizeToStr(params: ShapeRecognizeParams): String =
        "timeLot=${params.timeLot}, distanceOffset=${params.distanceOffset}, interactiveMode=${params.interactiveMode}"
}
