/*
 * Runs an editor toolbar that sits in a ToolbarLayout container: it builds a TraditionToolbarView,
 * reacts to keyboard and navigation-bar insets, and shows or hides the block and extra panel
 * popups as the uiMode state changes. bindLayout must run first, because container and toolbarView
 * are lateinit and almost every method reads them. Inset callbacks store the keyboard height in
 * lastModeType and the navigation height in toolbarMode. They then reset the container's bottom
 * padding and report the height to keep clear through heightCallback. Mode transitions reach
 * onModeChangeStart and onModeChangeEnd, which decide when that height is reported again, and the
 * two init*Popup methods anchor popups to the layout that getPopupLayout picks.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookCallback
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarLayout
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraPanel
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView

class TraditionToolbarController(context: Context) : TraditionToolbar(context) {
    /**
     * Set only in bindLayout; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var container: ToolbarLayout
    @get:JvmName("getTraditionToolbarView")
    lateinit var toolbarView: TraditionToolbarView

    /**
     * Filled by onPanelStubInflated with whatever stub the callback passes, including null.
     */
    var primaryStub: ViewStub? = null
    internal var extraPanel: ToolbarExtraPanel? = null
    /**
     * Filled by onRuleStubInflated; like primaryStub, it only keeps the last stub it was given.
     */
    var secondaryStub: ViewStub? = null
    var blockPanel: ToolbarBlockPanel? = null
    /**
     * Nullable on purpose: in onInsetsApplied, both null and true count as "not false", so either
     * one lets handleCurrentModeAnimation run even in state 2.
     */
    var pendingInsetsFlag: Boolean? = false

    /**
     * Installed as panelAnimator in bindLayout, so the shared animation code calls back into this
     * controller's panels.
     */
    private val animationListener: ToolbarFloatAnimator = object : ToolbarFloatAnimator {
        override fun prepareAnimation() {
            // Closes the extra panel popup before an animation starts, so it does not stay
            // anchored to a view that is moving.
            extraPanel?.dismissPopup()
        }

        override fun runAnimation(progress: Float, entering: Boolean, finished: Boolean) {
            val state = if (entering) uiMode.state else uiMode.previousState
            when (state) {
                7 -> {
                    extraPanel
                }

                9 -> {
                    blockPanel
                }

                else -> {
                    null
                }
            }

        }

    }

    /**
     * Reapplies the horizontal padding for the current window size class, then re-evaluates both
     * panel popups, since their anchor width may have changed.
     */
    fun updateToolbarWidth() {
        val containerWidth = container.width
        // A width of zero means the container has not been laid out yet; the method then does
        // nothing and waits for a later call, such as the one from LayoutChangeListener.
        if (containerWidth <= 0) {
            return
        }
        val isCompact =
            ResponsiveUiHelper2.isCompactWindow(
                toolbarView.context,
                containerWidth
            )
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "updateToolbarViewWidth:$isCompact")
        val pd: Int = when (isCompact) {
            true -> {
                context.resources.getDimensionPixelSize(R.dimen.note_toolbar_horizontal_padding_small)
            }

            else -> {
                context.resources.getDimensionPixelSize(R.dimen.note_toolbar_horizontal_padding_middle)
            }


        }
        // Only the left and right padding change; top and bottom are reset to 0.
        toolbarView.layout.setPadding(pd, 0, pd, 0)
        initBlockPanelPopup()
        initExtraPanelPopup()

    }

    /**
     * Reports the height the content must keep clear. In state 3 it adds the stored keyboard
     * height to the toolbar height: for example, 800 + 56 gives 856. In state 7 it is the toolbar
     * height alone, and in every other state 0.
     */
    fun notifyHeightChanged() {
        val interceptHeight = when (uiMode.state) {
            3 -> lastModeType + toolbarView.height
            7 -> toolbarView.height
            else -> 0
        }
        // The callback may be absent; the height is then computed and dropped.
        heightCallback?.invoke(interceptHeight)
    }

    override fun updateHeight() {
        // Quick edit or call detail both count as the compact "panel" layout and get the
        // panel-mode height.
        val isNotePadMode = toolbarCallback?.isQuickEditVisible() == true || toolbarCallback?.isCallDetail() == true
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "updateHeight:$isNotePadMode")
        //初始化toolbar 高度
        val toolbarHeight = if (isNotePadMode) {
            context.resources.getDimensionPixelSize(R.dimen.rich_toolbar_nav_height_panel_mode)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.rich_toolbar_nav_height)
        }
        val rootLayout = toolbarView.getRootView()
        // The height is set on the root view's layout params and then assigned back, so the new
        // size is applied.
        val containerLp = rootLayout.layoutParams
        containerLp.height = toolbarHeight
        rootLayout.layoutParams = containerLp
        //切换高度时 表格面板容器高度跟随变化
        tablePanel?.apply {
            // The table panel must contain this container; `!!` throws if the id is not found.
            val toolbarPanelContainer = findViewById<View>(R.id.table_toolbar_panel_container)!!
            val containerLp = toolbarPanelContainer.layoutParams
            containerLp.height = toolbarHeight
            toolbarPanelContainer.layoutParams = containerLp
            // Only the bottom padding changes: dp_8 in panel mode, 0 otherwise. Left, top and
            // right padding are kept.
            toolbarPanelContainer.setPadding(
                toolbarPanelContainer.paddingLeft,
                toolbarPanelContainer.paddingTop,
                toolbarPanelContainer.paddingRight,
                if (isNotePadMode) context.resources.getDimensionPixelSize(R.dimen.dp_8) else 0
            )

        }
    }

    override fun updateHeightInCallDetail(isShowTabLayout: Boolean) {
        // Masks the configuration's uiMode with UI_MODE_NIGHT_MASK. A null configuration makes the
        // comparison false, so it counts as not dark.
        val isDarkMode =
            (toolbarView.context.getResources().getConfiguration()?.uiMode
                ?.and(Configuration.UI_MODE_NIGHT_MASK)) == Configuration.UI_MODE_NIGHT_YES

        NoteLoggers.untitledLogger.log(
            3,
            LOG_TAG,
            "updateHeightInCallDetail shouldHide:$isShowTabLayout isDarkModeEnabled:$isDarkMode"
        )
        // Height is recalculated first, so the divider and IME inset changes apply to the new
        // size.
        updateHeight()
        if (isShowTabLayout && isDarkMode) {
            //深色模式且隐藏Tab时显示顶部分割线
            toolbarView.dividerTraditional.visibility = View.VISIBLE
        } else {
            toolbarView.dividerTraditional.visibility = View.GONE
        }
        // Always runs at the end, whether the divider was shown or hidden.
        applyImeInset()
    }

    override fun setCheckBoxStyleTag(style: Boolean) {
        getToolbarView().setCheckBoxStyleTag(style)
    }

    override fun markAnimationPrepared() {
        // Read later by resetToolbarStateIfNeeded, which does not replay the keyboard animation
        // while this is true.
        animating = true
    }

    /**
     * A one-shot listener: onLayoutChange removes itself first, so one registration produces
     * exactly one width update.
     */
    class LayoutChangeListener(private val controller: TraditionToolbarController) :
        View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view?.removeOnLayoutChangeListener(this)
            controller.updateToolbarWidth()
            // After the width update, the toolbar is hidden again when the state is nine. Then a
            // relayout of the container is requested so the new padding takes effect.
            if (controller.uiMode.isStateNine) {
                controller.hideToolbar()
            }
            controller.getContainer().requestLayout()
        }
    }

    /**
     * Re-reports the keep-clear height only for the listed (lastMode, modeType) pairs, for example
     * 3→1 or −1→3. Any other transition leaves the last reported height in place.
     */
    override fun onModeChangeEnd(modeType: Int, lastMode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "onAnimationEnd modeType:$modeType , lastModeType:$lastMode")
        if ((lastMode == 3 && modeType == 1) || (lastMode == 1 && modeType == 3) || (lastMode == 3 && modeType == 4)
            || (lastMode == 7 && modeType == 1) || (lastMode == 1 && modeType == 7) || (lastMode == 7 && modeType == 3)
            || (lastMode == 9 && modeType == 1) || (lastMode == -1 && modeType == 3)
        ) {
            notifyHeightChanged()
        }
    }

    /**
     * These transitions report at the start of the change. 7→3 is also in onModeChangeEnd's list,
     * so it reports twice, once at each end.
     */
    override fun onModeChangeStart(modeType: Int, lastMode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "onAnimationStart modeType:$modeType , lastModeType:$lastMode")
        if (lastMode == 7 && modeType == 3) {
            notifyHeightChanged()
        }
        if (lastMode == 7 && modeType == 9) {
            notifyHeightChanged()
        }
        if (lastMode == 1 && modeType == 9) {
            notifyHeightChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Panels are closed on a configuration change only in quick edit; otherwise they stay
        // open.
        if (isQuickEditVisible()) {
            dismissPanels()
        }
    }

    /**
     * Sets up the stored keyboard height when an inset animation begins, unless the state is 5.
     */
    override fun onStartBottom(imeMaxHeight: Int) {
        if (!shouldRespondToInsets()) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.INFO, LOG_TAG, "onInsetsOnStart imeMaxHeight: $imeMaxHeight")
        initImeHeight(imeMaxHeight)
    }

    override fun onPrepareAnimation() {
        if (!shouldRespondToInsets()) {
            return
        }
        super.onPrepareAnimation()
    }

    /**
     * Finishes a keyboard inset animation. It returns early in state 5 or while the animation
     * context is expanded, and in both cases super is skipped too.
     */
    override fun onEndAnimation(distance: Float, heightAnimEnd: Int, visible: Boolean) {
        //响应IME状态
        if (shouldRespondToInsets().not()) {
            return
        }
        if (animationContext?.isExpanded() == true) {
            return
        }
        NoteLoggers.untitledLogger.log(
            3, LOG_TAG,
            "onInsetsOnEnd. imeVisible:$visible, imeHeight:$heightAnimEnd, ignoreCallback:$tbAnimating."
        )
        run {
            //是否正在处理动画
            if (!tbAnimating) {
                doTbAnimation(-100, 1f, visible)
            } else if (
                uiMode.state == 1
                || uiMode.state == 3
                || uiMode.state == 4
            ) {
                NoteLoggers.untitledLogger.log(
                    3,
                    LOG_TAG,
                    "onInsetsOnEnd toolbarHeightChange"
                )
                notifyHeightChanged()
            }
            // When the keyboard ended up visible, setImeVisible2 is cleared and the listener then
            // gets the final visibility.
            if (visible) {
                setImeVisible2(false)
            }
            imeVisibleListener?.invoke(visible)
        }
        super.onEndAnimation(distance, heightAnimEnd, visible)
    }

    /**
     * Central inset handler: it records keyboard and navigation sizes, fixes padding, reports the
     * height, and may start the mode animation. The steps run in a fixed order because each one
     * reads values stored by the step before it.
     */
    override fun onInsetsApplied(imeVisible: Boolean, imeHeight: Int, windowInsets: WindowInsetsCompat) {

        NoteLoggers.untitledLogger.log(
            4,
            LOG_TAG,
            "onInsets imeVisible:$imeVisible, currentType:${uiMode.state}, " +
                    "imeHeight:$imeHeight, animaPrepare:${animating}"
        )
        // A keyboard appearing while in state 1 moves the mode to 3. This is the only case where
        // hideTb becomes true.
        val hideTb = if (imeVisible) {
            if (uiMode.state == 1) {
                uiMode.changeState(3)
                true
            } else {
                false
            }
        } else {
            false
        }
        if (hideTb && toolbarCallback?.isQuickEditVisible() == true) {
            setImeVisible2(false)
        }
        this.imeVisible = imeVisible
        //获取键盘高度
        lastModeType = imeHeight
        // lastModeType always takes the new height, even 0. pendingModeType only takes a non-zero
        // height while the keyboard is visible, so it keeps the last real keyboard height.
        if (imeVisible && imeHeight != 0) {
            pendingModeType = imeHeight
        }

        getToolbarView().imeVisible = imeVisible
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // The bottom navigation-bar inset is stored in toolbarMode; updatePaddingBottom reads it
        // on the next line.
        toolbarMode = insets.bottom//获取导航栏高度
        NoteLoggers.untitledLogger.log(
            4, LOG_TAG,
            "navigationHeight: $toolbarMode,navigationBarInsets:$insets"
        )

        updatePaddingBottom()//重设setPadding

        // The height is skipped only when the state is 3 and the previous state was 1, which
        // covers the change made just above.
        if (uiMode.state != 3
            || uiMode.previousState != 1
        ) {
            notifyHeightChanged()
        }
        // The mode animation runs unless the state is nine, and unless the state is 2 while
        // pendingInsetsFlag is exactly false.
        if ((pendingInsetsFlag != false || uiMode.state != 2).and(uiMode.isStateNine.not())) {
            handleCurrentModeAnimation()
        }
        // Cleared after the handling above, so the next onEndAnimation sees no toolbar animation
        // in progress.
        tbAnimating = false

        initBlockPanelPopup()
    }

    /**
     * Passes each intermediate keyboard height and progress value to doTbAnimation, except in
     * state 5.
     */
    override fun onInsetsProgress(imeHeight: Int, progress: Float?, imeVisible: Boolean) {
        if (!shouldRespondToInsets()) {
            return
        }
        NoteLoggers.untitledLogger.log(
            4,
            LOG_TAG,
            "onInsetsOnProgress: $progress, imeHeight: $imeHeight, imeVisible: $imeVisible"
        )
        doTbAnimation(imeHeight, progress, imeVisible)
    }


    /**
     * Sets the container's bottom padding from the navigation height, then shifts any translation
     * still in progress by the same change, so the toolbar does not jump.
     */
    fun updatePaddingBottom() {
        val navigationHeight = toolbarMode
        animationContext?.setPosition(navigationHeight + getAnimDistance())
        val old = container.paddingBottom
        // Under 80 the padding depends on ShowHelper: 0 when the top toolbar layout is chosen, the
        // navigation height otherwise. From 80 up the navigation height is always used.
        if (toolbarMode < 80) {
            val isStandard =
                ToolbarShowHelper.shouldShowTopToolbar(
                    context,
                    isQuickEditVisible(),
                    container.measuredWidth
                )
            if (isStandard) {
                NoteLoggers.untitledLogger.log(
                    3,
                    LOG_TAG,
                    "setPaddingBottom 0."
                )
                container.setPadding(0, 0, 0, 0)
            } else {
                NoteLoggers.untitledLogger.log(
                    3,
                    LOG_TAG,
                    "setPaddingBottom $navigationHeight"
                )
                container.setPadding(0, 0, 0, navigationHeight)
            }
        } else {
            NoteLoggers.untitledLogger.log(
                3,
                LOG_TAG,
                "setPaddingBottom $navigationHeight"
            )
            container.setPadding(0, 0, 0, navigationHeight)
        }

        //当有动画进行时，调整一下 transY
        var transY = container.translationY
        // Example: the old padding is 0, the new navigation height is 48, and transY is −200.
        // transY becomes −200 + 48 = −152, so the visual position stays the same.
        if ((transY != 0f) && old != navigationHeight) {
            NoteLoggers.untitledLogger.log(
                3,
                LOG_TAG,
                "setPaddingBottom, update transY! new:$navigationHeight, old:$old, transY:${transY}"
            )
            transY += (navigationHeight - old)
            container.translationY = transY
        }
    }


    override fun configToolbarBlockPanel(itemIds: List<String>, showDivider: Boolean) {
        super.configToolbarBlockPanel(itemIds, showDivider)
        // The flag passed to the block panel is true exactly when the toolbar has an item view
        // with id 10.
        val isUseNativeRTEngine = toolbarView.findItemView(10) != null
        blockPanel?.setupBlockViewItems(itemIds, isUseNativeRTEngine, showDivider, toolbarView)
        // When the new item list lacks "apply_format", the rich-text popups are closed. When it
        // lacks "apply_pattern_hr", all panels are closed.
        if (itemIds.contains("apply_format").not()) {
            richTextPanel?.dismissPopups()
        }
        if (itemIds.contains("apply_pattern_hr").not()) {
            dismissPanels()
        }
    }


    override fun onClosePanel() {}

    override fun onUpdateUi() {}

    /**
     * Any keyboard show or hide closes the extra panel popup.
     */
    override fun onImeStateChanged(visible: Boolean) {
        extraPanel?.dismissPopup()
    }

    override fun onShow() {
        blockPanel?.dismissPopup()
    }

    override fun onRegisterThemeStubListener() {}

    override fun onRuleStubInflated(stub: ViewStub?) {
        secondaryStub = stub
    }

    override fun onPanelStubInflated(stub: ViewStub?) {
        primaryStub = stub
    }

    /** Binds a newly inflated extra panel's views to the tool bar view (the panel binds once all its parts are set). */
    fun bindExtraPanel() {
        extraPanel?.setToolbarView(toolbarView)
    }

    /**
     * Releases and clears the popup, and removes both dismiss callbacks, so the panel holds no
     * listener after release.
     */
    override fun releaseExtraPanel() {
        extraPanel?.apply {
            popupWindow?.release()
            popupWindow?.setOnDismissListener(null)
            popupWindow = null
            setCustomDismissPopupCallback(null)
        }
    }

    override fun updateSpecialState(state: ToolbarState) {
        super.updateSpecialState(state)
        when (state.state) {
            3 -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "Start handle inTitle state : ${state.value}")
                // A value that is not a Boolean, or is null, is only logged; visibleCallback is
                // not called.
                val inTitle = state.value as? Boolean
                if (inTitle == null) {
                    NoteLoggers.untitledLogger.log(Log.WARN, LOG_TAG, "Abandon via inTitle state invalid.")
                } else {
                    visibleCallback?.invoke(inTitle)
                }
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.WARN, LOG_TAG, "Unhandled special state changed: $state")
            }
        }
        // The toolbar view gets every special state, handled or not, after super has run.
        getToolbarView().onStateChanged(state)
    }

    override fun getLogTag(): String {
        return LOG_TAG
    }

    override fun getContainer(): ViewGroup {
        return container
    }

    override fun getToolbarView(): AbsToolbarView {
        return toolbarView

    }

    override val toolbarView3: TraditionToolbarView
        get() = toolbarView

    override fun getCurrentMode(): Int {
        return uiMode.state
    }

    fun getWiderLayout(): ViewGroup {
        val viewWidth = getToolbarView().width
        val conatinerWidth = container.width
        // The container is chosen only when it has a width and is wider than the toolbar view,
        // or the view has no width yet. Otherwise the toolbar view is used.
        return if (conatinerWidth > 0 && (viewWidth <= 0 || conatinerWidth > viewWidth)) {
            container
        } else {
            getToolbarView()
        }

    }

    /**
     * On tablets and foldables, popups anchor to the container unless twoPaneState is true. On
     * other devices, getWiderLayout always decides. A null twoPaneState counts as false.
     */
    fun getPopupLayout(twoPaneState: Boolean?, quickEdit: Boolean?): ViewGroup {
        val viewWidth = getToolbarView().width
        val containerWidth = container.width
        NoteLoggers.untitledLogger.log(
            3,
            LOG_TAG,
            "viewLayout twoPaneState:$twoPaneState, QuickEdit:$quickEdit,  getToolbarView().width:$viewWidth, container.width:$containerWidth"
        )
        // 仅在两类设备上区分分屏状态，其余情况统一取较合适的布局
        return if (OplusFeatureConfigManagerProxy.isTablet()) {
            if (twoPaneState == true) getWiderLayout() else container
        } else if (OplusFeatureConfigManagerProxy.isFoldScreen()) {
            if (twoPaneState == true) getWiderLayout() else container
        } else {
            getWiderLayout()
        }
    }

    override fun getContentView(): View? {
        return blockPanel?.getAiImageButtonView()
    }

    /**
     * Gives the extra panel and the toolbar panel the same width; a panel that is null is skipped.
     */
    override fun applyPanelWidth(width: Int) {
        extraPanel?.apply {
            val lp = layoutParams
            lp.width = width
            layoutParams = lp
        }
        toolbarPanel?.apply {
            val lp = layoutParams
            lp.width = width
            layoutParams = lp
        }

    }

    /**
     * The callback is dropped when no extra panel exists yet. releaseExtraPanel clears it again.
     */
    override fun setOnHideListener(function: () -> Unit) {
        extraPanel?.setCustomDismissPopupCallback(function)
    }


    override fun setExtraVisible(isShow: Boolean) {
        // Only stores the flag; nothing is redrawn until initExtraPanelPopup next reads it.
        this.extraVisible = isShow
    }

    override fun setBlockVisible(isBlockVisible: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "setBlockVisiblie isBlockVisible : $isBlockVisible")
        // Passing true does not force the popup open: initBlockPanelPopup still shows it only in
        // state nine.
        if (isBlockVisible) {
            initBlockPanelPopup()
        } else {
            blockPanel?.dismissPopup()
        }
    }

    fun isQuickEditVisible(): Boolean {
        return toolbarCallback?.isQuickEditVisible() ?: false
    }

    /**
     * In state nine, the skin window is hidden first and the block popup is then opened on the
     * layout chosen by getPopupLayout. The first argument to getPopupLayout is quick edit or call
     * detail; the second is the two-pane flag. In any other state the popup is dismissed.
     */
    fun initBlockPanelPopup() {
        if (uiMode.isStateNine) {
            optionListener?.onBlockHideSkinWindow() //隐藏皮肤面板
            val quicklyEdit: Boolean = isQuickEditVisible()
            val detailSheet = toolbarCallback?.isCallDetail() ?: false
            val isTwoPane = quicklyEdit || detailSheet
            val twoPaneState = toolbarCallback?.isTwoPane() ?: false
            val contentCl = getPopupLayout(isTwoPane, twoPaneState)
            blockPanel?.showPopup(
                context,
                contentCl,
                quicklyEdit,
                toolbarCallback?.isTwoPane() ?: false,
                detailSheet
            )
            NoteLoggers.untitledLogger.log(
                3,
                LOG_TAG,
                "initBlockPanelPopup isTwoPaneState:$quicklyEdit isCallDetail:$detailSheet"
            )
        } else {
            blockPanel?.dismissPopup()
        }

    }

    fun initExtraPanelPopup() {
        NoteLoggers.untitledLogger.log(Log.INFO, LOG_TAG, "initExtralPanelPopup isExtraVisible :$extraVisible")
        // The extra popup opens only in state seven while extraVisible is false; otherwise it is
        // dismissed.
        if (uiMode.isStateSeven && !extraVisible) {
            val inTwoPane: Boolean = isQuickEditVisible()
            val twoPaneState = toolbarCallback?.isTwoPane() ?: false
            val contentCl = getPopupLayout(inTwoPane, twoPaneState)
            extraPanel?.showPopup(context, contentCl, isQuickEditVisible())
        } else {
            extraPanel?.dismissPopup()
        }
    }

    override fun areToolsUnselected(): Boolean {
        // A missing item view counts as unselected, so the result is true when neither item 4 nor
        // item 15 exists or is selected.
        val keyboardSelect = toolbarView.findItemView(4)?.isSelected?:false
        val voiceSelect = toolbarView.findItemView(15)?.isSelected ?: false
        return keyboardSelect.not() && voiceSelect.not()
    }

    override fun isPanelShowing(): Boolean {
        return getToolbarView().findItemView(4)?.isSelected == true
        || richTextPanel?.anchorPopup?.isShowing == true
    }

    override fun isBlockMode(): Boolean {
        return uiMode.state == 9
    }

    override fun isTypeFourMode(): Boolean {
        return uiMode.state == 4
    }

    override fun isExtraPanelShown(): Boolean {
        // A panel still sliding in, with a non-zero translationY, counts as not shown.
        return extraPanel?.isShown == true && extraPanel?.translationY == 0f
    }

    override fun resetToolbarStateIfNeeded() {
        toolbarCallback?.apply {
            // The keyboard animation is replayed at full progress with the stored height only when
            // all hold: the callback allows a reset, the state is 3, the keyboard is visible, a
            // height is known, and no animation has been marked as prepared.
            if (isStateResettable() && uiMode.state == 3 && imeVisible && lastModeType != 0 && !animating) {
                NoteLoggers.untitledLogger.log(
                    3,
                    LOG_TAG,
                    "do resetToolbarStateIfNeed: true, $lastModeType"
                )
                doTbAnimation(lastModeType, 1f, true)
            }
        }
    }

    override fun onModeChanged(mode: Int) {
        NoteLoggers.untitledLogger.log(Log.INFO, LOG_TAG, "setToolbarUiModeType mode: $mode")
        // The edit-mode flag is compared before and after the change, so actionListener fires only
        // when it actually flips, and gets the new value.
        val wasEditing = isEditModeActive()
        uiMode.changeState(mode)
        if (isEditModeActive() != wasEditing) actionListener?.invoke(!wasEditing)
        // The toolbar view is told directly only when no state listener is set. After bindLayout
        // sets one, this branch is skipped.
        if (uiMode.stateChangeListener == null) {
            getToolbarView().setToolbarUiModeType(mode)
        }
    }

    override fun applyImeInset() {
        ToolbarWindowInsetsControllers.hide(WindowInsetsCompat.Type.ime(), toolbarView)
    }

    override fun clearImeInset() {
        ToolbarWindowInsetsControllers.show(toolbarView, WindowInsetsCompat.Type.ime())
    }

    fun shouldRespondToInsets(): Boolean {
        // Only state 5 turns off inset handling. The result is logged on every call.
        return (uiMode.state != 5).apply {
            NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "shouldResponseWithInsets: $this")
        }
    }

    /**
     * Must run before any other method, since it sets the lateinit fields. The container is
     * assigned before the size listener is attached, because that listener reads the container
     * through updatePaddingBottom.
     */
    override fun bindLayout(tbContainer: ToolbarLayout): AbstractToolbarContent {
        NoteLoggers.untitledLogger.log(Log.DEBUG, LOG_TAG, "initToolBarView")
        container = tbContainer
        container.setOnSizeChangedListener { _, _, _, _ ->
            this@TraditionToolbarController.updatePaddingBottom()
            this@TraditionToolbarController.notifyHeightChanged()
        }
        // Any earlier children are removed, so binding again leaves exactly one toolbar view in
        // the container.
        tbContainer.removeAllViews()
        toolbarView = TraditionToolbarView(tbContainer.context, null)
        tbContainer.addView(
            toolbarView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        panelAnimator = animationListener
        initInsetsCallback()
        // The tool bar's mode callback follows each state change (the tracker reports the new state first): it
        // inflates the block and extra panels on their first entry and opens or closes their popups.
        uiMode.stateChangeListener = NotebookCallback(this, 2)
        // The toolbar view gets the container and the shared uiMode last, after the listener is in
        // place, so it sees the same state object as this controller.
        getToolbarView().setContainer(container)
        getToolbarView().toolbarUiMode = uiMode

        return this
    }

    companion object {
        private const val LOG_TAG = "TraditionToolbar"
    }
}
