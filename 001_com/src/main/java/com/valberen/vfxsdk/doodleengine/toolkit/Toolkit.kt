/*
 * Hosts a movable, foldable drawing toolbar: a horizontal list of tool views plus palette,
 * thickness and eraser controls. It turns taps, long presses, hovers and stylus button clicks into
 * paint changes. A selection flows from the list adapter through handleItemClick and
 * onItemCheckChange into ToolkitModel, and setPaintInfoForPaintView pushes the chosen Paint to the
 * attached PaintView and saves the paints. Folding, zone placement and sizing go to
 * ToolkitZoneControl, and popups go to ToolkitWrapperManager. Callers add pen views, ending with
 * addPenView(..., isFinished = true), and set the PaintView before use; the companion flags are
 * shared by every instance.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioDeviceInfo
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.AnyThread
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.recyclerview.widget.RecyclerView

import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.SPHelper
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.doodleengine.data.getPenThicknessValue
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitZoneControl
import com.valberen.vfxsdk.doodleengine.toolkit.internal.BrushType
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserLayoutView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitLassoMenuHelper
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType
import com.valberen.vfxsdk.doodleengine.toolkit.internal.IPESettingManager
import com.valberen.vfxsdk.doodleengine.toolkit.internal.LassoPaletteButton
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PaletteButton
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessBoard
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AISettingView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPaintView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.GeometryView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LaserPointerOperationView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LaserPointerView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenViewAdapter
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PictureView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.RulerView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.ScreenshotView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.SettingView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.TextBoxView
import com.valberen.vfxsdk.doodleengine.toolkit.view.RoundRecyclerView
import com.valberen.vfxsdk.doodleengine.toolkit.view.ToolkitItemDecoration
import com.valberen.vfxsdk.doodleengine.toolkit.view.ToolkitLayoutManager
import com.valberen.vfxsdk.doodleengine.toolkit.view.ToolkitParentView
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.ToolkitWrapperManager
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.OplusWindowManagerProxy
import com.valberen.vfxsdk.doodleengine.util.ResponsiveUiHelper
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.doodleengine.util.visibilityOrNot
import com.valberen.vfxsdk.logger.AppLogger

import java.util.ArrayList
import java.util.LinkedList

/**
 * Implements the stylus-connection callback and ToolkitViewInterface so that ToolkitModel and
 * IPESettingManager can call back into the toolbar. When inflated from XML, init reads the
 * undo_redo_enable and bg_color attributes.
 */
@SuppressLint("UseSwitchCompatOrMaterialCode", "InflateParams", "WrongConstant")
class Toolkit @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ToolkitParentView(context, attrs, defStyle), IPESettingManager.OnStylusConnectionChangeListener,
    ToolkitViewInterface {

    /**
     * Host callbacks. Every method has a default body, so an implementer overrides only what it
     * needs. The two stylus methods gate receiverSingleClick and receiverDoubleClick: returning
     * false stops the toolbar from acting on that stylus click.
     */
    interface PenViewChangedListener {
        /**
         * Called from penViewTypeChanged before the old view is unchecked. It receives the new
         * view's horizontal centre from getPenViewPos, the previously checked view (null on the
         * first selection) and whether the change animates.
         */
        fun onPenViewChanged(
            checkedViewPos: Float,
            checkedView: AbsPenView,
            lastView: AbsPenView?,
            doAnim: Boolean
        ) {
        }

        fun onStylusSingleClick(): Boolean {
            return true
        }

        fun onStylusDoubleClick(): Boolean {
            return true
        }

        /**
         * Forwarded unchanged from setToolkitAutoFoldChanged.
         */
        fun onToolkitAutoFoldChanged(autoFold: Boolean) {
        }
    }

    /**
     * Receives the on-screen rectangle of the picture tool, filled by getGlobalVisibleRect in
     * doPicture, so the host can place its picker relative to it.
     */
    interface PictureItemClickListener {
        fun onClick(rect: Rect)
    }

    /**
     * When this listener is set, undo and redo go to it instead of to PaintView.
     */
    interface ToolKitListener {
        fun undo() {

        }

        fun redo() {

        }

        fun getUndoStatus(): Boolean {
            return false
        }

        fun getRedoStatus(): Boolean {
            return false
        }
    }

    interface PenViewScrollListener {
        fun onScrollStateChanged(newState: Int) {
        }

        fun onScrolled(dx: Int, dy: Int) {
        }
    }

    /**
     * Declared before toolkitWrapperManager because property initializers run in order, and the
     * wrapper and later helpers take this model as a constructor argument.
     */
    internal val mToolKitModel: ToolkitModel = ToolkitModel(context, this)

    /**
     * A value of -1 means the XML gave no background colour; initMainView and re-inflation apply
     * only other values.
     */
    private var bgColor: Int = -1

    private val toolkitWrapperManager: ToolkitWrapperManager = ToolkitWrapperManager(context, this, mToolKitModel)

    /**
     * A no-op default, so the listener calls need no null checks before setPenViewChangedListener
     * runs.
     */
    private var penViewChangedListener: PenViewChangedListener = object : PenViewChangedListener {}
    private var isFirstLoad: Boolean = true
    /**
     * Decides whether the settings icon is appended to the list; enableSettingIcon refreshes it
     * from the wrapper.
     */
    private var hasSettingItem: Boolean = true

    /**
     * A lazy delegate stores its first result. If this is first read before setPaintView, it stays
     * null for the toolbar's lifetime and every lasso menu call through it does nothing.
     */
    private val lassoMenuHelper: DeToolkitLassoMenuHelper? by lazy {
        if (paintView != null) {
            DeToolkitLassoMenuHelper(context, paintView!!, mToolKitModel)
        } else {
            AppLogger.PAINT.e(TAG, "create lasso menu error: paint view is null.")
            null
        }
    }

    private var needShowScreenShot = true

    private var needShowTextBoxView = true

    internal var enableShowAnim: Boolean = true
        private set

    internal var enableMove: Boolean = true
        private set

    internal var enablePicture: Boolean = true
        private set

    /**
     * Tools that checkPenType replaces with the last pen's type in revision, non-fixed mode.
     */
    private var toolkitRevisionNotPenList = arrayListOf(
        Paint.Type.SCREENSHOT,
        Paint.Type.TEXTBOX, Paint.Type.SETTING,
    )
    /**
     * Selecting one of these types records the view in lastPenViewRevision, which manualPenClick
     * and checkPenType fall back to.
     */
    private var toolkitRevisionPenList = arrayListOf(
        Paint.Type.PENCIL, Paint.Type.BALLPEN, Paint.Type.MARK, Paint.Type.PEN,
        Paint.Type.CRAYON, Paint.Type.BRUSH, Paint.Type.LASERPOINTER, Paint.Type.LASSO,
        Paint.Type.ERASER, Paint.Type.AILASSO
    )

    /**
     * Adapter data in display order: pen views in the order they were added, then the trailing
     * menus appended when addPenView finishes. Divider entries are plain Views, so loops cast each
     * entry to AbsPenView.
     */
    internal val penViewList = LinkedList<View>()

    private val zoneControl: ToolkitZoneControl = ToolkitZoneControl(this)

    private val lassoGuideHelper by lazy {
        LassoGuideHelper(context, this)
    }

    private var pictureItemClickListener: PictureItemClickListener? = null
    private var toolkitListener: ToolKitListener? = null

    private var undoRedoEnable = false
    var isMediumOrBigToolkit: Boolean = false
        private set

    private lateinit var inflateView: View
    private var detached: Boolean = false
    private var isDarkMode: Boolean = false
    private var foreGroundRunning: Boolean = false

    private var inited: Boolean = false

    /**
     * The currently selected tool. A RulerView is never stored here, because the ruler toggles on
     * top of the current tool.
     */
    private var checkedPenView: AbsPenView? = null

    private var screenshotIconView: ScreenshotView? = null
    private var textBoxView: TextBoxView? = null
    private var lineViewLayout: View? = null
    private var geometryView: GeometryView? = null
    private var pictureView: PictureView? = null
    private var eraserView: EraserView? = null
    private var lastPenViewRevision: AbsPenView? = null
    private var settingIconView: SettingView? = null
    private var aiSettingIconView: AISettingView? = null

    private var paintView: PaintView? = null

    /**
     * The pending hover action, kept so that a click or a hover exit can cancel it before the name
     * popup shows.
     */
    private var penNameHoverShowRunnable: Runnable? = null

    private var itemDecoration: ToolkitItemDecoration? = null
    private var funcGroup: ViewGroup? = null
    private var dividerStartView: View? = null
    private var penViewContainer: RoundRecyclerView? = null
    private var penViewContainerManager: ToolkitLayoutManager? = null
    internal var paletteBtn: PaletteButton? = null
    private var paletteEraserButton: DeToolkitEraserLayoutView? = null
    private var laserPointerOperationView: AbsPenView? = null
    private var lassoOperationView: AbsPenView? = null
    private var lassoPaletteBtn: LassoPaletteButton? = null
    private var penThicknessBoard: PenThicknessBoard? = null
    internal var mainView: DynamicRoundView? = null
    private var mPenViewScrollListener: PenViewScrollListener? = null

    private var extraMenuEnable: Boolean = false

    /**
     * Copy of the last paint applied to PaintView. setPaintInfoForPaintView compares against it to
     * skip repeated work; detaching clears it so the next apply runs in full.
     */
    private var mCacheChangePaint: Paint? = null

    /**
     * Forces single-row sizing in calculateFixedWidth, calculateWidthInner and
     * updatePaletteAndThicknessStatus.
     */
    private var mOutControlSingle = false

    /**
     * Sees every touch event that reaches this view, but cannot consume any.
     */
    internal var dispatchTouchEventListener: ((MotionEvent) -> Unit)? = null

    /**
     * Receives a result callback that takes ScreenshotParams; doScreenshot passes one that only
     * logs.
     */
    private var screenshotInvoker: ((((ScreenshotParams) -> Unit)) -> Unit)? = null

    var aiSettingTriple: Triple<Boolean, Int, Int>? = null

    private var aiSettingWindowDismissCallback: (() -> Unit)? = null

    /**
     * Reads the XML attributes and registers extraWindowDismiss for both settings popups. It then
     * builds the whole view tree through initData, and recycles the typed array only after that.
     */
    init {
        AppLogger.PAINT.d(TAG, "toolkit init")
        context.obtainStyledAttributes(attrs, R.styleable.Toolkit, 0, 0).apply {
            undoRedoEnable = getBoolean(R.styleable.Toolkit_undo_redo_enable, false)
            bgColor = getColor(R.styleable.Toolkit_bg_color, -1)
            toolkitWrapperManager.addSettingBlock {
                extraWindowDismiss()
            }
            toolkitWrapperManager.addAISettingBlock {
                extraWindowDismiss()
            }
            initData()
            recycle()
        }

        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the zone touch
        // rectangle.
        setWillNotDraw(false)
    }

    internal fun bluetoothUpdate() {
        mToolKitModel.bluetoothUpdate()
    }

    /**
     * A one-shot listener that initialises the zone control after the first layout, once the width
     * is known, then removes itself. A width at or below de_toolkit_width_threshold is treated as
     * the small toolbar.
     */
    private fun addGlobalChange(){
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                AppLogger.PAINT.i(TAG, "onGlobalLayout measureChildView")
                val isSmallToolkit = width <= resources.getDimensionPixelSize(R.dimen.de_toolkit_width_threshold)
                zoneControl.init(zoneControl.getZoneParam(),isSmallToolkit)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    /**
     * Remembers the view so that updateOtherOperationView can keep its selected state in step with
     * folding.
     */
    fun addLaserPointerOperationView(penView: AbsPenView, isFinished: Boolean = false) {
        laserPointerOperationView = penView
        addPenView(penView, isFinished)
    }

    /**
     * Same pattern for the lasso operation view, also used by updateOtherOperationView.
     */
    fun addLassoOperationView(penView: AbsPenView, isFinished: Boolean = false) {
        lassoOperationView = penView
        addPenView(penView, isFinished)
    }

    /**
     * Appends with no duplicate check, and skips a null view or a menu that is not to be shown.
     */
    private fun addOtherMenu(v: View?, needShow: Boolean) {
        v?:return
        if (!needShow) return
        penViewList.add(v)
    }

    /**
     * Adds the shared divider only in revision mode. This is the opposite condition to the one
     * addPenView uses when finishing.
     */
    fun addDividerLine() {
        addOtherMenu(lineViewLayout, toolkitRevision)
    }

    /**
     * Inflates a new divider view on each call, whereas addDividerLine reuses lineViewLayout.
     */
    fun addNewDividerLine(show: Boolean) {
        if (!show) return
        addOtherMenu(LayoutInflater.from(context).inflate(R.layout.de_toolkit_icon_line_m_h, null), true)
    }

    /**
     * Each pen view is added only once, and RulerView, LaserPointerView and
     * LaserPointerOperationView are rejected when ToolkitModel.runOplus is set. The finishing call
     * appends the trailing menus in a fixed order and binds the adapter, so it must come last. The
     * screenshot entry is added at most once, because its two conditions differ on
     * toolkitRevision. For example, with revision on, fixed off and runOplus off, only geometry
     * and, if hasSettingItem, settings are listed; the text box is prepared but not listed.
     */
    fun addPenView(penView: View, isFinished: Boolean = false) {
        if (penView !is AbsPenView) {
            AppLogger.PAINT.e(TAG, "penView is not a AbsPenView")
            return
        }
        val canAdd = !(ToolkitModel.runOplus &&
                (penView is RulerView || penView is LaserPointerView || penView is LaserPointerOperationView))
        if (!penViewList.contains(penView) && canAdd) {
            preparePenView(penView)
            penViewList.add(penView)
        }
        // AI settings need fixed mode and no runOplus. The divider needs fixed mode plus either AI
        // settings or the settings icon.
        val showAiSetting = !ToolkitModel.runOplus && fixedMode
        val showDivider = (showAiSetting || hasSettingItem) && fixedMode
        if (isFinished) {
            if (toolkitRevision) {
                // In revision mode the text box gets its paint even when it is not listed, so
                // switching to text input has one.
                preparePenView(textBoxView)
            }
            addOtherMenu(lineViewLayout, !toolkitRevision)
            addOtherMenu(screenshotIconView, needShowScreenShot && !toolkitRevision)
            addOtherMenu(geometryView, true)
            addOtherMenu(screenshotIconView, needShowScreenShot && toolkitRevision && fixedMode)
            addOtherMenu(textBoxView, needShowTextBoxView && (!toolkitRevision || fixedMode))
            addOtherMenu(pictureView, toolkitRevision && fixedMode && enablePicture)
            addNewDividerLine(showDivider)
            addOtherMenu(aiSettingIconView, showAiSetting)
            addOtherMenu(settingIconView, hasSettingItem)
            // Binding after the trailing menus gives the adapter the complete list, and the zone
            // control receives the final item count.
            bindPenViewAdapter()
            zoneControl.addPanelSizeLimit(penViewList.size)
        }
    }

    /**
     * Creates a new PenViewAdapter over penViewList on each call, so calling it again also
     * replaces all listeners. Clicking the checked tool hides the name popup; clicking another
     * tool shows the popup unless one is already open. Both paths then run handleItemClick and
     * cancel any pending hover popup.
     */
    private fun bindPenViewAdapter() {
        AppLogger.PAINT.e(TAG, "bindPenViewAdapter: $penViewContainer $penViewList $itemDecoration")
        penViewContainer?.apply {
            val adapter = PenViewAdapter(this@Toolkit, penViewList)

            adapter.setOnItemClickListener(object : PenViewAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (view as? AbsPenView)?.apply {
                        if (isChecked) {
                            toolkitWrapperManager.dismissPenNamePopupWindow()
                        } else if (!toolkitWrapperManager.isPenNamePopupWindowShowing()) {
                            toolkitWrapperManager.showPenNamePopupWindow(this)
                        }
                        handleItemClick(this)
                        penNameHoverShowRunnable?.let {
                            paintView?.removeCallbacks(it)
                        }
                    }
                }
            })
            // Only an eraser consumes a long press; any other view returns false.
            adapter.setOnItemLongClickListener(object : PenViewAdapter.OnItemLongClickListener {
                override fun onItemLongClick(view: View, position: Int): Boolean {
                    return if (view is AbsPenView) {
                        handleItemLongClick(view)
                    } else {
                        false
                    }
                }
            })
            // shows the pen name after hovering over an item for a while
            adapter.setOnHoverListener(object : View.OnHoverListener {
                // Always returns false so the item still gets the hover events. Hover enter posts
                // the name popup after HOVER_DELAY and hover exit removes it, so a hover shorter
                // than 800 ms shows nothing. Posting goes through paintView, so without one no
                // popup is scheduled.
                override fun onHover(v: View, event: MotionEvent): Boolean {
                    if (v !is AbsPenView) return false
                    when (event.actionMasked) {
                        MotionEvent.ACTION_HOVER_ENTER -> {
                            val runnable = Runnable { toolkitWrapperManager.showPenNamePopupWindow(v) }
                            penNameHoverShowRunnable = runnable
                            paintView?.postDelayed(runnable, HOVER_DELAY)
                        }

                        MotionEvent.ACTION_HOVER_EXIT -> {
                            penNameHoverShowRunnable?.let {
                                paintView?.removeCallbacks(it)
                            }
                        }
                    }
                    return false
                }
            })
            setAdapter(adapter)
        }
    }

    /**
     * Used while the toolbar is folded. Touches are intercepted while fromView animates out.
     * Afterwards the folded list is refreshed, endBlock switches the paint, and only then does
     * toView animate in. handleItemClick's updateFoldSelected re-runs showSelectPen for the newly
     * checked view.
     */
    private fun changeAnim(fromView: AbsPenView, toView: AbsPenView, endBlock: (() -> Unit)? = null) {
        interceptTouch = true
        fromView.changeAnimWhenFold(false) {
            showSelectPen(true)
            interceptTouch = false
            endBlock?.invoke()
            toView.changeAnimWhenFold(true)
            Unit
        }
    }

    /**
     * Guarded by geometryView, so reLayoutToolkit, which reruns initData, keeps the same menu
     * views that are already in penViewList.
     */
    private fun createOtherSettingsView() {
        if (geometryView != null) return
        lineViewLayout = LayoutInflater.from(context).inflate(R.layout.de_toolkit_icon_line_m_h, null)
        geometryView = GeometryView(context)
        textBoxView = TextBoxView(context)
        screenshotIconView = ScreenshotView(context)
        pictureView = PictureView(context)
        settingIconView = SettingView(context)
        aiSettingIconView = AISettingView(context)
    }

    /**
     * The text box is marked selected only while unfolded, matching updateSelect, which clears
     * that highlight when folded.
     */
    private fun dealTextInputMode(isOpen: Boolean) {
        AppLogger.PAINT.d(TAG, "dealTextInputMode: $isOpen")
        if (isOpen && !zoneControl.isToolkitFold()) {
            textBoxView?.isSelected = true
        }
        setTextInputMode(isOpen)
    }

    /**
     * Everything here is static and shared by every Toolkit. Set fixedMode and toolkitRevision
     * before pen views are added, because addPenView and the width calculations read them at that
     * point.
     */
    companion object {
        /** Inflates the pen views of a tool kit, as its posted inflate task does. */
        @JvmStatic
        fun runInflatePenViewsTask(toolkit: Toolkit) = toolkit.inflatePenViews()

        /** The registrations that onAttachedToWindow posts (ViewAndPanelRunnable 7), skipped once detached again. */
        @JvmStatic
        fun runAttachedToWindowTask(toolkit: Toolkit) = with(toolkit) {
            if (detached) {
                return@with
            }
            bluetoothUpdate()
            penListUpdate()
            mToolKitModel.registerStylusConnectState()
            mToolKitModel.registerStylusBroadcast()
            mToolKitModel.registerBluetoothReceiver()
            mToolKitModel.registerDialogsBroadcast()
            verifyNecessaryPenViews()
            lassoGuideHelper.checkAndShowLassoGuideIfNeeded()
        }

        const val TAG = "Toolkit"

        /**
         * Hover time in milliseconds before the pen name popup appears.
         */
        private const val HOVER_DELAY = 800L

        /**
         * When true, onLassoOperationEnd ignores Save results.
         */
        private var saveSelectState = false
        private var fixedMode = false
        private var OtherPenSpEnable = false
        private var toolkitRevision = true

        /**
         * These deprecated entry points only forward to the ToolkitModel methods of the same name.
         */
        @Deprecated("used ToolkitModel")
        fun checkDevices(): Boolean {
            return ToolkitModel.checkDevices()
        }

        @Deprecated("used ToolkitModel")
        fun setCurrentPaintByForce(context: Context, paint: Paint) {
            ToolkitModel.setCurrentPaintByForce(context, paint)
        }

        @Deprecated("used ToolkitModel")
        fun setDefaultPaintAttrs(context: Context, paints: ArrayList<Paint>, defaultType: Paint.Type) {
            ToolkitModel.setDefaultPaintAttrs(context, paints, defaultType)
        }

        @Deprecated("used ToolkitModel")
        fun getKeyWithType(type: Paint.Type): String {
            return ToolkitModel.getKeyWithType(type)
        }

        @Deprecated("used ToolkitModel")
        fun saveObject(editor: SharedPreferences.Editor, key: String, obj: Paint) {
            ToolkitModel.saveObject(editor, key, obj)
        }

        @Deprecated("used ToolkitModel")
        fun needShowExtraMenu(context: Context): Boolean {
            return ToolkitModel.needShowExtraMenu(context)
        }

        @Deprecated("used ToolkitModel")
        fun getCurrentPaint(context: Context): Paint {
            return ToolkitModel.getCurrentPaint(context)
        }

        @Deprecated("used ToolkitModel")
        fun setCurrentPaint(context: Context, paint: Paint) {
            ToolkitModel.setCurrentPaint(context, paint)
        }

        /**
         * default false
         */
        fun setOtherPenSpEnable(enabled: Boolean = false) {
            OtherPenSpEnable = enabled
            AppLogger.PAINT.d(TAG, "setOtherPenSpEnable: $enabled ")
        }

        val otherPenSpEnable: Boolean
            get() = OtherPenSpEnable

        fun setSaveSelectState(state: Boolean) {
            saveSelectState = state
        }

        fun getSaveSelectState(): Boolean {
            return saveSelectState
        }

        /**
         * default false
         */
        fun setFixedMode(enabled: Boolean = false) {
            fixedMode = enabled
            AppLogger.PAINT.d(TAG, "setFixedMode: $enabled ")
        }

        val isFixedMode: Boolean
            get() = fixedMode

        /**
         * default true
         */
        fun setRevisionVersion(revision: Boolean) {
            toolkitRevision = revision
        }

        fun isRevisionVersion(): Boolean {
            return toolkitRevision
        }

    }

    fun setEnableMove(enable: Boolean) {
        enableMove = enable
        AppLogger.PAINT.d(TAG, "setEnableMove: $enable ")
    }

    fun setEnablePicture(enable: Boolean) {
        this.enablePicture = enable
        AppLogger.PAINT.d(TAG, "setEnablePicture: $enable ")
    }

    fun setEnableShowAnim(enable: Boolean) {
        enableShowAnim = enable
        AppLogger.PAINT.d(TAG, "setEnableShowAnim: $enable ")
    }

    /**
     * Right after the toolkit added to the window, make the toolkit size is single mode
     * should call before init
     */
    fun setOutControlSingle(outControlSingle: Boolean) {
        // Once the zone control has initialised, the call is ignored, because single-mode sizing
        // has already been decided.
        if (zoneControl.isInit()) {
            AppLogger.PAINT.e(TAG, "setOutControlSingle should set before toolkit init")
            return
        }
        mOutControlSingle = outControlSingle
    }

    /**
     * The observer sees each non-null event before the normal dispatch, and the dispatch result is
     * unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            dispatchTouchEventListener?.invoke(event)
        }
        return super.dispatchTouchEvent(event)
    }

    fun needShowScreenShotAndTextBox(needShowScreenShot: Boolean, needShowTextBoxView: Boolean) {
        this.needShowScreenShot = needShowScreenShot
        this.needShowTextBoxView = needShowTextBoxView
    }

    /**
     * Clears the views of any previous container before looking up the freshly inflated recycler,
     * which matters when reLayoutToolkit re-inflates. The decoration is created only once. It is
     * added in a post, after the container is attached, together with the corner radius update.
     */
    private fun inflatePenViews() {
        penViewContainer?.removeAllViews()
        penViewContainer = inflateView.findViewById(R.id.recycler_view)

        penViewContainer?.apply {
            setItemViewCacheSize(5)
            val context = context
            penViewContainerManager = ToolkitLayoutManager(context)
            layoutManager = penViewContainerManager
        }
        if (itemDecoration == null) {
            itemDecoration = ToolkitItemDecoration(zoneControl, context)
        }

        penViewContainer?.post {
            itemDecoration?.let {
                penViewContainer?.addItemDecoration(it)
            }
            updateListContainerRadii()
        }
    }

    /**
     * A palette click closes the extra menus and opens the colour picker. The lasso guide
     * animation is requested only for a lasso paint with no selection.
     */
    private fun inflatePalette() {
        paletteBtn = inflateView.findViewById(R.id.palette_btn_container)
        paletteBtn?.setOnPaletteClickListener { view: View, isChecked: Boolean, withAnim: Boolean ->
            clearBtnBg()

            val mType = mToolKitModel.currentPaint.mType
            val isLassoPaint = mType == Paint.Type.LASSO
            val rect = paintView?.getSelectedRect()
            // A null rect, for example with no PaintView, counts as an empty selection.
            val selectedRectEmpty = rect?.isEmpty ?: true
            val showLassoGuidAnim = isLassoPaint && selectedRectEmpty
            AppLogger.PAINT.d(
                TAG, "paletteBtn :$mType" +
                        " getSelectedRect:${rect}"
            )
            toolkitWrapperManager.showColorPicker(
                view,
                isChecked,
                withAnim,
                showLassoGuidAnim
            )
        }
        // A colour chosen directly on the palette goes through changePenViewColor, which also
        // reports it to ToolbarUseEvent.
        paletteBtn?.setOnStableColorSelected {
            changePenViewColor(it)
        }
    }

    /**
     * Binds the eraser area: the type control switches the eraser mode, and the icon opens the
     * eraser popup anchored to the clicked view.
     */
    private fun inflatePaletteEraser() {
        paletteEraserButton = inflateView.findViewById(R.id.palette_btn_eraser_container)
        paletteEraserButton?.setEraserClickListener {
            clearBtnBg()
            eraserTypeChange(it)
        }
        paletteEraserButton?.setEraserIconClickListener {
            clearBtnBg()
            toolkitWrapperManager.showEraserPopupWindow(it)
        }
    }

    /**
     * Gives the view its stored Paint from the model; without this, the view's paint may be unset
     * when it is first clicked.
     */
    private fun preparePenView(child: AbsPenView?) {
        mToolKitModel.setPaint(child)
    }

    /**
     * Every entry is already in penViewList, so addPenView adds nothing here and rejects divider
     * Views. The loop mostly detaches views from their old parents so that the new adapter can
     * attach them.
     */
    private fun reAddPenView() {
        for (view in penViewList) {
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            addPenView(view)
        }
        zoneControl.addPanelSizeLimit(penViewList.size)
        bindPenViewAdapter()
    }

    /**
     * Rebuilds the view tree from scratch: removes the children, re-inflates through initData
     * (which clears inited), reattaches the list, and after layout re-selects the previous tool
     * with inited set so the palette and thickness board refresh. The wrapper's popup state is
     * reset last.
     */
    fun reLayoutToolkit() {
        removeAllViews()
        initData()
        reAddPenView()
        invalidate()
        post {
            checkedPenView?.let {
                AppLogger.PAINT.d(TAG, "checkedPenView need reCheck ${it.paint?.mType}")
                inited = true
                handleCheckedView(it)
            }
        }
        toolkitWrapperManager.reset()
    }

    /**
     * Picking a gear either opens the pen popup for that gear, or converts the gear to a stroke
     * width with getPenThicknessValue and applies both the width and the gear.
     */
    private fun inflatePenThickness() {
        penThicknessBoard = inflateView.findViewById(R.id.pen_thickness_icon_container)
        penThicknessBoard?.setOnStablePenThicknessSelected { view, penThicknessGear, triggerPopWindow ->
            clearBtnBg()
            if (triggerPopWindow) {
                toolkitWrapperManager.showPenPopupWindow(
                    view,
                    true,
                    getCurrentPaint(),
                    penThicknessGear
                )
            } else {

                val penThicknessValue =
                    getPenThicknessValue(getCurrentPaint().mType, penThicknessGear)
                AppLogger.PAINT.d(
                    TAG,
                    "penThicknessValue:$penThicknessValue penThicknessGear:$penThicknessGear"
                )
                strokeWidthChange(penThicknessValue)//pen的size
                penThickGearChange(penThicknessGear)//pen厚度的档位
            }
        }
        penThicknessBoard?.toolKitModel = mToolKitModel
    }

    /**
     * initMainView must run first, because every later step looks up views in inflateView.
     * Clearing inited makes onItemCheckChange skip palette refreshes until a click or
     * reLayoutToolkit sets it again.
     */
    private fun initData() {
        inited = false
        initMainView()
        initFuncMenuGroup()
        inflatePenViews()
        inflatePalette()
        inflatePenThickness()
        inflatePaletteEraser()
        createOtherSettingsView()
        addGlobalChange()
    }

    private fun initFuncMenuGroup() {
        funcGroup = inflateView.findViewById(R.id.palette_func_menu)
    }

    /**
     * Inflates the layout with this view as the root, so its children become children of the
     * toolbar itself.
     */
    private fun initMainView() {
        inflateView = LayoutInflater.from(context).inflate(R.layout.de_movable_toolkit, this)
        clipChildren = false
        mainView = inflateView.findViewById(R.id.main_view)
        if (bgColor != -1) {
            inflateView.setBackgroundColor(bgColor)
            mainView?.setBackgroundColor(bgColor)
        }
        dividerStartView = inflateView.findViewById(R.id.divider_start)
    }

    /**
     * Runs after every item click. Choosing AI settings while a text box is active in revision,
     * non-fixed mode turns text input off. An unchecked view stops there, so screenshot, picture
     * and settings clicks change no paint. For a checked tool it records the tool, updates the
     * model, toggles text input, pushes the paint and swaps the palette area for the eraser area
     * when needed.
     */
    private fun onItemCheckChange(penView: AbsPenView) {
        if (penView is AISettingView && mToolKitModel.isTextBox() && (toolkitRevision && !fixedMode)) {
            setTextInputMode(false)
        }
        if (!penView.isChecked) return
        AppLogger.PAINT.d(TAG, "onItemCheckChange => $penView")
        val isRulerViewSelected = penView is RulerView
        if (!isRulerViewSelected) {
            checkedPenView = penView
        }
        if (toolkitRevisionPenList.contains(penView.paintType)) {
            lastPenViewRevision = penView
        }
        updateSelect(false)
        mToolKitModel.updateCurrentPenStatus(penView, isDarkMode)
        mToolKitModel.setBrushType()
        if (penView is TextBoxView) {
            AppLogger.PAINT.e(
                TAG,
                "changed checked pen view: penView is TextBoxView"
            )
            dealTextInputMode(true)
        } else {
            textBoxView?.apply {
                AppLogger.PAINT.d(TAG, "turnOffTextInput")
                // Text input is turned off only when the previous tool was the text box.
                if (mToolKitModel.isLastPaintType(this)) {
                    dealTextInputMode(false)
                }
            }
        }

        AppLogger.PAINT.d(TAG, "changed checked pen view: ${penView.paintType} ${penView.paint}")
        val paint = penView.paint
        if (paint != null) {
            paintView?.setPreviewStatus(false)
            setPaintInfoForPaintView(paint)
            toolkitWrapperManager.initSelectedColor(paint.argbColor())
            AppLogger.PAINT.d(
                TAG,
                "changed checked pen view: ${zoneControl.isToolkitFold()} $inited"
            )
            // The palette and thickness controls refresh only after the first interaction, and
            // never for the ruler, which keeps the underlying tool's controls.
            if (inited && !isRulerViewSelected) {
                refreshPaletteBtn(paint)
                penThicknessBoard?.updateByPenTypeChange(paint)
            }
            if (isRulerViewSelected) return
            showEraserArea(penView is EraserView)
        } else {
            // A tool without a paint puts PaintView into preview status instead.
            paintView?.setPreviewStatus(true)
        }
    }

    /**
     * Programmatic selection. When folded with an existing selection it animates through
     * changeAnim, then switches without item animation; otherwise it selects by type directly.
     */
    private fun handleCheckedView(checkedView: AbsPenView) {
        val oldView = checkedPenView
        if (zoneControl.isToolkitFold() && oldView != null) {
            changeAnim(oldView, checkedView) {
                changeToPaint(checkedView.paintType, noAnim = true)
            }
        } else {
            changeToPaint(checkedView.paintType)
        }
    }

    /**
     * Central dispatcher for adapter clicks, the manual* methods and changeToPaint. Tapping an
     * already checked pen opens its settings popup instead of reselecting it. Setting inited here
     * enables animations and palette refreshes from now on.
     */
    private fun handleItemClick(clicked: AbsPenView, isNeedShowGraphicsPopup: Boolean = true, noAnim: Boolean = false) {
        AppLogger.PAINT.i(TAG, "handleItemClick: ${clicked.paintType.ordinal} ")
        // For example, a folded toolbar gives false even when noAnim is false, so the ruler
        // toggles without animation.
        val needAnim = !zoneControl.isToolkitFold() && !noAnim
        inited = true
        when (clicked) {
            is BallPenView -> {
                if (clicked.isChecked) {
                    toolkitWrapperManager.showPenPopupWindow(clicked, false, null)
                } else {
                    penViewTypeChanged(clicked, noAnim)
                }
            }
            is PenView, is PencilView, is MarkView -> {
                if (clicked.isChecked) {
                    toolkitWrapperManager.showPenPopupWindow(clicked, false, null)
                } else {
                    penViewTypeChanged(clicked, noAnim)
                }
            }
            is RulerView -> {
                // The ruler toggles independently of the current tool; switching it off re-checks
                // checkedPenView, which never holds the ruler.
                dismissDialog()

                val selected = !clicked.isChecked
                enableRulerMode(selected)
                clicked.setChecked(selected, needAnim)
                if (!selected) {
                    checkedPenView?.setChecked(true, needAnim)
                }
            }
            is ScreenshotView -> {
                doScreenshot()
            }
            is PictureView -> {
                clicked.isSelected = true
                doPicture()
            }
            is GeometryView -> {
                // Geometry is selected only once, but its popup opens on every tap while unfolded
                // and not animating, unless isNeedShowGraphicsPopup is false.
                if (!clicked.isChecked) {
                    penViewTypeChanged(clicked, noAnim)
                }
                if (isNeedShowGraphicsPopup && !zoneControl.isToolkitFold() && !zoneControl.hasAnim()) {
                    toolkitWrapperManager.showGeometryWindow(clicked)
                }
            }
            is TextBoxView -> {
                penViewTypeChanged(clicked, noAnim)
            }
            is SettingView -> {
                clicked.isSelected = true
                toolkitWrapperManager.showSettingWindow(clicked)
            }
            is AISettingView -> {
                clicked.isSelected = true
                toolkitWrapperManager.showAISettingWindow(clicked)
            }
            else -> {
                if (!clicked.isChecked) {
                    penViewTypeChanged(clicked, noAnim)
                }
            }
        }
        onItemCheckChange(clicked)
        updateFoldSelected()
        ToolbarUseEvent.onCommonUseTool(clicked.paintType)
    }

    /**
     * A long press on the eraser clears through the ClearEraser path; any other tool reports the
     * press as not consumed.
     */
    private fun handleItemLongClick(clicked: AbsPenView): Boolean {
        return if (clicked is EraserView) {
            eraserTypeChange(EraserType.ClearEraser)
            true
        } else {
            false
        }
    }

    /**
     * Adds or removes the settings icon to match the wrapper and notifies the adapter only when
     * the list changes. The size limit is always updated.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun enableSettingIcon() {
        hasSettingItem = toolkitWrapperManager.hasSettingItem()
        AppLogger.PAINT.d(TAG, "hasSettingItem:$hasSettingItem")
        settingIconView?.apply {
            if (hasSettingItem) {
                if (!penViewList.contains(this)) {
                    addOtherMenu(settingIconView, true)
                    penViewContainer?.adapter?.notifyDataSetChanged()
                }
            } else {
                if (penViewList.contains(this)) {
                    penViewList.remove(this)
                    penViewContainer?.adapter?.notifyDataSetChanged()
                }
            }
        }
        zoneControl.addPanelSizeLimit(penViewList.size)
    }

    /**
     * A reattach after a detach saves the paints first. Registrations are posted so that they run
     * after the attach completes; runAttachedToWindowTask drops them if the view has been detached
     * again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detached) {
            detached = false
            mToolKitModel.savePaints(isDarkMode)
        }
        post { runAttachedToWindowTask(this) }
        paintView?.setToolkit(this)
        foreGroundRunning = true
        AppLogger.PAINT.i(TAG, "onAttachedToWindow")
        setTextOrGeometryBg(true)
    }


    /**
     * Requires at least two entries. A size of 1 gives 0, which is below 1 and throws
     * IllegalArgumentException; a size of 2 passes.
     */
    private fun verifyNecessaryPenViews() {
        (penViewList.size - 1).run {
            if (this < 1) {
                throw IllegalArgumentException("PenViewList must not empty.")
            }
        }
    }

    override fun bluetoothConnected() {
        toolkitWrapperManager.updateBluetoothConnected(true)
    }

    override fun bluetoothDisconnected() {
        toolkitWrapperManager.updateBluetoothConnected(false)
    }

    /**
     * Draws only the zone control's touch rectangle.
     */
    override fun onDraw(canvas: Canvas) {
        zoneControl.drawTouchRect(canvas)
    }

    /**
     * Closes popups first, then reports the picture tool's visible rectangle to the listener;
     * nothing is reported without a picture view.
     */
    internal fun doPicture() {
        AppLogger.PAINT.d(TAG, "doPicture: start inserting picture")
        popupWindowDismiss()
        val rect = Rect()
        pictureView?.let {
            it.getGlobalVisibleRect(rect)
            AppLogger.PAINT.d(TAG, "doPicture: PictureView rect = $rect")
            pictureItemClickListener?.onClick(rect)
        } ?: AppLogger.PAINT.e(TAG, "doPicture: pictureView is null")
    }

    /**
     * Ends any lasso selection and closes popups, then waits 250 ms on PaintView's queue before
     * calling the invoker. Without a PaintView or an invoker, no capture is requested.
     */
    @RequiresPermission(anyOf = ["android.permission.READ_FRAME_BUFFER", "com.oplus.permission.safe.SECURITY"])
    internal fun doScreenshot() {
        AppLogger.PAINT.d(TAG, "doScreenshot: start screenshot")
        paintView?.finishSelect()
        popupWindowDismiss()
        paintView?.postDelayed(Runnable {
            screenshotInvoker?.invoke { params ->
                AppLogger.PAINT.d(TAG, "doScreenshot: params = $params")
            }
        }, 250L)
    }

    /**
     * Its default show() does nothing; the listener is handed to the wrapper by
     * setExtraPopupShowListener.
     */
    interface ExtraPopupShowListener {

        fun show() {
            // do nothing
        }
    }

    fun setExtraPopupShowListener(showListener: ExtraPopupShowListener?) {
        toolkitWrapperManager.setExtraPopupShowListener(showListener)
    }

    fun setSettingShowPoint(triple: Triple<Boolean, Int, Int>?) {
        aiSettingTriple = triple
    }

    /**
     * Undoes the attach registrations. Outside fixed mode the zone is stored in ToolkitDataStore
     * so the position survives a reattach. Clearing mCacheChangePaint forces a full apply on the
     * next selection.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mToolKitModel.unregisterStylusConnectState()
        mToolKitModel.unregisterStylusBroadcast()
        mToolKitModel.unregisterBluetoothReceiver()
        popupWindowDismiss()
        if (!fixedMode) {
            ToolkitDataStore.getInstant(context)
                .moveParams = zoneControl.getZone()//To record position
        }

        paintView?.setToolkit(null)
        detached = true
        mToolKitModel.unregisterDialogsBroadcast()
        mCacheChangePaint = null
        isFirstLoad = true
        AppLogger.PAINT.d(TAG, "toolkit onDetachedFromWindow")
    }

    /**
     * Decides now whether the extra menus should show, and applies that later on the UI queue
     * through PenListUpdate.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun penListUpdate() {
        val needShowExtraMenu = ToolkitModel.needShowExtraMenu(context)
        AppLogger.PAINT.i(TAG, "enable: $needShowExtraMenu, extraMenuEnable: $extraMenuEnable")
        post(PenListUpdate(needShowExtraMenu))
    }

    /**
     * Works only once attached and after the first interaction. It reloads stored paints and
     * refreshes every tool. If the stored current type differs from the checked tool, it reselects
     * by type with no popup or animation. Otherwise it reapplies the checked tool's paint, or the
     * current paint when the tool has none.
     */
    fun refreshToolkitFromSp() {
        if (!isAttachedToWindow) return
        if (!inited) return
        AppLogger.PAINT.d(TAG, "refreshToolkitFromSp")
        val oldCheckedType = checkedPenView?.paintType
        mToolKitModel.reloadPaintsFromSp()
        penViewList.forEach {
            (it as? AbsPenView)?.apply {
                mToolKitModel.setPaint(this)
                refresh()
            }
        }
        val currentPaint = mToolKitModel.currentPaint
        val checkedType = currentPaint.mType
        if (oldCheckedType != checkedType) {
            AppLogger.PAINT.d(TAG, "changed from $oldCheckedType to $checkedType")
            changeToPaint(checkedType, isNeedShowGraphicsPopup = false, noAnim = true)
            return
        }
        val checkView = checkedPenView
        if (checkView != null) {
            val paint = checkView.paint ?: currentPaint
            setPaintInfoForPaintView(paint)
            toolkitWrapperManager.initSelectedColor(paint.argbColor())
            if (inited && checkView !is RulerView) {
                refreshPaletteBtn(paint)
                penThicknessBoard?.updateByPenTypeChange(paint)
            }
            return
        }
        setPaintInfoForPaintView(currentPaint)
    }

    fun setLassoGuidEnable(isEnable: Boolean, firstPlaceholders: String, secondPlaceholders: String) {
        lassoGuideHelper.apply {
            lassoGuideEnable = isEnable
            this.firstPlaceholders = firstPlaceholders
            this.secondPlaceholders = secondPlaceholders
        }
    }

    /**
     * Settings visibility is refreshed on every run. Stylus registration changes only when enable
     * differs from extraMenuEnable, so repeated posts with the same value do little. Disabling
     * turns off stylus mode and sound on PaintView. The adapter is dereferenced with !!, so this
     * must run after bindPenViewAdapter.
     */
    private inner class PenListUpdate(private val enable: Boolean) : Runnable {
        override fun run() {
            toolkitWrapperManager.updateSettingEnable(enable)
            enableSettingIcon()

            if (enable != extraMenuEnable) {
                extraMenuEnable = enable
                if (enable) {
                    AppLogger.PAINT.d(TAG, "penListUpdate connected")
                    IPESettingManager.refreshPencilFeatures()
                    mToolKitModel.registerStylusBroadcast()
                } else {
                    AppLogger.PAINT.d(TAG, "penListUpdate disconnected")
                    paintView?.setStylus(false)
                    paintView?.soundSwitch(false)
                    mToolKitModel.unregisterStylusBroadcast()
                }

                penViewContainer!!.adapter!!.run {
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows exactly one of the colour palette and the eraser controls. The eraser controls are
     * refreshed from the current paint when they appear.
     */
    private fun showEraserArea(isEraser: Boolean) {
        paletteEraserButton?.visibilityOrNot(isEraser)
        paletteBtn?.visibilityOrNot(!isEraser)

        if (isEraser) {
            paletteEraserButton?.updateTextSize()
            paletteEraserButton?.changeTo(getCurrentPaint())
        }

    }

    /**
     * While folded and not dragging, geometry and the text box lose their highlight and the extra
     * menus close. Otherwise their highlight follows isChecked. The operation views are always
     * updated last.
     */
    fun updateSelect(isDragging: Boolean = false) {
        AppLogger.PAINT.d(TAG, "updateSelect ${zoneControl.isToolkitFold()} ,isDragging = $isDragging ${checkedPenView?.paintType}")

        if (zoneControl.isToolkitFold() && !isDragging) {
            geometryView?.apply {
                this.isSelected = false
                setGeometryIconResource(false)
            }
            textBoxView?.apply {
                this.isSelected = false
            }
            extraWindowDismiss()
        } else {
            geometryView?.apply {
                this.isSelected = isChecked
                setGeometryIconResource(!isChecked)
            }
            textBoxView?.apply {
                this.isSelected = isChecked
            }
        }
        updateOtherOperationView()
    }

    /**
     * The laser and lasso operation views are highlighted only when checked and the toolbar is
     * unfolded.
     */
    fun updateOtherOperationView() {
        val enable = !zoneControl.isToolkitFold()
        laserPointerOperationView?.apply {
            isSelected = isChecked && enable
        }
        lassoOperationView?.apply {
            isSelected = isChecked && enable
        }
    }

    /**
     * Dismisses dialogs and notifies the listener with the new and old views. It then unchecks the
     * old view before checking the new one, passing the fold state read before either change.
     * Animation needs inited and not noAnim, so the first selection is instant.
     */
    fun penViewTypeChanged(child: AbsPenView, noAnim: Boolean = false) {
        dismissDialog()
        val oldFold = zoneControl.isToolkitFold()
        val showAnim = inited && !noAnim
        penViewChangedListener.onPenViewChanged(
            getPenViewPos(child),
            child,
            checkedPenView,
            showAnim
        )

        checkedPenView?.setChecked(false, showAnim, oldFold)
        child.setChecked(true, showAnim, oldFold)
    }

    /**
     * Returns the view's horizontal centre plus the left edge of main_view. For example, left 88
     * and right 132 give 110, and with main_view at 20 the result is 130.
     */
    private fun getPenViewPos(v: AbsPenView): Float {
        val funcGroupLeft = inflateView.findViewById<View>(R.id.main_view).left
        val penViewLeft = v.left
        val penViewXCenter = (penViewLeft + v.right) / 2 + funcGroupLeft
        return penViewXCenter.toFloat()
    }

    internal fun setupLassoPaletteButton(button: LassoPaletteButton) {
        lassoPaletteBtn = button
    }

    /**
     * Keeps the lasso palette's custom colour button in step with a colour picked elsewhere.
     */
    internal fun syncColorBetweenToolbars(color: Int) {
        lassoPaletteBtn?.updateCustomBtnColor(color)
    }

    /**
     * Stores the transparent value in bgColor so that later re-inflation through initMainView
     * applies it again.
     */
    fun setBackgroundTransparent() {
        inflateView.setBackgroundColor(Color.TRANSPARENT)
        mainView?.setBackgroundColor(Color.TRANSPARENT)
        bgColor = Color.TRANSPARENT
    }

    fun setFixedBackground(color: Int) {
        inflateView.setBackgroundColor(color)
        mainView?.setBackgroundColor(color)
        this.setBackgroundColor(color)
        bgColor = color
    }

    fun setBackground(color: Color) {
        setBackground(color.toArgb())
    }

    /**
     * Tints the existing background drawable instead of replacing it; with no background only
     * bgColor changes.
     */
    fun setBackground(color : Int) {
        inflateView.background?.setTint(color)
        bgColor = color
    }

    fun gestureRecognize() = !ToolkitModel.runOplus

    fun changeBeautifyFont(font: FontType) {
        paintView?.run { changeBeautifyFont(font) }
    }

    /**
     * Prefers PaintView's font. Otherwise it reads mode sp_type_font (default 0), converts it with
     * FontType.fromMode and pushes that font to PaintView before returning it.
     */
    fun getCurrentFontType(): FontType {
        paintView?.getMFontType()?.let {
            return it
        }
        val fontMode = SPHelper.getInstance().getInt("sp_type_font", 0)
        val fontType = FontType.fromMode(fontMode)
        paintView?.apply {
            changeBeautifyFont(fontType)
        }
        return fontType
    }

    /**
     * Stores the eraser type in the model, then reapplies the current paint so PaintView uses the
     * new type.
     */
    internal fun setCurrentEraserType(type: EraserType) {
        mToolKitModel.setCurrentEraserType(type)
        mToolKitModel.setCurrentPaintInfoForPaintView()
    }

    fun setStylus(useFinger: Boolean) {
        paintView?.apply {
            setStylus(useFinger)
        }
    }

    /**
     * The wrapper gets the same listener, so popups can report pen changes too.
     */
    fun setPenViewChangedListener(l: PenViewChangedListener) {
        penViewChangedListener = l
        toolkitWrapperManager.setPenViewChangedListener(l)
    }

    fun setPenViewScrollListener(listener: PenViewScrollListener?) {
        mPenViewScrollListener = listener
    }

    fun setPictureItemClickListener(listener: PictureItemClickListener?) {
        pictureItemClickListener = listener
    }

    fun hasLoadedData() {
        mToolKitModel.hasLoadedData()
    }

    /**
     * Applies a paint to PaintView according to its type, then saves all paints. A paint equal to
     * the cached copy returns before any work. A colour change within lasso or AI lasso only
     * recolours the selection, updates the cache and saves. Otherwise the copy is cached before
     * the switch, so an unsupported type still counts as applied.
     */
    override fun setPaintInfoForPaintView(paint: Paint) {
        if (paint == null) {
            AppLogger.PAINT.d(TAG, "setPaintInfoForPaintView is null.")
            return
        }

        mCacheChangePaint?.apply {
            if (paint.isSame(this)) {
                return // no change, didn't refresh UI.
            }

            if ((paint.mType == Paint.Type.LASSO || paint.mType == Paint.Type.AILASSO)
                && mCacheChangePaint?.mType == paint.mType
            ) {
                paintView?.apply {
                    changeSelectedColor(paint.mRed, paint.mGreen, paint.mBlue, paint.mAlpha)
                }
                mCacheChangePaint = paint.copy()
                mToolKitModel.savePaints(isDarkMode)
                return
            }
        }

        AppLogger.PAINT.d("Toolkit", "setPaintInfoForPaintView: ${paint.mType}/${paint.mEraserType}/${paint.mGeometryType}")
        mCacheChangePaint = paint.copy()

        when (paint.mType) {
            // The fountain pen also gets its tip-down and tip-up effects from mTipLength and its
            // pressure effect from mSenson.
            Paint.Type.PEN -> {
                paintView?.run {
                    setPaint(paint)
                    setWriteEffect(paint.mType, EffectType.TIP_DOWN, paint.mTipLength)
                    setWriteEffect(paint.mType, EffectType.TIP_UP, paint.mTipLength)
                    setWriteEffect(paint.mType, EffectType.PRESSURE, paint.mSenson)
                }
            }

            Paint.Type.BALLPEN,
            Paint.Type.PENCIL,
            Paint.Type.GEOMETRY,
            Paint.Type.TEXTBOX,
            -> {
                paintView?.run { setPaint(paint) }
            }

            // The highlighter also takes the stored straight-line setting and is always placed at
            // the bottom.
            Paint.Type.MARK -> {
                paintView?.run { setPaint(paint) }
                setPaintDrawLineStatus(
                    paint,
                    ToolkitDataStore.getInstant(context).straightLineDrawingState
                )
                setPlacedAtBottomStatus(paint, true)
            }

            Paint.Type.LASSO,
            Paint.Type.AILASSO,
            -> {
                paintView?.setSelector()
            }

            // A point eraser uses the paint's own size; any other eraser type, such as the line
            // eraser, gets a fixed 0.05f.
            Paint.Type.ERASER -> {
                val size = if (paint.mEraserType == Paint.EraserType.POINT) {
                    paint.mSize
                } else 0.05f
                paintView?.setEraser(paint.mEraserType, size)
            }

            // The ruler changes nothing on PaintView; enableRulerMode handles it.
            Paint.Type.RULER -> {

            }

            Paint.Type.LASERPOINTER -> {
                paintView?.run { setLaserPen(paint) }
            }

            else -> {
                AppLogger.PAINT.e(TAG, "setPaintInfoForPaintView unsupported paint type: $paint")
            }
        }

        // Reached for every type that passes the cache checks, including unsupported ones.
        mToolKitModel.savePaints(isDarkMode)
    }

    /**
     * Only the highlighter supports straight-line drawing; other paints are ignored.
     */
    fun setPaintDrawLineStatus(paint: Paint, drawLine: Boolean) {
        if (paint.mType == Paint.Type.MARK) {
            paintView?.setPaintDrawLineStatus(drawLine)
        }
    }

    fun setPlacedAtBottomStatus(paint: Paint, placedAtBottom: Boolean) {
        if (paint.mType == Paint.Type.MARK) {
            paintView?.setPlacedAtBottomStatus(placedAtBottom)
        }
    }

    /**
     * Also records a statistics event with the current font, which may itself push a font to
     * PaintView.
     */
    fun setWriteBeautify(enable: Boolean) {
        paintView?.setWriteBeautify(enable)
        StatisticsCallSummary.onFontBeautyUse(enable, getCurrentFontType().toString())
    }

    internal fun setWriteCalculator(enable: Boolean) {
        paintView?.setWriteCalculator(enable)
    }

    fun setWriteEffect(effectType: EffectType, value: Float) {
        mToolKitModel.setWriteEffect(effectType, value)
    }

    internal fun initColorPickSelectedColor() {
        toolkitWrapperManager.initColorPickSelectedColor()
    }

    @Deprecated("used changeToPaint(Paint.Type.LASSO)")
    fun changeLassoView() {
        paintView?.post { changeToPaint(Paint.Type.LASSO) }
    }

    /**
     * Can be called from any thread because the work is posted to PaintView's queue; without a
     * PaintView the call does nothing. The palette is refreshed only for the lasso paint.
     */
    @AnyThread
    override fun changeMenu(type: MenuType) {
        paintView?.post {
            lassoMenuHelper?.changeMenu(type)
            val currentPaint = getCurrentPaint()
            if (currentPaint.mType == Paint.Type.LASSO) {
                paletteBtn?.updateSelectedColorByPenChanged(
                    checkedPenView?.hasColorSettings() ?: false, currentPaint, getLastDrawPaint(), type,
                )
            }
        }
    }

    /**
     * Passes extraMenuEnable as it is at this moment; later PenListUpdate runs do not pass it
     * again here.
     */
    fun setPaintView(paintView: PaintView?) {
        this.paintView = paintView
        toolkitWrapperManager.setPaintView(paintView, extraMenuEnable)
        paintView?.setMenuProvider(mToolKitModel)
        paintView?.setToolkit(this)
    }

    fun addAdapterFontDownLoadListener(listener: IDownloadListener) {
        paintView?.addAdapterFontDownLoadListener(listener)
    }

    fun getFontDownLoadListener(): IDownloadListener? {
        return paintView?.getFontDownLoadListener()
    }

    fun triggerDownload(fontMode: Int) {
        paintView?.triggerDownload(fontMode)
    }

    internal fun setGeometryIconResource() {
        geometryView?.setGeometryIconResource(false)
    }

    fun setToolkitAutoFoldChanged(toolkitAutoFold: Boolean) {
        penViewChangedListener.onToolkitAutoFoldChanged(toolkitAutoFold)
    }

    @Deprecated("used changeToPaint(Paint.Type.TEXTBOX)")
    fun changeTextBoxView() {
        changeToPaint(Paint.Type.TEXTBOX)
    }

    /**
     * view 已确定所测试的type的时候使用该方法
     */
    fun changeToPaint(type: Paint.Type, isNeedShowGraphicsPopup: Boolean = true, noAnim: Boolean = false) {
        for (penView in penViewList) {
            if (penView !is AbsPenView) {
                continue
            }
            if (penView.paintType == type) {
                handleItemClick(penView, isNeedShowGraphicsPopup, noAnim)
                return
            }
        }
    }

    /**
     * Mode 1 toggles the eraser, mode 2 toggles the last pen, and mode 3 opens the palette when
     * the wrapper allows it; any other value does nothing. Single clicks pass false, so only
     * double clicks vibrate.
     */
    private fun triggerStylusClick(mode: Int, isTriggerVibration: Boolean = true) {
        when (mode) {
            1 -> {
                toggleWithEraserView()
                if (isTriggerVibration) {
                    paintView?.startFunctionVibration()
                }
            }

            2 -> {
                toggleWithLastPenView()
                if (isTriggerVibration) {
                    paintView?.startFunctionVibration()
                }
            }

            3 -> {
                toolkitWrapperManager.showColorIfNeed {
                    paletteBtn?.performPaletteClick()
                }
                if (isTriggerVibration) {
                    paintView?.startFunctionVibration()
                }
            }
        }
    }

    /**
     * Acts only in the foreground and when the listener allows it. A null mode is resolved through
     * IPESettingManager, which calls back with the configured mode.
     */
    override fun receiverDoubleClick(mode: Int?) {
        if (foreGroundRunning && penViewChangedListener.onStylusDoubleClick()) {
            if (mode == null) {
                IPESettingManager.checkDoubleClickMode(context) {
                    triggerStylusClick(it)
                }
            } else {
                triggerStylusClick(mode)
            }
        } else {
            AppLogger.PAINT.d(TAG, "double click foreGroundRunning: $foreGroundRunning")
        }
    }

    /**
     * Same flow as the double click, but with the single-click mode and no vibration.
     */
    override fun receiverSingleClick(mode: Int?) {
        if (foreGroundRunning && penViewChangedListener.onStylusSingleClick()) {
            if (mode == null) {
                IPESettingManager.checkSingleClickMode(context) {
                    triggerStylusClick(it, false)
                }
            } else {
                triggerStylusClick(mode, false)
            }
        } else {
            AppLogger.PAINT.d(TAG, "single click foreGroundRunning: $foreGroundRunning")
        }
    }

    /**
     * Does nothing when the current paint already equals the last one. Otherwise it selects the
     * first tool with a paint whose type is the last paint type.
     */
    internal fun toggleWithLastPenView() {
        if (mToolKitModel.isCurrentPaintEqualLastPaint()) {
            AppLogger.PAINT.d(TAG, "current == last")
            return
        }
        for (view in penViewList) {
            (view as? AbsPenView)?.let {
                val paint = it.paint
                if (paint != null && mToolKitModel.isLastPaintType(it)) {
                    handleCheckedView(it)
                    return
                }
            }
        }
    }

    /**
     * Switching to the eraser needs setEraserView to have been called, or the !! throws. When the
     * eraser is already current, it returns to the last pen instead.
     */
    internal fun toggleWithEraserView() {
        val noEraser = mToolKitModel.isNotEraser()
        if (noEraser) {
            handleCheckedView(eraserView!!)
            return
        }
        toggleWithLastPenView()
    }

    fun manualTextClick() {
        textBoxView?.let {
            handleItemClick(it)
        }
    }

    fun manualPenClick() {
        lastPenViewRevision?.let {
            handleItemClick(it)
        }
    }

    /**
     * Clicks a ruler only when its state differs from show, so repeated calls with the same value
     * do nothing.
     */
    fun manualRulerClick(show: Boolean) {
        penViewList.forEach {
            if (it is RulerView && it.isChecked != show) {
                handleItemClick(it)
            }
        }
    }

    fun manualScreenShotClick() {
        screenshotIconView?.let {
            handleItemClick(it)
        }
    }

    fun manualShapeClick() {
        geometryView?.let {
            handleItemClick(it)
        }
    }

    /**
     * Clicks the AI settings view, not the plain settings icon.
     */
    fun manualSettingClick() {
        aiSettingIconView?.let {
            handleItemClick(it)
        }
    }

    /**
     * Runs only when the checked view is a revision view or nothing is checked. It reselects the
     * current paint type, mapped through checkPenType, with no geometry popup and no animation.
     */
    fun handleDefaultView() {
        if (!isRevisionView()) return
        val mType = mToolKitModel.getCurrentPaintType()
        changeToPaint(checkPenType(mType),false,true)
    }

    fun addPaintViewListener() {
        paintView?.addListener(this.mToolKitModel.paintViewListener)
    }

    fun removeListener() {
        paintView?.removeListener(this.mToolKitModel.paintViewListener)
    }

    fun geometryTypeChange(type: Int) {
        mToolKitModel.dealGeometryChange(type)
        AppLogger.PAINT.d(TAG, "geometry type: $type")
    }

    /**
     * Stores the size in the model, then reapplies the current paint so PaintView draws with it.
     */
    fun geometrySizeChange(size: Float) {
        mToolKitModel.setCurrentPaintSize(size)
        mToolKitModel.setCurrentPaintInfoForPaintView()
        AppLogger.PAINT.d(TAG, "geometry size: ${mToolKitModel.getCurrentPaintSize()}")
    }

    internal fun penThickGearChange(penThicknessGear: Int) {
        penThicknessBoard?.updateByPenThickGearChange(getCurrentPaint(), penThicknessGear)
    }

    /**
     * Without an activity, only onWidthChanged runs. Otherwise it records whether the screen is
     * medium or big, picks single or double control styles, runs onWidthChanged, and then
     * refreshes the palette and thickness board from the current paint.
     */
    internal fun updatePaletteAndThicknessStatus(onWidthChanged: () -> Unit) {
        getActivityFromView(context)?.let { activity ->
            val mediumScreen = ResponsiveUiHelper.isMediumScreen(activity)
            val bigScreen = ResponsiveUiHelper.isBigScreen(activity)
            isMediumOrBigToolkit = mediumScreen || bigScreen
            AppLogger.PAINT.d(TAG, "updatePaletteAndThicknessStatus screen:$mediumScreen $bigScreen")
            val isSingleMode = mOutControlSingle || zoneControl.getZoneSingle()
            penThicknessBoard?.run {
                setPenThicknessButtonStyle(isSingleMode)
            }
            paletteBtn?.run {
                setPaletteButtonStyle(isSingleMode)
            }
            paletteEraserButton?.run {
                eraserTypeChange(isSingleMode)
            }
            onWidthChanged()
            updatePenThicknessAndColor()
        } ?: onWidthChanged()
    }

    /**
     * Does nothing until the item decoration exists. It then fixes the list width, sets whether it
     * may scroll and resets item positions.
     */
    internal fun updatePenViewListWidth(recyclerWidth: Int, isScroll: Boolean) {
        if (itemDecoration == null) {
            return
        }
        penViewContainer?.run {
            AppLogger.PAINT.d(TAG, "updatePenViewListWidth $recyclerWidth")
            val params = layoutParams
            params.width = recyclerWidth
            layoutParams = params
            penViewContainerManager?.run {
                enableHorizontalScroll = isScroll
                resetAllPosition()
            }

        }
    }

    /**
     * Fixed mode uses square corners and fading. Folded, the main view draws the corners and
     * fading is off. Unfolded, the list rounds its start edge with dp_28: the right side in RTL,
     * the left side otherwise.
     */
    internal fun updateListContainerRadii() {
        if (fixedMode) {
            mainView?.showCorner(false)
            penViewContainer?.setLeftCorners(0f)
            penViewContainer?.setRightCorners(0f)
            penViewContainer?.drawFading = true
            return
        }
        val radius = resources.getDimension(R.dimen.dp_28)
        if (zoneControl.isToolkitFold()) {
            mainView?.showCorner(true)
            penViewContainer?.drawFading = false
        } else if (isRtl()) {
            mainView?.showCorner(false)
            penViewContainer?.setRightCorners(radius)
            penViewContainer?.drawFading = true
        } else {
            mainView?.showCorner(false)
            penViewContainer?.setLeftCorners(radius)
            penViewContainer?.drawFading = true
        }
    }

    /**
     * Fixed mode sizes against the full measured size; the floating toolbar subtracts a margin
     * first.
     */
    internal fun calculateWidth(info: ToolkitZoneControl.ToolkitInfoGroup) {
        if (fixedMode) {
            calculateFixedWidth(info)
        } else {
            calculateWidthInner(info)
        }
    }

    /**
     * If each dp_N resource equals N px, with 10 entries and runOplus off: offset is 22, double is
     * 738, single is 498, allOther is 350, singleOther is 110 and allRecycler is 380. A width of
     * 800 picks double, giving list 388 and canScroll false; 600 picks single, giving list 388;
     * 400 is squeezed to unfold 400 and list 290, so canScroll is true.
     */
    internal fun calculateFixedWidth(info: ToolkitZoneControl.ToolkitInfoGroup) {
        AppLogger.PAINT.d(TAG, "calculateToolkitUnfoldWidth: penViewList.size ${penViewList.size}")
        val itemWidth = resources.getDimension(R.dimen.dp_44)
        val allItemsWidth = (penViewList.size + 5) * itemWidth
        val listItemsWidth = penViewList.size * itemWidth
        val dp20 = resources.getDimension(R.dimen.dp_20)
        val dp12 = resources.getDimension(R.dimen.dp_12)
        val dp8 = resources.getDimension(R.dimen.dp_8)
        val dp4 = resources.getDimension(R.dimen.dp_4)
        val offset = (dp4 * if (ToolkitModel.runOplus) 4.5 else 5.5).toInt()
        val doubleUnfoldWidth = (4 * dp20 + allItemsWidth + dp12 + dp8).toInt() - offset
        val singleUnfoldWidth = (3 * dp20 + listItemsWidth + dp12 + dp8).toInt() - offset
        val edge = dp4.toInt()
        val allOther = (1.5f * dp20 + 7 * itemWidth + dp8).toInt() + edge
        val singleOther = (0.5f * dp20 + 2 * itemWidth + dp8).toInt() + edge
        val allRecycler = dp20 * 2.5 + (penViewList.size - 2) * itemWidth - offset
        AppLogger.PAINT.d(
            TAG,
            "calculateToolkitUnfoldWidth:$allItemsWidth $dp20 $dp12 $doubleUnfoldWidth:$singleUnfoldWidth"
        )
        AppLogger.PAINT.d(
            TAG,
            "calculateToolkitUnfoldWidth:allOther\uff1a$allOther singleOther\uff1a $singleOther,allRecycler:$allRecycler"
        )
        val toolkitWidth = measuredWidth
        val toolkitHeight = measuredHeight - zoneControl.getExclusionRectByY()
        val infoTB = info.infoTB
        // The order is double row, then single row, then squeezed to the available width; the
        // double row is skipped whenever mOutControlSingle is set.
        if (toolkitWidth > doubleUnfoldWidth && !mOutControlSingle) {
            infoTB.isSingle = false
            infoTB.unfoldWidth = doubleUnfoldWidth
            infoTB.listWidth = doubleUnfoldWidth - allOther
        } else if (toolkitWidth > singleUnfoldWidth) {
            infoTB.isSingle = true
            infoTB.unfoldWidth = singleUnfoldWidth
            infoTB.listWidth = singleUnfoldWidth - singleOther
        } else {
            infoTB.isSingle = true
            infoTB.unfoldWidth = toolkitWidth
            infoTB.listWidth = toolkitWidth - singleOther
        }
        infoTB.canScroll = infoTB.listWidth < allRecycler
        val infoLR = info.infoLR
        // Left and right placements run the toolbar vertically, so the height is compared against
        // the same widths.
        if (toolkitHeight > doubleUnfoldWidth && !mOutControlSingle) {
            infoLR.isSingle = false
            infoLR.unfoldWidth = doubleUnfoldWidth
            infoLR.listWidth = doubleUnfoldWidth - allOther
        } else if (toolkitHeight > singleUnfoldWidth) {
            infoLR.isSingle = true
            infoLR.unfoldWidth = singleUnfoldWidth
            infoLR.listWidth = singleUnfoldWidth - singleOther
        } else {
            infoLR.isSingle = true
            infoLR.unfoldWidth = toolkitHeight
            infoLR.listWidth = toolkitHeight - singleOther
        }
        infoLR.canScroll = infoLR.listWidth < allRecycler
        AppLogger.PAINT.d(TAG, "calculateToolkitUnfoldWidth:$toolkitWidth $toolkitHeight $info")
    }

    /**
     * If each dp_N resource equals N px, with 10 entries and runOplus off: offset is 22, double is
     * 762, single is 522, allOther is 350, singleOther is 110 and allRecycler is 404. A measured
     * width of 900 above de_toolkit_unsupported_LR uses the 48 margin, leaving 852, so it picks
     * double with list 412 and canScroll false.
     */
    internal fun calculateWidthInner(info: ToolkitZoneControl.ToolkitInfoGroup) {
        val itemWidth = resources.getDimension(R.dimen.dp_44)
        val allItemsWidth = (penViewList.size + 6) * itemWidth
        val listItemsWidth = (penViewList.size + 1) * itemWidth
        val dp20 = resources.getDimension(R.dimen.dp_20)
        val dp12 = resources.getDimension(R.dimen.dp_12)
        val dp8 = resources.getDimension(R.dimen.dp_8)
        val dp4 = resources.getDimension(R.dimen.dp_4)
        val offset = (dp4 * if (ToolkitModel.runOplus) 4.5 else 5.5).toInt()
        val doubleUnfoldWidth = (3 * dp20 + allItemsWidth + dp12 + dp8).toInt() - offset
        val singleUnfoldWidth = (dp20 * 2f + listItemsWidth + dp12 + dp8).toInt() - offset
        val edge = dp4.toInt()
        val allOther = (1.5f * dp20 + 7 * itemWidth + dp8).toInt() + edge
        val singleOther = (0.5f * dp20 + 2f * itemWidth + dp8).toInt() + edge
        val allRecycler = dp20 * 1.5 + (penViewList.size - 1) * itemWidth - offset
        AppLogger.PAINT.d(
            TAG,
            "calculateToolkitUnfoldWidth:$allItemsWidth $dp20 $dp12 $doubleUnfoldWidth:$singleUnfoldWidth"
        )
        AppLogger.PAINT.d(
            TAG,
            "calculateToolkitUnfoldWidth:allOther\uff1a$allOther singleOther\uff1a $singleOther,allRecycler:$allRecycler"
        )
        // A wider window gets the larger margin, which is subtracted from both width and height.
        val margin = if (measuredWidth > resources.getDimension(R.dimen.de_toolkit_unsupported_LR)) {
            resources.getDimension(R.dimen.dp_48)
        } else {
            resources.getDimension(R.dimen.dp_32)
        }
        val availableWidth = measuredWidth - margin
        val availableHeight = measuredHeight - margin - zoneControl.getExclusionRectByY()
        val infoTB = info.infoTB
        if (availableWidth > doubleUnfoldWidth && !mOutControlSingle) {
            infoTB.isSingle = false
            infoTB.unfoldWidth = doubleUnfoldWidth
            infoTB.listWidth = doubleUnfoldWidth - allOther
        } else if (availableWidth > singleUnfoldWidth) {
            infoTB.isSingle = true
            infoTB.unfoldWidth = singleUnfoldWidth
            infoTB.listWidth = singleUnfoldWidth - singleOther
        } else {
            infoTB.isSingle = true
            val width = availableWidth.toInt()
            infoTB.unfoldWidth = width
            infoTB.listWidth = width - singleOther
        }
        infoTB.canScroll = infoTB.listWidth < allRecycler
        val infoLR = info.infoLR
        if (availableHeight > doubleUnfoldWidth && !mOutControlSingle) {
            infoLR.isSingle = false
            infoLR.unfoldWidth = doubleUnfoldWidth
            infoLR.listWidth = doubleUnfoldWidth - allOther
        } else if (availableHeight > singleUnfoldWidth) {
            infoLR.isSingle = true
            infoLR.unfoldWidth = singleUnfoldWidth
            infoLR.listWidth = singleUnfoldWidth - singleOther
        } else {
            infoLR.isSingle = true
            val height = availableHeight.toInt()
            infoLR.unfoldWidth = height
            infoLR.listWidth = height - singleOther
        }
        infoLR.canScroll = infoLR.listWidth < allRecycler
        AppLogger.PAINT.d(TAG, "calculateToolkitUnfoldWidth:$availableWidth $availableHeight $info")
    }

    fun refreshToolkit() {
        zoneControl.refreshToolkit()
    }

    /**
     * After each layout, the wrapper decides whether the colour extractor view can be removed.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        toolkitWrapperManager.canRemoveColorExtractorViewWhenLayout()
    }

    /**
     * Touch on the main view follows fold. On folding, the list enters its folded state at once
     * and checked tools uncheck with animation. On unfolding, the divider returns and all tools
     * show, and re-checking waits for onToolkitFoldEnd.
     */
    internal fun onToolkitFoldStart(fold: Boolean = false) {
        AppLogger.PAINT.d(TAG, "onToolkitFoldStart: $fold ")
        mainView?.apply {
            setEnableTouch(fold)
        }
        if (fold) {
            (penViewContainer?.adapter as? PenViewAdapter)?.updateFoldState(true)
            penViewContainerManager?.isFold = true
            updateListContainerRadii()
            dividerStartView?.alpha = 0f
            penViewList.forEach {
                if (it is AbsPaintView && it.isChecked) {
                    (it as AbsPenView).doChecked(false, true)
                }
            }
        } else {
            dividerStartView?.alpha = 1f
            showSelectPen(false)
        }
    }

    /**
     * Unfolding ends with the list leaving its folded state and checked tools re-checking; folding
     * ends by showing just the checked tool.
     */
    internal fun onToolkitFoldEnd(fold: Boolean = false, withAnim: Boolean) {
        if (!fold) {
            (penViewContainer?.adapter as? PenViewAdapter)?.updateFoldState(false)
            penViewContainerManager?.isFold = false
            updateListContainerRadii()
            penViewList.forEach {
                if (it is AbsPaintView && it.isChecked) {
                    (it as AbsPenView).doChecked(true, withAnim)
                }
            }
        } else {
            showSelectPen(true)
        }
    }

    override fun isScrolling(): Boolean {
        return penViewContainerManager?.isScrolling ?: false
    }

    internal fun updateScrollState(isScrolling: Boolean) {
        penViewContainerManager?.isScrolling = isScrolling
    }

    /**
     * Drops any width that updatePenViewListWidth set, before the zone control recomputes the
     * window size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        AppLogger.PAINT.i(TAG, "onSizeChanged [$oldw, $oldh]->[$w, $h] pen:${checkedPenView?.width} ${checkedPenView?.height}")
        penViewContainer?.layoutParams?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        zoneControl.updateWindowSize()
    }

    /**
     * Adds to the blocks already registered in init rather than replacing them.
     */
    fun setSettingWindowDismissCallback(block: () -> Unit) {
        toolkitWrapperManager.addAISettingBlock { block() }
    }

    fun aiPopupWindowDismiss() {
        toolkitWrapperManager.dismissAIDialog()
    }

    internal fun enableColorExtraction(status: Boolean) {
        toolkitWrapperManager.enableColorExtraction(status)
    }

    internal fun enableStylusMenuItem(status: Boolean) {
        toolkitWrapperManager.enableStylusMenuItem(status)
    }

    fun enableUseFingerMenuItem(status: Boolean) {
        toolkitWrapperManager.enableUseFingerMenuItem(status)
    }

    internal fun enableToolkitAutoFoldMenuItem(status: Boolean) {
        toolkitWrapperManager.enableToolkitAutoFoldMenuItem(status)
    }

    fun setToolkitListener(listener: ToolKitListener) {
        toolkitListener = listener
    }

    fun removeToolkitListener() {
        toolkitListener = null
    }

    /**
     * 不支持 oplus
     */
    fun isSupportAiSetting(): Boolean {
        return !ToolkitModel.runOplus
    }

    /**
     * Folded, only checkedPenView stays visible and the others are gone; unfolded, every entry is
     * visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun showSelectPen(fold: Boolean) {
        penViewList.forEach {
            it.visibilityOrGone(!fold || it == checkedPenView)
        }
        penViewContainer?.adapter?.notifyDataSetChanged()
    }

    fun dismissPenNamePopupWindow() {
        toolkitWrapperManager.dismissPenNamePopupWindow()
    }

    fun showPenNamePopupWindow(view: AbsPenView) {
        toolkitWrapperManager.showPenNamePopupWindow(view)
    }

    override fun onStylusConnectionChange() {
        penListUpdate()
    }

    override fun refreshCheckedPenView() {
        checkedPenView?.run { refresh() }
    }

    override fun refreshAllPenViews() {
        penViewList.forEach {
            if (it is AbsPenView) {
                it.refresh()
            }
        }
    }

    fun refreshUimode() {
        toolkitWrapperManager.refreshUiMode()
    }

    override fun setBrushType(type: BrushType) {
        paletteBtn?.setBrushType(type)
    }

    fun enableShapeRegular(status: Boolean) {
        paintView?.enableShapeRegular(status)
    }

    override fun setColorPickDarkTheme(isDark: Boolean) {
        toolkitWrapperManager.setColorPickDarkTheme(isDark)
    }

    /**
     * Closes the lasso menu and every wrapper dialog.
     */
    fun popupWindowDismiss() {
        lassoMenuHelper?.dismiss()
        toolkitWrapperManager.dismissDialog(true)
    }

    /**
     * Returns true only when it turned text input off, which needs revision mode, a text box view
     * and the text box as the current paint.
     */
    fun dismissTextInput(): Boolean {
        if (!toolkitRevision) {
            return false
        }
        if (textBoxView != null && mToolKitModel.isTextBox()) {
            AppLogger.PAINT.d(TAG, "dismissTextInput")
            dealTextInputMode(false)
            return true
        }
        return false
    }

    internal fun clearBtnBg() {
        extraWindowDismiss()
    }

    /**
     * foreGroundRunning gates the stylus click and audio device callbacks, so they are ignored
     * while paused.
     */
    internal fun onResume() {
        AppLogger.PAINT.d(TAG, "Toolkit foreGround Running")
        foreGroundRunning = true
        bluetoothUpdate()
    }

    internal fun onPause() {
        AppLogger.PAINT.d(TAG, "Toolkit BackGround Running")
        foreGroundRunning = false
        toolkitWrapperManager.removeColorExtractorView()
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(30)
    fun showColorExtractorView() {
        toolkitWrapperManager.showColorExtractorView()
    }

    override fun removeColorExtractorView() {
        toolkitWrapperManager.removeColorExtractorView()
    }

    internal fun soundSwitch(soundSwitch: Boolean) {
        paintView?.soundSwitch(soundSwitch)
        getCurrentPaint()
    }

    internal fun setGlobalMarkMode(mark: Boolean) {
        toolkitWrapperManager.setGlobalMarkMode(mark)
    }

    /**
     * The listener's call yields Unit, which is non-null, so PaintView.undo runs only when no
     * listener is set.
     */
    fun undo() {
        AppLogger.PAINT.e(TAG, "undo")
        toolkitListener?.undo() ?: paintView?.undo()
    }

    fun redo() {
        AppLogger.PAINT.e(TAG, "redo")
        toolkitListener?.redo() ?: paintView?.redo()
    }

    fun setOnPaperClickListener(callback: (() -> Unit)?) {
        AppLogger.PAINT.d(TAG, "setOnPaperClickListener")
        toolkitWrapperManager.setOnPaperClickListener(callback)
    }

    /**
     * ClearEraser goes through the wrapper; the block it passes restores the icon to the stored
     * line or point type when invoked. Any other type becomes the current eraser type. In both
     * cases the icon and thickness board update afterwards.
     */
    fun eraserTypeChange(type: EraserType) {
        if (type == EraserType.ClearEraser) {
            toolkitWrapperManager.eraserChange {
                paletteEraserButton?.setEraserBtnStatus()
                val eraserType = mToolKitModel.currentPaint.mEraserType
                when (eraserType) {
                    Paint.EraserType.LINE -> changeEraserIcon(EraserType.LineEraser)
                    Paint.EraserType.POINT -> changeEraserIcon(EraserType.PointEraser)
                    else -> {
                    }
                }
            }
            ToolbarUseEvent.onChangeAdjust("8")
        } else {
            setCurrentEraserType(type)
        }
        changeEraserIcon(type)
        penThicknessBoard?.updateByPenTypeChange(getCurrentPaint())
        AppLogger.PAINT.d(TAG, "eraserChange stroke:$type")
    }

    /**
     * Geometry sizes go through geometrySizeChange; every other paint goes through the model's
     * stroke handler.
     */
    fun strokeWidthChange(penThicknessSize: Float) {
        if (getCurrentPaint().mType == Paint.Type.GEOMETRY) {
            geometrySizeChange(penThicknessSize)
        } else {
            mToolKitModel.dealStrokeChangeListener(penThicknessSize)
        }
        ToolbarUseEvent.onChangeAdjust("4", penThicknessSize)
    }

    internal fun changeEraserIcon(type: EraserType) {
        paletteEraserButton?.changeIcon(type)
    }

    fun strokeAlphaChange(alpha: Int) {
        mToolKitModel.dealStrokeAlphaChangeListener(alpha)
        ToolbarUseEvent.onChangeAdjust("1", alpha)
    }

    /**
     * The hex string is for the usage event only. For example, opaque red 0xFFFF0000 is logged as
     * #ffff0000.
     */
    fun changePenViewColor(color: Int) {

        AppLogger.PAINT.d(TAG, "changePenViewColor:== $color")
        val hexString = Integer.toHexString(Color.valueOf(color).toArgb())
        ToolbarUseEvent.onChangeAdjust("5", "#$hexString")
        mToolKitModel.dealPaletteBtnStableColorSelected(color)
    }

    override fun setEraserView(child: EraserView) {
        eraserView = child
    }

    /**
     * Save results are dropped when saveSelectState is set. Copy and cut finish on the lasso menu,
     * and a save toasts success for code 0 and failure for any other code. Nothing happens without
     * a PaintView.
     */
    fun onLassoOperationEnd(op: LassoOperation, code: Int) {
        val pv = paintView ?: return
        if (saveSelectState && op == LassoOperation.Save) {
            return
        }
        pv.post {
            when (op) {
                LassoOperation.Copy -> {
                    lassoMenuHelper?.lassoCopyFinish()
                }

                LassoOperation.Cut -> {
                    lassoMenuHelper?.lassoCutFinish()
                }

                LassoOperation.Save -> {
                    if (code == 0) {
                        toast(pv.context, R.string.de_toolkit_save_to_local)
                    } else {
                        toast(pv.context, R.string.de_toolkit_save_failed)
                    }
                }

                else -> {}
            }
        }
    }

    fun setToast(block: ((Int) -> Unit)?) {
        toastBlock = block
    }

    override fun showToast(context: Context, resId: Int) {
        toast(context, resId)
    }

    fun getCurrentPaint(): Paint {
        return ToolkitModel.getCurrentPaint(context)
    }

    fun getDarkTheme(): Boolean {
        return isDarkMode
    }

    fun setDarkTheme(isDark: Boolean) {
        isDarkMode = false
        mToolKitModel.setDarkTheme(false)
    }

    /**
     * Shows the tool's name for six types; any other type shows nothing.
     */
    fun showToast(type: Paint.Type) {
        val message = when (type) {
            Paint.Type.PEN -> R.string.de_toolkit_pen
            Paint.Type.BALLPEN -> R.string.de_toolkit_ballpen
            Paint.Type.PENCIL -> R.string.de_toolkit_pencil
            Paint.Type.MARK -> R.string.de_toolkit_fluore
            Paint.Type.LASSO -> R.string.de_toolkit_lasso
            Paint.Type.ERASER -> R.string.de_toolkit_eraser
            else -> null
        }

        message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    override fun setScreenshotInvoker(invoker: ((((ScreenshotParams) -> Unit)) -> Unit)?) {
        screenshotInvoker = invoker
    }

    internal fun dismissDialog(){
        toolkitWrapperManager.dismissDialog()
    }

    fun setTextInputMode(status: Boolean) {
        paintView?.setTextInputMode(status)
    }

    fun setExclusionRectWithoutUpdate(rect: Rect) {
        zoneControl.setExclusionRect(rect)
    }

    /**
     * Popups close inside the zone control's callback, before the caller's block runs.
     */
    fun startDismissWithoutAnim(block: () -> Unit) {
        zoneControl.startDismissWithoutAnim {
            popupWindowDismiss()
            block()
        }
    }

    fun startDismissAnim(block: () -> Unit) {
        zoneControl.startDismissAnim {
            popupWindowDismiss()
            block()
        }
    }

    /**
     * Folds only outside fixed mode, and only when auto-fold is stored as on.
     */
    fun foldToolkit() {
        if (!fixedMode && ToolkitDataStore.getInstant(context).toolkitAutoFoldStatus) {
            zoneControl.toolkitFold()
        }
    }

    fun setExtraPopState(state: Boolean) {
        lassoMenuHelper?.setExtraPopState(state)
    }

    /**
     * Before the show animation it restores the default tool and shows only the checked tool if
     * folded. When unfolded, it unchecks a paint tool without animation so that onShowAnimEnd can
     * check it again with animation.
     */
    internal fun onShowAnimStart() {
        handleDefaultView()
        showSelectPen(zoneControl.isToolkitFold())
        updateListContainerRadii()
        checkedPenView.takeIf { zoneControl.isToolkitFold().not() }.let {
            (it as? AbsPaintView)?.apply {
                setChecked(false, false)
            }
        }
        updateSelect()
    }

    internal fun onShowAnimEnd() {
        if (!zoneControl.isToolkitFold()) {
            checkedPenView?.setChecked(true, true)
        }
        updateSelect()
    }

    fun updateFoldSelected() {
        if (zoneControl.isToolkitFold()) {//in fold state to change paint type make it correct selected
            showSelectPen(true)
        }
    }

    fun isColorPickerDialogShowing() : Boolean {
        return toolkitWrapperManager.isColorPickerDialogShowing()
    }

    /**
     * True only when the selected tool is the text box or geometry, whose highlight
     * setTextOrGeometryBg sets on attach.
     */
    internal fun isTextBoxOrGeometry() = (
            ((checkedPenView is TextBoxView) || (checkedPenView is GeometryView)))

    internal fun setTextOrGeometryBg(isSelect : Boolean){
        if(isTextBoxOrGeometry()){
            checkedPenView?.isSelected = isSelect
        }
    }

    fun enableRulerMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableRulerMode: $enable ")
        paintView?.enableRulerMode(enable)
    }

    fun isEraserView() : Boolean{
        return getCurrentPaint().mType == Paint.Type.ERASER
    }

    /**
     * Scales uniformly to fit inside rWidth by rHeight, and returns the original for a
     * non-positive target or an exact size match. For example, 200x100 into 100x100 gives sx 0.5
     * and sy 1, so the scale is 0.5 and the result is 100x50.
     */
    private fun scaleBitmap(origin: Bitmap, rWidth: Int, rHeight: Int): Bitmap {
        if (rHeight <= 0 || rWidth <= 0) {
            return origin
        }
        val width = origin.width
        val height = origin.height
        if (width == rWidth && height == rHeight) {
            return origin
        }
        val bb = Bitmap.createBitmap(
            origin,
            0,
            0,
            width,
            height,
            Matrix().apply {
                val sx = rWidth.toFloat() / width
                val sy = rHeight.toFloat() / height
                val scale = sx.coerceAtMost(sy)
                postScale(scale, scale)
            },
            true
        )
        return bb
    }

    /**
     * Renders a handwriting preview of the current paint at the image view's width, and sets the
     * bitmap when PaintView calls back.
     */
    internal fun preview(imageView: ImageView, height: Int) {
        paintView?.previewHandwriting(getCurrentPaint(), imageView.width, height) { bitmap ->
            imageView.setImageBitmap(bitmap)
        }
    }

    private fun updatePenThicknessAndColor() {
        getCurrentPaint().apply {
            refreshPaletteBtn(this)
            penThicknessBoard?.updateByPenTypeChange(this)
        }
    }

    private fun getLastDrawPaint(): Paint {
        return ToolkitModel.getLastDrawPaint(context)
    }

    /**
     * The palette uses whether the checked tool has colour settings, the current and last drawn
     * paints, and PaintView's menu type.
     */
    override fun refreshPaletteBtn(currentPaint: Paint) {
        paletteBtn?.updateSelectedColorByPenChanged(
            checkedPenView?.hasColorSettings() ?: false, currentPaint, getLastDrawPaint(), paintView?.getMenuType()
        )
    }

    override fun updateSelectedColorByColorPicker(color: Int) {
        paletteBtn?.updateSelectedColorByColorPicker(color, getCurrentPaint(), paintView?.getMenuType())
    }

    /**
     * Any A2DP or BLE headset reports a connection, once per matching device; the check is skipped
     * while paused.
     */
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        if (addedDevices != null && foreGroundRunning) {
            for (audioDeviceInfo in addedDevices) {
                if (audioDeviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || audioDeviceInfo.type == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                    bluetoothConnected()
                }
            }
        }
    }

    /**
     * Re-checks through bluetoothUpdate instead of assuming that a removal means a disconnect.
     */
    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        if (foreGroundRunning) {
            bluetoothUpdate()
        }
        AppLogger.PAINT.e(TAG, "onAudioDevicesRemoved: ${removedDevices?.get(0)?.type}")
    }

    /**
     * Reports false when no activity can be found from the context.
     */
    val isInFreeFormMode : Boolean
        get() = getActivityFromView(context)?.let { OplusWindowManagerProxy.isInFreeFormMode(it) } ?: false

    fun getToolKitZone(): Int {
        return zoneControl.getZone()
    }

    fun setAllPaintsColorWithRule(color: Int, rule: Int, ruleColor: Int) {
        mToolKitModel.setAllPaintsColorWithRule(color, rule, ruleColor)
    }

    fun isUndoRedoEnable(): Boolean {
        return undoRedoEnable
    }

    fun setUndoRedoEnable(enable: Boolean) {
        undoRedoEnable = enable
    }

    fun addDividerLineIfNeeded() = Unit

    fun extraWindowDismiss() {
        settingIconView?.isSelected = false
        aiSettingIconView?.isSelected = false
        pictureView?.isSelected = false
    }

    fun setExclusionRect(rect : Rect){
        zoneControl.updateWindowSize(rect)
    }

    fun getMainView(): View? {
        return mainView
    }

    fun getRecyclerView(): RecyclerView? {
        return penViewContainer
    }

    /**
     * Lets the parent know the list can still scroll, so it does not take the gesture; only the
     * top and bottom zones count.
     */
    override fun canChildScrollingX(): Boolean {
        if (zoneControl.isZoneTopBottom()) {
            if (penViewContainerManager?.canScrollHorizontally() == true) return true
        }
        return false
    }

    /**
     * In the left and right zones the same layout manager is asked via canScrollHorizontally.
     */
    override fun canChildScrollingY(): Boolean {
        if (zoneControl.isZoneLeftRight()) {
            if (penViewContainerManager?.canScrollHorizontally() == true) return true
        }
        return false
    }

    fun getExtraMenu(): View? {
        return settingIconView
    }


    fun initRecyclerItemDecoration(positon: Int, view: View) {
        itemDecoration?.initCachedItemWidth(positon, view)
    }

    internal fun onZoneUpdate() {
        updateSelect()
    }

    fun getRendRect(): RectF {
        return paintView?.rendRect ?: RectF()
    }

    /**
     * With runOplus set, only the first four GeometryType values are offered.
     */
    fun getSupportGeometryTypes(): List<Paint.GeometryType> {
        return if(ToolkitModel.runOplus)
            Paint.GeometryType.values().take(4).toList()
        else Paint.GeometryType.galnoliaTypes
    }

    /**
     * In revision, non-fixed mode a non-pen type maps to the last pen's type. For example, TEXTBOX
     * with a last pen of PENCIL gives PENCIL, and with no last pen it gives the model's default
     * pen type.
     */
    fun checkPenType(type: Paint.Type): Paint.Type {
        if (toolkitRevision && !fixedMode) {
            Log.d(TAG, "checkPenType $type")
            if (toolkitRevisionNotPenList.contains(type)) {
                val mType = lastPenViewRevision?.paint?.mType
                if (mType != null) {
                    Log.d(TAG, "checkPenType lastPenViewRevision $mType")
                    return mType
                }
                return mToolKitModel.getDefaultPenType()
            }
        }
        return type
    }

    /**
     * True when nothing is checked. Otherwise, in revision mode only, it is true for the AI
     * settings, text box or screenshot view.
     */
    fun isRevisionView(): Boolean {
        val checkPenView = this.checkedPenView ?: return true
        if (!toolkitRevision) return false
        return checkPenView is AISettingView || checkPenView is TextBoxView || checkPenView is ScreenshotView
    }
}
