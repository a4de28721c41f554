/*
 * Shows the eraser options popup and a bottom dialog that asks whether to erase all strokes. Both
 * show paths store an eraser paint in mPaint, and updateCustomViewBeforeShow switches the view to
 * that paint. paintClearDialogShow shows a new dialog from one lazily built builder. Its erase
 * button clears the paint view, and its cancel button can reopen the eraser popup at the builder's
 * anchor. Because the builder is built once, isGlobalMarkMode only counts if it is set before the
 * first paintClearDialogShow. popupWindowDismiss closes both the popup and the dialog.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserContentView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 橡皮选择框
 * inner paintClearDialog
 */
class EraserPopupWindowWrapper(
    context: Context,
    val toolkit: Toolkit,
    val toolkitModel: ToolkitModel
) :
    BaseToolkitWindowWrapper<DeToolkitEraserContentView>(context) {

    companion object {
        private const val TAG = "EraserMenuPopupWindowWrapper"
    }

    /**
     * Holds the most recently shown clear dialog so paintClearDialogDismiss can close it.
     */
    private var paintClearDialog: AlertDialog? = null

    /**
     * Runs on every dismissal of a clear dialog, whether by erase, cancel or any other way.
     */
    private var mBottomDialogDismissCallback: (() -> Unit)? = null

    /**
     * 底部 Dialog
     */
    private val bottomAlertDialogBuilder: COUIAlertDialogBuilder by lazy {
        COUIAlertDialogBuilder(
            context,
            R.style.COUIAlertDialog_Bottom
        ).also {
            it.setTitle(R.string.de_toolkit_is_erase_all_strokes)
            // Read only once, when the lazy builder is first built. Later setGlobalMarkMode calls
            // do not change this builder.
            if (isGlobalMarkMode) {
                it.setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                AppLogger.PAINT.i(TAG, "adapter to Higher COUI in OS version blew T")
                // Below API 33 an empty message is set on the dialog.
                it.setMessage("")
            }
            it.setNeutralButton(R.string.de_toolkit_erase) { dialog: DialogInterface, _: Int ->
                paintView?.clear()
                customView?.clearChecked(false)
                dialog.dismiss()
            }
            it.setBlurBackgroundDrawable(true)
            it.setNegativeButton(R.string.de_toolkit_cancel) { dialog: DialogInterface, _: Int ->
                val hasClear = customView?.clearChecked(true) ?: false
                val eraser = mPaint
                // Here `it` is the builder's anchor view. The eraser popup reopens only if that
                // anchor exists, mPaint is non-null and clearChecked(true) returned true.
                it.anchorView?.also {
                    if (eraser != null && hasClear) {
                        showEraserPopupWindow(it, eraser)
                    }
                }

                dialog.dismiss()
            }

        }
    }

    internal var mPaint: Paint? = null

    internal var isGlobalMarkMode = false

    private fun paintClearDialogDismiss() {
        // Only a dialog that is still showing is dismissed.
        if (paintClearDialog?.isShowing == true) {
            paintClearDialog?.dismiss()
        }
    }

    internal fun showEraserPopupWindow(anchor: View, paint: Paint) {
        // Uses the given paint instead of the current paint, unlike the showPopupWindow override.
        mPaint = paint
        super.showPopupWindow(anchor)
    }

    fun eraserMenuDialogDismiss() {
        super.popupWindowDismiss()
    }


    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        proxy.show(anchor, toolkit)
    }

    fun paintClearDialogShow() {
        // Each call shows a new dialog and replaces the field. The dismiss callback is attached to
        // that new dialog.
        paintClearDialog = bottomAlertDialogBuilder.show()?.also { dialog ->
            dialog.setOnDismissListener {
                mBottomDialogDismissCallback?.invoke()
            }
        }
    }

    override fun popupWindowDismiss(): Boolean {
        eraserMenuDialogDismiss()
        paintClearDialogDismiss()
        // Returns true whether or not anything was open.
        return true
    }

    fun setBottomDialogDismissCallback(params: () -> Unit) {
        mBottomDialogDismissCallback = params
    }

    fun setGlobalMarkMode(mark: Boolean) {
        isGlobalMarkMode = mark
    }

    override fun showPopupWindow(anchor: View) {
        mPaint = toolkitModel.currentPaint
        super.showPopupWindow(anchor)
    }

    override fun onCreateCustomView(paintView: PaintView): DeToolkitEraserContentView {
        return DeToolkitEraserContentView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
            // Both listeners only forward the chosen eraser type to the toolkit.
            setOnEraserDefaultTypeListener { toolkit.setCurrentEraserType(it) }
            setOnEraserChangeListener {
                toolkit.eraserTypeChange(it)
            }
        }
    }

    override fun updateCustomViewBeforeShow(
        anchor: View,
        view: DeToolkitEraserContentView
    ) {
        super.updateCustomViewBeforeShow(anchor, view)
        // Runs after the base update and only when mPaint is non-null.
        mPaint?.also(view::changeTo)
    }
}
