// Stand-in for the doodle engine SDK's own-engine implementation (com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement),
// written from its callers in this tree (the stylus providers, EntityManager, NativePaint, OplusOffScreenFuncUtil).
// The engine is the native paint library behind NativePaint, which is not on this host: initRender reaches
// NativePaint, finds no library and leaves the native handle at 0, so the engine draws, loads and saves nothing;
// the calls that need the engine do nothing, answer empty or report their failure to the caller's callback.
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.Surface
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.base.ImplPlatform
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityListener
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityType
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.NativePaint
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.logger.AppLogger

/**
 * The doodle engine over the native paint library: a paint view hands it its surface, pens and gestures, and
 * the text and image entities of EntityManager are drawn by it. Without the library it has no native handle.
 */
open class OplusStylusImplement @JvmOverloads constructor(
    val context: Context,
    private val supportP3: Boolean = false
) : StylusInterface {

    /** Native rectangle of an entity: its extra (JSON) and the rectangle it covers. */
    class DrawObject(@JvmField val mStringInfo: String, @JvmField val mContentRect: RectF)

    /** How many pages a paint file splits into, whether the split worked and the height of its content. */
    class SplitCountAndContextHeight(
        @JvmField val mSplitCount: Int,
        @JvmField val success: Boolean,
        @JvmField val mContextHeight: Float
    )

    /** Move, scale and rotation of the selection. */
    class RectTransform(
        @JvmField val mTranslateX: Float,
        @JvmField val mTranslateY: Float,
        @JvmField val mScale: Float,
        @JvmField val mRotation: Float
    )

    companion object {
        const val TAG = "OplusStylusImplement"

        /** A task the engine posts to the main thread: redraw once the frame comes. */
        @JvmStatic
        fun runPostedTask(implement: OplusStylusImplement) {
            implement.refreshScreen()
        }
    }

    private var nativeHandle = 0L
    var addingExternalText = false
    var isVectorDraw = true
        @JvmName("changeVectorDraw") set
    private var paint = Paint()
    private var rendRectManager = CanvasRendRectManager()
    private var entityListener: EntityListener? = null
    private var saveListener: SaveListener? = null
    private var fontDownloadListener: IDownloadListener? = null
    private val listeners = mutableSetOf<PaintViewListener>()
    private val loadListeners = mutableSetOf<LoadListener>()

    fun getNativeHandle(): Long = nativeHandle

    fun getCanvasRendRectManager(): CanvasRendRectManager = rendRectManager

    fun initRender() = initRender(supportP3)

    override fun initRender(supportP3: Boolean) {
        val metrics = context.resources.displayMetrics
        nativeHandle = try {
            NativePaint.initRenderThread(
                nativeHandle, this, context.assets, context.filesDir.path, metrics.widthPixels, metrics.heightPixels,
                metrics.density, metrics.xdpi, metrics.ydpi, 60f, metrics.widthPixels, metrics.heightPixels, 0, supportP3
            )
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "initRender: no native paint engine, ${e.message}")
            0L
        }
    }

    override fun isInit(): Boolean = nativeHandle != 0L

    /** Told by the engine that the saved drawings are written, with the result code and page count. */
    open fun onDrawingsSaved(code: Int, pageCount: Int) {}

    /** Told by the engine that a paint is loaded. */
    open fun onLoaded() {}

    /** Told when a node (a text step) is added, so that the paint counts as changed. */
    fun onAddedNode() {
        listeners.forEach { it.onAddedNode() }
    }

    fun flushAndWait() {
        if (nativeHandle != 0L) NativePaint.flushAndWait(nativeHandle)
    }

    fun getOneEntityByID(id: String): DrawObject? =
        if (nativeHandle != 0L) NativePaint.getOneEntityByID(nativeHandle, id) else null

    /** Ids of the entities under a point, the topmost last; null without an engine. */
    fun getPickEntityResult(x: Float, y: Float): Array<String>? = null

    fun insertImage(x: Float, y: Float, rotation: Int, id: String, bitmap: Bitmap?, extra: String, isSync: Boolean) {
        AppLogger.PAINT.w(TAG, "insertImage $id: no native paint engine")
    }

    fun updateEntityBitmap(
        x: Float, y: Float, rotation: Float, id: String, extra: String, bitmap: Bitmap?, mode: String, isSync: Boolean
    ) {
        AppLogger.PAINT.w(TAG, "updateEntityBitmap $id: no native paint engine")
    }

    fun setEntityBitmap(id: String, bitmap: Bitmap, isDarkMode: Boolean) {}

    fun updateTextBoardColor(id: String, color: Int) {}

    fun setProactiveFlushAsync(async: Boolean) {}

    override fun setEntityListener(listener: EntityListener?) {
        entityListener = listener
    }

    override fun setSaveListener(listener: SaveListener?) {
        saveListener = listener
    }

    override fun addListener(listener: PaintViewListener?) {
        listener?.let { listeners.add(it) }
    }

    override fun removeListener(listener: PaintViewListener?) {
        listeners.remove(listener)
    }

    override fun addLoadListener(listener: LoadListener?) {
        listener?.let { loadListeners.add(it) }
    }

    override fun removeLoadListener(listener: LoadListener?) {
        loadListeners.remove(listener)
    }

    override fun addAdapterFontDownLoadListener(listener: IDownloadListener) {
        fontDownloadListener = listener
    }

    override fun getFontDownLoadListener(): IDownloadListener? = fontDownloadListener

    override fun setCanvasRendRectManager(rendRectManager: CanvasRendRectManager) {
        this.rendRectManager = rendRectManager
    }

    override fun setPaint(paint: Paint) {
        this.paint = paint
    }

    override fun getCurrentPaint(): Paint = paint

    override fun getPlatform(): ImplPlatform = ImplPlatform.PlatForm_O

    /** The engine's licence is not here: nothing that waits on it runs. */
    override fun initAuth(block: () -> Unit) {
        AppLogger.PAINT.w(TAG, "initAuth: no native paint engine")
    }

    override fun load(imagePath: String?, dataPath: String, mixturePath: String, listener: LoadListener?): FileCode {
        listener?.loaded(imagePath, dataPath, FileCode.InvalidInstance)
        loadListeners.forEach { it.loaded(imagePath, dataPath, FileCode.InvalidInstance) }
        return FileCode.InvalidInstance
    }

    override fun saveDrawings(imagePath: String?, background: Long, callback: ((SaveDrawingResult) -> Unit)?) {
        callback?.invoke(SaveDrawingResult(null, FileCode.InvalidInstance))
        saveListener?.onDrawingsSaved(FileCode.InvalidInstance, null)
    }

    override fun savePreview(imagePath: String?, background: Long, callback: ((ActionResult) -> Unit)?) {
        callback?.invoke(ActionResult(imagePath, "", null, "", "", code = FileCode.InvalidInstance))
        saveListener?.onPreviewSaved(FileCode.InvalidInstance, imagePath)
    }

    override fun saveSelectObjToBitmap(call: (bitmap: Bitmap?) -> Unit) = call(null)

    override fun getSplitCount(paintPath: String): Pair<Int, Boolean> =
        runCatching { NativePaint.getSplitCountDetachMain(paintPath, getDisplayHeight().toFloat()) }.getOrNull()
            ?: Pair(0, false)

    override fun getRelativeCanvasBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override fun insertImage(id: String, path: String, callback: InsertImageCallback) =
        callback.onFailure(InsertImagesError.NATIVE_ERROR)

    override fun insertImage(id: String, path: String, center: PointF, callback: InsertImageCallback, useExactPosition: Boolean) =
        callback.onFailure(InsertImagesError.NATIVE_ERROR)

    override fun insertImageList(imageList: List<ImageData>, callback: InsertImageCallback) =
        callback.onFailure(InsertImagesError.NATIVE_ERROR)

    override fun insertTextToPaintView(content: String, rectF: RectF, callback: TextOperationCallback) =
        callback.onFailure(TextOperationError.NATIVE_ERROR)

    override fun insertTextToPaintView(content: String, point: PointF, callback: TextOperationCallback) =
        callback.onFailure(TextOperationError.NATIVE_ERROR)

    override fun replaceSelectedBitmap(newId: String, newPath: String, callback: UpdateImageCallback?) {
        callback?.onFailure(UpdateImageError.NATIVE_ERROR)
    }

    override fun setDrawablePages(page: Int, enableBDE: Boolean) {
        if (nativeHandle != 0L) NativePaint.setDrawablePages(nativeHandle, page, enableBDE)
    }

    override fun surfaceCreated(surface: Surface, wait: Boolean) {
        if (nativeHandle != 0L) NativePaint.surfaceCreated(nativeHandle, surface)
    }

    override fun destroySurface() {
        if (nativeHandle != 0L) NativePaint.destroyRenderThread(nativeHandle)
    }

    override fun exit() {
        if (nativeHandle != 0L) NativePaint.exit(nativeHandle)
        nativeHandle = 0L
    }

    override fun getLoadedStatus(): FileCode = FileCode.InvalidInstance
    override fun getSavedStatus(): FileCode = FileCode.InvalidInstance

    // The rest needs the engine: with no native paint library it does nothing and answers empty.
    override fun onDownloadComplete(fontMode: Int, success: Boolean) {}
    override fun setBeautifyPenWidthFactor(size: Float) {}
    override fun addAiMenuItems(menuList: List<AiMenuItemData>?, callback: AiMenuCallback?) {}
    override fun addCustomBitmapMenu(menuList: List<MenuItemData>?, bitmapMenuCallback: StylusInterface.BitmapMenuCallback?) {}
    override fun addDownloadListener(listener: IDownloadListener) {}
    override fun addEntity(id: String, extra: String, position: FloatArray, rotation: Float, scaling: FloatArray, type: EntityType, color: Color, bitmap: Bitmap) {}
    override fun bindRecognizeFile(entDir: String) {}
    override fun cacheScaleInfo() {}
    override fun calculateCompressBottom(extendHeight: Int): Boolean = false
    override fun calculateCompressTop(compressHeight: Int): Boolean = false
    override fun canAutoSave(): Boolean = false
    override fun canShowPastePopup(): Boolean = false
    override fun cancelLastDrawnContent(x: Float, y: Float) {}
    override fun changeBeautifyFont(font: FontType) {}
    override fun changeRendRectFromSizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int) {}
    override fun changeSelectedColor(r: Float, g: Float, b: Float, alpha: Float) {}
    override fun clear() {}
    override fun clearStep() {}
    override fun converseScaleByPageScale(paintScale: Float): Float = 0f
    override fun destroySurfaceWithSurface(surface: Surface) {}
    override fun doPointSelect(x: Float, y: Float) {}
    override fun drawSizePoint(size: Float) {}
    override fun enableCalculator(enable: Boolean) {}
    override fun enableInputTextMode(enable: Boolean) {}
    override fun enableOverlay() {}
    override fun enablePreviewMode(enable: Boolean) {}
    override fun enableRulerMode(enable: Boolean) {}
    override fun enableSelectionBeautify() {}
    override fun enableShapeRegular(status: Boolean) {}
    override fun enableWriteBeautify(enable: Boolean) {}
    override fun endSelectColor() {}
    override fun exportBitmapFromPaint(paintPath: String, imagePath: String?, imageWidth: Int, imageHeight: Int, block: ((Bitmap) -> Unit)?) {}
    override fun extendCanvas(dy: Float) {}
    override fun finishSelect() {}
    override fun finishSpannedEdit() {}
    override fun forceScroll(dy: Float) {}
    override fun getCanvaHeight(): Int = 0
    override fun getCanvasBitmap(): Bitmap? = null
    override fun getCanvasLeftHeight(): Float = 0f
    override fun getContentBottomInScreen(): Float = 0f
    override fun getContentOffsetX(): Float = 0f
    override fun getContentOffsetY(): Float = 0f
    override fun getContentRange(): RectF = RectF()
    override fun getContentScale(): Float = 0f
    override fun getCurrentBitmapCount(): Int = 0
    override fun getDisplayHeight(): Int = 0
    override fun getDisplayStrokes(): Array<Array<FloatArray>> = emptyArray()
    override fun getLassoRect(): RectF? = null
    override fun getMaxPaintHeight(): Int = 0
    override fun getMaxScale(): Float = 0f
    override fun getMenuHeightValue(): Int = 0
    override fun getMenuPositionX(): Float = 0f
    override fun getMenuPositionY(): Float = 0f
    override fun getMenuRotateValue(): Int = 0
    override fun getMenuType(): Int = 0
    override fun getMenuWidthValue(): Int = 0
    override fun getOnlyStylus(): Boolean = false
    override fun getPaintFileSize(): Long = 0L
    override fun getPaintHeight(): Int = 0
    override fun getRedoStatus(): Boolean = false
    override fun getRendRect(): RectF = RectF()
    override fun getRotateIconPositionX(): Float = 0f
    override fun getRotateIconPositionY(): Float = 0f
    override fun getShowRectf(): RectF? = null
    override fun getStepChangeTime(): Long = 0L
    override fun getTopBlank(): Float = 0f
    override fun getUndoStatus(): Boolean = false
    override fun handWritingToText() {}
    override fun initContent(x: Float, y: Float, scale: Float) {}
    override fun initCanvas(values: FloatArray) {}
    override fun initSurface(viewType: Int, container: FrameLayout, isFloatWindow: Boolean, enableOverlay: Boolean, onSurfaceAdded: (PaintSurfaceView?, PaintTextureView?, PaintEditBgView?) -> Unit) {}
    override fun preLoadSetScale(scale: Float, center: PointF, rectF: RectF) {}
    override fun lockScale(lock: Boolean) {}
    override fun initTrack(trackEngine: TrackEngineCallback?) {}
    override fun onStart() {}
    override fun onStop() {}
    override fun initStylusManager(manager: StylusManager?) {}
    /** The engine's drawing is read: the listeners hear it (no canvas bitmap here, as nothing is drawn). */
    override fun readCanvasData() {
        listeners.forEach { it.onGenerateImage() }
    }
    override fun insertEmptyTextBoxAt(x: Float, y: Float) {}
    override fun invalidate() {}
    override fun redo() {}
    override fun isTouching(): Boolean = false
    override fun isContentEmpty(): Boolean = false
    override fun isSpanEditing(): Boolean = false
    override fun isSpanEditingEmpty(): Boolean = false
    override fun moveBy(x: Float, y: Float) {}
    override fun preLoadScrollCanvas(scrollY: Float) {}
    override fun previewHandwriting(paint: Paint, width: Int, height: Int, call: ((Bitmap) -> Unit)?) {}
    override fun isFingerTouchValidElement(x: Float, y: Float): Boolean = false
    override fun refreshScreen() {}
    override fun isChanged(): Boolean = false
    override fun isRendBlock(): Boolean = false
    override fun onConfigurationChanged(newConfig: Configuration?) {}
    override fun initFragmentManager(fragmentManager: FragmentManager?, inLockScreen: Boolean) {}
    override fun reset(resetCanvas: Boolean) {}
    override fun resetData() {}
    override fun resetScale() {}
    override fun rollEnd() {}
    override fun rollStart(terminateTouchPattern: Boolean) {}
    override fun rolling(step: Float ,extendCanvas: Boolean ,needSync:Boolean) {}
    override fun rollto(dy: Float) {}
    override fun setBrushParams(pen_type: Int, pressureEffectSenson: Float, tipEffectLength: Float) {}
    override fun setCanvasExtendMax(maxValue: Int) {}
    override fun setCanvasScaleRange(minScale: Float, maxScale: Float, currentScale: Float) {}
    override fun setCaptureSize(width: Int, height: Int) {}
    override fun setDarkTheme(theme: Boolean) {}
    override fun save(saveParamData: SaveParamData): FileCode = FileCode.InvalidInstance
    override fun saveRelativeCanvasInfo(screenShootWidth: Int, screenShootHeight: Int, initRect: Rect, background: Long) {}
    override fun saveWithKeepTopBlank(imagePath: String?,dataPath: String, type: Int,mixturePath:String): FileCode = FileCode.InvalidInstance
    override fun scrollFromGesture(dy: Int, finishSelect: Boolean) {}
    override fun scrollFromGestureEnd() {}
    override fun selectEntityById(id: String) {}
    override fun setAdsorptionOffset(offset: Float) {}
    override fun setAiMenuProvider(provider: AiMenuProvider?) {}
    override fun setBackground(bitmap: Bitmap?) {}
    override fun setEraser(type: Paint.EraserType?, eraserSize: Float) {}
    override fun setExtraMenuProvider(provider: ExtraMenuProvider?) {}
    override fun setMenuProvider(provider: MenuProvider?) {}
    override fun setExtraMenuImagePath(op: MenuItemData) {}
    override fun setFingerTouchListener(listener: FingerTouchListener?) {}
    override fun setFingerZoom(fingerZoom: Boolean) {}
    override fun setGestureAssist(canGestureAssist: Boolean) {}
    override fun setImageSize(width: Int, height: Int) {}
    override fun setInQuickScreen(inQuickScreen: Boolean) {}
    override fun setLaserPen(paint: Paint) {}
    override fun setMaxScale(scale: Float) {}
    override fun setMinScale(scale: Float) {}
    override fun setNeedCorrectRect(need: Boolean) {}
    override fun setOnConvertTextReplace(onReplace: (() -> Unit)?) {}
    override fun setPaintDrawLineStatus(drawLine: Boolean) {}
    override fun setPaintViewSize(width: Int, height: Int) {}
    override fun setPastePoint(x: Float, y: Float) {}
    override fun setPlacedAtBottomStatus(placedAtBottom: Boolean) {}
    override fun setPostFrameCallbackEnabled(enabled: Boolean) {}
    override fun setPreviewStatus(status: Boolean, isFloatWindow: Boolean) {}
    override fun setRendRect(rectF: RectF) {}
    override fun setRendRectOnly(rectF: RectF) {}
    override fun setRendRectWitScale(rectF: RectF, sx: Float, sy: Float, scale: Float, finishSelect: Boolean) {}
    override fun setScrollLimit(scrollYCurrent: Int, writerIncrement: Int, scrollMax: Int, toastMsg: String?) {}
    override fun setScrollListener(listener: ScrollListener?) {}
    override fun setSelector() {}
    override fun setSelectorColor(selectorRed: Float, selectorGreen: Float, selectorBlue: Float) {}
    override fun setSelectorExtraMenu(op: MenuItemData) {}
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {}
    override fun onFindScrollParent() {}
    override fun surfaceChanged(surface: Surface, width: Int, height: Int, wait: Boolean) {}
    override fun showCanvasBounds(enable: Boolean) {}
    override fun showDoodleBlockBounds(enable: Boolean) {}
    override fun setSplitHeight(width: Int, height: Int) {}
    override fun callMessage(method: String, args: Map<String, Any>?) {}
    override fun touchEvent(event: MotionEvent) {}
    override fun setSelectorOperation(op: LassoOperation?) {}
    override fun setStylus(stylus: Boolean) {}
    override fun supportBeautify(): Boolean = false
    override fun setSlideSpeedWhenSelecting(speed: Float) {}
    override fun setSmoothFilterInfo(windowSize: UInt, radius: Float) {}
    override fun stopScroll() {}
    override fun setAdsorb(isAdsorb: Boolean) {}
    override fun setTextBackgroundMode(isDark: Boolean) {}
    override fun cancelOperation() {}
    override fun setUnlimitedScale(isEnable: Boolean) {}
    override fun splitPaintFile(paintPath: String, imgList: List<String>, paintList: List<String>, block: ((String, Boolean) -> Unit)?, background: Long) {}
    override fun setTopBlank(topBlack: Float) {}
    override fun setWriteEffect(penType: Paint.Type, effectType: EffectType, value: Float) {}
    override fun startExpandShrinkCanvas(): Float = 0f
    override fun stopExtendShrinkCanvas() {}
    override fun switchCanvas(isTopExtend: Boolean) {}
    override fun startTopExtendCanvas(extend: Boolean, callback: ((RectF?) -> Unit)?) {}
    override fun stopTopExtendCanvas() {}
    override fun setZoomListener(listener: ZoomingListener?) {}
    override fun setVectorDraw(enableVectorDraw: Boolean) {
        isVectorDraw = enableVectorDraw
    }
    override fun setWebScrollValues(topValue: Int, bottomValue: Int) {}
    override fun initCanvas(xScale: Float, transationX: Float, transationY: Float) {}
    override fun updateRendRect(rect: RectF) {}
    override fun updateNaiNbi(context: Context, fontList: FontDataList, forceUpdateFont: Boolean) {}
    override fun updateEntity(id: String, extra: String?, bitmap: Bitmap?) {}
    override fun updateDisplayRect(values: FloatArray) {}
    override fun updateContent(x: Float, y: Float, scale: Float) {}
    override fun zOrderTopChange(top: Boolean) {}
    override fun triggerDownload(fontMode: Int) {}
    override fun undo() {}
    override fun extendCanvas(dy: Float, up: Boolean, callback: ((RectF) -> Unit)?) {}
    override fun getSelectedRecF(): SelectRectF? = null
    override fun changeSelectedColor(color: Int, alpha: Float) {}
}
