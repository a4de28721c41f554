/*
 * Handles each zoom or scroll step from the doodle engine. It may refresh a zoom-percentage popup,
 * then rebuilds a matrix from the new scale and x offset for the web view and background. It also
 * scrolls the recycler and web views vertically by whole pixels. Presenter fields such as
 * diffScale and coverTotalYF carry state between calls.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.ixlalor.note.R
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import kotlin.math.abs

internal fun CoverDoodlePresenterCoverPaint.onScrollScale(
    scaleData: ScaleData,
    scaleDetector: CoverPaintScrollListener
) {
    Log.i("CoverDoodlePresenter", "onScrollScale: $scaleData")
    // This is the change in scale since the popup was last refreshed, because diffScale only moves
    // when the popup is shown.
    var current = abs(scaleData.scale - this.diffScale)
    if (scaleDetector.showContentWithPercent(
            current,
            scaleData.scale
        )
    ) {
        this.diffScale = scaleData.scale
        this.webViewContainer?.setTextSize(scaleData.scale)
        if (this.mHandler.hasCallbacks(this.mDisMissDialogTask)) {
            this.mHandler.removeCallbacks(this.mDisMissDialogTask)
        }
        // Zoom percentage shown in the popup, relative to the initial paint scale
        val percentScale: Int
        percentScale = if (this@onScrollScale.mScale < this@onScrollScale.mNeedSmallScale) {
            val dis1: Float =
                (scaleData.scale - this@onScrollScale.mInitPaintScale) / (this@onScrollScale.mMaxScale - this@onScrollScale.mInitPaintScale)
            ((dis1 * (maxScaleValue - 1) + 1) * 100).toInt()
        } else if (scaleData.scale >= this@onScrollScale.mInitPaintScale) {
            val dis: Float =
                (scaleData.scale - this@onScrollScale.mInitPaintScale) / (this@onScrollScale.mMaxScale - this@onScrollScale.mInitPaintScale)
            ((dis * (maxScaleValue - 1) + 1) * 100).toInt()
        } else {
            // Below the initial scale the percentage moves toward minScaleValue: initial 1, min
            // 0.5, minScaleValue 0.5 and scale 0.75 give 75%.
            val dis: Float =
                (this@onScrollScale.mInitPaintScale - scaleData.scale) / (this@onScrollScale.mInitPaintScale - this@onScrollScale.mMinScale)
            ((1 - dis * (1 - minScaleValue)) * 100).toInt()
        }
        val showCause =
            mPaintView?.context?.getString(
                R.string.zoom_content,
                percentScale.toString()
            )
        showCause?.let {
            popZoom.show(showCause)
            this.popZoomWindowShowing = true
        }
    } else {
        // When there is no refresh, the popup is dismissed after 2 seconds unless a later refresh
        // removes this task.
        this.mHandler.postDelayed(this.mDisMissDialogTask, 2000L)
    }
    this.mPaintScale = scaleData.scale
    this.mPaintX = scaleData.offsetX
    this.mZoomScale = scaleData.scale / this.mInitPaintScale
    this.mCurMatrix.reset()
    // Scaling is relative to the initial paint scale, and x shifts by the offset change less
    // (scale - 1) times paddingOffset.
    this.mCurMatrix.postScale(
        scaleData.scale / this.mInitPaintScale,
        scaleData.scale / this.mInitPaintScale
    )
    this.mCurMatrix.postTranslate(
        (scaleData.offsetX - this.mInitPaintX) - (scaleData.scale - 1.0f) * this.paddingOffset,
        0.0f
    )
    this.mWebView?.setAnimationMatrix(this.mCurMatrix)
    this.mBackground?.setAnimationMatrix(this.mCurMatrix)
    // dy is added up as a float, and coverTotalYInt records what has already been scrolled. Only
    // the new whole-pixel part is applied, and the fraction carries over to later steps.
    this.coverTotalYF = scaleData.dy * this.mInitPaintScale + this.coverTotalYF
    current = (this.coverTotalYF - this.coverTotalYInt)
    val scrollYInt = floatToInt(current)
    this.coverTotalYInt = this.coverTotalYInt + scrollYInt
    this.mRichRecyclerView?.scrollBy(0, -scrollYInt)
    this.mWebView?.scrollBy(0, -scrollYInt)
    this.mPaintView?.rolling(0.0f, true)
    onScrollScaleListener?.invoke(scaleData.offsetY)
}
