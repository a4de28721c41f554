/*
 * Two listeners connect scroll events to the cover-paint doodle feature through shared state on
 * the presenter or fragment. CoverPaintScrollListener handles the doodle engine's callbacks.
 * onScrollStart zeroes the Y accumulators and sets scrollScaling. onLeaped builds a
 * scale-and-translate matrix for the recycler, web view and background, and scrolls them by whole
 * pixels. onScrollEnd clears the flag and schedules the dialog dismissal.
 * CoverPaintScrollChangeListener handles web view scroll changes: it dismisses call-content tips
 * and accumulates mRectScrollY, and while the paint view is in preview it drives presenter rolling
 * and re-posts itself so run() fires once scrolling pauses.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.graphics.RectF
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.nearme.note.common.setAudioOriginalTipsShow
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.ScrollChangeListener

/**
 * Forwards engine scroll callbacks to the presenter, moving presenter work onto the main thread or
 * the paint view's queue.
 */
class CoverPaintScrollListener(private val paint: CoverDoodlePresenterCoverPaint) : ScrollListener {

    /**
     * 根据缩放差值和当前缩放判断是否显示内容
     */
    fun showContentWithPercent(diff: Float, scale: Float) =
        diff > 0.055f
            || (paint.popZoomWindowShowing && diff > 0.02f)
            || (paint.popZoomWindowShowing && (scale == 1.0f || scale == paint.mMinScale || scale == paint.mMaxScale))

    override fun onLeaped(
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        scale: Float
    ) {
        Log.i("CoverDoodlePresenter", "onLeap: $dy")
        // The matrix and scroll work is queued on the paint view, so onLeapedListener at the end
        // runs before this block does.
        paint.mPaintView?.post {
            paint.mCurMatrix.reset()
            // The scale is relative to the initial paint scale, e.g. scale 2 with mInitPaintScale
            // 1 gives a 2x matrix.
            paint.mCurMatrix.postScale(
                scale / paint.mInitPaintScale,
                scale / paint.mInitPaintScale
            )
            // Only X is translated here; vertical movement is applied with scrollBy below instead
            // of through the matrix.
            paint.mCurMatrix.postTranslate(
                (x / paint.mScale - (paint.mScale - 1) * (paint.mPaintWidth - 2 * x
                    - paint.mStandardWidth * paint.mScale * scale / paint.mInitPaintScale) / 2 / paint.mScale - paint.mInitPaintX / paint.mScale)
                    / scale * (scale - 1) + paint.paddingOffset / paint.mScale,
                0f
            )
            paint.mRichRecyclerView?.animationMatrix = paint.mCurMatrix
            paint.mWebView?.animationMatrix = paint.mCurMatrix
            paint.mBackground?.animationMatrix = paint.mCurMatrix
            // The float total holds dy in content units, e.g. dy 30 with mScale 1.5 adds 20.
            paint.coverLeapTotalYF += dy / paint.mScale
            // Only the gap between the float and int totals is scrolled, and the int total
            // advances by the same amount, so any fraction floatToInt drops is carried into later
            // leaps instead of lost.
            val yDelta = paint.floatToInt(paint.coverLeapTotalYF - paint.coverLeapTotalYInt)
            paint.coverLeapTotalYInt += yDelta
            // The views are scrolled opposite to the sign of the accumulated dy.
            paint.mRichRecyclerView?.scrollBy(0, -yDelta)
            paint.mWebView?.scrollBy(0, -yDelta)
            paint.mPaintView.rolling(0f, true)
            paint.mPaintX = x
            // 涂鸦绘制后矫正
            paint.correctingDoodleInCover()
        }
        paint.onLeapedListener?.invoke(scale)
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
    }

    override fun onScrollEnd(rendRectF: RectF) {
        Log.i("CoverDoodlePresenter", "onScrollEnd")
        paint.scrollScaling = false
        // The dismiss task runs 2 seconds after the scroll ends.
        paint.mHandler.postDelayed(paint.mDisMissDialogTask, 2000L)
        paint.mainScope?.launch { paint.onScrollEnd() }
    }

    override fun onScrollRestricted() {
        GlobalScope.launch(Dispatchers.Main) {
            paint.onScrollRestricted()
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onScrollScale(rendRectF:RectF, showRectF: RectF?, scaleData: ScaleData, maxMoveBlock: ((start: Int, end: Int) -> Unit)) {
        GlobalScope.launch(Dispatchers.Main) {
            paint.onScrollScale(scaleData, this@CoverPaintScrollListener)
        }
    }

    override fun onScrollStart(rendRectF: RectF) {
        Log.i("CoverDoodlePresenter", "onScrollStart")
        // Both accumulator pairs are zeroed so a new gesture does not inherit a leftover remainder
        // from the last one.
        paint.scrollScaling = true
        paint.coverTotalYF = 0f
        paint.coverTotalYInt = 0
        paint.coverLeapTotalYF = 0f
        paint.coverLeapTotalYInt = 0
        paint.mainScope?.launch { paint.onScrollStart() }
    }

    override fun touchCanvas(moving: Boolean) {
        super.touchCanvas(moving)
    }
}

public class CoverPaintScrollChangeListener(
    private val fragment: WVNoteViewEditFragmentCoverPaint
) : ScrollChangeListener, Runnable {
    override fun onScrollChanged(oldScrollX: Int, oldScrollY: Int, scrollX: Int, scrollY: Int) {
        // Only vertical movement triggers any work; a purely horizontal change is ignored.
        val dy = scrollY - oldScrollY
        val dx = scrollX - oldScrollX
        if (dy != 0) {
            val tipsManager = fragment.mCallContentTipsManager
            val view = tipsManager.anchorView
            // Tips are dismissed only when the anchor is visible (0) and the popup is showing, and
            // the tip flags are then updated.
            if (view != null && view.visibility == 0) {
                val popupWindow = tipsManager.popupWindow
                if (popupWindow != null && popupWindow.isShowing) {
                    fragment.mCallContentTipsManager.dismiss()
                    setAudioOriginalTipsShow()
                    setCallContentTipsFlagEnable()
                }
            }
            // This total grows on every vertical step, whatever the config.
            fragment.mRectScrollY += dy.toFloat()
            // The previous state is captured before it is forced to 1, so the check below can spot
            // the 0-to-1 transition and call rollStart only then.
            val lastScrollState = fragment.scrollState
            if (fragment.scrollState != 1) {
                fragment.scrollState = 1
                fragment.mCallContentTipsManager.dismiss()
            }
            if (ConfigUtils.isSupportOverlayPaintInCoverPaint) {
                NoteLoggers.getLogger()
                    .log(
                        3,
                        "WVNoteViewEditFragmentCoverPaint",
                        "onScrollChanged dy=" + dy + ", dx=" + dx + " state=" + fragment.mPaintView?.previewStatus + " isAnimating=" + fragment.scaleSwitchAnimatorHelper.isAnimating + ",contentScale=" + fragment.mPaintView?.contentScale + ",displayHeight=" + fragment.mPaintView?.displayHeight + ",maxPaintHeight=" + fragment.mPaintView?.maxPaintHeight + ",paintHeight=" + fragment.mPaintView?.paintHeight + ",canvasHeight=" + fragment.mPaintView?.canvasHeight + ",contentOffsetY=" + fragment.mPaintView?.contentOffsetY
                    )
                val paintView = fragment.mPaintView
                if (paintView != null && paintView.previewStatus) {
                    val coverDoodlePresenter = fragment.mCoverDoodlePresenter
                    // Rolling proceeds when there is no presenter or its cover paint has content.
                    if (coverDoodlePresenter == null || !coverDoodlePresenter.isCoverPaintEmpty()) {
                        if (lastScrollState == 0 && fragment.scrollState == 1) {
                            fragment.mCoverDoodlePresenter?.rollStart()
                        }
                        val presenter = fragment.mCoverDoodlePresenter
                        if (presenter != null && presenter.isRollStart) {
                            // Example: displayHeight 800 and dy 50 give 850. With canvasHeight
                            // 1000, rolling gets false; with canvasHeight 820, it gets true.
                            val targetHeight = fragment.mPaintView?.displayHeight?.toInt()!! + dy
                            val canvasHeight = fragment.mPaintView?.canvasHeight ?: 0
                            if (targetHeight < canvasHeight) {
                                fragment.mCoverDoodlePresenter?.rolling(dy.toFloat(), false)
                            } else {
                                fragment.mCoverDoodlePresenter?.rolling(dy.toFloat(), true)
                            }
                        }
                        // Restart the scroll-end timer on every scroll step
                        fragment.view?.handler?.removeCallbacks(this)
                        // The callback is removed and re-posted on each step, so run() fires only
                        // after 100 ms without another qualifying scroll.
                        fragment.view?.handler?.postDelayed(this, 100L)
                    }
                }
            }
        }
    }

    /**
     * Marks the end of a scroll burst for the fragment.
     */
    override fun run() {
        NoteLoggers.getLogger().log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "IScrollChangedListener call scrollEnd()")
        fragment.scrollend()
    }
}
