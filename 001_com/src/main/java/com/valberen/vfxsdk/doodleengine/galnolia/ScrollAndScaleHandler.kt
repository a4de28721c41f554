/*
 * Tracks the canvas zoom level and pan offset of a drawing surface, and turns drags, flings and
 * pinches into offsets kept inside limits that depend on the canvas mode. Drags, forced scrolls,
 * web scrolls and fling frames all pass through doScrollReal, and pinches pass through doScale.
 * Both update scale and currentOffsetX/Y, clamp them with reviseOffset, and build a delta
 * ScaleInfo relative to the committed lastScaleInfo. That delta goes to the view model's scale
 * model, or, when scale mode is off, an offset increment goes to the write model. The listener
 * receives absolute state through the shared outScaleInfo. A gesture is bracketed by
 * startScroll/endScroll, which fire scaleStart/scaleEnd, and onScrollEnd commits the current state
 * into lastScaleInfo, so later deltas start again from identity.
 */
package com.valberen.vfxsdk.doodleengine.galnolia

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import com.valberen.vfxsdk.doodleengine.galnolia.base.ICanvasStateListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkHeaderView
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.CommonUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import java.lang.Math.rint
import kotlin.math.sign

/**
 * 处理画布的滚动与缩放
 */
class ScrollAndScaleHandler(private val engineConfigs: EngineConfigs, private val logTag: Any?)  {
    /**
     * Called from onScrollEnd only when a view model is bound; otherwise onScrollEnd returns
     * before reaching it.
     */
    private var scaleEndCallBack: ScaleEndCallBack? = null
    /**
     * Runs on the main looper; it holds the delayed scroll-end task and is checked for a queued
     * scrollRunnable.
     */
    private val handler = MainHandler(Looper.getMainLooper())
    /**
     * Flushes the pending untreatedDx/untreatedDy through doScrollReal; onScrollEnd runs it at
     * once if it is still queued, and doScale removes it because doScale consumes those deltas
     * itself.
     */
    private val scrollRunnable = Runnable {  doScrollReal(untreatedDx, untreatedDy)   }  //用未处理的偏移量来滚动
    /**
     * Posted 100 ms after a scroll step that changed nothing; because each doScrollReal removes it
     * first, it only fires once scrolling has stayed idle for 100 ms.
     */
    private val scrollEndRunnable = Runnable {
        if (isScrolling()) {
            endScroll()
            viewModel?.scaleModel?.updateScale()
        }
    }

    /**
     * Absolute render scale; doScale and updateScaleInfo2 keep it within [min_scale, max_scale].
     */
    var scale = 1.0f
        private set
    /**
     * Fling animator whose value runs from 100 down to 0; each frame's difference is turned into a
     * scroll step.
     */
    private var animator : ValueAnimator?= null
    /**
     * Snapshot taken by cacheScaleInfo and consumed, matched or not, by the next changeScale.
     */
    private var cacheScale: CacheScaleData? = null
    /**
     * Previous animated value, so each frame scrolls only by the change since the last frame.
     */
    private var  lastAnimatorValue = 0f
    /**
     * Absolute vertical translation in screen pixels; more negative values show content further
     * down the canvas.
     */
    var currentOffsetY = 0.0f
        private set
    /**
     * Holds the raw product of pinch factors, while scale holds the snapped value. For example,
     * with adsorptionOffset 0.05, a raw 0.97 renders as 1.0 but stays 0.97 here, so the next pinch
     * continues from 0.97.
     */
    private var adsorptionScale = 1f    //吸附比例，用于和scale隔离，在吸附时如果计算scale，对倍数会造成影响
    private var canvasWidth = 0f
    private var canvasHeight = 0f
    private val enableFling = true
    /**
     * Set by setVisibleSize and zero until then; every offset limit and the viewport ratio are
     * derived from these sizes.
     */
    private var visibleWidth: Float = 0f
    private var visibleHeight = 0f
    /**
     * Pending deltas that doScrollReal and doScale consume and then zero; doScale subtracts them
     * from the focus-based offset.
     */
    private var untreatedDx = 0f
    private var untreatedDy = 0f
    /**
     * When true, doScale ignores pinch input entirely.
     */
    private var mLockScale = false
    /**
     * A positive topDistance means there is room to move toward the top, and a negative
     * bottomDistance means room toward the bottom; setBlockDistance stores the bottom value
     * negated.
     */
    private var blockScrollDistance: BlockScrollDistance? = null  //上下画布可以滚动的距离
    /**
     * True from startScroll until endScroll; onScrollEnd does nothing while it is false.
     */
    internal var isScrolling = false
    /**
     * One of the CanvasMode values; it selects which clamp rules reviseOffset applies.
     */
    private var canvasMode = CanvasMode.DEFAULT.value
    private  var viewModel: ProxyViewModel? = null
    /**
     * Write-model offset already sent since the last commit, so setVisibleOffset receives only the
     * new increment.
     */
    private var lastDx: Float = 0.0f
    private var lastDy: Float = 0.0f
    var currentOffsetX = 0f
    private var lastScale: Float = 1f    //上一次用户缩放的等级
    /**
     * Visible region in canvas units, computed by calculateVisibleY.
     */
    private var scrollScaleRect = RectF()
    internal var canvasScaleListener: ICanvasStateListener? = null
    /**
     * When positive, it replaces 1 as the zoom threshold for horizontal limits and acts as a snap
     * target in sureAdsorption.
     */
    var fullScreenAdsorption = -1f  //全屏吸附边界
    /**
     * Snap tolerance for sureAdsorption; zero or negative turns snapping off.
     */
    internal var adsorptionOffset = 0f
    /**
     * Time of the last pinch step; doFling ignores a fling that arrives within 100 ms of it.
     */
    private var scaleTime  = 0L
    /**
     * While set, startScroll and endScroll change isScrolling without firing scaleStart/scaleEnd
     * on the listener.
     */
    private var scrollFromSizeChange = false
    /**
     * How far the ink header is pulled open, kept between 0 and headerHeight by resetDragHeight.
     */
    private var dragHeight = 0f          //墨水
    private var inkHeaderView : IInkHeaderView? = null
    /**
     * Last delta pushed to the scale model; an identical new delta is not pushed again.
     */
    private var tempLastScaleInfo = ScaleInfo()
    /**
     * Viewport in screen pixels at the current scale, rebuilt by resetViewPort before each
     * viewport clamp.
     */
    private val viewPortRectF = RectF()
    /**
     * Cancelling a ValueAnimator also delivers onAnimationEnd, so both a finished fling and a
     * cancelled fling end the scroll here.
     */
    private val animatorListener = object : Animator.AnimatorListener{
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            AppLogger.PAINT.d(TAG, "onAnimationEnd: ${animator?.isRunning == true}")
            onScrollEnd()
            // The listener is cleared after one call, so it fires for one animation end only.
            animEndListener?.also {
                it.onAnimEnd()
                animEndListener = null
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }

    }

    private var animEndListener : AnimEndListener? = null

    /**
     * Committed absolute state; only resetScaleInfoFromEnd writes it, and every delta is measured
     * from it.
     */
    internal val lastScaleInfo: ScaleInfo = ScaleInfo()     //界面重绘的矩阵，重绘后更改
    /**
     * Delta from lastScaleInfo: scale is a ratio and the offsets are differences;
     * resetScaleInfoFromEnd returns it to identity.
     */
    private val scaleInfo = ScaleInfo()              //上次变化矩阵，根据本次变化，来移动surfaceView，等待重绘完毕后重置


    /**
     * Per-instance limits used by doScale and updateScaleInfo2, set through
     * setMinScale/setMaxScale and restored to 1 and 6 by clearScale.
     */
    private var min_scale = 1.0f
    private var max_scale = 6.0f


    /**
     * DEFAULT applies no clamp. The two viewport modes clamp both axes to the scaled viewport and
     * return. Otherwise, fixed-width modes clamp X, and Y is clamped by the configured vertical
     * limit if one is set, else VERTICAL only caps Y at 0, else the fixed-height modes clamp Y to
     * the screen bounds.
     */
    private fun reviseOffset() {
        // 按画布模式把偏移限制在可滚动范围内
        if (canvasMode == CanvasMode.DEFAULT.value) {
            return
        }
        if (canvasMode == CanvasMode.VIEW_PORT.value || canvasMode == CanvasMode.FIXED_AND_VIEW_PORT.value) {
            resetViewPort()
            // An empty viewport, from no config, an empty config or zero visible width, leaves the
            // offsets untouched.
            if (viewPortRectF.isEmpty) {
                return
            } else {
                var minOffsetX = getMinOffsetX(viewPortRectF)
                if (currentOffsetX < minOffsetX) {
                    currentOffsetX = minOffsetX
                }
                val maxOffsetX = getMaxOffsetX(viewPortRectF)
                if (currentOffsetX > maxOffsetX) {
                    currentOffsetX = maxOffsetX
                }
                minOffsetX = getMinOffsetY(viewPortRectF)
                if (currentOffsetY < minOffsetX) {
                    currentOffsetY = minOffsetX
                }
                val maxOffsetY = getMaxOffsetY(viewPortRectF)
                if (currentOffsetY > maxOffsetY) {
                    currentOffsetY = maxOffsetY
                }
            }
            return
        }
        if (isFixedWidth()) {
            val minOffsetX = getMinOffsetX()
            if (currentOffsetX < minOffsetX) {
                currentOffsetX = minOffsetX
            }
            val maxOffsetX = getMaxOffsetX()
            if (currentOffsetX > maxOffsetX) {
                currentOffsetX = maxOffsetX
            }
        }

        AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset verticalScrollMaxHeight: ${engineConfigs.verticalScrollCurrent}")
        val minOffsetY: Float
        // A positive verticalScrollCurrent is a content height in unscaled units. For example,
        // 3000 at scale 1.5 on a 2000 px screen gives a minimum offset of -2500.
        if (engineConfigs.verticalScrollCurrent > 0) {
            minOffsetY = getMinOffsetY(engineConfigs.verticalScrollCurrent)
            if (currentOffsetY < minOffsetY) {
                AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset currentOffsetY: $currentOffsetY, minOffsetY: $minOffsetY")
                // The toast fires once per gesture; endScroll clears the flag again.
                if (!toastMaxDistance) {
                    toastMaxDistance = true
                    canvasScaleListener?.toastMaxDistance(engineConfigs.verticalWriteMaxToast, engineConfigs.verticalScrollCurrent)
                }
                currentOffsetY = minOffsetY
            }
            // Distance the offset still sits below the verticalScrollMax boundary, in unscaled
            // units. For example, with max 4000, scale 1 and height 2000 the boundary is -2000, so
            // an offset of -1500 gives 500; the value never goes below 0.
            canvasScrollLeft = max((currentOffsetY - getMinOffsetY(engineConfigs.verticalScrollMax)) / scale, 0f)
            val maxOffsetY = getMaxOffsetY(engineConfigs.verticalScrollCurrent)
            if (currentOffsetY > maxOffsetY) {
                // With a top block distance of zero or more, the upper clamp is skipped and the
                // offset set by doScrollReal is kept.
                if ((blockScrollDistance?.topDistance ?: -1) >= 0) {
                    return
                }
                AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset currentOffsetY: $currentOffsetY, maxOffsetY: $maxOffsetY")
                currentOffsetY = maxOffsetY
            }
        } else if (canvasMode == CanvasMode.VERTICAL.value) {
            // VERTICAL mode only stops the content from being pulled below the top; it has no
            // lower bound here.
            if (currentOffsetY > 0) {
                if ((blockScrollDistance?.topDistance ?: -1) >= 0) {
                    return
                }
                AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset currentOffsetY: $currentOffsetY, 垂直画布不能超过0的位置")
                currentOffsetY = 0f
            }
        } else if (isFixedHeight()) {
            minOffsetY = getMinOffsetY()
            if (currentOffsetY < minOffsetY) {
                AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset currentOffsetY: $currentOffsetY, minOffsetY--2: $minOffsetY")
                currentOffsetY = minOffsetY
            }
            val maxOffsetY = getMaxOffsetY()
            if (currentOffsetY > maxOffsetY) {
                AppLogger.PAINT.d(TAG, "doScrollReal reviseOffset currentOffsetY: $currentOffsetY, maxOffsetY --2： $maxOffsetY")
                currentOffsetY = maxOffsetY
            }
        }
    }

    private fun isFixedHeight() = canvasMode == CanvasMode.HORIZONTAL.value || canvasMode == CanvasMode.FIXED.value

    private fun isFixedWidth() = canvasMode == CanvasMode.VERTICAL.value || canvasMode == CanvasMode.FIXED.value

    /**
     * Viewport config uses units in which the visible width spans 1000; for example, a width of
     * 1500 gives a ratio of 1.5.
     */
    private fun getDrawRatio() = visibleWidth / 1000f

    /**
     * 计算视口区域在当前缩放下的位置
     */
    private fun resetViewPort() {
        // FIXED mode treats the whole visible area, scaled, as the viewport.
        if (canvasMode == CanvasMode.FIXED.value) {
            viewPortRectF.set(0f, 0f, visibleWidth, visibleHeight)
            viewPortRectF.left *= scale
            viewPortRectF.top *= scale
            viewPortRectF.right *= scale
            viewPortRectF.bottom *= scale
            return
        }
        if (engineConfigs.viewPortRectF == null) {
            viewPortRectF.setEmpty()
            return
        }
        if (engineConfigs.viewPortRectF?.isEmpty == true) {
            viewPortRectF.setEmpty()
            return
        }
        if (visibleWidth == 0f) {
            viewPortRectF.setEmpty()
            return
        }
        // For example, a config left of 100 with ratio 1.5 and scale 2 becomes a left of 300 px.
        val ratio = getDrawRatio()
        viewPortRectF.set(engineConfigs.viewPortRectF!!)
        viewPortRectF.left = viewPortRectF.left * ratio * scale
        viewPortRectF.top = viewPortRectF.top * ratio * scale
        viewPortRectF.right = viewPortRectF.right * ratio * scale
        viewPortRectF.bottom = viewPortRectF.bottom * ratio * scale
    }

    /**
     * 最小可滚动范围
     */
    private fun getMinOffsetX(): Float {
        // Zoomed past the threshold, content may pan until its right edge meets the screen's right
        // edge: scale 2 on width 1000 gives -1000, and getMaxOffsetX gives 0. At or below the
        // threshold, min and max are equal and centre the content: scale 0.8 gives 100 for both.
        if(scale > if (fullScreenAdsorption > 0) fullScreenAdsorption else 1f) {
            return (1 - scale) * visibleWidth
        } else {
            return (1 - scale) * visibleWidth / 2
        }
    }

    private fun getMinOffsetY(): Float {
        // Same rule as X, but the threshold here is always 1.
        if (scale > 1f) {
            return (1 - scale) * visibleHeight
        } else {
            return (1 - scale) * visibleHeight / 2
        }
    }

    /**
     * 最大可滚动范围
     */
    private fun getMaxOffsetX(): Float {
        if (scale > if (fullScreenAdsorption > 0) fullScreenAdsorption else 1f)  {
            return 0f
        } else {
            return (1 - scale) * visibleWidth / 2
        }
    }

    private fun getMaxOffsetY(): Float {
        if (scale > 1f) {
            return 0f
        } else {
            return (1 - scale) * visibleHeight / 2
        }
    }

    /**
     * Returns 0 whatever maxY is, so the content top cannot move below the screen top.
     */
    private fun getMaxOffsetY(maxY: Int): Float {
        return 0f
    }

    /**
     * 最小可滚动范围
     */
    private fun getMinOffsetX(rectF: RectF): Float {
        // A viewport wider than the screen may pan between its right edge at the screen's right
        // and its left edge at the screen's left. Otherwise min equals max and centres it: width
        // 1000 with a viewport of 200..600 gives 100.
        if (rectF.width() > visibleWidth) {
            return visibleWidth - rectF.right
        } else {
            return visibleWidth / 2 - viewPortRectF.centerX()
        }
    }

    private fun getMinOffsetY(rectF: RectF): Float {
        if (rectF.height() > visibleHeight) {
            return visibleHeight - rectF.bottom
        } else {
            return visibleHeight / 2 - viewPortRectF.centerY()
        }
    }

    /**
     * Example: maxY 3000, scale 1 and height 2000 give -1000; content shorter than the screen
     * gives 0.
     */
    private fun getMinOffsetY(maxY: Int): Float {
        val offset =   maxY * scale -  visibleHeight
        return if (offset > 0f) {
            -offset
        } else {
            0f
        }
    }

    /**
     * 最大可滚动范围
     */
    private fun getMaxOffsetX(rectF: RectF): Float {
        if (rectF.width() > visibleWidth) {
            return -rectF.left
        } else {
            return visibleWidth / 2 - viewPortRectF.centerX()
        }
    }

    private fun getMaxOffsetY(rectF: RectF): Float {
        if (rectF.height() > visibleHeight) {
            return -rectF.top
        } else {
            return visibleHeight / 2 - viewPortRectF.centerY()
        }
    }

    /**
     * Only the dominant axis moves. The value falls from 100 to 0, so the steps add up to -100 ×
     * velocity / 100, and doScrollReal's subtraction moves the offset by exactly the velocity
     * passed in: 332 gives 332 px over the whole fling.
     */
    private fun doAnimationUpdate(value: Float, velocityX: Float, velocityY: Float) {
        var dx = 0f
        var dy = 0f
        if (abs(velocityY) >= abs(velocityX)) {
            dy = (value - lastAnimatorValue) * velocityY / 100
        } else {
            dx = (value - lastAnimatorValue) * velocityX / 100
        }

        AppLogger.PAINT.d(TAG, "animation doFling $dx $dy")
        doScrollReal(dx, dy)
        lastAnimatorValue = value
    }

    /**
     * 所有滚动最终都走这里
     * 这里做的事：
     *  计算偏移，修正可滚动范围
     *  callOnScale()回调外部
     *  通知scaleModel或writeModel更新画布位置
     */
    private fun doScrollReal(dx: Float, dy: Float, revise: Boolean = true) {
        AppLogger.PAINT.d(TAG, "doScrollReal $dx $dy")
        // 顶部需要缩放显示墨水
        val isHead = isNeedHandleHeader()
        var hasHandleHeader = false
        // When the header is partly open, or the offset is at the top and the user pulls down (dy
        // < 0), the drag feeds the header and Y stays pinned at 0.
        if (isHead) {
            if (dragHeight > 0) {
                hasHandleHeader = true
                resetDragHeight(dy)
            } else if (currentOffsetY == 0f && dy < 0) {
                hasHandleHeader = true
                resetDragHeight(dy)
            }
        }

        AppLogger.PAINT.d(TAG, "doScrollReal: dx:$dx, dy:$dy, currentOffsetY: $currentOffsetY, scale:${scale}, blockScrollDistance:$blockScrollDistance")
        currentOffsetX -= dx
        if (hasHandleHeader) {
            currentOffsetY = 0f
        } else {
            if (blockScrollDistance == null || engineConfigs.verticalScrollCurrent > 0) {
                currentOffsetY -= dy
            } else {
                // Y moves only where the block distances allow it; they are not reduced here.
                // Example: offset -50, bottomDistance -30, dy 40: since -30 + 40 > 0 the offset
                // stops at ceil(-80) = -80. With no room in that direction the offset does not
                // change.
                blockScrollDistance?.also {
                    if (dy > 0) {
                        //往上滑动
                        if (it.bottomDistance < 0) {
                            if (it.bottomDistance + dy > 0) {   //越过边界时取整，停在边界处
                                currentOffsetY = ceil((currentOffsetY + it.bottomDistance).toDouble()).toFloat()
                            } else {
                                currentOffsetY -= dy
                            }
                        }
                    } else {
                        //往下滑动
                        if (it.topDistance > 0) {
                            if (it.topDistance + dy < 0) {   //越过边界时取整，停在边界处
                                currentOffsetY = floor((currentOffsetY + it.topDistance).toDouble()).toFloat()
                            } else {
                                currentOffsetY -= dy
                            }
                        }
                    }
                }
            }
        }
        // Pending deltas are now consumed, so a queued scrollRunnable would not apply them twice.
        untreatedDx = 0f
        untreatedDy = 0f
        AppLogger.PAINT.d(TAG, "doScrollReal after currentOffsetY: $currentOffsetY")
        if (revise) {
            reviseOffset()
        }
        // The scale field is left as it is, which is 1 after a commit or the ratio from the last
        // pinch.
        scaleInfo.apply {
            offsetX = currentOffsetX - lastScaleInfo.offsetX
            offsetY = currentOffsetY - lastScaleInfo.offsetY
            scaleCenterX = lastScaleInfo.offsetX
            scaleCenterY = lastScaleInfo.offsetY
        }
        var sameScale = tempLastScaleInfo.scale == scaleInfo.scale &&
                tempLastScaleInfo.offsetX == scaleInfo.offsetX &&
                tempLastScaleInfo.offsetY == scaleInfo.offsetY &&
                tempLastScaleInfo.scaleCenterX ==  scaleInfo.scaleCenterX &&
                tempLastScaleInfo.scaleCenterY ==  scaleInfo.scaleCenterY
        // Removing the pending end here restarts its 100 ms delay on every scroll step.
        handler.removeCallbacks(scrollEndRunnable)

        if (engineConfigs.enableScaleMode) {
            // An unchanged delta still counts as scrolling and notifies the listener, but nothing
            // is pushed to the scale model; the end fires after 100 ms of such idle steps.
            if (sameScale && !isScrolling) {
                //scale 与上次相同，只回调外部，延时结束滚动
                AppLogger.PAINT.d(TAG, "doScrollReal: scroll and offset is same")
                startScroll()
                callOnScale()
                handler.postDelayed(scrollEndRunnable, 100)
                return
            } else {
                startScroll()
                callOnScale()
                tempLastScaleInfo.setScale(scaleInfo.scale)
                tempLastScaleInfo.setOffsetX(scaleInfo.offsetX)
                tempLastScaleInfo.setOffsetY(scaleInfo.offsetY)
                tempLastScaleInfo.setScaleCenterX(scaleInfo.scaleCenterX)
                tempLastScaleInfo.setScaleCenterY(scaleInfo.scaleCenterY)
                if (viewModel != null) {
                    viewModel?.scaleModel?.doScale(scaleInfo)
                    calculateVisibleY(scaleInfo)
                }
            }
        } else {
            // Without scale mode the write model receives only the increment. For example,
            // committed Y -100, current -140 and lastDy -20 send -20, and lastDy becomes -40.
            startScroll()
            callOnScale()
            startScroll()
            viewModel?.writeModel?.setVisibleOffset(currentOffsetX - lastScaleInfo.offsetX - lastDx, currentOffsetY - lastScaleInfo.offsetY - lastDy)
            lastDx = currentOffsetX - lastScaleInfo.offsetX
            lastDy = currentOffsetY - lastScaleInfo.offsetY
        }
    }

    /**
     * scaleCenter plus the delta offset equals the current absolute offset, so the visible top in
     * canvas units is -offset/scale. For example, offsetY -300 at scale 2 gives a top of 150 and a
     * bottom of 150 + height/2.
     */
    private fun calculateVisibleY(info: ScaleInfo) {
        //获取显示区域
        var top =  (0f -  info.scaleCenterY - info.offsetY) / scale
        var bottom =  top + visibleHeight / scale
        var left =  (0f -  info.scaleCenterX - info.offsetX) / scale
        var right =  left + visibleWidth / scale
        scrollScaleRect.set(left, top, right, bottom)
    }

    /**
     * 滚动开始前累计的滑动距离，未达到阈值时不滚动
     */
    private var distanceSum: Float = 0f

    /**
     * Cancelling a running fling first triggers its end listener, so the previous scroll ends
     * before the new one starts.
     */
    fun doAnimator(velocityX: Float, velocityY: Float) {
        animator?.also {
            if (it.isRunning) {
                it.cancel()
            }
        }

        // Starts equal to the animator's first value, so the first frame adds almost no movement.
        lastAnimatorValue = 100f

        animator = ValueAnimator.ofFloat(100f, 0f).apply {
            interpolator = DecelerateInterpolator(1.5f)
            var duration =
                CommonUtils.calculateTimeForDeceleration(max(abs(velocityX), abs(velocityY)).toInt()).toDouble()
                    .coerceAtLeast(300.0).toInt()

            AppLogger.PAINT.d(TAG, "doFling: $velocityX, $velocityY, $duration")
            setDuration(duration.toLong())
            addUpdateListener {
                val value = it.animatedValue as Float
                doAnimationUpdate(value, velocityX, velocityY)
            }
            addListener(animatorListener)
            start()
        }

    }

    /**
     * Same as doAnimator but does not cancel an animator already running.
     */
    private fun scrollByAnim(velocityX: Float, velocityY: Float) {
        lastAnimatorValue = 100f

        animator = ValueAnimator.ofFloat(100f, 0f).apply {
            interpolator = DecelerateInterpolator(1.5f)
            var duration =
                CommonUtils.calculateTimeForDeceleration(max(abs(velocityX), abs(velocityY)).toInt()).toDouble()
                    .coerceAtLeast(300.0).toInt()

            AppLogger.PAINT.d(TAG, "doFling: $velocityX, $velocityY, $duration")
            setDuration(duration.toLong())
            addUpdateListener {
                val value = it.animatedValue as Float
                doAnimationUpdate(value, velocityX, velocityY)
            }
            addListener(animatorListener)
            start()
        }
    }

    /**
     * 停止惯性滚动的动画
     */
    private fun stopFlingAnimation() {
        // This config flag leaves a running fling untouched.
        if (engineConfigs.closeScrollAndScaleHandle) {
            return
        }

        animator?.also {
            if (it.isRunning){
                it.cancel()
            }
        }
    }

    /**
     * A size-change scroll clears both flags without firing scaleEnd. Otherwise scaleEnd fires
     * once and the max-distance toast may show again.
     */
    private fun endScroll() {
        if (scrollFromSizeChange) {
            isScrolling = false
            AppLogger.PAINT.d(TAG, "endScroll return: scrollFromSizeChange")
            scrollFromSizeChange = false
            return
        }
        if (isScrolling) {
            isScrolling = false
            toastMaxDistance = false
            canvasScaleListener?.scaleEnd()
        }
    }

    /**
     * 缩放结束，恢复一些参数，
     */
    fun onScrollEnd(): Boolean {
        if (!isScrolling) {
            scrollFromSizeChange = false
            return false
        }
        AppLogger.PAINT.d(TAG, "onScrollEnd: ${scaleInfo.scale} / ${outScaleInfo.scale}")
        if (handler.hasCallbacks(scrollRunnable)) {
            handler.removeCallbacks(scrollRunnable)
            doScrollReal(untreatedDx, untreatedDy)
        }
        endScroll()
        AppLogger.PAINT.d(TAG, "onScrollEnd: $scale, $currentOffsetX, $currentOffsetY")
        // The commit comes before the callbacks, so they see lastScaleInfo equal to the current
        // state and an identity delta.
        resetScaleInfoFromEnd()
        if (viewModel == null) {
            return false
        }
        scaleEndCallBack?.onScaleEnd()
        viewModel?.scaleModel?.updateScale()
        AppLogger.PAINT.d(TAG, "onScrollEnd outScaleInfo: $outScaleInfo")
        return true
    }

    fun touch(down: Boolean) {
        canvasScaleListener?.touch(down)
    }

    fun setAdsorptionScale(adsorptionScale: Float) {
        this.adsorptionScale = adsorptionScale
    }

    /**
     * An inverted range is ignored. The minimum is set first because setMaxScale clamps against
     * it.
     */
    fun setScaleRange(minScale: Float, maxScale: Float) {
        if (minScale > maxScale) {
            return
        }
        setMinScale(minScale)
        setMaxScale(maxScale)
    }

    /**
     * 重置缩放与偏移状态
     */
    fun reset() {
        // Stopping the fling first lets a running gesture end and commit before the state is
        // zeroed.
        stopFling()
        AppLogger.PAINT.d(TAG, "reset")
        scaleInfo.apply {
            scale = 1f
            offsetX = 0f
            offsetY = 0f
            scaleCenterX = 0f
            scaleCenterY = 0f
        }
        tempLastScaleInfo =  ScaleInfo()
        lastScaleInfo.apply {
            scale = 1f
            offsetX = 0f
            offsetY = 0f
        }
        scale = 1f
        lastScale = 1f
        currentOffsetX = 0f
        currentOffsetY = 0f
        adsorptionScale = 1f
        lastDx = 0f
        lastDy = 0f
        outScaleInfo.apply {
            scale = 1f
            offsetX = 0f
            offsetY = 0f
            scaleCenterX = 0f
            scaleCenterY = 0f
        }
        // -1 marks that no vertical limit distance has been computed yet.
        canvasScrollLeft = -1f
    }

    fun bindEngine(viewModel: ProxyViewModel?) {
        this.viewModel = viewModel
    }

    private fun startScroll() {
        // During a size change, scrolling is marked active but scaleStart is not fired.
        if (scrollFromSizeChange) {
            if (!isScrolling) {
                isScrolling = true
            }
            AppLogger.PAINT.d(TAG, "startScroll return: scrollFromSizeChange")
            return
        }
        if (!isScrolling) {
            isScrolling = true
            canvasScaleListener?.scaleStart()
        }

    }

    /**
     * A size-change flag requested mid-gesture is dropped, so it cannot suppress that gesture's
     * scaleEnd.
     */
    fun callScrollFromSizeChange(change: Boolean) {
        if (isScrolling) {
            scrollFromSizeChange = false
            return
        }
        scrollFromSizeChange = change
    }

    internal var canvasScrollLeft = -1f

    fun getCanvasScrollLeft() = canvasScrollLeft

    /**
     * Adding 0.5 before truncating rounds the non-negative height to the nearest pixel.
     */
    fun getDragHeight() = (dragHeight + 0.5f).toInt()

    /**
     * Mutable, so forceScroll and doScale can grant or use up room in place.
     */
    data class BlockScrollDistance (var topDistance: Int, var bottomDistance: Int)

    fun stopFling() {
        // Cancelling already ends the scroll through animatorListener; the second onScrollEnd then
        // returns false.
        stopFlingAnimation()
        onScrollEnd()
    }

    fun release() {
        viewModel = null
    }

    /**
     * Restores the default limits and unbinds the view model.
     */
    fun clearScale() {
        min_scale = 1.0f
        max_scale = 6.0f
        viewModel = null
    }

    private var toastMaxDistance = false

    fun setScaleEndCallBack(callBack: ScaleEndCallBack?) {
        this.scaleEndCallBack = callBack
    }

    fun cacheScaleInfo(engineScale: Float) {
        // Pairs the current scale, X offset and raw scale with the engine scale, for changeScale
        // to restore later.
        cacheScale = CacheScaleData(scale, engineScale, currentOffsetX, adsorptionScale)
    }

    fun lockScale(lock: Boolean) {
        mLockScale = lock
    }

    fun onDragEnd() {

    }

    /**
     * 不管用户只是滑动画布还是缩放了画布，都会走这个方法
     */
    private fun callOnScale() {
        if(canvasScaleListener != null) {
            with(outScaleInfo) {
                scale = this@ScrollAndScaleHandler.scale
                offsetX = currentOffsetX
                offsetY = currentOffsetY
                // canvas中的点对应在当前画布上的实际坐标位置是:x * scale + offsetX
                // 其中的x就是canvas中的点
                scaleCenterX = lastScaleInfo.offsetX
                scaleCenterY = lastScaleInfo.offsetY
            }
            canvasScaleListener?.onScale(
                outScaleInfo,
                true,
            )
        }
    }

    fun isFling(): Boolean{
        return  animator?.isRunning ?: false
    }

    fun setCanvasMode(canvasMode: Int) {
        this.canvasMode = canvasMode
    }

    /**
     * 屏幕的大小发生变化时，更改矩阵，保证scale的连贯性
     */
    fun changeRendRect(rendRectF: RectF, newRectF: RectF, oldWidth: Int, newWidth: Int): ScaleInfo {
        val scaleInfo = ScaleInfo()
        scaleInfo.scale = newRectF.width() / newWidth / (rendRectF.width() / oldWidth)
        scaleInfo.offsetX = newRectF.left - rendRectF.left * scaleInfo.scale
        scaleInfo.offsetY = newRectF.top - rendRectF.top * scaleInfo.scale
        scaleInfo.scaleCenterX = 0f
        scaleInfo.scaleCenterY = 0f
        viewModel?.scaleModel?.doScale(scaleInfo)
        viewModel?.scaleModel?.updateScale()
        currentOffsetX = newRectF.left - rendRectF.left + currentOffsetX
        outScaleInfo.scale = scale
        outScaleInfo.offsetX = currentOffsetX
        outScaleInfo.offsetY = currentOffsetY
        outScaleInfo.scaleCenterX = lastScaleInfo.offsetX
        outScaleInfo.scaleCenterY = lastScaleInfo.offsetY
        AppLogger.PAINT.d(TAG, "changeRendRect: $scaleInfo, $currentOffsetX, $outScaleInfo")
        canvasScaleListener?.callRend(outScaleInfo)
        // Commits so later deltas start from the post-resize state.
        resetScaleInfoFromEnd()


        return outScaleInfo
    }


    /**
     * The Elvis operator binds tighter than >, so this reads (headerHeight ?: 0) > 0 and needs
     * infinite vertical layout.
     */
    private fun isNeedHandleHeader() = engineConfigs.layoutMode == LayoutMode.INFINITE_VERTICAL && inkHeaderView?.headerHeight ?: 0 > 0

    /**
     * Pulling down (negative dy) opens the header. For example, header 200 with drag 150 and dy
     * -80 gives 230, clamped to 200.
     */
    private fun resetDragHeight(dy: Float) {
        dragHeight -= dy
        if (dragHeight < 0f) {
            dragHeight = 0f
        }
        if (dragHeight > (inkHeaderView?.headerHeight ?: 0)) {
            dragHeight = (inkHeaderView?.headerHeight ?: 0).toFloat()
        }
        inkHeaderView?.onDrag((dragHeight + 0.5f).toInt())
    }

    /**
     * engineScale与缓存一致时，恢复缓存的缩放信息
     */
    fun changeScale(engineScale: Float) {
        // The cache is restored only when the engine scale matches within 0.0001, and it is
        // dropped either way.
        cacheScale?.also {
            if (Math.abs(it.engineScale - engineScale) < 0.0001f) {
                lastScale = it.scale
                scale = it.scale
                currentOffsetX = it.currentOffsetX
                adsorptionScale = it.adsorptionScale
                resetScaleInfoFromEnd()
                AppLogger.PAINT.i(TAG, "changeScale to $it")
            }
        }
        cacheScale = null

    }

    /**
     * 以center为基准，从currentScale变换到targetScale，横向居中
     */
    fun changeScaleInfoFromMinScale(center: PointF, targetScale: Float, currentScale: Float) {
        currentOffsetX = (1 - targetScale) * visibleWidth / 2
        currentOffsetY = center.y +  (currentOffsetY - center.y)  / currentScale * targetScale
        scale = targetScale
        resetScaleInfoFromEnd()
        AppLogger.PAINT.d(TAG, "changeScaleInfoFromMinScale: $lastScaleInfo")
    }

    fun setAdsorptionOffset(offset : Float) {
        this.adsorptionOffset = offset
        AppLogger.PAINT.d(TAG, "scaleRangeChange setAdsorptionOffset: ${this.adsorptionOffset}")
    }

    fun setBlockDistance(topValue: Int, bottomValue: Int) {
        // A negative bottom input is stored as 0, meaning no room downward; topDistance is stored
        // as given.
        blockScrollDistance = BlockScrollDistance(topValue, if (bottomValue < 0) 0 else -bottomValue)
    }

    fun setCanvasScaleListener(listener: ICanvasStateListener?) {
        this.canvasScaleListener = listener

    }

    fun getScrollScaleRect(): RectF {
        return scrollScaleRect
    }

    /**
     * 更新scale时，赋值scale, adsorptionScale, lastScale
     * 更新currentOffsetX, 及两个dx,dy
     */
    fun updateScaleInfo(updateScaleInfo: ScaleInfo?) {
        updateScaleInfo?.also { info ->
            updateScaleInfo2(info)
        }
    }

    /**
     * offsetX 和offsetY不需要加上缩放中点的偏移
     * 此offset缩放的两点之间的偏移，scaleInfo是更改矩阵的值
     */
    fun updateScaleInfo2(updateScaleInfo: ScaleInfo) {
        AppLogger.PAINT.d(TAG, "updateScaleInfo2 scale: $scale, ${updateScaleInfo}, $lastScaleInfo")
        startScroll()
        val scaleFactor = updateScaleInfo.scale / lastScaleInfo.scale //新的原始值/上次的原始值 = 对原始值的变化倍数
        adsorptionScale = adsorptionScale * scaleFactor
        scale = lastScale * scaleFactor
        AppLogger.PAINT.d(TAG, "updateScaleInfo2 adsorptionScale: $adsorptionScale, scale: $scale")
        if (scale > max_scale) {
            scale = max_scale
            adsorptionScale = max_scale
        }
        if (scale < min_scale) {
            scale = min_scale
            adsorptionScale = min_scale
        }
        AppLogger.PAINT.d(TAG, "updateScaleInfo2 adsorptionScale: $adsorptionScale, scale: $scale")
        val orignXOffset = currentOffsetX
        val orignYOffset = currentOffsetY
        currentOffsetX = updateScaleInfo.offsetX
        currentOffsetY = updateScaleInfo.offsetY
        reviseOffset()
        val dx = currentOffsetX - orignXOffset
        val dy = currentOffsetY - orignYOffset

        canvasScaleListener?.also {
            with(outScaleInfo) {
                scale = this@ScrollAndScaleHandler.scale
                offsetX = this@ScrollAndScaleHandler.currentOffsetX
                offsetY = this@ScrollAndScaleHandler.currentOffsetY
                scaleCenterX = lastScaleInfo.offsetX
                scaleCenterY = lastScaleInfo.offsetY
            }
            it.onScale(outScaleInfo, true)
        }

        if (engineConfigs.enableScaleMode) {
            with(scaleInfo) {
                scale = this@ScrollAndScaleHandler.scale / lastScaleInfo.scale
                offsetX = this@ScrollAndScaleHandler.currentOffsetX - lastScaleInfo.offsetX
                offsetY = this@ScrollAndScaleHandler.currentOffsetY - lastScaleInfo.offsetY
                scaleCenterX = lastScaleInfo.offsetX
                scaleCenterY = lastScaleInfo.offsetY
            }
            if (viewModel != null) {
                calculateVisibleY(scaleInfo)
                viewModel?.scaleModel?.doScale(scaleInfo)
            }
        } else {
            viewModel?.getEngine()?.canvasOperator?.setVisibleOffset(dx, dy)
        }
    // Set last, so the next update's factor is taken against this result.
    lastScale = scale

    }

    fun setAnimEndListener(animEndListener: AnimEndListener?) {
        this@ScrollAndScaleHandler.animEndListener = animEndListener
    }

    /**
     * Small moves are swallowed until their summed absolute size reaches the threshold. With
     * threshold 20, steps of 8 and 9 are dropped and a step of 5 (total 22) scrolls; later steps
     * pass straight through.
     */
    fun doScroll(dx: Float, dy: Float) {
        AppLogger.PAINT.d(TAG, "doScroll: $dx, $dy")
        viewModel ?: return
        val threshold = engineConfigs.scrollDistanceThreshold
        if (this@ScrollAndScaleHandler.distanceSum < threshold) {
            this@ScrollAndScaleHandler.distanceSum += abs(dx) + abs(dy)
            AppLogger.PAINT.d(TAG, "onScroll: distanceSum=${this@ScrollAndScaleHandler.distanceSum}, threshold=$threshold")
            if (this@ScrollAndScaleHandler.distanceSum < threshold) {
                return
            }
        }
        // With a vertical limit set, block distances are discarded and reviseOffset bounds Y
        // instead.
        if (engineConfigs.verticalScrollCurrent > 0) {
            blockScrollDistance = null
        }
        doScrollReal(dx, dy)
    }

    /**
     * 外部强制滚动，此时还需要更新blockScrollDistance
     * @param dy 滚动距离
     */
    fun forceScroll(dy: Float) {
        if (blockScrollDistance == null) {
            doScrollReal(0F, dy)
            return
        }
        if (dy > 0) {
            blockScrollDistance!!.also {
                //往上滑动
                if (it.bottomDistance >= 0) {
                    it.bottomDistance = -ceil(dy.toDouble()).toFloat().toInt()
                }
            }
        } else {
            blockScrollDistance!!.also {
                //往下滑动
                if (it.topDistance <= 0) {
                    it.topDistance = -ceil(dy.toDouble()).toFloat().toInt()
                }
            }
        }
        doScrollReal(0f, dy)
    }

    /**
     * While a fling runs, its end listener finishes the scroll instead.
     */
    fun stopFromUp() {
        if (isScrolling) {
            animator?.also {
                if (it.isRunning) {
                    return
                }
            }
            onScrollEnd()
        }
    }

    fun doScrollFromWeb(dy: Float) {
        // Moves without reviseOffset, so no mode limits apply.
        doScrollReal(0f, dy, false)
    }

    fun resetSumOfDistance() {
        val out = AppLogger.PAINT
        out.d(TAG, "resetSumOfDistance: old distanceSum is $distanceSum")
        distanceSum = 0f
    }

    fun endScrollFromWeb() {
        onScrollEnd()
        endScroll()
    }

    /**
     * 手势缩放
     */
    fun doScale(detector: GalnoliaScaleGestureDetector) {
        AppLogger.PAINT.d(TAG, "doScale")
        if (mLockScale) {
            AppLogger.PAINT.d(TAG, "doScale return: lock")
            return
        }

        scaleTime = System.currentTimeMillis()
        // The queued deltas are applied by this method, so the deferred flush must not apply them
        // again.
        handler.removeCallbacks(scrollRunnable)
        // 本次放大倍数
        adsorptionScale *= detector.scaleFactor
        scale = sureAdsorption(adsorptionScale) //实际渲染大小
        // The raw scale is clamped as well, so further pinches continue from the limit.
        if (scale > max_scale) {
            scale = max_scale
            adsorptionScale = max_scale
        }
        if (scale < min_scale) {
            scale = min_scale
            adsorptionScale = min_scale
        }
        var hasHandleHeader = false
        if (isNeedHandleHeader()) {
            if (dragHeight > 0) {
                hasHandleHeader = true
                resetDragHeight(untreatedDy)
            }else if (currentOffsetY == 0f) {
                if (untreatedDy < 0) {
                    hasHandleHeader = true
                    resetDragHeight(untreatedDy)
                }
            }
        }
        AppLogger.PAINT.d(TAG, "doScale: $currentOffsetY, $hasHandleHeader, $dragHeight, scale: $scale, $lastScale")
        currentOffsetX = detector.focusX - (detector.focusX - currentOffsetX) * scale / lastScale - untreatedDx
        if (hasHandleHeader) {
            currentOffsetY = 0f
        } else {
            var tempDy = detector.focusY - (detector.focusY - currentOffsetY) * scale / lastScale - untreatedDy
            // Y moves freely with no block, with a vertical limit, or when zooming in; zooming out
            // under a block is limited below.
            if (blockScrollDistance == null || engineConfigs.verticalScrollCurrent > 0 || scale > lastScale) {
                currentOffsetY = tempDy
            } else {
                AppLogger.PAINT.d(TAG, "detector.focusY: ${detector.focusY}, tempDy: $tempDy, blockScrollDistance: $blockScrollDistance")
                var top = blockScrollDistance?.topDistance ?: -1
                var bottom = blockScrollDistance?.bottomDistance ?: DISTANCE_BLOCK_DOWN
                // A positive value means content moves down and shows more of the top; a negative
                // value means the reverse.
                val scrollOffsetY = tempDy - currentOffsetY
                if (scrollOffsetY >= 0) {   //往下滑动，内容往下滚动，显示更上层的画布区域
                    if (top > 0) {
                        if (top <= abs(scrollOffsetY)) {   //超过可滚动距离时，只滚动top
                            currentOffsetY = currentOffsetY - top
                            AppLogger.PAINT.d(TAG, "doScale down offset: $top")
                        } else {
                            if (-tempDy / scale > top.toFloat() / lastScale) {
                                currentOffsetY = -(top * scale / lastScale)
                            } else {
                                currentOffsetY = tempDy
                            }

                            AppLogger.PAINT.d(TAG, "doScale down to: $currentOffsetY")
                        }
                    } else {  //top为默认值时，不能滚动了

                        AppLogger.PAINT.d(TAG, "doScale down stop")
                    }
                } else if (scrollOffsetY < 0) {  //往上滑动,内容向上滚动，显示更下层的画布区域
                    if (bottom < 0) {
                        if (-bottom <= abs(scrollOffsetY)) {
                            currentOffsetY = currentOffsetY + bottom
                            AppLogger.PAINT.d(TAG, "doScale up to $currentOffsetY")
                        } else {
                            if (tempDy / scale - currentOffsetY / lastScale <= top / lastScale) {
                                currentOffsetY = tempDy
                            }
                            AppLogger.PAINT.d(TAG, "doScale up offset $bottom")
                        }

                    } else {
                        AppLogger.PAINT.d(TAG, "doScale up stop")
                    }
                }

                // 根据缩放后的变化距离修正偏移，不超过可滚动距离
                canvasScaleListener?.also {
                    val tempScaleInfo = ScaleInfo().apply {
                        scale = this@ScrollAndScaleHandler.scale
                        offsetX = currentOffsetX
                        offsetY = currentOffsetY
                        scaleCenterX = lastScaleInfo.offsetX
                        scaleCenterY = lastScaleInfo.offsetY
                    }
                    val distance = it.computeChangeFromScale(tempScaleInfo)
                    AppLogger.PAINT.d(TAG, "computeChangeFromScale: $distance, $blockScrollDistance")

                    // When the listener reports a change beyond the top room, Y is replaced with
                    // the listener's maximum offset for that room and topDistance is used up (set
                    // to 0).
                    if (distance > 0 && (top <= 0 || distance > top)) {   //向下
                        if (distance > top.toFloat()) {
                            //情况1 计算后也大于 已可滚动距离
                            val newOffsetY = it.getMaxChangeOffsetY(top.toFloat(), tempScaleInfo)
                            tempScaleInfo.offsetY = newOffsetY
                            it.computeChangeFromScale(tempScaleInfo)
                            currentOffsetY = newOffsetY
                            blockScrollDistance?.topDistance = 0
                            AppLogger.PAINT.d(TAG, "compute setNew OffsetY1: $currentOffsetY")
                        } else if (distance > -bottom){
                            //情况2 计算后未在可滚动距离 且 大于越界距离
                            var newOffsetY = it.getMaxChangeOffsetY(-bottom.toFloat() * 2f, tempScaleInfo)
                            tempScaleInfo.offsetY = newOffsetY
                            val newDis = it.computeChangeFromScale(tempScaleInfo)
                            AppLogger.PAINT.d(TAG, "compute newDis: $newDis, newOffsetY: $newOffsetY")
                            currentOffsetY = newOffsetY
                            blockScrollDistance?.bottomDistance
                            AppLogger.PAINT.d(TAG, "compute setNew OffsetY2: $currentOffsetY")
                        }

                    }
                }


            }
        }
        untreatedDx = 0f
        untreatedDy = 0f

        // Clamping comes before the delta is built, so the scale model and listener get bounded
        // values.
        reviseOffset()
        scaleInfo.scale = scale / lastScaleInfo.scale
        AppLogger.PAINT.i(TAG, "doscale: ${lastScaleInfo}"+",offsetY: $currentOffsetY")
        scaleInfo.apply {
            offsetX = currentOffsetX - lastScaleInfo.offsetX
            offsetY = currentOffsetY - lastScaleInfo.offsetY
            scaleCenterX = lastScaleInfo.offsetX
            scaleCenterY = lastScaleInfo.offsetY
        }
        var sameScale = tempLastScaleInfo.scale == scaleInfo.scale &&
                tempLastScaleInfo.offsetX == scaleInfo.offsetX &&
                tempLastScaleInfo.offsetY == scaleInfo.offsetY &&
                tempLastScaleInfo.scaleCenterX ==  scaleInfo.scaleCenterX &&
                tempLastScaleInfo.scaleCenterY ==  scaleInfo.scaleCenterY
        // An unchanged delta pushes nothing and leaves lastScale as it is.
        if (sameScale) {
            AppLogger.PAINT.d(TAG, "doScaleReal: scale and offset is same")
            return
        }
        startScroll()
        tempLastScaleInfo.setScale(scaleInfo.scale)
        tempLastScaleInfo.setOffsetX(scaleInfo.offsetX)
        tempLastScaleInfo.setOffsetY(scaleInfo.offsetY)
        tempLastScaleInfo.setScaleCenterX(scaleInfo.scaleCenterX)
        tempLastScaleInfo.setScaleCenterY(scaleInfo.scaleCenterY)
        canvasScaleListener?.also {
            with(outScaleInfo) {
                scale = this@ScrollAndScaleHandler.scale
                offsetX = currentOffsetX
                offsetY = currentOffsetY
                scaleCenterX = lastScaleInfo.offsetX
                scaleCenterY = lastScaleInfo.offsetY
            }
            // False during a size-change scroll.
            it.onScale(outScaleInfo, !scrollFromSizeChange)
        }
        if (viewModel != null) {
            AppLogger.PAINT.d(TAG, "log tag 282DoScale: ${scaleInfo.scale}")
            viewModel?.scaleModel?.doScale(scaleInfo)
            calculateVisibleY(scaleInfo)
        }
        lastScale = scale   //最后赋值上次缩放
    }

    fun beginScale() {

    }

    /**
     * 吸附。缩放值靠近整数倍、全屏吸附值或缩放边界时，吸附到该值
     */
    private fun sureAdsorption(scale: Float): Float {
        //如果吸附为0，按比例缩放，不吸附
        //其他只是靠近1的时候，吸附成1
        if (adsorptionOffset <= 0) {
            return scale
        }

        if (canvasScaleListener?.isRendBlock() == true) {
            if (max_scale > 1f) {
                var integerScale = rint(scale.toDouble()).toFloat()
                if (scale > 4 + adsorptionOffset) {
                    return scale
                } else if (fullScreenAdsorption > 1f && abs(scale - fullScreenAdsorption) <= adsorptionOffset && scale != fullScreenAdsorption) {
                    return fullScreenAdsorption
                } else if (Math.abs(scale - integerScale) > adsorptionOffset || scale == integerScale) {
                    return scale
                } else {
                    return integerScale
                }
            }
            // Reached only when max_scale ≤ 1; values within tolerance snap to the limits.
            if (scale != max_scale && abs(scale - max_scale) <= adsorptionOffset) {
                return max_scale
            }
            if (scale != min_scale && abs(scale - min_scale) <= adsorptionOffset) {
                return min_scale
            }
            return scale
        } else {
            //靠近1的时候吸附成1
            if (abs(scale - 1) < adsorptionOffset) {
                return 1f
            }
        }
        return scale
    }

    fun setVisibleSize(width: Float, height: Float) {
        // Zero sizes are ignored; scrollScaleRect is seeded only while it is still empty.
        if (width == 0f || height == 0f) {
            return
        }
        visibleWidth = width
        visibleHeight = height
        if (scrollScaleRect.isEmpty) {
            scrollScaleRect.set(0f, 0f, width, height)
        }
    }

    fun setInkHeaderListener(inkHeaderView: IInkHeaderView,  show: Boolean) {
        this.inkHeaderView = inkHeaderView
        // A header shown at bind time starts fully open.
        dragHeight = if (show) inkHeaderView.headerHeight.toFloat() else 0f
    }

    fun getLastScaleInfo() = lastScaleInfo

    /**
     * Commits the current state as the new base and returns the delta and write-model tracking to
     * identity.
     */
    private fun resetScaleInfoFromEnd() {
        scaleInfo.scale = 1f
        scaleInfo.offsetX = 0f
        scaleInfo.offsetY = 0f
        scaleInfo.scaleCenterX = 0f
        scaleInfo.scaleCenterY = 0f
        lastScaleInfo.scale = scale
        lastScaleInfo.offsetX = currentOffsetX
        lastScaleInfo.offsetY = currentOffsetY
        lastDx = 0f
        lastDy = 0f
    }

    fun getAdsorptionScale(): Float {
        return adsorptionScale
    }


    /**
     * Maps the engine's canvas show rect corners to screen points, falling back to the full
     * visible area.
     */
    fun getShowRect(): RectF {
        val rect = RectF(0f, 0f, visibleWidth, visibleHeight)
        var screenRect : RectF? = null
        if (viewModel?.getEngine() != null) {
            screenRect = viewModel?.getEngine()?.canvasOperator?.canvasShowRect
            if (screenRect != null && !screenRect.isEmpty) {
                val leftTop = PointF(screenRect.left, screenRect.top)
                viewModel?.getEngine()?.canvasOperator?.canvasPointToScreenPoint(leftTop)
                val rightBottom = PointF(screenRect.right, screenRect.bottom)
                viewModel?.getEngine()?.canvasOperator?.canvasPointToScreenPoint(rightBottom)
                rect.set(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y)
            }
        }
        return rect
    }

    fun setMinScale(minScale: Float) {
        // Kept within [0.35, 5.99] so a maximum at least 0.01 higher still fits under 6.
        min_scale = minScale.coerceAtLeast(0.35f).coerceAtMost(5.99f)
        AppLogger.PAINT.d(TAG, "scaleRangeChange min: $min_scale")
    }

    fun setMaxScale(maxScale: Float) {
        // Kept within [min + 0.01, 6]; for example, asking for 0.2 with min 1 gives 1.01.
        max_scale = maxScale.coerceAtLeast(min_scale + 0.01f).coerceAtMost(6.0f)
        AppLogger.PAINT.d(TAG, "scaleRangeChange max: $max_scale")
    }

    /**
     * 界面缩放时刷新的rect，因为是外部操作，所以需要记录好
     */
    private val outScaleInfo = ScaleInfo()

    fun getOutScale() = outScaleInfo

    /**
     * 惯性
     */
    fun doFling(velX: Float, velY: Float) {
        val start = System.currentTimeMillis()
        val deltaT = start - scaleTime
        if (deltaT < 100) {
            onScrollEnd()
            return
        }

        if (!enableFling) {
            onScrollEnd()
            return
        }
        if (abs(velX) < 1000 && abs(velY) < 1000) {
            onScrollEnd()
            return
        }
        doAnimator((sign(velX.toDouble()) * abs(velX.toDouble()).pow(0.7)).toFloat(), (sign(velY.toDouble()) * abs(velY.toDouble()).pow(0.7)).toFloat())


    }

    fun isScrolling() = isScrolling
    interface ScaleEndCallBack {
        fun onScaleEnd()
    }

    interface AnimEndListener {
        fun onAnimEnd()
    }

    /**
     * Restored by changeScale when the engine scale matches.
     */
    data class CacheScaleData(val scale: Float, val engineScale: Float, val currentOffsetX: Float, val adsorptionScale: Float)



    class MainHandler(mainLooper: Looper) : Handler(mainLooper)

    companion object {
        /**
         * Bottom default in doScale for when no block distance is available.
         */
        private const val DISTANCE_BLOCK_DOWN = -100000
        private const val DISTANCE_BLOCK_UP = -1

        /**
         * Global limits with the same clamp rules as the instance setters, stored apart from
         * min_scale/max_scale, which doScale uses.
         */
        var SCALE_MIN = 1.0f
            private set
        private var SCALE_MAX = 6.0f


        fun setMinScale(minScale: Float) {
            SCALE_MIN = minScale.coerceAtLeast(0.35f).coerceAtMost(5.99f)
            AppLogger.PAINT.d(TAG, "scaleRangeChange min: $SCALE_MIN")
        }

        fun setMaxScale(maxScale: Float) {
            SCALE_MAX = maxScale.coerceAtLeast(SCALE_MIN + 0.01f).coerceAtMost(6.0f)
            AppLogger.PAINT.d(TAG, "scaleRangeChange max: $SCALE_MAX")
        }

        fun setScaleLimit(minScale: Float, maxScale: Float) {
            if (minScale > maxScale) {
                return
            }
            setMinScale(minScale)
            setMaxScale(maxScale)
        }
        private const val TAG = "ScrollAndScaleHandler"
        private const val MSG_DO_SCROLL = 1
    }
}
