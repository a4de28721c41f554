/*
 * Keeps the presenter's web view in step with the doodle engine's canvas as the user scrolls and
 * scales. When onScrollScale sees a new scale, it starts a scale step, and the completion callback
 * runs handleScrollScale to shift the web view by the offset the scale produced. Otherwise it
 * turns the engine's dy into whole-pixel web-view scrolls and carries the fractions in
 * rawScrollResidualY. Both paths report scrollY and the remaining scroll through maxMoveBlock,
 * then call updatePaintHandlePosition. The start, end and touch callbacks set the presenter's
 * scrollScaling, touchCanvas and paintScrollDir flags, and these flags decide what reaches
 * paintScrollListener.
 */
package com.nearme.note.newpaint

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener

internal class NewPaintScrollListener(
    private val presenter: NewPaintPresenter
) : ScrollListener {

    companion object {
        private const val TAG = "NewPaintPresenter"

        // Margin kept off the web view's remaining scroll distance
        private const val SCROLL_REVISE_OFFSET = 3

        /**
         * Called from onScrollScale's getBlockContentWidth callback and returns whatever
         * setMaxCanvasHeightByBlockWidth returns, typed as Any.
         */
        @JvmStatic
        fun NewPaintPresenter.updateMaxCanvasHeight(canvasWidth: Float): Any = this.paintView.setMaxCanvasHeightByBlockWidth(canvasWidth)

        /** A scale step's end (NewPaintScrollFunction): the web view follows the canvas's new scale. */
        @JvmStatic
        fun NewPaintPresenter.handleScrollScale(
            scaleValue: Float,
            listener: NewPaintScrollListener,
            rend: Rect,
            scaleData: ScaleData,
            maxMoveBlock: (Int, Int) -> Unit,
            scale: String?
        ): Any {
            val scrollY = webView?.scrollY ?: 0
            // The layer's previous top scaled by the new factor, minus the engine rect's current
            // top; for example, lastRectTopDistance 200, scale 1.5 and nTempRend.top 50 give 250.
            val newLayerTop = lastRectTopDistance * scaleValue - nTempRend.top
            val curBlockId = webView?.scrollRemaining ?: 0
            // The distance the web view still has to move; with scrollY 200 and the example above
            // this is 50.
            transformingScrollY = newLayerTop - scrollY
            // A negative newLayerTop means the layer would sit above the page top, so revise adds
            // that amount back; newLayerTop -30 gives revise 30.
            val revise = if (newLayerTop < 0) {
                -newLayerTop
            } else 0f
            transformingScrollY += revise.toInt()
            // Corrections happen only when returning to scale 1: either push the canvas back by
            // revise, or clamp the target to the web view's remaining scroll.
            if (scaleValue == 1f) {
                if (revise > 0) {
                    paintView.forceScroll(-revise)
                    NoteLoggers.untitledLogger.debug(TAG, "setScaleCall: forceScrollBack revise: $revise, scale: $scaleValue, [$transformingScrollY -> $curBlockId]")
                    nTempRend.offset(0f, -revise)
                } else if (transformingScrollY > curBlockId) {
                    // scrollBack is negative here; a target of 120 with 100 remaining gives -20,
                    // so the canvas is force-scrolled by 20, nTempRend moves up by 20 and the
                    // target becomes 100.
                    val scrollBack = curBlockId - transformingScrollY
                    paintView.forceScroll(-scrollBack)
                    NoteLoggers.untitledLogger.debug(TAG, "setScaleCall: forceScrollBack scrollBack: $scrollBack, scale: $scaleValue, [$transformingScrollY -> $curBlockId]")
                    nTempRend.offset(0f, scrollBack)
                    transformingScrollY = curBlockId.toFloat()
                }
            }
            NoteLoggers.untitledLogger.debug(TAG, "onScrollOrScale paintVisibleRect, scrollY:$scrollY,lastRectTopDistance:$lastRectTopDistance, rendRectF:$nTempRend, scaleValue:$scaleValue, newTop:$newLayerTop, transformingScrollY:$transformingScrollY}")
            scaleUtils?.currentScaleValue = scale?.toFloatOrNull() ?: 1f
            // Only whole pixels are scrolled and the fraction is kept; a residual of 0.4 plus 10.8
            // scrolls 11 and keeps 0.2. toInt truncates toward zero, so negative totals keep
            // negative fractions.
            rawScrollResidualY += transformingScrollY
            val realScrollY = rawScrollResidualY.toInt()
            rawScrollResidualY -= realScrollY
            val localWebView = webView
            if (localWebView != null) {
                // On this path inScaleChange is cleared only when no whole-pixel scroll is left;
                // onScrollEnd and touchCanvas both check it.
                if (realScrollY == 0) {
                    inScaleChange = false
                }
                localWebView.scrollBy(0, realScrollY)
                // Marks when the scale returned to 1; onScrollScale sets scaledTime to -1 when
                // scaling above 1.
                if (scaleValue == 1f) {
                    scaledTime = System.currentTimeMillis()
                }
                // The remaining scroll distance minus the 3-pixel margin, passed to maxMoveBlock
                // together with scrollY.
                val curMoveSBlockId = localWebView.scrollRemaining - SCROLL_REVISE_OFFSET
                val realScrollScaleY = scaleData.scale
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "onScrollOrScale callback scale, newScrollY:$newLayerTop, scaleValue:$realScrollScaleY real/curr/remain ScrollY:$realScrollY/${localWebView.scrollY}/$curMoveSBlockId"
                )
                maxMoveBlock(localWebView.scrollY, curMoveSBlockId)
            }
            // Resetting transformingScrollY to 0 lets the next onScrollScale call take the plain
            // dy-scroll branch again.
            setPaintIsScaling(false)
            transformingScrollY = 0f
            listener.updatePaintHandlePosition(rend, nTempRend, scaleValue)
            return Unit
        }
    }

    /**
     * The rect is stored before any early return, so handleScrollScale reads the latest engine
     * rect.
     */
    override fun onScrollScale(rendRectF: RectF, rect: RectF?, scaleData: ScaleData, maxMoveBlock: (Int, Int) -> Unit) {
        presenter.nTempRend = rendRectF
        if (presenter.initPaintRect.isEmpty) {
            return
        }
        if (!presenter.paintView.isScrollScaleDisabled) {
            // Without a visible paint rect nothing can be redrawn, so the whole callback is
            // skipped.
            val rend = presenter.paintView.paintVisibleRect ?: return
            val scale = scaleData.scale
            presenter.showScalePopZoom(scale)
            presenter.paintView.setPaintScale(scale)
            // A scale step starts only when the scale differs from the last shown value, which is
            // updated just after this block.
            if (presenter.scaleUtils?.lastShowScalePopZoomValue != scale) {
                if (scale > 1f) {
                    presenter.scaledTime = -1L
                }
                presenter.inScaleChange = true
                presenter.paintView.setScroRect(false)
                val scrollY = presenter.webView?.scrollY ?: 0
                val newLayerTop = presenter.lastRectTopDistance * scaleData.scale - rendRectF.top
                // A nonzero pending offset makes the dy branch below skip until handleScrollScale
                // recomputes it and resets it to 0.
                presenter.transformingScrollY = newLayerTop - scrollY
                val layout = presenter.webViewContainer
                presenter.getBlockContentWidth(layout) { canvasWidth ->
                    presenter.updateMaxCanvasHeight(canvasWidth)
                }
                NoteLoggers.untitledLogger.debug(TAG, "onScrollOrScale paintVisibleRect, oldScrollY:$scrollY, newScrollY:$newLayerTop, transformingScrollY:${presenter.transformingScrollY}, scaleValue:$scale")
                // The scale is anchored at the web view's horizontal centre and its top edge.
                val scaleCenterX: Float = presenter.webView?.let { (it.width / 2f) } ?: 0f
                // The callback's string is parsed in handleScrollScale; null or text that does not
                // parse falls back to scale 1.
                presenter.setPaintScaleValue(scaleCenterX, 0f, scale) { data ->
                    presenter.handleScrollScale(scale, this, rend, scaleData, maxMoveBlock, data)
                }
            }
            presenter.scaleUtils?.lastShowScalePopZoomValue = scale
            presenter.scaleUtils?.setPaintScale(scale)
            // Plain scroll path: dy is multiplied by the current scale, so dy 4.5 at scale 2 gives
            // 9 pixels.
            if (presenter.transformingScrollY == 0f) {
                presenter.rawScrollResidualY += scaleData.dy * scale
                val realScrollY = presenter.rawScrollResidualY.toInt()
                presenter.rawScrollResidualY -= realScrollY
                // The direction is recorded only for nonzero dy and is reported to
                // paintScrollListener in onScrollEnd.
                if (scaleData.dy > 0) {
                    presenter.paintScrollDir = 1
                } else if (scaleData.dy < 0) {
                    presenter.paintScrollDir = -1
                }
                val webView = presenter.webView
                if (webView != null) {
                    if (realScrollY != 0) {
                        // The web view is scrolled by the negated amount, so a positive dy lowers
                        // scrollY.
                        webView.scrollBy(0, -realScrollY)
                    }
                    val curMoveSBlockId = webView.scrollRemaining - SCROLL_REVISE_OFFSET
                    NoteLoggers.untitledLogger.debug(TAG, "onScrollOrScale callback scroll, rawScrollResidualY:${presenter.rawScrollResidualY}, scaleValue:$scale real/curr/remain ScrollY:${realScrollY}/${webView.scrollY}/$curMoveSBlockId")
                    maxMoveBlock(webView.scrollY, curMoveSBlockId)
                }
                updatePaintHandlePosition(rend, rendRectF, scale)
                return
            }
            // A scale offset is still pending, so dy is not applied during this call.
            return
        }
        // When scroll-scale is disabled, the paint view's web scroll values are zeroed instead.
        presenter.paintView.setWebScrollValues(0, 0)
    }

    override fun onScrollRestricted() {
        NoteLoggers.untitledLogger.debug(TAG, "onScrollRestricted")
    }

    override fun onScrollStart(rendRectF: RectF) {
        NoteLoggers.untitledLogger.debug(TAG, "onScrollStart, scrollY:${presenter.webView?.scrollY}, touchCanvas:${presenter.touchCanvas}, rendRectF:$rendRectF")
        presenter.scrollScaling = true
        presenter.paintScrollDir = null
        presenter.transformingScrollY = 0f
    }

    override fun onScrollEnd(rendRectF: RectF) {
        NoteLoggers.untitledLogger.debug(TAG, "onScrollEnd, scrollY:${presenter.webView?.scrollY}, touchCanvas:${presenter.touchCanvas}, dir:${presenter.paintScrollDir} rendRectF:$rendRectF")
        presenter.scrollScaling = false
        // The end of a scroll is forwarded only when the finger is off the canvas and no scale
        // change is pending.
        if (!presenter.touchCanvas && !presenter.inScaleChange) {
            presenter.paintScrollListener?.onPaintScrollEnd(presenter.paintScrollDir)
        }
        presenter.paintScrollDir = null
    }

    /**
     * Nothing is redrawn when top and bottom are both unchanged. A new top, or a new bottom alone,
     * redraws the rect; a height change also fires the size listener. For example, last 10..110
     * and new 10..130 does both.
     */
    fun updatePaintHandlePosition(lastRect: Rect, rend: RectF, scaleValue: Float) {
        val newRect = Rect()
        // roundOut takes the enclosing integer rect, so top 10.4 becomes 10 and bottom 99.2
        // becomes 100.
        rend.roundOut(newRect)
        val topChanged = newRect.top != lastRect.top
        var needUpdateHandlePos = true
        var needUpdateBlockSize = false
        if (topChanged) {
            if (lastRect.height() != newRect.height()) {
                needUpdateBlockSize = true
            }
        } else if (newRect.bottom == lastRect.bottom) {
            needUpdateHandlePos = false
        } else if (newRect.height() != lastRect.height()) {
            needUpdateBlockSize = true
        }
        NoteLoggers.untitledLogger.debug(TAG, "onScrollOrScale lastRect=$lastRect, needUpdateHandlePos=$needUpdateHandlePos, needUpdateBlockSize=$needUpdateBlockSize")
        if (needUpdateHandlePos) {
            presenter.paintView.paintVisibleRect = newRect
            presenter.paintView.redraw(presenter.paintView.paintVisibleRect, fromScroll = true)
            if (needUpdateBlockSize) {
                presenter.paintView.onCanvasSizeChangeListener?.invoke(newRect, false, null, scaleValue)
            }
        }
    }

    override fun touchCanvas(touchCanvas: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "touchCanvas:$touchCanvas, scrollScaling:${presenter.scrollScaling}")
        presenter.touchCanvas = touchCanvas
        presenter.paintView.notifyTouchCanvas(touchCanvas)
        // The paint view is always notified, but paintScrollListener hears of touches only when no
        // scale change or scroll is in progress.
        if (!presenter.inScaleChange && !presenter.scrollScaling) {
            if (touchCanvas) {
                presenter.paintScrollListener?.onTouchCanvas(true)
            } else {
                presenter.paintScrollListener?.onTouchCanvas(false)
            }
        }
    }
}
