/*
 * Routes lasso-selection menu requests from the paint view to four lazily built popups: a floating
 * action menu, a paste popup, a scale popup and a rotate popup. Most menu buttons do no work here;
 * they set paintView.lassoOperation or extraMenuOperation and leave the paint view to act on it.
 * changeMenu is the main-thread entry point. It is ignored while the hosting activity is finishing
 * or destroyed, or after setExtraPopState(true). Cancel requests are debounced through
 * lastCancelTime, which every other menu type resets.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.MainThread
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.SelectType
import com.valberen.vfxsdk.doodleengine.select.DeLassoMenuFloatingHelper
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.toast
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoMenuPasteWrapper
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoMenuRotateWrapper
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoMenuScaleWrapper
import com.valberen.vfxsdk.logger.AppLogger

class DeToolkitLassoMenuHelper(
    private val context: Context,
    private val paintView: PaintView,
    private val menuProvider: MenuProvider
) {

    companion object {
        private const val TAG = "DeToolkitLassoMenuHelper"
        /**
         * A Cancel arriving less than 200 ms after the last handled Cancel is dropped.
         */
        private const val CANCEL_DEBOUNCE_TIME = 200L
        /**
         * Copying a picture selection is refused once paintView reports 30 or more bitmaps.
         */
        private const val MAX_IMAGE_COUNT = 30
    }

    /**
     * While true, changeMenu returns at once, so no popup opens or closes.
     */
    private var extraPopState: Boolean = false
    /**
     * Zero means no recent Cancel, so the next Cancel always passes the debounce check.
     */
    private var lastCancelTime = 0L

    /**
     * 检查当前图片数量是否达到限制，如果达到则显示提示
     * @return true 表示达到限制，阻止操作；false 可以继续操作
     */
    private fun isImageCountAtLimitAndShowToast(): Boolean {
        if (paintView.getCurrentBitmapCount() < MAX_IMAGE_COUNT) {
            return false
        }
        
        fun showToast() {
            Toast.makeText(context, context.getString(R.string.reached_add_limit), Toast.LENGTH_SHORT).show()
        }
        
        // The toast goes through the main looper. When called off the main thread, the toast is
        // only posted, yet the method still returns true at once, so the copy is blocked without
        // waiting for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast()
        } else {
            Handler(Looper.getMainLooper()).post(::showToast)
        }
        return true
    }

    /**
     * Built on first access. Because dismiss() touches all four lazy popups, calling it first
     * builds every one of them.
     */
    private val popFloating: DeLassoMenuFloatingHelper by lazy {
        DeLassoMenuFloatingHelper.Builder(
            context,
            paintView,
            menuProvider
        )
            .setExtraMenuListener {
                paintView.extraMenuOperation = it
            }
            .setCutListener {
                paintView.lassoOperation = LassoOperation.Cut
            }
            .setCopyListener {
                val selectType = ToolkitModel.selectType
                AppLogger.PAINT.d(TAG, "CopyListener: $selectType")
                // Only picture, multi-picture and multi-data selections are checked against the
                // limit. Other selection types copy without the check.
                if (selectType == SelectType.IS_PICTURE.ordinal ||
                    selectType == SelectType.IS_MUL_PICTURE.ordinal ||
                    selectType == SelectType.IS_MULTI_DATA.ordinal
                ) {
                    // 检查图片数量是否达到限制
                    if (isImageCountAtLimitAndShowToast()) {
                        return@setCopyListener
                    }
                }
                paintView.lassoOperation = LassoOperation.Copy
            }
            .setSaveListener {
                paintView.lassoOperation = LassoOperation.Save
            }
            .setDelListener {
                paintView.lassoOperation = LassoOperation.Delete
            }
            .setConvertListener {
                paintView.lassoOperation = LassoOperation.ConvertText
            }
            .setBeautifyListener {
                paintView.lassoOperation = LassoOperation.Beautify
                dismiss()
            }
            .setTopLayerListener {
                paintView.lassoOperation = LassoOperation.TOP_LAYER
            }
            .setBottomLayer {
                paintView.lassoOperation = LassoOperation.BOTTOM_LAYER
            }
            .builder()
    }

    private val popPaste:LassoMenuPasteWrapper by lazy {
        LassoMenuPasteWrapper(context, paintView){
            paintView.lassoOperation = LassoOperation.Paste
        }
    }

    private val popScale: LassoMenuScaleWrapper by lazy {
        LassoMenuScaleWrapper(context, paintView)
    }

    private val popRotate: LassoMenuRotateWrapper by lazy {
        LassoMenuRotateWrapper(context, paintView)
    }

    @MainThread
    fun changeMenu(type: MenuType) {
        val activity  = paintView.context
        if (activity is Activity && (activity.isFinishing  || activity.isDestroyed)) {
            AppLogger.BASIC.e("PAINT",  "changeMenu return")
            return
        }
        if (extraPopState) {
            AppLogger.BASIC.e("PAINT",  "changeMenu return")
            return
        }
        AppLogger.PAINT.d(TAG, "changeMenu: $type")

        if (type != MenuType.Cancel) {
            // Resetting the debounce here means a Cancel sent right after another menu request is
            // never swallowed.
            lastCancelTime = 0L
        }

        when (type) {
            MenuType.Paste -> popPaste.showPopupWindow(paintView)
            MenuType.Delete_Copy_Cut -> {
                // With no selection rectangle, the floating menu stays hidden and the scale and
                // rotate popups are left as they are.
                if (paintView.getSelectedRect() == null) {
                    return
                }

                // Showing the floating menu hides scale and rotate, so only one of them is
                // visible.
                popFloating.show()
                popScale.popupWindowDismiss()
                popRotate.popupWindowDismiss()
            }

            MenuType.Cancel -> {
                val currentTime = System.currentTimeMillis()
                // Example: with lastCancelTime at 5000 and the clock at 5150, the gap of 150 is
                // under 200, so nothing is dismissed.
                if (System.currentTimeMillis() - lastCancelTime < CANCEL_DEBOUNCE_TIME) { return }
                lastCancelTime = currentTime
                popScale.popupWindowDismiss()
                popRotate.popupWindowDismiss()

                // Cancel leaves the paste popup open; only dismiss() closes it.
                popFloating.dismiss(false)
                popFloating.dismissOther()
            }

            MenuType.Scale_Value -> popScale.showPopupWindow(paintView)
            MenuType.Rotate_Value -> popRotate.showPopupWindow(paintView)
            else -> {}
        }
    }

    /**
     * Closes all four popups, unlike Cancel, which skips the paste popup.
     */
    internal fun dismiss() {
        popFloating.dismiss()
        popPaste.popupWindowDismiss()
        popScale.popupWindowDismiss()
        popRotate.popupWindowDismiss()
    }


    /**
     * Shows a short message confirming the copy to the clipboard.
     */
    fun lassoCopyFinish() {
        toast(paintView.context, R.string.de_toolkit_copy_clipboard)
    }

    /**
     * Shows a short message confirming the cut to the clipboard.
     */
    fun lassoCutFinish(){
        toast(paintView.context, R.string.de_toolkit_cut_clipboard)
    }

    /**
     * Passing true blocks changeMenu until false is passed again.
     */
    fun setExtraPopState(state: Boolean) {
        extraPopState = state
    }
}
