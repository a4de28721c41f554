// Stand-in for the doodle engine SDK's placement control of the floating toolkit (written from its callers
// Toolkit, ToolkitItemDecoration and the fold and snap animation listeners).
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.jvm.internal.Ref

/**
 * Places the toolkit's main view in one of nine zones of the toolkit's area, numbered row by row:
 * 0 1 2 at the top, 3 4 5 in the middle, 6 7 8 at the bottom. On an edge zone (1, 3, 5, 7) the bar
 * lies unfolded along that edge, turned upright on the left and right; in a corner zone it is
 * folded to its checked pen. The centre is passed through while dragging and never rested in.
 */
class ToolkitZoneControl(val toolkit: Toolkit) {

    class ToolkitInfo {
        var isSingle = false
        var unfoldWidth = 0
        var listWidth = 0
        var canScroll = false

        override fun toString() = "single:$isSingle unfold:$unfoldWidth list:$listWidth scroll:$canScroll"
    }

    /** The sizes for a bar along the top or bottom edge, and along the left or right edge. */
    class ToolkitInfoGroup {
        val infoTB = ToolkitInfo()
        val infoLR = ToolkitInfo()

        override fun toString() = "TB[$infoTB] LR[$infoLR]"
    }

    var zone: Int = ZONE_BOTTOM
        @JvmName("zoneValue") get

    /** The corner the bar last folded into, where the next automatic fold goes again. */
    var lastFoldZone: Int = -1
    var waitAutoFold = false

    /** While set, size updates are ignored: an animation is changing the size. */
    var discardSize = false
    var toolkitUnfoldWidth = 0
    var toolkitFoldWidth = 0

    private val info = ToolkitInfoGroup()
    private var inited = false
    private var isSmallToolkit = false
    private var panelSize = 0
    private val exclusionRect = Rect()
    private var foldAnimator: ValueAnimator? = null
    private var snapAnimator: ValueAnimator? = null
    private val touchDown = PointF()
    private val viewDown = PointF()
    private var dragging = false
    private val margin: Float = toolkit.resources.getDimension(R.dimen.dp_16)

    fun getZone(): Int = zone

    fun getMainView(): View? = toolkit.getMainView()

    /** The zone saved when the toolkit was last taken off the screen. */
    fun getZoneParam(): Int = ToolkitDataStore.getInstant(toolkit.context).moveParams

    @SuppressLint("ClickableViewAccessibility")
    fun init(zoneParam: Int, isSmallToolkit: Boolean) {
        this.isSmallToolkit = isSmallToolkit
        zone = if (zoneParam in ZONE_TOP_LEFT..ZONE_BOTTOM_RIGHT && zoneParam != ZONE_CENTER) zoneParam else ZONE_BOTTOM
        if (isToolkitFoldWithOutCenter(zone)) {
            lastFoldZone = zone
        }
        inited = true
        toolkit.setOnTouchListener { _, event -> onToolkitTouch(event) }
        getMainView()?.setOnClickListener { onMainViewClick(it) }
        updateWindowSize()
    }

    fun isInit(): Boolean = inited

    fun hasAnim(): Boolean = foldAnimator?.isRunning == true || snapAnimator?.isRunning == true

    fun isZoneTopBottom(): Boolean = zone == ZONE_TOP || zone == ZONE_BOTTOM

    fun isZoneLeftRight(): Boolean = zone == ZONE_LEFT || zone == ZONE_RIGHT

    fun isToolkitFoldWithOutCenter(zone: Int): Boolean =
        zone == ZONE_TOP_LEFT || zone == ZONE_TOP_RIGHT || zone == ZONE_BOTTOM_LEFT || zone == ZONE_BOTTOM_RIGHT

    fun isToolkitFold(): Boolean = zone == ZONE_CENTER || isToolkitFoldWithOutCenter(zone)

    fun getZoneSingle(): Boolean = if (isZoneLeftRight()) info.infoLR.isSingle else info.infoTB.isSingle

    /** The number of entries in the pen list changed: the sizes are worked out again. */
    fun addPanelSizeLimit(size: Int) {
        panelSize = size
        if (inited) {
            updateWindowSize()
        }
    }

    fun setExclusionRect(rect: Rect) {
        exclusionRect.set(rect)
    }

    /** The height at the bottom of the toolkit's area that the bar must keep clear of. */
    fun getExclusionRectByY(): Int = if (exclusionRect.isEmpty) 0 else exclusionRect.height()

    fun updateWindowSize(rect: Rect) {
        setExclusionRect(rect)
        updateWindowSize()
    }

    fun updateWindowSize() {
        if (!inited || discardSize) {
            return
        }
        toolkit.calculateWidth(info)
        val current = if (isZoneLeftRight()) info.infoLR else info.infoTB
        toolkitUnfoldWidth = current.unfoldWidth
        toolkitFoldWidth = toolkit.resources.getDimensionPixelSize(R.dimen.de_toolkit_height_full)
        AppLogger.PAINT.d(TAG, "updateWindowSize zone:$zone panel:$panelSize small:$isSmallToolkit $info")
        toolkit.updatePenViewListWidth(current.listWidth, current.canScroll)
        toolkit.updatePaletteAndThicknessStatus {
            val fold = isToolkitFold()
            placeMainView(if (fold) toolkitFoldWidth else toolkitUnfoldWidth)
            toolkit.onToolkitFoldEnd(fold, false)
        }
    }

    fun refreshToolkit() {
        updateWindowSize()
    }

    fun setRotationByZone(zone: Int) {
        getMainView()?.rotation = when (zone) {
            ZONE_LEFT -> 90f
            ZONE_RIGHT -> -90f
            else -> 0f
        }
    }

    fun drawTouchRect(canvas: Canvas) {
        if (DEBUG && !exclusionRect.isEmpty) {
            canvas.drawRect(exclusionRect, android.graphics.Paint().apply { style = android.graphics.Paint.Style.STROKE })
        }
    }

    /** Where the main view's left and top go for the zone, at the given width. */
    private fun positionFor(zone: Int, width: Int): PointF {
        val view = getMainView() ?: return PointF()
        val areaWidth = toolkit.width.toFloat()
        val areaHeight = (toolkit.height - getExclusionRectByY()).toFloat()
        val height = view.height.toFloat()
        val centerX = (areaWidth - width) / 2
        val centerY = (areaHeight - height) / 2
        val right = areaWidth - width - margin
        val bottom = areaHeight - height - margin
        return when (zone) {
            ZONE_TOP_LEFT -> PointF(margin, margin)
            ZONE_TOP -> PointF(centerX, margin)
            ZONE_TOP_RIGHT -> PointF(right, margin)
            // Turned upright about its centre, the bar's thickness lies along x.
            ZONE_LEFT -> PointF(margin + height / 2 - width / 2f, centerY)
            ZONE_RIGHT -> PointF(areaWidth - margin - height / 2 - width / 2f, centerY)
            ZONE_BOTTOM_LEFT -> PointF(margin, bottom)
            ZONE_BOTTOM_RIGHT -> PointF(right, bottom)
            ZONE_CENTER -> PointF(centerX, centerY)
            else -> PointF(centerX, bottom)
        }
    }

    private fun placeMainView(width: Int) {
        val view = getMainView() ?: return
        view.layoutParams = view.layoutParams?.apply { this.width = width }
        val point = positionFor(zone, width)
        view.x = point.x
        view.y = point.y
        setRotationByZone(zone)
    }

    /**
     * Changes the main view's width from width to targetWidth, moving it to targetPoint on the way.
     */
    fun animateFold(width: Int, targetWidth: Int, targetPoint: PointF?) {
        val view = getMainView() ?: return
        val isFold = targetWidth < width
        val isCancel = Ref.BooleanRef()
        val startX = view.x
        val startY = view.y
        foldAnimator?.cancel()
        if (targetPoint != null) {
            discardSize = true
        }
        toolkit.onToolkitFoldStart(isFold)
        foldAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FOLD_DURATION
            addUpdateListener {
                val fraction = it.animatedValue as Float
                view.layoutParams = view.layoutParams?.apply {
                    this.width = (width + (targetWidth - width) * fraction).toInt()
                }
                if (targetPoint != null) {
                    view.x = startX + (targetPoint.x - startX) * fraction
                    view.y = startY + (targetPoint.y - startY) * fraction
                }
            }
            addListener(AnimateFoldCancelListener(isCancel))
            addListener(AnimateFoldEndListener(true, this@ToolkitZoneControl, targetPoint, isCancel, isFold))
            start()
        }
    }

    /** Moves the bar to the zone, then folds or unfolds it there. */
    private fun snapTo(target: Int) {
        val view = getMainView() ?: return
        val fold = isToolkitFoldWithOutCenter(target)
        zone = target
        toolkit.onZoneUpdate()
        val end = positionFor(target, view.width)
        val startX = view.x
        val startY = view.y
        snapAnimator?.cancel()
        discardSize = true
        snapAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SNAP_DURATION
            addUpdateListener {
                val fraction = it.animatedValue as Float
                view.x = startX + (end.x - startX) * fraction
                view.y = startY + (end.y - startY) * fraction
            }
            addListener(AnimateSnapEndListener(!fold, this@ToolkitZoneControl))
            start()
        }
        ToolkitDataStore.getInstant(toolkit.context).moveParams = target
    }

    /** Folds the bar into a corner when the user sets automatic folding; waits for a running animation. */
    fun toolkitFold() {
        if (hasAnim()) {
            waitAutoFold = true
            return
        }
        handleAutoFold()
    }

    fun handleAutoFold() {
        if (!inited || isToolkitFold()) {
            return
        }
        val corner = when (zone) {
            ZONE_TOP -> if (lastFoldZone == ZONE_TOP_RIGHT) ZONE_TOP_RIGHT else ZONE_TOP_LEFT
            ZONE_LEFT -> if (lastFoldZone == ZONE_TOP_LEFT) ZONE_TOP_LEFT else ZONE_BOTTOM_LEFT
            ZONE_RIGHT -> if (lastFoldZone == ZONE_TOP_RIGHT) ZONE_TOP_RIGHT else ZONE_BOTTOM_RIGHT
            else -> if (lastFoldZone == ZONE_BOTTOM_LEFT) ZONE_BOTTOM_LEFT else ZONE_BOTTOM_RIGHT
        }
        snapTo(corner)
    }

    /** A click on the folded bar unfolds it along the top or bottom edge next to its corner. */
    private fun onMainViewClick(view: View) {
        if (!isToolkitFoldWithOutCenter(zone) || hasAnim()) {
            return
        }
        AppLogger.PAINT.d(TAG, "onMainViewClick unfold from $zone")
        snapTo(if (zone == ZONE_TOP_LEFT || zone == ZONE_TOP_RIGHT) ZONE_TOP else ZONE_BOTTOM)
    }

    /** Slides the bar out of sight past its edge, then runs the block. */
    fun startDismissAnim(block: () -> Unit) {
        val view = getMainView()
        if (view == null) {
            block()
            return
        }
        foldAnimator?.cancel()
        snapAnimator?.cancel()
        val startY = view.y
        val endY = if (zone <= ZONE_TOP_RIGHT) -view.height.toFloat() else toolkit.height.toFloat()
        snapAnimator = ValueAnimator.ofFloat(startY, endY).apply {
            duration = SNAP_DURATION
            addUpdateListener { view.y = it.animatedValue as Float }
            addListener(AnimateSnapEndListener(null, this@ToolkitZoneControl))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    block()
                }
            })
            start()
        }
    }

    fun startDismissWithoutAnim(block: () -> Unit) {
        foldAnimator?.cancel()
        snapAnimator?.cancel()
        block()
    }

    private fun zoneAt(x: Float, y: Float): Int {
        val areaWidth = toolkit.width.toFloat().coerceAtLeast(1f)
        val areaHeight = (toolkit.height - getExclusionRectByY()).toFloat().coerceAtLeast(1f)
        val fx = x / areaWidth
        val fy = y / areaHeight
        val column = if (fx < LEVEL_NEAR) 0 else if (fx < LEVEL_FAR) 1 else 2
        val row = if (fy < LEVEL_NEAR) 0 else if (fy < LEVEL_FAR) 1 else 2
        return row * 3 + column
    }

    /** The centre is split along its diagonals into the four edges. */
    private fun restingZone(x: Float, y: Float): Int {
        val found = zoneAt(x, y)
        if (found != ZONE_CENTER) {
            return found
        }
        val fx = x / toolkit.width.toFloat().coerceAtLeast(1f)
        val fy = y / (toolkit.height - getExclusionRectByY()).toFloat().coerceAtLeast(1f)
        return if (fx > fy) {
            if (fy > 1 - fx) ZONE_RIGHT else ZONE_TOP
        } else {
            if (fy > 1 - fx) ZONE_BOTTOM else ZONE_LEFT
        }
    }

    /** The toolkit hands on the gestures that became drags: the bar follows the finger. */
    private fun onToolkitTouch(event: MotionEvent): Boolean {
        val view = getMainView() ?: return false
        if (!toolkit.enableMove) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDown.set(event.rawX, event.rawY)
                viewDown.set(view.x, view.y)
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    dragging = true
                    foldAnimator?.cancel()
                    snapAnimator?.cancel()
                }
                view.x = viewDown.x + event.rawX - touchDown.x
                view.y = viewDown.y + event.rawY - touchDown.y
                val found = zoneAt(view.x + view.width / 2f, view.y + view.height / 2f)
                if (found != zone) {
                    zone = found
                    toolkit.updateSelect(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    val target = restingZone(view.x + view.width / 2f, view.y + view.height / 2f)
                    AppLogger.PAINT.d(TAG, "drag end, zone $target")
                    if (isToolkitFoldWithOutCenter(target)) {
                        lastFoldZone = target
                    }
                    snapTo(target)
                }
            }
        }
        return true
    }

    companion object {
        private const val TAG = "ToolkitZoneControl"
        private const val DEBUG = false
        const val ZONE_TOP_LEFT = 0
        const val ZONE_TOP = 1
        const val ZONE_TOP_RIGHT = 2
        const val ZONE_LEFT = 3
        const val ZONE_CENTER = 4
        const val ZONE_RIGHT = 5
        const val ZONE_BOTTOM_LEFT = 6
        const val ZONE_BOTTOM = 7
        const val ZONE_BOTTOM_RIGHT = 8
        private const val LEVEL_NEAR = 0.25f
        private const val LEVEL_FAR = 0.75f
        private const val FOLD_DURATION = 300L
        private const val SNAP_DURATION = 300L

        /** A size update that was posted while the view was being laid out. */
        @JvmStatic
        fun runPendingUpdate(control: ToolkitZoneControl) {
            control.updateWindowSize()
        }

        @JvmStatic
        fun onMainViewClick(control: ToolkitZoneControl, view: View) {
            control.onMainViewClick(view)
        }
    }
}
