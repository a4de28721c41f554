package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent
import com.valberen.vfxsdk.doodleengine.stylusapi.EntityListener
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getRealSelectRect
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toEraserType
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.AiMenuProvider
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.SingleSaveExecutor
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.ShapeId
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraserType
import com.galnolia.penengine.sdk.operate.touch.PenType

import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlin.Triple
import kotlin.Unit
import kotlin.math.ceil

class GalnoliaStylusImplement(private val context: Context?) : StylusInterface {
    private var shapeParam: ShapeParam? = null
    private var mCurrentStatus: Operation? = null
    private var aiMenuProvider: AiMenuProvider? = null
    private var canvasExtendMax: Int = Int.MAX_VALUE // 默认值
    private var callEnded: Boolean = false
    private var mCaptureHeight: Int = 0
    private var mCaptureWidth: Int = 0
    private var paintViewWidth: Int = 0
    private var pageCount: Int = 0
    internal var canvasRendRectManager: CanvasRendRectManager? = null
    internal var inWebviewScroll: Boolean = false
    internal var inkFunc: InkFunc? = null
    internal var inkView: InkView? = null
    internal var isDarkMode: Boolean = false
    internal var lassoRect: RectF? = null
    internal var mLastScaleInfo: ScaleInfo? = null
    internal var mSaveListener: SaveListener? = null
    internal val mPaintViewListener: MutableList<PaintViewListener> = ArrayList()
    internal val mLoadListener: MutableList<LoadListener> = ArrayList()
    internal var mTempRect: RectF? = null
    internal val mTempScale: ScaleInfo = ScaleInfo()
    internal var mRendRect: RectF = RectF()

    override fun removeListener(listener: PaintViewListener?) {
        synchronized(this) {
            if (mPaintViewListener.contains(listener)) {
                AppLogger.PAINT.d(TAG, "removeListener $listener")
                mPaintViewListener.remove(listener)
            }
        }
    }

    override fun removeLoadListener(listener: LoadListener?) {
        if (listener != null) {
            synchronized(this) {
                mLoadListener.remove(listener)
            }
        }
    }

    override fun replaceSelectedBitmap(newId: String, newPath: String, callback: UpdateImageCallback?) {
        // The first argument is paintViewWidth scaled to thousandths; for example, a 1080 px wide
        // view gives 1.08.
        replaceSelectRectFData((paintViewWidth / 1000f).toFloat(),inkFunc?.selectEditFunc?.selectObject, newPath, callback)
    }

    //external: reset canvas
    override fun reset(resetCanvas: Boolean) {
        AppLogger.PAINT.d(TAG, "load_save call reset")
        inkFunc?.setWebScrollMax(-1,-1)
        inkFunc?.resetEditorState()
        resetScale()
    }

    override fun resetData() {
        AppLogger.PAINT.d(TAG, "call resetData")
        // Waits for the engine to go idle before finishing the selection and clearing data, so no
        // pending edit lands on the reset state.
        inkFunc?.waitForIdle(0)
        finishSelect()
        inkFunc?.resetData()
    }

    override fun resetScale() {
        clearTempRect()
        reset(mTempScale)
        mLastScaleInfo = null
        inkFunc?.resetScale()
    }

    override fun rollEnd() {

    }

    override fun rollStart(terminateTouchPattern: Boolean) {

    }

    override fun rolling(step: Float ,extendCanvas: Boolean ,needSync:Boolean) {
        val offsetY = contentOffsetY
        val scaleInfo = inkFunc?.scaleInfo
        if (scaleInfo != null) {
            // The new offset is the current content offset minus the step, so a positive step
            // moves the content up.
            scaleInfo.offsetY = -step + offsetY
            inkFunc?.updateScaleInfo(scaleInfo)
        }
    }

    override fun rollto(dy: Float) {
        val scaleInfo = inkFunc?.scaleInfo
        if (scaleInfo != null) {
            // dy is in content units and is scaled to canvas units; for example, dy 100 at scale
            // 1.5 gives offsetY -150.
            scaleInfo.offsetY = -dy *contentScale
            inkFunc?.updateScaleInfo(scaleInfo)
        }
    }

    override fun setBrushParams(pen_type: Int, pressureEffectSenson: Float, tipEffectLength: Float) {
        TODO("Not yet implemented")
    }

    override fun setCanvasExtendMax(maxValue: Int) {
        canvasExtendMax = maxValue
    }

    override fun setCanvasRendRectManager(rendRectManager: CanvasRendRectManager) {
        canvasRendRectManager = rendRectManager
    }

    override fun setCanvasScaleRange(minScale: Float, maxScale: Float, currentScale: Float) {
        inkFunc?.setCanvasScaleRange(minScale, maxScale, currentScale)
    }

    override fun setCaptureSize(width: Int, height: Int) {
        AppLogger.PAINT.d(TAG, "Capture Size, width: $width, height: $height")
        mCaptureWidth = width
        mCaptureHeight = height
    }

    override fun setDarkTheme(theme: Boolean) {
        // The theme argument is ignored, and dark mode is always turned off.
        isDarkMode = false
        inkFunc?.darkMode = DarkModeMenu.NONE
    }

    override fun setDrawablePages(page: Int, enableBDE: Boolean) {
        pageCount = page
    }

    override fun setEntityListener(listener: EntityListener?) {

    }

    /**
     * Returns FileCode.Success once the save task is queued, not when the files are written;
     * completion is reported through mSaveListener after the latch counts down.
     */
    override fun save(saveParamData: SaveParamData): FileCode {

        // While a lasso selection is open, the save is re-run on the save executor after the
        // selection is finished and the engine is idle, and the caller gets Busy for this attempt.
        if (lassoRect!=null){
            SingleSaveExecutor.runOnSameThread {
                //选中态保存前 退出选区, 并等待空闲
                inkFunc?.selectEditFunc?.finishSelect(true)
                inkFunc?.waitForIdle(0)
                // This nested call runs with the selection finished; it loops again only if
                // lassoRect is still non-null at that point.
                save(saveParamData)
            }
            return FileCode.Busy
        }

        val (saveRect, bitmapRect , extraOffset) = getSaveRect(saveParamData.cutKeepSpace)

        AppLogger.PAINT.d(TAG, "save taskId=${saveParamData.taskId} dataPath:${saveParamData.dataPath}")

        // An empty save area fails at once with ImageWriteFailed, and the listener is still told
        // so the caller does not wait forever.
        if (saveRect.height() <= 0f || bitmapRect.height() <= 0) {
            mSaveListener?.onSaved(ActionResult(saveParamData.imagePath,saveParamData.dataPath,"","","",0,0,FileCode.ImageWriteFailed,null,extraOffset.x,extraOffset.y))
            return FileCode.ImageWriteFailed
        }

        val saveTaskInfo = SaveTaskInfo()
        val actionResult = ActionResult(
            saveParamData.imagePath,saveParamData.dataPath,"","","",
            0,0,FileCode.Unknown,null,extraOffset.x,extraOffset.y)
        val galnoliaDataPath = GalnoliaDataUtils.getGalnoliaSavePath(saveParamData.dataPath)
        // One latch count is always taken for the data file, one more for the screenshot when
        // imagePath is set, and one more when recognition data is saved; for example, image plus
        // recognition gives 3.
        var taskCount = 1
        if (saveParamData.imagePath != null) {
            taskCount++ //截图
        }
        if (saveParamData.saveReco()){
            taskCount++ //save Recognize文件
        }
        // The latch count must match the number of tasks that count down, or the save either never
        // finishes or finishes early.
        val countDownLatch = CountDownLatch(taskCount) //异步任务需要等待
        val dataListener = SaveDataListener(saveParamData,galnoliaDataPath,this,
            countDownLatch,saveTaskInfo,actionResult)
        SingleSaveExecutor.runOnSameThread(SaveTask(saveParamData,this,galnoliaDataPath,
            dataListener,saveTaskInfo,countDownLatch, rects = Triple(saveRect, bitmapRect,extraOffset),actionResult))

        return FileCode.Success
    }


    //external: save paint drawings to files
    override fun saveDrawings(
        imagePath: String?,
        background: Long,
        callback: ((SaveDrawingResult) -> Unit)?
    ) {

        // Only the file name after the last separator is logged, not the full path.
        AppLogger.PAINT.d(TAG, "Request saveDrawings, imagePath: ${imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1)}")

        // A null or empty path is reported through the callback with InvalidImagePath, and nothing
        // is rendered.
        if (imagePath.isNullOrEmpty()) {
            callback?.invoke(SaveDrawingResult(null, FileCode.InvalidImagePath))
            return
        }

        // Open selection and span edits are closed first so they are drawn into the output.
        inkFunc?.finishSelector()
        inkFunc?.finishSpannedEdit()

        val rects = drawingRects
        // 构建所有输出路径
        val outPathList = ArrayList<String>(rects.size)
        for (index in 0 until rects.size) {
            // Each rectangle gets its own file, "<imagePath>_<index>.png", in the same order as
            // drawingRects.
            outPathList.add("${imagePath}_${index}.png")
        }

        inkFunc?.saveDrawings(
            outPathList,
            background,
            rects,
            SaveDrawingsCallback(callback, outPathList, this@GalnoliaStylusImplement)
        )
    }

    //external: preview
    override fun savePreview(imagePath: String?, background: Long,callback: ((ActionResult) -> Unit)?) {
        AppLogger.PAINT.d(TAG, "Request savePreview, imagePath: ${imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1)}")

        inkFunc?.finishSelector()
        inkFunc?.finishSpannedEdit()

        // The preview covers the full visible width, from the top blank area down to the paint
        // height; a missing inkView gives zero width.
        inkFunc?.savePreView(imagePath,background,RectF(0f, topBlank, inkView?.visibleWidth ?: 0f,paintHeight.toFloat()), SavePreviewCallback(callback,imagePath,this@GalnoliaStylusImplement))
    }

    override fun saveRelativeCanvasInfo(screenShootWidth: Int, screenShootHeight: Int, initRect: Rect, background: Long) {

    }

    override fun saveSelectObjToBitmap(call: (bitmap: Bitmap?) -> Unit) {
        val selectRectF = inkFunc?.selectEditFunc?.selectRect
        var realSelectRectF :RectF? = null
        if (selectRectF != null) {
            realSelectRectF = selectRectF.getRealSelectRect()
        }
        // A missing or empty selection calls back with null instead of creating a zero-sized
        // bitmap.
        if (realSelectRectF==null || realSelectRectF.isEmpty){
            call.invoke(null)
            return
        }
        //生成选区背景画布（透明颜色背景）
        val bitmap = Bitmap.createBitmap(ceil(realSelectRectF.width()).toInt(), ceil(realSelectRectF.height()).toInt(), Bitmap.Config.ARGB_8888)
        inkFunc?.selectEditFunc?.rendSelectBitmap(bitmap = bitmap , Rect(0, 0, bitmap.width, bitmap.height))
        call.invoke(bitmap)
    }

    //galnolia imple
    override fun saveWithKeepTopBlank(imagePath: String?,dataPath: String, type: Int,mixturePath:String): FileCode {
        AppLogger.PAINT.d(TAG, "saveWithKeepTopBlank Not yet implemented")
        return FileCode.ForceQuit
    }

    override fun scrollFromGesture(dy: Int, finishSelect: Boolean) {
        // A user scroll gesture already in progress takes priority, and external scrolls are
        // dropped unless they come from an ongoing webview scroll.
        if (inkFunc?.inScroll() == true && !inWebviewScroll){
            AppLogger.PAINT.d(TAG,"scrollFromGesture 手势滚动中，不支持外部滚动: ${inkFunc?.inScroll()}, $inWebviewScroll")
            return
        }
        callEnded = false
        AppLogger.PAINT.d(TAG, "scrollFromGesture: $mRendRect, dy: $dy, mTempRect: $mTempRect")
        // The temporary rect is cleared only at the start of a webview scroll, and is kept across
        // the calls that follow.
        if (!inWebviewScroll){
            clearTempRect()
        }
        inkView?.changeRendRect(mRendRect)
        configureRendManager()
        // This is set after the rend rect is configured, so the next call knows it is continuing
        // the same scroll.
        inWebviewScroll = true
        rollByScale(-dy.toFloat(),finishSelect)
        // This schedules an automatic end in case scrollFromGestureEnd never arrives.
        runDelayGestureEnd()
    }

    override fun scrollFromGestureEnd() {
        AppLogger.PAINT.d(TAG, "scrollFromGestureEnd galnolia: $callEnded")
        rollByScaleEnd()
        inWebviewScroll = false
    }

    override fun selectEntityById(id: String) {

    }

    override fun setAdsorptionOffset(offset: Float) {
        inkFunc?.adsorptionOffset = offset
    }

    override fun setAiMenuProvider(provider: AiMenuProvider?) {
        aiMenuProvider = provider
    }

    override fun setBackground(bitmap: Bitmap?) {
        inkFunc?.backgroundBitmap = bitmap
    }

    override fun setBeautifyPenWidthFactor(size: Float) {
        inkFunc?.beautifyPenWidthFactor = mutableMapOf(PenType.PEN_FOUNTAIN to  size)
    }

    override fun setEraser(
        type: Paint.EraserType?,
        eraserSize: Float
    ) {
        mCurrentStatus = Operation.PointErase
        val p = DeleteProp()
        p.eraserMode = type?.toEraserType()
        // The eraser shape is always a circle; only the mode follows the chosen type.
        p.eraserType = EraserType.CIRCLE
        var size = eraserSize
        if (type == Paint.EraserType.LINE) {
            // Line eraser sizes are multiplied by 100 before the millimetre conversion.
            size *= 100.toFloat()
            ToolbarUseEvent.onChangeAdjust("7")
        } else {
            ToolbarUseEvent.onChangeAdjust("6")
        }
        val metrics = context?.resources?.displayMetrics
        // The size is treated as a diameter in millimetres and converted to pixels, then halved to
        // get the radius. Without a context, the display metrics are null.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, size, metrics) / 2
        AppLogger.PAINT.d(TAG, "setEraser: $type, eraserSize: $size radius:$radius")
        p.eraserRadius = radius
        p.eraserSize = PointF(radius, radius)
        inkFunc?.deleteProp = p
        // Any active shape insert mode is turned off so that touches erase instead of drawing
        // shapes. With no saved shape parameter, a default line shape is used to exit.
        shapeParam?.let { shapeParam ->
            inkFunc?.let {
                it.enableInsertShapeMode(false,shapeParam)
            }
        } ?: inkFunc?.let {
            // 需要把之前的shape退出
            it.enableInsertShapeMode(false,ShapeParam(ShapeId.LINE.value, 0, 100, 0f))
        }
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }
}
