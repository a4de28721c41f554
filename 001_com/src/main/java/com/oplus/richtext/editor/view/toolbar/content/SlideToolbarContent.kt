/*
 * Runs the sliding toolbar with its second-level menu mode on top of TraditionToolbar: it hosts a
 * SlideToolbarView, tracks keyboard insets and a numeric uiMode state, and reports bar height
 * through heightCallback. bindLayout must run first. It creates the view and wires width changes
 * and uiMode state changes back into the view. The inset callbacks feed doTbAnimation, and the
 * animating flag set by markAnimationPrepared decides whether the next settle step runs that
 * animation or skips it. lastModeType holds the latest IME height from onInsetsApplied, and
 * pendingModeType holds the last non-zero height seen while the IME was visible.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.ToolbarLayout
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers

private const val TAG = "SlideToolbar"

/**
 * 滑动栏 包含二级菜单模式
 */
internal class SlideToolbarContent(context: Context) : TraditionToolbar(context) {

    internal lateinit var container: ViewGroup

    internal lateinit var toolbarView: SlideToolbarView

    override fun getLogTag(): String = "SlideToolbar"

    /**
     * Makes the next onInsetsApplied or onEndAnimation skip doTbAnimation; onInsetsApplied clears
     * the flag again.
     */
    override fun markAnimationPrepared() {
        animating = true
    }

    /**
     * After the parent's handling, only state code 3 with a Boolean value reaches visibleCallback;
     * anything else is logged and dropped. Every state, valid or not, is still passed to the view.
     */
    override fun updateSpecialState(state: ToolbarState) {
        super.updateSpecialState(state)
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "Start handle special state change.")
        if (state.state == 3) {
            val inTitle = state.value
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "Start handle inTitle state : $inTitle")
            if (inTitle !is Boolean) {
                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "Abandon via inTitle state invalid.")
            } else {
                visibleCallback?.invoke(inTitle)
            }
        } else {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "Unhandled special state changed: $state")
        }
        toolbarView.onStateChanged(state)
    }

    override fun refreshToolbarState() {
    }

    override fun setExtraVisible(show: Boolean) {
    }

    public override fun setCheckBoxStyleTag(show: Boolean) {
        toolbarView.setCheckBoxStyleTag(show)
    }

    /**
     * Height is re-reported only for the transitions 3→1, 1→3 and 3→4. For example, 1→4 or 4→3
     * reports nothing here.
     */
    override fun onModeChangeEnd(modeType: Int, previousModeType: Int) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onAnimationEnd modeType:$modeType , lastModeType:$previousModeType")
        if ((previousModeType == 3 && modeType == 1)
            || (previousModeType == 1 && modeType == 3)
            || (previousModeType == 3 && modeType == 4)
        ) {
            notifyToolbarHeightChanged()
        }
    }

    override fun onModeChangeStart(modeType: Int, previousModeType: Int) {
        // do nothing
    }

    override fun getContainer(): ViewGroup {
        return container
    }

    override fun getCurrentMode(): Int {
        return uiMode.state
    }

    override fun isTypeFourMode(): Boolean {
        return uiMode.state == 4
    }

    override fun getToolbarView(): AbsToolbarView {
        return toolbarView
    }

    /**
     * The mode is pushed straight to the view only when uiMode has no stateChangeListener;
     * bindLayout installs one.
     */
    override fun onModeChanged(modeType: Int) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "setEditModeType mode: $modeType")
        uiMode.changeState(modeType)
        if (uiMode.stateChangeListener == null) {
            toolbarView.setToolbarUiModeType(modeType)
        }
    }

    /**
     * When no animation was prepared, the toolbar animation is jumped to progress 1 with -100
     * passed as the height. When one was prepared, modes 1, 3 and 4 only re-report height. The
     * parent's handling runs in both cases.
     */
    override fun onEndAnimation(progress: Float, imeHeight: Int, imeVisible: Boolean) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onInsetsOnEnd. imeVisible:$imeVisible, imeHeight:$imeHeight, ignoreCallback:$animating")
        if (!animating) {
            doTbAnimation(-100, 1f, imeVisible)
        } else {
            val currentMode = uiMode.state
            if (currentMode == 1 ||
                currentMode == 3 ||
                currentMode == 4) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onInsetsOnEnd toolbarHeightChange")
                notifyToolbarHeightChanged()
            }
        }
        super<TraditionToolbar>.onEndAnimation(progress, imeHeight, imeVisible)
    }

    /**
     * Only state 3 reports a non-zero height: lastModeType (the last IME height) plus the view
     * height. For example, 800 + 150 gives 950; every other state reports 0.
     */
    fun notifyToolbarHeightChanged() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "toolbarHeightChange")
        val barHeight = if (uiMode.state == 3) {
            lastModeType + toolbarView.height
        } else {
            0
        }
        heightCallback?.invoke(barHeight)
    }

    override fun onInsetsApplied(isImeVisible: Boolean, imeHeight: Int, insets: WindowInsetsCompat) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onInsets imeVisible: $isImeVisible. imeHeight: $imeHeight, animaPrepare:$animating")
        // When the IME shows in mode 1 while a panel is open, the callback is asked to turn the
        // IME flag off via setImeVisible2(false).
        if (isImeVisible && uiMode.state == 1) {
            toolbarCallback?.apply {
                if (isPanelShowing()) {
                    setImeVisible2(false)
                }
            }
        }
        // The previous IME height is saved before lastModeType is overwritten, so a height change
        // can be detected below.
        val lastImeHeight = lastModeType
        this.imeVisible = isImeVisible
        lastModeType = imeHeight
        if (isImeVisible && imeHeight != 0) {
            pendingModeType = imeHeight
        }
        if (imeHeight != lastImeHeight || toolbarCallback?.isSecondaryPanelShowing() == true) {
            if (lastModeType != 0 && this.imeVisible && uiMode.state == 1) {
                // The shift is bottom padding minus IME height, capped at 0 so the container only
                // moves up. For example, padding 40 and IME 900 give -860. This uses the old
                // padding, because the padding is reset further down.
                container.translationY = (container.paddingBottom - lastModeType).coerceAtMost(0).toFloat()
                endCallback?.invoke(this.imeVisible)
            }
        }
        toolbarView.imeVisible = isImeVisible
        // While the secondary panel is showing, refresh the height after a 400ms delay
        if (toolbarCallback?.isSecondaryPanelShowing() == true) {
            toolbarView.postDelayed({
                notifyToolbarHeightChanged()
            }, 400)
        } else {
            notifyToolbarHeightChanged()
        }
        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Unlike the AI toolbar, this clears start, top and end padding to 0 and keeps only the
        // navigation bar inset at the bottom.
        container.setPadding(0, 0, 0, navBar.bottom)
        handleCurrentModeAnimation()

        if (!animating) {
            doTbAnimation(-100, 1f, isImeVisible)
        }
        // Cleared after the check above, so only the first settle following markAnimationPrepared
        // skips the animation.
        animating = false
        if (uiMode.state == 1) {
            toolbarView.clearState()
        }
    }

    override fun onInsetsProgress(imeHeight: Int, progress: Float?, imeVisible: Boolean) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onInsetsOnProgress:$progress, imeHeight:$imeHeight, imeVisible:$imeVisible")
        doTbAnimation(imeHeight, progress, imeVisible)
    }

    override fun onStartBottom(imeMaxHeight: Int) {
        NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onInsetsOnStart imeMaxHeight: $imeMaxHeight")
        initImeHeight(imeMaxHeight)
    }

    override fun onPanelHidden() {
        // do nothing
    }

    override fun isExtraPanelShown(): Boolean {
        return false
    }

    override fun applyImeInset() {
        ToolbarWindowInsetsControllers.hide(WindowInsetsCompat.Type.ime(), toolbarView)
    }

    override fun clearImeInset() {
        ToolbarWindowInsetsControllers.show(toolbarView, WindowInsetsCompat.Type.ime())
    }

    /**
     * Reads whether item 4 is selected; a missing item counts as unselected and returns true.
     * isPanelShowing below returns the opposite of this.
     */
    override fun areToolsUnselected(): Boolean {
        val listItemView = toolbarView.findItemView(4)
        return !(listItemView?.isSelected == true)
    }

    override fun isPanelShowing(): Boolean {
        val itemView = toolbarView.findItemView(4)
        return itemView?.isSelected == true
    }

    override fun isImeSupport(): Boolean {
        return false
    }

    /**
     * Also replaces any earlier uiMode.stateChangeListener. From then on, mode changes reach the
     * view through onModeChanged instead of directly.
     */
    override fun bindLayout(containerView: ToolbarLayout): AbstractToolbarContent {
        this.container = containerView
        this.toolbarView = SlideToolbarView(containerView.context, null)
        containerView.removeAllViews()
        containerView.addView(toolbarView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        // Height-only resizes are ignored; a width change re-applies the current mode to the view.
        toolbarView.setOnSizeChangedListener { oldWidth, width, _, _ ->
            if (oldWidth != width) {
                // The current mode is laid out again for the new width.
                toolbarView.setToolbarUiModeType(uiMode.state)
            }
        }
        initInsetsCallback()
        uiMode.stateChangeListener = { state, prevState ->
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "dispatchModeChange: state: ${state}, prevState: $prevState")
            onModeChanged(state)
        }
        toolbarView.setContainer(container)
        toolbarView.toolbarUiMode = uiMode
        return this
    }

    override fun setBlockVisible(result: Boolean) {
        // do nothing
    }

    override fun updateHeightInCallDetail(result: Boolean) {
        // do nothing
    }

}
