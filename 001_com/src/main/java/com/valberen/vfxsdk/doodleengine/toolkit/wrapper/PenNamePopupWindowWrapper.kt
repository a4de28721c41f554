/*
 * Shows a small label with the tool's localized name above a pen view. The popup cannot be touched
 * or focused and hides itself 1500 ms after each show. showPenNamePopupWindow resolves the label
 * through getPenNameResId, stores penType and penName, and hands off to the base showPopupWindow.
 * updateCustomViewBeforeShow sets the text again from the anchor. onShowPopupWindow turns off
 * touch handling, shows the popup and restarts the auto-dismiss timer. onCreateCustomView builds
 * the text view, and onViewCreated fills it from penName.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.appcompat.textview.COUITextView
import com.valberen.vfxsdk.doodleengine.Paint.Type
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.logger.AppLogger

class PenNamePopupWindowWrapper(context: Context, val toolkit: Toolkit) :
    BaseToolkitWindowWrapper<TextView>(context) {

    companion object {
        private const val TAG = "PenNamePopupWindowWrapper"
    }

    /**
     * Cached so that onViewCreated can fill a text view built after the name was chosen.
     */
    private var penName: String? = null
    /**
     * Only ever set to a type that has a label, and never cleared. While it is still null,
     * onShowPopupWindow shows nothing.
     */
    private var penType: Type? = null

    /**
     * The pending auto-dismiss, kept so that a later show can cancel it before posting its own.
     */
    private var dismissRunnable: Runnable? = null

    /**
     * A null result, for any type not listed, makes both showPenNamePopupWindow and
     * updateCustomViewBeforeShow skip that anchor.
     */
    private fun getPenNameResId(type: Type): Int? {
        return when (type) {
            Type.PEN -> R.string.de_toolkit_pen
            Type.BALLPEN -> R.string.de_toolkit_ballpen
            Type.PENCIL -> R.string.de_toolkit_pencil
            Type.MARK -> R.string.de_toolkit_fluore
            Type.LASSO -> R.string.de_toolkit_lasso
            Type.ERASER -> R.string.de_toolkit_eraser
            Type.LASERPOINTER -> R.string.de_toolkit_laser_pointer
            Type.RULER -> R.string.de_toolkit_ruler
            else -> null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onShowPopupWindow(proxy: DeToolkitBasePopupWindow, anchor: View, paintView: PaintView) {
        val type = penType
        if (type != null) {
            // Special case for showing name popup window, should not touchable, should not focusable
            // and should not dismiss by touching outside area
            proxy.isTouchable = false
            proxy.isFocusable = false

            proxy.isOutsideTouchable = false
            // The listeners return false, so touches are not consumed here and pass on to whatever
            // lies below.
            proxy.contentView?.setOnTouchListener { _, _ -> false }
            proxy.container.setOnTouchListener { _, _ -> false }

            proxy.show(anchor, toolkit)

            // Dismiss internally, do not affect other popup windows
            dismissRunnable?.let {
                anchor.removeCallbacks(it)
            }
            val runnable = Runnable {
                popupWindowDismiss()
            }
            // Posted on the anchor, so the dismiss runs on the anchor's message queue.
            anchor.postDelayed(runnable, 1500)
            dismissRunnable = runnable
        }
    }

    fun showPenNamePopupWindow(anchor: AbsPenView) {
        val type = anchor.paintType
        val penNameResId = getPenNameResId(type)
        if (penNameResId != null) {
            penType = type
            penName = context.getString(penNameResId)
            // customView is null before the view exists. In that case onViewCreated applies
            // penName later.
            customView?.text = penName
            super.showPopupWindow(anchor)
        }
    }

    /**
     * Sized to its text, at most dp_168 wide and two lines, with overflow ellipsized at the end.
     */
    override fun onCreateCustomView(paintView: PaintView): TextView {
        val textView = COUITextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.dp_12),
                context.resources.getDimensionPixelSize(R.dimen.dp_4),
                context.resources.getDimensionPixelSize(R.dimen.dp_12),
                context.resources.getDimensionPixelSize(R.dimen.dp_4)
            )
            setTextAppearance(R.style.couiTextAppearanceTag)
            gravity = Gravity.CENTER
            maxWidth = context.resources.getDimensionPixelSize(R.dimen.dp_168)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        return textView
    }

    override fun onViewCreated(view: TextView) {
        view.text = penName
    }

    /**
     * Anchors that are not an AbsPenView, or that have no label, keep whatever text the view
     * already holds.
     */
    override fun updateCustomViewBeforeShow(anchor: View, view: TextView) {
        super.updateCustomViewBeforeShow(anchor, view)

        (anchor as? AbsPenView)?.let {
            val penNameResId = getPenNameResId(it.paintType)
            if (penNameResId != null) {
                view.text = context.getString(penNameResId)
            }
        }
    }

    /**
     * Dismisses without animation only when the popup is showing. It returns true in every case.
     */
    override fun popupWindowDismiss(): Boolean {
        windowProxy?.let { proxy ->
            if (proxy.isShowing) {
                AppLogger.PAINT.d(TAG, "popupWindowDismiss")
                proxy.dismissWithoutAnim()
            }
        }
        return true
    }

}
