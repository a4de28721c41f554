/*
 * Shows the doodle toolkit's color picker popup and ties the colors it picks back to the toolkit's
 * paints. showPopupWindow chooses the color to show: an eraser gets a toast and no picker, lasso
 * tools use the shared ToolkitModel.selectColor or fall back to the last paint color, and any
 * other paint uses its own color. That choice is kept in showColor for updateCustomViewBeforeShow.
 * The selected color and dark-theme flag are stored in fields and also pushed to the picker if it
 * exists, and onViewCreated reapplies them to a newly built picker. A picked color goes to the
 * palette button, the other toolbars, the current paint and then the paint view.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.os.Build
import android.view.View
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 调色盘弹窗
 */
open class ColorPickerDialogWrapper(
    context: Context,
    val toolkit: Toolkit,
    val toolkitModel: ToolkitModel,
) :
    BaseToolkitWindowWrapper<DeToolkitColorPicker>(context) {

    companion object {
        private const val TAG = "ColorPickerDialogWrapper"
    }

    /**
     * 是否启用色块提取
     */
    var isEnableColorExtraction: Boolean = true

    /**
     * Color chosen by showPopupWindow for the next show, applied in updateCustomViewBeforeShow; it
     * stays null until a non-eraser show.
     */
    internal var showColor: Int? = null

    /**
     * Last value passed to initSelectedColor, kept so onViewCreated can give it to a picker that
     * did not exist yet.
     */
    private var color: Int? = null

    private var isDark: Boolean = false

    /**
     * 是否需要重建视图
     */
    override fun checkResetView(): Boolean {
        // A rebuild happens if the base class asks for one or the current picker reports
        // needRecreate; with no picker the second check is false.
        return super.checkResetView() || customView?.needRecreate() == true
    }

    /**
     * Calls the base dismiss directly, so unlike the override below it does not hide the picker's
     * delete popup first.
     */
    fun colorPickerDialogDismiss(): Boolean {
        return super.popupWindowDismiss()
    }

    fun initSelectedColor(color: Int?) {
        AppLogger.PAINT.d(TAG, "initSelectedColor:$color")
        this.color = color
        // With no picker built yet, the color is only stored in the field.
        customView?.initSelectedColor(color)
    }

    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        proxy.show(anchor, toolkit)
    }

    override fun popupWindowDismiss(): Boolean {
        // The picker's delete popup is hidden first so it does not stay open after the picker
        // closes.
        customView?.hideDeletePopupWindow()
        return super.popupWindowDismiss()
    }

    /**
     * @see BaseToolkitWindowWrapper.customView
     */
    fun refreshUiMode() {
        customView?.refreshUimode()
    }

    /**
     * 设置是否是黑色主题
     */
    fun setDarkTheme(isDark: Boolean) {
        this.isDark = isDark
        customView?.setDarkTheme(isDark)
    }

    override fun showPopupWindow(anchor: View) {
        val currentPaint = toolkitModel.currentPaint
        // For an eraser nothing is shown and showColor keeps its earlier value.
        if (currentPaint.mType == Paint.Type.ERASER) {
            AppLogger.PAINT.d(TAG, "showColorPickerWindow: is erase")
            toolkit.showToast(context, R.string.de_toolkit_eraser_disable_colorpicker)
        } else {
            // 获取画笔颜色
            val argbColor =
                if (currentPaint.mType == Paint.Type.LASSO || currentPaint.mType == Paint.Type.AILASSO) {
                    // -1 means no shared lasso selection. For example, selectColor == -1 uses
                    // getLastPaintArgbColor(), and any other value is shown as it is.
                    if (ToolkitModel.selectColor != -1) {
                        ToolkitModel.selectColor
                    } else {
                        toolkitModel.getLastPaintArgbColor()
                    }
                } else {
                    currentPaint.argbColor()
                }
            AppLogger.PAINT.d(
                TAG,
                "showColorPickerWindow: is paint name: " +
                        currentPaint.mType + " color :" + argbColor
            )
            // Set before the base show so the value is ready for updateCustomViewBeforeShow.
            showColor = argbColor
            super.showPopupWindow(anchor)
        }

    }


    /**
     * 创建自定义内容视图.
     *
     * Android 33及以上版本启用色块提取
     */
    override fun onCreateCustomView(paintView: PaintView): DeToolkitColorPicker {
        // 设置是否启用色块提取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This static switch is set before a picker is built, and only on API 33 and above. On
            // older versions isEnableColorExtraction is never passed on.
            DeToolkitColorPicker.enableColorExtraction(isEnableColorExtraction)
        }
        return DeToolkitColorPicker(context, paintView).apply {
            // The order is palette button, then the other toolbars, then the paint objects, then
            // the paint view.
            setOnColorSelectedListener { i ->
                toolkit.refreshCheckedPenView()
                toolkit.paletteBtn?.updateSelectedColorByColorPicker(
                    i,
                    toolkitModel.currentPaint,
                    paintView.menuType
                )
                // 同步各工具栏的选中颜色
                toolkit.syncColorBetweenToolbars(i)
                var currentPaint = toolkitModel.currentPaint
                currentPaint.setColor(i)
                // 直尺设置颜色时需要同步给原来的笔
                if (currentPaint.mType == Paint.Type.RULER) {
                    // For a ruler the color is written to both the ruler and lastPaint, and
                    // lastPaint is the one sent to the paint view.
                    currentPaint = toolkitModel.lastPaint
                    currentPaint.setColor(i)
                }
                toolkit.setPaintInfoForPaintView(currentPaint)
            }
            // Starts the picker with the toolkit's current theme. onViewCreated also applies the
            // stored isDark.
            setDarkTheme(toolkit.getDarkTheme())

        }
    }

    override fun onCreateWindowProxy(
        customView: DeToolkitColorPicker,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return super.onCreateWindowProxy(customView, paintView).apply {
            // On any dismissal the delete popup is hidden and the model is told the picker closed.
            setOnDismissListener {
                customView.hideDeletePopupWindow()
                toolkitModel.dealColorPickerDialogDismiss()
            }
            // Starts with the current paint's color when the window is created.
            // updateCustomViewBeforeShow later replaces it with showColor.
            customView.initSelectedColor(toolkitModel.getCurrentPaintArgbColor())

        }
    }

    override fun onViewCreated(view: DeToolkitColorPicker) {
        view.initSelectedColor(this.color)
        view.setDarkTheme(isDark)
    }

    override fun updateCustomViewBeforeShow(anchor: View, view: DeToolkitColorPicker) {
        view.setRestoreColorIconVisibility(anchor)
        // The alpha slider is hidden only for the laser pointer.
        view.setAlphaSeekbarVisible(toolkitModel.currentPaint.mType != Paint.Type.LASERPOINTER)
        // This may be null if showPopupWindow never got past the eraser check.
        view.initSelectedColor(showColor)
    }


}
