/*
 * Keeps a doodle layer drawn over a note's web editor lined up with that editor's scroll, zoom and
 * window width. Scale values are computed once by setScaleInit from CoverScaleRatio and stored in
 * fields. The correcting methods, the IME hooks and the rolling methods read those fields and feed
 * x, y and scale into updateContent, which forwards them to the paint view. The paint engine
 * reports back through controller and saveListener, and those listeners update the undo and redo
 * LiveData and the change flags. saveCoverDoodleToFile stores its flags in fields before saving,
 * so that onSaved can pass them to the registered listener.
 */
package com.nearme.note.paint.coverdoodle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.heytap.tbl.webkit.WebView
import com.nearme.note.MyApplication
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.paint.popup.PopupWindowReturn
import com.nearme.note.paint.popup.PopupWindowZoom
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OsdkProxyHelper
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.web.BounceWebView
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.CanvasExtendType
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * All views are nullable and are reached through safe calls, so a missing view makes most methods
 * do nothing. The two lazy popups are the exception: they dereference mPaintView with !! and throw
 * if it is null when first used.
 */
@SuppressLint("WrongConstant")
class CoverDoodlePresenter(internal val mPaintView: CoverPaintView?,
               internal val mRichRecyclerView: RecyclerView?, internal val mBackground: View? = null,
               internal var mWebView: WebView? = null, internal var webViewContainer: NoteWebViewBridge? = null,
internal val mainScope: CoroutineScope? = null) {
    private var onSavedListener: (() -> Unit)? = null
    private var onInitializedListener: (() -> Unit)? = null
    /**
     * Horizontal paint offset that centres the scaled content in the wider paint bitmap;
     * setScaleInit sets it, and view-mode corrections use it.
     */
    var mInitPaintX: Float = 0f
    /**
     * Set instead of correcting when a correction arrives while isStop is true, so the skipped
     * correction is on record.
     */
    var isNeedRestartCorrect = false
    var mCurrentItem: View? = null
    var paddingOffset: Int = 0
    /**
     * Stored by saveCoverDoodleToFile and read back in saveListener.onSaved; a second save before
     * the first onSaved overwrites it.
     */
    private var isAddWidget: Boolean = false
    var isSaveWithNode: Boolean = true
    internal var onScrollScaleListener: ((Float) -> Unit)? = null
    private var onInitialized: (() -> Unit)? = null
    /**
     * Set to true by the undo, redo and add-node callbacks in controller.
     */
    var doodleChanged: Boolean = false
    /**
     * While true, correctingDoodle and correctingDoodleIme skip updateContent and set
     * isNeedRestartCorrect instead.
     */
    var isStop: Boolean = false
    /**
     * Last correction applied by correctingDoodleIme; a repeat of the same value is skipped.
     */
    var imeCorrect: Float = 0f
    internal var onScrollStartListener: (() -> Unit)? = null
    internal var onScrollEndListener: (() -> Unit)? = null
    var isImeAnimating: Boolean = false
    var isChangedByNodeUnRedo: Boolean = false
    var isSearch: Boolean = false
    var isSpeechFromViewMode: Boolean = false
    var coverTotalYF: Float = 0f
    var coverTotalYInt: Int = 0
    var coverLeapTotalYF: Float = 0f
    var coverLeapTotalYInt: Int = 0
    internal var onLeapedListener: ((offset: Float) -> Unit)? = null
    private var isNeedJumpTwopane: Boolean = false
    private var onPaintSavedListener: ((fromParent: Boolean, syncImmediately: Boolean, isAddWidget: Boolean,
                                isNeedJumpTwopane: Boolean) -> Unit)? = null
    var jumpTwopaneWithDoodle: Boolean = false
    internal var onSaveShareListListener: ((list: ArrayList<String>) -> Unit)? = null
    var skinOffsetChangeListener: ((offset: Float) -> Unit)? = null
    private var onLoadedListener: (() -> Unit)? = null
    private var onSetScaleListener: ((mScale :Float) -> Unit)? = null
    var isBackFromShare: Boolean = false
    /**
     * One matrix instance is assigned as animationMatrix to the recycler, the web view and the
     * background, so resetting it resets all three.
     */
    internal val mCurMatrix = Matrix()

    // 不存在为-1
    var mContentWidth = -1//主内容的宽度
    var mStandardWidth = -1//标准宽度
    var mPaintWidth = -1//涂鸦层canvas位图的宽度
    var mScale = 1f//主内容缩放比例
    var diffScale = 1f
    /**
     * Current paint scale; initPaintValue resets it to mInitPaintScale, and getCorrectValue scales
     * edit-mode offsets by mPaintScale / mInitPaintScale.
     */
    var mPaintScale = 1f//涂鸦层画笔缩放比例
    var mPaintX = 1f
    var mZoomScale = 1f
    var mInitPaintScale = 1f
    val mNeedSmallScaleFlod = 1.07f
    /**
     * Threshold that picks the min/max scale branch in setScaleInit; on a fold device setScaleInit
     * replaces it with mNeedSmallScaleFlod, and nothing here puts it back.
     */
    var mNeedSmallScale = 1.1f
    var mMinScale = 1f//最小缩放比例
    var mMaxScale = 6f//最大缩放比例
    var mPaintStandardScale = 1f
    /**
     * Factors setScaleInit applies when deriving mMinScale (0.8) and mMaxScale (6).
     */
    val minScaleValue = 0.8F
    val maxScaleValue = 6F
    /**
     * Set by controller.initialized; setImeProgress corrects only after this is true.
     */
    var initialized = false
    /**
     * Stored by saveCoverDoodleToFile and passed to onPaintSavedListener when the save completes.
     */
    private var fromParent: Boolean = false
    private var syncImmediately = true

    /**
     * Heights of the note's items; getNoteHeight sums them, and moveBy compares that sum with the
     * canvas height.
     */
    val itemHeightArray: MutableList<Int> = ArrayList()

    var isDeleting = false

    private var onAddNodeListener:(()->Unit)? = null
    private var onRedoListener:(()->Unit)? = null
    private var onUndidListener:(()->Unit)? = null

    /**
     * Starts false; the controller callbacks update it with postValue, so observers get the value
     * after a main-thread dispatch.
     */
    val undoState: MutableLiveData<Boolean> by lazy { createUndoState() }
    val redoState: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    var popReturnWindowShowing = false
    var isRollStart: Boolean = false

    /**
     * 返回画布范围的按钮
     */

    val popReturn: PopupWindowReturn by lazy{
        // Built on first use with mPaintView as anchor; its return action scrolls back inside the
        // canvas through returnOutOfCanvas.
        PopupWindowReturn.PopReturnBuilder.init(mPaintView!!).setRetureListener {
            returnOutOfCanvas()
        }.builder()
    }

    //缩放弹窗
    var popZoomWindowShowing = false

    /**
     * Handler on the main looper, so runnables posted to it run on the UI thread.
     */
    internal val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Runnable that can be posted on mHandler to dismiss the zoom popup later.
     */
    internal val mDisMissDialogTask:DismissDialogTask = DismissDialogTask()

    /**
     * Built on first use; mPaintView must be non-null at that point.
     */
    val popZoom: PopupWindowZoom by lazy{
        PopupWindowZoom.PopZoomBuilder.init(mPaintView!!).builder()
    }
    /**
     * Receives save results from the paint view.
     */
    val saveListener = object : SaveListener{
        /**
         * 当历史记录保存存储成功时回调
         *
         * @param historyPaths 历史记录图片路径列表
         */
        @DelicateCoroutinesApi
        override fun onDrawingsSaved(histroryNumber: FileCode?, historyPaths: ArrayList<String>?) {
            super.onDrawingsSaved(histroryNumber, historyPaths)
            // Moves the callback onto the main dispatcher; share paths are forwarded only when the
            // list is non-empty, and otherwise an error is logged.
            GlobalScope.launch(Dispatchers.Main) {
                if (!historyPaths.isNullOrEmpty()) {
                    onSaveShareListListener?.invoke(historyPaths)
                } else {
                    NoteLoggers.untitledLogger.error(TAG,"onDrawingsSaved error historyPaths isNullOrEmpty true")
                }
            }
        }

        override fun onSaved(result: ActionResult) {
            super.onSaved(result)
            // Passes on the flags that the last saveCoverDoodleToFile call stored, in the order
            // fromParent, syncImmediately, isAddWidget, isNeedJumpTwopane.
            onPaintSavedListener?.invoke(fromParent,  syncImmediately, isAddWidget, isNeedJumpTwopane)
        }

    }

    /**
     * Engine callbacks; the undo, redo and add-node callbacks refresh both LiveData states, mark
     * the doodle as changed and then notify the matching listener.
     */
    val controller = object : PaintViewListener{

        override fun onCanvasExtended(code: CanvasExtendType, cursor: Float) {
            Log.i(TAG, "onCanvasExtend code $code")
            when(code){
                CanvasExtendType.PaintChanged ->{}
                else -> {}
            }
        }

        override fun initialized() {
            // Falls back to 0 when there is no paint view or context, which gives red, green and
            // blue components of 0.
            val color = mPaintView?.context?.getColor(R.color.black) ?: 0

            Log.i(TAG, "initialized color:$color")
            this@CoverDoodlePresenter.initialized = true
            // Installs a ballpen at DEFAULT_PAINT_SIZE_LEVEL, using the RGB of the resolved colour
            // with alpha 1.
            mPaintView?.setPaint(Paint(
                Paint.Type.BALLPEN,
                DEFAULT_PAINT_SIZE_LEVEL,
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                1F))
            // The flag lives in the companion object, so ToolKitHelper's default attributes are
            // applied once per process rather than once per presenter.
            if(isFisrtSetDefaultPaintColor && mPaintView?.context != null) {
                //第一次进入涂鸦模式时就修改默认的画笔颜色
                isFisrtSetDefaultPaintColor = false
                ToolKitHelper.setDefaultPaintAttrs(mPaintView.context)
            }
            onInitializedListener?.invoke()
        }

        override fun onLoaded() {
            Log.i(TAG,"onLoaded")
            onLoadedListener?.invoke()
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
        }

        // Reads undoStatus and redoStatus after the engine has undone, so the buttons reflect the
        // new history position.
        override fun onUndid() {
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onUndidListener?.invoke()
        }

        override fun onAddedNode() {
            Log.i(TAG,"onAddedNote")
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onAddNodeListener?.invoke()
        }

        // Gives haptic feedback through the linear motor when the engine reports adsorption.
        override fun onAdsorption() {
            OsdkProxyHelper.vibrateLinearMotor(1, mPaintView?.context)
        }

        override fun onRedone() {
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onRedoListener?.invoke()
        }

        override fun onMenuChanged(
            type: MenuType,
            strokeCount: Int,
            strokeColor: Int?,
            entityCount: Int,
            entityIdArray: Array<String>,
            entityExtraArray: Array<String>,
            entityTypeArray: IntArray,
            entityColorArray: IntArray
        ) {
        }

    }

    /**
     * Built during construction with a reference to this presenter.
     */
    val scrollListener: ScrollListener = CoverDoodleScrollListener(this)


    /**
     * 获取进行矫正时的偏移量
     * isViewMode true:预览模式 false:涂鸦模式
     * mWebView.scrollY:负值表示需要矫正的值
     */
    private fun getCorrectValue(isNeedRefresh: Boolean, isViewMode: Boolean): Float {
        val scrollY = mWebView?.scrollY ?: 0
        val y : Float
        y = -scrollY.toFloat()
        Log.i(TAG, "${TAG}.getCorrectValue -> $y")
        // Edit mode scales the offset by mPaintScale / mInitPaintScale; view mode returns -scrollY
        // unchanged. For example, scrollY 120 with mPaintScale 2 and mInitPaintScale 1 gives -240,
        // while view mode gives -120.
        return if (!isViewMode) {
            y * mPaintScale / mInitPaintScale
        } else y
    }

    /**
     * 矫正、重启矫正
     */
    fun correctDoodleRestart() {
        // Waits 200 ms on the paint view's queue, then runs correctingDoodle.
        mPaintView?.postDelayed({
            correctingDoodle()
        }, 200)
    }

    /**
     * Corrects only if the paint view is still in preview when the delay ends.
     */
    fun correctInMulti(delayTime: Long) {
        mPaintView?.run {
            postDelayed({
                if (previewStatus) {
                    correctingDoodleIme()
                }
            }, delayTime)
        }
    }

    /**
     * Preview mode uses the initial x and scale with an unscaled offset; edit mode uses the
     * current mPaintX and mPaintScale with a scaled offset.
     */
    fun correctingDoodle() {
        Log.i(TAG, "correctingDoodle isStop=${isStop}")
        if (!isStop) {
            if (mPaintView != null && mPaintView.previewStatus) {
                Log.i(TAG, "correctingDoodle true")
                updateContent(mInitPaintX, getCorrectValue(true, true), mInitPaintScale)
            } else {
                Log.i(TAG, "correctingDoodle false")
                updateContent(mPaintX, getCorrectValue(true, false), mPaintScale)
            }
        } else {
            isNeedRestartCorrect = true
        }
    }

    /**
     * Always uses the view-mode (unscaled) offset together with the initial x and scale.
     */
    fun correctingDoodleIme() {
        Log.i(TAG, "correctingDoodleIme")
        val correctValue = getCorrectValue(false, true)
        if (!isStop) {
            //矫正值未变化时不重复矫正
            if (correctValue != imeCorrect) {
                imeCorrect = correctValue
                updateContent(mInitPaintX, correctValue, mInitPaintScale)
            }
        } else {
            isNeedRestartCorrect = true
        }
    }

    /**
     * Unlike correctingDoodle, ignores isStop and always applies the edit-mode correction.
     */
    fun correctingDoodleInCover() {
        Log.i(TAG, "correctingDoodleCoverView")
        val correctValue = getCorrectValue(true, false)
        updateContent(mPaintX, correctValue, mPaintScale)
    }

    /**
     * The y argument is not used; y always comes from the web view's current scroll.
     */
    fun correctingDoodleWithOffset(x: Float, y: Float, scale: Float) {
        Log.i(TAG, "correctingDoodle for offset")
        updateContent(x, getCorrectValue(true, false), scale)
    }

    /**
     * 刷新画布
     */
    fun updateContent(x: Float, y: Float, scale: Float) {
        Log.i(TAG, "updateContent x: $x y: $y scale: $scale")
        Log.i(
            TAG,
            "updateContent mContentWidth=$mContentWidth" + ",mStandardWidth=" + mStandardWidth +
                    ",mPaintWidth=" + mPaintWidth
        )
        // Single point where every correction, scroll-to-top and scale reset reaches the paint
        // view.
        mPaintView?.updateContent(x, y, scale)
    }

    /**
     * Posts after 100 ms on the recycler view; without a lifecycle owner or a recycler view
     * nothing happens.
     */
    fun updateSkinView(lifecycleOwner: LifecycleOwner?) {
        if (lifecycleOwner != null)
        mRichRecyclerView?.postDelayed({ observeLifecycleOwner(this, lifecycleOwner) }, 100)
    }

    fun updateWebContentHeightWithPaintCanvasHeight() {}

    /**
     * Counts as empty when there is no paint view.
     */
    val isCoverPaintEmpty: Boolean
        get() = mPaintView?.isContentEmpty ?: true

    val isCoverPaintChanged: Boolean
        get() = mPaintView?.isChanged ?: false

    /**
     * Also true after any undo, redo or added node reported by controller, even when the view
     * itself reports no change.
     */
    val isCoverPaintChangedWithNodeUnRedo: Boolean
        get() = (mPaintView?.isChanged ?: false) || isChangedByNodeUnRedo

    /**
     * A save is needed only for non-empty content that has changed by either measure.
     */
    val isNeedSaveDoodle: Boolean
        get() = !isCoverPaintEmpty && isCoverPaintChangedWithNodeUnRedo

    /**
     * Drops the web view reference and the listeners so that the presenter no longer calls back
     * into the screen.
     */
    fun release() {
        popZoomWindowShowing = false
        mWebView = null
        onInitializedListener = null
        onScrollScaleListener = null
        onScrollStartListener = null
        onScrollEndListener = null
        onLeapedListener = null
        onPaintSavedListener = null
        onSaveShareListListener = null
        onLoadedListener = null
        onSetScaleListener = null
        onAddNodeListener = null
        onRedoListener = null
        onUndidListener = null
    }

    /**
     * Always clears the shared matrix; the doodle is realigned only when mStandardWidth is
     * positive or mScale is 1.
     */
    fun resetContentScale() {
        Log.i(TAG, "resetContentScale")
        mCurMatrix.reset()
        if (mStandardWidth > 0 || mScale == 1f) {
            updateContent(mInitPaintX, getCorrectValue(true, true), mInitPaintScale)
        }
        // The same cleared matrix goes to all three views, so they return to identity together.
        mRichRecyclerView?.animationMatrix = mCurMatrix
        mWebView?.animationMatrix = mCurMatrix
        mBackground?.animationMatrix = mCurMatrix
    }

    fun getSkinViewOffset(): Float {
        if (itemHeightArray.size == 0) {
            return 0f
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getSkinViewOffset richRecyclerView is null")
        return 0f
    }

    /**
     * 计算指定位置之前所有子item的高度之和
     * @param position 当前位置
     * @return 位置越界时返回-1
     */
    fun getNoteHeightWightPosition(position: Int):Int {
        if (position >= itemHeightArray.size) {
            return -1
        }
        // Sums the heights before position; for heights [10, 20, 30], position 2 gives 30,
        // position 0 gives 0, and position 3 or more gives -1.
        var ratio = 0
        itemHeightArray.forEachIndexed { index, i ->
            if (index < position) {
                ratio += i
            }
        }
        return ratio
    }

    /**
     * 获取所有子item高度
     */
    fun getNoteHeight(): Int {
        // Sum of every item height; an empty list gives 0.
        return itemHeightArray.sum()
    }

    /**
     * 四舍五入取整
     */
    fun floatToInt(value: Float): Int {
        // Works out to value ± 0.5 truncated, which rounds halves away from zero: 2.4 gives 2, 2.5
        // gives 3, and -2.5 gives (-25 - 5) / 10 = -3.
        return if (value > 0f) {
            ((value * 10 + 5) / 10).toInt()
        } else if (value < 0f) {
            ((value * 10 - 5) / 10).toInt()
        } else {
            0
        }
    }

    /**
     * Returns the current x and scale to the values computed by setScaleInit.
     */
    fun initPaintValue() {
        mPaintScale = mInitPaintScale
        mPaintX = mInitPaintX
    }

    /**
     * IME sequence: prepare marks the animation, progress corrects while it runs, and end clears
     * the mark.
     */
    fun setImePrepare(){
        Log.i(TAG,"setImePrepare")
        isImeAnimating = true
    }

    fun setImeProgress(){
        Log.i(TAG,"setImeProgress")
        // Progress frames are ignored until the engine has initialised and prepare has been
        // called.
        if(initialized && isImeAnimating) {
            correctingDoodleIme()
        }
    }

    /**
     * Corrects once more after the animation even if prepare was never called.
     */
    fun setImeEnd(){
        Log.i(TAG,"setImeEnd")
        if(isImeAnimating) {
            isImeAnimating = false
        }
        correctingDoodleIme()
    }

    suspend fun getTitleAndContentEditorHeight(
        webViewContainer: NoteWebViewBridge,
        padding: Float
    ): Pair<Int, Int> {
        // Suspends until the continuation handed to HeightResultCallback is resumed, and returns
        // the pair it supplies.
        return suspendCancellableCoroutine<Pair<Int, Int>> { continuation ->
            webViewContainer.getEditorsHeight(HeightResultCallback(padding,continuation))
            // Cancellation is reported to HeightCancelLogger; the suspended caller does not resume
            // with a value in that case.
            continuation.invokeOnCancellation(HeightCancelLogger)
        }
    }

    /**
     * Moves the doodle first and then scrolls the web view to the same top offset.
     */
    fun scrollToTop(topHolderHeight: Int = 0) {
        Log.i(TAG, "scrollToTop")
        scrollToTopDoodle(topHolderHeight)
        mWebView?.scrollTo(0, topHolderHeight)
    }

    fun setEnableEmergencySave(imagePath: String?, dataPath: String?) {
        if (dataPath == null){
            NoteLoggers.untitledLogger.error(TAG,"setEnableEmergencySave error: dataPath is null!")
        }
    }

    /**
     * Saves the cover doodle image and data into the note's attachment paths.
     */
    fun saveCoverDoodleToFile(
        noteId: String,
        pictureAttachmentNew: Attachment?,
        paintAttachmentNew: Attachment?,
        fromParent: Boolean = false,
        syncImmediately: Boolean = true,
        isAddWidget: Boolean = true,
        saveWithNode: Boolean = true,
        isNeedJumpTwopane: Boolean = false
    ) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "syncImmediately:$syncImmediately,saveWithNode:$saveWithNode" +
                "\uff0cmPaintView?.isChanged:${mPaintView?.isChanged}")
        // Type 1 needs syncImmediately false, saveWithNode true and isChanged true or unknown. For
        // example, false, true and a null paint view give 1; syncImmediately true always gives 0.
        val type = if (!syncImmediately && saveWithNode && mPaintView?.isChanged != false) 1 else 0
        if (type == 1) {
            mPaintView?.let {
                val imagePath = pictureAttachmentNew?.absolutePath(it.context)
                val dataPath = paintAttachmentNew?.absolutePath(mPaintView.context)
                setEnableEmergencySave(imagePath, dataPath)
            }
        }
        // Stored before saving because saveListener.onSaved reads these fields when the engine
        // reports the result.
        this.fromParent = fromParent
        this.syncImmediately = syncImmediately
        this.isAddWidget = isAddWidget
        this.isNeedJumpTwopane = isNeedJumpTwopane
        // Creates the note's folder before the paint view writes into it.
        ThumbFileManager.ensureRichNoteFolderExist(noteId)
        if (paintAttachmentNew != null) {
            var code: FileCode? = null
            if (mPaintView != null) {
                val imagePath = pictureAttachmentNew?.absolutePath(mPaintView.context)
                val dataPath = paintAttachmentNew.absolutePath(mPaintView.context)
                // The data path is passed twice, together with the type and the MAX_FILE_SIZE
                // limit; the returned code is only logged.
                code = mPaintView.save(imagePath, dataPath, paintAttachmentNew.absolutePath(mPaintView.context),
                    type, MAX_FILE_SIZE, false, false)
            }
            logger.log(Log.DEBUG, TAG, "saveCoverDoodleToFile save: $code   type:$type ")
        } else {
            // Nothing is saved and onPaintSavedListener is not triggered by this call.
            logger.error(TAG, "saveCoverDoodleToFile error: paint paintAttachmentNew is null")
        }
    }

    /**
     * Does nothing on devices without overlay paint support; otherwise it places the doodle at the
     * given top offset with the initial x and scale and clears the web and background matrices.
     */
    fun scrollToTopDoodle(topHolderHeight: Int = 0) {
        if (!ConfigUtils.isSupportOverlayPaint) {
            return
        }
        Log.i(TAG, "scrollToTopDoodle")
        updateContent(mInitPaintX, topHolderHeight.toFloat(), mInitPaintScale)
        mCurMatrix.reset()
        mWebView?.animationMatrix = mCurMatrix
        mBackground?.animationMatrix = mCurMatrix
    }

    /**
     * Marks a roll in progress and forwards it to the paint view; rollEnd clears the mark.
     */
    @SuppressLint("NewApi")
    fun rollStart() {
        if (!ConfigUtils.isSupportOverlayPaint) {
            return
        }
        Log.i(TAG, "rollStart")
        isRollStart = true
        mPaintView?.rollStart()
    }

    fun rollEnd() {
        if (!ConfigUtils.isSupportOverlayPaint) {
            return
        }
        Log.i(TAG, "rollEnd")
        isRollStart = false
        // Any exception thrown by the paint view's rollEnd is caught and discarded.
        runCatching {
            mPaintView?.rollEnd()
        }
    }

    fun rolling(offsetY: Float, fromMoveBy: Boolean) {
        if (!ConfigUtils.isSupportOverlayPaint) {
            return
        }
        // Zero offsets are neither logged nor forwarded.
        if (offsetY != 0f) {
            Log.i(
                TAG,
                "rolling: $offsetY, mScale: $mScale, mInitPaintScale: $mInitPaintScale"
            )
            mPaintView?.rolling(offsetY, fromMoveBy)
        }
    }

    /**
     * Extends the canvas if needed, then moves the doodle opposite to the content scroll.
     */
    fun moveBy(offsetY: Float, isDrag: Boolean = false) {
        val paintCanvasHeight = mPaintView?.canvasHeight ?: 0
        // For example, a note height of 2000 with offset 300 against a canvas of 2200 gives 2300 >
        // 2200, so the canvas is extended by 300; drags never extend it, and a missing view counts
        // as height 0.
        if ((getNoteHeight() + offsetY) > paintCanvasHeight && !isDrag) {
            mPaintView?.extendCanvas(offsetY)
        }
        if (offsetY != 0f) {
            // The negation keeps the strokes moving with the content: a content offset of 50 moves
            // the doodle by -50.
            mPaintView?.moveBy(0f, -offsetY)
        }
    }

    /**
     * Derives every scale field from the content, standard and paint widths, then sends the limits
     * and the initial position to the paint view.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun setScaleInit(isTwoPane : Boolean, isMulitiScreen : Boolean, configuration: Configuration, isReCreate: Boolean, rotation: Int, activity: Activity? = null, isCallDetail: Boolean = false) {
        val coverScaleRatio = CoverScaleRatio
        mContentWidth = coverScaleRatio.getRatioContent(isTwoPane, isMulitiScreen, configuration,activity, isCallDetail)//主内容的宽度
        mStandardWidth = coverScaleRatio.getRatioStandard()//标准宽度
        paddingOffset = 0

        val offsetValue = coverScaleRatio.getOffsetValue()
        //主内容缩放比例
        mScale = mContentWidth.toFloat() / mStandardWidth
        // The listener gets mScale capped at 1, for example 0.9 for content 1080 over standard
        // 1200.
        onSetScaleListener?.invoke(mScale.coerceAtMost(1f))
        // Everything below runs only when a web view is set, so without one only the widths,
        // mScale and the listener call are updated.
        mWebView?.run{
            val logger = NoteLoggers.untitledLogger
            logger.log(Log.DEBUG, TAG, "setScaleInit isReCreate: $isReCreate isTwoPane $isTwoPane isMulitiScreen $isMulitiScreen isCallDetail:$isCallDetail")
            // Anchors zoom at the top centre of the standard width for the web view and the
            // background.
            if (mScale != 0f) {//比例不为0时修改默认中心点
                setPivotX(mStandardWidth / 2f)
                setPivotY(0f)
                mBackground?.pivotX = mStandardWidth / 2f
                mBackground?.pivotY = 0f
            }
            var paintWidth = coverScaleRatio.getRatioPaint(isTwoPane, isMulitiScreen, configuration, rotation, activity, isCallDetail)
            mPaintWidth = paintWidth//涂鸦层canvas位图的宽度
            //涂鸦层画笔缩放比例
            mInitPaintScale = mStandardWidth * mScale / paintWidth

            (this as? BounceWebView)?.setInitScale(mInitPaintScale)
            // Continuing 1080 / 1200 with paint width 1440: mInitPaintScale is 1080 / 1440 = 0.75,
            // mInitPaintX is (1440 - 1080) / 2 = 180, and mPaintStandardScale is 1200 / 1440 ≈
            // 0.833.
            mInitPaintX = (paintWidth - mStandardWidth * mScale) / 2
            mPaintStandardScale = mStandardWidth.toFloat() / paintWidth

            //初始化画笔值
            initPaintValue()

            // Lowers the small-scale threshold for fold devices before it is compared below.
            if(UiHelper.isDeviceFold()){
                mNeedSmallScale = mNeedSmallScaleFlod
            }

            //最小缩放比例
            val standardPaintScale = mStandardWidth * mScale / paintWidth
            // With mScale 0.9 below the threshold on a non-pad device: min 0.75 and max
            // min(previous, 0.833 × 6 = 5.0). A pad in portrait outside two-pane mode gets 0.75 ×
            // 0.8 = 0.6.
            if (mScale < mNeedSmallScale) {
                mMinScale = if (UiHelper.isDevicePad() && !isTwoPane && coverScaleRatio.isPortrait(rotation)){
                    standardPaintScale * minScaleValue
                }else{
                    standardPaintScale
                }
                // Clamped against the previous mMaxScale, so in this branch repeated calls can
                // only keep or lower it.
                mMaxScale = mMaxScale.coerceAtMost(mStandardWidth.toFloat() / paintWidth * maxScaleValue)
            } else {
                mMinScale = standardPaintScale * minScaleValue

                // From the threshold up, both limits are recomputed: min is 0.8 × the paint scale,
                // and max is 6 × the paint scale, capped at 6.
                mMaxScale = ((mStandardWidth * mScale / paintWidth) * maxScaleValue).coerceAtMost(maxScaleValue)
            }

            //再次触发刷新
            mPaintView?.post {
                // Runs after the paint view's pending work on its queue, then applies the limits
                // and places the doodle at the initial x, scale and y 0.
                mPaintView.setMinScale(mMinScale)
                mPaintView.setMaxScale(mMaxScale)
                updateContent(mInitPaintX, 0f, mInitPaintScale)
            }
            logger.log(Log.DEBUG, TAG, "setScaleInit mMinScale=$mMinScale" + ",mMaxScale=$mMaxScale" +
                    ",mScale=$mScale")
            logger.log(Log.DEBUG, TAG, "setScaleInit mContentWidth=$mContentWidth" +
                    ",mStandardWidth=" + mStandardWidth + ",mPaintWidth=" + paintWidth)
            logger.log(Log.DEBUG, TAG, "setScaleInit offsetValue=$offsetValue" + ",mInitPaintScale=" +
                    mInitPaintScale + ",mInitPaintX=" + mInitPaintX)
        }
    }

    /**
     * Replaces both references; correction offsets are read from this web view afterwards.
     */
    fun setWebView(mWebView: WebView?, webViewContainer: NoteWebViewBridge?) {
        this.mWebView = mWebView
        this.webViewContainer = webViewContainer
    }

    fun setOnAddNodeListener(listener: (() -> Unit)?) {
        onAddNodeListener = listener
    }

    fun setOnInitializedListener(listener: () -> Unit) {
        onInitializedListener = listener
    }

    fun setOnLeapedListener(listener: (Float) -> Unit) {
        onLeapedListener = listener
    }

    fun setOnLoadedListener(listener: () -> Unit) {
        onLoadedListener = listener
    }

    /**
     * Arguments arrive as fromParent, syncImmediately, isAddWidget, isNeedJumpTwopane.
     */
    fun setOnPaintSavedListener(listener: (Boolean, Boolean, Boolean, Boolean) -> Unit) {
        onPaintSavedListener = listener
    }

    fun setOnRedoListener(listener: () -> Unit) {
        onRedoListener = listener
    }

    fun setOnSaveShareListListener(listener: (ArrayList<String>) -> Unit) {
        onSaveShareListListener = listener
    }

    fun setOnScrollEndlListener(listener: () -> Unit) {
        onScrollEndListener = listener
    }

    fun setOnScrollScaleListener(listener: (Float) -> Unit) {
        onScrollScaleListener = listener
    }

    fun setOnScrollStartlListener(listener: () -> Unit) {
        onScrollStartListener = listener
    }

    fun setOnUndoListener(listener: () -> Unit) {
        onUndidListener = listener
    }

    fun setOnsetScaleListener(listener: (Float) -> Unit) {
        onSetScaleListener = listener
    }

    /**
     * Inner class, so it dismisses the zoom popup of the presenter that created it.
     */
    inner class DismissDialogTask : Runnable {
        override fun run() {
            this@CoverDoodlePresenter.dismissPopZoom()
        }
    }

    /**
     * The flag keeps a repeated dismiss from touching the popup again.
     */
    fun dismissPopReturn() {
        if (ConfigUtils.isSupportOverlayPaint && popReturnWindowShowing) {
            popReturn.dismiss()
            popReturnWindowShowing = false
        }
    }

    fun dismissPopZoom() {
        if (popZoomWindowShowing) {
            popZoom.dismiss()
            popZoomWindowShowing = false
        }
    }

    /**
     * Builds the popup on first use and marks it as showing so dismissPopReturn will close it.
     */
    fun showReturnButton() {
        popReturn.show()
        popReturnWindowShowing = true
    }

    /** The cover doodle's paint view takes the editor's window background colour. */
    fun setBackGroundColor(color: Int) {
        mPaintView?.setBackgroundColor(color)
    }

    /**
     * When the display is past the drawable height the difference is negative, so both views
     * scroll up. For example, max 3000 and display 3400 give -400 / 0.9 × 0.75 = -333;
     * correctingDoodle then realigns the doodle.
     */
    fun returnOutOfCanvas() {
        val dif1: Int = (mPaintView?.maxPaintHeight ?: 0) - (mPaintView?.displayHeight ?: 0)
        mRichRecyclerView?.scrollBy(0, (dif1 / mScale * mInitPaintScale).toInt())
        mWebView?.scrollBy(0, (dif1 / mScale * mInitPaintScale).toInt())
        correctingDoodle()
    }



    /**
     * Without a paint view both sides are 0, so the result is false.
     */
    fun isOutOfCanvas(): Boolean {
        return (mPaintView?.displayHeight ?: 0) > (mPaintView?.maxPaintHeight ?: 0)
    }

    companion object {
        /** [updateSkinView]'s delayed step (CoverDoodleTask 0): the skin listener and the manual skin follow the canvas offset. */
        @JvmStatic
        fun observeLifecycleOwner(presenter: CoverDoodlePresenter, lifecycleOwner: LifecycleOwner) {
            // Skipped when no skin offset listener is set; the listener gets the negated offset
            // and SkinManager gets the raw one.
            presenter.skinOffsetChangeListener?.let {
                val skinViewOffset = presenter.getSkinViewOffset()
                Log.i(TAG,"updateSkinView offset: $skinViewOffset")
                it.invoke(-skinViewOffset)
                SkinManager.updateManualSkinPath(lifecycleOwner, skinViewOffset)
            }
        }

        /** The lazy body of the undo state: nothing to undo yet. */
        @JvmStatic
        fun createUndoState(): MutableLiveData<Boolean> = MutableLiveData(false)


        const val TAG = "CoverDoodlePresenter"

        /**
         * Passed to the paint view's save as its size limit.
         */
        const val MAX_FILE_SIZE = 41943040L

        const val DELAY_TIME_MILLS_100 = 100L

        // 默认画笔粗细等级
        const val DEFAULT_PAINT_SIZE_LEVEL = 3

        /**
         * Read once from the application context when the companion object is initialised.
         */
        var currentIsDarkMode = DarkModeUtil.isDarkMode(MyApplication.appContext)
        /**
         * Shared by all presenters; controller.initialized clears it after the first default-paint
         * setup.
         */
        var isFisrtSetDefaultPaintColor = true

    }
}
