package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.MotionEventUtils
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ViewUtils
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor
import com.valberen.vfxsdk.doodleengine.util.RendReplacePointUtil
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.sqrt

class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {
    private val recognizeTag = Any()
    private var rulerOperator: IRulerOperator? =null
    private var canvasRendRectManager: CanvasRendRectManager? = null;
    private var rulerTouchActive: Boolean = false

    private var inkWriteListener: IInkWriteListener? = null
    private var isDestroyed = AtomicBoolean(false)

    private var viewModel: ProxyViewModel? = null
    private var mixturePath = ""

    private var onRecognizeDataFinish: (() -> Unit)? = null

    private var visibleHeight = 0 // 白板可视化高度
    private var visibleWidth = 0 // 白板可视化宽度

    private var isTriggerMoveEvent: Boolean = false // 两指手势是否触发了处理move事件

    /**
     * 手指数量
     */
    private var fingerDownCount: Int = 0

    /**
     * 手指点下的时间
     */
    private var fingerDownTime: Long = 0

    /**
     * 手指点下的坐标集合
     */
    private var fingerDownPositions = mutableListOf<PointF>()

    /**
     * 是否长按
     */
    private var isFingerLongPressDetected = false

    /**
     * 长按时移动距离
     */
    private var moveDistance = 0f
    private val handler = Handler(Looper.getMainLooper())
    private var fingerLongPressRunnable: Runnable? = null

    private var spannedViewModel: SpannedViewModel = SpannedViewModel()
    private var isTowFingerTapOverTime = false // 是否出现过两根手指轻触超过500ms的情况。第一根将采样作为橡皮压点，压感为0， 第2根手指将采样点作为便签压点，触发快捷键
    private var isFingerMove = false // 触屏手势是否触发过移动事件。手指按下之后，如果有移动事件，将该flag置为true

    private val downPointF = PointF()
    private val downRectF = RectF()
    private val tempEvents = mutableListOf<MotionEvent>()
    private val mContentRange = RectF()

    private var defaultGestureScale = 0F // 缩放手势的scale

    private var selectHandler: SelectHandler? = null
    private var recoOptHandler: RecoOptHandler? = null // 识别操作相关操作类
    private var scrollScaleHandler:ScrollAndScaleHandler? = null // 滚动和缩放操作处理类

    /**
     * Posted to the main handler so the end-of-scroll or scale work runs after the touch-up.
     */
    private val upAndUpdateScaleRun = Runnable {
        scrollScaleHandler?.stopFromUp()
    }

    private val groupDataMap = mutableListOf<MutableList<RecoGroupData>>() // 识别结果

    private var chemGroupId: Long = 0
    private var beautyGroupId: Long = 0

    override fun addAttachment(
        element: ByteArray,
        rectF: RectF
    ) {
        TODO("Not yet implemented")
    }


    override suspend fun addBitmap(
        context: Context,
        filePath: String,
        centerPointF: PointF,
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
        // With no model or after destroy, it returns without calling callback.
        if (null == viewModel || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, viewModel is null")
            return
        }
        // A zero size is only logged. Insertion continues and uses a zero-sized fallback rect.
        if (visibleWidth == 0 || visibleHeight == 0) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, visibleSize is zero")
        }
        // 检查文件路径
        if (!File(filePath).exists()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: file not exist")
            callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
            return
        }
        // Only the path returned here is inserted from now on. It may differ from filePath when
        // compression is needed.
        val result: Result<String> = ImageProcessor.compressImageIfRequired(context, filePath)
        if (result.isSuccess) {
            val resultFilePath = result.getOrThrow()

            // 判断当前是否在选择或者粘贴
            selectHandler?.finishSelect(true)
            val rendRect = canvasRendRectManager?.rendRect ?: RectF()
            // An empty render rect falls back to the visible area so the target size still has
            // bounds.
            if (rendRect.isEmpty) {
                rendRect.set(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            }
            val imageSize: Size? =
                ImageProcessor.calculateTargetSize(context, resultFilePath, rendRect)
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
        // Success and failure are exclusive on Result, so the callback gets either an insertion or
        // exactly one error.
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
                    error.setMsg(exception.message ?: "")
                    callback.onFailure(error)
                }
            }
        }
    }


    private fun setCanvasMode(canvasMode: Int) {
        scrollScaleHandler?.setCanvasMode(canvasMode)
    }


    /**
     * Ruler input is gated to rendRect, falling back to the visible size when rendRect is unset. A
     * gesture counts only if its DOWN was inside. MOVE events must also stay at least 120 px from
     * the top and bottom edges. For example, with rendRect top 0 and bottom 1000, MOVE is accepted
     * for y from 120 to 880.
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

            // UP/CANCEL is always forwarded once here so the ruler can end its gesture. If the
            // point is also inside rendRect, the check below forwards it a second time, because
            // rulerTouchActive is cleared first.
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
    private fun parseRecoData(result: String?) {
        // A null or empty parse result clears the writing flag for recognizeTag, so mixture
        // writing does not stay marked as active.
        if (null == result) {
            resetIsWriting(false)
            return
        }
        val selectPathRECT = RectF()
        val vecRecoData = ViewUtils.parseRecoBaseDatas(result, selectPathRECT)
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
    private fun queeGroupData() {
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
                // Only the last item of a batch is checked against the stored ids. A calc or
                // beautify result on an earlier item in the same batch is not flagged.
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


    /**
     * Removes the last item with a matching groupId from each queued batch, so a refreshed group
     * is not re-sent from the queue.
     */
    private fun removeGroupDataMap(data: RecoGroupData) {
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
    private fun refreshRecoGroupDataList(data: RecoGroupData?) {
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
     * Resets zoom to 1.0 and clamps later scaling to the range 1.0 to 6.0.
     */
    private fun resetGestureScale() {
        defaultGestureScale = 1.0f
        setScaleLimit(1.0f, 6.0f)
    }

    private fun resetIsWriting(isWriting: Boolean) {
        AppLogger.PAINT.d("InkModel", "resetIsWriting isWriting\uff1a$isWriting")
        RecognizeManager.getInstance().setWritingForMixture(recognizeTag, isWriting)
    }

    private fun startPointRecoData() {
        recoOptHandler?.startPointRecoData()
    }

    /**
     * Each stored event is recycled once and the list cleared, so none is reused after recycling.
     */
    private fun releaseTempsEvents() {
        if (tempEvents.isNotEmpty()) {
            tempEvents.forEach { it.recycle() }
            tempEvents.clear()
        }
    }


    /**
     * Tracks the largest distance from the down point, not the path length. Once it reaches 20 it
     * stops updating, since further growth makes no difference to the check.
     */
    private fun updateMoveDistance(x: Float, y: Float) {
        if (moveDistance >= 20) return
        val dx = x - downPointF.x
        val dy = y - downPointF.y
        val diff = sqrt(dx * dx + dy * dy)
        moveDistance = max(moveDistance, diff)
    }

    private fun unBindEditor() {
        RecognizeManager.getInstance().unbindEditor(
            recognizeTag, mixturePath,UnBindEditorCallback()
        )
    }


    private fun galnoliaSaveData(path: String, dataListener: IDataListener?) {
        // An empty path, missing model or destroyed state reports a failed save at once. The
        // listener is only registered when a save actually starts.
        if (path.isEmpty() || viewModel == null || isDestroyed.get()) {
            dataListener?.onDataSaved(false)
            return
        }
        viewModel?.dataModel?.setIDataListener(dataListener)
        AppLogger.PAINT.i("InkModel", "galnoliaSaveData path: $path contentRange:$mContentRange")
        viewModel?.dataModel?.saveEntFile(path)
    }

    /**
     * Only a dot after the last '/' counts as an extension. For example, "/a/b.c/file" is returned
     * unchanged and "/a/file.png" becomes "/a/file".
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
     * Splits one stroke at the edge of downRectF. A stroke whose down point lies outside downRectF
     * is dropped whole. A point outside ends the stroke with a synthetic UP at the border point. A
     * later point back inside restarts it with a synthetic DOWN at the border point.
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

            // lastInValidPointF is non-NaN only after a point fell outside since the last DOWN.
            // The synthetic DOWN goes through this method again before the current MOVE, so the
            // engine sees DOWN then MOVE.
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
            // lastValidPointF is NaN after an UP has already been sent for this excursion. Further
            // outside points are dropped, so at most one synthetic UP is sent per exit.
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
            // Reset so that outside points after this one return early instead of emitting another
            // UP.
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
        // Only the synthetic UP created in this method is recycled here. The caller's event stays
        // owned by the caller.
        if (flagInput)
            writeEvent.recycle()
    }

}
