package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.GestureDetector
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.data.ListData
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

/***
 * 维护编辑状态的类
 */
class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener , GalnoliaScaleGestureDetector.OnScaleGestureListener {

    private var viewModel: ProxyViewModel? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var spannedViewModel = SpannedViewModel()

    private var spanEditModel: ISpannedEditModel? = null
    private var callSizeChange = false
    private var canvasRendRectManager: CanvasRendRectManager? = null

    private var editorCanRedo = false
    private var editorCanUndo = false

    private val recognizeTag = Any()

    private var selectHandler: SelectHandler? = null


    override fun bindData(engineData: IEngineData) {
        TODO("Not yet implemented")
    }

    private var visibleWidth = 0
    private var visibleHeight = 0
    private lateinit var isDestroyed: AtomicBoolean

    override fun closeScrollAndScaleHandle(close: Boolean) {
        TODO("Not yet implemented")
    }

    override fun addText(text: String, rectF: RectF, callback: TextOperationCallback?, status: Operation) {
        AppLogger.PAINT.d("InkModel", "addText: ${text.length}, rectF:${rectF}, mCurrentStatus:${status}")
        // Select mode is switched on before the null checks, so it stays on even when this returns
        // early.
        enableSelectMode(true)
        if (viewModel == null) {
            AppLogger.PAINT.e("InkModel", "addText: error ,viewModel is null")
            return
        }
        // Both the default insert rect and addText need a non-zero visible size, so the call stops
        // here.
        if (visibleWidth == 0 || visibleHeight == 0) {
            AppLogger.PAINT.e("InkModel", "addText: error, visible size is zero")
            return
        }

        // An empty rect is replaced in place with the default insert rect, which also changes the
        // caller's RectF object.
        if (rectF.isEmpty) {
            val insertRectF =
                spannedViewModel.getInsertTextRectF(visibleWidth, visibleHeight)
            rectF.set(insertRectF)
        }
        selectHandler?.finishSelect(true)
        // If the context or resources are null, the font size falls back to 0.
        val fontSize =
            InkSDK.application.applicationContext?.resources?.getDimension(R.dimen.input_text_size)
                ?: 0f
        spannedViewModel.addText(text, fontSize,rectF,visibleWidth,visibleHeight)
        selectHandler?.onTextEdit()
        callback?.onSuccess()
        // After inserting, the mode returns to writing unless the caller was already in selection
        // or textbox mode.
        if (status != Operation.Selection && status != Operation.TEXTBOX) {
            selectHandler?.selectMode = false
            viewModel?.operatedModeType = OperatedModeType.WRITE_MODE
        }
    }
    override suspend fun addBitmapList(context: Context, imageDataList: List<ImageData>, callback: InsertImageCallback) {
        // This returns without any callback, so the caller gets neither success nor failure.
        // isDestroyed is lateinit, and reading it before assignment throws.
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "addBitmap: error, viewModel is null")
            return
        }
        // A zero visible size is only logged here and the insert continues. See the scale computed
        // below.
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

        // Canvas coordinates run 0..1000 across the visible width, so each pixel value is divided
        // by this scale. Example: visibleWidth 1080 gives 1.08, and a left edge of 540px becomes
        // 500. With visibleWidth 0 the scale is 0 and the division yields infinity or NaN.
        val scaleWidthValue = visibleWidth / canvasSize.toFloat()
        // 标记图片从左插入，否则右
        var insertByLeft = false
        for (imageData in imageDataList) {
            // A missing file is reported per image and skipped, so the remaining images are still
            // inserted.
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
                    // The first placed image is centred on the visible area. Each later image is
                    // centred one margin below the top of the previous image plus half its own
                    // height, and moves sideways in alternating directions.
                    point = if (lastRect == null) {
                        PointF(visibleWidth / 2f, visibleHeight / 2f)
                    } else {
                        // 中心点在上一张顶部 + 间隙 + 自身高度一半
                        val targetCenterHeight = lastRect.top + iconRectTopOffsetValue + (size?.height ?: 0) / 2
                        val imageLeft: Float
                        val imageRight: Float
                        // 左右交替插入布局
                        if (insertByLeft) {
                            // A left move is allowed only while the shifted left edge stays inside
                            // the render rect's left edge plus the safe margin. Otherwise the
                            // image is clamped to that edge and the next image moves right.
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
                            // This mirrors the left case. The right edge must stay inside the
                            // render rect's right edge minus the safe margin, and a clamp switches
                            // the next image to the left.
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
                    // The size is an integer, so width/2 truncates. Example: width 301 gives a
                    // half of 150, and the rect comes out 300 wide.
                    val left = point.x.toFloat() - ((size?.width ?: 0) / 2)
                    val top = point.y.toFloat() - ((size?.height ?: 0) / 2)
                    val right = point.x.toFloat() + ((size?.width ?: 0) / 2)
                    val bottom = point.y.toFloat() + ((size?.height ?: 0) / 2)
                    val rectF = RectF(left, top, right, bottom)
                    // This is only updated on success, so a failed image does not shift the layout
                    // of the next one.
                    lastRectF = rectF
                    val l1 = rectF.left / scaleWidthValue
                    val t1 = rectF.top / scaleWidthValue
                    val r1 = rectF.right / scaleWidthValue
                    val b1 = rectF.bottom / scaleWidthValue
                    bitmapData.rectF = RectF(l1, t1, r1, b1)
                }
                .onFailure {
                    // IllegalStateException from compression maps to DECODE_ERROR. Any other
                    // exception is reported as UNKNOWN_ERROR with its message attached.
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
            // The BitmapData is added even when compression failed. In that case its path and
            // rectF are never set by this loop.
            bitmapDataList.add(bitmapData)
        }
        listData.bitmapData = bitmapDataList
        selectHandler?.finishSelect(true)
        spannedViewModel.addBitmapList(listData,visibleWidth,visibleHeight)
        // onSuccess is called after the loop even if some images already reported onFailure, so a
        // caller can receive both.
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

    override fun clear() {
        // Any selection is finished before the content and recognizer state for this tag are
        // cleared.
        selectHandler?.finishSelect(true)
        clearContentCache()
        viewModel?.engine?.editOperator?.clear()
        RecognizeManager.getInstance().cleanEditor(recognizeTag)
    }

    override fun clearStep() {
        // Clearing is skipped once the model is destroyed, so no engine call happens afterwards.
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "clearStep: viewModel is null or isDestroyed")
            return
        }
        clearContentCache()
        viewModel?.editModel?.clearStep()
    }
    
}
