package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.Color
import android.view.GestureDetector
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkClickListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkSelectListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.PenAttribute
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.operate.edit.DataType
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.SelectCategory
import com.galnolia.penengine.sdk.operate.edit.SelectDataType
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Facade over a ProxyViewModel that may not exist yet: most setters return early while viewModel
 * is null, and some also while isDestroyed is set. Settings held in engineConfigs are recorded
 * before that check, so they survive until a view model is present.
 */
internal class InkModel : InkFunc, GalnoliaScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener, IWriteListener {
    private val engineConfigs: EngineConfigs = EngineConfigs()
    private var paintState: GalnoliaPaintState? = null
    private var onRecognizeDataFinish: (() -> Unit)? = null
    private val textColors = intArrayOf()
    private val textTransformColors = intArrayOf()
    private val strokeColors = intArrayOf()
    private val strokeTransformColors = intArrayOf()
    private val emptyColors = intArrayOf()
    internal var inkWriteListener: IInkWriteListener? = null

    override fun setInkWriteListener(inkWriteListener: IInkWriteListener?) {
        this.inkWriteListener = inkWriteListener
        // The data model is given finalInkWriteListener, not the listener passed in. Passing null
        // therefore does not detach anything from the data model; it only clears inkWriteListener.
        viewModel?.dataModel?.inkWriteListener = finalInkWriteListener
    }

    /**
     * Declared after setInkWriteListener, but property initializers run in declaration order at
     * construction, before any method can be called, so it is never null when used.
     */
    private val finalInkWriteListener = FinalInkWriteListener()

    override fun setMinScale(scale: Float) {
        scrollScaleHandler?.minScale = scale
    }

    override fun setMaxScale(scale: Float) {
        scrollScaleHandler?.maxScale = scale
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

    private var initAndVisibleSizeFinished: Boolean = false
    private var initPen: PenProp? = null

    override fun setPenProp(prop: PenProp?) {
        if (prop == null) {
            AppLogger.PAINT.e("InkModel", "setPenProp: penProp is nul")
            return
        }
        // A ballpoint pen is never given a size below 1f. The prop object passed in is modified in
        // place, so the caller sees the clamped size too.
        if (prop.penType == PenType.PEN_BALLPOINT.value && prop.penSize < 1f) {
            prop.penSize = 1f
        }
        // Selection is switched off before the write mode is stored, so a pen change always leaves
        // select mode.
        enableSelectMode(false)
        engineConfigs.curveProp = prop
        engineConfigs.operatorMode = OperatorMode.WRITE_MODE
        // With no view model yet, the pen is kept in initPen and engineConfigs and is not pushed
        // to writeModel. Only the last call before the view model exists is kept.
        if (viewModel == null) {
            initPen = prop
            AppLogger.PAINT.e("InkModel", "setPenProp: viewModel is null")
            return
        }
        viewModel?.writeModel?.operatorMode = OperatorMode.WRITE_MODE
        viewModel?.writeModel?.penProp = prop
    }

    override fun setInkClickListener(inkClickListener: IInkClickListener?) {
        this.inkClickListener = inkClickListener
    }

    private var inkClickListener: IInkClickListener? = null

    override fun setShapeRecognizeListener(shapeRecognizeListener: IShapeRecognizeListener?) {
        val model = viewModel
        if (model == null) {
            AppLogger.PAINT.d("InkModel", "setShapeRecognizeListener: view model empty")
            return
        }
        model.editModel?.shapeRecognizeListener = shapeRecognizeListener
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
        // The view model is read once into a local, so the null check and the call use the same
        // instance.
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

    override fun unbindData(entFile: String?): IEngineData {
        TODO("Not yet implemented")
    }

    override fun setUseSpanned(useSpanned: Boolean) {
        AppLogger.PAINT.d("InkModel", "setUseSpanned: $useSpanned")
        // useSpanned is written into dataModel.richTextAngleInvert.
        viewModel?.dataModel?.richTextAngleInvert = useSpanned
    }

    override fun setTransformColor(
        colors: IntArray?,
        transformColors: IntArray?
    ) {
        val model = viewModel
        if (model == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "setTransformColor: view model empty or destroyed")
            return
        }
        model.writeModel?.setTransformColor(colors, transformColors)
    }

    override fun setLayerMode(layerMode: LayerMode?) {
        TODO("Not yet implemented")
    }

    override fun setRecognizeFinishBlock(block: (() -> Unit)?) {
        this.onRecognizeDataFinish = block
    }

    override fun setScaleLimit(minScale: Float, maxScale: Float) {
        scrollScaleHandler?.setScaleRange(minScale, maxScale)
    }

    override fun setPointSelectContent(dataTypes: Array<DataType?>?) {
        TODO("Not yet implemented")
    }

    override fun setVisibleSize(width: Int, height: Int) {
        // A zero width or height is rejected before any state changes, so visibleWidth and
        // visibleHeight keep their last non-zero values.
        if (width == 0 || height == 0) {
            AppLogger.PAINT.e("InkModel", "setVisibleSize: width or height is 0")
            return
        }
        if (viewModel == null) {
            return
        }
        // Any fling is stopped and the open selection is finished before the new size goes out.
        // This keeps either one from running against the old bounds.
        scrollScaleHandler?.stopFling()
        visibleWidth = width
        visibleHeight = height
        selectHandler?.finishSelect(true)
        // Every holder of the size gets the same width and height: select handler, scroll handler,
        // write model and span edit model.
        selectHandler?.setVisibleSize(width, height)
        scrollScaleHandler?.setVisibleSize(width, height)
        viewModel?.writeModel?.setVisibleSize(width, height)
        spanEditModel?.setVisibleSize(width, height)
    }

    override fun setWriteEffect(penType: PenType?, effectType: TouchEffectType?, value: Float) {
        AppLogger.PAINT.d("InkModel", "setWriteEffect: $penType, $effectType, $value")
        // The effect is stored per effectType in engineConfigs even when there is no view model. A
        // later call with the same effectType replaces the earlier one, whatever penType it
        // carried.
        engineConfigs.writeEffectMap[effectType] = PenAttribute(penType, effectType, value)
        val viewModel = viewModel
        if (viewModel == null) {
            AppLogger.PAINT.d("InkModel", "setWriteEffect: view model empty")
            return
        }
        viewModel.writeModel?.setWriteEffect(penType, effectType, value)
    }

    /**
     * The transform colors are set only when InkSDK.spannedColorTransform is on. The transparent
     * background and both redraws happen in either mode.
     */
    override fun setInvertStrokeColor(isDarkMode: Boolean) {
        if (InkSDK.spannedColorTransform) {
            if (isDarkMode) {
                // All the color arrays here are empty, so in dark mode the text and stroke maps
                // get no entries. Outside dark mode they are cleared with empty arrays.
                viewModel?.writeModel?.setTextTransformColor(textColors, textTransformColors)
                viewModel?.writeModel?.setTransformColor(strokeColors, strokeTransformColors)
            } else {
                viewModel?.writeModel?.setTextTransformColor(emptyColors, emptyColors)
                viewModel?.writeModel?.setTransformColor(emptyColors, emptyColors)
            }
        }
        viewModel?.writeModel?.bgColor = Color.TRANSPARENT
        forceRedraw()
        forceRedrawText()
    }

    override fun setSelectContent(type: SelectCategory, selectDataTypes: Array<SelectDataType?>) {
        AppLogger.PAINT.d("InkModel", "setSelectContent: $type, types: ${selectDataTypes.contentToString()}")
        val model = viewModel
        if (model == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "setSelectContent: viewModel empty or destroyed")
            return
        }
        viewModel?.engine?.editOperator?.setSelectContent(type, selectDataTypes)
    }

    override fun setSpannedEditing(isEditing: Boolean) {
        spannedEditing = isEditing
    }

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
        // Only the hint color depends on isDark; the light and dark text colors are both needed
        // for the transform below.
        val hintColor = if (isDark) {
            ContextCompat.getColor(application, R.color.paint_text_input_hint_color_dark)
        } else {
            ContextCompat.getColor(application, R.color.paint_text_input_hint_color)
        }
        spannedViewModel.defaultTextColor = if (isDark) darkTextColor else defaultTextColor
        spannedViewModel.defaultHintTextColor = hintColor
        // In dark mode the light text color maps to the dark one; otherwise the dark color maps
        // back to the light one. For example, with light text L and dark text D, dark mode maps L
        // to D and light mode maps D to L, so text already drawn is converted in both directions.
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
        // The text is redrawn so the new transform applies to existing content.
        forceRedrawText()
    }

    override fun setMarkerPenMode(enableDarkenMode: Boolean, enableCircle: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGlobalRulerOperator(globalRulerOperator: IGlobalRulerOperator?) {
    }

    override fun setVerticalScrollMaxHeight(maxHeight: Int) {
        // The value is stored as verticalScrollCurrent and is not sent to the engine here.
        engineConfigs.verticalScrollCurrent = maxHeight
        AppLogger.PAINT.d("InkModel", "setVerticalScrollMaxHeight: $maxHeight")
    }

    override fun setWavyRulerConfig(config: WavyRulerConfig) {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e("InkModel", "setWavyRulerConfig: viewModel is null")
            return
        }
        rulerOperator?.wavyRulerConfig = config
    }

    private var rulerOperator: IRulerOperator? = null

    override fun setPreViewMode(enable: Boolean) {
        // The preview flag is stored before the null check. Turning preview on finishes any open
        // selection.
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
        // The highlight flags are kept in engineConfigs and are passed to the engine only while it
        // is alive.
        if (viewModel != null && !isDestroyed.get()) {
            viewModel?.engine?.dataAccess?.setHighLightPenMode(enableDarkenMode, enableCircle)
        }
    }

    override fun setInkSelectListener(inkSelectListener: IInkSelectListener?) {
        // A listener set while selectHandler is null is dropped. The edit listener is also kept in
        // inkEditListener.
        selectHandler?.inkSelectListener = inkSelectListener
    }

    override fun setInkEditListener(inkEditListener: IInkEditListener?) {
        this.inkEditListener = inkEditListener
        selectHandler?.inkEditListener = inkEditListener
    }

    private var inkEditListener: IInkEditListener? = null
    private var spanEditModel: ISpannedEditModel? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var spannedViewModel = SpannedViewModel()
    private var spannedEditing: Boolean = false
    private var viewModel: ProxyViewModel? = null
    private var visibleWidth: Int = 0
    private var visibleHeight: Int = 0
    /**
     * Atomic so the destroyed state can be checked from any thread.
     */
    private var isDestroyed: AtomicBoolean = AtomicBoolean(false)
    private var selectHandler: SelectHandler? = null

}
