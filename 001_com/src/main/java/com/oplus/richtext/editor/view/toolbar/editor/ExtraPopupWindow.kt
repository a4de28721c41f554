package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.oplus.note.logger.NoteLoggers

/**
 * The pop-up that shows a tool bar panel (the rich-text panel, the extra items) right above the
 * tool bar it is anchored to, as wide as that tool bar. Binding a panel makes it the content and
 * shows the window, at once or, when made with a delay, after the tool bar's next layout pass.
 */
class ExtraPopupWindow(
    context: Context,
    val toolbarView: View,
    private val needDelay: Boolean?,
) : PopupWindow(context) {

    init {
        width = if (toolbarView.width > 0) toolbarView.width else ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun bindPanel(panel: View) {
        if (contentView !== panel) {
            (panel.parent as? ViewGroup)?.removeView(panel)
            contentView = panel
        }
        if (needDelay == true) {
            toolbarView.post { showAboveToolbar() }
        } else {
            showAboveToolbar()
        }
    }

    fun showPopup(panel: View) {
        bindPanel(panel)
    }

    fun updateWidth(toolbarWidth: Int) {
        if (toolbarWidth <= 0) return
        width = toolbarWidth
        if (isShowing) update(toolbarWidth, height)
    }

    fun dismissPopup() {
        if (isShowing) dismiss()
    }

    fun release() {
        dismissPopup()
        contentView = null
    }

    private fun showAboveToolbar() {
        if (isShowing || contentView == null || !toolbarView.isAttachedToWindow) return
        val location = IntArray(2)
        toolbarView.getLocationInWindow(location)
        val offsetFromBottom = toolbarView.rootView.height - location[1]
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarPanelPopupWindow", "show x=${location[0]} bottom=$offsetFromBottom")
        showAtLocation(toolbarView, Gravity.BOTTOM or Gravity.START, location[0], offsetFromBottom)
    }
}
