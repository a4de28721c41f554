package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import com.google.gson.Gson
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeData
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeListData
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ViewUtils
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.DataState
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IText
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.PenProp
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/**
 * Ink-side implementation of InkFunc that forwards calls to the pen engine through ProxyViewModel
 * and receives write and gesture callbacks. Most entry points return early when the view model is
 * missing or the model has been destroyed.
 */
class InkModel: InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {

    companion object {
        private const val TAG = "InkModel"
    }

    private val engineConfigs: EngineConfigs = EngineConfigs()
    private var viewModel: ProxyViewModel? = null
    private var spannedViewModel: SpannedViewModel = SpannedViewModel()
    private var paintState: GalnoliaPaintState? = null

    private var isDownOnRuler: Boolean = false

    private var recoDataInitialList: List<RecoGroupData>? = null
    private var rulerOperator: IRulerOperator? = null
    private var canvasChangedListener: ICanvasChangedListener? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var visibleHeight: Int = 0
    private var visibleWidth: Int = 0

    private var isDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val waitReset: AtomicBoolean = AtomicBoolean(false)
    private val isCanvasHandleBusy: AtomicBoolean = AtomicBoolean(false)
    private val batchModeCount: AtomicInteger = AtomicInteger(0)
    private var isWriteEntInitFinish: Boolean = false

    @Volatile
    private var isContentEmpty: Boolean = false
    private var selectHandler: SelectHandler? = null
    private var recoOptHandler: RecoOptHandler? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private val updateScaleCount: AtomicInteger = AtomicInteger(0)
    private var mixturePath: String = ""

    private var initInfo: InitInfo? = null


    override fun getTextData(): Pair<List<IData?>, List<IData?>> {
        // Locked on this instance so the text and bitmap lists are read together from one data
        // set.
        synchronized(this) {
            val pair =
                viewModel?.dataModel?.dataSet?.let { d ->
                    Pair(d.getTextList() ?: emptyList<IData?>(), d.getBitmapList() ?: emptyList<IData?>())
                } ?: Pair(emptyList<IData?>(), emptyList<IData?>())
            return pair
        }
    }


    override fun getTextLocation(): Pair<String, String> {
        val startTime = System.currentTimeMillis()
        val gson = Gson()
        val pair = getTextData()
        // Entries marked Delete are dropped from the textBox list, but the "textbox" size below
        // counts every entry. For example, 3 text entries with 1 deleted give 2 RecognizeData
        // items and a size of 3.
        val recognize = pair.first?.mapNotNull {
            val data = it!!
            if (data.state != DataState.Delete) {
                val rect = data.saveRect
                RecognizeData().apply {
                    // dataId is widened to Long to match the RecognizeData id field.
                    id = data.dataId.toLong()
                    // Every entry in the first list is treated as IText.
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
        // The handwriting key is always serialised as null. Only text boxes carry recognised
        // locations here.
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
        // Clears the finished flag before init so size-dependent calls wait until init and the
        // visible size are both set again.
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

    override fun initPreviewBitmap(prop: PenProp?, bitmap: Bitmap?) {
        AppLogger.PAINT.d(TAG, "initPreviewBitmap: $prop")
        if (this.viewModel == null || this.isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "initPreviewBitmap: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.initPreviewBitmap(prop, bitmap)
        AppLogger.PAINT.d(TAG, "initPreviewBitmap: bitmap ${bitmap?.byteCount}")
    }

    override fun insertEmptyTextBoxAt(x: Float, y: Float) {
        // A zero visible width or height means layout has not happened yet, so there is no area to
        // place a text box in.
        if (viewModel == null || isDestroyed.get() || visibleWidth == 0 || visibleHeight == 0) {
            return
        }
        selectHandler?.insertEmptyTextBoxAt(x, y)
    }

    override fun isChange(): Boolean {
        // An existing paint state takes precedence. Otherwise the change flag comes from
        // getIsChange().
        return this.paintState?.isChange ?: getIsChange()
    }

    override fun isContentEmpty(): Boolean {
        // The doodle flag is updated by the load callback. Content counts as empty only when both
        // the doodle and the typed spans are empty.
        val doodleEmpty = isContentEmpty
        val spanEmpty = !hasTextInInput()
        AppLogger.PAINT.d(TAG, "isContentEmpty: doodleEmpty:$doodleEmpty, spanEmpty:$spanEmpty")
        return doodleEmpty && spanEmpty
    }

    override fun isDownInWriteRect(event: MotionEvent): Boolean {
        if (canvasRendRectManager == null) {
            return false
        }
        val writeRect =
            canvasRendRectManager?.getWriteRect(getCanvasLeftHeight().roundToInt())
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
            // An enabled ruler of type NULL_RULER is treated as absent.
            if (engineConfigs.rulerType == RulerType.NULL_RULER) {
                return false
            }
        }
        return rulerOperator?.downOnRuler(x, y) == true
    }

    override fun isFingerTouchValidElement(pointF: PointF): Boolean {
        return this.viewModel?.engine?.editOperator?.isBitmapInPoint(pointF) == true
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
        filePath: String?,
        mixturePath: String,
        dataListener: IDataListener?,
    ) {
        AppLogger.PAINT.i(TAG, "loadEntFile path: $filePath")
        // Stays false until loadRecognizeData runs after this load.
        isWriteEntInitFinish = false
        if (this.viewModel == null || this.isDestroyed.get() || filePath.isNullOrEmpty()) {
            AppLogger.PAINT.d(TAG, "loadEntFile: viewModel is null or filePath is null")
            // The caller always gets a callback, including the failure case, so it does not wait
            // forever.
            dataListener?.onDataLoaded(false)
            return
        }
        // Cached content is dropped before the new file's data arrives.
        clearContentCache()
        val old = this.mixturePath
        var filePathMixture = mixturePath
        // Switching to a different mixture path unbinds the editor tied to the previous one. The
        // first load, with an empty old path, skips this.
        if (mixturePath != old && old.isNotEmpty()) {
            unBindEditor()
        }
        run {
            val file = File(filePathMixture)
            // If a directory is given, the mixture file name is derived from the ent file path
            // without its extension. If a path that does not exist is given, it is used with its
            // extension removed.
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
            setIDataListener(object : IDataListener {
                override fun onDataLoaded(isSuccess: Boolean) {
                    AppLogger.PAINT.i(TAG, "loadEntFile onDataLoaded: $isSuccess")
                    // Recomputed on every load so isContentEmpty reflects the newly loaded file.
                    this@InkModel.isContentEmpty =
                        this@InkModel.viewModel?.dataModel?.isContentEmpty == true
                    // Failures in the caller's listener are only logged, so the pinyin list update
                    // below still runs.
                    runCatching {
                        dataListener?.onDataLoaded(isSuccess)
                    }.onFailure {
                        AppLogger.PAINT.i(
                            TAG,
                            "loadEntFile onDataLoaded: ${it.stackTraceToString()}"
                        )
                    }
                    // The pinyin list is refreshed in PaintFileUtil's scope, and only when pinyin
                    // is enabled.
                    PaintFileUtil.runInScope {
                        if (isEnablePinyin) {
                            AppLogger.PAINT.d(TAG, "onDataLoaded")
                            viewModel?.engine?.editOperator?.updateCSPinyinList()
                        }
                    }
                }

                override fun onDataSaved(isSuccess: Boolean) {

                }
            })
        }
        // A pending reset is consumed once, before the load starts.
        if (waitReset.get()) {
            waitReset.set(false)
            waitForIdle(0)
        }
        viewModel?.dataModel?.loadEntFile(filePath)
    }

    override fun loadFile(filePath: String?, dataListener: IDataListener?) {
        TODO("Not yet implemented")
    }

    override fun loadRecognizeData() {
        // Marks ent initialisation done. Recognition data is applied only if an initial list was
        // stored.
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
        viewModel?.engine?.dataAccess?.offsetData(offset, update)
    }


    override fun onBatchModeFinish() {
        AppLogger.PAINT.d(TAG, "onBatchModeFinish -> $batchModeCount.get()}")
        // Listeners are told once for the whole batch, and the counter is reset only when a
        // listener is present.
        if (batchModeCount.get() > 0) {
            canvasChangedListener?.run {
                onCanvasHandleFinish()
                batchModeCount.set(0)
            }
        }
    }

    override fun onBeautifyChars(type: Int, enable: Boolean) {
        AppLogger.PAINT.d(TAG, "onBeatutychars type:" + type + " " + enable + " ")
        // Only type 0, beautify, is mapped. The config is re-applied for any type.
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

    override fun onCanvasDataChanged(rectF: RectF?, hash: Long) {
        canvasChangedListener?.onCanvasDataChanged(rectF)
    }

    override fun onCanvasHandleFinish() {
        AppLogger.PAINT.d(TAG, "onCanvasHandleFinish")
        canvasChangedListener?.onUpdateCall()
        // While a batch is open, pending scale updates are discarded and the busy flag is left
        // set. onBatchModeFinish delivers the single notification.
        if (batchModeCount.get() > 0) {
            updateScaleCount.set(0)
            AppLogger.PAINT.e(
                TAG,
                "onCanvasHandleFinish: has batchModeCount -> ${batchModeCount.get()}"
            )
            return
        }
        // Each finished canvas handle consumes one pending scale update. The counter never goes
        // below 0; an unmatched finish is only logged.
        if (updateScaleCount.get() > 0) {
            AppLogger.PAINT.d(
                TAG,
                "onCanvasHandleFinish: updateScaleCount ->count ${updateScaleCount.addAndGet(-1)}"
            )
        } else {
            AppLogger.PAINT.d(TAG, "onCanvasHandleFinish: updateScaleCount ->count 0 error")
        }
        isCanvasHandleBusy.set(false)
        // Listeners hear about completion only after the last pending scale update. For example,
        // with 2 pending updates, the first finish brings the count to 1 and nothing is sent; the
        // second brings it to 0 and triggers onCanvasHandleFinish.
        if (canvasChangedListener != null && updateScaleCount.get() == 0) {
            canvasChangedListener?.onCanvasHandleFinish()
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Returning true claims the down event so the rest of the gesture sequence is handled
        // here.
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        viewModel?.writeModel?.onDraw(canvas)
    }

}
