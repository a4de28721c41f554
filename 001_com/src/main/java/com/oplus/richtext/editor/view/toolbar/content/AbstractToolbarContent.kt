/*
 * Serves as the shared base for editor tool bar contents: it tracks the tool bar's mode in
 * `uiMode`, holds optional callbacks the host sets, and links the container's window insets to
 * this object. `initInsetsCallback` must run before anything reads `windowInsetsCallback`; after
 * it, the container's inset events reach this object's `ImeInsetsListener` methods. Subclasses
 * supply the container, the tool bar view, inset handling and the layout binding. Most other hooks
 * default to no-ops or false, so a subclass only overrides what it uses.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker
import com.oplus.richtext.editor.view.toolbar.ToolbarLayout
import com.oplus.richtext.editor.view.toolbar.callback.ToolbarCallback
import com.oplus.richtext.editor.view.toolbar.insets.ImeInsetsCallback
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers

abstract class AbstractToolbarContent : ImeInsetsCallback.ImeInsetsListener {

    open var toolbarMode = 0
    open var imeVisible = false

    open var heightCallback: ((Int) -> Unit)? = null

    //used for toolbar and ime animation
    open var modeChangeCallback: ((currentMode: Int, lastMode: Int, flag: Int) -> Unit)? =
        null
    open var visibleCallback: ((Boolean) -> Unit)? = null

    @JvmField var extraVisible: Boolean = false
    /**
     * Written only through `setImeVisible2`; the animation handler and
     * `TraditionToolbar.onEndAnimation` reset it to false.
     */
    var softInputShowing = false
    @JvmField var blockVisible: Boolean = false
    var toolbarCallback: ToolbarCallback? = null

    open var imeVisibleListener: ((Boolean) -> Unit)? = null
    open var endCallback: ((Boolean) -> Unit)? = null
    /**
     * Assigned only in `initInsetsCallback`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var windowInsetsCallback: ImeInsetsCallback

    /**
     * `getCurrentMode` returns this tracker's state, and subclasses read its `state` and
     * `previousState` to choose animations.
     */
    val uiMode = ToolbarStateTracker("Toolbar.UiMode")
    /**
     * Stays -1 until a subclass assigns it; `startTbAnimation` passes this field to `animateTo`,
     * not its own `lastModeType` argument.
     */
    var lastModeType = -1
    var pendingModeType = -1

    init {
        val initState = 6

        // `forceState` sets the starting state directly, so `getCurrentMode` reports 6 before any
        // mode change.
        uiMode.forceState(state = initState)
    }

    open fun updateSpecialState(state: ToolbarState) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "updateSpecialState: $state")
    }

    open fun configToolbarBlockPanel(layoutRes: List<String>, cacheToolbar: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "configToolbarBlockPanel: $layoutRes")
    }

    open fun getContentView(): View? {
        return null
    }

    /**
     * Changes only `softInputShowing`; `imeVisible` keeps its value.
     */
    fun setImeVisible2(imeVisible: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getLogTag(), "Set isShowingSoftInput to $imeVisible")
        softInputShowing = imeVisible
    }

    fun initInsetsCallback() {
        // One instance acts as both the insets animation callback and the apply-insets listener on
        // the container.
        windowInsetsCallback = ImeInsetsCallback(1)
        ViewCompat.setWindowInsetsAnimationCallback(getContainer(), windowInsetsCallback)
        ViewCompat.setOnApplyWindowInsetsListener(getContainer(), windowInsetsCallback)
        // Linked last, so the callback forwards its events to this object's listener methods only
        // once both registrations are in place.
        windowInsetsCallback.onInsetsCallback = this
    }

    /** Undoes initInsetsCallback: the container stops reporting insets to this tool bar. */
    fun release() {
        // Guard makes `release` a no-op if `initInsetsCallback` never ran. The callback keeps its
        // `onInsetsCallback` link; only the container registrations are removed.
        if (::windowInsetsCallback.isInitialized) {
            ViewCompat.setWindowInsetsAnimationCallback(getContainer(), null)
            ViewCompat.setOnApplyWindowInsetsListener(getContainer(), null)
        }
    }

    // A tool bar without modes, panels or an extra panel (the AI text bar) keeps these defaults.
    open fun refreshToolbarState() {}

    // Opens the keyboard for the editor the tool bar belongs to (the web editor adapter asks for it
    // after it takes focus).
    open fun showSoftInput() {
        // Asks for the IME through the tool bar view's insets controller, so it depends on that
        // view's window.
        ToolbarWindowInsetsControllers.show(getToolbarView(), WindowInsetsCompat.Type.ime())
    }

    // Content went into the note while editing: the tools' states follow it.
    open fun onContentInserted() {
        refreshToolbarState()
    }

    // The editor lost its focus: its open panels close.
    open fun onFocusCleared() {
        // Relies on `onPanelHidden`, which is empty here and in `TraditionToolbar`, so a subclass
        // must override it for panels to close.
        onPanelHidden()
    }
    open fun setExtraVisible(visible: Boolean) {}
    open fun isImeSupport(): Boolean = false
    abstract fun getContainer(): ViewGroup
    open fun getCurrentMode(): Int = uiMode.state
    abstract fun getToolbarView(): AbsToolbarView
    abstract fun applyImeInset()
    abstract fun clearImeInset()
    abstract fun bindLayout(layout: ToolbarLayout): AbstractToolbarContent
    open fun isTypeFourMode(): Boolean = false
    open fun isBlockMode(): Boolean = false
    open fun areToolsUnselected(): Boolean = true
    open fun isPanelShowing(): Boolean = false
    open fun isExtraPanelShown(): Boolean = false
    abstract fun markAnimationPrepared()
    open fun setBlockVisible(visible: Boolean) {}
    open fun updateHeightInCallDetail(statusMode: Boolean) {}
    open fun resetToolbarStateIfNeeded() {}
    open fun onModeChanged(modeType: Int) {}
    open fun updateHeight() {}
    open fun onPanelHidden() {}
    abstract fun getLogTag(): String
}
