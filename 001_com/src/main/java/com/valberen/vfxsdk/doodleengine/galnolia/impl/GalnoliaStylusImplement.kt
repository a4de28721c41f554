package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.valberen.vfxsdk.doodleengine.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.param.SelectActionType
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.utils.MotionEventTransformHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PasteHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PredictHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.convertRgbToInt
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getDarkModeRGB
import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.galnolia.view.KspSpannedLayout
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.KeyBoardHelper
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Job

class GalnoliaStylusImplement(val context: Context?) : StylusInterface {
    private var inkViewInitialized = false
    private var surfaceCreated = false

    companion object {
        private const val TAG = "GalnoliaStylusImplement"

        private const val MAX_IMAGE_COUNT = 30
        private const val TIME_OUT_RECO = 1000L
        private const val TIME_OUT_AMOUNT = 3L
        private const val GALNOLIA_WIDTH = 1080f
        private const val DIALOG_FRAGMENT_TAG = "bottom sheet"
        private const val DELAY_100 = 100L

        var ESTIMATE_MINI_TRACE = 200

        var ESTIMATE_HISTORY_COUNT = 5

        // 预估移动时间, shorter on the listed device models
        var ESTIMATE_TIME = if (listOf(
                "OPD2511", "OPD2512", "OPD2513", "OPD2514",
                "OPD2515", "OPD2516", "OPD2517", "OPD2518"
            ).contains(Build.MODEL)
        ) 28 else 32
    }

    private var shapeParam: ShapeParam? = null
    private var mTouching = false
    private var mCanvasType = 0
    private var mCaptureWidth = 0
    private var mCaptureHeight = 0
    private var isDarkMode = false
    private var naiListData: List<SelectBeautyGroup>? = null
    private var naiNbiHelper: NaiNbiHelper? = null
    private lateinit var keyBoardHelper: KeyBoardHelper
    private var kspSpannedLayout: KspSpannedLayout? = null
    private var upperScreenThreadHandler: UpperScreenThreadHandler? = null
    private var adapterFontDownLoadListener: IDownloadListener? = null
    private var fontDownLoadListener: IDownloadListener? = null
    private var fragmentManager: FragmentManager? = null
    private var textConversionPanel: TextConversionPanel? = null
    private var runner: DelayDialogRunner? = null
    private var previewJob: Job? = null
    var copyCurveData: MutableList<ICurve>? = null

    @JvmField
    var mSaveListener: SaveListener? = null

    @JvmField
    var mScrollListener: ScrollListener? = null

    var bitmapMenuCallback: StylusInterface.BitmapMenuCallback? = null
    private var mOnlyStylus = false

    private var mTouchPointerDown = false
    private var isClickCancel = false
    @JvmField
    var inWebviewScroll = false
    var inLockScreen = false
    private var mPaintWidth = 0
    private var mPaintHeight = 0
    private var paintViewWidth = 0
    private var paintViewHeight = 0
    private var mEngineSurface: Surface? = null
    private var pageCount = 8

    @JvmField
    val mPaintViewListener: MutableList<PaintViewListener> = ArrayList()
    val mLoadListener: MutableList<LoadListener> = ArrayList()
    @JvmField
    var visibleWidth = 0
    @JvmField
    var visibleHeight = 0
    @JvmField
    var writerIncrement: Int = -1
    @JvmField
    var scrollMax = -1
    @JvmField
    var mTempRect = RectF()

    @JvmField
    val mTempScale = ScaleInfo()
    private var scrollTemp = 0f

    //当前显示的画布内容大小（用于显示内容）
    @JvmField
    var mRendRect = RectF()
    private var mTempExtendUpValue = 0f

    //上一次的scaleInfo
    var mLastScaleInfo: ScaleInfo? = null
    private var lastMenuAction: Int = -1
    private var onConvertTextReplace: (() -> Unit)? = null
    private var onSurfaceAdded: (
        (
        PaintSurfaceView,
        PaintTextureView,
        PaintEditBgView
    ) -> Unit
    )? = null
    private var mContentRect: RectF = RectF()

    var mTempScaleInfo: Pair<Float, Float>? = null
    private var callEnded = false

    @JvmField
    var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    var inkFunc: InkFunc? = null
    var mStylusManager: StylusManager? = null
        private set

    var mPreLoadCenter: PointF? = null
    var mPreLoadScale = -1f
    var mPreRectTop = Float.NaN

    @JvmField
    var canvasRendRectManager: CanvasRendRectManager? = null

    var mEditDrawView: EditDrawView? = null

    private var aiMenuProvider: AiMenuProvider? = null
    private var extraMenuProvider: ExtraMenuProvider? = null

    var authDone = false
    var inkView: InkView? = null

    var lassoRect: RectF? = null
    var stepChangeTime: Long = -1
    private var predictHandler: PredictHandler? = null

    private var mCurrentStatus: Operation = Operation.PENCIL

    private var abilityType: Int = 1

    private var recoDataType = -1

    /**
     * Created on first use, and stays null when there is no context.
     */
    val pasteHelper: PasteHelper? by lazy {
        context?.let { PasteHelper(it) }
    }

    private val originCurveList: MutableList<ICurve> = ArrayList<ICurve>()

    private val unSupportCurveList: MutableList<IData> = ArrayList<IData>()

    /**
     * A single thread runs the submitted tasks one at a time, in the order they were submitted.
     */
    private val executors: ExecutorService = Executors.newSingleThreadExecutor()

    lateinit var motionEventListener: MotionEventListener

    private lateinit var keyboardHeightListener: KeyBoardHelper.KeyboardHeightListener

    @JvmField
    val inkFuncLock = Any()

    init {
        // 初始化预测处理器
        context?.applicationContext?.let { applicationContext: Context ->
            predictHandler = PredictHandler(applicationContext)
        }
        motionEventListener = object : MotionEventListener {
            override fun obtainKspMotionEvent(event: MotionEvent?): KspMotionEvent? {
                val kspMotionEvent = MotionEventTransformHandler.obtain(event)
                // Prediction is applied only to single-pointer events. Each touch event's offset
                // is set to the count of real points before prediction, so the points appended by
                // the predictor start at that index.
                if (event != null && event.pointerCount == 1 && kspMotionEvent != null) {
                    for (i in kspMotionEvent.touchMotionEvents.indices) {
                        val touchPoints = kspMotionEvent.touchMotionEvents[i].touchPoints
                        kspMotionEvent.touchMotionEvents[i].offset = touchPoints.size
                        // Only DOWN and MOVE go through the predictor. Other actions keep their
                        // points, and a null predictor result leaves the original points in place.
                        when (kspMotionEvent.action) {
                            MotionEvent.ACTION_DOWN -> {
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
        keyboardHeightListener = object : KeyBoardHelper.KeyboardHeightListener {
            override fun onNoFullScreenHeighChanged(height: Int) {
                AppLogger.PAINT.d(TAG, "onNoFullScreenHeighChanged: $height")
                // A negative height clears the inset to 0. Otherwise 120 is added on top of the
                // reported height. Both calls use 100 as their second argument.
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
        // Any earlier sheet is dismissed before a new fragment replaces it, so only one generating
        // panel stays referenced. isClickCancel is cleared so a cancel from an earlier dialog does
        // not carry over.
        textConversionPanel = TextConversionPanel.newInstance()
        mBottomSheetDialogFragment?.dismiss()
        val fragment = COUIBottomSheetDialogFragment()
        mBottomSheetDialogFragment = fragment
        fragment.setIsHandlePanel(true)
        mBottomSheetDialogFragment?.setIsShowInMaxHeight(true)
        mBottomSheetDialogFragment?.setMainPanelFragment(textConversionPanel)
        isClickCancel = false
        return DelayDialogRunner(textConversionPanel,
            fragmentManager,
            mBottomSheetDialogFragment,
            delay,
            atLeast,
            owner)
    }

    private val naiNbiListener: NaiNbiHelper.NaiNbiListener =
        object : NaiNbiHelper.NaiNbiListener {
            override fun needCleanRemain() {
                inkFunc?.needCleanRemainData()
            }

            override fun onGenerateWebCallBack(isAi: Boolean) {
            }

            override fun onGenerateShowDialog(delay: Long, atLeast: Long, owner: LifecycleOwner?, canRequest: Boolean) {
            }

            override fun onGenerateCallBack(isDismissDirectly: Boolean) {
            }
        }

    internal var writeState: AtomicBoolean = AtomicBoolean()
    private var canvasExtendMax = 5000

    fun callRendMsg(scaleInfo: ScaleInfo?) {
        // Scroll and scale messages are sent only while a scroll listener is set and no webview
        // scroll is under way; otherwise the call only logs.
        if (mScrollListener != null && !inWebviewScroll) {
            val data = ScaleData(contentScale)
            if (scaleInfo != null) {
                data.scale = scaleInfo.scale
                data.centerX = scaleInfo.scaleCenterX
                data.centerY = scaleInfo.scaleCenterY
                data.offsetX = scaleInfo.offsetX
                data.offsetY = scaleInfo.offsetY
                // dx is the change in offset measured in unscaled canvas units: offsetX / scale
                // now minus the last offsetX / scale. With offsetX 300 at scale 2 and a last
                // offsetX of 100 at scale 1, dx is 150 - 100 = 50. With no last scale info it
                // falls back to offset 0 and scale 1.
                data.dx = scaleInfo.offsetX / scaleInfo.scale -
                        (mLastScaleInfo?.offsetX ?: 0f) / (mLastScaleInfo?.scale ?: 1f)
                data.dy = scaleInfo.offsetY / scaleInfo.scale -
                        (mLastScaleInfo?.offsetY ?: 0f) / (mLastScaleInfo?.scale ?: 1f)
            }
            AppLogger.PAINT.d(TAG, "callRendMsg: $mRendRect, $data")
            // The listener gets back a callback that passes its computed maximum scroll extents on
            // to inkFunc.
            mScrollListener?.onScrollScale(mRendRect, inkFunc?.canvasShowRect, data) { maxX: Int, maxY: Int ->
                inkFunc?.setWebScrollMax(maxX, maxY)
            }
            return
        }
        AppLogger.PAINT.d(TAG, "load_save saveRect: callRendMsg return")
    }

    private fun changePathExtension(path: String?, targetExt: String): String {
        // A null or empty path yields an empty string rather than a path.
        if (path.isNullOrEmpty()) return ""

        // 先提取文件名（处理可能包含的路径）
        val file = File(path)
        val fileName = file.name  // 获取纯文件名

        // 替换扩展名逻辑
        val newFileName = if (fileName.contains('.')) {
            fileName.substringBeforeLast('.') + ".$targetExt"
        } else {
            "$fileName.ent"
        }

        return file.parent?.let { "$it${File.separator}$newFileName" } ?: newFileName
    }

    private fun changeSelectStatus(selectType: Int) {
        val model = ToolkitModel
        model.selectType = getSelectedDataType()

        AppLogger.PAINT.d(TAG, "mCurrentStatus.ordinal = " + this.mCurrentStatus.ordinal)

        // For formula or beautify recognition results the pending type is reset to -1 and the
        // method returns before the select colour and menu type are updated, so the reset happens
        // once per such result.
        if (recoDataType == RecoDataType.Formula_Math.value || recoDataType == RecoDataType.Beautiful.value) {
            recoDataType = -1
            return
        }

        var safeColor: Pair<Int, Int>
        var safeColorInt: Int
        // The colour is read and converted under the instance lock, so it pairs with other code
        // that locks this object when changing safeColor. In dark mode, 0–255 channels are scaled
        // to 0–1 before the dark-mode mapping.
        synchronized(this) {
            safeColor = this.safeColor
            safeColorInt = safeColor.toArgbColor()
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

    private fun checkInitialized() {
        // Listeners are told only once both the ink view and the surface are ready, whichever of
        // the two finishes last. Off the main thread the notification is posted to the main
        // looper, so initialized() always runs on the main thread.
        if (inkViewInitialized && surfaceCreated) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "call checkInitialized")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post {
                    // Iteration holds the instance lock so that listeners added or removed under
                    // the same lock cannot change the list mid-loop. The size is read once before
                    // the loop.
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

    private fun configureRendManager() {
        if (canvasRendRectManager == null) {
            AppLogger.PAINT.w("GalnoliaStylusImplement", "configureRendManager: canvasRendRectManager is null")
            return
        }
        // configure runs only when the manager reports a render block. Otherwise the current
        // render rect is not pushed.
        if (canvasRendRectManager != null && canvasRendRectManager?.isRendBlock == true) {
            canvasRendRectManager?.configure(mRendRect)
        } else {
            AppLogger.PAINT.w("GalnoliaStylusImplement", "configureRendManager: no block")
        }
    }

    /**
     * Copies every ScaleInfo field used here into targetScale, so a reused instance such as
     * mTempScale can be refreshed without allocating.
     */
    private fun ScaleInfo.copyFromPaint(targetScale: ScaleInfo) {
        targetScale.scale = scale
        targetScale.offsetX = offsetX
        targetScale.offsetY = offsetY
        targetScale.scaleCenterX = scaleCenterX
        targetScale.scaleCenterY = scaleCenterY
    }

    private val handler = Handler(Looper.getMainLooper())

    private val lock = ReentrantLock()

    /**
     * Sends a synthetic ACTION_UP to the write area so a gesture still gets its end event when the
     * real one does not arrive, for example when this runs after a delay.
     */
    private val delayGestureEnd: Runnable = Runnable {
        inkFunc?.iMotionEventTransmit?.dispatchMotionEvent(MotionEvent.ACTION_UP, 0, TypeRegion.WRITE_AREA)
    }

}
