/*
 * Implements the StylusInterface on top of an InkView and its InkFunc engine. initAuth creates the
 * view and engine, initSurface attaches the view to a container, and initInkView configures the
 * engine; listeners get initialized() only after both the engine's onFinish and the first surface.
 * Host calls for touch, pens, erasers, selection menus, scrolling and canvas resizing become
 * InkFunc calls, and mRendRect holds the on-screen render rectangle that scrolling, extension and
 * saving read and change. Lasso beautify and handwriting-to-text run on one background executor,
 * and their results return through NaiNbiHelper's listener or the main-thread handler. The
 * PaintViewListener and LoadListener lists are guarded by synchronized(this), and exit() detaches
 * and destroys the engine.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.heytap.trace.DispatchRunnable
import androidx.core.graphics.createBitmap
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galnolia.penengine.sdk.data.IBitmap
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject2
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.ModifyLayerAction
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.ShapeId
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraserType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.valberen.vfxsdk.doodleengine.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.SPHelper
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.base.ImplPlatform
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.base.SelectType
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.listener.IInitListener
import com.valberen.vfxsdk.doodleengine.galnolia.param.SelectActionType
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.doodleengine.galnolia.utils.MotionEventTransformHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.galnolia.common.util.HWRUtil
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PasteHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PredictHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UnitConversionHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.convertRgbToInt
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getDarkModeRGB
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getRealSelectRect
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getSafeCurveList
import com.valberen.vfxsdk.doodleengine.galnolia.utils.isGeometry
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeAny
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeForEach
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toEraserType
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toGalnoliaPenProp
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toPaint
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toPenType
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toTouchEffectType
import com.valberen.vfxsdk.doodleengine.galnolia.utils.updateAlpha
import com.valberen.vfxsdk.doodleengine.galnolia.utils.updateColor
import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.galnolia.view.KspSpannedLayout
import com.valberen.vfxsdk.doodleengine.galnolia.view.model.IInkViewModel
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityListener
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityType
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.KeyBoardHelper
import com.valberen.vfxsdk.doodleengine.util.MediaUtils
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.doodleengine.util.RendRectTopExtendUtil
import com.valberen.vfxsdk.doodleengine.util.SingleSaveExecutor
import com.valberen.vfxsdk.doodleengine.util.ToastUtils
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import com.valberen.vfxsdk.logger.AppLogger
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.Pair
import kotlin.Triple
import kotlin.Unit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 新笔触引擎接入类  galnolia 新笔触
 */
class GalnoliaStylusImplement(val context: Context?) : StylusInterface {
    /**
     * Set true in the engine's onFinish callback. isInit() and checkInitialized() need it together
     * with surfaceCreated, so listeners hear initialized() only after the engine setup and a
     * surface both exist.
     */
    private var inkViewInitialized = false

    /**
     * Set by the first surfaceCreated() call, and no code in this class sets it back to false. A
     * later surface therefore does not make checkInitialized() run again from that path.
     */
    private var surfaceCreated = false

    companion object {
        /**
         * The recognised text of a conversion is shown: an empty result closes the dialog with a
         * toast, else the dialog closes and the text panel opens.
         */
        @JvmStatic
        fun runTextConversionForText(recognizeText: String, impl: GalnoliaStylusImplement) {
            if (recognizeText.isEmpty()) {
                // runner stays null when handWritingToText found no lifecycle owner, and the safe
                // call then skips the dismiss.
                impl.runner?.dismiss(true)
                Toast.makeText(impl.context, R.string.de_no_text_recognized, Toast.LENGTH_SHORT).show()
            } else {
                impl.runner?.dismiss(false, recognizeText)
                impl.showTextConversionPanel(recognizeText)
            }
        }

        private const val TAG = "GalnoliaStylusImplement"

        private const val MAX_IMAGE_COUNT = 30

        private const val TIME_OUT_RECO = 1000L

        private const val TIME_OUT_AMOUNT = 3L

        private const val GALNOLIA_WIDTH = 1080f

        private const val DIALOG_FRAGMENT_TAG = "bottom sheet"

        private const val DELAY_100 = 100L

        /**
         * The minimum trace, history size and time feed the EstimateParams built in the engine's
         * onFinish. They are vars, so a value changed before initialization finishes is the one
         * predictHandler and inkFunc receive.
         */
        var ESTIMATE_MINI_TRACE: Int = 200

        /** 估算笔迹预测点数组大小. */
        var ESTIMATE_HISTORY_COUNT: Int = 5

        /**
         * 估算笔迹预测采样点，部分机型使用较小值
         */

        // 预估移动时间, shorter on the listed device models
        var ESTIMATE_TIME = if (listOf(
                "OPD2511", "OPD2512", "OPD2513", "OPD2514",
                "OPD2515", "OPD2516", "OPD2517", "OPD2518"
            ).contains(Build.MODEL)
        ) 28 else 32

        /**
         * Time after the last scrollFromGesture call before delayGestureEnd ends the scroll. Each
         * new call pushes the end back by this amount.
         */
        private const val DELAY_GESTURE_END = 100L
    }

    /**
     * Last geometry shape set by setPaint. setPaint for other pens, setEraser and setLaserPen pass
     * it when leaving shape-insert mode, and use a default LINE ShapeParam while it is still null.
     */
    private var shapeParam: ShapeParam? = null

    /**
     * Updated in touchEvent: true from a DOWN until an UP, CANCEL or POINTER_UP arrives.
     * isTouching() reports it.
     */
    private var mTouching: Boolean = false

    private var mCanvasType = 0     //默认位图绘制

    /**
     * Capture size from setCaptureSize. The Save lasso operation is refused while either value is
     * zero or less.
     */
    private var mCaptureWidth: Int = 0

    private var mCaptureHeight: Int = 0

    /**
     * When true, pen, shape and selection colors go through getDarkModeRGB before they reach the
     * engine, and the engine's onFinish selects the HSL dark mode menu.
     */
    internal var isDarkMode: Boolean = false

    /**
     * Beautified groups that the type-1 NaiNbi callback builds from originCurveList and passes to
     * replaceBeauty. The field is null when the callback got no data.
     */
    private var naiListData: List<SelectBeautyGroup>? = null

    private var naiNbiHelper : NaiNbiHelper? = null

    private var keyBoardHelper: KeyBoardHelper? = null

    private var kspSpannedLayout: KspSpannedLayout? = null

    private var upperScreenThreadHandler: UpperScreenThreadHandler? = null

    private var adapterFontDownLoadListener: IDownloadListener? = null

    private var fontDownLoadListener: IDownloadListener? = null

    private var fragmentManager: FragmentManager? = null

    private var textConversionPanel: TextConversionPanel? = null

    /**
     * Progress dialog of the current handwriting-to-text run. runTextConversionForText, the
     * beautify failure path and onConfigurationChanged dismiss it, and onConfigurationChanged also
     * drops it.
     */
    private var runner: DelayDialogRunner? = null

    /**
     * Lets only one handwriting preview run at a time. previewHandwriting cancels this job before
     * it launches the next one, and exit() cancels it too.
     */
    private var previewJob: Job? = null

    var copyCurveData: MutableList<ICurve>? = null

    @JvmField
    var mSaveListener: SaveListener? = null

    @JvmField
    var mScrollListener: ScrollListener? = null

    var bitmapMenuCallback: StylusInterface.BitmapMenuCallback? = null

    /**
     * Last value from setStylus. It is mirrored into the engine's pen-only mode and returned by
     * getOnlyStylus.
     */
    private var mOnlyStylus: Boolean = false

    private var mTouchPointerDown: Boolean = false

    private var isClickCancel = false

    /**
     * True while an external scroll is applied, either from scrollFromGesture until its end or
     * inside forceScroll. callRendMsg sends nothing while it is set, and scrollFromGesture accepts
     * input during an engine scroll only when it is set.
     */
    @JvmField
    var inWebviewScroll = false

    /**
     * Chooses showToastInLockScreen over a plain Toast. initFragmentManager sets it together with
     * ToolkitModel.inLockScreen.
     */
    var inLockScreen = false

    /**
     * Page width and height from setPaintViewSize. getDrawingRects cuts exported drawings into
     * pages of this height, getCanvaHeight adds one page height, and getMaxPaintHeight multiplies
     * the height by pageCount.
     */
    internal var mPaintWidth = 0

    private var mPaintHeight: Int = 0

    /**
     * Container size read in initSurface. replaceSelectedBitmap derives its ratio from the width,
     * and getRendRect falls back to 0,0,width,height when no render manager supplies a screen
     * rect.
     */
    private var paintViewWidth: Int = 0

    private var paintViewHeight: Int = 0

    private var mEngineSurface: Surface? = null

    private var pageCount: Int = 0

    @JvmField
    val mPaintViewListener: MutableList<PaintViewListener> = ArrayList()

    val mLoadListener: MutableList<LoadListener> = ArrayList()

    /**
     * Surface size reported by onSurfaceChange. It serves as the save width, as the width base for
     * pen props, and as the half-screen term in getCanvasOffset.
     */
    @JvmField
    var visibleWidth = 0

    @JvmField
    var visibleHeight = 0

    /**
     * Both stay -1 until setScrollLimit. Only when both are positive does the next setScrollLimit
     * replay the engine's last vertical offset first.
     */
    @JvmField
    var writerIncrement: Int = -1

    @JvmField
    var scrollMax = -1

    /**
     * Cleared by clearTempRect in the rend setters, and set to mRendRect after a size change.
     */
    @JvmField
    var mTempRect = RectF()

    /**
     * Scale snapshot that the rend setters and resetScale reset to identity (scale 1, no offsets).
     * changeRendRectFromSizeChange copies the engine's last scale into it before cacheScaleInfo
     * reads it.
     */
    @JvmField
    val mTempScale = ScaleInfo()

    /**
     * Running sum of the dy values passed to doScrollFromWeb during one gesture. rollByScaleEnd
     * logs it and sets it back to zero.
     */
    private var scrollTemp = 0f

    //当前显示的画布内容大小（用于显示内容）
    @JvmField
    var mRendRect = RectF()

    /**
     * Sum of all top-extend steps in the current drag. startTopExtendCanvas shifts the data by
     * this total without committing, and resetTempExtendValue commits the same total and then
     * zeroes it.
     */
    private var mTempExtendUpValue: Float = 0f

    //上一次的scaleInfo
    var mLastScaleInfo: ScaleInfo? = null

    /**
     * Ordinal of the last lasso operation from setSelectorOperation, or -1. After TOP_LAYER or
     * BOTTOM_LAYER, the next showSelectMenu callback only resets it to -1 instead of updating the
     * selection menu.
     */
    internal var lastMenuAction: Int = 0

    private var onConvertTextReplace: (() -> Unit)? = null

    private var onSurfaceAdded: (
        (
        PaintSurfaceView?,
        PaintTextureView?,
        PaintEditBgView?
    ) -> Unit
    )? = null

    /**
     * Content range captured by startExpandShrinkCanvas. An empty rect means no top-extend drag is
     * in progress, and startTopExtendCanvas then only ends the drag.
     */
    private var mContentRect: RectF = RectF()

    /**
     * Scale and horizontal offset cached by cacheScaleInfo. The value is left unchanged while
     * mTempScale is still the identity.
     */
    var mTempScaleInfo: Pair<Float, Float>? = null

    /**
     * Makes rollByScaleEnd run once per gesture, because both the explicit end and the delayed
     * runnable can call it. scrollFromGesture clears it again.
     */
    private var callEnded: Boolean = false

    @JvmField
    var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    var inkFunc: InkFunc? = null

    var mStylusManager: StylusManager? = null
        private set

    /**
     * Preload values from preLoadSetScale. The values -1 and NaN mean nothing was set, and load()
     * with a null context puts the scale back to -1.
     */
    var mPreLoadCenter: PointF? = null

    var mPreLoadScale = -1f

    var mPreRectTop = Float.NaN

    /**
     * Set through setCanvasRendRectManager so that initInkView can pass it to inkView.init and the
     * engine. When its isRendBlock() is true, mRendRect is the rendering area and extendCanvas is
     * allowed.
     */
    @JvmField
    var canvasRendRectManager: CanvasRendRectManager? = null

    var mEditDrawView: EditDrawView? = null

    private var aiMenuProvider: AiMenuProvider? = null

    private var extraMenuProvider: ExtraMenuProvider? = null

    /**
     * Set at the end of initInkView, after the engine listeners are wired.
     */
    var authDone = false

    var inkView: InkView? = null

    /**
     * Current lasso rectangle. While it is non-null save() defers, and while it is non-empty
     * scrolling finishes the selector.
     */
    @JvmField
    var lassoRect: RectF? = null

    @JvmField
    var stepChangeTime: Long = -1

    private var predictHandler: PredictHandler? = null

    private lateinit var mCurrentStatus: Operation

    /**
     * Recognition ability passed to startNai: enableSelectionBeautify sets 1 and handWritingToText
     * sets 3.
     */
    private var abilityType: Int = 1

    /**
     * changeSelectStatus consumes a Formula_Math or Beautiful value once: it resets the value to
     * -1 and skips that menu update.
     */
    internal var recoDataType: Int = -1

    /**
     * Created on first use, and null when context is null, so every caller uses safe calls. In
     * Paste, a null helper ends the operation before any listener is told.
     */
    val pasteHelper: PasteHelper? by lazy {
        context?.let { PasteHelper(it) }
    }

    /**
     * Snapshot of the selected curves, taken on the executor thread by executeNai and
     * executeTextConversion. The type-1 NaiNbi callback and getSelectPenProp read it back, so it
     * must be filled before startNbiTask runs.
     */
    private val originCurveList: MutableList<ICurve> = ArrayList<ICurve>()

    /**
     * Selected items the beautifier does not convert: the curve data, plus text, bitmaps and
     * attachments for mixed selections. They are passed to replaceBeauty together with the
     * beautified groups.
     */
    private val unSupportCurveList: MutableList<IData> = ArrayList<IData>()


    /**
     * A single worker thread, so beautify and text-conversion jobs run one at a time in submission
     * order and never fill originCurveList concurrently.
     */
    private val executors: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Turns a platform MotionEvent into a KspMotionEvent, and for single-pointer DOWN and MOVE
     * events swaps in the points returned by predictHandler.
     */
    lateinit var motionEventListener: MotionEventListener

    private var keyboardHeightListener: KeyBoardHelper.KeyboardHeightListener? = null

    /**
     * Public so that other classes can lock on it. destroyInkFunc holds it while it clears and
     * destroys the engine.
     */
    @JvmField
    val inkFuncLock = Any()

    /**
     * Prediction needs an application context. With a null context predictHandler stays null until
     * the engine's onFinish creates one, and the safe calls leave events unchanged.
     */
    init {
        // 初始化预测处理器
        context?.getApplicationContext()?.let { applicationContext: Context ->
            predictHandler = PredictHandler(applicationContext)
        }
        motionEventListener = object : MotionEventListener {
            override fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent? {
                val kspMotionEvent = MotionEventTransformHandler.obtain(event)
                // Multi-touch events pass through unchanged. Points are replaced only when exactly
                // one pointer is down and the conversion gave a result.
                if (event != null && event.pointerCount == 1 && kspMotionEvent != null) {
                    for (i in kspMotionEvent.touchMotionEvents.indices) {
                        val touchPoints = kspMotionEvent.touchMotionEvents[i].touchPoints
                        // offset keeps the count of real samples before predictHandler's list
                        // replaces touchPoints.
                        kspMotionEvent.touchMotionEvents[i].offset = touchPoints.size
                        when (kspMotionEvent.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // A null result from the handler leaves the original points in
                                // place.
                                predictHandler?.touchDown(touchPoints)
                                ?.let {
                                    kspMotionEvent.touchMotionEvents[i].touchPoints = it
                                }
                            }

                            MotionEvent.ACTION_MOVE -> {
                                predictHandler?.touchMove(touchPoints)
                                ?.let {
                                    kspMotionEvent.touchMotionEvents[i].touchPoints = it
                                }
                            }
                        }
                    }
                }
                return kspMotionEvent
            }

        }
        // Forwards keyboard height changes to inkView, with the same second argument every time.
        keyboardHeightListener = object : KeyBoardHelper.KeyboardHeightListener {
            override fun onNoFullScreenHeighChanged(height: Int) {
                AppLogger.PAINT.d(TAG, "onNoFullScreenHeighChanged: $height")
                // A negative height is sent as 0. Otherwise 120 is added before the value reaches
                // inkView, so 600 becomes 720.
                if (height < 0) {
                    this@GalnoliaStylusImplement.inkView?.onKeyboardHeightChanged(0, 100)
                } else {
                    this@GalnoliaStylusImplement.inkView?.onKeyboardHeightChanged(height + 120, 100)
                }
            }

            override fun onKeyboardHeightChanged(height: Int) {
                inkView?.onKeyboardHeightChanged(height, 100)
                AppLogger.PAINT.d(TAG, "onKeyboardHeightChanged: $height")
            }

            override fun onKeyboardVisible(visible: Boolean) {
                AppLogger.PAINT.d(TAG, "onKeyboardVisible: $visible")
            }
        }

    }

    // 创建生成框
    private fun createGeneratingDialog(delay: Long, atLeast: Long, owner: LifecycleOwner?): DelayDialogRunner {
        // A new TextConversionPanel is built for every dialog, and showTextConversionPanel later
        // attaches its button handlers to this same instance.
        textConversionPanel = TextConversionPanel.newInstance()
        // Only one bottom sheet exists at a time: the previous one is dismissed before the field
        // points to the new fragment.
        mBottomSheetDialogFragment?.dismiss()
        val fragment = COUIBottomSheetDialogFragment()
        mBottomSheetDialogFragment = fragment
        fragment.setIsHandlePanel(true)
        mBottomSheetDialogFragment?.setIsShowInMaxHeight(true)
        mBottomSheetDialogFragment?.setMainPanelFragment(textConversionPanel)
        isClickCancel = false
        // The runner gets the fragment manager from initFragmentManager. handWritingToText passes
        // 1000 ms for both delay and atLeast.
        return DelayDialogRunner(textConversionPanel,
            fragmentManager,
            mBottomSheetDialogFragment,
            delay,
            atLeast,
            owner)
    }

    /**
     * Receives NaiNbiHelper results. Type 1 replaces the selection with beautified groups, type 2
     * draws the returned path and closes the selection 200 ms later, and any other type is
     * ignored.
     */
    private val naiNbiListener = NaiNbiHelper.NaiNbiListener { type, data, curveIds ->

        when (type) {
            1 -> {
                // 根据曲线生成美化数据并替换
                val penProp = getSelectPenProp()
                // The pen type, color, width and alpha of the first selected curve shape the
                // beautified groups. A null data list makes naiListData null as well.
                naiListData = if (data != null) {
                    naiNbiHelper?.getNBIListData(
                        ToolkitModel.nbiMode,
                        data,
                        originCurveList,
                        penProp
                    )
                } else null
                AppLogger.PAINT.d(
                    TAG,
                    "naiListData?.curveData?.size: ${naiListData?.size}"
                )
                // The unsupported items gathered in executeNai go in together with the beautified
                // groups.
                inkFunc?.selectEditFunc?.replaceBeauty(
                    naiListData, unSupportCurveList, true
                )
            }

            2 -> {
                // 绘制NBI路径后延迟结束选择
                naiNbiHelper?.onDrawNBIPath(
                    data,
                    paintViewWidth,
                    paintViewHeight,
                    inkFunc
                )
                // The selection closes with true on the main thread, 200 ms after the path is
                // drawn.
                handler.postDelayed({
                    inkFunc?.selectEditFunc?.finishSelect(true)
                }, 200L)
            }

            else -> {}
        }
    }

    /**
     * True between onTouchState 0 and onTouchState 1. While it is set, the recognize-finish block
     * leaves the mixture writing flag alone.
     */
    internal var writeState: AtomicBoolean = AtomicBoolean()

    /**
     * Largest height mRendRect may reach in extendCanvas. It stays Int.MAX_VALUE until
     * setCanvasExtendMax is called.
     */
    private var canvasExtendMax: Int = Int.MAX_VALUE // 默认值

    /**
     * Tells mScrollListener about the render rect, the shown rect and the scale change, unless
     * there is no listener or an external scroll is running. The listener's reply sets the
     * engine's web scroll limits.
     */
    fun callRendMsg(scaleInfo: ScaleInfo?) {
        if (mScrollListener != null && !inWebviewScroll) {
            val data = ScaleData(getContentScale())
            if (scaleInfo != null) {
                data.scale = scaleInfo.scale
                data.centerX = scaleInfo.scaleCenterX
                data.centerY = scaleInfo.scaleCenterY
                data.offsetX = scaleInfo.offsetX
                data.offsetY = scaleInfo.offsetY
                // dx and dy are offset changes in content units, measured against mLastScaleInfo,
                // which counts as offset 0 and scale 1 when null. For example, offsetX 200 at
                // scale 2 after 50 at scale 1 gives 200/2 - 50/1 = 50.
                data.dx = scaleInfo.offsetX / scaleInfo.scale -
                        (mLastScaleInfo?.offsetX ?: 0f) / (mLastScaleInfo?.scale ?: 1f)
                data.dy = scaleInfo.offsetY / scaleInfo.scale -
                        (mLastScaleInfo?.offsetY ?: 0f) / (mLastScaleInfo?.scale ?: 1f)
            }
            AppLogger.PAINT.d(TAG, "callRendMsg: $mRendRect, $data")
            mScrollListener?.onScrollScale(mRendRect, inkFunc?.canvasShowRect, data) { maxX: Int, maxY: Int ->
                inkFunc?.setWebScrollMax(maxX, maxY)
            }
            return
        }
        AppLogger.PAINT.d(TAG, "load_save saveRect: callRendMsg return")
    }

    /**
     * Returns "" for a null or empty path, and keeps the parent directory when there is one.
     */
    private fun changePathExtension(path: String?, targetExt: String): String {
        if (path.isNullOrEmpty()) return ""

        // 先提取文件名（处理可能包含的路径）
        val file = File(path)
        val fileName = file.name  // 获取纯文件名

        // 替换扩展名逻辑
        val newFileName = if (fileName.contains('.')) {
            // Only the text after the last dot is replaced, so a.b.png with target ent becomes
            // a.b.ent.
            fileName.substringBeforeLast('.') + ".$targetExt"
        } else {
            "$fileName.ent"
        }

        return file.parent?.let { "$it${File.separator}$newFileName" } ?: newFileName
    }

    /**
     * Publishes the selection type and color to ToolkitModel, sets selectEditFunc's menu type from
     * the action type, and notifies listeners through onMenuChanged.
     */
    private fun changeSelectStatus(selectType: Int) {
        val model = ToolkitModel
        model.selectType = getSelectedDataType()

        // mCurrentStatus is lateinit, so reading it before setPaint, setLaserPen, setEraser or
        // setSelector has run throws UninitializedPropertyAccessException.
        AppLogger.PAINT.d(TAG, "mCurrentStatus.ordinal = " + this.mCurrentStatus.ordinal)

        // Consumes a pending Formula_Math or Beautiful result: recoDataType goes back to -1, and
        // no color or menu update happens on this call. The selectType assignment above has
        // already taken effect.
        if (recoDataType == RecoDataType.Formula_Math.value || recoDataType == RecoDataType.Beautiful.value) {
            recoDataType = -1
            return
        }

        var safeColor: Pair<Int, Int>
        var safeColorInt: Int
        // The color lookup and dark-mode conversion run under synchronized(this), the same monitor
        // that guards the listener lists.
        synchronized(this) {
            safeColor = this.getSafeColor()
            safeColorInt = safeColor.toArgbColor()
            // In dark mode each channel goes to getDarkModeRGB as a 0..1 fraction, and the result
            // is turned back into an int before it is stored.
            if (isDarkMode) {
                val darkRGB = getDarkModeRGB(
                    Color.red(safeColorInt) / 255f,
                    Color.green(safeColorInt) / 255f,
                    Color.blue(safeColorInt) / 255f
                )
                safeColorInt = convertRgbToInt(darkRGB.first, darkRGB.second, darkRGB.third)
            }
            model.selectColor = safeColorInt
        }
        inkFunc?.selectEditFunc?.menuType = SelectActionType.getMenuTypeFromActionType(selectType)
        onMenuChanged()
    }

    /**
     * Runs only when inkViewInitialized and surfaceCreated are both true, so whichever of the two
     * arrives last triggers initialized() on every PaintViewListener.
     */
    private fun checkInitialized() {
        if (inkViewInitialized && surfaceCreated) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "call checkInitialized")
            // Listeners are always called on the main looper. Off the main thread the loop is
            // posted to handler; on it the loop runs at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post {
                    synchronized(this@GalnoliaStylusImplement) {
                        val size = this@GalnoliaStylusImplement.mPaintViewListener.size
                        var i = 0
                        while (i < size) {
                            val listener = this@GalnoliaStylusImplement.mPaintViewListener[i]
                            listener.initialized()
                            i++
                        }
                    }
                }
            } else {
                synchronized(this@GalnoliaStylusImplement) {
                    val size = this@GalnoliaStylusImplement.mPaintViewListener.size
                    var i = 0
                    while (i < size) {
                        val listener = this@GalnoliaStylusImplement.mPaintViewListener[i]
                        listener.initialized()
                        i++
                    }
                }
            }
        }
    }

    fun clearTempRect() {
        mTempRect.setEmpty()
    }

    /**
     * Passes mRendRect to the render manager only in block mode. Without a manager, or outside
     * block mode, it only logs.
     */
    private fun configureRendManager() {
        if (canvasRendRectManager == null) {
            AppLogger.PAINT.w("GalnoliaStylusImplement", "configureRendManager: canvasRendRectManager is null")
            return
        }
        if (canvasRendRectManager != null && canvasRendRectManager?.isRendBlock() == true) {
            canvasRendRectManager?.configure(mRendRect)
        } else {
            AppLogger.PAINT.w("GalnoliaStylusImplement", "configureRendManager: no block")
        }
    }


    /**
     * Copies all five scale fields from the receiver into targetScale.
     */
    internal fun ScaleInfo.copyFromPaint(targetScale: ScaleInfo) {
        targetScale.scale = scale
        targetScale.offsetX = offsetX
        targetScale.offsetY = offsetY
        targetScale.scaleCenterX = scaleCenterX
        targetScale.scaleCenterY = scaleCenterY
    }

    /**
     * Main-looper handler for delayed selection finishes, toasts and gesture-end timers. exit()
     * removes everything queued on it.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())

    private val lock = ReentrantLock()


    /**
     * A single Runnable instance, so runDelayGestureEnd and rollByScaleEnd can remove the pending
     * call before they post again or end.
     */
    private val delayGestureEnd: Runnable = Runnable {
        delayGestureEndAction(this)
    }

    private val TAG = "GalnoliaStylusImplement"

    /**
     * Returns the content rect to save, the bitmap size for it and the amount trimmed. Block mode
     * saves the visible render area; other modes save the content range plus keepSpace dp above
     * and below.
     */
    private fun getSaveRect(keepSpace: Int) : Triple<RectF, Rect, PointF> {
        if (canvasRendRectManager?.isRendBlock() == true) {
            val scale = getContentScale()

            canvasRendRectManager?.let {
                // saveLastClip is one-shot: it is cleared here, and mRendRect.bottom may be pulled
                // up, so the trim happens at most once each time the flag is set.
                if (it.saveLastClip) {
                    // 只保存最后一次裁剪的位置
                    canvasRendRectManager?.saveLastClip = false
                    // The slack allowed below the content is 60 dp, or 150 px without a context.
                    val threshold = context?.let { dp2px(it, 60.0f) } ?: 150
                    // 分块裁剪时，增加有效内容上边界的判断
                    val topBound: Float = ceil(inkFunc?.spanContentRange?.bottom ?: 0f)
                    // topY starts at the bottom of the spanned text when that text ends below the
                    // render top. The content bottom, scaled to screen and offset by the render
                    // top, can push it further down.
                    var topY: Float = if (topBound <= mRendRect.top) 0f else topBound
                    val contentRange: RectF? = inkFunc?.contentRange
                    if (contentRange != null && !contentRange.isEmpty) {
                        topY = max(topY, mRendRect.top + (contentRange.bottom * scale))
                        if ((mRendRect.bottom - topY) > threshold) {
                            // Example: with render top 100, content bottom 300 at scale 2 and a
                            // 150 px threshold, topY is 700, so a render bottom of 1200 is cut to
                            // 850.
                            mRendRect.bottom = (topY) + threshold
                        }
                    }
                }
            }

            // 固定计算一个裁剪范围
            val saveRect = RectF()
            saveRect.left = 0f
            saveRect.top = 0f
            // The save rect is in content units and starts at the origin: render width and height
            // divided by the scale, with the height rounded down.
            saveRect.right = mRendRect.width() / scale
            saveRect.bottom = floor(mRendRect.height() / scale)

            // The width is capped at 2000 and the height keeps the same ratio. A 3000 x 1500 rect
            // gives 2000 x ceil(1500 * 2000 / 3000) = 2000 x 1000.
            val saveWidth = if (saveRect.width() > 2000f) {
                2000
            } else {
                ceil(saveRect.width()).toInt()
            }
            val saveHeight = ceil(saveRect.height() * saveWidth / saveRect.width()).toInt()

            val saveImageRect = Rect(0, 0, saveWidth, saveHeight)

            AppLogger.PAINT.d(TAG, "change save rect: $saveRect -> $saveImageRect")
            AppLogger.PAINT.d(TAG, "load_save [${mRendRect.width() / scale} / ${mRendRect.height() / scale}] - [${saveRect.width()} / ${saveRect.height()}]")
            return Triple(saveRect, saveImageRect, PointF())
        } else {
            // 其他情况，保存内容区域上下各加上 keepSpace 的范围
            val engineConfigs = inkFunc?.engineConfigs
            // The vertical limit is verticalScrollMax only when a current scroll value is set.
            // Otherwise, or without engine configs, it is the visible height.
            val verticalScrollMax: Int = engineConfigs?.let {
                if (it.verticalScrollCurrent > 0) {
                    it.verticalScrollMax
                } else {
                    visibleHeight
                }
            } ?: visibleHeight
            var rectTop = 0f
            var rectBottom = verticalScrollMax.toFloat()
            val diffPoint= PointF(rectTop, rectBottom)
            // With keepSpace 0 the whole range 0..limit is saved. Otherwise the edges move in to
            // the content range padded by keepSpace dp, never above 0 and never past the limit.
            if (keepSpace > 0) {
                val offsetValue = context?.let { dp2px(it, keepSpace.toFloat()) } ?: 0
                var rangeRect: RectF? = inkFunc?.contentRange
                rangeRect?.let {
                    AppLogger.PAINT.d(TAG, "getSaveRect ContentRange: $rangeRect, ${engineConfigs?.verticalScrollMax}")
                    if (it.top - offsetValue > 0) {
                        rectTop = floor(it.top - offsetValue)
                    }
                    if (it.bottom + offsetValue < rectBottom) {
                        rectBottom = ceil(it.bottom + offsetValue)
                    }
                }
            }
            // 如果内容过少，保存内容高度小于 minScrollHeight，
            // 居中对称调整成 minScrollHeight 大小
            val minScrollHeight = context?.let { dp2px(it, 60.0f) } ?: 150
            // Example: with a 150 px minimum, top 100 and bottom 160 give offset ceil(45) = 45, so
            // the range becomes 55..205. A top smaller than the offset is pinned to 0, and the
            // bottom becomes 150.
            if ((rectBottom - rectTop) < minScrollHeight) {
                AppLogger.PAINT.d(TAG, "getSaveRect height-1>: $rectTop, $rectBottom, $minScrollHeight")
                val offset = ceil((minScrollHeight - rectBottom + rectTop) / 2).toFloat()
                if (rectTop >= offset) {
                    rectTop -= offset
                } else {
                    rectTop = 0f
                }
                rectBottom = rectTop + minScrollHeight
                AppLogger.PAINT.d(TAG, "getSaveRect height-2>: $rectTop, $rectBottom")
            }
            val saveRect = RectF(0f, rectTop, visibleWidth.toFloat(), rectBottom)
            val saveImageRect = Rect(0, 0, ceil(saveRect.width()).toInt(), ceil(saveRect.height()).toInt())
            AppLogger.PAINT.d(TAG, "getSaveRect: $saveRect, $saveImageRect")

            // x becomes the amount cut from the top and y the amount cut from the bottom, measured
            // against the initial 0..limit range. A limit of 2000 with range 55..205 gives (55,
            // 1795).
            diffPoint.x = rectTop - diffPoint.x
            diffPoint.y -= rectBottom
            return Triple(saveRect, saveImageRect, diffPoint)
        }
    }


    /**
     * Starts lasso beautify on the executor thread. The outcome arrives later through
     * naiNbiListener or, when nothing can be recognized, as a toast.
     */
    private fun executeNai() {
        AppLogger.PAINT.d(TAG, "executeNai")
        executors.execute {
            // The engine is asked to wait for idle before the rotated selection is read.
            inkFunc?.waitForIdle(0)

            inkFunc?.selectEditFunc?.selectDataByRotate?.let { curveList ->
                originCurveList.clear()
                originCurveList.addAll(curveList)

                unSupportCurveList.clear()

                AppLogger.PAINT.d(TAG, "naiNbiHelper is null = ${naiNbiHelper == null}")
                // The selected curves are converted with hweToHwr and passed to startNai with
                // abilityType, which is 1 on this path.
                val hwrDataList = naiNbiHelper?.hweToHwr(originCurveList)

                val startNai = naiNbiHelper?.startNai(hwrDataList, abilityType)

                // Collected here, before startNbiTask, so that the type-1 callback finds
                // unSupportCurveList already filled.
                val unSupport = getUnSupportData()
                unSupportCurveList.addAll(unSupport)

                // 选区内没有可识别笔迹
                if (HWRUtil.isEmpty(startNai) || !hasHandwrittenContent()) {
                    handler.post {
                        val naiFailTip = context?.getResources()?.getString(R.string.de_only_supports_chinese_and_english_horizontal_script)
                        if (inLockScreen) {
                            showToastInLockScreen(naiFailTip)
                        } else {
                            Toast.makeText(context, R.string.de_only_supports_chinese_and_english_horizontal_script, Toast.LENGTH_SHORT).show()
                        }
                        runner?.dismiss(true, "")
                    }
                    return@let
                }

                // The task starts only when recognizable handwriting was found.
                naiNbiHelper?.startNbiTask(1, startNai)
            }
        }
    }

    /**
     * Recognizes the selected curves on the executor thread and posts the text to the main thread.
     * Nothing is posted when there is no rotated selection.
     */
    private fun executeTextConversion() {
        executors.execute {
            inkFunc?.waitForIdle(0)

            inkFunc?.selectEditFunc?.selectDataByRotate?.let { curveList ->
                originCurveList.clear()
                originCurveList.addAll(curveList)
                val hwrDataList = naiNbiHelper?.hweToHwr(originCurveList)
                // A null result is passed on as empty text.
                val recognizeText = inkFunc?.getRecognizeText(hwrDataList)

                AppLogger.PAINT.d(TAG, "转换后文本长度: ${recognizeText?.length}")

                handler.post(DispatchRunnable(recognizeText ?: "", this, 6))
            }
        }
    }

    /**
     * Types 1 and 2 report a copy and type 3 a cut to the listeners. For every type, others
     * included, the selection closes 200 ms later on the main thread.
     */
    internal fun dataCopiedCallback(type: Int) {
        when (type) {
            1, 2 -> {
                // 调用复制接口
                onSelectorCopied()
            }
            3 -> {
                // 调用剪切接口
                onSelectorCut()
            }
        }
        handler.postDelayed({
            inkFunc?.selectEditFunc?.finishSelect(true)
        }, 200)
    }

    private fun delayGestureEndAction(paintView: GalnoliaStylusImplement) {
        AppLogger.PAINT.d(TAG, "scrollFromGestureEnd delayGestureEnd")
        paintView.scrollFromGestureEnd()
    }

    /**
     * The field is set to null first, and all listeners are cleared before destroy() is called,
     * all while inkFuncLock is held.
     */
    private fun destroyInkFunc() {
        synchronized(inkFuncLock) {
            val tmpEngine = inkFunc
            if (tmpEngine != null) {
                inkFunc = null

                tmpEngine.setInkEditListener(null)
                tmpEngine.setInkSelectListener(null)
                tmpEngine.setInkWriteListener(null)
                tmpEngine.setCanvasChangedListener(null)

                tmpEngine.setShapeRecognizeListener(null)
                tmpEngine.setFingerTouchListener(null)

                tmpEngine.setISpannedEditModel(null)

                tmpEngine.destroy()
            }
        }
    }

    /**
     * Builds a PenProp from the first selected curve and treats alpha 0 as 100. Returns null when
     * nothing is selected.
     */
    private fun getSelectPenProp(): PenProp? {
        if (originCurveList.isNotEmpty()) {
            val curve = originCurveList[0]
            val alpha = if (curve.getAlpha() != 0) {
                curve.getAlpha()
            } else {
                100
            }
            return PenProp(curve.getPenType(), curve.getCurveColor(), curve.getCurveSaveWidth(), alpha)
        }
        return null
    }


    /**
     * Maps Constant.ruler_type values 0 to 4 onto ruler shapes; any other value gives DEFAULT.
     */
    private fun genRulerType(): RulerType = when(Constant.ruler_type) {
        0 -> {
            RulerType.DEFAULT
        }
        1 -> {
            RulerType.WAVY_RULER
        }
        2 -> {
            RulerType.LOOP_RULER
        }
        3 -> {
            RulerType.RIGHT_TRIANGLE_RULER
        }
        4 -> {
            RulerType.ISOSCELES_TRIANGLE_RULER
        }
        else -> {RulerType.DEFAULT}
    }

    /**
     * Vertical canvas offset in content units: the centre of the shown rect divided by the scale,
     * minus half the visible height. 1200 at scale 2 with height 1000 gives 600 - 500 = 100, and
     * it is 0 without a shown rect.
     */
    private fun getCanvasOffset(): Float {
        val scale = getContentScale()
        var offsetY = 0f
        inkFunc?.canvasShowRect?.let { rect ->
            AppLogger.PAINT.d(TAG, "load_save getCanvasOffset: $rect,  visibleHeight: $visibleHeight")
            // rect.centerY() / scale 是 rect 中间位置在原始坐标系下的位置，减去半个可见高度即为画布的偏移量
            offsetY = (rect.centerY() / scale) - visibleHeight / 2
        }
        return  offsetY
    }

    /**
     * Splits the content height into page rects of mPaintHeight for saveDrawings. The content
     * height is contentRange.bottom plus PaintView.saveDrawingSpace, capped by a positive
     * verticalScrollCurrent.
     */
    private fun getDrawingRects(): MutableList<RectF> {
        var offsetY = 0f
        val scrollCurrent: Int = inkFunc?.engineConfigs?.verticalScrollCurrent ?: 0
        val rectHeight = inkFunc?.contentRange?.bottom ?: 0f
        var contentHeight = round(rectHeight + PaintView.saveDrawingSpace).toInt()
        if (scrollCurrent > 0) {
            contentHeight = min(contentHeight, scrollCurrent)
        }
        val rectList = mutableListOf<RectF>()
        var pageBottom = mPaintHeight
        // Each pass adds one page, and the last page stops at the content bottom. Height 1000 and
        // content 2500 give 0..1000, 1000..2000 and 2000..2500, while content 2000 gives two full
        // pages. The paging needs a positive mPaintHeight from setPaintViewSize.
        if (contentHeight > pageBottom) {
            // 按画布高度分页，最后一页截止到内容底部
            while (pageBottom < contentHeight) {
                val pageBottomY = pageBottom.toFloat()
                rectList.add(RectF(0f, offsetY, mPaintWidth.toFloat(), pageBottomY))
                pageBottom += mPaintHeight
                if (pageBottom >= contentHeight) {
                    rectList.add(RectF(0f, pageBottomY, mPaintWidth.toFloat(), contentHeight.toFloat()))
                }
                offsetY = pageBottomY
            }
        } else {
            rectList.add(RectF(0f, 0f, mPaintWidth.toFloat(), contentHeight.toFloat()))
        }
        return rectList
    }

    /**
     * Selection color as (RGB, opacity percent). Without a selection color it falls back to a
     * fixed default color at 100.
     */
    private fun getSafeColor(): Pair<Int, Int> {
        val result = inkFunc?.selectEditFunc?.selectedDataColor
        return if (result != null) {
            AppLogger.PAINT.d(TAG, "getSelectedDataColor result: $result")
            result
        } else {
            val defaultResult = Pair(-16777216, 100)
            AppLogger.PAINT.w(TAG, "Warning: color is null, using default")
            defaultResult
        }
    }

    // graffitiType: 0 = graffiti and curve, 1 = graffiti only, other values = plain curve
    private fun getSelectedDataType(graffitiType: Int = -1): Int {
        // Synchronized on this, the monitor used for listener dispatch, because getUnSupportData
        // and hasHandwrittenContent also call it from the executor thread.
        synchronized(this) {
            val selectedDataType = inkFunc?.selectEditFunc?.selectObject?.let { obj ->
                when (obj) {
                    is ISelectTextObject -> SelectType.IS_PLAIN_TEXT.ordinal
                    is ISelectBitmapObject -> SelectType.IS_PICTURE.ordinal
                    is IEditSelectShapeObject,
                    is IEditSelectShapeObject2 -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal

                    is ISelectCurveObject -> when (graffitiType) {
                        1 -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                        0 -> SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal
                        else -> SelectType.IS_CURVE_DATA.ordinal
                    }

                    is ISelectMultiObject -> {
                        // A mixed selection with bitmaps counts as pictures only when it has no
                        // curves, as graffiti when graffitiType is 1, and as multi-data otherwise.
                        if (obj.bitmapList.isNotEmpty()) {
                            if (obj.getSafeCurveList()?.isEmpty() == true) SelectType.IS_MUL_PICTURE.ordinal
                            else if (graffitiType == 1) SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                            else SelectType.IS_MULTI_DATA.ordinal
                        } else if (obj.curveList.isNotEmpty()) {
                            // hasShape is true when a curve is GeometryData, or is PaintBrushData
                            // whose hasShape() is true.
                            val hasShape = obj.curveList.safeAny {
                                it is GeometryData || (it is PaintBrushData && it.hasShape())
                            }
                            when {
                                // Text wins over shapes, and shapes win over plain graffiti.
                                obj.textList.isNotEmpty() -> SelectType.IS_PLAIN_TEXT.ordinal
                                hasShape -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                                else -> {
                                    if (graffitiType == 1) SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                                    else SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal
                                }
                            }
                        } else {
                            // A mixed selection with no bitmaps and no curves counts as text. So
                            // do any other object type and having no selection at all.
                            SelectType.IS_PLAIN_TEXT.ordinal
                        }
                    }

                    else -> SelectType.IS_PLAIN_TEXT.ordinal
                }
            }
            return selectedDataType ?: SelectType.IS_PLAIN_TEXT.ordinal
        }
    }

    /**
     * Collects what beautify leaves untouched: all selected curve data, plus text, bitmaps and
     * attachments when the selection is multi-data for naiNbiHelper's graffitiType. The list is
     * empty when selectCurveData is null.
     */
    private fun getUnSupportData(): MutableList<IData> {
        val unSupport = ArrayList<IData>()
        inkFunc?.selectEditFunc?.selectCurveData?.let { curvePaintData ->
            curvePaintData.safeForEach { unSupport.add(it) }
            if (naiNbiHelper?.graffitiType?.let { getSelectedDataType(it) } == SelectType.IS_MULTI_DATA.ordinal) {
                (inkFunc?.selectEditFunc?.selectObject as? ISelectMultiObject)?.let { selectMultiObject ->
                    if (selectMultiObject.textList?.isNullOrEmpty() == false) {
                        selectMultiObject.textList?.let {
                            unSupport.addAll(it)
                        }
                    }
                    if (selectMultiObject.bitmapList?.isNullOrEmpty() == false) {
                        selectMultiObject.bitmapList?.let {
                            unSupport.addAll(it)
                        }
                    }
                    if (selectMultiObject.attachmentList?.isNullOrEmpty() == false) {
                        selectMultiObject.attachmentList?.let {
                            unSupport.addAll(it)
                        }
                    }
                }
            }
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "getUnSupportData： ${unSupport.size}")
        return unSupport
    }

    /**
     * Curve selections count as handwritten. A multi-data selection counts only when its safe
     * curve list is non-null, and all other types, or a missing naiNbiHelper, give false.
     */
    private fun hasHandwrittenContent(): Boolean {
        val selectEditFunc = inkFunc?.selectEditFunc
        val selectType = naiNbiHelper?.graffitiType?.let { getSelectedDataType(it) }
        when (selectType) {
            SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal, SelectType.IS_CURVE_DATA.ordinal -> {
                return true
            }

            SelectType.IS_MULTI_DATA.ordinal -> {
                return (selectEditFunc?.selectObject
                    as? ISelectMultiObject)?.getSafeCurveList() != null
            }

            else -> return false
        }
    }

    /**
     * Wires the engine and views after initSurface added inkView: the view and recognize
     * callbacks, the init call whose onFinish completes the engine setup, the edit-draw menu
     * listener, the engine listeners and NaiNbiHelper.
     */
    private fun initInkView(context: Context) {
        val layoutMode = LayoutMode.INFINITE_VERTICAL
        val layerMode = LayerMode.layerModel1
        AppLogger.PAINT.d(TAG, "initInkView: layoutMode:$layoutMode, layerMode:$layerMode" + " thread:"  + Thread.currentThread().name)

        // 设置view生命周期监听
        inkView?.setInkViewListener(object : IInkViewModel.IInkViewListener {
            // The only place where visibleWidth and visibleHeight are updated.
            override fun onSurfaceChange(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                AppLogger.PAINT.d(TAG, "galnolia IInkViewListener: $width, $height")
                visibleWidth = width
                visibleHeight = height
            }

            override fun onInitAndSetVisibleSizeFinish() {
            }

            override fun canVisibleSizeChanged(
                width: Int
            ): Boolean {
                return true
            }

            override fun onVisibleSizeChanged(width: Int, height: Int) {
            }

            override fun onViewRefresh(
                width: Int,
                height: Int
            ) {
            }
        })

        //设置recognizeCallback
        inkView?.setRecognizeCallback(object : InkView.RecognizeCallback {

            override fun onTouchState(state: Int) {
                /* 笔触状态：
            * 0 笔触按下
            * 1 笔触取消
            */
                AppLogger.PAINT.d(TAG, "onTouchState: state$state")
                val tag = inkFunc?.tag
                when (state) {
                    0 -> {
                        RecognizeManager.getInstance().setWritingForMixture(tag, true)
                        writeState.set(true)
                    }

                    1 -> {
                        // A cancelled stroke marks inkView as cancelled and clears both writing
                        // flags.
                        inkView?.isCancelWrite = true
                        RecognizeManager.getInstance().setWritingForMixture(tag, false)
                        writeState.set(false)
                    }

                    else -> {}

                }
            }

            override fun onRecognize(list: List<List<PointF>>) {

            }

            //更新回调（刷新Preview内容）
            override fun onUpdateCall() {
                // Pushes the engine's last scale to the scroll listener. Nothing is sent when
                // there is no last scale.
                val scaleInfo: ScaleInfo? = inkFunc?.lastScale
                val scale = scaleInfo?.scale
                AppLogger.PAINT.d(TAG, "onUpdateCall: $scale")
                if (scale != null) {
                    mScrollListener?.onScaleChanged(scale)
                }
            }

            override fun onCanvasHandleFinish() {
            }

            override fun onRecognizeConfigChanged(type: Int) {

            }
        })

        // After recognition finishes, the mixture writing flag is cleared only when no stroke is
        // active, so a finish that arrives mid-stroke leaves it set.
        inkFunc?.setRecognizeFinishBlock {
            AppLogger.PAINT.d(TAG, "onRecognizeDataFinish writeState:${writeState.get()}")
            if (!writeState.get()) {
                resetIsWriting(false)
            }
        }

        //设置PEN画布 参数有 （p0:画布模式，p1：分层模式，p2：画布区域管理类，p3：初始化监听器）
        //如果传null，则画布区域为inkView宽高
        inkView?.init(
                layoutMode,
                layerMode, canvasRendRectManager,
                object : IInitListener {
                    override fun onWriteUP() {
                    }

                    // Runs once the engine is ready. It adds the edit background to the render
                    // tree, sets the engine defaults, sets inkViewInitialized and calls
                    // checkInitialized, then sets up stroke prediction.
                    override fun onFinish() {
                        // 通知PaintEditBgView加入渲染树
                        AppLogger.PAINT.d(TAG, "onFinish: init engine")
                        // Only the edit background view is passed here; the surface and texture
                        // view arguments are null.
                        onSurfaceAdded?.let { it(null, null, inkView?.inkViewModel?.paintEditBgView) }
                        //  旧画笔接口，跟随sunia和jwcg，第一个参数true代表启动书写，false代表启动笔刷
                        inkFunc?.modifyPencilStyle(false)
                        // 设置画布监听器（监听笔迹变化）
                        inkFunc?.setCanvasStateListener(StylusCanvasStateListener(this@GalnoliaStylusImplement, context))

                        // The fountain pen's beautify width factor is set to 0.7.
                        setBeautifyPenWidthFactor(0.7f)
                        //设置展示时 bitmap素材的最大缓存数量
                        inkFunc?.setBitmapMaxNum(30)
                        // 设置是否使用Text Span（区分不同文本）
                        inkFunc?.setUseSpanned(true)
                        //开启选中内容的轮廓显示
                        inkFunc?.enableSelectedContour(true)
                        if (isDarkMode) {
                            // 设置夜间模式
                            inkFunc?.setDarkMode(DarkModeMenu.MODE_HSL)
                        } else {
                            inkFunc?.setDarkMode(DarkModeMenu.NONE)
                        }
                        //启用中等文本行间距
                        InkSDK.setEnableTextLineSpaceMedium(true)
                        //设置选择数量的限制
                        setSelectLimit()

                        //初始化完成
                        upperScreenThreadHandler = inkView?.upperScreenThreadHandler
                        inkViewInitialized = true

                        // If a surface already exists, listeners get initialized() now; otherwise
                        // the first surfaceCreated sends it.
                        checkInitialized()

                        // A new PredictHandler replaces the one created in init. The same
                        // EstimateParams go to it and to the engine, and little-estimate is
                        // switched off.
                        predictHandler = PredictHandler(context.applicationContext)
                        val estimateParams = EstimateParams(
                            ESTIMATE_MINI_TRACE,
                            ESTIMATE_HISTORY_COUNT,
                            ESTIMATE_TIME,
                            false
                        )
                        predictHandler?.enableEstimate(true, estimateParams)
                        predictHandler?.enableLittleEstimate(false)
                        inkFunc?.enableEstimate(true, estimateParams)
                    }
                }
        )

        // The edit view gets the engine's content scale for its eraser, and the engine itself. The
        // render manager, when set, is shared with the engine.
        mEditDrawView = inkView?.editDrawView
        inkFunc?.contentScale?.let { mEditDrawView?.setEraserScale(it) }
        inkFunc?.let {
            mEditDrawView?.setInkFunc(it)
        }
        canvasRendRectManager?.let {
            inkFunc?.setCanvasRendRectManager(it)
        }
        //编辑操作画面的监听

        mEditDrawView?.listener = (object : EditDrawView.EditDrawListener {
            override fun showSelectMenu(selectType: Int, selectRectF: SelectRectF) {
                AppLogger.PAINT.d(TAG, "showSelectMenu " + Thread.currentThread().name +"， recoDataType = $recoDataType" + ", lastMenuAction = $lastMenuAction")
                // After a layer change the selection menu is left as it is once, and
                // lastMenuAction is reset so the next call updates normally.
                if (lastMenuAction == LassoOperation.BOTTOM_LAYER.ordinal || lastMenuAction == LassoOperation.TOP_LAYER.ordinal) {
                    lastMenuAction = -1
                } else {
                    changeSelectStatus(selectType)
                }
            }

            override fun showPasteMenu(type: Int, x: Float, y: Float) {
                AppLogger.PAINT.d(TAG, "showPasteMenu")
                val showPasteMenuOffset = IntArray(2)
                mEditDrawView?.getLocationOnScreen(showPasteMenuOffset)
                // The paste point is kept in GlobalVariable, where getMenuPositionX,
                // getMenuPositionY and the Paste operation read it.
                GlobalVariable.pastePoint.set(x.toFloat(), y.toFloat())
                inkFunc?.selectEditFunc?.menuType = MenuType.Paste
                onMenuChanged()
            }

            // reset sets the menu to Cancel and tells the listeners.
            override fun reset() {
                AppLogger.PAINT.d(TAG, "reset")
                inkFunc?.selectEditFunc?.menuType = MenuType.Cancel
                onMenuChanged()
            }
        })

        // Engine listeners are attached after inkView.init has returned; authDone and NaiNbiHelper
        // come after them.
        setListener()
        mEngineSurface = null
        authDone = true

        // NaiNbiHelper is created here with its default setup; updateNaiNbi may later initialize
        // it again with a font list.
        naiNbiHelper = NaiNbiHelper(context)
        naiNbiHelper?.initNai()
        naiNbiHelper?.setNaiNbiListener(naiNbiListener)
    }

    // 缩放信息是否为初始状态（无缩放、无偏移）
    internal fun ScaleInfo.isEmpty(): Boolean {
        // Identity means scale 1 and every offset and centre at 0. cacheScaleInfo caches only
        // non-identity values.
        return scale == 1.0f && offsetX == 0.0f && offsetY == 0.0f
                && scaleCenterX == 0.0f && scaleCenterY == 0.0f
    }


    /**
     * The engine's download result is moved to the main thread before any toast or adapter
     * listener call.
     */
    override fun onDownloadComplete(fontMode: Int, success: Boolean) {
        AppLogger.PAINT.d(TAG, "是否下载成功 fontMode = $fontMode, success = $success")
        handler.post { handleDownloadComplete(success, this@GalnoliaStylusImplement, fontMode) }
    }

    private fun handleDownloadComplete(success: Boolean, implement: GalnoliaStylusImplement, fontMode: Int) {
        // A failed download shows a toast, and the adapter listener hears both outcomes.
        if (!success) {
            Toast.makeText(implement.context, R.string.de_download_failed_try_again_later, Toast.LENGTH_SHORT).show()
        }
        implement.adapterFontDownLoadListener?.onDownloadComplete(fontMode, success)
    }

    /**
     * Gives the engine this class's write, edit and select listeners and the spanned edit model of
     * kspSpannedLayout, and enables scaling and shape editing.
     */
    private fun setListener() {
        // 涂写/选区状态监听
        inkFunc?.setInkWriteListener(InkWriteListenerImpl(this))
        inkFunc?.setInkEditListener(InkEditListenerImpl(this))
        inkFunc?.setInkSelectListener(GalnoliaStylusSelectListener(this))
        inkFunc?.setISpannedEditModel(kspSpannedLayout?.spannedEditModel)
        inkFunc?.enableScaleMode(true)
        // 设置图形可编辑
        inkFunc?.enableShapeEdit(true)
        inkFunc?.setColorWheelTransformColor(false, null, null)
    }


    override fun setBeautifyPenWidthFactor(size: Float) {
        inkFunc?.setBeautifyPenWidthFactor(mutableMapOf(PenType.PEN_FOUNTAIN to  size))
    }

    /**
     * Every listener gets the current menu type from getMenuType, with empty extra arrays. The
     * index is the ordinal of selectEditFunc's menuType, or 0 without one.
     */
    internal fun onMenuChanged() {
        AppLogger.PAINT.d(TAG, "GalnoliaStylusImplement onMenuChanged")
        synchronized(this) {
            val l = mPaintViewListener.size
            for (i in 0 until l) {
                mPaintViewListener[i].onMenuChanged(
                    MenuType.values()[getMenuType()], 0, null, 0,
                    arrayOf(), arrayOf(), intArrayOf(), intArrayOf()
                )
            }
        }
    }

    /**
     * Sets the mixture writing flag for the engine's tag.
     */
    private fun resetIsWriting(isWriting: Boolean) {
        AppLogger.PAINT.d(TAG, "resetIsWriting isWriting：$isWriting")
        RecognizeManager.getInstance().setWritingForMixture(inkFunc?.tag, isWriting)
    }


    /**
     * KeyBoardHelper needs the Activity behind the context. The scroll block moves the canvas by
     * the keyboard offset under a 2000 x 2000 web limit and ends the scroll right away.
     */
    private fun registerKeyboard(container: FrameLayout) {
        val helper = KeyBoardHelper(getActivity(context), container, -1)
        keyBoardHelper = helper
        keyboardHeightListener?.let {
            helper.registerKeyboardHeightListener(it)
        }
        inkView?.scrollByKeyboardBlock = { dy: Int ->
            AppLogger.PAINT.d(TAG, "scrollByKeyboardBlock dy:$dy ")
            inkFunc?.setWebScrollMax(2000, 2000)
            inkFunc?.doScrollFromWeb(-dy.toFloat())
            inkFunc?.endScrollFromWeb()
        }
    }


    /**
     * Replaces the selection with one bitmap entry at newPath. The callback gets NO_SELECTED_IMAGE
     * when there is no select rect; otherwise it gets onSuccess with the old bitmap path, which is
     * null unless a bitmap was selected.
     */
    private fun replaceSelectRectFData(
        ratio: Float,
        selectObject: ISelectObject?,
        newPath: String,
        callback: UpdateImageCallback?
    ) {
        AppLogger.PAINT.d(TAG, "replaceSelectRectFData start")
        val listData = ListData()
        listData.bitmapData = ArrayList()

        val lastSelectRectF: RectF = UnitConversionHelper.getLastSelectRectF(selectObject?.getSelectRect())
        val isSelectBitmap: Boolean = selectObject is ISelectBitmapObject
        val bitmap: IBitmap? = (selectObject as? ISelectBitmapObject)?.getBitmap()
        val path: String? = bitmap?.getPath()

        val bitmapData = ListData.BitmapData()
        bitmapData.path = newPath
        // A selected bitmap keeps its own saved rect; other selections map their screen rect to
        // content units.
        if (isSelectBitmap) {
            bitmapData.rectF = (selectObject as ISelectBitmapObject).getBitmap().getSaveRect()
            AppLogger.PAINT.d(TAG, "bitmap.rectF=" + bitmapData.rectF + ", " + path)
        } else {
            // Example: screen rect 300,400..500,600 with ratio 2 and offsets 100,0 gives a 100 x
            // 100 rect moved by (100, 200), so 100,200..200,300.
            bitmapData.rectF = RectF(0f, 0f, lastSelectRectF.width() / ratio, lastSelectRectF.height() / ratio)
            val scaleInfo: ScaleInfo? = inkFunc?.scaleInfo
            if (scaleInfo != null) {
                bitmapData.rectF.offset((lastSelectRectF.left - scaleInfo.offsetX) / ratio, (lastSelectRectF.top - scaleInfo.offsetY) / ratio)
            }
            AppLogger.PAINT.d(TAG, "bitmap.rectF=" + bitmapData.rectF + ", " + lastSelectRectF + ", " + scaleInfo + ", " + path)
        }

        val selectRectF: SelectRectF? = inkFunc?.selectEditFunc?.selectRect
        // The failure is reported and the method returns without replacing the data.
        if (selectRectF == null) {
            if (callback != null) {
                callback.onFailure(UpdateImageError.NO_SELECTED_IMAGE)
            }
            return
        }
        listData.bitmapData.add(bitmapData)

        // The replacement and the selection finish happen before the callback is called.
        inkFunc?.selectEditFunc?.replaceData(listData, null, true)
        inkFunc?.selectEditFunc?.finishSelect(false)
        if (callback != null) {
            callback.onSuccess(path)
        }
    }

    /**
     * Commits the accumulated top-extend offset with true, then zeroes it so the next drag starts
     * from nothing.
     */
    private fun resetTempExtendValue() {
        inkFunc?.offsetData(PointF(0f, mTempExtendUpValue), true)
        mTempExtendUpValue = 0f
    }


    /**
     * Scrolls the engine by dy as a web scroll and adds dy to scrollTemp; dy 0 does nothing. A
     * non-empty lasso is finished when finishSelect is true.
     */
    private fun rollByScale(dy: Float, finishSelect: Boolean = true) {
        if (dy == 0f) {
            return
        }
        scrollTemp += dy
        AppLogger.PAINT.d(TAG, "rollByScale start, dy: $dy scrollTemp: $scrollTemp")
        inkFunc?.doScrollFromWeb(dy)
        val lassoRect = lassoRect
        if (lassoRect != null && finishSelect && !lassoRect.isEmpty) {
            inkFunc?.finishSelector()
        }
    }


    /**
     * Cancels the pending delayed end, then ends the engine scroll at most once per gesture.
     */
    private fun rollByScaleEnd() {
        handler.removeCallbacks(delayGestureEnd)
        if (callEnded) {
            AppLogger.PAINT.d(TAG, "rollByScale end, scrollTemp return")
            return
        }
        callEnded = true
        AppLogger.PAINT.d(TAG, "rollByScale end, scrollTemp: $scrollTemp")
        scrollTemp = 0f
        inkFunc?.endScrollFromWeb()
    }


    /**
     * Moves the canvas by setting offsetY on a scale info and applying it as a finished scale
     * step. Without a given scale info, scale 1 is used.
     */
    private fun rollCanvasFromRend(dy: Float, scaleInfo: ScaleInfo? = null, finishSelect: Boolean = true) {
        val rollScale = scaleInfo ?: ScaleInfo().also { it.scale = 1f }
        AppLogger.PAINT.d(TAG, "rollCanvasFromRend dy: $dy, scrollTemp: $scrollTemp")
        rollScale.offsetY = dy
        inkFunc?.doScale(rollScale)
        inkFunc?.doScrollScaleEnd()

        val lassoRect = lassoRect
        if (lassoRect != null && !lassoRect.isEmpty && finishSelect) {
            inkFunc?.finishSelector()
        }
    }


    /**
     * Debounce: each call restarts the 100 ms timer, so the end fires 100 ms after the last
     * gesture step.
     */
    private fun runDelayGestureEnd() {
        handler.removeCallbacks(delayGestureEnd)
        handler.postDelayed(delayGestureEnd, DELAY_GESTURE_END)
    }


    /**
     * Saves the selection as an image in a background coroutine. Returns null and does nothing
     * when context is not a LifecycleOwner.
     */
    private fun saveSelectImage(): Job? {
        val activity: LifecycleOwner = context as? LifecycleOwner ?: return null
        return activity.lifecycleScope.launch(Dispatchers.IO) {
            val selectRectF: SelectRectF? = inkFunc?.selectEditFunc?.selectRect
            val lastSelectRectF: RectF = UnitConversionHelper.getLastSelectRectF(selectRectF)
            // An empty selection saves nothing and notifies no listener.
            if (!lastSelectRectF.isEmpty()) {
                val bitmap: Bitmap = createBitmap(lastSelectRectF.width().toInt(),
                    lastSelectRectF.height().toInt(), Bitmap.Config.ARGB_8888)
                inkFunc?.selectEditFunc?.rendSelectBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
                // 白色背景
                val bitmap2 = PaintFileUtil.createBitmapWithBackground(bitmap, 0xFFFFFFFFL)
                if (bitmap2 != null) {
                    MediaUtils.saveImage(context, bitmap2)
                    bitmap2.recycle()
                }
                AppLogger.PAINT.d(TAG, "onSelectorSaved, code: 0, ${bitmap.width} - ${bitmap.height}")
                // Listeners hear Save with code 0, whether the image was written or compositing
                // returned null.
                synchronized(this) {
                    for (i in mPaintViewListener.indices) {
                        mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Save, 0)
                    }
                }
            }
        }
    }

    /**
     * A null rect empties mRendRect; the manager is reconfigured in either case.
     */
    internal fun setRend(rect: RectF?) {
        if (rect == null) {
            mRendRect.setEmpty()
        } else {
            mRendRect.set(rect)
        }
        configureRendManager()
    }


    /**
     * The minimum selection width and height come from the select_min_scale_width dimension, or 0
     * without a context; the maxima are unlimited.
     */
    private fun setSelectLimit() {
        val limitSzie = context?.resources?.getDimensionPixelOffset(R.dimen.select_min_scale_width) ?: 0
        AppLogger.PAINT.d(TAG, "setSelectLimit: " + limitSzie)
        inkFunc?.selectEditFunc?.setSelectLimit(SelectLimit(limitSzie, Int.MAX_VALUE, limitSzie, Int.MAX_VALUE))
    }

    /**
     * Button 0 replaces the selection with the text in a main-thread coroutine on the panel's
     * lifecycle. Button 1 copies the text to the clipboard and to pasteHelper, then shows a toast.
     */
    private fun showTextConversionPanel(content: String) {
        textConversionPanel?.setOnButtonClickListener(object : TextConversionPanel.OnButtonClickListener {
            override fun onButtonClick(type: Int) {
                when (type) {
                    0 -> {
                        textConversionPanel?.lifecycleScope?.launch(Dispatchers.Main) {
                            GalnoliaStylusTextReplacer(this@GalnoliaStylusImplement, content).onButtonClick()
                        }
                    }
                    1 -> {
                        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        val clipData = ClipData.newPlainText("label", content)
                        manager?.setPrimaryClip(clipData)
                        pasteHelper?.setText(content)
                        if (inLockScreen) {
                            context?.let {
                                showToastInLockScreen(it.getString(R.string.de_toolkit_copy_clipboard))
                            }
                        } else {
                            Toast.makeText(context, R.string.de_toolkit_copy_clipboard, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the toast from the platform's transient_notification layout when both identifiers
     * resolve, so the message can be set on it; otherwise the default toast view is used.
     */
    internal fun showToastInLockScreen(msg: String?) {

        if (msg == null || context == null) {
            return
        }

        val toast = Toast(context)

        try {
            val layoutId = context.resources?.getIdentifier("transient_notification", "layout", "android") ?: 0
            val viewId = context.resources?.getIdentifier("message", "id", "android") ?: 0

            if (layoutId > 0 && viewId > 0) {
                val toastView = LayoutInflater.from(context).inflate(layoutId, null /* no root */)
                toastView.findViewById<TextView>(viewId).text = msg
                toast.view = toastView
            }

            // 用来解锁屏幕亮屏时显示
            ToastUtils.getWindowParams(toast)?.let {
                it.flags = it.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            }
        } catch (t: Throwable) {
            AppLogger.PAINT.e(TAG, "showToastInLockScreen error", t)
        }
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    // first is the RGB color, second the opacity in percent
    private fun Pair<Int, Int>.toArgbColor(): Int {
        // The percent becomes 0..255 with rounding: 50 gives round(127.5) = 128, and 100 gives
        // 255.
        return Color.argb(
            (second.toFloat() / 100 * 255).roundToInt(),
            Color.red(first),
            Color.green(first),
            Color.blue(first)
        )
    }

    override fun addAdapterFontDownLoadListener(listener: IDownloadListener) {
        AppLogger.PAINT.d(TAG, "addAdapterFontDownLoadListener")
        adapterFontDownLoadListener = listener
    }

    /**
     * A null list clears the AI menu. The provider stays null until setAiMenuProvider or
     * setMenuProvider is called.
     */
    override fun addAiMenuItems(menuList: List<AiMenuItemData>?, callback: AiMenuCallback?) {
        aiMenuProvider?.aiMenuList = menuList ?: emptyList()
        aiMenuProvider?.aiMenuCallback = callback
        Log.d(TAG, "addAiMenuItems: menu size=${menuList?.size ?: 0}, callback=${callback != null}")
    }

    /**
     * A null list clears the extra menus; the callback is kept for setSelectorExtraMenu.
     */
    override fun addCustomBitmapMenu(
        menuList: List<MenuItemData>?,
        bitmapMenuCallback: StylusInterface.BitmapMenuCallback?
    ) {
        if (menuList != null) {
            extraMenuProvider?.extraMenuList = menuList
        } else {
            extraMenuProvider?.clearExtraMenuList()
        }
        this.bitmapMenuCallback = bitmapMenuCallback
        Log.d(TAG, "addCustomBitmapMenu: menu size=${menuList?.size ?: 0}, callback=${bitmapMenuCallback != null}")
    }

    override fun addDownloadListener(listener: IDownloadListener) {
        AppLogger.PAINT.d(TAG, "setDownloadCallback listener = $listener")
        fontDownLoadListener = listener
    }

    override fun addEntity(
        id: String, extra: String, position: FloatArray,
        rotation: Float, scaling: FloatArray, type: EntityType, color: Color, bitmap: Bitmap
    ) {
    }

    /**
     * Null listeners and listeners already in the list are ignored.
     */
    override fun addListener(listener: PaintViewListener?) {
        if (listener == null) {
            return
        }
        synchronized(this) {
            if (!mPaintViewListener.contains(listener)) {
                AppLogger.PAINT.d(TAG, "addListener $listener")
                mPaintViewListener.add(listener)
            }
        }
    }

    /**
     * Unlike addListener, this adds without a duplicate check.
     */
    override fun addLoadListener(listener: LoadListener?) {
        listener?.let {
            synchronized(this) {
                mLoadListener.add(listener)
            }
        }
    }

    override fun bindRecognizeFile(entDir: String) {
        inkFunc?.setEntDir(entDir)
    }

    /**
     * Only a non-identity mTempScale is cached, while the engine caches its own scale in every
     * case.
     */
    override fun cacheScaleInfo() {
        if (!mTempScale.isEmpty()) {
            mTempScaleInfo = Pair(mTempScale.scale, mTempScale.offsetX)
        }
        AppLogger.BASIC.d(TAG, "cacheScaleInfo: $mTempScaleInfo, $mTempScale")
        inkFunc?.cacheScaleInfo()
    }

    /**
     * True when the render height plus extendHeight, in content units, still covers the content
     * bottom: 800 + 200 at scale 2 gives 500, which is true for a bottom of 500 or less. Without a
     * shown rect, render bottom plus extendHeight is compared in screen units.
     */
    override fun calculateCompressBottom(extendHeight: Int): Boolean {
        val showRect = inkFunc?.canvasShowRect
        if (showRect == null) {
            if (mRendRect.bottom + extendHeight < getPaintHeight()) {
                AppLogger.PAINT.d(
                    TAG,
                    "cauclateBottomExtend null rendRect compress error: ${mRendRect.bottom + extendHeight} < ${getPaintHeight()}"
                )
                return false
            }
            return true
        }
        val scale = getContentScale()
        val compressedHeight = (mRendRect.height() + extendHeight) / scale
        val pageHeight = getPaintHeight()
        AppLogger.PAINT.d(
            TAG,
            "cauclateBottomExtend bottom: $pageHeight, scale: $scale, height: [$mRendRect, ${mRendRect.height()}] " +
                    "Compress: $extendHeight --> $compressedHeight"
        )
        return compressedHeight >= pageHeight
    }

    /**
     * True while the top blank plus compressHeight in content units stays positive: a blank of 0
     * and 40 at scale 2 gives 20, which is true.
     */
    override fun calculateCompressTop(compressHeight: Int): Boolean {
        val blank = getTopBlank()
        val showRect = inkFunc?.canvasShowRect
        if (showRect == null) {
            // Without a shown rect, the render top minus compressHeight must not exceed the blank.
            if (mRendRect.top - compressHeight > blank) {
                AppLogger.PAINT.d(
                    TAG,
                    "cauclateCompressTopBlank null rendRect compress error: ${mRendRect.top - compressHeight} > $blank"
                )
                return false
            }
            return true
        }
        val scale = getContentScale()
        val compressed = compressHeight / scale
        val currentTopBlank = getTopBlank()
        val result = currentTopBlank + compressed
        AppLogger.PAINT.d(
            TAG,
            "calculateCompressTopBlank top: $currentTopBlank, scale: $scale Compress: $compressHeight --> " +
                    "$compressed, result: $result"
        )
        return result > 0f
    }

    /**
     * Auto-save waits while something is selected or a stroke is being written.
     */
    override fun canAutoSave(): Boolean {
        val selectObject: ISelectObject? = inkFunc?.selectEditFunc?.selectObject
        val isWriting = inkView?.writeState?.get() == true
        return selectObject == null && !isWriting
    }

    override fun canShowPastePopup(): Boolean {
        val hasPasteData = pasteHelper?.hasPasteData() ?: false
        AppLogger.PAINT.d(TAG, "canShowPastePopup: $hasPasteData")
        return hasPasteData
    }

    override fun cancelLastDrawnContent(x: Float, y: Float) {
        inkFunc?.onTouchCancel()
    }

    /**
     * Stores the font mode and asks the recognizer to update its configuration.
     */
    override fun changeBeautifyFont(font: FontType) {
        SPHelper.getInstance().putInt("sp_type_font", font.fontMode)
        RecognizeManager.getInstance().updateConfig()
    }

    /**
     * The old rect is copied before setRend overwrites mRendRect, so the engine gets both the old
     * and the new rect and widths. The rect is then posted to the screen thread.
     */
    override fun changeRendRectFromSizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int) {
        val oldRect = RectF(mRendRect)
        setRend(newRectF)
        inkView?.changeRendRect(mRendRect)
        inkFunc?.changeRendRect(oldRect, mRendRect, oldWidth, newWidth)
        // The engine's last scale is copied into mTempScale and cached.
        inkFunc?.lastScale?.let {
            mTempScale.scale = it.scale
            mTempScale.offsetY = it.offsetY
            mTempScale.offsetX = it.offsetX
            cacheScaleInfo()
        }
        mTempRect.set(mRendRect)
        upperScreenThreadHandler?.postRendToScreenMsg(
            InkView.RendToRunnable(inkView!!, mRendRect, 0, "changeRendRectFromSizeChange")
        )
    }

    /**
     * Channels and alpha are clamped to 0..1. The change applies only while mCurrentStatus is
     * Selection, and then restyles the selected curves with the new color and alpha.
     */
    override fun changeSelectedColor(r: Float, g: Float, b: Float, alpha: Float) {
        val red = r.coerceAtLeast(0f).coerceAtMost(1f)
        val green = g.coerceAtLeast(0f).coerceAtMost(1f)
        val blue = b.coerceAtLeast(0f).coerceAtMost(1f)
        val clampedAlpha = alpha.coerceAtLeast(0f).coerceAtMost(1f)
        val index = mCurrentStatus.ordinal
        if (index == Operation.Selection.ordinal) {
            val penProp: PenProp? = inkFunc?.penProp
            val colorWheel = convertRgbToInt(red, green, blue)
            if (penProp != null) {
                penProp.updateColor(red, green, blue)
            }
            if (penProp != null) {
                penProp.updateAlpha(clampedAlpha)
            }
            penProp?.penColorWheel = colorWheel
            inkFunc?.selectEditFunc?.setSelectCurveStyle(
                InkSelectEditFunc.CURVE_STYLE_ALPHA or InkSelectEditFunc.CURVE_STYLE_COLOR,
                penProp
            )
            AppLogger.PAINT.d(
                TAG,
                "changeSelectedColor, red: $red, green: $green, blue: $blue, alpha:$clampedAlpha, index: $index"
            )
        }
    }

    override fun clear() {
        AppLogger.PAINT.d(TAG, "clear")
        inkFunc?.clear()
    }

    override fun clearStep() {
        inkFunc?.clearStep()
    }

    /**
     * Without an engine, the page scale is returned unchanged.
     */
    override fun converseScaleByPageScale(paintScale: Float): Float {
        return inkFunc?.getGestureScale(paintScale) ?: paintScale
    }

    override fun destroySurface() {
        AppLogger.PAINT.d(TAG, "destroySurface")
    }

    override fun destroySurfaceWithSurface(surface: Surface) {
        AppLogger.PAINT.d(TAG, "destroySurfaceWithSurface: $surface")
    }

    override fun doPointSelect(x: Float, y: Float) {
        inkFunc?.doPointSelect(x, y)
    }

    override fun drawSizePoint(size: Float) {
    }

    override fun enableCalculator(enable: Boolean) {
        inkFunc?.onCalculator(enable)
    }

    /**
     * Does nothing when the engine is already in the requested mode; otherwise the selection is
     * closed before the switch and spanned editing is stopped after it.
     */
    override fun enableInputTextMode(enable: Boolean) {
        if (inkFunc?.isTextInputModeEnabled() == enable) return
        inkFunc?.selectEditFunc?.finishSelect(true)
        inkFunc?.enableTextInputMode(enable)
        inkFunc?.setSpannedEditing(false)
    }

    override fun enableOverlay() {
    }

    override fun enablePreviewMode(enable: Boolean) {
        inkFunc?.setPreViewMode(enable)
    }

    /**
     * Turning the ruler on also turns preview mode off; genRulerType picks the ruler shape.
     */
    override fun enableRulerMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableRulerMode: $enable")
        inkFunc?.enableRulerMode(enable, genRulerType())
        if (enable) {
            enablePreviewMode(false)
        }
    }

    /**
     * Beautify uses ability 1 and shows no progress dialog; results arrive through naiNbiListener.
     */
    override fun enableSelectionBeautify() {
        AppLogger.PAINT.d(TAG, "enableSelectionBeautify")
        abilityType = 1
        executeNai()
    }

    override fun enableShapeRegular(status: Boolean) {
        inkFunc?.enableShapeRecognize(status)
    }

    override fun enableWriteBeautify(enable: Boolean) {
        inkFunc?.onBeautifyChars(0, enable)
    }

    override fun endSelectColor() {
        inkFunc?.selectEditFunc?.endSelectColor()
    }

    /**
     * Tears down in order: prediction, the preview job, the engine, the view, menu state, queued
     * main-thread work, and the keyboard and download listeners. The fields are nulled, so later
     * calls find nothing to act on.
     */
    override fun exit() {
        AppLogger.PAINT.d(TAG, "galnolia call exit: ${Thread.currentThread().name}")
        predictHandler?.release()
        previewJob?.cancel()
        previewJob = null
        destroyInkFunc()
        inkView?.release()
        inkView = null
        mEditDrawView?.listener = null
        handler.removeCallbacksAndMessages(null)
        extraMenuProvider?.clearExtraMenuList()
        bitmapMenuCallback = null
        textConversionPanel = null
        keyBoardHelper?.unregisterKeyboardHeightListener()
        keyboardHeightListener = null
        fontDownLoadListener = null
        adapterFontDownLoadListener = null

        //清除bottomSheet信息
        mBottomSheetDialogFragment = null
    }

    /**
     * The export runs after the load path for paintPath is resolved at screen width; nothing
     * happens without a context.
     */
    override fun exportBitmapFromPaint(
        paintPath: String,
        imagePath: String?,
        imageWidth: Int,
        imageHeight: Int,
        block: ((Bitmap) -> Unit)?,
    ) {
        context?.let {
            GalnoliaDataUtils.getGalnoliaLoadPath(it, paintPath, it.getScreenWidth()) { loadPath ->
                GalnoliaDataUtils.exportBitmap(it, loadPath, imagePath, imageWidth, imageHeight, block)
            }
        }
    }

    override fun extendCanvas(dy: Float) {
    }

    override fun finishSelect() {
        inkFunc?.selectEditFunc?.finishSelect(true)
    }

    override fun finishSpannedEdit() {
        inkFunc?.finishSpannedEdit()
    }

    /**
     * inWebviewScroll is set only for the duration of the forced scroll, so callRendMsg sends
     * nothing during it. dy is negated for the engine.
     */
    override fun forceScroll(dy: Float) {
        inWebviewScroll = true
        inkFunc?.forceScroll(-dy)
        AppLogger.PAINT.d(TAG, "forceScroll end")
        inWebviewScroll = false
    }


    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null when the chain
     * ends without one.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        if (context is ContextThemeWrapper) {
            return getActivity(context.baseContext)
        }
        AppLogger.PAINT.e("Utils", "Didn't find Activity!")
        return null
    }

    /**
     * The content height is the larger of the content bottom and the scroll-scale bottom, plus one
     * page height.
     */
    override fun getCanvaHeight(): Int {
        (max(inkFunc?.contentRange?.bottom ?: 0f, inkFunc?.scrollScaleRect?.bottom ?: 0f)).let {
            return (it.toInt() + mPaintHeight)
        }
    }

    override fun getCanvasBitmap(): Bitmap? {
        return null
    }

    override fun getCanvasLeftHeight(): Float {
        return inkFunc?.canvasLeftHeight ?: 0f
    }

    /**
     * Content bottom on screen: the content height times the scale, plus the render top. 400 at
     * scale 2 with top 100 gives 900.
     */
    override fun getContentBottomInScreen(): Float {
        val scale = getContentScale()
        val height = getPaintHeight()
        return (height * scale).also {
            AppLogger.PAINT.d(TAG, "getContentBottomInScreen: $it = $height * $scale")
        } + mRendRect.top
    }

    override fun getContentOffsetX(): Float {
        return inkFunc?.contentOffset?.first ?: 0f
    }

    override fun getContentOffsetY(): Float {
        return inkFunc?.contentOffset?.second ?: 0f
    }

    /**
     * An empty RectF when there is no engine or content range.
     */
    override fun getContentRange(): RectF {
        return inkFunc?.contentRange?.let {
            return it
        } ?: RectF()
    }

    /**
     * Defaults to 1 without an engine. Every conversion between screen and content units in this
     * class multiplies or divides by this value.
     */
    override fun getContentScale(): Float {
        return inkFunc?.contentScale ?: 1F
    }

    override fun getCurrentBitmapCount(): Int {
        return inkFunc?.currentBitmapCount ?:0
    }

    /**
     * A default Paint when there is no engine or pen.
     */
    override fun getCurrentPaint(): Paint {
        return inkFunc?.penProp?.toPaint(context, visibleWidth.toFloat()) ?: Paint()
    }

    override fun getDisplayHeight(): Int {
        return inkFunc?.scrollScaleRect?.let {
            return it.bottom.toInt()
        } ?: 0
    }

    override fun getDisplayStrokes(): Array<Array<FloatArray>>{
        return emptyArray<Array<FloatArray>>()
    }

    override fun getLassoRect(): RectF? {
        return lassoRect
    }

    override fun getLoadedStatus(): FileCode {
        return FileCode.Success
    }

    /**
     * Page height times the page count from setDrawablePages.
     */
    override fun getMaxPaintHeight(): Int {
        return mPaintHeight * pageCount
    }

    override fun getFontDownLoadListener(): IDownloadListener? {
        return fontDownLoadListener
    }

    override fun getMaxScale(): Float {
        return 0F
    }

    /**
     * The menu size follows the selection rect, and is 0 without one.
     */
    override fun getMenuHeightValue(): Int {
        inkFunc?.selectEditFunc?.selectRect?.let {
            return it.height().toInt()
        } ?: return 0
    }

    /**
     * For the Delete_Copy_Cut menu the anchor is the selection centre, or 0 without a selection;
     * every other menu anchors at the stored paste point.
     */
    override fun getMenuPositionX(): Float {
        if (MenuType.values()[getMenuType()] == MenuType.Delete_Copy_Cut) {
            inkFunc?.selectEditFunc?.selectRect?.let {
                return it.centerX()
            } ?: return 0f
        }
        return GlobalVariable.pastePoint.x
    }

    override fun getMenuPositionY(): Float {
        if (MenuType.values()[getMenuType()] == MenuType.Delete_Copy_Cut) {
            inkFunc?.selectEditFunc?.selectRect?.let {
                return it.centerY()
            } ?: return 0f
        }
        return GlobalVariable.pastePoint.y
    }

    override fun getMenuRotateValue(): Int {
        TODO("Not yet implemented")
    }

    /**
     * Index of the menu type in MenuType.values(), or 0 without a selection editor.
     */
    override fun getMenuType(): Int {
        return inkFunc?.selectEditFunc?.menuType?.ordinal ?: 0
    }

    override fun getMenuWidthValue(): Int {
        inkFunc?.selectEditFunc?.selectRect?.let {
            return it.width().toInt()
        } ?: return 0
    }

    override fun getOnlyStylus(): Boolean {
        return mOnlyStylus
    }

    override fun getPaintFileSize(): Long {
        return 1024 + 1L
    }

    /**
     * Content bottom in content units, or 0 without an engine. calculateCompressBottom,
     * getContentBottomInScreen and savePreview build on it.
     */
    override fun getPaintHeight(): Int {
        return inkFunc?.contentRange?.let{
            return it.bottom.toInt()
        } ?: 0
    }

    override fun getPlatform(): ImplPlatform {
        return ImplPlatform.PlatForm_S
    }

    override fun getRedoStatus(): Boolean {
        return inkFunc?.editorCanRedo ?: false
    }

    override fun getRelativeCanvasBitmap(): Bitmap {
        TODO("Not yet implemented")
    }

    /**
     * In block mode this returns a copy of mRendRect, so callers cannot change the field.
     * Otherwise it returns the manager's screen rect or the full container.
     */
    override fun getRendRect(): RectF {
        if (canvasRendRectManager?.isRendBlock() == true) {
            return RectF(mRendRect)
        }
        return canvasRendRectManager?.getScreenRect() ?: RectF(0f, 0f, paintViewWidth.toFloat(), paintViewHeight.toFloat())
    }

    override fun getRotateIconPositionX(): Float {
        // select types 0, 6 and 2 take the position from the rotate icon
        if (mEditDrawView?.getSelectType()
                .let { it == 0 || it == 6 || it == 2 }
        ) {
            mEditDrawView?.rotateIcon?.left?.let {
                return it
            } ?: return 0f
        }
        // Other select types anchor at the selection centre, or 0 without a selection.
        inkFunc?.selectEditFunc?.selectRect?.let{
            return it.centerX()
        } ?: return 0f
    }

    override fun getRotateIconPositionY(): Float {
        if (mEditDrawView?.getSelectType()
                .let { it == 0 || it == 6 || it == 2 }
        ) {
            mEditDrawView?.rotateIcon?.bottom?.let {
                return it
            } ?: return 0f
        }
        inkFunc?.selectEditFunc?.selectRect?.let{
            return it.centerY()
        } ?: return 0f
    }

    override fun getSavedStatus(): FileCode {
        return FileCode.Success
    }

    override fun getShowRectf(): RectF? {
        return inkFunc?.canvasShowRect
    }

    override fun getSplitCount(paintPath: String): Pair<Int, Boolean> {
        return Pair(1, false)
    }

    override fun getStepChangeTime(): Long {
        return stepChangeTime
    }

    /**
     * Top of the content range, or 0 when none is known.
     */
    override fun getTopBlank(): Float {
        return inkFunc?.contentRange?.top ?: 0f
    }

    /**
     * Each query also records the undo state in StatisticsCallSummary.
     */
    override fun getUndoStatus(): Boolean {
        return (inkFunc?.editorCanUndo ?: false).also {
            StatisticsCallSummary.setHasUndo(it)
        }
    }

    /**
     * Shows the progress dialog, when a lifecycle owner is found, before recognition starts, so
     * the result path can dismiss it. runner is replaced even when the new value is null.
     */
    override fun handWritingToText() {
        AppLogger.PAINT.d(TAG, "handWritingToText")
        abilityType = 3
        val dialogLifecycle : DelayDialogRunner? = context?.let {
            mEditDrawView?.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                AppLogger.PAINT.d(TAG, "createGeneratingDialog")
                createGeneratingDialog(1000, 1000, lifecycleOwner)
            }
        }
        runner = dialogLifecycle
        dialogLifecycle?.show()
        executeTextConversion()
    }

    /**
     * Creates the InkView and takes its engine, then runs block after the recognizer finishes
     * initializing. block runs on an IO coroutine when context is a LifecycleOwner, otherwise on
     * the main thread 50 ms later. It must come before initSurface, which needs inkView.
     */
    override fun initAuth(block: () -> Unit) {
        if (context == null) return
        inkFunc = InkView(context).also { inkView = it }.inkFunc
        RecognizeManager.getInstance().init(context) {
            (context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.IO) {
                block()
            } ?: run {
                Log.w(TAG, "initAuth: error, lifecycle is null, run on main thread")
                Handler(Looper.getMainLooper()).postDelayed({ block() }, 50)
            }
        }
    }

    override fun initContent(x: Float, y: Float, scale: Float) {

    }

    override fun initCanvas(values: FloatArray) {

    }

    /**
     * Attaches inkView to the container at full size, then sets up the keyboard and calls
     * initInkView. It stops early when context or inkView is null, and in that case onSurfaceAdded
     * is never stored.
     */
    override fun initSurface(
        viewType: Int,
        container: FrameLayout,
        isFloatWindow: Boolean,
        enableOverlay: Boolean,
        onSurfaceAdded: (PaintSurfaceView?, PaintTextureView?, PaintEditBgView?) -> Unit
    ) {
        AppLogger.PAINT.d(
            TAG, "initSurface called, context: $context, container: $container" +
                " thread:${Thread.currentThread().name}"
        )

        if (context == null) {
            AppLogger.PAINT.e(TAG, "initSurface: context is null, returning")
            return
        }

        // The container size is read at call time, so a container that has not been laid out yet
        // gives 0.
        paintViewWidth = container.width
        paintViewHeight = container.height

        inkView?.let { view ->
            view.bindStylus(this)
            view.setBackgroundColor(Color.TRANSPARENT)
            container.addView(view, ViewGroup.LayoutParams(-1, -1))
        } ?: run {
            AppLogger.PAINT.w(TAG, "initSurface: inkView is null, skip addView")
            return
        }

        this.onSurfaceAdded = onSurfaceAdded
        registerKeyboard(container)
        initInkView(context)
    }

    override fun initRender(supportP3: Boolean) {
        AppLogger.PAINT.d(TAG, "initRender: ")
    }

    /**
     * The insert runs on an IO coroutine. When context is not a LifecycleOwner nothing happens and
     * the callback is not called.
     */
    override fun insertImage(id: String, path: String, callback: InsertImageCallback) {
        AppLogger.PAINT.d(TAG, "insertImage pics size: ${path.isEmpty()}")
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            insertImageWithDelay(this@GalnoliaStylusImplement, path, callback)
        }
    }

    /**
     * Has the same lifecycle requirement as insertImage.
     */
    override fun insertImageList(imageList: List<ImageData>, callback: InsertImageCallback) {
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            inkFunc?.addBitmapList(context, imageList, callback)
        }
    }

    /**
     * Stores the preload scale, centre and top for later use.
     */
    override fun preLoadSetScale(scale: Float, center: PointF, rectF: RectF) {
        AppLogger.PAINT.d(TAG, "pre load galnolia: setPreload: $scale, $center, $rectF")
        mPreLoadScale = scale
        mPreLoadCenter = center
        mPreRectTop = rectF.top
    }

    override fun lockScale(lock: Boolean) {
        inkFunc?.lockScale(lock)
    }

    override fun initTrack(trackEngine: TrackEngineCallback?) {
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * The manager is also handed to inkView when the view exists.
     */
    override fun initStylusManager(manager: StylusManager?) {
        mStylusManager = manager
        inkView?.bindStylusManager(manager)
    }

    //======================================接口实现============================
    override fun readCanvasData() {
    }

    override fun insertEmptyTextBoxAt(x: Float, y: Float) {
        inkFunc?.insertEmptyTextBoxAt(x, y)
    }

    /**
     * Marks inkView as spanned editing before the engine inserts the text with the current
     * operation.
     */
    override fun insertTextToPaintView(
        content: String,
        rectF: RectF,
        callback: TextOperationCallback
    ) {
        inkView?.isSpannedEditing = true
        inkFunc?.addText(content, rectF, callback, mCurrentStatus)
    }

    override fun invalidate() {

    }

    /**
     * The mixture writing flag is raised before redo and cleared after it, using the engine's tag,
     * or null without an engine.
     */
    override fun redo() {
        var tag: Any? = null
        val model = inkFunc?.tag
        model?.let {
            tag = it
        }
        RecognizeManager.getInstance().setWritingForMixture(tag, true)
        inkFunc?.redo()
        RecognizeManager.getInstance().setWritingForMixture(tag, false)
    }

    /**
     * Tells every listener that a cut ended, with code 0.
     */
    fun onSelectorCut() {
        AppLogger.PAINT.d(TAG, "onSelectorCut,  mPaintViewListener.size(): ${mPaintViewListener.size}")
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Cut, 0)
            }
        }
    }

    fun onSelectorCopied() {
        AppLogger.PAINT.d(TAG, "onSelectorCopied,  mPaintViewListener.size(): ${mPaintViewListener.size}")
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Copy, 0)
            }
        }
    }

    override fun isTouching(): Boolean {
        return mTouching
    }

    /**
     * True only after both the engine setup and the first surface.
     */
    override fun isInit(): Boolean {
        return inkViewInitialized && surfaceCreated
    }

    override fun isContentEmpty(): Boolean {
        return inkFunc?.isContentEmpty() ?: false
    }

    override fun isSpanEditing(): Boolean {
        return inkView?.isSpannedEditing ?: false
    }

    override fun isSpanEditingEmpty(): Boolean {
        val isEmpty = inkView?.isSpannedEditingEmpty() ?: false
        AppLogger.PAINT.d(TAG, "isSpanEditingEmpty: $isEmpty")
        return isEmpty
    }

    /**
     * Resets the render rect and scroll limits, then loads on an IO coroutine through
     * LoadPathHandler. Success means the load was started; the actual result reaches the listener
     * later.
     */
    override fun load(
        imagePath: String?,
        dataPath: String,
        mixturePath: String,
        listener: LoadListener?
    ): FileCode {
        setRend(null)
        inkView?.changeRendRect(mRendRect)
        inkFunc?.setWebScrollMax(-1, -1)
        inkFunc?.stopScroll()

        // Without a context, the listener, every load listener and every paint listener are told
        // at once, and Unknown is returned.
        if (context == null) {
            mPreLoadScale = -1f
            listener?.loaded(imagePath, dataPath, FileCode.Unknown)
            synchronized(this) {
                for (i in mLoadListener.indices) {
                    mLoadListener[i].loaded(imagePath, dataPath, FileCode.Unknown)
                }
            }
            synchronized(this) {
                for (i in mPaintViewListener.indices) {
                    mPaintViewListener[i].onLoaded()
                }
            }
            return FileCode.Unknown
        }
        AppLogger.PAINT.d(
            TAG,
            "load_save load canvasOffset: ${getCanvasOffset()} lifecycle:${context as? LifecycleOwner} scope:${(context as? LifecycleOwner)?.lifecycleScope}"
        )
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            GalnoliaDataUtils.getGalnoliaLoadPath(
                context, dataPath, visibleWidth,
                LoadPathHandler(this@GalnoliaStylusImplement, listener, imagePath, dataPath, mixturePath)
            )
        }
        return FileCode.Success
    }

    override fun moveBy(x: Float, y: Float) {

    }

    /**
     * A one-shot scroll: it scrolls by scrollY and ends right away.
     */
    override fun preLoadScrollCanvas(scrollY: Float) {
        inkFunc?.doScrollFromWeb(scrollY)
        inkFunc?.endScrollFromWeb()
    }

    /**
     * A new request cancels the running preview. Nothing starts without an engine, a callback or a
     * LifecycleOwner context.
     */
    override fun previewHandwriting(paint: Paint, width: Int, height: Int, call: ((Bitmap) -> Unit)?) {
        if (inkFunc != null && call != null) {
            previewJob?.cancel()

            val lifecycleOwner = context as? LifecycleOwner
            if (lifecycleOwner != null) {
                previewJob = lifecycleOwner.lifecycleScope.launch {
                    previewHandwritingSuspend(call, width, height, this@GalnoliaStylusImplement, paint)
                }
            }
        }
    }

    override fun isFingerTouchValidElement(x: Float, y: Float): Boolean {
        val point = PointF(x, y)
        return inkFunc?.isFingerTouchValidElement(point) ?: false
    }

    override fun refreshScreen() {

    }

    /**
     * Reports a change when the engine reports one or the text editor has entered text.
     */
    override fun isChanged(): Boolean {
        val isChange = inkFunc?.isChange() ?: false
        val hasSpannedEdit = inkView?.hasTextEntered() ?: false
        AppLogger.PAINT.d(TAG, "isChanged: isChange = $isChange, hasSpannedEdit = $hasSpannedEdit")
        return isChange || hasSpannedEdit
    }

    override fun isRendBlock(): Boolean {
        return canvasRendRectManager?.isRendBlock() ?: false
    }

    /**
     * Closes the dialog and bottom sheet for the new configuration, then unregisters the keyboard
     * listener and registers it again.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        runner?.dismiss(true)
        runner = null

        mBottomSheetDialogFragment?.dismiss()
        mBottomSheetDialogFragment = null
        textConversionPanel = null
        keyBoardHelper?.unregisterKeyboardHeightListener()
        keyboardHeightListener?.let {
            keyBoardHelper?.registerKeyboardHeightListener(it)
        }
    }

    /**
     * A null manager leaves the manager and both lock-screen flags unchanged.
     */
    override fun initFragmentManager(fragmentManager: FragmentManager?, inLockScreen: Boolean) {
        fragmentManager?.let {
            this.fragmentManager = it
            this.inLockScreen = inLockScreen
            ToolkitModel.inLockScreen = inLockScreen
        }
    }

    /**
     * Removal runs under the same monitor as dispatch.
     */
    override fun removeListener(listener: PaintViewListener?) {
        synchronized(this) {
            if (mPaintViewListener.contains(listener)) {
                AppLogger.PAINT.d(TAG, "removeListener $listener")
                mPaintViewListener.remove(listener)
            }
        }
    }

    override fun removeLoadListener(listener: LoadListener?) {
        if (listener != null) {
            synchronized(this) {
                mLoadListener.remove(listener)
            }
        }
    }

    /**
     * The ratio is the container width divided by 1000, so 2000 px gives 2.
     */
    override fun replaceSelectedBitmap(newId: String, newPath: String, callback: UpdateImageCallback?) {
        replaceSelectRectFData((paintViewWidth / 1000f).toFloat(),inkFunc?.selectEditFunc?.selectObject, newPath, callback)
    }

    //external: reset canvas
    override fun reset(resetCanvas: Boolean) {
        AppLogger.PAINT.d(TAG, "load_save call reset")
        inkFunc?.setWebScrollMax(-1,-1)
        inkFunc?.resetEditorState()
        resetScale()
    }

    /**
     * Waits for the engine, closes the selection, then resets the data.
     */
    override fun resetData() {
        AppLogger.PAINT.d(TAG, "call resetData")
        inkFunc?.waitForIdle(0)
        finishSelect()
        inkFunc?.resetData()
    }

    /**
     * Clears the temp rect and mTempScale, forgets mLastScaleInfo, and resets the engine scale.
     */
    override fun resetScale() {
        clearTempRect()
        reset(mTempScale)
        mLastScaleInfo = null
        inkFunc?.resetScale()
    }

    override fun rollEnd() {

    }

    override fun rollStart(terminateTouchPattern: Boolean) {

    }

    /**
     * Sets the engine's vertical offset to the current content offset minus step: offset 100 and
     * step 30 give 70.
     */
    override fun rolling(step: Float ,extendCanvas: Boolean ,needSync:Boolean) {
        val offsetY = getContentOffsetY()
        val scaleInfo = inkFunc?.scaleInfo
        if (scaleInfo != null) {
            scaleInfo.offsetY = -step + offsetY
            inkFunc?.updateScaleInfo(scaleInfo)
        }
    }

    /**
     * Absolute scroll: offsetY becomes -dy times the content scale, so dy 50 at scale 2 gives
     * -100.
     */
    override fun rollto(dy: Float) {
        val scaleInfo = inkFunc?.scaleInfo
        if (scaleInfo != null) {
            scaleInfo.offsetY = -dy *getContentScale()
            inkFunc?.updateScaleInfo(scaleInfo)
        }
    }

    override fun setBrushParams(pen_type: Int, pressureEffectSenson: Float, tipEffectLength: Float) {
        TODO("Not yet implemented")
    }

    override fun setCanvasExtendMax(maxValue: Int) {
        canvasExtendMax = maxValue
    }

    override fun setCanvasRendRectManager(rendRectManager: CanvasRendRectManager) {
        canvasRendRectManager = rendRectManager
    }

    override fun setCanvasScaleRange(minScale: Float, maxScale: Float, currentScale: Float) {
        inkFunc?.setCanvasScaleRange(minScale, maxScale, currentScale)
    }

    override fun setCaptureSize(width: Int, height: Int) {
        AppLogger.PAINT.d(TAG, "Capture Size, width: $width, height: $height")
        mCaptureWidth = width
        mCaptureHeight = height
    }

    override fun setDarkTheme(theme: Boolean) {
        isDarkMode = false
        inkFunc?.setDarkMode(DarkModeMenu.NONE)
    }

    /**
     * Only the page count is kept; getMaxPaintHeight multiplies it by the page height.
     */
    override fun setDrawablePages(page: Int, enableBDE: Boolean) {
        pageCount = page
    }

    override fun setEntityListener(listener: EntityListener?) {

    }


    /**
     * Saves the drawing data, an optional image and optional recognition data through SaveAction
     * on the save executor. Success means the task was queued, and the result comes through
     * mSaveListener.
     */
    override fun save(saveParamData: SaveParamData): FileCode {

        // With a lasso active, the save is queued again on the same executor after the selection
        // is closed and the engine is idle, and the caller gets Busy.
        if (lassoRect!=null){
            SingleSaveExecutor.runOnSameThread {
                //选中态保存前 退出选区, 并等待空闲
                inkFunc?.selectEditFunc?.finishSelect(true)
                inkFunc?.waitForIdle(0)
                save(saveParamData)
            }
            return FileCode.Busy
        }

        val (saveRect, bitmapRect , extraOffset) = getSaveRect(saveParamData.cutKeepSpace)

        AppLogger.PAINT.d(TAG, "save taskId=${saveParamData.taskId} dataPath:${saveParamData.dataPath}")

        // A save rect or bitmap with no height fails at once; mSaveListener gets the failure with
        // the trim offsets.
        if (saveRect.height() <= 0f || bitmapRect.height() <= 0) {
            mSaveListener?.onSaved(ActionResult(saveParamData.imagePath,saveParamData.dataPath,"","","",0,0,FileCode.ImageWriteFailed,null,extraOffset.x,extraOffset.y))
            return FileCode.ImageWriteFailed
        }

        val saveTaskInfo = SaveTaskInfo()
        val actionResult = ActionResult(
            saveParamData.imagePath,saveParamData.dataPath,"","","",
            0,0,FileCode.Unknown,null,extraOffset.x,extraOffset.y)
        val galnoliaDataPath = GalnoliaDataUtils.getGalnoliaSavePath(saveParamData.dataPath)
        // One latch count per async part: data always, plus the image when imagePath is set, plus
        // recognition data when saveReco() is true. All three together give 3.
        var taskCount = 1
        if (saveParamData.imagePath != null) {
            taskCount++ //截图
        }
        if (saveParamData.saveReco()){
            taskCount++ //save Recognize文件
        }
        val countDownLatch = CountDownLatch(taskCount) //异步任务需要等待
        val dataListener = SaveDataListener(saveParamData,galnoliaDataPath,this,
            countDownLatch,saveTaskInfo,actionResult)
        SingleSaveExecutor.runOnSameThread(SaveAction(saveParamData,this,galnoliaDataPath,
            dataListener,saveTaskInfo,countDownLatch, saveRectF = Triple(saveRect, bitmapRect,extraOffset),actionResult))

        return FileCode.Success
    }

    //external: save paint drawings to files
    override fun saveDrawings(
        imagePath: String?,
        background: Long,
        callback: ((SaveDrawingResult) -> Unit)?
    ) {

        // Only the file name is logged, not the full path.
        AppLogger.PAINT.d(TAG, "Request saveDrawings, imagePath: ${imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1)}")

        if (imagePath.isNullOrEmpty()) {
            callback?.invoke(SaveDrawingResult(null, FileCode.InvalidImagePath))
            return
        }

        // The selection and text editing are closed before the pages are computed.
        inkFunc?.finishSelector()
        inkFunc?.finishSpannedEdit()

        val rects = getDrawingRects()
        // 构建所有输出路径
        val outPathList = ArrayList<String>(rects.size)
        for (index in 0 until rects.size) {
            // One PNG per page, in page order: imagePath p gives p_0.png, p_1.png and so on.
            outPathList.add("${imagePath}_${index}.png")
        }

        inkFunc?.saveDrawings(
            outPathList,
            background,
            rects,
            SaveDrawingsDataListener(callback, outPathList, this@GalnoliaStylusImplement)
        )
    }

    //external: preview
    override fun savePreview(imagePath: String?, background: Long,callback: ((ActionResult) -> Unit)?) {
        AppLogger.PAINT.d(TAG, "Request savePreview, imagePath: ${imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1)}")

        inkFunc?.finishSelector()
        inkFunc?.finishSpannedEdit()

        // The preview covers the area from the top blank to the content bottom, across the visible
        // width.
        inkFunc?.savePreView(imagePath,background,RectF(0f, getTopBlank(), (inkView?.visibleWidth ?: 0).toFloat(),getPaintHeight().toFloat()), SavePreviewDataListener(callback,imagePath,this@GalnoliaStylusImplement))
    }

    override fun saveRelativeCanvasInfo(screenShootWidth: Int, screenShootHeight: Int, initRect: Rect, background: Long) {

    }

    /**
     * Renders the selection into a transparent bitmap rounded up to whole pixels. The callback
     * gets null when there is no selection or its real rect is empty.
     */
    override fun saveSelectObjToBitmap(call: (bitmap: Bitmap?) -> Unit) {
        val selectRectF = inkFunc?.selectEditFunc?.selectRect
        var realSelectRectF :RectF? = null
        if (selectRectF != null) {
            realSelectRectF = selectRectF.getRealSelectRect()
        }
        if (realSelectRectF==null || realSelectRectF.isEmpty){
            call.invoke(null)
            return
        }
        //生成选区背景画布（透明颜色背景）
        val bitmap = Bitmap.createBitmap(ceil(realSelectRectF.width()).toInt(), ceil(realSelectRectF.height()).toInt(), Bitmap.Config.ARGB_8888)
        inkFunc?.selectEditFunc?.rendSelectBitmap(bitmap = bitmap , Rect(0, 0, bitmap.width, bitmap.height))
        call.invoke(bitmap)
    }

    //galnolia imple
    override fun saveWithKeepTopBlank(imagePath: String?,dataPath: String, type: Int,mixturePath:String): FileCode {
        AppLogger.PAINT.d(TAG, "saveWithKeepTopBlank Not yet implemented")
        return FileCode.ForceQuit
    }

    /**
     * Ignored while the engine runs its own scroll, unless an external scroll is already in
     * progress. dy is negated, and the end is scheduled 100 ms after the last call.
     */
    override fun scrollFromGesture(dy: Int, finishSelect: Boolean) {
        if (inkFunc?.inScroll() == true && !inWebviewScroll){
            AppLogger.PAINT.d(TAG,"scrollFromGesture 手势滚动中，不支持外部滚动: ${inkFunc?.inScroll()}, $inWebviewScroll")
            return
        }
        callEnded = false
        AppLogger.PAINT.d(TAG, "scrollFromGesture: $mRendRect, dy: $dy, mTempRect: $mTempRect")
        // The temp rect is cleared only when an external scroll starts.
        if (!inWebviewScroll){
            clearTempRect()
        }
        inkView?.changeRendRect(mRendRect)
        configureRendManager()
        inWebviewScroll = true
        rollByScale(-dy.toFloat(),finishSelect)
        runDelayGestureEnd()
    }

    /**
     * Ends the scroll once and clears the external-scroll flag.
     */
    override fun scrollFromGestureEnd() {
        AppLogger.PAINT.d(TAG, "scrollFromGestureEnd galnolia: $callEnded")
        rollByScaleEnd()
        inWebviewScroll = false
    }

    override fun selectEntityById(id: String) {

    }

    override fun setAdsorptionOffset(offset: Float) {
        inkFunc?.setAdsorptionOffset(offset)
    }

    override fun setAiMenuProvider(provider: AiMenuProvider?) {
        aiMenuProvider = provider
    }

    override fun setBackground(bitmap: Bitmap?) {
        inkFunc?.setBackgroundBitmap(bitmap)
    }

    /**
     * Switches to the point eraser with a circular shape. The size is in millimetres, LINE sizes
     * are multiplied by 100 first, and the radius is half the size in pixels.
     */
    override fun setEraser(
        type: Paint.EraserType?,
        eraserSize: Float
    ) {
        mCurrentStatus = Operation.PointErase
        val p = DeleteProp()
        p.eraserMode = type?.toEraserType()
        p.eraserType = EraserType.CIRCLE
        var size = eraserSize
        if (type == Paint.EraserType.LINE) {
            size *= 100.toFloat()
            ToolbarUseEvent.onChangeAdjust("7")
        } else {
            ToolbarUseEvent.onChangeAdjust("6")
        }
        val metrics = context?.resources?.displayMetrics
        // Example: a size of 2 on a display whose metrics give 10 px per mm is 20 px, so the
        // radius is 10.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, size, metrics) / 2
        AppLogger.PAINT.d(TAG, "setEraser: $type, eraserSize: $size radius:$radius")
        p.eraserRadius = radius
        p.eraserSize = PointF(radius, radius)
        inkFunc?.setDeleteProp(p)
        // Shape-insert mode is left with the last shape, or with a default LINE shape when none
        // was set.
        shapeParam?.let { shapeParam ->
            inkFunc?.let {
                it.enableInsertShapeMode(false,shapeParam)
            }
        } ?: inkFunc?.let {
            // 需要把之前的shape退出
            it.enableInsertShapeMode(false,ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
        }
    }

    override fun setExtraMenuProvider(provider: ExtraMenuProvider?) {
        this.extraMenuProvider = provider
    }


    /**
     * A MenuProvider serves as both the extra menu provider and the AI menu provider.
     */
    override fun setMenuProvider(provider: MenuProvider?) {
        this.extraMenuProvider = provider
        this.aiMenuProvider = provider
    }


    /**
     * Fills the menu item with the selection rect and, for a bitmap selection, the image path,
     * which is "" when the bitmap has no path. Unlike setSelectorExtraMenu, it calls no callback.
     */
    override fun setExtraMenuImagePath(op: MenuItemData) {
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath START ===")
        Log.d("PAINT:ImagePath", "MenuItemData: menuId=${op.menuId}, menuName=${op.menuName}")
        
        val selectEditFunc = inkFunc?.selectEditFunc
        if (selectEditFunc == null) {
            Log.w("PAINT:ImagePath", "⚠️ inkFunc or getSelectEditFunc() is null")
            Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath END (no callback) ===")
            return
        }
        
        val selectRect = selectEditFunc.selectRect
        if (selectRect != null) {
            op.selectRectF = selectRect
            Log.d("PAINT:ImagePath", "Set selectRectF: $selectRect")
        } else {
            Log.w("PAINT:ImagePath", "⚠️ getSelectRect() returned null")
        }
        
        val selectedObject = selectEditFunc.selectObject
        Log.d("PAINT:ImagePath", "Select object type: ${selectedObject?.javaClass?.simpleName}")
        
        if (selectedObject is ISelectBitmapObject) {
            val bitmapPath = selectedObject.getBitmap()?.path ?: ""
            op.imagePath = bitmapPath
            Log.d("PAINT:ImagePath", "✅ Set imagePath to MenuItemData: '$bitmapPath'")
        } else {
            Log.w("PAINT:ImagePath", "⚠️ Selected object is not ISelectBitmapObject, type=${selectedObject?.javaClass?.simpleName}")
        }
        
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setExtraMenuImagePath END (no callback) ===")
    }

    override fun setFingerTouchListener(listener: FingerTouchListener?) {
        inkFunc?.setFingerTouchListener(listener)
    }

    override fun setFingerZoom(fingerZoom: Boolean) {
        inkFunc?.enableScaleMode(fingerZoom)
    }

    override fun setGestureAssist(canGestureAssist: Boolean) {
        inkFunc?.setGestureAssist(canGestureAssist)
    }

    override fun setImageSize(width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun setInQuickScreen(inQuickScreen: Boolean) {
        ToolkitModel.inQuickScreen = inQuickScreen
    }

    /**
     * The laser pen leaves shape mode the same way other pens do, and turns shape recognition off.
     */
    override fun setLaserPen(paint: Paint) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setLaserPen: ${paint} ${inkFunc}")
        mCurrentStatus = Operation.getValue(paint.mType.ordinal)
        val tmpParam = shapeParam
        if (tmpParam != null) {
            inkFunc?.enableInsertShapeMode(false, tmpParam)
        } else {
            inkFunc?.enableInsertShapeMode(false, ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
        }
        val penProp = paint.toGalnoliaPenProp(context, visibleWidth.toFloat(), isDarkMode)
        inkFunc?.setPenProp(penProp)
        enableShapeRegular(false)
    }

    override fun setMaxScale(scale: Float) {
        inkFunc?.setMaxScale(scale)
    }

    override fun setMinScale(scale: Float) {
        inkFunc?.setMinScale(scale)
    }

    override fun setNeedCorrectRect(need: Boolean) {
    }

    override fun setOnConvertTextReplace(onReplace: (() -> Unit)?) {
        this.onConvertTextReplace = onReplace
    }

    /**
     * TEXTBOX only enables text input. Other pens turn shape recognition on and set the pen;
     * geometry pens also enter shape-insert mode with their shape, and the rest leave it.
     */
    override fun setPaint(paint: Paint) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setPaint: ${paint} ${inkFunc}")
        mCurrentStatus = Operation.getValue(paint.mType.ordinal)
        if (paint.mType == Paint.Type.TEXTBOX) {
            enableInputTextMode(true)
            return
        }
        enableShapeRegular(true)
        val penProp = paint.toGalnoliaPenProp(context, visibleWidth.toFloat(), isDarkMode)
        inkFunc?.setPenProp(penProp)

        if (!paint.isGeometry()) {
            val tmpParam = shapeParam
            if (tmpParam != null) {
                inkFunc?.enableInsertShapeMode(false, tmpParam)
            } else {
                inkFunc?.enableInsertShapeMode(false, ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
            }
            return
        }
        val tmpShapeParams = paint.toShapeParam()
        shapeParam = tmpShapeParams
        if (tmpShapeParams != null) {
            // In dark mode the shape color goes through getDarkModeRGB channel by channel before
            // insert mode starts, and the stored shapeParam keeps the converted color.
            if (isDarkMode) {
                val red = Color.red(tmpShapeParams.color)/255.0f
                val green = Color.green(tmpShapeParams.color)/255.0f
                val blue = Color.blue(tmpShapeParams.color)/255.0f
                val rgbOfDarkMode = getDarkModeRGB(red, green, blue)
                tmpShapeParams.color = convertRgbToInt(rgbOfDarkMode.first, rgbOfDarkMode.second, rgbOfDarkMode.third)
            }
            inkFunc?.enableInsertShapeMode(true, tmpShapeParams)
        }
    }

    override fun setPaintDrawLineStatus(drawLine: Boolean) {
        inkFunc?.enableHighLightLineMode(drawLine)
    }

    /**
     * Page size used by getDrawingRects, getCanvaHeight and getMaxPaintHeight.
     */
    override fun setPaintViewSize(width: Int, height: Int) {
        mPaintWidth = width
        mPaintHeight = height
    }

    override fun setPastePoint(x: Float, y: Float) {
        GlobalVariable.pastePoint.set(x, y)
    }

    override fun setPlacedAtBottomStatus(placedAtBottom: Boolean) {
        inkFunc?.setHighLightPenMode(placedAtBottom, false)
    }

    override fun setPostFrameCallbackEnabled(enabled: Boolean) {
    }

    override fun setPreviewStatus(status: Boolean, isFloatWindow: Boolean) {
    }

    /**
     * Applies the rect with reset temp state and scroll limits and posts it to the screen thread.
     * It then scrolls the canvas by the render top plus the canvas offset when that sum is not
     * zero. inkView must be non-null here.
     */
    override fun setRendRect(rectF: RectF) {
        setRend(rectF)
        clearTempRect(); mTempScale.reset()
        inkFunc?.setWebScrollMax(-1, -1)
        inkView?.changeRendRect(mRendRect)
        val canvasOffsetY = getCanvasOffset()
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect :$mRendRect" + ", canvasOffsetY: $canvasOffsetY")
        upperScreenThreadHandler?.postRendToScreenMsg(
            InkView.RendToRunnable(inkView!!, mRendRect, 0, "setRendRect")
        )
        val scrollYChecked = mRendRect.top + canvasOffsetY
        if (scrollYChecked == 0f) {
            return
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect scroll:$scrollYChecked")
        rollCanvasFromRend(scrollYChecked)
    }


    /**
     * The same rect update, without scroll limits, posting or scrolling.
     */
    override fun setRendRectOnly(rectF: RectF) {
        setRend(rectF)
        clearTempRect(); mTempScale.reset()
        inkView?.changeRendRect(mRendRect)
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRectOnly :$mRendRect")
    }

    /**
     * Applies the rect and scrolls to its top using the given scale and centre.
     */
    override fun setRendRectWitScale(rectF: RectF, sx: Float, sy: Float, scale: Float, finishSelect: Boolean) {
        setRend(rectF)
        clearTempRect(); mTempScale.reset()
        val scaleInfo = ScaleInfo(0F, 0F, sx, sy, scale)
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setRendRect :$mRendRect" + ", WitScale sx: $sx, sy: $sy, scale: $scale, realUse")
        inkView?.changeRendRect(mRendRect)
        rollCanvasFromRend(mRendRect.top, scaleInfo, finishSelect)
    }

    override fun setSaveListener(listener: SaveListener?) {
        mSaveListener = listener
    }


    /**
     * Before the new limits apply, and only when both old ones were positive, the engine's last
     * vertical offset is replayed as a web scroll and ended.
     */
    override fun setScrollLimit(scrollYCurrent: Int, writerIncrement: Int, scrollMax: Int, toastMsg: String?) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setScrollLimit: $scrollYCurrent, $writerIncrement, $scrollMax")
        if (this.scrollMax > 0 && this.writerIncrement > 0) {
            val move = inkFunc?.lastScale?.offsetY ?: 0f
            if (move != 0f) {
                inkFunc?.doScrollFromWeb(move)
                inkFunc?.endScrollFromWeb()
            }
        }
        inkFunc?.engineConfigs?.verticalScrollCurrent = scrollYCurrent
        inkFunc?.engineConfigs?.verticalScrollMax = scrollMax
        inkFunc?.engineConfigs?.verticalWriteMaxToast = toastMsg
        this.writerIncrement = writerIncrement
        this.scrollMax = scrollMax
    }

    override fun setScrollListener(listener: ScrollListener?) {
        mScrollListener = listener
    }

    /**
     * Enters selection mode; the float version of changeSelectedColor acts only in this mode.
     */
    override fun setSelector() {
        mCurrentStatus = Operation.Selection
        inkFunc?.enableSelectMode(true)
    }

    override fun setSelectorColor(selectorRed: Float, selectorGreen: Float, selectorBlue: Float) {
        val color = convertRgbToInt(selectorRed, selectorGreen, selectorBlue)
        mEditDrawView?.setSelectColor(color)
    }

    /**
     * Fills the menu item like setExtraMenuImagePath, even without a selection editor, then calls
     * bitmapMenuCallback whenever one is set.
     */
    override fun setSelectorExtraMenu(op: MenuItemData) {
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setSelectorExtraMenu START ===")
        Log.d("PAINT:ImagePath", "MenuItemData: menuId=${op.menuId}, menuName=${op.menuName}")
        
        val selectEditFunc = inkFunc?.selectEditFunc
        if (selectEditFunc != null) {
            val selectRect = selectEditFunc.selectRect
            if (selectRect != null) {
                op.selectRectF = selectRect
                Log.d("PAINT:ImagePath", "Set selectRectF: $selectRect")
            } else {
                Log.w("PAINT:ImagePath", "⚠️ getSelectRect() returned null")
            }
            
            val selectedObject = selectEditFunc.selectObject
            Log.d("PAINT:ImagePath", "Select object type: ${selectedObject?.javaClass?.simpleName}")
            
            if (selectedObject is ISelectBitmapObject) {
                val bitmapPath = selectedObject.getBitmap()?.path ?: ""
                op.imagePath = bitmapPath
                Log.d("PAINT:ImagePath", "✅ Set imagePath to MenuItemData: '$bitmapPath'")
            } else {
                Log.w("PAINT:ImagePath", "⚠️ Selected object is not ISelectBitmapObject, type=${selectedObject?.javaClass?.simpleName}")
            }
        } else {
            Log.w("PAINT:ImagePath", "⚠️ inkFunc or getSelectEditFunc() is null")
        }
        
        Log.d("PAINT:ImagePath", "Calling bitmapMenuCallback.onBitmapMenuClick()")
        bitmapMenuCallback?.onBitmapMenuClick(op)
        Log.d("PAINT:ImagePath", "=== GalnoliaStylusImplement.setSelectorExtraMenu END ===")
    }

    private var isVisible: Boolean = false

    private var isAttached: Boolean = false

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onWindowFocusChanged: hasWindowFocus : $hasWindowFocus")
    }

    override fun onFindScrollParent() {
        AppLogger.PAINT.d(TAG, "onFindScrollParent..")
    }

    override fun surfaceCreated(surface: Surface, wait: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "surfaceCreated: $surface, $inkFunc")
        // Only the first surface tells the listeners; a surface created again after a pause
        // does not repeat initialized().
        val first = !surfaceCreated
        surfaceCreated = true
        if (first) checkInitialized()
    }

    override fun surfaceChanged(surface: Surface, width: Int, height: Int, wait: Boolean) {

    }

    override fun showCanvasBounds(enable: Boolean) {

    }

    override fun showDoodleBlockBounds(enable: Boolean) {

    }

    override fun setSplitHeight(width: Int, height: Int) {

    }

    /**
     * Only the foldable status message is handled, and status "2" closes the selection.
     */
    override fun callMessage(method: String, args: Map<String, Any>?) {
        when (method) {
            GlobalVariable.FoldableDeviceStatus -> {
                assert(args != null)
                val status = args?.get("status")
                if (status == "2") {
                    //折叠
                    finishSelect()
                }
            }

            else -> {

            }
        }
    }

    //endregion

    //region touch

    override fun touchEvent(event: MotionEvent) {
        // Nothing is tracked or forwarded without a context.
        val tAppContext = context
        if (tAppContext == null) {
            AppLogger.PAINT.e("GalnoliaStylusImplement", "touchEvent: context is null, do nothing")
            return
        }
        val pointerCount = event.pointerCount
        val actionMask = event.actionMasked
        if (MotionEvent.ACTION_POINTER_DOWN == actionMask) {
            mTouchPointerDown = true
        }

        if (MotionEvent.ACTION_CANCEL == actionMask) {
            mTouching = false
            mTouchPointerDown = false
        }
        if (pointerCount >= 2) {
            mTouching = false
        }
        // Final touch state: true on DOWN, false on UP, CANCEL or POINTER_UP, and true for every
        // other action.
        if (actionMask == MotionEvent.ACTION_DOWN) {
            mTouching = true
        } else {
            mTouching =
                !(actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL || actionMask == MotionEvent.ACTION_POINTER_UP)
        }
        Trace.beginSection("touchEvent")
        // Forwarding to inkView is wrapped in a trace section named touchEvent.
        inkView?.onTouchEvent(event)
        Trace.endSection()
    }

    //endregion

    override fun setSelectorOperation(op: LassoOperation?) {
        // Records the operation, runs it, then tells the listeners it began. The Save, image Paste
        // and text-only Paste paths can return before that notice.
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setSelectorOperation, op: $op $mCurrentStatus ${ToolkitModel.selectType}")
        // lastMenuAction is set before the operation runs, so showSelectMenu can see a layer
        // change.
        lastMenuAction = op?.ordinal ?: -1
        if (op == LassoOperation.ConvertText) {
            handWritingToText()
        } else if (op == LassoOperation.Beautify) {
            enableSelectionBeautify()
        } else if (op == LassoOperation.Save) {
            //保存
            if (mCaptureWidth <= 0 || mCaptureHeight <= 0) {
                AppLogger.PAINT.e("GalnoliaStylusImplement", "Fail to get the display size")
                return
            }
            AppLogger.PAINT.d(
                "GalnoliaStylusImplement",
                "start to capture, captureSize: width: " + mCaptureWidth + "  height: " + mCaptureHeight
            )
            // Runs only with a positive capture size, which is checked just above.
            saveSelectImage()
        } else if (op == LassoOperation.Copy) {
            // Copy and cut give the selection's text to pasteHelper before the engine copies or
            // cuts.
            pasteHelper?.setSimpleTextData(inkFunc?.selectEditFunc?.selectObject)
            inkFunc?.selectEditFunc?.onCopy()
        } else if (op == LassoOperation.Cut) {
            //剪切
            pasteHelper?.setSimpleTextData(inkFunc?.selectEditFunc?.selectObject)
            inkFunc?.selectEditFunc?.onCut()
        } else if (op == LassoOperation.Paste) {
            // Image data goes to the listeners with the paste point, and the operation ends there.
            // Without pasteHelper the operation ends before anything happens.
            if ((pasteHelper ?: return).hasImageData()) {
                val pasteUri = pasteHelper?.getImageUri()
                if (pasteUri != null) {
                    val pasteLocation = PointF(
                        GlobalVariable.pastePoint.x, GlobalVariable.pastePoint.y
                    )
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "setSelectorOperation: paste image, dispatching to listener, uri=$pasteUri, point=$pasteLocation"
                    )
                    synchronized(this) {
                        for (i in mPaintViewListener.indices) {
                            mPaintViewListener[i].onRequestPasteImage(pasteUri, pasteLocation)
                        }
                    }
                    return

                }
            }
            // Text is pasted as a text box at the paste point. When the clipboard holds only text,
            // the general paste below is skipped.
            if (pasteHelper?.hasTextData() == true) {
                val simpleTextData = pasteHelper?.getPastSimpleTextData(
                    GlobalVariable.pastePoint.x,
                    GlobalVariable.pastePoint.y,
                    getRendRect()
                )
                if (simpleTextData != null) {
                    val data = ListData()
                    data.textData = mutableListOf(simpleTextData)
                    inkFunc?.selectEditFunc?.onPaste(data, GlobalVariable.pastePoint.x, GlobalVariable.pastePoint.y)
                }
                if (pasteHelper?.isText() == true) {
                    return
                }
            }

            //粘贴
            inkFunc?.selectEditFunc?.onPaste(
                GlobalVariable.pastePoint.x,
                GlobalVariable.pastePoint.y
            )
        } else if (op == LassoOperation.Delete) {
            //删除
            inkFunc?.selectEditFunc?.onDelete()
        } else if (op == LassoOperation.TOP_LAYER) {
            // Layer changes leave lastMenuAction at TOP_LAYER or BOTTOM_LAYER, so the next
            // showSelectMenu callback resets it instead of updating the menu.
            inkFunc?.selectEditFunc?.modifyDataLayerMode(ModifyLayerAction.TOP_LAYER)
            handler.postDelayed({
            }, 200)
        } else if (op == LassoOperation.BOTTOM_LAYER) {
            inkFunc?.selectEditFunc?.modifyDataLayerMode(ModifyLayerAction.BOTTOM_LAYER)
            handler.postDelayed({
            }, 200)
        }
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                if (op != null) {
                    mPaintViewListener[i].onLassoOperationBegin(op)
                }
            }
        }
    }

    /**
     * Pen-only mode is kept here for getOnlyStylus and passed to the engine.
     */
    override fun setStylus(stylus: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "setStylus: $stylus")
        mOnlyStylus = stylus
        inkFunc?.enablePenOnlyMode(stylus)
    }

    override fun supportBeautify(): Boolean {
        return true
    }

    override fun setSlideSpeedWhenSelecting(speed: Float) {

    }

    override fun setSmoothFilterInfo(windowSize: UInt, radius: Float) {

    }

    override fun stopScroll() {

    }

    /**
     * 是否吸附
     */

    override fun setAdsorb(isAdsorb: Boolean) {

    }

    override fun setTextBackgroundMode(isDark: Boolean) {
        inkFunc?.setTextBackgroundMode(isDark)

    }

    override fun cancelOperation() {

    }

    override fun setUnlimitedScale(isEnable: Boolean) {
        inkFunc?.setScaleLimit(0.35f, 6f)
    }

    override fun splitPaintFile(
        paintPath: String, imgList: List<String>, paintList: List<String>,
        block: ((String, Boolean) -> Unit)?,
        background: Long,
    ) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "galnolia splitPaintFile")
        block?.invoke(
            paintPath, false
        )
    }

    override fun setTopBlank(topBlack: Float) {
        TODO("Not yet implemented")
    }

    /**
     * Fractions become values in 0..100. TIP_UP and TIP_DOWN are inverted, so 0.3 gives 70 for
     * them and 30 for other effects.
     */
    override fun setWriteEffect(penType: Paint.Type, effectType: EffectType, value: Float) {
        if (effectType == EffectType.TIP_UP || effectType == EffectType.TIP_DOWN) {
            inkFunc?.setWriteEffect(penType.toPenType(), effectType.toTouchEffectType(), (100 - value * 100).coerceIn(0f, 100f))
        } else {
            inkFunc?.setWriteEffect(
                penType.toPenType(), effectType.toTouchEffectType(), (value * 100).coerceIn(
                    0f,
                    100f
                )
            )
        }
    }

    /**
     * Closes the selection, snapshots the content range for the top-extend drag, and returns the
     * content bottom on screen.
     */
    override fun startExpandShrinkCanvas(): Float {
        mContentRect.setEmpty()
        finishSelect()
        val contentRange = inkFunc?.contentRange
        if (contentRange != null) {
            mContentRect.set(contentRange)
            AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend down contentRange:$mContentRect")
        }
        return getContentBottomInScreen()
    }

    /**
     * Ends the drag: it clears the snapshot and commits the accumulated offset.
     */
    override fun stopExtendShrinkCanvas() {
        mContentRect.setEmpty()
        RendRectTopExtendUtil.touchBorderUp()
        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderUp mTempExtendUpValue: $mTempExtendUpValue")
        resetTempExtendValue()
    }

    /**
     * true starts a top extend; false starts one and stops it right away.
     */
    override fun switchCanvas(isTopExtend: Boolean) {
        if (isTopExtend) {
            startTopExtendCanvas(true) {
            }
        } else {
            startTopExtendCanvas(isTopExtend) {}
            stopTopExtendCanvas()
        }
    }

    /**
     * Each drag step moves the content and the render bottom by upValue, within limits. The rect
     * stays at least minHeight tall and at most maxHeight tall, and the content top stays at least
     * shrinkSpace from the top.
     */
    override fun startTopExtendCanvas(extend: Boolean, callback: ((RectF?) -> Unit)?) {
        // Without a snapshot from startExpandShrinkCanvas, the drag is ended and any pending
        // offset is committed.
        if (mContentRect.isEmpty) {
            RendRectTopExtendUtil.touchBorderUp()
            resetTempExtendValue()
            return
        }
        finishSelect()
        RendRectTopExtendUtil.touchBorderExtend(extend) { upValue: Int ->
            if (mContentRect.isEmpty) {
                AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend contentRange null")
                return@touchBorderExtend
            }
            // Both limits start negative and are filled once: 20 dp of shrink space and 160 dp of
            // minimum height, or 60 and 480 px without a context.
            if (RendRectTopExtendUtil.shrinkSpace < 0) {
                val tAppContext = context
                RendRectTopExtendUtil.shrinkSpace = if (tAppContext != null) dp2px(tAppContext, 20F) else 60
            }
            if (RendRectTopExtendUtil.minHeight < 0) {
                val tAppContext = context
                RendRectTopExtendUtil.minHeight = if (tAppContext != null) dp2px(tAppContext, 160F) else 480
            }
            // Shrinking is refused when the render height would drop below minHeight.
            if (upValue < 0) {
                if (mRendRect.bottom + upValue - mRendRect.top < RendRectTopExtendUtil.minHeight) {
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "touchBorderExtend: can`t clip height content: $mRendRect, $upValue"
                    )
                    return@touchBorderExtend
                }
            }
            var tUpValue = upValue
            val tContentScale: Float = getContentScale()
            if (upValue < 0) {
                // Example: content top 50 at scale 2 is 100 on screen. With shrink space 60, a
                // step of -70 is cut to 60 - 100 = -40, and a step is refused when the top is
                // already at or below 60.
                if (mContentRect.top * tContentScale + mTempExtendUpValue + upValue < RendRectTopExtendUtil.shrinkSpace) {
                    if (mContentRect.top * tContentScale + mTempExtendUpValue > RendRectTopExtendUtil.shrinkSpace) {
                        tUpValue = (RendRectTopExtendUtil.shrinkSpace - (mContentRect.top * tContentScale + mTempExtendUpValue)).toInt()
                        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend: can`t clip space use: $tUpValue")
                    } else {
                        AppLogger.PAINT.d("GalnoliaStylusImplement", "touchBorderExtend: can`t clip space content: $mContentRect, $mTempExtendUpValue, $upValue, scale: $tContentScale\n contentNew: ${inkFunc?.contentRange}")
                        return@touchBorderExtend
                    }
                }
            }
            // Growth past a positive maxHeight is cut to the remaining room, or refused when the
            // rect is already at the maximum.
            if (upValue > 0) {
                if (RendRectTopExtendUtil.maxHeight > 0 && mRendRect.height() + upValue > RendRectTopExtendUtil.maxHeight) {
                    AppLogger.PAINT.d(
                        "GalnoliaStylusImplement",
                        "touchBorderExtend: can`t clip height content: $mRendRect, $upValue, max: ${RendRectTopExtendUtil.maxHeight}"
                    )
                    tUpValue = if (mRendRect.height() >= RendRectTopExtendUtil.maxHeight) {
                        return@touchBorderExtend
                    } else {
                        (RendRectTopExtendUtil.maxHeight - mRendRect.height()).toInt()
                    }
                }
            }
            mTempExtendUpValue += tUpValue.toFloat()
            // The data is shifted by the total so far without committing; resetTempExtendValue
            // later commits the same total.
            inkFunc?.offsetData(PointF(0f, mTempExtendUpValue), false)
            // The render bottom moves by the step. Then the view, manager and scroll listener are
            // updated, and the callback gets the rect.
            mRendRect.bottom += tUpValue.toFloat()
            AppLogger.PAINT.d(
                "GalnoliaStylusImplement",
                "touchBorderExtend mTempExtendUpValue: $mTempExtendUpValue, content: $mContentRect, scale: $tContentScale, rend: $mRendRect"
            )
            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            callRendMsg(inkFunc?.lastScale)
            callback?.invoke(mRendRect)
        }
    }

    override fun stopTopExtendCanvas() {
        RendRectTopExtendUtil.touchBorderUp()
    }

    override fun setZoomListener(listener: ZoomingListener?) {

    }

    override fun setVectorDraw(enableVectorDraw: Boolean) {
        mCanvasType = if (enableVectorDraw) 1 else 0
    }

    override fun setWebScrollValues(topValue: Int, bottomValue: Int) {
        inkFunc?.setWebScrollMax(topValue, bottomValue)
    }
    //endregion

    override fun initCanvas(xScale: Float, transationX: Float, transationY: Float) {
        TODO("Not yet implemented")
    }


    /**
     * Applies the rect with cleared temp state, without scroll limits or posting to the screen.
     */
    override fun updateRendRect(rect: RectF) {
        setRend(rect)
        clearTempRect()
        reset(mTempScale)
        if (inkView != null) {
            inkView!!.changeRendRect(mRendRect)
        }

        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateRendRect :" + mRendRect)
    }

    /**
     * Creates NaiNbiHelper if needed and publishes the font list and model to ToolkitModel. NAI is
     * initialized again only when some font is downloaded.
     */
    override fun updateNaiNbi(context: Context, fontList: FontDataList, forceUpdateFont: Boolean) {
        if (naiNbiHelper == null) {
            naiNbiHelper = NaiNbiHelper(context)
        }
        val toolkitModel = ToolkitModel
        toolkitModel.fontList = fontList
        toolkitModel.modelDir = fontList.modelDir
        toolkitModel.modelName = fontList.modelName
        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateNai fontList = "
            + fontList.fonts.size + ", naiNbiHelper = " + naiNbiHelper)
        if (fontList.getDownloadedFonts().isNotEmpty() && naiNbiHelper != null) {
            naiNbiHelper!!.initNai(fontList, forceUpdateFont)
        }
        if (naiNbiHelper != null) {
            naiNbiHelper!!.setNaiNbiListener(naiNbiListener)
        }
    }

    override fun updateEntity(id: String, extra: String?, bitmap: Bitmap?) {
    }

    override fun updateDisplayRect(values: FloatArray) {
    }

    override fun updateContent(x: Float, y: Float, scale: Float) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "updateContent: $x, $y, $scale")
    }

    override fun zOrderTopChange(top: Boolean) {
    }

    /**
     * Forwards a font download request to the download listener, if one is set.
     */
    override fun triggerDownload(fontMode: Int) {
        if (fontDownLoadListener != null) {
            fontDownLoadListener!!.onItemClick(fontMode)
        }
    }

    /**
     * Uses the same writing-flag bracket as redo.
     */
    override fun undo() {
        val tag = if (inkFunc != null) inkFunc!!.tag else null

        RecognizeManager.getInstance().setWritingForMixture(tag, true)

        if (inkFunc != null) {
            inkFunc!!.undo()
        }
        RecognizeManager.getInstance().setWritingForMixture(tag, false)
    }

    /**
     * Grows or shrinks the bottom of mRendRect by dy, only in block mode and never during an
     * engine scroll; growth is capped at canvasExtendMax.
     */
    override fun extendCanvas(dy: Float, up: Boolean, callback: ((RectF) -> Unit)?) {
        if (inkFunc != null && inkFunc!!.inScroll()) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "extendCanvas: 手势滚动或者缩放的过程中，不再响应外部调用的画布扩展，避免计算出错")
            return
        }
        if (mRendRect.isEmpty || canvasRendRectManager == null || !canvasRendRectManager!!.isRendBlock()) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "extendCanvas: 上屏区域为空或者非block模式，不允许扩展")
            return
        }
        clearTempRect()
        // With up true the content is also shifted by the applied offset; with up false only the
        // rect changes.
        if (up) {
            var nOffsetY = dy

            // Example: with a maximum of 1000, a rect from 100 to 900 and dy 300 would reach 1100
            // in height, so the bottom becomes 1100 and the data moves by 200. A rect already 1000
            // tall refuses any growth.
            if (nOffsetY > 0) {
                //限制最大可扩展屏幕坐标，最大可扩展已经有offset就加上offset
                val height = mRendRect.height()
                if (height >= canvasExtendMax)
                {
                    AppLogger.PAINT.d("extendCanvas", "rend: $mRendRect, height > Max: $canvasExtendMax")
                    return
                }
                // When growing would exceed canvasExtendMax, the bottom is pinned to top +
                // canvasExtendMax, and nOffsetY is reduced to the actual growth before it is
                // passed to offsetData below.
                if(mRendRect.bottom + nOffsetY - mRendRect.top > canvasExtendMax)
                {
                    nOffsetY = mRendRect.top + canvasExtendMax - mRendRect.bottom
                    mRendRect.bottom = mRendRect.top + canvasExtendMax
                }
                else{
                    mRendRect.bottom = mRendRect.bottom + nOffsetY
                }

            } else {
                mRendRect.bottom = mRendRect.bottom + nOffsetY
            }

            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            if (inkFunc != null) {
                inkFunc!!.offsetData(PointF(0f, nOffsetY), true)
            }
            if (callback != null) {
                callback(mRendRect)
            }
        } else {
            var nOffsetY = dy

            //限制最大可扩展屏幕坐标，最大可扩展已经有offset就加上offset
            if (nOffsetY > 0) {
                val height = mRendRect.height()
                if (height >= canvasExtendMax) {
                    AppLogger.PAINT.d("extendCanvas", "rend: $mRendRect, height > Max: $canvasExtendMax, bottom")
                    return
                }
                // Downward growth is capped the same way and rounded up; the bottom is moved
                // below.
                if (mRendRect.bottom + nOffsetY - mRendRect.top > canvasExtendMax) {
                    val f: Float = (mRendRect.top + canvasExtendMax - mRendRect.bottom)
                    nOffsetY = ceil(f).toFloat();
                }
            }

            // The three paths differ only in order. A rect that ends inside the visible height
            // after the change takes the last path; otherwise shrinking reconfigures before the
            // callback, and growing calls back first.
            if (!(mRendRect.bottom < visibleHeight && mRendRect.bottom + nOffsetY <= visibleHeight)) {
                if (nOffsetY < 0) {
                    mRendRect.bottom = mRendRect.bottom + nOffsetY
                    inkView?.changeRendRect(mRendRect)
                    configureRendManager()
                    if (callback != null) {
                        callback(mRendRect)
                    }
                    AppLogger.PAINT.d(
                        "extendCanvas",
                        "rend2: " + mRendRect + "  nOffsetY: " + nOffsetY
                    )
                    return
                }
                mRendRect.bottom = mRendRect.bottom + nOffsetY
                inkView?.changeRendRect(mRendRect)
                if (callback != null) {
                    callback(mRendRect)
                }
                configureRendManager()
                AppLogger.PAINT.d("extendCanvas", "rend3: $mRendRect  dy: $dy")
                return
            }

            mRendRect.bottom = mRendRect.bottom + nOffsetY
            inkView?.changeRendRect(mRendRect)
            configureRendManager()
            if (callback != null) {
                callback(mRendRect)
            }
            AppLogger.PAINT.d("extendCanvas", "rend1: $mRendRect  visible: $visibleHeight  nOffsetY: $nOffsetY")
            return
        }
        configureRendManager()
        AppLogger.PAINT.d("extendCanvas", "rend3: $mRendRect  dy: $dy")
    }

    override fun getSelectedRecF(): SelectRectF? {
        return inkFunc?.selectEditFunc?.selectRect
    }

    override fun insertTextToPaintView(
        content: String,
        point: PointF,
        callback: TextOperationCallback
    ) {
        if (inkView != null) {
            inkView!!.isSpannedEditing = true
        }
        if (inkFunc != null) {
            inkFunc!!.addText(content, point, callback, mCurrentStatus)
        }
    }

    /**
     * Resets a ScaleInfo to identity in place.
     */
    private fun reset(temp: ScaleInfo) {
        temp.scale = 1f
        temp.offsetX = 0f
        temp.offsetY = 0f
        temp.scaleCenterX = 0f
        temp.scaleCenterY = 0f
    }

    /**
     * Inserting at a centre point runs on an IO coroutine when context is a LifecycleOwner, and
     * useExactPosition is passed through.
     */
    override fun insertImage(
        id: String,
        path: String,
        center: PointF,
        callback: InsertImageCallback,
        useExactPosition: Boolean
    ) {
        AppLogger.PAINT.d(
            "GalnoliaStylusImplement",
            "insertImage pics size: " + (path.isEmpty()) + " point:" + center + " useExactPosition:" + useExactPosition
        )

        // 图片在 IO 线程中加载插入
        val fragment: LifecycleOwner? = context as? LifecycleOwner
        fragment?.lifecycleScope?.launch(Dispatchers.IO) {
            insertImageSuspend(this@GalnoliaStylusImplement, path, callback, center, useExactPosition)
        }

    }

    /**
     * Alpha always applies. In dark mode the pen color is the converted one while penColorWheel
     * keeps the given color, and then the selected curves are restyled. Unlike the float version,
     * there is no Selection-mode check.
     */
    override fun changeSelectedColor(color: Int, alpha: Float) {
        val penProp = inkFunc?.penProp
        //笔画属性修改
        if (penProp != null) {
            penProp.updateAlpha(alpha)
        }

        val tempColor = if (isDarkMode) {
            val darkModeRGB = getDarkModeRGB(
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f
            )
            convertRgbToInt(darkModeRGB.first, darkModeRGB.second, darkModeRGB.third)
        } else color

        penProp?.penColor = tempColor

        penProp?.penColorWheel = color

        inkFunc?.selectEditFunc?.setSelectCurveStyle(
            InkSelectEditFunc.CURVE_STYLE_COLOR or InkSelectEditFunc.CURVE_STYLE_ALPHA, penProp
        )
        AppLogger.PAINT.i("GalnoliaStylusImplement", "changeSelectedColor, color = $color")
    }
}
