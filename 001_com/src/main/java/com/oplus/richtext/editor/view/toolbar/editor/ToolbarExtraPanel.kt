/*
 * Hosts the extra tool panel and shows it inside a popup window anchored to a toolbar view. Each
 * setter stores one dependency and retries binding. Binding proceeds only once the listener, state
 * tracker, callback and toolbar view are all set; it then finds the inner grid, hands it those
 * values and builds its items. showPopup detaches the panel from any parent and shows it from a
 * coroutine on the anchor's lifecycle scope, creating the popup window once and refreshing the
 * item list first. The dismiss paths here cancel that pending coroutine before closing the popup.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.activity.richedit.webview.PopupDismissListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.callback.ToolbarCallback
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ToolbarExtraPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ToolbarFloatAnimator {

    init {
        // Only the top corners are rounded, because the outline rect extends one radius below the
        // view and the bottom corners fall outside it. A zero width leaves the outline unset.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (view.width != 0) {
                    val radius =
                        COUIContextUtil.getAttrDimens(
                            this@ToolbarExtraPanel.context,
                            com.support.appcompat.R.attr.couiRoundCornerXL
                        )
                    outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius.toFloat())
                }
            }
        }
        // Without clipping, the outline would shape only the shadow, not the drawn children.
        clipToOutline = true
    }

    companion object {
        /** The window's layout flags that the panel keeps while it shows: a stable layout. */
        const val stableFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        const val DEFAULT_FLAG = 0
    }

    var shouldShowExtraDoodleButton = true
    private val mExtraClose: View by lazy { findViewById(R.id.extra_close) }
    var extraView: ToolbarExtraView? = null

    /**
     * The coroutine started by showPopup. It is kept so that a dismissal can cancel a show that is
     * still waiting.
     */
    private var job: Job? = null
    @JvmField
    var popupWindow: ExtraPopupWindow? = null

    /** A dismissal that replaces the default one when set (the Java dispatcher's kind 13 runs it). */
    @JvmField
    var onDismissAction: (() -> Unit)? = null

    var optionClickListener: EditorActionListener? = null
        private set

    private var toolbarUiMode: ToolbarStateTracker? = null

    private var toolbarCallback: ToolbarCallback? = null

    private var toolbarView: AbsToolbarView? = null

    /**
     * When set, this replaces dismissPopup as the grid's dismissal action.
     */
    private var customDismissPopupCallback: (() -> Unit)? = null

    fun setOnOptionClickListener(listener: EditorActionListener?) {
        optionClickListener = listener
        bindToExtraView()
    }

    fun setToolbarUiMode(uiMode: ToolbarStateTracker) {
        toolbarUiMode = uiMode
        bindToExtraView()
    }

    fun setToolbarCallback(callback: ToolbarCallback?) {
        toolbarCallback = callback
        bindToExtraView()
    }

    fun setToolbarView(toolbarView: AbsToolbarView) {
        this.toolbarView = toolbarView
        bindToExtraView()
    }

    fun setCustomDismissPopupCallback(callback: (() -> Unit)?) {
        customDismissPopupCallback = callback
        bindToExtraView()
    }

    private fun bindToExtraView() {
        // The setters may be called in any order. Binding waits until these four are non-null; the
        // custom dismiss callback is optional.
        if (optionClickListener == null || toolbarUiMode == null || toolbarCallback == null || toolbarView == null) {
            return
        }
        // If the layout has no such child, extraView stays null and nothing below runs.
        extraView = findViewById(R.id.toolbar_extra_panel_container)

        extraView?.apply {
            this.toolbarUiMode = this@ToolbarExtraPanel.toolbarUiMode
            this.toolbarCallback = this@ToolbarExtraPanel.toolbarCallback
            this.toolbarView = this@ToolbarExtraPanel.toolbarView
            this.shouldShowExtraDoodleButton = this@ToolbarExtraPanel.shouldShowExtraDoodleButton
            setOnOptionClickListener(this@ToolbarExtraPanel.optionClickListener)

            // The lambda reads the field when it is invoked. Invoking a set callback returns Unit,
            // which is non-null, so dismissPopup runs only when no custom callback is set.
            dismissPopupCallback = {
                customDismissPopupCallback?.invoke() ?: dismissPopup()
            }

            // setUpData installs a new layout manager and adapter, so every successful rebind
            // rebuilds the item list.
            setUpData()
        }
    }

    override fun prepareAnimation() {
        // Any toolbar float animation first closes the popup; runAnimation itself does nothing.
        dismissPopup()
    }

    override fun runAnimation(progress: Float, animate: Boolean, immediate: Boolean) {}

    /** The dispatcher's name for [dismissPopup]. */
    fun dismiss() = dismissPopup()

    fun dismissPopup() {
        // Cancelling first keeps a show that is still delayed from opening the popup after this
        // dismissal.
        job?.cancel()
        NoteLoggers.untitledLogger.log(Log.INFO, "ToolbarExtraPanel", "dismissPopup $popupWindow")

        popupWindow?.dismissPopup()
    }

    fun showPopup(
        context: Context,
        anchorView: View,
        isTwoPane: Boolean,
    ) {
        val parentV = (parent as? ViewGroup)
        // The panel is handed to the popup as content, so it must first leave any earlier parent.
        parentV?.removeView(this)
        // If the anchor has no lifecycle owner, no coroutine starts and nothing is shown.
        val owner = anchorView.findViewTreeLifecycleOwner()
        job = owner?.lifecycleScope?.launch {
            // Zoom window with the IME showing: wait a moment before showing the popup
            if (toolbarUiMode?.previousState == 3
                && toolbarCallback?.isImeVisible() == true
            ) {
                NoteLoggers.untitledLogger.log(
                    4,
                    "ToolbarExtraPanel",
                    "showPopup delay 50 when (isZoomWindow=true and isImeVisible=true)"
                )
                // The delay suspends without blocking, and a cancel during it ends the show.
                delay(50)
            }
            // In any other state the popup is not shown and only a log line is written.
            if (toolbarUiMode?.isStateSeven == true) {
                // The window is created once and reused, so later calls do not pass their context,
                // anchor or pane flag to it.
                if (popupWindow == null) {
                    popupWindow = ExtraPopupWindow(context, anchorView, isTwoPane)
                        .apply {
                            setTouchInterceptor(null)
                        }
                }
                popupWindow?.setOnDismissListener(PopupDismissListener(this@ToolbarExtraPanel, 2))

                extraView?.mAnchorView = anchorView
                extraView?.apply {
                    val curAdapter = adapter
                    // When the grid already has this adapter it is kept and only its items are
                    // rebuilt, so entries that depend on current state, such as table and paint,
                    // stay current.
                    if (curAdapter is ToolbarExtraView.ExtraItemAdapter) {
                        val items = buildExtraItems()
                        curAdapter.items.clear()
                        curAdapter.items.addAll(items)
                        curAdapter.refreshVisibleItems()
                        curAdapter.notifyDataSetChanged()
                    } else {
                        setUpData()
                    }
                }

                // The popup is shown only after the items are refreshed, so it opens with the
                // current list.
                popupWindow?.showPopup(this@ToolbarExtraPanel)
                NoteLoggers.untitledLogger.log(Log.INFO, "ToolbarExtraPanel", "showPopupInner $popupWindow")
            } else {
                NoteLoggers.untitledLogger.log(
                    4,
                    "ToolbarExtraPanel",
                    "showPopup toolbarUiMode?.isExtraMode() != true"
                )
            }

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The close button takes the same path as the other dismissals, so it also cancels a
        // pending show.
        mExtraClose.setOnClickListener {
            dismissPopup()
        }
    }
}
