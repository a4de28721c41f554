/*
 * Stacks a background view, a transparent canvas draw view and a translucent top-z SurfaceView
 * inside an InkView, and switches ink output between the canvas view and the surface.
 * surfaceVisibleState tracks the switch: INVISIBLE parks the surface far off screen by
 * translationX, CUT shifts it one pixel while the canvas view stays shown, and VISIBLE moves it to
 * zero and hides the canvas view. rendToScreen drives these steps by posting them to mainHandler
 * and waiting on a latch, then renders a dirty rect into iScreen while holding lock. Visible-size
 * changes are debounced through a delayed message. The screen is only created once onInitFinish
 * has run and the surface has a nonzero size.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view.model

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.view.CanvasDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.edit.LayerMode

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as the callback of its own SurfaceHolder in addDrawView; stylusApi is optional
 * and is consulted only when non-null.
 */
class InkViewMixTopModel(
    private val inkView: InkView,
    private val layerMode: LayerMode,
    private val stylusApi: StylusInterface?
) : IInkViewModel, SurfaceHolder.Callback {
    companion object {
        private const val TAG = "InkViewMixTopModel"
        /**
         * Only VISIBLE_SIZE_CHANGED is sent here, by sizeChanged; MyHandler routes the other three
         * codes to rendToCanvas, surfaceViewVisible and clearSurface.
         */
        private const val VISIBLE_SIZE_CHANGED = 1
        private const val MSG_DRAW_CANVAS = 2
        private const val MSG_SURFACE_VISIBLE = 3
        private const val MSG_SURFACE_CLEAR = 4

        /**
         * Values held by surfaceVisibleState; addDrawView and rendToCanvas reset it to INVISIBLE.
         */
        private const val SURFACE_STATE_VISIBLE = 0
        private const val SURFACE_STATE_INVISIBLE = 2
        private const val SURFACE_STATE_CUT = 3
    }

    /**
     * Visible width applied by the previous onViewSizeChanged; while it is 0 (first layout) the
     * offset rescale is skipped.
     */
    private var oldWidth = 0
    private val context = inkView.context
    private val inkFunc = inkView.inkFunc
    private var inkBackgroundView: PaintEditBgView? = null
    private var canvasDrawView: CanvasDrawView? = null
    private val mainHandler = MyHandler(this)
    private var inkViewListener: IInkViewModel.IInkViewListener? = null

    private var iScreen: IScreen? = null
    private var surfaceView: SurfaceView? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    /**
     * Last state passed to rendToScreen; 3 selects the canvas-view path instead of drawing to the
     * surface.
     */
    private var screenState = 1
    /**
     * Guards iScreen across creation, destruction, clearing and rendering. rendToScreen waits on
     * latches that only the main thread releases, so it must run on another thread, and both
     * threads touch iScreen.
     */
    private val lock = ReentrantLock()
    private var visibleWidth = 0
    private var visibleHeight = 0

    /**
     * Latest requested size; it is applied only when the debounced VISIBLE_SIZE_CHANGED message
     * fires.
     */
    private var lastVisibleWidth = 0
    private var lastVisibleHeight = 0

    /**
     * Set on every surface switch. Forces rendToScreen to use the whole surface rect with
     * clearScreen until a render happens while the state is VISIBLE.
     */
    private var needRefresh = AtomicBoolean(false)
    /**
     * Makes surfaceChanged park the surface off screen only on the first change after addDrawView.
     */
    private val isFirstAddView = AtomicBoolean(true)
    /**
     * Clip rect from changeRendRect; while it is empty, resetRendScreen leaves dirty rects
     * untouched.
     */
    private val ctrlRect = RectF()
    private var rendClear = false

    private val surfaceVisibleState = AtomicInteger()
    /**
     * Guards the one-time onInitAndSetVisibleSizeFinish callback; release clears it so the
     * callback can fire again.
     */
    private var initFinishFlag = false;
    /**
     * Gates visible-size and screen creation until onInitFinish.
     */
    private var initFinished = false
    /**
     * rendToScreen posts and removes this instance by identity, so swapping it with the setter
     * does not cancel a copy that is already posted.
     */
    private var showSurfaceRunnable = Runnable {
        surfaceViewVisible()
    }
    /**
     * Starts at 3, so a first onCanvasStateChanged(3) is ignored.
     */
    private var lastWriteState = 3

    override fun setInkViewListener(inkViewListener: IInkViewModel.IInkViewListener?) {
        this.inkViewListener = inkViewListener
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun addDrawView(canvasRendRectManager: CanvasRendRectManager?) {
        // Children are added bottom to top: background, canvas draw view, then the surface.
        inkBackgroundView = PaintEditBgView(context, canvasRendRectManager)
        inkView.addView(inkBackgroundView)

        canvasDrawView = CanvasDrawView(context, inkFunc)
        canvasDrawView!!.setLayerMode(layerMode)
        canvasDrawView!!.setBackgroundColor(Color.TRANSPARENT)
        inkView.addView(canvasDrawView)

        surfaceView = SurfaceView(context)
        surfaceView!!.holder?.addCallback(this)
        surfaceView!!.holder?.setFormat(PixelFormat.TRANSLUCENT)
        // With a translucent format on top of the window, transparent surface pixels show the
        // views below; the surface is hidden by translation, not by visibility.
        surfaceView!!.setZOrderOnTop(true)
        inkView.addView(surfaceView)
        // Resets the parking step and the state for a fresh surface.
        isFirstAddView.set(true)
        surfaceVisibleState.set(SURFACE_STATE_INVISIBLE)
    }

    /**
     * Uses the posting variants because rendToScreen calls this from a non-main thread.
     */
    private fun postRendToCanvas() {
        canvasDrawView?.postInvalidate()
        inkBackgroundView?.postRedraw()
    }

    /**
     * Runs on the main thread; switches output back to the canvas view and parks the surface.
     */
    private fun rendToCanvas() {
        AppLogger.PAINT.d(
            TAG,
            "rendToCanvas: $surfaceVisibleState, ${surfaceView?.visibility}, ${surfaceView?.translationX} ," +
                    "${canvasDrawView?.visibility}"
        )
        canvasDrawView?.invalidate()
        inkBackgroundView?.redraw()

        // Already INVISIBLE with the canvas view shown: the redraw above is enough, and the
        // surface stays where it is.
        if (surfaceVisibleState.get() != SURFACE_STATE_VISIBLE && surfaceVisibleState.get() != SURFACE_STATE_CUT) {
            if (canvasDrawView != null && canvasDrawView!!.visibility == View.VISIBLE) {
                return
            }
        }
        canvasDrawView?.visibility = View.VISIBLE
        surfaceView?.let {
            // Example: for a 1080x1920 surface the diagonal is about 2202.9, giving -2202. With a
            // screen width of 1080, translationX becomes -3282, which is past the left edge.
            val tx =
                -hypot(surfaceWidth.toDouble(), surfaceHeight.toDouble()).toInt()
                    .toFloat()
            it.translationX = tx - context.getScreenWidth()
        }
        surfaceVisibleState.set(SURFACE_STATE_INVISIBLE)
    }

    /**
     * Stores the clip for resetRendScreen and passes it to the canvas view with the current
     * render-block flag.
     */
    override fun changeRendRect(rectF: RectF) {
        ctrlRect.set(rectF)
        val isRendBlock = inkView.editDrawView?.canvasRendRectManager?.isRendBlock() ?: false
        canvasDrawView?.setClipRect(rectF, isRendBlock)
    }

    /**
     * Adjusts rectF in place against ctrlRect and returns true only when rectF covered all of it.
     * Example with ctrl (100,100,500,500): rect (0,0,1000,1000) becomes ctrl and returns true;
     * (50,50,200,200) becomes (100,100,200,200); (200,200,300,300) is kept.
     */
    private fun resetRendScreen(rectF: RectF): Boolean {
        if (ctrlRect.isEmpty) {
            return false
        }
        if (RectF.intersects(ctrlRect, rectF)) {
            if (rectF.contains(ctrlRect)) {
                rectF.set(ctrlRect)
                return true
            } else if (ctrlRect.contains(rectF)) {
                return false
            } else {
                rectF.intersect(ctrlRect)
                return false
            }
        }
        // Disjoint (edges only touching count too): rectF is replaced by ctrlRect clamped to the
        // surface bounds and rounded outward.
        rectF.left = floor(max(0f, ctrlRect.left).toDouble()).toFloat()
        rectF.top = floor(max(0f, ctrlRect.top).toDouble()).toFloat()
        rectF.right = ceil(min(surfaceWidth.toFloat(), ctrlRect.right).toDouble()).toFloat()
        rectF.bottom = ceil(min(surfaceHeight.toFloat(), ctrlRect.bottom).toDouble()).toFloat()
        return false
    }

    override val paintEditBgView: PaintEditBgView?
        get() = inkBackgroundView

    /**
     * 2 cuts over to the surface, 3 returns to the canvas view, and other values are only
     * recorded; a repeated state is ignored.
     */
    override fun onCanvasStateChanged(state: Int) {
        AppLogger.PAINT.d(TAG, "onCanvasStateChanged: $state, lastWriteState: $lastWriteState")
        if (state == lastWriteState) {
            return;
        }
        when (state) {
            2 -> {
                surfaceCut()
            }

            3 -> {
                rendToCanvas()
            }
        }
        lastWriteState = state;
    }

    override fun onInitFinish() {
        initFinished = true
        // Applies any visible size that arrived before init finished.
        onViewSizeChanged(visibleWidth, visibleHeight)
    }

    override fun onScaleChanged(scale: Float, offsetX: Float, offsetY: Float, center: PointF?) {
        var scaleTmp = scale
        stylusApi?.let {
            // When a stylus API is present, the page scale is converted before it reaches the
            // background view.
            scaleTmp = it.converseScaleByPageScale(scale)
        }
        inkBackgroundView?.doScale(scaleTmp, offsetX, offsetY)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        sizeChanged(width, height)
    }

    /**
     * Destroys the screen under lock; initFinished stays true, so a later size change can recreate
     * it.
     */
    override fun release() {
        AppLogger.PAINT.d(TAG, "release")
        canvasDrawView?.release()
        initFinishFlag = false
        lock.lock()
        iScreen?.apply {
            destroyScreen()
            iScreen = null
        }
        lock.unlock()
    }

    /**
     * Steps run in order: switch mode, set up the rect, then draw under lock.
     */
    override fun rendToScreen(rectF: RectF?, state: Int, tag: String) {
        screenState = state
        AppLogger.PAINT.d(
            TAG,
            "rendToScreen[core][$tag], surface visible = ${(surfaceView != null && surfaceView!!.visibility == View.VISIBLE)}, " +
                    "t: ${surfaceView?.translationX}, drawView visible = ${(canvasDrawView != null && canvasDrawView!!.visibility == View.VISIBLE)}," +
                    "screenState: ${screenState}, state: ${surfaceVisibleState.get()}, rectF:$rectF"
        )
        // Canvas mode cancels a pending show and, if the surface was in use, switches back
        // synchronously so the canvas view is visible before returning.
        if (screenState == 3) {
            mainHandler.removeCallbacks(showSurfaceRunnable)
            val handState = surfaceVisibleState.get()
            if (handState == SURFACE_STATE_VISIBLE || handState == SURFACE_STATE_CUT) {
                val latch = CountDownLatch(1)
                mainHandler.post {
                    rendToCanvas()
                    latch.countDown()
                }
                try {
                    latch.await()
                } catch (e: InterruptedException) {
                    // Interruption is only logged; execution continues to postRendToCanvas.
                    AppLogger.PAINT.e(TAG, "rendToScreen: ${e.message}")
                }
            }
            postRendToCanvas()
            return
        }
        val curState = surfaceVisibleState.get()
        // First surface render from INVISIBLE: the cut runs on the main thread, and this thread
        // waits for it.
        if (curState == SURFACE_STATE_INVISIBLE) {
            val latch = CountDownLatch(1)
            mainHandler.post {
                surfaceCut()
                latch.countDown()
            }
            try {
                latch.await()
            } catch (ex: InterruptedException) {
                throw RuntimeException(ex)
            }
        }
        // curState was read before the cut, so the show runnable is posted only on a later call
        // made while CUT. This makes the switch take two renders.
        if (curState == SURFACE_STATE_CUT && !mainHandler.hasCallbacks(showSurfaceRunnable)) {
            mainHandler.post(showSurfaceRunnable)
        }
        // Without a rect there is no area to draw.
        rectF ?: return
        // This flag, in layerModel6 only, always redraws the full surface.
        if (InkSDK.surfaceFullScreenRefresh && layerMode == LayerMode.layerModel6) {
            rectF.set(0f, 0f, surfaceWidth.toFloat(), surfaceHeight.toFloat())
        }
        if (needRefresh.get()) {
            rectF.set(0f, 0f, surfaceWidth.toFloat(), surfaceHeight.toFloat())
            // needRefresh is cleared only once the surface is visible, so every render during CUT
            // stays full-frame.
            if (curState == SURFACE_STATE_VISIBLE) {
                needRefresh.set(false)
            }
        }
        rendClear = resetRendScreen(rectF)
        AppLogger.PAINT.d(TAG, "resetRendScreen rendClear: $rendClear, rect: $rectF")
        lock.lock()
        if (iScreen != null) {
            // The engine gets its own copies. cloneRect rounds outward, so (10.4,3.6,20.2,8.1)
            // becomes (10,3,21,9).
            val rendRect = RectF(rectF)
            val cloneRect = Rect(
                floor(rectF.left.toDouble()).toInt(), floor(rectF.top.toDouble()).toInt(), ceil(
                    rectF.right.toDouble()
                ).toInt(), ceil(rectF.bottom.toDouble()).toInt()
            )
            val start = System.nanoTime()
            inkFunc?.rendToScreen(rendRect, ScreenInfo().apply {
                screen = iScreen
                srcRect = cloneRect
                dstRect = Rect(cloneRect)
                // Clears when the dirty rect swallowed the whole clip, or when a full refresh is
                // pending.
                clearScreen = rendClear || needRefresh.get()
            })
            val time: Float = (System.nanoTime() - start) / 1000000.0f
            AppLogger.PAINT.d(
                TAG,
                "rendToScreen iScreen: $iScreen, $cloneRect, $rendRect time: $time, clearScreen [rendClear: $rendClear, refresh: $needRefresh]"
            )
        }
        lock.unlock()
    }

    /**
     * Sizes are stored before onSurfaceSizeChanged reads them.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        inkViewListener?.onSurfaceChange(holder, format, width, height)
        if (isFirstAddView.get()) {
            surfaceView?.let {
                val tx = -hypot(surfaceWidth.toDouble(), surfaceHeight.toDouble()).toInt().toFloat()
                it.translationX = tx - context.getScreenWidth()
            }
            isFirstAddView.set(false)
        }
        onSurfaceSizeChanged()
        AppLogger.PAINT.d(TAG, "surfaceChanged")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        AppLogger.PAINT.d(
            TAG, "surfaceCreated, isCreating: ${holder.isCreating}, surface: ${holder.surface}"
        )
        // Hands the new surface to the stylus API when present.
        stylusApi?.surfaceCreated(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Drops the screen before the surface goes away; later renders skip drawing while iScreen
        // is null.
        lock.lock()
        iScreen?.apply {
            destroyScreen()
            iScreen = null
        }
        lock.unlock()
        AppLogger.PAINT.d(TAG, "surfaceDestroyed")
    }

    /**
     * Reached from surfaceChanged and onViewSizeChanged, so whichever comes last after init
     * creates the screen. Any old screen is destroyed first.
     */
    private fun onSurfaceSizeChanged() {
        if (surfaceWidth != 0 && surfaceHeight != 0) {
            if (!initFinished) {
                return
            }
            lock.lock()
            iScreen?.destroyScreen()
            iScreen = surfaceView?.holder?.surface?.let { inkFunc?.createScreen(it, true) }
            lock.unlock()
        }
    }

    /**
     * Debounces visible-size changes: each call restarts the timer, and only the last size is
     * applied.
     */
    private fun sizeChanged(w: Int, h: Int) {
        lastVisibleWidth = w
        lastVisibleHeight = h
        if (visibleWidth == w && visibleHeight == h) {
            return
        }
        // The listener can veto a width, but lastVisibleWidth/Height are already recorded.
        if (inkViewListener?.canVisibleSizeChanged(w) == false) return
        inkFunc?.selectEditFunc?.finishSelect(true)
        mainHandler.removeMessages(VISIBLE_SIZE_CHANGED)
        val time = if (Build.BRAND.equals(
                "alps", true
            )
        ) 600 else 150
        mainHandler.sendEmptyMessageDelayed(
            VISIBLE_SIZE_CHANGED, time.toLong()
        )
    }

    /**
     * Defaults take the latest size recorded by sizeChanged.
     */
    private fun doSizeChanged(w: Int = lastVisibleWidth, h: Int = lastVisibleHeight) {
        visibleWidth = w
        visibleHeight = h
        inkViewListener?.onVisibleSizeChanged(visibleWidth, visibleHeight)
        onViewSizeChanged(visibleWidth, visibleHeight)
    }

    /**
     * On a resize after the first layout, inside batch mode, offsets scale by the width ratio
     * while zoom stays the same. For example, 1000→1500 turns offsetX -200 into -300. The rescale
     * is skipped while rendering is blocked.
     */
    private fun onViewSizeChanged(w: Int, h: Int) {
        if (w == 0 || h == 0 || !initFinished) {
            return
        }
        val requestFlag = oldWidth > 0
        if (requestFlag) {
            inkFunc?.setBatchMode(true)
        }
        inkFunc?.setVisibleSize(w, h)
        inkFunc?.setBackgroundColor(Color.TRANSPARENT)
        if (requestFlag) {
            val editDrawView = inkView.editDrawView
            val crrm = editDrawView?.canvasRendRectManager
            if (editDrawView == null || crrm == null || !crrm.isRendBlock()) {
                val newScaleInfo = ScaleInfo()
                val scale = visibleWidth * 1f / oldWidth
                val scaleInfo = inkFunc?.scaleInfo
                AppLogger.PAINT.d(
                    TAG, "log sizeChange:  $oldWidth -> $visibleWidth, $scaleInfo"
                )
                newScaleInfo.scale = scaleInfo?.scale ?: 1f
                newScaleInfo.offsetX = (scaleInfo?.offsetX ?: 0f) * scale
                newScaleInfo.offsetY = (scaleInfo?.offsetY ?: 0f) * scale
                inkFunc?.callSizeChange()
                inkFunc?.updateScaleInfo(newScaleInfo)
                AppLogger.PAINT.d(
                    TAG, "log sizeChange: newScaleInfo: $newScaleInfo"
                )
            }
            inkFunc?.setBatchMode(false)
        }
        oldWidth = visibleWidth
        // Notifies the listener once after the first successful visible-size setup.
        if (!initFinishFlag) {
            inkViewListener?.onInitAndSetVisibleSizeFinish()
            initFinishFlag = true
        }
        onSurfaceSizeChanged()
    }

    // Nudges the surface off its hidden position and shows the canvas view instead.
    private fun surfaceCut() {
        // Acts only from INVISIBLE.
        val curState = surfaceVisibleState.get()
        AppLogger.PAINT.d(
            TAG,
            "surfaceCut: $curState, ${surfaceView?.visibility}, ${surfaceView?.translationX}"
        )
        if (surfaceVisibleState.get() != SURFACE_STATE_INVISIBLE) {
            return
        }
        needRefresh.set(true)
        canvasDrawView?.postInvalidate()
        inkBackgroundView?.redraw()

        lock.lock()
        // Without a screen the state stays INVISIBLE, so the next rendToScreen tries the cut
        // again.
        if (iScreen != null) {
            surfaceVisibleState.set(SURFACE_STATE_CUT)
            surfaceView?.let {
                it.translationX = (it.translationX) + 1f
            }
            canvasDrawView?.visibility = View.VISIBLE
        }
        lock.unlock()
    }

    /**
     * Acts only from CUT: brings the surface to x=0 and hides the canvas view beneath it.
     */
    private fun surfaceViewVisible() {
        if (surfaceVisibleState.get() != SURFACE_STATE_CUT) {
            return
        }
        needRefresh.set(true)
        canvasDrawView?.postInvalidate()
        inkBackgroundView?.redraw()

        lock.lock()
        // Without a screen the state stays CUT, and a later CUT render posts the runnable again.
        if (iScreen != null) {
            surfaceVisibleState.set(SURFACE_STATE_VISIBLE)
            surfaceView?.translationX = 0f
            canvasDrawView?.visibility = View.INVISIBLE
        }
        lock.unlock()
    }

    /**
     * Fills the screen with transparent under lock; no-op without a screen.
     */
    private fun clearSurface() {
        lock.lock()
        iScreen?.clearScreen(Color.TRANSPARENT)
        lock.unlock()
    }

    /**
     * Runs on the main looper and holds the model weakly, so queued messages do not keep it alive;
     * messages for a collected model are dropped.
     */
    class MyHandler(inkViewMixTopModel: InkViewMixTopModel) :
        Handler(Looper.getMainLooper()) {
        private val weakReference = WeakReference(inkViewMixTopModel)

        override fun handleMessage(msg: Message) {
            val inkViewMixModel = weakReference.get() ?: return
            when (msg.what) {
                VISIBLE_SIZE_CHANGED -> {
                    inkViewMixModel.doSizeChanged()
                }

                MSG_DRAW_CANVAS -> {
                    inkViewMixModel.rendToCanvas()
                }

                MSG_SURFACE_VISIBLE -> {
                    inkViewMixModel.surfaceViewVisible()
                }

                MSG_SURFACE_CLEAR -> {
                    inkViewMixModel.clearSurface()
                }
            }
        }
    }

    /**
     * Returns the runnable that rendToScreen posts and removes.
     */
    fun getShowSurfaceRunnable(): Runnable {
        return showSurfaceRunnable
    }

    fun setShowSurfaceRunnable(showSurfaceRunnable: Runnable) {
        this.showSurfaceRunnable = showSurfaceRunnable
    }
}
