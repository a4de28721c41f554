package com.oplus.richtext.editor.view.toolbar.content

import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.findViewTreeLifecycleOwner
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.CheckBoxStyleListener
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.StateChangeListener
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.CallDetailChecker
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimationWrapper
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.sub.ToolbarHorizontalRuleView
import com.oplus.richtext.editor.view.toolbar.editor.sub.ToolbarPanel

/**
 * Toolbar base that owns the panel popup, the container slide and the toolbar/ime mode animation.
 */
@Suppress("ktlint")
abstract class TraditionToolbar(
    val context: Context,
) : AbstractToolbarContent(), CheckBoxStyleListener {

    var optionListener: EditorActionListener? = null
    var delegate: StateChangeListener? = null
    open var panelViewModel: RichTextToolPanelViewModel? = null
    open var richTextPanel: RichTextToolPanel? = null

    var ruleStub: ViewStub? = null
    var panelStub: ViewStub? = null
    var toolbarPanel: ToolbarPanel? = null
    var tablePanel: TableToolPanel? = null
    var tableColorPanel: TableColorToolPanel? = null

    var imeAnimator: ToolbarFloatAnimator? = null
    var panelAnimator: ToolbarFloatAnimator? = null
    var showAnimator: ToolbarFloatAnimator? = null
    var hideAnimator: ToolbarFloatAnimator? = null
    var animating = false
    var animationContext: ToolbarAnimationWrapper? = null
    var tbAnimating = false

    open fun onRuleStubInflated(stub: ViewStub?) {
    }

    open fun onPanelStubInflated(stub: ViewStub?) {
    }

    open fun onConfigurationChanged(newConfig: Configuration) {
    }

    open fun onWindowAttached() {
    }

    open fun onImeStateChanged(visible: Boolean) {
    }

    open fun setOnClosePanelListener(onClose: () -> Unit) {
    }

    open fun applyPanelWidth(width: Int) {
    }

    override fun onPanelHidden() {
    }

    open fun onClosePanel() {
    }

    open fun onDeleting() {
    }

    open fun dismissColorPop() {
    }

    open fun onShow() {
    }

    open fun onUpdateUi() {
    }

    open fun onRegisterThemeStubListener() {
    }

    open fun releaseExtraPanel() {
    }

    open fun setOnHideListener(function: () -> Unit) {
    }

    fun setItemClickListener(listener: RichTextCommands?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "setToolbarItemClickListener:$listener")
        getToolbarView().setToolbarItemClickListener(listener)
    }

    /**
     * @param pop anchor of the panel, the toolbar view when null
     */
    fun showPanel(pop: ViewGroup? = null) {
        // Any open rich text panel is dismissed first, so only one panel is on screen.
        richTextPanel?.let {
            toolbarCallback?.isZoomWindow()
            it.dismissPopups()
        }
        //for open the panel check and dismiss
        dismissPanels()
        //for animate the panel close and open state
        onPanelHidden()
        // The panel is inflated from its stub once and reused; its content is added only while
        // contentAdded is false.
        if (toolbarPanel == null) {
            toolbarPanel = panelStub?.inflate() as? ToolbarPanel
            toolbarPanel?.close?.setOnClickListener {
                onClosePanel()
                dismissPanels()
            }

            // The width is applied right after inflation; updatePanelWidth does nothing while the
            // toolbar has no width yet.
            updatePanelWidth()

            toolbarPanel?.let {
                if (!it.contentAdded) {
                    val ruleView = LayoutInflater.from(getToolbarView().context)
                        .inflate(
                            R.layout.toolbar_horizontal_rule_content, toolbarPanel, false
                        ) as ToolbarHorizontalRuleView
                    ruleView.setOnOptionClickListener(optionListener)
                    toolbarPanel?.addPanelView(ruleView)
                    toolbarPanel?.setTitle(
                        getToolbarView().context.resources.getString(com.oplus.note.baseres.R.string.note_format)
                    )
                    ruleView.setPanelViewModel(panelViewModel)
                }
            }
        }
        toolbarPanel?.let {
            val anchor: ViewGroup = pop ?: getToolbarView()
            it.show(context, anchor, toolbarCallback?.isCallDetail())
        }
    }

    // Binds the rich-text panel just inflated from its stub to the panel view model and to the
    // lifecycle of the screen that shows the tool bar.
    fun initRichTextPanel() {
        val panel = richTextPanel ?: return
        panelViewModel?.let { panel.setViewModel(it) }
        getToolbarView().findViewTreeLifecycleOwner()?.let { panel.setLifeCycleOwner(it) }
    }

    fun dismissPanels() {
        toolbarPanel?.let {
            toolbarCallback?.isZoomWindow()
            it.popupWindow?.dismissPopup()
        }
        // Dismiss runs even after hide, so the popup is fully closed and not just hidden.
        toolbarPanel?.popupWindow?.dismiss()
    }

    // Set while the tool bar's mode change callback runs; the editor's selection handling clears it.
    var isToolbarModeCallbackExecuting = false

    // Whether the editor's selection is inside a table.
    var isSelectionInTable = false

    // Whether the tool bar is in an edit mode: the keyboard (3) or the rich-text tools (4).
    fun isEditModeActive(): Boolean = uiMode.state == 3 || uiMode.state == 4

    // Hears the tool bar enter (true) or leave (false) its edit modes; the editor screen sets it.
    var actionListener: ((Boolean) -> Any?)? = null

    // Whether the quick input item (26) shows as selected: the slash menu is open from the tool bar.
    val isQuickInputActive: Boolean
        get() = toolbarView3?.findItemView(26)?.isSelected == true

    // The editor's views are hidden (the main screen switched tabs): open panels close, and off the
    // note tab the tool bar slides away.
    fun onViewHide(isNoteTab: Boolean) {
        dismissPanels()
        if (!isNoteTab) hideContainer()
    }

    fun hideContainer() {
        val view = getContainer()
        // The container slides down by its own height, so it ends just out of view.
        view.animate().translationY(view.height.toFloat()).start()
    }

    /** Whether hideContainer has slid the container out of view. */
    val isContainerHidden: Boolean get() = getContainer().translationY != 0f

    fun showContainer() {
        getContainer().animate().translationY(0.0f).start()
    }

    /** Brings the tool bar back into view; true when its container is on screen. */
    fun showToolbar(): Boolean {
        showContainer()
        return getContainer().isShown
    }

    fun hideToolbar() = hideContainer()

    /** Whether the tool bar stands in view, not slid below it. */
    fun isToolbarShown(): Boolean = getContainer().isShown && getContainer().translationY == 0f

    /** Whether the table tool panel is the tool bar on screen. */
    val isTableToolbar: Boolean
        get() = tablePanel?.isShown == true

    /** Whether the editor screen is started (between its onStart and onStop). */
    var started = false

    fun initImeHeight(imeHeight: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "initTbAnimationImeHeight with $imeHeight")
        animationContext?.setMode(imeHeight)
    }

    /** The classic tool bar's view, for the tool bars that have one. */
    open val toolbarView3: TraditionToolbarView?
        get() = null

    abstract fun onModeChangeStart(currentModeType: Int, lastModeType: Int)

    abstract fun onModeChangeEnd(currentModeType: Int, lastModeType: Int)

    fun doTbAnimation(imeHeight: Int, progress: Float?, animationEnd: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "Start doTbAnimation,imeHeight=$imeHeight,progress=$progress")
        // With a null progress nothing is animated and a warning is logged.
        progress ?: run {
            NoteLoggers.untitledLogger.log(Log.WARN, getLogTag(), "doTbAnimation failed via progress is null.")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "animationContext:$animationContext")
        animationContext?.animateProgress(progress, imeHeight, animationEnd)
    }

    /**
     * Extra offset added to the container's bottom padding for the animation: 8dp in call detail
     * or docked mode, else 0.
     */
    fun getAnimDistance(): Int {
        var distance = 0
        if (toolbarCallback?.isCallDetail() == true) {
            distance =
                context.resources.getDimensionPixelSize(R.dimen.dp_8)
        } else if (toolbarCallback?.isDockedMode() == true) {
            distance =
                context.resources.getDimensionPixelSize(R.dimen.dp_8)
        }
        return distance
    }

    fun startTbAnimation(modeType: Int, lastModeType: Int = -1) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "Start init tbAnim modeType=$modeType,lastModeType=$lastModeType")
        // An unchanged mode starts no animation, so no stray start or end callbacks are sent.
        if (modeType == lastModeType) {
            NoteLoggers.untitledLogger.log(Log.WARN, getLogTag(), "Ignore animation via mode $modeType not changed.")
            return
        }
        tbAnimating = true
        // Floating mode uses the float animation; otherwise the toolbar animation, given the
        // context as call-detail checker when it implements CallDetailChecker.
        val animation: BaseToolbarAnimation = if (toolbarCallback?.isZoomWindow() == true) {
            TbFloatAnimation(modeType, lastModeType)
        } else {
            ToolbarAnimation(modeType, getToolbarView().context, lastModeType).apply {
                if (getToolbarView().context is CallDetailChecker) {
                    val checker = getToolbarView().context as CallDetailChecker
                    callDetailProvider = checker
                }
            }
        }
        val tbAnimationContext = ToolbarAnimationWrapper(animation)
        // The ime and panel animators are removed and the show and hide animators added, so each
        // new context begins with the same listener set.
        imeAnimator?.let { tbAnimationContext.removePanelListener(it) }
        panelAnimator?.let { tbAnimationContext.removeListener(it) }
        showAnimator?.let { tbAnimationContext.addListener(it) }
        hideAnimator?.let { tbAnimationContext.addPanelListener(it) }
        // The stored lastModeType is used here, not the parameter, so the start state reflects the
        // last recorded mode.
        tbAnimationContext.animateTo(getContainer().paddingBottom + getAnimDistance(), imeVisible, this.lastModeType, 0f)
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "TbAnimationContext initAnimParams")
        // The context is stored before attach, so callbacks fired during attach can already reach
        // it through doTbAnimation.
        animationContext = tbAnimationContext
        tbAnimationContext.attach(getContainer(), ToolbarAnimationHandler(this, modeType, lastModeType), tablePanel, tableColorPanel)
    }

    /**
     * Starts the animation for the current mode, or prepares the running one.
     */
    fun handleCurrentModeAnimation() {
        val state = uiMode.state
        // No animation is run while the state stays at its initial value 6, or while it is 9.
        if (state == 6 && uiMode.previousState == 6) {
            return
        }

        if (state == 9) {
            return
        }

        if (!animating) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "handleTbAnimForCurrentModeType")
            // In state seven with the ime open, the mode switches to 3 directly and no animation
            // starts.
            if (uiMode.isStateSeven && imeVisible) {
                onModeChanged(3)
                return
            }
            startTbAnimation(getCurrentMode(), -1)
            return
        }
        // While an animation runs, the current context is only prepared, not replaced.
        animationContext?.setAnimating(true)
    }

    /**
     * When the ime animation start
     */
    override fun onPrepareAnimation() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "onInsetsPrepare")
        animationContext?.hide()
    }

    @CallSuper
    override fun onEndAnimation(progress: Float, imeHeight: Int, imeVisible: Boolean) {
        NoteLoggers.untitledLogger.log(
            3,
            getLogTag(),
            "onInsetsOnEnd imeVisible=$imeVisible, imeHeight:$imeHeight, progress:$progress"
        )
        // The soft-input flag is always reset to false at ime animation end; the listener still
        // gets the real visibility.
        if (imeVisible) {
            setImeVisible2(imeVisible = false)
        }
        imeVisibleListener?.invoke(imeVisible)
        // The ime height is scaled by progress, e.g. 800 px at 0.5 gives 400.
        doTbAnimation((imeHeight * progress).toInt(), progress, imeVisible)
    }

    /**
     * Fits the panel to the toolbar width, using the grid width on wide screens.
     */
    /** No tool bar of this editor is drawn as a card; the plain bars enter edit mode on a text tap. */
    open fun isCardStyleToolbar(): Boolean = false

    /** Leaves the tabulate ratio state (7) for the state before it, with the bar's mode animation when [animate]. */
    fun exitTabulateRatio(animate: Boolean) {
        if (!uiMode.isStateSeven) return
        uiMode.changeState(uiMode.previousState)
        if (animate) startTbAnimation(getCurrentMode(), 7)
    }

    /** The table colour panel closes: it hides and the bar leaves the table colour state (8) for the input state before it. */
    fun setInputToolbarStatus(panel: TableColorToolPanel) {
        panel.visibility = View.GONE
        if (uiMode.state == 8) uiMode.changeState(uiMode.previousState)
    }

    /** Fits the panel to the bar's width again; [relayout] asks the container for a new layout pass too. */
    fun updateToolbarLayout(relayout: Boolean) {
        updatePanelWidth()
        if (relayout) getContainer().requestLayout()
    }

    fun updatePanelWidth() {
        val toolbarView = getToolbarView()
        val viewContext = toolbarView.context
        var realWidth = toolbarView.width
        if (realWidth <= 0) {
            return
        }
        // Pixels are turned into dp; at density 3, 1800 px is 600 dp and takes the grid width.
        val displayWidthInDp = realWidth / viewContext.resources.displayMetrics.density
        if (displayWidthInDp >= 600f) {
            val responsiveUI = ResponsiveUIModel(viewContext, realWidth, 0)
            // On wide screens the panel spans 6 grid columns with small margins instead of the
            // full width.
            realWidth = responsiveUI.chooseMargin(MarginType.MARGIN_SMALL).calculateGridWidth(6)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TraditionToolbar", "updatePanelWidth realWidth:$realWidth ${displayWidthInDp}dp")

        applyPanelWidth(realWidth)
    }

}
