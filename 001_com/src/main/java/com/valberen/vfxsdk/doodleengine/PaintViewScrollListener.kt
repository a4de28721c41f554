/*
 * Relays scroll events from the drawing engine to an optional external listener, keeping the
 * edit-background view's scale in step and showing a toast when scrolling is restricted. Most
 * events pass straight through; scale events first rescale the background view, and onScaleChanged
 * first converts the scale through the stylus implementation when one exists.
 */
package com.valberen.vfxsdk.doodleengine

import android.graphics.RectF
import android.widget.Toast

import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener

class PaintViewScrollListener(private val paintView: PaintView) : ScrollListener {
    override fun onScrollStart(rendRectF: RectF) {
        paintView.externalScrollListener?.onScrollStart(rendRectF)
    }

    override fun onScrollScale(
        rendRectF: RectF,
        showRectF: RectF?,
        scale: ScaleData,
        maxMoveBlock: (Int, Int) -> Unit
    ) {
        // Scales the background about (0, 0) with the raw scale value, unlike onScaleChanged,
        // which uses the converted value.
        paintView.mEditBgView?.doScale(scale.scale, 0f, 0f)
        paintView.externalScrollListener?.onScrollScale(rendRectF, showRectF, scale, maxMoveBlock)
    }

    override fun onScrollEnd(rendRectF: RectF) {
        paintView.externalScrollListener?.onScrollEnd(rendRectF)
    }

    override fun onScrollRestricted() {
        // No toast is shown when the text is null or empty; post queues it on the view's UI
        // thread.
        if (!paintView.scrollRestrictedToastText.isNullOrEmpty()) {
            paintView.post {
                Toast.makeText(paintView.context, paintView.scrollRestrictedToastText, Toast.LENGTH_SHORT).show()
            }
        }
        paintView.externalScrollListener?.onScrollRestricted()
    }

    override fun onLeaped(left: Float, top: Float, right: Float, bottom: Float, scale: Float) {
        paintView.externalScrollListener?.onLeaped(left, top, right, bottom, scale)
    }

    override fun onScaleChanged(newScale: Float) {
        // Without a stylus implementation the incoming scale is used unchanged
        val realScale = (paintView.mStylusImpl?.converseScaleByPageScale(newScale) ?: newScale)
        paintView.mEditBgView?.doScale(realScale, 0f, 0f)
        paintView.externalScrollListener?.onScaleChanged(realScale)
    }

    override fun touchCanvas(isFirstTouch: Boolean) {
        paintView.externalScrollListener?.touchCanvas(isFirstTouch)
    }
}
