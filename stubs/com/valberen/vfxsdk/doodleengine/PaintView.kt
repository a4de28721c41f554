// Stand-in for the doodle engine SDK's paint view (com.valberen.vfxsdk.doodleengine.PaintView), written from its
// callers and subclasses in this tree: a frame that hosts the engine's views and hands each call on to the engine
// (StylusInterface) that the plug-in named at doInitialize provides.
package com.valberen.vfxsdk.doodleengine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.plugin.IPaintPlugin
import com.valberen.vfxsdk.doodleengine.plugin.OplusPaintPlugin
import com.valberen.vfxsdk.doodleengine.plugin.PaintPluginFactory
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.logger.AppLogger
import java.util.UUID

open class PaintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The engine's side of every call; null until doInitialize found an engine. */
    var mStylusImpl: StylusInterface? = null
    var sdkInitState = false
    var mSurfaceView: PaintSurfaceView? = null
    var mTextureView: PaintTextureView? = null
    var mEditBgView: PaintEditBgView? = null
    val paintEditBgView: PaintEditBgView? get() = mEditBgView
    var editBgDrawingCallback: PaintEditBgView.OnPaintEditBgDrawCallback? = null
    var externalScrollListener: ScrollListener? = null
    var scrollRestrictedToastText: String? = null

    private var plugin: IPaintPlugin? = null
    private var mToolkit: Toolkit? = null
    private var toolkitPopupWindow: ToolkitPopupWindow? = null
    private var stylusManager: StylusManager? = null
    private var mFontType: FontType? = null
    private var mPreviewStatus = false
    private var mLassoOperation: LassoOperation? = null
    private var mExtraMenuOperation: MenuItemData? = null
    private var pendingRendRect: RectF? = null
    private var pendingPaint: Paint? = null

    val toolkit: Toolkit? get() = mToolkit

    /** Builds the engine of the named plug-in ("auto", "oplus", "galnolia_builtin", ...). */
    fun doInitialize(engineName: String) {
        AppLogger.PAINT.d(TAG, "doInitialize: $engineName")
        val created = PaintPluginFactory.create(context, engineName)?.takeIf { it.initPaint(context) } ?: run {
            AppLogger.PAINT.e(TAG, "doInitialize: no engine for $engineName")
            return
        }
        plugin = created
        // The tool kit offers the own engine's tools, or the handwriting engine's (AI settings, beautification, calculator).
        ToolkitModel.runOplus = created is OplusPaintPlugin
        mStylusImpl = created.getStylusInterface(context) as? StylusInterface
        mStylusImpl?.initTrack(created.getTrackEngineCallback(created.getVersion() ?: "") as? TrackEngineCallback)
    }

    /** Starts the engine on this view: licence first, then its surfaces; pages is the number of drawable pages. */
    @JvmOverloads
    fun onCreate(pages: Int = 1, fragmentManager: FragmentManager? = null, inLockScreen: Boolean = false) {
        val impl = mStylusImpl ?: return
        impl.setDrawablePages(pages, false)
        impl.initFragmentManager(fragmentManager, inLockScreen)
        impl.setScrollListener(PaintViewScrollListener(this))
        impl.initAuth(InitAuthBlock({ AppLogger.PAINT.d(TAG, "onCreate: engine authorized") }, this))
        impl.initSurface(0, this, false, false, PaintViewInitCallback(this))
    }

    /** Starts the engine on an image of the given size. */
    fun onCreate(imageWidth: Int, imageHeight: Int) {
        mStylusImpl?.setImageSize(imageWidth, imageHeight)
        onCreate()
    }

    /** Applies the saved finger setting once the engine is authorized: without finger use, only the stylus draws. */
    fun initUseFinger() {
        post { mStylusImpl?.setStylus(!ToolkitModel.getUseFingerStatus(context)) }
    }

    /** Hands on what was set before the engine's views were in place. */
    fun useCacheData() {
        pendingPaint?.let { setPaint(it) }
        pendingRendRect?.let { setRendRect(it) }
        pendingPaint = null
        pendingRendRect = null
    }

    fun onStart() {
        mStylusImpl?.onStart()
    }

    fun onResume() {
        mSurfaceView?.activateSurface()
        mTextureView?.activateSurface()
    }

    fun onPause() {
        mSurfaceView?.deactivateSurface()
        mTextureView?.deactivateSurface()
    }

    fun onStop() {
        mStylusImpl?.onStop()
    }

    fun onDestroy() {
        stylusManager?.stopVibration()
        mStylusImpl?.exit()
        plugin?.release()
        mStylusImpl = null
        sdkInitState = false
    }

    val isInit: Boolean @JvmName("isInitValue") get() = isInit()
    fun isInit(): Boolean = sdkInitState && mStylusImpl?.isInit() == true

    fun enableVibration() {
        val manager = stylusManager ?: StylusManager(context).also { stylusManager = it }
        mStylusImpl?.initStylusManager(manager)
    }

    fun soundSwitch(on: Boolean) {
        stylusManager?.soundEnabled = on
    }

    fun startFunctionVibration() {
        stylusManager?.startFunctionVibration()
    }

    fun setToolkit(toolkit: Toolkit?) {
        mToolkit = toolkit
    }

    fun setToolkitPopupWindow(window: ToolkitPopupWindow?) {
        toolkitPopupWindow = window
    }

    fun undo() {
        mStylusImpl?.undo()
    }

    fun redo() {
        mStylusImpl?.redo()
    }

    fun clear() {
        mStylusImpl?.clear()
    }

    @JvmOverloads
    fun reset(resetCanvas: Boolean = false) {
        mStylusImpl?.reset(resetCanvas)
    }

    fun resetData() {
        mStylusImpl?.resetData()
    }

    fun finishSelect() {
        mStylusImpl?.finishSelect()
    }

    fun stopScroll() {
        mStylusImpl?.stopScroll()
    }

    fun cacheScaleInfo() {
        mStylusImpl?.cacheScaleInfo()
    }

    val undoStatus: Boolean get() = mStylusImpl?.getUndoStatus() ?: false
    val redoStatus: Boolean get() = mStylusImpl?.getRedoStatus() ?: false
    val loadedStatus: FileCode get() = mStylusImpl?.getLoadedStatus() ?: FileCode.InvalidInstance

    val isChanged: Boolean @JvmName("isChangedValue") get() = isChanged()
    fun isChanged(): Boolean = mStylusImpl?.isChanged() ?: false

    val isContentEmpty: Boolean @JvmName("isContentEmptyValue") get() = isContentEmpty()
    fun isContentEmpty(): Boolean = mStylusImpl?.isContentEmpty() ?: true

    fun isStrokeEmpty(): Boolean = isContentEmpty()

    fun isSpanEditing(): Boolean = mStylusImpl?.isSpanEditing() ?: false

    fun canAutoSave(): Boolean = mStylusImpl?.canAutoSave() ?: false

    fun canShowPastePopup(): Boolean = mStylusImpl?.canShowPastePopup() ?: false

    fun setPaint(paint: Paint) {
        if (!sdkInitState) pendingPaint = paint
        mStylusImpl?.setPaint(paint)
    }

    val currentPaint: Paint? @JvmName("currentPaintValue") get() = getCurrentPaint()
    fun getCurrentPaint(): Paint? = mStylusImpl?.getCurrentPaint()

    fun setEraser(type: Paint.EraserType?, eraserSize: Float) {
        mStylusImpl?.setEraser(type, eraserSize)
    }

    fun setSelector() {
        mStylusImpl?.setSelector()
    }

    fun setLaserPen(paint: Paint) {
        mStylusImpl?.setLaserPen(paint)
    }

    fun setWriteEffect(penType: Paint.Type, effectType: EffectType, value: Float) {
        mStylusImpl?.setWriteEffect(penType, effectType, value)
    }

    fun setStylus(stylus: Boolean) {
        mStylusImpl?.setStylus(stylus)
    }

    fun setGestureAssist(canGestureAssist: Boolean) {
        mStylusImpl?.setGestureAssist(canGestureAssist)
    }

    fun setPaintDrawLineStatus(drawLine: Boolean) {
        mStylusImpl?.setPaintDrawLineStatus(drawLine)
    }

    fun setPlacedAtBottomStatus(placedAtBottom: Boolean) {
        mStylusImpl?.setPlacedAtBottomStatus(placedAtBottom)
    }

    fun setWriteBeautify(enable: Boolean) {
        mStylusImpl?.enableWriteBeautify(enable)
    }

    fun setWriteCalculator(enable: Boolean) {
        mStylusImpl?.enableCalculator(enable)
    }

    fun setTextInputMode(enable: Boolean) {
        mStylusImpl?.enableInputTextMode(enable)
    }

    fun enableShapeRegular(status: Boolean) {
        mStylusImpl?.enableShapeRegular(status)
    }

    fun enableRulerMode(enable: Boolean) {
        mStylusImpl?.enableRulerMode(enable)
    }

    fun changeBeautifyFont(font: FontType) {
        mFontType = font
        mStylusImpl?.changeBeautifyFont(font)
    }

    fun getMFontType(): FontType? = mFontType

    fun setMenuProvider(provider: MenuProvider?) {
        mStylusImpl?.setMenuProvider(provider)
    }

    fun setAiMenuProvider(provider: AiMenuProvider?) {
        mStylusImpl?.setAiMenuProvider(provider)
    }

    fun addAdapterFontDownLoadListener(listener: IDownloadListener) {
        mStylusImpl?.addAdapterFontDownLoadListener(listener)
    }

    fun addDownloadListener(listener: IDownloadListener) {
        mStylusImpl?.addDownloadListener(listener)
    }

    fun updateNaiNbi(context: Context, fontList: FontDataList, forceUpdateFont: Boolean) {
        mStylusImpl?.updateNaiNbi(context, fontList, forceUpdateFont)
    }

    fun getFontDownLoadListener(): IDownloadListener? = mStylusImpl?.getFontDownLoadListener()

    fun triggerDownload(fontMode: Int) {
        mStylusImpl?.triggerDownload(fontMode)
    }

    fun addListener(listener: PaintViewListener?) {
        mStylusImpl?.addListener(listener)
    }

    fun removeListener(listener: PaintViewListener?) {
        mStylusImpl?.removeListener(listener)
    }

    fun setFingerTouchListener(listener: FingerTouchListener?) {
        mStylusImpl?.setFingerTouchListener(listener)
    }

    /** The listener hears the engine's scrolling through this view, which keeps the edit background in step. */
    fun setScrollListener(listener: ScrollListener?) {
        externalScrollListener = listener
    }

    fun setZoomListener(listener: ZoomingListener?) {
        mStylusImpl?.setZoomListener(listener)
    }

    fun removeScrollListener() = setScrollListener(null)

    fun removeZoomListener() = setZoomListener(null)

    fun setSaveListener(listener: SaveListener?) {
        mStylusImpl?.setSaveListener(listener)
    }

    fun addCustomBitmapMenu(menuList: List<MenuItemData>?, callback: StylusInterface.BitmapMenuCallback?) {
        mStylusImpl?.addCustomBitmapMenu(menuList, callback)
    }

    /** Cuts the paint file into the image and paint pieces named; without an engine nothing is cut. */
    fun splitPaintFile(paintPath: String, imgList: List<String>, paintList: List<String>, block: ((String, Boolean) -> Unit)?) {
        mStylusImpl?.splitPaintFile(paintPath, imgList, paintList, block, 0L) ?: block?.invoke(paintPath, false)
    }

    fun addAiMenuItems(menuList: List<AiMenuItemData>?, callback: AiMenuCallback?) {
        mStylusImpl?.addAiMenuItems(menuList, callback)
    }

    fun previewHandwriting(paint: Paint, width: Int, height: Int, call: ((Bitmap) -> Unit)?) {
        mStylusImpl?.previewHandwriting(paint, width, height, call)
    }

    fun changeSelectedColor(r: Float, g: Float, b: Float, alpha: Float) {
        mStylusImpl?.changeSelectedColor(r, g, b, alpha)
    }

    fun changeSelectedColor(color: Int, alpha: Float) {
        mStylusImpl?.changeSelectedColor(color, alpha)
    }

    fun endSelectColor() {
        mStylusImpl?.endSelectColor()
    }

    fun enterColorExtractorMode() {
        mToolkit?.showColorExtractorView()
    }

    fun trackColorPickerUseTime(time: Int) {
        AppLogger.PAINT.d(TAG, "color picker used for $time")
    }

    val selectedRect: RectF? @JvmName("selectedRectValue") get() = getSelectedRect()
    fun getSelectedRect(): RectF? = mStylusImpl?.getLassoRect()

    val menuType: MenuType? @JvmName("menuTypeValue") get() = getMenuType()
    fun getMenuType(): MenuType? = mStylusImpl?.getMenuType()?.let { MenuType.values().getOrNull(it) }

    val menuPositionX: Float @JvmName("menuPositionXValue") get() = getMenuPositionX()
    fun getMenuPositionX(): Float = mStylusImpl?.getMenuPositionX() ?: 0f

    val menuPositionY: Float @JvmName("menuPositionYValue") get() = getMenuPositionY()
    fun getMenuPositionY(): Float = mStylusImpl?.getMenuPositionY() ?: 0f

    val menuHeightValue: Int @JvmName("menuHeightValueValue") get() = getMenuHeightValue()
    fun getMenuHeightValue(): Int = mStylusImpl?.getMenuHeightValue() ?: 0
    fun getMenuWidthValue(): Int = mStylusImpl?.getMenuWidthValue() ?: 0
    fun getMenuRotateValue(): Int = mStylusImpl?.getMenuRotateValue() ?: 0

    val rotateIconPositionX: Float @JvmName("rotateIconPositionXValue") get() = getRotateIconPositionX()
    fun getRotateIconPositionX(): Float = mStylusImpl?.getRotateIconPositionX() ?: 0f

    val rotateIconPositionY: Float @JvmName("rotateIconPositionYValue") get() = getRotateIconPositionY()
    fun getRotateIconPositionY(): Float = mStylusImpl?.getRotateIconPositionY() ?: 0f

    /** The lasso menu's choice for the current selection, carried out by the engine when set. */
    var lassoOperation: LassoOperation?
        get() = mLassoOperation
        set(value) {
            mLassoOperation = value
            mStylusImpl?.setSelectorOperation(value)
        }

    /** The extra menu item chosen for the current selection, carried out by the engine when set. */
    var extraMenuOperation: MenuItemData?
        get() = mExtraMenuOperation
        set(value) {
            mExtraMenuOperation = value
            value?.let { mStylusImpl?.setSelectorExtraMenu(it) }
        }

    fun setExtraMenuImagePath(op: MenuItemData) {
        mStylusImpl?.setExtraMenuImagePath(op)
    }

    fun getCurrentBitmapCount(): Int = mStylusImpl?.getCurrentBitmapCount() ?: 0

    fun saveSelectObjToBitmap(call: (bitmap: Bitmap?) -> Unit) {
        mStylusImpl?.saveSelectObjToBitmap(call) ?: call(null)
    }

    fun replaceSelectBitmap(newId: String, newPath: String, callback: UpdateImageCallback?) {
        mStylusImpl?.replaceSelectedBitmap(newId, newPath, callback)
    }

    /** Pastes what the engine holds (ink, text or an image) at the given point of this view. */
    fun pasteInLocation(x: Float, y: Float) {
        mStylusImpl?.setPastePoint(x, y)
        lassoOperation = LassoOperation.Paste
    }

    /** Inserts the image of a pasted file at the given point. */
    open fun showCanvasBounds(enable: Boolean) {
        mStylusImpl?.showCanvasBounds(enable)
    }

    fun pasteImage(uri: Uri, point: PointF) {
        val path = uri.path ?: return
        mStylusImpl?.insertImage(UUID.randomUUID().toString(), path, point, LOGGING_INSERT_CALLBACK, false)
    }

    fun insertImage(id: String, path: String, callback: InsertImageCallback) {
        mStylusImpl?.insertImage(id, path, callback)
    }

    @JvmOverloads
    fun insertImage(id: String, path: String, center: PointF, callback: InsertImageCallback, useExactPosition: Boolean = false) {
        mStylusImpl?.insertImage(id, path, center, callback, useExactPosition)
    }

    /** Inserts a text at point; onInserted runs once it stands in the paint. */
    fun insertText(content: String, point: PointF, onInserted: () -> Unit) {
        insertText(content, point, object : TextOperationCallback {
            override fun onSuccess() = onInserted()

            override fun onFailure(error: com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError) {
                AppLogger.PAINT.e(TAG, "text not inserted: $error")
            }
        })
    }

    fun insertText(content: String, point: PointF, callback: TextOperationCallback) {
        mStylusImpl?.insertTextToPaintView(content, point, callback)
    }

    val rendRect: RectF @JvmName("rendRectValue") get() = getRendRect()
    fun getRendRect(): RectF = mStylusImpl?.getRendRect() ?: RectF()

    fun setRendRect(rectF: RectF) {
        if (!sdkInitState) pendingRendRect = rectF
        mStylusImpl?.setRendRect(rectF)
    }

    fun setRendRectOnly(rectF: RectF) {
        mStylusImpl?.setRendRectOnly(rectF)
    }

    fun setRendRectWitScale(rectF: RectF, sx: Float, sy: Float, scale: Float, finishSelect: Boolean) {
        mStylusImpl?.setRendRectWitScale(rectF, sx, sy, scale, finishSelect)
    }

    fun changeRendRectFromSizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int) {
        mStylusImpl?.changeRendRectFromSizeChange(newRectF, oldWidth, newWidth)
    }

    fun preLoadSetScale(scale: Float, center: PointF, rectF: RectF) {
        mStylusImpl?.preLoadSetScale(scale, center, rectF)
    }

    fun setMinScale(scale: Float) {
        mStylusImpl?.setMinScale(scale)
    }

    var maxScale: Float
        @JvmName("maxScaleValue") get() = getMaxScale()
        @JvmName("maxScaleValue") set(value) = setMaxScale(value)
    fun getMaxScale(): Float = mStylusImpl?.getMaxScale() ?: 1f
    fun setMaxScale(scale: Float) {
        mStylusImpl?.setMaxScale(scale)
    }

    val contentScale: Float get() = mStylusImpl?.getContentScale() ?: 1f
    val displayHeight: Int get() = mStylusImpl?.getDisplayHeight() ?: 0
    val contentOffsetY: Float get() = mStylusImpl?.getContentOffsetY() ?: 0f
    val canvasHeight: Int get() = mStylusImpl?.getCanvaHeight() ?: 0

    /** The height of the canvas part shown on screen. */
    public override fun computeVerticalScrollExtent(): Int = height

    @JvmOverloads
    fun scrollFromGesture(dy: Int, finishSelect: Boolean = true) {
        mStylusImpl?.scrollFromGesture(dy, finishSelect)
    }

    fun scrollFromGestureEnd() {
        mStylusImpl?.scrollFromGestureEnd()
    }

    fun setWebScrollValues(topValue: Int, bottomValue: Int) {
        mStylusImpl?.setWebScrollValues(topValue, bottomValue)
    }

    fun setAdsorptionOffset(offset: Float) {
        mStylusImpl?.setAdsorptionOffset(offset)
    }

    @JvmOverloads
    fun rollStart(terminateTouchPattern: Boolean = true) {
        mStylusImpl?.rollStart(terminateTouchPattern)
    }

    @JvmOverloads
    fun rolling(step: Float, extendCanvas: Boolean, needSync: Boolean = false) {
        mStylusImpl?.rolling(step, extendCanvas, needSync)
    }

    fun rollEnd() {
        mStylusImpl?.rollEnd()
    }

    fun setCanvasExtendMax(maxValue: Int) {
        mStylusImpl?.setCanvasExtendMax(maxValue)
    }

    fun zOrderTopChange(top: Boolean) {
        mStylusImpl?.zOrderTopChange(top)
    }

    fun setTextBackgroundMode(isDark: Boolean) {
        mStylusImpl?.setTextBackgroundMode(isDark)
    }

    fun bindRecognizeFile(entDir: String) {
        mStylusImpl?.bindRecognizeFile(entDir)
    }

    fun load(imagePath: String?, dataPath: String, mixturePath: String = "", listener: LoadListener? = null): FileCode =
        mStylusImpl?.load(imagePath, dataPath, mixturePath, listener) ?: FileCode.InvalidInstance

    fun save(saveParamData: SaveParamData): FileCode = mStylusImpl?.save(saveParamData) ?: FileCode.InvalidInstance

    fun saveWithKeepTopBlank(imagePath: String?, dataPath: String, type: Int, mixturePath: String): FileCode =
        mStylusImpl?.saveWithKeepTopBlank(imagePath, dataPath, type, mixturePath) ?: FileCode.InvalidInstance

    @JvmOverloads
    fun saveDrawings(imagePath: String?, background: Long = 0L, callback: ((SaveDrawingResult) -> Unit)? = null) {
        mStylusImpl?.saveDrawings(imagePath, background, callback)
    }

    fun initCanvas(values: FloatArray) {
        mStylusImpl?.initCanvas(values)
    }

    fun updateCanvas(values: FloatArray) {
        mStylusImpl?.updateDisplayRect(values)
    }

    /** The engine's current drawing, or null before it has one. */
    val canvasBitmap: Bitmap? get() = mStylusImpl?.getCanvasBitmap()

    /** Turns drawing off (the engine only previews) while, for one, a pinch zooms the canvas. */
    fun setDisableDraw(disable: Boolean) {
        mStylusImpl?.enablePreviewMode(disable)
    }

    /** Reads the engine's drawing; listeners hear it through onGenerateImage. */
    fun readCanvasData() {
        mStylusImpl?.readCanvasData()
    }

    /** Whether the engine stops asking for frames while nothing changes; no frames are drawn here. */
    private var autoPauseFrames = false

    fun setAutoPausePostFrameCallback(enable: Boolean) {
        autoPauseFrames = enable
    }

    val previewStatus: Boolean @JvmName("previewStatusValue") get() = mPreviewStatus
    fun getPreviewStatus(): Boolean = mPreviewStatus
    fun setPreviewStatus(status: Boolean) {
        mPreviewStatus = status
        mStylusImpl?.setPreviewStatus(status, false)
    }

    /** The engine takes each touch once, through touchEvent, and hands it on to the views it placed here itself. */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = mStylusImpl != null || super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val impl = mStylusImpl ?: return super.onTouchEvent(event)
        impl.touchEvent(event)
        return true
    }

    companion object {
        private const val TAG = "PaintView"

        /** Extra height below the content that a saved drawing keeps; the host may set it. */
        @JvmStatic
        var saveDrawingSpace: Float = 0f

        private val LOGGING_INSERT_CALLBACK = object : InsertImageCallback {
            override fun onSuccess() {
                AppLogger.PAINT.d(TAG, "pasted image inserted")
            }

            override fun onFailure(error: com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError) {
                AppLogger.PAINT.e(TAG, "pasted image not inserted: $error")
            }
        }
    }
}
