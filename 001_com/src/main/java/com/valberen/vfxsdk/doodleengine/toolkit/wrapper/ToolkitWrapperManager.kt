/*
 * Manages a drawing toolkit's popup windows and dialogs by building one wrapper per window up
 * front from the same context, toolkit and model, then routing each call to the right wrapper.
 * Most show calls act as toggles: if the target window is already visible, the call closes every
 * popup through dismissDialog instead of reopening it. The only state the manager itself holds is
 * the pending delayed task for the pen-name popup; setPaintView hands the same PaintView to every
 * wrapper. Callers drive everything from outside, for example by calling reset to rebuild content
 * views or updateSettingEnable to refresh the setting window.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.logger.AppLogger

/**
 * All wrappers are created as soon as the manager is constructed, so each one exists for the
 * manager's whole lifetime and later calls never need null checks on them.
 */
class ToolkitWrapperManager(
    val context: Context,
    val toolkit: Toolkit,
    val toolKitModel: ToolkitModel
) {

    private val colorExtractorViewWrapper: ColorExtractorViewWrapper =
        ColorExtractorViewWrapper(context, toolKitModel)

    private val colorPickerDialogWrapper: ColorPickerDialogWrapper =
        ColorPickerDialogWrapper(context, toolkit, toolKitModel)

    private val penPopupWindowWrapper: PenPopupWindowWrapper =
        PenPopupWindowWrapper(context, toolkit)

    private val graphicsPopupWindowWrapper: GraphicsPopupWindowWrapper =
        GraphicsPopupWindowWrapper(context, toolkit)

    private val settingDialogWrapper: SettingPopupWindowWrapper =
        SettingPopupWindowWrapper(context, toolkit)

    private val eraserPopupWindowWrapper: EraserPopupWindowWrapper =
        EraserPopupWindowWrapper(context, toolkit, toolKitModel)

    private val penNamePopupWindowWrapper: PenNamePopupWindowWrapper =
        PenNamePopupWindowWrapper(context, toolkit)

    private val aiSettingDialogWrapper: AISettingPopupWindowWrapper =
        AISettingPopupWindowWrapper(context, toolkit)

    /**
     * Holds the show task that showPenNamePopupWindow has posted but not yet run, so that a later
     * call can cancel it with toolkit.removeCallbacks; it is null when nothing is pending.
     */
    private var penNameShowRunnable: Runnable? = null

    /**
     * Acts as a toggle: a second tap on the same anchor while its window is visible closes every
     * popup, not just this one, because it goes through dismissDialog.
     */
    private fun showWithAnchor(anchor: View, baseToolkitWindowWrapper: BaseToolkitWindowWrapper<*>) {
        if (baseToolkitWindowWrapper.isShow()) {
            dismissDialog()
        } else {
            baseToolkitWindowWrapper.showPopupWindow(anchor)
        }
    }

    fun addAISettingBlock(block: () -> Unit) {
        aiSettingDialogWrapper.addSettingPopupDismissListener {
            block()
        }
    }

    /**
     * Unlike addAISettingBlock, this also calls setCanMove(true) on the setting window before
     * adding the dismiss listener.
     */
    fun addSettingBlock(block: () -> Unit) {
        settingDialogWrapper.setCanMove(true)
        settingDialogWrapper.addSettingPopupDismissListener {
            block()
        }
    }

    fun canRemoveColorExtractorViewWhenLayout() {
        colorExtractorViewWrapper.canRemoveColorExtractorViewWhenLayout()
    }

    fun dismissAIDialog() {
        aiSettingDialogWrapper.dismissWithoutAnim()
    }

    /**
     * Closes every popup this manager owns except the color extractor view. The allColor flag only
     * picks which dismiss call the color picker gets: popupWindowDismiss when true,
     * colorPickerDialogDismiss otherwise.
     */
    fun dismissDialog(allColor: Boolean = false) {
        graphicsPopupWindowWrapper.popupWindowDismiss()
        penPopupWindowWrapper.popupWindowDismiss()
        eraserPopupWindowWrapper.popupWindowDismiss()
        settingDialogWrapper.popupWindowDismiss()
        aiSettingDialogWrapper.popupWindowDismiss()
        penNamePopupWindowWrapper.popupWindowDismiss()
        if (allColor) {
            colorPickerDialogWrapper.popupWindowDismiss()
        } else {
            colorPickerDialogWrapper.colorPickerDialogDismiss()
        }
    }

    /**
     * Cancels any pen-name show that is still waiting as well as closing a visible one, so a
     * delayed popup cannot appear after this call.
     */
    fun dismissPenNamePopupWindow() {
        penNameShowRunnable?.let {
            toolkit.removeCallbacks(it)
        }
        penNameShowRunnable = null
        penNamePopupWindowWrapper.popupWindowDismiss()
    }

    fun enableColorExtraction(status: Boolean) {
        colorPickerDialogWrapper.isEnableColorExtraction = status
    }

    fun enableStylusMenuItem(status: Boolean) {
        settingDialogWrapper.setEnableStylusMenuItem(status)
    }

    fun enableToolkitAutoFoldMenuItem(status: Boolean) {
        settingDialogWrapper.setEnableToolkitAutoFoldMenuItem(status)
    }

    fun enableUseFingerMenuItem(status: Boolean) {
        settingDialogWrapper.setEnableUseFingerMenuItem(status)
    }

    /**
     * Calls paintClearDialogShow before eraserMenuDialogDismiss, then registers block to run from
     * the eraser wrapper's bottom-dialog dismiss callback, not right away.
     */
    fun eraserChange(block: () -> Unit) {
        eraserPopupWindowWrapper.paintClearDialogShow()
        eraserPopupWindowWrapper.eraserMenuDialogDismiss()
        eraserPopupWindowWrapper.setBottomDialogDismissCallback {
            block()
        }
    }

    fun getUserFinger(): Boolean {
        return settingDialogWrapper.getUserFinger()
    }

    fun hasAiSettingItem(): Boolean {
        return aiSettingDialogWrapper.hasSettingItem()
    }

    fun hasSettingItem(): Boolean {
        return settingDialogWrapper.hasSettingItem()
    }

    /**
     * Seeds the color picker with the model's current paint ARGB color; initSelectedColor below
     * lets the caller pass any color, including null.
     */
    fun initColorPickSelectedColor() {
        colorPickerDialogWrapper.initSelectedColor(toolKitModel.getCurrentPaintArgbColor())
    }

    fun initSelectedColor(color: Int?) {
        colorPickerDialogWrapper.initSelectedColor(color)
    }

    fun isColorPickerDialogShowing(): Boolean {
        return colorPickerDialogWrapper.isShow()
    }

    fun isPenNamePopupWindowShowing(): Boolean {
        return penNamePopupWindowWrapper.isShow()
    }

    fun refreshUiMode() {
        colorPickerDialogWrapper.refreshUiMode()
    }

    fun removeColorExtractorView() {
        colorExtractorViewWrapper.removeColorExtractorView()
    }

    fun reset() {
        penPopupWindowWrapper.resetContentView()
        colorPickerDialogWrapper.resetContentView()
        graphicsPopupWindowWrapper.resetContentView()
        settingDialogWrapper.resetContentView()
        eraserPopupWindowWrapper.resetContentView()
        penNamePopupWindowWrapper.resetContentView()
        aiSettingDialogWrapper.resetContentView()
    }

    fun setAiExtraPopupShowListener(showListener: Toolkit.ExtraPopupShowListener?) {
        aiSettingDialogWrapper.setExtraPopupShowListener(showListener)
    }

    fun setColorPickDarkTheme(isDark: Boolean) {
        colorPickerDialogWrapper.setDarkTheme(isDark)
    }

    fun setExtraPopupShowListener(showListener: Toolkit.ExtraPopupShowListener?) {
        settingDialogWrapper.setExtraPopupShowListener(showListener)
    }

    fun setGlobalMarkMode(mark: Boolean) {
        eraserPopupWindowWrapper.setGlobalMarkMode(mark)
        AppLogger.PAINT.e("Toolkit", "set global mark mode $mark")
    }

    fun setOnPaperClickListener(callback: (() -> Unit)?) {
        AppLogger.PAINT.d("Toolkit", "setOnPaperClickListener")
        settingDialogWrapper.setOnPaperWindowListener(callback)
    }

    /**
     * Gives the same PaintView, possibly null, to all eight wrappers. The setting window refreshes
     * its use-finger status only when extra menus are enabled and a view is present.
     */
    fun setPaintView(paintView: PaintView?, extraMenuEnable: Boolean) {
        colorExtractorViewWrapper.setPaintView(paintView)
        colorPickerDialogWrapper.paintView = paintView
        graphicsPopupWindowWrapper.paintView = paintView
        penPopupWindowWrapper.paintView = paintView
        settingDialogWrapper.paintView = paintView
        eraserPopupWindowWrapper.paintView = paintView
        penNamePopupWindowWrapper.paintView = paintView
        aiSettingDialogWrapper.paintView = paintView
        if (extraMenuEnable && paintView != null) {
            settingDialogWrapper.setUseFingerStatus()
        }
    }

    fun setPenViewChangedListener(l: Toolkit.PenViewChangedListener) {
        settingDialogWrapper.setPenViewChangedListener(l)
    }

    fun showAISettingWindow(clicked: View) {
        showWithAnchor(clicked, aiSettingDialogWrapper)
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.R)
    fun showColorExtractorView() {
        colorExtractorViewWrapper.showColorExtractorView()
    }

    /**
     * The function and the pen popup dismissal run only when colorPickerDialogDismiss returns
     * false.
     */
    fun showColorIfNeed(function: () -> Unit) {
        if (!colorPickerDialogWrapper.colorPickerDialogDismiss()) {
            penPopupWindowWrapper.popupWindowDismiss()
            function.invoke()
        }
    }

    /**
     * Example: with canShowMenu true, the picker hidden, forceShowMenu false and
     * isLassoHasNoSelection false, the picker opens. If the picker is already showing and
     * forceShowMenu is false, everything is dismissed. An isLassoHasNoSelection value of true
     * always leads to dismissal, even when forced.
     */
    fun showColorPicker(anchor: View, canShowMenu: Boolean, forceShowMenu: Boolean, isLassoHasNoSelection: Boolean) {
        if (((canShowMenu && !colorPickerDialogWrapper.isShow()) || forceShowMenu) && !isLassoHasNoSelection) {
            colorPickerDialogWrapper.showPopupWindow(anchor)
        } else {
            dismissDialog()
        }
    }

    fun showEraserPopupWindow(view: View) {
        showWithAnchor(view, eraserPopupWindowWrapper)
    }

    /**
     * Opens the shape window only if it is hidden and the pen view is checked; tapping an
     * unchecked view, or tapping again while the window is open, closes all popups.
     */
    fun showGeometryWindow(view: AbsPenView) {
        if (!graphicsPopupWindowWrapper.isShow() && view.isChecked) {
            graphicsPopupWindowWrapper.showPopupWindow(view)
        } else {
            dismissDialog()
        }
    }

    /**
     * Debounces repeated calls: each call cancels the previous pending task and closes a visible
     * popup first, so after rapid taps only the last view's popup shows, 200 ms after the final
     * call.
     */
    fun showPenNamePopupWindow(view: AbsPenView) {
        penNameShowRunnable?.let {
            toolkit.removeCallbacks(it)
        }
        penNameShowRunnable = null
        if (penNamePopupWindowWrapper.isShow()) {
            penNamePopupWindowWrapper.popupWindowDismiss()
        }
        // Shown after a short delay, only while the toolkit is still attached and visible
        val r = Runnable {
            // Clears the field before showing, so a dismiss that follows does not try to remove a
            // task that has already run.
            penNameShowRunnable = null
            if (toolkit.isAttachedToWindow && toolkit.visibility == View.VISIBLE) {
                penNamePopupWindowWrapper.showPenNamePopupWindow(view)
            }
        }
        penNameShowRunnable = r
        toolkit.postDelayed(r, 200)
    }

    /**
     * Toggles like showWithAnchor, but passes penType, paint and penThicknessGear to the pen
     * wrapper's own show method.
     */
    fun showPenPopupWindow(view: View, penType: Boolean, paint: Paint?, penThicknessGear: Int = 3) {
        if (penPopupWindowWrapper.isShow()) {
            dismissDialog()
        } else {
            penPopupWindowWrapper.showPenPopupWindow(view, penType, paint, penThicknessGear)
        }
    }

    fun showSettingWindow(clicked: View) {
        showWithAnchor(clicked, settingDialogWrapper)
    }

    fun updateBluetoothConnected(connect: Boolean) {
        settingDialogWrapper.updateBluetoothConnected(connect)
    }

    /**
     * The order matters: child visibility is set first, then the content view is rebuilt, and only
     * after that are sound and use-finger status reapplied to the new content. When disabling, the
     * rebuilt window is simply closed.
     */
    fun updateSettingEnable(enable: Boolean) {
        settingDialogWrapper.isChildViewShow(enable)
        settingDialogWrapper.resetContentView()
        if (enable) {
            settingDialogWrapper.setSoundStatus()
            settingDialogWrapper.setUseFingerStatus()
        } else {
            settingDialogWrapper.popupWindowDismiss()
        }
    }

}
