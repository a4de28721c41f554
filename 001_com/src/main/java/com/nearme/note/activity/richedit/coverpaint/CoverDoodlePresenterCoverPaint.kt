/*
 * Links a cover doodle paint view to the web-based note editor behind it, keeping the drawing's
 * horizontal offset, vertical offset and scale in step with the editor's width, scroll and
 * keyboard state. setScaleInit derives the widths, the initial paint scale and the zoom limits.
 * Every correcting method funnels into updateContent, which passes x, y and scale to the paint
 * view; y comes from the web view's scrollY through getCorrectValue. Engine events arrive through
 * controller, saveListener and scrollListener, which update the undo/redo LiveData and the change
 * flags and then call the optional listeners set by the setOn... methods. Saving stores the
 * caller's flags in fields so the later onSaved callback can hand them back, and release clears
 * the listeners and the web view reference.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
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
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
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
import com.oplus.notes.webview.container.web.BounceWebView
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Every constructor view may be null. Each is reached through ?. or an early return, so a missing
 * view makes that step a no-op; only the two popups require mPaintView.
 */
@SuppressLint("WrongConstant")
class CoverDoodlePresenterCoverPaint(
    internal val mPaintView: CoverPaintView?,
    internal val mRichRecyclerView: RecyclerView?,
    internal val mBackground: View? = null,
    internal var mWebView: WebView? = null,
    internal var webViewContainer: WebEditorContainer? = null,
    internal val mainScope: CoroutineScope? = null, ) {

    companion object {
        const val TAG = "CoverDoodlePresenter"

        /** The lazies of [undoState] and [redoState]: nothing to undo or redo yet. */
        @JvmStatic
        fun createUndoState(): MutableLiveData<Boolean> = MutableLiveData(false)

        @JvmStatic
        fun createRedoState(): MutableLiveData<Boolean> = MutableLiveData(false)

        /** The return-to-canvas popup's lazy (SwitchFunction 2). */
        @JvmStatic
        fun invokeCallback(presenter: CoverDoodlePresenterCoverPaint): Any = presenter.popReturn

        const val DELAY_TIME_MILLS_100 = 100L
        /**
         * 最大支持内存不能超过40MB
         */
        const val MAX_FILE_SIZE = 40L * 1024L * 1024L
        const val DEFAULT_PAINT_SIZE_LEVEL = 3
        /**
         * Read once, when the companion object is first initialized, so it reflects dark mode at
         * that moment and is shared by every presenter until something reassigns it.
         */
        var currentIsDarkMode = DarkModeUtil.isDarkMode(MyApplication.appContext)
        /**
         * Process-wide flag shared by all presenters. initialized() clears it only when the paint
         * view has a context, so the default paint attributes are written once per process, not
         * once per presenter.
         */
        var isFisrtSetDefaultPaintColor = true

        /** What [setScaleInit] posts to the paint view (the scale limits, then the content at the top), as CoverPaintRunnable 0 runs it. */
        @JvmStatic
        fun applyScaleInit(presenter: CoverDoodlePresenterCoverPaint) {
            val canvasView = presenter.mPaintView ?: return
            canvasView.setMinScale(presenter.mMinScale)
            canvasView.setMaxScale(presenter.mMaxScale)
            presenter.updateContent(presenter.mInitPaintX, 0f, presenter.mInitPaintScale)
        }
    }

    /**
     * Heights of the note's items in order. getNoteHeight sums them, getNoteHeightWightPosition
     * sums the ones before an index, and moveBy compares the total with the canvas height.
     */
    val itemHeightArray = mutableListOf<Int>()
    var mCurrentItem: View? = null

    private var onInitializedListener: (() -> Unit)? = null
    internal var onScrollScaleListener: ((Float) -> Unit)? = null
    internal var onScrollStartListener: (() -> Unit)? = null
    internal var onScrollEndListener: (() -> Unit)? = null
    internal var onLeapedListener: ((Float) -> Unit)? = null
    private var onSavedListener: (() -> Unit)? = null
    private var onPaintSavedListener: ((Boolean, Boolean, Boolean,Boolean) -> Unit)? = null
    internal var onSaveShareListListener: ((ArrayList<String>) -> Unit)? = null
    private var onLoadedListener: (() -> Unit)? = null
    private var onSetScaleListener: ((Float) -> Unit)? = null
    private var onAddNodeListener: (() -> Unit)? = null
    private var onRedoListener: (() -> Unit)? = null
    private var onUndidListener: (() -> Unit)? = null

    var skinOffsetChangeListener: ((Float) -> Unit)? = null

    var paddingOffset = 0

    var initialized = false
    var isChangedByNodeUnRedo = false

    var isStop = false // 当前是否activity是否onStop
    var isNeedRestartCorrect = false // 当前activity非onStop回到onStart时是否再次修复位置

    /**
     * These four are written by saveCoverDoodleToFile before the save starts and read back when
     * the engine reports onSaved, so each save's flags reach onPaintSavedListener in the order
     * fromParent, syncImmediately, isAddWidget, isNeedJumpTwopane.
     */
    private var syncImmediately = true
    var isSaveWithNode = true
    private var fromParent = false
    private var isAddWidget = false
    private var isNeedJumpTwopane = false
    var doodleChanged = false
    var jumpTwopaneWithDoodle = false
    var isDeleting = false
    var isSearch = false

    var mInitPaintScale: Float = 1f  // 以宽度的比例来算的paint的初始化比例

    var mInitPaintX = 0f  // 内容距离左边的尺寸

    var imeCorrect = 0f  // 键盘适配距离距离顶部的尺寸

    var coverTotalYInt = 0
    var coverLeapTotalYInt = 0
    var coverTotalYF = 0F
    var coverLeapTotalYF = 0F

    /**
     * Rounds half away from zero by truncating value ± 0.5 toward zero: 2.5 gives (25 + 5) / 10 =
     * 3.0 → 3, 2.4 gives 2.9 → 2, and -2.5 gives -3.0 → -3.
     */
    fun floatToInt(value: Float): Int {
        return when {
            value > 0 -> ((value * 10 + 5) / 10).toInt()
            value < 0 -> ((value * 10 - 5) / 10).toInt()
            else -> 0
        }
    }

    var mPaintScale: Float = 1f
    var mPaintX: Float = 1f
    var diffScale = 1f  // 缩放差值

    var isRollStart = false

    var isSpeechFromViewMode = false
    var isBackFromShare = false
    var isTwopane = false
    var isSplitScreen = false

    var mZoomScale: Float = 1f  // zoom层缩放比例

    /**
     * These stay -1 until setScaleInit fills them in pixels from the width table; updateContent
     * only logs them.
     */
    var mContentWidth = -1
    var mStandardWidth = -1
    var mPaintWidth = -1

    val mNeedSmallScaleFlod: Float = 1.07F
    var mNeedSmallScale: Float = 1.1F
    var scrollScaling = false
    var mScale = 1F
    var mMinScale = 1F
    var mMaxScale = 6F

    val minScaleValue: Float = 0.8F
    val maxScaleValue: Float = 6F

    var mPaintStandardScale = 1F

    var scaleSize = 1F

    fun getSkinViewOffset(): Float {
        if (itemHeightArray.size == 0) return 0F
        NoteLoggers.basicLogger.log(Log.DEBUG, TAG, "getSkinViewOffset richRecyclerView is null")
        return 0F
    }

    /**
     * Suspends the caller until the continuation handed to EditorHeightsCallback is resumed, and
     * that resume supplies the pair. If the coroutine is cancelled first, CancelLogger runs as the
     * cancellation handler.
     */
    suspend fun getTitleAndContentEditorHeight(editerContainer: WebEditorContainer, realProportionTemp: Float): Pair<Int, Int> {
        return suspendCancellableCoroutine { continuation ->
            editerContainer.setDoodlePresenter(EditorHeightsCallback(realProportionTemp, continuation))
            continuation.invokeOnCancellation(CancelLogger)
        }
    }

    val saveListener: SaveListener = object : SaveListener {
        override fun onSaved(result: ActionResult) {
            super.onSaved(result)
            onPaintSavedListener?.invoke(
                fromParent,
                syncImmediately,
                isAddWidget,
                isNeedJumpTwopane
            )
        }

        override fun onDrawingsSaved(code: FileCode?, paths: ArrayList<String>?) {
            super.onDrawingsSaved(code, paths)
            // Launched on the main dispatcher so the listener runs on the main thread whatever
            // thread the engine calls from. A null path list becomes an empty list, so the
            // listener never sees null.
            GlobalScope.launch(Dispatchers.Main) {
                onSaveShareListListener?.invoke(paths ?: ArrayList())
            }
        }
    }

    /**
     * Receives doodle engine events. The undo, redo and add-node handlers all refresh both
     * LiveData states from the paint view and mark the doodle as changed before calling their own
     * listener.
     */
    val controller: PaintViewListener = object : PaintViewListener {

        override fun onCanvasExtended(code: CanvasExtendType, dy: Float) {
            Log.i(TAG, "onCanvasExtend code $code")
        }

        override fun onMenuChanged(
            type: MenuType,
            strokeCount: Int,
            strokeColor: Int?,
            entityCount: Int,
            entityIdArray: Array<String>,
            entityExtraArray: Array<String>,
            entityTypeArray: IntArray,
            entityColorArray: IntArray,
        ) {
        }
        override fun onUndid() {
            // postValue lets this run off the main thread; observers receive the values on the
            // main thread.
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onUndidListener?.invoke()
        }

        override fun onRedone() {
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onRedoListener?.invoke()
        }

        override fun onAddedNode() {
            Log.i(TAG, "onAddedNote")
            undoState.postValue(mPaintView?.undoStatus)
            redoState.postValue(mPaintView?.redoStatus)
            isChangedByNodeUnRedo = true
            doodleChanged = true
            onAddNodeListener?.invoke()
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
        }


        override fun onAdsorption() {
            OsdkProxyHelper.vibrateLinearMotor(1, mPaintView?.context)
        }


        override fun onLoaded() {
            Log.i(TAG, "onLoaded")
            onLoadedListener?.invoke()
        }

        override fun initialized() {
            val context = mPaintView?.context
            // A missing context falls back to color 0, which splits into red, green and blue of 0.
            val color = context?.getColor(R.color.black) ?: 0
            Log.i(TAG, "initialized color:" + color)
            initialized = true
            // The color int is split into its red, green and blue bytes by shifting and masking
            // with 0xFF; the alpha byte is dropped and opacity is passed as 1f. The paint is set
            // on every initialization, but the defaults below are written only once.
            mPaintView?.setPaint(
                Paint(
                    Paint.Type.BALLPEN,
                    DEFAULT_PAINT_SIZE_LEVEL,
                    color shr 16 and 0xFF,
                    color shr 8 and 0xFF,
                    color and 0xFF,
                    1f
                )
            )
            // 只在第一次初始化时写入默认画笔属性
            if (isFisrtSetDefaultPaintColor) {
                mPaintView?.context?.let {
                    isFisrtSetDefaultPaintColor = false
                    ToolKitHelper.setDefaultPaintAttrs(it)
                }
            }

            onInitializedListener?.invoke()
        }
    }
    /**
     * 撤终态监听
     */
    val undoState: MutableLiveData<Boolean> by lazy { createUndoState() }

    /**
     * 撤销前进
     */
    val redoState: MutableLiveData<Boolean> by lazy { createRedoState() }

    /**
     * Built on first access, and mPaintView must be non-null at that moment because of the !!
     * call.
     */
    val popReturn: PopupWindowReturn by lazy {
        PopupWindowReturn.PopReturnBuilder.init(mPaintView!!)
            // 设置回正的回掉
            .setRetureListener {
                returnOutOfCanvas() // 尝试弹回正常位置
            }.builder()
    }

    var popReturnWindowShowing = false

    val popZoom: PopupWindowZoom by lazy {
        // 构建zoom器
        PopupWindowZoom.PopZoomBuilder.init(mPaintView!!).builder()
    }

    var popZoomWindowShowing = false
    /**
     * One matrix shared by the recycler view, web view and background. Resetting it and assigning
     * it again puts all three back to the identity transform.
     */
    internal val mCurMatrix = Matrix()

    fun dismissPopZoom() {
        if (popZoomWindowShowing) {
            popZoom.dismiss()
            popZoomWindowShowing = false
        }
    }

    /**
     * A save is needed only when the canvas has content and either the paint view reports a change
     * or an undo, redo or added node has been seen.
     */
    fun isNeedSaveDoodle() = !isCoverPaintEmpty() && isCoverPaintChangedWithNodeUnRedo()

    fun isCoverPaintChanged() =
        mPaintView?.isChanged ?: false

    /**
     * Parsed as (isChanged ?: false) || isChangedByNodeUnRedo, since the elvis operator binds
     * tighter than ||.
     */
    fun isCoverPaintChangedWithNodeUnRedo() =
        mPaintView?.isChanged ?: false || isChangedByNodeUnRedo

    fun isCoverPaintEmpty() =
        mPaintView?.isContentEmpty ?: true

    fun isOutOfCanvas(): Boolean {
        val displayHeightVal = mPaintView?.displayHeight ?: 0
        val maxPaintHeightVal = mPaintView?.maxPaintHeight ?: 0
        return displayHeightVal > maxPaintHeightVal
    }

    fun getNoteHeight(): Int {
        var height = 0
        itemHeightArray.forEach {
            height += it
        }
        return height
    }

    fun getNoteHeightWightPosition(position: Int): Int {
        // Sums the heights of items before position: with [100, 200, 300], position 2 gives 300,
        // position 0 gives 0, and position 3 or more gives -1.
        if (position >= itemHeightArray.size) {
            return -1
        }
        var height = 0
        itemHeightArray.forEachIndexed { index, i ->
            if (index < position) {
                height += i
            }
        }
        return height
    }

    fun resetContentScale() {
        Log.i(TAG, "resetContentScale")
        mCurMatrix.reset()
        // The content is repositioned only after a standard width has been set or when the scale
        // is exactly 1; the matrices are reset either way.
        if (mStandardWidth > 0 || mScale == 1f) {
            updateContent(
                mInitPaintX,
                getCorrectValue(true, true),
                mInitPaintScale
            )
        }
        mRichRecyclerView?.animationMatrix = mCurMatrix
        mWebView?.animationMatrix = mCurMatrix
        mBackground?.animationMatrix = mCurMatrix
    }


    fun correctInMulti(delayTime: Long) {
        // Runs after delayTime on the paint view's queue, and only if the view is still in preview
        // mode when it fires.
        mPaintView?.postDelayed({
            if(mPaintView?.previewStatus==true){
                correctingDoodleIme()
            }
        }, delayTime)
    }

    val scrollListener: ScrollListener = CoverPaintScrollListener(this)

    inner class DismissDialogTask : Runnable {
        override fun run() {
            dismissPopZoom()
        }
    }

    /**
     * Handler on the main looper; mDisMissDialogTask can be posted to it to close the zoom popup
     * on the main thread.
     */
    internal val mHandler = Handler(Looper.getMainLooper())

    internal val mDisMissDialogTask = DismissDialogTask()

    fun showReturnButton() {
        popReturn.show()
        popReturnWindowShowing = true
    }

    fun dismissPopReturn() {
        if (ConfigUtils.isSupportOverlayPaintInCoverPaint) {
            // The showing flag keeps the lazy popup from being built just to be dismissed.
            if (popReturnWindowShowing) {
                popReturn.dismiss()
                popReturnWindowShowing = false
            }
        }
    }

    fun returnOutOfCanvas() {
        val maxPaintHeight = mPaintView?.maxPaintHeight ?: 0
        // outDistance is negative when the display is taller than the paint area. Example: max
        // 2000, display 2300, mScale 0.5 and mInitPaintScale 0.75 give -300 / 0.5 × 0.75 = -450,
        // so both views scroll up by 450 px before the doodle is realigned.
        val outDistance = maxPaintHeight - (mPaintView?.displayHeight ?: 0)
        mRichRecyclerView?.scrollBy(0, (outDistance / mScale * mInitPaintScale).toInt())
        mWebView?.scrollBy(0, (outDistance / mScale * mInitPaintScale).toInt())
        correctingDoodle()
    }

    fun rolling(scroll: Float, extendCanvas: Boolean) {
        if (!ConfigUtils.isSupportOverlayPaintInCoverPaint) return
        // A zero scroll is skipped, so the paint view is not called when nothing moved.
        if (scroll != 0f) {
            Log.i(
                TAG,
                "rolling: $scroll, mScale: $mScale, mInitPaintScale: $mInitPaintScale"
            )
            // 传入滚动的距离，交给renderer内部维护滚动的距离
            mPaintView?.rolling(scroll, extendCanvas)
        }
    }

    @SuppressLint("NewApi")
    fun rollStart() {
        if (!ConfigUtils.isSupportOverlayPaintInCoverPaint) return
        Log.i(TAG, "rollStart")
        isRollStart = true
        mPaintView?.rollStart()
    }

    fun rollEnd() {
        if (!ConfigUtils.isSupportOverlayPaintInCoverPaint) return
        Log.i(TAG, "rollEnd")
        isRollStart = false
        // Anything thrown by the paint view while ending the roll is swallowed so callers are not
        // interrupted; isRollStart is already cleared by then.
        try {
            mPaintView?.rollEnd()
        } catch (e: Throwable) {
            // Ignore
        }
    }

    fun correctDoodleRestart() {
        mPaintView?.let {
            it.postDelayed({
                correctingDoodle()
            }, DELAY_TIME_MILLS_100 * 2)
        }
    }

    var isImeAnimating = false

    fun setImeEnd() {
        Log.i(TAG, "setImeEnd")
        if (isImeAnimating) {
            isImeAnimating = false
        }
        correctingDoodleIme()
    }

    fun setImePrepare() {
        Log.i(TAG, "setImePrepare")
        isImeAnimating = true
    }

    fun setImeProgress() {
        Log.i(TAG, "setImeProgress")
        // Corrects only while an animation started by setImePrepare is running and the engine has
        // reported initialized.
        if (initialized && isImeAnimating) {
            correctingDoodleIme()
        }
    }

    /**
     *  去修复涂鸦位置，需要带上initPaintScale来缩放值
     */
    fun correctingDoodle() {
        Log.i(TAG, "correctingDoodle isStop=$isStop")
        // While the activity is stopped nothing moves; isNeedRestartCorrect is raised so the
        // correction can be repeated on return.
        if (!isStop) {
            // Preview uses the initial x and scale with the raw scroll offset. Edit mode keeps the
            // user's current x and scale and scales the offset by mPaintScale / mInitPaintScale.
            if (mPaintView?.previewStatus == true) {
                Log.i(TAG, "correctingDoodle true")
                updateContent(
                    mInitPaintX, getCorrectValue(true, true),
                    mInitPaintScale
                )
            } else {
                Log.i(TAG, "correctingDoodle false")
                updateContent(
                    mPaintX, getCorrectValue(true, false),
                    mPaintScale
                )
            }
        } else {
            isNeedRestartCorrect = true
        }
    }

    fun correctingDoodleIme() {
        Log.i(TAG, "correctingDoodleIme")
        // The offset is the raw web view scroll. It is cached in imeCorrect, so repeated IME
        // frames with the same scroll do not call updateContent again.
        val correctValue = getCorrectValue(false, true)
        if (!isStop) {
            if (correctValue != imeCorrect) {
                imeCorrect = correctValue
                updateContent(mInitPaintX, correctValue, mInitPaintScale)
            }
        } else {
            isNeedRestartCorrect = true
        }
    }

    fun correctingDoodleInCover() {
        Log.i(TAG, "correctingDoodleCoverView")
        // Unlike correctingDoodle, this ignores isStop and preview mode and always uses the
        // current x and scale.
        val realCorrectValue = getCorrectValue(true, false)
        updateContent(
                mPaintX,
                realCorrectValue,
                mPaintScale
            )

    }
    fun correctingDoodleWithOffset(x: Float, y: Float, scale: Float) {
        Log.i(TAG, "correctingDoodle for offset")
        updateContent(
            x,
            getCorrectValue(true, false),
            scale
        )
    }

    fun initPaintValue() {
        mPaintScale = mInitPaintScale
        mPaintX =mInitPaintX
    }

    /**
     * Every realignment ends here: the values go to the paint view as they are, and nothing
     * happens without one.
     */
    fun updateContent(x: Float, y: Float, scale: Float) {
        Log.i(TAG, "updateContent x: $x y: $y scale: $scale")
        Log.i(
            TAG,
            "updateContent mContentWidth=$mContentWidth,mStandardWidth=$mStandardWidth,mPaintWidth=$mPaintWidth"
        )
        mPaintView?.let {
            it.updateContent(x, y, scale)
        }
    }

    /**
     * The offset is the negated web view scrollY, or 0 with no web view. In view mode it is
     * returned as is; otherwise it is scaled by mPaintScale / mInitPaintScale. For example,
     * scrollY 400, paint scale 1.8 and initial scale 0.9 give -400 × 1.8 / 0.9 = -800.
     */
    private fun getCorrectValue(isNeedRefresh: Boolean, isViewMode: Boolean): Float {
        val realCorrectValue = -(mWebView?.scrollY?.toFloat() ?: 0F)
        Log.i(
            TAG,
            "CoverDoodlePresenter.getCorrectValue -> $realCorrectValue"
        )

        return if (isViewMode) {
            realCorrectValue
        } else {
            ((realCorrectValue) * mPaintScale / mInitPaintScale)
        }
    }

    /**
     * Example: content 900, standard 1200 and paint 1000 give mScale 0.75, mInitPaintScale 0.75 ×
     * 1200 / 1000 = 0.9 and mInitPaintX (1000 − 900) / 2 = 50. Since 0.75 < 1.1, mMinScale is 0.9
     * (0.72 on a portrait pad outside two-pane) and mMaxScale is min(7.2, previous mMaxScale), so
     * in this branch the upper limit can only stay the same or fall across calls.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun setScaleInit(
        isTwoPane: Boolean,
        isMulitiScreen: Boolean,
        configuration: Configuration,
        isReCreate: Boolean,
        rotation: Int,
        activity: Activity? = null,
        isCallDetail: Boolean = false
    ) {
        val richEditPeriodTable = CoverScaleRatio
        mContentWidth = richEditPeriodTable.getRatioContent(
            isTwoPane,
            isMulitiScreen,
            configuration,
            activity,
            isCallDetail
        )
        mStandardWidth = richEditPeriodTable.getRatioStandard()
        paddingOffset = 0
        val offsetValue = richEditPeriodTable.getOffsetValue()
        mScale = (mContentWidth * 1f / mStandardWidth)
        // The listener hears the scale before the web view check, so it receives min(mScale, 1)
        // even when there is no web view and the rest is skipped.
        onSetScaleListener?.invoke(min(mScale, 1f))
        val editerContainer = mWebView ?: return
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "setScaleInit isReCreate: $isReCreate isTwoPane $isTwoPane isMulitiScreen $isMulitiScreen isCallDetail:$isCallDetail"
        )
        if (mScale != 0f) {
            // The pivot sits at the horizontal centre of the standard width and at the top edge,
            // so scaling the editor and background keeps them centred and top-aligned.
            editerContainer.pivotX = mStandardWidth * 1f / 2
            editerContainer.pivotY = 0f
            mBackground?.pivotX = mStandardWidth * 1f / 2
            mBackground?.pivotY = 0f
        }
        mPaintWidth = richEditPeriodTable.getRatioPaint(
            isTwoPane,
            isMulitiScreen,
            configuration,
            rotation,
            activity,
            isCallDetail
        )
        // mScale × mStandardWidth equals mContentWidth, so this is the content width over the
        // paint width.
        mInitPaintScale = mScale * mStandardWidth / mPaintWidth
        if (editerContainer is BounceWebView) {
            editerContainer.setInitScale(mInitPaintScale)
        }

        mInitPaintX = ((mPaintWidth - (mScale * mStandardWidth)) / 2)
        mPaintStandardScale = mStandardWidth / mPaintWidth.toFloat()

        // 缩放因子初始化
        initPaintValue()
        if (UiHelper.isDeviceFold()) {
            mNeedSmallScale = mNeedSmallScaleFlod
        }
        //最小和最大缩放因子
        if (mScale < mNeedSmallScale) {
            if (UiHelper.isDevicePad() && !isTwoPane && richEditPeriodTable.isPortrait(rotation)) {
                mMinScale = mScale * mStandardWidth / mPaintWidth * minScaleValue
            } else {
                mMinScale = mScale * mStandardWidth / mPaintWidth
            }
            mMaxScale = min(mStandardWidth.toFloat() / mPaintWidth * maxScaleValue, mMaxScale)
        } else {
            // At or above the threshold, the lower limit is 0.8 times the initial paint scale and
            // the upper limit is 6 times it, capped at 6.
            mMinScale = mScale * mStandardWidth / mPaintWidth * minScaleValue
            mMaxScale = min(mScale * mStandardWidth / mPaintWidth * maxScaleValue, maxScaleValue)
        }
        // Posted to the paint view's message queue, so the limits and the initial top position are
        // applied after the current pass; applyScaleInit performs the same three steps.
        mPaintView?.let { canvasView ->
            canvasView.post {
                canvasView.setMinScale(mMinScale)
                canvasView.setMaxScale(mMaxScale)
                updateContent(mInitPaintX, 0f, mInitPaintScale)
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setScaleInit mMinScale=$mMinScale,mMaxScale=$mMaxScale,mScale=$mScale")
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "setScaleInit mContentWidth=$mContentWidth,mStandardWidth=$mStandardWidth,mPaintWidth=$mPaintWidth"
        )
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "setScaleInit offsetValue=$offsetValue,mInitPaintScale=$mInitPaintScale,mInitPaintX=$mInitPaintX"
        )

    }

    fun scrollToTop() {
        Log.i(TAG, "scrollToTop")
        scrollToTopDoodle()

        mWebView?.scrollTo(0,0)

    }

    fun scrollToTopDoodle() {
        // Skipped entirely when overlay paint in the cover is not supported, so scrollToTop then
        // only scrolls the web view.
        if (!ConfigUtils.isSupportOverlayPaintInCoverPaint) return
        Log.i(TAG, "scrollToTopDoodle")
        updateContent(mInitPaintX, 0F, mInitPaintScale)
        mCurMatrix.reset()
        mWebView?.animationMatrix = mCurMatrix
        mBackground?.animationMatrix = mCurMatrix

    }

    fun updateSkinView(owner: LifecycleOwner?) {
        if (owner != null) {
            // Runs 100 ms later and only if a skin offset listener is set. The listener gets the
            // negated offset, while the skin manager gets it unchanged.
            mRichRecyclerView?.postDelayed({
                skinOffsetChangeListener?.let { listener ->
                    val skinViewOffset = getSkinViewOffset()
                    Log.i(TAG, "updateSkinView offset: $skinViewOffset")
                    listener.invoke(-skinViewOffset)
                    SkinManager.updateManualSkinPath(owner, skinViewOffset)
                }
            }, DELAY_TIME_MILLS_100)
        }
    }

    fun setWebView(mWebView: WebView?, webViewContainer: WebEditorContainer?) {
        this.mWebView = mWebView
        this.webViewContainer = webViewContainer
    }

    fun updateWebContentHeightWithPaintCanvasHeight() {
        val editerContainer = mWebView ?: return
        val container = webViewContainer ?: return
        // contentHeight times the web view's scale gives the height compared with the canvas.
        // Example: 1000 × 2 = 2000; a 2600 canvas is taller, so the container is queried with 2600
        // / 2 = 1300.
        val contentHeight = (editerContainer.contentHeight.toFloat() * editerContainer.scale).toInt()
        val canvasHeight = mPaintView?.canvasHeight ?: 0
        NoteLoggers.untitledLogger.log(
            4,
            TAG,
            "updateWebContentHeightWithPaintCanvasHeight, contentHeight:$contentHeight, canvasHeight:$canvasHeight, scale:${editerContainer.scale}"
        )
        if (canvasHeight > contentHeight) {
            container.queryNodeType((canvasHeight / editerContainer.scale).toInt(), null)
        }
    }

    fun moveBy(
        scroll: Float,
        isDrag: Boolean = false
    ) {
        val canvasHeight = mPaintView?.canvasHeight ?: 0
        // The canvas is extended when the note plus this scroll would pass its height, except
        // during a drag, and this check runs even for a zero scroll. Example: note 3000, scroll
        // 200 and canvas 3100 give 3200 > 3100, so the canvas extends by 200.
        if(getNoteHeight()+scroll > canvasHeight && !isDrag){
            mPaintView?.extendCanvas(scroll)
        }
        if(scroll==0f){
            return
        }
        mPaintView?.moveBy(0F,-scroll)
    }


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
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "syncImmediately:${syncImmediately},saveWithNode:${saveWithNode}，mPaintView?.isChanged:${mPaintView?.isChanged}")
        // 1: 应急存储
        val type = if (!syncImmediately && saveWithNode) {
            if (mPaintView?.isChanged != false)
                1
            else
                0
        } else {
            0
        }
        if (type == 1) {
            mPaintView?.also {
                val imagePath =
                    pictureAttachmentNew?.absolutePath(it.context)
                val dataPath = paintAttachmentNew?.absolutePath(it.context)
                setEnableEmergencySave(
                    imagePath, dataPath
                )
            }
        }
        this.fromParent = fromParent
        this.syncImmediately = syncImmediately
        this.isAddWidget = isAddWidget
        this.isNeedJumpTwopane = isNeedJumpTwopane
        // The folder for noteId must exist before the engine writes into it.
        ThumbFileManager.ensureRichNoteFolderExist(noteId)// 确保对应文件夹存在
        if (paintAttachmentNew != null) {
            // The paint attachment's path is passed in two places. A null picture attachment gives
            // a null image path, while a null paint attachment skips the save and only logs.
            val save = mPaintView?.let {
                it.saveWithKeepTopBlank(
                    pictureAttachmentNew?.absolutePath(it.context),
                    paintAttachmentNew.absolutePath(it.context),
                    type,
                    paintAttachmentNew.absolutePath(it.context)
                )
            }
            NoteLoggers.untitledLogger.log(3,
                TAG,
                "saveCoverDoodleToFile save: $save   type:$type ")
        }else{
            NoteLoggers.untitledLogger.error(TAG, "saveCoverDoodleToFile error: paint paintAttachmentNew is null")
        }
    }

    var enableAddLine = true

    /**
     * 开启应急存储
     *
     * @param imagePath 缩略图文件路径
     * @param dataPath 数据文件路径
     */
    fun setEnableEmergencySave(
        imagePath: String?, dataPath: String?
    ) {
        if (dataPath == null) {
            NoteLoggers.untitledLogger.error(TAG, "setEnableEmergencySave error: dataPath is null!")
        }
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
     * Clears the listeners and the web view, so later engine callbacks, which invoke listeners
     * through ?., do nothing; the paint view, popups and undo state are kept.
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

}
