/*
 * Applies one scroll-or-scale event from the doodle engine to the presenter's views. If the
 * listener accepts the scale change, it updates the text scale and shows a zoom percentage popup;
 * otherwise it schedules the dismiss task. In both cases it then stores the new scale and offset
 * and rebuilds the shared animation matrix for the web view and background. Finally it scrolls
 * both content views by the whole-pixel part of the accumulated vertical movement.
 */
package com.nearme.note.paint.coverdoodle

import android.util.Log
import com.ixlalor.note.R
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import kotlin.math.abs

internal class ScrollScaleAction(
    private val scaleData: ScaleData,
    private val presenter: CoverDoodlePresenter,
    private val scrollListener: CoverDoodleScrollListener,
) {

    fun run() {
        Log.i("CoverDoodlePresenter", "onScrollScale: $scaleData")
        // Measures change against the last accepted scale, so small rejected steps add up until
        // the listener accepts one.
        val diff = abs(scaleData.scale - presenter.diffScale)
        if (scrollListener.showContentWithPercent(diff, scaleData.scale)) {
            presenter.diffScale = scaleData.scale

            presenter.webViewContainer?.setTextScale(scaleData.scale)

            // Cancels a pending dismissal so the popup stays up while zooming continues.
            if (presenter.mHandler.hasCallbacks(presenter.mDisMissDialogTask)) {
                presenter.mHandler.removeCallbacks(presenter.mDisMissDialogTask)
            }
            val currentScale = scaleData.scale
            val maxScale = presenter.mMaxScale
            // Zoom factor shown in the popup, mapped relative to the initial paint scale
            val modelScale = if (presenter.mScale < presenter.mNeedSmallScale) {
                // Example: with an initial scale of 1.0, a max of 3.0, a maxScaleValue of 4.0 and
                // a current scale of 2.0, this gives 1 + 0.5 × 3 = 2.5, shown as 250.
                1.0f + ((currentScale - presenter.mInitPaintScale) / (maxScale - presenter.mInitPaintScale)) * (presenter.maxScaleValue - 1.0f)
            } else {
                if (currentScale >= presenter.mInitPaintScale) {
                    1.0f + ((currentScale - presenter.mInitPaintScale) / (maxScale - presenter.mInitPaintScale)) * (presenter.maxScaleValue - 1.0f)
                } else {
                    val mInitPaintScale = presenter.mInitPaintScale
                    // Below the initial scale, the value falls linearly from 1.0 and reaches
                    // minScaleValue at mMinScale.
                    1.0f - ((1.0f - presenter.minScaleValue) * ((mInitPaintScale - currentScale) / (mInitPaintScale - presenter.mMinScale)))
                }
            }

            presenter.mPaintView?.context?.getString(
                R.string.zoom_content,
                (modelScale * 100).toInt().toString()
            )?.let {
                presenter.popZoom.show(it)
                presenter.popZoomWindowShowing = true
            }
        } else {
            // When not accepted, the dismiss task is posted to run after 2000 ms; a later accepted
            // step removes it first.
            presenter.mHandler.postDelayed(presenter.mDisMissDialogTask, 2000L)
        }
        presenter.mPaintScale = scaleData.scale
        presenter.mPaintX = scaleData.offsetX

        presenter.mZoomScale = scaleData.scale / presenter.mInitPaintScale
        // The matrix is rebuilt from scratch on each event: it scales by scale/initial scale, then
        // shifts horizontally by the offset minus the initial X and a padding term that grows with
        // scale.
        presenter.mCurMatrix.reset()
        presenter.mCurMatrix.postScale(
            scaleData.scale / presenter.mInitPaintScale,
            scaleData.scale / presenter.mInitPaintScale
        )
        val matrix = presenter.mCurMatrix
        val scale = scaleData.scale
        matrix.postTranslate(
            scaleData.offsetX - presenter.mInitPaintX - presenter.paddingOffset * (scale - 1.0f),
            0.0f
        )
        presenter.mWebView?.setAnimationMatrix(presenter.mCurMatrix)
        presenter.mBackground?.setAnimationMatrix(presenter.mCurMatrix)

        presenter.coverTotalYF =
            presenter.coverTotalYF + scaleData.dy * presenter.mInitPaintScale
        // coverTotalYF keeps the exact float total and coverTotalYInt keeps what has already been
        // scrolled, so any remainder left by floatToInt carries into later events instead of being
        // lost.
        val moveY = presenter.coverTotalYF - presenter.coverTotalYInt
        val moveYInt = presenter.floatToInt(moveY)
        presenter.coverTotalYInt =
            presenter.coverTotalYInt + moveYInt
        presenter.mRichRecyclerView?.scrollBy(0, -moveYInt)
        presenter.mWebView?.scrollBy(0, -moveYInt)
        presenter.mPaintView?.rolling(0.0f, true)
        presenter.onScrollScaleListener?.invoke(scaleData.offsetY)

    }

}
