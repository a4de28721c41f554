/*
 * Declares one interface that holds the whole caller-facing contract for a drawing engine built on
 * the com.galnolia penengine and HTREngine SDK types. It covers setup through an Android Context
 * and InitInfo, MotionEvent input, output to a Canvas, Surface or Bitmap screens, file save and
 * load through IDataListener callbacks, selection and ruler modes, and listener registration.
 * Every member is abstract and the interface holds no state, so each implementation decides
 * behavior, shared state and call order. The type itself sets threading rules in only two ways:
 * @WorkerThread on saveEntFile and getContentImg, and suspend on two of the addBitmap overloads.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.view.MotionEvent
import android.view.Surface

import androidx.annotation.WorkerThread

import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.galnolia.IRecoOptFunc
import com.valberen.vfxsdk.doodleengine.galnolia.base.ICanvasStateListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkClickListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkSelectListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IDataSet
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.data.RecoBaseInfo
import com.galnolia.penengine.sdk.data.RecoInfoRectF
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam
import com.galnolia.penengine.sdk.operate.edit.DataType
import com.galnolia.penengine.sdk.operate.edit.LayerEffectStyle
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.SelectCategory
import com.galnolia.penengine.sdk.operate.edit.SelectDataType
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraseDataParams
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType

import kotlin.Pair
import kotlin.Unit

/**
 * Implementations must supply every member here because none has a body. Default argument values
 * declared in this interface apply to calls through any implementation, and Kotlin does not let an
 * overriding function declare its own defaults.
 */
interface InkFunc {
    fun setInvertStrokeColor(isDarkMode: Boolean)

    /**
     * Both arrays are non-null here, whereas setColorWheelTransformColor takes nullable arrays, so
     * only that method's implementations must cope with null.
     */
    fun setTransformColor(colors: IntArray, transformColors: IntArray)

    fun setColorWheelTransformColor(enable: Boolean, colorWheels: IntArray?, transformColors: IntArray?)

    fun onBeautifyChars(type: Int, enable: Boolean)

    fun setEntDir(entDir: String)

    /**
     * This property is nullable, so callers need a null check before reading any engine
     * configuration.
     */
    val engineConfigs: EngineConfigs?

    fun init(context: Context, info: InitInfo, engineVerifyListener: IEngineVerifyListener)

    /**
     * The load path is nullable but saveEngineDataFile requires a non-null path, so
     * implementations of this method alone must handle null.
     */
    fun loadEngineDataFile(filePath: String?)

    fun saveEngineDataFile(filePath: String)

    /**
     * The empty deprecation message means call sites get a warning without any replacement hint.
     * Unlike bindData, this method works on a raw Long rather than an IEngineData.
     */
    @Deprecated(message = "")
    fun destroyEngineData(dataP: Long)

    /**
     * This takes a nullable IEngineData, while unbindData returns a non-null one, so a value
     * returned by unbindData can always be passed back here.
     */
    fun bindData(engineData: IEngineData?)

    fun setCanvasStateListener(canvasStateListener: ICanvasStateListener)

    fun setBackgroundColor(color: Int)

    fun setBgBlankSpaceColor(color: Int)

    fun setDarkMode(darkModeMenu: DarkModeMenu)

    fun updateScale()

    fun lockScale(close: Boolean)

    val currentBitmapCount: Int

    fun setVisibleSize(visibleWidth: Int, visibleHeight: Int)

    fun setVisibleOffset(dy: Int)

    fun setInitAndVisibleSizeFinished(finished: Boolean)

    fun setVerticalScrollMaxHeight(maxHeight: Int)

    /**
     * Null is accepted, which gives callers a way to pass no listener.
     */
    fun setCanvasChangedListener(canvasDataChangedListener: ICanvasChangedListener?)

    /**
     * The property type is nullable, so callers must handle a null recognition helper.
     */
    val iRecoOptFunc: IRecoOptFunc?

    fun setMaxScale(scale: Float)

    fun setMinScale(scale: Float)

    val contentRange: RectF?

    val spanContentRange: RectF?

    val canvasShowRect: RectF?

    fun loadRecognizeData()

    fun doScale(scaleInfo: ScaleInfo)

    val contentScale: Float

    val contentOffset: Pair<Float, Float>

    fun updateScaleInfo(scaleInfo: ScaleInfo)

    fun cacheScaleInfo()

    /**
     * lastScale is nullable while scaleInfo is not, so only lastScale may be absent, for example
     * before cacheScaleInfo has been called on an implementation that fills it there.
     */
    val lastScale: ScaleInfo?

    val scaleInfo: ScaleInfo

    fun doScroll(dx: Float, dy: Float)

    fun exitScale()

    fun setWavyRulerConfig(config: WavyRulerConfig)

    fun resetScale()

    fun doScrollFromWeb(dy: Float)

    fun setWebScrollMax(topValue: Int, bottomValue: Int)

    fun endScrollFromWeb()

    fun doScrollScaleEnd()

    fun stopScroll()

    val scrollScaleRect: RectF?

    fun setAdsorptionScreenScale(scale: Float)

    fun setAdsorptionOffset(offset: Float)

    /**
     * The block is a nullable function type, so passing null is allowed by the signature.
     */
    fun setRecognizeFinishBlock(block: (() -> Unit)?)

    /**
     * The defaulted Boolean comes before the required path, so a Kotlin caller must name the path
     * to use the default, as in getRecognizeData(saveMixturePath = path); a positional call has to
     * pass both.
     */
    fun getRecognizeData(isLockScreenAutoSave: Boolean = false, saveMixturePath: String): String

    /**
     * A null list is allowed by the signature, yet the result type is a non-null String.
     */
    fun getRecognizeText(recognizePaths: List<RecognizePath>?): String

    fun setRichTextAngleInvert(invert: Boolean)

    fun saveFile(filePath: String, dataListener: IDataListener)

    fun saveDrawings(
        imgPaths: List<String>,
        background: Long,
        rectfs: List<RectF>,
        dataListener: IDataListener
    )

    fun savePreView(
        imagePath: String?,
        background: Long,
        rectF: RectF,
        dataListener: IDataListener
    )

    @WorkerThread
    fun saveEntFile(
        filePath: String,
        dataListener: IDataListener
    )

    fun loadFile(filePath: String, dataListener: IDataListener)

    fun loadEntFile(
        filePath: String,
        mixturePath: String,
        dataListener: IDataListener
    )

    fun isChange(): Boolean

    fun resetChange()

    fun clearStep()

    fun onCalculator(enable: Boolean)

    fun setTextMaxNum(maxNum: Int)

    fun enableTextInputMode(enable: Boolean)

    fun endRendToBitmap()

    fun waitRendToBitmap()

    fun startRendToBitmap()

    fun endPreviewBitmap()

    fun startPreviewBitmap()

    fun initPreviewBitmap(prop: PenProp, bitmap: Bitmap)

    /**
     * Because info is vararg, a call with only the RectF passes an empty ScreenInfo array, and
     * implementations must handle that case.
     */
    fun rendToScreen(rectF: RectF, vararg info: ScreenInfo)

    fun setPreViewMode(enable: Boolean)

    fun setBackgroundBitmap(bitmap: Bitmap?)

    fun setBatchMode(enable: Boolean)

    fun clear()

    fun setBitmapMaxNum(maxNum: Int)

    fun setBitmapMemoryMaxSize(memoryMaxSize: Int)

    fun setCanvasRendRectManager(canvasRendRectManager: CanvasRendRectManager)

    val canvasLeftHeight: Float

    fun setSavePointsNumLimit(enable: Boolean, count: Int)

    fun isContentEmpty(): Boolean

    fun setTextBackgroundMode(isDark: Boolean)

    fun hasTextInInput(): Boolean

    fun finishSpannedEdit()

    fun finishSelector()

    fun setUseSpanned(useSpanned: Boolean)

    /**
     * Any? places no limit on what an implementation exposes here, and null is allowed.
     */
    val tag: Any?

    fun setSpannedEditing(isEditing: Boolean)

    fun setISpannedEditModel(spannedEditModel: ISpannedEditModel?)

    fun isVisible(): Boolean

    /**
     * The result is a kotlin.Pair of two lists whose elements may be null, so callers must
     * null-check each IData.
     */
    fun getTextData(): Pair<List<IData?>, List<IData?>>

    fun setFingerTouchListener(fingerTouchListener: FingerTouchListener?)

    fun enableRulerMode(enable: Boolean, rulerType: RulerType)

    fun setPointSelectContent(dataTypes: Array<DataType>)

    fun setSelectContent(type: SelectCategory, selectDataTypes: Array<SelectDataType>)

    fun setAddDataSelect(addDataSelectParams: MutableList<AddDataSelectParam>?)

    fun setEraseDataType(paramsList: MutableList<EraseDataParams>?)

    fun enableSelectMode(enable: Boolean)

    fun enableHighLightLineMode(enable: Boolean)

    fun enableSelectedContour(enable: Boolean)

    fun enableSelectAlphaMode(enable: Boolean, alpha: Int)

    fun enableSelectLayerEffect(enable: Boolean, style: LayerEffectStyle)

    fun enableInsertShapeMode(enable: Boolean, shareParam: ShapeParam?)

    fun setLayerMode(layerMode: LayerMode)

    /**
     * createScreen has three overloads; the two taking a Surface return a nullable single IScreen,
     * and they differ only in the explicit width and height.
     */
    fun createScreen(surface: Surface, isSingleBuffer: Boolean): IScreen?

    fun createScreen(surface: Surface, width: Int, height: Int, isSingleBuffer: Boolean): IScreen?

    fun createScreen(vararg bitmaps: Bitmap): Array<IScreen>?

    suspend fun addBitmap(
        context: Context,
        filePath: String,
        centerPointF: PointF?,
        isSelect: Boolean,
        callback: InsertImageCallback,
        useExactPosition: Boolean = false
    )

    suspend fun addBitmapList(
        context: Context,
        imageDataList: List<ImageData>,
        callback: InsertImageCallback
    )

    fun addEditBitmap(imageFilePath: String, bitmapRectF: RectF, editBitmapType: Int)

    /**
     * This overload and the one below share the addBitmap name but are not suspend, so they can be
     * called from ordinary code.
     */
    fun addBitmap(filePath: String, contentRectF: RectF, isSelect: Boolean)

    fun addBitmap(bitmapParams: MediaMetadataRetriever.BitmapParams)

    fun addText(text: String, rectF: RectF?, scale: Float)

    @WorkerThread
    fun getContentImg(rendRect: RectF, targetRect: Rect): Bitmap?

    val entFileSize: Float

    fun forceRedraw()

    fun setInkSelectListener(inkSelectListener: IInkSelectListener?)

    fun setInkWriteListener(inkWriteListener: IInkWriteListener?)

    fun setInkEditListener(inkEditListener: IInkEditListener?)

    fun setInkClickListener(inkClickListener: IInkClickListener?)

    fun setPenProp(prop: PenProp?)

    /**
     * The callback defaults to null but a required status follows it, so omitting the callback
     * needs a named argument, e.g. addText(text, rect, status = op). That call cannot resolve to
     * the scale overload, which has no status parameter.
     */
    fun addText(text: String, rectF: RectF?, callback: TextOperationCallback? = null, status: Operation)

    /**
     * Unlike the RectF form, the callback here is non-null and has no default, so every call must
     * supply one.
     */
    fun addText(text: String, pointF: PointF, callback: TextOperationCallback, status: Operation)

    fun insertEmptyTextBoxAt(x: Float, y: Float)

    fun addAttachment(element: ByteArray, rectF: RectF)

    /**
     * The return type is non-null, so every implementation must produce an IEngineData for any
     * entFile string.
     */
    fun unbindData(entFile: String): IEngineData

    fun offsetData(offset: PointF, update: Boolean)

    fun resetData()

    fun enableShapeEdit(enable: Boolean)

    val dataSet: IDataSet?

    fun modifyPencilStyle(modify: Boolean)

    fun enablePenOnlyMode(enable: Boolean)

    fun enableEstimate(enable: Boolean, params: EstimateParams)

    fun forceScroll(dy: Float)

    fun forceRedrawText()

    val penProp: PenProp?

    fun getGestureScale(scale: Float): Float

    fun closeScrollAndScaleHandle(close: Boolean)

    fun inScroll(): Boolean

    fun onTouchEvent(event: MotionEvent): Boolean

    fun onDraw(canvas: Canvas)

    fun onTouchCancel()

    /**
     * Both parameters can be left out, since params defaults to null.
     */
    fun enableShapeRecognize(enable: Boolean, params: ShapeRecognizeParams? = null)

    fun enableScaleMode(enable: Boolean)

    fun setGlobalRulerOperator(globalRulerOperator: IGlobalRulerOperator)

    fun doPointSelect(x: Float, y: Float)

    fun setDeleteProp(deleteProp: DeleteProp)

    fun setShapeRecognizeListener(shapeRecognizeListener: IShapeRecognizeListener?)

    fun getTextLocation(): Pair<String, String>

    fun isTextInputModeEnabled(): Boolean

    val selectEditFunc: InkSelectEditFunc?

    fun isDownInWriteRect(event: MotionEvent): Boolean

    fun setWriteEffect(penType: PenType, effectType: TouchEffectType, value: Float)

    fun setGestureAssist(canGestureAssist: Boolean)

    fun setEditBitmapLayerMode(layerMode: Int)

    fun getViewPort(): RectF?

    fun getRecoBlockInfoByRect(rectF: RectF): List<RecoBaseInfo>?

    val editorCanUndo: Boolean

    val editorCanRedo: Boolean

    fun canUndo(): Boolean

    fun canRedo(): Boolean

    fun undo()

    fun redo()

    fun callSizeChange()

    fun resetEditorState()

    /**
     * release and destroy are separate members, and the interface does not say which must come
     * first or whether both are needed.
     */
    fun release()

    fun destroy()

    fun waitForIdle(time: Int)

    val recoInfoRect: Array<RecoInfoRectF>?

    fun engineCreated(): Boolean

    fun changeRendRect(
        rendRectF: RectF,
        newRectF: RectF,
        oldWidth: Int,
        newWidth: Int
    )

    fun setHighLightPenMode(enableDarkenMode: Boolean, enableCircle: Boolean)

    fun setMarkerPenMode(enableDarkenMode: Boolean, enableCircle: Boolean)

    fun isDownOnRuler(x: Float, y: Float): Boolean

    fun rendToBitmap(bitmap: Bitmap, canvasRect: RectF, areaRect: RectF, mode: MixedMode, isBg: Boolean)

    fun setScaleLimit(minScale: Float, maxScale: Float)

    fun setCanvasScaleRange(minScale: Float, maxScale: Float, currentScale: Float)

    fun isFingerTouchValidElement(pointF: PointF): Boolean

    /**
     * Null is accepted for the whole map, and the map is a MutableMap, so an implementation is
     * able to modify the caller's map.
     */
    fun setBeautifyPenWidthFactor(map: MutableMap<PenType, Float>?)
}
