/*
 * Bridges the doodle engine's scroll callbacks to the shared CoverDoodlePresenter. Start, end,
 * restriction and scale events each launch an action object on the main thread, but only while the
 * presenter is not stopped. Leap events are applied directly. A matrix built from the new scale
 * goes to the content views. Vertical movement is accumulated in leap totals, which onScrollStart
 * resets.
 */
package com.nearme.note.paint.coverdoodle

import android.graphics.RectF
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CoverDoodleScrollListener(private val presenter: CoverDoodlePresenter) : ScrollListener {
    /**
     * True when percent exceeds 0.055, or when the zoom popup is showing and either percent
     * exceeds 0.02 or scale equals 1, mMinScale or mMaxScale exactly; e.g. percent 0.03 gives true
     * only while the popup shows.
     */
    internal fun showContentWithPercent(percent: Float, scale: Float): Boolean {
        return percent > 0.055f ||
                (presenter.popZoomWindowShowing && percent > 0.02f) ||
                presenter.popZoomWindowShowing && (scale==1f || scale==presenter.mMinScale || scale==presenter.mMaxScale)
    }

    override fun touchCanvas(isHover: Boolean) {
        super.touchCanvas(isHover)
    }

    override fun onScrollStart(rendRectF: RectF) {
        Log.i("CoverDoodlePresenter", "onScrollStart")
        // Zeroing the running totals keeps fractions left from the previous gesture out of this
        // one.
        presenter.coverTotalYF = 0f
        presenter.coverTotalYInt = 0

        presenter.coverLeapTotalYF = 0f
        presenter.coverLeapTotalYInt = 0
        // isStop (the doodle screen stopped) is read when the coroutine runs, not when the callback fires. If
        // mainScope is null, the start task is skipped.
        presenter.mainScope?.launch {
            if (!presenter.isStop) {
                ScrollStartAction(presenter).run()
            }
        }
    }

    override fun onScrollEnd(rendRectF: RectF) {
        Log.i("CoverDoodlePresenter", "onScrollEnd")
        presenter.mHandler.postDelayed(presenter.mDisMissDialogTask, 2000)
        presenter.mainScope?.launch {
            if (!presenter.isStop) {
                ScrollEndAction(presenter).run()
            }
        }
    }

    override fun onScrollRestricted() {
        // GlobalScope on the main dispatcher is used here, so this action launches even when
        // mainScope is null.
        GlobalScope.launch(Dispatchers.Main) {
            if (!presenter.isStop) {
                ScrollRestrictedAction(presenter).run()
            }
        }
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onScrollScale(
        rendRectF: RectF, showRectF: RectF?,
        scaleData: ScaleData,
        maxMoveBlock: (Int, Int) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            if (!presenter.isStop) {
                ScrollScaleAction(scaleData, presenter, this@CoverDoodleScrollListener).run()
            }
        }
    }

    /**
     * @param x 画布横向位置，同时记录为 mPaintX
     * @param dy 纵向跳动位移，按 mScale 换算后滚动内容
     */
    override fun onLeaped(x: Float, y: Float, dx: Float, dy: Float, scale: Float) {
        Log.i("CoverDoodlePresenter", "onLeap: $dy")
        // The view work is posted and runs later, so onLeapedListener below fires before the
        // matrix and scroll changes land; nothing is posted if mPaintView is null.
        presenter.mPaintView?.post {
            presenter.mCurMatrix.reset()

            //更新缩放
            presenter.mCurMatrix.postScale(scale / presenter.mInitPaintScale, scale / presenter.mInitPaintScale)

            //base：以scale缩放中心为摄像头，假设屏幕左边距位移0 时，真实笔记内容的左边距
            val paintX =
                ((presenter.mPaintWidth - 2 * x) - presenter.mScale * presenter.mStandardWidth * scale / presenter.mInitPaintScale) / 2
            //更新相对缩放中心的平移距离
            val scaleOffset = x / presenter.mScale -
                (presenter.mScale - 1f) * paintX / presenter.mScale - presenter.mInitPaintX / presenter.mScale
            //更新对称于缩放中心的平移
            presenter.mCurMatrix.postTranslate((scale - 1f) * (presenter.paddingOffset / presenter.mScale + scaleOffset), 0f)
            presenter.mRichRecyclerView?.animationMatrix = presenter.mCurMatrix
            presenter.mWebView?.animationMatrix = presenter.mCurMatrix
            presenter.mBackground?.animationMatrix = presenter.mCurMatrix

            // 累加跳动的纵向位移，只按整数部分的差值滚动内容
            presenter.coverLeapTotalYF += dy / presenter.mScale
            // The step is the float total minus what was already scrolled as integers, so any
            // leftover fraction stays in coverLeapTotalYF for a later leap.
            val differentValue = presenter.floatToInt(presenter.coverLeapTotalYF - presenter.coverLeapTotalYInt)
            presenter.coverLeapTotalYInt += differentValue
            presenter.mRichRecyclerView?.scrollBy(0, -differentValue)
            presenter.mWebView?.scrollBy(0, -differentValue)

            presenter.mPaintView.rolling(0f, true)
            presenter.mPaintX = x
            presenter.correctingDoodleInCover()
        }
        presenter.onLeapedListener?.invoke(scale)
    }
}
