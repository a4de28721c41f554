package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.valberen.vfxsdk.doodleengine.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.base.ImplPlatform
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toPaint
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PredictHandler
import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.ExtraMenuProvider
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.KeyBoardHelper
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.Pair
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GalnoliaStylusImplement(val context: Context?) : StylusInterface {

    companion object {
        private const val TAG = "GalnoliaStylusImplement"

        var ESTIMATE_HISTORY_COUNT = 3
        var ESTIMATE_MINI_TRACE = 32
        var ESTIMATE_TIME = 4
    }

    internal var canvasRendRectManager: CanvasRendRectManager? = null
    internal val handler: Handler = Handler(Looper.getMainLooper())

    internal lateinit var mRendRect: RectF
    internal var lassoRect: RectF? = null

    internal var mEditDrawView: EditDrawView? = null
    private var mPaintHeight = 0

    private var runner: DelayDialogRunner? = null

    private var abilityType = 0

    private var bitmapMenuCallback: StylusInterface.BitmapMenuCallback? = null
    private var extraMenuProvider: ExtraMenuProvider? = null
    private var keyBoardHelper: KeyBoardHelper? = null
    internal var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var mOnlyStylus = false
    private var paintViewHeight = 0
    private var paintViewWidth = 0
    private var previewJob: Job? = null
    private var textConversionPanel: TextConversionPanel? = null
    internal var visibleWidth = 0
    internal var stepChangeTime = 0L
    private var pageCount = 0
    private var predictHandler: PredictHandler? = null
    private var keyboardHeightListener: KeyBoardHelper.KeyboardHeightListener? = null


    override fun exit() {
        // Teardown order matters. Prediction and the preview job stop before the ink objects are
        // destroyed. Pending main-thread callbacks on handler are then dropped, so nothing posted
        // earlier runs against released views. Listeners and callbacks are nulled so this instance
        // no longer holds them. The handler that initAuth posts to is a separate instance and is
        // not cleared here.
        AppLogger.PAINT.d(TAG, "galnolia call exit: ${Thread.currentThread().name}")
        predictHandler?.release()
        previewJob?.cancel()
        previewJob = null
        destroyInkFunc()
        inkView?.release()
        inkView = null
        mEditDrawView?.setListener(null)
        handler.removeCallbacksAndMessages(null)
        extraMenuProvider?.clearExtraMenuList()
        bitmapMenuCallback = null
        textConversionPanel = null
        keyBoardHelper?.unregisterKeyboardHeightListener()
        keyboardHeightListener = null
        fontDownLoadListener = null
        adapterFontDownLoadListener = null

        //清除bottomSheet信息
        mBottomSheetDialogFragment = null
    }

    private var adapterFontDownLoadListener: IDownloadListener? = null

    override fun exportBitmapFromPaint(
        paintPath: String,
        imagePath: String?,
        imageWidth: Int,
        imageHeight: Int,
        block: ((Bitmap) -> Unit)?,
    ) {
        context?.let {
            // Nothing is exported, and block is never called, when the context is null.
            GalnoliaDataUtils.getGalnoliaLoadPath(it, paintPath, getScreenWidth(it)) { loadPath ->
                GalnoliaDataUtils.exportBitmap(it, loadPath, imagePath, imageWidth, imageHeight, block)
            }
        }
    }

    override fun extendCanvas(dy: Float) {
    }

    override fun finishSelect() {
        inkFunc?.getSelectEditFunc()?.finishSelect(true)
    }

    override fun finishSpannedEdit() {
        inkFunc?.finishSpannedEdit()
    }

    internal var inWebviewScroll = false

    override fun forceScroll(dy: Float) {
        // The flag is raised only for the duration of the synchronous forceScroll call. The sign
        // is flipped, so a dy of 20 reaches inkFunc as -20.
        inWebviewScroll = true
        inkFunc?.forceScroll(-dy)
        AppLogger.PAINT.d(TAG, "forceScroll end")
        inWebviewScroll = false
    }

    /**
     * Unwraps nested ContextWrapper layers recursively until an Activity is found. It returns
     * null, and logs, for a null context or a chain that ends without one.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        if (context is ContextThemeWrapper) {
            return getActivity(context.baseContext)
        }
        AppLogger.PAINT.e("Utils", "Didn't find Activity!")
        return null
    }

    override fun getCanvaHeight(): Int {
        (max(inkFunc?.getContentRange()?.bottom ?: 0f, inkFunc?.getScrollScaleRect()?.bottom ?: 0f)).let {
            return (it.toInt() + mPaintHeight)
        }
    }

    override fun getCanvasBitmap(): Bitmap? {
        return null
    }

    override fun getCanvasLeftHeight(): Float {
        return inkFunc?.getCanvasLeftHeight() ?: 0f
    }

    override fun getContentBottomInScreen(): Float {
        val scale = getContentScale()
        val height = getPaintHeight()
        // The unscaled content bottom is scaled into screen pixels and then shifted by the render
        // rect top. A height of 1000 at scale 0.5 with a top of 120 gives 620. mRendRect is
        // lateinit, so calling this before it is assigned throws.
        return (height * scale).also {
            AppLogger.PAINT.d(TAG, "getContentBottomInScreen: $it = $height * $scale")
        } + mRendRect.top
    }

    override fun getContentOffsetX(): Float {
        return inkFunc?.getContentOffset()?.first ?: 0f
    }

    override fun getContentOffsetY(): Float {
        return inkFunc?.getContentOffset()?.second ?: 0f
    }

    override fun getContentRange(): RectF {
        return inkFunc?.getContentRange()?.let {
            return it
        } ?: RectF()
    }

    override fun getContentScale(): Float {
        return inkFunc?.getContentScale() ?: 1F
    }

    override fun getCurrentBitmapCount(): Int {
        return inkFunc?.getCurrentBitmapCount() ?:0
    }

    override fun getCurrentPaint(): Paint {
        return inkFunc?.getPenProp()?.toPaint(context, visibleWidth) ?: Paint()
    }

    override fun getDisplayHeight(): Int {
        return inkFunc?.getScrollScaleRect()?.let {
            return it.bottom.toInt()
        } ?: 0
    }

    override fun getDisplayStrokes(): Array<Array<FloatArray>>{
        return emptyArray<Array<FloatArray>>()
    }

    override fun getLassoRect(): RectF? {
        return lassoRect
    }

    override fun getLoadedStatus(): FileCode {
        return FileCode.Success
    }

    override fun getMaxPaintHeight(): Int {
        // A value of 0 is returned while pageCount is still 0.
        return mPaintHeight * pageCount
    }

    private var fontDownLoadListener: IDownloadListener? = null

    override fun getFontDownLoadListener(): IDownloadListener? {
        return fontDownLoadListener
    }

    override fun getMaxScale(): Float {
        return 0F
    }

    override fun getMenuHeightValue(): Int {
        inkFunc?.getSelectEditFunc()?.getSelectRect()?.let {
            return it.height().toInt()
        } ?: return 0
    }

    override fun getMenuPositionX(): Float {
        // getMenuType falls back to ordinal 0 when there is no selection, so this indexing stays
        // in range. Only the Delete_Copy_Cut menu is anchored to the selection centre; other menus
        // use the shared paste point.
        if (MenuType.values()[getMenuType()] == MenuType.Delete_Copy_Cut) {
            inkFunc?.getSelectEditFunc()?.getSelectRect()?.let {
                return it.centerX()
            } ?: return 0f
        }
        return GlobalVariable.pastePoint.x
    }

    override fun getMenuPositionY(): Float {
        if (MenuType.values()[getMenuType()] == MenuType.Delete_Copy_Cut) {
            inkFunc?.getSelectEditFunc()?.getSelectRect()?.let {
                return it.centerY()
            } ?: return 0f
        }
        return GlobalVariable.pastePoint.y
    }

    override fun getMenuRotateValue(): Int {
        TODO("Not yet implemented")
    }

    override fun getMenuType(): Int {
        return inkFunc?.getSelectEditFunc()?.getMenuType()?.ordinal ?: 0
    }

    override fun getMenuWidthValue(): Int {
        inkFunc?.getSelectEditFunc()?.getSelectRect()?.let {
            return it.width().toInt()
        } ?: return 0
    }

    override fun getOnlyStylus(): Boolean {
        return mOnlyStylus
    }

    override fun getPaintFileSize(): Long {
        return 1024 + 1L
    }

    override fun getPaintHeight(): Int {
        return inkFunc?.getContentRange()?.let{
            return it.bottom.toInt()
        } ?: 0
    }

    override fun getPlatform(): ImplPlatform {
        return ImplPlatform.PlatForm_S
    }

    override fun getRedoStatus(): Boolean {
        return inkFunc?.getEditorCanRedo() ?: false
    }

    override fun getRelativeCanvasBitmap(): Bitmap {
        TODO("Not yet implemented")
    }

    override fun getRendRect(): RectF {
        // While rendering is blocked, a copy of mRendRect is returned, so callers cannot mutate
        // the stored rect. Otherwise the manager's screen rect is used, and without a manager the
        // full paint view size.
        if (canvasRendRectManager?.isRendBlock() == true) {
            return RectF(mRendRect)
        }
        return canvasRendRectManager?.getScreenRect() ?: RectF(0f, 0f, paintViewWidth.toFloat(), paintViewHeight.toFloat())
    }

    override fun getRotateIconPositionX(): Float {
        // select types 0, 6 and 2 take the position from the rotate icon
        if (mEditDrawView?.getSelectType()
                .let { it == 0 || it == 6 || it == 2 }
        ) {
            mEditDrawView?.getRotateIcon()?.left?.let {
                return it
            } ?: return 0f
        }
        inkFunc?.getSelectEditFunc()?.getSelectRect()?.let{
            return it.centerX()
        } ?: return 0f
    }

    override fun getRotateIconPositionY(): Float {
        if (mEditDrawView?.getSelectType()
                .let { it == 0 || it == 6 || it == 2 }
        ) {
            mEditDrawView?.getRotateIcon()?.bottom?.let {
                return it
            } ?: return 0f
        }
        inkFunc?.getSelectEditFunc()?.getSelectRect()?.let{
            return it.centerY()
        } ?: return 0f
    }

    override fun getSavedStatus(): FileCode {
        return FileCode.Success
    }

    override fun getShowRectf(): RectF? {
        return inkFunc?.getCanvasShowRect()
    }


    override fun getSplitCount(paintPath: String): Pair<Int, Boolean> {
        return Pair(1, false)
    }

    override fun getStepChangeTime(): Long {
        return stepChangeTime
    }

    override fun getTopBlank(): Float {
        return inkFunc?.getContentRange()?.top ?: 0f
    }

    override fun getUndoStatus(): Boolean {
        // Every undo-status query also records the result in the statistics summary.
        return (inkFunc?.getEditorCanUndo() ?: false).also {
            StatisticsCallSummary.setHasUndo(it)
        }
    }

    override fun handWritingToText() {
        AppLogger.PAINT.d(TAG, "handWritingToText")
        // The dialog is created only when both a context and a view-tree lifecycle owner exist.
        // The conversion still runs without it, and runner is then set to null.
        abilityType = 3
        val dialogLifecycle : DelayDialogRunner? = context?.let {
            mEditDrawView?.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                AppLogger.PAINT.d(TAG, "createGeneratingDialog")
                createGeneratingDialog(1000, 1000, lifecycleOwner)
            }
        }
        runner = dialogLifecycle
        dialogLifecycle?.show()
        executeTextConversion()
    }


    internal var inkView: InkView? = null

    internal var inkFunc: InkFunc? = null

    override fun initAuth(block: () -> Unit) {
        // With no context nothing is created and block is never invoked.
        if (context == null) return
        // The InkView is kept in inkView so exit() can release it; inkFunc is the handle most
        // other methods go through, and they fall back to defaults while it is null.
        inkFunc = InkView(context).also { inkView = it }.getInkFunc()
        RecognizeManager.getInstance().init(context) {
            (context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.IO) {
                block()
            } ?: run {
                Log.w(TAG, "initAuth: error, lifecycle is null, run on main thread")
                Handler(Looper.getMainLooper()).postDelayed({ block() }, 50)
            }
        }
    }

}
