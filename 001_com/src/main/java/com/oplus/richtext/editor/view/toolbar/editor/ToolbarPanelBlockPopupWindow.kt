/*
 * Shows an expand panel as a popup window just above a toolbar. The panel and toolbar are first
 * handed over through setCustomContentView. configContentView then works out the panel width,
 * height and margins from the item count and the toolbar width, and applies the size to the panel.
 * showPopup places the window using those values, so it should come after configContentView.
 * Called earlier, the height and margins are still zero.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R

class ToolbarPanelBlockPopupWindow(val context: Context) : PopupWindow() {
    private var contentView: View? = null
    var toolbarView: View? = null
    /**
     * Stays 0 until configContentView sets it from the normal_height dimension.
     */
    var desiredHeight = 0
        private set
    /**
     * Stays 900 until configContentView replaces it.
     */
    var desiredWidth = 900
    var horizontalMargin = 0
        private set
    var bottomMargin = 0
    var topMargin = 0
    private var isContentReady = false
    private var isToolbarReady = false
    var screenType: ScreenType = ScreenType.NORMAL
    var isCallDetail = false
    /**
     * Both device flags are read once, when the window is constructed.
     */
    val devicePad: Boolean = OplusFeatureConfigManagerProxy.isTablet()
    val deviceFold: Boolean = OplusFeatureConfigManagerProxy.isFoldScreen()

    enum class ScreenType {
        NORMAL, SMALL, LARGE
    }

    /**
     * The window wraps its content, and the real size comes from the panel's layout params.
     */
    init {
        // wrap content size
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // With clipping off, the window may extend past the screen edges, and
        // TYPE_APPLICATION_PANEL places it above the anchor's application window.
        isClippingEnabled = false
        windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
    }

    /**
     * Each expand panel item is 58 dp and we align the panel if panel width is smaller that toolbar width
     *
     * @param extraContentViewItemCount number of items in the panel
     */
    fun configContentView(extraContentViewItemCount: Int) {
        // It returns without changing anything until setCustomContentView has supplied both views.
        if (contentView == null) {
            NoteLoggers.untitledLogger.log(Log.WARN,"ToolbarPanelPopupWindow", "contentView is null!")
            return
        }
        if (toolbarView == null) {
            NoteLoggers.untitledLogger.log(Log.WARN,"ToolbarPanelPopupWindow", "toolbarView is null!")
            return
        }

        val viewWidth = extraContentViewItemCount *
            context.resources.getDimensionPixelSize(R.dimen.dp_58)
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dp_400)

        // A toolbar that has not been laid out yet reports width 0, so the dp_400 size is used in
        // its place.
        val toolbarViewWidth = if (toolbarView?.width!! > 0) {
            toolbarView?.width!!
        } else {
            dimensionPixelSize
        }

        NoteLoggers.untitledLogger.debug(
            "ToolbarPanelPopupWindow",
            "configContentView dimensionPixelSize :$dimensionPixelSize, toolbarViewWidth :$toolbarViewWidth," +
                "  total :$extraContentViewItemCount, viewWidth :$viewWidth "
        )

        // Suppose dp_58 is 58 px and dp_400 is 400 px. Then five items give viewWidth 290, and a
        // 1080 px toolbar gives desiredWidth 290 and horizontalMargin (1080-290)/2 = 395.
        if (toolbarViewWidth > dimensionPixelSize) {
            desiredWidth = viewWidth
            horizontalMargin = (toolbarViewWidth - viewWidth) / 2
        } else {
            // With a 360 px toolbar and eight items, dp_36 taken as 36 px gives desiredWidth 324
            // and horizontalMargin 18. With four items it gives width 232 and margin 64.
            if (extraContentViewItemCount > 6) {
                desiredWidth = toolbarViewWidth -
                    context.resources.getDimensionPixelSize(R.dimen.dp_36)
                horizontalMargin = (toolbarViewWidth - desiredWidth) / 2
            } else {
                desiredWidth = viewWidth
                horizontalMargin = (toolbarViewWidth - viewWidth) / 2
            }
        }
        desiredHeight = context.resources.getDimensionPixelSize(R.dimen.normal_height)
        bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_24)
        NoteLoggers.untitledLogger.debug(
            "ToolbarPanelPopupWindow",
            "configContentView desiredHeight :$desiredHeight, desiredWidth :$desiredWidth" +
                ", horizontalMargin :$horizontalMargin, bottomMargin :$bottomMargin"
        )
        // The size is applied on a later pass of the UI loop. The lambda reads desiredWidth and
        // desiredHeight only when it runs.
        contentView?.post {
            contentView?.layoutParams = FrameLayout.LayoutParams(desiredWidth, desiredHeight)
        }
    }

    /** The panel becomes this window's content, sized and placed against [toolbarView]. */
    fun setCustomContentView(panel: View, toolbarView: View, context: Context) {
        contentView = panel
        this.toolbarView = toolbarView
        setContentView(panel)
    }

    /** Shows the panel above the tool bar, [horizontalMargin] in from its start. */
    fun showPopup(anchor: View) {
        // A second call while the window is showing does nothing, so new margins take effect only
        // on the next show.
        if (isShowing) return
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // The window's left edge sits horizontalMargin to the right of the anchor. Its bottom edge
        // sits bottomMargin above the anchor's top, because y is anchor y minus desiredHeight
        // minus bottomMargin.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + horizontalMargin, location[1] - desiredHeight - bottomMargin)
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun isRtl(): Boolean = RichUiHelper.isRtl
    }
}
