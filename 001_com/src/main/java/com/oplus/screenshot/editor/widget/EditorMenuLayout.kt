/*
 * Builds the editor's top menu from a layout resource and wires its cancel, undo, redo and save
 * buttons to a TopMenuManagerLayout that does the work. updateInfo hooks the controller to the
 * editor data's edit record and sets the throttled click listeners; before that call, this class
 * gives the buttons no listeners. Padding follows the wide-screen state, and button texts reload
 * on configuration changes.
 */
package com.oplus.screenshot.editor.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.chip.f
import com.garberex.appcompat.statement.MultiClickListener
import com.garberex.appcompat.statement.RouteClickListener
import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.setting.DispatchClickListener
import com.oplus.note.baseres.R as BaseR
import com.oplus.screenshot.common.extend.ContextExtend
import com.oplus.screenshot.common.util.SystemInsetUtils
import com.oplus.screenshot.common.utils.DeviceUtils
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.menu.topmenu.TopMenuManagerLayout
import com.oplus.screenshot.editor.record.OperationListener
import com.oplus.screenshot.editor.record.OperationStep

class EditorMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OperationListener {

    val topMenu: RelativeLayout
    /**
     * Owns the top menu's buttons and their margins, and every method here goes through it.
     */
    private val topMenuController: TopMenuManagerLayout
    private val menuRootView: RelativeLayout

    init {
        val isWideScreen = with(ContextExtend) { context.isWideScreen() }
        val inflate = inflate(context, R.layout.editor_menu_layout, this)
        val isFolded = DeviceUtils.isFolded(context)
        menuRootView = inflate.findViewById<RelativeLayout>(R.id.menu_root_view)
        topMenu = inflate.findViewById<RelativeLayout>(R.id.top_menu)
        // Created after topMenu is found, since it wraps that view; updatePadding below needs
        // both.
        topMenuController = TopMenuManagerLayout(topMenu)
        updatePadding(isWideScreen)
        setWillNotDraw(false)
    }

    fun updateInfo(info: ImageEditorInfo?) {
        // Set even when info is null, so a null call clears the controller's session.
        topMenuController.session = info
        info?.let { imageEditorInfo ->
            imageEditorInfo.editRecord.addListener(topMenuController)
        }
        // Each button wraps its handler in ClickThrottleListener; the handler class and its number
        // argument differ per button, and each handler gets the controller.
        topMenuController.cancelView.setOnClickListener(
            TopMenuManagerLayout.ClickThrottleListener(
                DispatchClickListener(topMenuController, 4)
            )
        )
        topMenuController.undoView.setOnClickListener(
            TopMenuManagerLayout.ClickThrottleListener(
                MultiClickListener(
                    topMenuController,
                    6
                )
            )
        )
        topMenuController.redoView.setOnClickListener(
            TopMenuManagerLayout.ClickThrottleListener(
                RouteClickListener(
                    topMenuController,
                    4
                )
            )
        )
        topMenuController.saveView.setOnClickListener(
            TopMenuManagerLayout.ClickThrottleListener(
                f(topMenuController, 5)
            )
        )
        // Margins are refreshed on every call, whether or not info is null.
        topMenuController.updateLayoutMargins()
        // With no data, the root is made fully opaque; with data, this layout also listens to the
        // edit record. Calling again with the same info registers the listeners again unless
        // addListener ignores repeats.
        if (info == null) {
            DebugLog.logDebug("EditorMenuLayout", "updateInfo with null")
            menuRootView.alpha = 1f
        } else {
            info.editRecord.addListener(this)
        }
    }

    /** After the editor's bounds change, the menu follows the display rect again. */
    fun checkTopMenu() {
        topMenuController.updateLayoutMargins()
    }

    fun setBlock(block: (Int) -> Unit) {
        topMenuController.stepListener = block
    }

    @VisibleForTesting
    fun updatePadding(isWideScreen: Boolean) {
        DebugLog.logDebugLazy("EditorMenuLayout") {
            "updatePadding(): isWideScreen.:$isWideScreen"
        }
        topMenu.let { topMenuView ->
            topMenuView.layoutParams = topMenuView.layoutParams?.also {
                if (isWideScreen) {
                    // On wide screens, the system insets pad the menu's left and right, and top
                    // and bottom stay 0; on other screens, all padding is cleared.
                    val right = SystemInsetUtils.getSystemInsets(topMenuView.context).right.toInt()
                    val left = SystemInsetUtils.getSystemInsets(topMenuView.context).left.toInt()
                    topMenuView.setPadding(left, 0, right, 0)
                } else {
                    topMenuView.setPadding(0, 0, 0, 0)
                }
            }
        }
        // Margins are recomputed after the padding change, on every call.
        topMenuController.updateLayoutMargins()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DebugLog.logDebug(
            "EditorMenuLayout",
            "onConfigurationChanged() called with: newConfig = $newConfig"
        )
        // Texts and talkback descriptions are read again from resources, so a locale or other
        // configuration change shows in the menu without rebuilding it.
        val cancelTv = topMenu.findViewById<COUITextView>(R.id.cancel)
        cancelTv.setText(BaseR.string.cancel)

        val undoTv = topMenu.findViewById<View>(R.id.undo)
        undoTv.contentDescription = resources.getString(BaseR.string.talkback_btn_undo)

        val redoTv = topMenu.findViewById<View>(R.id.redo)
        redoTv.contentDescription = resources.getString(BaseR.string.talkback_btn_redo)

        val saveTv = topMenu.findViewById<COUITextView>(R.id.save)
        saveTv.setText(BaseR.string.save)
    }

    override fun onOperationChanged(
        action: Int, oldStep: OperationStep<*>?, newStep: OperationStep<*>
    ) {

    }

    companion object {
        const val defaultValue: Int = 0
    }
}
