package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.view.GestureDetector
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.ICanvasStateListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ScrollHelper
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraseDataParams
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenType
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {
    private var canvasChangedListener: ICanvasChangedListener? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null
    internal var editorCanRedo = false
    internal var editorCanUndo = false
    private var fingerTouchListener: FingerTouchListener? = null
    private var paintState: GalnoliaPaintState? = null
    private var spanEditModel: ISpannedEditModel? = null
    private var viewModel: ProxyViewModel? = null
    private var mixturePath = ""
    private val engineConfigs = EngineConfigs()
    private var mTempScaleValue = -1f
    private var spannedViewModel: SpannedViewModel = SpannedViewModel()
    private val recognizeTag = Any()
    private var canGestureAssist = true
    private var isDestroyed = AtomicBoolean(false)
    private val waitReset = AtomicBoolean(false)
    private val batchModeCount = AtomicInteger(0)
    @Volatile
    private var isContentEmpty = true
    private var selectHandler: SelectHandler? = null
    private var recoOptHandler: RecoOptHandler? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var lastDoScaleValue = -1f
    private var defaultGestureScale = 1f

    /**
     * Redo first goes to the spanned editor while it is editing and can redo. Only when that does
     * not apply is the selection finished and redo passed to the ink edit model. This order keeps
     * a span redo from also redoing ink.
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
        // The selection is finished before the ink redo so that no selection remains over strokes
        // the redo is about to change.
        selectHandler?.finishSelect(true)
        viewModel?.editModel?.redo()
    }

    /**
     * Release cancels scrolling and detaches every listener from the view model so callbacks stop.
     * It does not set isDestroyed.
     */
    override fun release() {
        ScrollHelper.cancelScroll()
        setInitAndVisibleSizeFinished(false)
        setInkEditListener(null)
        setInkSelectListener(null)
        viewModel?.dataModel?.setIDataListener(null)
        viewModel?.writeModel?.setWriteListener(null)
    }

    override fun rendToBitmap(bitmap: Bitmap?, canvasRect: RectF?, areaRect: RectF?, mode: MixedMode?, isBg: Boolean) {
        TODO("Not yet implemented")
    }

    override fun rendToScreen(rectF: RectF?, vararg info: ScreenInfo) {
        viewModel?.writeModel?.rendToScreen(rectF, *info)
    }

    /**
     * Both the local change flag and the engine's change tracking are cleared.
     */
    override fun resetChange() {
        paintState?.isChange = false
        viewModel?.engine?.editOperator?.resetChange()
    }

    /**
     * Local state is cleared before the engine reset. waitReset is set just before
     * editModel.reset() is called, so whatever observes the reset sees the flag already raised.
     */
    override fun resetData() {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "resetData: view model empty or destroyed")
            return
        }
        isContentEmpty = true
        paintState = null
        // Recognition state for this editor is dropped under its own tag, so other editors using
        // RecognizeManager keep theirs.
        RecognizeManager.getInstance().cleanEditor(recognizeTag)
        mTempScaleValue = -1f
        clearContentCache()
        waitReset.set(true)
        viewModel?.editModel?.reset()
    }

    /**
     * Only the local undo and redo flags are cleared. The engine's history is left as it is.
     */
    override fun resetEditorState() {
        editorCanUndo = false
        editorCanRedo = false
    }

    /**
     * Both cached scale values are set back to -1, which marks them as unset, before the engine
     * and handler scales are reset. The gesture scale is reset last.
     */
    override fun resetScale() {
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

    /**
     * Each image path pairs with the rect at the same index. A size mismatch is reported as a
     * failed save without rendering anything.
     */
    override fun saveDrawings(imgPaths: List<String>, background: Long, rectfs: List<RectF>, dataListener: IDataListener?) {
        if (imgPaths.size != rectfs.size) {
            dataListener?.onDataSaved(false)
            return
        }
        val canvasOperator = viewModel?.engine?.canvasOperator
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

    override fun saveEngineDataFile(filePath: String?) {
        TODO("Not yet implemented")
    }

    override fun saveEntFile(filePath: String, dataListener: IDataListener?) {
        AppLogger.PAINT.d("InkModel", "saveEntFile")
        galnoliaSaveData(filePath, dataListener)
    }

    override fun saveFile(filePath: String?, dataListener: IDataListener?) {
        TODO("Not yet implemented")
    }

    /**
     * With no canvas operator, failure is still reported so the listener always gets exactly one
     * callback.
     */
    override fun savePreView(imagePath: String?, background: Long, rectF: RectF, dataListener: IDataListener?) {
        viewModel?.engine?.canvasOperator?.let { canvasOperator ->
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
                // If compositing the background returns null, the bare rendered bitmap is saved
                // instead.
                val newBitmap = PaintFileUtil.createBitmapWithBackground(bitmap, background) ?: bitmap
                AppLogger.PAINT.d("InkModel", "savePreView new: ${newBitmap.byteCount}")
                AppLogger.PAINT.d(
                    "InkModel", "savePreView invoke " + PaintFileUtil.saveBitMap(newBitmap, imagePath))
                dataListener?.onDataSaved(true)
            } catch (e: Exception) {
                // Any exception while creating, rendering or saving is logged and reported as a
                // failed save.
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
        viewModel?.writeModel?.bgBitmap = bitmap
    }

    /**
     * The colour is stored in engineConfigs before the view-model check. This way it is kept even
     * when there is no view model yet.
     */
    override fun setBackgroundColor(bgColor: Int) {
        engineConfigs.backgroundColor = bgColor
        if (spanEditModel != null && InkSDK.spannedColorTransform && spanEditModel != null) {
            // Spanned colour transform is turned on only for a pure black or pure white
            // background, and the colour is passed along.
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
        viewModel?.writeModel?.bgColor = bgColor
    }

    /**
     * batchModeCount only counts enables. Disabling does not decrement it.
     */
    override fun setBatchMode(enable: Boolean) {
        AppLogger.PAINT.d("InkModel", "setBatchMode: $enable")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "setBatchMode: viewModel is null or isDestroyed")
            return
        }
        if (enable) {
            batchModeCount.getAndAdd(1)
        }
        viewModel?.engine?.canvasOperator?.setBatchMode(enable)
    }

    override fun setBeautifyPenWidthFactor(map: MutableMap<PenType, Float>?) {
        recoOptHandler?.beatifCorrectFactor = map
    }

    /**
     * Like the background colour, the blank-space colour is recorded in engineConfigs even when no
     * view model exists.
     */
    override fun setBgBlankSpaceColor(bgBlankSpaceColor: Int) {
        AppLogger.PAINT.d("InkModel", "setBgBlankSpaceColor: $bgBlankSpaceColor")
        engineConfigs.blankSpaceColor = bgBlankSpaceColor
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.writeModel?.setBgBlankSpaceColor(bgBlankSpaceColor)
    }

    override fun setBitmapMaxNum(maxNum: Int) {
        viewModel?.editModel?.bitmapMaxNum = maxNum
    }

    override fun setBitmapMemoryMaxSize(memoryMaxSize: Int) {
        TODO("Not yet implemented")
    }

    override fun setCanvasChangedListener(canvasDataChangedListener: ICanvasChangedListener?) {
        this.canvasChangedListener = canvasDataChangedListener
    }

    /**
     * The same manager is shared with the select handler and the spanned view model so all three
     * use one render rect source.
     */
    override fun setCanvasRendRectManager(canvasRendRectManager: CanvasRendRectManager) {
        this.canvasRendRectManager = canvasRendRectManager
        selectHandler?.canvasRendRectManager = canvasRendRectManager
        spannedViewModel.canvasRendRectManager = canvasRendRectManager
    }

    /**
     * Converts an absolute scale range into limits relative to the gesture's default scale. If the
     * current scale equals the minimum, the gesture starts at 1 and can zoom in up to maxScale /
     * minScale. For example, min 1, max 4, current 1 gives base 1, limits 1..4 and an adsorption
     * offset of 1.501. Otherwise the base becomes maxScale / minScale and the gesture can only
     * zoom out. For example, min 1, max 4, current 4 gives base 4, limits 0.25..1 and an offset of
     * 0.376. A current scale strictly between the two also takes this second branch.
     */
    override fun setCanvasScaleRange(
        minScale: Float,
        maxScale: Float,
        currentScale: Float
    ) {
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

    override fun setCanvasStateListener(canvasStateListener: ICanvasStateListener?) {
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
            viewModel?.writeModel?.darkMode = darkModeMenu
        }
    }

    /**
     * Choosing a delete prop leaves select mode and records the eraser mode in engineConfigs
     * before the view-model check. The write model gets the mode before the prop.
     */
    override fun setDeleteProp(deleteProp: DeleteProp?) {
        if (deleteProp == null) {
            AppLogger.PAINT.e("InkModel", "setDeleteProp: deleteProp is null")
            return
        }
        enableSelectMode(false)
        engineConfigs.setDeleteProp(deleteProp)
        engineConfigs.operatorMode = OperatorMode.ERASER_MODE
        if (viewModel == null) {
            return
        }
        viewModel?.writeModel?.operatorMode = OperatorMode.ERASER_MODE
        viewModel?.writeModel?.setDeleteProp(deleteProp)
    }

    override fun setEditBitmapLayerMode(layerMode: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Changing the ent directory immediately rebinds the editor to the new path.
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
}
