/*
 * Shows the pen settings popup and forwards its controls to the Toolkit. showPenPopupWindow stores
 * the request, clears willShow and calls the base showPopupWindow. updateCustomViewBeforeShow
 * configures the content view with changeTo and sets willShow only for accepted cases.
 * onShowPopupWindow displays the popup only when willShow is true. The listeners set up in
 * onCreateCustomView send effect, alpha, thickness, preview and straight-line changes to the
 * toolkit.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.Paint.Type
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitPenContentView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.logger.AppLogger

class PenPopupWindowWrapper(context: Context, val toolkit: Toolkit) :
    BaseToolkitWindowWrapper<DeToolkitPenContentView>(context) {

    companion object {
        private const val TAG = "PenPopupWindowWrapper"
    }

    /**
     * When true, the popup is configured from currentPaint instead of the anchor's own paint.
     */
    private var isPenThicknessType: Boolean = false
    /**
     * Passed through to changeTo. If the caller gives none, it is 3.
     */
    private var penThicknessGear: Int = 3
    private var currentPaint: Paint? = null
    /**
     * Reset on each request and set only when the anchor's type is BALLPEN.
     */
    private var showBallPenType: Boolean = false
    /**
     * The gate between updateCustomViewBeforeShow and onShowPopupWindow.
     */
    private var willShow: Boolean = false

    override fun onShowPopupWindow(proxy: DeToolkitBasePopupWindow, anchor: View, paintView: PaintView) {
        // The update step did not accept this anchor, so no popup appears.
        if (!willShow) {
            return
        }
        proxy.show(anchor, toolkit)
    }

    fun showPenPopupWindow(anchor: View, isPenThicknessType: Boolean, currentPaint: Paint?,
                           penThicknessGear: Int = 3) {
        this.isPenThicknessType = isPenThicknessType
        this.currentPaint = currentPaint
        this.penThicknessGear = penThicknessGear
        this.showBallPenType = false
        // Cleared before calling super so that an acceptance from a previous request cannot show
        // this one.
        this.willShow = false
        super.showPopupWindow(anchor)
    }

    override fun onCreateCustomView(paintView: PaintView): DeToolkitPenContentView {
        val penView = DeToolkitPenContentView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )

            // Called here at creation, and again before every alpha change.
            toolkit.initColorPickSelectedColor()

            // type 1: tip down/up effect, type 2: pressure effect
            setWriteEffectListener { value, type ->
                AppLogger.PAINT.d(TAG, "value:$value type:$type")
                // Type 1 sets TIP_DOWN and TIP_UP to the same value, and type 2 sets PRESSURE. Any
                // other type is ignored.
                when (type) {
                    1 -> {
                        toolkit.setWriteEffect(EffectType.TIP_DOWN, value)
                        toolkit.setWriteEffect(EffectType.TIP_UP, value)
                    }
                    2 -> {
                        toolkit.setWriteEffect(EffectType.PRESSURE, value)
                    }
                }
            }

            setOnAlphaChangeListener { alpha ->
                toolkit.initColorPickSelectedColor()
                toolkit.strokeAlphaChange(alpha)
            }

            setPreviewCallback { previewView, progress ->
                toolkit.preview(previewView, progress)
            }

            setOnPenThicknessChangeListener { penThickness, thicknessGear ->
                AppLogger.PAINT.d(TAG, "penThickness:$penThickness thicknessGear:$thicknessGear")
                // The width is applied before the gear, both from the same callback.
                toolkit.strokeWidthChange(penThickness)
                toolkit.penThickGearChange(thicknessGear)
            }

            setStraightLineDrawingChangedListener { isStraightLine ->
                paintView.currentPaint?.let { toolkit.setPaintDrawLineStatus(it, isStraightLine) }
                this@PenPopupWindowWrapper.customView?.preViewPain(0, false)
            }
        }
        return penView
    }

    override fun updateCustomViewBeforeShow(anchor: View, view: DeToolkitPenContentView) {
        super.updateCustomViewBeforeShow(anchor, view)

        // Thickness mode: the raw anchor is passed with true, and the popup is always accepted.
        if (isPenThicknessType && currentPaint != null) {
            currentPaint?.let {
                view.changeTo(anchor, it, true, penThicknessGear)
                willShow = true
            }
        } else {
            // A popup is not shown when the anchor is not an AbsPenView or its paint is null.
            var penView: AbsPenView? = anchor as? AbsPenView
            if (penView == null) {
                return
            }
            val paint = penView.paint ?: return
            val type = penView.paintType

            // Any pen with stroke or alpha settings is configured, but only BALLPEN, PEN, PENCIL
            // and MARK are shown. For example, an ERASER with settings updates the view yet stays
            // hidden.
            if (penView.hasStrokeOrAlphaSettings()) {
                view.changeTo(penView, paint, false, penThicknessGear)
                if (type == Type.BALLPEN || type == Type.PEN
                    || type == Type.PENCIL || type == Type.MARK) {
                    willShow = true
                    if (type == Type.BALLPEN) {
                        showBallPenType = true
                    }
                }
            }
        }
    }

}
