/*
 * Hosts a rich-text editor screen as a ConstraintLayout: a recycler view for content, a background
 * and backcloth, a bottom toolbar, an optional AI toolbar, a word-count view and lazily inflated
 * paint overlays. Window insets, a skin bar, the speech dialog, toolbar panels and the AI bar each
 * leave a height in a field. notifyChangeRecycleViewMargin posts one pass that takes the largest
 * of these and applies it to the recycler view, the background, the paint view and the word count.
 * Callers must run initViews and then initToolbar (and initAigcToolbar where used) before any
 * height notification, because these assign the lateinit views the pass reads. Editor flags reach
 * the toolbar through a callback object that reads the fields live, and toolbar height changes
 * come back through callbacks bound in initToolbar.
 */
package com.oplus.richtext.editor

import com.oplus.note.os.ScreenUtil
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnAttach
import androidx.core.view.isVisible
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.WVScrollbarView
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.utils.plugin.PaintPluginUtils
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.WordCountViewHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarLayout
import com.oplus.richtext.editor.view.toolbar.callback.ToolbarCallback
import com.oplus.richtext.editor.view.toolbar.content.AbstractToolbarContent
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.oplus.richtext.editor.view.toolbar.content.SlideToolbarContent
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbar
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import kotlin.math.max
import kotlin.math.roundToInt

open class RichEditor : ConstraintLayout {

    /**
     * Inflates the paint stub once, on first read; after that the stub has left the hierarchy, so
     * this lazy is what keeps the inflated view reachable.
     */
    private val coverPaintViewStubDelegate = lazy { findCoverPaintViewStub(this) }

    private val coverSplitPaintViewStubDelegate = lazy { findCoverSplitPaintViewStub(this) }

    /**
     * Built on first read of coverSplitPaintView: inflates the split stub, then sets split mode, a
     * fixed engine and the shared scrollbar, and starts the view invisible. Null when the stub or
     * the view id is absent.
     */
    private val coverSplitPaintViewDelegate = lazy {
        coverSplitPaintViewStub?.let {
            it.findViewById<CoverPaintView?>(R.id.paint_cover_script)?.apply {
                setInSplitMode(true)
                visibility = View.INVISIBLE
                setEngine("oplus")
                setScrollbarView(this@RichEditor.wvScrollbarView)
            }
        }
    }

    /**
     * Looks up the tool kit inside the same inflated paint stub as coverPaintView, so reading
     * either one inflates the stub for both; unlike coverPaintViewDelegate, it does not set
     * paintViewInflated.
     */
    private val toolkitViewDelegate = lazy {
        coverPaintViewStub?.let {
            val view = it.findViewById<ToolkitView?>(R.id.toolkit_view_all)?.apply {
                isVisible = true
            }
            view
        }
    }

    /**
     * Resolved once at construction from the context; the paint view's lazy reads it later, so it
     * is already set by then.
     */
    open val engine: String = PaintPluginUtils.resolveEngine(context)

    /**
     * Sets paintViewInflated before the lookup, so setPaintViewBottomMargin applies margins from
     * the first read on, even when the stub or the view turns out to be missing.
     */
    private val coverPaintViewDelegate = lazy {
        paintViewInflated = true
        coverPaintViewStub?.let {
            it.findViewById<CoverPaintView?>(R.id.paint_script)?.apply {
                setEngine(this@RichEditor.engine)
                visibility = View.INVISIBLE
                setScrollbarView(this@RichEditor.wvScrollbarView)
            }
        }
    }

    private val coverPaintViewStub: View?
        get() = coverPaintViewStubDelegate.value

    internal val coverSplitPaintViewStub: View?
        get() = coverSplitPaintViewStubDelegate.value

    open val coverPaintView: CoverPaintView?
        get() = coverPaintViewDelegate.value

    val coverSplitPaintView: CoverPaintView?
        get() = coverSplitPaintViewDelegate.value

    val toolkitView: ToolkitView?
        get() = toolkitViewDelegate.value

    /**
     * Editor scale; null or a value below 1 counts as not full scale in toolbarHeightChange, which
     * then skips the margin pass in two-pane multi-window.
     */
    var mScale: Float? = 1.0f
    lateinit var mRichRecyclerView: View
    lateinit var mBackGround: LinearLayout
    lateinit var mBackCloth: View
    lateinit var mToolbarContainer: ToolbarLayout
    lateinit var mAigcToolbarContainer: ToolbarLayout
    var isRecordEnable = true
    var mToolbar: TraditionToolbar? = null

    /**
     * Bottom of the system-bars inset from the latest insets dispatch; zero until the first
     * dispatch.
     */
    private var systemWindowInsetBottom = 0/* systemBars */

    private var skinHeight = 0 //皮肤导航高度
    private var speechHeight = 0 //录音高度
    /**
     * Each posted margin pass overwrites this with the toolbar's animated height, so values set by
     * toolbarHeightChange or forceUpdateHeight last only until that pass runs.
     */
    private var richToolbarHeight = 0 //文本工具栏高度

    var navigationWindowInsetBottom = 0
    private var statueBarWindowInsetBottom = 0

    private var isShowTimeBar = true
    /**
     * The last posted margin pass; kept so the next request can cancel it, leaving only the newest
     * pass to run.
     */
    private var runnable: Runnable? = null

    var webFragmentWidth = 0
    /**
     * Receives a panel type (one of the PANEL_ constants), its height with the system bar inset
     * taken off, and a floating flag.
     */
    var panelHeightChangeEndListener: ((type: Int, panelHeight: Int, isFloatingKeyBroadHeight: Boolean) -> Unit)? =
        null

    var isDevicePad = false
    var isTwoPane = false
    var isSupportOverlayPaint = false
    var isQuickFragment = false
    var isCallDetail = false

    private val wordCountViewHelperDelegate = lazy {
        createWordCountViewHelper()
    }

    private val wordCountViewHelper by wordCountViewHelperDelegate

    private var isSpeechDialogShowing = false
    private var isAigcBarShowing = false
    private var isHaveWord = false//是否有字数

    var multiWindow = false
    var aigcBarHeight = 0
    /**
     * Must be assigned before either paint view is first read, since their lazies hand it to the
     * paint view.
     */
    lateinit var wvScrollbarView: WVScrollbarView
    var paintViewInitMargin = 0

    var mAigcBar: AbstractToolbarContent? = null
    var supportDocScan = false
    var supportScanner = false

    var isMultiWindowWhenQuickEdit: Boolean = false

    var isZoomWindow = false

    var isDeviceFold = false

    var tableColorToolPanelInEdit: TableColorToolPanel? = null

    /**
     * True once the paint view's lazy has run; lets margin passes skip the paint view without
     * forcing the stub to inflate.
     */
    private var paintViewInflated = false

    var phoneMultiwindoLanscape = false
    var backGroundHeightChangeListener: ((LinearLayout) -> Unit)? = null
    var isContentSearchMode = false

    var isClickEntityTodo = false

    var currentNoteIsDelete = false

    /**
     * Holds 0, 1 or 2 as set through changePanelStopState; only 1 lets shouldKeepPanel keep the
     * panel.
     */
    var pannelStopState = 0

    private var toolbarRichTextInflateListener: ViewStub.OnInflateListener? = null

    /**
     * IME visibility from the latest insets dispatch, kept apart from the toolbar's own
     * imeVisible.
     */
    private var imeVisible = false

    var isInTitle = false
    var isHandwritingEnabled = true
    var isToolbarForceVisible = false
    var canEditInCursor = true
    var canReplaceInCursor = false
    var isNormalMode = true
    var isStreaming = false

    /**
     * True while a scheduleSkinBottomUpdate retry chain is running, so further skin updates do not
     * start a second chain.
     */
    private var pendingSkinBottomUpdate = false

    /**
     * Gathers the soft-input signals the skin-bottom update waits on. It delays when the editor's
     * insets show the IME, when the toolbar reports the IME, or when the toolbar is in state 1
     * with lastModeType above zero. For example, state 1 with lastModeType 600 delays even when
     * both IME flags are false.
     */
    private fun checkSoftInputState(): SoftInputState {
        val toolbarImeVisible = mToolbar?.imeVisible ?: false
        val toolbarImeHeight = mToolbar?.lastModeType ?: 0
        val isViewMode = mToolbar?.uiMode?.state == 1
        val shouldDelay = imeVisible || toolbarImeVisible || (isViewMode && toolbarImeHeight > 0)
        return SoftInputState(toolbarImeVisible, toolbarImeHeight, isViewMode, shouldDelay)
    }

    /**
     * Snapshot of checkSoftInputState's inputs and verdict, so a single check can both decide and
     * be logged.
     */
    data class SoftInputState(
        val toolbarImeVisible: Boolean,
        val toolbarImeHeight: Int,
        val isViewMode: Boolean,
        val shouldDelay: Boolean
    )

    /**
     * Answers the toolbar's questions from this editor's fields. Each getter reads its field at
     * call time, so changing a flag later needs no re-binding. The rich toolbar, its toolbarView3
     * and the AI bar all share this one object.
     */
    private val toolbarCallback = object : ToolbarCallback {
        override fun isMultiWindowWhenQuickEdit(): Boolean {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "isMultiWindowWhenQuickEdit : $isMultiWindowWhenQuickEdit"
            )
            return isMultiWindowWhenQuickEdit
        }

        override fun getWebFragmentWidth() = webFragmentWidth

        override fun isMultiWindow(): Boolean {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is in multi window : $multiWindow")
            return multiWindow
        }

        override fun isTwoPane(): Boolean {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is two pane state : $isTwoPane")
            return isTwoPane
        }

        override fun isSupportOverlayPaint(): Boolean {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is support overlay paint : $isSupportOverlayPaint")
            return isSupportOverlayPaint
        }

        override fun isCallDetail(): Boolean {
            return isCallDetail
        }

        override fun isRecordEnable(): Boolean {
            return isRecordEnable
        }

        override fun getSupportDocScan(): Boolean {
            return supportDocScan
        }

        override fun isContentSearchMode(): Boolean {
            return isContentSearchMode
        }

        override fun getSupportScanner(): Boolean {
            return supportScanner
        }

        override fun isZoomWindow(): Boolean {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is zoom window : $isZoomWindow")
            return isZoomWindow
        }

        override fun isQuickEditVisible(): Boolean = isQuickFragment

        override fun isImeVisible(): Boolean = imeVisible

        override fun isSecondaryPanelShowing(): Boolean = isShowToolbarExtraPanel()

        /**
         * The toolbar may reset its state only when shouldKeepPanel says the panel is not kept.
         */
        override fun isStateResettable(): Boolean = !shouldKeepPanel()

        override fun isDockedMode(): Boolean = phoneMultiwindoLanscape

        override fun isInTitle(): Boolean = isInTitle

        override fun isHandwritingEnabled(): Boolean = isHandwritingEnabled

        override fun isForceVisible(): Boolean = isToolbarForceVisible

        override fun canEdit(): Boolean = canEditInCursor

        override fun canReplace(): Boolean = canReplaceInCursor

        override val isNormalMode: Boolean
            get() = this@RichEditor.isNormalMode

        override val isCompactScreen: Boolean
            get() = ScreenUtil.isSmallScreen(context)

        override val isStreaming: Boolean
            get() = this@RichEditor.isStreaming

        // A dismissed rich-text panel is no longer kept open.
        override fun onRichTextPanelDismiss() = changePanelStopState(0)

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)


    /**
     * Height the toolbar covers at the bottom, chosen by the first matching case. State nine
     * counts only the container's bottom padding. State seven counts toolbarView3 plus padding.
     * Table colour mode counts the table colour panel. State 3 or a visible IME counts
     * toolbarView3 only while it or the panel is visible. Otherwise a visible toolbarView3 counts
     * with padding, except in content search with the toolbar IME up. Example: state seven with
     * toolbarView3 at 120 and padding 30 gives 150. Negative results clamp to 0.
     */
    private fun getToolbarVisibleHeight(): Int {
        val h = when {
            mToolbar?.uiMode?.isStateNine == true -> mToolbar?.getContainer()?.paddingBottom ?: 0
            mToolbar?.uiMode?.isStateSeven == true -> {
                val panel = mToolbar?.toolbarView3?.height ?: 0
                val pad = mToolbar?.getContainer()?.paddingBottom ?: 0
                panel + pad
            }
            isNeeDCalTableMode() -> mToolbar?.tableColorPanel?.height ?: 0
            mToolbar?.uiMode?.state == 3 ||
                    imeVisible -> {
                if (mToolbar?.toolbarView3?.visibility == View.VISIBLE ||
                    mToolbar?.toolbarPanel?.visibility == View.VISIBLE
                ) {
                    mToolbar?.toolbarView3?.height ?: 0
                } else {
                    0
                }
            }
            mToolbar?.toolbarView3?.visibility == View.VISIBLE -> {
                if (isContentSearchMode && mToolbar?.imeVisible == true) {
                    mToolbar?.toolbarView3?.height ?: 0
                } else {
                    val panel = mToolbar?.toolbarView3?.height ?: 0
                    val pad = mToolbar?.getContainer()?.paddingBottom ?: 0
                    panel + pad
                }
            }
            else -> 0
        }.coerceAtLeast(0)
        return h
    }

    /**
     * True only when the toolbar is in state 8 and the table colour panel is both visible and at
     * full alpha, so a panel still fading in or out does not count toward the toolbar height.
     */
    private fun isNeeDCalTableMode(): Boolean {
        val isToolbarInTableColorMode = mToolbar?.uiMode?.state == 8

        val isTableColorPanelVisible = tableColorToolPanelInEdit?.visibility == View.VISIBLE
        val isTableColorPanelFullyOpaque = tableColorToolPanelInEdit?.alpha == 1.0f

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "Conditions for TableColorMode: Toolbar in TableColorMode: $isToolbarInTableColorMode, " +
                    "TableColorPanel Visible: $isTableColorPanelVisible, " +
                    "TableColorPanel Fully Opaque: $isTableColorPanelFullyOpaque"
        )

        return isToolbarInTableColorMode && isTableColorPanelVisible && isTableColorPanelFullyOpaque
    }

    /**
     * Returns the AI bar when its container is visible and otherwise the rich toolbar, even when
     * that toolbar is hidden or null.
     */
    fun getCurrentVisibleToolbar(): AbstractToolbarContent? {
        val aigcVisible = mAigcBar?.getContainer()?.isVisible
        val richVisible = mToolbar?.getContainer()?.isVisible
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "aigcVisible:$aigcVisible, richVisible:$richVisible"
        )
        return when {
            aigcVisible == true -> mAigcBar
            else -> mToolbar
        }
    }

    /**
     * The word count shows only when there are words, the time bar is hidden, and either the
     * speech dialog is up or the toolbar is in state 3 with the IME visible.
     */
    private fun isShowWordView(): Boolean {
        val isShow = absToolbar?.uiMode?.state == 3 && imeVisible
        return isHaveWord && (isShow || isSpeechDialogShowing) && !isShowTimeBar
    }

    /**
     * A panel is kept only while the stop state is 1 and the toolbar is in state 4, 7 or 8; with
     * no toolbar it returns false.
     */
    fun shouldKeepPanel(): Boolean {
        if (pannelStopState != 1) {
            return false
        }
        val state = mToolbar?.uiMode?.state ?: return false
        return state == 4 ||
                state == 7 ||
                state == 8
    }

    /**
     * When the recycler view has no parent yet, defers the margin pass until it is attached, since
     * the pass reads the parent's height and the view's layout params; doOnAttach runs the action
     * once, or at once when the view is already attached.
     */
    fun notifyChangeRecycleViewMargin() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMargin: start")
        if (mRichRecyclerView.parent == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMargin: mRichRecyclerView.parent == null, doOnAttach")
            mRichRecyclerView.doOnAttach {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMargin: onViewAttachedToWindow, call notifyChangeRecycleViewMarginInternal")
                notifyChangeRecycleViewMarginInternal()
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMargin: mRichRecyclerView.parent != null, call notifyChangeRecycleViewMarginInternal")
            notifyChangeRecycleViewMarginInternal()
        }
    }

    internal fun notifyChangeRecycleViewMarginInternal() {
        // Removing the previous runnable merges a burst of requests into a single pass.
        runnable?.let { mRichRecyclerView.removeCallbacks(it) }
        runnable = Runnable {
            val backGroundParams: ViewGroup.LayoutParams = mRichRecyclerView.layoutParams
            val backgroundHeightParams: ViewGroup.LayoutParams = mBackGround.layoutParams
            if (backGroundParams is ViewGroup.MarginLayoutParams) {
                val visibleTollbarHeight = getToolbarVisibleHeight()
                // While the AI bar shows, the rich toolbar contributes nothing; the AI bar's own
                // height enters through aigcBarHeight.
                val toolbarHeight = if (isAigcBarShowing) 0 else visibleTollbarHeight
                // When the panel mode height (lastModeType) is above zero, the extra is that
                // height plus however far the visible toolbar exceeds its animation distance.
                // Example: lastModeType 600, toolbarHeight 120 and animation distance 120 give
                // 600.
                val animationExtra =
                    if (!isAigcBarShowing && mToolbar?.lastModeType ?: 0 > 0) {
                        (mToolbar?.lastModeType ?: 0) + (toolbarHeight - (mToolbar?.getAnimDistance() ?: 0))
                    } else {
                        toolbarHeight
                    }

                richToolbarHeight = animationExtra
                // Once RichUiHelper reports the font scale as initialized, only the skin bar and
                // the system bar inset count; otherwise the largest of all stored heights wins.
                // Example: skin 0, inset 48, speech 0, toolbar 120, extra 600 and AI 0 give 48 in
                // the first case and 600 in the second.
                val marginBottom = if (RichUiHelper.fontScaleInitialized) {
                    max(skinHeight, systemWindowInsetBottom)
                } else {
                    max(
                        max(
                            max(
                                max(skinHeight, systemWindowInsetBottom),
                                speechHeight
                            ), toolbarHeight
                        ), max(richToolbarHeight, aigcBarHeight)
                    )
                }
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "RichEditor",
                    "notifyChangeRecycleViewMarginInternal, richToolbarHeight=$richToolbarHeight, toolbarVisibleHeight=$visibleTollbarHeight, marginBottom=$marginBottom, bottomMargin=${backGroundParams.bottomMargin}, systemWindowInsetBottom=$systemWindowInsetBottom, skinHeight=$skinHeight, speechHeight=$speechHeight, aigcBarHeight=$aigcBarHeight, isAigcVisible=$isAigcBarShowing"
                )
                // In state 2 the recycler view keeps whatever height it has; in every other state
                // it fills its parent before margins apply.
                val isOverlay = mToolbar?.uiMode?.state == 2
                if (!isOverlay) {
                    backGroundParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // In delete mode the background follows the content area; bottomMargin here still
                // holds the previous pass's value, since the new one is written further down.
                if (currentNoteIsDelete) {
                    // 笔记删除模式
                    if (backGroundParams.bottomMargin == 0) {
                        backgroundHeightParams.height = mRichRecyclerView.height
                    } else if (mRichRecyclerView.parent != null) {
                        // Example: a parent of 2000 and a previous bottom margin of 600 give a
                        // background of 1400.
                        val recycleViewParentHeight = (mRichRecyclerView.parent as ViewGroup).height
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "RichEditor",
                            "recycleViewParentHeight:$recycleViewParentHeight" +
                                    " bottomMargin: ${backGroundParams.bottomMargin}"
                        )
                        backgroundHeightParams.height =
                            recycleViewParentHeight - backGroundParams.bottomMargin
                    } else {
                        NoteLoggers.untitledLogger.log(Log.WARN, "RichEditor", "mRichRecyclerView.parent is null. Use default height")
                        // Without a parent the background falls back to the normal-mode height.
                        backgroundHeightParams.height =
                            (EXTEND_SCALE * this@RichEditor.height).roundToInt()
                    }
                } else {
                    // 正常模式
                    backgroundHeightParams.height =
                        (EXTEND_SCALE * this@RichEditor.height).roundToInt()
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMarginInternal backGroundParams = ${backgroundHeightParams.height}, overlay:$isOverlay")
                // Where the top toolbar layout applies, margins under VIRTUAL_MENU_MIN_HEIGHT
                // become 0 and the params are written on every pass; for example, a 48 margin
                // becomes 0 and a 600 margin stays 600.
                if (ToolbarShowHelper.shouldShowTopToolbar(context, isTwoPane, mRichRecyclerView.measuredWidth)) {
                    backGroundParams.bottomMargin = if (marginBottom < VIRTUAL_MENU_MIN_HEIGHT) 0 else marginBottom
                    mRichRecyclerView.layoutParams = backGroundParams

                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "DevicePad bottomMargin=${backGroundParams.bottomMargin}")
                } else {
                    // Otherwise the params are written only when the margin changes, and margins
                    // under the minimum become 0 only in state nine.
                    if (backGroundParams.bottomMargin != marginBottom) {
                        backGroundParams.bottomMargin =
                            (if (mToolbar?.uiMode?.isStateNine == true && marginBottom < VIRTUAL_MENU_MIN_HEIGHT) {
                                0
                            } else {
                                marginBottom
                            })
                        mRichRecyclerView.layoutParams = backGroundParams
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "bottomMargin=${backGroundParams.bottomMargin}")
                    }
                }

                // The background height chosen above is applied in both branches.
                mBackGround.layoutParams = backgroundHeightParams

                // The paint view clears the skin bar only when the skin bar alone set the margin
                // and the toolbar is not in state 2; in every other case it returns to its initial
                // margin.
                if (marginBottom == skinHeight && skinHeight > 0) {
                    setPaintViewBottomMargin(if (mToolbar?.uiMode?.state == 2) paintViewInitMargin else skinHeight)
                } else {
                    setPaintViewBottomMargin(paintViewInitMargin)
                }
                // Phone multi-window landscape adds RICH_TEXT_TOOLBAR_EXTRA_MARGIN (40) to the
                // word count's margin, so 600 becomes 640.
                val double = if (phoneMultiwindoLanscape) {
                    RICH_TEXT_TOOLBAR_EXTRA_MARGIN
                } else 0

                wordCountViewHelper.updateMargin(
                    marginBottom + double,
                    systemWindowInsetBottom,
                    isZoomWindow,
                    isShowWordView()
                )
            }
        }
        // Posting runs the pass on a later main-thread turn rather than inside the caller.
        mRichRecyclerView.post(runnable)
    }

    /**
     * Does nothing until the paint view's lazy has run, so margin passes never inflate the paint
     * stub; it writes the params only when the margin differs.
     */
    private fun setPaintViewBottomMargin(marginBottom: Int) {
        if (!paintViewInflated) {
            return
        }
        val layoutParams = coverPaintView?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams && layoutParams.bottomMargin != marginBottom) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "setPaintViewBottomMargin marginBottom=$marginBottom,paintViewInitMargin=$paintViewInitMargin")
            layoutParams.bottomMargin = marginBottom
            coverPaintView?.layoutParams = layoutParams
        }
    }

    /**
     * Any failure, such as params that are not ConstraintLayout params, is logged and the view
     * keeps its old margin.
     */
    private fun updateViewTopMargin(view: View, topMarginHeight: Int) {
        try {
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = topMarginHeight
            view.layoutParams = layoutParams
        } catch(throwable: Throwable) {
            NoteLoggers.untitledLogger.log(Log.ERROR, "RichEditor", "updateViewTopMargin, e:${throwable.message}")
        }
    }

    /**
     * In content search, a reported height of 0 is replaced by the panel height plus
     * toolbarView3's height; for example, lastModeType 600 and a toolbar of 120 report 720.
     */
    internal fun onToolbarHeightChanged(toolbarHeight: Int) {
        if (isContentSearchMode && toolbarHeight == 0) {
            val panelHeight = mToolbar?.lastModeType ?: 0
            val toolbarViewHeight = mToolbar?.toolbarView3?.height ?: 0
            toolbarHeightChange(panelHeight + toolbarViewHeight)
        } else {
            toolbarHeightChange(toolbarHeight)
        }
    }

    /**
     * Reports PANEL_EXTRA to the panel listener: the visible toolbar height when type1 is 7 with
     * lastModeType 2, and 0 when type2 is 7 with lastModeType 1. Both can fire in one call, in
     * which case the later report is 0.
     */
    fun onToolbarPanelChanged(type1: Int, type2: Int, lastModeType: Int) {
        val visibleTollbarHeight = getToolbarVisibleHeight()
        if (type1 == 7 && lastModeType == 2) {
            setPanelHeightDeSystemWindowInset(PANEL_EXTRA, visibleTollbarHeight)
        }

        if (type2 == 7 && lastModeType == 1) {
            setPanelHeightDeSystemWindowInset(PANEL_EXTRA, 0)
        }
    }

    /**
     * Stores the AI bar's height without running a margin pass, so the next pass picks it up;
     * notifyAigcBarHeight later replaces the value with the height plus the inset.
     */
    private fun onAigcToolbarHeightChanged(toolbarHeight: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "toolbarHeightChangeListener $toolbarHeight")
        aigcBarHeight = toolbarHeight
    }

    /**
     * Ignored until the recycler view has a height or a subclass reports its web layout inflated.
     * In multi-window, a height not below the recycler view's height is not stored. The margin
     * pass is skipped in two-pane multi-window unless the scale is at least 1; otherwise it is
     * posted, and it then posts its own runnable again.
     */
    open fun toolbarHeightChange(height: Int) {
        val recyclerViewHeight = mRichRecyclerView.height
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "visualHeightChangeListener height=$height, mRichRecyclerView height=${mRichRecyclerView.height}, recyclerViewHeight=$recyclerViewHeight"
        )
        if (mRichRecyclerView.height > 0 || webViewLayoutInflated()) {
            if (multiWindow) {
                if (height < recyclerViewHeight) {
                    richToolbarHeight = height
                }
            } else {
                richToolbarHeight = height
            }
            val isFullScale = mScale != null && mScale!! >= 1.0f
            // 多窗口双栏且缩放小于1时不刷新边距
            if (!multiWindow || !isTwoPane || isFullScale) {
                mRichRecyclerView.post {
                    notifyChangeRecycleViewMargin()
                }
            }
        }
    }

    /**
     * Subclasses with a web view layout return true, so height changes apply before the recycler
     * view has a height.
     */
    open fun webViewLayoutInflated(): Boolean = false

    // Stops a running scroll of the editor's content; the web-view editor's bounce layout has one.
    open fun cancelScroll() {
    }

    /**
     * Adds the system bar inset to the bar height, so a height of 0 still leaves aigcBarHeight at
     * the inset; isAigcBarShowing then turns false and the rich toolbar counts again. Example: 200
     * with an inset of 48 stores 248.
     */
    fun notifyAigcBarHeight(height: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyAigcBarHeight$height")
        isAigcBarShowing = height > 0
        aigcBarHeight = height + systemWindowInsetBottom
        notifyChangeRecycleViewMargin()
    }

    /**
     * Stores the speech dialog height for the margin pass. It adds the system bar inset in a zoom
     * window, or when the inset is taller than the dp_16 dimension in pixels. The panel listener
     * gets the height with the inset taken off again: 400 plus 48 stores 448 and reports 400.
     */
    fun notifySpeechDialogHeight(dialogHeight: Int) {
        isSpeechDialogShowing = dialogHeight > 0
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "dialogHeight$dialogHeight，" +
                    "systemWindowInsetBottom：$systemWindowInsetBottom"
        )

        speechHeight = when {
            isZoomWindow -> {
                dialogHeight + systemWindowInsetBottom
            }

            systemWindowInsetBottom > resources.getDimension(R.dimen.dp_16) -> {
                dialogHeight + systemWindowInsetBottom
            }

            else -> {
                dialogHeight
            }
        }
        setPanelHeightDeSystemWindowInset(PANEL_SPEECH_RECORDER, speechHeight)
        notifyChangeRecycleViewMargin()
    }

    /**
     * Called from onFinishInflate, so insets reach onApplyWindowInsets from the first dispatch.
     */
    private fun initObserver() {
        ViewCompat.setOnApplyWindowInsetsListener(
            this,
            InsetsListener { v, insets ->
                onApplyWindowInsets(v, insets)
            }
        )
    }

    /**
     * Records the bar insets and IME visibility only. It runs no margin pass, so the new values
     * take effect at the next one. The status bar field stores the inset's top edge.
     */
    private fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ) {
        val systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        systemWindowInsetBottom = systemWindowInsets.bottom
        val navigationWindowInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        navigationWindowInsetBottom = navigationWindowInsets.bottom
        val statueWindowInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        statueBarWindowInsetBottom = statueWindowInsets.top
        imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "imeVisible:$imeVisible")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        wordCountViewHelper.onConfigurationChanged(context)
    }

    /**
     * Clears the speech flag and releases the toolbar animation, the AI bar and the word count
     * helper; reading wordCountViewHelper here creates the helper if it was never used.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isSpeechDialogShowing = false
        mToolbar?.let {
            it.animationContext?.release()
            it.animationContext = null
        }
        mAigcBar?.release()
        wordCountViewHelper.release()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initObserver()
    }

    /**
     * This layout takes stylus hover, so those events go to its own hover handling instead of its
     * children; all other hover events take the default path.
     */
    override fun onInterceptHoverEvent(event: MotionEvent): Boolean {
        val result = interceptStylusHover(event)
        return if (result) {
            true
        } else {
            super.onInterceptHoverEvent(event)
        }
    }

    /**
     * True only for hover enter, move or exit when the last pointer index is a stylus; anything
     * thrown while reading the event yields false.
     */
    private fun interceptStylusHover(ev: MotionEvent?): Boolean {
        try {
            if (ev == null) {
                return false
            }
            var ret = false
            var isStylusHover = false
            for (i in 0 until ev.pointerCount) {
                isStylusHover = (ev.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS)
            }
            if (ev.action == MotionEvent.ACTION_HOVER_ENTER || ev.action == MotionEvent.ACTION_HOVER_EXIT
                || ev.action == MotionEvent.ACTION_HOVER_MOVE
            ) {
                ret = isStylusHover
            }
            return ret
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Must run before any margin pass, since it assigns the lateinit background, recycler view and
     * backcloth. The word count parent is added as a child of this layout.
     */
    fun initViews(
        isNotLightOS: Boolean,
    ) {
        mBackGround = findViewById(R.id.default_background)
        initRichRecyclerView(mBackGround)
        mBackCloth = findViewById(R.id.backcloth)

        val context = context
        wordCountViewHelper.onInitViews(context, isNotLightOS)
        val wordCountViewParent = try {
            wordCountViewHelper.createWordCountViewParent(context)
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.log(Log.ERROR, "RichEditor", "createWordCountViewParent, e:$throwable")
            null
        }
        // A failed word count parent is not added.
        wordCountViewParent?.let { addView(it) }
    }

    /**
     * Open so subclasses can pick a different content view; the base version ignores the
     * background view.
     */
    open fun initRichRecyclerView(backGroundView: View) {
        mRichRecyclerView = findViewById(R.id.recyclerview)
    }

    /**
     * 初始化toolbar
     */
    fun initToolbar(
        toolbarType: Int,
        itemViews: List<ItemView>,
    ) {
        mToolbarContainer = findViewById(R.id.toolbar_layout_container)

        val ruleStub: ViewStub? = findViewById(R.id.rich_text_tool_panel_view_stub)
        // setToolbarRichTextPanelInflateListener must be called before initToolbar, because the
        // listener is read here, once, when the rule stub is set up.
        ruleStub?.setOnInflateListener(toolbarRichTextInflateListener)

        val panelStub: ViewStub? = findViewById(R.id.toolbar_layout_extra_panel_stub)
        val ruleSetPanelStub: ViewStub? = findViewById(R.id.toolbar_layout_block_panel_stub)
        val enclosePanelStub: ViewStub? = findViewById(R.id.toolbar_layout_panel_stub)

        // Types 0, 1 and 2 pick a toolbar content. Any other type, or a content that is not a
        // TraditionToolbar, leaves mToolbar null, and every later step here then does nothing.
        mToolbar = when (toolbarType) {
            0 -> TraditionToolbarController(context)
            1 -> SlideToolbarContent(context)
            2 -> AigcToolbarContent()
            else -> null
        } as? TraditionToolbar
        val blockTypePanelStub: ViewStub? =
            findViewById(R.id.toolbar_layout_text_block_panel_stub)

        mToolbar?.bindLayout(mToolbarContainer)

        mToolbar?.ruleStub = ruleStub
        mToolbar?.onPanelStubInflated(panelStub)
        mToolbar?.onRuleStubInflated(ruleSetPanelStub)
        mToolbar?.panelStub = enclosePanelStub

        // The callback is bound before onClosePanel runs and before any item view is processed.
        mToolbar?.let { toolbar ->
            toolbar.toolbarCallback = toolbarCallback
            toolbar.toolbarView3?.toolbarCallback = toolbarCallback
        }
        mToolbar?.onClosePanel()

        val toolbarView3 = mToolbar?.toolbarView3
        itemViews.forEach {
            toolbarView3?.processItemView(it)
        }
        toolbarView3?.resetState()
        toolbarView3?.onEditModeExit()

        // The callbacks are set before updateHeight, so the first height report reaches
        // onToolbarHeightChanged.
        mToolbar?.heightCallback = ::onToolbarHeightChanged
        mToolbar?.modeChangeCallback = ::onToolbarPanelChanged
        mToolbar?.updateHeight()
    }

    val absToolbar: TraditionToolbar?
        get() = mToolbar
    fun getEditorVisibleHeight() = mRichRecyclerView.height

    /**
     * Recomputes richToolbarHeight and requests a margin pass. With isEditRefreshHeight it uses
     * toolbarView3's height, plus the pending mode height when the toolbar IME is up. With
     * updateToolBarHeight, the default, it uses the container height plus padding, which replaces
     * the first value. The posted pass then recomputes the field from toolbar state.
     */
    fun forceUpdateHeight(updateToolBarHeight: Boolean = true, isEditRefreshHeight: Boolean = false) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "forceUpdateHeight")
        if (isEditRefreshHeight) {
            val imeShowHeight = mToolbar?.pendingModeType
            val imeVisible = mToolbar?.imeVisible
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "imeShowHeight: $imeShowHeight imeVisible: $imeVisible")
            richToolbarHeight = mToolbar?.toolbarView3?.height ?: 0
            if (mToolbar?.imeVisible == true) {
                richToolbarHeight += mToolbar?.pendingModeType ?: 0
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "richToolbarHeight: $richToolbarHeight")
            }
        }
        if (updateToolBarHeight) {
            richToolbarHeight =
                (mToolbar?.toolbarView3?.getContainer()?.height ?: 0) + (mToolbar?.getContainer()?.paddingBottom
                    ?: 0)
        }
        notifyChangeRecycleViewMargin()
    }

    /**
     * State 2 cannot move straight to 1; every other change is stored. For example, 2 to 1 is
     * ignored, while 2 to 0 and then 0 to 1 goes through.
     */
    fun changePanelStopState(state: Int) {
        if (this.pannelStopState == 2 &&
            state == 1
        ) {
            return
        }
        this.pannelStopState = state
    }

    /**
     * All three views must already exist: the lateinits are read here, outside
     * updateViewTopMargin's catch.
     */
    fun updateEditorViewTopMargin(topMarginHeight: Int) {
        updateViewTopMargin(wvScrollbarView, topMarginHeight)
        updateViewTopMargin(mBackGround, topMarginHeight)
        updateViewTopMargin(mBackCloth, topMarginHeight)
    }

    /**
     * A positive count marks that words exist; visibility then follows isShowWordView.
     */
    fun updateWordView(count: Int, wordCount: String?) {
        isHaveWord = count > 0
        wordCountViewHelper.updateWordCountView(wordCount, isShowWordView())
    }

    /**
     * Reapplies the word count's visibility with a null text, since the time bar is one of its
     * conditions.
     */
    fun setShowTimeBar(isShow: Boolean) {
        isShowTimeBar = isShow
        wordCountViewHelper.updateWordCountView(null, isShowWordView())
    }

    /**
     * The AI container starts hidden, and its height reports go to onAigcToolbarHeightChanged.
     * Call this before setAigcToolbarVibility, which reads the lateinit container.
     */
    fun initAigcToolbar() {
        mAigcToolbarContainer = findViewById(R.id.aigc_toolbar_container)

        mAigcBar = AigcToolbarContent().apply {
            bindLayout(mAigcToolbarContainer)
            toolbarCallback = this@RichEditor.toolbarCallback
            getToolbarView().toolbarCallback = this@RichEditor.toolbarCallback
        }
        mAigcToolbarContainer.isVisible = false
        mAigcBar?.heightCallback = { onAigcToolbarHeightChanged(it) }
    }

    /**
     * Does nothing before initToolbar has created a toolbar.
     */
    fun setOnOptionListener(listener: EditorActionListener?) {
        mToolbar?.apply {
            optionListener = listener
            toolbarView3?.setOptionClickListener(listener)
        }
    }

    /**
     * Sets the listener only when the AI bar is an AigcToolbarContent whose view is an
     * AigcTextToolbarView; otherwise nothing happens.
     */
    fun setOnAiTextRewriteListener(listener: EditActionListener?) {
        val toolbarView =
            (mAigcBar as? AigcToolbarContent)?.getToolbarView() as? AigcTextToolbarView
        toolbarView?.aiTextReWriteListener = listener
    }

    fun setAigcToolbarVibility(visibility: Boolean) {
        mAigcToolbarContainer.isVisible = visibility
    }

    fun setToolbarRichTextPanelInflateListener(listener: ViewStub.OnInflateListener) {
        toolbarRichTextInflateListener = listener
    }

    /**
     * Takes the system bar inset off heights that exceed it before notifying the listener: 300
     * with an inset of 48 reports 252, while 40 stays 40.
     */
    fun setPanelHeightDeSystemWindowInset(
        type: Int,
        height: Int,
        isFloatPanel: Boolean = false
    ) {
        val newHeight = when {
            height > systemWindowInsetBottom -> {
                height - systemWindowInsetBottom
            }

            else -> height
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "setPanelHeightDeSystemWindowInset, height=$height, newHeight=$newHeight, isFloatPanel=$isFloatPanel"
        )

        panelHeightChangeEndListener?.invoke(
            type,
            newHeight,
            isFloatPanel
        )
    }

    /**
     * Stores the skin bar height, then decides when to apply it. While the soft input is settling,
     * it starts one retry chain. In view mode it rechecks once after
     * DELAY_UPDATE_TOOLBAR_DURATION. Otherwise it runs the margin pass at once.
     */
    fun setRecycleViewSkinBottom(bottom: Int) {
        skinHeight = bottom
        val state = checkSoftInputState()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "RichEditor",
            "setRecycleViewSkinBottom bottom=$bottom, imeVisible=$imeVisible" +
                    ", toolbarImeVisible=${state.toolbarImeVisible}, toolbarImeHeight=${state.toolbarImeHeight}" +
                    ", isViewMode=${state.isViewMode}, needDelay=${state.shouldDelay}"
        )
        // A pending flag keeps at most one retry chain running; before the recycler view exists
        // only the height is stored, for the next margin update.
        if (state.shouldDelay && ::mRichRecyclerView.isInitialized) {
            if (!pendingSkinBottomUpdate) {
                pendingSkinBottomUpdate = true
                scheduleSkinBottomUpdate()
            }
            return
        }
        // View mode with no pending delay still waits one interval, then either starts the retry
        // chain or applies the margin.
        if (state.isViewMode && ::mRichRecyclerView.isInitialized) {
            // 延迟后再次检查软键盘状态
            mRichRecyclerView.postDelayed({
                val recheck = checkSoftInputState()
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "RichEditor",
                    "setRecycleViewSkinBottom recheck - toolbarImeHeight=${recheck.toolbarImeHeight}, shouldDelay=${recheck.shouldDelay}"
                )
                if (recheck.shouldDelay) {
                    if (!pendingSkinBottomUpdate) {
                        pendingSkinBottomUpdate = true
                        scheduleSkinBottomUpdate()
                    }
                } else {
                    pendingSkinBottomUpdate = false
                    notifyChangeRecycleViewMargin()
                }
            }, DELAY_UPDATE_TOOLBAR_DURATION)
            return
        }
        // Nothing is pending any more, so a later delay may start a new chain.
        pendingSkinBottomUpdate = false
        if (::mRichRecyclerView.isInitialized) {
            notifyChangeRecycleViewMargin()
        }
    }

    /**
     * Rechecks every DELAY_UPDATE_TOOLBAR_DURATION (50 ms) while the soft input is settling, and
     * keeps pendingSkinBottomUpdate set until it stops; then it clears the flag and runs the
     * margin pass. With no recycler view it clears the flag and ends.
     */
    private fun scheduleSkinBottomUpdate() {
        if (!::mRichRecyclerView.isInitialized) {
            pendingSkinBottomUpdate = false
            return
        }
        mRichRecyclerView.postDelayed({
            val recheck = checkSoftInputState()
            if (recheck.shouldDelay) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "RichEditor",
                    "scheduleSkinBottomUpdate retry - imeVisible=$imeVisible, toolbarImeVisible=${recheck.toolbarImeVisible}" +
                            ", toolbarImeHeight=${recheck.toolbarImeHeight}, isViewMode=${recheck.isViewMode}"
                )
                scheduleSkinBottomUpdate()
            } else {
                pendingSkinBottomUpdate = false
                notifyChangeRecycleViewMargin()
            }
        }, DELAY_UPDATE_TOOLBAR_DURATION)
    }

    fun setRichTextToolPanelViewModel(viewModel: RichTextToolPanelViewModel) {
        mToolbar?.panelViewModel = viewModel
    }

    /**
     * False when there is no toolbar.
     */
    fun isShowToolbarExtraPanel() = mToolbar?.isExtraPanelShown() ?: false

    companion object {
        /**
         * Background height factor in normal mode; a 2000 px editor gets a 2500 px background.
         */
        private const val EXTEND_SCALE = 1.25f
        const val TAG = "RichEditor"

        /** The lazy bodies of the cover paint stubs: each inflates on first use; a missing stub yields null. */
        @JvmStatic
        fun findCoverPaintViewStub(editor: RichEditor): View? =
            editor.findViewById<ViewStub?>(R.id.paint_script_stub)?.inflate()

        @JvmStatic
        fun findCoverSplitPaintViewStub(editor: RichEditor): View? =
            editor.findViewById<ViewStub?>(R.id.paint_script_cover_stub)?.inflate()

        @JvmStatic
        fun createWordCountViewHelper(): WordCountViewHelper = WordCountViewHelper()

        /** The tool kit's and the paint view's lazies, as their Java dispatchers call them. */
        @JvmStatic
        fun createToolbar(editor: RichEditor): Any? = editor.toolkitViewDelegate.value

        /**
         * Reading the paint view's lazy inflates the paint stub on the first call and marks the
         * paint view as inflated.
         */
        @JvmStatic
        fun createUndoManager(editor: RichEditor): Any? = editor.coverPaintViewDelegate.value

        /** Runs the margin update that is waiting to be posted, if any. */
        @JvmStatic
        fun runPendingUpdate(editor: RichEditor) {
            // Runs the pass synchronously; the posted copy stays queued and runs again later.
            editor.runnable?.run()
        }

        /**
         * Wrapper for callers that expect a value; it returns Unit as Any.
         */
        @JvmStatic
        fun onAigcToolbarHeightChanged(editor: RichEditor, toolbarHeight: Int): Any {
            editor.onAigcToolbarHeightChanged(toolbarHeight)
            return Unit
        }

        @JvmStatic
        fun onApplyWindowInsets(editor: RichEditor, v: View, insets: WindowInsetsCompat): Any {
            editor.onApplyWindowInsets(v, insets)
            return Unit
        }

        /** The split cover paint view's lazy (SwitchFunction 18). */
        @JvmStatic
        fun invokeCallback(editor: RichEditor): Any? = editor.coverSplitPaintViewDelegate.value

        /**
         * Panel types passed as the first argument to panelHeightChangeEndListener.
         */
        const val PANEL_RICH_TEXT = 1
        const val PANEL_SPEECH_RECORDER = 2//录音状态
        const val PANEL_EXTRA = 3
        const val PANEL_SOFT_AND_TOOLBAR = 4

        /**
         * Retry interval, in milliseconds, for the skin bar update.
         */
        const val DELAY_UPDATE_TOOLBAR_DURATION = 50L

        /* 虚拟导航栏最小高度 */
        const val VIRTUAL_MENU_MIN_HEIGHT = 80

        /**
         * Extra word count margin in phone multi-window landscape.
         */
        const val RICH_TEXT_TOOLBAR_EXTRA_MARGIN = 40
    }
}
