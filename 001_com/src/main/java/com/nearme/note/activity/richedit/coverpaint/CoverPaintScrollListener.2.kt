package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.common.setAudioOriginalTipsShow
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.ScrollChangeListener

public class CoverPaintScrollListener(
    private val fragment: WVNoteViewEditFragmentCoverPaint
) : ScrollChangeListener, Runnable {
    override fun onScrollChanged(oldScrollX: Int, oldScrollY: Int, scrollX: Int, scrollY: Int) {
        val dy = scrollY - oldScrollY
        val dx = scrollX - oldScrollX
        // Horizontal-only scrolling changes nothing here; every step below needs vertical
        // movement.
        if (dy != 0) {
            val tipsManager = fragment.mCallContentTipsManager
            val view = tipsManager.anchorView
            // Visibility 0 is View.VISIBLE; the tips pop-up is dismissed only while its anchor is
            // visible and showing.
            if (view != null && view.visibility == 0) {
                val popupWindow = tipsManager.popupWindow
                if (popupWindow != null && popupWindow.isShowing) {
                    fragment.mCallContentTipsManager.dismiss()
                    setAudioOriginalTipsShow()
                    setCallContentTipsFlagEnable()
                }
            }
            // Accumulates vertical movement, so a scroll from 200 to 250 adds 50 to the tracked
            // offset.
            fragment.mRectScrollY += dy.toFloat()
            // The earlier state is kept so the rising edge from 0 to 1 can start the cover roll
            // once.
            val lastScrollState = fragment.scrollState
            if (fragment.scrollState != 1) {
                fragment.scrollState = 1
                fragment.mCallContentTipsManager.dismiss()
            }
            if (ConfigUtils.isSupportOverlayPaintInCoverPaint()) {
                NoteLoggers.getLogger()
                    .log(
                        3,
                        "WVNoteViewEditFragmentCoverPaint",
                        "onScrollChanged dy=" + dy + ", dx=" + dx + " state=" + fragment.mPaintView?.previewStatus + " isAnimating=" + fragment.scaleSwitchAnimatorHelper.isAnimating() + ",contentScale=" + fragment.mPaintView?.contentScale + ",displayHeight=" + fragment.mPaintView?.displayHeight + ",maxPaintHeight=" + fragment.mPaintView?.maxPaintHeight + ",paintHeight=" + fragment.mPaintView?.paintHeight + ",canvasHeight=" + fragment.mPaintView?.canvasHeight + ",contentOffsetY=" + fragment.mPaintView?.contentOffsetY
                    )
                val paintView = fragment.mPaintView
                if (paintView != null && paintView.previewStatus) {
                    val coverDoodlePresenter = fragment.mCoverDoodlePresenter
                    if (coverDoodlePresenter == null || !coverDoodlePresenter.isCoverPaintEmpty()) {
                        if (lastScrollState == 0 && fragment.scrollState == 1) {
                            // Rolling starts only on the first step of a new scroll, not on every
                            // step.
                            fragment.mCoverDoodlePresenter?.rollStart()
                        }
                        val presenter = fragment.mCoverDoodlePresenter
                        if (presenter != null && presenter.isRollStart()) {
                            // Throws if the paint view became null after the preview check.
                            // Example: display height 900 plus dy 50 gives 950, compared with the
                            // canvas height.
                            val targetHeight = fragment.mPaintView?.displayHeight?.toInt()!! + dy
                            val canvasHeight = fragment.mPaintView?.canvasHeight ?: 0
                            if (targetHeight < canvasHeight) {
                                fragment.mCoverDoodlePresenter?.rolling(dy.toFloat(), false)
                            } else {
                                // The flag is true once the target reaches or passes the canvas
                                // height.
                                fragment.mCoverDoodlePresenter?.rolling(dy.toFloat(), true)
                            }
                        }
                        // Restart the scroll-end timer on every scroll step
                        fragment.view?.handler?.removeCallbacks(this)
                        // Scroll end is detected when 100 ms pass with no further step; each step
                        // pushes the timer back.
                        fragment.view?.handler?.postDelayed(this, 100L)
                    }
                }
            }
        }
    }

    /**
     * Runs from the delayed post above, once scrolling has paused.
     */
    override fun run() {
        NoteLoggers.getLogger().log(3, "WVNoteViewEditFragmentCoverPaint", "IScrollChangedListener call scrollEnd()")
        fragment.scrollend()
    }
}
