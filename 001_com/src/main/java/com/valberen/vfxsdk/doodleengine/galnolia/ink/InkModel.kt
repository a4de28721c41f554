package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkClickListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.ShapeModel
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ViewUtils
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam
import com.galnolia.penengine.sdk.operate.edit.AddDataType
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.StepInfo
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.PenProp
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.Volatile
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {
    private val mContentRange: RectF = RectF()

    // ------------------------ 内容范围 -----------------------------------------------
    // 文字内容
    private var spannedEditing: Boolean = false

    private var isFingerMove = false
    private var callSizeChange = false
    private var isFingerLongPressDetected = false
    private var mixturePath = ""

    private var canGestureAssist = true

    @Volatile
    private var isContentEmpty: Boolean = true
    internal var editorCanUndo = false
    internal var editorCanRedo = false
    private var initPen: PenProp? = null
    internal var inkWriteListener: IInkWriteListener? = null
    var paintState: GalnoliaPaintState? = null
    private var initInfo: InitInfo? = null
    private var noteEngine: INoteEngine? = null
    private var scaleDf: DecimalFormat? = null
    private var viewModel: ProxyViewModel? = null
    private var inkClickListener: IInkClickListener? = null
    private var inkEditListener: IInkEditListener? = null
    private var rulerTouchActive = false
    private var hadDownSelectObject = false
    private var rulerOperator: IRulerOperator? = null
    private val wavyRulerConfig: WavyRulerConfig = WavyRulerConfig(false, 1f)
    private var canvasChangedListener: ICanvasChangedListener? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var shapeUtils: ShapeRecognizeUtil? = null
    /**
     * A value of -1 means no scale value has been captured yet.
     */
    private var mTempScaleValue = -1f
    private var beautyGroupId: Long = 0
    private var chemGroupId: Long = 0
    private var spanEditModel: ISpannedEditModel? = null
    /**
     * Expected to be set once a two-finger tap has exceeded TOW_FINGER_TAP_TIMEOUT.
     */
    private var isTowFingerTapOverTime = false
    private var recoDataInitialList: MutableList<RecoGroupData>? = null
    private var visibleWidth = 0
    private var visibleHeight = 0
    private var initAndVisibleSizeFinished = false
    private var dataChangeTime: Long = 0
    private var stepChangeTime: Long = 0
    private var downTime: Long = 0
    private var fingerDownCount = 0
    private var fingerDownTime: Long = 0
    private var fingerLongPressRunnable: Runnable? = null
    private var fingerTouchListener: FingerTouchListener? = null
    private var isDelayDownEvent = false
    private var isDownNearRuler = false
    private var isDownOnRuler = false
    private var isDownOnSelectEdit = false
    private var isFingerDownOnSelectEdit = false
    private var isScaling = false
    private var isSelectedReady = false
    private var isTriggerMoveEvent = false
    private var lastMoveEventTime: Long = 0
    private var longPressCancelled = false
    private var morePointer = false
    private var moveDistance = 0f
    private var saveBitmapCountdown: CountDownLatch? = null
    private var downToolType = -1
    private var fingerDownPositions: MutableList<PointF> = ArrayList()
    private val FINGER_LONG_PRESS_TIMEOUT = 400L
    private val FINGER_TAP_TIMEOUT = 150L
    private val TOW_FINGER_TAP_TIMEOUT = 50L
    private val FINGER_MOVE_THRESHOLD = 12f
    private var isDestroyed: AtomicBoolean = AtomicBoolean(false)
    private var downId = -1
    private val downPointF: PointF = PointF()
    private val downRectF: RectF = RectF()
    private val tempEvents: MutableList<MotionEvent> = ArrayList()
    private val waitReset: AtomicBoolean = AtomicBoolean(false)
    private var gestureDetector: GestureDetector =
        GestureDetector(InkSDK.application, this, Handler(Looper.getMainLooper()))
    private var scaleGestureDetector: GalnoliaScaleGestureDetector = GalnoliaScaleGestureDetector(this)
    private val eraserData: FloatArray = FloatArray(4)

    // ------------------------ RecoGroupData -----------------------------------------------
    private var onRecognizeDataFinish: (() -> Unit)? = null
    private val isCanvasHandleBusy: AtomicBoolean = AtomicBoolean(false)

    // ------------------------ EngineTouch -----------------------------------------------
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var enableScaleMode = false
    /**
     * This identity object is used as the key for this model's registrations and tasks in
     * RecognizeManager.
     */
    private val recognizeTag: Any = Any() // 作为作品身份标识
    private val textColors: IntArray =
        intArrayOf(-16777216, -1)
    private val textTransformColors: IntArray =
        intArrayOf(-1, -16777216)
    private val strokeColors: IntArray =
        intArrayOf(COLOR_BLACK, COLOR_WHITE)
    private val strokeTransformColors: IntArray =
        intArrayOf(COLOR_WHITE, COLOR_BLACK)
    private val emptyColors: IntArray = intArrayOf()
    private var isWriting = false
    private val batchModeCount: AtomicInteger = AtomicInteger()
    private val engineConfigs: EngineConfigs = EngineConfigs()
    private val groupDataMap: MutableList<List<RecoGroupData>> = mutableListOf()
    private var isWriteEntInitFinish = true

    // ------------------------ PointerEvent(多指操作: 缩放/复位) -----------------------------------------------
    private var shapeModel: ShapeModel // 创建图形类
    private var selectHandler: SelectHandler? = null // 创建选区类
    private var recoOptHandler: RecoOptHandler? = null // 识别操作工具类
    private var scrollScaleHandler: ScrollAndScaleHandler? = null // 漫游缩放工具类

    /**
     * 需要更新多指手势的v值，两个模式用v参数
     * -1-> 使用sdk默认v值，否则按v参数
     */
    private var lastDoScaleValue = -1F

    /**
     * 用于计数是否在更新缩放值中
     */
    private val updateScaleCount = AtomicInteger(0)

    private var spannedViewModel: SpannedViewModel = SpannedViewModel()

    init {
        // 图形与缩放处理共用的同一对象
        val lock = Any()
        spannedViewModel.setSpannedCallback(object : SpannedViewModel.ISpannedCallback {
            override fun getScaleInfo(): ScaleInfo? {
                return scrollScaleHandler?.lastScaleInfo
            }

            override fun onStepChanged(
                type: Int,
                stepId: Int,
                stepName: String,
                info: StepInfo?
            ) {
                // The cached content is dropped first, so anything read during or after this
                // callback reflects the new step.
                clearContentCache()
                if (info == null) {
                    paintState = null
                } else {
                    // If no state exists yet, nothing is created here, and the IO listener call
                    // below reports false for both undo and redo. When a state does exist, it is
                    // updated in place and then swapped for a fresh copy with the same values.
                    paintState?.apply {
                        change = info.isChange
                        canRedo = info.canRedo
                        canUndo = info.canUndo
                        this@InkModel.paintState = GalnoliaPaintState(
                            change = info.isChange,
                            canRedo = info.canRedo,
                            canUndo = info.canUndo
                        )
                    }
                }
                stepChangeTime = System.currentTimeMillis()
                AppLogger.PAINT.d(TAG, "onStepChanged: $type, + $stepId , $stepName, $info")
                // The listener is called on an IO coroutine, not on the caller's thread.
                // paintState is read inside the coroutine, so it reflects whatever value is
                // current when the coroutine runs.
                CoroutineScope(Dispatchers.IO).launch {
                    inkWriteListener?.onStepChanged(
                        type, stepId, stepName,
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
            setScaleEndCallBack(object : ScrollAndScaleHandler.ScaleEndCallBack {
                override fun onScaleEnd() {
                    AppLogger.PAINT.d(TAG, "onScaleEnd")
                    StatisticsCallSummary.onCanvasAdjustEnd(this@InkModel.getContentScale())
                    // When scaling ends, the canvas is released for the next gesture, and
                    // isCanvasHandleBusy is set back to false.
                    this@InkModel.isCanvasHandleBusy.set(false)
                }
            })
        }
        // These select parameters are added once, at construction. Added bitmaps are marked true
        // and inserted shapes false.
        engineConfigs.addDataSelectParams.add(AddDataSelectParam(AddDataType.AddBitmap, true))
        engineConfigs.addDataSelectParams.add(AddDataSelectParam(AddDataType.InsertShape, false))
    }

    private var defaultGestureScale = 1f

    /**
     * Posting this runnable clears updateScaleCount, which marks the end of any scale update in
     * progress.
     */
    private val upAndUpdateScaleRun = Runnable {
        updateScaleCount.set(0)
    }

    private val delayRunnable = Runnable {
        isDelayDownEvent = false
    }

    private val finalInkWriteListener = object : IInkWriteListener {
        // Returning null means this internal listener never supplies its own KspMotionEvent.
        override fun obtainKspMotionEvent(event: MotionEvent?): KspMotionEvent? {
            return null
        }

        override fun onDataChanged(dataContentInfo: DataContentInfo) {
            dataChangeTime = System.currentTimeMillis()
            mContentRange.set(dataContentInfo.contentRange)
            // An empty content range, for example one with zero width, marks the whole canvas as
            // empty. The field is volatile because engine callbacks may write it from another
            // thread.
            isContentEmpty = mContentRange.isEmpty
            AppLogger.PAINT.d(
                TAG,
                "onDataChanged: ${dataContentInfo.savePointCount} / ${dataContentInfo.contentRange}"
            )
            inkWriteListener?.onDataChanged(dataContentInfo)
        }

        override fun onDataUpdate(state: Int, curveDataArray: CurveDataArray?, isFinish: Boolean) {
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

        override fun onRecoDataUpdate(recoDataOpeartorType: Int, dataRecoInfos: RecoDatasInfoArray?) {
            inkWriteListener?.onRecoDataUpdate(recoDataOpeartorType, dataRecoInfos)
            // The outer listener sees every update, null included. Only non-null data is passed on
            // as a mixture task.
            if (dataRecoInfos == null) {
                return
            }
            RecognizeManager.getInstance()
                .addMixtureTask(dataRecoInfos, recoDataOpeartorType, recognizeTag)
        }

        override fun onStepChanged(
            stepType: Int,
            stepId: Int,
            stepName: String?,
            canUndo: Boolean,
            canRedo: Boolean
        ) {
        }

        override fun onStepFinished() {
        }
    }

    /**
     * The editor is bound and the mixture callback registered straight away, without waiting for
     * onBindSuccess. The two steps may therefore complete in either order.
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

                override fun onUpdateFinished(result: String?, tag: Any) {
                    AppLogger.PAINT.d(TAG, "onUpdateFinished thread=${Thread.currentThread().name}")
                    // resetIsWriting runs before parsing, so the writing flag is updated even if
                    // the result is null and nothing is parsed.
                    resetIsWriting(true)
                    parseRecoData(result)
                }
            })
    }


    /**
     * 加载笔迹后，重新绑定编辑器和回调
     */
    internal fun bindEditorAfterLoadEnt() {
        // The latch lets the mixture callback be registered only after the editor has been bound,
        // or once the wait has timed out.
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
                override fun onUpdateFinished(result: String?, tag: Any) {
                    AppLogger.PAINT.d(
                        TAG,
                        "onUpdateFinished thread=${Thread.currentThread().name}"
                    )
                    resetIsWriting(true)
                    parseRecoData(result)
                }

            })

    }


    private fun parseRecoData(result: String?) {
        result?.let {
            val vecRecoData: MutableList<RecoGroupData> = mutableListOf()
            val recoBaseDatas = ViewUtils.parseRecoBaseDatas(it, vecRecoData)
            AppLogger.PAINT.d(TAG, "_addMixtrueTask_result:$result")
            // 渲染数据页面View
            recoOptHandler?.transMixtureTask(recoBaseDatas)
            // Recognition groups are queued only when the parsed result holds some. The base data
            // above is always passed to recoOptHandler, even when the group list is empty.
            if (vecRecoData.isNotEmpty()) { // 识别数据;
                addRecognizeData(vecRecoData)
            }
        }
    }

    private fun refreshRecoGroupDataList(recoGroupData: RecoGroupData?) {
        recoGroupData?.apply {
            if (type.taskType == EditResultType.EDIT_TASK_BEAUTIFY &&
                resultType == ResultType.TEXT &&
                refreshType == RefreshType.TYPE_CHG
            ) {
                // A groupId of 0 or less leaves the last positive id in place, so a group without
                // an id does not clear the tracked one.
                if (groupId > 0) {
                    beautyGroupId = groupId
                }
                AppLogger.PAINT.d(TAG, "handle-jsonBeauty: $recoGroupData")
                return
            }
            // A beautify text change returns before this line, so beautyGroupId keeps its value
            // only while such updates keep arriving. Any other group resets it to 0.
            beautyGroupId = 0
            if ((options and RecoGroupData.RECO_OPTION_TYPE_CHEMISTRY) != 0) {
                if (groupId > 0) {
                    chemGroupId = groupId
                }
                AppLogger.PAINT.d(TAG, "handle-jsonChem: $recoGroupData")
                return
            }
            // This is reached only when the group is neither a beautify text change nor a
            // chemistry group. The chemistry id is cleared only here, so a beautify update leaves
            // chemGroupId as it was.
            chemGroupId = 0
        }
    }

    private fun addRecognizeData(vecRecoData: List<RecoGroupData?>?) {
        AppLogger.PAINT.d(
            TAG,
            "addRecognizeData_ vecRecoData:${vecRecoData?.size}"
        )
        // A null or empty result still fires onRecognizeDataFinish, so a caller waiting for
        // recognition to finish is released even when nothing came back.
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
     * This is the straight-line distance from the down point. For example, a down point at (0,0)
     * and a current point at (3,4) give a distance of 5.
     */
    private fun calculateDistance(currentX: Float, currentY: Float): Float {
        val dx = currentX - downPointF.x
        val dy = currentY - downPointF.y
        return sqrt(dx.pow(2) + dy.pow(2))
    }


    private fun canWriteEvent(event: MotionEvent, writableRect: RectF): Boolean {
        // 落在画布可视区 top 上方且 x 在范围内时也视为可书写
        if (event.y < writableRect.top && event.x >= writableRect.left && event.x <= writableRect.right) {
            AppLogger.PAINT.d(TAG, "canWriteEvent top: true")
            return true
        }
        // For any other point, the rect's own containment test decides whether the point is
        // writable.
        return writableRect.containsPoint(event.x, event.y)
    }

    companion object {
        private const val TAG = "InkModel"
        private const val COLOR_BLACK = 0x000000
        private const val COLOR_WHITE = 0xFFFFFF
        private const val CLICK_MOVE_MAX_DISTANCE = 20f // 判定为点击的最大位移距离（像素）
        private const val TIME_OUT = 1L
        private const val DISTANCE_MORE_POINT_CANCEL = 100f // 多指传递的有效距离
        private const val TIME_MORE_POINT_CANCEL: Long = 200
    }

}
