// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its implementer
// GalnoliaStylusImplement and its callers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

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
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView

/**
 * What a paint view asks of a drawing engine: canvas set-up, pens, selection, scrolling and scale, loading and
 * saving. Each engine plug-in hands one implementation to the paint view.
 */
interface StylusInterface {
    /** Told when a custom menu item of a selected bitmap is clicked. */
    interface BitmapMenuCallback {
        fun onBitmapMenuClick(menuItem: MenuItemData)
    }

    fun onDownloadComplete(fontMode: Int, success: Boolean)
    fun setBeautifyPenWidthFactor(size: Float)
    fun addAdapterFontDownLoadListener(listener: IDownloadListener)
    fun addAiMenuItems(menuList: List<AiMenuItemData>?, callback: AiMenuCallback?)
    fun addCustomBitmapMenu(
        menuList: List<MenuItemData>?,
        bitmapMenuCallback: BitmapMenuCallback?
    )
    fun addDownloadListener(listener: IDownloadListener)
    fun addEntity(
        id: String, extra: String, position: FloatArray,
        rotation: Float, scaling: FloatArray, type: EntityType, color: Color, bitmap: Bitmap
    )
    fun addListener(listener: PaintViewListener?)
    fun addLoadListener(listener: LoadListener?)
    fun bindRecognizeFile(entDir: String)
    fun cacheScaleInfo()
    fun calculateCompressBottom(extendHeight: Int): Boolean
    fun calculateCompressTop(compressHeight: Int): Boolean
    fun canAutoSave(): Boolean
    fun canShowPastePopup(): Boolean
    fun cancelLastDrawnContent(x: Float, y: Float)
    fun changeBeautifyFont(font: FontType)
    fun changeRendRectFromSizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int)
    fun changeSelectedColor(r: Float, g: Float, b: Float, alpha: Float)
    fun clear()
    fun clearStep()
    fun converseScaleByPageScale(paintScale: Float): Float
    fun destroySurface()
    fun destroySurfaceWithSurface(surface: Surface)
    fun doPointSelect(x: Float, y: Float)
    fun drawSizePoint(size: Float)
    fun enableCalculator(enable: Boolean)
    fun enableInputTextMode(enable: Boolean)
    fun enableOverlay()
    fun enablePreviewMode(enable: Boolean)
    fun enableRulerMode(enable: Boolean)
    fun enableSelectionBeautify()
    fun enableShapeRegular(status: Boolean)
    fun enableWriteBeautify(enable: Boolean)
    fun endSelectColor()
    fun exit()
    fun exportBitmapFromPaint(
        paintPath: String,
        imagePath: String?,
        imageWidth: Int,
        imageHeight: Int,
        block: ((Bitmap) -> Unit)?,
    )
    fun extendCanvas(dy: Float)
    fun finishSelect()
    fun finishSpannedEdit()
    fun forceScroll(dy: Float)
    fun getCanvaHeight(): Int
    fun getCanvasBitmap(): Bitmap?
    fun getCanvasLeftHeight(): Float
    fun getContentBottomInScreen(): Float
    fun getContentOffsetX(): Float
    fun getContentOffsetY(): Float
    fun getContentRange(): RectF
    fun getContentScale(): Float
    fun getCurrentBitmapCount(): Int
    fun getCurrentPaint(): Paint
    fun getDisplayHeight(): Int
    fun getDisplayStrokes(): Array<Array<FloatArray>>
    fun getLassoRect(): RectF?
    fun getLoadedStatus(): FileCode
    fun getMaxPaintHeight(): Int
    fun getFontDownLoadListener(): IDownloadListener?
    fun getMaxScale(): Float
    fun getMenuHeightValue(): Int
    fun getMenuPositionX(): Float
    fun getMenuPositionY(): Float
    fun getMenuRotateValue(): Int
    fun getMenuType(): Int
    fun getMenuWidthValue(): Int
    fun getOnlyStylus(): Boolean
    fun getPaintFileSize(): Long
    fun getPaintHeight(): Int
    fun getPlatform(): ImplPlatform
    fun getRedoStatus(): Boolean
    fun getRelativeCanvasBitmap(): Bitmap
    fun getRendRect(): RectF
    fun getRotateIconPositionX(): Float
    fun getRotateIconPositionY(): Float
    fun getSavedStatus(): FileCode
    fun getShowRectf(): RectF?
    fun getSplitCount(paintPath: String): Pair<Int, Boolean>
    fun getStepChangeTime(): Long
    fun getTopBlank(): Float
    fun getUndoStatus(): Boolean
    fun handWritingToText()
    fun initAuth(block: () -> Unit)
    fun initContent(x: Float, y: Float, scale: Float)
    fun initCanvas(values: FloatArray)
    fun initSurface(
        viewType: Int,
        container: FrameLayout,
        isFloatWindow: Boolean,
        enableOverlay: Boolean,
        onSurfaceAdded: (PaintSurfaceView?, PaintTextureView?, PaintEditBgView?) -> Unit
    )
    fun initRender(supportP3: Boolean)
    fun insertImage(id: String, path: String, callback: InsertImageCallback)
    fun insertImageList(imageList: List<ImageData>, callback: InsertImageCallback)
    fun preLoadSetScale(scale: Float, center: PointF, rectF: RectF)
    fun lockScale(lock: Boolean)
    fun initTrack(trackEngine: TrackEngineCallback?)
    fun onStart()
    fun onStop()
    fun initStylusManager(manager: StylusManager?)
    fun readCanvasData()
    fun insertEmptyTextBoxAt(x: Float, y: Float)
    fun insertTextToPaintView(
        content: String,
        rectF: RectF,
        callback: TextOperationCallback
    )
    fun invalidate()
    fun redo()
    fun isTouching(): Boolean
    fun isInit(): Boolean
    fun isContentEmpty(): Boolean
    fun isSpanEditing(): Boolean
    fun isSpanEditingEmpty(): Boolean
    fun load(
        imagePath: String?,
        dataPath: String,
        mixturePath: String,
        listener: LoadListener?
    ): FileCode
    fun moveBy(x: Float, y: Float)
    fun preLoadScrollCanvas(scrollY: Float)
    fun previewHandwriting(paint: Paint, width: Int, height: Int, call: ((Bitmap) -> Unit)?)
    fun isFingerTouchValidElement(x: Float, y: Float): Boolean
    fun refreshScreen()
    fun isChanged(): Boolean
    fun isRendBlock(): Boolean
    fun onConfigurationChanged(newConfig: Configuration?)
    fun initFragmentManager(fragmentManager: FragmentManager?, inLockScreen: Boolean)
    fun removeListener(listener: PaintViewListener?)
    fun removeLoadListener(listener: LoadListener?)
    fun replaceSelectedBitmap(newId: String, newPath: String, callback: UpdateImageCallback?)
    fun reset(resetCanvas: Boolean)
    fun resetData()
    fun resetScale()
    fun rollEnd()
    fun rollStart(terminateTouchPattern: Boolean)
    fun rolling(step: Float ,extendCanvas: Boolean ,needSync:Boolean)
    fun rollto(dy: Float)
    fun setBrushParams(pen_type: Int, pressureEffectSenson: Float, tipEffectLength: Float)
    fun setCanvasExtendMax(maxValue: Int)
    fun setCanvasRendRectManager(rendRectManager: CanvasRendRectManager)
    fun setCanvasScaleRange(minScale: Float, maxScale: Float, currentScale: Float)
    fun setCaptureSize(width: Int, height: Int)
    fun setDarkTheme(theme: Boolean)
    fun setDrawablePages(page: Int, enableBDE: Boolean)
    fun setEntityListener(listener: EntityListener?)
    fun save(saveParamData: SaveParamData): FileCode
    fun saveDrawings(
        imagePath: String?,
        background: Long,
        callback: ((SaveDrawingResult) -> Unit)?
    )
    fun savePreview(imagePath: String?, background: Long,callback: ((ActionResult) -> Unit)?)
    fun saveRelativeCanvasInfo(screenShootWidth: Int, screenShootHeight: Int, initRect: Rect, background: Long)
    fun saveSelectObjToBitmap(call: (bitmap: Bitmap?) -> Unit)
    fun saveWithKeepTopBlank(imagePath: String?,dataPath: String, type: Int,mixturePath:String): FileCode
    fun scrollFromGesture(dy: Int, finishSelect: Boolean)
    fun scrollFromGestureEnd()
    fun selectEntityById(id: String)
    fun setAdsorptionOffset(offset: Float)
    fun setAiMenuProvider(provider: AiMenuProvider?)
    fun setBackground(bitmap: Bitmap?)
    fun setEraser(
        type: Paint.EraserType?,
        eraserSize: Float
    )
    fun setExtraMenuProvider(provider: ExtraMenuProvider?)
    fun setMenuProvider(provider: MenuProvider?)
    fun setExtraMenuImagePath(op: MenuItemData)
    fun setFingerTouchListener(listener: FingerTouchListener?)
    fun setFingerZoom(fingerZoom: Boolean)
    fun setGestureAssist(canGestureAssist: Boolean)
    fun setImageSize(width: Int, height: Int)
    fun setInQuickScreen(inQuickScreen: Boolean)
    fun setLaserPen(paint: Paint)
    fun setMaxScale(scale: Float)
    fun setMinScale(scale: Float)
    fun setNeedCorrectRect(need: Boolean)
    fun setOnConvertTextReplace(onReplace: (() -> Unit)?)
    fun setPaint(paint: Paint)
    fun setPaintDrawLineStatus(drawLine: Boolean)
    fun setPaintViewSize(width: Int, height: Int)
    fun setPastePoint(x: Float, y: Float)
    fun setPlacedAtBottomStatus(placedAtBottom: Boolean)
    fun setPostFrameCallbackEnabled(enabled: Boolean)
    fun setPreviewStatus(status: Boolean, isFloatWindow: Boolean)
    fun setRendRect(rectF: RectF)
    fun setRendRectOnly(rectF: RectF)
    fun setRendRectWitScale(rectF: RectF, sx: Float, sy: Float, scale: Float, finishSelect: Boolean)
    fun setSaveListener(listener: SaveListener?)
    fun setScrollLimit(scrollYCurrent: Int, writerIncrement: Int, scrollMax: Int, toastMsg: String?)
    fun setScrollListener(listener: ScrollListener?)
    fun setSelector()
    fun setSelectorColor(selectorRed: Float, selectorGreen: Float, selectorBlue: Float)
    fun setSelectorExtraMenu(op: MenuItemData)
    fun onWindowFocusChanged(hasWindowFocus: Boolean)
    fun onFindScrollParent()
    fun surfaceCreated(surface: Surface, wait: Boolean = false)
    fun surfaceChanged(surface: Surface, width: Int, height: Int, wait: Boolean = false)
    fun showCanvasBounds(enable: Boolean)
    fun showDoodleBlockBounds(enable: Boolean)
    fun setSplitHeight(width: Int, height: Int)
    fun callMessage(method: String, args: Map<String, Any>?)
    fun touchEvent(event: MotionEvent)
    fun setSelectorOperation(op: LassoOperation?)
    fun setStylus(stylus: Boolean)
    fun supportBeautify(): Boolean
    fun setSlideSpeedWhenSelecting(speed: Float)
    fun setSmoothFilterInfo(windowSize: UInt, radius: Float)
    fun stopScroll()
    fun setAdsorb(isAdsorb: Boolean)
    fun setTextBackgroundMode(isDark: Boolean)
    fun cancelOperation()
    fun setUnlimitedScale(isEnable: Boolean)
    fun splitPaintFile(
        paintPath: String, imgList: List<String>, paintList: List<String>,
        block: ((String, Boolean) -> Unit)?,
        background: Long,
    )
    fun setTopBlank(topBlack: Float)
    fun setWriteEffect(penType: Paint.Type, effectType: EffectType, value: Float)
    fun startExpandShrinkCanvas(): Float
    fun stopExtendShrinkCanvas()
    fun switchCanvas(isTopExtend: Boolean)
    fun startTopExtendCanvas(extend: Boolean, callback: ((RectF?) -> Unit)?)
    fun stopTopExtendCanvas()
    fun setZoomListener(listener: ZoomingListener?)
    fun setVectorDraw(enableVectorDraw: Boolean)
    fun setWebScrollValues(topValue: Int, bottomValue: Int)
    fun initCanvas(xScale: Float, transationX: Float, transationY: Float)
    fun updateRendRect(rect: RectF)
    fun updateNaiNbi(context: Context, fontList: FontDataList, forceUpdateFont: Boolean)
    fun updateEntity(id: String, extra: String?, bitmap: Bitmap?)
    fun updateDisplayRect(values: FloatArray)
    fun updateContent(x: Float, y: Float, scale: Float)
    fun zOrderTopChange(top: Boolean)
    fun triggerDownload(fontMode: Int)
    fun undo()
    fun extendCanvas(dy: Float, up: Boolean, callback: ((RectF) -> Unit)?)
    fun getSelectedRecF(): SelectRectF?
    fun insertTextToPaintView(
        content: String,
        point: PointF,
        callback: TextOperationCallback
    )
    fun insertImage(
        id: String,
        path: String,
        center: PointF,
        callback: InsertImageCallback,
        useExactPosition: Boolean
    )
    fun changeSelectedColor(color: Int, alpha: Float)

}
